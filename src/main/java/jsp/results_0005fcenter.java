/*
 * Serves the results frame for a workitem search. After the usual session, bundle, encoding and
 * no-cache setup, it writes a hidden form aimed at workitem_center.jsp inside the wi_center
 * iframe, plus a div for batch links. On load the page copies the opener's search fields into that
 * form and submits it, so the list itself comes from workitem_center rather than from this page.
 * Each time the iframe finishes loading, the batch links are redrawn from the flags left in this
 * page.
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

// results_center.jsp: the workitem search results (frame results_center of results_frameset.jsp,
// the window that query_bottom.jsp's Search opens): workitem_center.jsp in a frame of its own,
// named wi_center as its forms' target, with its previous and next batch links.
public class results_0005fcenter extends HttpJspBase {

    /**
     * Static, so one flag covers every instance of this page.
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
      // Checked once outside the lock and once inside, so only one thread runs _jspx_init.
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
      // Failures forward to /general/errorpage.jsp; the 8192-byte buffer is what the catch block
      // clears first.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// wfsession is looked up and, if absent, created under the session lock, so a user's
	// concurrent frames share one bean.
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
	// wfapplication is shared by all users, hence the lock on the servlet context.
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
	// Bundles are loaded from Locale only when the session has none yet. The first comma token is
	// used and a hyphen separates the country, e.g. "de-AT" gives language "de" and country "AT".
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

	// Request decoding, the response charset and the meta tag below all use this one configured
	// encoding.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// No-store and an already expired date keep the browser from reusing an old result list.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

      // Direction, stylesheet and script paths are per-locale values from wdgen.
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");
      // loadResults quits silently if the opener is gone, closed or lacks SearchForm, leaving the
      // iframe empty. It copies a value only where resultForm has a field of the same name, so
      // unmatched hidden fields keep their defaults, e.g. QueueId stays "0" unless the search form
      // has a QueueId. hide and show resubmit the same form with DisplayType 'H' or 'S'. batchLink
      // makes either an active link that calls prevBatch or nextBatch with 'Y' on the wi_center
      // frame, or a disabled span. Only the exact string 'true' enables a link.
      out.write("<script>\r\n"
          + "// The search of the query window (this window's opener, query_bottom.jsp: form SearchForm)\r\n"
          + "// listed by workitem_center.jsp in frame wi_center; workitem_center sets strPrevBatch and\r\n"
          + "// strNextBatch here. results_top.jsp calls refreshself, hide and show.\r\n"
          + "var strPrevBatch = 'false';\r\nvar strNextBatch = 'false';\r\nvar strHtml = '';\r\n"
          + "function loadResults()\r\n{\r\n\tvar opener = window.top.opener;\r\n"
          + "\tif (opener == null || opener.closed || opener.document.forms['SearchForm'] == null)\r\n\t\treturn;\r\n"
          + "\tvar search = opener.document.forms['SearchForm'];\r\n\tvar frm = document.forms['resultForm'];\r\n"
          + "\tfor (var i = 0; i < search.elements.length; i++)\r\n\t{\r\n"
          + "\t\tif (frm.elements[search.elements[i].name] != null)\r\n\t\t\tfrm.elements[search.elements[i].name].value = search.elements[i].value;\r\n\t}\r\n"
          + "\tfrm.submit();\r\n}\r\n"
          + "function refreshself()\r\n{\r\n\tdocument.forms['resultForm'].submit();\r\n}\r\n"
          + "function hide()\r\n{\r\n\tdocument.forms['resultForm'].DisplayType.value = 'H';\r\n\trefreshself();\r\n}\r\n"
          + "function show()\r\n{\r\n\tdocument.forms['resultForm'].DisplayType.value = 'S';\r\n\trefreshself();\r\n}\r\n"
          + "function batchLink(on, option, text)\r\n{\r\n"
          + "\treturn on ? '<a href=\"#\" class=\"EWTableContents\" onclick=\"window.frames[\\'wi_center\\'].' + option + '(\\'Y\\');return false;\">' + text + '</a>'\r\n"
          + "\t\t: '<span class=\"EWDisabledLink\">' + text + '</span>';\r\n}\r\n"
          + "function showBatchLinks()\r\n{\r\n"
          + "\tdocument.getElementById('BView').innerHTML = batchLink(strPrevBatch == 'true', 'prevBatch', ALT_PREV_BATCH)\r\n"
          + "\t\t+ '&nbsp;&nbsp;' + batchLink(strNextBatch == 'true', 'nextBatch', ALT_NEXT_BATCH);\r\n}\r\n"
          + "</script>\r\n</head>\r\n");
      // loadResults runs from body onload, after the form and iframe below exist in the document.
      out.write("<body topmargin=\"0\" leftmargin=\"0\" onload=\"loadResults();\">\r\n<div id=\"BView\" align=\"");
      // BView holds the batch links and is aligned with the bundle's RIGHT value.
      out.print(genRSB.getString("RIGHT"));
      // Because the form targets wi_center, each submit loads the list into the iframe and fires
      // its onload, which redraws the batch links with the latest flags. The hidden defaults
      // (InstrumentListCallFlag S, WIOption Wi, Flag N, empty filters) are sent unless loadResults
      // overwrote them.
      out.write("\"></div>\r\n<form name=\"resultForm\" method=\"post\" action=\"/webdesktop/workitem/list/workitem_center.jsp\" target=\"wi_center\">\r\n"
          + "<input type=\"hidden\" name=\"InstrumentFilterString\" value=\"\">\r\n<input type=\"hidden\" name=\"FilterString\" value=\"\">\r\n"
          + "<input type=\"hidden\" name=\"InstrumentListCallFlag\" value=\"S\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"0\">\r\n"
          + "<input type=\"hidden\" name=\"WIOption\" value=\"Wi\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"N\">\r\n"
          + "<input type=\"hidden\" name=\"DisplayType\" value=\"\">\r\n</form>\r\n"
          + "<iframe name=\"wi_center\" width=\"100%\" height=\"92%\" frameborder=\"0\" onload=\"showBatchLinks();\"></iframe>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output is dropped before the error page is shown.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always executed, so the page context goes back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
