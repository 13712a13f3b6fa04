/*
 * Renders a small popup page whose script moves the opener window's selected work item one step
 * back or forward, then closes the popup. It first gets or creates a per-session WFSession bean
 * and a shared WFApplication bean. If the session has no resource bundles yet, it loads them for a
 * locale taken from the request. It then picks the response encoding, sets no-cache headers and
 * writes the script. The BatchOption parameter, escaped by escapeJs, chooses the direction and is
 * handed back to the opener's view_wi; any Throwable clears the buffer and goes to the page
 * context's exception handling.
 */
package jsp;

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

public class intermediate extends org.apache.jasper.runtime.HttpJspBase {

  public intermediate( ) {
  }

  /**
   * Marks that _jspx_init has run; _jspService checks it before and again inside a lock on this,
   * so only one thread makes the call.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null input returns null, which out.print writes as the text null, so a missing BatchOption
    // never equals 'P' and the script steps forward.
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
        sb.append(c);
      else
        sb.append(String.format("\\u%04x", (int) c));
    }
    return sb.toString();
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

    
  String strApplicationPath="";

    try {
      if (_jspx_inited == false) {
          synchronized (this) {
              if (_jspx_inited == false) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a session, an 8192-byte buffer with autoflush, and /general/errorpage.jsp as the
      // error page that handlePageException uses.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      // Locks the session so concurrent requests from one user do not each create a bean; the
      // first creates it and stores it under "wfsession", and later requests reuse it.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // This exception is caught by the outer Throwable handler below and passed to
            // handlePageException.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      // Same get-or-create pattern as above, but under the application lock, because this bean is
      // shared by every session.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");


	   	strApplicationPath =pageContext.getServletContext().getRealPath("/");
	  
	  	if(!strApplicationPath.endsWith(File.separator))
	  		strApplicationPath=strApplicationPath + File.separator;

	
      java.util.ResourceBundle genRSB=wfsession.getRSB();
	   java.util.ResourceBundle errRSB=wfsession.getErrRSB();
	   String strEncoding = "";
	  String strLocale=""; 
	  // Bundles are loaded only when the session has none, so the first request of a session fixes
	  // its locale and later Locale parameters are ignored.
	  if (genRSB == null)
	  {
		strLocale = request.getParameter("Locale");
		// An absent or empty Locale parameter, or the literal "null", falls back to the JVM
		// default language.
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : Locale.getDefault().getLanguage()+"");
		Locale userLocale=null;
		// Only the first comma-separated entry is used, e.g. "fr-CA,en" gives "fr-CA", which
		// splits at the dash into language "fr" and country "CA".
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		strLocale=st.nextToken();
		int dashIndex = strLocale.indexOf("-");
		if(dashIndex == -1)
		  userLocale=new Locale(strLocale,"");
		else
		  userLocale=new Locale(strLocale.substring(0,dashIndex),strLocale.substring(dashIndex+1));
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		// Re-reads from the session so the locals hold exactly what the session now stores.
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
	  }
		// The resulting encoding sets both request decoding and the response charset, replacing
		// the ISO-8859-1 content type set earlier.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		//Cache Control
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n</head>\r\n");
      // Reads the opener's current index; BatchOption 'P' decrements it and any other value
      // increments it.
      out.write("\r\n\t\t<script>\r\n\t\tvar ret;\r\n\t\tvar indexClicked = window.top.opener.indexClicked;\r\n\t\t\r\n\t\tif('");
      out.print(escapeJs(request.getParameter("BatchOption")));
      // An in-range index shows a dialog whose return value becomes ret; an out-of-range index
      // shows the last-item dialog and forces ret to 2. Only ret 1 makes the opener show the new
      // index, and the popup closes in both branches.
      out.write("' == 'P')\r\n\t\t\tindexClicked = parseInt(indexClicked)-1;\r\n\t\telse\r\n\t\t\tindexClicked = parseInt(indexClicked)+1;\t\t\r\n\r\n\t\tif(indexClicked >= 0 && indexClicked < window.top.opener.wi.length)\r\n\t\t{\r\n\t\t\turl = \"/webdesktop/workitem/view/close.jsp?flag=TEXT_PROCESSED_WORKITEM\";\r\n\t\t\tret = window.showModalDialog(url,'',\"dialogWidth:\"+(windowVW+75) +\"px;dialogHeight:\"+(windowVH)+\"px;center:yes;\");\r\n\t\t}\r\n\t\telse\r\n\t\t{\t\r\n\t\t\turl = \"/webdesktop/workitem/view/close.jsp?flag=TEXT_PROCESSED_WORKITEM_LAST\";\r\n\t\t\twindow.showModalDialog(url,'',\"dialogWidth:\"+(windowVW+10) +\"px;dialogHeight:\"+(windowVH-30)+\"px;center:yes;\");\r\n\t\t\tret = 2;\r\n\t\t}\r\n\r\n\t\tif(ret == 1)\r\n\t\t{\r\n\t\t\twindow.top.opener.view_wi(indexClicked,'");
      out.print(escapeJs(request.getParameter("BatchOption")));
      out.write("');\r\n\t\t\twindow.top.close();\r\n\t\t}\r\n\t\telse\r\n\t\t\twindow.top.close();\r\n\t\t</script>\r\n");
    } 
    catch (Throwable t) {
  	// Discards buffered partial output so the error page is not mixed with half-written HTML.
  	if (out != null && out.getBufferSize() != 0)
    	    out.clearBuffer();
     	if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
