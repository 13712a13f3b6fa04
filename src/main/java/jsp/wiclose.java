/*
 * Renders the confirmation page shown when a work item is closed. It first finds or creates the
 * per-session WFSession and per-application WFApplication beans. If the session has no general
 * resource bundle yet, it loads the general and error-code bundles for the requested locale. The
 * general bundle then supplies the encoding, text direction, title, message and button captions.
 * The Message parameter picks the bundle text that is shown, and Option picks a two- or
 * three-button layout. Each button passes a numeric choice and the escaped PName parameter to the
 * script function closewin.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
import java.util.Locale;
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

public class wiclose extends HttpJspBase {

    /**
     * Shared by every request to this class; it flips to true after _jspx_init has run under the
     * double-checked guard in _jspService.
     */
    private static boolean jspxInited = false;


    /**
     * The body is empty, so the first request only sets jspxInited.
     */
    public final void _jspx_init() throws JspException {

    }

    // Escapes a value placed in a single-quoted JavaScript string inside an HTML attribute.
    private static String escapeJsAttribute(String value) {
        if (value == null) {
            return null;
        }
        // JavaScript escapes stop the value from ending the '...' literal, and entities stop it
        // from ending the HTML attribute around it. For example, O'Brien & "X" becomes O\'Brien
        // &amp; &quot;X&quot;. A null input returns null, which out.print writes as the text null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // wiclose.jsp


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
	 try {


			// The check is repeated inside the lock so that two threads racing on the first
			// request do not both run _jspx_init.
			if (!jspxInited) {
			    synchronized(this) {
				if (!jspxInited) {
				    _jspx_init();
				    jspxInited = true;
				}
			    }
			}

        _jspxFactory = JspFactory.getDefaultFactory();
        // A provisional charset; it is replaced once the configured encoding is known further
        // down.
        response.setContentType("text/html;charset=ISO-8859-1");
        // Arguments: error page for any thrown Throwable, session required, an 8192-byte buffer,
        // and autoflush. Because output is buffered, the headers set after the first writes still
        // take effect while the buffer has not been flushed.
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
	boolean specialWfsession = false;
    // Locking on the session makes concurrent requests from one user share one WFSession bean. The
    // first request creates and stores it, and later ones find it in session scope.
    synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			specialWfsession = true;
			 try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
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
	boolean specialWfapplication = false;
    // Same find-or-create step for WFApplication, locked on the servlet context because the bean
    // is shared by all users.
    synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			specialWfapplication = true;
			 try {
				wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

      	out.write("\r\n");
 java.lang.String strApplicationPath =  null;
					strApplicationPath=pageContext.getServletContext().getRealPath("/");
					if(!strApplicationPath.endsWith(File.separator))
						strApplicationPath=strApplicationPath+File.separator;
		java.util.ResourceBundle genRSB=wfsession.getRSB();
		java.util.ResourceBundle errRSB=wfsession.getErrRSB();
		java.lang.String strEncoding="";
		java.lang.String strLocale="";
		// Bundles are loaded only when the session has none, so the locale is fixed by the first
		// page that runs in a session.
		if(genRSB==null) {
			strLocale= request.getParameter("Locale");
			// A missing or empty Locale parameter, or the literal text null in any case, falls
			// back to the JVM default language.
			strLocale=(strLocale==null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))?""+Locale.getDefault().getLanguage():strLocale;
			Locale userLocale = null;
			// Only the first comma-separated entry is used, and a hyphen splits it into language
			// and country. For example, "en-US,fr" gives Locale("en","US"), and "fr" gives
			// Locale("fr","").
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens ()){
		          strLocale = st.nextToken();
		    }
			int i = strLocale.indexOf("-");
			if(i == -1)	{
				userLocale = new Locale(strLocale,"");
			}
			else {
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
			// getBundle falls back to less specific locales. If nothing matches, it throws
			// MissingResourceException, which reaches the error page through the outer catch.
			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
		}
		
		// The resulting charset is applied both to request decoding and to the response content
		// type.
		strEncoding = WFConfiguration.getConfValue("Encoding" ,genRSB.getString("Encoding"));				
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// Together these headers keep HTTP/1.1 caches, HTTP/1.0 caches and browsers from reusing
		// the page.
		response.setHeader("Cache-Control","no-store"); 
                response.setHeader("Pragma","no-cache"); 
		response.setDateHeader ("Expires", 0);  

      	out.write("\r\n<script>\r\n\tvar ENCODING='");
      	out.print(strEncoding);
      	out.write("';\r\n</script>");
      	out.write("\r\n<html dir=");
      	out.print(genRSB.getString("HTML_DIR"));
      	out.write(">\r\n<head>\r\n<title>");
      	out.print(genRSB.getString("OP_WI_CLOSEWI_DONE_INTRO"));
      	out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      	out.print(strEncoding);
      	out.write("\">\r\n<link href=\"/webtop/");
      	out.print(genRSB.getString("Path"));
      	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_view.js\"></script>\r\n<script>\r\n");
 // An absent or empty Message, or the text null, becomes a single space so it can still be used as
 // a bundle key below.
 java.lang.String sMessage= request.getParameter("Message");
	if(sMessage==null || sMessage.equals("null") || sMessage.equals(""))
	  sMessage=" ";
	// Option defaults to N; only S, in any case, selects the two-button layout.
	java.lang.String sOption= request.getParameter("Option");
	if(sOption==null || sOption.equals("null") || sOption.equals(""))
	  sOption="N";
  	
      	// Sets the dialog's return value to 3 before any button is pressed.
      	out.write("\r\nwindow.returnValue=3;\r\n </script>\r\n\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm1\">\r\n<br>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\"\t>\r\n <tr><td width=\"90%\" class=\"EWLabelBlue\" align=\"");
      	out.print(genRSB.getString("CENTER"));
      	out.write("\" colspan=3><!-- WCL_5.0.1_255-->");
      	// Message is used as a key into the general bundle. An unknown key, including the default
      	// single space, prints a blank instead of sending the page to the error handler.
      	try {
      		out.print(genRSB.getString(sMessage));
      	} catch (java.util.MissingResourceException e) {
      		out.print(" ");
      	}
      	out.write("</td></tr>\r\n</table>\r\n<table border=\"0\" width=\"50%\" cellpadding=\"4\" align=\"");
      	out.print(genRSB.getString("CENTER"));
      	out.write("\">\r\n <tr><td class=\"EWLabelBlue\" colspan=2>&nbsp;</td></tr>\r\n  <tr>\r\n\t");
 if(!sOption.equalsIgnoreCase("S")){

      	out.write("\r\n\t\t\t<td width=\"20%\"><input type=\"button\" value=\" ");
      	out.print(genRSB.getString("BUTTON_BRING_NEXT_WORKITEM"));
      	out.write(" \" name=\"B1\"  class=\"EWButton\" onClick=\"closewin('1', '");
      	// PName sits inside a JavaScript string within an onClick attribute, so it goes through
      	// escapeJsAttribute.
      	out.print( escapeJsAttribute(request.getParameter("PName")) );
      	out.write("');\"></td>\r\n\t\t\t<td width=\"20%\"><input type=\"button\" value=\" ");
      	out.print(genRSB.getString("BUTTON_YES"));
      	out.write(" \" name=\"B1\"  class=\"EWButton\" onClick=\"closewin('2', '");
      	out.print( escapeJsAttribute(request.getParameter("PName")) );
      	out.write("');\"></td>\r\n\t\t\t<td width=\"20%\"><input type=\"button\" value=\" ");
      	out.print(genRSB.getString("BUTTON_NO"));
      	out.write(" \" name=\"B2\" class=\"EWButton\" onClick=\"closewin('3', '");
      	out.print( escapeJsAttribute(request.getParameter("PName")) );
      	out.write("');\"></td>\r\n\t");
 }else{

      	// The S layout drops the choice-1 button and widens the two remaining cells to 30%.
      	out.write("\r\n\t\t\t<td width=\"30%\"><input type=\"button\" value=\" ");
      	out.print(genRSB.getString("BUTTON_YES"));
      	out.write(" \" name=\"B1\"  class=\"EWButton\" onClick=\"closewin('2', '");
      	out.print( escapeJsAttribute(request.getParameter("PName")) );
      	out.write("');\"></td>\r\n\t\t\t<td width=\"30%\"><input type=\"button\" value=\" ");
      	out.print(genRSB.getString("BUTTON_NO"));
      	out.write(" \" name=\"B2\" class=\"EWButton\" onClick=\"closewin('3', '");
      	out.print( escapeJsAttribute(request.getParameter("PName")) );
      	out.write("');\"></td>\r\n\t");
}

      	out.write("\r\n</tr>\r\n \r\n</form> \r\n</body>\r\n</html>");
      // Returning here skips the catch block, but the finally block still releases the page
      // context.
      return;
    } catch (Throwable t) {
      // Clears any partly written page so the error page is not appended to it, then forwards the
      // Throwable to the configured error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on error so the pooled page context and its writer are always handed
      // back.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
