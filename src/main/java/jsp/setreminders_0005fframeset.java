/*
 * Serves the reminder-setting popup as a three-row frameset of top, middle and bottom pages. First
 * it does the same setup as the reminder processing page: it fetches or creates the session and
 * application beans under locks and loads the locale bundles into the session if it has none. The
 * encoding chosen there is set on the request, the Content-Type, the meta tag and an ENCODING
 * script variable. The bottom frame receives the request's WorkitemId and RegNo, each passed
 * through WFUtility.encode; the middle frame starts with both list flags set to N.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class setreminders_0005fframeset extends org.apache.jasper.runtime.HttpJspBase
{
    /**
     * All instances share this flag, and it is set once after the empty _jspx_init runs.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        String _value = null;
        try {

            // The check is repeated inside the lock on this, so that concurrent first requests run
            // the init only once.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The ISO-8859-1 type is replaced below by the configured encoding while output is
            // still buffered.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Forwards any failure to /general/errorpage.jsp; requires a session and uses an
            // 8192-byte buffer that flushes automatically.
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
            boolean _jspx_specialwfsession = false;

            // Locks the session so that concurrent requests share one WFSession; creation failures
            // end up in the outer catch.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) java.beans.Beans.instantiate(
                            getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                }
                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
        }
		out.write('\r');
		out.write('\n');

 WFApplication wfapplication = null; 
            boolean _jspx_specialwfapplication = false;

            // Same fetch-or-create for the application bean, locked on the servlet context.
            synchronized (application) {
                wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null){
                    _jspx_specialwfapplication = true;
                    try {
                        wfapplication = (WFApplication) java.beans.Beans.instantiate(
                            getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
                }
                pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
            }
        }
		out.write('\r');
		out.write('\n');

	
	String strApplicationPath= pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(java.io.File.separator))
		strApplicationPath=strApplicationPath+java.io.File.separator;

	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding="";
	String	strLocale="";
	// Bundles load once per session. "en-us,fr" is reduced to Locale("en","us"), and an empty,
	// null or "null" parameter falls back to the server default language.
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");
		strLocale=((strLocale!=null && !strLocale.equalsIgnoreCase(""))&& !strLocale.equalsIgnoreCase("null"))?strLocale:java.util.Locale.getDefault().getLanguage()+"";
		Locale userLocale=null;
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale=st.nextToken();
		int localeIndex=strLocale.indexOf("-");			   
		if(localeIndex==-1)
			userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,localeIndex),strLocale.substring(localeIndex+1));	
		// Both bundles must be properties-file bundles, or the casts throw ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// The bundle's Encoding value is passed as the fallback argument, and the result is used for
	// the request, the response type and the page markup.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// Stops browsers from reusing a cached copy of the frameset.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache"); 
	response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<script>\r\n</script>\r\n\r\n<title>");
    out.print(genRSB.getString("TITLE_REMINDER"));
    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    // Rows of 22%, 16% and 58% fill the window, and the frame names are what the three child pages
    // can use to address each other.
    out.write("\">\r\n</head>\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"22%,16%,58%\" onload=\"window.self.focus();\">\r\n\t<frame name=\"reminder_top\" src=\"setreminders_top.jsp\" scrolling=\"no\" noresize>\r\n\t<frame name=\"reminder_mid\" src=\"setreminders_mid.jsp?GroupListCallFlag=N&UserListCallFlag=N\" scrolling=\"no\" noresize>\r\n\t<frame name=\"reminder_bottom\" src=\"setreminders_bottom.jsp?WorkitemId=");
    // WorkitemId and RegNo are encoded before they go into the bottom frame's URL.
    out.print(WFUtility.encode(request.getParameter("WorkitemId")));
    out.write("&RegNo=");
    out.print(WFUtility.encode(request.getParameter("RegNo")));
    out.write("\" scrolling=\"no\" noresize>\r\n</frameset>\r\n\t</html>");
        } catch( Throwable t ) {
            // Discards buffered output so that handlePageException can forward cleanly to the
            // error page.
            if( out != null && out.getBufferSize() != 0 ) 
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Releases the page context on every path, success or failure.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
