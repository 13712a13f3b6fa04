/*
 * Unregisters a cabinet by editing webdesktopconf/webdesktop.ini. After the same bean, bundle and
 * encoding setup as the other pages, it loads the file into Properties and removes two keys: the
 * name given in CabinetName, and that name followed by $JTS. It then writes the remaining entries
 * back, reloads the configuration and sends the browser to unregister.jsp. Writing and reloading
 * happen under the WFConfiguration class lock. Any exception, such as a missing file or parameter,
 * clears the buffered output and goes to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.beans.Beans;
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

public class unregistercabinet extends HttpJspBase {

    /**
     * Static one-time flag for _jspx_init, shared by every instance.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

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
      // Errors forward to /general/errorpage.jsp, and the page requires a session.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locked on the session so concurrent requests of one session create at most one WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

	WFApplication wfapplication = null;
	// Locked on the servlet context because the WFApplication bean is shared by all sessions.
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null) {
			try {
				wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Bundles load only if the session has none. The first comma-separated token of Locale is
	// split at its first hyphen, so "pt-BR" gives language pt and country BR.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The configured encoding, looked up with the bundle's Encoding entry as second argument,
	// becomes the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// With no CabinetName the first remove throws NullPointerException, because Properties is a
	// Hashtable, so the error page is shown and the file stays unchanged.
	String strCabName = request.getParameter("CabinetName");
	Properties props = new Properties();
	// A relative path, resolved against the JVM's working directory rather than the web
	// application.
	File fIni = new File("webdesktopconf/webdesktop.ini");
	// A missing file throws FileNotFoundException before anything changes.
	FileInputStream is = new FileInputStream(fIni);
	props.load(is);
	is.close();
	// Removing an absent key does nothing, so an unknown cabinet name still rewrites the file with
	// the same entries.
	props.remove(strCabName);
	props.remove(strCabName + "$JTS");
	// Other code that locks WFConfiguration.class cannot interleave with this write and reload.
	synchronized (WFConfiguration.class)
	{
		// Opening the stream truncates the file. store then writes every remaining entry after a
		// header of the bundle's INI_FILE_DO_NOT_DELETE text and a date line; the entries do not
		// keep their old order, and the old file's comments are lost.
		FileOutputStream fOut = new FileOutputStream(fIni);
		props.store(fOut, genRSB.getString("INI_FILE_DO_NOT_DELETE"));
		fOut.close();
		// The configuration is read again from the file just written.
		WFConfiguration.loadConfigurationFile();
	}

      // The browser moves on to unregister.jsp by script, not by an HTTP redirect.
      out.write("<script>\r\n\twindow.location = \"unregister.jsp\";\r\n</script>\r\n");
    } catch (Throwable t) {
      // Discards buffered output so only the error page reaches the browser.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
