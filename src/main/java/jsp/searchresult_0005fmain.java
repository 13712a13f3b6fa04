/*
 * Serves one batch of a document search or folder listing as an HTML page, working from the
 * request parameters, the session's WFSession bean and calls to WFDms. WFSession supplies the
 * resource bundles, display preferences, batch size, engine name and DMS session id. When the
 * session has no bundles yet, they are loaded for the Locale parameter and stored back on it.
 * OpFlag "S", the default, turns the criteria into XML fragments for NGOSearchDocumentExt and
 * pages by start position. Any other OpFlag lists a folder through getDocumentList and pages from
 * the first and last document ids and sort values of the current batch. The page ends with hidden
 * forms that echo these values back for the next request.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.net.URLDecoder;
import java.util.Calendar;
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
 * Page servlet whose per-request state all lives in locals of _jspService; the static init flag is
 * the only field, so request threads share nothing else on this class.
 */
public class searchresult_0005fmain extends org.apache.jasper.runtime.HttpJspBase {

    // converts "yyyy-m-d[ time]" to "yyyy-mm-dd"
    String dateOpratFormat(String formatDate) {
		// Drops any time part, splits the rest on '-' as year, month and day, and zero-pads
		// one-digit parts. It then builds month/day/year for getConvertDate, which reorders it
		// back, so year Y, month 5, day 7 comes out as Y-05-07.
		String date = "";
		String month = "";
		String year = "";
		// Cuts at the first space so that a trailing time such as " 10:00" is not read as part of
		// the day token.
		if (formatDate.trim().indexOf(" ") != -1) {
			formatDate = formatDate.substring(0, formatDate.trim().indexOf(" "));
		}
		java.util.StringTokenizer stDate = new java.util.StringTokenizer (formatDate,"-");
		// Each pass calls nextToken three times, so the input must hold year, month and day; with
		// fewer tokens nextToken throws NoSuchElementException and the request goes to the error
		// page.
		while(stDate.hasMoreElements()){
		year = stDate.nextToken();
		month = stDate.nextToken();
		date = stDate.nextToken();
		if(date.length() == 1){
		date = new StringBuffer().append("0").append(date).toString();
		}
		if(month.length() == 1){
		month = new StringBuffer().append("0").append(month).toString();
		}
	}
		// The month/day/year form exists only as getConvertDate's input, since that method expects
		// month first.
		String temp = new StringBuffer().append(month).append("/").append(date).append("/").append(year).toString();
		temp = getConvertDate("D",temp);
		return temp;
	}

	/**
	 * For type "D" in any case, reads the '-' or '/' separated tokens as month, day, year and
	 * returns year-month-day; any other type returns strValue unchanged. Missing tokens stay
	 * empty, so "5/7" becomes "-5-7".
	 */
	private String getConvertDate(String strType, String strValue) {
		if (strType.equalsIgnoreCase("D")) {
			java.util.StringTokenizer strToken = new java.util.StringTokenizer(strValue, "-/");

			// i counts the tokens read so far and picks which part the next token fills.
			String strYear = ""; String strMonth = ""; String strDate = ""; int i = 0;
			while (strToken.hasMoreTokens()) {
				if (++i == 1){
					strMonth = strToken.nextToken();
				} else if (i == 2){
					strDate = strToken.nextToken();
				} else if (i == 3){
					strYear = strToken.nextToken();
				}
			}
			strValue = new StringBuffer().append(strYear).append("-").append(strMonth).append("-").append(strDate).toString();
			return (strValue);
		} else {
			return (strValue);
		}
	}

    /**
     * Encodes the five characters & < > " ' as entities, so the text can sit inside a
     * double-quoted HTML attribute; a null argument is printed as the text "null" because
     * String.valueOf is used.
     */
    private static String escHtml(String str){
	String s = String.valueOf(str);
	StringBuffer sb = new StringBuffer();
	for(int i=0;i<s.length();i++){
		char c = s.charAt(i);
		if(c=='&') sb.append("&amp;");
		else if(c=='<') sb.append("&lt;");
		else if(c=='>') sb.append("&gt;");
		else if(c=='"') sb.append("&quot;");
		else if(c=='\'') sb.append("&#39;");
		else sb.append(c);
	}
	return sb.toString();
    }

    private static String escJs(String str){
	String s = String.valueOf(str);
	StringBuffer sb = new StringBuffer();
	for(int i=0;i<s.length();i++){
		char c = s.charAt(i);
		if(Character.isLetterOrDigit(c) && c < 128){
			sb.append(c);
		}else{
			// toHexString gives one to four digits for a char, and the substring of "0000"
			// supplies the missing leading zeros, e.g. "2d" gets "00".
			String h = Integer.toHexString(c);
			sb.append("\\u").append("0000".substring(h.length())).append(h);
		}
	}
	return sb.toString();
    }

    /**
     * Checked on every request; once _jspx_init has run it is true, so later requests skip the
     * synchronized block.
     */
    static private boolean _jspx_inited = false;
    
