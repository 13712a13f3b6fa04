/*
 * Renders the outer frameset of a single-user picker page. It first reuses or creates a
 * session-scoped WFSession and an application-scoped WFApplication bean. If the session has no
 * resource bundles yet, it loads them for the requested locale. It then sets the response encoding
 * and no-cache headers and writes three frames. The top frame gets the UserQueueId, Option and
 * UserPref parameters in its query string, the middle frame starts blank, and the bottom frame's
 * path comes from the bundle. Any Throwable is handed to the page context, which was built with
 * /general/errorpage.jsp as its error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class userlist_0005fsingle extends HttpJspBase {
  /**
   * Static, so it is shared by every instance of this page class; it is set once the first request
   * has run _jspx_init.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String _value = null;
    try {

	// Double-checked: the unlocked test skips the lock on every later request, and the locked
	// retest stops two first requests from both running _jspx_init.
	if (!_jspx_inited) {
	    synchronized (this) {
		if (!_jspx_inited) {
		    _jspx_init();
		    _jspx_inited = true;
		}
	    }
	}
    _jspxFactory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // The arguments are the error page URL, true so a session is created or joined, an 8192-byte
    // output buffer, and true so that buffer autoflushes.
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
      boolean wfsessionCreated = false;
// Locking on the session object means two requests that share it cannot both see null and each
// store their own WFSession.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession",pageContext.SESSION_SCOPE);
	if (wfsession == null){
        wfsessionCreated = true;
        try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
        }
		pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
	}
}
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean wfapplicationCreated = false;
// The same lookup-or-create, locked on the ServletContext, yields one WFApplication shared by all
// sessions.
synchronized (application) {
	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",pageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
        wfapplicationCreated = true;
        try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
        }
		pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE);
	}
}
      out.write("\r\n");


	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath=strApplicationPath + File.separator;
	}
	//Cache the Resource Bundle
	java.util.ResourceBundle genRSB = wfsession.getRSB();
	java.util.ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Bundles are loaded only when the session holds none, so a Locale parameter on later requests
	// of the same session is ignored.
	if (genRSB == null){
		//Get the Parameters from the request
		strLocale = request.getParameter("Locale");

		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = java.util.Locale.getDefault().getLanguage() + "";					//Get the Default Language

		//Parse the Locale
		java.util.Locale userLocale = null;
		// Only the first comma-separated token is kept, and a hyphen splits it into language and
		// country: "en-us,fr" gives "en-us", i is 2, and the result is Locale("en","us").
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
 		if (st.hasMoreTokens()) strLocale = st.nextToken();

 		int i = strLocale.indexOf("-");
 		if (i == -1)	userLocale = new java.util.Locale(strLocale, "");
 		else	userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

		//All the labels will be read from the corresponding propertyfile for the locale selected.
		java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
	}

	// The character set chosen here replaces the ISO-8859-1 content type set before the page
	// context was built, and it is also written into the ENCODING script variable and the meta
	// tag.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	// The three headers together keep HTTP/1.1 clients, HTTP/1.0 clients and proxies from caching
	// the page, since Expires at time 0 is already in the past.
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write("><HEAD>\r\n<TITLE>");
      out.print(genRSB.getString("LABEL_USER"));
      out.write("</TITLE>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      // The rows give the top frame 95 pixels and the bottom frame 40, and the middle frame takes
      // the rest.
      out.write("\">\r\n<script>\r\n// The user picker (refer, reassign, query, reminders, diversion): frames[0] the group filter and\r\n// user-id prefix, frames[1] the users, frames[2] OK (frames[1].sendClick writes the choice\r\n// into the opener's form) and Cancel.\r\nvar topLoaded = false;\r\nfunction usersLoaded()\r\n{\r\n\ttopLoaded = true;\r\n}\r\nfunction isLoaded()\r\n{\r\n\treturn topLoaded;\r\n}\r\n</script>\r\n</HEAD>\r\n<frameset rows=\"95,*,40\" border=\"0\" frameborder=\"0\">\r\n\t<frame name=\"userlist_top\" scrolling=\"no\" src=\"userlist_singletop.jsp?UserQueueId=");
      // Each of the three parameters is passed through WFUtility.encode before it is placed in the
      // top frame's query string.
      out.print(WFUtility.encode(request.getParameter("UserQueueId")));
      out.write("&Option=");
      out.print(WFUtility.encode(request.getParameter("Option")));
      out.write("&UserPref=");
      out.print(WFUtility.encode(request.getParameter("UserPref")));
      out.write("\">\r\n\t<frame name=\"userlist_mid\" src=\"about:blank\">\r\n\t<frame name=\"userlist_bottom\" scrolling=\"no\" src=\"/webtop/");
      // The bottom frame's URL is /webtop/ plus the bundle's Path value plus
      // html/userlist/userlist_bottom.html.
      out.print(genRSB.getString("Path"));
      out.write("html/userlist/userlist_bottom.html\">\r\n</frameset>\r\n</HTML>");
    } catch (Throwable t) {
	// Buffered partial output is discarded so the error page does not follow half a frameset.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
	// In the finally block, so the page context is released whether the page completes or fails.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
