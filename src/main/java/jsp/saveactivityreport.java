/*
 * Builds a text report from a workitem's history and returns it as a file download. After the
 * usual bean, bundle and encoding setup, it fetches the history in one call and stops with a
 * WFException on an error code. It writes a title, a creation line and a column header into a
 * StringBuffer. It then walks the history list once, merging consecutive entries of the same
 * activity into one row. Only at the end does it replace the response type and print the buffer.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;
import java.beans.Beans;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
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
 * /workitem/operations/properties/saveactivityreport.jsp (POST RegistrationNumber, WorkitemId,
 * HistoryBatchSize, ProcessName: wi_properties_top's ProcessForm, sent by Save in the graphical
 * history): the activity report of the workitem as an attachment, one tab-separated row for each
 * stay at an activity of its history (WFGetWorkItemHistory, up to HistoryBatchSize entries, else
 * 500): the activity, its first and last action, the number of actions and who did them.
 */
public class saveactivityreport extends HttpJspBase {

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
      // A failure anywhere in the page goes to /general/errorpage.jsp as an HTML page, not as a
      // download.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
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
	// Bundles come from Locale only if the session has none: "en-GB" gives Locale("en", "GB"), and
	// a missing or "null" value uses the JVM default language.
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

	// The content type set here is replaced by the download type at the end; the no-cache headers
	// stay.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

	String strRegistrationNumber = request.getParameter("RegistrationNumber");
	// A missing, empty or "null" HistoryBatchSize means 500 entries; any other value is passed
	// through as a string.
	String strBatchSize = request.getParameter("HistoryBatchSize");
	if (strBatchSize == null || strBatchSize.equals("") || strBatchSize.equalsIgnoreCase("null"))
		strBatchSize = "500";
	String strProcessName = request.getParameter("ProcessName");
	// Connection details and the session id come from wfsession; the three nulls and "A" are
	// passed as they stand.
	WFXmlResponse history = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(), wfsession.getJtsPort(),
		wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strRegistrationNumber, null, null, null,
		strBatchSize, "A"));
	// A non-numeric MainCode throws NumberFormatException and reaches the error page. Codes 0 and
	// below, and 18, continue to the report; any other positive code becomes a WFException with
	// the response's error fields.
	int nMainCode = Integer.parseInt(history.getVal("MainCode"));
	if (nMainCode > 0 && nMainCode != 18)
		throw new WFException(history.getVal("MainCode"), history.getVal("SubErrorCode"), history.getVal("TypeOfError"),
			history.getVal("Subject"), history.getVal("Description"), "");
	// One date format serves every date column; WFUtility.dateDBtoLocal converts each history
	// timestamp with it.
	String strDateFormat = WFConfiguration.getConfValue("DateFormat");
	String space = "\t";

	// one row for each stay at an activity: when it began and ended, how many actions, by whom
	StringBuffer sb = new StringBuffer(genRSB.getString("ACTIVITY_REPORT") + genRSB.getString("COLON") + " "
		+ (strProcessName == null ? "" : strProcessName) + space + strRegistrationNumber + space
		+ genRSB.getString("LABEL_WORKITEM_ID") + " " + request.getParameter("WorkitemId") + "\r\n\r\n");
	sb.append(genRSB.getString("WL_CREATION_DATE") + space + WFUtility.dateDBtoLocal(history.getVal("CreatedDateTime"), strDateFormat, genRSB)
		+ space + genRSB.getString("BY") + genRSB.getString("COLON") + " " + history.getVal("CreatedBy") + "\r\n\r\n");
	sb.append(genRSB.getString("LABEL_ACTIVITY") + space + genRSB.getString("REM_FROM") + space + genRSB.getString("LABEL_TO")
		+ space + genRSB.getString("TH_ACTIONS") + space + genRSB.getString("TH_USERS") + "\r\n");
	// Entries are taken in the order the list returns them; rows group only neighbouring entries.
	WFXmlList list = history.createList("HistoryList", "HistoryInfo");
	// strActivityId null means no row is open; strFrom, strTo, users and nActions describe the
	// open one.
	String strActivityId = null, strActivityName = "", strFrom = "", strTo = "";
	// Keeps each user once, in first-seen order: alice, bob, alice gives "alice, bob".
	Set<String> users = new LinkedHashSet<String>();
	int nActions = 0;
	list.reInitialize();
	while (true) {
		boolean bMore = list.hasMoreElements();
		// The open row is written when the list ends or the current entry has another ActivityId,
		// so the last row is not lost. E.g. A(alice), A(bob), B(alice), A(carol) gives rows A 2
		// "alice, bob", B 1 alice and A 1 carol: a return to A starts a new row.
		if (strActivityId != null && (!bMore || !list.getVal("ActivityId").equals(strActivityId))) {
			sb.append(strActivityName + space + WFUtility.dateDBtoLocal(strFrom, strDateFormat, genRSB) + space
				+ WFUtility.dateDBtoLocal(strTo, strDateFormat, genRSB) + space + nActions + space + String.join(", ", users) + "\r\n");
			// Reset so that the same, not yet skipped entry opens the next row below.
			strActivityId = null;
		}
		// An empty list leaves only the header lines.
		if (!bMore)
			break;
		if (strActivityId == null) {
			strActivityId = list.getVal("ActivityId");
			strActivityName = list.getVal("ActivityName");
			strFrom = list.getVal("ActionDateTime");
			users.clear();
			nActions = 0;
		}
		// From stays at the row's first entry while To moves to each later one, so a one-entry row
		// has equal From and To.
		strTo = list.getVal("ActionDateTime");
		nActions++;
		// Entries with a blank Username still count as actions but add no name.
		if (!list.getVal("Username").equals(""))
			users.add(list.getVal("Username"));
		// Advancing is required; without skip the same entry would be read forever.
		list.skip();
	}

	// Buffered output is discarded and the content type switched before printing, so the response
	// carries only the report. Headers must change before the 8192-byte buffer first flushes and
	// commits the response.
	out.clearBuffer();
	response.setContentType("Application/octet-stream");
	// The file name comes from the bundle's ACTIVITY_REPORT_XLS entry.
	response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("ACTIVITY_REPORT_XLS"));
	out.print(sb.toString());
    } catch (Throwable t) {
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