    /**
     * Empty hook, called once before the first request is handled.
     */
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }
  
  /**
   * Handles each request from start to end. Any Throwable thrown along the way, including
   * WFException from a failed DMS status, goes to the catch block, and the page context is
   * released in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // Double-checked test: the outer check avoids locking on most requests, and the inner one
      // stops a second thread that was waiting on the lock from calling _jspx_init again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is reset below once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Sets "/general/errorpage.jsp" as the error page, asks for an HTTP session and uses an
      // 8192-byte buffer with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      
	


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
//  wfsession declaration
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      boolean _jspx_th_wfsession_createdWfsession = false;
      // Locking the HTTP session stops two parallel requests of one user from each creating and
      // storing a separate WFSession, which would split the bundles and preferences kept on it.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_th_wfsession_createdWfsession = true;
          try {
            // Beans.instantiate loads the class through this servlet's class loader and calls its
            // no-argument constructor.
            wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // Both failures leave the try block and reach the outer catch, which hands them to the
            // error page.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }

      out.write("\r\n");

//  wfappl declaration
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      boolean _jspx_th_wfapplication_createdWfapplication = false;
      // Same lookup-or-create step for the WFApplication bean, locked on the ServletContext
      // because application scope is shared by all users.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_th_wfapplication_createdWfapplication = true;
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }

      out.write("\r\n");
// Adds a trailing separator when it is missing, so file names can be appended straight to the
// path.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();


ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();


String strEncoding = "";

// Bundles are loaded only while the session has none, so the Locale parameter takes effect only on
// the first request of the session that reaches this point.
if ((genRSB == null))
{
	String strLocale = "";

	strLocale = request.getParameter("Locale");
	// A missing, empty or literal "null" Locale falls back to the JVM default language.
	strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?new StringBuffer().append(Locale.getDefault().getLanguage()).append("").toString():strLocale);

	Locale userLocale = null;
	// Only the first comma-separated entry is used; "en-US,fr" gives "en-US".
	java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
	if (st.hasMoreTokens())
		strLocale = st.nextToken();

	// A hyphen splits language from country, so "en-US" becomes Locale("en","US") and "fr" becomes
	// Locale("fr","").
	int i = strLocale.indexOf("-");
	if (i == -1){
		userLocale = new Locale(strLocale, "");
	}
	else {
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
	}

	// The cast needs a properties-based bundle for base name "wdgen"; a class-based bundle would
	// throw ClassCastException.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);

    // Reads the bundles back from the session so the locals hold what the session now stores.
    genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
}

	// The encoding comes from WFConfiguration key "Encoding", with the bundle's Encoding entry as
	// second argument. It drives request decoding, the response charset and the meta tag below.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	// setCharacterEncoding only affects parameters read after it, which covers the search
	// parameters that follow.
	request.setCharacterEncoding(strEncoding);
	response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
	// Together these three headers stop browsers and proxies from reusing a stale result list;
	// Expires 0 is the epoch, which is already past.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);


      // Exposes the encoding to the page's scripts as ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

// Column keys chosen in the user's display preferences, in display order; they drive both the
// header cells and each row's cells.
java.lang.String[] pref = wfsession.getPrefObject().getDocSearchSettings(WFPreferences.DISPLAY);
// Maps each column key to the element name read from a result entry. The same map gives the sort
// value for listing pages, and D_MODIFIED_DATE and D_REVISED_DATE both read RevisedDateTime.
java.util.Hashtable mappingArray = new java.util.Hashtable();

mappingArray.put("D_NAME",	"DocumentName");
mappingArray.put("D_TYPE",	"CreatedByAppName");
mappingArray.put("D_SIZE",	"DocumentSize");
mappingArray.put("D_PAGES",	"NoOfPages");
mappingArray.put("D_OWNER",	"Owner");	
mappingArray.put("D_ORDER_NO","DocOrderNo");
mappingArray.put("D_DATACLASS","DataDefName");
mappingArray.put("D_COMMENT","Comment");
mappingArray.put("D_RANK","Rank");
mappingArray.put("D_USEFUL_INFO","UsefulInfo");
mappingArray.put("D_ANNOTATED","AnnotationFlag");
mappingArray.put("D_LINKED","LinkDocFlag");
mappingArray.put("D_VERSION","DocumentVersionNo");
mappingArray.put("D_CREATED_DATE","CreationDateTime");
mappingArray.put("D_MODIFIED_DATE","RevisedDateTime");
mappingArray.put("D_ACCESSED_DATE","AccessDateTime");
mappingArray.put("D_REVISED_DATE","RevisedDateTime");
mappingArray.put("D_CHECKED_OUT","CheckoutStatus");


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write(" \r\n");
// Get Parameters from Search 

String strAuthor =	request.getParameter("Author");
String name = request.getParameter("Name");
String Size	= request.getParameter("Size");
String ownerName = request.getParameter("Owner");
String Type = request.getParameter("Type");
String checkOutBy =  request.getParameter("checkOutBy");
String strCheckStatus = request.getParameter("checkStatus");
String checkStatus = "";
String lookInFolderList = null;
String keywords = request.getParameter("KeyWords");
String kwCriterion = request.getParameter("KWList");
String keywordList = "";
		
// currBatch is 1-based; startFrom is the 1-based position of the first record to fetch.
int currBatch = 1;
String startFrom = "1";
// Batch size as a string from preferences; it is parsed with Integer.parseInt when currBatch is
// above 1, so it must then be numeric.
String numberOfRecToFetch = wfsession.getPrefObject().getBatchSize();
String strBatchOption  = request.getParameter("BatchOption");
String sortOrder = request.getParameter("SortOrder");
// A missing SortOrder means ascending.
if(sortOrder == null) sortOrder = "A";
String prevOrNext = sortOrder;
String prevIndex = "0";
String prevValue = null;
String orderBy = request.getParameter("SortBy");
String orderByFld = "DocumentName";
String strStartDocId = "0";
String strStartSortFld = "";
String strEndDocId = "0";
String strEndSortFld = "";

// A missing or "null" SortBy falls back to code "2", which the listing branch maps to D_NAME.
if((orderBy == null) || orderBy.equalsIgnoreCase("null")) orderBy = "2";



// For a Next batch, the listing continues after the last document of the current batch in sort
// direction. For a Previous batch, it starts before the first document in the reverse direction,
// so SortOrder "A" with BatchOption "P" gives prevOrNext "D".
if("N".equalsIgnoreCase(strBatchOption))	{
    prevIndex = request.getParameter("EndDocId");
    prevValue = request.getParameter("EndSortFld");		
    if("A".equalsIgnoreCase(sortOrder))
        prevOrNext= "A";
    else
        prevOrNext= "D";
} else if("P".equalsIgnoreCase(strBatchOption))	{
    prevIndex = request.getParameter("StartDocId");
    prevValue = request.getParameter("StartSortFld");		
    if("D".equalsIgnoreCase(sortOrder))
        prevOrNext= "A";
    else
        prevOrNext= "D";
}else if (prevOrNext == null) {
    prevOrNext= "A";
}

// isAscending is false only when the fetch direction differs from the sort order, as on a Previous
// batch. It is passed to the WFXmlList traversal calls below, and the search path resets it to
// true.
boolean isAscending = true;
if(prevOrNext.equals("D") && sortOrder.equals("A"))
    isAscending = false;
if(prevOrNext.equals("A") && sortOrder.equals("D"))
    isAscending = false;

String dateCriteria = request.getParameter("dateCriteria");
String crdate_criteria = "";
String acdate_criteria = "";
String revdate_criteria = "";
String date = "";
String selectedDataDefIndex = request.getParameter("SelectedDataDefIndex");
String ddCriteria = request.getParameter("DDCriteria");

String dataDefCriteria = "";
String dataDefCriterion = "";

String strDataDefListXml = "";
String dataAlsoFlag = "N";
String operator = "";
String dateFrom;
String dateTo;
// Raw DDCriteria kept for echoing in the hidden forms; null becomes a single space.
String ddcriteria1= request.getParameter("DDCriteria");
if (ddcriteria1 == null)
    ddcriteria1=" ";
String giCriteria = request.getParameter("GICriteria");

String giCriteriaXml = "";
String joinCondition = null;
String giId= "";
String giType = "";
String giValue = "";
String giOperator = "";
String giOperator1= "";
String ginewvalue= "";
boolean isBetween = false;

String queryText = request.getParameter("QueryText");
String queryOption = request.getParameter("qryOpt");
String objectTypeList = null;
String incReferences = request.getParameter("increferences");

String incSubFolders = request.getParameter("incsubfolder");
String cOpFlag =request.getParameter("OpFlag");


// A missing OpFlag selects the search path.
if(cOpFlag == null)
    cOpFlag="S";

String docListFolderId  =request.getParameter("DocListFolderId");

// A non-numeric CurrentBatch makes parseInt throw NumberFormatException, which ends on the error
// page.
if(request.getParameter("CurrentBatch") !=null)
	currBatch =Integer.parseInt(request.getParameter("CurrentBatch"));
		

// Skips the earlier batches: with batch size 20 and batch 3, startFrom is 20*2+1 = 41.
if(currBatch > 1) {
    int sFrom= Integer.parseInt(numberOfRecToFetch)*(currBatch-1)+1;
    startFrom = String.valueOf(sFrom);
}

		
if(cOpFlag.equalsIgnoreCase("S")){
    // Decodes the raw Name parameter again with the one-argument URLDecoder.decode, which uses the
    // platform default charset.
    if(name != null)
    name = URLDecoder.decode(request.getParameter("Name"));
	// Empty rather than null, so that the equals test in the GI criteria block works.
	if(giCriteria == null) giCriteria="";		
     // Null, empty or "all" sends no size filter. Other values are kilobytes turned into an upper
     // bound in bytes, so "100" gives "<=,102400", while "2000" becomes a lower bound of 1024000
     // bytes. A non-numeric value throws NumberFormatException.
     if(Size == null || Size.equalsIgnoreCase("all") ||  Size.equalsIgnoreCase("")) {
        Size = null;
    } else {
        if(!Size.equals("2000"))
                Size = new StringBuffer().append("<=,").append((Integer.parseInt(Size)*1024)).toString();
        else
                Size=">=,1024000";
    }
    // "Any User" becomes empty, so no particular user is sent.
    if(checkOutBy!= null && checkOutBy.equalsIgnoreCase("Any User")) checkOutBy="";

    if(ownerName != null)
        ownerName = URLDecoder.decode(ownerName);


    // On the search path checkStatus must be present, since equals is called on it directly; "1"
    // and "2" both send "Y", and other values send an empty flag.
    if(strCheckStatus.equals("1") || strCheckStatus.equals("2"))
        checkStatus = "Y";

    // A missing, empty or "0/0/0" DateFrom uses "1970-01-01" as lower bound. Otherwise it is read
    // day first as d/m/yyyy, so "7/5/Y" becomes "Y-05-07".
    if ((request.getParameter("DateFrom") == null) || request.getParameter("DateFrom").equals("") || request.getParameter("DateFrom").equals("0/0/0")){
        dateFrom = "1970-01-01";
    } else {
        dateFrom = request.getParameter("DateFrom");
        java.util.StringTokenizer stFirst = new java.util.StringTokenizer (dateFrom,"/");

        // Token order is day, month, year; a value with fewer than three parts throws
        // NoSuchElementException.
        String day= stFirst.nextToken();
        String month =stFirst.nextToken();
        String year=stFirst.nextToken();

        if(day.length() == 1){
            day = new StringBuffer().append("0").append(day).toString();
        }
        if(month.length() == 1){
            month = new StringBuffer().append("0").append(month).toString();
        }

        dateFrom = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
    }

    // A missing, empty or "0/0/0" DateTo defaults to today. Calendar months start at 0, hence the
    // +1, and month and day are zero-padded by hand.
    if ((request.getParameter("DateTo") == null) || request.getParameter("DateTo").equals("") || request.getParameter("DateTo").equals("0/0/0")){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        dateTo = new StringBuffer().append("").append(year).toString();
        if (month < 10)
            dateTo = new StringBuffer().append(dateTo).append("-0").append(month).toString();
        else
            dateTo = new StringBuffer().append(dateTo).append("-").append(month).toString();
        if (day < 10)
            dateTo = new StringBuffer().append(dateTo).append("-0").append(day).toString();
        else
            dateTo = new StringBuffer().append(dateTo).append("-").append(day).toString();
    } else {
        dateTo = request.getParameter("DateTo");
        java.util.StringTokenizer stFirst = new java.util.StringTokenizer (dateTo,"/");

        // The day goes through Integer.parseInt before padding, which strips leading zeros, so
        // "07" becomes "7" and then "07" again; the month token is padded only if it is one
        // character long.
        String day= new StringBuffer().append(Integer.parseInt(stFirst.nextToken())).append("").toString();
        String month =stFirst.nextToken();
        String year=stFirst.nextToken();

        if(day.length() == 1){
            day = new StringBuffer().append("0").append(day).toString();
        }
        if(month.length() == 1){
            month = new StringBuffer().append("0").append(month).toString();
        }

        dateTo = new StringBuffer().append(year).append("-").append(month).append("-").append(day).toString();
    }

    // Result format is "BETWEEN,from 00:00:01,to 23:59:59", covering the whole of both end days.
    date = new StringBuffer().append("BETWEEN,").append(dateFrom).append(" 00:00:01,").append(dateTo).append(" 23:59:59").toString();

    // The date filter is dropped only when both DateFrom and DateTo are sent and empty; if either
    // is absent, the defaults above still form a range.
    if ("".equals(request.getParameter("DateTo")) && "".equals(request.getParameter("DateFrom"))){
        date = "";
    }

    // The range goes into at most one of the three date criteria. An unknown value fills none, and
    // a missing dateCriteria is set to "Modified" for the echoed forms only, without applying any
    // filter.
    if((dateCriteria != null) && (!dateCriteria.equalsIgnoreCase(""))){
        if (dateCriteria.equalsIgnoreCase("Creation")){
            crdate_criteria = date;
        } else if (dateCriteria.equalsIgnoreCase("Modified")){
            revdate_criteria = date;
        } else if (dateCriteria.equalsIgnoreCase("Accessed")){
            acdate_criteria = date;
        }
    }
    else
        dateCriteria = "Modified";


		
    // Null, "null" or "N" all become "B" for the includeReferences argument.
    if((incReferences == null) || incReferences.equalsIgnoreCase("null") || incReferences.equalsIgnoreCase("N"))
        incReferences="B";

    // LookInFolder must be numeric here; folder 0 always forces subfolders "Y".
    if(Integer.parseInt(request.getParameter("LookInFolder")) == 0)
        incSubFolders="Y";



    // "-1" and null both mean that no data class is selected.
    if(selectedDataDefIndex == null || selectedDataDefIndex.equals("-1"))
        selectedDataDefIndex = "";
    // A DDCriteria that is only the field separator character counts as empty.
    if(ddCriteria != null && ddCriteria.equals("ÿ"))
        ddCriteria = "";
    // A selected data class sets dataAlsoFlag to "Y" even when no field criteria follow.
    if(!(selectedDataDefIndex.equals(""))) {
        dataAlsoFlag = "Y";
        // DDCriteria holds records split by the character tested here. The fields of each record
        // are split by the other character: type, index id, operator, value and an optional join
        // condition.
        if((ddCriteria != null) && !(ddCriteria.equals("")) && (ddCriteria.indexOf("ü") != -1)) {
            java.util.StringTokenizer stFirst = new java.util.StringTokenizer(ddCriteria,"ü");
            while(stFirst.hasMoreTokens()) {
                String token = stFirst.nextToken();
                java.util.StringTokenizer stSecond = new java.util.StringTokenizer(token,"ÿ");
                String indexType = stSecond.nextToken();
                String indexId = stSecond.nextToken();
                operator = stSecond.nextToken();

                // Maps the UI operator names to comparison symbols. "contains" gets the marker
                // "=*", which is turned into "=" with wildcards further down, and "bt" becomes
                // "Between"; unknown operators pass through unchanged.
                if(operator.equalsIgnoreCase("contains")) operator = "=*";
                else if(operator.equalsIgnoreCase("equals")) operator = "=";
                else if(operator.equals("<")) operator = "<";
                else if(operator.equals(">")) operator = ">";
                else if(operator.equals("bt")) operator = "Between";
                else if(operator.equals("lt")) operator = "<";
                else if(operator.equals("gt")) operator = ">";

                String indexVal = stSecond.nextToken();
                // A date value holding "$" is a range "from$to"; dateOpratFormat reformats each
                // side on its own.
                if(indexType.equalsIgnoreCase("D")){

                    if(	indexVal.indexOf("$")!=-1)	{
                            String sTemp1 =	indexVal.substring(0,indexVal.indexOf("$"));
                            sTemp1 = dateOpratFormat(sTemp1);
                            String sTemp2 =	indexVal.substring(indexVal.indexOf("$")+1,indexVal.length());
                            sTemp2 = dateOpratFormat(sTemp2);
                            indexVal = new StringBuffer().append(sTemp1).append("$").append(sTemp2).toString();
                            }
                            else
                                indexVal = dateOpratFormat(indexVal);
                }
                // String values turn the &lsquo; entity back into an apostrophe, and then every
                // value has its apostrophes doubled, so it's becomes it''s.
                if(indexType.equalsIgnoreCase("S"))
                    indexVal = WFUtility.Replace(indexVal,"&lsquo;","'");

                indexVal =	WFUtility.Replace(indexVal,"'","''");
                // contains is sent as "=" with the value wrapped in '*', so abc becomes *abc*.
                if(operator.equals("=*"))	{
                        indexVal = new StringBuffer().append("*").append(indexVal).append("*").toString();
                        operator = "=";
                    }
                    String joinCond = "";
                    // The join field is read only when another record follows, so the last
                    // criterion is sent with an empty join.
                    if(stFirst.hasMoreTokens())
                        joinCond = stSecond.nextToken();
                    // Between becomes two criteria: ">=" on the part before "$" joined with AND,
                    // then "<=" on the part after it with the record's own join. For "10$20" that
                    // is >=10 AND <=20.
                    if (operator.equals("Between")){
                            String Val1 = indexVal.substring(0,indexVal.indexOf("$")) ;
                            String oper= ">=";
                            dataDefCriteria = new StringBuffer().append(dataDefCriteria).append(WFDms.getDataDefCriteriaXml(selectedDataDefIndex, indexId, oper, Val1, "AND")).toString();
                            Val1 = indexVal.substring(indexVal.indexOf("$")+1,indexVal.length());
                            oper="<=";
                            dataDefCriteria = new StringBuffer().append(dataDefCriteria).append(WFDms.getDataDefCriteriaXml(selectedDataDefIndex, indexId, oper, Val1, joinCond)).toString();
                    }
                    else {
                        dataDefCriteria = new StringBuffer().append(dataDefCriteria).append(WFDms.getDataDefCriteriaXml(selectedDataDefIndex, indexId, operator, indexVal, joinCond)).toString();
                    }
                }   // end of while loop
            }// end of if for ddCriteria



            // No field criteria gives null, not an empty string, for the dataDefCriterion
            // argument.
            dataDefCriterion = dataDefCriteria;
            if(dataDefCriterion.equals(""))
                dataDefCriterion = null;
        }

        // GICriteria uses the two separator characters the other way round from DDCriteria.
        // Records are split on the one used for DDCriteria fields. Each record's first field is
        // skipped, then come id, type, operator, an optional value and, for between, a second
        // value.
        if(!giCriteria.equals("")) {
        java.util.StringTokenizer st = new java.util.StringTokenizer(giCriteria,"ÿ");
        int noOfCriteria = st.countTokens();
        int cnt = 1;
        boolean valuePresent=true;

        // With more than one record, criteria are joined with AND; the join is set to null for the
        // last criterion written.
        if(noOfCriteria>1)
            joinCondition = "AND";

        while(st.hasMoreTokens()){
            isBetween = false;
            String giStr = st.nextToken();
            java.util.StringTokenizer st1 = new java.util.StringTokenizer(giStr,"ü");
            st1.nextToken();
            giId=st1.nextToken();
            giType = st1.nextToken();
            giOperator = st1.nextToken().trim();
            // With no value, non-date types search for "*" and dates stay empty, and the operator
            // mapping is skipped.
            giValue = "";
            if(st1.hasMoreTokens()) {
                giValue = st1.nextToken();
                valuePresent=true;
            }
            else {
                if (!(giType.equalsIgnoreCase("D"))){
                    giValue = "*";
                }
                valuePresent=false;
            }
            if(valuePresent) {	
            if(giOperator.equalsIgnoreCase("contains")){
                giOperator = "=";
                giValue = new StringBuffer().append("*").append(giValue).append("*").toString();
            }
            else
                if(giOperator.equalsIgnoreCase("equals"))
                    giOperator = "=";
                else
                    if(giOperator.equalsIgnoreCase("less than"))
                        giOperator = "<";
                    else
                        if(giOperator.equalsIgnoreCase("greater than"))
                            giOperator = ">";
                        else
                            if(giOperator.equalsIgnoreCase("between")){
                                // between becomes ">=" on the value and "<=" on the next token.
                                if(st1.hasMoreTokens())	{
                                    ginewvalue = st1.nextToken();
                                    giOperator = ">=";
                                    giOperator1 = "<=";
                                    isBetween=true;
                                }
                                else {
                                    giOperator = ">=";
                                    giOperator1 = "<=";
                                    isBetween=true;

                                }
                        }
            }

            // between writes two criteria. The first always uses the current join; on the last
            // record the join is cleared before the second, so a final range ends with >= AND and
            // then <= with no join.
            if(isBetween){
                giCriteriaXml = new StringBuffer().append(giCriteriaXml).append(WFDms.getGlobIdCriteriaXml(giType, giId, giOperator, giValue, joinCondition)).toString();
                if(cnt == noOfCriteria){
                    joinCondition = null;
                }
                cnt++;
                giCriteriaXml = new StringBuffer().append(giCriteriaXml).append(WFDms.getGlobIdCriteriaXml(giType, giId, giOperator1, ginewvalue, joinCondition)).toString();
            }
            else {
                if(cnt == noOfCriteria){
                    joinCondition = null;
                }
                cnt++;
                // An empty value, which only a date without a value can have here, writes no
                // criterion, yet cnt still advances.
                if(!giValue.equalsIgnoreCase("")){
                    giCriteriaXml = new StringBuffer().append(giCriteriaXml).append(WFDms.getGlobIdCriteriaXml(giType, giId, giOperator, giValue, joinCondition)).toString();
                }
            }
        } // while
    }



// Keywords are URL-decoded, split on commas and each wrapped in wildcards, so "a,b" becomes
// <Keyword>*a*</Keyword><Keyword>*b*</Keyword>.
if(keywords != null && !(keywords = URLDecoder.decode(keywords)).equals("")) {
java.util.StringTokenizer stKeywords = new java.util.StringTokenizer(keywords,",");
while(stKeywords.hasMoreTokens()) {
String token = new StringBuffer().append("*").append(stKeywords.nextToken()).append("*").toString();
keywordList = new StringBuffer().append(keywordList).append("<Keyword>").append(token).append("</Keyword>").toString();
}
}


// The raw LookInFolder parameter is placed in the XML element as it stands.
lookInFolderList	= new StringBuffer().append("<LookInFolder>").append(request.getParameter("LookInFolder")).append("</LookInFolder>").toString();
		
// Decoded query text, or an empty string when the parameter is absent.
if(queryText != null) queryText = URLDecoder.decode(queryText);
if(queryText == null)
queryText = "";


// The search always asks for the same nine object types.
objectTypeList = "<ObjectType>1</ObjectType>";
objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>2</ObjectType>").toString();

objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>8</ObjectType>").toString();
objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>11</ObjectType>").toString();

objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>13</ObjectType>").toString();
objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>14</ObjectType>").toString();

objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>15</ObjectType>").toString();
objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>16</ObjectType>").toString();
objectTypeList = new StringBuffer().append(objectTypeList).append("<ObjectType>17</ObjectType>").toString();


// The data class index string is split on commas into one DataDefIndex element per entry; an empty
// string gives no elements.
StringTokenizer strToken = new StringTokenizer(selectedDataDefIndex, ",");
while(strToken.hasMoreElements())
	strDataDefListXml = new StringBuffer().append(strDataDefListXml).append("<DataDefIndex>").append((String)strToken.nextElement()).append("</DataDefIndex>").toString();

}//if search
else {


 // On the listing path, the numeric SortBy code picks the column key whose mapped element supplies
 // the boundary sort values. For example "5" gives D_MODIFIED_DATE, which reads RevisedDateTime.
 if(orderBy.equals("2"))
    orderByFld = "D_NAME";
 if(orderBy.equals("18"))
    orderByFld = "D_ORDER_NO";
 if(orderBy.equals("5"))
    orderByFld = "D_MODIFIED_DATE";
 if(orderBy.equals("7"))
    orderByFld = "D_REVISED_DATE";
 if(orderBy.equals("6"))
    orderByFld = "D_ACCESSED_DATE";
 if(orderBy.equals("4"))
    orderByFld = "D_CREATED_DATE";
 else if(orderBy.equals("11"))
        orderByFld = "D_SIZE";
     else if(orderBy.equals("9"))
    orderByFld = "D_TYPE";
     else if(orderBy.equals("10"))
    orderByFld = "D_PAGES";
     else if(orderBy.equals("3"))
    orderByFld = "D_OWNER";
}


String retXml = "";
// The raw SortOrder parameter is passed, which may be null, and orderBy is the numeric sort code;
// paging is set by startFrom and numberOfRecToFetch.
if(cOpFlag.equalsIgnoreCase("S")){
	retXml = WFDms.NGOSearchDocumentExt(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), 
												lookInFolderList, incSubFolders, name, ownerName, "Y", queryText, "N", 							
												crdate_criteria, "", acdate_criteria, revdate_criteria, 
												strDataDefListXml, dataDefCriterion, "0", "", "N",
												keywordList, giCriteriaXml, incReferences, request.getParameter("SortOrder"), null,
												startFrom, numberOfRecToFetch, orderBy, null, null, null, null, checkStatus, "Y", checkOutBy,
												objectTypeList,dataAlsoFlag,Size,Type,strAuthor, "Y", "Y");
} else {    //if else for cOpFlag
	// prevIndex and prevValue are the boundary document id and sort value that the previous page
	// echoed back. On a first page they are "0" and null, and prevOrNext gives the direction from
	// that boundary.
	retXml = WFDms.getDocumentList(session, wfsession.getEngineName(), wfsession.getDMSSessionId(),
														WFUtility.getCurrentDateTime(), docListFolderId , null,
														prevIndex, prevValue, null, numberOfRecToFetch, orderBy, prevOrNext,
														"N", "0", "", "2", "A", "0", null,"N", "N");
} // end else if cOpFlag


// Status "0" means success; any other status throws WFException with the response's Error text,
// which the outer catch sends to the error page.
WFXmlResponse xmlResponse = new WFXmlResponse(retXml);
if(!xmlResponse.getVal("Status").equals("0")) {
	throw new WFException(xmlResponse.getVal("Status"),"","","","",xmlResponse.getVal("Error"),"searchresult_process.process");
}

// TotalNoOfRecords decides whether the table is drawn; MaximumHitCount fills the hit count label.
String totalNoOfDocs  = xmlResponse.getVal("TotalNoOfRecords"); 
String HitCount = xmlResponse.getVal("MaximumHitCount");


WFXmlList docList = null;
// Walks the whole listing once to record the first and last document ids and sort values in
// display order. These go into the hidden forms as the boundaries for the next Next or Previous
// request.
if (!cOpFlag.equalsIgnoreCase("S")){
	docList = xmlResponse.createList("Documents","Document");
	int i = 1;
	docList.reInitialize(isAscending);
	while(docList.hasMoreElements(isAscending)){
		if(i==1){
			strStartDocId =	docList.getVal("DocumentIndex");
			strStartSortFld = docList.getVal((String)mappingArray.get(orderByFld));
		}
		i++;
		strEndDocId =	docList.getVal("DocumentIndex");
		strEndSortFld = docList.getVal((String)mappingArray.get(orderByFld));
		docList.skip(isAscending);
	  }//while
	} else {
		// Search results are paged by position, so no boundaries are tracked and they are always
		// read forward.
		docList = xmlResponse.createList("SearchResults","SearchResult");
		isAscending = true;
	}


      out.write("\r\n\r\n");

// <startpos> and <total> are filled here; <lastpos> is left in the text for the script, which
// fills it once the fetched count is known.
String hitCountStr = genRSB.getString("LABEL_HIT_COUNT");
hitCountStr = WFUtility.Replace(WFUtility.Replace( hitCountStr,"<startpos>" , startFrom ),"<total>", HitCount);


      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchresult.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/preferencemappings.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/date.js\"></script>\r\n<script>\r\nvar DocCount=\"");
      out.print(xmlResponse.getVal("NoOfRecordsFetched"));
      out.write("\";\r\nvar CurBatch=\"");
      out.print(request.getParameter("CurrentBatch"));
      out.write("\";\r\nvar LogUserIndex = '");
      out.print(wfsession.getUserIndex());
      out.write("';\r\nvar DocInfoXml = \"\";\r\nvar ImageDocCount='0';\r\nvar docName,docId,parentFoldId;\r\nvar sortBy = '");
      // sortBy and sortOrder sit inside single-quoted JavaScript strings, so they go through
      // escJs.
      out.print(escJs(orderBy));
      out.write("';\r\nvar sortOrder= '");
      out.print(escJs(sortOrder));
      out.write("';\r\nvar DateFormat=decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      // ReInitializeState runs on load; it copies the counts and sort state into batchForm and
      // submits it to the batch frame.
      out.write("');\r\n\r\nfunction ReInitializeState()\r\n{\r\n   var batchForm = window.document.forms[\"batchForm\"];\r\n   batchForm.NoOfRecordsFetched.value = DocCount;\r\n   batchForm.TotalNoOfRecords.value = \"");
      out.print(totalNoOfDocs);
      out.write("\";\r\n   batchForm.SortOrder.value = \"");
      out.print(escJs(sortOrder));
      out.write("\";\r\n   //batchForm.DataFields.value = \"");
      out.print(request.getParameter("DataFields"));
      out.write("\";\r\n   batchForm.SortBy.value = \"");
      out.print(escJs(request.getParameter("SortBy")));
      out.write("\";\r\n   batchForm.submit();\r\n\twindow.parent.selTab = 1;\r\n}\r\nfunction hitcountUpdate()\r\n{\t\r\n\tif(('");
      out.print(HitCount);
      out.write("' != '0') && ('");
      out.print(HitCount);
      // recupto is the position of the last row shown: 20 rows fetched from start 41 gives 20+41-1
      // = 60.
      out.write("' != '' )){\r\n\tvar recupto = parseInt('");
      out.print(xmlResponse.getVal("NoOfRecordsFetched"));
      out.write("') + parseInt(");
      out.print(startFrom);
      out.write(") - 1;\r\n\tvar pageText = \"<font face='Arial' size='1'><b>\"+\"");
      out.print(hitCountStr);
      out.write("\".replace(\"<lastpos>\",recupto)+\"</b></font>\";\r\n\tmyBrowser = navigator.appName;\r\n\tif (myBrowser != \"Netscape\")\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].hitCountDiv.innerHTML = pageText;\r\n\telse{\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.open();\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.write(pageText);\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.close();\r\n\t}}\r\n}\r\n\r\nfunction displayDocumentTypes(isindex,docext,docindex,doctype,noofpages)\r\n{\r\n\tvar url =\"../workitem/interfaces/doctypes/wi_doctypes_frameset.jsp?ViewFlag=D&ISIndex=\"+encode_utf8(isindex)+\"&DocIndex=\"+ docindex+\"&DocExt=\"+encode_utf8(docext)+\"&DocType=\"+doctype+\"&NoOfPages=\"+noofpages;\r\n\tvar win = window.open(url,\"SearchDocumentTypes\",'scrollbars=yes,resizable=yes,width='+window1W+',height='+window1H+',left='+window1Y+',top='+window1X);\r\n}\r\n</script>\r\n</head>\r\n<body onLoad=\"ReInitializeState();\" class=\"EWGeneral1\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<form name=\"mainForm\">\r\n");
// A fetched count of "0" shows the bundle's no-documents message.
if (xmlResponse.getVal("NoOfRecordsFetched").equals("0")){
      out.write("\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"50%\">&nbsp;</td><td width=\"50%\" align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" nowrap class=\"EWMessage\">");
      out.print( genRSB.getString("LABEL_NO_DOCS_FOUND"));
      out.write("<br></td></tr></table>\r\n");
}


// The result table is drawn only when the total is not "0".
if(!totalNoOfDocs.equals("0")){
String parentFolderLocation = "";


      out.write("\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\r\n    <tr>\r\n\t\t<td></td>\r\n\t<td>\r\n\t  <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"2\">\r\n\t  <tr>\r\n\t\t<td width=\"2%\" class=\"EWSubHeader\">&nbsp;</td>\r\n\t\t<td width=\"20\" class=\"EWSubHeader\">&nbsp;</td>\r\n\r\n\t\t<script>\r\n\t\t");

			// One header cell per preferred column, written by the client-side writeTRContents.
			for (int i=0; i< pref.length ; i++){	
			
      out.write("\r\n\t\t\twriteTRContents('");
      out.print(pref[i]);
      out.write("');\r\n\t\t");

			}
			
      out.write("\r\n\t\t\r\n\t\t</script>\r\n\t</tr>\r\n\r\n");

	String documentName = ""; int count = 0;

	// Rewinds the list, since on the listing path the boundary loop has already walked through it.
	docList.reInitialize(isAscending);
	while(docList.hasMoreElements(isAscending)){
		documentName =  docList.getVal("DocumentName");
		// Reference flag "R" shows the name through the SHORTCUT_TO_DOCNAME template, whose
		// <docname> placeholder takes the real name.
		if(docList.getVal("ReferenceFlag").equals("R")){
			String strTempName = genRSB.getString("SHORTCUT_TO_DOCNAME");
			documentName = WFUtility.Replace(strTempName , "<docname>", documentName);
		}
		
		// escape single quotes in the document name for use inside JavaScript strings
		documentName = WFUtility.Replace(documentName,"'","\\'");
	
      out.write("\r\n\t<tr>\r\n\t\t<td width=\"2%\" nowrap align=\"");
      out.print( genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContents\"><img  src=");
      out.print( WFUtility.getIconPath(docList.getVal("CreatedByAppName"),docList.getVal("CheckoutStatus")));
      out.write(" alt=\"");
      out.print( WFUtility.getIconTitle(docList.getVal("CheckoutStatus"),docList.getVal("CheckoutBy"),documentName));
      out.write("\"></td>\r\n\t\t<td width=\"20\" colspan=\"1\" nowrap align=\"");
      out.print( genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      // The radio button passes "encodedName#parentFolderIndex#documentIndex" to setSelection as
      // one string.
      out.write("\" nowrap class=\"EWTableContents\">\r\n\t\t\t\t<input type=\"radio\" name=\"rbSel\"            OnClick=\"setSelection('");
      out.print( WFUtility.encode(documentName));
      out.write('#');
      out.print(docList.getVal("ParentFolderIndex"));
      out.write('#');
      out.print(docList.getVal("DocumentIndex"));
      out.write("');\">\r\n\t\t</td>\r\n\t\t<script>\r\n\t\t");

			for (int i=0; i< pref.length ; i++){
				// The name column is a link that opens the document types window through
				// displayDocumentTypes. Its text is the DocumentName element itself, not the
				// shortcut-adjusted name.
				if(pref[i].equals("D_NAME")){
					
      out.write("\r\n\t\t             var text ='<a href=\"#\" onclick=\"displayDocumentTypes(\\'");
      out.print( docList.getVal("ISIndex"));
      out.write("\\\',\\\'");
      out.print( docList.getVal("CreatedByAppName"));
      out.write("\\\',\\\'");
      out.print( docList.getVal("DocumentIndex"));
      out.write("\\\',\\\'");
      out.print( docList.getVal("DocumentType"));
      out.write("\\\',\\\'");
      out.print( docList.getVal("NoOfPages"));
      out.write("\\\');return false;\" class=\"EWTableContents\">");
      out.print( docList.getVal("DocumentName"));
      out.write("</a>';\r\n\t\t\t\t\t document.write('<td class=\"EWTableContents\">'+decode_utf8(encode_utf8(text)) + '</td>');\r\n\t\t");

				} else {
					
      // Other columns go to writeTDContents with the running column index, the mapped element
      // value and the column key.
      out.write("//begin WCL_5.0.1_186\r\n\t\t\twriteTDContents(");
      out.print(count);
      out.write(",'");
      out.print(docList.getVal((String)mappingArray.get(pref[i])));
      out.write("','");
      out.print(pref[i]);
      out.write("');\r\n\t\t\t//end WCL_5.0.1_186\r\n\t\t");

				}
				count++;
			}
			
      out.write("\r\n\t\t</script>\r\n\t</tr>\r\n\t");

	  // A non-empty QueryText adds a row showing the entry's TextValue, spanning as many columns
	  // as this row used.
	  if ((request.getParameter("QueryText") != null) && (!request.getParameter("QueryText").equals("null"))
		  && (!request.getParameter("QueryText").trim().equals(""))){	
	
      out.write("\r\n\t\t<tr><td width=\"2%\" class=\"EWTableContents\">&nbsp;</td><td colspan='");
      out.print(count);
      out.write("' class=\"EWTableContents\">");
      out.print( docList.getVal("TextValue"));
      out.print( genRSB.getString("DOTS"));
      out.write("</td></tr>\r\n\t");

	}
			// After this reset, later rows start their column index at 1, while the first row
			// started at 0.
			count= 0;
			count++;
	// Advances to the next entry in the same direction as reInitialize.
	docList.skip(isAscending);
 } // while
 
      out.write("\r\n\t</table></td></tr></table>\r\n");
} //if end
      // batchForm posts to searchresult_batch.jsp in the frmSearchResultBatch frame with the
      // paging boundaries and criteria. ReInitializeState fills its empty count and sort fields
      // before submitting.
      out.write("\r\n\r\n</form>\r\n<form name=\"batchForm\" method=\"Post\" action=\"searchresult_batch.jsp\" target=\"frmSearchResultBatch\">\r\n<input type=\"Hidden\" name=\"CurrentBatch\" value=\"");
      out.print(currBatch);
      out.write("\">\r\n<input type=\"hidden\" name=\"OpFlag\" value=\"");
      out.print(cOpFlag);
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"");
      out.print(strBatchOption);
      out.write("\">\r\n<input type=\"Hidden\" name=\"EndDocId\" value=\"");
      out.print(strEndDocId);
      out.write("\">\r\n<input type=\"Hidden\" name=\"StartDocId\" value=\"");
      out.print(strStartDocId);
      out.write("\">\r\n<input type=\"Hidden\" name=\"EndSortFld\" value=\"");
      out.print(strEndSortFld);
      out.write("\">\r\n<input type=\"Hidden\" name=\"StartSortFld\" value=\"");
      out.print(strStartSortFld);
      out.write("\">\r\n<input type=\"Hidden\" name=\"NoOfRecordsFetched\" value>\r\n<input type=\"Hidden\" name=\"TotalNoOfRecords\" value>\r\n<input type=\"Hidden\" name=\"CallerFlag\" value=\"");
      out.print( escHtml(request.getParameter("CallerFlag")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"SortOrder\" value>\r\n<input type=\"Hidden\" name=\"SortBy\" value>\r\n<input type=\"hidden\" name=\"QueryText\" value=\"");
      out.print( escHtml(request.getParameter("QueryText")));
      out.write("\">\r\n<input type=\"hidden\" name=\"KWList\" value=\"");
      out.print( escHtml(request.getParameter("KWList")));
      out.write("\">\r\n<input type=\"hidden\" name=\"queryOption\" value=\"");
      out.print( escHtml(request.getParameter("queryOption")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"checkStatus\" value=\"");
      out.print( escHtml(request.getParameter("checkStatus")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"checkOutBy\" value=\"");
      out.print( escHtml(request.getParameter("checkOutBy")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"CurrentDocBatch\" value=\"");
      out.print( escHtml(request.getParameter("CurrentDocBatch")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"CurrentFolderName\" value=\"");
      out.print( escHtml(request.getParameter("CurrentFolderName")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DocListFolderId\" value=\"");
      out.print( escHtml(request.getParameter("DocListFolderId")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DateFrom\" value=\"");
      out.print( escHtml(request.getParameter("DateFrom")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DateTo\" value=\"");
      out.print( escHtml(request.getParameter("DateTo")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"SelectedDataDefIndex\" value=\"");
      out.print(escHtml(request.getParameter("SelectedDataDefIndex")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"KeyWords\" value=\"");
      out.print( escHtml(request.getParameter("KeyWords")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"Name\" value=\"");
      out.print( escHtml(request.getParameter("Name")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"Owner\" value=\"");
      out.print( escHtml(request.getParameter("Owner")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"LookInFolder\" value=\"");
      out.print( escHtml(request.getParameter("LookInFolder")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"dateCriteria\" value=\"");
      out.print( escHtml(dateCriteria));
      out.write("\">\r\n<input type=\"hidden\" name=\"thisMany\" value=\"");
      out.print( escHtml(request.getParameter("thisMany")));
      out.write("\">\r\n<input type=\"hidden\" name=\"MthWeekDay\" value=\"");
      out.print( escHtml(request.getParameter("MthWeekDay")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DDCriteria\" value=\"");
      out.print(escHtml(ddcriteria1));
      out.write("\">\r\n<input type=\"hidden\" name=\"Type\" value=\"");
      out.print( escHtml(request.getParameter("Type")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Size\" value=\"");
      out.print( escHtml(request.getParameter("Size")));
      out.write("\">\r\n<input type=\"hidden\" name=\"incsubfolder\" value=\"");
      out.print( escHtml(request.getParameter("incsubfolder")));
      out.write("\">\r\n<input type=\"hidden\" name=\"increferences\" value=\"");
      out.print( escHtml(request.getParameter("increferences")));
      // MainForm posts back to this page in the same frame with CurrentBatch "1" and the same
      // criteria, so submitting it starts again from the first batch.
      out.write("\">\r\n<!--input type=\"Hidden\" name=\"DataFields\" value=\"\"-->\r\n</form>\r\n\r\n<form name=\"MainForm\" method=\"Post\" action=\"searchresult_main.jsp\" target=\"_self\">\r\n<input type=\"Hidden\" name=\"SortOrder\" value=\"");
      out.print(escHtml(sortOrder));
      out.write("\">\r\n<input type=\"Hidden\" name=\"SortBy\" value=\"");
      out.print(escHtml(request.getParameter("SortBy")));
      out.write("\">\r\n<input type=\"hidden\" name=\"OpFlag\" value=\"");
      out.print(cOpFlag);
      out.write("\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"");
      out.print(strBatchOption);
      out.write("\">\r\n<input type=\"Hidden\" name=\"CurrentBatch\" value=\"1\">\r\n<input type=\"Hidden\" name=\"EndDocId\" value=\"");
      out.print(strEndDocId);
      out.write("\">\r\n<input type=\"Hidden\" name=\"StartDocId\" value=\"");
      out.print(strStartDocId);
      out.write("\">\r\n<input type=\"Hidden\" name=\"EndSortFld\" value=\"");
      out.print(strEndSortFld);
      out.write("\">\r\n<input type=\"Hidden\" name=\"StartSortFld\" value=\"");
      out.print(strStartSortFld);
      out.write("\">\r\n<input type=\"hidden\" name=\"QueryText\" value=\"");
      out.print( escHtml(request.getParameter("QueryText")));
      out.write("\">\r\n<input type=\"hidden\" name=\"KWList\" value=\"");
      out.print( escHtml(request.getParameter("KWList")));
      out.write("\">\r\n<input type=\"hidden\" name=\"queryOption\" value=\"");
      out.print( escHtml(request.getParameter("queryOption")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"checkStatus\" value=\"");
      out.print( escHtml(request.getParameter("checkStatus")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"checkOutBy\" value=\"");
      out.print( escHtml(request.getParameter("checkOutBy")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"CurrentDocBatch\" value=\"");
      out.print( escHtml(request.getParameter("CurrentDocBatch")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"CurrentFolderName\" value=\"");
      out.print( escHtml(request.getParameter("CurrentFolderName")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DocListFolderId\" value=\"");
      out.print( escHtml(request.getParameter("DocListFolderId")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DateFrom\" value=\"");
      out.print( escHtml(request.getParameter("DateFrom")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DateTo\" value=\"");
      out.print( escHtml(request.getParameter("DateTo")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"SelectedDataDefIndex\" value=\"");
      out.print(escHtml(request.getParameter("SelectedDataDefIndex")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"KeyWords\" value=\"");
      out.print( escHtml(request.getParameter("KeyWords")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"Name\" value=\"");
      out.print( escHtml(request.getParameter("Name")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"Owner\" value=\"");
      out.print( escHtml(request.getParameter("Owner")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"LookInFolder\" value=\"");
      out.print( escHtml(request.getParameter("LookInFolder")));
      out.write("\">\r\n<input type=\"Hidden\" name=\"dateCriteria\" value=\"");
      out.print( escHtml(dateCriteria));
      out.write("\">\r\n<input type=\"Hidden\" name=\"GICriteria\" value=\"");
      out.print(giCriteria);
      out.write("\">\r\n<input type=\"hidden\" name=\"thisMany\" value=\"");
      out.print( request.getParameter("thisMany"));
      out.write("\">\r\n<input type=\"hidden\" name=\"MthWeekDay\" value=\"");
      out.print( request.getParameter("MthWeekDay"));
      out.write("\">\r\n<input type=\"Hidden\" name=\"DDCriteria\" value=\"");
      out.print(escHtml(ddcriteria1));
      out.write("\">\r\n<!--input type=\"Hidden\" name=\"DataFields\" value=\"");
      out.print( request.getParameter("DataFields"));
      out.write("\"-->\r\n<input type=\"hidden\" name=\"Type\" value=\"");
      out.print( request.getParameter("Type"));
      out.write("\">\r\n<input type=\"hidden\" name=\"Size\" value=\"");
      out.print( request.getParameter("Size"));
      out.write("\">\r\n<input type=\"hidden\" name=\"incsubfolder\" value=\"");
      out.print( escHtml(request.getParameter("incsubfolder")));
      out.write("\">\r\n<input type=\"hidden\" name=\"increferences\" value=\"");
      out.print( request.getParameter("increferences"));
      // downloadForm and ShowRawData carry no server values; their fields start empty or with
      // fixed values.
      out.write("\">\r\n</form>\r\n\r\n<form name=\"downloadForm\" action='' target=\"frmprintdoc\" method=\"POST\" >\r\n<input type=\"HIDDEN\" name=\"Option\" value=\"Download\">\r\n<input type=\"HIDDEN\" name=\"ImgCabinetName\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"JtsIpAdd\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"JtsPort\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"VolId\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"SiteId\" value=\"1\">\r\n<input type=\"HIDDEN\" name=\"ImageId\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"PageNo\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"DocId\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"docExt\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"DocumentName\" value=\"\">\r\n</form>\r\n\r\n<form name=\"ShowRawData\" method=\"post\">\r\n<input type=\"hidden\" name=\"DocName\" value=\"\">\r\n<input type=\"hidden\" name=\"DataClass\" value=\"\">\r\n<input type=\"hidden\" name=\"FieldName\" value=\"\">\r\n<input type=\"hidden\" name=\"Data\" value=\"\">\r\n</form>\r\n</body></html>\r\n");
    } catch (Throwable t) {
      // Clears any partial page from the buffer so the error page output is not mixed with it,
      // then hands the Throwable to the error page given to getPageContext.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path, success or failure.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
