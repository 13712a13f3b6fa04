/*
 * Builds the window that hosts a generated response. It prepares the session bundles and encoding
 * like the other pages, then turns the six posted form values into a query string. It writes a
 * frameset whose single frame loads the FetchAndUploadTemplate servlet with that query. All
 * further work happens in the servlet; this page only passes the values through.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import java.beans.Beans;
import java.io.IOException;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * /workitem/misc/genresponse/genresp_frameset.jsp: the window of a generated response.
 * wi_view_bottom.jsp posts its form genResp here (TemplateFile, DocType, CreatedByAppName,
 * ParentFolderId, ProcessDefId, ArgList); the frame runs the servlet FetchAndUploadTemplate with
 * them, which fills the process's template with the workitem's values, adds it to the workitem's
 * folder, hands the new document to the workitem window (window.top.opener.top) and closes this one.
 */
public class genresp_0005fframeset extends HttpJspBase {

    /**
     * The order here fixes the order of the query string: the first name gets ?, the rest get &.
     */
    private static final String[] FIELDS = {"TemplateFile", "DocType", "CreatedByAppName", "ParentFolderId", "ProcessDefId",
        "ArgList"};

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
      // One-time init, with the flag checked again inside the lock.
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
      // Error page /general/errorpage.jsp, session required, 8192-character buffer, auto flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// The session bean is found or created while holding the session lock, so parallel requests
	// share it.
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
	// Application-wide bean, same pattern under the servlet context lock.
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
	// When the session lacks bundles, the locale comes from the first token of the Locale
	// parameter, split at the hyphen: pt-BR,en gives Locale(pt, BR). Otherwise the JVM default
	// language is used.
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

	// The same encoding sets the request charset, the response charset, the meta tag and the URL
	// encoding of the query below.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These headers forbid caching of the frameset page.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// The query is built before any HTML is written, so an unsupported encoding thrown by
	// URLEncoder reaches the error page with no page output yet.
	StringBuffer query = new StringBuffer();
	// Each value is URL-encoded in the page encoding, and missing ones as empty. TemplateFile "a
	// b.doc" with no DocType gives ?TemplateFile=a+b.doc&DocType=&...
	for (int i = 0; i < FIELDS.length; i++) {
		String value = request.getParameter(FIELDS[i]);
		query.append(i == 0 ? "?" : "&").append(FIELDS[i]).append("=").append(URLEncoder.encode(value == null ? "" : value, strEncoding));
	}

      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_GEN_RESP"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      // rows 100%,* gives the whole window to the one frame, whose src is the servlet path plus
      // the query.
      out.write("\">\r\n</head>\r\n<frameset rows=\"100%,*\" border=\"0\" frameborder=\"0\">\r\n\t<frame name=\"genresp_center\" src=\"/webdesktop/servlet/FetchAndUploadTemplate");
      // URLEncoder output contains only letters, digits, %, + and . - * _, so no value can close
      // the quoted src attribute.
      out.print(query.toString());
      out.write("\" scrolling=\"no\">\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // On any error, discards buffered output and lets handlePageException forward to the error
      // page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context whether or not the page failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
