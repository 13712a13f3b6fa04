/*
 * Renders the window that runs a mail trigger, as a frameset of two frames. It repeats the bottom
 * page's setup: it makes sure the session and application beans exist, loads the locale bundles
 * into the session bean on the session's first request, and sets the encoding and no-cache
 * headers. The title comes from the bundle. The top frame loads mail_top.jsp, and the bottom frame
 * loads mail_bottom.jsp with this request's whole query string plus an "rid" value, so parameters
 * such as "a", "flag" and "Locale" reach the page that builds and submits the mail form.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class mail_0005fframeset extends HttpJspBase {

/**
 * Static flag shared by all requests, double-checked under the lock on this so _jspx_init runs
 * once.
 */
static private boolean inited = false;

public final void _jspx_init() throws JspException {
}

// Escapes text for use inside an HTML attribute value; null stays null.
private static String escapeHtml(String s) {
	// "&" is replaced first so the inserted entities are not escaped twice. "x<y" becomes
	// "x&lt;y".
	if (s == null) return null;
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
}

public void _jspService(HttpServletRequest request, HttpServletResponse  response)
    throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String  value = null;
  try {
    if (!inited) {
      synchronized(this) {
        if (!inited) {
          _jspx_init();
          inited = true;
        }
      }
    }
	_jspxFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=ISO-8859-1");
	// needsSession is true, so getSession below returns a session to lock on. The buffer is 8192
	// bytes with autoflush, and uncaught errors go to the error page.
	pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	application = pageContext.getServletContext();
	config = pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();
    out.write("\r\n\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n");

	WFSession wfsession = null;
	boolean _jspx_th_jsp_useWFSession_0_reused = false;
	// Lookup and creation share the session lock, so concurrent requests in one session end up
	// with a single stored bean.
	synchronized (session) {

			wfsession = (WFSession) pageContext.getAttribute(("wfsession"), PageContext.SESSION_SCOPE);

			if (wfsession == null){
				_jspx_th_jsp_useWFSession_0_reused = true;

				try {
					wfsession = com.garlevel.wfdesktop.session.WFSession.class.cast(java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession"));
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
				}

				pageContext.setAttribute(("wfsession"), wfsession, PageContext.SESSION_SCOPE);
			}

		}

	out.write("\r\n");

	WFApplication wfapplication = null;
	boolean _jspx_th_jsp_useWFApplication_0_reused = false;
	// The application bean is shared across sessions, so it is created under the ServletContext
	// lock.
	synchronized (application) {

			wfapplication = (WFApplication) pageContext.getAttribute(("wfapplication"), PageContext.APPLICATION_SCOPE);

			if (wfapplication == null){
				_jspx_th_jsp_useWFApplication_0_reused = true;

				try {
					wfapplication = com.garlevel.wfdesktop.application.WFApplication.class.cast(java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication"));
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
				}

				pageContext.setAttribute(("wfapplication"), wfapplication, PageContext.APPLICATION_SCOPE);
			}

		}

	out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(java.io.File.separator))
	{
		strApplicationPath += java.io.File.separator;
	}

	//Loading     Properties File  
	ResourceBundle genRSB = wfsession.getRSB();		
	ResourceBundle errRSB = wfsession.getErrRSB();		
	String strEncoding  = "";
	String strLocale  = "";

	// Runs only while the session bean has no bundle. "de-AT,en" gives Locale("de","AT"), and a
	// missing or "null" parameter uses the JVM default language.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale==null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))? (Locale.getDefault().getLanguage() + "") : strLocale ;
		Locale userLocale=null;

		StringTokenizer st = new StringTokenizer(strLocale,",");

		if (st.hasMoreTokens())
			strLocale =  st.nextToken();  // only the first of several comma-separated locales is used
	
		int i  = strLocale.indexOf("-");

		if ( i == -1 )
			userLocale = new Locale(strLocale,"");
		else
		{					
			String sp1 = strLocale.substring(0,i);     //Locale Format : Language-Country
			String sp2 = strLocale.substring(i+1)	;
			userLocale = new Locale(sp1,sp2);
		}
		
		// A bundle missing for the locale raises MissingResourceException, which is handled by the
		// Throwable catch and the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();		
		errRSB = wfsession.getErrRSB();		
	}

	// The configured "Encoding" overrides the bundle default and replaces the ISO-8859-1 content
	// type set earlier.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// The no-store, no-cache and past-expiry headers keep the frameset from being served from a
	// cache.
	response.setHeader( "Cache-Control", "no-store" ); 
	response.setHeader( "Pragma", "no-cache" );  
	response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n<html>\r\n<head>\r\n<title>");
    out.print(genRSB.getString("TITLE_EXECUTE_MAILTRIGGER"));
    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    // With rows "99%,*" the message frame takes nearly the whole height, and the bottom frame,
    // which only runs its script, gets what is left.
    out.write("\">\r\n</head>\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"99%,*\" >\r\n<frame name=\"message\" src=\"mail_top.jsp\" scrolling=\"no\">\r\n<frame name=\"bottom\" src=\"mail_bottom.jsp?");
    // The query string is placed inside the src attribute, so "&" is written as "&amp;". The
    // browser decodes it when reading the attribute, so "a=x&flag=Y" reaches the bottom frame
    // unchanged.
    out.print(escapeHtml(request.getQueryString()));
    out.write("&rid=");
    // Appended as an extra "rid" parameter after the forwarded query string.
    out.print(WFUtility.MakeUniqueNumber());
    out.write("\" scrolling=\"no\">\r\n</frameset>\r\n</html>");
  } catch (Throwable t) {
    // Drops buffered output so only the error page's content is sent.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Always returns the page context to the factory, whether or not rendering failed.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);

  }
}

}
