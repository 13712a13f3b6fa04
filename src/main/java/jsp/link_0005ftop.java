/*
 * Renders the header frame of the linked work items window: a logo, refresh, hide/show and help
 * buttons, and a title row. Labels, alignment and asset paths are read from the session's general
 * resource bundle. The setup before output matches the frameset page: it finds or creates the
 * session WFSession and the application WFApplication, loads the locale bundles into the session
 * on first use, and then sets the encoding and no-cache headers. Its buttons drive a sibling frame
 * named link_center through script calls, so the page works only inside a frameset that provides
 * that frame.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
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

import org.apache.jasper.runtime.JspException;

public class link_0005ftop extends org.apache.jasper.runtime.HttpJspBase {


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value=null; 
       
    try {
      // The second check inside the lock keeps a thread that waited here from running the init
      // hook again.
      if (jspxInited == false) {
        synchronized (this) {
          if (jspxInited == false) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Buffered output of 8192 bytes with autoflush keeps the response uncommitted, so the
      // encoding and headers set later still apply.
      pageContext = jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      
      //Section To Intilize Session and Application Objects of Type Of The Class
    out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
   
		WFSession wfsession=null;
		boolean specialWfsession = false;
   
    // Get, create and store run under the session lock, so parallel requests from one user share
    // one WFSession.
    synchronized(session)
     {
       wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
       if(wfsession == null) {
         specialWfsession = true;

         try {
           wfsession = (WFSession)
           Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
         } catch (ClassNotFoundException exc) {
           // Both failures are caught by the catch at the end of the method and passed to the
           // error page.
           throw new InstantiationException(exc.getMessage());
         } catch (Exception exc) {
           throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
         }

         pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
       }
     }

     
    out.write("\r\n");
  
		WFApplication wfapplication=null;
		boolean specialWfapplication = false;
   
     // The application bean is created under the servlet context lock because every session shares
     // it.
     synchronized(application)
     {
       wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
       if(wfapplication == null) {
         specialWfapplication = true;

         try {
           wfapplication = (WFApplication)
           Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
         } catch (ClassNotFoundException exc) {
           throw new InstantiationException(exc.getMessage());
         } catch (Exception exc) {
           throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
         }

         pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
       }
     }

    out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	//To put directory separator at the end of the string if not present in the application path
	if(!strApplicationPath.endsWith(java.io.File.separator))
			 strApplicationPath += java.io.File.separator;

	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;
	// The bundles are cached on WFSession; they are loaded only when the general bundle is still
	// null for this session.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	if(genRSB == null)
	{
		// "de-AT,en" is cut to "de-AT" and split at the dash into Locale("de","AT"); without a
		// dash the whole token is the language. A missing, empty or "null" value uses the JVM
		// default language.
		strLocale = request.getParameter("Locale");
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) //if locale not found in the request
		{
			strLocale = java.util.Locale.getDefault().getLanguage() + "";
		}
			Locale userLocale=null;
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens())
			strLocale = st.nextToken();
			int i = strLocale.indexOf("-");
			if(i==-1)
			  userLocale = new Locale(strLocale,"");
			else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			// The cast fails with ClassCastException if the resolved bundle is not backed by a
			// properties file.
			PropertyResourceBundle genRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
	
			PropertyResourceBundle errRSB1 =(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
	}
	// The configured Encoding value, with the bundle's Encoding string passed as the second
	// argument, sets the request decoding and the response charset, replacing ISO-8859-1.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires", 0);

    // ENCODING is declared for client scripts ahead of the html tag.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
    out.print(genRSB.getString("TITLE_LINKEDWI"));
    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<link href=\"/webtop/");
    // Path is joined directly between /webtop/ and each asset name, so it must end with a slash;
    // for example, Path "en/" gives /webtop/en/css/docstyle.css.
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    // HideFlag 'S' means the details are shown: a click sets the image to its _show source, stores
    // 'N' and calls link_center.hide(), and the next click reverses each step.
    out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\nvar winArray = new Array();\r\nvar HideFlag='S';\r\nfunction changeHideShow()\r\n{\r\n\tif(HideFlag=='S')\r\n\t{\r\n\t\tvar obj=document.all[\"HideShow\"];\r\n\t\tobj.src=obj._show;\r\n\t\tHideFlag='N';\r\n\t\twindow.top.frames.link_center.hide();\r\n\t}\r\n\telse\r\n\t{\r\n\t\tvar obj1=document.all[\"HideShow\"];\r\n\t\tobj1.src=obj1._hide;\r\n\t\tHideFlag='S';\r\n\t\twindow.top.frames.link_center.show();\t\r\n\t}\r\n}\r\n</script>\r\n</head>\r\n<BODY topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(winArray);\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
    // Alignment values come from the bundle, as the dir attribute does, so they can differ per
    // locale.
    out.print(genRSB.getString("LEFT"));
    out.write("\" width=\"60%\"><img src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("images/logo.gif\" alt=\"");
    out.print(genRSB.getString("ALT_LOGO"));
    out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"76%\" align=\"");
    out.print(genRSB.getString("RIGHT"));
    out.write("\"><a href=\"#\"><img  src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    // Refresh calls refreshself() in the center frame; return false stops the "#" link from
    // navigating.
    out.write("images/refresh.gif\" onclick=\"window.top.frames.link_center.refreshself();return false;\" alt=\"Refresh List\" border=\"0\" ></a>&nbsp;</td>\r\n\t<td width=\"10%\"  align=\"");
    out.print(genRSB.getString("RIGHT"));
    out.write("\"><a href=\"#\"onclick=\"changeHideShow();return false;\"><span id=hideshow><img  id=\"HideShow\" src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("images/hide_details_link.gif\" _hide=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("images/hide_details_link.gif\" _show=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("images/show_details_link.gif\"border=\"0\" ></a></span></td>\r\n\t<td width=\"10%\" align=\"");
    out.print(genRSB.getString("RIGHT"));
    // winArray is passed to HelpClick, and the same array is given to closewindows when the page
    // unloads.
    out.write("\"><a href=\"\" onclick=\"HelpClick('Linked_Workitems.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td colspan=4 width=\"100%\" class=\"EWSubHeader\">&nbsp; ");
    out.print(genRSB.getString("TITLE_LINKEDWI"));
    out.write("</td></tr>\r\n</table>\r\n</BODY>\r\n</HTML>");
  } catch (Throwable t) {
      // Buffered header markup is dropped so that the error page does not follow partial output.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * The flag is static and shared by all instances, and the check at the top of _jspService sets
   * it once.
   */
  private static boolean jspxInited = false;

  public final void _jspx_init() throws JspException {
  }
}
