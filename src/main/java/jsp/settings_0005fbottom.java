/*
 * Writes the OK/Cancel bar of the settings window and an empty hidden form that OK fills and
 * posts. The setup is the same as on the other preference pages: the session and application beans
 * are reused or created, locale bundles are loaded when the session has none, and encoding and
 * no-cache headers are set. Apart from the encoding, the only server values on the page are bundle
 * strings. The form holds eighteen hidden fields, all written empty. Errors clear the buffer and
 * go to the error page, and the page context is released in finally.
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
 * /workitem/preferences/settings_bottom.jsp: frame bottom of the settings window
 * (settings_frameset.jsp). OK posts every parameter closepref.jsp reads, built by preference.js
 * from the frameset's working copies, to closepref.jsp in the whole window; Cancel closes it.
 */
public class settings_0005fbottom extends HttpJspBase {

    /**
     * Static double-checked flag, so the empty _jspx_init runs once per class.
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
      // An 8192-character autoflush buffer with /general/errorpage.jsp as the error page; the
      // catch below depends on this buffer being clearable.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locking on the session means concurrent requests share one stored WFSession instead of each
	// creating one.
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
	// Locking on the servlet context keeps a single WFApplication for the whole application.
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
	// The bundles are loaded only when the session lacks them, using the Locale parameter or else
	// the JVM default language.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
		// The first comma-separated token is used, split at a hyphen into language and country:
		// "pt-BR,en" gives Locale("pt","BR").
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
		// Stored in the session, so later pages reuse these bundles without parsing a locale
		// again.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The configured Encoding, with the bundle entry given as the second argument, sets both the
	// request and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// No-cache headers make each opening of the settings window fetch this bar fresh.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      // ENCODING is written as script before the html element, so it is defined before any later
      // script runs.
      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("CENTER"));
      // OK calls savePreferences() from preference.js and returns false, so nothing happens beyond
      // what that function does.
      out.write("\">\r\n\t<input type=\"button\" class=\"EWButton\" name=\"OK\" value=\"   ");
      out.print(genRSB.getString("BUTTON_OK"));
      // Cancel closes the top window, frameset and all, so nothing is posted and unsaved changes
      // are dropped.
      out.write("   \" onclick=\"savePreferences();return false;\">&nbsp;&nbsp;\r\n\t<input type=\"button\" class=\"EWButton\" name=\"Cancel\" value=\" ");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // target _top makes the reply from closepref.jsp replace the whole frameset. The fields come
      // as two single settings, four list values, and then a modified/hide/display triple for each
      // of the wl, fold, doc and wd groups, all empty until script sets them.
      out.write(" \" onclick=\"window.top.close();return false;\">\r\n    </td>\r\n  </tr>\r\n</table>\r\n<form name=\"prefForm\" method=\"post\" action=\"closepref.jsp\" target=\"_top\">\r\n\t<input type=\"hidden\" name=\"NotifyByEmail\" value=\"\">\r\n\t<input type=\"hidden\" name=\"ReminderPopup\" value=\"\">\r\n\t<input type=\"hidden\" name=\"batchsize\" value=\"\">\r\n\t<input type=\"hidden\" name=\"docorder\" value=\"\">\r\n\t<input type=\"hidden\" name=\"docorderby\" value=\"\">\r\n\t<input type=\"hidden\" name=\"reminderinterval\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wl_modified\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wl_hide_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wl_disp_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"fold_modified\" value=\"\">\r\n\t<input type=\"hidden\" name=\"fold_hide_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"fold_disp_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"doc_modified\" value=\"\">\r\n\t<input type=\"hidden\" name=\"doc_hide_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"doc_disp_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wd_modified\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wd_hide_fields\" value=\"\">\r\n\t<input type=\"hidden\" name=\"wd_disp_fields\" value=\"\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // The buffered partial page is dropped before the error page is shown.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context whether the request succeeded or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
