/*
 * Builds a filter page's activity selector. Each request fetches or creates a session-wide and an
 * application-wide bean, loads localized resource bundles into the session the first time, and
 * normalizes the request parameters. It then asks the workflow server for one batch of activities
 * and writes HTML whose script assembles a select box, adding previous and next batch entries when
 * more data exists. The first and last order-by values and IDs of the shown batch go into script
 * variables. The normalized inputs are echoed into a hidden form that posts back to
 * filter_middle.jsp, so the next request can page onward.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class filter_0005fmiddle extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Static, so one flag covers every instance of this page class; it is read and set in
   * _jspService under a lock on the instance.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, run at most once per flag setting before the first request is served.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes request-supplied text before it is written into the page; null stays null
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    // Sized to the input, the buffer grows when entities expand, e.g. "a<b" (3 chars) becomes
    // "a&lt;b" (6 chars).
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes text written inside a JavaScript string literal; null stays null
  private static String escapeJs(String value) {
    if (value == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) {
          sb.append('0');
        }
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

    String _value = null;
    try {

      // Checked again inside the lock so that two threads arriving together run the init hook only
      // once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Error page "/general/errorpage.jsp", session required, an 8192-byte buffer with autoflush;
      // the catch block below relies on this page context to forward failures.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      // Locking the session keeps two concurrent requests of the same user from each creating and
      // storing a separate WFSession.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null) {
          try {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          }
          catch (ClassNotFoundException exc) {
            // Checked instantiation errors here are caught by the outer Throwable handler and
            // passed to the error page like any other failure.
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      // Same create-once pattern at application scope, locked on the servlet context so only one
      // WFApplication is stored.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null) {
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          }
          catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");    
// Appends the platform separator when missing, e.g. "/srv/app" becomes "/srv/app/".
if(!strApplicationPath.endsWith(File.separator)) strApplicationPath += File.separator;

				ResourceBundle genRSB=wfsession.getRSB();
				ResourceBundle errRSB=wfsession.getErrRSB();
				String strEncoding="";
				String strLocale="";
				// Bundles are built only when the session has none yet; later requests reuse the
				// stored ones and ignore the Locale parameter.
				if(genRSB==null)
				{
					strLocale=request.getParameter("Locale");
					// A missing, empty or literal "null" Locale falls back to the JVM default
					// language.
					if(strLocale==null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))
					{
						strLocale=""+Locale.getDefault().getLanguage();

					}
					Locale userLocale=null;
					// Only the first comma-separated token is used, and a hyphen splits language
					// from country: "en-US,fr" gives token "en-US" and Locale("en","US"), while
					// "fr" gives Locale("fr","").
					StringTokenizer st=new StringTokenizer(strLocale,",");
					if(st.hasMoreTokens())
					{
						strLocale = st.nextToken();
					}	
					int i=strLocale.indexOf("-");
					if(i==-1)
					{
						userLocale=new Locale(strLocale,"");
					}
					else
					{
						userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					}
					PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
					wfsession.setRSB(genRSB1);
					PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
					wfsession.setErrRSB(errRSB1);
					// Re-read from the session so the locals are the bundles the session now
					// holds.
					genRSB=wfsession.getRSB();
					errRSB=wfsession.getErrRSB();
				}					
				// The encoding chosen here drives the request decoding, the final content type,
				// the meta tag and the ENCODING script variable.
				strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));			
				request.setCharacterEncoding(strEncoding);
				response.setContentType("text/html;charset="+strEncoding);
				// Three no-cache headers together keep a batch listing from being shown again from
				// the browser cache.
				response.setHeader("Cache-Control","no-store");
				response.setHeader("Pragma","no-cache");
				response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

			//Input parameters
			String strActivityProcessDefId = request.getParameter("ActivityProcessDefId");
			String strActivityProcessDefName = request.getParameter("ActivityProcessDefName");
			String strActivitySortOrder = request.getParameter("ActivitySortOrder");
			String strActivityOrderBy = request.getParameter("ActivityOrderBy");
			String strActivityBatchOption = request.getParameter("ActivityBatchOption");
			String strActivityBatchSize = request.getParameter("ActivityBatchSize");
			String strActivityLastValue = request.getParameter("ActivityLastValue");
			String strActivityLastId = request.getParameter("ActivityLastId");
			String strActivityListCallFlag = request.getParameter("ActivityListCallFlag");
			String strActivityType = request.getParameter("ActivityType");
			String strActivityQueueId = request.getParameter("ActivityQueueId");
			String strActivityLastProcessDefId = request.getParameter("ActivityLastProcessDefId");
			
			//Internal Variables
			String strActivityPrevOrNext="A";
			int nActivityMainCode=0;
			String strActivityOutputXml ="";
			String strActivityTotalCount ="";
			String strActivityRetrievedCount ="";
			boolean boolNextActivityBatch=false;
			boolean boolPrevActivityBatch=false;
			boolean isActivityAscending=true; 
			String strActivityOrderByFld=""; 
			WFXmlList xmlListActivity=null;
						
			//Initializing the parameters
			if(strActivityQueueId==null || strActivityQueueId.equalsIgnoreCase("null") || strActivityQueueId.equalsIgnoreCase(""))
				strActivityQueueId=null;
			if(strActivityType==null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase(""))
				strActivityType=null;
			// A missing batch size takes the user preference; "N" clears it to null.
			if(strActivityBatchSize==null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
				strActivityBatchSize=wfsession.getPrefObject().getBatchSize();
			else if(strActivityBatchSize.equalsIgnoreCase("N"))	strActivityBatchSize=null;
			if(strActivityProcessDefId!=null && strActivityProcessDefId.equalsIgnoreCase("null")) strActivityProcessDefId=null;
			// Defaults: sort order "A" and order-by "2" when missing, blank or "null".
			if(strActivitySortOrder==null || strActivitySortOrder.equalsIgnoreCase("null") || strActivitySortOrder.trim().equals("")) strActivitySortOrder="A";
			if(strActivityOrderBy==null || strActivityOrderBy.equalsIgnoreCase("null") || strActivityOrderBy.trim().equals("")) strActivityOrderBy="2";
			if(strActivityBatchOption!=null && strActivityBatchOption.equalsIgnoreCase("null")) strActivityBatchOption=null;
			if(strActivityLastValue!=null && strActivityLastValue.equalsIgnoreCase("null")) strActivityLastValue=null;
			if(strActivityLastId!=null && strActivityLastId.equalsIgnoreCase("null")) strActivityLastId=null;
			// Missing, "null" and "Y" all become "Y"; any other value leaves the flag as is and
			// skips the server call below.
			if(strActivityListCallFlag==null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y")) strActivityListCallFlag="Y";

			// Paging with any option other than empty or "N" reverses the requested direction:
			// sort "A" with option "P" asks for "D", and sort "D" asks for "A". With "N" or no
			// option the sort order is used unchanged.
			if(strActivityBatchOption!=null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N"))
			{
				if(strActivitySortOrder.equals("A"))
					strActivityPrevOrNext = "D";
				else
					strActivityPrevOrNext = "A";
			}
			else
				strActivityPrevOrNext = strActivitySortOrder;
			
			// Starts empty so the counts and list below still have a response to read when the
			// server call is skipped.
			WFXmlResponse ActivityInfoXmlResponse=new WFXmlResponse("");
			if(strActivityListCallFlag.equalsIgnoreCase("Y"))
			{
				// The last value and last ID from the previous page act as the cursor telling the
				// server where this batch starts.
				strActivityOutputXml =WFProcess.WMGetActivityList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strActivityProcessDefId,strActivityQueueId,strActivityType,strActivityPrevOrNext,strActivityOrderBy,strActivityLastValue,strActivityLastId,wfsession.getPrefObject().getBatchSize());
				ActivityInfoXmlResponse.setXmlString(strActivityOutputXml);
				// A MainCode of 0 passes, as does 18; any other positive code becomes a
				// WFException carrying the response's error fields, which the catch block sends to
				// the error page.
				nActivityMainCode=Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
				if(nActivityMainCode>0 && nActivityMainCode!=18)
				{					
						throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"),ActivityInfoXmlResponse.getVal("SubErrorCode"),
							ActivityInfoXmlResponse.getVal("TypeOfError"),ActivityInfoXmlResponse.getVal("Subject"),
							ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process");
				}
			}
			// Counts are compared as strings below, e.g. TotalCount "25" and RetrievedCount "10"
			// differ, which means more rows exist.
			strActivityTotalCount=ActivityInfoXmlResponse.getVal("TotalCount");
			strActivityRetrievedCount=ActivityInfoXmlResponse.getVal("RetrievedCount");
			
			//Checking whether next or prev batch option required
			if(strActivityBatchOption!=null && !strActivityBatchOption.equals(""))
			{
				if(strActivityBatchOption.equals("N"))
				{
					boolPrevActivityBatch = true;
					if(!strActivityRetrievedCount.equals(strActivityTotalCount))
						boolNextActivityBatch = true;
				}
				else if(strActivityBatchOption.equals("P"))
				{
					boolNextActivityBatch = true;
					if(!strActivityRetrievedCount.equals(strActivityTotalCount))
						boolPrevActivityBatch = true;
				}
			}
			else if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolNextActivityBatch = true;			
					
			//Setting order by 
			if((strActivityBatchOption!=null) && (strActivityBatchOption.equals("P")))
				isActivityAscending=false;
			strActivityOrderByFld="Name";
					
			// Every order-by value, "2" included, ends up using the Name field.
			if(strActivityOrderBy.equals("2")) strActivityOrderByFld="Name";
					
			xmlListActivity = ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");

      out.write("\r\n\r\n");
			
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_FILTER"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_list.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/filter.js\"></script>\r\n<script language=javascript src=\"/webtop//");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\n//WCL_5.0.1_213 redundant code removed\r\nvar processDefId = \"");
      out.print(escapeJs(strActivityProcessDefId));
      out.write("\";\r\nvar activityNames = new Array();\r\n</script>\r\n<BODY topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"90%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n<tr>\r\n<td width=\"3%\">&nbsp;</td>\r\n<td width=\"8%\" class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_ACTIVITY"));
      out.write("&nbsp;</td>\r\n<td width=\"12%\" class=\"EWLabel\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // Option value -1 is the all-activities entry, always first in the box and at index 0 of
      // activityNames.
      out.write("\">\r\n\t<script>\r\n\t\tvar actCombo = '<select size=\"1\" name=\"ActivityList\" onchange=\"changeActivity();return false;\">';\r\n\t\tactCombo += '<option value=\"-1\">");
      out.print(genRSB.getString("COMBO_ALL_ACT"));
      out.write("</option>';\r\n\t\tactivityNames.length=1;\r\n\t\tactivityNames[0]='");
      out.print(genRSB.getString("COMBO_ALL_ACT"));
      out.write("';\r\n\t");

		// The previous-batch entry uses option value "P" and is recorded in activityNames as "P".
		if(boolPrevActivityBatch)
		{

      out.write("\r\n\t\tactCombo += '<option value=\"P\">");
      out.print(genRSB.getString("COMBO_PREV_BATCH"));
      out.write("</option>';\r\n\t\tactivityNames[activityNames.length]='P';\r\n\t");

		}
		String strStartActivityValue="";
		String strStartActivityId="";
		String strLastActivityValue="";
		String strLastActivityId="";
		String strActivityName="";
		// Start values come from the first element read and last values from the final one: for
		// Alpha, Beta, Gamma, start is Alpha and last is Gamma, which become the cursors for the
		// next page.
		xmlListActivity.reInitialize(isActivityAscending);
		if(xmlListActivity.hasMoreElements(isActivityAscending))
		{
			strStartActivityValue=xmlListActivity.getVal(strActivityOrderByFld);
			strStartActivityId=xmlListActivity.getVal("ID");
			strLastActivityValue=xmlListActivity.getVal(strActivityOrderByFld);
			strLastActivityId=xmlListActivity.getVal("ID");
			// Names pass through WFUtility.encode here and are decoded in the browser by
			// decode_utf8 before display.
			strActivityName = WFUtility.encode(xmlListActivity.getVal("Name"));

      out.write("\r\n\t\t\t\t//being WCL_5.0.1_216\r\n\t\t\t\tactCombo += '<option value=\"");
      out.print(escapeJs(escapeHtml(xmlListActivity.getVal("ID"))));
      out.write("\">';\r\n\t\t\t\t// end WCL_5.0.1_216\r\n\t\t\t\tactCombo += getShortComboName(decode_utf8('");
      out.print(strActivityName);
      out.write("'),15)+'</option>';\r\n\t\t\t\tactivityNames[activityNames.length]=decode_utf8('");
      out.print(strActivityName);
      out.write("');\r\n\t\t\t");

			// Advancing in the same direction as the read is required; without it the loop would
			// keep seeing the same element.
			xmlListActivity.skip(isActivityAscending);
			while(xmlListActivity.hasMoreElements(isActivityAscending))
			{
				strLastActivityValue=xmlListActivity.getVal(strActivityOrderByFld);
				strLastActivityId=xmlListActivity.getVal("ID");
				strActivityName = WFUtility.encode(xmlListActivity.getVal("Name"));

      out.write("\r\n\t\t\t\t//begin WCL_5.0.1_216\r\n\t\t\t\tactCombo += '<option value=\"");
      out.print(escapeJs(escapeHtml(xmlListActivity.getVal("ID"))));
      out.write("\">';\r\n\t\t\t\t//end WCL_5.0.1_216\r\n\t\t\t\tactCombo += getShortComboName(decode_utf8('");
      out.print(strActivityName);
      out.write("'),15)+'</option>';\t\t\t\t\t\r\n\t\t\t\tactivityNames[activityNames.length]=decode_utf8('");
      out.print(strActivityName);
      out.write("');\r\n\t\t\t");

				xmlListActivity.skip(isActivityAscending);
			}
		}
		// The next-batch entry uses option value "N".
		if(boolNextActivityBatch)
		{

      out.write("\r\n\t\t\tactCombo += '<option value=\"N\">");
      out.print(genRSB.getString("COMBO_NEXT_BATCH"));
      out.write("</option>';\r\n\t\t");

		}

      // The select markup exists only as a script string until document.write emits it here.
      out.write("\r\n\t\tactCombo += '</select>';\r\n\t\tdocument.write(actCombo);\r\n\t</script>\r\n\t</td>\r\n</tr>\r\n<tr><td colspan=\"3\">&nbsp;</td></tr>\r\n</table>\r\n <table border=\"0\" width=\"95%\" cellpadding=\"1\" cellspacing=\"1\">\r\n  <tr>\r\n   <td width=\"30%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("TH_ATTRIBUTE"));
      out.write(" </td>\r\n   <td width=\"10%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n   <td width=\"50%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("TH_VALUE"));
      // These globals carry the first and last order-by value and ID of the shown batch to the
      // page's scripts; values are encoded and IDs JS-escaped, like the option entries.
      out.write(" </td>\r\n  </tr>\r\n  </table>\r\n<script>\r\n\tStartActivityValue=decode_utf8(\"");
      out.print(WFUtility.encode(strStartActivityValue));
      out.write("\");\r\n\tStartActivityId=\"");
      out.print(escapeJs(strStartActivityId));
      out.write("\";\r\n\tLastActivityValue=decode_utf8(\"");
      out.print(WFUtility.encode(strLastActivityValue));
      out.write("\");\r\n\tLastActivityId=\"");
      out.print(escapeJs(strLastActivityId));
      // The hidden fields echo the normalized inputs; a null value prints as the text "null",
      // which the normalization above turns back into null on the next post.
      out.write("\";\r\n</script>\r\n</form>\r\n<form name=\"dataFrm\" action=\"filter_middle.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"");
      out.print(escapeHtml(strActivityProcessDefId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivitySortOrder\" value=\"");
      out.print(escapeHtml(strActivitySortOrder));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityOrderBy\" value=\"");
      out.print(escapeHtml(strActivityOrderBy));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityBatchOption\" value=\"");
      out.print(escapeHtml(strActivityBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastValue\" value=\"");
      out.print(escapeHtml(strActivityLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityLastId\" value=\"");
      out.print(escapeHtml(strActivityLastId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"");
      out.print(escapeHtml(strActivityListCallFlag));
      out.write("\">\r\n</form>\r\n</BODY>\r\n\r\n</HTML>\r\n");

    }
    catch ( Throwable t) {
      // Unflushed output is discarded so the error page does not follow a half-written page.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) {
        pageContext.handlePageException(t);
      }}
    finally {
      // The page context is released even after a failure, which returns it to the factory.
      if (_jspxFactory != null) {
        _jspxFactory.releasePageContext(pageContext);
      }}
  }
}
