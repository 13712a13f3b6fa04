/*
 * Renders the full-text search query page as HTML through _jspService, which handles each request.
 * It fetches or creates a session-wide WFSession and an application-wide WFApplication. It makes
 * sure the session holds the two resource bundles for a locale taken from the Locale parameter,
 * and it takes the page encoding and every visible label from the general bundle. The FTSQuery
 * parameter appears twice: once passed through WFUtility.encode into a script variable, and once
 * HTML-escaped into the text box. A second form carries fixed hidden defaults and posts to
 * searchresult.jsp in the frmSearchResult frame, and any throwable is handed to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class textquery extends HttpJspBase {


    /**
     * Static, so it is shared by every instance of this class; it turns true after _jspx_init has
     * run and is read by the double check at the start of _jspService.
     */
    static private boolean _jspx_inited = false;

    /**
     * Called from the guarded block in _jspService before the flag is set; its body is empty, so
     * the guard only flips the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes text for use inside an HTML attribute value; null is passed through.
    private static String htmlEscape(String s) {
        // Callers print the result directly, so a null parameter comes back as null rather than as
        // an empty string.
        if (s == null)
            return null;
        // The input length is only a starting capacity; the buffer grows when entities lengthen
        // the text, e.g. a"b (3 chars) becomes a&quot;b (8 chars).
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Only these five characters are replaced and all others, including non-ASCII ones,
            // are copied as they are, so the text can neither close a double- or single-quoted
            // attribute nor open a tag.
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
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory          = null;
        javax.servlet.jsp.PageContext pageContext    = null;
        HttpSession session          = null;
        ServletContext application      = null;
        ServletConfig config         = null;
        JspWriter out                = null;
        Object page                  = this;
       
        String _value = null;      
      
        try {
            // The outer check skips the lock once init has happened; the inner check, made while
            // holding the lock, stops two simultaneous first requests from both running init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // A provisional content type; it is replaced further down once the encoding has been
            // read from the bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: the error page /general/errorpage.jsp used by handlePageException below,
            // a required session (so session is non-null), an 8192 buffer, and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application  = pageContext.getServletContext();
            config       = pageContext.getServletConfig();
            session      = pageContext.getSession();
            out          = pageContext.getOut();
    out.write("\r\n\r\n");

    out.write("\r\n");

    out.write("\r\n\r\n");

 WFSession wfsession = null; 

 // session-scoped bean, created on first use
 boolean __wfsession=false; 
  // Locking the session makes lookup and creation one step, so concurrent requests of one session
  // end up sharing a single WFSession; __wfsession records that this request created it.
  synchronized(session)  {
   if( (wfsession	= (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE))== null ) 
     { 
      __wfsession=true; 
      try {
        // Beans.instantiate loads the named class through this page's class loader; any failure
        // other than ClassNotFoundException is rethrown as a ServletException naming the class.
        wfsession = (WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession,    PageContext.SESSION_SCOPE);
     } 
      }
    out.write("\r\n");

 WFApplication wfapplication = null; 

 // application-scoped bean, created on first use
 boolean __wfapplication=false; 
  // Same pattern as the session bean, but it locks the servlet context so that all sessions of the
  // web application share one WFApplication.
  synchronized(application)  {
   if( (wfapplication	= (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE))== null ) 
     { 
      __wfapplication=true; 
      try {
        wfapplication = (WFApplication)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication,    PageContext.APPLICATION_SCOPE);
     } 
      }
    out.write("\r\n");


	// getRealPath("/") gives the web application's root on disk; a trailing separator is added
	// when missing so file names can be appended directly.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath=strApplicationPath+File.separator;
	}


ResourceBundle genRSB = null;
ResourceBundle errRSB = null;

// If the session already holds bundles from an earlier request, they are reused and the Locale
// parameter is ignored.
genRSB = wfsession.getRSB();
errRSB = wfsession.getErrRSB();

String strEncoding="";
String strLocale="";

// load the resource bundles for the requested locale when the session has none yet
if (genRSB==null)
{
	strLocale =request.getParameter("Locale");

	// An absent or empty parameter, or the literal text "null", falls back to the language code of
	// the JVM default locale.
	if (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
		strLocale = Locale.getDefault().getLanguage() + "";

	Locale userLocale  = null;
	// Only the first comma-separated entry is kept, and a hyphen splits language from country:
	// "en-US,fr" gives the token "en-US" with the hyphen at index 2, so Locale("en", "US"); "fr"
	// gives Locale("fr", "").
	StringTokenizer st = new StringTokenizer(strLocale,",");	
	if (st.hasMoreTokens())
		strLocale = st.nextToken();

	int i = strLocale.indexOf("-"); 
	if (i==-1) 	
		userLocale = new Locale(strLocale, "");
	else	
		userLocale = new Locale( strLocale.substring(0, i) , strLocale.substring(i+1) );

	// getBundle falls back through less specific locales to the base wdgen bundle; the cast needs
	// a properties-backed bundle, and a missing bundle or a failed cast ends in the catch block
	// below.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);	
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);                     
	wfsession.setErrRSB(errRSB1);

	// Read back from the session so the rest of the page follows the same path as when the bundles
	// already existed.
	genRSB=wfsession.getRSB();
	errRSB=wfsession.getErrRSB();
}

// The encoding chosen here sets how request parameters are decoded, the response charset, the
// ENCODING script variable and the meta tag.
strEncoding=WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);

response.setContentType( "text/html;charset="+strEncoding );
// Together these three headers stop browsers and proxies from storing or reusing the page; an
// Expires date of 0 is the epoch, so the page is always already expired.
response.setHeader ("Cache-Control", "no-store");
response.setHeader ("Pragma", "no-cache");
response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");

 out.print(strEncoding); 
    out.write("';\r\n</script>");

    out.write("\r\n<html dir=");

 // Bundle values are printed unescaped, and every key used on the page must exist in wdgen;
 // otherwise getString throws MissingResourceException, which the catch block routes to the error
 // page.
 out.print(genRSB.getString("HTML_DIR")); 
    out.write(">");

    out.write("\r\n<head>\r\n<title>");

 out.print(genRSB.getString("TITLE_FILTER")); 
    out.write("</title>");

    out.write("\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");

 out.print(strEncoding); 
    out.write("\">");

    out.write("\r\n<link href=\"/webtop/");

 out.print(genRSB.getString("Path")); 
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">");

    out.write("\r\n<script language=\"javascript\" src=\"/webtop/");

 out.print(genRSB.getString("Path")); 
    out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\nvar cabType='';\r\n</script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchtext.js\"></script>\r\n</head>\r\n\r\n");


	// A missing query becomes empty, so encode always receives a string.
	String ftsQuery = request.getParameter("FTSQuery");
	if(ftsQuery == null)
		ftsQuery = "";


// From here on ftsQuery holds the encoded form, which is used only for the reqQuery script string;
// the text box below reads the raw parameter again instead.
ftsQuery = WFUtility.encode(ftsQuery);

    out.write("\r\n<script>\r\n\tvar reqQuery = decode_utf8(\"");

 out.print(ftsQuery); 
    out.write("\");\r\n</script>\r\n<body class=\"EWGeneral1\" onload=\"window.parent.ismainloaded=true; getValues(4);showReqQuery(); SelectText(); return true;\" onunload=\"window.parent.ismainloaded=false;\" bgproperties=\"fixed\"\r\n\ttopmargin=\"4\" leftmargin=\"6\" marginwidth=\"0\" marginheight=\"0\">\r\n<form name=\"FtsForm\">\r\n  <table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");

    out.write("\r\n\t<tr height=\"20\">");

    out.write("\r\n       <td width=20% class=\"EWLabel\" nowrap align=\"");

 out.print(genRSB.getString("LEFT")); 
    out.write("\">\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\t\t\r\n\t\t&nbsp;&nbsp;");

 out.print(genRSB.getString("LABEL_FTS_LABEL")); 
    out.write("</td>\r\n\t\t<td width=80%>&nbsp;</td>\r\n    </tr>\r\n    <tr>\r\n       <td colspan=\"2\" valign=\"");

 out.print(genRSB.getString("MIDDLE")); 
    out.write("\" align=\"");

 out.print(genRSB.getString("LEFT")); 
    out.write("\">\r\n\t   \t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t<input type=\"text\" size=\"46\" maxlength=\"500\" name = \"txtQuery\" value=\"");

 // Escaped because it sits inside a double-quoted value attribute; an absent parameter gives an
 // empty box.
 out.print(htmlEscape(request.getParameter("FTSQuery") == null ? "" : request.getParameter("FTSQuery"))); 
    out.write("\">\r\n\t\t</td>\r\n    </tr>\r\n\t<tr>\r\n\t   <td width=\"20%\" class=\"EWLabel1\" align=\"");

 out.print(genRSB.getString("LEFT")); 
    out.write("\">\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\t\t\r\n\t\t<input type=\"radio\" checked name=\"rdoption\" value=\"0\">\r\n\t\t&nbsp;");

 out.print(genRSB.getString("LABEL_INTELLIGENT_DEFAULT")); 
    out.write("\r\n\t   </td>\r\n\t   <td width=\"80%\">&nbsp;</td>\r\n\t</tr>\r\n\t\t<tr>\r\n\t   <td width=\"20%\" class=\"EWLabel1\" align=\"");

 out.print(genRSB.getString("LEFT")); 
    out.write("\">\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t<input type=\"radio\" name=\"rdoption\" value=\"1\">\r\n\t\t&nbsp;");

 out.print(genRSB.getString("LABEL_ADVANCED_SEARCH")); 
    out.write("\r\n\t   </td>\r\n\t   <td width=\"80%\">&nbsp;</td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t   <td colspan=\"2\" align=\"");

 out.print(genRSB.getString("LEFT")); 
    out.write("\">\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t&nbsp;<span class=\"EWLabel\">");

 out.print(genRSB.getString("LABEL_SEARCH_TIP")); 
    out.write(" :</span><span class=\"EWLabel3\"> ");

 out.print(genRSB.getString("LABEL_SEE_SEARCH_TIPS")); 
    out.write("</span>\r\n\t\t</td>\r\n\t</tr>\r\n  </table>\r\n</form>\r\n<script>\r\n\twindow.document.forms[0].txtQuery.onkeydown=handler;\r\n</script>");

    // Every hidden field below has a fixed default, except CurrentFolderName and DocListFolderId,
    // which are copied from the request.
    out.write("\r\n<form name=\"searchform\" action=\"searchresult.jsp\" method=\"POST\" target=\"frmSearchResult\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"Option\" value=\"ExecuteDocSearch\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"LookInFolder\" value=\"0\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"LookInFolName\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"SelectedDataDefIndex\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"DDCriteria\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"DDCriteria1\" value>");

    out.write("\r\n\t<!--input type=\"hidden\" name=\"DataFields\" value-->");

    out.write("\r\n\t<input type=\"hidden\" name=\"DDCriteriaIndex\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"dateCriteria\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"thisMany\" value=\"\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"MthWeekDay\" value=\"\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"DurationSelect\" value=\"V1\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"DateFrom\" value = \"0/0/0\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"DateTo\" value= \"0/0/0\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"Name\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"Owner\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"QueryText\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"QueryTextFinal\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"KWList\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"Type\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"Size\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"SizeIndex\" value = \"0\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"incsubfolder\" value=\"N\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"queryOption\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"checkStatus\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"Author\" value=\"\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"checkOutBy\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"checkIndex\" value=\"0\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"KeyWords\" value>");

    out.write("\r\n\t<input type=\"hidden\" name=\"CurrentFolderName\" value=\"");

 // When the parameter is absent, htmlEscape returns null and JspWriter.print writes the four
 // characters null.
 out.print(htmlEscape(request.getParameter("CurrentFolderName"))); 
    out.write("\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"SortBy\" value=\"2\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"DocListFolderId\" value=\"");

 out.print(htmlEscape(request.getParameter("DocListFolderId"))); 
    out.write("\">");

    out.write("\r\n\t<input type=\"hidden\" name=\"CallerFlag\" value=\"1\">");

    out.write("\r\n</form>\r\n</body>\r\n</html>");

    out.write("\r\n");


        } catch (Throwable t) {
            // Discards page output that has not been flushed yet, so the error page is not
            // appended to a partial page; output already flushed by auto-flush cannot be taken
            // back.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards the throwable to /general/errorpage.jsp, as set in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on both success and failure so the page context always goes back to the
            // factory; it is skipped only when the factory was never obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
