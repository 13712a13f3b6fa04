/*
 * Renders a page for picking a process to start a new work item. It fetches a batch of processes
 * from the workflow server through WFProcess.WMGetProcessList and lists them in a drop-down, with
 * previous/next batch entries for paging. If the server reports exactly one process, it forwards
 * straight to createinstancesprocess.jsp. The WFSession and WFApplication beans live in session
 * and application scope and are created on first use. Per-session resource bundles supply every
 * label. A hidden form, dataForm, carries the paging state back to newwi.jsp so the next request
 * can continue the listing.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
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
 * The container calls _jspService once per request; the only state held outside a request is the
 * static init flag.
 */
public class newwi extends HttpJspBase {

  /**
   * This flag is static, so one flag is shared by every instance of the class in the same class
   * loader.
   */
  private static boolean _jspx_inited = false;

  /**
   * This is an empty hook, run at most once per instance through the double-checked test in
   * _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes a value written inside a single-quoted JavaScript string
  private static String escapeJs(String value) {
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '\r' || c == '\n') {
        // OR-ing with 0x10000 always gives five hex digits, and substring(1) keeps the last four
        // zero-padded. For example, '\n' gives 0x1000a, then "1000a", then "000a".
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value written inside a double-quoted HTML attribute
  private static String escapeHtml(String value) {
    // A null argument returns null, which out.print writes as the text "null". Because input is
    // read one character at a time, an existing "&amp;" is escaped again rather than kept.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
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


  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
      throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      if (!_jspx_inited) {
        // The flag is checked a second time inside the lock so that two threads racing past the
        // first check run _jspx_init only once.
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments set the error page to /general/errorpage.jsp, ask for a session, and set an
      // 8192-byte buffer with autoflush. The buffer is what lets out.clear() discard the markup
      // already written before the forward further down.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

		out.write("\t");
		out.write("\r\n\r\n");
out.write("\r\n");
out.write("\r\n\r\n");
 
	WFSession wfsession=null;

			boolean _jspx_specialwfsession = false;
		// Locking the session stops two concurrent requests in one session from each creating and
		// storing a separate WFSession.
		synchronized (session) {
			wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

			if ( wfsession == null ){
				_jspx_specialwfsession = true;
				try {
					// The bean is created by class name with this class's loader. A
					// ClassNotFoundException is rethrown as InstantiationException, and both cases
					// reach the outer Throwable handler and the error page.
					wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				} catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
out.write("\r\n");
 
	WFApplication wfapplication=null;

			boolean _jspx_specialwfapplication = false;
		// This uses the same create-once pattern as above, but locks the servlet context because
		// the bean is shared by all sessions.
		synchronized (application) {
			wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);

			if ( wfapplication == null ){
				_jspx_specialwfapplication = true;
				try {
					wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				} catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
				}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}
out.write("\r\n");

		String strApplicationPath = pageContext.getServletContext().getRealPath("/");

		// A file separator is appended only when missing, so the path always ends with exactly one
		// separator.
		if(!strApplicationPath.endsWith(File.separator)){
		   strApplicationPath += File.separator;
		}
		
		ResourceBundle genRSB = wfsession.getRSB();		
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale = "";
		// Bundles are loaded only on the first request of a session; later requests reuse the ones
		// stored in wfsession.
		if(genRSB==null) 
		{
			strLocale = request.getParameter("Locale");
			// If the Locale parameter is missing, empty or "null", the JVM default language is
			// used.
			strLocale = (strLocale == null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null")) ? (Locale.getDefault().getLanguage()+""): strLocale;
			Locale userLocale=null;
			
			// Only the first comma-separated entry is kept, and it is split at the first hyphen.
			// For example, "en-US,fr" gives "en-US", then Locale("en","US"); "de" gives
			// Locale("de","").
			StringTokenizer	st	= new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
				strLocale = st.nextToken();
			
			int i=strLocale.indexOf("-");
			if(i==-1)
				userLocale = new Locale(strLocale,"" );
			else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			// Both bundles are cast to PropertyResourceBundle, so a bundle of another kind found
			// for the locale makes the cast throw.
			PropertyResourceBundle genRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale );
			wfsession.setRSB (genRSB1);

			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			// The locals are re-read from the session so that they refer to what wfsession now
			// holds.
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();			
		}

		// The bundle's own Encoding entry is passed as the second argument to the configuration
		// lookup.
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		
		request.setCharacterEncoding(strEncoding);
	// This replaces the ISO-8859-1 content type set earlier with the configured encoding.
	response.setContentType("text/html;charset="+strEncoding);
		// These three headers stop browsers and proxies from caching the page, so each paging
		// request gets a fresh list.
		response.setHeader("Cache-Control", "no-store");
	//HTTP 1.1
	response.setHeader("Pragma", "no-cache");
	//HTTP 1.0
	response.setDateHeader("Expires", 0);
	//Prevents caching at the proxy server
out.write("\r\n<script>\r\n\tvar ENCODING='");
// This exposes the encoding to the page's scripts as the JavaScript global ENCODING.
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n\r\n");
out.write("\r\n");

	/* ------ Variables for loading previous/next batch of Processes ------ */

