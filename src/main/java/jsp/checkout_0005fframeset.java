/*
 * Builds the checkout frameset page. It first makes sure a WFSession bean exists in session scope
 * and a WFApplication bean exists in application scope. On the first request of a session it loads
 * the locale resource bundles into that session. It then picks the response encoding and turns off
 * caching. Finally it writes a two-frame HTML page whose main frame loads checkout_main.jsp,
 * passing on the request's document parameters URL-encoded. Any throwable is passed to the page
 * context, which was set up with /general/errorpage.jsp as its error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class checkout_0005fframeset extends HttpJspBase {
  /**
   * Static flag shared by all instances; it flips to true once _jspx_init has run.
   */
  private static boolean jspxInited = false;

  public final void _jspx_init() throws JspException {
  }

  // Encodes a request parameter for the frame URL; a missing parameter stays null.
  private static String encodeParam(String value) {
    return value == null ? null : WFUtility.encode(value);
  }

  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
                   throws IOException, ServletException {
    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // The flag is tested outside and inside the lock, so only the first request takes the lock
      // and runs _jspx_init; later requests skip the synchronized block.
      if (!jspxInited) {
        synchronized (this) {
          if (!jspxInited) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give the error page, require an HTTP session, set an 8192-character buffer
      // and turn on autoflush.
      pageContext = jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

    WFSession wfsession = null;
    boolean specialWfsession = false;

    // Locking on the session means two requests racing in the same session cannot each create and
    // store their own WFSession; the second one sees the bean the first stored.
    synchronized (session) {
      wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
    specialWfsession = true;
    try {
       wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
     } catch (ClassNotFoundException exc) {
   throw new InstantiationException(exc.getMessage());
     } catch (Exception exc) {
   throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
     }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    }
      out.write("\r\n");

    WFApplication wfapplication = null;
    boolean specialWfapplication = false;
    
    // Same lookup-or-create as above, but locked on the servlet context, so one WFApplication is
    // shared by every session.
    synchronized (application) {
      wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
      if (wfapplication == null){
    specialWfapplication = true;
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
 		String strApplicationPath= pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath =strApplicationPath + File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding="";
		String strLocale="";
		// No bundles in the session yet: load them for the requested locale
		if(genRSB== null)
		{
	   		strLocale = (String)request.getParameter("Locale");
			// A missing, empty or literal "null" Locale falls back to the JVM's default language.
			// For example, "en-US,fr" keeps the first token "en-US", finds the hyphen at index 2
			// and builds Locale("en","US"), while "de" becomes Locale("de","").
			strLocale = ((strLocale!=null) && (!strLocale.equalsIgnoreCase("")) && (!strLocale.equalsIgnoreCase("null")))?
				strLocale : (Locale.getDefault().getLanguage())+"";
			Locale userLocale = null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale=st.nextToken();
			int i = strLocale.indexOf("-");
			if (i==-1)
			{
				userLocale = new Locale(strLocale,"");
			}
			else
			{
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
			// The bundles are stored in the session, so later requests skip this branch and keep
			// the first locale even if a different Locale parameter arrives.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		// The bundle's Encoding entry is passed as the second argument next to the configuration
		// key. The result drives the request decoding, the response charset and the ENCODING
		// script variable.
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		// This replaces the ISO-8859-1 content type set earlier. It still takes effect because
		// only a few line breaks have been buffered, and nothing has been committed yet.
		response.setContentType("text/html;charset="+strEncoding);		
		// These three headers together stop browsers and proxies from caching or reusing the page.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader ("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
  
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n"+"<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n");
      out.write("<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      // The bundle's Path entry prefixes the stylesheet and constants script, so each locale can
      // point at its own copies; the two general scripts use fixed paths.
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<title>");
      out.print(genRSB.getString("LABEL_CHECKOUT_DOCUMENT"));
      // Rows "99%,*" give the main frame almost the whole window. The second frame, named
      // checkout_download, starts on a blank page.
      out.write("</title>\r\n</head>\r\n<frameset rows=\"99%,*\" border=\"0\">\r\n<frame name=\"checkout\" src=\"checkout_main.jsp?DocName=");
      // DocName, ISIndex and docCommnt are encoded directly, while Ext, DocIndex and
      // AttachmentIndex go through encodeParam. A missing one of those three reaches print as null
      // and appears as the text "null". DocIndex is sent under the name DocId.
      out.print(WFUtility.encode(request.getParameter("DocName")));
      out.write("&Ext=");
      out.print(encodeParam(request.getParameter("Ext")));
      out.write("&ISIndex=");
      out.print(WFUtility.encode(request.getParameter("ISIndex")));
      out.write("&DocId=");
      out.print(encodeParam(request.getParameter("DocIndex")));
      out.write("&AttachmentIndex=");
      out.print(encodeParam(request.getParameter("AttachmentIndex")));
      out.write("&docCommnt=");
      out.print(WFUtility.encode(request.getParameter("docCommnt")));
      out.write("\" scrolling=\"no\">\r\n<frame name=\"checkout_download\" src=\"/webtop/html/blank.htm\" scrolling=\"no\">\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Discards partly written page output so that only the error page content reaches the
      // client.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so every page context obtained from the factory is handed
      // back.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
