/*
 * Renders a four-frame filter page whose frames each receive the request's QueueId. First it
 * fetches or creates the per-user WFSession and the shared WFApplication beans. If the session has
 * no resource bundles yet, it loads them for the locale named by the Locale parameter. It then
 * applies the configured character encoding to the request and response and writes the frameset.
 * Any failure clears buffered output and hands the error to the page context.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.net.URLEncoder;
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

public class filter_0005fframeset extends org.apache.jasper.runtime.HttpJspBase
{
	/**
	 * Shared by all instances; set once after the first request runs the empty init hook.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException
	{
	}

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
		String value = null;
		try
		{
			
			// The flag is checked again inside the lock, so two concurrent first requests run the
			// init hook only once.
			if (!_jspx_inited)
			{
				synchronized (this)
				{
					if (!_jspx_inited)
					{
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments select the error page, join the HTTP session, use an 8192-character buffer
			// and turn on auto-flush.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
      WFSession wfsession = null;
      boolean specialWfsession = false;
      // The lock on the session stops two requests from the same user from each creating and
      // storing a separate WFSession.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          specialWfsession = true;
          try {
						wfsession =  (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			
			WFApplication wfapplication = null;
			
			boolean specialWfapplication = false;
			
			// The lock is on the servlet context because this bean is stored in application scope
			// and shared by every user.
			synchronized (application) {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          specialWfapplication = true;
          try {
						wfapplication =  (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
					}
					pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}
			out.write("\r\n");
			// A trailing separator is added when missing, so a real path of /opt/app becomes
			// /opt/app/.
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator)){
				strApplicationPath = strApplicationPath + File.separator;
			}
			ResourceBundle genRSB = wfsession.getRSB(); 
			ResourceBundle errRSB = wfsession.getErrRSB();

			String strEncoding = "";
			String strLocale = "";
			// Bundles are loaded only while the session holds none, so the Locale parameter
			// matters on the first request of a session.
			if(genRSB == null){
				strLocale = request.getParameter("Locale");
				// A missing, empty or literal "null" value falls back to the JVM default language,
				// such as "en".
				strLocale = ((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))? Locale.getDefault().getLanguage()+"" : strLocale;
				java.util.Locale userLocale = null;
				// Only the first comma-separated entry is used, so "en-US,fr" becomes "en-US".
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if(st.hasMoreTokens())
				strLocale =  st.nextToken();
				// A hyphen splits language from country, so "en-US" gives Locale("en","US"), while
				// "fr" gives Locale("fr","").
				int i = strLocale.indexOf("-");
				if(i==-1){
					userLocale = new Locale(strLocale,"");
				}
				else{
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				}
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				// The bundles are read back through the session getters, so later code uses
				// exactly what the session holds.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}
			// The bundle's own Encoding entry is passed to the configuration lookup along with the
			// key.
			strEncoding = WFConfiguration.getConfValue("Encoding",(String)genRSB.getString("Encoding"));
			// The resolved encoding replaces the ISO-8859-1 content type set earlier.
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			// These three headers keep browsers and proxies from caching the frameset.
			response.setHeader("Cache-Control","no-store");
			response.setHeader("Pragma","no-cache");
			response.setDateHeader("Expires", 0);
			// QueueId is written into frame URLs, so it is URL-encoded first
			String strQueueId = request.getParameter("QueueId");
			strQueueId = (strQueueId == null) ? null : URLEncoder.encode(strQueueId, strEncoding);
			// The encoding is exposed to page scripts as the global ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<title>");
			out.print(genRSB.getString("TITLE_FILTER"));
			out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			// The rows give fixed heights of 148, 70 and 30 pixels to the top, middle and button
			// frames, and the bottom frame takes the rest.
			out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n<!-- dataflag and parameters etc...randomid.. -->\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"148,70,*,30\">\r\n<frame name=\"filter_top\" src=\"filter_top.jsp?ProcessDataFlag=N&ProcessQueueName=");
			out.print(WFUtility.encode(request.getParameter("ProcessQueueName")));
			out.write("&QueueId=");
			out.print(strQueueId);
			out.write("\"  scrolling=\"no\">\r\n<frame name=\"filter_middle\" src=\"/webtop/html/blank.htm\" scrolling=\"no\">\r\n<frame name=\"filter_bottom\" src=\"filter_bottom.jsp?&QueueId=");
			out.print(strQueueId);
			out.write("\" scrolling=\"yes\">\r\n<frame name=\"filter_button\" src=\"filter_button.jsp?&QueueId=");
			out.print(strQueueId);
			out.write("\" scrolling=\"no\">\r\n</frameset>\r\n</html>\r\n");
		}
		catch (Throwable t)
		{
			// Buffered page text is dropped so that partial output does not mix with the error
			// page.
			if ((out != null) && (out.getBufferSize() != 0))
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally
		{
			// Runs on success and on failure, returning the page context to the factory.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
