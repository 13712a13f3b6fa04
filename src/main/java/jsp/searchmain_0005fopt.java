/*
 * Renders the option strip of a document search page: buttons for search, save query, delete query
 * and clear, plus hidden forms that client scripts fill in and post to searchresult.jsp and
 * savequery_process.jsp. Each request runs _jspService, which first makes sure a per-session bean
 * and a per-application bean exist. It then loads the general and error resource bundles into the
 * session bean if they are missing, picking the locale from the Locale request parameter. The
 * encoding from configuration is applied to the request, the response and the page scripts, and
 * request values echoed into the page pass through escapeHtml or escapeJs first.
 */
package jsp;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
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

public class searchmain_0005fopt extends HttpJspBase {

    /**
     * Static flag for the one-time call to _jspx_init, so it is shared by every instance of this
     * class and checked twice in _jspService.
     */
    private static boolean inited = false;

    /**
     * Empty one-time initialiser, invoked from _jspService before the first request writes any
     * output.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    // Escapes a request value for output inside an HTML attribute
    private static String escapeHtml(String s)
    {
        // String.valueOf turns a null parameter into the text "null", so a missing value is
        // printed as that word instead of throwing.
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            switch (c) {
                // All characters are examined in one pass, so entities produced here are never
                // escaped a second time; for example "a<b&c" becomes "a&lt;b&amp;c".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote is escaped as well, so the value cannot close an attribute
                // delimited by either quote character.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a request value for output inside a JavaScript string literal
    private static String escapeJs(String s)
    {
        // A null parameter becomes the text "null" here as well.
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Handles one request: it sets up the page context and beans, resolves bundles and encoding,
     * sets no-cache headers, then writes the page; any Throwable goes to the error page and the
     * context is released in every case.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
    {


        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;		ServletContext application = null;
        ServletConfig config = null;	
	JspWriter out = null;
	Object page = this;
	               	String value = null; 		
 	       				try {
	        // The outer test skips the lock after the first run, and the inner test stops a thread
	        // that waited on the lock from calling _jspx_init again.
	        if (! inited) {
                    synchronized (this) {
                        if (! inited) {
                            _jspx_init();
                            inited = true;
                        }
                    }
                }
		_jspxFactory = JspFactory.getDefaultFactory();
		response.setContentType("text/html;charset=ISO-8859-1");
                // The page context registers /general/errorpage.jsp as the error page, joins the
                // session and uses an 8192-character auto-flushing buffer, so the response is not
                // yet committed when headers are changed further down.
                pageContext = _jspxFactory.getPageContext(this, request, response, 
			"/general/errorpage.jsp", true, 8192, true);
                
                application = pageContext.getServletContext();
                config = pageContext.getServletConfig();		
		session = pageContext.getSession();
		out = pageContext.getOut();

				out.write("\r\n");
 out.write("\r\n");
 out.write("\r\n\r\n");

        /* (non-Javadoc)
         *  setup the WFSession and WFApplication beans
         */
			
        com.garlevel.wfdesktop.session.WFSession wfsession = null;
 
