/*
 * Renders a data page that shows the attributes of a client-side work item object as a form. On
 * each request it finds or creates a session-scoped WFSession bean and an application-scoped
 * WFApplication bean. When the session has no resource bundles yet, it loads them for a locale
 * read from the Locale parameter. It then sets the encoding and no-cache headers and writes fixed
 * HTML and script. The script builds one table row per attribute. Any Throwable is passed to the
 * page context for the error page, and the page context is released in the finally block.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

public class custom extends org.apache.jasper.runtime.HttpJspBase {

	/**
	 * Static flag shared by every instance of this page, set to true once _jspx_init has run on
	 * the first request.
	 */
	private static boolean jspInited = false;

	/**
	 * Empty init hook, so first-request initialisation only sets the flag.
	 */
	public final void _jspx_init() throws JspException {}

	// Escapes markup and quote characters so request values cannot break out of the page
	private static String escapeHtml( String value )
	{
		// Null input returns null. Otherwise each listed character is replaced by its entity: for
		// example a<b"c becomes a&lt;b&quot;c. The backslash case matters because the result is
		// written inside a double-quoted script string.
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '\\': sb.append("&#92;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService( HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		JspFactory		 _jspxFactory  = null;
		PageContext		 pageContext  = null;
		HttpSession      session  = null;
		ServletContext   application  = null;
		ServletConfig	  config  = null;
		JspWriter         out  = null;
		Object	 page  = this;
		String 			 _value  = null;
		
		try {
			// Check, lock, check again: only the first request pays for synchronisation, and the
			// second test stops two threads that both passed the first from running init twice.
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Buffer is 8192 bytes with autoflush on and a session is required, so the getSession
			// call below returns one. Uncaught errors go to the error page.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n\r\n");
		  com.garlevel.wfdesktop.session.WFSession wfsession = null;
			boolean 
				_jspx_begintag0 = false;
		    // Locking the session stops two concurrent requests of one user from each creating and
		    // storing their own WFSession.
		    synchronized (session) {
			wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE );
			if (wfsession == null) {
			    _jspx_begintag0 = true;
			    try {
				// Created through the page's class loader by class name, not with new.
				wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate( page.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
			    } catch (ClassNotFoundException exc) {
				// A missing class becomes an InstantiationException. This is still inside the
				// outer try, so it reaches handlePageException like any other failure.
				throw new InstantiationException(exc.getMessage());
			    } catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			    }
			    pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE );
			}
		    }
			out.write("\r\n");
		  com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
			boolean 
				_jspx_begintag1 = false;
		    // Same lookup-or-create step as above, locked on the servlet context because this bean
		    // is shared by all users.
		    synchronized (application) {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", pageContext.APPLICATION_SCOPE );
			if (wfapplication == null) {
			    _jspx_begintag1 = true;
			    try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate( page.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
			    } catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			    } catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			    }
			    pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE );
			}
		    }
			out.write("\r\n\r\n");
      	  // The bundles are cached in the session, so the locale parsing below runs only while the
      	  // session has none.
      	  java.util.ResourceBundle genRSB = wfsession.getRSB();
      	  java.util.ResourceBundle errRSB = wfsession.getErrRSB();
      	  if (genRSB == null) {
      		  String strLocale = request.getParameter("Locale");
      		  // Null, empty or the text null falls back to the JVM default language. Otherwise
      		  // only the first comma-separated token is kept: fr-CA,en gives fr-CA.
      		  strLocale = (strLocale == null || strLocale.equals("") || strLocale.equalsIgnoreCase("null")) ? java.util.Locale.getDefault().getLanguage() : new java.util.StringTokenizer(strLocale, ",").nextToken();
      		  int i = strLocale.indexOf("-");
      		  // A hyphen splits language from country: fr-CA gives Locale("fr","CA") and de gives
      		  // Locale("de",""). The text is not checked further.
      		  java.util.Locale userLocale = (i == -1) ? new java.util.Locale(strLocale, "") : new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
      		  // getBundle throws if neither bundle nor a fallback exists, and the cast assumes a
      		  // properties-based bundle. Either failure ends in the catch block below.
      		  wfsession.setRSB((java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wdgen", userLocale));
      		  wfsession.setErrRSB((java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wderrorCodes", userLocale));
      		  genRSB = wfsession.getRSB();
      		  errRSB = wfsession.getErrRSB();
      	  }
  		  String strEncoding="";	
			  // Looks up the Encoding configuration value, passing the bundle's own Encoding entry
			  // as the second argument. The result drives both the request and response character
			  // sets.
			  strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));  
	          request.setCharacterEncoding(strEncoding);
			  response.setContentType("text/html;charset="+strEncoding);
	      	  // These three headers together keep browsers and proxies from storing or reusing
	      	  // this page.
	      	  response.setHeader("Cache-Control", "no-store");
	      	  response.setHeader("Pragma", "no-cache");
  		      response.setDateHeader ("Expires", 0);
			  String strFormViewFlag = request.getParameter("FormViewFlag");
				// A missing flag becomes S, which reaches the script's final else branch and reads
				// wi_object from window.top.
				if(strFormViewFlag == null){
					strFormViewFlag = "S";
				}	
			  String strUserName = wfsession.getUserName();
  			  String strPassword = wfsession.getUserPassword();
  			  String strSessionId = wfsession.getSessionId();
 			  String strEngineName = wfsession.getEngineName();

			  
			  out.write("\r\n<html dir=ltr>\r\n<head>\r\n<title>Data</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=UTF-8\">\r\n<link href=\"/webtop/");
		      // The bundle's Path entry is inserted after /webtop/ to pick the folder for the
		      // stylesheet and the first script. The other scripts use fixed paths.
		      out.print(genRSB.getString("Path"));
			  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" >\r\n<form name=\"dataform\">\r\n\r\n<table border=\"0\" width=\"70%\" align=\"center\" >\r\n<script src=\"/webtop/");
		      out.print(genRSB.getString("Path"));
			  out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/form.js\"></script>\r\n<script>\r\n\t\r\n\tvar formviewFlag=\"");
		      // Escaped because the value lands between double quotes in script. For example P"
		      // would become P&quot; and cannot end the string.
		      out.print(escapeHtml(strFormViewFlag));
			  out.write("\";\r\n\tif (formviewFlag == \"P\")\r\n\t\tvar wi_object= window.dialogArguments; \r\n\telse if (formviewFlag == \"N\")\r\n\t\tvar wi_object=  window.opener.top.wi_object;\r\n\telse\r\n\t\tvar wi_object= window.top.wi_object;\r\n\r\n\tvar sDateFormat = decode_utf8('");
		      // The date format is encoded on the server and decoded in the browser by decode_utf8
		      // inside single quotes.
		      out.print( WFUtility.encode(WFConfiguration.getConfValue( "DateFormat" ) ));
			  // The script skips undefined entries and attributes whose scope is system objects.
			  // Date attributes get the format appended to their label and are converted with
			  // DBToLocal. Read mode or read-only attributes are shown as text through wdHtmlText.
			  // Otherwise an input is written with quotes in its value replaced by entities, so
			  // the value cannot close the value attribute.
			  out.write("');\r\n\tvar attrib_list = wi_object.attribute_list;\r\n\t\r\n\tvar formText=\"\";\r\n\tvar i=0;\r\n\tvar val,x;\r\n\tfor ( i  in attrib_list)\r\n\t{\r\n\t\tif(typeof attrib_list[i]=='undefined');\r\n\t\telse if (attrib_list[i].scope != DATA_TYPE_SYS_OBJECTS)\r\n\t\t{\r\n\t\t\tformText +=\"<tr>\";\r\n\t\t\tformText +=\"<td width=40% class=EWLabel1>\";\r\n\t\t\tformText += i;\r\n\t\t\r\n\t\t\tif (attrib_list[i].type == NG_VAR_DATE)\r\n\t\t\t\tformText +=\"&nbsp;&nbsp;(\"+sDateFormat + \")\";\r\n\r\n\t\t\tformText +=\"</td>\";\r\n\t\t\tformText +=\"<td width=20% class=EWLabel3 align=left>&nbsp;</td>\";\r\n\t\t\tformText +=\"<td width=40% class=EWLabel3 align=\"+LEFT+\">\";\r\n\r\n\t\t\tif (( wi_object.view_mode== READ_MODE) || (attrib_list[i].rw == DATA_ATTRIB_READ_ONLY ))\r\n\t\t\t{\r\n\t\t\t\tif (attrib_list[i].type == NG_VAR_DATE)\r\n\t\t\t\t\tformText += wdHtmlText(DBToLocal(attrib_list[i].value,sDateFormat));\r\n\t\t\t\telse\r\n\t\t\t\t\tformText += wdHtmlText(attrib_list[i].value);\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tx = replace(attrib_list[i].value,\"'\",\"&#39;\");\r\n\t\t\t\tx = replace(x,'\"','&quot;');\r\n\t\t\t\tif (attrib_list[i].type == NG_VAR_DATE)\r\n\t\t\t\t\tformText += \"<input type=text name='\"+i+\"' value='\"+DBToLocal(x,sDateFormat)+\"'>\";\r\n\t\t\t\telse\r\n\t\t\t\t\tformText += \"<input type=text name='\"+i+\"' value='\"+x+\"'>\";\r\n\t\t\t}\r\n\r\n\t\t\tformText +=\"</td>\";\r\n\t\t\tformText +=\"</tr>\";\r\n\t\t}\r\n\t}\r\n\r\n\t//var formText = \"<tr><td width=40% class=EWLabel1>ProcessInstanceName</td><td width=20% class=EWLabel3 align=left>&nbsp;</td><td width=40% class=EWLabel3 align=Left><input type=text name='WorkItemName' value='\" + attrib_list[\"WorkItemName\"].value +\"'></td></tr><tr><td width=40% class=EWLabel1>CreatedDateTime&nbsp;&nbsp;(DD/MM/YYYY)</td><td width=20% class=EWLabel3 align=left>&nbsp;</td><td width=40% class=EWLabel3 align=Left><input type=text name='CreatedDateTime' value='\"+DBToLocal(attrib_list[\"CreatedDateTime\"].value,sDateFormat)+\"'></td></tr>\";\r\n\t//formText+=\"<tr><td width=40% class=EWLabel1>CreatedByName&nbsp;&nbsp;</td><td width=20% class=EWLabel3 align=left>&nbsp;</td><td width=40% class=EWLabel3 align=Left><input type=text name='CreatedByName' value='\"+attrib_list[\"CreatedByName\"].value+\"'></td></tr>\";\r\n\t//formText+=\"<tr><td width=40% class=EWLabel1>ProcessInstanceState&nbsp;&nbsp;</td><td width=20% class=EWLabel3 align=left>&nbsp;</td><td width=40% class=EWLabel3 align=Left><input type=text name='ProcessInstanceState' value='\"+attrib_list[\"ProcessInstanceState\"].value+\"'></td></tr>\";\r\n\t//formText+=\"<tr><td width=40% class=EWLabel1>ActivityName&nbsp;&nbsp;</td><td width=20% class=EWLabel3 align=left>&nbsp;</td><td width=40% class=EWLabel3 align=Left><input type=text name='ActivityName' value='\"+attrib_list[\"ActivityName\"].value+\"'></td></tr>\";\r\n\tdocument.write(formText);\r\n</script>\r\n</table>\r\n</form>\r\n</body>\r\n\r\n</html>\r\n\r\n");
		} catch (Throwable t) {
			// Clears anything already buffered, so the error output is not mixed with a
			// half-written page.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// If pageContext was never created, the Throwable is dropped here without being
			// reported.
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and failure alike, returning the page context to the factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
