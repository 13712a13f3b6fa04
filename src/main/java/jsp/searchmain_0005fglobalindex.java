/*
 * Serves a two-frame page: a fixed upper frame loads searchmain_globalindex_main.jsp and the lower
 * frame starts blank. Before writing markup it fetches or creates the session-scoped WFSession and
 * application-scoped WFApplication beans. On a session's first visit it loads the locale bundles
 * into WFSession from the Locale parameter, then sets the configured encoding and no-cache
 * headers. The bundle supplies only the head's encoding, text direction and asset paths.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class searchmain_0005fglobalindex 
    extends HttpJspBase {


    /**
     * Static, so one flag covers every instance; set once the empty _jspx_init has run.
     */
    private static boolean _jspx_inited = false;


    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        String _value = null;
        try {

            // Checked without and then with the lock so that _jspx_init runs only once.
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
            // Opens the session, uses an 8192-byte autoflush buffer, and sends uncaught errors to
            // /general/errorpage.jsp; released in the finally block.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

	WFSession wfsession = null;
	
	boolean _jspx_specialwfsession = false;
	// Locked on the session so concurrent requests from one user create at most one WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			_jspx_specialwfsession = true;
			try {
				wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	out.write("\r\n");
	WFApplication wfapplication = null;
	boolean _jspx_specialwfapplication = false;
	// Locked on the servlet context because all users share the WFApplication bean.
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			_jspx_specialwfapplication = true;
			try {
				wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
	
	// Adds a trailing separator when missing, so /srv/app becomes /srv/app/.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
	
	// A null general bundle means this session has not loaded its locale yet.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";		
	String strLocale = "";
			
	// Load the resource bundles for the requested locale on first use
	if (genRSB == null){
		strLocale = request.getParameter("Locale");
		// A missing or empty parameter, or the literal text null, falls back to the server's
		// default language.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = Locale.getDefault().getLanguage() + "";
		Locale userLocale=null;
		// Keeps the first comma-separated entry, so en-US,fr yields en-US.
		StringTokenizer st = new StringTokenizer( strLocale, ","); 
		if(st.hasMoreTokens()) { 
			strLocale = st.nextToken();
		} 
		// en-US splits into Locale("en","US"); en alone becomes Locale("en","").
		int i = strLocale.indexOf("-");
		if(i==-1){
			 userLocale = new Locale(strLocale, "");
		}else{
			 userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}
		// A missing bundle throws, and the outer catch then shows the error page.
		PropertyResourceBundle genRSBLocale = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale );
		wfsession.setRSB(genRSBLocale );
		PropertyResourceBundle errRSBLocale = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes",userLocale );
		wfsession.setErrRSB(errRSBLocale);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	/*** get encoding from the configuration and set the same ***/
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	// The buffered output is not yet committed, so these headers still apply; the three cache
	// headers keep browsers and proxies from storing the page.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");		
	response.setDateHeader("Expires", 0);
			
			// Makes the encoding available to scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			if (true) {
				out.print( strEncoding );
			}
			out.write("';\r\n</script>");
			// HTML_DIR from the bundle sets the page's text direction.
			out.write("\r\n\r\n<html dir=");
			if (true) {
				out.print( genRSB.getString("HTML_DIR") );
			}
			out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			if (true) {
				out.print(strEncoding);
			}
			// The bundle's Path entry follows /webtop/, so each bundle can pick the folder for the
			// stylesheet and constants script.
			out.write("\">\r\n<link href=\"/webtop/");
			if (true) {
				out.print( genRSB.getString("Path") );
			}
			out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
			if (true) {
				out.print( genRSB.getString("Path") );
			}
			// The upper frame frmSearchMainDocClassDD takes 29% of the height;
			// frmSearchMainDocClassDDID takes the rest and starts on blank.htm. Neither frame can
			// be resized.
			out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</HEAD>\r\n<Frameset border=\"0\" rows=\"29%,*\">\r\n\t<Frame  noresize border=\"0\" Scrolling=no MARGINHEIGHT=0 MARGINWIDTH=0 name=\"frmSearchMainDocClassDD\" \r\n\t\tsrc=\"searchmain_globalindex_main.jsp\">\r\n\t<Frame noresize border=\"0\" Scrolling=auto MARGINHEIGHT=0 MARGINWIDTH=0 name=\"frmSearchMainDocClassDDID\" src=\"/webtop/html/blank.htm\">\r\n</Frameset>\r\n</HTML>");
        } catch (Throwable t) {
            // Clears partial output, when buffered, before the error page is shown.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on every path, so the page context always goes back to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