	String strProcessVersionFlag	= request.getParameter("LatestVersionFlag");
	// These request parameters are the paging state that dataForm posts back on the next or
	// previous request.
	String strProcessQueueName	= request.getParameter("ProcessQueueName");
	String strProcessQueueId		= request.getParameter("QueueId");
   
	String strProcessSortOrder	= request.getParameter("ProcessSortOrder");
	String strProcessOrderBy		= request.getParameter("ProcessOrderBy");
	String strProcessDataFlag		= request.getParameter("ProcessDataFlag");
	String strProcessState		= request.getParameter("ProcessState");
	String strProcessBatchSize	= request.getParameter("ProcessBatchSize");
	String strProcessLastValue	= request.getParameter("ProcessLastValue");
	String strProcessLastId		= request.getParameter("ProcessLastId");

	String strProcessListCallFlag	= request.getParameter("ProcessListCallFlag");
	String strProcessBatchOption	= request.getParameter("ProcessBatchOption");

	String strProcessFromDate		= request.getParameter("ProcessFromDate");
	String strProcessToDate		= request.getParameter("ProcessToDate");
	//Handling Pass on Sort Order of Process Values
	String nSortOrder = request.getParameter("SortOrder");
	int nProcessMainCode = 0;
	// strProcessPrevOrNext is the fetch direction sent to the server; it is recomputed from the
	// sort order and batch option further down.
	String strProcessPrevOrNext = "A";
	/* For Fetching Process based on WI Rights just set srrRightString = "010000" */

	String strRightString = null;
	String processRightsFlag = request.getParameter("processRightsFlag");
	// Only a "Y" flag, in any case, sends the right string "010000"; otherwise null is passed.
	if((processRightsFlag == null) || (processRightsFlag.equalsIgnoreCase("null")) || (processRightsFlag.equalsIgnoreCase(""))) {
		processRightsFlag = "N";
	}
	if(processRightsFlag.equalsIgnoreCase("Y")) {
		strRightString = "010000";
	}
	//If only one Process exists in Quque then this variable will contain Process Gidefid

		String nProcessdefId = null;
	String strTempProcessQueueName = "";

	// "null" and empty ids become null. The queue name is forwarded to the server only when an id
	// is present and is not "0".
	if((strProcessQueueId == null) || (strProcessQueueId.equalsIgnoreCase("null")) || (strProcessQueueId.equalsIgnoreCase(""))) {
		strProcessQueueId = null;
	}
	if((strProcessQueueId != null) && !strProcessQueueId.equalsIgnoreCase("0")) {
		strTempProcessQueueName = strProcessQueueName;
	}
	// "N" clears the batch size to null. A missing, empty or "null" value falls back to the batch
	// size in the user's preferences.
	if((strProcessBatchSize != null) && !(strProcessBatchSize.equalsIgnoreCase("null")) && !(strProcessBatchSize.equalsIgnoreCase(""))) {
		if(strProcessBatchSize.equalsIgnoreCase("N")){
			strProcessBatchSize = null;
		}
	}else{
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
	}
	// An empty queue name sets the value sent to the server back to null, overriding the
	// assignment above.
	if((strProcessQueueName == null) || ((strProcessQueueName != null) && strProcessQueueName.equalsIgnoreCase(""))) {
		strProcessQueueName = "";
		strTempProcessQueueName = null;
	}

