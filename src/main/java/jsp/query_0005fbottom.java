/*
 * Renders the lower options frame of a saved-query screen. It first makes sure a WFSession bean
 * exists in the session and a WFApplication bean exists in the application. If the session has no
 * general resource bundle yet, it loads bundles for the requested locale. It then sets the
 * response encoding and no-cache headers and writes an HTML page with localized query links plus
 * hidden forms that carry request parameters, escaped for JavaScript or HTML, back to the server.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFUtility;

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

public class query_0005fbottom extends HttpJspBase {

    public query_0005fbottom( ) {
    }

    /**
     * Static, so it is shared by every instance of this page class; set once by the double-checked
     * block in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
	throws org.apache.jasper.runtime.JspException {
    }

    // Escapes text for a JavaScript string literal; null stays "null" as out.print writes it
    private static String escapeJs(String value) {
	// Returning the text "null" keeps output identical to what out.print writes for a null String,
	// so a missing parameter becomes the JavaScript string "null".
	if (value == null) return "null";
	StringBuffer sb = new StringBuffer();
	for (int k = 0; k < value.length(); k++) {
	    char c = value.charAt(k);
	    if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
		    || c < 0x20 || c == '\u2028' || c == '\u2029') {
		String hex = Integer.toHexString(c);
		sb.append("\\u");
		for (int p = hex.length(); p < 4; p++) sb.append('0');
		sb.append(hex);
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    // Escapes text for an HTML attribute value; null stays "null" as out.print writes it
    private static String escapeHtml(String value) {
	if (value == null) return "null";
	StringBuffer sb = new StringBuffer();
	for (int k = 0; k < value.length(); k++) {
	    char c = value.charAt(k);
	    // Each input character is examined once, so an '&' produced by an earlier replacement is
	    // never re-encoded.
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;


	try {
	    // Double-checked so _jspx_init runs once even if several requests arrive before the flag
	    // is set.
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
	    // The page context uses /general/errorpage.jsp as its error page, joins the session, and
	    // has an 8192-byte buffer with autoflush.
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
	    boolean _jspx_specialWFSession = false;
	    // Locking the session stops two concurrent requests from each creating and storing a
	    // separate WFSession.
	    synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
		    _jspx_specialWFSession = true;
		    try {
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
	    boolean _jspx_specialWFApplication = false;
	    // The same create-if-absent step at application scope, locked on the ServletContext so
	    // every session shares one WFApplication.
	    synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
		    _jspx_specialWFApplication = true;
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
	    

    // Guarantees a trailing separator, for example "/srv/app" becomes "/srv/app/".
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    if (!strApplicationPath.endsWith(File.separator))
        strApplicationPath = strApplicationPath + File.separator;



    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
    String strEncoding = "";
    String strLocale = "";

    // Runs only while the session holds no general bundle. Once the bundles are stored below,
    // later requests skip locale parsing.
    if (genRSB == null)
    {
        strLocale = request.getParameter("Locale");
        // An absent, empty, or literal "null" Locale parameter falls back to the JVM default
        // language.
        if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
        strLocale = Locale.getDefault().getLanguage() + "";

        int indx = 0;
        Locale userLocale = null;
        // Only the first comma-separated entry is kept, then split at its first hyphen. For
        // example, "fr-CA,en" becomes "fr-CA", which yields Locale("fr","CA"), while "de" yields
        // Locale("de","").
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if (st.hasMoreTokens())
            strLocale = st.nextToken();

        indx = strLocale.indexOf("-");
        if (indx == -1)
            userLocale = new Locale(strLocale, "");
        else
            userLocale = new Locale(strLocale.substring(0, indx), strLocale.substring(indx + 1));

        // The cast throws ClassCastException if the located bundle is not property-based. The
        // outer catch then sends the request to the error page.
        PropertyResourceBundle newGenRSB = (PropertyResourceBundle) ResourceBundle.getBundle ("wdgen", userLocale);
        wfsession.setRSB(newGenRSB);

        PropertyResourceBundle newErrRSB = (PropertyResourceBundle) ResourceBundle.getBundle ("wderrorCodes", userLocale);
        wfsession.setErrRSB(newErrRSB);

        // The bundles are re-read from the session so the rest of the page uses what WFSession now
        // returns.
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
    }

    // The encoding comes from the "Encoding" configuration key, with the bundle's own "Encoding"
    // entry passed as the second argument. It replaces the ISO-8859-1 content type set earlier.
    strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset=" + strEncoding);

response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader("Expires", 0);

    // Exposes the chosen encoding to client scripts as the global ENCODING.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print( strEncoding );
    out.write("';\r\n</script>");

    out.write("\r\n");

    String		strOption;

	strOption = (String)	request.getParameter("Option");

    out.write("\r\n\r\n<html dir=\"");
    out.print(genRSB.getString("HTML_DIR"));
    out.write("\"><head>\r\n<title>");
    out.print(genRSB.getString("TITLE_QUERY"));
    out.write("</title>\r\n<link href=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src\t=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src\t=\"/webtop/scripts/query.js\"></script>\r\n\r\n<script language=\"javascript\">\r\n\tvar allWindows = new Array();\r\n\tvar opt = \"");
    // escapeJs is used because the value lands inside a double-quoted JavaScript string literal.
    out.print(escapeJs(strOption));
    out.write("\";\r\n\tvar pid = decode_utf8('");
    // The process instance id goes through WFUtility.encode on the server and decode_utf8 in the
    // browser, placed inside single quotes.
    out.print(WFUtility.encode(request.getParameter("ProcessInstanceId")));
    out.write("');\r\n\tvar wid =\"");
    out.print(escapeJs(request.getParameter("WorkitemId")));
    out.write("\";\r\n\r\n");
    // The onload and onunload handlers toggle window.top.isoptionloaded, so other frames can tell
    // whether this options frame is present.
    out.write("</script>\r\n</HEAD>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"window.top.isoptionloaded=true;\" onunload=\"window.top.isoptionloaded=false;\">\r\n<form name=\"textForm\" method=POST action=\"\">\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"><a href=\"#\" class=\"EWEnabledLink\" onclick=\"searchWin(); return false;\"> ");
    out.print(genRSB.getString("OP_QUERY_SEARCH"));
    out.write("</a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"> <a  href=\"#\" class=\"EWEnabledLink\" onclick='saveQuery(); return false;'>");
    out.print(genRSB.getString("OP_QUERY_SAVE"));
    out.write(" </a></td>\r\n    <td width=\"25%\" class=\"EWTableContents\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"> <a href=\"#\" class=\"EWEnabledLink\" onclick=\"deleteQuery(); return false;\">");
    out.print(genRSB.getString("OP_QUERY_DELETE"));
    out.write(" </a></td>\r\n\t<td width=\"25%\" class=\"EWTableContents\" align=\"");
    out.print(genRSB.getString("CENTER"));
    // Clear All calls clearQuery in the sibling frame query_top rather than in this frame's
    // scripts.
    out.write("\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"> <a href=\"#\" class=\"EWEnabledLink\" onclick=\"window.top.frames.query_top.clearQuery();\">");
    out.print(genRSB.getString("OP_QUERY_CLEARALL"));
    // deleteForm posts Operation D and ObjectType Q to deletequery.jsp. Its ObjectId input is
    // written without a value.
    out.write("</a></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<form name=deleteForm action='deletequery.jsp' method=post>\r\n\t<input type=hidden name=Operation value=\"D\" >\r\n\t<input type=hidden name=ObjectType value=\"Q\" >\r\n\t<input type=hidden name=ObjectId>\r\n\t<input type=hidden name=Option value=\"");
    // escapeHtml is used because the value sits inside a double-quoted HTML attribute.
    out.print(escapeHtml(request.getParameter("Option")));
    // saveQueryForm posts to closequery.jsp with Operation U and Type "old", echoing the incoming
    // ObjectId and ObjectName. Its Data input is written empty.
    out.write("\" >\r\n</form>\r\n\r\n<form name=\"saveQueryForm\" action=\"closequery.jsp\" method=post>\r\n\t<input type=hidden name=ObjectId value=\"");
    out.print(escapeHtml(request.getParameter("ObjectId")));
    out.write("\" >\r\n\t<input type=hidden name=ObjectName value=\"");
    out.print(escapeHtml(request.getParameter("ObjectName")));
    out.write("\" >\r\n\t<input type=hidden name=Operation value=\"U\" >\r\n\t<input type=hidden name=Data >\r\n\t<input type=hidden name=ObjectType value=\"Q\" >\r\n\t<input type=hidden name=Option value=\"");
    out.print(escapeHtml(request.getParameter("Option")));
    // SearchForm posts to the work-item list page with QueueId 0, WIOption Wi, and call flag S
    // fixed, and with both filter strings empty.
    out.write("\" >\r\n\t<input type=hidden name=Type value=\"old\" >\r\n</form>\r\n\r\n<form name=\"SearchForm\" action='../workitem/list/workitem_center.jsp' method=\"post\">\r\n<input type=hidden name=\"InstrumentFilterString\" value>\r\n<input type=hidden name=\"FilterString\" value>\r\n<input type=hidden name=\"InstrumentListCallFlag\" value=\"S\">\r\n<input type=hidden name=\"QueueId\" value=\"0\">\r\n<input type=hidden name=\"WIOption\" value=\"Wi\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"N\"> ");
    out.write("\r\n");
    out.write("\r\n<input type=\"hidden\" name=\"DisplayType\" value=\"\">\r\n");
    out.write("\r\n</form>\r\n\r\n</body>\r\n</html>");
	} catch (Throwable t) {
	    // Clearing any buffered partial output means the error page is not appended to a
	    // half-written page.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    // Forwards the throwable to the error page configured in getPageContext.
	    if (pageContext != null) pageContext.handlePageException(t);
	} finally {
	    // Runs on success or failure, returning the page context to the factory once it was
	    // obtained.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
