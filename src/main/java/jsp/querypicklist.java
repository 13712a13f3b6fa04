/*
 * Renders a popup page that lists the stored values of a lookup field in batches, so the user can
 * pick one into a text box of the window that opened it. Request parameters choose the process,
 * queue, attribute, prefix and paging position. The page fetches one batch through
 * WFWorkitem.WFPickList, parses the reply with WFXmlResponse and writes the values as a select
 * list. A session-scoped WFSession and an application-scoped WFApplication are fetched or created
 * first, and the session's resource bundles supply labels, layout strings and the output encoding.
 * Previous and Next links resubmit a hidden form to this same page with the first or last value
 * shown and a batch direction.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class querypicklist extends HttpJspBase {

  /**
   * Shared by every instance of this class; _jspService checks it twice, once outside and once
   * inside a lock, so _jspx_init runs at most once per loaded class.
   */
  static private boolean jspInited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside an HTML attribute or element; null stays null
  private static String escapeHtml(String value) {
    if (value == null)
      return null;
    // The ampersand is replaced first so the entities made by the later replacements are not
    // escaped again, e.g. "<a&b>" becomes "&lt;a&amp;b&gt;". Single quotes pass through unchanged,
    // which fits the double-quoted attributes this page writes.
    return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJavaScript(String value) {
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == ' ') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        // Integer.toHexString drops leading zeros and a char is at most ffff, so this loop pads
        // every escape to exactly four hex digits.
        for (int j = hex.length(); j < 4; j++)
          sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  public void _jspService( HttpServletRequest request ,  HttpServletResponse response )
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // The unlocked check skips the lock once initialisation has happened, and the second check
      // inside the lock stops two first requests from both running _jspx_init.
      if (!jspInited) {
        synchronized (this) {
          if (!jspInited) {
            _jspx_init();
            jspInited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This is a provisional content type; it is replaced below once the configured encoding is
      // known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give the error page, session use, an 8192-character buffer and autoflush.
      // The buffer keeps the early writes uncommitted, so the content type and cache headers set
      // further down still apply and the catch block can clear partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      // Displays the list of values of lookup fields
      out.write("            \r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      WFSession wfsession=null;	boolean __wfsession_bCreated=false;
       // Locking on the session stops two concurrent requests in one session from each creating
       // and storing their own WFSession.
       synchronized(session)	{
		wfsession=(WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if(wfsession==null){
			__wfsession_bCreated=true;
			try{
				wfsession=(WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				}
			catch(ClassNotFoundException exc){
				throw new InstantiationException(exc.getMessage());
				}
			catch(Exception exc){
				throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
				}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}

      out.write("\r\n");
      WFApplication wfapplication=null;	boolean __wfapplication_bCreated=false;
       // The same fetch-or-create pattern as for the session bean, locked on the servlet context
       // because the bean is shared by all sessions.
       synchronized(application)	{
		wfapplication=(WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if(wfapplication==null){
			__wfapplication_bCreated=true;
			try{
				wfapplication=(WFApplication)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				}
			catch(ClassNotFoundException exc){
				throw new InstantiationException(exc.getMessage());
				}
			catch(Exception exc){
				throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
				}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}

      out.write("\r\n");
 		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		// A trailing separator is added so a file name can be appended to the path directly.
		if (strApplicationPath.endsWith(File.separator) == false)
			strApplicationPath += File.separator;

		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale = "";
		
		// Bundles are cached on the session, so this locale parsing runs only until they are set.
		// For a Locale parameter of "en-US,fr", the first comma token "en-US" is split at the
		// hyphen into Locale("en","US"). A missing, empty or "null" value falls back to the JVM's
		// default language.
		if(genRSB == null)
		{
			strLocale = request.getParameter("Locale");
			strLocale =(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";
            
			Locale userLocale=null;
			
			StringTokenizer st=new StringTokenizer(strLocale,",");
			
			if(st.hasMoreTokens())
				strLocale=st.nextToken();
				
			int		i =strLocale.indexOf("-");
			
			if( i == -1)
			{
				userLocale = new Locale(strLocale,"");
			}
			else
			{
			 	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}				
		
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		else
		{
			// This rebuilds the same "language-COUNTRY" form from the cached bundle's locale, e.g.
			// "en-US", or just "en" when there is no country, because the type 6 value conversion
			// below needs it.
			Locale rsbLocale = genRSB.getLocale();
			strLocale = rsbLocale.getLanguage() + (rsbLocale.getCountry().equals("") ? "" : "-" + rsbLocale.getCountry());
		}
		
		// The encoding is looked up through WFConfiguration, with the bundle's Encoding entry
		// passed as well. It then sets the real response charset and is exposed to page scripts as
		// ENCODING.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		// These headers stop the browser from caching, so each batch request reaches the server
		// again.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);

       out.write("\r\n<script>\r\n\tvar ENCODING='");
       out.print(strEncoding);
       out.write("';\r\n</script>");
       out.write("\r\n");

      out.write("\r\n");
         String strProcessDefID = request.getParameter("ProcessDefID");
         String strQueueId = request.getParameter("QueueId");
         // A ProcessDefID or QueueId of "0" means no filter and is turned into null before the
         // query; a missing QueueId is also null.
         if(strProcessDefID != null && strProcessDefID.equalsIgnoreCase("0"))
             strProcessDefID = null;
         if(strQueueId == null || strQueueId.equalsIgnoreCase("0"))
         	 strQueueId = null;
		 String strAttribute = request.getParameter("Attribute");
		 String strPrefix = request.getParameter("Prefix");
		 // The raw prefix is kept for the hidden form, while the query copy has single quotes
		 // doubled ("O'Neil" becomes "O''Neil"), so the doubling is not applied a second time when
		 // the form is resubmitted.
		 String strFormPrefix = strPrefix;
		 strPrefix=WFUtility.Replace(strPrefix,"'","''");
		 String startFrom = request.getParameter("StartFrom");
		 String textBoxName = request.getParameter("TextBoxName");
		 String strPickListBatchSize = request.getParameter("PickListBatchSize");
		 String strBatchOption = request.getParameter("BatchOption");
		 // The batch size falls back to the user's preferences; Integer.parseInt reads it below,
		 // so it must be numeric.
		 if(strPickListBatchSize == null || strPickListBatchSize.equalsIgnoreCase("null") || strPickListBatchSize.equalsIgnoreCase("")){
		 	 strPickListBatchSize =  wfsession.getPrefObject().getBatchSize();
		 }
		 if(textBoxName == null || textBoxName.equalsIgnoreCase("null") || textBoxName.trim().equalsIgnoreCase(""))
		 	 textBoxName = "";
		 if(strPrefix == null || strPrefix.equalsIgnoreCase("null") || strPrefix.trim().equalsIgnoreCase(""))
			 strPrefix = null;
	
		 
		 // A null start value asks for the first batch.
		 if(startFrom == null || startFrom.equals("null") || startFrom.equals(""))
		 {
			 startFrom = null;
		 } 
		 
		 // The previous batch is fetched in descending order and read from the end of the list
		 String strSortOrder = "A";
		 // strList goes to reInitialize, hasMoreElements and skip to pick the reading direction.
		 // Any BatchOption other than empty, "N" or "P", such as "X", keeps the ascending
		 // defaults.
		 boolean strList = true;
		 if(strBatchOption == null || strBatchOption.equalsIgnoreCase("null") || strBatchOption.equalsIgnoreCase("") || strBatchOption.equalsIgnoreCase("N"))
		 {
		 	strSortOrder = "A";
			strList = true;
		 }
		 else if(strBatchOption.equals("P"))
		 {
		 	strSortOrder = "D";
			strList = false;
		 }
		 String retXml = WFWorkitem.WFPickList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefID,strQueueId, strAttribute, strPrefix, startFrom, strPickListBatchSize,strSortOrder);
		 WFXmlResponse outputXml = new WFXmlResponse(retXml); 
			            
		 // MainCode 18 is treated as an empty result and any other positive code throws
		 // WFException. Zero and negative codes take the last branch and read TotalCount.
		 int nQueryValMainCode = Integer.parseInt(outputXml.getVal("MainCode"));  
		 int totalNoOfRecords=0;
		 if((nQueryValMainCode > 0)&&(nQueryValMainCode!=18))
		 	throw (new WFException( outputXml.getVal("MainCode"), "", "" ,"" ,"" ,"getquery_process.jsp"));
		 else if(nQueryValMainCode == 18)
		 	totalNoOfRecords =0;
		 else
			totalNoOfRecords =Integer.parseInt(outputXml.getVal("TotalCount"));
		 boolean boolNextBatch = false;
		 boolean boolPrevBatch = false;
		 
		 // The flags control which paging arrows are active. With a batch size of 10: no option
		 // and 25 records gives Next only; no option and exactly 10 gives neither, because the
		 // test is strictly greater; "N" always enables Previous; "P" always enables Next and
		 // enables Previous only when the total exceeds 10.
		 if(strBatchOption == null || strBatchOption.equalsIgnoreCase("null") || strBatchOption.equalsIgnoreCase(""))
		 {
		 	if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize))
			 	boolNextBatch = true;
		 }
		 else if(strBatchOption.equals("N"))
		 {
		 	boolPrevBatch = true;
			if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize))
				boolNextBatch = true;
		 }
		 else if(strBatchOption.equals("P"))
		 {
		 	boolNextBatch = true;
			if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize))
				boolPrevBatch = true;		
		 }

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_PICKIST"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // putValue copies the chosen option into the opener's field named by TextBoxName, which is
      // written JavaScript-escaped into the string literal below.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n\r\n<script>\r\nvar lastStartFrom = '';\r\nvar startStartFrom = '';\r\n\r\nfunction putValue()\r\n{\r\n\tvar thisForm = window.document.forms[0];\r\n\tselValue = thisForm.optPickList.options[thisForm.optPickList.selectedIndex].value;\r\n\twindow.opener.parent.frames[1].document.forms[0][\"");
      out.print(escapeJavaScript(textBoxName));
      out.write("\"].value = selValue;\r\n\twindow.close();\r\n}\r\nfunction PrevClick()\r\n{\r\n\tvar dataForm = window.document.forms[\"dataFrm\"];\r\n\tdataForm.StartFrom.value = startStartFrom;\r\n\tdataForm.BatchOption.value = 'P';\r\n\tdataForm.submit();\r\n}\r\n\r\nfunction NextClick()\r\n{\r\n\tvar dataForm = window.document.forms[\"dataFrm\"];\r\n\tdataForm.StartFrom.value = lastStartFrom;\r\n\tdataForm.BatchOption.value = 'N';\r\n\tdataForm.submit();\r\n}\r\n\r\n\r\n</script>\r\n</head>\r\n\r\n<body  class=\"EWGeneral\"  bgproperties=\"fixed\"  marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" >\r\n<form>\r\n<br>\r\n<table width=\"100%\" height=\"16\" cellspacing=\"0\" cellpadding=\"0\"><tr height=\"16\"><td height=\"16\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("LABEL_PICKLIST"));
      out.write("</td></tr></table>\r\n");
         String strLastVal = "";
         String strStartVal = "";
	     // On code 18 the paging arrows and the list are replaced by a no-values message.
	     if(nQueryValMainCode != 18){

        out.write("\r\n<table width=\"50%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\">\r\n\t<tr>\r\n\t    <td valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\">\r\n");
        if(boolPrevBatch){
            out.write("\r\n\t<a href=\"#\" onclick=\"PrevClick(); return false;\" border=\"0\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev.gif\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a></td>\r\n");
        }
        else {
            out.write("\r\n\t<img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></td>\r\n");
        }
        out.write("\r\n\t<td valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\">\r\n\r\n");
        if(boolNextBatch){
            out.write("\r\n\t<a href=\"#\" onclick=\"NextClick(); return false;\" border=\"0\"><img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/next.gif\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></a></td></tr></table><br><br>\r\n");
        }
        else {
            out.write("\r\n\t<img  src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/next_dis.gif\" border=\"0\" align=\"");
            out.print(genRSB.getString("MIDDLE"));
            out.write("\"></td></tr></table><br><br>\r\n");
        }
        // Option "Read" leaves out the onchange handler, so choosing a value does not write it
        // back to the opener; a missing value defaults to "Write".
        String strOption = request.getParameter("Option");
        if(strOption == null || strOption.equalsIgnoreCase("null") || strOption.equals(""))
              strOption = "Write";

        out.write("\r\n<table width = \"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\">\r\n\t<tr>\r\n\t<td align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"><select name=\"optPickList\" size=\"10\" ");
        if(!strOption.equals("Read"))
              out.write("onchange=\"putValue();\" ");
        out.write(">\r\n");
          String fieldType = request.getParameter("FieldType");
          
          WFXmlList pickList = outputXml.createList("Values","Value");         
          String fieldValue = "";
		  int nCnt = 0;
		  
          // The list cursor is reset in the chosen direction, so a descending "P" batch is walked
          // from its end.
          pickList.reInitialize(strList);
          
          while (pickList.hasMoreElements(strList))
          {
          	fieldValue = pickList.getVal("Value");
            // Type "6" values are converted with WFUtility.getDBToLocaleValue for strLocale; null,
            // "null" and empty values are left as they are.
            if(fieldType.equals("6"))
            {
            	strLocale=(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";
			
				if(!(fieldValue == null || fieldValue.equalsIgnoreCase("null") || fieldValue.equalsIgnoreCase("")))
					fieldValue = WFUtility.getDBToLocaleValue(fieldValue,strLocale);
            }
			// The first and last values are recorded before the type 8 date formatting, so paging
			// sends back the stored form. If b, c and d are shown, Next sends d with "N" and
			// Previous sends b with "P".
			if(nCnt++ == 0)
				strStartVal =  fieldValue;
			strLastVal = fieldValue;
            if(fieldType.equals("8"))
            {
                String DateFormat = WFConfiguration.getConfValue("DateFormat");
                fieldValue = WFUtility.dateDBtoLocal(fieldValue, DateFormat, genRSB);
                // Only the text before the first space of the converted date is kept, which drops
                // its time part.
                int nIndex = fieldValue.indexOf(" ");
                fieldValue = fieldValue.substring(0, nIndex);
            }

            out.write("\r\n\t<option value=\"");
            out.print(escapeHtml(fieldValue));
            out.write("\">");
            out.print(escapeHtml(fieldValue));
            out.write("</option>\r\n");
            // The cursor moves in the same direction used by hasMoreElements.
            pickList.skip(strList);
          } // for all the values in pick list

          out.write("\r\n\t</select></td></tr></table>\r\n");
        } // if call was successful
        else {
          out.write("\r\n\t<p align=\"");
          out.print(genRSB.getString("CENTER"));
          out.write("\"><br><span class=\"EWMessage\">");
          out.print(genRSB.getString("LABEL_PICKLIST_NO_VALUES"));
          out.write(" </span></p>\r\n");
        }	

      // The boundary values are written with WFUtility.encode and decoded in the page by
      // decode_utf8. They stay empty strings when no values were listed.
      out.write("\r\n<script>\r\n\tlastStartFrom = decode_utf8(\"");
      out.print(WFUtility.encode(strLastVal));
      out.write("\");\r\n\tstartStartFrom =decode_utf8(\"");
      out.print(WFUtility.encode(strStartVal));
      // These hidden fields repeat the request so paging keeps its filters; PrevClick and
      // NextClick overwrite StartFrom and BatchOption before submitting. QueueId repeats the raw
      // parameter rather than the nulled copy.
      out.write("\");\r\n</script>\r\n\r\n</form>\r\n<form name=\"dataFrm\" action=\"querypicklist.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessDefID\" value=\"");
      out.print(escapeHtml(strProcessDefID));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
      out.print(escapeHtml(request.getParameter("QueueId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Attribute\" value=\"");
      out.print(escapeHtml(strAttribute));
      out.write("\">\r\n<input type=\"hidden\" name=\"Prefix\" value=\"");
      out.print(escapeHtml(strFormPrefix));
      out.write("\">\r\n<input type=\"hidden\" name=\"StartFrom\" value=\"");
      out.print(escapeHtml(startFrom));
      out.write("\">\r\n<input type=\"hidden\" name=\"TextBoxName\" value=\"");
      out.print(escapeHtml(textBoxName));
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"");
      out.print(escapeHtml(strBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"FieldType\" value=\"");
      out.print(escapeHtml(request.getParameter("FieldType")));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output is discarded before handlePageException passes the failure to the error
      // page set up above. The finally block always releases the page context.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null)
        pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
