/*
 * Builds the top frame of an add-document page. It makes sure a WFSession bean exists in the
 * user's session and a WFApplication bean exists in the servlet context. On a session's first
 * visit it loads locale-specific "wdgen" and "wderrorCodes" bundles into the WFSession. It then
 * sets the character encoding and anti-caching headers and writes HTML whose labels, alignment
 * values and asset path prefix all come from the general bundle. Any Throwable discards buffered
 * output and goes to the page's error page, and the page context is released in every case.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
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
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class cabinetfoldertop extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this class; it records that _jspx_init has
     * already run.
     */
    private static boolean jspInited = false;

    /**
     * Has an empty body, so the one-time init step only flips jspInited.
     */
    public final void _jspx_init() throws JspException {
    }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String  _value = null;
    try {

      // The flag is checked once outside the lock and again inside it, so only the first thread
      // through runs the init and later requests skip the lock.
      if (!jspInited) {
        synchronized (this) {
          if (!jspInited) {
            _jspx_init();
            jspInited = true;
          }
        }
      }
	  _jspxFactory = JspFactory.getDefaultFactory();
      // This is a placeholder content type; it is replaced once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Sets "/general/errorpage.jsp" as the error page, requests a session, and uses an
      // 8192-character buffer with autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


 out.write("\r\n"); out.write("\r\n"); out.write("\r\n"); out.write("\r\n\r\n");
WFSession wfsession= null;
 boolean createdWfsession = false;
// Locking the session stops two parallel requests from the same user from each creating a
// WFSession and overwriting each other's bean.
synchronized (session) {
wfsession= (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if (wfsession == null){
    createdWfsession = true;
try{
// A ClassNotFoundException is rethrown as InstantiationException and any other failure is wrapped
// in a ServletException; both end in the Throwable handler below.
wfsession=(WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
 }
catch(ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
 }
catch(Exception exc){
	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
}
 pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}}
 out.write("\r\n"); 
WFApplication wfapplication= null;
 boolean createdWfapplication = false;
// The servlet context is shared by all sessions, so creating the application bean is locked on it
// rather than on the session.
synchronized (application) {
wfapplication= (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if (wfapplication == null){
    createdWfapplication = true;
try{
wfapplication=(WFApplication) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
}
catch(ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
 }
catch(Exception exc){
	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
}
 pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}}
 out.write("\r\n"); 
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			// Guarantees a trailing separator, so "/srv/app" becomes "/srv/app/" before anything
			// is appended.
			if(!strApplicationPath.endsWith(File.separator)){
				strApplicationPath+=File.separator;
			}
	 
		  // The bundles are cached on the WFSession, so locale resolution below runs only while
		  // the session has no general bundle.
		  ResourceBundle genRSB 				= wfsession.getRSB();
           ResourceBundle errRSB  					= wfsession.getErrRSB();			
			String strEncoding		="";
			String strLocale		="";
	  		if(genRSB==null){
	  			// Resolve the locale from the request parameter (e.g. "en-US"), falling back to the default language
	  			strLocale=request.getParameter("Locale");
	   			// A missing parameter, an empty one or the literal "null" falls back to the JVM's
	   			// default language, for example "en".
	   			strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?
	   				  		(Locale.getDefault().getLanguage()+""):strLocale;
	   			Locale userLocale		=null;
	   			// Only the first comma-separated entry is used. For example, "fr-CA,en" yields
	   			// "fr-CA"; the dash at index 2 then gives Locale("fr","CA"), while "de" gives
	   			// Locale("de","").
	   			StringTokenizer st=new StringTokenizer(strLocale,",");
	   			if(st.hasMoreTokens())
	   				strLocale=st.nextToken();
	   			int i =strLocale.indexOf("-");
	   			if(i==-1)
	   				userLocale=new Locale(strLocale,"");
	   			else
	   				userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				// The cast requires the bundle lookup to return a properties-based bundle.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
				
				wfsession.setRSB(genRSB1);
				
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
				
				wfsession.setErrRSB(errRSB1);
			 	// Re-reading from the session keeps the locals identical to what the session now
			 	// holds for later requests.
			 	genRSB 				= wfsession.getRSB();
	  			errRSB  			= wfsession.getErrRSB();		
  			}
	  //				Getting encoding from configuration

	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));			
		  	// Applies the chosen encoding to the request and replaces the content type set earlier
		  	// with one naming that same charset.
		  	request.setCharacterEncoding(strEncoding);
      		response.setContentType("text/html;charset="+strEncoding);	
      		// These three headers ask browsers and proxies not to cache the page; an Expires value
      		// of 0 is the epoch, which is already past.
      		response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

 // ENCODING is exposed to page scripts. Every genRSB.getString call throws
 // MissingResourceException if its key is absent, which sends the request to the error page. The
 // "Path" entry is inserted after "/webtop/" to pick locale-specific css, images and constants.
 out.write("\r\n<script>\r\n\tvar ENCODING='"); out.print(strEncoding); out.write("';\r\n</script>"); out.write("\r\n\r\n<html dir="); out.print(genRSB.getString("HTML_DIR")); out.write(">\r\n<head>\r\n<title>"); out.print(genRSB.getString("TITLE_WORKITEMVIEW")); out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset="); out.print(strEncoding); out.write("\">\r\n<link href=\"/webtop/"); out.print(genRSB.getString("Path"));out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/"); out.print(genRSB.getString("Path"));out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/adddoc.js\"></script>\r\n<script>\r\nvar wi_object = window.top.wi_object;\r\nvar winArray=new Array();\r\n</script>\r\n</head>\r\n<body class=\"EWGeneral1\" marginheight=\"0\" marginwidth=\"0\" onunload=\"closewindows(winArray);\">\r\n<form name=\"data\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\">\r\n      <img src=\"/webtop/"); out.print(genRSB.getString("Path"));out.write("images/logo.gif\" alt=\""); out.print(genRSB.getString("ALT_LOGO")); out.write("\" align=\""); out.print(genRSB.getString("BOTTOM")); out.write("\">\r\n    </td>\r\n\t<td width=\"40%\" align=\""); out.print(genRSB.getString("RIGHT")); out.write("\"><a href=\"\" onclick=\"HelpClick('Add_Documents.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/"); out.print(genRSB.getString("Path"));out.write("images/help.gif\" border=\"0\" ></a></td>\r\n\t<tr>\r\n     <TD WIDTH=\"100%\" colspan=\"2\" height=16 valign=\""); out.print(genRSB.getString("MIDDLE")); out.write("\" class=\"EWSubHeader\">\r\n\t\t&nbsp;"); out.print(genRSB.getString("LABEL_ADD_DOC")); out.write("</TD></tr>\r\n\t</table>\r\n\t<tr>\r\n\t<td>\r\n\t\t<a href=\"#\" class=\"EWTableContents\" onclick=\"searchFolder();return false;\">"); out.print(genRSB.getString("LABEL_LOCATE_FOLDER")); out.write("</a>\r\n\t</td>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t<td width =\"20%\" class=\"EWLabel\">"); out.print(genRSB.getString("LABEL_WIVIEW_DOCUMENTTYPES")); out.write("</td>\r\n\t<td width=\"80%\" class=\"EWLabel\">\r\n\t\t<script>document.write(doctypeCombo());</script>\r\n\t</td>\r\n\t</tr>\r\n\t<script>\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n    var isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\tvar str =\"<tr><td width=\\\"100%\\\" colspan=\\\"3\\\"><hr class=\\\"EWHLine\\\"></td></tr>\";\r\n\tif(isNav) document.write(decode_utf8(encode_utf8(str)));\r\n    </script>\r\n</table>\r\n</form>\r\n</html>");
        } catch (Throwable t) {
          // Drops any half-written HTML still in the buffer so that the error page output is not
          // mixed with it.
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          // Hands the Throwable to the page context, which dispatches to the error page configured
          // when the context was created.
          if (pageContext != null) pageContext.handlePageException(t);
        } finally {
          // Runs on both success and failure so the page context is always returned to the
          // factory.
          if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
  }
}
