/*
 * Renders the dialog for creating a new document version. It first gets or creates the shared
 * WFSession and WFApplication beans. It makes sure the session holds localized resource bundles,
 * then sets the character encoding and no-cache headers. It then writes an HTML form whose labels,
 * alignments and resource paths all come from the general bundle. The request's DocIndex and
 * AttachmentIndex are embedded in script variables after passing through escapeJs. The buttons and
 * body onLoad call script functions (loader, createVersion, HelpClick) that the page does not
 * define inline, and any failure is routed to the error page given to getPageContext.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class createversion extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this page class. It is set once the empty init
     * step has run, and is checked both before and inside the synchronized block so concurrent
     * first requests do not both run it.
     */
    private static boolean jspxInited = false;

    /**
     * Called once before the first request is served. Its body is empty, so the one-time step only
     * flips jspxInited.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    // Escapes a value for use inside a quoted JavaScript string in the page.
    private static String escapeJs(String value) {
        // Null passes through as null, and out.print then writes the text null, so a missing
        // DocIndex becomes the script string "null".
        if (value == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character is examined once, so an inserted backslash is never escaped again.
            // For example, a<b"c becomes a\x3cb\"c. Both quote kinds are escaped, so the result
            // fits the double-quoted docIndex literal and the single-quoted AttachmentIndex
            // literal alike. Writing < and > as \x3c and \x3e keeps a value containing </script>
            // from ending the script element.
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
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
        String value = null;
        try {
            if (!jspxInited) {
              	synchronized (this) {
		    if (!jspxInited) {
			_jspx_init();
			jspxInited = true;
		    }
		}
	    }      
	    _jspxFactory = JspFactory.getDefaultFactory();
            // A provisional content type. It is replaced once the configured encoding is known
            // further down.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: the error page used by handlePageException, a page that takes part in the
            // session, an 8192-byte buffer, and autoflush. Only a few bytes are written before the
            // headers change further down, so the response is still uncommitted and those later
            // header and content-type calls take effect.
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
boolean specialWfsession = false;
// Locking the HTTP session makes two concurrent requests of one user see the same bean, instead of
// each creating a WFSession and the later one overwriting the earlier.
synchronized(session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
	if (wfsession == null) {
		specialWfsession = true;
		try {
			wfsession = (WFSession) java.beans.Beans.instantiate( this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		} catch (ClassNotFoundException exc) {
			// This and the ServletException below are caught by the outer catch of Throwable and
			// handed to the error page.
			throw new InstantiationException(exc.getMessage());
		} 
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
	}
}
            out.write("\r\n");

WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Locks the servlet context, so all sessions end up sharing one WFApplication stored in
// application scope.
synchronized(application) {
	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", pageContext.APPLICATION_SCOPE);
	if (wfapplication == null) {
		specialWfapplication = true;
		try {
			wfapplication = (WFApplication) java.beans.Beans.instantiate( this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} 
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE);
	}
}
            out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	// The bundles are cached in the session, so the locale lookup below runs only on a request
	// where the session holds no general bundle yet.
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();
	String strEncoding="";
	String strLocale="";
	if (genRSB==null){				
		strLocale=((HttpServletRequest)request).getParameter("Locale");	
		// A missing value, an empty string or the literal text null (in any case) falls back to
		// the JVM default language. Any other value is kept as it stands.
		if(strLocale!=null && !strLocale.equalsIgnoreCase("") && (!strLocale.equalsIgnoreCase("null")))
		{
	}
		else
		{
			strLocale=(Locale.getDefault()).getLanguage()+"";		
	}
		Locale userLocale=null;
		// Only the first comma-separated entry is used, and a hyphen splits it into language and
		// country. For example, en-US,fr gives en-US and then Locale("en","US"), while fr gives
		// Locale("fr","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) 
			strLocale=  st.nextToken();
		
		int index=strLocale.indexOf("-");
		if(index==-1)
			userLocale=new  Locale(strLocale,"");	
		else
			userLocale=new  Locale(strLocale.substring(0,index),strLocale.substring(index+1));
		// The bundles are stored in the session and then read back, so the locals hold exactly
		// what later requests in this session will get. A bundle that cannot be found throws, and
		// the error page handles it.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale); 	
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale); 
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
	}	
// The encoding comes from WFConfiguration, given the key Encoding and the general bundle's
// Encoding entry. It is applied to the request before DocIndex and AttachmentIndex are read below,
// and to the response content type.
strEncoding=WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
((HttpServletRequest)request).setCharacterEncoding(strEncoding);
((HttpServletResponse)response).setContentType("text/html;charset="+strEncoding);
// Forbids storing and caching, with an expiry at the epoch, so each opening of the dialog fetches
// a fresh page.
response.setHeader("Cache-Control", "no-store");response.setHeader("Pragma", "no-cache");response.setDateHeader("Expires", 0);
            // Exposes the chosen encoding to page scripts as the ENCODING variable.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            // Text direction and the LEFT, RIGHT and CENTER alignment values all come from the
            // bundle, so each locale can set its own layout.
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/chekcindoc.js\"></script>\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_CREATE_VERSION"));
            out.write("</title>\r\n<script>\r\nvar winArray = new Array();\r\nvar docIndex = \"");
            // Request values are escaped before they are embedded, because they are placed inside
            // script string literals.
            out.print(escapeJs(request.getParameter("DocIndex")));
            out.write("\";\r\nvar AttachmentIndex = '");
            out.print(escapeJs(request.getParameter("AttachmentIndex")));
            out.write("';\r\n</script>\r\n</head>\r\n<body marginheight=\"0\" marginwidth=\"0\" topmargin=\"0\" leftmargin=\"2\" scroll=\"false\" onLoad=\"loader(); return false;\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" width=\"60%\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOGO"));
            out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"\" onclick=\"HelpClick('Creating_Versions.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n\t<tr><td width=\"100%\" colspan=2><hr class=EWHLine></td></tr>\r\n</table>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td width=\"100%\" class=\"EWSubHeader\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">");
            out.print(genRSB.getString("LABEL_CREATE_VERSION"));
            out.write("</td></tr></table>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td width=\"100%\" class=\"EWLabel3\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">");
            out.print(genRSB.getString("TEXT_DOCUMENT_VERSION_LABEL"));
            out.write("</td></tr></table>\r\n<form>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"30%\" class=\"EWLabel1\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            out.print(genRSB.getString("LABEL_VERSION_COMMENT"));
            out.write("</td>\r\n    <td width=\"70%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            // The comment field is named VComment and limited to 255 characters in the browser.
            out.write("\"><textarea rows=\"3\" name=\"VComment\" id=\"VComment\" maxlength=\"255\" cols=\"30\"></textarea></td>\r\n  </tr>\r\n</table>\r\n<br>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"50%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" valign=\"");
            out.print(genRSB.getString("BOTTOM"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CREATE"));
            // Create hands the work to the createVersion script, and Cancel only closes the
            // window.
            out.write("\" name=\"CV\" class=\"EWButton\" onclick=\"createVersion(); return false;\"></td>\r\n\t<td width=\"10%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"></td>\r\n\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" valign=\"");
            out.print(genRSB.getString("BOTTOM"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CANCEL"));
            out.write("\" name=\"C\" class=\"EWButton\" onclick=\"self.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Buffered output is discarded first, so the error page is not appended to a
            // half-written dialog.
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
