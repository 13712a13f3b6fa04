/*
 * Renders an HTML popup that lists the workflow actions not already shown, with one table row for
 * each action index from DisplayActionCount up to ActionCount. Each request first fetches a
 * session-scoped WFSession bean and an application-scoped WFApplication bean, creating either one
 * if it is absent. It then loads the locale resource bundles into the session if the session has
 * none, and applies the configured encoding to the request, the response and a script variable.
 * The text of each row is produced in the browser by calling displayAction with the row's index.
 * Errors are passed to the general error page, and the page context is released after every
 * request.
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

public class showactions extends HttpJspBase
{
    /**
     * Set after the first request has run _jspx_init. The field is static, so every instance of
     * this page shares it.
     */
    static private boolean inited = false;
    public showactions( )
    {
    }
    public final void _jspx_init()
        throws JspException
    {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
	JspFactory _jspxFactory = null;
	PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;


        try {
            // The unlocked check skips the lock once setup is done. The check inside the lock
            // stops two simultaneous first requests from both running _jspx_init.
            if (!inited) {
                synchronized (this) {
                    if (!inited) {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Uses an 8192-byte buffer with autoflush on, joins the HTTP session, and forwards
            // uncaught errors to /general/errorpage.jsp.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp" , true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");

WFSession wfsession = null;
boolean specialWfsession = false;
// Locking the session makes the lookup and creation of the bean a single step. Concurrent requests
// in the same session therefore share one WFSession instead of each storing its own.
synchronized (session) {
    wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
    if (wfsession == null){
        specialWfsession = true;
	try {
	    wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " +  "com.garlevel.wfdesktop.session.WFSession", exc);
	}
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
}
out.write("\r\n");

WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Same lookup-or-create step, locked on the servlet context so that one WFApplication bean serves
// all sessions.
synchronized (application) {
    wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
        specialWfapplication = true;
	try {
	    wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " +  "com.garlevel.wfdesktop.application.WFApplication", exc);
	}
        pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
}
out.write("\r\n");



	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Load the resource bundles for the requested locale when the session has none yet
	if(genRSB == null) {
		strLocale = request.getParameter("Locale");
		// An absent, empty or literal "null" parameter falls back to the JVM's default language,
		// for example "en".
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage() +"";
		Locale userLocale = null;
		// Keeps only the first comma-separated entry, so "fr-CA,en" becomes "fr-CA".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
			int i;
		// The locale is split at the first hyphen: "fr-CA" becomes Locale("fr","CA"), and "de"
		// becomes Locale("de","").
		i = strLocale.indexOf("-");
		if(i == -1) {
			userLocale = new Locale(strLocale,"");
		}
		else {
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		// The cast succeeds only when the bundle that is found is backed by a properties file.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// The values are read back from the session so that the code below uses what the session
		// now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// Looks up "Encoding" through WFConfiguration, passing the bundle's Encoding value as the
	// second argument.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type that was set before the page context was created.
	response.setContentType("text/html;charset=" + strEncoding);
	// These headers stop caching, so each request redraws the list from its own parameters.
	// Setting Expires to 0 marks the page as already expired.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);  

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write('\r');
out.write('\n');

	// A missing or non-numeric count throws NumberFormatException. The Throwable handler below
	// sends it to the error page.
	int		nNoOfActions			= Integer.parseInt(request.getParameter("ActionCount"));
	int		nDisplayActionCount		= Integer.parseInt(request.getParameter("DisplayActionCount"));

out.write("\r\n<html dir=");
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<title>");
out.print(genRSB.getString("TITLE_ACTIONS"));
out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<link href=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script language=\"javascript\">\r\nvar wi_object = window.opener.top.wi_object;\r\n</script>\r\n</head>\r\n<body marginheight=\"0\" marginwidth=\"0\">\r\n<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" height=\"");
// Allows 20 pixels per hidden action. For example, ActionCount 7 and DisplayActionCount 4 give a
// height of 60.
out.print((nNoOfActions - nDisplayActionCount) * 20);
out.write("\">\r\n");

	// i keeps each action's absolute position. In the example above, the rows are for actions 4, 5
	// and 6. If DisplayActionCount is not less than ActionCount, no rows are written.
	for (int i = nDisplayActionCount; i < nNoOfActions; i++) {

out.write("\r\n\t<tr>\r\n\t\t<td width=\"100%\" onmouseover=\"this.style.backgroundColor='#eeeeff';\"  onmouseout=\"this.style.backgroundColor='#f6f6f6';\" class=\"EWTableContentsText\" style=\"border-bottom: 1px solid rgb(192,192,192); \">\r\n\t\t<script>document.write(decode_utf8(encode_utf8(displayAction(");
out.print(i);
out.write("))));</script>\r\n\t\t</td>\r\n\t</tr>\r\n");

	}

out.write("\r\n</table>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
        // Discards partial page output before the error page takes over the response.
        if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
        } finally {
        // Runs on both success and failure, so the page context always goes back to the factory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }

    }
}
