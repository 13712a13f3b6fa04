/*
 * Renders the localized top section of a page titled from TITLE_SCANDOC: a logo, a help link and a
 * sub-header label, with no form. It follows the same sequence as savereport: ensure WFSession and
 * WFApplication beans exist, load the wdgen and wderrorCodes bundles into the session when absent,
 * apply the configured charset and no-cache headers, then write HTML. All text, direction,
 * alignment and asset paths come from the wdgen bundle. A child-window array built in the page
 * lets the help link and the unload handler cooperate.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class scan_0005ftop
extends HttpJspBase {

public scan_0005ftop() {
}

/**
 * Shared across instances; set once after _jspx_init completes.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
}

/**
 * Runs the whole request inside one try so any failure, including bean creation or a missing
 * bundle key, is routed to the error page.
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
		// The unlocked first check avoids synchronizing on every request; the locked second check
		// prevents running _jspx_init twice.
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
		// Autoflush with an 8192-byte buffer keeps early output in memory, so the Content-Type and
		// cache headers set later still take effect.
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
      boolean _jspx_specialwfsession = false;
      // Synchronizing on the session keeps the check-then-store atomic for concurrent requests in
      // the same session.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            // The bean is stored only after successful creation; any exception here skips the
            // setAttribute and leaves the session without a WFSession.
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      boolean _jspx_specialwfapplication = false;
      // Locked on the servlet context because this bean is shared by every session of the web
      // application.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialwfapplication = true;
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
                strApplicationPath = strApplicationPath + File.separator;
	String strLocale = "";
	String strEncoding = "";
	// A non-null bundle on the session skips locale resolution entirely.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
    if(genRSB == null) {
        strLocale = request.getParameter("Locale");
        // Empty strings and the text "null" are treated like an absent parameter, so the JVM
        // default language is used instead.
        strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : new StringBuffer().append(Locale.getDefault().getLanguage()).append("").toString();
        Locale userLocale = null;
        // Example: "pt-BR,en" keeps "pt-BR", then the hyphen at index 2 gives Locale("pt", "BR");
        // "ja" gives Locale("ja", "").
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if(st.hasMoreTokens())
            strLocale = st.nextToken();
        int i = strLocale.indexOf("-");
        if(i == -1)
            userLocale = new Locale(strLocale, "");
        else
            userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
        // Both bundles are fetched for the same locale, so labels and error codes stay in one
        // language.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
        wfsession.setRSB(genRSB1);
        PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
        wfsession.setErrRSB(errRSB1);
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
    }
    // One value feeds the request charset, response header, meta tag and script variable.
    strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
    request.setCharacterEncoding(strEncoding);
    response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
    // Marks the page as not storable and already expired, so it is fetched fresh each time.
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader("Expires", 0L);

      // Emitted before the html element so scripts loaded later can use ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SCANDOC"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // winArray collects windows opened from this page; closewindows on unload closes them when
      // the page goes away.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\tvar winArray= new Array();\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(winArray);\">\r\n<table border=\"0\" width=\"100%\">\r\n\t<tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("/images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      // HelpClick receives the help topic file and winArray so the help window is tracked and
      // closed on unload; return false stops the empty href from navigating.
      out.write("\"><a href=\"\" onclick=\"HelpClick('Scan_Document.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n\t</tr>\r\n\t<tr><td colspan=2 width=\"100%\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("LABEL_SCAN_DOC"));
      out.write("</td></tr>\r\n\t<tr><td>&nbsp;</td></tr>\r\n</table>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clears only when the writer has a buffer, so the error page starts from empty output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      {
      // Always hands the page context back to the factory, so it is released after both normal
      // completion and an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
}
