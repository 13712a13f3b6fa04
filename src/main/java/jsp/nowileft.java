/*
 * Shows a message page whose text is the wdgen bundle entry named by the Message request
 * parameter, with a button that closes the top window. While the head loads, a script asks the
 * window that opened this one to run its refreshself function. As on the other pages, the session
 * and application beans, the session's bundles and the charset and no-cache headers are prepared
 * first. A missing Message parameter or an unknown key ends on the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import java.beans.Beans;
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

/**
 * /general/nowileft.jsp?Message=18, 300 or TEXT_PROCESSED_WORKITEM_LAST (one bundle key): the workitem window has no
 * workitem left to show (workitem_frameset.jsp forwards here). Shows the bundle text of Message;
 * the worklist that opened the window shows its queue again.
 */
public class nowileft extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this class; it is set once _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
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

    try {
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Failures go to /general/errorpage.jsp, a session is created if missing, and output is
      // buffered in 8192 bytes that flush when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

	WFApplication wfapplication = null;
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null) {
			try {
				wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Bundles are loaded only while WFSession has none; later requests of the session reuse them.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
		// Keeps the first comma-separated entry: "es-MX,en" becomes "es-MX", which the hyphen
		// split below turns into language "es" and country "MX".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The configured Encoding value, with the bundle's Encoding entry passed as second argument,
	// sets both charsets.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// Message is a bundle key, not text: Message=BUTTON_CLOSE would show the close button's label.
	// getString throws NullPointerException when Message is absent and MissingResourceException
	// for an unknown key, and both go to the error page.
	String strMessage = genRSB.getString(request.getParameter("Message"));

      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // The try/catch keeps an error in reaching the opener, such as a closed window or one from
      // another origin, from stopping the page; refreshself runs only when the opener exists and
      // defines it as a function.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script>\r\n\ttry {\r\n\t\tif (window.top.opener != null && typeof window.top.opener.refreshself == \"function\")\r\n\t\t\twindow.top.opener.refreshself();\r\n\t} catch (e) {\r\n\t}\r\n</script>\r\n</head>\r\n<body>\r\n<p>&nbsp;</p>\r\n<p align=\"");
      // CENTER is a bundle entry used as the align value of both paragraphs.
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWLabelBlue\">");
      out.print(strMessage);
      out.write("</p>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The button closes window.top, the whole window even when this page sits in a frame.
      out.write("\" onclick=\"window.top.close();\"></p>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clears page output still buffered so it does not precede the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory whether the request succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
