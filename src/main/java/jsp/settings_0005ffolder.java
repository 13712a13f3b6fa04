/*
 * Renders a settings page with two ten-row multi-select lists, labelled hidden and displayed, plus
 * buttons that call the page-script functions add, remove, up and down. Each request first finds a
 * session-scoped WFSession bean and an application-scoped WFApplication bean, creating either one
 * if it is absent. It then makes sure the session holds the general and error-code resource
 * bundles for the locale, sets the response encoding and no-cache headers, and writes HTML whose
 * labels and paths come from the general bundle. Any Throwable goes through the page context to
 * /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class settings_0005ffolder extends HttpJspBase {


    /**
     * Static, so one flag is shared by every instance of this page class; it guards a single call
     * to _jspx_init.
     */
    static private boolean initialized = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
	  String value = null;
        try {
	    // Double-checked so that most requests skip the lock and only the first few contend for
	    // it.
	    if (!initialized) {
	        synchronized (this) {
	            if (!initialized) {
		              _jspx_init();
		              initialized = true;
	            }
	        }
	    }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name the error page, ask for a session, and set an 8192-character
            // buffer with autoflush, which is what lets the catch block discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            com.garlevel.wfdesktop.session.WFSession wfsession = null;
	boolean specialWfsession = false;
	// Locking on the session stops two concurrent requests in one session from each creating and
	// storing a different WFSession.
	synchronized(session) {
	  wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
            		specialWfsession = true;
            		try {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				// This exception is neither an IOException nor a ServletException, but the outer
				// catch of Throwable still routes it to the error page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
                        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		  }
            out.write("\r\n");

            com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
	boolean specialWfapplication = false;
	// Same lookup-or-create as for the session bean, but locked on the servlet context because the
	// bean is shared by all sessions.
	synchronized(application) {
	  wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
			if (wfapplication == null){
            		specialWfapplication = true;
            		try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			}
			catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
			}
                        pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		  }
            out.write("\r\n");

  			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
  // Adds a trailing separator, so "/srv/app" becomes "/srv/app/" on a system whose separator is
  // "/".
  if(!strApplicationPath.endsWith(File.separator)) 
	strApplicationPath = strApplicationPath + File.separator;  
// load resource bundle
  ResourceBundle genRSB = wfsession.getRSB();
  // The bundles are cached in the session, so the locale is worked out only on the first request
  // that finds no general bundle.
  ResourceBundle errRSB = wfsession.getErrRSB();
  String strEncoding = "", strLocale = "";
  if(genRSB == null) {
	strLocale = request.getParameter("Locale");    // may be comma seperated list
	// An absent or empty parameter, or the literal text "null", falls back to the JVM default
	// language, such as "en".
	if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) strLocale = Locale.getDefault().getLanguage() + ""; 
	Locale userLocale = null;
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	// Only the first entry of a list is kept, so "en-US,fr" becomes "en-US".
	if(st.hasMoreTokens()) strLocale = st.nextToken();
	// The value is split at the first hyphen: "en-US" gives Locale("en","US"), and "fr" gives
	// Locale("fr","").
	int i = strLocale.indexOf("-");
	if(i == -1)
		userLocale = new Locale(strLocale, "");
	else
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
	// The cast requires a properties-backed bundle; a class-based bundle would throw
	// ClassCastException and end on the error page.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);
	// The bundles are read back from the session so that the code below uses what the session now
	// holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();	
  }
  // Looks up the encoding through WFConfiguration, passing the general bundle's Encoding entry
  // along with the key.
  strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
  request.setCharacterEncoding(strEncoding);
  // Overrides the ISO-8859-1 type set earlier; this still works because nothing has been flushed
  // from the buffer yet.
  response.setContentType("text/html;charset=" + strEncoding);
  // disable caching
  response.setHeader("Cache-Control","no-store");
  response.setHeader("Pragma","no-cache");
  // An Expires value of 0 is the epoch, so the page counts as already expired.
  response.setDateHeader ("Expires", 0);
