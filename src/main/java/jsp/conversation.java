/*
 * Renders the HTML form for typing a conversation message, which posts to
 * conversation_process.jsp. Each request gets a page context, then finds or creates a
 * session-scoped WFSession and an application-scoped WFApplication. It loads the session's
 * resource bundles for the requested locale if none are loaded yet, then sets the configured
 * encoding and no-cache headers. Finally it writes the form, copying request parameters into
 * hidden inputs through escapeHtml. The ForceNew parameter decides whether the "add as new"
 * checkbox starts checked and locked, and it fills the AddAsNew hidden field.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

/**
 * JSP page servlet; the container calls _jspService once per request, and all page output is built
 * there.
 */
public class conversation extends HttpJspBase {

    public conversation( ) {
    }

    /**
     * Static, so it is shared by every instance of the page and flips to true after the first
     * request runs _jspx_init.
     */
    private static boolean jspInited = false;

    /**
     * Init hook run from the first request before jspInited is set; it does nothing here.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes text written into an HTML attribute; null prints as "null", as JspWriter.print does
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        // Sized to the input length and grows as entities expand, e.g. a<b (3 chars) becomes
        // a&lt;b (6 chars).
        StringBuffer buf = new StringBuffer(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException{

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
	String		value	= null;
        try {
            // Double-checked test: the unlocked read skips the lock on most requests, and the
            // locked read stops two first requests from both running init.
            if (!jspInited) {
              synchronized (this) {
                if (!jspInited) {
                  _jspx_init();
                  jspInited = true;
                }
              }
            }
            factory = JspFactory.getDefaultFactory();
            // Provisional content type; it is set again below once the configured encoding is
            // known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Errors are sent to /general/errorpage.jsp; the page joins a session and uses an
            // 8192-byte buffer that flushes automatically when full.
            pageContext = factory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

		WFSession wfsession = null;
		boolean _jspx_specialwfsession = false;
		// Locking the session keeps two concurrent requests in one session from each creating and
		// storing their own WFSession.
		synchronized (session) {
		    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		    if (wfsession == null) {
			    _jspx_specialwfsession = true;
			    try {
				    wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			    } catch (ClassNotFoundException exc) {
			        // Neither this nor the ServletException below is handled here; both reach the
			        // Throwable catch at the end and go to the error page.
			        throw new InstantiationException(exc.getMessage());
			    } catch (Exception exc) {
			        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc); 
			    }
			    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		    }
		}


      out.write("\r\n");

WFApplication wfapplication = null;
boolean _jspx_specialwfapplication = false;
// The application-scope bean is shared across all sessions, so its creation is guarded by the
// servlet context.
synchronized (application) {
    wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
	    _jspx_specialwfapplication = true;
	    try {
		    wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
	    } catch (ClassNotFoundException exc) {
	        throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
	        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc); 
	    }
	    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
}


      out.write("\r\n");

// A trailing separator is appended only when getRealPath's result lacks one.
String strApplicationPath=pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath=strApplicationPath+File.separator;
String strEncoding="";
String strLocale="";

ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB();

// Bundles are loaded only when the session has none, so the Locale parameter counts only on a
// session's first visit to a page that reaches this code.
if(genRSB==null)
{
	// A missing or empty Locale, or the literal "null" in any case, falls back to the JVM default
	// language.
	strLocale=request.getParameter("Locale");
	if (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale=Locale.getDefault().getLanguage()+"";
	Locale userLocale = null;	
	// Only the first comma-separated entry is used. Example: "fr-CA,en" gives "fr-CA", split at
	// the hyphen into Locale("fr","CA"), while "en" gives Locale("en","").
	StringTokenizer st  = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
	int i = strLocale.indexOf("-");
    if (i == -1)
        userLocale = new Locale(strLocale, "");
    else 
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
	PropertyResourceBundle genRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);
	// The locals are re-read through the session getters, so both branches take genRSB and errRSB
	// from the same accessors.
	genRSB=wfsession.getRSB();
	errRSB=wfsession.getErrRSB();
}
// The configuration lookup receives the bundle's Encoding entry as its second argument. The result
// drives request decoding, the response charset, the meta tag and the script variable.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);
// no-store, no-cache and an Expires date of 0 (the epoch) ask browsers and proxies not to reuse a
// cached copy of the form.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);


      // Exposes the chosen encoding to page scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	// A missing ForceNew becomes "N". Any case of "Y" renders the checkbox as "checked disabled",
	// while other values leave it unchecked and editable.
	String forceNew = request.getParameter("ForceNew");
	if (forceNew == null){
		forceNew = "N";
	}
	String disabled = "";
	if ("Y".equalsIgnoreCase(forceNew)){
		disabled = "checked disabled";
	}

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_ADDCONVERSATION"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/document.js\"></script>\r\n\r\n<script>\r\nvar winArray=new Array();\r\n</script>\r\n</head>\r\n");
      out.write("\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"document.forms.textForm.TextMessage.focus();\" onunload=\"closewindows(winArray);\">\r\n");
      // The hidden inputs carry the incoming parameters through to conversation_process.jsp
      // unchanged, apart from HTML escaping.
      out.write("\r\n<form name=\"textForm\" action=\"conversation_process.jsp\" method=\"POST\">\r\n<input type=hidden name=\"FolderId\" value=\"");
      // A missing parameter prints as the text "null" because escapeHtml returns that string for
      // null.
      out.print(escapeHtml(request.getParameter("FolderId")));
      out.write("\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" alt=\"");
      out.print(genRSB.getString("ALT_LOGO"));
      out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" onclick=\"HelpClick('Adding_Conversation.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2 width=\"100%\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("SCREENHEADER_CONVERSATION"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2  width=\"100%\">&nbsp;&nbsp;&nbsp; </td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=2  width=\"100%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      // The checkbox has no checked attribute unless ForceNew was "Y". Its onclick calls update(),
      // which this page does not define.
      out.write("\"><textarea rows=\"10\" name=\"TextMessage\" cols=\"50\"></textarea></td>\r\n  </tr>\r\n  \r\n  <tr>\r\n\t<td class=\"EWLabel\" width=\"100%\">&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" onclick=\"update();\" name=\"abcd\" ");
      out.print( disabled  );
      out.write(" value=\"on\">");
      out.print(genRSB.getString("LABEL_ADD_AS_NEW_DOC"));
      out.write("</td>\r\n  </tr>\r\n  \r\n  <tr>\r\n    <td colspan=2  width=\"100%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><table border=\"0\" width=\"30%\">\r\n      <tr>\r\n        <td width=\"15%\"><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"   ");
      out.print(genRSB.getString("BUTTON_OK"));
      out.write("   \" name=\"B1\"  class=\"EWButton\" onClick=\"ok();\"></td>\r\n        <td width=\"15%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // Cancel closes the window without submitting.
      out.write("\" onclick=\"window.close();\" name=\"B1\" class=\"EWButton\"></td>\r\n      </tr>\r\n    </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<input type=\"hidden\" name=\"ISIndex\" value=\"");
      out.print(escapeHtml(request.getParameter("ISIndex")));
      out.write("\">\r\n<input type=\"hidden\" name=\"DocIndex\" value=\"");
      out.print(escapeHtml(request.getParameter("DocIndex")));
      out.write("\">\r\n<input type=\"hidden\" name=\"SiteId\" value=\"");
      out.print(escapeHtml(request.getParameter("SiteId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"");
      out.print(escapeHtml(request.getParameter("ActivityName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"maxIndex\" value=\"");
      out.print(escapeHtml(request.getParameter("maxIndex")));
      out.write("\">\r\n<input type=\"hidden\" name=\"AddAsNew\" value=\"");
      // AddAsNew echoes ForceNew as received, so "y" stays "y", and a missing ForceNew is sent as
      // "N".
      out.print(escapeHtml(forceNew));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Buffered output is discarded so the error page is not appended to a half-written form.
      // Output already flushed cannot be taken back.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on error so the page context, writer and buffer are returned to the
      // factory; it is skipped only if the factory was never obtained.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
