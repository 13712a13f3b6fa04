/*
 * Serves the reminder list page. It reads paging, sorting and time-zone parameters from the
 * request, asks the workflow engine for reminders through WFWorkitem.WFGetReminder using the
 * session's connection details, and writes an HTML page with one checkbox row per reminder.
 * CheckDate moves date-time strings from the browser's offset into the server's zone, both for the
 * current time sent to the engine and for each reminder time shown. WFSession is shared at session
 * scope and WFApplication at application scope, and WFSession also holds the resource bundles that
 * supply labels, separators and paths. Hidden forms carry the normalised parameters back, so the
 * previous and next links can request the adjacent batch.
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
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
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
 * Every request goes through _jspService. CheckDate keeps no state, so the only thing held between
 * requests is the one-time initialisation flag.
 */
public class getreminder extends HttpJspBase {


//Converts a "date time" value from the given time zone offset (in minutes) to the server's time zone

	String CheckDate(String date,int timeZone,ResourceBundle genRSB) {
		// Splits the input on whitespace into a date part and a time part. The string must hold
		// exactly two tokens: a third overflows this array, and a missing time part makes the time
		// tokenizer below fail.
		String[] dateParts= new String[2];
		StringTokenizer dateSt = new StringTokenizer( date," ");

		int loop=0;
		while(dateSt.hasMoreTokens()){
			dateParts[loop++]=dateSt.nextToken();
		}

		// Date pieces are split on the bundle's SEP_HYPHEN and parsed as year, 1-based month and
		// day. A non-numeric piece throws NumberFormatException, and more than three pieces
		// overflow the array.
		StringTokenizer dateSt1 = new StringTokenizer(dateParts[0],genRSB.getString("SEP_HYPHEN"));
		int[] dateParts1 = new int[3];
		loop=0;
		while(dateSt1.hasMoreTokens()){
			dateParts1[loop++]=Integer.parseInt(dateSt1.nextToken());
		}

		// Time is split on the bundle's COLON into hour and minute only, so any seconds must
		// already be removed by the caller.
		StringTokenizer dateSt2 = new StringTokenizer(dateParts[1],genRSB.getString("COLON"));
		int dateParts2[] = new int[2];
		loop=0;
		while(dateSt2.hasMoreTokens()){
			dateParts2[loop++]=Integer.parseInt(dateSt2.nextToken());
		}

		TimeZone tz = TimeZone.getDefault();
		// The offset is in minutes, hence the multiplication by 60*1000 into milliseconds; 330
		// gives 19,800,000 ms. The first matching ID only names the zone, and the rules set below
		// decide how it behaves.
		String ids[] = TimeZone.getAvailableIDs(timeZone*60*1000);
		SimpleTimeZone pdt1 = new SimpleTimeZone(timeZone*60*1000, ids[0]);
		// With Calendar's 0-based months, this daylight rule runs from the first Sunday of April
		// at 02:00 to the last Sunday of October at 02:00. The same rule is put on the server-side
		// zone, so both sides shift alike.
		pdt1.setStartRule(3, 1, 1, 7200000);
		pdt1.setEndRule(9, -1, 1, 7200000);
		Calendar cl = new GregorianCalendar(pdt1);
		// The fields are taken as wall-clock time in the given offset, with the month made
		// 0-based. getTime then turns them into an absolute instant.
		cl.set(dateParts1[0],dateParts1[1]-1,dateParts1[2],dateParts2[0],dateParts2[1]);
		Date dt = cl.getTime();

		// Only the server's raw offset is kept. Its own daylight handling is replaced by the fixed
		// April–October rule set on the next lines.
		int rawOffset = tz.getRawOffset();
		String ids1[] = TimeZone.getAvailableIDs(rawOffset);
		SimpleTimeZone pdt = new SimpleTimeZone(rawOffset, ids1[0]);
		pdt.setStartRule(3, 1, 1, 7200000);
		pdt.setEndRule(9, -1, 1, 7200000);
		GregorianCalendar calendar = new GregorianCalendar(pdt);
		// Reading the same instant back in the server zone does the conversion. For example, 10:30
		// at offset 330 with a server raw offset of 0, outside the daylight window, becomes 05:00.
		calendar.setTime(dt);
		String changedDate;
		// Day, hour and minute are padded with the bundle's NUM_0 when they have a single digit,
		// so that each takes two characters.
		String dayText =(calendar.get(Calendar.DATE) + "");
			//Adding the Zero
		if(dayText.length()==1)
			dayText = (genRSB.getString("NUM_0") + dayText);
		String hourText = (calendar.get(Calendar.HOUR_OF_DAY) + "");
		if(hourText.length()==1)
			hourText = (genRSB.getString("NUM_0") + hourText);
		String minuteText = (calendar.get(Calendar.MINUTE) + "");
		if(minuteText.length()==1)
			minuteText = (genRSB.getString("NUM_0") + minuteText);
		// Calendar months are 0-based. The padded text is parsed back and incremented in the
		// output, which drops the padding, so the month appears as 1 to 12 with no leading zero.
		String monthText = (calendar.get(Calendar.MONTH) + "");
		if(monthText.length()==1)
			monthText = ( genRSB.getString("NUM_0") + monthText);
	    int year = calendar.get(Calendar.YEAR);

		// Output order is year, month, day, hour, minute, joined with the same bundle separators
		// the parser expects, so the result has the shape CheckDate accepts.
		changedDate = (year + genRSB.getString("SEP_HYPHEN") + (Integer.parseInt(monthText) + 1 ) + genRSB.getString("SEP_HYPHEN") + dayText + " " + hourText + genRSB.getString("COLON") + minuteText);

		return changedDate;
	}


