/*
 * Renders the check-in popup page, which is a two-frame layout. The service method first gets or
 * creates a WFSession bean in session scope and a WFApplication bean in application scope. It
 * loads the locale resource bundles into the session on the first request, then sets the response
 * encoding and no-cache headers. It then writes a script that reads the document details from
 * request parameters and builds a frameset: the upper frame loads checkin.jsp with those details
 * as query parameters, and the lower frame starts blank. Any error is passed to
 * pageContext.handlePageException, with /general/errorpage.jsp registered as the error page.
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

public class checkin_0005fframeset extends HttpJspBase {

	/**
	 * Static, so one flag is shared by every instance of this page class; it records whether the
	 * init hook has run.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * The init hook is empty here, so the flag only marks that the one-time step was done.
	 */
	public final void _jspx_init() throws JspException {
	}

	// Escapes a value for use inside a single-quoted JavaScript string in a script block
	private static String escapeJs(String value) {
		// A null parameter returns null, which JspWriter.print writes as the text "null" inside
		// the script string.
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int j = 0; j < value.length(); j++) {
			char c = value.charAt(j);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// Angle brackets become hex escapes so a value containing "</script>" cannot close
				// the script block, yet the string still holds the same characters; for example
				// a'<b becomes a\'\x3Cb.
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				// Every other character, including non-ASCII letters, is copied unchanged.
				default: sb.append(c);
			}
		}
		return sb.toString();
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
		String _value = null;
		try {

			// The unlocked test skips the lock on most requests; the second test inside the lock
			// lets only one thread run the init hook.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// This content type is provisional; it is replaced once the configured encoding is
			// known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments set the error page, require a session, and use an 8192-byte buffer
			// with autoflush. Because output is buffered, the headers set later still take effect
			// unless the buffer has already flushed.
			pageContext = _jspxFactory.getPageContext(this, request, response,"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

  out.write("\r\n");
  out.write("\r\n");
  out.write("\r\n\r\n");
 // Locking on the session stops two concurrent requests from the same user from each creating and
 // storing a separate WFSession. A missing class is rethrown as InstantiationException.
 WFSession wfsession = null;   boolean specialWfsession = false;   synchronized(session) {     wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);    if (wfsession == null){       specialWfsession = true;              try {                 wfsession= (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");             }             catch (ClassNotFoundException exc) {                 throw new InstantiationException(exc.getMessage());             }             catch (Exception exc) {                 throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);             }           pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);             }   }  
  out.write("\r\n");
 // Same get-or-create step for the application-wide bean, locked on the servlet context.
 WFApplication wfapplication = null;   boolean specialWfapplication = false;   synchronized(application) {     wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);    if (wfapplication == null){       specialWfapplication = true;              try {                 wfapplication= (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");             }             catch (ClassNotFoundException exc) {                 throw new InstantiationException(exc.getMessage());             }             catch (Exception exc) {                 throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);             }           pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);             }   }  
  out.write("\r\n");

	// A trailing separator is added when absent, so for example /opt/app becomes /opt/app/.
	String strApplicationPath = (pageContext.getServletContext().getRealPath("/"));      
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath+File.separator;
	
// Bundles are loaded once per session, only while the session has no general bundle. The locale
// comes from the Locale parameter, or the default language when that is empty or "null". Only the
// first comma-separated token is kept, and a hyphen splits language from country; for example
// "en-US,fr" gives Locale("en","US"). The encoding comes from WFConfiguration, with the bundle's
// Encoding value passed alongside, and then sets the request encoding, the final content type and
// the no-cache headers.
ResourceBundle genRSB = wfsession.getRSB();            ResourceBundle errRSB = wfsession.getErrRSB();          String strEncoding = "";            String strLocale = "";                 if( genRSB == null )                    {                  strLocale = request.getParameter("Locale");                  strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage()+"";               Locale userLocale = null;                  StringTokenizer st = new StringTokenizer(strLocale, ",");                  if(st.hasMoreTokens())                 {                	 strLocale = st.nextToken();                 }                                int i = strLocale.indexOf("-");                                if(i == -1)                                        userLocale = new Locale(strLocale,"");                               else                                        userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));                              PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);                    wfsession.setRSB(genRSB1);                               PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);                         wfsession.setErrRSB(errRSB1);                                 genRSB = wfsession.getRSB() ;                    errRSB = wfsession.getErrRSB();                       }                             strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));           request.setCharacterEncoding(strEncoding);                response.setContentType("text/html;charset="+strEncoding) ;                response.setHeader("Cache-Control", "no-store");       // HTTP 1.1          response.setHeader("Pragma", "no-cache");          // HTTP 1.0            response.setDateHeader ("Expires", 0);             //prevents caching at the proxy server 

  // The encoding is exposed as a global script variable, written ahead of the html element.
  out.write("\r\n<script>\r\n\tvar ENCODING='");
  out.print(strEncoding);
  out.write("';\r\n</script>");
  out.write("\r\n<html dir=");
  // The bundle's HTML_DIR value sets the text direction of the page.
  out.print(genRSB.getString("HTML_DIR"));
  out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
  out.print(strEncoding);
  out.write("\">\r\n<link href=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<title>");
  out.print(genRSB.getString("TEXT_CHECKIN_DOCUMENT"));
  // The page expects to be opened as a popup whose opener's top window defines wi_object.
  out.write("</title>\r\n</head>\r\n<script>\r\nvar wi_object= window.top.opener.top.wi_object;\r\nvar docName = decode_utf8('");
  // DocName goes through WFUtility.encode and is decoded in the browser by decode_utf8, so unlike
  // the other values it does not use escapeJs.
  out.print(WFUtility.encode(request.getParameter("DocName")));
  out.write("');\r\nvar attachmentIndex = '");
  // escapeJs keeps quotes, backslashes and angle brackets from ending the string literal or the
  // script.
  out.print(escapeJs(request.getParameter("AttachmentIndex")));
  out.write("';\r\nvar extension = '");
  out.print(escapeJs(request.getParameter("Extension")));
  out.write("';\r\nvar versionno = '");
  out.print(escapeJs(request.getParameter("VersionNo")));
  out.write("';\r\nvar docIndex = '");
  out.print(escapeJs(request.getParameter("DocId")));
  // attrEncode HTML-escapes each value placed in the frame's src attribute, and the parameters are
  // joined with &amp; because they sit inside that attribute. The rows 99%,* give nearly all the
  // height to the checkin frame.
  out.write("';\r\n\r\nfunction attrEncode(s) {\r\n\treturn String(s).replace(/&/g,'&amp;').replace(/\"/g,'&quot;').replace(/</g,'&lt;').replace(/>/g,'&gt;');\r\n}\r\n\r\ndocument.write(decode_utf8(encode_utf8('<frameset rows=\"99%,*\" border=\"0\">')));\r\ndocument.write(decode_utf8(encode_utf8('<frame name=\"checkin\" src=\"checkin.jsp?DocName='+attrEncode(encode_utf8(docName))+'&amp;Extension='+attrEncode(extension)+'&amp;DocId='+attrEncode(docIndex)+'&amp;AttachmentIndex='+attrEncode(attachmentIndex)+'&amp;VersionNo='+attrEncode(versionno)+'\" scrolling=\"no\">')));\r\ndocument.write(decode_utf8(encode_utf8('<frame name=\"checkin_download\" src=\"/webtop/html/blank.htm\" scrolling=\"no\">')));\r\ndocument.write('</frameset>');\r\n</script>\r\n</html>");
		} catch (Throwable t) {
			// Partial page output is discarded so the error page is not appended to a half-written
			// page; this applies only when output is buffered.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and on failure, so the page context is always returned to the
			// factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
