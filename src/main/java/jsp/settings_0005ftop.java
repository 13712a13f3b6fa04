/*
 * Renders the header frame of the settings screen: a logo, a help link and a row of five tab
 * images whose onclick handlers call change with indexes 0 to 4. Like the General tab page, each
 * request finds or creates the session WFSession and the application WFApplication, loads the
 * locale bundles into the session if they are missing, and sets the encoding and no-cache headers.
 * All image and script URLs are built from the bundle's Path entry under /webtop/. The page's
 * scripts receive the image folder and parallel arrays of tab names and their two image sets.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class settings_0005ftop extends org.apache.jasper.runtime.HttpJspBase {

   /**
    * Class-wide flag for the one-time _jspx_init call.
    */
   private static boolean _jspx_inited = false;

   public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
   }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      javax.servlet.http.HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String _value = null;
      try {

        // The second check inside the lock stops two first requests from both running _jspx_init.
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
        // Errors are routed to /general/errorpage.jsp, and output is buffered in 8 KB with
        // autoflush.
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
      // Session-level lock so only one WFSession is created per session, held in scope 3.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
        if (wfsession == null){
          specialWfsession = true;
    	  try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		}catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
		}catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
		}
          pageContext.setAttribute("wfsession", wfsession, 3);
    	}
      }
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean specialWfapplication = false;
      // Application-level counterpart: a single WFApplication is kept in application scope (4) for
      // all users.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", 4);
        if (wfapplication == null){
          specialWfapplication = true;
    	  try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		}catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
		}catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
		}
          pageContext.setAttribute("wfapplication", wfapplication, 4);
    	}
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	// When the session already has the bundles, the locale logic below is skipped entirely.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB(); 
	
	String strEncoding = "";
	String strLocale = "";
	
	if(genRSB == null)
	{
		// Empty, absent or "null" values fall back to the default language of the JVM.
		strLocale = request.getParameter("Locale");
		strLocale = (strLocale!= null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage() + "";
		Locale userLocale = null;
		// With "de-AT,en" the first token "de-AT" is kept and then split into language "de" and
		// country "AT".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		
		int i = strLocale.indexOf("-");
		
		if ( i == -1 )
		{
			userLocale = new Locale(strLocale,"");
		}
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));	

		//for reading the Resource Bundles	
		PropertyResourceBundle genRSB1 = 
				     (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale);		
		// Each bundle is set on the session and read back into the locals.
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);   
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB(); 
	
	}
	// Encoding key lookup, with the bundle value given as the second argument.
	strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	
	// Request, response header and meta tag all use this one encoding value.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// No-cache headers for HTTP/1.1, HTTP/1.0 and proxies.
	response.setHeader("Cache-Control", "no-store");		//HTTP 1.1
	response.setHeader("Pragma", "no-cache");				//HTTP 1.0
	response.setDateHeader ("Expires", 0);					//Prevents caching at the proxy server


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      // Text direction for the whole page comes from the HTML_DIR bundle entry.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // imgPath is the locale-specific image folder that the scripts join with the names in
      // srcblarray or srcgrarray.
      out.write("scripts/wdconstants.js\"></script>\r\n\r\n<SCRIPT LANGUAGE=\"JavaScript\">\r\nvar imgPath = '/webtop/");
      out.print(genRSB.getString("Path"));
      // imgs, srcblarray and srcgrarray are parallel by index: index 0 pairs tab_gen with
      // tab_general_bl.gif and tab_general_gr.gif, and index n matches the change(n) call on the
      // same tab.
      out.write("images/';\r\nvar imgs = new Array(\"tab_gen\",\"tab_attrib\",\"tab_folder\",\"tab_doc\",\"tab_workdesk\");\r\nvar srcblarray = new Array(\"tab_general_bl.gif\",\"tab_worklist_bl.gif\",\"tab_f2.gif\",\"tab_d2.gif\",\"tab_workdesk_bl.gif\");\r\nvar srcgrarray = new Array(\"tab_general_gr.gif\",\"tab_worklist_gr.gif\",\"tab_f1.gif\",\"tab_d1.gif\",\"tab_workdesk_gr.gif\");\r\nvar winArray = new Array();\r\n\r\n\r\n</SCRIPT>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"loadMidFrame();\">\r\n\r\n<table border=\"0\" width=\"100%\" height=\"100\">\r\n  <tr>\r\n   <td width=\"90%\" height=\"52\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // HelpClick opens Setting_Preferences.htm and is given winArray; returning false stops the
      // empty href from navigating.
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n   <td width=\"10%\" height=\"52\">&nbsp;<a href=\"\" onclick=\"HelpClick('Setting_Preferences.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // The tab_gen and tab_folder images start in the other image set from the other three tabs;
      // onload calls loadMidFrame.
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\">\r\n    <a href=\"#\" onclick=\"change(0);return false;\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_general_gr.gif\"  name=\"tab_gen\" width=\"118\" height=\"19\"></a>\r\n    <a href=\"#\" onclick=\"change(1);return false;\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_worklist_bl.gif\"   name=\"tab_attrib\" width=\"118\" height=\"19\"></a>\r\n    <a href=\"#\" onclick=\"change(2);return false;\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_f2.gif\" name=\"tab_folder\" width=\"102\" height=\"19\"></a>\r\n    <a href=\"#\" onclick=\"change(3);return false;\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_d2.gif\"  name=\"tab_doc\" width=\"102\" height=\"19\"></a>\r\n    <a href=\"#\" onclick=\"change(4);return false;\"><img border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/tab_workdesk_bl.gif\" name=\"tab_workdesk\" width=\"118\" height=\"19\"></a>\r\n    </td>\r\n  </tr>\r\n\r\n</table>\r\n</body>\r\n\r\n</html>\r\n");
      } catch (Throwable t) {
        // Buffered partial output is discarded before the exception is handed to the error page.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // The page context is released whether rendering succeeded or failed.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
