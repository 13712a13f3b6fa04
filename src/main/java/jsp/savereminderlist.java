/*
 * Builds a downloadable, tab-separated text list of the session user's reminders. The service
 * method first gets or creates the session-scoped WFSession and application-scoped WFApplication
 * beans, loads the locale resource bundles if the session has none, and sets the response
 * encoding. It then reads the paging and sorting parameters and moves the client's current
 * date-time into the server's zone with CheckDate. Next it asks the workflow engine for a batch of
 * reminders through WFWorkitem.WFGetReminder and writes a header row plus one line per reminder as
 * a file attachment. Errors while building the text become a script alert; other errors go to the
 * page's error page.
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
import java.io.PrintWriter;
import java.io.Writer;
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
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class savereminderlist extends HttpJspBase
{

	// Converts a "yyyy-MM-dd HH:mm" value from the browser's time zone offset to the server's time zone
	String CheckDate(String date, int timeZone, ResourceBundle genRSB) {
		// The input must hold a date part and a time part separated by a space; a third
		// space-separated token overflows this two-slot array and throws.
		String dateParts[] = new String[2];
		StringTokenizer dateSt = new StringTokenizer(date," ");
		int loop=0;
		while (dateSt.hasMoreTokens()) {
			dateParts[loop++]=dateSt.nextToken();
		}
		// The date is split on the bundle's SEP_HYPHEN entry into year, month and day, and the
		// time on its COLON entry into hour and minute; a non-numeric field makes parseInt throw.
		StringTokenizer dateSt1 = new StringTokenizer(dateParts[0],genRSB.getString("SEP_HYPHEN"));
		int[] dateParts1 = new int[3];
		loop=0;
		while (dateSt1.hasMoreTokens()) {
			dateParts1[loop++]=Integer.parseInt(dateSt1.nextToken());
		}
		StringTokenizer dateSt2 = new StringTokenizer(dateParts[1],genRSB.getString("COLON"));
		int[] dateParts2 = new int[2];
		loop=0;
		while (dateSt2.hasMoreTokens()) {
			dateParts2[loop++]=Integer.parseInt(dateSt2.nextToken());
		}
		TimeZone tz=TimeZone.getDefault();
		// The first zone ID registered for the browser offset only names the SimpleTimeZone; its
		// offset comes from timeZone minutes converted to milliseconds, e.g. 330 gives 19,800,000.
		String[] localIds=TimeZone.getAvailableIDs(timeZone*60*1000);
		SimpleTimeZone localZone=new SimpleTimeZone(timeZone*60*1000, localIds[0]);
		// Both zones get the same daylight-saving rule, from the first Sunday of April to the last
		// Sunday of October at 02:00 (7,200,000 ms), so the shift is fixed by these rules and not
		// by the server's real zone data.
		localZone.setStartRule(Calendar.APRIL,1,Calendar.SUNDAY, 7200000);
		localZone.setEndRule(Calendar.OCTOBER,-1,Calendar.SUNDAY, 7200000);
		Calendar cl= new GregorianCalendar(localZone);
		// Calendar months are zero-based, so the parsed month is lowered by one before the fields
		// are read in the browser's zone.
		cl.set(dateParts1[0],dateParts1[1]-1,dateParts1[2],dateParts2[0],dateParts2[1]);
		java.util.Date dt=cl.getTime();
		// Only the raw offset of the server's default zone is used, so any daylight saving comes
		// from the April–October rule below. For example, 09:00 on a January day with timeZone 330
		// and a server raw offset of 0 becomes 03:30 on the same day.
		int rawOffset=tz.getRawOffset();
		String[] rawIds=TimeZone.getAvailableIDs(rawOffset);
		SimpleTimeZone rawZone=new SimpleTimeZone(rawOffset, rawIds[0]);
		rawZone.setStartRule(Calendar.APRIL,1,Calendar.SUNDAY, 7200000);
		rawZone.setEndRule(Calendar.OCTOBER,-1,Calendar.SUNDAY, 7200000);
		GregorianCalendar calendar= new GregorianCalendar(rawZone);
		calendar.setTime(dt);

		// Day, hour and minute are padded to two digits with the bundle's NUM_0 entry.
		String dayStr = ""+calendar.get(Calendar.DATE);
		if(dayStr.length() == 1)
			dayStr = genRSB.getString("NUM_0") + dayStr;

		String hourStr = ""+calendar.get(Calendar.HOUR_OF_DAY);
		if(hourStr.length() == 1)
			hourStr = genRSB.getString("NUM_0") + hourStr;

		String minuteStr = ""+calendar.get(Calendar.MINUTE);
		if(minuteStr.length() == 1)
			minuteStr = genRSB.getString("NUM_0") + minuteStr;

		// The month is still zero-based here; the padded text is parsed again and raised by one
		// when the result is assembled.
		String monthStr = ""+calendar.get(Calendar.MONTH);
		if(monthStr.length() == 1)
			monthStr = genRSB.getString("NUM_0") + monthStr;

		int year = calendar.get(Calendar.YEAR);

		String changedDate =  year+genRSB.getString("SEP_HYPHEN")+(Integer.parseInt(monthStr)+1)+genRSB.getString("SEP_HYPHEN")+dayStr+" "+hourStr+genRSB.getString("COLON")+minuteStr;
		return changedDate;
	}

	/**
	 * The static flag is shared by every instance, so the double-checked block below runs
	 * _jspx_init once per class.
	 */
	private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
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
            // Arguments select the error page that handlePageException forwards to, request a
            // session, an 8192-byte output buffer and auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            //  common:wfsession
            WFSession wfsession = null;
            boolean _jspx_specialwfsession = false;
            // Locking the session means concurrent requests from one user create at most one
            // WFSession bean before it is stored in session scope.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
            //  common:wfapplication
            WFApplication wfapplication = null;
            boolean _jspx_specialwfapplication = false;
            // Same pattern in application scope, locked on the servlet context so all users share
            // one WFApplication.
            synchronized (application) {
                wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null){
                    _jspx_specialwfapplication = true;
                    try {
                        wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
	if (!strApplicationPath.endsWith( File.separator ))
	{
		strApplicationPath += File.separator;
	}

    ResourceBundle genRSB=wfsession.getRSB();
    ResourceBundle errRSB=wfsession.getErrRSB();
    String strEncoding = "";
    String strLocale = "";
    // Bundles are loaded once per session. The Locale parameter's first comma-separated token is
    // used: "en-US,fr" gives Locale("en","US"), and "de" gives Locale("de",""). A missing or
    // "null" parameter falls back to the JVM default language.
    if (genRSB == null)
    {
         strLocale = request.getParameter("Locale");
         strLocale = (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage()+""):strLocale;
        Locale userLocale = null; 	
        StringTokenizer st	= null;
		st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int separatorIndex = strLocale.indexOf("-");
		if(separatorIndex==-1)
		{
			 userLocale = new Locale(strLocale, "");
		}
		else
		{
			 userLocale = new Locale(strLocale.substring(0,separatorIndex),strLocale.substring(separatorIndex+1));
		}
		PropertyResourceBundle genBundle = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genBundle);
	    PropertyResourceBundle errBundle = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	    wfsession.setErrRSB(errBundle);
	    genRSB=wfsession.getRSB();
    	errRSB=wfsession.getErrRSB();
    }
    // The encoding comes from WFConfiguration, with the bundle's Encoding entry passed as the
    // second argument; it is applied to request decoding, the response content type and the page's
    // ENCODING script variable.
    strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

    request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset=" + strEncoding);

	// These three headers stop browsers and proxies from caching the generated list.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader ("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n");

	// Without a client value, the server's current date-time is cut to its first 16 characters so
	// CheckDate receives the same date-and-minute shape.
	String strCurrDateTime = request.getParameter("CurrDateTime");
	if (strCurrDateTime == null || strCurrDateTime.equalsIgnoreCase("null"))
		strCurrDateTime = WFUtility.getCurrentDateTime().substring(0, 16);
	String timeZone = request.getParameter("TimeZone");
	if(timeZone==null||timeZone.equalsIgnoreCase("null"))
		timeZone="-330";
	// The parameter's sign is reversed, so the default "-330" becomes 330 minutes; an input of
	// "720" first becomes -720 and is then turned back to 720.
	int browserTimeZone=-Integer.parseInt(timeZone);
	if(browserTimeZone==-720) {
		browserTimeZone=-browserTimeZone;
	}
	strCurrDateTime=CheckDate(strCurrDateTime, browserTimeZone, genRSB);

	String strDataFlag = request.getParameter("DataFlag");
	String strSortOrder = request.getParameter("SortOrder");
	String strOrderBy = request.getParameter("OrderBy");
	String strBatchOption = request.getParameter("BatchOption");
	String strBatchSize = request.getParameter("BatchSize");
	String strLastReminderIndex = request.getParameter("LastReminderIndex");
	String strLastReminderValue = request.getParameter("LastReminderValue");

	String strPrevOrNext = "A";
	int nMainCode = 0;
    if (strCurrDateTime == null || strCurrDateTime.equalsIgnoreCase("null") || strCurrDateTime.equalsIgnoreCase(""))
	{
		strCurrDateTime = null;
	}
	
	// An empty BatchSize takes the user's preference, while "N" sends no batch size to the engine.
	if (strBatchSize == null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase("")) 
		strBatchSize = wfsession.getPrefObject().getBatchSize();
	else if(strBatchSize.equalsIgnoreCase("N"))
		strBatchSize = null;
	if (strDataFlag == null || strDataFlag.equalsIgnoreCase("null") || strDataFlag.equalsIgnoreCase("")) 
		strDataFlag = "N";
	// Defaults are ascending order ("A") and ordering code "2".
	if (strSortOrder == null || strSortOrder.equalsIgnoreCase("null") || strSortOrder.trim().equals("") ) 
		strSortOrder = "A";
	if (strOrderBy == null  || strOrderBy.equalsIgnoreCase("null") || strOrderBy.trim().equals("")) 
		strOrderBy = "2";

    // The literal text "null" from the client is treated as no last-reminder position.
    if(strLastReminderIndex != null && strLastReminderIndex.equalsIgnoreCase("null"))
    	strLastReminderIndex = null;

    if(strLastReminderValue != null && strLastReminderValue.equalsIgnoreCase("null"))
    	strLastReminderValue = null;

    // Fetching the previous batch reverses the sort direction
   	if(strBatchOption != null && !strBatchOption.equals("") && !strBatchOption.equals("N")) 
    	strPrevOrNext = strSortOrder.equals( "A" ) ? "D" : "A";
    else
		strPrevOrNext = strSortOrder;

	WFXmlResponse GetPrefXmlResponse = null;
	
	String strGetPrefOutputXml = null;

	GetPrefXmlResponse = new WFXmlResponse("");

	// The engine is reached with the session's host, port, debug value, engine name and session
	// id; the reply is an XML string.
	strGetPrefOutputXml = WFWorkitem.WFGetReminder(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strCurrDateTime,strLastReminderIndex, strPrevOrNext,strLastReminderValue,strBatchSize,strDataFlag,strOrderBy);
	
	GetPrefXmlResponse.setXmlString(strGetPrefOutputXml);
	// MainCode must be present and numeric, or parseInt throws and the request goes to the error
	// page.
	int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));
	// MainCode 18 means no reminders were found
	if (nGetPrefMainCode > 0 && nGetPrefMainCode != 18)
	{
		// This throw is outside the inner try, so it reaches the outer catch and is handled by the
		// error page rather than shown as an alert.
		throw new WFException(GetPrefXmlResponse.getVal("MainCode"), GetPrefXmlResponse.getVal("SubErrorCode"), GetPrefXmlResponse.getVal("TypeOfError"), GetPrefXmlResponse.getVal("Subject"), GetPrefXmlResponse.getVal("Description"), "processlist_process.jsp");
	}

	String strTotalCount = GetPrefXmlResponse.getVal("TotalCount");	
	String strRetrievedCount = GetPrefXmlResponse.getVal("RetrievedCount");
	String strCount = GetPrefXmlResponse.getVal("Count");
	
	// For code 18 all three counts are forced to "0", so the text gets the no-reminder message
	// instead of a header.
	if (nGetPrefMainCode == 18)
	{
		strTotalCount = "0";	
		strRetrievedCount = "0";
		strCount = "0";
	}	
	
	boolean boolNextBatch = false;
	boolean boolPrevBatch = false;

	// Paging flags: after "N" a previous batch exists, and a next one exists when fewer than the
	// total were retrieved; "P" mirrors this. With no option only next is possible, e.g. total
	// "50" and retrieved "20" enables next.
	if(strBatchOption != null && !(strBatchOption.equals("")))
	{
		if (strBatchOption.equals("N"))
		{
			boolPrevBatch = true;
			if (!strRetrievedCount.equals(strTotalCount))
				boolNextBatch = true;
		}
		else if (strBatchOption.equals("P"))
		{
			boolNextBatch = true;
			if (!strRetrievedCount.equals(strTotalCount))
				boolPrevBatch = true;
		}
	}
	else
	{
		if (!strRetrievedCount.equals(strTotalCount))
			boolNextBatch = true;
	}	

	boolean isAscending = true;
	if(strBatchOption != null && (strBatchOption.equals("P")))
		isAscending = false;
	
	// A missing RetrievedCount turns off both flags; parseInt on it below then throws into the
	// catch that shows an alert.
	if(strRetrievedCount == null || strRetrievedCount.equals("")) {
		boolNextBatch = false;
		boolPrevBatch = false;
	}

	if(strBatchOption != null && (strBatchOption.equals("P")))
		isAscending = false;

	strOrderBy = strOrderBy==null? "2":strOrderBy ;

	// Ordering code "1" or any unknown code maps to "Index", and "2" maps to "Time".
	String strOrderByFld = "Index";
	
	if( strOrderBy.equals("1") )
		strOrderByFld = "Index";
	if( strOrderBy.equals("2") )
		strOrderByFld = "Time";
	
	// Each Reminder element under Reminders becomes one entry of the list walked below.
	WFXmlList ReminderList = GetPrefXmlResponse.createList("Reminders","Reminder");

            out.write("\r\n");
        StringBuffer sb=null;
		// The separator is a tab character, so each row has tab-separated columns.
		String space="	";
		String strError="";	
			  try{
					sb = new StringBuffer(genRSB.getString("REMINDER_LIST"));
					sb.append("\r\n");				
					// With zero retrieved reminders only the title and the no-reminder text are
					// written.
					if(Integer.parseInt(strRetrievedCount) != 0)
					{
						sb.append(genRSB.getString("REM_WORKITEM_NO")+ space);
						sb.append(genRSB.getString("REM_FROM")+space);
						sb.append(genRSB.getString("REM_TIME")+space);
						sb.append(genRSB.getString("REM_COMMENTS")+"\r\n");
						 // reInitialize rewinds the list to its first element, getVal reads fields
						 // of the current element and skip advances, so each reminder is read
						 // once.
						 ReminderList.reInitialize();
							while (ReminderList.hasMoreElements())
							{
								// The stored reminder time is reformatted for display with the
								// configured DateFormat.
								String time=WFUtility.dateDBtoLocal(ReminderList.getVal("RemDateTime"), WFConfiguration.getConfValue("DateFormat"), genRSB);
								sb.append(ReminderList.getVal("ProcessInstanceId")+space);
								sb.append(ReminderList.getVal("SetByUser")+space);
								sb.append(time+space);
								sb.append(ReminderList.getVal("Comment")+space);
								sb.append("\r\n");
								ReminderList.skip();
							}
					}
					else{
						sb.append(genRSB.getString("TEXT_NO_REMINDER_SET"));
					}

					// Clearing the page buffer drops the blank lines and ENCODING script already
					// written, so the download holds only the list text written through the
					// response writer.
					out.clearBuffer();
					//set the "Content-Disposition" header to force the browser to display the file dialog
					response.addHeader("Content-Disposition", "attachment; filename="+ genRSB.getString("REMINDER_WORKITEM_XLS"));
					//set a generic MIME type so the browser downloads the file
					if(System.getProperty("user.language").equals("zh")){
						if (request.getHeader("User-Agent").indexOf("MSIE ") != - 1)
							response.setContentType("Application/unknown; charset=BIG5");
						else
							response.setContentType("Application/octet-stream; charset=BIG5");
					}
					else{
						if (request.getHeader("User-Agent").indexOf("MSIE") != - 1)
							response.setContentType("Application/unknown");
						else
							response.setContentType("Application/octet-stream");
					}
					PrintWriter oStream = response.getWriter();
					oStream.print(sb.toString());
					oStream.flush();
					oStream.close();
			}catch (Exception e){
				
				// WFException supplies its description; other exceptions supply their message.
				if(e instanceof WFException){
					strError=((WFException)e).getDescription();
				}
				else 
					strError=e.getMessage();	
				
				out.write("\r\n<html>\r\n<body>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
				// The text is encoded on the server and decoded in the browser by decode_utf8 from
				// the included script before alert shows it.
				out.print( WFUtility.encode(strError) );
				out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
			}
            out.write("\r\n");
        } catch (Throwable t) {
            // Buffered output is discarded before handlePageException forwards to the error page;
            // the finally block releases the page context on every path.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
