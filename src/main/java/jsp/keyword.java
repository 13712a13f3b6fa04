/*
 * Serves the keyword-selection window. It makes sure the per-session WFSession and
 * application-wide WFApplication beans exist, loads the session's resource bundles on first use
 * and takes the page encoding from configuration. It then turns the request's Keywords list into a
 * comma-wrapped string for the window script. Finally it writes a three-frame page whose top frame
 * receives the list as the request sent it. The script's keywordsOk copies the final choice back
 * into the opener's forms and closes the window.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import java.beans.Beans;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import com.garlevel.wfdesktop.util.WFUtility;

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

// keyword.jsp: the keyword window of the DMS search, opened by searchmain_gen's SelectKeyword
// (form KeywordForm: Keywords, the keywords typed so far or -1; KeywordsIds). Frames keyword_top
// (which loads keyword_mid), keyword_mid (a batch of keywords) and keyword_bottom (OK, Cancel).
// The window keeps the choice across batches (UNs, UIs: ",name,...," and ",index,...,", see
// keyword.js) and OK writes it into the opener's genForm.kwlist.
public class keyword extends HttpJspBase {

    /**
     * Shared by every instance of the page; set once, after the first request has run _jspx_init.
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
      // Checked again inside the lock so that two first requests arriving together run _jspx_init
      // only once.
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
      // The 8192-byte buffer lets the catch block below discard partial output before
      // handlePageException sends the request to /general/errorpage.jsp.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locking the session keeps two concurrent requests of one user from each creating a WFSession
	// and overwriting the other's.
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
	// Same pattern for the application-scope bean; the lock is on the servlet context because
	// every user shares that attribute.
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
	// Bundles are cached in the session, so only a session without them reads Locale. A missing,
	// empty or "null" value falls back to the JVM's default language. Of a list only the first
	// comma token counts, and a hyphen splits language from country, e.g. "en-US,fr" gives new
	// Locale("en", "US") and "fr" gives new Locale("fr", "").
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

	// The encoding must be set on the request before Keywords is read below, or that parameter is
	// not decoded with it; the content type set next replaces the ISO-8859-1 one set at the start.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// Headers against caching for HTTP/1.1, HTTP/1.0 and an Expires at time zero, so the window is
	// rebuilt from the current Keywords each time it opens.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	// A null or blank Keywords becomes the sentinel "-1", which is also what is passed on to
	// keyword_top.
	String keywords = request.getParameter("Keywords");
	if (keywords == null || keywords.trim().equals(""))
		keywords = "-1";
	// chosen starts and ends with a comma and skips blank names, e.g. " tax , ,loan" yields
	// ",tax,loan,"; with "-1" it stays ",".
	StringBuffer chosen = new StringBuffer(",");
	if (!keywords.equals("-1")) {
		StringTokenizer names = new StringTokenizer(keywords, ",");
		while (names.hasMoreTokens()) {
			String name = names.nextToken().trim();
			if (!name.equals(""))
				chosen.append(name).append(',');
		}
	}
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("LABEL_SELECT_KEWORDS"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\nvar UNs = decode_utf8('");
      out.print(WFUtility.encode(chosen.toString()));
      // UIs starts as "," with no indexes, since KeywordsIds is not read here. keywordsOk calls
      // keyword_mid's doneClick when that frame is loaded and otherwise fills selKeywords itself
      // by stripping the outer commas of UNs. So ",tax,loan," becomes "tax,loan", and a bare ","
      // becomes "" because Math.max keeps the end index at 1.
      out.write("');\r\nvar UIs = ',';\r\nvar allSelected = false;\r\nvar selKeywords = '';\r\nvar topLoaded = false;\r\nvar midLoaded = false;\r\nfunction setFlag1() { topLoaded = true; }\r\nfunction removeFlag1() { topLoaded = false; }\r\nfunction usersLoaded() { midLoaded = true; }\r\nfunction removeFlag() { midLoaded = false; }\r\n// OK: the chosen keywords into the opener's keyword field.\r\nfunction keywordsOk()\r\n{\r\n\tif (midLoaded)\r\n\t\tframes['keyword_mid'].doneClick();\r\n\telse\r\n\t\tselKeywords = UNs.substring(1, Math.max(1, UNs.length - 1));\r\n\topener.document.forms['genForm'].kwlist.value = selKeywords;\r\n\topener.document.forms['KeywordForm'].KeywordsIds.value = UIs.substring(1, Math.max(1, UIs.length - 1));\r\n\twindow.close();\r\n}\r\n</script>\r\n</head>\r\n<frameset rows=\"80,*,40\" border=\"0\" frameborder=\"0\">\r\n\t<frame name=\"keyword_top\" src=\"keyword_top.jsp?Keywords=");
      // keyword_top receives the request's list as typed (or "-1"), not the trimmed chosen form.
      out.print(WFUtility.encode(keywords));
      // keyword_mid starts on a blank page and midLoaded stays false until usersLoaded is called,
      // so OK pressed before then falls back to UNs.
      out.write("\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\">\r\n\t<frame name=\"keyword_mid\" src=\"/webtop/html/blank.htm\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\">\r\n\t<frame name=\"keyword_bottom\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("html/keyword_bottom.html\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\">\r\n</frameset>\r\n</html>");
    } catch (Throwable t) {
      // Any failure, including a missing bundle key, discards the buffered page and goes to the
      // error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and failure alike, so the page context is always returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
