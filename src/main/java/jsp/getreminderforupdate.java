/*
 * Serves a small page that reports whether reminders are due and keeps a reminder icon current by
 * resubmitting itself on a timer. Each request reuses or creates the session and application
 * beans, loads locale bundles into the session on first use, and converts the browser's current
 * time into the server's zone with CheckDate. It then fetches one batch of reminders through
 * WFWorkitem.WFGetReminder, passing the connection values held by the session bean. The counts in
 * the XML reply set the batch flags and choose the icon. Any error code other than 18 becomes a
 * WFException, which the page's error page handles.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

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
 * All per-request state lives in _jspService locals; the only field shared between requests is the
 * static _jspx_inited.
 */
public class getreminderforupdate extends HttpJspBase {

	// Converts "yyyy-MM-dd HH:mm" given in the browser's offset (minutes)
	// into the server's time zone.
	String CheckDate(String tempDate, int diffOffset, ResourceBundle genRSB) {

		// The input must hold exactly one space, because the array takes only a date part and a
		// time part.
		String[] tempDate2 = new String[2];
		StringTokenizer st = new StringTokenizer(tempDate, " ");
		int i = 0;
		while (st.hasMoreTokens()) {
			tempDate2[i++] = st.nextToken();
		}
		// The date part is split on the bundle's SEP_HYPHEN into year, 1-based month and day; a
		// non-numeric part makes parseInt throw NumberFormatException.
		StringTokenizer st1 = new StringTokenizer(tempDate2[0],
				genRSB.getString("SEP_HYPHEN"));
		int h = 0;
		int pp[] = new int[3];
		while (st1.hasMoreTokens()) {
			pp[h++] = Integer.parseInt(st1.nextToken());
		}
		StringTokenizer st2 = new StringTokenizer(tempDate2[1], genRSB
				.getString("COLON"));
		int k = 0;
		int hm[] = new int[2];
		while (st2.hasMoreTokens()) {
			hm[k++] = Integer.parseInt(st2.nextToken());
		}

		TimeZone tz = TimeZone.getDefault();

		// The offset is converted from minutes to milliseconds, so 330 becomes 19,800,000; the
		// first ID with that raw offset only names the zone.
		String temp[] = TimeZone.getAvailableIDs(diffOffset * 60 * 1000);
		SimpleTimeZone dest = new SimpleTimeZone(diffOffset * 60 * 1000,
				temp[0]);
		// Daylight time runs from the first Sunday in April to the last Sunday in October at 02:00
		// (7,200,000 ms); the server zone below gets the same rule, so both sides shift alike.
		dest.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60
				* 1000);
		dest.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60
				* 1000);

		Calendar calndr = new GregorianCalendar(dest);
		// One is subtracted from the month because Calendar months are zero-based; the fields are
		// read as wall-clock time in the browser's zone.
		calndr.set(pp[0], (pp[1] - 1), pp[2], hm[0], hm[1]);

		Date newtime = calndr.getTime();

		// A raw offset carries no daylight rule of its own, which is why the April–October rule is
		// added to the server zone as well.
		int tzoffset = tz.getRawOffset();

		String str[] = TimeZone.getAvailableIDs(tzoffset);
		SimpleTimeZone simple = new SimpleTimeZone(tzoffset, str[0]);
		simple.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60
				* 1000);
		simple.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60
				* 1000);

		GregorianCalendar calendar = new GregorianCalendar(simple);
		// The same instant is read back as wall-clock fields in the server's zone.
		calendar.setTime(newtime);

		// Single-digit values are padded with the bundle's NUM_0 so that day, hour and minute
		// always have two characters.
		String dayNum_str1 = calendar.get(Calendar.DAY_OF_MONTH) + "";
		if (dayNum_str1.length() == 1) {
			dayNum_str1 = genRSB.getString("NUM_0") + dayNum_str1;
		}

		String dayNum_str2 = calendar.get(Calendar.HOUR_OF_DAY) + "";
		if (dayNum_str2.length() == 1) {
			dayNum_str2 = genRSB.getString("NUM_0") + dayNum_str2;
		}

		String dayNum_str3 = calendar.get(Calendar.MINUTE) + "";
		if (dayNum_str3.length() == 1) {
			dayNum_str3 = genRSB.getString("NUM_0") + dayNum_str3;
		}

		// Calendar.MONTH is zero-based; the padded string is parsed and incremented below, which
		// drops the padding, so MONTH 2 gives "02" and then prints 3.
		String dayNum_str4 = calendar.get(Calendar.MONTH) + "";
		if (dayNum_str4.length() == 1) {
			dayNum_str4 = genRSB.getString("NUM_0") + dayNum_str4;
		}

		int dayNum_str5 = calendar.get(Calendar.YEAR);

		// The result is built as year-month-day hour:minute using the bundle's separators, the
		// same shape the method parses.
		String correctDate = dayNum_str5 + genRSB.getString("SEP_HYPHEN")
				+ (Integer.parseInt(dayNum_str4) + 1)
				+ genRSB.getString("SEP_HYPHEN") + dayNum_str1 + " "
				+ dayNum_str2 + genRSB.getString("COLON") + dayNum_str3;

		return correctDate;
	}

	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute, so a"b becomes
	 * a&quot;b; null becomes the literal text "null".
	 */
	private static String encodeAttribute(String value) {
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Static flag checked twice, inside and outside a lock on this, so that _jspx_init runs before
	 * the first request is served.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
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
			// Passes an error page, session participation, an 8192-byte buffer and autoflush;
			// exceptions thrown later, WFException included, are routed to that error page.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");

			// begin wfsession initialization

			WFSession wfsession = null;
			boolean _jspx_specialwfsession = false;

			// Locks the session so that two concurrent requests in one session cannot create two
			// WFSession beans; later requests of that session reuse the stored one.
			synchronized (session) {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext
						.getAttribute("wfsession",
								PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialwfsession = true;
					try {
						wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans
								.instantiate(
										getClass().getClassLoader(),
										"com.garlevel.wfdesktop.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class "
										+ "com.garlevel.wfdesktop.session.WFSession",
								exc);
					}
					pageContext.setAttribute("wfsession", wfsession,
							PageContext.SESSION_SCOPE);
				}
			}

			// end wfsession initialization

			out.write("\r\n");

			// begin wfapplication initialization

			WFApplication wfapplication = null;
			boolean _jspx_specialwfapplication = false;

			// Same lookup-or-create at application scope, under a lock on the context, so one
			// WFApplication is shared by every session.
			synchronized (application) {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext
						.getAttribute("wfapplication",
								PageContext.APPLICATION_SCOPE);
				if (wfapplication == null) {
					_jspx_specialwfapplication = true;
					try {
						wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans
								.instantiate(
										getClass().getClassLoader(),
										"com.garlevel.wfdesktop.application.WFApplication");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class "
										+ "com.garlevel.wfdesktop.application.WFApplication",
								exc);
					}
					pageContext.setAttribute("wfapplication",
							wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}

			// end wfapplication initialization

			out.write("\r\n");

			String strApplicationPath = pageContext.getServletContext()
					.getRealPath("/");

			// Guarantees the real path ends with the platform separator before anything is
			// appended to it.
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator;

			// The bundles are cached in the session bean; a null genRSB means this is the
			// session's first request.
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();

			String strEncoding = "";
			String strLocale = "";
			if (genRSB == null) { // no resource bundles in the session yet:
									// load them for the requested locale
				strLocale = request.getParameter("Locale");
				// A missing, empty or "null" Locale parameter falls back to the server's default
				// language.
				strLocale = ((strLocale == null) || strLocale
						.equalsIgnoreCase("") || strLocale
						.equalsIgnoreCase("null")) ? (Locale.getDefault()
						.getLanguage() + "") : strLocale;
				Locale userLocale = null;
				// Only the first comma-separated entry is used, so "en-US,fr" gives "en-US", which
				// becomes Locale("en","US"); "de" becomes Locale("de","").
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");
				if (i == -1) {
					userLocale = new Locale(strLocale, "");
				} else {
					userLocale = new Locale(strLocale.substring(0, i),
							strLocale.substring(i + 1));

				}
				PropertyResourceBundle newGenRSB = (PropertyResourceBundle) ResourceBundle
						.getBundle("wdgen", userLocale);
				wfsession.setRSB(newGenRSB);
				PropertyResourceBundle newErrRSB = (PropertyResourceBundle) ResourceBundle
						.getBundle("wderrorCodes", userLocale);
				wfsession.setErrRSB(newErrRSB);

				// Re-reads the bundles from the session so the rest of the page uses what was
				// stored.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}
			// The configured Encoding wins, with the bundle's Encoding as fallback, and it
			// replaces the ISO-8859-1 content type set earlier.
			strEncoding = com.garlevel.wfdesktop.util.WFConfiguration
					.getConfValue("Encoding", genRSB.getString("Encoding"));
			request.setCharacterEncoding(strEncoding);
			response
					.setContentType("text/html;charset="
							+ strEncoding);
			// These headers stop the browser from caching, so each poll fetches fresh counts.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");

			out.write("\r\n\r\n");

			out.write("\r\n");

			// A missing CurrDateTime falls back to the server's current time, cut to 16
			// characters, the length of the form CheckDate parses.
			String strCurrDateTime = request.getParameter("CurrDateTime");
			if ((strCurrDateTime == null)
					|| strCurrDateTime.equalsIgnoreCase("null")) {

				strCurrDateTime = com.garlevel.wfdesktop.util.WFUtility
						.getCurrentDateTime().substring(0, 16);
			}
			String timeZone = request.getParameter("TimeZone");
			if ((timeZone == null) || timeZone.equalsIgnoreCase("null")) {
				timeZone = "-330";
			}
			// The value arrives with the sign of JavaScript's getTimezoneOffset, so negating it
			// gives minutes east of UTC: "-330" becomes 330. The -720 case is flipped, so both
			// "720" and "-720" end up as 720.
			int browserTimeZone = -Integer.parseInt(timeZone);
			if (browserTimeZone == -720)
				browserTimeZone = -browserTimeZone;

			strCurrDateTime = CheckDate(strCurrDateTime, browserTimeZone,
					genRSB);

			String strDataFlag = request.getParameter("DataFlag");
			String strSortOrder = request.getParameter("SortOrder");
			String strOrderBy = request.getParameter("OrderBy");
			String strBatchOption = request.getParameter("BatchOption");
			String strBatchSize = request.getParameter("BatchSize");

			String strLastReminderIndex = request
					.getParameter("LastReminderIndex");
			String strLastReminderValue = request
					.getParameter("LastReminderValue");
			String strPrevOrNext = "A";

			int nMainCode = 0;

			if ((strCurrDateTime == null)
					|| (strCurrDateTime.equalsIgnoreCase("null"))
					|| (strCurrDateTime.equalsIgnoreCase(""))) {
				strCurrDateTime = null;
			}

			// With no BatchSize parameter the user's preference applies; "N" passes null, so no
			// batch size is sent.
			if ((strBatchSize == null)
					|| (strBatchSize.equalsIgnoreCase("null"))
					|| (strBatchSize.equalsIgnoreCase(""))) {
				strBatchSize = wfsession.getPrefObject().getBatchSize();
			} else {
				if (strBatchSize.equalsIgnoreCase("N")) {
					strBatchSize = null;
				}

			}

			if ((strDataFlag == null) || (strDataFlag.equalsIgnoreCase("null"))
					|| (strDataFlag.equalsIgnoreCase(""))) {
				strDataFlag = "N"; // Set to No by default
			}

			// Defaults are ascending sort order "A" and OrderBy "2".
			if ((strSortOrder == null)
					|| strSortOrder.equalsIgnoreCase("null")
					|| strSortOrder.trim().equals(""))
				strSortOrder = "A";
			if ((strOrderBy == null) || strOrderBy.equalsIgnoreCase("null")
					|| strOrderBy.trim().equals(""))
				strOrderBy = "2";
			if ((strLastReminderIndex != null)
					&& strLastReminderIndex.equalsIgnoreCase("null"))
				strLastReminderIndex = null;
			if ((strLastReminderValue != null)
					&& strLastReminderValue.equalsIgnoreCase("null"))
				strLastReminderValue = null;

			// fetching a previous batch reverses the sort order
			if ((strBatchOption == null) || strBatchOption.equals("")
					|| strBatchOption.equals("N")) {
				// For example, SortOrder A with BatchOption P sends D as the direction.
				strPrevOrNext = strSortOrder;
			} else {
				strPrevOrNext = strSortOrder.equals("A") ? "D" : "A";
			}

			WFXmlResponse GetPrefXmlResponse = new WFXmlResponse("");

			// The last index and last value returned by the previous batch position the next one;
			// strPrevOrNext gives the direction.
			String strGetPrefOutputXml = WFWorkitem.WFGetReminder(wfsession
					.getJtsIp(), wfsession.getJtsPort(), wfsession
					.getDebugValue(), wfsession.getEngineName(), wfsession
					.getSessionId(), strCurrDateTime, strLastReminderIndex,
					strPrevOrNext, strLastReminderValue, strBatchSize,
					strDataFlag, strOrderBy);

			GetPrefXmlResponse.setXmlString(strGetPrefOutputXml);

			// If MainCode is missing, parseInt throws, and the failure is handled by the error
			// page.
			int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse
					.getVal("MainCode"));
			// Any positive code except 18 is a failure; the WFException carries the reply's error
			// fields and a page name.
			if (nGetPrefMainCode > 0 && nGetPrefMainCode != 18) {
				throw new WFException(
						GetPrefXmlResponse.getVal("MainCode"),
						GetPrefXmlResponse.getVal("SubErrorCode"),
						GetPrefXmlResponse.getVal("TypeOfError"),
						GetPrefXmlResponse.getVal("Subject"),
						GetPrefXmlResponse.getVal("Description"),
						"processlist_process.jsp");
			}
			String strTotalCount = GetPrefXmlResponse.getVal("TotalCount");
			String strRetrievedCount = GetPrefXmlResponse
					.getVal("RetrievedCount");
			String strCount = GetPrefXmlResponse.getVal("Count");

			// main code 18: no reminders
			if (nGetPrefMainCode == 18) {
				strTotalCount = "0";
				strRetrievedCount = "0";
				strCount = "0";
			}
			// Checking whether next or previous batch exists
			boolean boolNextBatch = false;
			boolean boolPrevBatch = false;

			// With BatchOption N a previous batch exists, and a next one exists if fewer records
			// were retrieved than the total. P is the mirror case. With no option only a next
			// batch can exist.
			if ((strBatchOption != null) && !strBatchOption.equals("")) {
				if (strBatchOption.equals("N")) {
					boolPrevBatch = true;
					if (!strRetrievedCount.equals(strTotalCount))
						boolNextBatch = true;
				} else if (strBatchOption.equals("P")) {
					boolNextBatch = true;
					if (!strRetrievedCount.equals(strTotalCount))
						boolPrevBatch = true;
				}
			} else {
				if (!strRetrievedCount.equals(strTotalCount)) {
					boolNextBatch = true;

				}
			}

			boolean isAscending = true;
			if ((strBatchOption != null) && strBatchOption.equals("P"))
				isAscending = false;

			// An empty retrieved count clears both flags, whatever the option was.
			if ((strRetrievedCount == null) || strRetrievedCount.equals("")) { // no records at all
				boolNextBatch = false;
				boolPrevBatch = false;
			}

			if ((strBatchOption != null) && strBatchOption.equals("P"))
				isAscending = false;

			strOrderBy = strOrderBy == null ? "2" : strOrderBy;
			// OrderBy "1" maps to Index and "2" maps to Time; any other value keeps Index.
			String strOrderByFld = "Index";
			// Orderby refers to index / time.
			if (strOrderBy.equals("1"))
				strOrderByFld = "Index";
			if (strOrderBy.equals("2"))
				strOrderByFld = "Time";

			// Builds the list of Reminder entries under the Reminders element of the reply.
			GetPrefXmlResponse.createList("Reminders", "Reminder");

			out.write("\r\n");

			//	Main JAVA processing ends. Presentation HTML begins

			int nReminderCount = 0;
			// The reply's Count decides both the icon and whether a popup opens; a non-numeric
			// Count throws.
			nReminderCount = Integer.parseInt(strCount);
			int nPollingTime = 60000;
			// The preference is in minutes, with 15 as the default, and is multiplied by 60000, so
			// 15 gives 900,000 ms; the initial 60000 is always overwritten.
			if ((wfsession.getPrefObject().getReminderTime() != null)
					&& !(wfsession.getPrefObject().getReminderTime()
							.equals("null"))
					&& !(wfsession.getPrefObject().getReminderTime()
							.equals(""))) {
				nPollingTime = Integer.parseInt(wfsession.getPrefObject()
						.getReminderTime());
			} else {
				nPollingTime = Integer.parseInt("15");
			}
			nPollingTime = nPollingTime * 60000;
			String strPopUp = wfsession.getPrefObject().getReminderPopup();

			out.write("\r\n<head>\r\n<title>");
			out.print(genRSB.getString("TITLE_REMINDER"));
			out
					.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<link href=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out
					.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
			out.print(genRSB.getString("Path"));
			out
					.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n<script>\r\n\r\nfunction setPolling()\r\n{\r\n	poll = window.setInterval(\"polling()\",");
			out.print(nPollingTime);
			out.write(");\r\n}\r\n\r\nfunction polling()\r\n{\r\n	");
			// With a polling time of 0 the polling function body is left empty, so the timer never
			// resubmits the form.
			if (nPollingTime > 0) {
				out
						.write("\r\n	window.document.forms['dataForm'].submit();\r\n	");
			}
			out.write("\r\n}\r\n\r\nfunction update()\r\n{\r\n	thisFrm = window.parent.frames['main_top'];\r\n");
			// When reminders exist, alarm.gif is wrapped in a link that calls reminder();
			// otherwise alarm1.gif is shown without a link. Either one is written into the
			// 'reminder' element of frame main_top.
			if (nReminderCount > 0) {
				out
						.write("\r\n	thisFrm.document.getElementById('reminder').innerHTML = '<a href=\"\" onclick=\"reminder();return false;\"--><span id=reminder><img  id=\"Reminder\" src=\"/webtop/");
				out.print(genRSB.getString("Path"));
				out.write("images/alarm.gif\" border=\"0\" ></a>';\r\n");
			} else {
				out
						.write("\r\n	thisFrm.document.getElementById('reminder').innerHTML = '<img  id=\"Reminder\" src=\"/webtop/");
				out.print(genRSB.getString("Path"));
				out.write("images/alarm1.gif\" border=\"0\" >';\r\n");
			}
			out.write("\r\n\r\n	");
			// A popup opens only when the preference is Y, Source is "Top" and at least one
			// reminder exists. It opens getreminder.jsp with the browser's own time and offset;
			// self-posts send Source=Self, so a resubmitted form never opens a popup.
			if ((strPopUp.equalsIgnoreCase("Y"))
					&& (request.getParameter("Source").equals("Top"))
					&& (nReminderCount > 0)) {
				out
						.write("\r\n	var dt = new Date();\r\n	var timeZone= dt.getTimezoneOffset();\r\n	var currDateTime = dt.getFullYear()+\"-\"+(dt.getMonth()+1)+\"-\"+dt.getDate()+\" \" +dt.getHours()+\":\"+dt.getMinutes();\r\n	var win = window.open('getreminder.jsp?DataFlag=Y&TimeZone='+timeZone+'&CurrDateTime='+currDateTime+'&rid='+ MakeUniqueNumber(),'ViewReminder','resizable=yes,scrollbars=yes,width='+window1W+',height='+window1H+',left='+window1Y+',top='+window1X);\r\n	addwindow(window.parent.winArray,win);\r\n	");
			}
			out.write("\r\n\r\nsetPolling();\r\n}\r\n\r\n</script>\r\n<body onload='update();return false;'>\r\n<form name=\"dataForm\" action=\"getreminderforupdate.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"N\">\r\n<input type=\"hidden\" name=\"Source\" value=\"Self\">\r\n<input type=hidden name=CurrDateTime value= \"");
			// Echoes the original, unconverted parameters, escaped. A missing parameter is written
			// as "null", which the next request treats as absent.
			out.print(encodeAttribute(request.getParameter("CurrDateTime")));
			out.write("\">\r\n<input type=hidden name=TimeZone value= \"");
			out.print(encodeAttribute(request.getParameter("TimeZone")));
			out.write("\">\r\n</form>\r\n</body>");
		} catch (Throwable t) {
			// Discards partial output so the error page renders alone, then hands the throwable to
			// the page context's error handling.
			if ((out != null) && (out.getBufferSize() != 0))
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Releases the page context on every path, including after an error.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
