/*
 * Renders the strip above folder search results: a title, an empty hit-count cell, and previous
 * and next batch buttons. The request carries the counts, the current batch and the search
 * criteria. All criteria are echoed into the hidden form MainForm, so a button click only changes
 * CurrentBatch and reposts the whole search to foldersearchres_main.jsp in the frame
 * frmSearchResultMain.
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
import java.net.URLDecoder;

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

// foldersearchres_batch.jsp: the hit count and the batch buttons over the folders of a folder
// search (frame frmSearchResultBatch of searchresult.jsp), posted by foldersearchres_main's
// batchForm; its MainForm posts the search again for the batch before or after.
public class foldersearchres_0005fbatch extends HttpJspBase {

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * The ampersand is replaced first so that later entities are not escaped again: <a> becomes
     * &lt;a&gt;, not &amp;lt;a&amp;gt;. Null becomes empty.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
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
      // Double-checked one-time init under the servlet instance lock.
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
      // Builds the page context with /general/errorpage.jsp as error page, a session, and an
      // 8192-character buffer with auto flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Looks up or creates the WFSession under the session lock, so concurrent requests of one user
	// end up with one bean.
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
	// Same pattern at application scope for WFApplication.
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
	// When the bundles are absent, the first comma-separated token of the Locale parameter, split
	// at the hyphen, selects language and country: en-GB gives Locale(en, GB). Without a usable
	// parameter the JVM default language is used.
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

	// This charset is used for the remaining parameter reads and is announced in the response
	// content type.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These headers tell the browser and proxies not to store the page.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	String noRecFetch = request.getParameter("NoOfRecordsFetched");
	String totRec = request.getParameter("TotalNoOfRecords");
	// Missing or empty counts default to "0". Both stay strings because they are only compared
	// with each other below.
	noRecFetch = (noRecFetch == null || noRecFetch.equals("")) ? "0" : noRecFetch;
	totRec = (totRec == null || totRec.equals("")) ? "0" : totRec;
	int currBatch = 1;
	// A missing CurrentBatch makes parseInt throw NumberFormatException just as non-numeric text
	// does, so both fall back to batch 1.
	try {
		currBatch = Integer.parseInt(request.getParameter("CurrentBatch"));
	} catch (NumberFormatException e) {
		currBatch = 1;
	}
	// foldersearchres_main sends the data-class criteria %-encoded
	String ddCriteria = request.getParameter("DDCriteria");
	// Decoded with UTF-8 whatever the page encoding. URLDecoder also turns each + into a space,
	// and it throws IllegalArgumentException on a malformed % sequence, which the outer catch
	// sends to the error page.
	ddCriteria = (ddCriteria == null) ? "" : URLDecoder.decode(ddCriteria, "UTF-8");
	// These parameters are copied unchanged into MainForm so that the next post repeats the same
	// search.
	String[] names = {"Name", "Owner", "incsubfolder", "SelectedDataDefIndex", "dateCriteria", "DateFrom", "DateTo", "SortBy", "LookInFolder", "SortOrder"};
	// Image folder under the locale's Path taken from the bundle.
	String images = "/webtop/" + genRSB.getString("Path") + "images/";
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/search_result.js\"></script>\r\n<script>\r\nfunction batchClick(batch)\r\n{\r\n\tvar form = document.forms['MainForm'];\r\n\tform.CurrentBatch.value = batch;\r\n\tform.submit();\r\n}\r\n</script>\r\n</head>\r\n<body class=\"EWGeneral1\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onload=\"hitcountUpdate();\">\r\n<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n<tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"20%\" nowrap class=\"EWLabelBlue\">&nbsp;");
      out.print(genRSB.getString("TITLE_SEARCH_RESULT"));
      out.write("</td>\r\n\t<td width=\"60%\" class=\"EWLabel\"><div align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" id=\"hitCountDiv\"></div></td>\r\n\t<td align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" width=\"20%\" valign=\"");
      out.print(genRSB.getString("BOTTOM"));
      out.write("\">\r\n");
	// Previous is a link only from batch 2 on. On batch 3 it calls batchClick(2); on batch 1 the
	// disabled image is shown.
	if (currBatch > 1) {
      out.write("\t\t<a href=\"\" onclick=\"batchClick(");
      out.print(currBatch - 1);
      out.write("); return false;\"><img src=\"");
      out.print(images);
      out.write("prev.gif\" alt=\"");
      out.print(genRSB.getString("ALT_PREV_BATCH"));
      out.write("\" border=\"0\"></a>\r\n");
	} else {
      out.write("\t\t<img src=\"");
      out.print(images);
      out.write("prev_dis.gif\" border=\"0\">\r\n");
	}
	// Next stays enabled while the two counts differ as text. Fetched 50 of 120 gives
	// batchClick(currBatch + 1); 120 of 120 gives the disabled image.
	if (!noRecFetch.equals(totRec)) {
      out.write("\t\t<a href=\"\" onclick=\"batchClick(");
      out.print(currBatch + 1);
      out.write("); return false;\"><img src=\"");
      out.print(images);
      out.write("next.gif\" alt=\"");
      out.print(genRSB.getString("ALT_NEXT_BATCH"));
      out.write("\" border=\"0\"></a>\r\n");
	} else {
      out.write("\t\t<img src=\"");
      out.print(images);
      out.write("next_dis.gif\" border=\"0\">\r\n");
	}
      // Posts into the results frame frmSearchResultMain rather than into this frame.
      out.write("\t</td>\r\n</tr>\r\n</table>\r\n<form name=\"MainForm\" method=\"post\" action=\"foldersearchres_main.jsp\" target=\"frmSearchResultMain\">\r\n");
	for (int i = 0; i < names.length; i++) {
      out.write("<input type=\"hidden\" name=\"");
      out.print(names[i]);
      out.write("\" value=\"");
      // Each value is escaped for the attribute; a missing parameter gives an empty value.
      out.print(escapeHtml(request.getParameter(names[i])));
      out.write("\">\r\n");
	}
      out.write("<input type=\"hidden\" name=\"DDCriteria\" value=\"");
      // The decoded criteria go back as a plain form value, which the browser encodes again as
      // form data on submit.
      out.print(escapeHtml(ddCriteria));
      // CurrentBatch starts as the batch shown; batchClick overwrites it before submitting.
      out.write("\">\r\n<input type=\"hidden\" name=\"CallerFlag\" value=\"1\">\r\n<input type=\"hidden\" name=\"CurrentBatch\" value=\"");
      out.print(currBatch);
      out.write("\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Clears partial output before handlePageException forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory on every path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
