/*
 * Exports the current user's workitem list as a tab-separated text download. It reuses or creates
 * the session and application beans, loads the language bundles once per session, then picks one
 * of three server calls by InstrumentListCallFlag: a queue worklist fetch or a next-unlocked-item
 * fetch for "I" (the default), linked workitems for "L", and a workitem search for any other
 * value. Each XML reply is checked by MainCode and turned into a WFXmlList. That list is then laid
 * out in columns from the user's display preferences and the headerArray field map, and written to
 * the response as an attachment. Failures while building the report become a JavaScript alert in
 * the page. Any other Throwable goes to the page's configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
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
 * The container calls _jspService once per request. The only state kept between requests is
 * headerArray, the static init flag, and the beans stored in session and application scope.
 */
public class workitemlistreport extends HttpJspBase {
	/**
	 * Maps each display column key, plus the suffix "_MAPPING", to the XML element name read from
	 * a workitem, e.g. "WL_WORKITEM_NAME_MAPPING" to "WorkItemName". It is refilled with the same
	 * entries on every request before any lookup.
	 */
	Hashtable headerArray = new Hashtable();

	/**
	 * The concatenation with "" turns a missing key into the text "null" instead of a null
	 * reference, so getString("WL_UNKNOWN") returns "null" and callers never see null.
	 */
	String getString(String sStr) {
		return headerArray.get(sStr) + "";
	}

	public workitemlistreport() {
	}

	/**
	 * Static, so the one-time init below runs once for the class, not once per instance.
	 */
	private static boolean _jspx_inited = false;

