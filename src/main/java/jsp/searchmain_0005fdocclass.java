/*
 * Renders a two-row frameset for searching by document class. It first repeats the toolbar page's
 * setup: it makes sure the session and application beans exist, loads the locale bundles on the
 * session's first request, and applies the configured encoding and no-cache headers. The top frame
 * loads searchmain_docclassdd.jsp and passes on DataDefId and Adv; the bottom frame starts blank.
 * Failures go to the error page named in the page context.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.net.URLEncoder;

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

public class searchmain_0005fdocclass extends HttpJspBase {

    private static boolean _jsp_initialized = false;

    public final void _jspx_init()
        throws JspException {
    }

    // URL-encodes a request value before it is placed into a link; null stays null
    private static String encodeUrlParam(String value, String encoding) throws java.io.UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        return URLEncoder.encode(value, encoding);
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;


        try {
            // Double-checked flag, so _jspx_init runs once even if the first requests arrive
            // together.
            if (!_jsp_initialized) {
                synchronized (this) {
                    if (!_jsp_initialized) {
                        _jspx_init();
                        _jsp_initialized = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Names the error page, joins the session, and sets an 8192-byte buffer with
            // autoflush.
            pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");

            out.write("\r\n");
            out.write("\r\n\r\n");

WFSession wfsession=null;
boolean _jspx_specialWfsession = false;
// Locked on the session so concurrent requests in it share one WFSession.
synchronized(session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if (wfsession == null){
    _jspx_specialWfsession = true;
    try {
        wfsession = (WFSession) java.beans.Beans.instantiate(( (Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
    }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}
}
            out.write("\r\n");

WFApplication wfapplication=null;
boolean _jspx_specialWfapplication = false;
// Locked on the servlet context because every user shares the WFApplication bean.
synchronized(application) {
wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if (wfapplication == null){
    _jspx_specialWfapplication = true;
    try {
        wfapplication = (WFApplication) java.beans.Beans.instantiate(( (Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
    }
    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}
}
            out.write("\r\n");

String strApplicationPath=pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
        strApplicationPath=strApplicationPath+File.separator;

java.util.ResourceBundle genRSB = wfsession.getRSB();
java.util.ResourceBundle errRSB = wfsession.getErrRSB();
String strEncoding = "";
String strLocale = "";
java.util.Locale userLocale = null;
java.util.PropertyResourceBundle genBundle = null;
java.util.PropertyResourceBundle errBundle = null;
java.util.StringTokenizer st = null;
int dashIndex = -1;

    // Only a session without bundles reads Locale; "pt-BR,en" becomes Locale("pt","BR") through
    // the first token and the dash split.
    if(genRSB == null)
    {
        strLocale = request.getParameter("Locale");
        strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? java.util.Locale.getDefault().getLanguage()+"" : strLocale;
        st = new java.util.StringTokenizer(strLocale,",");
        if (st.hasMoreTokens())
        {
            strLocale = st.nextToken();
        }	
		dashIndex = strLocale.indexOf("-");
		if(dashIndex == -1)
			userLocale = new java.util.Locale(strLocale,"");
		else
			userLocale = new java.util.Locale(strLocale.substring(0,dashIndex),strLocale.substring(dashIndex+1));
        genBundle = (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("wdgen",userLocale);
        wfsession.setRSB(genBundle);
        errBundle =  (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
        wfsession.setErrRSB(errBundle);
	    genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
    }

// The encoding chosen here also encodes DataDefId in the frame link, so both sides use the same
// charset.
strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// No-store, no-cache and an expiry of 0 keep the browser from reusing the frameset.
response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n\r\n");

	String strAdvancedSearch = request.getParameter("Adv");
	// Anything but exactly "1" becomes empty, so a missing Adv or "true" both pass on Adv as an
	// empty value.
	if(!"1".equals(strAdvancedSearch))
		strAdvancedSearch = "";

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n</HEAD>\r\n\r\n<Frameset border=\"0\" rows=\"29%,*\">\r\n\t<Frame  noresize border=\"0\" Scrolling=no MARGINHEIGHT=0 MARGINWIDTH=0 name=\"frmSearchMainDocClassDD\" src=\"searchmain_docclassdd.jsp?DataDefId=");
            // DataDefId is URL-encoded so characters such as & or spaces cannot break the query
            // string; when it is missing, the text "null" is sent.
            out.print(encodeUrlParam(request.getParameter("DataDefId"), strEncoding));
            out.write("&Adv=");
            out.print(WFUtility.encode(strAdvancedSearch));
            out.write("\">\r\n\t<Frame noresize border=\"0\" Scrolling=auto MARGINHEIGHT=0 MARGINWIDTH=0 name=\"frmSearchMainDocClassDDID\" src=\"/webtop/html/blank.htm\">\r\n</Frameset>\r\n</HTML>");
        } catch (Throwable t) {
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releases the page context on every path, after any error has been handled.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }
}
