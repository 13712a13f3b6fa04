/*
 * Renders the bottom button bar of a document version list as HTML with inline JavaScript.
 * _jspService runs one-time init and gets a PageContext. It then fetches or creates a
 * session-scoped WFSession and an application-scoped WFApplication bean. When the session has no
 * bundles yet, it loads the wdgen and wderrorCodes resource bundles for the Locale parameter and
 * stores them in the session. It reads the Encoding value through WFConfiguration and applies it
 * to the request and the response. Request parameters go into script variables through escapeJs
 * and into hidden form fields through escapeHtml, and the emitted script picks which buttons
 * appear in the browser.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class docversionlist_0005fbottom extends HttpJspBase {

    /**
     * Static flag set once _jspx_init has run; _jspService tests it before and again inside the
     * lock so the init call is skipped on later requests.
     */
    private static boolean initialized = false;

    /**
     * Called from _jspService before the first page is rendered; it has no body.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside an HTML attribute; null prints as "null" like out.print
    private static String escapeHtml(String text) {
        if (text == null)
            return "null";
        // Each of the five listed characters becomes its entity and every other character is
        // copied as is, e.g. a"b<c becomes a&quot;b&lt;c.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    // Escapes a value for use inside a JavaScript string literal; null prints as "null" like out.print
    private static String escapeJs(String text) {
        if (text == null)
            return "null";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the whole page for one request; any Throwable is caught below, buffered output is
     * discarded and the page context's exception handling takes over.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        JspFactory JspXfactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
        	
            // Double-checked test: the unsynchronized read skips the lock on most requests, and
            // the second read inside the lock stops a waiting thread from calling _jspx_init again
            // after another thread has already run it.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        _jspx_init();
                        initialized = true;
                    }
                }
            }

            // Provisional content type; it is set again further down once the configured encoding
            // is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            JspXfactory = JspFactory.getDefaultFactory();
            // Arguments are the error page for uncaught exceptions, session participation on, an
            // 8192-byte output buffer and auto-flush on.
            pageContext = JspXfactory.getPageContext(this, request, response,
                                                     "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n\r\n");
            com.garlevel.wfdesktop.session.WFSession wfsession= null;
            // Locking the session makes lookup and creation one step, so concurrent requests in
            // one session end up sharing a single WFSession.
            synchronized (session) {
                wfsession= (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
                if (wfsession== null){
                    try {
                        // The bean is loaded through this page's class loader;
                        // ClassNotFoundException is rethrown as InstantiationException carrying
                        // only its message, and any other failure is wrapped in a
                        // ServletException.
                        wfsession= (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
        out.write("\r\n");
            com.garlevel.wfdesktop.application.WFApplication wfapplication= null;
            // Same pattern at application scope, locked on the servlet context, so every session
            // shares one WFApplication.
            synchronized (application) {
                wfapplication= (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
                if (wfapplication== null){
                    try {
                        wfapplication= (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                }
            }
        out.write("\r\n");

			
			String strApplicationPath="";
			strApplicationPath=pageContext.getServletContext().getRealPath("/");
			// Guarantees a trailing separator, e.g. /srv/app becomes /srv/app/ on Unix, and a path
			// already ending in one is left as is.
			if (!strApplicationPath.endsWith(File.separator))
			{
				strApplicationPath += File.separator;
			}

            ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
        	String strEncoding="";	
			String strLocale="";
			
			// load the resource bundles on the fly when the session has none yet
            if (genRSB == null) {
            	
            // Bundles are only built when the session has no general bundle; errRSB is replaced at
            // the same time, whatever it held.
            strLocale=request.getParameter("Locale");
			// A missing, empty or literal "null" Locale parameter falls back to the JVM default
			// language, e.g. "en".
			if (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=Locale.getDefault().getLanguage()+"";
			
			Locale userLocale = null;
		    // use the first locale of the list
		    StringTokenizer st = new StringTokenizer(strLocale, ",");
		    // Only the first comma-separated token is kept, e.g. "fr-CA,en" becomes "fr-CA"; an
		    // input of only commas yields no token and keeps the original string.
		    if (st.hasMoreTokens())
		    {
		        strLocale = st.nextToken();
		    }
			// Split at the first hyphen: "fr-CA" gives language fr and country CA, "de" gives
			// language de with no country, and "en-US-x" gives country "US-x".
			int i= strLocale.indexOf("-");
			if(i==-1)
				userLocale = new Locale(strLocale, "");
			else
			{
				String lang=(String)strLocale.substring(0,i);
				String lang_cont=(String)strLocale.substring(i+1);
				userLocale = new Locale(lang, lang_cont);
			}
			
			// getBundle falls back through the locale chain to the base bundle, and the cast
			// expects property-file bundles; a bundle that cannot be found raises
			// MissingResourceException, which reaches the catch below.
			PropertyResourceBundle	genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
            wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			// Re-read from the session so both locals hold exactly what the session now stores for
			// later requests.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
            
            }
			// WFConfiguration.getConfValue is given the key Encoding and the bundle's own Encoding
			// entry; its result drives the request decoding, the response content type, the meta
			// tag and the ENCODING script variable.
			strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));    

			request.setCharacterEncoding(strEncoding);
			
			// setting content type for response to encoding of the selected locale
			response.setContentType("text/html;charset="+strEncoding);

			// The three headers together stop HTTP/1.1 caches, HTTP/1.0 caches and any stored copy
			// from being reused; Expires 0 is a date in the past.
			response.setHeader("Cache-Control","no-store"); //HTTP 1.1
			response.setHeader("Pragma","no-cache"); //HTTP 1.0
			response.setDateHeader ("Expires", 0);
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print( strEncoding );
        out.write("';\r\n</script>");
        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print( strEncoding );
        out.write("\">\r\n<link href=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/docversion.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/version.js\"></script>\r\n<script LANGUAGE=\"JavaScript\">\r\n//create version allowed  on modify rights\r\nvar wi_object= window.top.wi_object;\r\nvar winArray = new Array();\r\nvar docIndex = \"");
        // DocId is escaped for a JavaScript string here and for an HTML attribute in the hidden
        // field below, as each context needs its own escaping; a missing parameter prints as null.
        out.print( escapeJs(request.getParameter("DocId")) );
        out.write("\";\r\nvar AttachmentIndex = '");
        out.print( escapeJs(request.getParameter("AttachmentIndex")) );
        out.write("';\r\nvar loggedInUser = Trim(decode_utf8('");
        // The user name goes through WFUtility.encode here, and the browser script runs
        // decode_utf8 and Trim on it before comparing it with the assigned user.
        out.print( WFUtility.encode(wfsession.getUserName()));
        out.write("'));\r\nvar queueType = wi_object.queue_type;\r\nvar lockstatus = (wi_object.lock_status.toLowerCase()=='y')?true:false;\r\nvar assigneduser = Trim(decode_utf8(encode_utf8(wi_object.assigned_user)));\r\nvar toUser = (assigneduser.toLowerCase() == loggedInUser.toLowerCase())?true:false;\r\nvar deleteFlag = Trim('");
        out.print( escapeJs(request.getParameter("DeleteFlag")) );
        out.write("');\r\nvar allowDelete =   (deleteFlag.toLowerCase() == 'true')?true:false;//(toUser && queueType.toLowerCase()!='i')? true : false;\r\n");

		// Printed raw into the script below; as set here it is empty, so the emitted test reads ""
		// == "" and the browser enters the button block.
		String checkOutBy = "";

        // This form posts to uploadversion.jsp in the top window, and its hidden fields echo the
        // request parameters back to that page.
        out.write("\r\nvar handle = new Array();\r\n</script>\r\n</head>\r\n<body class=\"EWGeneral1\" onunload='closewindows(winArray);return false;'>\r\n<br>\r\n<form action=\"uploadversion.jsp\" method=\"POST\" target=\"_top\">\r\n");

        out.write("\r\n  <input type=\"hidden\" name=\"Option\" value=\"NewVersion\">\r\n  <input type=\"hidden\" name=\"DocName\" value=\"");
        out.print( escapeHtml(request.getParameter("DocName")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"DocId\" value=\"");
        out.print( escapeHtml(request.getParameter("DocId")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"DocListFolderId\" value = \"");
        out.print( escapeHtml(request.getParameter("DocListFolderId")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"CurrentFolderName\" value = \"");
        out.print( escapeHtml(request.getParameter("CurrentFolderName")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"LoginUserRights\" value = \"");
        out.print( escapeHtml(request.getParameter("LoginUserRights")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"FolderLocation\" value = \"");
        out.print( escapeHtml(request.getParameter("FolderLocation")) );
        out.write("\">\r\n  <input type=\"hidden\" name=\"VersionNo\" value>\r\n  <input type=\"hidden\" name=\"QueryString\" value = \"");
        out.print( escapeHtml(request.getParameter("QueryString")) );
        out.write("\">\r\n");

        out.write("\r\n  <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        // The emitted script sets flag to 1 whenever it writes a Create or Set As Latest group;
        // flag then decides how the Close button is laid out.
        out.write("\">\r\n    <tr>\r\n\t  <script>\r\n\t\t  var flag = 0;\r\n\t\t  ");

        out.write("\r\n\t\t  //option of create and delete version only if doc not checked out\r\n\t\t  if(\"");
        out.print( checkOutBy );
        // Create is written only when allowDelete is true, i.e. DeleteFlag equals "true" ignoring
        // case after Trim.
        out.write("\"==\"\")\r\n\t\t  {\r\n\t\t\t  if(allowDelete)\r\n\t\t\t  {\r\n\t\t\t\t flag = 1;\r\n\t\t\t\t document.write(decode_utf8(encode_utf8('<td width=\"2%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"></td>')));\r\n\t\t\t\t document.write(decode_utf8(encode_utf8('<td width=\"17%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
        out.print(genRSB.getString("BUTTON_CREATE"));
        out.write("\" title=\"");
        out.print(genRSB.getString("BUTTON_CREATE"));
        out.write("\" onclick=\"createVersion(); return false;\"></td>')));\r\n\t\t\t\t document.write('<td width=\"4%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"></td>');\r\n\t\t\t  }\r\n");

        // Set As Latest and Comments also need parent.onlyOneVersion to be false, a value read
        // from the parent frame in the browser.
        out.write("\r\n\t\t\t  if(!parent.onlyOneVersion && (allowDelete))\r\n\t\t\t  {\r\n\t\t\t\t flag = 1;\r\n\t\t\t\t document.write(decode_utf8(encode_utf8('<td width=\"18%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
        out.print(genRSB.getString("BUTTON_SET_AS_LATEST"));
        out.write("\" title=\"");
        out.print(genRSB.getString("BUTTON_SET_AS_LATEST"));
        out.write("\" onclick=\"setAsLatest(); return false;\"></td>')));\r\n\t\t\t\t document.write('<td width=\"2%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"></td>');\r\n\t\t\t\t// document.write(decode_utf8(encode_utf8('<td width=\"13%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
        out.print(genRSB.getString("BUTTON_DELETE"));
        out.write("\" title=\"");
        out.print(genRSB.getString("BUTTON_DELETE"));
        out.write("\" onclick=\"deleteVersion(); return false;\"></td>')));  //Changed for WCL_5.0.1_327\r\n\t\t\t\t document.write('<td width=\"4%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"></td>');\r\n\t\t\t\t document.write(decode_utf8(encode_utf8('<td width=\"18%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
        out.print(genRSB.getString("BUTTON_COMMENTS"));
        out.write("\" title=\"");
        out.print(genRSB.getString("BUTTON_COMMENTS"));
        out.write("\" onclick=\"changeComments(); return false;\"></td>')));\r\n\t\t\t\t document.write('<td width=\"4%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\"></td>');\r\n\t\t\t  }\r\n");

        out.write("\t\t  }\r\n\t\t  ");

		  // for cancel button
		  
        out.write("\r\n\t\t  if(flag == 1)\r\n\t\t      document.write(decode_utf8(encode_utf8('<td width=\"18%\" align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"&nbsp;&nbsp;");
        out.print(genRSB.getString("BUTTON_CLOSE"));
        out.write("&nbsp;&nbsp;\" title=\"");
        out.print(genRSB.getString("BUTTON_CLOSE"));
        out.write("\" onclick=\"Cancel(); return false;\"></td>')));\r\n\t\t  else\r\n\t\t      document.write(decode_utf8(encode_utf8('<td width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
        out.write("\" valign=\"");
        out.print(genRSB.getString("MIDDLE"));
        out.write("\"><input type=\"button\" class=\"EWButton\" value=\"&nbsp;&nbsp;");
        out.print(genRSB.getString("BUTTON_CLOSE"));
        out.write("&nbsp;&nbsp;\" title=\"");
        out.print(genRSB.getString("BUTTON_CLOSE"));
        out.write("\" onclick=\"Cancel(); return false;\"></td>')));\r\n\t  </script>\r\n    </tr>\r\n  </table>\r\n</form>\r\n<form action=\"changeversioncomments.jsp\" method=\"POST\" name=\"changecomments\">\r\n<input type=\"hidden\" name=\"DocIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"VersionNo\" value=\"\">\r\n<input type=\"hidden\" name=\"VersionComment\" value=\"\">\r\n<input type=\"hidden\" name=\"RanId\" value=\"");
        // RanId receives a new value from WFUtility.MakeUniqueNumber on each render of the page.
        out.print(WFUtility.MakeUniqueNumber());
        out.write("\">\r\n</form>\r\n</body>\r\n</html>");
        }  // end try
        catch (Throwable e)
        {
          // Output still in the buffer is discarded so the error page is not appended to a partial
          // page; output already flushed cannot be taken back.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (pageContext != null)
            pageContext.handlePageException(e);
        }  // end catch handling    
        finally
        {
          // Runs on success and on failure alike, returning the page context to the factory that
          // supplied it.
          if (JspXfactory != null)
            JspXfactory.releasePageContext(pageContext);
        }  // end finally handling
    }
}