        boolean wfsession_isNewBean = false;
        // Lookup and store happen under the session lock, so two concurrent requests in one
        // session cannot each create and store a different bean.
        synchronized (session) {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE );
            if ( wfsession == null){
                wfsession_isNewBean = true;
                try {
	            wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                } catch ( ClassNotFoundException exc) {
                    // Either creation failure propagates to the Throwable handler below and ends
                    // on the error page.
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                }
				// The bean is stored only when this request created it; an existing one is reused
				// unchanged.
				pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
            }
        }
			
			
				out.write("\r\n");
 
        com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
 
        boolean wfapplication_isNewBean = false;
        // Same pattern in application scope, locked on the servlet context so all sessions share a
        // single instance.
        synchronized (application) {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE );
            if ( wfapplication == null){
                wfapplication_isNewBean = true;
                try {
	            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                } catch ( ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                }
				pageContext.setAttribute("wfapplication", wfapplication,PageContext.APPLICATION_SCOPE);
            }
        }
			
			
				out.write("\r\n");
 		
        // A separator is appended when missing, so /srv/app becomes /srv/app/ and file names can
        // be added directly.
        String strApplicationPath = pageContext.getServletContext().getRealPath("/");		
        if (!strApplicationPath.endsWith(File.separator))
	    strApplicationPath = strApplicationPath + File.separator;
		
        //variable declarations.

        ResourceBundle genRSB, errRSB;
		
        String strEncoding = "", strLocale = "";

        // Fetch ResourceBundle
		
        genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
		
        // The bundles are cached in the session bean, so this block runs only while the session
        // holds no general bundle, and it then loads both bundles.
        if (genRSB == null)	{

            java.util.PropertyResourceBundle m_objGenResourceBundle, m_objErrResourceBundle;
            java.util.Locale userLocale = null;
            strLocale = (request.getParameter("Locale"));

            // A missing or empty Locale parameter, or the literal text "null" in any case, falls
            // back to the JVM default language.
            if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) 
                  strLocale = Locale.getDefault().getLanguage() + "";
			
            // Only the first comma-separated entry is used, so "en-us,fr" gives "en-us"; a value
            // made only of commas yields no token and is kept whole.
            StringTokenizer st = new StringTokenizer(strLocale, ",");
		
            if (st.hasMoreTokens())
                strLocale = st.nextToken();
				
            // The first hyphen splits language from country: "en-us" gives Locale("en","us"), "fr"
            // gives Locale("fr",""), and "en-us-x" gives country "us-x".
            int i = strLocale.indexOf("-");

            if (i == -1)
                userLocale = new java.util.Locale(strLocale, ""); 
            else
                userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

            // getBundle falls back through the locale chain to the base wdgen bundle and throws
            // MissingResourceException if none exists, which sends the request to the error page.
            m_objGenResourceBundle = (java.util.PropertyResourceBundle) java.util.PropertyResourceBundle.getBundle("wdgen", userLocale);
            wfsession.setRSB(m_objGenResourceBundle);

            m_objErrResourceBundle = (java.util.PropertyResourceBundle) java.util.PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
            wfsession.setErrRSB(m_objErrResourceBundle);
            // The bundles are read back from the session bean so the rest of the page uses what
            // the session holds.
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
        }		

        //get encoding

        strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
        // Parameters the container has not yet parsed, such as CurrentFolderName and
        // DocListFolderId below, are decoded with this charset.
        request.setCharacterEncoding(strEncoding);
        response.setContentType("text/html;charset=" + strEncoding);

        // These three headers together stop browsers and HTTP/1.0 proxies from reusing a cached
        // copy; Expires 0 is the epoch, a date already past.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader ("Expires", 0);

				out.write("\r\n<script>\r\n\tvar ENCODING='");
 out.print(strEncoding);
 out.write("';\r\n</script>");
 out.write("\r\n\r\n<html dir=");
 out.print(genRSB.getString("HTML_DIR"));
 out.write(">\r\n<head>\r\n<title>");
 out.print(genRSB.getString("TITLE_FILTER"));
 out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
 out.print(strEncoding);
 out.write("\">\r\n<link href=\"/webtop/");
 out.print(genRSB.getString("Path"));
 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
 out.print(genRSB.getString("Path"));
 out.write("scripts/wdconstants.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchtext.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/searchmain_option.js\"></script>\r\n\r\n</head>\r\n\r\n<script>\r\n\r\nvar dateFormat = decode_utf8('");
 // The date format is encoded on the server and decoded in the browser by decode_utf8 when the
 // script runs.
 out.print(com.garlevel.wfdesktop.util.WFUtility.encode(com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("DateFormat")));
 out.write("');\r\nvar cabType='';\r\nvar DocClassClicked;\r\nvar globIdArr = new Array();\r\nvar selGlobalIndex=0;\r\nvar checkBoxStr=\"\";\r\n\r\nvar ftsquery = \"\";\r\nvar startId = '0';\r\nvar folddocflag=\"");
 out.print(escapeJs(request.getParameter("FoldDocFlag")));
 // The body's load and unload handlers keep the parent window's isoptionloaded flag in step with
 // this frame, and docsearchform posts to searchresult.jsp in the frmSearchResult frame.
 out.write("\";\r\n\r\n</script>\r\n\r\n<body onload=\"window.parent.isoptionloaded=true;\" onunload=\"window.parent.isoptionloaded=false;\" topmargin=\"5\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n\r\n<form name=\"docsearchform\" method=\"POST\" action=\"searchresult.jsp\" target=\"frmSearchResult\">\r\n<input type=\"hidden\" name=\"Option\" value=\"ExecuteDocSearch\">\r\n<input type=\"hidden\" name=\"LookInFolder\" value=\"\">\r\n<input type=\"hidden\" name=\"LookInFolName\" value=\"\">\r\n<input type=\"hidden\" name=\"AdvSearch\" value=\"N\">\r\n<input type=\"hidden\" name=\"SelectedDataDefIndex\" value>\r\n<input type=\"hidden\" name=\"DDCriteria\" value>\r\n<input type=\"hidden\" name=\"DDCriteria1\" value>\r\n<input type=\"hidden\" name=\"DDCriteriaIndex\" value>\r\n<input type=\"hidden\" name=\"GICriteria\" value=\"\">\r\n<input type=\"hidden\" name=\"dateCriteria\" value>\r\n<input type=\"hidden\" name=\"thisMany\" value=\"\">\r\n<input type=\"hidden\" name=\"MthWeekDay\" value=\"\">\r\n<input type=\"hidden\" name=\"DurationSelect\" value=\"V1\">\r\n<input type=\"hidden\" name=\"DateFrom\" value = \"0/0/0\">\r\n<input type=\"hidden\" name=\"DateTo\" value= \"0/0/0\">\r\n<input type=\"hidden\" name=\"Name\" value=\"\">\r\n<input type=\"hidden\" name=\"Owner\" value=\"\">\r\n<input type=\"hidden\" name=\"Author\" value=\"\">\r\n<input type=\"hidden\" name=\"QueryText\" value>\r\n<input type=\"hidden\" name=\"QueryTextFinal\" value>\r\n<input type=\"hidden\" name=\"KWList\" value>\r\n<input type=\"hidden\" name=\"Type\" value=\"\">\r\n<input type=\"hidden\" name=\"Size\" value=\"\">\r\n<input type=\"hidden\" name=\"SizeIndex\" value = \"0\">\r\n<input type=\"hidden\" name=\"incsubfolder\" value=\"N\">\r\n<input type=\"hidden\" name=\"increferences\" value=\"N\">\r\n<input type=\"hidden\" name=\"queryOption\" value=\"\">\r\n<input type=\"hidden\" name=\"checkStatus\" value=\"\">\r\n<input type=\"hidden\" name=\"checkOutBy\" value=\"\">\r\n<input type=\"hidden\" name=\"checkIndex\" value=\"0\">\r\n<input type=\"hidden\" name=\"KeyWords\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrentFolderName\" value=\"");
 out.print(escapeHtml(request.getParameter("CurrentFolderName")));
 out.write("\">\r\n<input type=\"hidden\" name=\"SortBy\" value=\"2\">\r\n<input type=\"hidden\" name=\"DocListFolderId\" value=\"");
 out.print(escapeHtml(request.getParameter("DocListFolderId")));
 out.write("\">\r\n<input type=\"hidden\" name=\"CallerFlag\" value=\"1\">\r\n<input type=\"hidden\" name=\"FoldDocFlag\" value=\"");
 out.print(escapeHtml(request.getParameter("FoldDocFlag")));
 out.write("\">\r\n\t\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t\t<tr width=\"100%\">\r\n\t\t\t<td align=\"");
 // Alignment and button labels come from the general bundle; getString throws on a missing key,
 // which ends on the error page.
 out.print(genRSB.getString("CENTER"));
 out.write("\"><input type=\"button\" value=\"");
 out.print(genRSB.getString("BUTTON_SEARCH"));
 out.write("  \" name=\"B1\" class=\"EWButton\" onclick=\"Search(); return false;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
 out.print(genRSB.getString("BUTTON_SAVE_QUERY"));
 out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"SaveQuery(); return false;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
 out.print(genRSB.getString("BUTTON_DELE_QUERY"));
 out.write("\" name=\"B3\" class=\"EWButton\" onclick=\"DeleteQuery(); return false;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"button\" value=\"");
 out.print(genRSB.getString("BUTTON_CLEAR_ALL"));
 // userBatchForm has no action, while the query form posts to savequery_process.jsp in the frmTemp
 // frame with Operation U.
 out.write("\" name=\"B4\" class=\"EWButton\" onclick=\"NewSearch(); return false;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n\t\t</tr>\r\n\t</table>\r\n</form>\r\n\r\n<form name=\"userBatchForm\">\r\n<input type=\"hidden\" name=\"LastSortFld\" value=\"\">\r\n<input type=\"hidden\" name=\"PrevIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"GroupIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"SelectedUserIndex\" value=\"0\">\r\n<input type=\"hidden\" name=\"SelectedGroup\" value=\"\">\r\n</form>\r\n\r\n<form name='query' method=\"POST\" action=\"savequery_process.jsp\" target=\"frmTemp\">\r\n<input type=\"hidden\" name=\"QueryName\">\r\n<input type=\"hidden\" name=\"QueryId\">\r\n<input type=\"hidden\" name=\"QueryText\">\r\n<input type=\"hidden\" name=\"FoldDocFlag\" value=\"");
 out.print(escapeHtml(request.getParameter("FoldDocFlag")));
 out.write("\">\r\n<input type=\"hidden\" name=\"Operation\" value=\"U\">\r\n</form>\r\n\r\n</body>\r\n</html>");

        } catch (Throwable t) {
                // The partly written page is discarded so error page output is not appended to it;
                // an unbuffered writer reports size 0 and is left alone.
                if ((out != null) && (out.getBufferSize() != 0)) out.clearBuffer();
        	// Forwards the failure to the error page registered when the page context was created.
        	if (pageContext != null) pageContext.handlePageException(t);
        } finally {
        	// Runs on every path to return the page context to the factory, and is guarded because
        	// the factory is null when the failure came before the factory lookup.
        	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
	}
}
