/*
 * Serves the cabinet registration page: a two-row frameset whose top frame loads register_top.jsp
 * and whose bottom frame starts blank. Before writing any markup it finds or creates the
 * per-session WFSession and per-application WFApplication beans. If none are stored yet, it loads
 * the locale's resource bundles into the session, and it sets the encoding and no-cache headers.
 * The text direction, title, stylesheet path and no-frames message all come from the wdgen bundle,
 * so a missing key ends the request on the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;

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

public class register extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * Static flag shared across requests; it is set once _jspx_init has run.
   */
  static private boolean _jspx_inited = false;
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }


  /**
   * Output is buffered, so on any error the partial page can be cleared before the error page is
   * shown.
   */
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

      if (!_jspx_inited) {
        // Checking again under the lock keeps _jspx_init from running twice when two first
        // requests race.
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Replaced later by the charset read from the configuration.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Sets /general/errorpage.jsp as the error page, takes part in the session and uses an
      // autoflushing 8192-byte buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      // A fixed HTML comment block is sent to the browser first, ahead of the script and the
      // frameset.
      out.write("<!--\r\n    Product\t\t\t:\tOmniflow\r\n    Application\t\t:\t\r\n    Module\t\t\t:\tRegistration\r\n    File\t\t\t:\tregister.jsp\r\n    Written By\t\t:\tSam Carter\r\n    Purpose\t\t\t:\tTo register cabinet in Omniflow\r\n    Change History  :\r\n\t\t\t\t\t\tProblem No\t\tCorrection Date\t\tChanged By\r\n\t\t\t\t\t\t----------\t\t---------------\t\t--------- \r\n-->\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;
       
	// The lock on the session stops parallel requests from one user from storing two different
	// WFSession beans.
	synchronized (session) {		
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if(wfsession == null){
   			try {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
    			} catch (ClassNotFoundException exc) {
    				throw new InstantiationException(exc.getMessage());
    			} catch (Exception exc) {
    				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        	}
	}

      out.write("\r\n");

	// Create instance of WFApplication
	WFApplication wfapplication = null;
	
	// Same pattern at application scope: the first request from any user creates the
	// WFApplication, and later requests reuse it.
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		
		if(wfapplication == null) {
			try {
  				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB(); 
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Only a session with no stored bundle reads the Locale parameter; once set, the bundles stay
	// with the session.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale != null && 
					!strLocale.equalsIgnoreCase("") && 
					!strLocale.equalsIgnoreCase("null")) 
						? strLocale : Locale.getDefault().getLanguage() + "");
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
        	// A list such as "de-AT,en" keeps only "de-AT", which the hyphen split below turns
        	// into Locale("de", "AT").
        	if(st.hasMoreTokens()) strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
        		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		// Both bundles must be properties-based, or the cast throws ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
                wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// The bundle's Encoding value is handed to the configuration lookup as its second argument,
	// and the result sets both the request and response charsets.
	strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// Stops browsers and proxies from caching the page.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);
      // Writes the encoding into a script variable ahead of the html element.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      // HTML_DIR fills the dir attribute directly, so its bundle value sets the page's text
      // direction.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_CAB_REGISTRATION"));
      out.write("</title>\r\n<link href=\"/webtop/");
      // The Path entry sits between /webtop/ and css/docstyle.css, so a non-empty value needs a
      // trailing slash to form a valid path.
      out.print(genRSB.getString("Path"));
      // The top frame gets half the height and loads register_top.jsp; the bottom frame takes the
      // rest and starts on a blank page.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n</head>\r\n\t<frameset border=\"false\" frameBorder=\"0\" frameSpacing=\"0\" rows=\"50%,*\">\r\n\t\t<frame frameBorder=\"0\" name=\"top\" scrolling=\"no\" src=\"register_top.jsp\" resize>\r\n\t\t<frame frameBorder=\"0\" name=\"bottom\" scrolling=\"no\" src=\"/webdesktop/general/blank.jsp\" resize>\r\n\t\t<noframes>\r\n\t\t<body bgcolor=\"#0f0f0f\">");
      // Shown only by browsers that cannot render frames.
      out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
      out.write("</body>\r\n\t\t</noframes>\r\n\t</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Clears any partial page before the error page is rendered.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory whether or not an error occurred.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
