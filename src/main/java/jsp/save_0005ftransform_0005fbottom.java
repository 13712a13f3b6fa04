/*
 * Writes a page whose only content is an empty hidden form named saveTransForm, with an onload
 * handler that calls window.top.ExecSetTransformation(). Before that it runs the same setup as the
 * save-query page above: it finds or creates the session and application beans, loads the locale
 * bundles into the session when none are present, applies the configured encoding and sends
 * no-cache headers. Failures clear the buffer and go to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.File;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class save_0005ftransform_0005fbottom extends org.apache.jasper.runtime.HttpJspBase 
{

  /**
   * This static flag is shared by all instances and becomes true after _jspx_init has run once.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException 
  {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException 
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
	ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked so init runs at most once without locking on every request.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This is replaced by the configured encoding below; that works because the 8192-byte buffer
      // keeps the response uncommitted until then.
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
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session prevents two concurrent requests from creating separate WFSession
      // beans.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
            _jspx_specialwfsession = true;
            try {
              wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // Both creation failures propagate to the outer Throwable handler.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
         }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      boolean _jspx_specialwfapplication = false;
      // The application-wide bean is created under a lock on the servlet context so that only one
      // instance is stored.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
            _jspx_specialwfapplication = true;
            try {
              wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
            }
            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
         }
      }
      out.write("\r\n");


	String strApplicationPath=	pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

		ResourceBundle genRSB=wfsession.getRSB();
		ResourceBundle errRSB=wfsession.getErrRSB();


	String strEncoding = "";
	java.lang.String strLocale = "";
	// Bundles load only when the session lacks them, so the first loaded locale stays in effect
	// for the session.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
    		
		// Falls back to the JVM default language when Locale is missing, empty or the text null.
		if ((strLocale != null) && !strLocale.equalsIgnoreCase("")&& !strLocale.equalsIgnoreCase("null"))
		{
		}
		else
		{
			java.util.Locale locObj1 = java.util.Locale.getDefault();
			strLocale= locObj1.getLanguage()+ "";
		}
        java.util.Locale userLocale = null;
        // For en-US,fr only en-US is used; the hyphen split then gives language en and country US.
        java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
        if (st.hasMoreTokens()) 
		{
            strLocale = st.nextToken();
        }
        	int i = strLocale.indexOf("-");
        if(i == -1)
        {
            userLocale = new java.util.Locale(strLocale, "");
        }
        else
        {
            userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
        }
        java.util.PropertyResourceBundle propertyresourcebundle = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
        wfsession.setRSB(propertyresourcebundle);
        
        propertyresourcebundle = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
        wfsession.setErrRSB(propertyresourcebundle);
        // The locals are refreshed from the session so they match what was just stored.
        genRSB=wfsession.getRSB();
        errRSB=wfsession.getErrRSB();
   } 
    
	// The encoding is looked up under the key Encoding, with the general bundle's Encoding entry
	// passed as the second argument.
	strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding); 

	// The content type now carries the configured charset, and the headers that follow stop the
	// page from being cached.
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader( "Cache-Control", "no-store" ); 
    response.setHeader( "Pragma", "no-cache" ); 
    response.setDateHeader ("Expires", 0); 

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      // The dir value comes straight from the HTML_DIR bundle entry.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_SAVE_DOCUMENT_TRANSFORMATIONS"));
      // The meta tag repeats the same charset as the HTTP header.
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      // The hidden fields are all written empty; the page itself never fills or submits the form.
      out.write("\">\r\n</head>\r\n\r\n<script>\r\n\tfunction init()\r\n\t{\r\n\t\twindow.top.ExecSetTransformation();\r\n\t}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" onload = \"init(); return false;\" marginwidth=\"0\">\r\n\r\n<form name=\"saveTransForm\" method=\"post\" target=\"_self\">\r\n<input type=\"hidden\" name=\"ISIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"DocumentName\" value=\"\">\r\n<input type=\"hidden\" name=\"DocType\" value=\"\">\r\n<input type=\"hidden\" name=\"DocExt\" value=\"\">\r\n<input type=\"hidden\" name=\"DocIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"NoOfPages\" value=\"\">\r\n<input type=\"hidden\" name=\"ImgTransfrm\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrentPage\" value=\"\">\r\n<input type=\"hidden\" name=\"ComboIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"DocTypeVal\" value=\"\">\r\n<input type=\"hidden\" name=\"versionno\" value=\"\">\r\n</form>\r\n</body>\r\n\r\n</html>");
    } catch (Throwable t) {
      // Only the unflushed part of the output can be cleared before the error page takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released whether the page succeeds or fails.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }

  }
}
