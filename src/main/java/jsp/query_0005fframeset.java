/*
 * Serves a query window as an HTML frameset. It first looks up the session-scoped session bean and
 * the application-scoped application bean, creating and storing either one when it is absent. If
 * the session has no resource bundles yet, it loads them once, using the locale from the Locale
 * request parameter. It then sets the response encoding and no-cache headers. The top frame loads
 * query_top.jsp with the escaped Option, ProcessInstanceId and WorkitemId parameters. Any
 * throwable goes to the page context, which was set up with /general/errorpage.jsp as its error
 * page.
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

/**
 * Servlet page class. The container calls _jspService once per request, and all state except the
 * init flag lives in that call's local variables.
 */
public class query_0005fframeset extends HttpJspBase {
    /**
     * Static flag that lets _jspx_init run once for this class rather than once per request.
     */
    private static boolean _jspx_inited = false;
    /**
     * Empty hook called once, from the locked check in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a request value for output inside an HTML attribute; null prints as "null".
    private static String escapeHtml(String value) {
        // Each listed character becomes its entity and every other character passes through, so
        // "a<b" prints as "a&lt;b".
        if (value == null) return "null";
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
      JspFactory _jspxFactory = null;
      PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String _value = null;
      try {
        // The flag is checked a second time inside the lock, so two requests that both saw false
        // still call _jspx_init only once.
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
        // The third argument names the page that handlePageException forwards to. The last three
        // arguments ask for a session, an 8192-character output buffer and autoflush.
        pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n\r\n");
          WFSession wfsession = null;
          boolean _jspx_specialwfsession = false;
          // Locking on the session keeps two concurrent requests from each creating and storing
          // their own session bean.
          synchronized (session) {
              wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
              if (wfsession == null){
                _jspx_specialwfsession = true;
                try {
          wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                } catch (ClassNotFoundException exc) {
                    // A missing class is rethrown as InstantiationException, and the outer catch
                    // hands it to the error page like any other throwable.
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
              }
          }
          out.write("\r\n");
          WFApplication wfapplication = null;
          boolean _jspx_specialwfapplication = false;
          // Locking on the servlet context means only one application bean is created for the
          // whole web application.
          synchronized (application) {
              wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
              if (wfapplication == null){
                _jspx_specialwfapplication = true;
                try {
          wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
            if(!strApplicationPath.endsWith(File.separator))strApplicationPath+=File.separator;
            ResourceBundle genRSB = wfsession.getRSB(); 
            ResourceBundle errRSB = wfsession.getErrRSB();
            String strEncoding="";
            String strLocale="";
            // Bundles are cached on the session bean, so the locale is fixed by the first request
            // in the session that reaches this page. Later Locale parameters are ignored.
            if (genRSB==null) {            
                strLocale = request.getParameter("Locale");
                // A missing, empty or literal "null" parameter falls back to the JVM default
                // language, for example "en".
                strLocale = (strLocale==null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))?""+(Locale.getDefault()).getLanguage():strLocale;
                Locale userLocale=null; 
                StringTokenizer st = new StringTokenizer (strLocale,",");
                // Only the first comma-separated entry is kept. For example, "fr-CA,en" becomes
                // "fr-CA".
                if(st.hasMoreTokens())strLocale=st.nextToken();
                // A hyphen splits language from country, so "fr-CA" gives index 2 and
                // Locale("fr","CA"), while "de" gives Locale("de","").
                int i = strLocale.indexOf("-");                
                if(i == -1)
            	{            		
                	userLocale = new Locale(strLocale, "");
            	}
                else{            		
                	userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));	
                }	         
                // getBundle throws MissingResourceException if no "wdgen" bundle is found, and
                // that reaches the error page. The cast assumes the bundles are properties files.
                PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
                wfsession.setRSB(genRSB1);
                PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
            }
            // The bundle's Encoding value is passed to getConfValue along with the "Encoding" key.
            // The result drives the request encoding, the response charset and the ENCODING script
            // variable.
            strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);
            // These three headers tell the browser and any proxies not to cache the frameset.
            response.setHeader("Cache-Control","no-store");  
            response.setHeader("Pragma","no-cache");  
            response.setDateHeader ("Expires", 0);
          out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
          out.write("';\r\n</script>");
          out.write("\r\n\r\n<html dir=\"");
        // HTML_DIR comes from the bundle, so the page direction follows the resolved locale.
        out.print(genRSB.getString("HTML_DIR"));
          out.write("\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\tvar winArray = new Array();\r\n\tvar loadedframe = '1';\r\n\tvar isoptionloaded = false;\r\n\tvar isgenloaded = false;\r\n\tvar isdataloaded = false;\r\n</script>\r\n\r\n<head>\r\n<title>");
        out.print(genRSB.getString("TITLE_QUERY"));
          // The four rows split the window into top 49%, centre 46%, the remainder, and a
          // near-invisible 0.1% frame. closewindows receives winArray on unload.
          out.write("</title>\r\n</head>\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"49%,46%,*,0.1%\" onunload=\"closewindows(winArray);\" onload=\"window.self.focus();\">\r\n  <frame name=\"query_top\" src=\"query_top.jsp?Option=");
        // Each request value is escaped before it goes into the src attribute, so a quote in a
        // parameter cannot end the attribute.
        out.print(escapeHtml(request.getParameter("Option")));
          out.write("&ProcessInstanceId=");
        out.print(escapeHtml(request.getParameter("ProcessInstanceId")));
          out.write("&WorkitemId=");
        out.print(escapeHtml(request.getParameter("WorkitemId")));
          // Batch sizes are fixed at 32767 and LatestVersionFlag at Y. Only the three request
          // parameters vary between requests.
          out.write("&LatestVersionFlag=Y&ProcessBatchSize=32767&UserBatchSize=32767&BatchSize=N\" scrolling=\"no\">\r\n  <frame name=\"query_center\" src=\"/webtop/html/blank.htm\" scrolling=\"auto\">\r\n  <frame name=\"query_bottom\" src=\"/webtop/html/blank.htm\" scrolling=\"no\">\r\n  <frame name=\"query_process\" src=\"/webtop/html/blank.htm\" scrolling=no>\r\n</frameset>\r\n</html>\r\n");
      } catch (Throwable t) {
        // Buffered output is discarded before the error page is rendered, so partial frameset
        // markup is not sent with it.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // The page context is released even when an exception was handled. This runs only if the
        // factory was obtained.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
    }
}
