/*
 * Renders the top frame of a keyword selection page. It first gets a per-session bean and a
 * per-application bean from the page context, creating them if needed. It loads resource bundles
 * for the user's locale when the session has none, sets the response encoding and no-cache
 * headers, and writes HTML whose onload script points the parent window's second frame at
 * keyword_mid.jsp with the requested keywords. Setup, bean lookup, bundle lookup and output all
 * run in one try block, so a failure goes to the error page, and the page context is released in
 * the finally block.
 */
package jsp;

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

public class keyword_0005ftop extends HttpJspBase {

	/**
	 * Static, so it is shared by every instance of this class; the first request sets it so the
	 * init hook runs once per class.
	 */
	private static boolean jspInited = false;

	/**
	 * Empty hook called once from the double-checked block in _jspService, so the call changes
	 * nothing beyond setting the flag.
	 */
	public final void _jspx_init() throws JspException {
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
		String  value = null;
		try {

			// The unsynchronized read lets later requests skip the lock, and the second test
			// inside the lock stops two first requests from both running the hook.
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}

				_jspxFactory = JspFactory.getDefaultFactory();
				// Provisional content type that is replaced below once the configured encoding is
				// known; this works only because output up to that point fits in the buffer and
				// headers are not yet sent.
				response.setContentType("text/html;charset=ISO-8859-1");
				// Requests a session, an 8192-byte buffer and auto-flush, with
				// /general/errorpage.jsp receiving any Throwable that handlePageException is
				// given.
				pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	 			 application = pageContext.getServletContext();		
				 config = pageContext.getServletConfig();
				session = pageContext.getSession();
				out = pageContext.getOut();


    out.write("\r\n\r\n\r\n");

	out.write("\r\n");
	out.write("\r\n\r\n");
	com.garlevel.wfdesktop.session.WFSession wfsession =
	(com.garlevel.wfdesktop.session.WFSession) null;
	// Locking on the session makes the lookup and the create one step, so two concurrent requests
	// in a session cannot each store their own bean.
	synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession)
		pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				// Beans.instantiate builds the bean by class name with this class's loader; a
				// missing class becomes InstantiationException, any other failure a
				// ServletException, and both reach the outer catch.
				wfsession = (com.garlevel.wfdesktop.session.WFSession)
				java.beans.Beans.instantiate(this.getClass().getClassLoader(),
				"com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException
				(" Cannot create bean of class " +
				"com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession",
			wfsession, PageContext.SESSION_SCOPE);
		}
	}


	out.write("\r\n");
	com.garlevel.wfdesktop.application.WFApplication wfapplication =
	(com.garlevel.wfdesktop.application.WFApplication) null;
	// Same lookup-or-create pattern for the application-wide bean, locked on the servlet context
	// because every session shares it.
	synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication)
		pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null) {
			try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication)
				java.beans.Beans.instantiate(this.getClass().getClassLoader(),
				"com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException
				(" Cannot create bean of class " +
				"com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication",
			wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}


	out.write("\r\n");

// Makes sure the web root path ends in a separator, e.g. /srv/app becomes /srv/app/ on Unix.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath = strApplicationPath + File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB( );
	ResourceBundle errRSB = wfsession.getErrRSB( );
	String strEncoding = "";
	String strLocale = "";
	// Bundles are loaded only when the session holds none, so the locale is fixed by the first
	// request through this code in a session.
	if (genRSB == null ) {
	strLocale= request.getParameter("Locale");
	// Falls back to the JVM default language when the Locale parameter is absent, empty, or the
	// text null in any case.
	strLocale = ((strLocale != null)&&!(strLocale.equalsIgnoreCase(""))&& !(strLocale.equalsIgnoreCase("null"))) ? strLocale : (Locale.getDefault().getLanguage() + "") ;
	Locale userLocale = null;
	// Only the first comma-separated entry is kept, and a hyphen splits language from country:
	// en-US,fr gives Locale(en, US), while de gives Locale(de, "").
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if ( st.hasMoreTokens() )
		strLocale = st.nextToken();
	int i = strLocale.indexOf("-");
	if ( i == -1 )
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
	// getBundle falls back through the locale chain and throws MissingResourceException if no
	// wdgen bundle exists; the cast needs a property-file bundle.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)
		ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB( genRSB1 );
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)
		ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB( errRSB1 );
	// Re-read from the session so the locals match what the session now holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	}
	// The configured Encoding value is looked up with the bundle's Encoding entry passed as the
	// second argument.
	strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	
	// A request encoding only affects parameters not yet read; the Locale parameter above was read
	// before this call.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// Together these three headers keep browsers and proxies from storing the page; Expires 0 is
	// the epoch, a date already past.
	response.setHeader( "Cache-Control", "no-store" );
	response.setHeader( "Pragma", "no-cache" );
	response.setDateHeader("Expires", 0);


    // ENCODING exposes the chosen charset to the page's scripts.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<link href=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    // init loads keyword_mid.jsp into the parent's second frame, passing the Keywords parameter
    // through WFUtility.encode and appending a RanId from MakeUniqueNumber.
    out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/keyword.js\"></script>\r\n\r\n</head>\r\n<script>\r\nvar thisForm = \"\";\r\nvar yes =false;\r\n\r\nfunction init()\r\n{\r\n    window.parent.frames[1].location = \"keyword_mid.jsp?Keywords=");
    out.print(com.garlevel.wfdesktop.util.WFUtility.encode(request.getParameter("Keywords")));
    out.write("&RanId=");
    out.print(com.garlevel.wfdesktop.util.WFUtility.MakeUniqueNumber());
    // onload calls the parent's setFlag1 before init, and onunload calls removeFlag1 to pair with
    // it.
    out.write("\";\r\n}\r\n</script>\r\n\r\n<body bgcolor=\"#FFFFFF\" leftMargin=\"2\" onload=\"window.parent.setFlag1();init();\" topMargin=\"0\" marginwidth=\"2\" marginheight=\"0\" onunload=\"window.parent.removeFlag1();\">\r\n<form method=\"post\" target=\"Top\">\r\n<input type=\"hidden\" name=\"Option\">\r\n<br>\r\n<table>\r\n<tr width=\"100%\">\r\n\t<td nowrap width=\"43%\" align=\"");
    out.print(genRSB.getString("LEFT"));
    out.write("\" class=\"EWLabel\">&nbsp;&nbsp;");
    out.print(genRSB.getString("LABEL_SELECT_KEWORDS"));
    out.write("</td>\r\n\t<td nowrap width=\"57%\" align=\"");
    out.print(genRSB.getString("LEFT"));
    out.write("\"></td>\r\n</tr>\r\n</table>\r\n</table>\r\n      <center>\r\n      <table  border=\"0\" cellpadding=\"0\" cellspacing=\"1\" class=\"EWSubHeader\">\r\n        <tr>\r\n          <td nowrap width=\"4%\" class=\"EWSubHeader\">\r\n          <input type=\"checkbox\" name=\"SelectAllCheckBox\" onclick=\"selAll();\">\r\n          </td>\r\n          <td nowrap class=\"EWSubHeaderText\">&nbsp;&nbsp;");
    out.print(genRSB.getString("LABEL_KEYWORDS"));
    out.write("</td>\r\n        </tr>\r\n      </table>\r\n      </center>\r\n<layer id=\"nextPrevLayer\" bgcolor=\"#FFFFF2\" left=\"215\" position=\"absolute\" top=\"60\" width=\"20\" height=\"25\" visibility=\"show\">\r\n</layer>\r\n<div id=\"nextPrevDiv\" bgcolor='blue'style=\"position:absolute;top:50;left:215; width=20; height=20\">\r\n</div>\r\n</form>\r\n</body>\r\n</html>\r\n");
			} catch (Throwable t) {
				// Buffered output is discarded before handlePageException forwards to the error
				// page; the null checks cover failures raised before the writer or page context
				// exist.
				if (out != null && out.getBufferSize() != 0) {
                    out.clearBuffer();
				}
				if (pageContext != null) {
                    pageContext.handlePageException(t);
				}
            } finally {
                // Returns the page context to the factory on both success and failure.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
	}
}
