/*
 * Serves a popup HTML page for raising an exception, with an exception selector, a description
 * area, a comments box and OK and Cancel buttons, all handled by client-side script. _jspService
 * gets a page context, then fetches or creates a WFSession bean in session scope and a
 * WFApplication bean in application scope. If the session bean has no resource bundles yet, it
 * loads them for a locale taken from the request. It then sets the response encoding and no-cache
 * headers and writes markup filled with localized strings. escapeJs protects the one request value
 * placed inside a script literal, and any Throwable is routed to the configured error page.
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

public class raise_0005fexception extends HttpJspBase
{
                /**
                 * Static, so one flag covers every instance; it is checked twice, once outside and
                 * once inside the lock on this, so that _jspx_init runs only once.
                 */
                private static boolean _jspx_inited = false;
                /**
                 * Empty one-time hook, called before the first request is served.
                 */
                public final void _jspx_init() throws JspException
                {
                }

                // Escapes a value for use inside a single-quoted JavaScript string in a script block
                private static String escapeJs(String value)
                {
                                // Works one character at a time, so each input character is
                                // handled exactly once and no added escape is escaped again.
                                // Example: O'Brien<b> becomes O\'Brien\x3Cb\x3E. A null value
                                // throws at value.length(), so callers must pass a non-null
                                // string.
                                StringBuffer sb = new StringBuffer();
                                for (int k = 0; k < value.length(); k++)
                                {
                                                char c = value.charAt(k);
                                                switch (c)
                                                {
                                                                case '\\': sb.append("\\\\"); break;
                                                                case '\'': sb.append("\\'"); break;
                                                                case '"': sb.append("\\\""); break;
                                                                // Angle brackets become \x3C and \x3E so that a
                                                                // value containing </script> cannot close the script
                                                                // element around the literal.
                                                                case '<': sb.append("\\x3C"); break;
                                                                case '>': sb.append("\\x3E"); break;
                                                                // A raw CR or LF would end a JavaScript string
                                                                // literal early, so both become escape sequences.
                                                                case '\r': sb.append("\\r"); break;
                                                                case '\n': sb.append("\\n"); break;
                                                                // Every other character, including non-ASCII, passes
                                                                // through unchanged; its bytes depend on the
                                                                // response encoding.
                                                                default: sb.append(c);
                                                }
                                }
                                return sb.toString();
                }

                /**
                 * Handles one request. Any Throwable thrown in the try block, including
                 * bean-creation and missing-bundle failures, goes to the catch block, which hands
                 * it to the error page.
                 */
                public void _jspService(HttpServletRequest request, HttpServletResponse response)
                        throws java.io.IOException, ServletException
                {
                                JspFactory _jspxFactory = null;
                                PageContext pageContext = null;
                                HttpSession session = null;
                                ServletContext application = null;
                                ServletConfig config = null;
                                JspWriter out = null;
                                Object page = this;
                                String _value = null;
                                try
                                {
                                                // The outer check avoids taking the lock on later
                                                // requests; the inner check stops two threads that
                                                // both passed the outer test from running the init
                                                // twice.
                                                if (_jspx_inited == false)
                                                {
                                                                synchronized (this)
                                                                {
                                                                    if (_jspx_inited == false)
                                                                    {
                                                                                    _jspx_init();
                                                                                    _jspx_inited = true;
                                                                    }
                                                                }
                                                }
                                                _jspxFactory = JspFactory.getDefaultFactory();
                                                response.setContentType("text/html;charset=ISO-8859-1");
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
            boolean _jspx_specialwfsession = false;
	
            // Lookup and store happen under the same session lock, so concurrent requests in one
            // session do not each create a separate WFSession.
            synchronized (session)
            {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null)
                {
		    _jspx_specialwfsession = true;

                    try {
                        // Created through Beans.instantiate with this page's class loader. A
                        // ClassNotFoundException becomes an InstantiationException, and any other
                        // failure is wrapped in a ServletException.
                        wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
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

            // Locks the servlet context because one WFApplication is shared by every user of the
            // application.
            synchronized (application)
            {
                wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null)
                {
                    _jspx_specialwfapplication = true;
                    try {
                        wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                }
            }
out.write("\r\n");

	// Adds a trailing separator when it is missing, so /srv/app becomes /srv/app/ on Unix.
	String strApplicationPath	=	pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath	+= File.separator;
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	
	// Bundles are loaded only when the session has none. After that, every later request in the
	// session reuses them and ignores its Locale parameter.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// Falls back to the JVM's default language when Locale is missing, empty or the literal
		// text null in any case.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage() + "";

        Locale userLocale = null;
		// Only the first comma-separated token is kept, because the loop breaks at once; for
		// example, fr-CA,en gives fr-CA.
		StringTokenizer st = new StringTokenizer(strLocale, ",");
        while( st.hasMoreTokens() )
		{ 
            strLocale = st.nextToken();
            break; 
        }
		// Splits at the first hyphen: fr-CA gives language fr and country CA, while de gives
		// Locale("de", "").
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		// The cast requires the wdgen and wderrorCodes bundles to be properties-based. A missing
		// bundle makes getBundle throw MissingResourceException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		
		// Reads the bundles back from the session so the local variables match what the session
		// now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// The three headers keep browsers and proxies from storing the page; an Expires of 0 is a date
	// in the past.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires", 0);
	
	
// Exposes the chosen encoding to client scripts as the global ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n<html dir=");
// The dir attribute comes from the bundle, which lets a locale switch the page to right-to-left
// layout.
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<title>");
out.print(genRSB.getString("TITLE_RAISE_EXCEPTION"));
out.write("</title>\r\n<link href=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/exception.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");

	// Normalizes a missing, empty or literal null Selected value to the empty string, so escapeJs
	// never receives null.
	String strSelected = request.getParameter("Selected");
	if(strSelected == null || strSelected.equalsIgnoreCase("null") || strSelected.equalsIgnoreCase(""))
	strSelected = "";
	
out.write("\r\n<script>\r\n// changes for WCL_5.0.1_246 start\r\nvar wi_object_New = window.opener.parent.wi_object_New;\r\n// changes for WCL_5.0.1_246 end\r\nvar strdesc = \"\";\r\nvar strSelected = '");
// Escaped because the value sits inside a single-quoted script literal.
out.print(escapeJs(strSelected));
// The script reads window.opener.parent and its frame named center, so the page only works when it
// is opened as a popup from such a window.
out.write("';\r\nvar count = window.opener.parent.frames['center'].nCount;\r\nvar winArray = new Array();\r\n</script>\r\n</head>\r\n<body onunload=\"closewindows(winArray);\">\r\n<form name = \"textform\" method=\"POST\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("/images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
out.print(genRSB.getString("RIGHT"));
// The click handler returns false so the empty href does not navigate away.
out.write("\"><a href=\"\" onclick=\"HelpClick('Exceptions.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=2 class=\"EWSubHeader\">");
out.print(genRSB.getString("TH_RAISE_EXCEPTION"));
out.write("</td></tr>\r\n</table>\r\n<br>\r\n\r\n<table width=\"95%\">\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
out.write("\">");
out.print(genRSB.getString("LABEL_EXCEPTION"));
out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
// The exception selector is built in the browser by displayRaiseExpCombo, not on the server.
out.write("\"><script>document.write(displayRaiseExpCombo());</script></td>   \r\n  </tr>\r\n  <tr></tr>\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
out.write("\">");
out.print(genRSB.getString("LABEL_EXCEPTION_DESCRIPTION"));
out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
// strdesc is written at parse time, so it shows whatever value it holds when this script runs; it
// starts as the empty string set in the head.
out.write("\"><script>document.write(strdesc);</script></td>\r\n  </tr>\r\n<tr></tr>\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
out.write("\" >");
out.print(genRSB.getString("LABEL_RAISING_COMMENTS"));
out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel1\" valign=\"");
out.print(genRSB.getString("TOP"));
// The limiter runs on both key down and key up, with a limit of 150 characters.
out.write("\" ><textarea name= \"comments\" rows=\"3\" name=\"S1\" cols=\"31\" onKeyDown=\"textareaLimiter(this.form.comments,150);\" onKeyUp=\"textareaLimiter(this.form.comments,150);\"></textarea> </td>\r\n  </tr>\r\n  </table>\r\n  <br>\r\n  <br>  \r\n<table align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><table border=\"0\" width=\"30%\">\r\n      <tr>\r\n        <td width=\"15%\"><p align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><input type=\"button\" value=\"   ");
out.print(genRSB.getString("BUTTON_OK"));
// OK calls RaiseExp and returns false to suppress the button's default action.
out.write("   \" onclick =\"RaiseExp(); return false;\" name=\"B1\" class=\"EWButton\"></td>\r\n        <td width=\"15%\"><p align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><input type=\"button\" value=\"");
out.print(genRSB.getString("BUTTON_CANCEL"));
// Cancel closes the popup, which fires the body's onunload handler to close any windows tracked in
// winArray, such as the help window.
out.write("\" onclick = \"window.close();\" name=\"B1\" class=\"EWButton\"></td>\r\n      </tr>\r\n    </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");

                                }
                                catch( Throwable t )
                                {
                                                // Discards buffered partial output so the error page
                                                // renders on its own; content already flushed by
                                                // autoflush stays sent.
                                                if (out != null && out.getBufferSize() != 0)
                                                    out.clearBuffer();
                                                // Forwards the Throwable to the error page given to
                                                // getPageContext.
                                                if (pageContext != null)
                                                                pageContext.handlePageException(t);
                                                return;
                                }
                                finally
                                {
                                                // Runs on every path, including the return from the
                                                // catch block, so the page context is always
                                                // released once the factory has been obtained.
                                                if( _jspxFactory != null)
                                                                _jspxFactory.releasePageContext(pageContext);
                                }
                }
}
