/*
 * Builds the HTML frameset page for a work item's properties view. Each request first gets or
 * creates a session-scoped WFSession and an application-scoped WFApplication bean. If the session
 * has no resource bundles yet, it loads them for the locale in the request's Locale parameter. It
 * then applies the configured encoding and no-cache headers, and picks the lower frame's page from
 * the HistoryFlag configuration value. It writes four frames and passes the incoming query string
 * on to the top and lower frames; any throwable goes to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;

import java.beans.Beans;
import java.io.File;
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

public class wi_0005fproperties_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Becomes true once _jspx_init has run, so the check in _jspService skips the lock on later
     * requests.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    // Escapes text for use inside a double-quoted HTML attribute; null stays null.
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // The buffer starts at the input length and grows as entities are added, e.g. a"b becomes
        // a&quot;b.
        StringBuffer sb = new StringBuffer(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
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

  /**
   * Handles one request: sets up the page context, prepares the beans and bundles, then streams
   * the frameset markup; the page context is released whatever happens.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // The second check under the lock means two concurrent first requests still run _jspx_init
      // once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This is a provisional content type, replaced below once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses /general/errorpage.jsp as the error page, joins the session, and buffers 8192 bytes
      // with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

		
 		

      out.write("\r\n"); out.write("\r\n"); out.write("\r\n\r\n");

 WFSession wfsession = null;

 		    boolean _jspx_specialwfsession = false;

 		    // Locking on the session stops two parallel requests of one user from each creating
 		    // and storing their own WFSession.
 		    synchronized (session) {

 		      wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

 		      if (wfsession == null){

 		        _jspx_specialwfsession = true;

 		        try {

 		          wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");

 		        } catch (ClassNotFoundException exc) {

 		          // Both failure paths end in the outer catch, which hands them to the error page.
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

 		    // Same get-or-create pattern as above, locked on the servlet context because the bean
 		    // is shared by all users.
 		    synchronized (application) {

 		      wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);

 		      if (wfapplication == null){

 		        _jspx_specialwfapplication = true;

 		        try {

 		          wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");

 		        } catch (ClassNotFoundException exc) {

 		          throw new InstantiationException(exc.getMessage());

 		        } catch (Exception exc) { 

 		          throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc); 

 		        }

 		        pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);

 		      }

 		    }

      out.write("\r\n");

		String strApplicationPath=pageContext.getServletContext().getRealPath("/");

		if(!strApplicationPath.endsWith(File.separator)){
			strApplicationPath+=File.separator;
		}

		java.util.ResourceBundle genRSB = wfsession.getRSB();
	    ResourceBundle errRSB = wfsession.getErrRSB();
	    
	    String strEncoding="";
	    String strLocale = "";

	    // The bundles are loaded only once per session; later requests reuse those stored in
	    // WFSession.
	    if(genRSB==null){
	        strLocale = request.getParameter("Locale");
	        // A missing, empty or literal "null" value (any case) falls back to the JVM's default
	        // language, e.g. "en".
	        if (strLocale == null || (strLocale != null&& (strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))) {
	            strLocale = java.util.Locale.getDefault().getLanguage()+"";
	        }
	      
	        StringTokenizer st = null;
	        java.util.Locale userLocale=null;
	    	// Only the first comma-separated entry is kept, so "en-US,fr" becomes "en-US".
	    	st = new StringTokenizer(strLocale, ",");
	        if (st.hasMoreTokens()) {
	          strLocale = st.nextToken();
	        }

	        // "en-US" gives language "en" and country "US"; "fr" gives a locale with an empty
	        // country.
	        int i = strLocale.indexOf("-");
	        if (i == -1) {
	          userLocale = new java.util.Locale(strLocale, "");
	        } else {
	          userLocale = new java.util.Locale(strLocale.substring(0, i),
	              strLocale.substring(i + 1));
	        }

		    // A missing bundle throws MissingResourceException, which reaches the outer catch
		    // before anything is stored in the session.
		    PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
	        wfsession.setRSB(genRSB1);

	        PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
	        wfsession.setErrRSB(errRSB1);

	        // Both locals are read back from the session so the code below uses whatever WFSession
	        // now holds.
	        genRSB = wfsession.getRSB();
	        errRSB = wfsession.getErrRSB();
	    }
	    // The bundle's own Encoding entry is passed as the second argument, alongside the
	    // configured Encoding key.
	    strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		
	    request.setCharacterEncoding(strEncoding);	    
		// Replaces the provisional ISO-8859-1 content type with the chosen encoding.
		response.setContentType("text/html;charset="+strEncoding);	
	    			
		// These three headers keep browsers and proxies from caching the frameset.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
		
      out.write("\r\n<script>\r\n\tvar ENCODING='"); out.print(strEncoding); out.write("';\r\n</script>");
      // ProcessName is encoded on the server with WFUtility.encode and given to decode_utf8 in the
      // browser, so it is embedded as a JavaScript string.
      out.write("\r\n<html dir="); out.print(genRSB.getString("HTML_DIR")); out.write(">\r\n<head>\r\n<title>"); out.print(genRSB.getString("TITLE_WIPROPERTY")); out.write("</title>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/history.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tvar reportType = \"P\";\r\n\tvar bEnableProp=false;\r\n\tvar propcessname='';\r\n\tvar processName = decode_utf8(\""); out.print( com.garlevel.wfdesktop.util.WFUtility.encode(request.getParameter("ProcessName")) ); out.write("\");\r\n</script>\r\n\r\n");


// HistoryFlag "T" selects the text history page, "G" the graphical one, and both set ImageFlag to
// "H". Any other value, including the default "P", keeps the properties page with ImageFlag "P".
String viewTodisplay = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("HistoryFlag","P");

	String targetJsp="wi_properties_display.jsp";
	String ImageFlag="P";
	// The comparisons ignore case, so "t" and "g" behave like "T" and "G".
	if(viewTodisplay.equalsIgnoreCase("T")){
		ImageFlag="H";
		targetJsp="wi_history_display.jsp";
	}
	
	if(viewTodisplay.equalsIgnoreCase("G")){
		targetJsp="wi_history_graphical_display.jsp";
		ImageFlag="H";
	}

      // The top frame gets 135 pixels, the button frame 5% and the blank frame 0.1%; the lower
      // frame takes the rest.
      out.write("\r\n<script>\r\nvar viewFlag = \""); out.print(viewTodisplay); out.write("\";\r\n</script>\r\n<frameset border=0 rows=\"135,*,5%,0.1%\" onload=\"window.self.focus();\">\r\n\t");

      // The raw query string is escaped before going into the src attributes. With no query
      // string, print writes "null", giving e.g. wi_properties_top.jsp?null&ImageFlag=P.
      out.write("\r\n\t<frame name=\"wi_topfrm\" scrolling='no' src=\"wi_properties_top.jsp?"); out.print(escapeAttribute(request.getQueryString())); out.write("&ImageFlag=");out.print(ImageFlag); out.write("\">\r\n\t<frame name=\"wi_bottomfrm\" scrolling='auto' src=\"");out.print(targetJsp);out.write("?"); out.print(escapeAttribute(request.getQueryString())); out.write("\">\r\n\t<frame name=\"button_frame\" scrolling=\"no\" src=\"wi_properties_button.jsp\">\r\n\t<frame name=\"blank_frame\" scrolling=\"no\" src=\"/webtop/html/blank.htm\">\r\n  <noframes>\r\n  <body LINK=\"#0000ff\" VLINK=\"#800080\">\r\n  <p>"); out.print(genRSB.getString("NO_FRAME_SUPPORT")); out.write("</p>\r\n  </body>\r\n  </noframes>\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Discards partial page output so the error page is not appended to a half-written frameset.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, returning the page context to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