  /**
   * Being static, the flag makes the init hook run once per loaded class, not once per instance.
   * The double check below guards it.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

// The unsynchronised test avoids locking on every request. The second test inside the lock stops
// two simultaneous first requests from both running _jspx_init.
if (!_jspx_inited) {
  synchronized (this) {
    if (!_jspx_inited) {
      _jspx_init();
      _jspx_inited = true;
    }
  }
}
_jspxFactory = JspFactory.getDefaultFactory();
response.setContentType("text/html;charset=ISO-8859-1");
// The arguments name the error page used by handlePageException, request a session, and set an
// 8192-byte buffer with auto-flush. The buffer is what lets the catch block clear partial output.
pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
application = pageContext.getServletContext();
config = pageContext.getServletConfig();
session = pageContext.getSession();
out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking on the session stops two concurrent requests from the same user each creating and
      // storing a separate WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession",  PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            // A WFSession is created only when the session holds none. It is then stored, so later
            // pages in the same session reuse this object and its connection details.
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean _jspx_specialwfapplication = false;
      // Uses the same lookup-or-create pattern at application scope, locked on the servlet
      // context, so all users share one WFApplication.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",  PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialwfapplication = true;
          try {
            wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
if(!strApplicationPath.endsWith(File.separator)){
	strApplicationPath += File.separator;
}
// Both bundles live on the WFSession. When they are already set they are used as they are, and the
// Locale parameter is ignored.
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strEncoding="";
String strLocale="";

/**************** if internal resource bundle is not set
**************** dynamically set it according to locale parameter
**************** passed to the JSP. If no locale parameter is
**************** passed then set locale from the java default
**************/
if(genRSB == null){
	strLocale = request.getParameter("Locale");
	if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
		strLocale = Locale.getDefault().getLanguage()+"";
	}
	Locale userLocale = null;
	// Only the first comma-separated entry is used, and a hyphen splits language from country. So
	// "en-US,fr" yields Locale("en","US") and "de" yields Locale("de","").
	StringTokenizer st = new StringTokenizer(strLocale,",");

