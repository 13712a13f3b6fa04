/*
 * Renders an HTML page that asks the user to confirm installing a web control, with its text taken
 * from localized resource bundles. Each request goes through _jspService. It sets up the page
 * context, then finds or creates a session-scoped WFSession and an application-scoped
 * WFApplication bean. If the session has no bundles yet, it loads them for the requested locale,
 * then picks the response encoding and writes the page. The "Option" request parameter chooses
 * which install message is shown. Any failure clears the buffered output and goes to the page
 * context's exception handling, and the page context is released afterwards.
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

public class toinstallwc extends HttpJspBase {

	/**
	 * Does nothing, and is run at most through the initialized guard in _jspService.
	 */
	public final void _jspx_init() throws JspException {}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException
	{
		JspFactory factory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;
		try {
			// The outer check avoids locking once initialization is done; the inner check stops a
			// thread that waited on the lock from running _jspx_init again.
			if (initialized == false) {
				synchronized(this) {
					if (initialized == false) {
						_jspx_init();
						initialized = true;
					}
				}
			}

			factory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Uses "/general/errorpage.jsp" as the error page and joins the session. The 8192-byte
			// autoflushing buffer lets the content type and headers still change below, before any
			// output is committed.
			pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");

	WFSession wfsession = null ;

	boolean specialWfsession = false ;

	// Locking on the session stops two concurrent requests in one session from each creating and
	// storing their own WFSession.
	synchronized (session)
	{

		   	wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE) ;

            if (wfsession == null)
            {

	              specialWfsession = true ;

	              try
	              {
	                   wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession") ;

	              }
	              catch (ClassNotFoundException exc)
	              {
	                  // This is thrown inside the outer try, so it ends up in handlePageException
	                  // like any other Throwable.
	                  throw new InstantiationException(exc.getMessage());
	              }
	              catch (Exception exc)
	              {
	                  throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
	              }

				  pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE) ;
            }

	}

			out.write("\r\n");

	WFApplication wfapplication = null ;

	boolean specialWfapplication = false ;

	// Same lookup-or-create pattern, locked on the servlet context so all sessions share one
	// WFApplication.
	synchronized (application)
	{

		   	wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE) ;

            if (wfapplication == null)
            {

	              specialWfapplication = true ;

	              try
	              {
	                   wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication") ;

	              }
	              catch (ClassNotFoundException exc)
	              {
	                  throw new InstantiationException(exc.getMessage());
	              }
	              catch (Exception exc)
	              {
	                  throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
	              }

				  pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE) ;
            }

	}

			out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" ) ;

	// Makes sure the path ends with a separator, so "/srv/app" becomes "/srv/app/" on a system
	// that uses "/".
	if(!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator ;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB() ;

	String strEncoding = "", strLocale = "";

	// Bundles are loaded only the first time in a session. After that, the Locale parameter of
	// later requests has no effect.
	if(genRSB == null) {

		Locale userLocale = null;

		strLocale = request.getParameter("Locale") ;
		// A missing or empty value, or the literal "null" (any case), falls back to the JVM
		// default language, e.g. "en".
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )? Locale.getDefault().getLanguage() + "" : strLocale;

		// Only the first entry of a comma-separated list is kept, so "fr-CA,en" becomes "fr-CA".
		StringTokenizer st = new StringTokenizer(strLocale, ",");

		if(st.hasMoreTokens()){
			strLocale = st.nextToken();
		}

		// Splits at the first hyphen: "fr-CA" gives Locale("fr","CA"), and "de" gives
		// Locale("de","").
		int i = strLocale.indexOf("-");

		if(i==-1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

		// getBundle throws MissingResourceException if no "wdgen" bundle is found. The cast also
		// fails if the bundle found is not property-based. Either way the error reaches the outer
		// catch.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1) ;

		// Reads the bundles back from the session, so the rest of the page uses exactly what the
		// session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB() ;
	}

	// The encoding is looked up through WFConfiguration using the key "Encoding" and the bundle's
	// own "Encoding" entry. That value then drives the request decoding, the response charset and
	// the meta tag.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	// Sets the content type again, this time with the chosen encoding in place of the ISO-8859-1
	// set earlier.
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers stop caching. An Expires date of 0 marks the page as already expired.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

			// Exposes the encoding to the page's scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print( strEncoding );
			out.write("';\r\n</script>");
			out.write("\r\n<html dir=");
			out.print( genRSB.getString("HTML_DIR") );
			out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print( strEncoding );
			out.write("\">\r\n<title>");
			out.print( genRSB.getString("TITLE_INSTALL_WEBCONTROL") );
			out.write("</title>\r\n<link href=\"/webtop/");
			out.print( genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
			out.print( genRSB.getString("Path") );
			// The inline script keeps the part of the top window's URL before "/webdesktop" as
			// serverPath.
			out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/wi_view.js\"></script>\r\n\r\n<script>\r\nvar serverRef = window.top.location.href;\r\nvar serverPath = serverRef.substring(0, serverRef.indexOf(\"/webdesktop\"));\r\n</script>\r\n\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"4\" marginheight=\"0\" marginwidth=\"4\">\r\n<form>\r\n  <center><table width=\"100%\" cellspacing=\"0\" cellpading=\"0\">\r\n    <tr width=\"100%\">\r\n      <td width=\"100%\" align=\"");
			out.print( genRSB.getString("CENTER") );
			out.write("\">\r\n\t  <table border=\"0\" cellspacing=\"0\" width=\"100%\"cellpadding=\"0\">\r\n        <tr><td width=\"100%\"><img src=\"/webtop/");
			out.print( genRSB.getString("Path") );
			out.write("images/logo.gif\" alt=\"");
			out.print( genRSB.getString("ALT_LOGO") );
			out.write("\" border=\"0\"></td></tr>\r\n\t\t<tr><td width=\"100%\" ><hr noshade color=\"#C0C0C0\"></td></tr>\r\n\t\t<tr><td width=\"100%\" align=\"");
			out.print( genRSB.getString("CENTER") );
			out.write("\" bgcolor=\"#DBEEDE\" colspan=\"2\"><font face=\"Arial\" size=\"2\" color=\"blue\"><b>");
			out.print( genRSB.getString("LABEL_WEBCONTROL_INSTALLATION") );
			out.write("</b></font></td></tr>\r\n        <tr>\r\n");

			// The comparison ignores case. "New" shows TEXT_INSTALL_NEW_WEBCONTROL, and "Ver"
			// shows TEXT_INSTALL_VER_WEBCONTROL. A missing or other value adds no message row,
			// leaving only the title row.
			if(request.getParameter("Option") != null){
				if(request.getParameter("Option").equalsIgnoreCase("New")){
				
			out.write("\r\n            <td width=\"100%\" class=\"EWLabel3\" colspan=\"2\">\r\n\t\t\t\t<tr><td width=\"100%\" class=\"EWLabel3\">");
			out.print( genRSB.getString("TEXT_INSTALL_NEW_WEBCONTROL") );
			out.write("</td></tr>\r\n\t\t\t\t<tr><td width=\"100%\" class=\"EWLabel3\"><br></td></tr>\r\n\t\t\t</td>\r\n\t");
 					
	} else if(request.getParameter("Option").equalsIgnoreCase("Ver")) { 

			out.write("\r\n            <td width=\"100%\" class=\"EWLabel3\" colspan=\"2\">\r\n\t\t\t\t<tr><td width=\"100%\" class=\"EWLabel3\">");
			out.print( genRSB.getString("TEXT_INSTALL_VER_WEBCONTROL") );
			out.write("</td></tr>\r\n\t\t\t\t<tr><td width=\"100%\" class=\"EWLabel3\"><br></td></tr>\r\n\t\t\t</td>\r\n");

				}
			}

			out.write("\r\n\t\t</tr>\r\n      </table>\r\n      </td>\r\n    </tr>\r\n  </table>\r\n  </center>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
			out.print( genRSB.getString("CENTER") );
			out.write("\"><br>\r\n\t\t<input type=\"button\" value=\"   ");
			out.print( genRSB.getString("BUTTON_YES") );
			// Both buttons return false so the click does not also submit the form. Yes calls
			// yes() and Cancel closes the window.
			out.write("   \" name=\"B1\"  class=\"EWButton\" onclick=\"yes();return false;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t<input type=\"button\" value=\"");
			out.print( genRSB.getString("BUTTON_CANCEL") );
			// The handler function treats key code 13 (Enter) as pressing Yes. It reads e.which in
			// Netscape and window.event.keyCode in Internet Explorer.
			out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.close();return false;\">\r\n\t</td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n<script FOR=\"window\">\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar thisForm = window.document.forms[0];\r\nfunction handler(e)\r\n{\r\n        if(isNav)\r\n        {\r\n               if(e.which == 13)\r\n               {\r\n\t\t\t     yes();\r\n     \t\t\t return false;\r\n               }\r\n        }\r\n        else if(isIE)\r\n        {\r\n                e=window.event;\r\n                if(e.keyCode == 13)\r\n                {\r\n                   yes();\r\n                  return false;\r\n                }\r\n       }\r\n return true;\r\n}\r\n</script>\r\n</html>\r\n\r\n\r\n");
		}
		catch (Throwable t) {
			// Throws away the partly written page so it does not come before the error output. A
			// buffer size of 0 means there is nothing to clear.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
			return;
		}
		finally {
			// Runs on both success and failure, handing the page context back to the factory.
			if (factory != null)
				factory.releasePageContext(pageContext);
		}
	}

	/**
	 * Static, so one flag is shared by every instance of this page class.
	 */
	private static boolean initialized = false;
}
