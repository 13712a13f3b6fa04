/*
 * Serves the outer frameset of a work-item search results window: it makes sure a per-session
 * WFSession and a per-application WFApplication exist, loads the session's locale bundles on first
 * use, and emits an HTML frameset whose three frames load results_top.jsp, results_center.jsp and
 * results_bottom.jsp. Control runs through _jspService alone. The WFSession held in session scope
 * carries the general and error bundles, so whichever page of the set runs first picks the locale
 * and the others reuse it. The request's Mode, ProcessInstanceId and WorkitemId parameters are
 * forwarded into the frame URLs.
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

public class results_0005fframeset extends HttpJspBase
{

    /**
     * Hook run once, before the first request is served; it does nothing here.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    public results_0005fframeset()
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // Double-checked flag so _jspx_init runs a single time across concurrent first
            // requests; the inner check stops a thread that waited on the lock from running it
            // again.
            if(!_inited)
                synchronized(this)
                {
                    if(!_inited)
                    {
                        _jspx_init();
                        _inited = true;
                    }
                }
            jspFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is set again further down once the configured encoding
            // is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: uncaught errors go to /general/errorpage.jsp, a session is required, and
            // the output buffer is 8192 bytes and flushes automatically when full.
            pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            WFSession wfsession = null;
            boolean wfsessionRefreshed = false;
            // Locking the session keeps two concurrent requests of one user from each creating a
            // WFSession; scope 3 is session scope, so the bean lives as long as the HTTP session.
            synchronized(session)
            {
                wfsession = (WFSession)pageContext.getAttribute("wfsession", 3);
                if(wfsession == null)
                {
                    wfsessionRefreshed = true;
                    try
                    {
                        // Creates a fresh bean with this class's loader; a missing class becomes
                        // an InstantiationException and any other failure a ServletException, and
                        // both reach the catch block below and the error page.
                        wfsession = (WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    }
                    catch(ClassNotFoundException exc)
                    {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch(Exception exc)
                    {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, 3);
                }
            }
            out.write("\r\n");

            WFApplication wfapplication = null;
            boolean wfapplicationRefreshed = false;
            // Same get-or-create step as for the session bean, locked on the servlet context and
            // kept in application scope (4), so one WFApplication is shared by all users of the
            // web application.
            synchronized(application)
            {
                wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", 4);
                if(wfapplication == null)
                {
                    wfapplicationRefreshed = true;
                    try
                    {
                        wfapplication = (WFApplication)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                    }
                    catch(ClassNotFoundException exc)
                    {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch(Exception exc)
                    {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, 4);
                }
            }
            out.write("\r\n");

            // Real filesystem path of the web root, normalised to end with the platform separator.
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if(!strApplicationPath.endsWith(File.separator))
                strApplicationPath = strApplicationPath + File.separator;
            ResourceBundle genRSB;
            ResourceBundle errRSB;
            String strEncoding;
            String strLocal;
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
            strEncoding = "";
            strLocal = "";
            // Bundles are loaded only when the session has none yet, so the Locale parameter
            // matters only on a session's first page.
            if(genRSB == null)
            {
                strLocal = request.getParameter("Locale");
                // A missing, empty or literal "null" Locale parameter falls back to the JVM's
                // default language.
                strLocal = strLocal == null || strLocal.equalsIgnoreCase("") || strLocal.equalsIgnoreCase("null") ? Locale.getDefault().getLanguage() + "" : strLocal;
                Locale userLocale = null;
                // Only the first comma-separated entry is kept, and a hyphen splits language from
                // country: "en-US,fr" gives token "en-US", hyphen at index 2, and Locale("en",
                // "US"); "fr" gives Locale("fr", "").
                java.util.StringTokenizer st = new StringTokenizer(strLocal, ",");
                if(st.hasMoreTokens())
                {
                    String langNcountry = st.nextToken();
                    strLocal = langNcountry;
                }
                int i = strLocal.indexOf("-");
                if(i == -1)
                    userLocale = new Locale(strLocal, "");
                else
                    userLocale = new Locale(strLocal.substring(0, i), strLocal.substring(i + 1));
                // Both bundles are stored in the session and read back, so genRSB and errRSB below
                // reflect what the session now holds.
                java.util.PropertyResourceBundle bundle = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
                wfsession.setRSB(bundle);
                bundle = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
                wfsession.setErrRSB(bundle);
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
            }
            // The encoding comes from WFConfiguration, with the general bundle's Encoding entry
            // passed along; it is then applied to request parameter decoding, the response content
            // type, a client-side ENCODING variable and the meta tag.
            strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html" + ";charset=" + strEncoding);
            // Together these three headers keep browsers and proxies from caching the page; an
            // Expires value of 0 is the epoch, already in the past.
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0L);
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            String strMode = request.getParameter("Mode");
            String strProcessInstanceId = request.getParameter("ProcessInstanceId");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("OP_WI_SEARCH"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            // The page reads wi_object from the window that opened it, so it expects to be opened
            // by a script from a page defining that variable; results_center always gets the fixed
            // query Option=B.
            out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\tvar wi_object= window.opener.wi_object;\r\n\tvar winArray = new Array();\r\n</script>\r\n</head>\r\n\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"20%,80%,6%\" >\r\n   <frame name=\"results_top\" src=\"results_top.jsp?");
            out.write("Mode=");
            // Request values go through WFUtility.encode before being placed inside the frame src
            // attributes; a missing parameter reaches it as null.
            out.print(WFUtility.encode(strMode));
            out.write("\"  scrolling=\"no\">\r\n  <frame name=\"results_center\" src=\"results_center.jsp?Option=B\"  scrolling=\"auto\">\r\n  <frame name=\"results_bottom\" src=\"results_bottom.jsp?Mode=");
            out.print(WFUtility.encode(strMode));
            out.write("&ProcessInstanceId=");
            out.print(WFUtility.encode(request.getParameter("ProcessInstanceId")));
            out.write("&WorkitemId=");
            out.print(WFUtility.encode(request.getParameter("WorkitemId")));
            out.write("\" scrolling=\"no\">\r\n</frameset>\r\n</html>\r\n");
        }
        catch(Throwable t)
        {
            // On any failure, buffered output not yet sent is discarded before the page context
            // forwards to the error page.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
        }
        finally
        {
            // Returns the page context to the factory on success and after an error alike.
            if(jspFactory != null)
                jspFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Shared by all instances of this class; set once _jspx_init has run.
     */
    private static boolean _inited = false;
}