	if(st.hasMoreTokens())
	{
		strLocale = st.nextToken();
	}
	int separatorIndex = strLocale.indexOf("-");
	if(separatorIndex == -1 )
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0,separatorIndex),strLocale.substring(separatorIndex+1));
	// The casts require both bundles to be backed by properties files; a class-based bundle fails
	// with ClassCastException, and a missing one throws MissingResourceException.
	java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
	wfsession.setRSB(genRSB1);
    java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
    wfsession.setErrRSB(errRSB1);
	// Reading the bundles back from the session keeps these local variables in step with what
	// later pages will see.
	genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
}


//use the configured encoding if present, else the one from the resource bundle.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
((HttpServletResponse)response).setContentType("text/html;charset="+strEncoding);
((HttpServletResponse)response).setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);

      // Exposes the chosen encoding to page scripts as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");

	String strCurrDateTime = request.getParameter("CurrDateTime");

	// The literal "null" is tested because the hidden fields below print null values as the text
	// "null", so a round trip through the form has to map it back. Without a value, the server's
	// current time is used, cut to its first 16 characters.
	if (strCurrDateTime == null || strCurrDateTime.equalsIgnoreCase("null"))
	{
		strCurrDateTime = WFUtility.getCurrentDateTime();
		strCurrDateTime =	strCurrDateTime.substring(0,16);
	}
    ///--------------Logic for time difference
    String timeZone=request.getParameter("TimeZone");
    // The parameter's sign is the opposite of the UTC offset, so negating it gives minutes east of
    // UTC. The default -330 becomes +330, which is five and a half hours.
    if(timeZone==null || timeZone.equalsIgnoreCase("null")) timeZone="-330";//sending IST as default time zone
	int browserTimeZone=-Integer.parseInt(timeZone); //local browser Time zone
	// A parameter of 720 gives -720, which is turned into +720, so both 720 and -720 end up as
	// twelve hours east.
	if(browserTimeZone == -720)
		browserTimeZone = -browserTimeZone;

	// Converts the current time from the browser's offset into the server's zone before it goes to
	// the engine.
	strCurrDateTime = CheckDate(strCurrDateTime,browserTimeZone,genRSB);

    String strDataFlag = request.getParameter("DataFlag");
	String strSortOrder = request.getParameter("SortOrder");
	String strOrderBy = request.getParameter("OrderBy");
	String strBatchOption = request.getParameter("BatchOption");
	String strBatchSize = request.getParameter("BatchSize");
	String strLastReminderIndex = request.getParameter("LastReminderIndex");
	String strLastReminderValue = request.getParameter("LastReminderValue");
	String strPrevOrNext = "A";
	int nMainCode = 0;	
	if(strCurrDateTime==null || strCurrDateTime.equalsIgnoreCase("null") || strCurrDateTime.equalsIgnoreCase(""))
		strCurrDateTime = null;

	// An empty batch size falls back to the user's preference. "N" means no paging and sends a
	// null batch size to the engine.
	if(strBatchSize==null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase(""))
		strBatchSize = wfsession.getPrefObject().getBatchSize();
	else if(strBatchSize.equalsIgnoreCase("N")) //"N" IF it is No Paging
		strBatchSize = null;
	// Defaults are DataFlag "N", ascending sort "A" and ordering by "2", which the display code
	// maps to Time ("1" maps to Index).
	if(strDataFlag==null || strDataFlag.equalsIgnoreCase("null") || strDataFlag.equalsIgnoreCase(""))
		strDataFlag = "N";
	if(strSortOrder==null || strSortOrder.equalsIgnoreCase("null") || strSortOrder.trim().equals(""))
		strSortOrder = "A";
	if(strOrderBy==null || strOrderBy.equalsIgnoreCase("null") || strOrderBy.trim().equals(""))
		strOrderBy = "2";
	if(strLastReminderIndex!=null&&strLastReminderIndex.equalsIgnoreCase("null"))
		strLastReminderIndex=null;
	if(strLastReminderValue!=null&&strLastReminderValue.equalsIgnoreCase("null"))
		strLastReminderValue=null;
	// The direction sent to the engine is the sort order itself for a first load or a next batch,
	// and the reverse for a previous batch. So SortOrder "A" with BatchOption "P" sends "D".
	if(strBatchOption==null || strBatchOption.equals("") || strBatchOption.equals("N"))
		strPrevOrNext = strSortOrder;
	else
		strPrevOrNext = (strSortOrder.equals("A")) ? "D" : "A";
	WFXmlResponse GetPrefXmlResponse = new WFXmlResponse("");

	// Connection details and the session id come from the WFSession. The engine replies with an
	// XML string, which the response object parses on the next line.
	String strGetPrefOutputXml = WFWorkitem.WFGetReminder(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),strCurrDateTime,strLastReminderIndex,strPrevOrNext,strLastReminderValue,strBatchSize,strDataFlag,strOrderBy);
	GetPrefXmlResponse.setXmlString(strGetPrefOutputXml);
	int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));
	// Any positive MainCode is an error except 18, which is handled below as an empty result
	// instead of being thrown. The WFException reaches the outer catch and from there the error
	// page.
	if(nGetPrefMainCode >0 && nGetPrefMainCode!=18)
	throw new WFException(
                        GetPrefXmlResponse.getVal("MainCode"),
                        GetPrefXmlResponse.getVal("SubErrorCode"),
                        GetPrefXmlResponse.getVal("TypeOfError"),
                        GetPrefXmlResponse.getVal("Subject"),
                        GetPrefXmlResponse.getVal("Description"),
                        "processlist_process.jsp");
	String strTotalCount = GetPrefXmlResponse.getVal("TotalCount");
	String strRetrievedCount = GetPrefXmlResponse.getVal("RetrievedCount");
	String strCount = GetPrefXmlResponse.getVal("Count");
	// For code 18 the counts are forced to "0", so the paging checks and the row rendering see an
	// empty list.
	if(nGetPrefMainCode==18)
	{
		strTotalCount = "0";
		strRetrievedCount = "0";
		strCount = "0";
	}
	boolean boolNextBatch = false;
	boolean boolPrevBatch = false;
	// After a next batch the previous arrow is on, and next stays on while fewer than the total
	// were retrieved; a previous batch mirrors this. With TotalCount "25" and RetrievedCount "10"
	// on a first load, only next is enabled.
	if(strBatchOption!=null && !strBatchOption.equals(""))
	{
		if(strBatchOption.equals("N"))
		{
			boolPrevBatch = true;
			if(!strRetrievedCount.equals(strTotalCount))
				boolNextBatch = true;
		}
		else if(strBatchOption.equals("P"))
		{
			boolNextBatch = true;
			if(!strRetrievedCount.equals(strTotalCount))
				boolPrevBatch = true;
		}
	}
	else
	{
		if(!strRetrievedCount.equals(strTotalCount))
			boolNextBatch = true;
	}
	boolean isAscending = true;
	if(strBatchOption!=null && strBatchOption.equals("P"))
		isAscending = false;
	// Both arrows are switched off when the reply carries no RetrievedCount.
	if(strRetrievedCount==null || strRetrievedCount.equals(""))
	{
		boolNextBatch = false;
		boolPrevBatch = false;
	}
	if(strBatchOption!=null && strBatchOption.equals("P"))
		isAscending = false;
	strOrderBy = strOrderBy==null?"2":strOrderBy;
	String strOrderByFld="Index";
	if(strOrderBy.equals("1"))
		strOrderByFld = "Index";
	if(strOrderBy.equals("2"))
		strOrderByFld = "Time";

