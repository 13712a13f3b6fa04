/*
 * Serves the change-password window. It finds or creates the session and application beans and
 * makes sure the session has its resource bundles. On a POST it sends the old and new passwords to
 * the server and records the outcome. The same page then renders the result: either the form again
 * with the server's error, or a success message with only a Close button. A GET just renders the
 * empty form.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;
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
 * /workitem/preferences/changepassword.jsp: the change-password window of the General tab
 * (settings_general's changepassword()). Its form posts the old password, the new one and its
 * confirmation to itself; the page changes the password with NGOChangeUserProperty and keeps
 * the new one in the session.
 */
public class changepassword extends HttpJspBase {

    /**
     * Escapes the five HTML-significant characters so that a server error text prints as literal
     * text inside the message cell; null becomes empty.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Static, so the one-time init runs once per class load; the flag is checked again inside the
     * lock so that two first requests don't both run it.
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
      // The arguments are this servlet, the error page that handlePageException forwards to, a
      // required session, an 8192-character buffer and auto flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locking the HTTP session makes the look-up-or-create atomic, so concurrent requests of one
	// user share a single WFSession.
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
	// Same pattern at application scope, guarded by the servlet context.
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
	// The bundles are missing on a new session or a deserialized one. The Locale parameter picks
	// the language: "fr-CA,en" keeps the first token fr-CA and gives Locale(fr, CA), while "de"
	// gives Locale(de). A null, empty or "null" value falls back to the JVM's default language.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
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
		// The casts require both bundles to resolve to properties files; a class-based bundle
		// would throw ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The encoding found here sets the charset for the parameter reads that follow and is
	// announced in the response content type.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers tell the browser and proxies to keep no copy of the page.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      // Exposes the charset to the page's scripts as the global ENCODING.
      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// a POST changes the password (NGOChangeUserProperty checks the old one)
	String strMessage = "";
	boolean bChanged = false;
	if ("POST".equalsIgnoreCase(request.getMethod())) {
		// ConfirmPassword is never read here; the match is checked only in the browser, by
		// changePasswordClick before submit.
		String strNewPassword = request.getParameter("NewPassword");
		// The session's DMS session id, user index and user name identify the account. The new
		// password and the posted OldPassword travel in their fixed argument positions, and all
		// other properties are left null.
		WFXmlResponse reply = new WFXmlResponse(WFDms.NGOChangeUserProperty(session, wfsession.getEngineName(),
			wfsession.getDMSSessionId(), null, String.valueOf(wfsession.getUserIndex()), wfsession.getUserName(), strNewPassword,
			null, null, null, null, null, null, null, null, null, null, request.getParameter("OldPassword"), null, null, null, null));
		// Only a Status of 0 counts as success.
		bChanged = reply.getVal("Status").equals("0");
		if (bChanged) {
			// The session copy is updated only after the server accepts the change, which keeps it
			// equal to the account's password.
			wfsession.setUserPassword(strNewPassword);
			strMessage = genRSB.getString("TEXT_PASSWORD_CHANGED");
		} else {
			// On failure the server's Error text is shown, escaped, in the message row.
			strMessage = reply.getVal("Error");
		}
	}

      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("Change_Password"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\nfunction changePasswordClick()\r\n{\r\n\tvar f = document.forms[\"passwordForm\"];\r\n\tif (f.NewPassword.value != f.ConfirmPassword.value)\r\n\t{\r\n\t\talert(PASSWORD_MISMATCH);\r\n\t\treturn false;\r\n\t}\r\n\treturn true;\r\n}\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr><td><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td></tr>\r\n  <tr><td class=\"EWSubHeader\">");
      out.print(genRSB.getString("Change_Password"));
      out.write("</td></tr>\r\n  <tr><td class=\"");
      // A GET also gets the error class, but its message is empty, so only the non-breaking space
      // shows.
      out.print(bChanged ? "EWLabel" : "EWErrorMessage");
      out.write("\" id=\"Message\">");
      out.print(escapeHtml(strMessage));
      out.write("&nbsp;</td></tr>\r\n</table>\r\n");
	// After a success the form is left out, so the window shows only the message and Close.
	if (!bChanged) {
      out.write("<form name=\"passwordForm\" method=\"post\" action=\"changepassword.jsp\" onsubmit=\"return changePasswordClick();\">\r\n<table border=\"0\" width=\"100%\">\r\n");
		// Each pair holds an input name and a bundle label key. The names must match the
		// parameters read on POST and the fields used in changePasswordClick.
		String[][] fields = {{"OldPassword", "LABEL_OLD_PASSWORD"}, {"NewPassword", "LABEL_NEW_PASSWORD"}, {"ConfirmPassword", "LABEL_CONFIRM_PASSWORD"}};
		for (int k = 0; k < fields.length; k++) {
      out.write("  <tr>\r\n    <td class=\"EWLabel\" width=\"40%\">");
      out.print(genRSB.getString(fields[k][1]));
      out.write("</td>\r\n    <td><input type=\"password\" name=\"");
      out.print(fields[k][0]);
      out.write("\" size=\"20\" maxlength=\"64\"></td>\r\n  </tr>\r\n");
		}
      out.write("</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"submit\" class=\"EWButton\" name=\"OK\" value=\"");
      out.print(genRSB.getString("BUTTON_OK"));
      out.write("\">&nbsp;\r\n");
	} else {
      out.write("<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
	}
      out.write("<input type=\"button\" class=\"EWButton\" name=\"Close\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" onclick=\"window.close();\"></p>\r\n");
	// Closes the form opened above, and only when that form was written.
	if (!bChanged) {
      out.write("</form>\r\n");
	}
      out.write("</body>\r\n</html>");
    } catch (Throwable t) {
      // Drops partial output so that the error page renders on an empty buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
