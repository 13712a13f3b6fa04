/*
 * Shows a form where the user enters a server IP address and port, then sends the browser to
 * jtsconnect.jsp with both values once they pass client-side checks. Before writing, it makes sure
 * the session and application beans exist, loads the session's bundles for the requested Locale on
 * first use, and applies the configured encoding and no-cache headers. Every label, alignment and
 * path prefix in the markup comes from the wdgen bundle.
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

public class register_0005ftop extends HttpJspBase {

    /**
     * Class-wide flag, so _jspx_init runs once for all instances.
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
      // Double check around the lock: only the first thread through runs _jspx_init and sets the
      // flag.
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
      // Errors go to /general/errorpage.jsp; the page joins the session and writes through an
      // 8192-byte auto-flushing buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// The session lock makes the lookup-then-create of wfsession atomic for one user's parallel
	// requests.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// A missing class surfaces as an InstantiationException carrying only the message;
				// any other failure is wrapped with its cause.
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
	// Only a session without a cached bundle reads Locale: e.g. "pt-BR" becomes new Locale("pt",
	// "BR"), while a missing, "" or "null" value falls back to the JVM default language.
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
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back through the session, so the rest of the page uses the same bundles that later
		// pages will get.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The content type is set again now that the configured encoding is known, replacing the
	// ISO-8859-1 type set at the start.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      // ENCODING is emitted as a script ahead of the html element, so it exists before any
      // included script runs.
      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

      // HTML_DIR, LEFT and RIGHT come from the bundle, so each locale decides text direction and
      // cell alignment.
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // connectclick always returns false, so the form never submits itself; after the checks it
      // sets window.location instead. The IP must be non-blank after Trim. The port must be
      // non-blank and numeric by isNaN, e.g. "8080" passes and "80a" does not. Trim, encode_utf8
      // and the alert texts are not defined on this page and must come from the two included
      // scripts.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\tfunction connectclick()\r\n\t{\r\n\t\tvar thisFrm = window.document.forms[\"jtsForm\"];\r\n\t\tif(Trim(thisFrm.jtsip.value) == \"\")\r\n\t\t{\r\n\t\t\talert(SPECIFY_WFS_IP);\r\n\t\t\tthisFrm.jtsip.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\t\tif(Trim(thisFrm.jtsport.value) == \"\" || isNaN(Trim(thisFrm.jtsport.value)))\r\n\t\t{\r\n\t\t\talert(SPECIFY_WFS_PORT);\r\n\t\t\tthisFrm.jtsport.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\t\twindow.location = \"jtsconnect.jsp?jtsip=\" + encode_utf8(Trim(thisFrm.jtsip.value)) + \"&jtsport=\" + encode_utf8(Trim(thisFrm.jtsport.value));\r\n\t\treturn false;\r\n\t}\r\n</script>\r\n</head>\r\n<body>\r\n<form name=\"jtsForm\" onsubmit=\"return connectclick();\">\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr><td width=\"100%\" class=\"EWSubHeaderText\">&nbsp;");
      out.print(genRSB.getString("TITLE_CAB_REGISTRATION"));
      out.write("</td></tr>\r\n</table>\r\n<br><br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\">&nbsp;</td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("WFS_IP"));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // maxlength 64 on the IP and 5 on the port limit what the browser lets the user type; the
      // script itself does not check lengths.
      out.write("\"><input type=text name=\"jtsip\" size=20 maxlength=64 value=\"\"></td>\r\n\t\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=EWLabel>");
      out.print(genRSB.getString("WFS_PORT"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"15%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=text name=\"jtsport\" size=6 maxlength=5 value=\"\"></td>\r\n\t\t<td width=\"35%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // A submit button, so pressing Enter in either field also triggers the form's onsubmit
      // check.
      out.write("\"><input class=EWButton type=submit name=\"connect\" value=\"");
      out.print(genRSB.getString("BUTTON_CONNECT"));
      out.write("\"></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clears buffered output so the error page is not mixed with a half-written form.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always releases the page context, whether the page finished or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
