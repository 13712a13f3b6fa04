/*
 * Renders the search criteria panel as an HTML page whose labels, text direction and asset paths
 * come from resource bundles stored in the user's session. Each request first fetches or creates
 * the session-scoped WFSession and application-scoped WFApplication beans. On a session's first
 * visit it loads the bundles from the Locale parameter, then sets the encoding and no-cache
 * headers before writing markup. FoldDocFlag chooses a document form or a shorter folder form, and
 * later decides which inputs get a key handler. Any failure clears the buffered output and goes to
 * the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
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

public class searchmain_0005fgen 
    extends HttpJspBase {


    /**
     * Static, so one flag is shared by every instance; once set, later requests skip the lock
     * below.
     */
    private static boolean _jspx_inited = false;


    /**
     * Has no body, so the one-time step in _jspService only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        String _value = null;
        try {

            // The flag is checked once without the lock and again inside it, so _jspx_init runs
            // once even when the first requests arrive together.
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
            // Opens the session, buffers output in 8192 bytes with autoflush, and routes uncaught
            // errors to /general/errorpage.jsp; the context must be released in the finally block.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

			WFSession wfsession = null;
	
			boolean _jspx_specialwfsession = false;
			// Locking the HTTP session stops two concurrent requests from the same user from each
			// creating a WFSession, with one overwriting the other.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialwfsession = true;
					try {
						// Beans.instantiate loads the class through this page's class loader and
						// calls its no-argument constructor; any failure other than a missing
						// class becomes a ServletException.
						wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
					}
					catch (ClassNotFoundException exc) {
						// Thrown inside the try, so the outer catch also sends this case to the
						// error page.
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			
			WFApplication wfapplication = null;
			boolean _jspx_specialwfapplication = false;
			// Same create-once pattern, but locked on the servlet context because the
			// WFApplication bean is shared by all users.
			synchronized (application) {
				wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
				if (wfapplication == null){
					_jspx_specialwfapplication = true;
					try {
						wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
					}
					pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}
			out.write("\r\n");
			
	// getRealPath("/") gives the web root on disk; a separator is added when missing, so /srv/app
	// becomes /srv/app/.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
	
	// Both bundles live in WFSession and are loaded once per session; a null general bundle marks
	// a session that has no locale yet.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";		
	String strLocale = "";
			
	// Load the resource bundles for the requested locale on first use
	if (genRSB == null){
		strLocale = request.getParameter("Locale");
		// A missing or empty parameter, or the literal text null, falls back to the server's
		// default language, for example en.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = Locale.getDefault().getLanguage() + "";
		Locale userLocale=null;
		// Only the first comma-separated entry is kept, so fr-CA,fr,en yields fr-CA.
		StringTokenizer st = new StringTokenizer( strLocale, ","); 
		if(st.hasMoreTokens()) { 
			strLocale = st.nextToken();
		} 
		// A hyphen splits language from country: fr-CA becomes Locale("fr","CA"), while de becomes
		// Locale("de","").
		int i = strLocale.indexOf("-");
		if(i==-1){
			 userLocale = new Locale(strLocale, "");
		}else{
			 userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}
		// Looks up wdgen and wderrorCodes for that locale with the usual fallback to parent
		// locales; a missing base bundle throws, and the outer catch then shows the error page.
		PropertyResourceBundle genRSBLocale = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale );
		wfsession.setRSB(genRSBLocale );
		PropertyResourceBundle errRSBLocale = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes",userLocale );
		wfsession.setErrRSB(errRSBLocale);
		// Re-reads both from the session so the rest of the page uses exactly what the session now
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	/*** get encoding from the configuration and set the same ***/
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	// The few line breaks written so far still sit in the 8192-byte buffer, so the response is not
	// committed and these header changes still reach the client.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");		
	response.setDateHeader("Expires", 0);
			
			// Exposes the chosen encoding to page scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			if (true) {
				out.print( strEncoding );
			}
			out.write("';\r\n</script>");
			// HTML_DIR from the bundle sets the text direction of the whole page.
			out.write("\r\n\r\n<html dir=");
			if (true) {
				out.print( genRSB.getString("HTML_DIR") );
			}
			out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			if (true) {
				out.print(strEncoding);
			}
			// The bundle's Path entry follows /webtop/, so each bundle can point the stylesheet
			// and constants script at its own folder.
			out.write("\">\r\n<link href=\"/webtop/");
			if (true) {
				out.print( genRSB.getString("Path") );
			}
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
			if (true) {
				out.print( genRSB.getString("Path") );
			}
			// On load the page sets ismainloaded in the parent window and calls getValues(1); on
			// unload it calls closewindows on the handle array and clears the flag.
			out.write("scripts/wdconstants.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n\r\n<script LANGUAGE=\"JavaScript\">\r\nvar handle = new Array();\r\n</script>\r\n\r\n</head>\r\n\r\n<body topMargin=\"0\" vlink=\"#008000\" leftmargin=\"0\" onload=\"window.parent.ismainloaded=true; getValues(1);\" onunload=\"closewindows(handle);window.parent.ismainloaded=false;\">\r\n<form name=\"genForm\">\r\n\t<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">\r\n");
// A case-insensitive match on DS selects the document form; any other value, including a missing
// parameter, selects the folder form.
if("DS".equalsIgnoreCase(request.getParameter("FoldDocFlag"))) {

			out.write("\r\n\t\t<tr>\r\n\t\t\t<td width=\"4%\">&nbsp;</td>\r\n\t\t\t<td width=\"20%\" class=\"EWLabel1\" nowrap>&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_DOCUMENT_NAME") );
			}
			out.write("</td>\r\n\t\t\t<td width=\"39%\" align=\"");
			if (true) {
				out.print( genRSB.getString("LEFT") );
			}
			out.write("\"><input type=\"text\" name=\"docName\" size=\"24\" maxlength=\"255\"></td>\r\n\t\t\t<td width=\"37%\" class=\"EWLabel1\" valign=\"");
			if (true) {
				out.print( genRSB.getString("MIDDLE") );
			}
			out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_TYPE") );
			}
			out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"text\" name=\"docType\" size=\"15\" maxlength=\"200\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"4%\">&nbsp;</td>\r\n\t\t\t<td width=\"20%\" class=\"EWLabel1\" nowrap>&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_AUTHOR") );
			}
			out.write("</td>\r\n\t\t\t<td width=\"39%\" align=\"");
			if (true) {
				out.print( genRSB.getString("LEFT") );
			}
			out.write("\"><input type=\"text\" name=\"docAuthor\" size=\"24\" maxlength=\"200\"></td>\r\n\t\t\t<td width=\"37%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_OWNER") );
			}
			out.write("&nbsp;&nbsp;<input type=\"text\" name=\"docOwner\" size=\"15\" maxlength=\"50\"> </td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"4%\">&nbsp;</td>\r\n\t\t\t<td width=\"20%\" class=\"EWLabel1\">&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_KEYWORDS") );
			}
			out.write("</td>\r\n\t\t\t<td width=\"39%\" height=\"1\" align=\"");
			if (true) {
				out.print( genRSB.getString("LEFT") );
			}
			// The DOTS label also serves as the caption of the small picker buttons, here one that
			// calls SelectKeyword().
			out.write("\"><input type=\"text\" name=\"kwlist\" size=\"21\" maxlength=\"255\">&nbsp;<input type=button name=selKey class=EWButton value='");
			if (true) {
				out.print( genRSB.getString("DOTS") );
			}
			out.write("' onclick='SelectKeyword(); return false;'></td>\r\n\t\t\t<td width=\"37%\" nowrap class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_SIZE") );
			}
			// Option values are what the size list submits; All goes with the any-size label.
			out.write(" &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t\t\t<select name=\"docSize\" size=\"1\">\r\n\t\t\t\t\t<option value=\"All\">");
			if (true) {
				out.print( genRSB.getString("COMBO_ANY_SIZE") );
			}
			out.write("</option>\r\n\t\t\t\t\t<option value=\"100\">");
			if (true) {
				out.print( genRSB.getString("COMBO_LESS_100KB") );
			}
			out.write("</option>\r\n\t\t\t\t\t<option value=\"500\">");
			if (true) {
				out.print( genRSB.getString("COMBO_LESS_500KB") );
			}
			out.write("</option>\r\n\t\t\t\t\t<option value=\"1000\">");
			if (true) {
				out.print( genRSB.getString("COMBO_LESS_1MB") );
			}
			out.write("</option>\r\n\t\t\t\t\t<option value=\"2000\">");
			if (true) {
				out.print( genRSB.getString("COMBO_MORE_1MB") );
			}
			// The checkbox calls change(); the user box and pickuser button start disabled, and
			// the chosen user travels in the hidden USERNAME and USERID fields.
			out.write("</option>\r\n\t\t\t\t</select>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"4%\">&nbsp;</td>\r\n\t\t\t<td width=\"20%\" class=\"EWLabel1\"><input type=\"checkbox\" onclick=\"change();\" value=\"2\" name=\"RcheckedOut\">");
			if (true) {
				out.print( genRSB.getString("LABEL_CHECKEDOUT_BY") );
			}
			out.write("</td>\r\n\t\t\t<td width=\"39%\" nowrap class=\"EWLabel1\">\r\n\t\t\t<input type=text disabled name=PersonalName size=30 value=\"");
			if (true) {
				out.print( genRSB.getString("LABEL_ANY_USER") );
			}
			out.write("\" onfocus=\"if(navigator.appName=='Netscape') this.blur();\" size=\"21\" maxlength=\"255\">\r\n\t\t\t<input type=hidden name=USERNAME>\r\n\t\t\t&nbsp;&nbsp;<input type=\"Button\" name=\"pickuser\" disabled class=\"EWButton\" onclick=\"showUserList();\" value=\"");
			if (true) {
				out.print( genRSB.getString("DOTS") );
			}
			out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"USERID\"></td>\r\n\t\t</tr>\r\n");
} else {

// Folder form: name and owner only, under the same docName and docOwner field names the document
// form uses.
out.write("\r\n\t\t<tr>\r\n\t\t\t<td width=\"4%\" height=\"40\">&nbsp;</td>\r\n\t\t\t<td width=\"20%\" class=\"EWLabel1\" nowrap>&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_FOLDER_NAME") );
			}
			out.write("</td>\r\n\t\t\t<td width=\"39%\" align=\"");
			if (true) {
				out.print( genRSB.getString("LEFT") );
			}
			out.write("\"><input type=\"text\" name=\"docName\" size=\"24\" maxlength=\"255\"></td>\r\n\t\t\t<td width=\"37%\" class=\"EWLabel1\">&nbsp;&nbsp;&nbsp;&nbsp;");
			if (true) {
				out.print( genRSB.getString("LABEL_OWNER") );
			}
			out.write("&nbsp;&nbsp;<input type=\"text\" name=\"docOwner\" size=\"15\" maxlength=\"50\"> </td>\r\n\t\t</tr>\r\n");
}

			// docName and docOwner are rendered in both forms, so their key handlers are attached
			// unconditionally; KeywordForm posts the fixed Keywords value General, with empty ids,
			// to keyword.jsp.
			out.write("\r\n\t</table>\r\n</form>\r\n<form name=\"KeywordForm\" action=\"keyword.jsp\" method=\"POST\">\r\n<input type=\"hidden\" name=\"Keywords\" value=\"General\">\r\n<input type=\"hidden\" name=\"KeywordsIds\" value=\"\">\r\n</form>\r\n\r\n<script>\r\n\twindow.document.forms[\"genForm\"].docName.onkeydown=handler;\r\n\twindow.document.forms[\"genForm\"].docOwner.onkeydown=handler;\r\n\r\n");
// Tests the flag exactly as the form branch does, because docAuthor, kwlist and docType exist only
// in the document form, and these lines would reference fields the folder form lacks.
if("DS".equalsIgnoreCase(request.getParameter("FoldDocFlag"))) {

			out.write("\r\n\t\twindow.document.forms[\"genForm\"].docAuthor.onkeydown=handler;\r\n\t\twindow.document.forms[\"genForm\"].kwlist.onkeydown=handler;\r\n\t\twindow.document.forms[\"genForm\"].docType.onkeydown=handler;\r\n");
}
			out.write("\r\n</script>\r\n\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards partial output, only when a buffer exists, so the error page is not
            // appended to half a page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards to the error page named when the page context was created.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure, so each page context obtained goes back to the
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
