/*
 * Renders an HTML search-criteria form whose fields are a work item name, a priority, a creation
 * date range and a referring user, with every label drawn from a localized resource bundle. Each
 * request first finds or creates a session-scoped and an application-scoped bean under a lock,
 * then loads the session's message bundles from a requested locale if they are not cached yet. It
 * then sets the response encoding and anti-caching headers. The Flag, Priority, RegNo, CRDT and
 * CreatedDateRange parameters are normalized and written into page script as string literals
 * through escapeJs. Any Throwable discards the buffered output and goes to the page context's
 * exception handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class query_0005fcenter1 extends HttpJspBase {


     /**
      * Static, so it is shared by every instance of this servlet class, while the double-checked
      * block in _jspService locks only on the current instance.
      */
     private static boolean _jspx_inited = false;

  /**
   * Has an empty body, so the one-time initialization in _jspService only flips _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a JavaScript string literal; the string value itself is unchanged.
  private static String escapeJs(String value) {
    // A null input yields the bare text null rather than an empty string, so inside a quoted
    // literal the script sees the word null.
    if (value == null) {
      return "null";
    }
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Quotes, backslash, the HTML-significant characters <, > and &, control characters below
      // 0x20 and the two Unicode line separators are escaped, because each could end the literal
      // or the surrounding script block early.
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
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
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;


    try {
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
      // Registers /general/errorpage.jsp as the error page and requests a session, an
      // 8192-character buffer and autoflush; handlePageException in the catch block relies on this
      // error page.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;

	boolean mypageBean = false;

	// Locking on the session stops two concurrent requests from the same session from each
	// creating a separate bean and overwriting the other's attribute.
	synchronized (session)
	{
		wfsession = (WFSession) pageContext.getAttribute( "wfsession",PageContext.SESSION_SCOPE);

		if(wfsession == null )
		{
			mypageBean = true;

			try {
				// Instantiates the bean by class name through this class's loader; a missing class
				// is rethrown as InstantiationException and any other failure is wrapped in a
				// ServletException, and both reach the outer catch.
				wfsession = (WFSession)java.beans.Beans.instantiate(((Object) this).getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} 
			
			catch (ClassNotFoundException exc) 
			{
				throw new InstantiationException(exc.getMessage());
	    	} 
	    	
	    	catch (Exception exc) 
			{
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	    	}

			pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE);

		}

	}

	out.write("\r\n");

	WFApplication wfapplication = null;

	boolean mypageBean1 = false;

	// Same find-or-create pattern as the session bean, but locked on the servlet context because
	// the attribute is shared by all sessions.
	synchronized (application)
	{
		wfapplication = (WFApplication) pageContext.getAttribute( "wfapplication",PageContext.APPLICATION_SCOPE);

		if(wfapplication == null )
		{
			mypageBean1 = true;

			try {
				wfapplication = (WFApplication)java.beans.Beans.instantiate(((Object) this).getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} 
			
			catch (ClassNotFoundException exc) 
			{
				throw new InstantiationException(exc.getMessage());
	    	} 
	    	
	    	catch (Exception exc) 
			{
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	    	}

			pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);

		}

	}

	out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	// The bundles are cached on the session bean, so the Locale parameter only has an effect on
	// the first request that finds them unset.
	ResourceBundle genRSB  = wfsession.getRSB();
	ResourceBundle errRSB  = wfsession.getErrRSB();
	String strEncoding = "";

	String strLocale = "";
	
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");

		// A missing, empty or literal "null" Locale parameter falls back to the JVM default
		// language.
		if ( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
		{	
			strLocale	= Locale.getDefault().getLanguage() + "";
		}

		Locale userLocale = null;

		// Only the first comma-separated entry is used, and a hyphen splits it into language and
		// country: "en-US,fr" gives token "en-US", i = 2, so the locale is language "en", country
		// "US"; "fr" alone gives language "fr" with an empty country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
	
		if (st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
			
		int i = strLocale.indexOf("-");
		if (i == -1)
		{
			userLocale = new Locale(strLocale,"");		
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}		
				
		// The results are cast to PropertyResourceBundle, so a bundle of any other type found for
		// wdgen or wderrorCodes fails with ClassCastException and goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
	
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		// Rereads the bundles from the session bean so that later code uses whatever the bean
		// returns after setting them.
		genRSB  = wfsession.getRSB();
		errRSB  = wfsession.getErrRSB();
	}
	
	// The bundle's Encoding entry is passed along with the Encoding key; the returned name then
	// serves as both the request character encoding and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	// The output so far sits in the 8192-character buffer and nothing has been flushed, so the
	// content type and headers below can still replace the earlier ISO-8859-1 setting.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server 
  



      // Exposes the chosen encoding to page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
 
    
    
		String strFlag = request.getParameter("Flag");
		String strPriority = request.getParameter("Priority");
		String strRegNo = request.getParameter("RegNo"); 
		String strCRDT = request.getParameter("CRDT");
		String strCreatedDateRange = request.getParameter("CreatedDateRange"); 

		// For each parameter, absent, empty and the literal text "null" (any case) are treated
		// alike; Flag and CRDT default to "N", and the others default to an empty string.
		if ((strFlag == null) || (strFlag.equalsIgnoreCase("null")) || (strFlag.equalsIgnoreCase(""))) 
		{
			strFlag = "N";
		}
		if ((strPriority == null) || (strPriority.equalsIgnoreCase("null")) || (strPriority.equalsIgnoreCase(""))) 
		{
			strPriority = "";
		}
		if ((strRegNo == null) || (strRegNo.equalsIgnoreCase("null")) || (strRegNo.equalsIgnoreCase(""))) 
		{
			strRegNo = "";
		}
		if ((strCRDT == null) || (strCRDT.equalsIgnoreCase("null")) || (strCRDT.equalsIgnoreCase(""))) 
		{
			strCRDT = "N";
		}
		if ((strCreatedDateRange == null) || (strCreatedDateRange.equalsIgnoreCase("null")) || (strCreatedDateRange.equalsIgnoreCase(""))) 
		{
			strCreatedDateRange = "";
		}
     

      out.write("\r\n\r\n<html dir=\"");
      out.print(genRSB.getString("HTML_DIR"));
      out.write("\" >\r\n<head>\r\n\r\n<title>");
      out.print(genRSB.getString("TITLE_QUERY"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\" > </script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/query.js\"></script>\r\n\r\n<script language=\"javascript\">\r\n\r\nvar strFlag = '");
      // Every request-derived value passes through escapeJs before it is placed inside a script
      // literal, whether that literal is single- or double-quoted.
      out.print( escapeJs(strFlag));
      out.write("';\r\nvar strPriority = '");
      out.print( escapeJs(strPriority));
      out.write("';\r\nvar strRegNo = '");
      out.print( escapeJs(strRegNo));
      out.write("';\r\nvar strCRDT = '");
      out.print( escapeJs(strCRDT));
      out.write("';\r\nvar strCreatedDateRange = \"");
      out.print(escapeJs(strCreatedDateRange));
      // The client script parses CreatedDateRange only when CRDT is "Y". It splits the value on
      // commas. The start date is taken from the first part, dropping its first character and
      // ending at its first space, or just before its last character if it has no space. The end
      // date comes from the trimmed second part, up to its first space, again dropping the first
      // character.
      out.write("\";\r\nvar FromDate = new Date();\r\nvar ToDate = new Date();\r\nvar allWindows = new Array();\r\n\r\nfunction showUserList(val)\r\n{\r\n\tUserPref = '';\r\n\ttempOption='';\r\n\r\n\tif(val == 'ReferedByUser')\r\n\t{\r\n\t\ttempOption='ReferSearch';\r\n\t\tUserPref = document.forms[\"genForm\"].ReferedByUser.value;\r\n\t}\r\n\r\n\tvar url = \"/webdesktop/userlist/userlist_single.jsp?Option=\"+tempOption+\"&UserQueueId=");
      // UserQueueId is inserted into a double-quoted script string that becomes part of the
      // user-list URL; when the parameter is absent escapeJs emits null, so the URL carries
      // UserQueueId=null.
      out.print(escapeJs(request.getParameter("UserQueueId")));
      // Sets body onload and onunload handlers that toggle window.top.isgenloaded, so the top
      // window can tell whether this frame is loaded; onload also calls getValues(1).
      out.write("&UserPref=\"+encode_utf8(UserPref);\r\n\tvar win = window.open(url,'UserList','toolbar=false,location=false,directories=false,status=false,menubar=false,scrollbars=yes,resizable=false,top='+window2X+',left='+window2Y+',width='+window2W+',height='+window2H);\r\n\taddwindow(allWindows,win);\r\n}\r\n\r\nif (strCRDT ==\"Y\")\r\n{\r\n\tvar dtRange = strCreatedDateRange.split(\",\");\r\n\tFromDate = parseDate(dtRange[0].substring(1,dtRange[0].indexOf(\" \")>0?dtRange[0].indexOf(\" \"):dtRange[0].length-1));\r\n\r\n\tToDate =parseDate(Trim(dtRange[1]).split(\" \")[0].substring(1, Trim(dtRange[1]).split(\" \")[0].length));\r\n}\r\n\r\n</script>\r\n</HEAD>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"window.top.isgenloaded= true;getValues(1);\" onunload='window.top.isgenloaded= false;'>\r\n\r\n<form name=\"genForm\" method=POST >\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\r\n\t<tr>\r\n\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n\t\t<td width=\"30%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;");
      out.print(genRSB.getString("LABEL_WORKITEMNAME"));
      out.write("</td>\r\n\t\t<td width=\"69%\"><input type=\"text\" name=\"WorkitemName\" size=\"20\" class=\"EWCombo\"></td>\r\n\t</tr>\r\n\r\n\r\n\t<tr>\r\n\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n\t\t<td width=\"30%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=\"checkbox\" name=\"priorityCB\" value=\"Priority\" onClick=\"selectPriority();\">");
      out.print(genRSB.getString("LABEL_PRIORITY"));
      out.write("</td>\r\n\t\t<td width=\"69%\" class=\"EWCombo\">\r\n\t\t<select disabled name=\"priority\" size=\"1\" class=\"EWCombo\">\r\n\r\n\t\t\t<option value=\"-1\">");
      out.print(genRSB.getString("COMBO_SELECT_PRIORITY"));
      out.write("</option>\r\n\t\t\t<option value=\"1\">");
      out.print(genRSB.getString("LABEL_LOWPRIORITY"));
      out.write("</option>\r\n\t\t\t<option value=\"2\">");
      out.print(genRSB.getString("LABEL_MEDIUMPRIORITY"));
      out.write("</option>\r\n\t\t\t<option value=\"3\">");
      out.print(genRSB.getString("LABEL_HIGHPRIORITY"));
      out.write("</option>\r\n\t\t\t<option value=\"4\">");
      out.print(genRSB.getString("LABEL_VERYHIGHPRIORITY"));
      out.write("</option>\r\n\r\n\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\r\n    <tr>\r\n\t<td width=\"6%\" >&nbsp;</td>\r\n\t<td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"30%\" ><input type=\"checkbox\" name=\"dateCB\" value=\"Date\" onClick=\"selectDate();\">");
      out.print(genRSB.getString("LABEL_CREATIONDATETIME"));
      out.write("</td>\r\n\t<td class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"69%\">\r\n\r\n\t<select size=\"1\" name=\"FromDay\">\r\n\t\t<script>document.write(ComboGeneral(1,getNoOfDays(FromDate.getMonth()+1,FromDate.getYear())));</script>\r\n\t</select>\r\n\r\n\t<select size=\"1\" name=\"FromMonth\" onchange=\"refreshDays('from');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n\t</select>\r\n\r\n\t<select size=\"1\" name=\"FromYear\" onchange=\"refreshDays('from')\">\r\n\t\t\t<script>document.write(ComboGeneral(2000,getNoOfYears()));</script>\r\n\t</select>\r\n\r\n\t\t&nbsp;&nbsp;");
      out.print(genRSB.getString("LABEL_TO"));
      out.write("&nbsp;&nbsp;\r\n\t<select size=\"1\" name=\"ToDay\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(1,getNoOfDays(ToDate.getMonth()+1,ToDate.getYear())));\r\n\t\t\t</script>\r\n\t</select>\r\n\r\n\t<select size=\"1\" name=\"ToMonth\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n\t</select>\r\n\r\n\t<select size=\"1\" name=\"ToYear\" onchange=\"refreshDays('to');\">\r\n\t\t\t<script>\r\n\t\t\t\tdocument.write(ComboGeneral(2000,getNoOfYears()));\r\n\t\t\t</script>\r\n\t</select>\r\n\t</td>\r\n    </tr>\r\n\t<tr>\r\n    <td width=\"6%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td width=\"30%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n    <input type=\"checkbox\" name=\"refCheckBox\" onClick=\"return selectReferredByUser()\"> ");
      out.print(genRSB.getString("LABEL_REFERREDBY"));
      out.write("</td>\r\n    <td width=\"69%\">\r\n\t\t<input type=text name=\"ReferedByUserName\" disabled size=22 maxlength=255>\r\n\t\t<input type=hidden name=\"ReferedByUser\">\r\n\t\t<input type=hidden name=\"ReferedUsedId\" size=5>&nbsp;&nbsp;\r\n\t\t<input type=\"Button\" name=\"ReferedUser\" disabled class=\"EWButton\" onclick=\"showUserList('ReferedByUser');\" value=\"");
      out.print(genRSB.getString("DOTS"));
      out.write("\">\r\n\t</td>\r\n   </tr>\r\n\r\n</form>\r\n<script>\r\n\tif(isNav)\r\n\t{\r\n\t\tdocument.captureEvents(Event.KEYDOWN);\r\n\t}\r\n\twindow.document.onkeydown=handler;\r\n</script>\r\n\r\n</BODY>\r\n</HTML>\r\n");
    } catch (Throwable t) {
      // A buffer size of zero means output is unbuffered and cannot be cleared; otherwise the
      // partial page is dropped so the error output does not follow half-written HTML.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // If the failure happened before the page context existed, the exception is swallowed and
      // the method simply returns.
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Runs on success and on failure so the pooled page context and its writer are always handed
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
