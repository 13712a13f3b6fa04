/*
 * Renders one page of folder search results as HTML. The request's name, owner, date range,
 * data-definition criteria, folder scope, sort and batch parameters are turned into arguments for
 * WFDms.NGOSearchFolder, and the returned XML drives a table with one radio-button row per folder.
 * _jspService first gets or creates the session-scoped WFSession and application-scoped
 * WFApplication beans, loads locale resource bundles into the session when none are set, and fixes
 * the response encoding before building any criteria. Column order comes from the user's
 * folder-search display preferences, and mappingArray turns each preference key into the XML field
 * it shows. The page ends with hidden forms that echo the request, escaped by escHtml, so the
 * client scripts can resubmit it for another batch or sort order.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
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

public class foldersearchres_0005fmain extends HttpJspBase {
 

  /**
   * Encodes one character at a time: a newline becomes the encoded form of "<BR>" (computed once
   * before the loop), a space becomes "%20", and every other character goes through
   * WFUtility.encode on its own, so "a b\n" gives encode("a") + "%20" + encode("b") +
   * encode("<BR>"); a null argument throws NullPointerException at str.length().
   */
  public String encode(String str){
  	StringBuffer sb = new StringBuffer();
	 String encRet=WFUtility.encode("<BR>");
	for(int i=0;i<str.length();i++){
		char c = str.charAt(i);
		if(c=='\n'){
			sb.append(encRet);
		}else if(c==' '){
			sb.append("%20");
		}else{
			sb.append(WFUtility.encode(c+""));
		}
	}
	return sb.toString();
  }

  /**
   * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; String.valueOf
   * turns a null argument into the text "null", so a missing request parameter is echoed into the
   * hidden forms as "null".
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
			String h = Integer.toHexString(c);
			sb.append("\\u").append("0000".substring(h.length())).append(h);
		}
	}
	return sb.toString();
  }

	/**
	 * Names longer than 20 characters are cut to their first 15 raw characters, those are escaped,
	 * and the DOTS resource, a non-breaking space and an arrow image are appended; e.g. a
	 * 25-character name shows 15 characters plus the suffix, while shorter names are only escaped.
	 * "\r\n" is folded to "\n" before "\n" becomes "<BR>", so a CRLF yields one <BR> and no stray
	 * carriage return.
	 */
	public static  String getShortName(String source,ResourceBundle genRSB)
	{																
		if(source.length() > 20)
		{

			String temp = source.substring(0,15);
			String sourceDup = source;

			temp = WFUtility.Replace(temp, "\"", "&quot;");
			temp = WFUtility.Replace(temp, "'", "&lsquo;");
			temp = WFUtility.Replace(temp, "\r\n", "\n");
			temp = WFUtility.Replace(temp, "\n", "<BR>");
			sourceDup = WFUtility.Replace(sourceDup, "\"", "&quot;");
			sourceDup = WFUtility.Replace(sourceDup, "'", "&lsquo;");
			sourceDup = WFUtility.Replace(sourceDup, "\r\n", "\n");
			sourceDup = WFUtility.Replace(sourceDup, "\n", "<BR>");
			source = temp+genRSB.getString("DOTS")+"&nbsp;"+
					 "<img align=absbottom border=0 src=/webtop/images/arrow1.gif>";
		}
		else
		{
			source = WFUtility.Replace(source, "\"", "&quot;");
			source = WFUtility.Replace(source, "'", "&lsquo;");
			source = WFUtility.Replace(source, "\r\n", "\n");
			source = WFUtility.Replace(source, "\n", "<BR>");
		}

		return(source);
	}
  /**
   * Static flag read before and again inside synchronized(this) in _jspService, so the lock is
   * only taken while it is still false; it is set only after _jspx_init returns.
   */
  private static boolean inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Everything after the page context is obtained runs inside one try: any Throwable, including
   * the WFException raised for a failed search, goes to the catch, which discards buffered output
   * and hands the error to the page context, and finally always releases the context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      if (inited == false) {
        synchronized (this) {
          if (inited == false) {
            _jspx_init();
            inited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced at 249 once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name "/general/errorpage.jsp" as the error page, request that a session
      // exist, and set an 8192-byte output buffer with autoflush; the buffer is what lets the
      // catch block discard a half-written page.
      pageContext = jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

WFSession wfsession = null;
boolean specialWfsession = false;
// Locking on the session stops two concurrent requests in one session from both finding no
// "wfsession" attribute and each storing a different bean.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

	if (wfsession == null) {
		specialWfsession = true;
		try {
			wfsession = (WFSession)
					Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");

		} catch (ClassNotFoundException exc) {
			// Both failure paths end in an exception caught by the outer catch, so a bean that
			// cannot be instantiated sends the request to the error page.
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}
      out.write("\r\n");

WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Same get-or-create step as for the session bean, but locked on the servlet context because the
// bean is shared by every session of the application.
synchronized (application) {
	wfapplication =
			(WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);

	if (wfapplication == null) {
		specialWfapplication = true;
		try {
			wfapplication = (WFApplication)
					Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");

		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	}
}
      out.write("\r\n");

String strApplicationPath = pageContext.getServletContext().getRealPath("/");

// Guarantees a trailing separator, e.g. a real path of /srv/app becomes /srv/app/.
if(!strApplicationPath.endsWith(File.separator))
  strApplicationPath=strApplicationPath+File.separator;

 

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strEncoding="";
String strLocale="";

// Runs only while the session has no general bundle; once the bundles are stored on wfsession,
// later requests in the same session skip this block and keep the same locale.
if(genRSB==null)
{

	strLocale = request.getParameter("Locale");


	// The Locale parameter is kept only when it is present, non-empty and not the text "null";
	// otherwise the JVM default language is used.
	if(!(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))) {	}
	else
	{
		strLocale=Locale.getDefault().getLanguage()+"";
	}

	Locale userLocale=null;
	StringTokenizer st=new StringTokenizer(strLocale,",");
	// Only the first comma-separated entry counts, so "fr-CA,en" becomes "fr-CA".
	if(st.hasMoreTokens()) {	strLocale=st.nextToken();		}

	int i=strLocale.indexOf("-");

	// With no hyphen the whole value is the language ("fr" gives language fr, empty country);
	// "fr-CA" is split at the hyphen into language fr and country CA.
	if(i==-1)
	{
		userLocale=new Locale(strLocale,"");
	}
	else
	{
		userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	}
	// Both bundle families are loaded for the same locale and read back from the session, so
	// genRSB and errRSB match what later requests will see.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen",userLocale);
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
}


// The encoding is looked up through WFConfiguration under "Encoding", with the general bundle's
// Encoding string given as the second argument; it then sets both the request decoding and the
// response charset.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

// Set before the search parameters below are read, because the servlet API applies the request
// encoding only to parameters not yet parsed.
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// Three headers turn off caching, so going back or reloading shows a fresh search instead of a
// stored batch.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

	String orderBy=request.getParameter("SortBy");
	String searchBy=request.getParameter("SortBy");
	
	// The literal "null" is treated like a missing value because the hidden forms echo a missing
	// parameter through escHtml, which writes "null".
	String name=request.getParameter("Name");
	if(name==null || (name.equalsIgnoreCase("null")))
		name="";
	
	String ownerName=request.getParameter("Owner");
	if(ownerName==null || (ownerName.equalsIgnoreCase("null")))
		ownerName="";
	String dateFrom;
	// A missing, empty or "0/0/0" start date becomes 1970-01-01; otherwise day/month/year tokens
	// are zero-padded and reordered, so "5/3/2021" becomes "2021-03-05". A value with fewer than
	// three tokens throws NoSuchElementException, which ends on the error page.
	if(request.getParameter("DateFrom") == null || request.getParameter("DateFrom").equals("") || request.getParameter("DateFrom").equals("0/0/0")){
		dateFrom = "1970-01-01";	}
	else{
		dateFrom = request.getParameter("DateFrom");
		//Date conversion from dd/mm/yy to yyyy-mm-dd 
		StringTokenizer stFirst = new StringTokenizer(dateFrom,"/");
		String day = stFirst.nextToken();
		String month = stFirst.nextToken();
		String year = stFirst.nextToken();
		if(day.length() == 1) day = "0" + day;
		if(month.length() == 1) month = "0" + month;
		dateFrom = year + "-" + month + "-" + day;
	}
	String dateTo;
	if(request.getParameter("DateTo") == null || request.getParameter("DateTo").equals("") || request.getParameter("DateTo").equals("0/0/0"))
	{
		// Missing end date defaults to today; Calendar.MONTH is zero-based, so index 2 becomes
		// month 3 and is written "-03", and day 7 is written "-07".
		Calendar cal = Calendar.getInstance();
		int year = cal.get (Calendar.YEAR);
		int month = cal.get (Calendar.MONTH) + 1;
		int day = cal.get (Calendar.DATE);
		dateTo = ""+year;
		if(month < 10) dateTo += "-0" + month;
		else dateTo += "-" + month;
		if(day < 10) dateTo += "-0" + day;
		else dateTo += "-" + day;
	}
	else
	{
	
		dateTo= request.getParameter("DateTo");
		StringTokenizer stFirst = new StringTokenizer(dateTo,"/");
		// The day goes through Integer.parseInt before padding, so "007" becomes "7" and then
		// "07"; a non-numeric day throws NumberFormatException.
		String day =Integer.parseInt(stFirst.nextToken())+"";
		String month = stFirst.nextToken();
		String year = stFirst.nextToken();
		if(day.length() == 1) day = "0" + day;
		if(month.length() == 1) month = "0" + month;
		dateTo = year + "-" + month + "-" + day;
	}

	//format -- BETWEEN,fromDate(yyyy-mm-dd) 00:00:01,toDate(yyyy-mm-dd) 23:59:59
	String date = "BETWEEN,"+dateFrom+" 00:00:01,"+dateTo+" 23:59:59"; //frm date to date should be included.
	// The range is dropped only when both dates are sent and both are empty; if either parameter
	// is absent the defaults from above stay in force.
	if(("".equals(request.getParameter("DateTo"))) && ("".equals(request.getParameter("DateFrom"))))
		date = "";


	// depending on he condition in dropdownlist date will be passed to particulardate criteria
	String dateCriteria = request.getParameter("dateCriteria");

	String crdate_criteria = "";
	String acdate_criteria = "";
	String revdate_criteria = "";

	// Only the criterion named by dateCriteria gets the range; the other two stay empty, and a
	// null or unknown value applies no date filter.
	if(dateCriteria != null)
	{
		if(dateCriteria.equalsIgnoreCase("Creation"))
		{
			crdate_criteria = date;
		}
		else if(dateCriteria.equalsIgnoreCase("Modified"))
		{
			revdate_criteria = date;
		}
		else if(dateCriteria.equalsIgnoreCase("Accessed"))
		{
			acdate_criteria = date;
		}
	}

	

	// startFrom is the 1-based position of the first record of the batch: with a batch size of 20
	// and CurrentBatch 3 it is 20 * 2 + 1 = 41.
	int currBatch = 1;
	if(request.getParameter("CurrentBatch") != null)	
		currBatch = Integer.parseInt(request.getParameter("CurrentBatch"));		

	String startFrom = "1";
	
	//getting the number of records
	String numberOfRecToFetch = wfsession.getPrefObject().getBatchSize();
	if(currBatch > 1)
	{
		int sFrom = Integer.parseInt(numberOfRecToFetch) * (currBatch - 1) + 1;
		startFrom = String.valueOf(sFrom);
	}

	String selectedDataDefIndex = request.getParameter("SelectedDataDefIndex");
	if("-1".equals(selectedDataDefIndex)) selectedDataDefIndex = "";
	String ddCriteria = request.getParameter("DDCriteria");
	if(ddCriteria != null && ddCriteria.equals("\u00ff"))	ddCriteria = "";

	String dataDefCriteria="";
	String dataDefCriterion="";
	
	if(selectedDataDefIndex != null && !selectedDataDefIndex.equals(""))
	{
		if(ddCriteria != null && !ddCriteria.equals("") && ddCriteria.indexOf("\u00fc") !=-1)
		{
			StringTokenizer stFirst = new StringTokenizer(ddCriteria,"\u00fc");
			while(stFirst.hasMoreTokens())
			{
				String token = stFirst.nextToken();
				StringTokenizer stSecond = new StringTokenizer(token,"\u00ff");
				stSecond.nextToken();
				String indexId = stSecond.nextToken();
				String operator = stSecond.nextToken();
				// "contains" and "equals" map to "=*" and "=", "bt" to "Between"; "<", ">" and any
				// other operator pass through unchanged.
				if(operator.equalsIgnoreCase("contains"))
					operator = "=*";
				else if(operator.equalsIgnoreCase("equals"))
					operator = "=";
				else if(operator.equals("<"))
						operator = "<";
				else if(operator.equals(">"))
						operator = ">";
				else if(operator.equals("bt"))
					operator = "Between";
				String indexVal = stSecond.nextToken();
				// A contains-match is sent as "=" with wildcards, so the value abc becomes *abc*.
				if(operator.equals("=*"))
				{
					indexVal = "*" + indexVal + "*";

					operator = "=";
				}
				String joinCond = "";
				// The join is read only when another condition follows, so the last condition is
				// sent with an empty join.
				if(stFirst.hasMoreTokens())
				{
					joinCond=stSecond.nextToken();
				}
				// A Between value is split at "$" into two criteria: "10$20" gives ">= 10" joined
				// by AND and then "<= 20" joined by this condition's own join word; a value
				// without "$" throws StringIndexOutOfBoundsException.
				if(operator.equals("Between"))//in case of operator b/w
				{
						String Val1 = indexVal.substring(0,indexVal.indexOf("$"));
						String oper=">=";
						dataDefCriteria += WFDms.getDataDefCriteriaXml(selectedDataDefIndex,indexId,oper,Val1,"AND");
						Val1 = indexVal.substring(indexVal.indexOf("$")+1,indexVal.length());
						oper="<=";
						dataDefCriteria += WFDms.getDataDefCriteriaXml(selectedDataDefIndex,indexId,oper,Val1,joinCond);

				}
				else
					dataDefCriteria += WFDms.getDataDefCriteriaXml(selectedDataDefIndex,indexId,operator,indexVal,joinCond);
			}
		}
		dataDefCriterion = dataDefCriteria;
	}
	String lookInFolderList = request.getParameter("LookInFolder");
	// The raw LookInFolder parameter is wrapped in a LookInFolder element and sent as the folder
	// scope.
	lookInFolderList="<LookInFolder>"+request.getParameter("LookInFolder")+"</LookInFolder>";

	// CallerFlag "0" asks for 500 records; startFrom was already computed from the preference
	// batch size above, so only the requested count changes.
	if(request.getParameter("CallerFlag").equals("0"))
	{
		numberOfRecToFetch = "500";
	}
	
	
	String ext = null;
	String pre = name;
	String objectTypeList = "<ObjectType>17</ObjectType>";
		
	String subFolder = request.getParameter("incsubfolder");
	int t=0;
	 // The DataDefIndex element is sent even when no data definition is chosen, in which case it
	 // is empty.
	 String temp = "<DataDefIndex>" + selectedDataDefIndex + "</DataDefIndex>";

	// An empty criteria string is sent as null.
	if(dataDefCriterion.equalsIgnoreCase(""))
		dataDefCriterion = null;
		
	String retXml = WFDms.NGOSearchFolder(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),
										lookInFolderList,subFolder,name,
										ownerName,crdate_criteria,"",acdate_criteria,revdate_criteria,
										temp, 
										dataDefCriterion,"0","","O",startFrom,
										numberOfRecToFetch,orderBy,request.getParameter("SortOrder"),"Y","G");
  
	
	WFXmlResponse xmlResponse = new WFXmlResponse(retXml);
	
	// Any Status other than "0" becomes a WFException carrying the status and error text, which
	// the outer catch routes to the error page.
	if(!xmlResponse.getVal("Status").equals("0"))	
	{
		throw (new WFException(xmlResponse.getVal("Status"),"","","",xmlResponse.getVal("Error"),"NGOSearchFolder"));	
	}
	

	String ddcriteria1 = request.getParameter("DDCriteria");
	if(ddcriteria1 == null) ddcriteria1 = " ";
	
	//Other Parameters for use in java scripts
	String totalNoOfDocs = xmlResponse.getVal("TotalNoOfRecords");
	// Empty count fields default to "0" so the JavaScript below always gets a number; the fetched
	// count is tried under two capitalisations of its tag.
	if(totalNoOfDocs.equalsIgnoreCase(""))
		totalNoOfDocs = "0";

	String HitCount = xmlResponse.getVal("MaximumHitCount");
	if(HitCount.equalsIgnoreCase(""))
		HitCount = "0";
	
	String recordsFetched = xmlResponse.getVal("NoOfRecordsFetched");
    if(recordsFetched.trim().equals(""))
	 recordsFetched=xmlResponse.getVal("noOfRecordsFetched");
	if(recordsFetched.equalsIgnoreCase(""))
		recordsFetched = "0";

	WFXmlList folderList = xmlResponse.createList("Folders","Folder");
	String sortOrder = request.getParameter("SortOrder");

	if(sortOrder.equalsIgnoreCase("A"))	
		sortOrder = "D";
	else	
		sortOrder = "A";
	
	
    out.write("\r\n\r\n");

	// <startpos> and <total> are filled here, while <lastpos> is replaced in the browser by
	// recupto; with startFrom 41 and 20 records fetched, recupto is 20 + 41 - 1 = 60.
	String hitCountStr = genRSB.getString("LABEL_FOLD_SRCH_RESULTS_HIT_COUNT");
	hitCountStr = WFUtility.Replace(hitCountStr, "<startpos>", startFrom);
	hitCountStr = WFUtility.Replace(hitCountStr, "<total>", HitCount);
				
	// Each display preference key such as F_NAME selects a column; the map gives the Folder field
	// to read for it, and F_MODIFIED_DATE and F_REVISED_DATE both read RevisedDateTime.
	String [] pref= wfsession.getPrefObject().getFoldSearchSettings(WFPreferences.DISPLAY);
	Hashtable mappingArray = new Hashtable();
	mappingArray.put("F_NAME","Name");
	mappingArray.put("F_OWNER","Owner");
	mappingArray.put("F_DATACLASS","DataDefName");
	mappingArray.put("F_CREATION_DATE","CreationDateTime");
	mappingArray.put("F_MODIFIED_DATE","RevisedDateTime");
	mappingArray.put("F_ACCESSED_DATE","AccessDateTime");	
	mappingArray.put("F_REVISED_DATE","RevisedDateTime");	
	
    out.write("                             \r\n");
    out.write("\r\n<html dir=");
    out.print( genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
    out.print( genRSB.getString("TITLE_FILTER"));
    out.write("</title>                                    \r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print( strEncoding );
    out.write("\">\r\n<link href=\"/webtop/");
    out.print( genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
    out.print( genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/foldersearchresult.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/preferencemappings.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/date.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/folder_search_result.js\"></script>\r\n\r\n<script>\r\nvar SelId;\r\n");
    out.write("\r\nvar DocCount=\"");
    out.print( recordsFetched );
    out.write("\";\r\n");
    out.write("\r\n\r\nvar CurBatch=\"");
    out.print( escJs(request.getParameter("CurrentBatch")) );
    out.write("\";\r\nvar LogUserIndex = '");
    out.print(wfsession.getUserIndex() );
    out.write("';\r\nvar DocInfoXml = \"\";\r\nvar ImageDocCount='0';\r\nvar DateFormat=decode_utf8('");
    out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat"))        );
    // On load ReInitializeState copies the counts and sort settings into batchForm and submits it
    // into the frmSearchResultBatch frame.
    out.write("');\r\nfunction ReInitializeState()\r\n{\r\n   var batchForm = window.document.forms[\"batchForm\"];\r\n   batchForm.NoOfRecordsFetched.value = DocCount;\r\n   batchForm.TotalNoOfRecords.value = \"");
    out.print( totalNoOfDocs );
    out.write("\";\r\n   batchForm.SortOrder.value = \"");
    out.print( escJs(request.getParameter("SortOrder")) );
    out.write("\";\r\n   batchForm.SortBy.value = \"");
    out.print( escJs(request.getParameter("SortBy")) );
    out.write("\";\r\n   batchForm.submit();\r\n\r\n\twindow.parent.selTab = 0;\r\n}\r\n\r\nfunction hitcountUpdate()\r\n{\r\n\tif('");
    out.print( HitCount );
    out.write("' != '0'){\r\n\t");
    out.write("\r\n\tvar recupto = parseInt('");
    out.print( recordsFetched );
    out.write("') + parseInt(");
    out.print(startFrom );
    out.write(") - 1;\r\n\t");
    out.write("\t\r\n\tvar pageText = \"<font face='Arial' size='1'><b>\"+\"");
    out.print(hitCountStr );
    out.write("\".replace(\"<lastpos>\",recupto)+\"</b></font>\";\r\n\tmyBrowser = navigator.appName;\r\n\tif (myBrowser != \"Netscape\")\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].hitCountDiv.innerHTML = pageText;\r\n\telse{\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.open();\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.write(pageText);\r\n\t\twindow.parent.frames[\"frmSearchResultBatch\"].document.layers.hitCountLayer.document.close();\r\n\t}}\r\n}\r\nfunction setSel(foldId)\r\n{\r\n\tSelId = foldId;\r\n}\r\n\r\nfunction writeTRContents(head)\r\n{\r\n\tvar tableContents = '';\r\n\ttableContents += eval(head);\r\n\r\n\tif(head!=\"F_DATACLASS\")\r\n\t{\r\n\t\tvar cls = ('");
    out.print( escJs(request.getParameter("SortBy")) );
    out.write("' == f_orderByArray[head])?'EWSortedBy':'EWSubHeaderText';\r\n\t\ttableContents = '<a href=\"#\" onclick=\"MainSubmit('+f_orderByArray[head]+',\\'");
    out.print( escJs(escJs(request.getParameter("SortOrder"))) );
    out.write("\\')\" class=\"'+cls+'\">' + tableContents + '</a>';\r\n\t}\r\n\t\r\n\ttableContents = '<td nowrap class=\"EWSubHeaderText\" width=\"'+f_widthMappings[head]+'\">' + tableContents + '</td>';\r\n\tdocument.write(decode_utf8(encode_utf8(tableContents)));\r\n}\r\n</script>\r\n</head>\r\n<body onLoad=\"ReInitializeState();\" class=\"EWGeneral1\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n<form name=\"mainForm\">\r\n");

String strDocAnnotated = "";
String strDocLinked = "";
String strUsefulInfo = "";

// Zero fetched records shows the localized "no folders found" message instead of a table.
if (recordsFetched.equals("0") || recordsFetched.equals(""))
{

	out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"50%\">&nbsp;</td><td width=\"50%\" align=\"");
    out.print( genRSB.getString("LEFT"));
    out.write("\" nowrap class=\"EWMessage\">");
    out.print( genRSB.getString("LABEL_NO_FOLDERS_FOUND"));
    out.write("<br></td></tr></table>");

}
else{

	// With records fetched but a total of "0", neither table nor message is written.
	if(totalNoOfDocs.equals("0"))
	{
	} 
	else
	{
		String parentFolderLocation="";
	out.write("\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t  <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"2\">\r\n\t  <tr>\r\n\t\t<td class=\"EWSubHeader\" width=\"5\"></td>\r\n\t\t<script>\r\n\t\t");
	// One writeTRContents call per preference key builds the header row in the browser, in the
	// same order as the data cells below.
	for(int i=0; i<pref.length; i++) 
	{
	out.write("\r\n\t\t\twriteTRContents('");
    out.print( pref[i] );
    out.write("');\r\n\t\t");
	}
	out.write("\r\n\t\t</script>                    \r\n\t</tr>\r\n\t                                                           \r\n");

	int count=0;
	String tempFolderName="";
	String foldIndex = "";
	WFXmlResponse xmlAncestorResponse=null;
	String folderPath = "";
	String tempFolderIndex="";
	String tempParentFolderIndex="";
	String actualName="";
	String tempName="";
	String ancestorXml="";

	 // The list is walked with hasMoreElements, getVal on the current Folder and skip at the end
	 // of each pass; skip is what moves the loop on.
	 folderList.reInitialize();
	while(folderList.hasMoreElements())
	{
		foldIndex = folderList.getVal("FolderIndex");
		tempFolderName = folderList.getVal("FolderName");
		folderPath="";
		// With subfolders included, each row costs one extra GetAncestorList call so the Name
		// column can show the folder's path instead of its bare name.
		if(request.getParameter("incsubfolder").equals("Y"))
		{
					ancestorXml = WFDms.getAncestorList(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),foldIndex,"N");
					xmlAncestorResponse = new WFXmlResponse (ancestorXml);
					if(!xmlAncestorResponse.getVal("Status").equals("0"))	
					{
						throw (new WFException(xmlAncestorResponse.getVal("Status"),"","","",xmlAncestorResponse.getVal("Error"),"GetAncestorList"));	
					}
					WFXmlList ancestorfolderList = xmlAncestorResponse.createList("Folders", "Folder");							  
					while(ancestorfolderList.hasMoreElements())	
					{
						tempFolderIndex = ancestorfolderList.getVal("FolderIndex");
						tempParentFolderIndex = ancestorfolderList.getVal("ParentFolderIndex");
						// Ancestors with index "0" or parent "-1" are left out of the path.
						if((!tempFolderIndex.equals("0")) && (!(tempParentFolderIndex.equals("-1"))))
						{
							tempName = ancestorfolderList.getVal("FolderName");

							// Ancestor names over 22 characters keep 17 characters, then "..." and
							// an arrow image whose alt text holds the full name.
							if(tempName.length() > 22)
	                        			{ 
	                               				tempName = tempName.substring(0,17)+"...<img align=absbottom border=0 src=/webtop/images/arrow1.gif alt=\\\""+tempName+"\\\">";
	                        			}
							folderPath = folderPath + tempName;
							folderPath = folderPath + "&nbsp;/&nbsp;";
	
						}
						ancestorfolderList.skip();
					}
					// Removes the trailing "&nbsp;/&nbsp;" (6 + 1 + 6 = 13 characters), so
					// "A&nbsp;/&nbsp;B&nbsp;/&nbsp;" becomes "A&nbsp;/&nbsp;B"; Math.max keeps the
					// index at 0 when no ancestor was added.
					folderPath = folderPath.substring(0,Math.max(0, folderPath.length() - 13)); 

		}
		else
		{

			  			folderPath = folderList.getVal("FolderName");
						
	                       			// Without subfolders only the folder's own name is shown, cut
	                       			// to 38 characters plus the DOTS text and an arrow image once
	                       			// it passes 43.
	                       			if(folderPath.length() > 43)
						{
						       folderPath = folderPath.substring(0,38)+genRSB.getString("DOTS")+
								   "<img align=absbottom border=0 src=/webtop/"+genRSB.getString("Path")+"images/arrow1.gif alt=\\\""+folderPath+"\\\">";
						}
		}
	                folderPath = WFUtility.Replace(folderPath, "\'", "&#39;");

		
	// Each row's radio button passes the folder index to setSel, which stores it in SelId.
	out.write("\r\n\t<tr>\t\t\r\n\t\t<td class=\"EWTableContents\">\r\n\t\t\t<input type=\"radio\" name=\"rbsel\" value=\"\" onclick=\"setSel('");
    out.print(foldIndex);
    out.write("')\">\r\n\t\t</td>\r\n\t\t<script>\r\n\t\t");

		for(int i=0; i<pref.length; i++) 
		{
			
			// The Name column shows the built path; every other column reads the Folder field
			// given by mappingArray, and both pass through WFUtility.encode on the server and
			// decode_utf8 in the browser.
			if(pref[i].equals("F_NAME"))
			{
				
		
	out.write("\r\n\t\t\t\twriteTDContents(decode_utf8('");
    out.print(WFUtility.encode(folderPath        ));
    out.write("'),'");
    out.print(pref[i] );
    out.write("');\r\n\t\t");

			}
			else
			{
		
	out.write("\r\n\t\t\twriteTDContents(decode_utf8('");
    out.print(WFUtility.encode(folderList.getVal((String) mappingArray.get(pref[i]))        ));
    out.write("'),'");
    out.print(pref[i] );
    out.write("');\r\n\t\t");

			} 
			count++;
		}
		
	out.write("\r\n\t\t</script>\r\n\t</tr>\r\n");

		count++;
		folderList.skip();
	}

	out.write("\r\n\t</table></td></tr></table>\r\n");

	}										
}

	// batchForm targets the batch frame and foldersearchres_batch.jsp; its DDCriteria is
	// WFUtility.encoded before HTML escaping, while MainForm below sends it only HTML-escaped.
	out.write("\r\n</form>\r\n\r\n<form name=\"batchForm\" action=\"foldersearchres_batch.jsp\" method=\"POST\" target=\"frmSearchResultBatch\">\r\n<input type=\"hidden\" name=\"Name\" value=\"");
    out.print( escHtml(request.getParameter("Name")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"Owner\" value=\"");
    out.print( escHtml(request.getParameter("Owner")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"incsubfolder\" value=\"");
    out.print( escHtml(request.getParameter("incsubfolder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SelectedDataDefIndex\" value=\"");
    out.print( escHtml(request.getParameter("SelectedDataDefIndex")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DDCriteria\" value=\"");
    out.print( escHtml(WFUtility.encode(request.getParameter("DDCriteria"))) );
    out.write("\">\r\n<input type=\"hidden\" name=\"dateCriteria\" value=\"");
    out.print( escHtml(request.getParameter("dateCriteria")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DateFrom\" value = \"");
    out.print( escHtml(request.getParameter("DateFrom")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DateTo\" value= \"");
    out.print( escHtml(request.getParameter("DateTo")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SortBy\" value=\"");
    out.print( escHtml(request.getParameter("SortBy")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"LookInFolder\" value=\"");
    out.print( escHtml(request.getParameter("LookInFolder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SortOrder\" value=\"");
    out.print( escHtml(request.getParameter("SortOrder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"CurrentBatch\" value=\"");
    out.print( escHtml(request.getParameter("CurrentBatch")) );
    // MainForm posts back to this page in the same frame and, unlike batchForm, also carries
    // CallerFlag, so a resubmitted search keeps the 500-record rule.
    out.write("\">\r\n<input type=\"Hidden\" name=\"NoOfRecordsFetched\" value=\"\">\r\n<input type=\"Hidden\" name=\"TotalNoOfRecords\" value=\"\">\r\n</form>\r\n\r\n<form name=\"MainForm\" method=\"Post\" action=\"foldersearchres_main.jsp\" target=\"_self\">\r\n<input type=\"hidden\" name=\"Name\" value=\"");
    out.print( escHtml(request.getParameter("Name")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"Owner\" value=\"");
    out.print( escHtml(request.getParameter("Owner")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"incsubfolder\" value=\"");
    out.print( escHtml(request.getParameter("incsubfolder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SelectedDataDefIndex\" value=\"");
    out.print( escHtml(request.getParameter("SelectedDataDefIndex")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DDCriteria\" value=\"");
    out.print( escHtml(request.getParameter("DDCriteria")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"dateCriteria\" value=\"");
    out.print( escHtml(request.getParameter("dateCriteria")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DateFrom\" value = \"");
    out.print( escHtml(request.getParameter("DateFrom")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"DateTo\" value= \"");
    out.print( escHtml(request.getParameter("DateTo")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SortBy\" value=\"");
    out.print( escHtml(request.getParameter("SortBy")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"CallerFlag\" value=\"");
    out.print( escHtml(request.getParameter("CallerFlag")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"LookInFolder\" value=\"");
    out.print( escHtml(request.getParameter("LookInFolder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"SortOrder\" value=\"");
    out.print( escHtml(request.getParameter("SortOrder")) );
    out.write("\">\r\n<input type=\"hidden\" name=\"CurrentBatch\" value=\"");
    out.print( escHtml(request.getParameter("CurrentBatch")) );
    out.write("\">\r\n<input type=\"Hidden\" name=\"NoOfRecordsFetched\" value>\r\n<input type=\"Hidden\" name=\"TotalNoOfRecords\" value>\r\n</form>\r\n\r\n<form name=\"downloadForm\" action='' target=\"frmprintdoc\" method=\"POST\" >\r\n<input type=\"HIDDEN\" name=\"Option\" value=\"Download\"> \r\n<input type=\"HIDDEN\" name=\"ImgCabinetName\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"JtsIpAdd\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"JtsPort\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"VolId\" value=\"\">\r\n<input type=\"HIDDEN\" name=\"SiteId\" value=\"1\"> \r\n<input type=\"HIDDEN\" name=\"ImageId\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"PageNo\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"DocId\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"docExt\" value=\"\"> \r\n<input type=\"HIDDEN\" name=\"DocumentName\" value=\"\"> \r\n</form>   \r\n</form></body></html>\r\n\r\n\r\n");
  } catch (Throwable t) {
    // Only buffered output can be discarded, so the error page is not appended to a half-written
    // result page.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Runs on success and on error, so the page context is returned to the factory whenever one
    // was obtained.
    if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
  }
}
}
