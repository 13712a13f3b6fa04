/*
 * Renders the bottom frame of a workitem link dialog. It runs the same bean, locale-bundle,
 * encoding and no-cache setup as keyword_0005ftop, then writes a form that submits to
 * linkwi_process.jsp with hidden ProcessInstanceId and WorkitemId fields and Operation D. The Mode
 * parameter picks the buttons: R shows only Close, and any other value shows Delink and Cancel. If
 * a Disable parameter is present, the Delink button is disabled. Request values written into
 * attributes pass through escapeHtml, and the labels, alignment and text direction come from the
 * session's general bundle.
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

public class link_0005fbottom extends HttpJspBase {

	/**
	 * Static and shared by all instances; set by the first request so the empty init hook runs
	 * once per class.
	 */
	private static boolean jspInited = false;

	public final void _jspx_init() throws JspException {
	}

	// Escapes a request value for output inside an HTML attribute; null is passed through
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			// Works one character at a time, so text produced by one replacement is never escaped
			// again: <&"> becomes &lt;&amp;&quot;&gt; and an empty string stays empty.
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
		String  value = null;
		try {

			// Double-checked: the outer test avoids locking on later requests, and the inner one
			// stops two first requests from both running the hook.
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}

				_jspxFactory = JspFactory.getDefaultFactory();
				// Provisional type, replaced below once the configured encoding is known, while
				// output is still buffered.
				response.setContentType("text/html;charset=ISO-8859-1");
				// Asks for a session, an 8192-byte buffer and auto-flush, naming
				// /general/errorpage.jsp as the page that handles exceptions.
				pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	 			 application = pageContext.getServletContext();		
				 config = pageContext.getServletConfig();
				session = pageContext.getSession();
				out = pageContext.getOut();


    out.write("\r\n");

	out.write("\r\n");
	out.write("\r\n\r\n");
	com.garlevel.wfdesktop.session.WFSession wfsession =
	(com.garlevel.wfdesktop.session.WFSession) null;
	// Locking the session makes lookup and create a single step, so concurrent requests in a
	// session share one bean.
	synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession)
		pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				// A missing class becomes InstantiationException and any other creation failure a
				// ServletException; both fall to the outer catch and the error page.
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
	// Same lookup-or-create step for the bean shared by all sessions, locked on the servlet
	// context.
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

// Ensures a trailing separator, e.g. /srv/app becomes /srv/app/ on Unix.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator)) {
	strApplicationPath = strApplicationPath + File.separator;
	}
	ResourceBundle genRSB = wfsession.getRSB( );
	ResourceBundle errRSB = wfsession.getErrRSB( );
	String strEncoding = "";
	String strLocale = "";
	// Bundles load only when the session has none, so the first such request fixes the locale for
	// the session.
	if (genRSB == null ) {
	strLocale= request.getParameter("Locale");
	// Uses the JVM default language when Locale is absent, empty, or the text null in any case.
	strLocale = ((strLocale != null)&&!(strLocale.equalsIgnoreCase(""))&& !(strLocale.equalsIgnoreCase("null"))) ? strLocale : (Locale.getDefault().getLanguage() + "") ;
	Locale userLocale = null;
	// Keeps only the first comma-separated entry and splits on the hyphen: pt-BR,en gives
	// Locale(pt, BR), fr gives Locale(fr, "").
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if ( st.hasMoreTokens() )
		strLocale = st.nextToken();
	int i = strLocale.indexOf("-");
	if ( i == -1 )
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
	// getBundle searches the fallback chain for the locale and throws MissingResourceException if
	// nothing matches; the cast needs a property-file bundle.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)
		ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB( genRSB1 );
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)
		ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB( errRSB1 );
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	}
	// Looks up the configured Encoding, passing the bundle's Encoding entry as the second
	// argument.
	strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	
	// Affects only parameters read after this call; Locale was already read above.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These headers together stop browsers and proxies from keeping a copy; an Expires value of 0
	// is the epoch.
	response.setHeader( "Cache-Control", "no-store" );
	response.setHeader( "Pragma", "no-cache" );
	response.setDateHeader("Expires", 0);


    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n");

String strMode =  request.getParameter("Mode");
String strDisabled = request.getParameter("Disable");

// Disable works as a presence flag: any value, even an empty one, yields the bare disabled
// attribute, and only absence leaves it blank.
if( strDisabled == null)
    strDisabled = "";
else
    strDisabled = "disabled";


    out.write("\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
    out.print(genRSB.getString("TITLE_DATAENTRY"));
    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<link href=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/temp.js\"></script>\r\n<script language=javascript src=\"/webtop//");
    out.print(genRSB.getString("Path"));
    // The form targets the whole window and always sends Operation D with an empty
    // ProcessInstanceIdList.
    out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\n//var wi_object= window.top.wi_object;\r\n</script>\r\n<BODY topmargin=\"0\" leftmargin=\"0\">\r\n<form name=dataForm target=\"_top\" action=\"../../../processjsp/linkwi_process.jsp\">\r\n<input type=hidden name=ProcessInstanceId value=\"");
    // Escaping keeps a quote in the id from ending the value attribute; a missing parameter prints
    // as the text null, since escapeHtml returns null and JspWriter.print writes null that way.
    out.print(escapeHtml(request.getParameter("ProcessInstanceId")));
    out.write("\" >\r\n<input type=hidden name=Operation value=\"D\" >\r\n<input type=hidden name=ProcessInstanceIdList value=\"\" >\r\n<input type=hidden name=WorkitemId value=\"");
    out.print(escapeHtml(request.getParameter("WorkitemId")));
    out.write("\" >\r\n<table border=\"0\" width=\"30%\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\">\r\n");

	// Case is ignored, so r and R both choose the read-only layout with only a Close button.
	if ( strMode.equalsIgnoreCase("R") ){


    out.write("\r\n\t\t<td width=\"30%\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><input type=\"button\" value=\" ");
    out.print(genRSB.getString("BUTTON_CLOSE"));
    out.write(" \" class=EWButton name=\"B1\"  onclick=\"window.top.close();\"></td>\t\r\n");
	}else{


    // Delink calls delinkWorkitem and carries strDisabled as a bare attribute; Cancel closes the
    // top window.
    out.write("\r\n <tr>\r\n    <td width=\"15%\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><input type=\"button\" ");
    out.print(strDisabled);
    out.write(" value=\"   ");
    out.print(genRSB.getString("BUTTON_DELINK"));
    out.write("   \" class=EWButton name=\"B1\"  onclick=\"delinkWorkitem();\"></td>\r\n    <td width=\"15%\" align=\"");
    out.print(genRSB.getString("CENTER"));
    out.write("\"><input type=\"button\" value=\"");
    out.print(genRSB.getString("BUTTON_CANCEL"));
    out.write("\" class=EWButton name=\"B1\" onclick=\"window.top.close();\"></td>\r\n </tr>\r\n");
}


    out.write("\r\n</table>\r\n</form>\r\n</BODY>\r\n</HTML>");
			} catch (Throwable t) {
				// Buffered output is dropped before handlePageException forwards to the error
				// page; the null checks cover failures before the writer or page context exist.
				if (out != null && out.getBufferSize() != 0) {
                    out.clearBuffer();
				}
				if (pageContext != null) {
                    pageContext.handlePageException(t);
				}
            } finally {
                // Returns the page context to the factory whether the page succeeded or failed.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
	}
}
