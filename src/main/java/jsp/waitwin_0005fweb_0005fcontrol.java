/*
 * Serves a localized "please wait" page while a browser control is installed, then embeds that
 * control. On each request, `_jspService` gets a page context and fetches the session-scoped
 * `WFSession` and application-scoped `WFApplication` beans, creating each if it is absent. On the
 * session's first use it loads the general and error resource bundles into `WFSession`. It then
 * works out the character encoding, sets no-cache headers and writes HTML whose text comes from
 * the general bundle. It picks an ActiveX `OBJECT` or a plugin `EMBED` tag from the User-Agent
 * header, and any exception goes to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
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

public class waitwin_0005fweb_0005fcontrol extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Static, so one flag serves every instance of this class and `_jspx_init` runs once per loaded
   * class.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook that `_jspService` calls once, before the first request is handled.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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
      // Double-checked test: the unlocked check skips the lock on later requests, and the second
      // check stops two first requests from both running init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context names "/general/errorpage.jsp" as error page, needs a session and uses an
      // 8192-byte auto-flushing buffer; `handlePageException` below relies on that error page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");
	

WFSession wfsession = null;
boolean _jspx_specialwfsession = false;
// Locking the session stops two concurrent requests of one user from each creating a `WFSession`
// and overwriting the other's attribute.
synchronized (session) {
	wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
			// Loads the bean class by name through this page's class loader. A missing class
			// becomes `InstantiationException` and any other failure a `ServletException`; both
			// reach the outer catch.
			wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

	out.write("\r\n");

WFApplication wfapplication = null;
boolean _jspx_specialwfapplication = false;
// Locks the servlet context, which all sessions share, so only one `WFApplication` is ever stored.
synchronized (application) {
	wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
		_jspx_specialwfapplication = true;
		try {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	}
}

	out.write("\r\n");


		    // Appends a separator when needed, e.g. "/srv/app" becomes "/srv/app/".
		    String strApplicationPath =  pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(File.separator))
			{
				strApplicationPath = strApplicationPath + File.separator;
			}

	            ResourceBundle genRSB = wfsession.getRSB();
	            ResourceBundle errRSB = wfsession.getErrRSB();
	            String strEncoding = "";
	            String strLocale = "";

	            // Bundles are loaded only while the session has no general bundle, so each session
	            // loads them once and later requests reuse them.
	            if(genRSB == null) {
	                strLocale = request.getParameter("Locale");
	                // The `Locale` parameter is used unless it is missing, empty or the literal
	                // "null" in any case; otherwise the JVM default language is used.
	                if(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
	                    strLocale = strLocale;
	                else
	                    strLocale =(Locale.getDefault().getLanguage()+"");

			  	Locale userLocale = null;
			  	// Only the first comma-separated entry counts, and a hyphen splits language from
			  	// country: "en-US,fr" gives `Locale("en","US")`, while "fr" gives
			  	// `Locale("fr","")`.
			  	StringTokenizer st = new StringTokenizer(strLocale,",");
			  	if(st.hasMoreTokens())
				  strLocale = st.nextToken();

			  	int i = strLocale.indexOf("-");
			  	if(i == -1) {
					userLocale = new Locale(strLocale,"");
			  	}
			  	else {
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			  	}

	                // The cast assumes both bundles are properties-file bundles; they are re-read
	                // from the session so the locals match what was stored.
	                PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
	                wfsession.setRSB(genRSB1);
	                PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	                wfsession.setErrRSB(errRSB1);

	                genRSB = wfsession.getRSB();
	                errRSB = wfsession.getErrRSB();
	            }

	            // The key "Encoding" is looked up in the configuration, with the general bundle's
	            // "Encoding" entry passed as the second argument.
	            strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	            request.setCharacterEncoding(strEncoding);
	            response.setContentType("text/html;charset=" + strEncoding);

	            // Together these ask HTTP/1.1 and HTTP/1.0 caches not to keep the page; an Expires
	            // date of 0 is the epoch, so the page is already stale.
	            response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	            response.setHeader("Pragma","no-cache"); //HTTP 1.0
	            response.setDateHeader ("Expires", 0);

	  // Exposes the chosen encoding to the page scripts as the global `ENCODING`.
	  out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_INSTALL_WEBCONTROL"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/wi_view.js\"></script>\r\n</head>\r\n<body leftmargin=\"0\" onload=\"setSt();return false;\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<img src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/logo.gif\" \r\n\t  alt=\"");
      out.print( genRSB.getString("ALT_LOGO"));
      out.write("\" border=\"0\">\r\n\r\n<table width=\"100%\">\r\n\t\t<tr>\r\n          <td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" bgcolor=\"#DBEEDE\" colspan=\"2\"><font face=\"Arial\" size=\"2\"\r\n          color=\"blue\"><b>");
      out.print( genRSB.getString("LABEL_WEBCONTROL_INSTALLATION"));
      out.write("</b></font></td>\r\n        </tr>\r\n\r\n<tr><td class=\"EWLabel3\">");
      out.print( genRSB.getString("LABEL_DOWNLOAD_WEBCONTROL"));
      out.write("<br>");
      out.print( genRSB.getString("LABEL_PLEASE_WAIT"));
      out.write("</td></tr>\r\n<tr><td class=\"EWLabel3\"><br>");
      out.print( genRSB.getString("LABEL_CLOSEWIN_AFTER_INSTALLATION"));
      out.write("</td></tr>\r\n</table>\r\n");

	     	// Internet Explorer gets the ActiveX control, other browsers the plugin
	     	if(request.getHeader("User-Agent").indexOf("MSIE") != -1) {
				// Both branches emit a 1×1 element named "wdgc", so page script can refer to the
				// control by the same name in either browser.
				out.write("\r\n\t\t<OBJECT ID=\"WDGC Control\" WIDTH=\"1\" name=\"wdgc\" HEIGHT=\"1\" CODEBASE=\"/webtop/webcontrol/wdgc.cab\" CLASSID=\"CLSID:4088F53A-CAF6-11D6-B313-0000E8001307\"></object>\r\n");
	     	}
			else {
				// Non-IE browsers get a plugin by MIME type rather than a downloadable cab.
				out.write("\r\n\t\t<embed type=\"application/x-wdgc\" name=\"wdgc\" width=\"1\" height=\"1\"></embed>\r\n");
			}
			out.write("\r\n</body></html>\r\n\r\n");
    } catch (Throwable t) {
      // Drops partially buffered output so the error page is not appended to a half-written page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