// load resource bundle ends
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            // HTML_DIR from the bundle sets the text direction of the whole page.
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            // The bundle's Path value is placed between "/webtop/" and the stylesheet and
            // constants-script paths.
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            // The body's load and unload handlers set window.top.sel to 2 and -1, so the top frame
            // can tell whether this page is showing.
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\n</SCRIPT>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"window.top.sel=2;\" onunload=\"window.top.sel=-1;\">\r\n<form name=\"textfrm\">\r\n<table border=\"0\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n  <tr>\r\n    <td class=\"EWLabel\">");
            out.print(genRSB.getString("LABEL_HIDDEN"));
            out.write("</td>\r\n    <td width=\"90\" class=\"EWLabel\"></td>\r\n    <td class=\"EWLabel\">");
            out.print(genRSB.getString("LABEL_DISPLAYED"));
            out.write("</td>\r\n    <td width=\"90\" class=\"EWLabel\" align=\"");
            out.print(genRSB.getString("CENTER"));
            // The hidden list is built in the browser from window.top.fold_hide_fields, using each
            // entry as the option value and the result of eval on that entry as its text.
            out.write("\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td>\r\n\t\t<SCRIPT LANGUAGE=\"JavaScript\">\r\n\t\t\tvar combo = '<select name=\"hidden\" size=\"10\" multiple style=\"width:150px\">';\r\n\t\t\tfor(var i=0;i<window.top.fold_hide_fields.length;i++)\r\n\t\t\t\tcombo += '<option value=\"'+window.top.fold_hide_fields[i]+'\">'+eval(window.top.fold_hide_fields[i])+'</option>';\r\n\t\t\tcombo += '</select>';\r\n\t\t\t\r\n\t\t\tdocument.write(combo);\r\n\t\t</SCRIPT>\r\n\t</td>\r\n    <td width=\"90\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n      <input type=\"button\" class=\"EWButton\" value=\"   ");
            out.print(genRSB.getString("BUTTON_LEFT"));
            // Both buttons in this column pass the displayed list first and the hidden list
            // second; only the function name differs.
            out.write("   \" name=\"Add\" onclick=\"add(document.forms.textfrm.displayed,document.forms.textfrm.hidden);\">\r\n      <br><br>\r\n      <input type=\"button\" class=\"EWButton\" value=\"   ");
            out.print(genRSB.getString("BUTTON_RIGHT"));
            // The displayed list is built the same way from window.top.fold_disp_fields.
            out.write("   \" name=\"Remove\" onclick=\"remove(document.forms.textfrm.displayed,document.forms.textfrm.hidden);\">\r\n\t</td>    \r\n\t<td>\r\n    <SCRIPT LANGUAGE=\"JavaScript\">\r\n\t\tcombo = '<select name=\"displayed\" size=\"10\" multiple style=\"width:150px\">';\r\n\t\tfor(var i=0;i<window.top.fold_disp_fields.length;i++)\r\n\t\t\tcombo += '<option value=\"'+window.top.fold_disp_fields[i]+'\">'+eval(window.top.fold_disp_fields[i])+'</option>';\r\n\t\tcombo += '</select>';\r\n\t\t\r\n\t\tdocument.write(combo);\r\n\t</SCRIPT>\r\n\t  </td>\r\n    <td width=\"90\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" class=\"EWButton\" value=\"    ");
            out.print(genRSB.getString("BUTTON_UP"));
            // Up and Down act only on the displayed list.
            out.write(" \" name=\"Up\" onclick=\"up(document.forms.textfrm.displayed);\">\r\n      <br><br>\r\n      <input type=\"button\" class=\"EWButton\" value=\" ");
            out.print(genRSB.getString("BUTTON_DOWN"));
            out.write(" \" name=\"Down\" onclick=\"down(document.forms.textfrm.displayed);\">\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n</form>\r\n</body>\r\n\r\n</html>\r\n");
        } catch (Throwable t) {
            // Throws away buffered output so that a half-written page is not sent ahead of the
            // error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // If the failure came before the page context existed, nothing handles the Throwable
            // here and it is dropped.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on both success and failure so that each page context obtained from the factory
            // is released.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
