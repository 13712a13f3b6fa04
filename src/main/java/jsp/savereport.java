/*
 * Renders a localized dialog with three radio choices (labels from the WI_HISTORY, WI_PROPERTIES
 * and BOTH keys) plus OK and Cancel buttons. _jspService first makes sure a WFSession bean exists
 * in session scope and a WFApplication bean in application scope. It then loads the wdgen and
 * wderrorCodes bundles into the session on the first request that finds none there. Every label,
 * text direction, alignment and asset path comes from the wdgen bundle, and its Encoding entry,
 * passed through WFConfiguration, sets the request and response charset. Any failure clears
 * buffered output and hands the exception to the page context.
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

public class savereport
extends HttpJspBase {

public savereport() {
}

/**
 * Static, so every instance of the class shares it; it becomes true once, after _jspx_init has run
 * under the double check in _jspService.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
}

/**
 * Builds the response in one pass: page context setup, bean lookup, bundle loading, headers, then
 * HTML; the finally block releases the page context whether or not rendering fails.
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
		// The outer check skips locking once initialised; the inner check under the lock stops two
		// simultaneous first requests from both running _jspx_init.
		if (!_jspx_inited) {
			synchronized (this) {
				if (!_jspx_inited) {
					_jspx_init();
					_jspx_inited = true;
				}
			}
		}
		_jspxFactory = JspFactory.getDefaultFactory();
		// Provisional charset only; it is replaced below once the configured encoding is known.
		response.setContentType("text/html;charset=ISO-8859-1");
		// Exceptions passed to handlePageException go to /general/errorpage.jsp; true requests a
		// session, 8192 is the buffer size in bytes and the last true turns on autoflush. Because
		// output is buffered, headers can still be changed after the first writes below.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session makes lookup and creation one step, so two concurrent requests in one
      // session cannot each store a different WFSession.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            // Beans.instantiate uses this page's class loader and either deserializes a serialized
            // bean of that name or calls the class's no-argument constructor.
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // Converted to InstantiationException, which still reaches the outer catch and
            // therefore the error page.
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
      // Same lookup-or-create pattern at application scope, locked on the servlet context so all
      // sessions share one WFApplication.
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
	// Bundles are cached on the WFSession, so the locale is resolved only when the session has
	// none; later requests reuse them even if a different Locale parameter is sent.
	ResourceBundle genRSB = wfsession.getRSB();
      ResourceBundle errRSB = wfsession.getErrRSB();
    if(genRSB == null) {
        strLocale = request.getParameter("Locale");
        // A missing, empty or literal "null" Locale parameter falls back to the JVM default
        // language, for example "en", with no country.
        strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : new StringBuffer().append(Locale.getDefault().getLanguage()).append("").toString();
        Locale userLocale = null;
        // Only the first comma-separated entry counts, and a hyphen splits language from country:
        // "fr-CA,en" yields token "fr-CA" and then Locale("fr", "CA"); "de" yields Locale("de",
        // "").
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if(st.hasMoreTokens())
            strLocale = st.nextToken();
        int i = strLocale.indexOf("-");
        if(i == -1)
            userLocale = new Locale(strLocale, "");
        else
            userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
        // getBundle throws MissingResourceException when no wdgen bundle exists for the locale or
        // its fallbacks; the cast assumes a properties-file bundle.
        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
        wfsession.setRSB(genRSB1);
        PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
        wfsession.setErrRSB(errRSB1);
        // Read back from the session so the rest of the page uses exactly what the session now
        // holds.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
    }
    // The bundle's own Encoding entry is passed as the second argument to getConfValue; the result
    // drives the request charset, the Content-Type header, the meta tag and the script variable,
    // so all four agree.
    strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
    request.setCharacterEncoding(strEncoding);
    response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
    // These three headers together keep browsers and proxies from storing or reusing this page; an
    // Expires of 0 is the epoch, already in the past.
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader("Expires", 0L);

      // ENCODING is written as a script variable ahead of the html element so page scripts can
      // read the charset.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SAVE_REPORT"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/history.js\"></script>\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\nvar flag;\r\n</SCRIPT>\r\n</HEAD>\r\n<BODY bgColor=#ffffff leftmargin=\"0\" topmargin=\"15\">\r\n<FORM name=\"textForm\">\r\n<TABLE align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" border=0 width=\"100%\">\r\n  <TBODY>\r\n  <TR><TD class=EWSubHeader width=\"100%\">");
      out.print(genRSB.getString("SAVE_WI_HIS_PROPERTIES"));
      // The saveOption radios carry values H, P and B; P is pre-checked, so the WI_PROPERTIES
      // choice is selected when the dialog opens.
      out.write("</TD></TR>\r\n  </TBODY>\r\n</TABLE>\r\n<BR>\r\n<TABLE width=\"70%\">\r\n<tr>\r\n\t<td width=\"5%\">&nbsp;</td>\r\n\t<TD class=EWLabel1 noWrap width=\"80%\"><INPUT type=radio value=\"H\" name=\"saveOption\">&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("WI_HISTORY"));
      out.write("</TD>\r\n</tr>\r\n<tr>\r\n\t<td width=\"5%\">&nbsp;</td>\r\n    <TD class=EWLabel1 noWrap width=\"80%\"><INPUT type=radio value=\"P\" name=\"saveOption\" checked>&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("WI_PROPERTIES"));
      out.write("</TD>\t\r\n</tr>\r\n<tr>\r\n\t<td width=\"5%\">&nbsp;</td>\r\n    <TD class=EWLabel1 noWrap width=\"80%\"><INPUT type=radio value=\"B\" name=\"saveOption\">&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("BOTH"));
      out.write("</TD>\t\r\n</tr>\r\n</table>\r\n<br>\r\n<TABLE width=\"100%\">\r\n<tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      // OK calls the page script onSave and returns false to stop default handling; Cancel only
      // closes the window.
      out.write("\">\r\n\t<input type = \"button\" class=\"EWButton\" name = \"OK\" value =\"   ");
      out.print(genRSB.getString("BUTTON_OK"));
      out.write("   \" onclick = \"onSave(); return false;\">&nbsp;&nbsp;&nbsp;\r\n\t<input type = \"button\" name = \"Cancel\" class=\"EWButton\" value =\" ");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write(" \" onclick = \"window.close(); return false;\">\r\n\t</td>\r\n</tr>\r\n</table>\r\n</form>\r\n</BODY>\r\n</HTML>");
    } catch (Throwable t) {
      // Discards any partially written page so it does not mix with the error output; an
      // unbuffered writer has nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Passes the failure to the error page named when the page context was obtained.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      {
      // Returns the page context to the factory on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
}