	/**
	 * Empty hook; _jspService calls it exactly once under the double-checked guard.
	 */
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Everything happens inline. The inner try turns report failures into an alert, the outer
	 * catch hands any other Throwable to the error page, and the finally releases the page context
	 * on every path.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String _value = null;
		try {

			// Double-checked test: the outer read avoids locking on every request, and the inner
			// read stops a second thread from repeating init after waiting on the lock.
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
			// The arguments name the error page used by handlePageException, require a session,
			// and request an 8192-character buffer with auto-flush.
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
			// Locking the session makes the lookup and creation one step, so two concurrent
			// requests in the same session cannot each create and store their own WFSession.
			synchronized (session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession",
						PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					_jspx_specialwfsession = true;
					try {
						wfsession = (WFSession) Beans.instantiate(
								(ClassLoader) this.getClass().getClassLoader(),
								"com.garlevel.wfdesktop.session.WFSession");
					} catch (ClassNotFoundException exc) {
						// The checked ClassNotFoundException is rethrown as
						// InstantiationException; it still ends in the outer Throwable catch and
						// the error page.
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
					}
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");

			WFApplication wfapplication = null;
			boolean _jspx_specialwfapplication = false;
			// Application scope is shared by every user, so the lock is on the ServletContext
			// rather than the session.
			synchronized (application) {
				wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",
						PageContext.APPLICATION_SCOPE);
				if (wfapplication == null) {
					_jspx_specialwfapplication = true;
					try {
						wfapplication = (WFApplication) Beans.instantiate(
								(ClassLoader) this.getClass().getClassLoader(),
								"com.garlevel.wfdesktop.application.WFApplication");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(
								" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
					}
					pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}
			out.write("\r\n");

			String strApplicationPath = pageContext.getServletContext().getRealPath(("/"));
			if (!strApplicationPath.endsWith(File.separator)) {
				strApplicationPath = strApplicationPath + File.separator;
			}
			// The bundles live on the WFSession, so they are loaded once per user session and
			// reused afterwards.
			ResourceBundle genRSB = (ResourceBundle) wfsession.getRSB();
			ResourceBundle errRSB = (ResourceBundle) wfsession.getErrRSB();

			String strEncoding = "";
			String strLocale = "";

			// Runs only on the first request of a session. The Locale parameter chooses which
			// wdgen and wderrorCodes bundles are loaded.
			if (genRSB == null) {
				strLocale = request.getParameter("Locale");
				// A missing parameter, an empty one, or the literal text "null" all fall back to
				// the JVM default language.
				strLocale = (((strLocale != null && !(strLocale.equalsIgnoreCase(""))) && (!(strLocale.equalsIgnoreCase("null")))) ? strLocale : Locale.getDefault().getLanguage() + "");
				Locale userLocale = null;
				// Only the first comma-separated entry is kept, so "en-US,fr" becomes "en-US".
				StringTokenizer st = new StringTokenizer(strLocale, ",");
				if (st.hasMoreTokens()) {
					strLocale = st.nextToken();
				}
				// A hyphen splits language from country: "en-US" gives Locale("en","US"), while
				// "en" gives Locale("en","").
				int i = (strLocale.indexOf("-"));
				if (i == -1) {
					userLocale = new Locale(strLocale, "");
				} else {
					userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
				}

				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);

				// Re-read from the session so the rest of the request uses exactly what the
				// session now holds.
				genRSB = (ResourceBundle) wfsession.getRSB();
				errRSB = (ResourceBundle) wfsession.getErrRSB();
			}

			// The encoding comes from WFConfiguration, which receives the bundle's Encoding entry
			// as its second argument. It replaces the ISO-8859-1 content type set earlier.
			strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);

			// no-store, no-cache and an Expires date of 0 keep browsers and proxies from caching
			// the report.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			// Exposes the chosen encoding to page scripts as ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n");

			// Keys are the preference column keys plus "_MAPPING". Values are the XML element
			// names that getString resolves when filling a row.
			headerArray.put("WL_LOCKSTATUS_MAPPING", "LockStatus");
			headerArray.put("WL_VALID_TILL_MAPPING", "ValidTill");
			headerArray.put("WL_LOCKED_BY_MAPPING", "LockedByUserName");
			headerArray.put("WL_CHECKLIST_STATUS_MAPPING", "CheckListCompleteFlag");
			headerArray.put("WL_INTRODUCED_BY_MAPPING", "IntroducedBy");
			headerArray.put("WL_INTRODUCED_ON_MAPPING", "IntroductionDateTime");
			headerArray.put("WL_REGISTRATION_NO_MAPPING", "ProcessInstanceId");
			headerArray.put("WL_WORKITEM_NAME_MAPPING", "WorkItemName");
			headerArray.put("WL_LOCKED_DATE_MAPPING", "LockedTime");
			headerArray.put("WL_WORKSTEP_NAME_MAPPING", "ActivityName");
			headerArray.put("WL_ENTRY_DATE_MAPPING", "EntryDateTime");
			headerArray.put("WL_STATUS_MAPPING", "Status");
			headerArray.put("WL_STATE_MAPPING", "WorkitemState");
			headerArray.put("WL_PRIORITY_MAPPING", "PriorityLevel");
			headerArray.put("WL_EXCP_STATUS_MAPPING", "InstrumentStatus");

			out.write("\t\r\n");

			// ** declaration section
			String strError = "";

			// Application specific variables
			try {

				// Variable used for constructing sb
				StringBuffer sb = null;
				String space = "\t";
				// The buffer opens with the localized title on its own line. Every header and row
				// line is appended after it, with a tab between columns.
				sb = new StringBuffer(genRSB.getString("TITLE_SEARCH_RESULT"));
				sb.append("\r\n");
				WFXmlResponse dataList = null;
				WFXmlList varNamesList = null;
				int i;

				String strHideFlag = request.getParameter("DisplayType");
				boolean fromRD = false;
				String qryString = "";
				// A missing DisplayType selects "S", the full column layout. Any other value gives
				// only the two-column compact layout.
				strHideFlag = strHideFlag == null ? "S" : strHideFlag;
				String strQueueType = request.getParameter("QueueType");
				strQueueType = (strQueueType == null) ? "" : strQueueType;
				String strQueueReassignStatus = request.getParameter("QueueReassignStatus");
				// For CalledFrom RD, a default filter is built from process, activity and user.
				// Single quotes are doubled so each value stays one quoted literal.
				if ("RD".equalsIgnoreCase(request.getParameter("CalledFrom"))) {
					fromRD = true;
					String processName = request.getParameter("ProcessName");
					// Drops the last space-separated word, e.g. "Loan Approval 2" becomes "Loan
					// Approval".
					processName = processName.substring(0, processName.lastIndexOf(" "));
					qryString = "PROCESSNAME = '" + processName.replace("'", "''") + "' and ";
					qryString += "ACTIVITYID = '" + String.valueOf(request.getParameter("WorkStageId")).replace("'", "''") + "' and ";
					qryString += "Q_UserID = '" + wfsession.getUserIndex() + "'";
				}

				strQueueReassignStatus = (strQueueReassignStatus == null) ? "" : strQueueReassignStatus;
				String strInstrumentListCallFlag = request.getParameter("InstrumentListCallFlag");
				String incFileName = "";

				// Missing, empty and the text "null" all count as absent here; absent defaults to
				// "I", the queue worklist mode.
				if ((strInstrumentListCallFlag == null) || (strInstrumentListCallFlag.equals("null")) || (strInstrumentListCallFlag.equals(""))) {
					strInstrumentListCallFlag = "I";
				}

				// Only flag "S" makes isSearch true. Rows then read RegistrationNo and
				// CheckListStatus instead of ProcessInstanceId and CheckListCompleteFlag.
				boolean isSearch = strInstrumentListCallFlag.equalsIgnoreCase("S") ? true : false;
				String strGetNextUnlockedWorkItemFlag = request.getParameter("GetNextUnlockedWorkItemFlag");

				// FilterBy fields
				String strType = request.getParameter("Type");
				String strComparison = request.getParameter("Comparison");
				String strAttributeName = request.getParameter("AttributeName");
				String strFilter = request.getParameter("FilterString");
				// The RD filter is used only when no FilterString came with the request; an
				// explicit filter always wins.
				if (strFilter == null || strFilter.equals("")) {
					if (fromRD) {
						strFilter = qryString;
					}
				}

				String strLength = request.getParameter("Length");

				// Batch Size Handling
				String strInstrumentListBatchSize = request.getParameter("InstrumentListBatchSize");

				// OrderBy Handling
				String strInstrumentListSortOrder = request.getParameter("InstrumentListSortOrder");
				String strInstrumentListOrderBy = request.getParameter("InstrumentListOrderBy");

				// Batch navigation values
				String strInstrumentListBatchOption = request.getParameter("InstrumentListBatchOption");
				String strInstrumentListLastValue = request.getParameter("InstrumentListLastValue");
				String strInstrumentListLastProcessInstance = request.getParameter("InstrumentListLastProcessInstance");
				String strInstrumentListLastWorkItemId = request.getParameter("InstrumentListLastWorkItemId");
				String strInstrumentListLastProcessDefId = request.getParameter("InstrumentListLastProcessDefId");
				String strInstrumentListBatchNumber = request.getParameter("InstrumentListBatchNumber");
				String strRefreshFlag = request.getParameter("RefreshFlag");
				// A blank or "null" RefreshFlag becomes real null, so later tests only need a null
				// check.
				strRefreshFlag = (strRefreshFlag != null && !(strRefreshFlag.trim().equalsIgnoreCase("")) && !(strRefreshFlag.trim().equalsIgnoreCase("null"))) ? strRefreshFlag : null;

				String strInstrumentListOutputXml = "";
				WFXmlResponse InstrumentListXmlResponse = new WFXmlResponse("");
				WFXmlList instrumentList = new WFXmlList();

				String strPrevNextTemp = request.getParameter("boolNextInstrumentListBatch");
				// Each navigation flag starts true only when its parameter is "true" and a
				// RefreshFlag is present; otherwise it starts false.
				strPrevNextTemp = (strPrevNextTemp != null && !(strPrevNextTemp.equalsIgnoreCase("null")) && !(strPrevNextTemp.trim().equalsIgnoreCase(""))) ? strPrevNextTemp.trim() : "false";

				boolean boolNextInstrumentListBatch = (strPrevNextTemp.equalsIgnoreCase("true") && (strRefreshFlag != null)) ? true : false;

				strPrevNextTemp = request.getParameter("boolPrevInstrumentListBatch");
				strPrevNextTemp = (strPrevNextTemp != null && !(strPrevNextTemp.equalsIgnoreCase("null")) && !(strPrevNextTemp.trim().equalsIgnoreCase(""))) ? strPrevNextTemp.trim() : "false";

				boolean boolPrevInstrumentListBatch = (strPrevNextTemp.equalsIgnoreCase("true") && (strRefreshFlag != null)) ? true : false;

				boolean isInstrumentListAscending = true;
				String strInstrumentListOrderByFld = "";

				String strTotalCount = "";
				int nInstrumentListMainCode = 0;
				String strWorkitemRetrievedCount = "";
				// Direction sent to the server. Each branch below sets it from the sort order and
				// the batch option.
				String strInstrumentListPrevOrNext = "A";

				// Queue worklist mode: either fetch a batch of the queue or fetch the next
				// unlocked workitem, chosen by GetNextUnlockedWorkItemFlag.
				if (strInstrumentListCallFlag.equalsIgnoreCase("I")) {
					out.write("\r\n\t\t");
					out.write("\r\n\r\n");

					String strQueueID = request.getParameter("QueueId");

					// Blank or "null" QueueId becomes "0".
					if ((strQueueID == null) || (strQueueID.equalsIgnoreCase("null")) || (strQueueID.equalsIgnoreCase(""))) {
						strQueueID = "0";
					}

					// Blank or "null" position values become null, so the server gets no
					// previous-item position instead of the text "null".
					if ((strInstrumentListLastValue != null && ((strInstrumentListLastValue.trim().equals("")) || (strInstrumentListLastValue.equalsIgnoreCase("null"))))) {
						strInstrumentListLastValue = null;
					}
					if ((strInstrumentListLastProcessInstance != null && ((strInstrumentListLastProcessInstance.trim().equals("")) || (strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))))) {
						strInstrumentListLastProcessInstance = null;
					}

					if ((strInstrumentListLastWorkItemId != null && ((strInstrumentListLastWorkItemId.trim().equals("")) || (strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))))) {
						strInstrumentListLastWorkItemId = null;
					}
					// Without a filter, the list is limited to the current user's index and
					// QUEUETYPE <> N'I'.
					if (strFilter == null || (strFilter.equalsIgnoreCase("null")) || (strFilter.equalsIgnoreCase(""))) {
						strFilter = "Q_UserId = '" + wfsession.getUserIndex() + "' and QUEUETYPE <> N'I'";
					}

					if (strGetNextUnlockedWorkItemFlag == null || (strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("null")) || (strGetNextUnlockedWorkItemFlag.equalsIgnoreCase(""))) {
						strGetNextUnlockedWorkItemFlag = "N";
					}

					// Defaults for Type, Comparison and Length are passed to the server unchanged,
					// as text.
					if ((strType == null) || (strType.equalsIgnoreCase("null")) || (strType.equalsIgnoreCase(""))) {
						strType = "256";
					}

					if ((strComparison == null) || (strComparison.equalsIgnoreCase("null")) || (strComparison.equalsIgnoreCase(""))) {
						strComparison = "0";
					}

					if ((strLength == null) || (strLength.equalsIgnoreCase("null")) || (strLength.equalsIgnoreCase(""))) {
						strLength = "0";
					}

					// In this mode the batch size always comes from user preferences; an
					// InstrumentListBatchSize parameter is ignored.
					strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();

					// Default order code is "10" for queue type F and "1" otherwise, as the
					// trailing comments say.
					if (strInstrumentListOrderBy == null || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) {
						if (strQueueType.equalsIgnoreCase("F")) {
							strInstrumentListOrderBy = "10"; // Entry date
						} else {
							strInstrumentListOrderBy = "1"; // Priority
						}
					}

					if ((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) {
						strInstrumentListSortOrder = "A";
					}

					// For a first page or "N" (next), the server reads in the sort order. For any
					// other option, e.g. "P", it reads the reverse way: sort "A" sends "D".
					if (strInstrumentListBatchOption == null || (strInstrumentListBatchOption.equalsIgnoreCase("null")) || (strInstrumentListBatchOption.equals("")) || (strInstrumentListBatchOption.equals("N"))) {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder;
					} else {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A") ? "D" : "A";
					}



					if (strGetNextUnlockedWorkItemFlag.equals("N") && strInstrumentListCallFlag.equalsIgnoreCase("I")) {
						// Runs only when no next-unlocked item is wanted, and fills instrumentList
						// plus the retrieved count.
						strInstrumentListOutputXml = WFWorkitem.WFFetchInstrumentsList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
								"Y", strQueueID, strType, strComparison, strAttributeName,
								strFilter, strLength, strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListPrevOrNext, strInstrumentListLastValue,
								strInstrumentListLastProcessInstance, strInstrumentListLastWorkItemId, "Y", Integer.toString(wfsession.getUserIndex()), strQueueType);

						InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);

						// A non-numeric MainCode makes parseInt throw, which the inner catch
						// reports as an alert.
						nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));

						// A positive MainCode is an error unless it is 18. Code 18 falls through
						// like success and still builds a list from the reply.
						if ((nInstrumentListMainCode > 0) && (nInstrumentListMainCode != 18)) {
							throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"),
									InstrumentListXmlResponse.getVal("Subject"), null, "instrumentlist_process.jsp");
						} else {
							instrumentList = InstrumentListXmlResponse.createList("Instruments", "Instrument");
							strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
						}
					}

					// Server call to get the Next Workitem
					String strNextUnlockWorkItemOutputXml = "";
					new WFXmlResponse("");

					// Replaces the reply with the single next unlocked workitem, so the retrieved
					// count is fixed at "1". The batch flags below are skipped for this path.
					if (strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("Y")) {
						strNextUnlockWorkItemOutputXml = WFWorkitem.WFGetNextUnlockedWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
								wfsession.getSessionId(), "Y", strType, strComparison, strAttributeName, strFilter, strLength, strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder, "Y",
								null, null, null, strQueueID);

						InstrumentListXmlResponse.setXmlString(strNextUnlockWorkItemOutputXml);

						nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));

						if ((nInstrumentListMainCode > 0) && (nInstrumentListMainCode != 18)) {
							throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"),
									InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
						} else {
							instrumentList = InstrumentListXmlResponse.createList("WFGetNextUnlockedWorkitem_Output", "Instrument");
							strWorkitemRetrievedCount = "1";
						}
					} else {
						// Refresh path: used when the batch fetch did not return 18 and
						// RefreshFlag carries real text. It reads the raw parameter again instead
						// of the normalised copy.
						if ((nInstrumentListMainCode != 18)
								&& ((request.getParameter("RefreshFlag") != null) && (!(request.getParameter("RefreshFlag").trim().equalsIgnoreCase("null"))) && (!(request.getParameter("RefreshFlag").trim()
										.equalsIgnoreCase("")))))
						{
							if (!("P".equals(strInstrumentListBatchOption))) {
								// When more items come back than the batch size, another batch
								// exists. For example, size 10 and RetrievedCount 11 sets the next
								// flag; 10 or fewer clears it.
								if (Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount"))) {
									boolNextInstrumentListBatch = true;
								} else {
									boolNextInstrumentListBatch = false;
								}
							}

							// Reaching this page with "N" means an earlier batch exists.
							if (strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("N")) {
								boolPrevInstrumentListBatch = true;
							}
						} else if (nInstrumentListMainCode != 18) {
							// With no batch number this is the first page. It becomes batch 1 only
							// when something was retrieved; with zero items it stays unset.
							if ((strInstrumentListBatchNumber == null) || (strInstrumentListBatchNumber.equalsIgnoreCase("null")) || (strInstrumentListBatchNumber.trim().equals(""))) {
								if (!(strWorkitemRetrievedCount.equals("0"))) {
									strInstrumentListBatchNumber = "1";
									if (Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount"))) {
										boolNextInstrumentListBatch = true;
									} else {
										boolNextInstrumentListBatch = false;
									}
								}
							} else {
								// Moving forward: a non-empty result advances the number, e.g.
								// batch 3 becomes 4.
								if ("N".equals(strInstrumentListBatchOption)) {
									boolPrevInstrumentListBatch = true;
									if (!(strWorkitemRetrievedCount.equals("0"))) {
										strInstrumentListBatchNumber = Integer.parseInt(strInstrumentListBatchNumber) + 1 + "";
										if (Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount"))) {
											boolNextInstrumentListBatch = true;
										} else {
											boolNextInstrumentListBatch = false;
										}
									} else {
										// With nothing retrieved, the number comes from Count
										// instead. For example, Count 45 with size 10 gives 45/10
										// + 2 = 6, using integer division.
										strInstrumentListBatchNumber = Integer.parseInt(InstrumentListXmlResponse.getVal("Count")) / Integer.parseInt(strInstrumentListBatchSize) + 2 + "";
									}
								} else if ("P".equals(strInstrumentListBatchOption)) {
									// Moving back always leaves a later batch to return to.
									boolNextInstrumentListBatch = true;
									// a zero RetrievedCount resets the batch number to 0

									if (!(strWorkitemRetrievedCount.equals("0"))) {
										// If no more than a batch came back, the number resets to
										// "0". Otherwise it steps back but never below 2, e.g. 5
										// becomes 4 and 2 stays 2. Any result above 1 sets the
										// previous flag.
										if (Integer.parseInt(strInstrumentListBatchSize) >= Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount"))) {
											strInstrumentListBatchNumber = "0";
										}
										else {
											if (Integer.parseInt(strInstrumentListBatchNumber) > 2) {
												strInstrumentListBatchNumber = Integer.parseInt(strInstrumentListBatchNumber) - 1 + "";
											}
											else {
												strInstrumentListBatchNumber = "2";
											}
										}
										if (Integer.parseInt(strInstrumentListBatchNumber) > 1) {
											boolPrevInstrumentListBatch = true;
										}
									}
									else {
										strInstrumentListBatchNumber = "0";
									}
								}
							}
						}

						// A "P" fetch was read in reverse, so the list is walked backwards to
						// restore the display order.
						if (strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P")) {
							isInstrumentListAscending = false;
						}

						// Maps the numeric order code to the XML field name, with PriorityLevel as
						// default. Codes above 100 pass through unchanged, other unknown codes
						// keep the default, and a non-numeric code makes parseInt throw.
						strInstrumentListOrderByFld = "PriorityLevel";
						if (strInstrumentListOrderBy.equals("1")) {
							strInstrumentListOrderByFld = "PriorityLevel";
						} else if (strInstrumentListOrderBy.equals("2")) {
							strInstrumentListOrderByFld = "WorkItemName";
						} else if (strInstrumentListOrderBy.equals("14")) {
							strInstrumentListOrderByFld = "QueueName";
						} else if (strInstrumentListOrderBy.equals("3")) {
							strInstrumentListOrderByFld = "ActivityName";
						} else if (strInstrumentListOrderBy.equals("9")) {
							strInstrumentListOrderByFld = "WorkitemState";
						} else if (strInstrumentListOrderBy.equals("6")) {
							strInstrumentListOrderByFld = "InstrumentStatus";
						} else if (strInstrumentListOrderBy.equals("7")) {
							strInstrumentListOrderByFld = "CheckListCompleteFlag";
						} else if (strInstrumentListOrderBy.equals("10")) {
							strInstrumentListOrderByFld = "EntryDateTime";
						} else if (strInstrumentListOrderBy.equals("11")) {
							strInstrumentListOrderByFld = "ValidTill";
						} else if (strInstrumentListOrderBy.equals("8")) {
							strInstrumentListOrderByFld = "LockStatus";
						} else if (strInstrumentListOrderBy.equals("4")) {
							strInstrumentListOrderByFld = "LockedByUserName";
						} else if (strInstrumentListOrderBy.equals("12")) {
							strInstrumentListOrderByFld = "LockedTime";
						} else if (strInstrumentListOrderBy.equals("13")) {
							strInstrumentListOrderByFld = "IntroductionDateTime";
						} else if (strInstrumentListOrderBy.equals("5")) {
							strInstrumentListOrderByFld = "IntroducedBy";
						} else if (strInstrumentListOrderBy.equals("17")) {
							strInstrumentListOrderByFld = "Status";
						} else if (Integer.parseInt(strInstrumentListOrderBy) > 100) {
							strInstrumentListOrderByFld = strInstrumentListOrderBy;
						}

					}

					out.write("\r\n\r\n");

					out.write("\r\n\t");

				} else if (strInstrumentListCallFlag.equalsIgnoreCase("L")) // For Linked Workitems
				{
					out.write("\r\n\r\n\t\t");
					out.write("\r\n\r\n\r\n");

					String strProcessInstanceID = request.getParameter("ProcessInstanceId");

					// Get Default Values For Search
					if (strFilter == null || (strFilter.equals("null")) || (strFilter.equals(""))) {
						strFilter = "";
					}

					if ((strInstrumentListLastValue != null && ((strInstrumentListLastValue.trim().equals("")) || (strInstrumentListLastValue.equalsIgnoreCase("null"))))) {
						strInstrumentListLastValue = null;
					}
					if ((strInstrumentListLastProcessInstance != null && ((strInstrumentListLastProcessInstance.trim().equals("")) || (strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))))) {
						strInstrumentListLastProcessInstance = null;
					}

					if ((strInstrumentListLastWorkItemId != null && ((strInstrumentListLastWorkItemId.trim().equals("")) || (strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))))) {
						strInstrumentListLastWorkItemId = null;
					}
					// Unlike queue mode, a request batch size is honoured here; preferences supply
					// it only when it is blank or "null".
					if (strInstrumentListBatchSize == null || (strInstrumentListBatchSize.equalsIgnoreCase("null")) || (strInstrumentListBatchSize.equalsIgnoreCase(""))) {
						strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
					}

					// Defaults are order code "2" and ascending sort.
					if (strInstrumentListOrderBy == null || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) {
						strInstrumentListOrderBy = "2";
					}

					if ((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) {
						strInstrumentListSortOrder = "A";
					}

					if (strInstrumentListBatchOption == null || ((strInstrumentListBatchOption.equals("")) || (strInstrumentListBatchOption.equals("N")))) {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder;
					} else {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A") ? "D" : "A";
					}

					if (strInstrumentListBatchOption == null || strInstrumentListBatchOption.equals("") || (strInstrumentListBatchOption.equals("N"))) {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder;
					} else {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A") ? "D" : "A";
					}

					// Sends the previous batch's last value, work item id and process instance so
					// the server can continue from there.
					strInstrumentListOutputXml = WFWorkitem.WFGetLinkedWorkitems(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
							wfsession.getSessionId(), strProcessInstanceID, strInstrumentListPrevOrNext, strInstrumentListOrderBy, strInstrumentListLastValue,
							strInstrumentListLastWorkItemId, strInstrumentListLastProcessInstance, strInstrumentListBatchSize);

					InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);

					nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));

					if ((nInstrumentListMainCode > 0) && (nInstrumentListMainCode != 18)) {
						throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"),
								InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
					} else {
						// Linked replies use LinkedWorkItems/WorkItem elements and report
						// NoOfRecordsFetched instead of RetrievedCount.
						instrumentList = InstrumentListXmlResponse.createList("LinkedWorkItems", "WorkItem");
						strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("NoOfRecordsFetched");
					}

					// MainCode 18 skips the batch calculation below.
					if (nInstrumentListMainCode == 18) {
					} else {
						if ((strInstrumentListBatchNumber == null) || (strInstrumentListBatchNumber.equalsIgnoreCase("null")) || (strInstrumentListBatchNumber.trim().equals(""))) {
							strInstrumentListBatchNumber = "1";
							// Compares TotalNoOfRecords with the preference batch size, not the
							// request one. For example, total 25 with size 10 sets the next flag.
							if (Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize())) {
								boolNextInstrumentListBatch = true;
							}
						} else {
							if ("N".equals(strInstrumentListBatchOption)) {
								boolPrevInstrumentListBatch = true;
								if (Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize())) {
									boolNextInstrumentListBatch = true;
								}
							} else if ("P".equals(strInstrumentListBatchOption)) {
								// For "P", the next flag is always set and the previous flag
								// follows the same total-versus-size test.
								boolNextInstrumentListBatch = true;
								if (Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize())) {
									boolPrevInstrumentListBatch = true;
								}
							}
						}
					}

					if (strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P")) {
						isInstrumentListAscending = false;
					}

					// Same mapping as the queue branch, but without code "17"; here "17" keeps the
					// PriorityLevel default.
					strInstrumentListOrderByFld = "PriorityLevel";
					if (strInstrumentListOrderBy.equals("1")) {
						strInstrumentListOrderByFld = "PriorityLevel";
					} else if (strInstrumentListOrderBy.equals("2")) {
						strInstrumentListOrderByFld = "WorkItemName";
					} else if (strInstrumentListOrderBy.equals("14")) {
						strInstrumentListOrderByFld = "QueueName";
					} else if (strInstrumentListOrderBy.equals("3")) {
						strInstrumentListOrderByFld = "ActivityName";
					} else if (strInstrumentListOrderBy.equals("9")) {
						strInstrumentListOrderByFld = "WorkitemState";
					} else if (strInstrumentListOrderBy.equals("6")) {
						strInstrumentListOrderByFld = "InstrumentStatus";
					} else if (strInstrumentListOrderBy.equals("7")) {
						strInstrumentListOrderByFld = "CheckListCompleteFlag";
					} else if (strInstrumentListOrderBy.equals("10")) {
						strInstrumentListOrderByFld = "EntryDateTime";
					} else if (strInstrumentListOrderBy.equals("11")) {
						strInstrumentListOrderByFld = "ValidTill";
					} else if (strInstrumentListOrderBy.equals("8")) {
						strInstrumentListOrderByFld = "LockStatus";
					} else if (strInstrumentListOrderBy.equals("4")) {
						strInstrumentListOrderByFld = "LockedByUserName";
					} else if (strInstrumentListOrderBy.equals("12")) {
						strInstrumentListOrderByFld = "LockedTime";
					} else if (strInstrumentListOrderBy.equals("13")) {
						strInstrumentListOrderByFld = "IntroductionDateTime";
					} else if (strInstrumentListOrderBy.equals("5")) {
						strInstrumentListOrderByFld = "IntroducedBy";
					} else if (Integer.parseInt(strInstrumentListOrderBy) > 100) {
						strInstrumentListOrderByFld = strInstrumentListOrderBy;
					}

					out.write("\r\n\t");
				} else {
					out.write("\r\n\t\t");
					out.write("\r\n\r\n");

					// Get Default Values For Search
					if (strFilter == null || (strFilter.equals("null")) || (strFilter.equals(""))) {
						strFilter = "";
					}
					if ((strInstrumentListLastValue != null && ((strInstrumentListLastValue.trim().equals("")) || (strInstrumentListLastValue.equalsIgnoreCase("null"))))) {
						strInstrumentListLastValue = null;
					}

					if ((strInstrumentListLastProcessInstance != null && ((strInstrumentListLastProcessInstance.trim().equals("")) || (strInstrumentListLastProcessInstance.equalsIgnoreCase("null"))))) {
						strInstrumentListLastProcessInstance = null;
					}
					if ((strInstrumentListLastWorkItemId != null && ((strInstrumentListLastWorkItemId.trim().equals("")) || (strInstrumentListLastWorkItemId.equalsIgnoreCase("null"))))) {
						strInstrumentListLastWorkItemId = null;
					}
					// Only the search call takes a last process definition id, so only this branch
					// normalises it.
					if ((strInstrumentListLastProcessDefId != null && ((strInstrumentListLastProcessDefId.trim().equals("")) || (strInstrumentListLastProcessDefId.equalsIgnoreCase("null"))))) {
						strInstrumentListLastProcessDefId = null;
					}
					if (strInstrumentListBatchSize == null || (strInstrumentListBatchSize.equalsIgnoreCase("null")) || (strInstrumentListBatchSize.equalsIgnoreCase(""))) {
						strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
					}

					if (strInstrumentListOrderBy == null || (strInstrumentListOrderBy.equalsIgnoreCase("null")) || (strInstrumentListOrderBy.equalsIgnoreCase(""))) {
						strInstrumentListOrderBy = "2";
					}

					if ((strInstrumentListSortOrder == null) || (strInstrumentListSortOrder.equalsIgnoreCase("null")) || (strInstrumentListSortOrder.equalsIgnoreCase(""))) {
						// Search defaults to descending sort, unlike the other two modes.
						strInstrumentListSortOrder = "D";
					}

					if (strInstrumentListBatchOption == null || (strInstrumentListBatchOption.equals("null")) || (strInstrumentListBatchOption.equals("")) || (strInstrumentListBatchOption.equals("N"))) {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder;
					} else {
						strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A") ? "D" : "A";
					}

					// Besides the filter and position values, the call sends the user index and
					// user name from the session.
					strInstrumentListOutputXml = WFWorkitem.WFSearchWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
							strFilter, strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListPrevOrNext, strInstrumentListLastValue, strInstrumentListLastProcessInstance,
							strInstrumentListLastWorkItemId, strInstrumentListLastProcessDefId, "Y", wfsession.getUserIndex() + "", wfsession.getUserName());

					InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);

					nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));

					if ((nInstrumentListMainCode > 0) && (nInstrumentListMainCode != 18)) {
						throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"),
								InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
					} else {
						// Search replies use WorkItemList/WorkItemInfo elements and carry a
						// TotalCount used below.
						instrumentList = InstrumentListXmlResponse.createList("WorkItemList", "WorkItemInfo");

						strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
						strTotalCount = InstrumentListXmlResponse.getVal("TotalCount");

					}

					String strNextUnlockWorkItemOutputXml = "";
					new WFXmlResponse("");

					// MainCode 18 leaves both navigation flags as they were set from the request.
					if (nInstrumentListMainCode == 18)
					{
					} else {
						if ((strInstrumentListBatchOption == null) || (strInstrumentListBatchOption.equals("null")) || (strInstrumentListBatchOption.equals(""))) {
							// More items in total than in this batch means a later batch exists.
							// For example, TotalCount 40 with RetrievedCount 10 sets the next
							// flag.
							if (Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount)) {
								boolNextInstrumentListBatch = true;
							}
						} else {
							if (strInstrumentListBatchOption.equals("N")) {
								boolPrevInstrumentListBatch = true;
								if (Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount)) {
									boolNextInstrumentListBatch = true;
								}
							} else if (strInstrumentListBatchOption.equals("P")) {
								boolNextInstrumentListBatch = true;
								if (Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount)) {
									boolPrevInstrumentListBatch = true;
								}
							}
						}
					}

					if (strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P")) {
						isInstrumentListAscending = false;
					}

					strInstrumentListOrderByFld = "PriorityLevel";
					if (strInstrumentListOrderBy.equals("1")) {
						strInstrumentListOrderByFld = "PriorityLevel";
					} else if (strInstrumentListOrderBy.equals("2")) {
						// Search maps code "2" to RegistrationNo, where the other modes use
						// WorkItemName.
						strInstrumentListOrderByFld = "RegistrationNo";
					} else if (strInstrumentListOrderBy.equals("14")) {
						strInstrumentListOrderByFld = "QueueName";
					} else if (strInstrumentListOrderBy.equals("3")) {
						strInstrumentListOrderByFld = "ActivityName";
					} else if (strInstrumentListOrderBy.equals("9")) {
						strInstrumentListOrderByFld = "WorkitemState";
					} else if (strInstrumentListOrderBy.equals("6")) {
						strInstrumentListOrderByFld = "InstrumentStatus";
					} else if (strInstrumentListOrderBy.equals("7")) {
						strInstrumentListOrderByFld = "CheckListCompleteFlag";
					} else if (strInstrumentListOrderBy.equals("10")) {
						strInstrumentListOrderByFld = "EntryDateTime";
					} else if (strInstrumentListOrderBy.equals("11")) {
						strInstrumentListOrderByFld = "ValidTill";
					} else if (strInstrumentListOrderBy.equals("8")) {
						strInstrumentListOrderByFld = "LockStatus";
					} else if (strInstrumentListOrderBy.equals("4")) {
						strInstrumentListOrderByFld = "LockedByUserName";
					} else if (strInstrumentListOrderBy.equals("12")) {
						strInstrumentListOrderByFld = "LockedTime";
					} else if (strInstrumentListOrderBy.equals("13")) {
						strInstrumentListOrderByFld = "IntroductionDateTime";
					} else if (strInstrumentListOrderBy.equals("5")) {
						strInstrumentListOrderByFld = "IntroducedBy";
					} else if (strInstrumentListOrderBy.equals("17")) {
						strInstrumentListOrderByFld = "Status";
					} else if (Integer.parseInt(strInstrumentListOrderBy) > 100) {
						strInstrumentListOrderByFld = strInstrumentListOrderBy;
					}

					out.write("\r\n\t");
				}

				// This markup sits in the buffer until clearBuffer below discards it. It reaches
				// the browser only if a later step throws and the catch adds its alert.
				out.write("\r\n\r\n\t<html dir=");
				out.print(genRSB.getString("HTML_DIR"));
				out.write(">\r\n\t<head>\r\n\t<script language=\"javascript\" src=\"/webtop/");
				out.print(genRSB.getString("Path"));
				out.write("scripts/wdconstants.js\"></script>\r\n\t<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n\t</head>\r\n\t<body>\r\n\t");

				// Column keys chosen by the user's display preferences, in display order; they
				// drive both the header line and every row.
				String[] heads = wfsession.getPrefObject().getWorklistSettings(WFPreferences.DISPLAY);

				// Resets the list cursor in the direction used for display before checking for
				// content.
				instrumentList.reInitialize(isInstrumentListAscending);
				String strTemp = "";
				String strDateTime = "";

				if (instrumentList.hasMoreElements(isInstrumentListAscending)) {

					// The full layout always starts with three fixed columns and then follows the
					// preference order.
					if (strHideFlag.equalsIgnoreCase("S")) {
						// These two header cells are the raw field names from headerArray,
						// "PriorityLevel" and "LockStatus", not localized labels.
						sb.append(getString("WL_PRIORITY_MAPPING") + space);
						sb.append(getString("WL_LOCKSTATUS_MAPPING") + space);
						sb.append(genRSB.getString("ALT_EXCEPTION_STATUS") + space);
						for (i = 0; i < heads.length; i++) {
							// Queue variable names are read from the first item only. Row values
							// line up with them only when every item carries the same variables in
							// the same order.
							if (heads[i].equalsIgnoreCase("QUEUE_VARIABLES")) {
								instrumentList.reInitialize(isInstrumentListAscending);
								// The item's Data text is wrapped in a Data element so it parses
								// as one document, and each QueueData child then gives one column.
								dataList = new WFXmlResponse("<Data>" + instrumentList.getVal("Data") + "</Data>");
								varNamesList = dataList.createList("Data", "QueueData");
								varNamesList.reInitialize();
								while (varNamesList.hasMoreElements()) {
									sb.append(varNamesList.getVal("Name") + space);
									varNamesList.skip();
								}
							} else {
								// Every other key is its own bundle label, so each preference key
								// needs an entry in wdgen.
								sb.append(genRSB.getString(heads[i]) + space);
							}
						}
					} else {
						// The compact layout has just registration number and workstep name.
						sb.append(genRSB.getString("WL_REGISTRATION_NO") + space);
						sb.append(genRSB.getString("WL_WORKSTEP_NAME"));
					}
					sb.append("\r\n");
					strTemp = "";

					instrumentList.reInitialize(isInstrumentListAscending);
					// The cursor was rewound above, so this loop starts again at the first item in
					// display order.
					while (instrumentList.hasMoreElements(isInstrumentListAscending)) {

						if (strHideFlag.equalsIgnoreCase("S")) {
							strTemp = instrumentList.getVal("PriorityLevel");
							if (!strTemp.trim().equals("")) {

								// Numeric priorities are clamped to 1..4, e.g. 0 becomes 1 and 7
								// becomes 4. A blank value skips the clamp and gets no label.
								if (Integer.parseInt(strTemp) <= 0) {
									strTemp = "1";
								} else if (Integer.parseInt(strTemp) > 4) {
									strTemp = "4";
								}
							}
							// 4, 3, 2 and 1 become the VERY_HIGH, HIGH, MEDIUM and LOW labels.
							if (strTemp.equalsIgnoreCase("4")) {
								strTemp = genRSB.getString("VERY_HIGH");
							} else if (strTemp.equalsIgnoreCase("3")) {
								strTemp = genRSB.getString("HIGH");
							} else if (strTemp.equalsIgnoreCase("2")) {
								strTemp = genRSB.getString("MEDIUM");
							} else if (strTemp.equalsIgnoreCase("1")) {
								strTemp = genRSB.getString("LOW");
							}

							sb.append(strTemp + space);

							// change the value from Y/N to Yes/No
							strTemp = instrumentList.getVal("LockStatus");
							if (strTemp.equalsIgnoreCase("N")) {
								strTemp = genRSB.getString("NO");
							} else if (strTemp.equalsIgnoreCase("Y")) {
								strTemp = genRSB.getString("YES");
							}

							sb.append(strTemp + space);

							// Change the value from Y/N to Yes/No
							strTemp = instrumentList.getVal("InstrumentStatus");
							// Only "N" maps to NO. Anything else, including a blank value, maps to
							// YES.
							if (strTemp.equalsIgnoreCase("N")) {

								strTemp = genRSB.getString("NO");
							} else {
								strTemp = genRSB.getString("YES");
							}

							sb.append(strTemp + space);

							for (i = 0; i < heads.length; i++) {
								if (heads[i].equalsIgnoreCase("QUEUE_VARIABLES")) {
									// The same Data wrapping as in the header, but each cell takes
									// Value instead of Name.
									dataList = new WFXmlResponse("<Data>" + instrumentList.getVal("Data") + "</Data>");
									varNamesList = dataList.createList("Data", "QueueData");
									varNamesList.reInitialize();
									while (varNamesList.hasMoreElements()) {
										sb.append(varNamesList.getVal("Value") + space);
										varNamesList.skip();
									}
								} else if (heads[i].equalsIgnoreCase("WL_REGISTRATION_NO")) {
									// Search replies carry RegistrationNo where worklist and
									// linked replies carry ProcessInstanceId.
									if (!isSearch) {
										sb.append((instrumentList.getVal("ProcessInstanceId")) + space);
									} else {
										sb.append((instrumentList.getVal("RegistrationNo")) + space);
									}

								} else if (heads[i].equalsIgnoreCase("WL_CHECKLIST_STATUS")) {
									if (!isSearch) {
										strTemp = instrumentList.getVal("CheckListCompleteFlag");
									} else {
										strTemp = instrumentList.getVal("CheckListStatus");
									}
									// Y and N become YES and NO; any other checklist value shows
									// the ALL label.
									if (strTemp.equalsIgnoreCase("N")) {
										strTemp = genRSB.getString("NO");
									} else if (strTemp.equalsIgnoreCase("Y")) {
										strTemp = genRSB.getString("YES");
									} else {
										strTemp = genRSB.getString("ALL");
									}

									sb.append(strTemp + space);
								} else if (heads[i].equalsIgnoreCase("WL_VALID_TILL") || heads[i].equalsIgnoreCase("WL_ENTRY_DATE") || heads[i].equalsIgnoreCase("WL_INTRODUCED_ON")
										|| (heads[i].equalsIgnoreCase("WL_LOCKED_DATE"))) {
									// Search rows take the entry date from PendingSince. All four
									// date columns are converted from database form with the
									// configured DateFormat.
									if (strInstrumentListCallFlag.equalsIgnoreCase("S") && heads[i].equalsIgnoreCase("WL_ENTRY_DATE")) {
										strDateTime = instrumentList.getVal("PendingSince");
									} else {
										// The element name is the column key plus "_MAPPING"
										// looked up in headerArray, e.g. "WL_LOCKED_DATE" gives
										// "LockedTime".
										strDateTime = instrumentList.getVal(getString(heads[i] + "_MAPPING"));
									}
									sb.append(WFUtility.dateDBtoLocal(strDateTime, WFConfiguration.getConfValue("DateFormat"), genRSB) + space);
								} else {
									// Any other column is read through the same mapping. A key
									// missing from headerArray asks getVal for the element "null".
									sb.append(instrumentList.getVal(getString(heads[i] + "_MAPPING")) + space);
								}
							}
						} else {
							sb.append((instrumentList.getVal("ProcessInstanceId")));
							sb.append(space + instrumentList.getVal("ActivityName"));
						}
						sb.append("\r\n");
						// Advances in the same direction used by reInitialize and hasMoreElements.
						instrumentList.skip(isInstrumentListAscending);

					} // while loop
				} else {
					// An empty result still downloads a file: the title line followed by the
					// no-match message.
					sb.append(genRSB.getString("NO_WORKITEM_MATCH_FILTER"));

				}

				// Discards the buffered HTML so that only the report text reaches the download.
				out.clearBuffer();
				// The attachment header makes the browser save the text under the bundle's
				// SEARCHWORKITEM_XLS name instead of showing it.
				response.addHeader("Content-Disposition", "attachment; filename=" + genRSB.getString("SEARCHWORKITEM_XLS"));
				// The check uses the JVM's user.language, not the request locale. For "zh" the
				// BIG5 charset is added; the User-Agent picks the MIME type in both cases.
				if (System.getProperty("user.language").equals("zh")) { // For Chinese Content set the Content type as BIG5
					if (request.getHeader("User-Agent").indexOf("MSIE ") != -1) {
						response.setContentType("Application/unknown; charset=BIG5");
					} else {
						response.setContentType("Application/octet-stream; charset=BIG5");
					}
				} else if (request.getHeader("User-Agent").indexOf("MSIE") != -1) {
					response.setContentType("Application/unknown");
				} else {
					response.setContentType("Application/octet-stream");
				}
				// The report goes straight to the response writer, bypassing the page buffer;
				// flush and close end the response body.
				PrintWriter oStream = response.getWriter();
				oStream.print(sb.toString());
				oStream.flush();
				oStream.close();
			} catch (Exception e) {
				// A WFException contributes its description built from the server reply; any other
				// exception contributes its message.
				if (e instanceof WFException) {
					strError = ((WFException) e).getDescription();
				} else {
					strError = e.getMessage();
				}
				// The message is encoded on the server and decoded by decode_utf8 in the browser
				// before alert shows it.
				out.write("\r\n\t<script>\r\n\t\talert(decode_utf8(\"");
				out.print(WFUtility.encode(strError));
				out.write("\"));\r\n\t</script>\r\n");
			}
			out.write("\r\n");
		} catch (Throwable t) {
			// Clears partial output so the error page starts clean; handlePageException forwards
			// to the error page set in getPageContext.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
			return;
		} finally {
			// Runs on every path, including after the inner catch wrote an alert, so the page
			// context is always returned to the factory.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
