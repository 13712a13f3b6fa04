/*
 * Renders the dialog for changing a work item's priority. Each request first finds or creates a
 * per-session WFSession and an application-wide WFApplication bean. On a session's first request
 * it loads the locale's message and error bundles into the session. It then sets the response
 * encoding and no-cache headers and writes the page: script variables carrying the request's
 * Priority, PriorityRegNo and WorkitemId, an optional current-assignee row, and a priority list
 * with values 4 down to 1. A hidden form posts the registration number and work item id back to
 * this same page, and any failure is handed to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class changepriority extends HttpJspBase {

  /**
   * Static, so it is shared by every instance; it is checked again inside the lock so that
   * _jspx_init runs at most once per check-and-set.
   */
  private static boolean jspxInited = false;

  /**
   * Empty hook; the page has nothing to set up before its first request.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for output inside an HTML attribute or element; null prints as "null"
  private static String escapeHtml(String s) {
    if (s == null) return "null";
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      // Each of the five markup characters becomes its entity and all others pass through; for
      // example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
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

  // Escapes a value for output inside a quoted JavaScript string; null prints as "null"
  private static String escapeJs(String s) {
    if (s == null) return "null";
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '<': sb.append("\\u003c"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      if (jspxInited == false) {
        synchronized (this) {
          if (jspxInited == false) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page and ask for a session, an 8192-byte buffer and
      // auto-flush; the buffer is what the catch block below can clear.
      pageContext = factory.getPageContext(this, request, response,
				"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
 WFSession wfsession = null;
 // Locking on the session keeps two requests from the same browser from each creating and storing
 // a separate WFSession.
 synchronized (session) {
   wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
   if (wfsession == null){
        try {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        } catch (ClassNotFoundException exc) {
            // This and the ServletException below reach the outer catch and go to the page's error
            // handling.
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
        }
       pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
   }
 }
      out.write("\r\n");
 WFApplication wfapplication = null;
 // Same find-or-create pattern, but locked on the servlet context because the bean is shared by
 // all sessions.
 synchronized (application) {
   wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
   if (wfapplication == null){
        try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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

	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
// Initialize the RSB
        ResourceBundle genRSB = wfsession.getRSB();
        // The bundles are cached in the session, so the locale is worked out only while they are
        // still null.
        ResourceBundle errRSB = wfsession.getErrRSB();
        String strEncoding="";
        String strLocale = "";
	if (genRSB == null) {
            // A missing or empty Locale, or the text null in any case, falls back to the JVM
            // default language. Only the first comma-separated entry is kept and split at its
            // first hyphen; for example en-US,fr gives en-US and then new Locale("en","US"), while
            // de gives new Locale("de","").
            strLocale = request.getParameter("Locale");	
            strLocale = (((strLocale==null) || (strLocale.equalsIgnoreCase("")) ||
                        (strLocale.equalsIgnoreCase("null"))) ? (Locale.getDefault().getLanguage() + "") : strLocale);
            Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale = st.nextToken();
            int i = strLocale.indexOf("-");
			if(i==-1)
				userLocale = new Locale(strLocale,"");
            else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
            // getBundle falls back along the locale chain to the base bundle. If no bundle is
            // found, the exception goes to the error page.
            PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
            wfsession.setRSB(genRSB1);
            PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
        	wfsession.setErrRSB(errRSB1);
			// Reread from the session so the locals match what was stored.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
	}
	// The encoding comes from the configuration lookup for Encoding, which is also given the
	// bundle's Encoding entry. It replaces the ISO-8859-1 charset set earlier and is used for
	// decoding the request.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding")); 
	// Set the request, response encoding to get the parameters
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
// Web page shouldn't get info from cache!
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0); 
      // Exposes the chosen encoding to the page's scripts as ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
// String definitions
	String strUser = request.getParameter("SameUser");
    // An empty SameUser or the text null in any case becomes null, which hides the assignee row
    // below.
    strUser = (((strUser!=null) && (strUser.equalsIgnoreCase("null") || strUser.equals("")))? null: strUser);
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_CHANGEPRIORITY"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/priority.js\"></script>\r\n<script>\r\nvar winArray=new Array();\r\nvar sPriority='");
      // Escaped because it is placed inside a single-quoted script string.
      out.print(escapeJs(request.getParameter("Priority")));
      out.write("';\r\nvar sPriorityRegNo=decode_utf8('");
      // These two values go through WFUtility.encode and are undone in the browser by decode_utf8,
      // not by the JS escaping used for Priority.
      out.print(WFUtility.encode(request.getParameter("PriorityRegNo")));
      out.write("');\r\n// Added for WCL_I_5.0.1_476\r\nvar iPriorityWorkitemId=decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("WorkitemId")));
      out.write("');\r\n\r\n</script>\r\n</head>\r\n<body onload=\"window.self.focus(); init();\"topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\">\r\n  <tr>\r\n    <td colspan=\"2\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td height=\"57\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" onclick=\"HelpClick('Change_Priority.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\">\r\n <tr>\r\n    <td width=\"100%\" colspan=\"3\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("TITLE_CHANGEPRIORITY"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=\"3\">");
      out.print(genRSB.getString("TEXT_PRIORITY"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWLabel3\" colspan=\"3\">&nbsp; </td>\r\n  </tr>\r\n\r\n ");
      // The current-assignee row is written only when a usable SameUser was sent.
      if (strUser != null) {
            String sAssignedUser = strUser;
            // A case-insensitive match against the logged-in user shows that user's personal name;
            // for example SameUser admin matches user name ADMIN.
            if (sAssignedUser.equalsIgnoreCase(wfsession.getUserName())) {
                sAssignedUser = wfsession.getPersonalName();
            }
      out.write("\r\n <tr>\r\n    <td width=\"25%\">&nbsp;</td>\r\n    <td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("TITLE_CURASSIGN"));
      out.write("</td>\r\n    <td width=\"45%\" class=\"EWLabel3\">");
      // Escaped because the value may come straight from the request.
      out.print(escapeHtml(sAssignedUser));
      out.write("</td>\r\n </tr>\r\n");
      }
      out.write("\r\n  <tr>\r\n    <td width=\"25%\">&nbsp;</td>\r\n    <td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("TITLE_PRIORITY"));
      // Option values run from 4 (very high) down to 1 (low); only the labels come from the
      // bundle.
      out.write("</td>\r\n    <td width=\"45%\">\r\n\t\t<select name=\"priorityList\" size=\"1\">\r\n\t\t <option value=\"4\">");
      out.print(genRSB.getString("COMBO_PRIORITY_VERYHIGH"));
      out.write("</option>\r\n\t\t <option value=\"3\">");
      out.print(genRSB.getString("COMBO_PRIORITY_HIGH"));
      out.write("</option>\r\n\t\t <option value=\"2\">");
      out.print(genRSB.getString("COMBO_PRIORITY_MEDIUM"));
      out.write("</option>\r\n\t\t <option value=\"1\">");
      out.print(genRSB.getString("COMBO_PRIORITY_LOW"));
      out.write("</option>\r\n\t\t</select>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CHANGE"));
      out.write("\" name=\"B3\" onclick=\"changePriority();return false;\" class=\"EWButton\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">&nbsp; <input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // Posts back to this same page in the same window. The hidden Priority and FormFlag fields
      // are written empty.
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\" ></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"changepriority.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"PriorityRegNo\" value=\"");
      // HTML-escaped because these values sit inside a double-quoted attribute.
      out.print(escapeHtml(request.getParameter("PriorityRegNo")));
      out.write("\">\r\n<!-- Added for WCL_I_5.0.1_476 --> \r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print(escapeHtml(request.getParameter("WorkitemId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Priority\">\r\n<input type=\"hidden\" name=\"FormFlag\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Drops any buffered, unsent page output before the error is handled, so partial markup is
      // not mixed with the error response.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      // Forwards the failure to the error page given when the page context was created.
      if (pageContext != null)  pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, so the page context is always returned to the factory
      // once it has been obtained.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