	// Defaults: version flag "Y", sort order "A", order-by code "2" (mapped to Name below) and
	// data flag "N".
	if((strProcessVersionFlag == null) || (strProcessVersionFlag.equalsIgnoreCase("null")) || (strProcessVersionFlag.equalsIgnoreCase("")))
		strProcessVersionFlag="Y";

	if((strProcessSortOrder == null) || (strProcessSortOrder.equalsIgnoreCase("null")) || (strProcessSortOrder.equalsIgnoreCase("")))
		strProcessSortOrder="A";

	if((strProcessOrderBy == null) || (strProcessOrderBy.equalsIgnoreCase("null")) || (strProcessOrderBy.equalsIgnoreCase("")))
		strProcessOrderBy="2";

	if((strProcessDataFlag == null) || ((strProcessDataFlag != null) && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag="N";

	// Dates are filled in only when the data flag is "Y". From is today's date as a string; To is
	// that string passed through WFUtility.addDayToCalendar. Otherwise both are null.
	if((strProcessFromDate == null) || ((strProcessFromDate != null) && strProcessFromDate.equalsIgnoreCase("null"))) {
		if(strProcessDataFlag.equals("Y")) {
			GregorianCalendar gc = new GregorianCalendar();
			strProcessFromDate=WFUtility.convertDateToString(gc);
		}else{
			strProcessFromDate=null;
		}
	}
	if((strProcessToDate == null) || ((strProcessToDate != null) && strProcessToDate.equalsIgnoreCase("null"))) {
		if(strProcessDataFlag.equals("Y")) {
			GregorianCalendar gc = new GregorianCalendar();
			strProcessToDate=WFUtility.convertDateToString(gc);
			strProcessToDate=WFUtility.addDayToCalendar(strProcessToDate);
		}else{
			strProcessToDate=null;
		}
	}
	// State defaults to "B" only when the parameter is absent; an empty string is kept as it is.
	if(strProcessState == null) {
		strProcessState="B";
	}

	// The literal "null" counts as absent. That is what the hidden fields carry when the value
	// written through escapeHtml was null.
	if((strProcessLastValue != null) && strProcessLastValue.equalsIgnoreCase("null")) {
		strProcessLastValue = null;
	}

	if((strProcessLastId != null) && strProcessLastId.equalsIgnoreCase("null")) {
		strProcessLastId = null;
	}

	// Null, empty or any-case "Y" normalise to "Y". Any other value, such as "N", skips the server
	// call, leaving the response empty.
	if((strProcessListCallFlag == null) || (strProcessListCallFlag.equals("")) || (strProcessListCallFlag.equalsIgnoreCase("Y"))) {
		strProcessListCallFlag = "Y";
	}

	if((strProcessBatchOption != null) && strProcessBatchOption.equalsIgnoreCase("null")) {
		strProcessBatchOption = null;
	}

	// Any non-empty option other than "N", such as "P", fetches in the reverse of the sort order.
	// For example, sort "A" with option "P" fetches "D". Otherwise the fetch follows the sort
	// order.
	if((strProcessBatchOption != null) && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N")) {
		strProcessPrevOrNext = strProcessSortOrder.equals("A")?"D":"A";
	}else{
		strProcessPrevOrNext = strProcessSortOrder;
	}

	// The response starts empty so the reads below have an object to work on even when the list
	// call is skipped.
	WFXmlResponse ProcessXmlResponse	= new WFXmlResponse("");
	
	if(strProcessListCallFlag.equalsIgnoreCase("Y")) {

		String strProcessOutputXml = WFProcess.WMGetProcessList( wfsession.getJtsIp(),
													wfsession.getJtsPort(),
													wfsession.getDebugValue(),
													wfsession.getEngineName(),
													wfsession.getSessionId(),
													strProcessDataFlag,
													strTempProcessQueueName,
													strProcessState,
													strProcessFromDate,		
													strProcessToDate,
													strProcessPrevOrNext,
													strProcessOrderBy,
													strProcessLastValue,
													strProcessLastId,
													strProcessBatchSize,
													strProcessVersionFlag,
													strRightString);

		ProcessXmlResponse.setXmlString(strProcessOutputXml);
		// A non-numeric MainCode makes parseInt throw, which reaches the error page. Zero,
		// negative codes and 18 pass, and any other positive code is raised as WFException.
		nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
		if((nProcessMainCode > 0) && (nProcessMainCode != 18)) {
			throw new WFException(ProcessXmlResponse.getVal("MainCode"),
								ProcessXmlResponse.getVal("SubErrorCode"),
								ProcessXmlResponse.getVal("TypeOfError"),
								ProcessXmlResponse.getVal("Subject"),
								ProcessXmlResponse.getVal("Description"),								
								"processlist_process.jsp");
		}
	}

	/* If only one Process then opening the homepage of the Process */
	String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	// With exactly one process, its ID is kept for the forward that skips the selection list.
	if(strProcessTotalCount.equals("1")) {
		nProcessdefId = ProcessXmlResponse.getVal("ID");
	}

	String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;

	// Option "N" always offers a previous batch, and offers a next batch only if RetrievedCount
	// differs from TotalCount; option "P" mirrors this. With no option, only a next batch is
	// possible. For example, a first request with total 25 and retrieved 10 shows next only.
	if((strProcessBatchOption != null) && !strProcessBatchOption.equals("")) {
		if(strProcessBatchOption.equals("N")) {
			boolPrevProcessBatch = true;
			if(!strProcessRetrievedCount.equals(strProcessTotalCount)) {
				boolNextProcessBatch = true;
			}
		}else if(strProcessBatchOption.equals("P")) {
			boolNextProcessBatch = true;
			if(!strProcessRetrievedCount.equals(strProcessTotalCount)) {
				boolPrevProcessBatch = true;
			}
		}
	}else{
		if(!strProcessRetrievedCount.equals(strProcessTotalCount)) {
			boolNextProcessBatch = true;
		}
	}

	boolean isProcessAscending = true;
	// A "P" batch is walked backwards, matching the reversed fetch direction chosen above.
	if(strProcessBatchOption != null && strProcessBatchOption.equals("P")) {
			isProcessAscending = false;
	}

	/* strProcessOrderByFld (Variable for Identifying the Order By Field based on Sort Format)*/

	String strProcessOrderByFld = "Name";
	// The order-by code selects which field's value is recorded as the start and last paging keys;
	// an unknown code keeps Name.
	if(strProcessOrderBy.equals("2")) {
		strProcessOrderByFld = "Name";
	}else if(strProcessOrderBy.equals("4")) {
		strProcessOrderByFld = "NoofInstances";
	}else if(strProcessOrderBy.equals("5")) {
		strProcessOrderByFld = "NoOfInstancesCompleted";
	}else if(strProcessOrderBy.equals("6")) {
		strProcessOrderByFld = "NoOfInstancesDiscarded";
	}else if(strProcessOrderBy.equals("7")) {
		strProcessOrderByFld = "NoOfInstancesDelayed";
	}else if(strProcessOrderBy.equals("9")) {
		strProcessOrderByFld = "State";
	}

	// Each ProcessInfo element under ProcessList becomes one entry of the list walked below.
	WFXmlList processList = ProcessXmlResponse.createList("ProcessList","ProcessInfo");
	

out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n<title>");
out.print( genRSB.getString("TITLE_NEW_WI") );
out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<link href=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_top.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_list.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\tvar winArray = new Array();\r\n\tvar QueueId='");
out.print( escapeJs(request.getParameter("QueueId")) );
out.write("';\r\n\tvar SortOrder='");
out.print( escapeJs(request.getParameter("SortOrder")) );
out.write("';\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" >\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("images/logo.gif\" alt=\"");
out.print( genRSB.getString("ALT_LOGO") );
out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
out.print( genRSB.getString("RIGHT") );
out.write("\"><a href=\"\" onclick=\"HelpClick('Creating_Workitems.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
out.print( genRSB.getString("LABEL_NEW_WI") );
out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr>\r\n  <td width=\"20%\" class=\"EWLabel1\" >&nbsp;</td>    \r\n");

	boolean hasProcesses=true;
	// This resets the list cursor for walking in the chosen direction before any element is read.
	processList.reInitialize(isProcessAscending);
	if(strProcessTotalCount.equals("1")) {

out.write("\r\n");
		// The markup written so far is discarded from the buffer so the forwarded page starts with
		// clean output.
		out.clear();
		String _jspx_qfStr = "";
		// String.valueOf turns a null parameter into the text "null" before URL encoding in the
		// page encoding.
		_jspx_qfStr = _jspx_qfStr + "?" + "QueueId" + "=" + URLEncoder.encode(String.valueOf(strProcessQueueId), strEncoding);
		_jspx_qfStr = _jspx_qfStr + "&" + "SortOrder" + "=" + URLEncoder.encode(String.valueOf(nSortOrder), strEncoding);
		_jspx_qfStr = _jspx_qfStr + "&" + "CreateProcessId" + "=" + URLEncoder.encode(String.valueOf(nProcessdefId), strEncoding);
		pageContext.forward("createinstancesprocess.jsp" + _jspx_qfStr);
		// Returning after the forward stops further output; the finally block still releases the
		// page context.
		return;

	}else if(processList.hasMoreElements()) {
		
out.write("\r\n\t<td width=\"25%\" class=\"EWLabel1\" >");
out.print( genRSB.getString("LABEL_SELECT_PROCESS") );
// The options are built up as a JavaScript string and written out with document.write once the
// list is complete.
out.write("</td>\r\n\t<td width=\"45%\" class=\"EWLabel\">\r\n\t<script>\r\n\t\tvar processCombo = '<select size=\"1\" name=\"ProcessList\" >';\r\n\t\t//processCombo += '<option value=\"All Processes\">");
out.print( genRSB.getString("COMBO_ALL_PROCESS") );
out.write("</option>';\r\n\t\t");

	if(boolPrevProcessBatch) {
		
out.write("\r\n\t\t\tprocessCombo += '<option value=\"P\">");
out.print( genRSB.getString("COMBO_PREV_BATCH") );
out.write("</option>';\r\n\t\t");
			
	}

	String strStartProcessValue="";
	String strStartProcessId="";
	String strLastProcessValue="";
	String strLastProcessId="";

	String strProcessName="";
	String strProcessNameWithVersion="";

	// The first element sets both the start and last keys; the loop then moves only the last keys
	// forward, so they end on the final element shown.
	if(processList.hasMoreElements(isProcessAscending)) {
		strStartProcessValue = processList.getVal(strProcessOrderByFld);
		strStartProcessId = processList.getVal("ID");
		strLastProcessValue = processList.getVal(strProcessOrderByFld);
		strLastProcessId = processList.getVal("ID");

		// Names are encoded on the server and decoded in the browser by decode_utf8, then
		// shortened by getShortComboName to 15.
		strProcessName = WFUtility.encode(processList.getVal("Name"));
		
out.write("\r\n\t\t\t\tprocessCombo += '<option value=");
out.print( processList.getVal("ID") );
out.write(">';\r\n\t\t\t\tprocessCombo += getShortComboName(decode_utf8('");
out.print( strProcessName );
out.write("'),15)+'</option>';\r\n\t\t\t");

		// skip moves the cursor one element in the walking direction; without it the loop would
		// read the same element forever.
		processList.skip(isProcessAscending);
		
		while(processList.hasMoreElements(isProcessAscending)) {
			strLastProcessValue = processList.getVal(strProcessOrderByFld);
			strLastProcessId = processList.getVal("ID");

			strProcessName = WFUtility.encode(processList.getVal("Name"));
			
out.write("\r\n\t\t\t\t\tprocessCombo += '<option value=");
out.print( processList.getVal("ID") );
out.write(">'\r\n\t\t\t\t\tprocessCombo += getShortComboName(decode_utf8('");
out.print( strProcessName );
out.write("'),15)+'</option>';\t\t\t\t\t\r\n\t\t\t\t");
			processList.skip(isProcessAscending);
		}
	}

	// The "N" option value is what a next-batch request carries back as ProcessBatchOption.
	if(boolNextProcessBatch) {
		
out.write("\r\n\t\t\tprocessCombo += '<option value=\"N\">");
out.print( genRSB.getString("COMBO_NEXT_BATCH") );
out.write("</option>';\r\n\t\t");

	}

	
// The start and last keys become the JavaScript globals StartProcessValue, StartProcessId,
// LastProcessValue and LastProcessId.
out.write("\r\n\r\n\tprocessCombo += '</select>';\r\n\tdocument.write(processCombo);\r\n\t\r\n\tStartProcessValue=decode_utf8(\"");
out.print( WFUtility.encode(strStartProcessValue) );
out.write("\");\r\n\tStartProcessId=\"");
out.print( strStartProcessId );
out.write("\";\r\n\tLastProcessValue=decode_utf8(\"");
out.print( WFUtility.encode(strLastProcessValue) );
out.write("\");\r\n\tLastProcessId=\"");
out.print( strLastProcessId );
out.write("\";\r\n\t</script>\r\n\t</td>\r\n");
	}else {
		// With no processes, a message replaces the list and the Create button is left out below.
		hasProcesses=false;
		
out.write("\r\n<td width=\"45%\" class=\"EWLabel\">\r\n\t");
out.print( genRSB.getString("LABEL_NO_PROCESSES") );
out.write("\r\n</td>\r\n");
	}
	
out.write("\r\n  </tr>\r\n</table>\r\n\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n  <tr>\r\n  \r\n  ");
out.write("\r\n   ");

	if(hasProcesses) {
		
out.write("\r\n\t<td width=\"50%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><input type=\"button\" value=\"");
out.print( genRSB.getString("BUTTON_CREATE") );
out.write("\" onclick = \"createwi();return false;\" name=\"B3\"  class=\"EWButton\" ></td>\r\n\t");

	}

	
out.write("\r\n\t");
out.write("\r\n\r\n    <td width=\"50%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><input type=\"button\" value=");
out.print( genRSB.getString("BUTTON_CLOSE") );
// The hidden dataForm fields hold the normalised paging state for the next post to newwi.jsp; each
// value is HTML-escaped for its double-quoted attribute.
out.write(" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"newwi.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessSortOrder\" value=\"");
out.print( escapeHtml(strProcessSortOrder) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
out.print( escapeHtml(strProcessOrderBy) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
out.print( escapeHtml(strProcessDataFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessState\" value=\"");
out.print( escapeHtml(strProcessState) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
out.print( escapeHtml(strProcessLastValue) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
out.print( escapeHtml(strProcessLastId) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
out.print( escapeHtml(strProcessListCallFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
out.print( escapeHtml(strProcessBatchOption) );
out.write("\">\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
out.print( escapeHtml(strProcessQueueName) );
out.write("\">\r\n</form> \r\n</body>\r\n</html>\r\n\r\n\r\n");
    } catch( Throwable ex ) {
            // Buffered output is dropped before handlePageException sends the request to the error
            // page.
            if( out != null && out.getBufferSize() != 0 )
              out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( ex );
    } finally {
      // The page context is released on every path, including the early return after the forward.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
