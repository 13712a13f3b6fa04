/*
 * Renders a frameset page made of two side-by-side frames: a 22% "split" frame loading
 * cabinetfoldernextprev.html and a "splitdocuments" frame loading cabinetfolderokcancel.html.
 * Their left-to-right order depends on the text direction in the session's general resource
 * bundle. _jspService first finds or creates the per-session WFSession and per-application
 * WFApplication beans. It then loads the locale bundles into WFSession if none are stored yet. The
 * bundles supply the encoding, page direction, title, path prefix and no-frames message, so that
 * step must finish before any markup is written.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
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

public class cabinetfolderdivision extends HttpJspBase {

	public cabinetfolderdivision( ) {
	}

	/**
	 * Static, so it is shared by every instance of this class; _jspService checks it again under a
	 * lock so concurrent first requests run _jspx_init only once.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Does no setup work; it is the hook that the first-request check calls.
	 */
	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		  throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String value = null;


		try {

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
			// Any Throwable from the catch below goes to /general/errorpage.jsp; the page joins
			// the session (true), buffers 8192 characters and flushes automatically when that
			// buffer fills.
			pageContext = _jspxFactory.getPageContext(this, request, response,
						"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();


			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");


WFSession wfsession = null;
boolean _jspx_specialWfsession = false;
// Locking the session means two concurrent requests from one user cannot both find no bean and
// each store its own WFSession; the second request reads the bean that the first one stored.
synchronized (session) {
	wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
		_jspx_specialWfsession = true;
		try {
			wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		}
		catch (ClassNotFoundException exc) {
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
boolean _jspx_specialWfapplication = false;
// The same find-or-create step at application scope, locked on the servlet context, so all
// sessions share one WFApplication.
synchronized (application) {
	wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
		_jspx_specialWfapplication = true;
		try {
			wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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

			String strApplicationPath = "", strEncoding = "", strLocale = "";
			ResourceBundle errRSB, genRSB;
			strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// Appends the platform separator when it is missing, e.g. /srv/app becomes /srv/app/
			// on Unix.
			if (!strApplicationPath.endsWith(File.separator)) 
				strApplicationPath = strApplicationPath + File.separator;
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			// Bundles load only once per session; later requests reuse them and ignore the Locale
			// parameter.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				// A missing or empty parameter, or the literal text null, falls back to the JVM
				// default language, e.g. en.
				strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale;
				java.util.Locale objLoc =  null;
				// Only the first comma-separated entry is used, and it is split at the first
				// hyphen: "en-US,fr" yields token "en-US" and Locale("en","US"), while "fr" yields
				// Locale("fr","").
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens())
					strLocale = st.nextToken();
				int i = strLocale.indexOf("-");
				if (i == -1)
					objLoc = new java.util.Locale(strLocale, "");
				else
					objLoc = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
				PropertyResourceBundle genRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", objLoc);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", objLoc);
				wfsession.setErrRSB(errRSB1);
				// Reads the bundles back from the session so that the rest of the page uses what
				// the session now holds.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}

			// Looks up Encoding through WFConfiguration.getConfValue, passing the bundle's
			// Encoding entry as the second argument; the result replaces the ISO-8859-1 content
			// type set earlier.
			strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control", "no-store");  //HTTP 1.1 
			response.setHeader("Pragma", "no-cache");  		 //HTTP 1.0 
			// Together with the two headers above, this stops browsers and proxies from storing
			// the frameset; an Expires date of 0 is the epoch, so the page is already stale.
			response.setDateHeader ("Expires", 0);   		

			// Exposes the chosen charset to scripts as ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<title>");
			out.print(genRSB.getString("TITLE_ADD_DOC"));
			out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<link href=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n");

	// The comparison ignores case; any other value, including rtl, takes the mirrored branch.
	if ("ltr".equalsIgnoreCase(genRSB.getString("HTML_DIR"))) {

			// For left-to-right, the 22% split frame comes first, on the left, with a grey right
			// border, and splitdocuments takes the remaining width.
			out.write("\r\n<frameset border=\"0\" frameborder=\"0\" cols=\"22%,*\">\r\n\t<frame border=\"0\" framespacing=\"0\" frameborder=\"0\" marginwidth=\"0\" marginheight=\"0\" name=\"split\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("html/cabinetfoldernextprev.html?rid=");
			// Each frame URL carries its own MakeUniqueNumber call as the rid parameter.
			out.print(WFUtility.MakeUniqueNumber());
			out.write("\" style=\"border-right: 2px solid rgb(192,192,192);\">\r\n\t<frame border=\"0\" framespacing=\"0\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\" name=\"splitdocuments\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("html/cabinetfolderokcancel.html?rid=");
			out.print(WFUtility.MakeUniqueNumber());
			out.write("\">\r\n</frameset>\r\n");
	} else {
			// For the mirrored layout, splitdocuments fills the left and the 22% split frame sits
			// on the right, keeping the same frame names.
			out.write("\r\n<frameset border=\"0\" frameborder=\"0\" cols=\"*,22%\">\r\n\t<frame border=\"0\" framespacing=\"0\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\" name=\"splitdocuments\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("html/cabinetfolderokcancel.html?rid=");
			out.print(WFUtility.MakeUniqueNumber());
			out.write("\">\r\n\t<frame border=\"0\" framespacing=\"0\" frameborder=\"0\" marginwidth=\"0\" marginheight=\"0\" name=\"split\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out.write("html/cabinetfoldernextprev.html?rid=");
			out.print(WFUtility.MakeUniqueNumber());
			out.write("\" style=\"border-right: 2px solid rgb(192,192,192);\">\r\n</frameset>\r\n");
	}

			out.write("\r\n<noframes>\r\n <body>\r\n   <p>");
			out.print(genRSB.getString("NO_FRAME_SUPPORT"));
			out.write("</p>\r\n </body>\r\n</noframes>\r\n</html>\r\n");
		} catch (Throwable t) {
			// Discards buffered partial markup before handlePageException passes the error on;
			// with a zero buffer size, output may already be sent and there is nothing to clear.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on every path, errors included, so the page context is always returned to the
			// factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
