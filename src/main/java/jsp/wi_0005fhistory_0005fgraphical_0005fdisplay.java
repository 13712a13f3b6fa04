/*
 * Renders a work item's history as a chain of HTML boxes, one for each run of consecutive entries
 * at the same activity, with down arrows between the boxes. It reuses or creates the session and
 * application beans and loads locale bundles the same way as the other pages. It then fetches the
 * history with WFWorkitem.WFGetWorkItemHistory for the RegistrationNumber parameter, limited by
 * HistoryBatchSize, and turns error codes into a WFException. Each entry's action text comes from
 * ActionPrint on an instance of wi_0005fhistory_0005fdisplay. Dates go through
 * WFUtility.dateDBtoLocal, and names from the response go through escapeHtml.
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
 * /workitem/operations/properties/wi_history_graphical_display.jsp?<the window's query string>:
 * the graphical history of the properties and history window (frame wi_bottomfrm when the view
 * is graphical, HistoryFlag G). The same history as wi_history_display.jsp (WFGetWorkItemHistory,
 * up to HistoryBatchSize entries, else 500), drawn as one box per stay at an activity, the boxes
 * joined by arrows; wi_properties_top's Save takes its batch size for the activity report.
 */
public class wi_0005fhistory_0005fgraphical_0005fdisplay extends HttpJspBase {

    /**
     * Returns "" for null; otherwise it copies the text and replaces the five characters & < > " '
     * with entities, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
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
      // Double-checked initialisation: the locked retest ensures only one thread runs _jspx_init
      // and sets the shared flag.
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
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	// Locking on the session object stops two concurrent requests that share it from each creating
	// a WFSession.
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
	// Bundles are loaded only when the session has none, so the locale is fixed by the first page
	// that loads them.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" Locale falls back to the JVM default language; a
		// value such as "fr-ca,en" then becomes Locale("fr","ca").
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

	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

	String strRegistrationNumber = request.getParameter("RegistrationNumber");
	String strBatchSize = request.getParameter("HistoryBatchSize");
	// The same three empty forms as for Locale fall back to a batch of "500".
	if (strBatchSize == null || strBatchSize.equals("") || strBatchSize.equalsIgnoreCase("null"))
		strBatchSize = "500";
	// The three null arguments and "A" are passed as they are; strBatchSize caps how many entries
	// come back.
	WFXmlResponse history = new WFXmlResponse(WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(), wfsession.getJtsPort(),
		wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strRegistrationNumber, null, null, null,
		strBatchSize, "A"));
	// Integer.parseInt throws if MainCode is absent or not numeric, which ends in the error page.
	// A code of 0 or 18 lets the page render, and any other positive code raises a WFException
	// built from the response's error fields.
	int nMainCode = Integer.parseInt(history.getVal("MainCode"));
	if (nMainCode > 0 && nMainCode != 18)
		throw new WFException(history.getVal("MainCode"), history.getVal("SubErrorCode"), history.getVal("TypeOfError"),
			history.getVal("Subject"), history.getVal("Description"), "");
	String strDateFormat = WFConfiguration.getConfValue("DateFormat");
	// This instance is used only to format each entry's action cell through its ActionPrint
	// method.
	wi_0005fhistory_0005fdisplay textView = new wi_0005fhistory_0005fdisplay();

      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // The parent window's title and its historyBatchSize variable are set here, so the parent
      // can read the batch size this view used.
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script>\r\n\twindow.parent.document.title = '");
      out.print(genRSB.getString("TITLE_WIHISTORY"));
      out.write("';\r\n\twindow.parent.historyBatchSize = '");
      out.print(escapeHtml(strBatchSize));
      out.write("';\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"10\">\r\n<table border=\"0\" width=\"100%\"><tr><td class=\"EWTableContentstext\" bgcolor=\"#D8D8D8\"><b>");
      out.print(genRSB.getString("D_CREATED_ON"));
      out.write("</b> ");
      out.print(WFUtility.dateDBtoLocal(history.getVal("CreatedDateTime"), strDateFormat, genRSB));
      out.write(" ");
      out.print(genRSB.getString("BY"));
      out.write(" <b>");
      out.print(escapeHtml(history.getVal("CreatedBy")));
      out.write("</b></td></tr></table>\r\n");

	// one box for each stay at an activity, the boxes joined by arrows in the order of the stays
	WFXmlList list = history.createList("HistoryList", "HistoryInfo");
	String strLastActivityId = null;
	list.reInitialize();
	while (list.hasMoreElements()) {
		String strActivityId = list.getVal("ActivityId");
		// A box starts only when the ActivityId differs from the previous entry's. For ids 1, 1,
		// 2, 1 this gives three boxes: activity 1 with two rows, then 2, then 1 again. On the
		// first entry the comparison with null is false, so the first box always opens.
		if (!strActivityId.equals(strLastActivityId)) {
			// The previous box is closed and an arrow row added only when there was a previous
			// box, so no arrow appears before the first one.
			if (strLastActivityId != null) {
      out.write("</table></td></tr>\r\n<tr><td align=\"center\" class=\"EWLabel\">&darr;</td></tr>\r\n</table>\r\n");
			}
      out.write("<table border=\"0\" width=\"100%\">\r\n<tr><td><table border=\"1\" cellspacing=\"0\" cellpadding=\"3\" width=\"100%\" class=\"ActivityBox\">\r\n<tr><td class=\"EWSubHeader\" colspan=\"2\">");
      out.print(escapeHtml(list.getVal("ActivityName")));
      out.write("</td></tr>\r\n");
			strLastActivityId = strActivityId;
		}
      out.write("<tr><td class=\"EWTableContentstext\" width=\"30%\">");
      out.print(WFUtility.dateDBtoLocal(list.getVal("ActionDateTime"), strDateFormat, genRSB));
      out.write("</td><td class=\"EWTableContentstext\">");
      // ActionId must parse as an integer, because ActionPrint picks its text by that number.
      out.print(textView.ActionPrint(Integer.parseInt(list.getVal("ActionId")), list, genRSB));
      out.write("</td></tr>\r\n");
		list.skip();
	}
	// With an empty list no box was opened, so nothing is closed, and the page shows only the
	// created-on line.
	if (strLastActivityId != null) {
      out.write("</table></td></tr>\r\n</table>\r\n");
	}
      out.write("</body>\r\n</html>");
    } catch (Throwable t) {
      // Partial output is cleared before the Throwable, including a WFException from the history
      // call, goes to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