// Wraps the Reminder elements found under Reminders. reInitialize rewinds the list before the rows
// are written.
WFXmlList ReminderList = GetPrefXmlResponse.createList("Reminders", "Reminder");
      out.write("\r\n\r\n<script>\r\n\tvar dataFrm ;\r\n\tvar StartReminderValue = \"\";\r\n\tvar StartReminderId = \"\";\r\n\tvar LastReminderId=\"\";\r\n\tvar LastReminderValue = \"\";\r\n\tvar winH = window.screen.availHeight;\r\n\tvar winW = window.screen.availWidth;\r\n</script>\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_REMINDER"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding);
      out.write("\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      // The save() script posts the original request values to savereminderlist.jsp in a window
      // named "blank". LastReminderValue goes through WFUtility.encode on the server and
      // decode_utf8 in the browser.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/temp.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/reminder.js\"></script>\r\n</head>\r\n<script>\r\nvar winArray = new Array();\r\nvar checkBoxCount = 0;\r\nfunction save()\r\n{\r\n\tvar dataFrm = document.forms[\"dataForm\"];\r\n\tdataFrm.action=\"savereminderlist.jsp\";\r\n\tdataFrm.target=\"blank\";\r\n\tdataFrm.CurrDateTime.value= \"");
      out.print( request.getParameter("CurrDateTime"));
      out.write("\";\r\n\tdataFrm.DataFlag.value= \"");
      out.print( request.getParameter("DataFlag"));
      out.write("\";\r\n\tdataFrm.SortOrder.value= \"");
      out.print( request.getParameter("SortOrder"));
      out.write("\";\r\n\tdataFrm.OrderBy.value= \"");
      out.print( request.getParameter("OrderBy"));
      out.write("\";\r\n\tdataFrm.BatchOption.value= \"");
      out.print( request.getParameter("BatchOption"));
      out.write("\";\r\n\tdataFrm.BatchSize.value= \"");
      out.print( request.getParameter("BatchSize"));
      out.write("\";\r\n\tdataFrm.LastReminderIndex.value= \"");
      out.print( request.getParameter("LastReminderIndex"));
      out.write("\";\r\n\tdataFrm.LastReminderValue.value= decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("LastReminderValue")));
      out.write("');\r\n\tdataFrm.submit();\r\n}\r\n\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"window.self.focus();\tinit();return false;\">\r\n<form name=textForm>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"18%\" height=\"58\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n    <td width=\"64%\" class=\"EWLabel\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">");
      out.print( genRSB.getString("TITLE_REMINDER"));
      out.write("</td>\r\n\t<td width=\"6%\"><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" target=\"_self\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/save.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("ALT_SAVEREM"));
      out.write("\" border=\"0\" onclick=\"save()\"></a></td>\r\n\t<td width=\"6%\"><p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><a href=\"#\" target=\"_self\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/icon_print.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("ALT_PRINTREM"));
      out.write("\" border=\"0\" onclick=\"window.print();return false;\"></a></td>\r\n\t<td width=\"6%\" align=\"");
      out.print( genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" onclick=\"HelpClick('Alarms.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n</table>\r\n<table width=\"100%\">\r\n<tr>\r\n<td align=\"");
      out.print( genRSB.getString("RIGHT"));
      out.write("\">\r\n\t\t");

			// Each enabled arrow calls reminderBatch with 'P' or 'N'. A disabled arrow shows a
			// plain image with no link.
			if(boolPrevBatch)
			{
			
      out.write("\r\n\t\t\t<a href=\"javascript:reminderBatch('P')\"><img border=\"0\"  src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/prev.gif\"></img></a>\r\n\r\n\t\t");

			}
			else
			{
			
      out.write("\r\n\t\t<img border=\"0\"  src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/prev_dis.gif\"></img>\r\n\t\t");
			}
			if(boolNextBatch)
			{
			
      out.write("\r\n\t\t\t<a href=\"javascript:reminderBatch('N')\"><img border=\"0\"  src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/next.gif\"></img></a>\r\n\t\t");

			}
			else
			{
			
      out.write("\r\n\t\t\t<img border=\"0\"   src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/next_dis.gif\"></img>\r\n\r\n\t\t");

			}
			
      out.write("\r\n\t</td>\r\n</tr>\r\n</table>\r\n");

			int total=0;
			String strStartRemindValue="";
			String strStartReminderId="";
			String strLastRemindValue="";
			String strLastReminderId="";
			
			// Reminder times are shown in the configured DateFormat through
			// WFUtility.dateDBtoLocal, applied after the zone shift.
			String strDateFormat=WFConfiguration.getConfValue("DateFormat");
			// RetrievedCount must be numeric here. A count of zero shows the no-reminder message
			// instead of the table.
			if(Integer.parseInt(strRetrievedCount)!=0)
			{
			
      out.write("\r\n\t<table border=\"0\" width=\"98%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" cellpadding=\"1\">\r\n\t<tr>\r\n\t\t\t<td align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" class=\"EWSubHeader\" width=\"2%\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" value=\"ON\" onclick=\"AllSelected();\"></td>\r\n\t\t\t<td class=\"EWSubHeader\"  width=\"28%\">");
      out.print( genRSB.getString("REM_WORKITEM_NO"));
      out.write("</td>\r\n\t\t\t<td class=\"EWSubHeader\"  width=\"26%\">");
      out.print( genRSB.getString("REM_FROM"));
      out.write("</td>\r\n\t\t\t<td class=\"EWSubHeader\"  width=\"20%\">");
      out.print( genRSB.getString("REM_TIME"));
      out.write("</td>\r\n\t\t\t<td width=\"24%\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("REM_COMMENTS"));
      out.write("</td>\r\n\t\t</tr>\r\n\t");

			int pos=0;
			ReminderList.reInitialize();
			while(ReminderList.hasMoreElements())
			{
				// The first row sets the start markers and every row overwrites the last markers.
				// After the loop they hold the first and last reminders shown, and both are
				// written into script variables further down.
				if(pos++==0)
				{
					strStartReminderId=ReminderList.getVal("RemIndex");
					strStartRemindValue=ReminderList.getVal("RemDateTime");
				}
				String strTempTime =ReminderList.getVal("RemDateTime");
				// Cuts everything from the last colon, dropping the seconds, so CheckDate receives
				// only hours and minutes.
				strTempTime = strTempTime.substring(0,strTempTime.lastIndexOf(":"));
				String time=CheckDate(strTempTime,browserTimeZone,genRSB);
				
			//Display date in the configured date format
				time=WFUtility.dateDBtoLocal(time,strDateFormat,genRSB);

      out.write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td class=\"EWTableContents\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" width=\"2%\"><input type=\"checkbox\" name=\"chkReminders");
      // The counter names the checkboxes chkReminders0, chkReminders1 and so on, and its final
      // value becomes checkBoxCount.
      out.print( total++);
      out.write("\" value=\"");
      out.print( ReminderList.getVal("RemIndex"));
      out.write("\" onclick=\"setSelection();\"></td>\r\n\t\t\t\t<td class=\"EWTableContentstext\"  width=\"24%\"><a href=\"\" onclick=\"openWin('");
      out.print( ReminderList.getVal("ProcessInstanceId"));
      out.write("','");
      out.print( ReminderList.getVal("WorkItemId"));
      out.write("');return false;\">");
      out.print( ReminderList.getVal("ProcessInstanceId"));
      out.write("</a></td>\r\n\t\t\t\t<td class=\"EWTableContentstext\"  width=\"26%\">");
      out.print( ReminderList.getVal("SetByUser"));
      out.write("</td>\r\n\t\t\t\t<td class=\"EWTableContentstext\"  width=\"20%\">");
      out.print( time);
      out.write("</td>\r\n\t\t\t\t<td width=\"28%\" class=\"EWTableContentstext\"><script>document.write(getShortName(decode_utf8('");
      // Comments are encoded on the server, decoded with decode_utf8 in the browser, and passed
      // with a length of 25 to getShortName.
      out.print( WFUtility.encode(ReminderList.getVal("Comment")));
      out.write("'),25));</script>\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t  </tr>\r\n\t");

				strLastReminderId=ReminderList.getVal("RemIndex");
				strLastRemindValue=ReminderList.getVal("RemDateTime");
				ReminderList.skip();
			}
			}
			else
			{
			
      out.write("\r\n\t<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\"  width=\"100%\">\r\n\t\t<tr>\r\n\t\t<td class=\"EWMessage\">");
      out.print( genRSB.getString("TEXT_NO_REMINDER_SET"));
      out.write("</td>\r\n\t    </tr>\r\n\t</table>\r\n\r\n\t");

			}
			
      // With no rows, the markers stay empty strings and checkBoxCount is 0.
      out.write("\r\n\t<script>\r\n\r\n\tcheckBoxCount = ");
      out.print( total);
      out.write(";\r\n\tStartReminderValue = decode_utf8('");
      out.print( WFUtility.encode(strStartRemindValue));
      out.write("');\r\n\tStartReminderId = \"");
      out.print( strStartReminderId);
      out.write("\";\r\n\tLastReminderId=\"");
      out.print( strLastReminderId);
      out.write("\";\r\n\tLastReminderValue = decode_utf8('");
      out.print( WFUtility.encode(strLastRemindValue));
      out.write("');\r\n\r\n\t</script>\r\n</table>\r\n<br>\r\n");
 // Dismiss is offered only when reminders were retrieved. Cancel, which closes the top window,
 // appears in both cases.
 if(Integer.parseInt(strRetrievedCount)!=0) {
			
      out.write("\r\n\t<table border=\"0\" width=\"45%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" cellspacing=\"1\" cellpadding=\"1\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"15%\" valign=\"");
      out.print( genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print( genRSB.getString("BUTTON_DISMISS"));
      out.write("\" name=\"B2\" OnClick=\"Dismiss(); return false;\"></td>&nbsp;&nbsp;\r\n\t\t\t<td width=\"15%\" valign=\"");
      out.print( genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B3\" OnClick=\"window.top.close(); return false;\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n\t");
} else { 
      out.write("\r\n\t<table border=\"0\" width=\"45%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" cellspacing=\"1\" cellpadding=\"1\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"15%\" valign=\"");
      out.print( genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL"));
      out.write("\" name=\"B3\" OnClick=\"window.top.close(); return false;\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n\t");
}
      // dataForm posts back to this page with the normalised values, so a batch request starts
      // from them. Its first CurrDateTime holds the already converted server-zone time, and the
      // raw parameter follows in a second field of the same name.
      out.write("\r\n</form>\r\n<form name=\"dataForm\" method=\"post\" action=\"getreminder.jsp\" target=\"_self\">\r\n<input type=hidden name=CurrDateTime value= \"");
      out.print( strCurrDateTime);
      out.write("\">\r\n<input type=hidden name=DataFlag value= \"");
      out.print( strDataFlag);
      out.write("\">\r\n<input type=hidden name=SortOrder value= \"");
      out.print( strSortOrder);
      out.write("\">\r\n<input type=hidden name=OrderBy value= \"");
      out.print( strOrderBy);
      out.write("\">\r\n<input type=hidden name=BatchOption value= \"");
      out.print( strBatchOption);
      out.write("\">\r\n<input type=hidden name=BatchSize value= \"");
      out.print( strBatchSize);
      out.write("\">\r\n<input type=hidden name=LastReminderIndex value= \"");
      out.print( strLastReminderIndex);
      out.write("\">\r\n<input type=hidden name=LastReminderValue value= \"");
      out.print( strLastReminderValue);
      out.write("\">\r\n<input type=hidden name=TimeZone value=\"");
      out.print( request.getParameter("TimeZone"));
      out.write("\">\r\n<input type=hidden name=CurrDateTime value= \"");
      out.print( request.getParameter("CurrDateTime"));
      // dataForm1 posts to setreminderprocess.jsp, and its RemindersIdList and TimeZone fields
      // start empty.
      out.write("\">\r\n\r\n</form>\r\n<form name=dataForm1 method=post action='setreminderprocess.jsp' target='_self'>\r\n<input type=hidden name=RemindersIdList value>\r\n<input type=hidden name=TimeZone value>\r\n<input type=hidden name=CurrDateTime value= \"");
      out.print( request.getParameter("CurrDateTime"));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Discards partly written output from the buffer so that the error page is not appended to
      // half a page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException forwards to /general/errorpage.jsp, the error page given when the page
      // context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory on every path, including errors.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
