/*
 * Renders the HTML page that hosts an embedded scan plugin for the current session. Each request
 * gets a page context and finds or creates the shared session and application beans. It picks
 * resource bundles by locale once per session and derives the response encoding from them. It then
 * writes an EMBED tag whose attributes carry the server address, the Pages and Protocol parameters
 * and a Document XML built from the request and the session, with scanupload.jsp named as the
 * server object. Any throwable clears the buffered output and goes to the page context's error
 * handling.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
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

public class scanforne extends HttpJspBase {

    /**
     * Shared by every instance of the class; it is set once after the empty init hook runs, so
     * later requests skip the synchronized block.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
	throws org.apache.jasper.runtime.JspException
    {
    }

    // Escapes text placed inside a double-quoted HTML attribute
    private static String escapeAttribute(String value) {
	// Null comes back as null, which the JspWriter prints as the text "null". Each of the five
	// listed characters becomes an entity and the rest is copied, so a"b<c becomes a&quot;b&lt;c.
	if (value == null) return null;
	StringBuffer sb = new StringBuffer(value.length());
	for (int k = 0; k < value.length(); k++) {
	    char c = value.charAt(k);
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
	throws java.io.IOException, ServletException
    {
	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	String  _value = null;
	try {

	    // The flag is checked once without the lock and again inside it, so concurrent first
	    // requests run the init hook only once.
	    if (_jspx_inited == false) {
		synchronized (this) {
		    if (_jspx_inited == false) {
			_jspx_init();
			_jspx_inited = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Names the error page, asks for a session and sets an 8192-character auto-flush buffer.
	    // The newlines written before the encoding is known stay in that buffer, so the later
	    // setContentType still applies.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // sets the session and application attributes that are shared
	    // by all the JSPs

	    out.write("\r\n");
	    out.write("\r\n");
	    out.write("\r\n\r\n");
	    com.garlevel.wfdesktop.session.WFSession wfsession = null;
	    boolean _jspx_beanCreated_wfsession = false;
	    // Locking on the session means concurrent requests of one session share a single bean,
	    // because the second request finds the attribute the first stored.
	    synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if (wfsession == null){
		    _jspx_beanCreated_wfsession = true;
		    try {
			wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		    } catch (ClassNotFoundException exc) {
			// A missing class surfaces as InstantiationException and any other failure as a
			// ServletException; the outer catch handles both.
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
		    }	
		    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	    }
	    out.write("\r\n");
	    com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
	    boolean _jspx_beanCreated_wfapplication = false;
	    // Same find-or-create as above, but locked on the servlet context and stored in
	    // application scope, so all sessions share one instance.
	    synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
		    _jspx_beanCreated_wfapplication = true;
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
	    if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath += File.separator;
	    }

	    ResourceBundle genRSB = wfsession.getRSB();
	    ResourceBundle errRSB = wfsession.getErrRSB();
	    
	    String strEncoding="";
	    String strLocale ="";
	    // Bundles are chosen only while the session has none, so later Locale parameters in the
	    // same session are ignored. A missing, empty or "null" parameter falls back to the JVM
	    // default language.
	    if(genRSB == null){
		strLocale		=	request.getParameter("Locale");
		strLocale =	(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")
		   )?(Locale.getDefault().getLanguage()+""):strLocale;			
		
		Locale userLocale=null;
		// Only the first comma-separated entry counts, and a hyphen splits language from country.
		// "en-US,fr" gives en with country US; "fr" gives fr with no country.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens()){
			strLocale	=	st.nextToken();
		}
		int i=strLocale.indexOf("-");
		if(i==-1){
                userLocale=new Locale(strLocale,"");
		}else{
                userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
	
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	    }
	    // Looked up through the configuration with the bundle's Encoding entry as second argument;
	    // the result replaces the earlier ISO-8859-1 content type.
	    strEncoding=WFConfiguration.getConfValue("Encoding",(genRSB.getString("Encoding")));
	    request.setCharacterEncoding(strEncoding);
	    response.setContentType("text/html;charset="+strEncoding);
		
	    // Together these keep browsers and proxies from storing the page; an Expires of 0 is the
	    // epoch, so the page is already expired.
	    response.setHeader("Cache-Control", "no-store");
	    response.setHeader("Pragma", "no-cache");
	    response.setDateHeader("Expires", 0);
	    out.write("\r\n<script>\r\n\tvar ENCODING='");
	    out.print(strEncoding);
	    out.write("';\r\n</script>");
	    out.write("\r\n<html dir=");
	    out.print( genRSB.getString("HTML_DIR") );
	    out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	    out.print( strEncoding );
	    out.write("\">\r\n<title>");
	    out.print( genRSB.getString("TITLE_SCANDOC") );
	    out.write("</title>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/scandoc.js\"></script>\r\n</HEAD>\r\n");
                // Wraps the raw DocumentInfo parameter with the session's DMS session id and
                // engine name as the DbId and CabinetName tags, which the upload page reads back
                // for browsers other than the one it tests for.
                String strDocumentInfo = "<Document>"+request.getParameter("DocumentInfo")+
								   "<DbId>"+wfsession.getDMSSessionId()+"</DbId>"+
								   "<CabinetName>"+wfsession.getEngineName()+"</CabinetName>"+
								   "<Browser>Netscape</Browser></Document>";
                out.write("\r\n<BODY>\r\n<form>\r\n<EMBED NAME=\"webscan\" type=\"application/x-scanupld\"  width=\"10\" height=\"10\" ServerName='");
	    out.print( ( WFUtility.getProtocol(request.getProtocol()) + "://" + request.getServerName() + ":" + request.getServerPort()) );
	    out.write("' ServerObject=\"scanupload.jsp\"  Pages=\"");
	    // Pages, Protocol and the document XML sit in double-quoted attributes, so each goes
	    // through escapeAttribute.
	    out.print( escapeAttribute(request.getParameter("Pages")) );
	    out.write("\" Protocol=\"");
	    out.print( escapeAttribute(request.getParameter("Protocol")) );
	    out.write("\" DocumentInfo=\"");
	    out.print( escapeAttribute(strDocumentInfo) );
                // The script points the sibling frame named scan_center at scandoc.jsp.
                out.write("\"> \r\n<script language=\"Javascript\">\r\n\twindow.parent.frames[\"scan_center\"].location = \"scandoc.jsp\";\r\n</script>\r\n</form>\r\n</BODY>\r\n</HTML>");
	} catch (Throwable t) {
	    // Unsent buffered output is discarded so the error page is not appended to a half-written
	    // document.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	} finally {
	    // The null check covers a failure before the factory was obtained.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
