/*
 * Shows one user's diversion and the form to set, change or delete it. The session and application
 * beans are reused or created, and the session's locale bundles are loaded if needed. Encoding and
 * no-cache headers are set next. The page then asks the workflow server for the diversion of the
 * user being edited and writes two forms. The visible form is prefilled from that reply. The
 * hidden form starts with only the user index in it, and page script fills the rest before it is
 * posted. User names, dates and the index go through escapeHtml before they are written into
 * markup.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFUser;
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
 * /workitem/preferences/setdiversion.jsp (POST DivertUserIndex, DivertUserName; the window
 * setdiversionfromuserview, opened by settings_general's setDiversion()): the user's diversion as
 * it stands (WFGetDiversionforUser), the user to divert to (through the user picker), the dates
 * and the current-workitems flag. Set, Update and Delete post Option, DivertUserIndex,
 * DivertToUserIndex, DivertFromDate, DivertToDate and DivertCurrentWorkitemFlag to
 * setdiversion_process.jsp, which shows this page again.
 */
public class setdiversion extends HttpJspBase {

    /**
     * Replaces the five characters that can open markup or close a quoted attribute with entities,
     * so one value can go into element text or into a single- or double-quoted attribute. Null
     * gives the empty string. For example, a<b "c" becomes a&lt;b &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        // The buffer starts at the input length and grows as entities make the text longer.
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
     * Static flag checked twice around a lock on this instance, so _jspx_init runs once per class
     * even when requests arrive together; _jspx_init itself does nothing here.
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
      // Arguments in order: error page /general/errorpage.jsp, session required, an 8192-character
      // buffer, autoflush on. The catch below clears this buffer before error handling, but output
      // already flushed past 8192 characters cannot be taken back.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locks on the HTTP session so two requests in the same session cannot each create and store
	// their own WFSession; the second request finds the one the first stored.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// A ClassNotFoundException is rethrown as java.lang.InstantiationException; it
				// still reaches the outer catch of Throwable and the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

	WFApplication wfapplication = null;
	// Same pattern as above, but locked on the servlet context, so the context keeps a single
	// WFApplication.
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
	// A null bundle means this session has not loaded its texts yet. The locale then comes from
	// the Locale parameter, or from the JVM default language when the parameter is absent, empty
	// or the literal text null.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
		// Only the first comma-separated token is kept, and a hyphen splits language from country:
		// "en-US,fr" becomes "en-US" and then Locale("en","US"), while "de" gives Locale("de","").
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
		// Both bundles are stored in the session so later requests skip this block; if no bundle
		// is found, getBundle throws and the request goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Re-read from the session so the local variables hold exactly what the session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The configured Encoding is looked up with the bundle's Encoding entry passed as the second
	// argument. The result is applied to request and response and echoed to script as ENCODING.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// no-store, no-cache and an Expires of 0 stop browsers and proxies from showing a stale copy
	// when setdiversion_process.jsp brings this page back.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// Each parameter that is missing, empty or "null" falls back on its own to the session user,
	// so a request with no parameters edits the logged-in user's diversion.
	String strDivertUserIndex = request.getParameter("DivertUserIndex");
	if (strDivertUserIndex == null || strDivertUserIndex.equals("") || strDivertUserIndex.equals("null"))
		strDivertUserIndex = String.valueOf(wfsession.getUserIndex());
	String strDivertUserName = request.getParameter("DivertUserName");
	if (strDivertUserName == null || strDivertUserName.equals("") || strDivertUserName.equals("null"))
		strDivertUserName = wfsession.getUserName();

	// the diversion that stands (MainCode 18: none)
	WFXmlResponse diversion = new WFXmlResponse(WFUser.WFGetDiversionforUser(wfsession.getJtsIp(), wfsession.getJtsPort(),
		wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strDivertUserIndex));
	// parseInt fails on a missing or non-numeric code, which ends on the error page. Code 0 means
	// a diversion exists. Code 18 and any negative code go on as "not diverted". Every other
	// positive code becomes a WFException carrying the server's error fields.
	int nMainCode = Integer.parseInt(diversion.getVal("MainCode"));
	if (nMainCode > 0 && nMainCode != 18)
		throw new WFException(diversion.getVal("MainCode"), diversion.getVal("SubErrorCode"), diversion.getVal("TypeOfError"),
			diversion.getVal("Subject"), diversion.getVal("Description"), "Set user diversion");
	boolean bDiverted = (nMainCode == 0);
	// Dates are shown as their first 10 characters, the yyyy-mm-dd part. A longer timestamp is cut
	// to that length, and shorter values pass unchanged.
	String strFrom = diversion.getVal("From");
	String strTo = diversion.getVal("To");

      // HTML_DIR comes from the bundle, so a right-to-left locale can flip the layout.
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // winArray starts empty and is handed to closewindows on unload, so any windows the scripts
      // record in it can be closed together with this one.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/user_setdiversion.js\"></script>\r\n<script>\r\nvar winArray = new Array();\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(winArray);\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr><td colspan=\"2\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td></tr>\r\n  <tr><td class=\"EWSubHeader\" colspan=\"2\">");
      out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER"));
      out.write("&nbsp;");
      out.print(escapeHtml(strDivertUserName));
      out.write("</td></tr>\r\n  <tr><td class=\"EWLabel\" colspan=\"2\" id=\"CurrentDiversion\">");
	// The current target and date range appear only for code 0; every other code that reaches here
	// shows TEXT_NO_DIVERSION.
	if (bDiverted) {
      out.print(genRSB.getString("TEXT_DIVERTED_TO"));
      out.write(" <b>");
      out.print(escapeHtml(diversion.getVal("AssignedToPersonalName")));
      out.write("</b> (");
      out.print(escapeHtml(strFrom.length() >= 10 ? strFrom.substring(0, 10) : strFrom));
      out.write(" - ");
      out.print(escapeHtml(strTo.length() >= 10 ? strTo.substring(0, 10) : strTo));
      out.write(")");
	} else {
      out.print(genRSB.getString("TEXT_NO_DIVERSION"));
	}
      // onsubmit returns false so pressing Enter in a field posts nothing; only the buttons,
      // through divert(), act on the entry.
      out.write("</td></tr>\r\n</table>\r\n<form name=\"textForm\" onsubmit=\"return false;\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td class=\"EWLabel\" width=\"35%\">");
      out.print(genRSB.getString("LABEL_DIVERT_TO"));
      // The name box is disabled, so it cannot be typed into; it and the hidden USERNAME and
      // USERID start from the diversion that exists, and showUserList() is the way to choose
      // someone else.
      out.write("</td>\r\n    <td width=\"65%\"><input type=\"text\" disabled name=\"PersonalName\" size=\"25\" value=\"");
      out.print(escapeHtml(diversion.getVal("AssignedToPersonalName")));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"USERNAME\" value=\"");
      out.print(escapeHtml(diversion.getVal("AssignedToUserName")));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"USERID\" value=\"");
      out.print(escapeHtml(diversion.getVal("AssignedToUserId")));
      out.write("\">\r\n\t<input type=\"button\" class=\"EWButton\" name=\"pickuser\" value=\"...\" onclick=\"showUserList();\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_DIVERT_FROM_DATE"));
      // maxlength 10 matches the yyyy-mm-dd shape the label asks for and the trimmed dates above.
      out.write("</td>\r\n    <td><input type=\"text\" name=\"FromDate\" size=\"12\" maxlength=\"10\" value=\"");
      out.print(escapeHtml(strFrom.length() >= 10 ? strFrom.substring(0, 10) : strFrom));
      out.write("\"> <span class=\"EWLabel\">(yyyy-mm-dd)</span></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_DIVERT_TO_DATE"));
      out.write("</td>\r\n    <td><input type=\"text\" name=\"ToDate\" size=\"12\" maxlength=\"10\" value=\"");
      out.print(escapeHtml(strTo.length() >= 10 ? strTo.substring(0, 10) : strTo));
      out.write("\"> <span class=\"EWLabel\">(yyyy-mm-dd)</span></td>\r\n  </tr>\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><input type=\"checkbox\" name=\"CurrentWorkitems\" value=\"Y\"");
      // The box is ticked when the server's flag is Y in either case.
      out.print("Y".equalsIgnoreCase(diversion.getVal("CurrentWorkitemsFlag")) ? " checked" : "");
      out.write("></td>\r\n    <td class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_DIVERT_CURRENT_WORKITEMS"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"2\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><br>\r\n\t<input type=\"button\" class=\"EWButton\" name=\"Set\" value=\"");
      out.print(genRSB.getString("BUTTON_SET"));
      out.write("\" onclick=\"divert('Set');\">&nbsp;\r\n\t<input type=\"button\" class=\"EWButton\" name=\"Update\" value=\"");
      out.print(genRSB.getString("BUTTON_MODIFY"));
      out.write("\" onclick=\"divert('Update');\">&nbsp;\r\n\t<input type=\"button\" class=\"EWButton\" name=\"Delete\" value=\"");
      out.print(genRSB.getString("BUTTON_DELETE"));
      out.write("\" onclick=\"divert('Delete');\">&nbsp;\r\n\t<input type=\"button\" class=\"EWButton\" name=\"Close\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // Posts to setdiversion_process.jsp in this same window; every field except DivertUserIndex
      // is empty until script fills it.
      out.write("\" onclick=\"window.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"divertForm\" method=\"post\" action=\"setdiversion_process.jsp\" target=\"_self\">\r\n\t<input type=\"hidden\" name=\"Option\" value=\"\">\r\n\t<input type=\"hidden\" name=\"DivertUserIndex\" value=\"");
      out.print(escapeHtml(strDivertUserIndex));
      out.write("\">\r\n\t<input type=\"hidden\" name=\"DivertToUserIndex\" value=\"\">\r\n\t<input type=\"hidden\" name=\"DivertFromDate\" value=\"\">\r\n\t<input type=\"hidden\" name=\"DivertToDate\" value=\"\">\r\n\t<input type=\"hidden\" name=\"DivertCurrentWorkitemFlag\" value=\"\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clearing the buffer keeps a half-written page from coming before the error output;
      // handlePageException then sends the request to the error page named above.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on error alike, so the page context always goes back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
