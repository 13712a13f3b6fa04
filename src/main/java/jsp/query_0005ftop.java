/*
 * Builds the top frame of a query screen as one HTML page with embedded JavaScript. Per request it
 * gets the session and application beans, loads locale resource bundles on a session's first
 * visit, and reads saved query preferences. It then fetches a process list and a queue list from
 * the workflow server and writes combos, tab images and three forms. Request parameters drive
 * paging: batch option, last value and last id pick the batch, and retrieved and total counts
 * decide whether Previous and Next queue options appear. A server reply with a positive MainCode
 * other than 18 throws WFException, which the catch block hands to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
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

/**
 * Page servlet run by the Jasper runtime: the container calls _jspService once per request, and
 * the only state kept between requests is the static init flag.
 */
public class query_0005ftop extends org.apache.jasper.runtime.HttpJspBase {
    

    /**
     * Turns true once _jspx_init has run; it is tested both before and inside a lock on the page
     * instance.
     */
    static private boolean _jspx_inited = false;

    /**
     * The body is empty, so the one-time init step does nothing beyond letting the flag be set.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Escapes text for a double-quoted HTML attribute: ampersand, angle brackets, double and
     * single quotes become entities and every other char is copied unchanged. Example: a"b<c gives
     * a&quot;b&lt;c. A null input returns the four letters null, so a missing parameter posts back
     * as value="null". Most parameter checks in this page compare against "null" ignoring case and
     * treat that like an absent value.
     */
    private static String htmlAttr(String s) {
        if (s == null) return "null";
        // The input length is only the starting capacity; the buffer grows when entities make the
        // output longer.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String jsString(String s) {
        if (s == null) return "null";
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String h = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(h.length())).append(h);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Handles one request from start to end: page context, beans, bundles and encoding, the
     * preference, process and queue lookups, then the HTML output. Any Throwable ends in the catch
     * block, and the page context is always released in finally.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String  _value = null;
        try {

            // Double-checked test of the static flag, so that several first requests arriving
            // together run _jspx_init only once, under the lock on this instance.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            // getPageContext is given the error page path, asks for a session, an 8192-char buffer
            // and auto-flush. Writing into that buffer lets headers still be changed later, as
            // long as nothing has been flushed yet.
            _jspxFactory = JspFactory.getDefaultFactory();
	    // A first content type with ISO-8859-1; it is replaced once the configured encoding is
	    // known.
	    response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

	
	out.write("\r\n");
	out.write("\r\n\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");
// Looks up the session-scope WFSession bean and creates and stores one if missing. The lock on the
// HttpSession keeps two concurrent requests of one session from each making and storing their own
// bean. A ClassNotFoundException becomes java.lang.InstantiationException, and any other failure
// becomes a ServletException; both go to the catch block at the end.
WFSession wfsession=null; synchronized(session) {wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if (wfsession == null){
	try {
		wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
	} catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	}

pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}
}
	out.write("\r\n");
 // Same lookup-or-create step for the application-scope WFApplication bean, locked on the
 // ServletContext so that one instance is shared by the whole web application.
 WFApplication wfapplication=null; synchronized(application) {wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if (wfapplication == null){
	try {
		wfapplication = (WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
	} catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	}

pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}
}
	out.write("\r\n");
	// getRealPath("/") gives the web application's directory on disk, and a trailing separator is
	// added so file names can be appended directly.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	// The two bundles are cached in the WFSession. Only a session's first request reads the Locale
	// parameter and loads them; later requests reuse the stored bundles and ignore Locale.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding = "";
	String strLocale = "";

	if (genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// A Locale value that is null, empty or "null" in any case falls back to the JVM default
		// language, for example "en".
		strLocale = ((strLocale != null)&&(!strLocale.equalsIgnoreCase(""))&&(!strLocale.equalsIgnoreCase("null"))) ? strLocale : Locale.getDefault().getLanguage() + "";
	
		Locale userLocale = null;
		// Only the text before the first comma counts, and a hyphen splits language from country.
		// Example: "en-US,fr" gives token "en-US" and so Locale("en","US"); "fr" gives
		// Locale("fr","").
		StringTokenizer st = new StringTokenizer (strLocale,",");
		if(st.hasMoreTokens())
			strLocale = (String) st.nextToken();
		
		int i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

		// getBundle searches the wdgen family from the most specific locale down to the base
		// bundle, and throws MissingResourceException if none is found, which reaches the error
		// page.
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);                     
		wfsession.setRSB(genRSB1);
	
		PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);                     
		wfsession.setErrRSB(errRSB1);

		// The bundles are read back from the session so that everything below uses exactly what
		// the session now holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	    
	// The encoding is looked up under the configuration key "Encoding", with the bundle's Encoding
	// entry passed as the second argument. It is then applied to parameter decoding and to the
	// content type. Parameters read before setCharacterEncoding, such as Locale on a session's
	// first request, are decoded with the container default.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store");// HTTP 1.1
    	response.setHeader("Pragma", "no-cache"); // HTTP 1.0
    	response.setDateHeader ("Expires", 0);

	// The encoding name is also exposed to client script as the ENCODING variable.
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n");

	// Turns true only when a usable QueryId parameter is present.
	boolean dburl_Q = false;

	String strObjectId;
	String strQueryId;
	String strObjectType;

	// The QueryId parameter goes into strObjectId and the QueryName parameter into strQueryId. A
	// value of "new", in any case, means no existing query. A usable id also replaces strQueryId;
	// otherwise the object id becomes "*" for the preference lookup.
	strObjectId = request.getParameter("QueryId");
	strQueryId = request.getParameter("QueryName");
	strObjectType = request.getParameter("ObjectType");
	if(strObjectType == null || strObjectType == "" || strObjectType == "null")
		strObjectType = "Q";

	if((strObjectId != null && strObjectId.equalsIgnoreCase("new")))
		strObjectId = null;

	if((strQueryId != null && strQueryId.equalsIgnoreCase("new")))
		strQueryId = null;

	if(strObjectId != null && (!strObjectId.equals("")) && (!strObjectId.equals("null")))
	{
		strQueryId = strObjectId;
		dburl_Q = true;
	}
	else
		strObjectId = "*";	

	WFXmlResponse strQueryXmlResponse = new WFXmlResponse("");

	// Query preferences are cached in the session as raw XML. The server is asked only when the
	// cached string is null or blank, using strObjectId ("*" when no id was given) and object type
	// "Q". Later requests reuse the cached XML whatever QueryId they carry.
	String strOutputXml = wfsession.getQueryPref();
	if(strOutputXml == null || strOutputXml.trim().equals(""))
	{
		strOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strObjectId , "*", "Q");
	}


	strQueryXmlResponse.setXmlString(strOutputXml);

	// parseInt throws NumberFormatException if MainCode is missing or not a number. Zero, negative
	// values and 18 pass, and any other positive code throws WFException with the reply's error
	// fields. Example: "0" or "18" continue, "5" throws.
	int nQueryMainCode = Integer.parseInt((String)strQueryXmlResponse.getVal("MainCode"));
	if (nQueryMainCode > 0  && nQueryMainCode != 18)
		throw new WFException((String)strQueryXmlResponse.getVal("MainCode"), (String)strQueryXmlResponse.getVal("SubErrorCode"), 
			(String)strQueryXmlResponse.getVal("TypeOfError"), (String)strQueryXmlResponse.getVal("Subject"), (String)strQueryXmlResponse.getVal("Description"),
				"getquery_process.jsp");

	// The XML is stored in the session only after the MainCode check passes, so an error reply
	// never becomes the cached preference.
	wfsession.setQueryPref(strOutputXml);	
	// One entry per Preference element under Preferences. The list is rewound with reInitialize
	// before each later walk, so the cursor's position after these calls does not matter to them.
	WFXmlList queryList = strQueryXmlResponse.createList("Preferences","Preference");
	queryList.reInitialize();
	queryList.hasMoreElements();
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");
	out.write("\r\n");
	
	boolean boolInitCall = false; 
	String strProcessVersionFlag;
	String strProcessOrderByFld;
	String strProcessQueueName;
	String strProcessQueueId;
	String strProcessSortOrder;
	String strProcessOrderBy;
	String strProcessDataFlag;
	String strProcessFromDate;
	String strProcessToDate;
	String strProcessState;
	String strProcessBatchSize;
	String strProcessLastValue;
	String strProcessLastId;
	String strProcessListCallFlag;
	String strProcessBatchOption;
	String strProcessOutputXml;
	String strProcessTotalCount;
	String strProcessRetrievedCount;
	// Fetch direction for the process list; it is replaced below by the sort order or its reverse.
	String strProcessPrevOrNext = "A";
	java.util.GregorianCalendar gc;
	WFXmlResponse ProcessXmlResponse;
	WFXmlResponse xmlresponse;
	WFXmlList processList;
	WFXmlList queueList = null;
	boolean boolNextProcessBatch = false;
	boolean boolPrevProcessBatch = false;

	String strTempProcessQueueName;

	String strRightString = null;

	// Only "Y", in any case, sends a rights string to the process list call; every other value,
	// including a missing one, sends null.
	String processRightsFlag = request.getParameter("processRightsFlag");
	if (processRightsFlag == null || processRightsFlag.equalsIgnoreCase("null") || processRightsFlag.equalsIgnoreCase(""))
		processRightsFlag = "N";

	if (processRightsFlag.equalsIgnoreCase("Y"))
		strRightString = "010000";

	String nProcessdefId = null;
	int nProcessMainCode = 0;
	
	strTempProcessQueueName = "";
	
	// Process-list paging and filter parameters. Each is normalized below, and the defaults differ
	// per field: some treat only null as missing, others also treat "null" or "".
	strProcessQueueId = request.getParameter("QueueId");
	strProcessVersionFlag = request.getParameter("LatestVersionFlag");
	strProcessQueueName = request.getParameter("ProcessQueueName");
	strProcessSortOrder= request.getParameter("ProcessSortOrder");
	strProcessOrderBy = request.getParameter("ProcessOrderBy");
	strProcessDataFlag = request.getParameter("ProcessDataFlag");
	strProcessState = request.getParameter("ProcessState");
	strProcessBatchSize = request.getParameter("ProcessBatchSize");
	strProcessLastValue = request.getParameter("ProcessLastValue");
	strProcessLastId = request.getParameter("ProcessLastId");
	strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
	strProcessBatchOption = request.getParameter("ProcessBatchOption");
	strProcessFromDate = request.getParameter("ProcessFromDate");
	strProcessToDate = request.getParameter("ProcessToDate");
	String strSortOrder = request.getParameter("SortOrder");

	// A missing, empty or "null" QueueId becomes null. A QueueId that is set and is not "0" makes
	// ProcessQueueName the queue filter for the process list; otherwise the filter stays "".
	if (strProcessQueueId == null || strProcessQueueId.equalsIgnoreCase("null") || strProcessQueueId.equalsIgnoreCase(""))
		strProcessQueueId = null;

	if (strProcessQueueId != null && (!(strProcessQueueId.equalsIgnoreCase("0"))))
	{
		strTempProcessQueueName = strProcessQueueName;
	}
	// A missing, empty or "null" batch size takes the user preference's batch size. "N", in any
	// case, becomes null, so no size is sent. Any other value is passed on as given.
	if(!(strProcessBatchSize != null && (!strProcessBatchSize.equalsIgnoreCase("null")) && (!strProcessBatchSize.equalsIgnoreCase(""))))
		strProcessBatchSize = wfsession.getPrefObject().getBatchSize();	

	else if(strProcessBatchSize.equalsIgnoreCase("N"))
			strProcessBatchSize = null;	

	// With no ProcessQueueName (null or empty) this is an initial call. The queue filter then
	// becomes null even if a QueueId was given. Example: QueueId=7 with ProcessQueueName="" still
	// sends a null queue name.
	boolInitCall = (strProcessQueueName == null || (strProcessQueueName != null && strProcessQueueName.equalsIgnoreCase("")));
	if (boolInitCall == true)
	{
		strProcessQueueName = "";
		strTempProcessQueueName = null;
}
	// Defaults: latest-version flag "Y", sort order "A" and order-by code "2" whenever the
	// parameter is null, empty or "null".
	if (strProcessVersionFlag == null || strProcessVersionFlag.equalsIgnoreCase("null") || strProcessVersionFlag.equalsIgnoreCase(""))
		strProcessVersionFlag = "Y";

	if (strProcessSortOrder == null || strProcessSortOrder.equalsIgnoreCase("null") || strProcessSortOrder.equalsIgnoreCase(""))
		strProcessSortOrder = "A";

	if (strProcessOrderBy == null || strProcessOrderBy.equalsIgnoreCase("null") || strProcessOrderBy.equalsIgnoreCase(""))
		strProcessOrderBy = "2";

	// Only null or "null" default to "N"; an empty string stays empty, and the date checks below
	// then treat it as not "Y".
	if (strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
		strProcessDataFlag = "N";

	// The else belongs to the inner if, so a supplied from date is kept as given. A missing one
	// becomes today's date when the data flag is "Y" and null otherwise.
	if (strProcessFromDate == null || (strProcessFromDate!= null && strProcessFromDate.equalsIgnoreCase("null")))
		if (strProcessDataFlag.equals("Y"))	
		{
			gc = new java.util.GregorianCalendar();
			strProcessFromDate = WFUtility.convertDateToString(gc);
		}
		else
			strProcessFromDate = null;	

	// Same rule for the to date, except that with data flag "Y" one day is added to today's date
	// through addDayToCalendar.
	if (strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null")))
		if (strProcessDataFlag.equals("Y"))
		{
			gc = new java.util.GregorianCalendar();
			strProcessToDate = WFUtility.convertDateToString(gc);
			strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
		}
		else
			strProcessToDate = null;	

	// Only null defaults to state "B"; an empty string is passed on unchanged.
	if (strProcessState == null)
		strProcessState = "B";
	

	if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
		strProcessLastValue = null;

	if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
		strProcessLastId = null;

	// Null, empty or "Y" become "Y" and the process list is fetched. Any other value, including
	// the text "null", skips the server call and leaves the empty reply in place.
	if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
		strProcessListCallFlag = "Y";

	if (strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
		strProcessBatchOption = null;

	// any batch option other than "N" fetches in the reverse of the sort order
	if(strProcessBatchOption == null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
		strProcessPrevOrNext = strProcessSortOrder;	
	else
		strProcessPrevOrNext = strProcessSortOrder.equals("A") ? "D" : "A";

	// An empty reply object, so the count and list reads below still run when the server call is
	// skipped.
	ProcessXmlResponse = new WFXmlResponse("");
	if (strProcessListCallFlag.equalsIgnoreCase("Y"))
	{
		// Arguments go in the order the process list call takes them: connection and session
		// values from the WFSession, then the data flag, queue filter, state, date range, fetch
		// direction, order-by code, paging position (last value and id), batch size, version flag
		// and rights string.
		strProcessOutputXml=WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(),
			wfsession.getEngineName(), wfsession.getSessionId(), strProcessDataFlag, strTempProcessQueueName, strProcessState, 
			strProcessFromDate, strProcessToDate, strProcessPrevOrNext, strProcessOrderBy, strProcessLastValue, strProcessLastId, 
			strProcessBatchSize, strProcessVersionFlag, strRightString);

		ProcessXmlResponse.setXmlString(strProcessOutputXml);

		nProcessMainCode = Integer.parseInt((String)ProcessXmlResponse.getVal("MainCode"));
		// Same MainCode rule as the preference reply: only a positive code other than 18 throws.
		if (nProcessMainCode > 0  && nProcessMainCode != 18)
			throw new WFException((String)ProcessXmlResponse.getVal("MainCode"), (String)ProcessXmlResponse.getVal("SubErrorCode"), 
				(String)ProcessXmlResponse.getVal("TypeOfError"), (String)ProcessXmlResponse.getVal("Subject"), 
				(String)ProcessXmlResponse.getVal("Description"), "processlist_process.jsp");

	}

	// When the reply reports exactly one process, its ID value is kept as the process definition
	// id.
	strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
	if (strProcessTotalCount.equals("1"))
		nProcessdefId = ProcessXmlResponse.getVal("ID");

	strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

	// Paging flags. With no batch option, as on a first page, Next is set only when retrieved and
	// total counts differ. After "N" (moved forward), Previous is always set and Next only when
	// counts differ. After "P" (moved back), Next is always set and Previous only when counts
	// differ. Example: total "40", retrieved "10", no option: Next only.
	if(strProcessBatchOption == null || strProcessBatchOption.equals(""))
	{
		if(strProcessRetrievedCount.equals(strProcessTotalCount));
		else
			boolNextProcessBatch = true;
	}
	else if(strProcessBatchOption.equals("N"))
	{
		boolPrevProcessBatch = true;
		if (strProcessRetrievedCount.equals(strProcessTotalCount));
		else
			boolNextProcessBatch = true;	
	}
	else if(strProcessBatchOption.equals("P"))
	{
		boolNextProcessBatch = true;
		if(strProcessRetrievedCount.equals(strProcessTotalCount));
		else
			boolPrevProcessBatch = true;	
	}
	
	// After a "P" request the list is walked from its end. That batch was fetched in the reverse
	// of the sort order, so walking backwards shows it in the sort order.
	boolean isProcessAscending = true;
	if(strProcessBatchOption!=null && strProcessBatchOption.equals("P"))
		isProcessAscending = false;
	
	// Maps the order-by code to an element name: "2" Name, "4" NoofInstances, "5"
	// NoOfInstancesCompleted, "6" NoOfInstancesDiscarded, "7" NoOfInstancesDelayed, "9" State. Any
	// other code keeps Name.
	strProcessOrderByFld = "Name";
	if(strProcessOrderBy.equals("2"))
		strProcessOrderByFld = "Name";
	else if(strProcessOrderBy.equals("4"))
		strProcessOrderByFld = "NoofInstances";
	else if(strProcessOrderBy.equals("5"))
		strProcessOrderByFld = "NoOfInstancesCompleted";
	else if(strProcessOrderBy.equals("6"))
		strProcessOrderByFld = "NoOfInstancesDiscarded";
	else if(strProcessOrderBy.equals("7"))
		strProcessOrderByFld = "NoOfInstancesDelayed";
	else if(strProcessOrderBy.equals("9"))
		strProcessOrderByFld = "State";

	// One entry per ProcessInfo element under ProcessList. When the call was skipped, the list is
	// built from the empty reply.
	processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");
	out.write("\r\n");
	out.write("\r\n");
	
	String strQueueProcessDefId;
	String strQueueActivityId;
	String strUserId;
	String strQueueSortOrder;
	String strQueueOrderBy;
	String strQueueDataFlag;
	String strQueueType;
	String strQueueAssociation;
	String strQueueBatchSize;
	String strQueueBatchOption;
	// Fetch direction for the queue list; it is set below from the queue sort order and batch
	// option.
	String strQueuePrevOrNext = "A";
	String strQueueListCallFlag;
	String strQueueLastValue;
	String strQueueLastId;

	boolean boolNextQueueBatch = false;
	boolean boolPrevQueueBatch = false;
	int nQueueMainCode = 0;

	strQueueProcessDefId = request.getParameter("QueueProcessDefId");
	strQueueSortOrder = request.getParameter("QueueSortOrder");
	strQueueOrderBy = request.getParameter("QueueOrderBy");
	strQueueDataFlag = request.getParameter("QueueDataFlag");
	strQueueType = request.getParameter("QueueType");
	strQueueBatchOption = request.getParameter("QueueBatchOption");
	strQueueListCallFlag = request.getParameter("QueueListCallFlag");
	// The queue batch size always comes from the user preference; no request parameter can
	// override it, unlike the process batch size.
	strQueueBatchSize = wfsession.getPrefObject().getBatchSize();
	strQueueLastValue = request.getParameter("QueueLastValue");
	strQueueLastId = request.getParameter("QueueLastId");
	strQueueAssociation = request.getParameter("QueueAssociation");
	strQueueActivityId = request.getParameter("QueueActivityId");
	strUserId = request.getParameter("QueueUserId");


	// Queue parameters that are null, empty or "null" become null, or get defaults: sort "A",
	// order-by "2", data flag "N", association "0" and list call flag "Y". The batch option is the
	// exception: only the text "null" becomes null, and an empty value stays empty.
	if (strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase(""))
		strQueueProcessDefId = null;

	if (strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase(""))
		strUserId = null;

	if (strQueueActivityId == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase(""))
		strQueueActivityId = null;

	if (strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase(""))
		strQueueSortOrder = "A";

	if (strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
		strQueueOrderBy = "2";

	if (strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase(""))
		strQueueDataFlag = "N";

	if (strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase(""))
		strQueueAssociation = "0";

	if (strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase(""))
		strQueueType = null;

	if (strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
		strQueueListCallFlag = "Y";

	if (strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase(""))
		strQueueLastValue = null;

	if (strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase(""))
		strQueueLastId = null;

	if (strQueueBatchOption != null && strQueueBatchOption.equalsIgnoreCase("null"))
		strQueueBatchOption = null;


	// As for processes: no batch option or "N" fetches in the sort order, and any other option,
	// such as "P", fetches in the reverse of it. Example: sort "A" with option "P" sends "D".
	if(strQueueBatchOption == null || strQueueBatchOption.equals("") || strQueueBatchOption.equals("N"))
	{
		strQueuePrevOrNext = strQueueSortOrder;	
	}
	else
	{
		strQueuePrevOrNext = strQueueSortOrder.equals("A") ? "D" : "A";	
	}


	// An empty reply object, so the count reads below work when the queue call is skipped.
	xmlresponse =new WFXmlResponse("");

	String strGetQueueList;

	if (strQueueListCallFlag.equalsIgnoreCase("Y"))
	{
		// The queue list call gets the process definition, association, activity and user filters,
		// a null argument, the fetch direction, order-by code, paging position, batch size, data
		// flag and queue type.
		strGetQueueList=WFQueue.WMGetQueueList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
		wfsession.getEngineName(),wfsession.getSessionId(), 
		strQueueProcessDefId, strQueueAssociation, strQueueActivityId, null, strQueuePrevOrNext, strQueueOrderBy, strQueueLastValue,
		strQueueLastId, strQueueBatchSize, strQueueDataFlag, strQueueType, strUserId);

		xmlresponse.setXmlString(strGetQueueList);
		// The list is created before the MainCode check; an error reply still throws before the
		// list is used.
		queueList = xmlresponse.createList("QueueList", "QueueInfo");

		nQueueMainCode = Integer.parseInt((String)xmlresponse.getVal("MainCode"));
		if (nQueueMainCode > 0  && nQueueMainCode != 18)
			throw new WFException((String)xmlresponse.getVal("MainCode"), (String)xmlresponse.getVal("SubErrorCode"), (String)xmlresponse.getVal("TypeOfError"), (String)xmlresponse.getVal("Subject"),
			(String)xmlresponse.getVal("Description"), "queuelist_process.jsp");
	}

	String strQueueTotalCount = xmlresponse.getVal("TotalCount");
	String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");

	// An empty count string becomes "0". With both counts at "0" they are equal, so no Next option
	// is offered.
	if(strQueueTotalCount.equals("")) strQueueTotalCount = "0";
	if(strQueueRetrievedCount.equals("")) strQueueRetrievedCount = "0";

	// Same paging rules as for processes. These flags decide whether Previous and Next options
	// appear in the queue combo.
	if(strQueueBatchOption == null || strQueueBatchOption.equals(""))
	{
		if(strQueueRetrievedCount.equals(strQueueTotalCount));
		else
			boolNextQueueBatch = true;
	}
	else if(strQueueBatchOption.equals("N"))
	{
		boolPrevQueueBatch = true;
		if (strQueueRetrievedCount.equals(strQueueTotalCount));
		else
			boolNextQueueBatch = true;	
	}
	else if(strQueueBatchOption.equals("P"))
	{
		boolNextQueueBatch = true;
		if(strQueueRetrievedCount.equals(strQueueTotalCount));
		else
			boolPrevQueueBatch = true;	
	}

	// After a "P" request the queue list is walked from its end, matching the reversed fetch
	// direction.
	boolean isQueueAscending = true;
	if(strQueueBatchOption!=null && strQueueBatchOption.equals("P"))
		isQueueAscending = false;
	
	// The order-by code picks the element whose value marks the paging boundary: "2" Name, "3"
	// Type, "4" NoofWorkitems, "5" NoOfActiveUsers, "6" NoOfLoggedInActiveUsers, "7"
	// NoOfDelayedWorkitems. Any other code keeps Name.
	String strQueueOrderByFld = "Name";

	if(strQueueOrderBy.equals("2"))
		strQueueOrderByFld = "Name";
	else if(strQueueOrderBy.equals("3"))
		strQueueOrderByFld = "Type";
	else if(strQueueOrderBy.equals("4"))
		strQueueOrderByFld = "NoofWorkitems";
	else if(strQueueOrderBy.equals("7"))
		strQueueOrderByFld = "NoOfDelayedWorkitems";
	else if(strQueueOrderBy.equals("5"))
		strQueueOrderByFld = "NoOfActiveUsers";
	else if(strQueueOrderBy.equals("6"))
		strQueueOrderByFld = "NoOfLoggedInActiveUsers";

	out.write("\r\n");
	
	// RefreshFlag "N", the default, makes init() in the browser reload the bottom and center
	// frames. changeQueryQueue posts "Y", so paging through queues reloads only this frame.
	String RefreshFlag = request.getParameter("RefreshFlag");
	String SearchOnVersionFlag = request.getParameter("SearchOnVersionFlag");
	String SortOnVersionFlag = request.getParameter("SortOnVersionFlag");

	
	// Starts at 1 and is replaced by the 1-based position of the process whose ID equals
	// SelProcessId. Counting from 1 fits the combo, whose option 0 is All Processes. Example: a
	// match on the third process gives 3, which selects that process's option.
	int selProcessIndex = 1;
	if(RefreshFlag == null || RefreshFlag.equalsIgnoreCase("null") || RefreshFlag.equalsIgnoreCase(""))
		RefreshFlag = "N";

	String SelProcessId = request.getParameter("SelProcessId");	
	
	// "0" stands for no selected process; it is printed into script as SelProcessId.
	if(SelProcessId == null ||SelProcessId.equalsIgnoreCase("null") || SelProcessId.equalsIgnoreCase(""))
		SelProcessId = "0";
		
	if(SearchOnVersionFlag == null || SearchOnVersionFlag.equalsIgnoreCase("null") || SearchOnVersionFlag.equalsIgnoreCase(""))
		SearchOnVersionFlag = "Y";
		
	if(SortOnVersionFlag == null || SortOnVersionFlag.equalsIgnoreCase("null") || SortOnVersionFlag.equalsIgnoreCase(""))
		SortOnVersionFlag = "Y";

	// Set the initial checked state of the Version and VersionSort checkboxes; each defaults to
	// checked when its parameter is missing.
	boolean SearchFlag = SearchOnVersionFlag.equalsIgnoreCase("Y");
	boolean SortFlag = SortOnVersionFlag.equalsIgnoreCase("Y");

	// Bundle strings such as direction, title and path are printed as they are into markup and
	// URLs.
	out.write("\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n\r\n<head>\r\n<title>");
	out.print(genRSB.getString("TITLE_QUERY"));
	out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print(strEncoding);
	out.write("\">\r\n<link href=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/query.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar RefreshFlag = '");
	// Request-derived values pass through jsString because they go into single-quoted script
	// literals.
	out.print(jsString(RefreshFlag));
	out.write("';\r\nvar SelProcessId = '");
	out.print(jsString(SelProcessId));
	out.write("';\r\nvar SearchOnVersionFlag = '");
	out.print(jsString(SearchOnVersionFlag));
	out.write("';\r\nvar SortOnVersionFlag = '");
	out.print(jsString(SortOnVersionFlag));
	out.write("';\r\nvar selProcessIndex = 1;\r\nvar Locale = '");
	// The script's Locale variable is the server JVM's default language, not the locale the
	// session's bundles were loaded for.
	out.print(Locale.getDefault().getLanguage());
	out.write("';\r\n\r\nvar QueryArray = new Array();\r\n\r\n");

	// One QueryArray entry per saved query. Names and data go through WFUtility.encode and are
	// decoded in the browser by decode_utf8, while ObjectId is printed as it is. The combo loop
	// below walks the same list from the same start, so option value y equals the QueryArray index
	// that showQuery reads.
	queryList.reInitialize();
	while(queryList.hasMoreElements())
	{
		out.write("\r\n\t\tQueryArray[QueryArray.length]=new Array();\r\n\t\tQueryArray[QueryArray.length-1][\"QueryId\"] = \"");
		out.print(queryList.getVal("ObjectId"));
		out.write("\";\r\n\t\tQueryArray[QueryArray.length-1][\"QueryName\"] = decode_utf8('");
		out.print(WFUtility.encode(queryList.getVal("ObjectName")));
		out.write("');\r\n\t\tQueryArray[QueryArray.length-1]['Data'] = new data(decode_utf8('");
		out.print(WFUtility.encode(queryList.getVal("Data")));
		out.write("'));\r\n");
		queryList.skip();
	}
	// The client functions split option values at the first SEPERATOR1. The script's SEPERATOR1
	// constant must equal the bundle's SEPERATOR1 entry that the server puts between id and name
	// in the process and queue options, or ids and names are split wrongly. changeProcessList
	// clears customForm's hidden fields and points the center frame at the general page or the
	// data frameset.
	out.write("\r\n\r\nfunction changeProcessList()\r\n{\r\n\tvar combo = document.forms['textForm'].ProcessName;\r\n\tvar textFrm = document.forms['textForm'];\r\n\tvar customFrm = document.forms['customForm'];\r\n\tfor(var i=0; i< customFrm.elements.length ; ++i)\r\n\t{\r\n\t\tif(customFrm.elements[i].type == 'hidden')\r\n\t\t\tcustomFrm.elements[i].value='';\r\n\t}\r\n\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\tvar processId = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1));\r\n\tvar processName = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\tcustomFrm.ProcessName.value = processName;\r\n\tvar currentFrame = window.top.frames['query_center'];\r\n\tvar temp = currentFrame.location.pathname;\r\n\ttempIndex = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\tif (tempIndex.toLowerCase() != 'All Processes'.toLowerCase()) //WCL_5.0.1_beta_241\r\n\t{\r\n\t\tif(temp.indexOf(\"query_center1.jsp\") != -1 || temp.indexOf(\"blank.htm\") != -1 )\r\n\t\t\twindow.parent.frames['query_center'].location=\"query_center1.jsp?UserListCallFlag=Y&UserBatchSize=32767\";\r\n\t\telse\r\n\t\t{\r\n\t\t\tif(currentFrame.frames[0].document.forms[0].chkAdvancedSearch.checked)\r\n\t\t\t\tcustomFrm.AdvSearch.value = 'Y';\r\n\t\t\telse\r\n\t\t\t\tcustomFrm.AdvSearch.value = 'N';\r\n\t\t\t// PCL_3.1.5.009 - Start\r\n\t\t\tif(textFrm.Version.checked)\r\n\t\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+customFrm.AdvSearch.value+\"&ProcessName=\"+encode_utf8(processName)+\"&ProcessDefId=0\";\r\n\t\t\telse\r\n\t\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+customFrm.AdvSearch.value+\"&ProcessDefId=\"+processId+\"&ProcessName=\";\r\n\t\t\t// PCL_3.1.5.009 - End\r\n\t\t}\r\n\t}\r\n\telse\r\n\t{\r\n\t\twindow.parent.frames['query_center'].location=\"query_center1.jsp?UserListCallFlag=Y&UserBatchSize=32767\";\r\n\t\twindow.top.loadedframe ='1';\r\n\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\";\r\n\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	// changeQueryQueue handles the P and N entries: it copies the start or last queue boundary
	// into dataFrm and sets RefreshFlag "Y". It also passes the current process id and both
	// checkbox states, resets the combo to its first entry and posts dataFrm back to this page.
	out.write("images/tab_data_bl.gif\";\r\n\t}\r\n}\r\n\r\n\r\nfunction changeQueryQueue()\r\n{\r\n\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\tvar queueVal  = thisFrm.QueueName.options[thisFrm.QueueName.selectedIndex].value;\r\n\t\r\n\tvar combo = thisFrm.ProcessName;\r\n\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\tvar processId = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1));\r\n\t\r\n\tif(queueVal =='P' || queueVal =='N')\r\n\t{\r\n\t\tvar dataForm = window.document.forms[\"dataFrm\"];\r\n\t\tif (queueVal =='P')\r\n\t\t{\r\n\t\t\tdataForm.QueueLastValue.value = StartQueueValue;\r\n\t\t\tdataForm.QueueLastId.value = StartQueueId;\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tdataForm.QueueLastValue.value = LastQueueValue;\r\n\t\t\tdataForm.QueueLastId.value = LastQueueId;\r\n\t\t}\r\n\t\tdataForm.QueueBatchOption.value=queueVal;\r\n\t\t\r\n\t\tdataForm.RefreshFlag.value=\"Y\";\r\n\t\tdataForm.SelProcessId.value=processId;\r\n\t\tdataForm.SearchOnVersionFlag.value=(thisFrm.Version.checked)?\"Y\":\"N\";\r\n\t\tdataForm.SortOnVersionFlag.value=(thisFrm.VersionSort.checked)?\"Y\":\"N\";\r\n\t\t\r\n\t\tthisFrm.QueueName.options.selectedIndex = 0;\r\n\t\tdataForm.submit();\r\n\t}\r\n}\r\n\r\n\r\nfunction clearQuery()\r\n{\r\n\tvar customFrm = window.document.forms['customForm'];\r\n\tfor(var i=0; i< customFrm.elements.length ; ++i )\r\n\t{\r\n\t\tif(customFrm.elements[i].type == 'hidden')\r\n\t\t\tcustomFrm.elements[i].value='';\r\n\t}\r\n\tvar currentFrame = window.top.frames['query_center'];\r\n\tvar temp = currentFrame.location.pathname;\r\n\twindow.parent.frames['query_center'].location=\"query_center1.jsp\";\r\n\twindow.top.frames['query_top'].document.forms['textForm'].QueryName.selectedIndex=0;\r\n\r\n\tif(temp.indexOf(\"query_center1.jsp\") == -1 || temp.indexOf(\"blank.htm\") == -1)\r\n\t{\r\n\t\twindow.top.loadedframe ='1';\r\n\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\";\r\n\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	// showQuery copies a saved query's data into customForm and selects the matching process and
	// queue options. A queue name missing from the combo is added as a new option and selected.
	out.write("images/tab_data_bl.gif\";\r\n\t}\r\n}\r\n\r\nfunction showQuery()\r\n{\r\n\tvar combo = document.forms['textForm'].QueryName;\r\n\tvar textFrm = document.forms['textForm'];\r\n\tvar customFrm = document.forms['customForm'];\r\n\tfor(var i=0; i< customFrm.elements.length ; ++i )\r\n\t{\r\n\t\tif(customFrm.elements[i].type == 'hidden')\r\n\t\t\tcustomFrm.elements[i].value='';\r\n\t}\r\n\tvar index = combo.options[combo.options.selectedIndex].value;\r\n\tvar processName = '';\r\n\tvar processId = '';\r\n\tvar queueName='';\r\n\tvar queueId='';\r\n\tif (index.toLowerCase() != \"New\".toLowerCase())\r\n\t{\r\n\t\tindex = parseInt(index);\r\n\t\tcustomFrm.elements['QueryId'].value=QueryArray[index]['QueryId'];\r\n\t\tfor(var i in QueryArray[index]['Data'])\r\n\t\t{\r\n\t\t\tcustomFrm.elements[i].value = QueryArray[index]['Data'][i];\r\n\t\t\tif(i.toLowerCase() == 'processname')\r\n\t\t\t{\r\n\t\t\t\tprocessName = QueryArray[index]['Data'][i];\r\n\t\t\t\tfor(var cnt = 0;cnt<textFrm.ProcessName.length;++cnt)\r\n\t\t\t\t{\r\n\t\t\t\t\tvar tempName = textFrm.ProcessName.options[cnt].value;\r\n\t\t\t\t\ttempName = tempName.substring(tempName.indexOf(SEPERATOR1)+1,tempName.length);\r\n\t\t\t\t\tif(tempName == processName)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tprocessId = textFrm.ProcessName.options[cnt].value.substring(0,textFrm.ProcessName.options[cnt].value.indexOf(SEPERATOR1));\r\n\t\t\t\t\t\ttextFrm.ProcessName.selectedIndex=cnt;\r\n\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\tif(i.toLowerCase() == 'queuename')\r\n\t\t\t{\r\n\t\t\t\tqueueName=QueryArray[index]['Data'][i];\r\n\t\t\t\tif(queueName == '')\r\n\t\t\t\t\ttextFrm.QueueName.selectedIndex=0;\r\n\t\t\t\telse\r\n\t\t\t\t{\r\n\t\t\t\t\tfor(var cnt = 0;cnt<textFrm.QueueName.length;++cnt)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\ttempName = textFrm.QueueName.options[cnt].value;\r\n\t\t\t\t\t\ttempName = tempName.substring(tempName.indexOf(SEPERATOR1)+1,tempName.length);\r\n\t\t\t\t\t\tif(tempName == queueName)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ttextFrm.QueueName.selectedIndex=cnt;\r\n\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif(cnt >= textFrm.QueueName.length)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\ttextFrm.QueueName.options[textFrm.QueueName.options.length] = new Option(queueName, queueName);\r\n\t\t\t\t\t\ttextFrm.QueueName.selectedIndex=cnt;\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t}\r\n\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(customFrm.Version.value == 'Y')\r\n\t\tdocument.forms['textForm'].Version.checked = true;\r\n\telse\r\n\t\tdocument.forms['textForm'].Version.checked = false;\r\n\r\n\tif(customFrm.VersionSort.value == 'Y')\r\n\t\tdocument.forms['textForm'].VersionSort.checked = true;\r\n\telse\r\n\t\tdocument.forms['textForm'].VersionSort.checked = false;\r\n\t\r\n\tUserListCallFlag = 'Y';\r\n\r\n\tcurrentFrame = window.top.frames['query_center'];\r\n\tvar temp = currentFrame.location.pathname;\r\n\tif(temp.indexOf(\"query_center1.jsp\") != -1 || temp.indexOf(\"blank.htm\") != -1)\r\n\t\twindow.parent.frames['query_center'].location=\"query_center1.jsp?UserListCallFlag=\"+UserListCallFlag+\"&UserBatchSize=32767\";\r\n\telse\r\n\t{\r\n\t\tif(processId != '')\r\n\t\t{\r\n\t\t\tif(document.forms['textForm'].Version.checked)\r\n\t\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+customFrm.AdvSearch.value+\"&ProcessName=\"+encode_utf8(processName)+\"&ProcessDefId=0\";\r\n\t\t\telse\r\n\t\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+customFrm.AdvSearch.value+\"&ProcessDefId=\"+processId+\"&ProcessName=\";\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\twindow.parent.frames['query_center'].location=\"query_center1.jsp?UserListCallFlag=Y&UserBatchSize=32767\";\r\n\t\t\twindow.top.loadedframe ='1';\r\n\t\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\";\r\n\t\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	// On a first load (RefreshFlag "N"), init points the bottom frame at a URL built from Option,
	// ProcessInstanceId and WorkitemId. ProcessInstanceId goes through WFUtility.encode and the
	// other two through jsString.
	out.write("images/tab_data_bl.gif\";\r\n\t\t}\r\n\r\n\t}\r\n}\r\n\r\nfunction init()\r\n{\r\n\twindow.parent.isoptionloaded = true;\r\n\r\n\tif(RefreshFlag == 'N')\r\n\t{\r\n\t\t//WCL_5.0.1_beta_146\r\n\t\twindow.parent.frames['query_bottom'].location = 'query_bottom.jsp?Option=");
	out.print(jsString(request.getParameter("Option")));
	out.write("&ProcessInstanceId=");
	out.print(WFUtility.encode(request.getParameter("ProcessInstanceId")));
	out.write("&WorkitemId=");
	out.print(jsString(request.getParameter("WorkitemId")));
	out.write("';                                                          \r\n\t\twindow.parent.frames['query_center'].location = 'query_center1.jsp?UserListCallFlag=Y&UserBatchSize=32767';\r\n\t}\r\n\r\n\t//Changes made by Jordan on 06/05/2004 for displaying Data Tab by default\r\n\tif(document.forms['textForm'].ProcessName.length > 0)\r\n\t{\r\n\t\t");

	// Walks the process list in the same direction as the process combo below, so the counted
	// position matches the option the script selects.
	int iProcessCount = 0;
	processList.reInitialize(isProcessAscending);
	while (processList.hasMoreElements(isProcessAscending))
	{
		iProcessCount = iProcessCount + 1;
		if (processList.getVal("ID").equalsIgnoreCase(SelProcessId))
		{
			selProcessIndex = iProcessCount;
			break;
		}
		processList.skip(isProcessAscending);
	}
	
	// The index is printed into script and sets the combo's selection when the page loads.
	out.write("\r\n\t\tdocument.forms['textForm'].ProcessName.selectedIndex = '");
	out.print(selProcessIndex);
	out.write("';\r\n\t\tvar combo = document.forms['textForm'].ProcessName;\r\n\t\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\t\tvar processId = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1));\r\n\t\tvar processName = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\t\t\r\n\t\tif(RefreshFlag == 'N')\r\n\t\t{\r\n\t\t\tif(document.forms['textForm'].Version.checked)\r\n\t\t\twindow.parent.frames['query_center'].location = \"query_data_frameset.jsp?AdvSearch=N&ProcessName=\"+encode_utf8(processName)+\"&ProcessDefId=0\";\t\r\n\t\t\r\n\t\t\twindow.top.loadedframe ='2';\r\n\t\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_bl.gif\";\r\n\t\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_data_gr.gif\";\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tif(window.top.loadedframe =='1')\r\n\t\t\t{\r\n\t\t\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\";\r\n\t\t\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_data_bl.gif\";\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_bl.gif\";\r\n\t\t\t\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	// generalClick and dataClick switch tabs only after saveValues succeeds. The shared
	// window.top.loadedframe records the active tab: '1' is general, '2' is data. dataClick
	// refuses the All Processes entry.
	out.write("images/tab_data_gr.gif\";\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t// Changes end\r\n}\r\n\r\nfunction generalClick()\r\n{\r\n\tif(window.top.loadedframe =='1')\r\n\t\treturn;\r\n\tif(saveValues(window.top.loadedframe))\r\n\t{\r\n\t\twindow.parent.frames['query_center'].location=\"query_center1.jsp\";\r\n\t}\r\n\telse\r\n\t\treturn;\r\n\r\n\twindow.top.loadedframe ='1';\r\n\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\";\r\n\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_data_bl.gif\";\r\n}\r\n\r\n\r\n\r\nfunction dataClick()\r\n{\r\n\tif(window.top.loadedframe =='2')\r\n\t\treturn;\r\n\r\n\tvar combo = document.forms['textForm'].ProcessName;\r\n\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\tif (tempIndex.toLowerCase() == \"All Processes\".toLowerCase())  //WCL_5.0.1_beta_241\r\n\t{\r\n\t\t//PCL_3.1.5.002 - start\r\n\t\talert(ALERT_SELECT_A_PROCESS_TO_FETCH_DATA);\r\n\t\t//PCL_3.1.5.002 - end\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(saveValues(window.top.loadedframe))\r\n\t{\r\n\t\tvar processId = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1));\r\n\t\tvar processName = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\t\tvar AdvSearch = 'N';\r\n\t\tif(window.document.forms['customForm'].AdvSearch.value == 'Y')\r\n\t\t\tAdvSearch = 'Y';\r\n\t\telse\r\n\t\t\tAdvSearch = 'N';\r\n\t\tif(document.forms['textForm'].Version.checked)\r\n\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+AdvSearch+\"&ProcessName=\"+encode_utf8(processName)+\"&ProcessDefId=0\";\r\n\t\telse\r\n\t\t\twindow.parent.frames['query_center'].location=\"query_data_frameset.jsp?AdvSearch=\"+AdvSearch+\"&ProcessDefId=\"+processId+\"&ProcessName=\";\r\n\t}\r\n\telse\r\n\t\treturn;\r\n\twindow.top.loadedframe ='2';\r\n\tdocument.images[\"general\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_bl.gif\";\r\n\tdocument.images[\"data\"].src= \"/webtop/");
	out.print(genRSB.getString("Path"));
	// saveValues copies the process, queue and checkbox states into customForm. For the general
	// tab it checks the name length (at most 255), the name characters, priority, date range and
	// referring user, and returns false on the first failing field after focusing it.
	out.write("images/tab_data_gr.gif\";\r\n}\r\n\r\nfunction saveValues(loadedframe)//checked for 2,1,3,\r\n{\r\n\tif(window.top.isoptionloaded==true)\r\n\t{\r\n\t\tvar myform = window.document.forms['customForm'];\r\n\t\tvar topFrm = window.document.forms['textForm'];\r\n\t\tvar combo = topFrm.ProcessName;\r\n\t\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\t\tvar tempName = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\t\ttempIndex = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1))\r\n\r\n\t\tif(tempIndex  == '')  // Changed For WCL_5.0.1_beta_199\r\n\t\t{\r\n\t\t\tmyform.ProcessName.value = '';\r\n\t\t\tmyform.ProcessDefId.value = '';\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tmyform.ProcessName.value = Trim(tempName);\r\n\t\t\tmyform.ProcessDefId.value = tempIndex;\r\n\t\t}\r\n\r\n\t\tvar combo = topFrm.QueueName;\r\n\t\tvar tempIndex = combo.options[combo.options.selectedIndex].value;\r\n\t\tvar tempId = tempIndex.substring(0,tempIndex.indexOf(SEPERATOR1));\r\n\t\tvar tempName = tempIndex.substring(tempIndex.indexOf(SEPERATOR1)+1);\r\n\t\tif(tempName.toLowerCase() == 'all')\r\n\t\t{\r\n\t\t\tmyform.QueueName.value = '';\r\n\t\t\tmyform.QueueId.value = '0';\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tmyform.QueueName.value = Trim(tempName);\r\n\t\t\tmyform.QueueId.value = tempId;\r\n\t\t}\r\n\r\n\t\tif (topFrm.Version.checked)\r\n\t\t\tmyform.Version.value = 'Y';\r\n\t\telse\r\n\t\t\tmyform.Version.value = 'N';\r\n\r\n\t\tif (topFrm.VersionSort.checked)\r\n\t\t\tmyform.VersionSort.value = 'Y';\r\n\t\telse\r\n\t\t\tmyform.VersionSort.value = 'N';\r\n\t\t\r\n\t\tif(parseInt(loadedframe)==1)\r\n\t\t{\r\n\t\t\tcurrentFrame = window.parent.frames['query_center'];\r\n\t\t\tif(typeof eval(currentFrame.document.forms['genForm']) != 'undefined')\r\n\t\t\t{\r\n\t\t\t\tcurrentForm\t= currentFrame.document.forms['genForm']; \r\n\t\t\t\tmyform.ProcessInstanceName.value = Trim(currentForm.WorkitemName.value);\r\n\t\t\t\tif(myform.ProcessInstanceName.value.length > 255)\r\n\t\t\t\t{\r\n\t\t\t\t\talert(MAX_LENGTH_DOCNAME);\r\n\t\t\t\t\tcurrentForm.WorkitemName.focus();\t\r\n\t\t\t\t\tcurrentForm.WorkitemName.select();\r\n\t\t\t\t\treturn false;\r\n\t\t\t\t}\r\n\t\t\t\t\r\n\t\t\t\tif(!ValidateName(myform.ProcessInstanceName.value))\r\n\t\t\t\t{\r\n\t\t\t\t\talert(INVALID_CHARS_SRCH_QUERY);\r\n\t\t\t\t\tcurrentForm.WorkitemName.focus();\t\r\n\t\t\t\t\tcurrentForm.WorkitemName.select();\r\n\t\t\t\t\treturn false;\r\n\t\t\t\t}\r\n\r\n\t\t\t\r\n\t\t\t\tif (currentForm.priorityCB.checked)\r\n\t\t\t\t{\r\n\t\t\t\t\tif(currentForm.priority.options[currentForm.priority.selectedIndex].value=='-1')\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\talert(ALERT_SELECT_PRIORITY);\r\n\t\t\t\t\t\tcurrentForm.priority.focus();\r\n\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse\r\n\t\t\t\t\t\tmyform.Priority.value = currentForm.priority.options[currentForm.priority.selectedIndex].value;\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t\tmyform.Priority.value = '';\r\n\r\n\t\t\t\tif (currentForm.dateCB.checked)\r\n\t\t\t\t{\r\n\t\t\t\t\t\r\n\t\t\t\t\tvar dateFrom =  currentForm .FromDay.options[currentForm.FromDay.selectedIndex].value;\r\n\t\t\t\t\tvar monthFrom =  currentForm.FromMonth.options[currentForm.FromMonth.selectedIndex].value;\r\n\t\t\t\t\tvar yearFrom =  currentForm.FromYear.options[currentForm.FromYear.selectedIndex].value;\r\n\r\n\t\t\t\t\tvar dateTo =  currentForm.ToDay.options[currentForm.ToDay.selectedIndex].value;\r\n\t\t\t\t\tvar monthTo =  currentForm.ToMonth.options[currentForm.ToMonth.selectedIndex].value;\r\n\t\t\t\t\tvar yearTo =  currentForm.ToYear.options[currentForm.ToYear.selectedIndex].value;\r\n\t\t\t\t\t\r\n\t\t\t\t\tif(new Date(yearFrom,monthFrom,dateFrom) > new Date(yearTo,monthTo,dateTo))\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\talert(INVALID_DATE_RANGE);\r\n\t\t\t\t\t\tcurrentForm.ToDay.focus();\r\n\t\t\t\t\t\tcurrentForm.ToDay.blur();\r\n\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t}\r\n\t\t\t\t\ttempDateFrom= yearFrom+\"-\"+monthFrom+\"-\"+dateFrom;\r\n\t\t\t\t\ttempDateTo\t= yearTo+\"-\"+monthTo+\"-\"+dateTo+ \" \" + \"23:59:59\";\r\n\t\t\t\t\tmyform.CreatedDateRange.value = \"'\"+tempDateFrom+\"','\"+tempDateTo+\"'\";\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t\tmyform.CreatedDateRange.value = '';\r\n\r\n\t\t\t\tif (currentForm.refCheckBox.checked)\r\n\t\t\t\t{\r\n\t\t\t\t\tif(Trim(currentForm.ReferedByUser.value)=='')\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\talert(ALERT_SELECT_USER);\r\n\t\t\t\t\t\tcurrentForm.ReferedByUser.focus();\r\n\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tmyform.ReferById.value = currentForm.ReferedUsedId.value;\r\n\t\t\t\t\t\tmyform.ReferByName.value = currentForm.ReferedByUser.value;\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t{\r\n\t\t\t\t\tmyform.ReferById.value = '';\r\n\t\t\t\t\tmyform.ReferByName.value = '';\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t");
	// For the data tab, each non-empty text field whose name without its first letter matches a
	// queue variable adds its name and value. It also adds a type code chosen by that first letter
	// (I, L, F, D or S), the variable's length and separators, after checking numeric ranges or
	// date format. The final separator is cut off.
	out.write("//PCL_3.1.5.003 - start\r\n\t\t currentForm.WorkitemName.focus();\r\n\t\t}\r\n\t\telse if(parseInt(loadedframe)==2)\r\n\t\t{\r\n\t\t\tcurrentFrame = window.parent.frames['query_center'].frames['query_data'];\r\n\t\t\t// PCL_3.1.5.017 -- Start\r\n\t\t\tif(typeof eval(currentFrame) == 'undefined')\r\n\t\t\t\treturn;\r\n\t\t\t// PCL_3.1.5.017 -- End\r\n\t\t\tvar temp = currentFrame.location.pathname;\r\n\t\t\tif(temp.indexOf(\"query_center3\") != -1)\r\n\t\t\t{\r\n\t\t\t\tcurrentForm\t= currentFrame.document.forms['dataForm']; \r\n\t\t\t\tif(typeof eval(currentForm) == 'undefined')\r\n\t\t\t\t\treturn;\t\t\t\r\n\t\t\t\tvar customFrm = window.top.frames['query_top'].document.forms[\"customForm\"];\r\n\t\t\t\tvar Elements\t= currentForm.elements;\r\n\t\t\t\tnoOfEle\t\t= Elements.length;\r\n\t\t\t\tvar data= '';\r\n\t\t\t\tvar c = 0;\r\n\t\t\t\tfor(cnt = 0; cnt < noOfEle ; cnt++)\r\n\t\t\t\t{\r\n\t\t\t\t\tif(Elements[cnt].name != \"\" && Elements[cnt].type==\"text\" && Trim(Elements[cnt].value)!=\"\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\r\n\t\t\t\t\t\tif(c++ == 0)\r\n\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t//PCL_3.1.5.003 - end\r\n\t\t\t\t\t\tvar tempQueueVarArray = window.top.frames[1].QueueVarArray;\r\n\t\t\t\t\t\tfor(var num=0;num<tempQueueVarArray.length;++num)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\tif(tempQueueVarArray[num]['Name'] == Elements[cnt].name.substring(1))\r\n\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\tdata += Elements[cnt].name.substring(1)+SEPERATOR1; \r\n\t\t\t\t\t\t\t\tif(Elements[cnt].name.substring(0,1) == 'I')\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tval = \tElements[cnt].value;\r\n\t\t\t\t\t\t\t\t\tif(!IsNumericVal(val))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INVALID_NUMERIC_VALUE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\telse if (val<-Math.pow(2,31) || val>(Math.pow(2,31)-1))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INDEX_VALUE_OUT_OF_RANGE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\tdata += val+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t\tdata += '3'+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\telse if(Elements[cnt].name.substring(0,1) == 'L')\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tval = \tElements[cnt].value;\r\n\t\t\t\t\t\t\t\t\tif(!IsNumericVal(val))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INVALID_NUMERIC_VALUE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\telse if (val<-Math.pow(2,31) || val>(Math.pow(2,31)-1))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INDEX_VALUE_OUT_OF_RANGE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\tdata += val+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t\tdata += '4'+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\telse if(Elements[cnt].name.substring(0,1) == 'F')\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tval = \tElements[cnt].value;\r\n\t\t\t\t\t\t\t\t\tval = \tLocaleToDBValue(val,Locale);\r\n\t\t\t\t\t\t\t\t\tif(isNaN(val))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INVALID_NUMERIC_VALUE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\telse if (val< parseFloat(\"-1.79e+308\") || val> parseFloat(\"+1.79e+308\"))\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INDEX_VALUE_OUT_OF_RANGE);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\tdata += val+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t\tdata += '6'+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\telse if(Elements[cnt].name.substring(0,1) == 'D')\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tval = \tElements[cnt].value;\r\n\t\t\t\t\t\t\t\t\tvar ret = ValidateDateFormat(val,decode_utf8('");
	// The configured DateFormat is sent through WFUtility.encode and decoded in the browser, for
	// both validation and conversion.
	out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
	out.write("'));\r\n\t\t\t\t\t\t\t\t\tif(ret==0)\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\r\n\t\t\t\t\t\t\t\t\tval = LocalToDB(val,decode_utf8('");
	out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
	out.write("'));\r\n\t\t\t\t\t\t\t\t\tdata += val+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t\tdata += '8'+SEPERATOR1;\r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\telse if(Elements[cnt].name.substring(0,1) == 'S')\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tval = \tElements[cnt].value;\r\n\t\t\t\t\t\t\t\t\tif ( (val.indexOf('\\u00ff') != -1) || (val.indexOf('\\u00fc') != -1) ||(val.indexOf('\\u00b5') != -1) || (val.indexOf('<') != -1) || (val.indexOf('>') != -1) )\r\n\t\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\t\talert(INVALID_STRING);\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].focus();\r\n\t\t\t\t\t\t\t\t\t\tElements[cnt].select();\r\n\t\t\t\t\t\t\t\t\t\treturn false;\r\n\t\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\t\tdata += val+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t\tdata += '10'+SEPERATOR1; \r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t\tdata += tempQueueVarArray[num]['Length']+SEPERATOR1; \r\n\t\t\t\t\t\t\t\tdata += ''+SEPERATOR1; \r\n\t\t\t\t\t\t\t\tdata += ''+SEPERATOR2; \r\n\t\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\tdata = data.substring(0,data.length-1);\r\n\t\t\t\tmyform.AdvSearch.value= 'N';\r\n\t\t\t\tmyform.VarCriteria.value=data;\r\n\t\t\t}\r\n\t\t\telse if(temp.indexOf(\"query_data_top.jsp\") != -1)\r\n\t\t\t{\r\n\t\t\t\tdata = window.parent.frames['query_center'].frames['query_data_criteria'].getVal1(); \r\n\t\t\t\tmyform.AdvSearch.value= 'Y';\r\n\t\t\t\tif(data == false)\r\n\t\t\t\t\treturn false;\r\n\t\t\t\tif(data == '')\r\n\t\t\t\t\treturn true;\r\n\t\t\t\tmyform.AdvVarCriteria.value=encode_utf8(data);\r\n\t\t\t}\r\n\t\t}\r\n\t\treturn true;\r\n\t}\r\n}\r\n\r\n\r\nfunction appendTagAndValue(tag,value)\r\n{\r\n\tvar temp = \"\";\r\n\t//if (value != \"\")\r\n\ttemp = \"<\"+tag+\">\"+value+\"</\"+tag+\">\";\r\n\treturn temp;\r\n}\r\n</script>\r\n\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"init();return false;\" onunload='window.parent.isoptionloaded = false;'>\r\n<form name='textForm'>\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n\t<td width=\"60%\"><img src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/logo.gif\" alt=\"");
	out.print(genRSB.getString("ALT_LOGO"));
	out.write("\" ></td>\r\n\t<td width=\"40%\" align=\"");
	out.print(genRSB.getString("RIGHT"));
	out.write("\"><a href=\"\" onclick=\"HelpClick('Searching_workitems.htm',window.top.frames['query_bottom'].allWindows);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr>\r\n\t<td colspan=2 width=\"100%\" class=\"EWSubHeader\">&nbsp; ");
	out.print(genRSB.getString("TITLE_QUERY"));
	out.write("</td>\r\n  </tr>\r\n</table>\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\r\n      <tr>\r\n\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">&nbsp;</td>\r\n\t\t<td width=\"25%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">");
	out.print(genRSB.getString("LABEL_QUERY"));
	out.write("</td>\r\n\t\t<td width=\"69%\" class=\"EWCombo\">&nbsp;<select name=\"QueryName\" size=\"1\" class=\"EWCombo\" onchange=\"showQuery();\" style=\"width:300px\">\r\n\t\t<option value=\"new\">");
	out.print(genRSB.getString("COMBO_CREATENEWQUERY"));
	out.write("</option>\r\n");
// Option values count from 0 in list order, matching the QueryArray indexes built above; option
// "new" comes first.
queryList.reInitialize();
int y = 0;
while (queryList.hasMoreElements())
	{
		out.write("\r\n\t\t<option value=\"");
		out.print(y++);
		out.write("\">\r\n\t\t<script>\r\n\t\t\tdocument.write(getShortComboName(decode_utf8('");
		out.print(WFUtility.encode(queryList.getVal("ObjectName")));
		out.write("'),23));\r\n\t\t</script>\r\n\t\t</option>\r\n");
	queryList.skip();
}
	out.write("\r\n\r\n\t\t</select>\r\n\t\t</td>\r\n\t  </tr>\r\n\r\n\t  <tr>\r\n\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">&nbsp;</td>\r\n\t\t<td width=\"25%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">");
	out.print(genRSB.getString("LABEL_PROCESSNAME"));
	out.write("</td>\r\n\r\n\t\t<td width=\"69%\" class=\"EWCombo\">&nbsp;<select name=\"ProcessName\" size=\"1\" class=\"EWCombo\" onchange=\"changeProcessList(this.form)\" style=\"width:300px\">\r\n\t\t\t<option value=\"All Processes\">");
	out.print(genRSB.getString("COMBO_ALL_PROCESS"));
	out.write("</option>\r\n\t\t\t<!-- WCL_5.0.1_beta_241 -->\r\n");

// Each option value is the process ID, the bundle's SEPERATOR1 and the name, walked in the same
// direction as the index search above.
processList.reInitialize(isProcessAscending);
while (processList.hasMoreElements(isProcessAscending)){
	out.write("\r\n\t\t\t\t<option value=\"");
	out.print(processList.getVal( "ID"  ));
	out.print(genRSB.getString("SEPERATOR1" ));
	out.print(processList.getVal( "Name"  ));
	out.write("\">");
	out.print(processList.getVal( "Name"  ));
	out.write("</option>\r\n\r\n");
	processList.skip(isProcessAscending);
}	
	out.write("\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\r\n\r\n<tr>\r\n<td width=\"6%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">&nbsp;</td>\r\n<td width=\"25%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">");
	out.print(genRSB.getString("LABEL_QUEUE"));
	out.write("</td>\r\n<td width=\"69%\" class=\"EWCombo\">&nbsp;<select name=\"QueueName\" size=\"1\" class=\"EWCombo\" style=\"width:300px\" onchange=\"changeQueryQueue(); \">\r\n<option value=\"all\">");
	out.print(genRSB.getString("COMBO_ALL_QUEUE"));
	out.write("</option>\r\n");

// Previous sits above the queues and Next below them. Both come from the queue paging flags and
// carry the values P and N that changeQueryQueue reacts to.
if (boolPrevQueueBatch)
{	
	out.write("\r\n\t\t<option value=\"P\">");
	out.print(genRSB.getString("COMBO_PREV_BATCH"));
	out.write("</option>\r\n");
}
	
String strStartQueueValue = "";
String strStartQueueId = "";
String strLastQueueValue = "";
String strLastQueueId = "";
// When the queue call was skipped, the list is built from the empty reply.
if (queueList == null)
	queueList = xmlresponse.createList("QueueList", "QueueInfo");
// The start and last boundaries are both read where reInitialize leaves the cursor. The loop then
// overwrites the last one on each pass, so it ends with the last queue shown. Example: queues A,
// B, C by Name give start A and last C. changeQueryQueue uses these as QueueLastValue and
// QueueLastId.
queueList.reInitialize(isQueueAscending);
strStartQueueValue = queueList.getVal(strQueueOrderByFld);
strStartQueueId = queueList.getVal("ID");
strLastQueueValue = queueList.getVal(strQueueOrderByFld);
strLastQueueId = queueList.getVal("ID");

while(queueList.hasMoreElements(isQueueAscending))
{
	strLastQueueValue = queueList.getVal(strQueueOrderByFld);
	strLastQueueId = queueList.getVal("ID");

	out.write("\r\n\t\t<option value=\"");
	out.print(queueList.getVal( "ID"  ));
	out.print(genRSB.getString("SEPERATOR1" ));
	out.print(queueList.getVal( "Name"  ));
	out.write("\">");
	out.print(queueList.getVal( "Name"  ));
	out.write(" </option>\r\n");
	queueList.skip(isQueueAscending);
}

if (boolNextQueueBatch)
{
	out.write("\r\n\t\t<option value=\"N\">");
	out.print(genRSB.getString("COMBO_NEXT_BATCH"));
	out.write("</option>\r\n");
}
	out.write("\r\n\r\n</td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"1%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">&nbsp;</td>\r\n\t");
	// The checkbox is written checked or not from SearchFlag; the two branches differ only in the
	// checked attribute.
	if(SearchFlag)
	{
	out.write("\r\n\t<td class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\" colspan=2><input type=\"checkbox\" onclick=\"ChangeStatus();return true;\" checked name=\"Version\"><span class=\"EWLabel1\">");
	out.print(genRSB.getString("LABEL_PREV_VERSION"));
	out.write("</span></td>\r\n\t");
	}
	else
	{
	out.write("\r\n\t<td class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\" colspan=2><input type=\"checkbox\" onclick=\"ChangeStatus();return true;\" name=\"Version\"><span class=\"EWLabel1\">");
	out.print(genRSB.getString("LABEL_PREV_VERSION"));
	out.write("</span></td>\r\n\t");
	}
	out.write("\r\n</tr>\r\n\r\n<tr>\r\n\t<td width=\"1%\" class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\">&nbsp;</td>\r\n\t");
	// Same choice for the VersionSort checkbox, driven by SortFlag.
	if(SortFlag)
	{
	out.write("\r\n\t<td class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\" colspan=2><input type=\"checkbox\" checked name=\"VersionSort\"><span class=\"EWLabel1\">");
	out.print(genRSB.getString("LABEL_SORT_CURRENT_VERSION"));
	out.write("</span></td>\r\n\t");
	}
	else
	{
	out.write("\r\n\t<td class=\"EWLabel1\" align=\"");
	out.print(genRSB.getString("LEFT"));
	out.write("\" colspan=2><input type=\"checkbox\" name=\"VersionSort\"><span class=\"EWLabel1\">");
	out.print(genRSB.getString("LABEL_SORT_CURRENT_VERSION"));
	out.write("</span></td>\r\n\t");
	}
	out.write("\r\n</tr>\r\n<br>\t<td  colspan=3 valign=\"");
	out.print(genRSB.getString("TOP"));
	out.write("\">&nbsp;&nbsp;&nbsp;<a href=\"1\" onclick=\"generalClick();return false;\"><img id=\"general\" name=\"general\" border=0 src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("images/tab_general_gr.gif\" width=\"118\" height=\"19\"></a>\r\n\t\t<a href=\"1\" onclick=\"dataClick();return false;\">\r\n\t\t\t<img id=\"data\" name=\"data\" src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	// Boundary values go through WFUtility.encode and are decoded in the browser, while the ids
	// are printed as they are.
	out.write("images/tab_data_bl.gif\" border=\"0\" width=\"118\" height=\"19\"></a></td>\r\n\t</tr>\r\n\r\n</table>\r\n<script>\r\n\tvar StartQueueValue=decode_utf8(\"");
	out.print(WFUtility.encode(strStartQueueValue));
	out.write("\");\r\n\tvar StartQueueId=\"");
	out.print(strStartQueueId);
	out.write("\";\r\n\tvar LastQueueValue=decode_utf8(\"");
	out.print(WFUtility.encode(strLastQueueValue));
	out.write("\");\r\n\tvar LastQueueId=\"");
	out.print(strLastQueueId);
	// dataFrm posts back to this page with the current queue state, each value escaped with
	// htmlAttr. The RefreshFlag, SelProcessId and version-flag fields start with fixed defaults
	// that changeQueryQueue overwrites before it submits.
	out.write("\";\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataFrm\" action=\"query_top.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
	out.print(htmlAttr(strQueueProcessDefId));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
	out.print(htmlAttr(strQueueSortOrder));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
	out.print(htmlAttr(strQueueOrderBy));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
	out.print(htmlAttr(strQueueDataFlag));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
	out.print(htmlAttr(strQueueType));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
	out.print(htmlAttr(strQueueBatchOption));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
	out.print(htmlAttr(strQueueListCallFlag));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
	out.print(htmlAttr(strQueueLastValue));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
	out.print(htmlAttr(strQueueLastId));
	out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
	out.print(htmlAttr(strQueueAssociation));
	out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"");
	out.print(htmlAttr(request.getParameter("Option")));
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"");
	out.print(htmlAttr(request.getParameter("ProcessInstanceId")));
	out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
	out.print(htmlAttr(request.getParameter("WorkitemId")));
	out.write("\">\r\n<input type=\"hidden\" name=\"LatestVersionFlag\" value=\"");
	out.print(htmlAttr(request.getParameter("LatestVersionFlag")));
	out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchSize\" value=\"");
	out.print(htmlAttr(request.getParameter("ProcessBatchSize")));
	out.write("\">\r\n<input type=\"hidden\" name=\"RefreshFlag\" value=\"N\">\r\n<input type=\"hidden\" name=\"SelProcessId\" value=\"\">\r\n<input type=\"hidden\" name=\"SearchOnVersionFlag\" value=\"Y\">\r\n<input type=\"hidden\" name=\"SortOnVersionFlag\" value=\"Y\">\r\n</form>\r\n\r\n<form name=\"customForm\" method=\"post\" action=\"query_center1.jsp\">\r\n<input type=\"hidden\" name=\"QueryId\">\r\n<input type=\"hidden\" name=\"ProcessName\">\r\n<input type=\"hidden\" name=\"ProcessInstanceName\">\r\n<input type=\"hidden\" name=\"Priority\">\r\n<input type=\"hidden\" name=\"CreatedDateRange\">\r\n<input type=\"hidden\" name=\"ExceptionId\">\r\n<input type=\"hidden\" name=\"ReferByName\">\r\n<input type=\"hidden\" name=\"ReferById\">\r\n<input type=\"hidden\" name=\"QueueName\">\r\n<input type=\"hidden\" name=\"QueueId\">\r\n<input type=\"hidden\" name=\"AdvSearch\">\r\n<input type=\"hidden\" name=\"AdvVarCriteria\">\r\n<input type=\"hidden\" name=\"VarCriteria\">\r\n<input type=\"hidden\" name=\"Version\">\r\n<input type=\"hidden\" name=\"VersionSort\">\r\n<input type=\"hidden\" name=\"ProcessDefId\">\r\n</form>\r\n\r\n</BODY>\r\n</HTML>\r\n");
} catch (Throwable t) {
            // Unsent buffered output is dropped before handlePageException passes the Throwable to
            // the error page given to getPageContext; a WFException from a failed server reply
            // goes the same way.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on both success and failure, so the page context is returned to the factory
            // after every request.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
