/*
 * Renders a wait page, shown while a scanning component downloads and installs, in which the text
 * direction, title, labels, alignment and resource paths all come from the session bean's general
 * resource bundle. Before writing, it gets or creates the session and application beans, loads the
 * locale bundles into the session bean when it has none, and sets the encoding and no-cache
 * headers. The page body has no request-specific data beyond the locale and encoding. Errors clear
 * the buffer and go to the page context's error handling, and the context is released in finally.
 */
package jsp;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class waitwin extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Static flag shared by all instances, flipped once _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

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

            // Checked once without the lock for speed and again under it so that _jspx_init runs
            // only once when requests race.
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
            // An 8192-character autoflush buffer and the /general/errorpage.jsp error page; the
            // buffer lets the catch block drop half-written HTML.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

            com.garlevel.wfdesktop.session.WFSession wfsession = null;
            boolean _jspx_specialWfsession = false;
            // Locking the session turns the lookup and store into one step, so parallel requests
            // in a session keep a single bean.
            synchronized (session) {
                wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialWfsession = true;
                    try {
                        // A missing class is rethrown as InstantiationException; any other
                        // creation failure is wrapped in a ServletException.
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

            com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
            boolean _jspx_specialWfapplication = false;
            // Application-scope bean, created once under the ServletContext lock and shared by
            // every session.
            synchronized (application) {
                wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null) {
                    _jspx_specialWfapplication = true;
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

            String strApplicationPath = null;
            java.util.ResourceBundle genRSB = null;
            java.util.ResourceBundle errRSB = null;
            String strEncoding = "";
            String strLocale = "";

            strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (!strApplicationPath.endsWith(File.separator))
                strApplicationPath += File.separator;

            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();

            // The Locale parameter is read only when the session bean has no bundle yet, so later
            // requests in the session keep the first choice.
            if (genRSB == null) {
                strLocale = request.getParameter("Locale");
                // Missing, empty or "null" falls back to the JVM default language; "pt-BR,en"
                // keeps "pt-BR" and becomes language "pt", country "BR".
                strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? (java.util.Locale.getDefault().getLanguage() + "") : strLocale;
                java.util.Locale userLocale = null;
                int i;
                java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
                if (st.hasMoreTokens())
                    strLocale = st.nextToken();
                if ((i = strLocale.indexOf("-")) == -1)
                    userLocale = new java.util.Locale(strLocale, "");
                else
                    userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
                // getBundle throws MissingResourceException if the base name cannot be found, and
                // the cast assumes a properties-file bundle.
                java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wdgen", userLocale);
                wfsession.setRSB(genRSB1);
                java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
            }

            // The encoding found here is used for the request, the content type, the ENCODING
            // variable and the meta tag.
            strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset=" + strEncoding);
            // Together these headers stop HTTP/1.1 and HTTP/1.0 caches from reusing the page and
            // mark it as already expired.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0);


            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            // HTML_DIR supplies the dir attribute value as written, so each locale bundle sets the
            // page's text direction.
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TITLE_INSTALL_WEBSCAN"));
            // The Path entry prefixes the stylesheet, constants script and logo URLs, so with Path
            // "en/" the stylesheet is /webtop/en/css/docstyle.css; the general and scan scripts
            // use fixed /webtop/scripts paths.
            out.write("</title>\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/scandoc.js\"></script>\r\n<script>\r\n</script></head>\r\n");
            // The body's onload runs setSt() and then returns false.
            out.write("\r\n<body leftmargin=\"0\" onload=\"setSt();return false;\" topmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<table width=\"100%\">\r\n<img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\"  alt=\"");
            out.print(genRSB.getString("ALT_LOGO"));
            // The CENTER entry supplies the heading cell's align value, so alignment can differ
            // per locale.
            out.write("\" border=\"0\">\r\n<tr><td width=\"100%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" bgcolor=\"#DBEEDE\" colspan=\"2\"><font face=\"Arial\" size=\"2\" color=\"blue\"><b>");
            out.print(genRSB.getString("LABEL_WEBSCAN_INSTALLATION"));
            out.write("</b></font></td></tr>\r\n<tr><td class=\"EWLabel3\">");
            out.print(genRSB.getString("LABEL_DOWNLOAD_WEBSCAN"));
            out.write("<br>");
            out.print(genRSB.getString("LABEL_PLEASE_WAIT"));
            out.write("</td></tr>\r\n<tr><td class=\"EWLabel3\"><br>");
            // The last label goes in its own row after a line break, below the download and
            // please-wait labels.
            out.print(genRSB.getString("LABEL_CLOSEWIN_AFTER_INSTALLATION"));
            out.write("</td></tr>\r\n</table>\r\n</body>\r\n</html>\r\n");
        } catch (Throwable t) {
            // Clearing the buffer keeps half-written HTML out of the error page's output.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context goes back to the factory on both the success and the failure path.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
