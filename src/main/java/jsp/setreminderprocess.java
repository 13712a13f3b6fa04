/*
 * Handles a reminder form post in one of two ways: it turns ReminderData records into Reminder
 * XML, moving each date from the browser's offset to the server zone through CheckDate, or it
 * turns RemindersIdList into delete entries. The XML then goes to WFWorkitem.WFSetReminder with
 * the session's connection details. Beforehand it fetches or creates the session and application
 * beans and loads the locale bundles once per session, because every separator, padding digit and
 * label comes from genRSB. A MainCode above zero other than 18 raises WFException; otherwise the
 * page closes its window after a set, or loads getreminder.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class setreminderprocess extends org.apache.jasper.runtime.HttpJspBase
{

	// Converts a "date time" string given in the browser's time zone offset (minutes) into the server's time zone
	String CheckDate(String date, int timeZone, ResourceBundle genRSB){
		// Expects exactly one space between date and time: a third token overflows this two-slot
		// array, and a missing time leaves dateParts[1] null, so the next tokenizer throws.
		String dateParts[] =new String[2];
		StringTokenizer dateSt = new StringTokenizer(date, " ");
		int loop= 0;
		while(dateSt.hasMoreTokens())
		{
			dateParts[loop++] = dateSt.nextToken();
		}
		// Splits the date on the characters of the bundle's SEP_HYPHEN into year, month and day; a
		// non-numeric part throws NumberFormatException, and a fourth part overflows the array.
		StringTokenizer dateSt1 = new StringTokenizer(dateParts[0],genRSB.getString("SEP_HYPHEN"));
		int[] dateParts1 = new int[3];
		loop= 0;
		while(dateSt1.hasMoreTokens())
		{
			dateParts1[loop++] = Integer.parseInt(dateSt1.nextToken());
		}
		// Splits the time on COLON into hour and minute only, so a seconds part would overflow
		// this array.
		StringTokenizer dateSt2 = new StringTokenizer(dateParts[1], genRSB.getString("COLON"));
		int[] dateParts2= new int[2];
		loop= 0;
		while(dateSt2.hasMoreTokens())
		{
			dateParts2[loop++] = Integer.parseInt(dateSt2.nextToken());
		}
		TimeZone tz = TimeZone.getDefault(); 
		// Converts the offset from minutes to milliseconds, for example 330 to 19,800,000. The
		// first zone ID with that raw offset only names the SimpleTimeZone; if no ID matches, the
		// array is empty and [0] throws.
		String[] zoneIds = TimeZone.getAvailableIDs(timeZone * 60 * 1000);
		SimpleTimeZone localZone=new SimpleTimeZone(timeZone * 60 * 1000,zoneIds[0]);
		// Gives the zone a daylight period from the first Sunday of April to the last Sunday of
		// October, each at 02:00 local time; the server-side zone below gets the same rule.
		localZone.setStartRule(Calendar.APRIL,1,Calendar.SUNDAY,2*60*60*1000);
		localZone.setEndRule(Calendar.OCTOBER,-1,Calendar.SUNDAY,2*60*60*1000);		
		Calendar parsed = new GregorianCalendar(localZone);
		// Calendar months are zero-based, hence the minus one. Seconds and milliseconds keep the
		// current time's values, but they never reach the output.
		parsed.set(dateParts1[0],dateParts1[1]-1,dateParts1[2],dateParts2[0],dateParts2[1]); 
		Date parsedDate = parsed.getTime(); 
		// Takes the server default zone's raw offset, which leaves out its own daylight saving,
		// and rebuilds it with the same fixed daylight rule as the browser zone.
		int rawOffset = tz.getRawOffset();
		String[] rawZoneIds = TimeZone.getAvailableIDs(rawOffset);
		SimpleTimeZone rawZone=new SimpleTimeZone(rawOffset,rawZoneIds[0]);
		rawZone.setStartRule(Calendar.APRIL,1,Calendar.SUNDAY,2*60*60*1000);
		rawZone.setEndRule(Calendar.OCTOBER,-1,Calendar.SUNDAY,2*60*60*1000);		
		GregorianCalendar calendar = new GregorianCalendar(rawZone);
		   // Reads the same instant in the server zone; with a browser offset of 330 and a server
		   // raw offset of 0, 10:00 comes out as 04:30.
		   calendar.setTime(parsedDate);
		   // Day, hour and minute are left-padded with the bundle's NUM_0 string when they have
		   // one digit.
		   String day		=	calendar.get(Calendar.DATE)+"";
		   if(day.length()==1)
			   day=genRSB.getString("NUM_0") +day;
		   String hour		=	calendar.get(Calendar.HOUR_OF_DAY)+"";
		   if(hour.length()==1)
			   hour=genRSB.getString("NUM_0") +hour;
		   String minute	=	calendar.get(Calendar.MINUTE)+"";
		   if(minute.length()==1)
			   minute=genRSB.getString("NUM_0") +minute;
		   // MONTH is zero-based, so it is padded and then parsed back before the plus one; MONTH
		   // 2 gives "02", then 3, so the month is written unpadded as "3".
		   String month		=	calendar.get(calendar.MONTH)+"";
		   if(month.length()==1)
			   month=genRSB.getString("NUM_0") +month;
		   int year			=	calendar.get(Calendar.YEAR);
		   // Builds year, SEP_HYPHEN, month, SEP_HYPHEN, day, a space, then hour, COLON, minute.
		   String changedDate=year+genRSB.getString("SEP_HYPHEN")+(Integer.parseInt(month)+1)+genRSB.getString("SEP_HYPHEN")+day+" "+hour+genRSB.getString("COLON")+minute;
		return (changedDate);
	}
    /**
     * All instances share this flag; it is set once, under a lock, after _jspx_init runs, and that
     * method's body is empty.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Runs for each request. It sets up the page context and the beans, fixes the encoding, builds
     * and sends the reminder XML, then writes a page that closes or redirects.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException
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

            // The check is repeated inside the lock so that two threads that both saw false cannot
            // both run the init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This default content type is replaced later by the configured encoding, which works
            // because output is still buffered.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Registers /general/errorpage.jsp as the error page and requires a session, with an
            // 8192-byte buffer that flushes automatically.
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

            // The lock on the session stops two concurrent requests in one session from each
            // creating a WFSession. Creation failures become exceptions that the outer catch hands
            // to the error page.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null){
                    _jspx_specialwfsession = true;
                    try {
                        wfsession = (WFSession) java.beans.Beans.instantiate(
                            getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                }
                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
        }
		out.write('\r');
		out.write('\n');
 WFApplication wfapplication = null; 
            boolean _jspx_specialwfapplication = false;

            // The same fetch-or-create is done for the application-scope bean, locked on the
            // servlet context.
            synchronized (application) {
                wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null){
                    _jspx_specialwfapplication = true;
                    try {
                        wfapplication = (WFApplication) java.beans.Beans.instantiate(
                            getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
                }
                pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
            }
        }
		out.write('\r');
		out.write('\n');

	
	String strApplicationPath= pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(java.io.File.separator))
		strApplicationPath=strApplicationPath+java.io.File.separator;

	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding="";
	String	strLocale="";
	// Bundles load only when the session has none yet. A Locale parameter such as "en-us,fr" is
	// cut to "en-us", which gives Locale("en","us"). An empty, null or "null" value falls back to
	// the server default language.
	if(genRSB == null)
	{
		strLocale=request.getParameter("Locale");
		strLocale=((strLocale!=null && !strLocale.equalsIgnoreCase(""))&& !strLocale.equalsIgnoreCase("null"))?strLocale:java.util.Locale.getDefault().getLanguage()+"";
		Locale userLocale=null;
		StringTokenizer st=new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale=st.nextToken();
		int localeIndex=strLocale.indexOf("-");			   
		if(localeIndex==-1)
			userLocale=new Locale(strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,localeIndex),strLocale.substring(localeIndex+1));	
		// The casts require the bundles to be properties-file bundles; a class-based bundle would
		// throw ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// The bundle's Encoding value is passed as the second argument of the configuration lookup.
	// The result feeds the request encoding, the Content-Type and the ENCODING script variable.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// These headers keep browsers from caching the result; Expires 0 means the epoch.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache"); 
	response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n ");
    out.write("\r\n");

	// ReminderData is checked first, so when both parameters are present the delete list is
	// ignored.
	String reminderData=request.getParameter("ReminderData");
	String strRemindersIdList=request.getParameter("RemindersIdList");
	String strSource="",reminderXml="";
	String strSeperator1=genRSB.getString("SEPERATOR1");
	String strSeperator2=genRSB.getString("SEPERATOR2");
	if(reminderData !=null && (!reminderData.equalsIgnoreCase("null") && !reminderData.equalsIgnoreCase("")) )
	{
		strSource="I";
		String timeZone		=	request.getParameter("TimeZone");
		// Inverts the parameter's sign into the minutes CheckDate expects, so -330 becomes 330. A
		// result of -720 is flipped to 720. A missing parameter throws NumberFormatException.
		int browserTimeZone	=	-Integer.parseInt(timeZone);
		if(browserTimeZone == -720)
			browserTimeZone = -browserTimeZone;
	
		// Records are split on the characters of SEPERATOR2, and StringTokenizer skips empty
		// records.
		StringTokenizer reminderTokens=new StringTokenizer(reminderData,strSeperator2);
		int nTokenCount1=0;
		while(reminderTokens.hasMoreTokens())
		{
			reminderXml+="<Reminder>";
			String reminderFields=reminderTokens.nextToken();
			// The appended separator ends the last field, so the indexOf loop below also finds it.
			reminderFields+=strSeperator1;
			int tokenStart=0;
			nTokenCount1=0;
			// fields: user index, date time, comment, user type, process instance id, workitem id
			while(reminderFields.indexOf(strSeperator1,tokenStart)!=-1)
			{
				// The field position picks the tag; fields past position 5 fall through the switch
				// and are dropped.
				switch(nTokenCount1)
				{
					case 0:
						reminderXml+="<UserIndex>"+reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart))+"</UserIndex>";
						break;
					case 1:
						reminderXml+="<ReminderDateTime>"+CheckDate(reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart)),browserTimeZone,genRSB)+"</ReminderDateTime>";
								break;
					case 2:
						String tempStr=reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart));
                        // The comment text is passed through WFUtility.Replace with ' and ''
                        // before it is wrapped in its tag.
                        tempStr=WFUtility.Replace(tempStr,"'","''");

						reminderXml+="<Comment>"+tempStr+"</Comment>";
						break;
					case 3: 
						reminderXml+="<UserType>"+reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart))+"</UserType>";
						break;
					case 4:
						reminderXml+="<ProcessInstanceId>"+reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart))+"</ProcessInstanceId>";
						break;
					case 5:
						reminderXml+="<WorkitemId>"+reminderFields.substring(tokenStart,reminderFields.indexOf(strSeperator1,tokenStart))+"</WorkitemId>";
						break;
				}
				// Moves to the separator that closed this field and stops once it is the final
				// character. With "~" as the separator, "5~d~c~" yields 5, d and c, and the loop
				// stops at index 5.
				tokenStart=reminderFields.indexOf(strSeperator1,tokenStart);
				if(tokenStart==-1 || tokenStart==reminderFields.length()-1)
					break;
				tokenStart++;
				nTokenCount1++;
			}	
			reminderXml+="</Reminder>";
		}
	}
	else if(strRemindersIdList != null && (!strRemindersIdList.equalsIgnoreCase("null") && !strRemindersIdList.equalsIgnoreCase("")) )
	{
		strSource="D";
		strRemindersIdList+=strSeperator1;
		// Each id becomes a Reminder entry with Operation D.
		StringTokenizer stReminder=new StringTokenizer(strRemindersIdList,strSeperator1);
		while(stReminder.hasMoreTokens())
			reminderXml+="<Reminder><RemIndex>"+stReminder.nextToken()+"</RemIndex><Operation>D</Operation></Reminder>";
	}
	String strRem="";
	int nReminderMainCode=0;
	WFXmlResponse ReminderXmlResponse=new WFXmlResponse("");
	// When neither input was given, reminderXml is still empty at this point and is sent as it is.
	strRem=WFWorkitem.WFSetReminder(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),reminderXml);
	ReminderXmlResponse.setXmlString(strRem);
	nReminderMainCode=Integer.parseInt(ReminderXmlResponse.getVal("MainCode"));

	// MainCode 0 and 18 both count as success, and so does any negative code.
	if(nReminderMainCode>0 && nReminderMainCode!=18)
	{
		throw new WFException(ReminderXmlResponse.getVal("MainCode"),ReminderXmlResponse.getVal("SubErrorCode"),ReminderXmlResponse.getVal("TypeOfError"),ReminderXmlResponse.getVal("Subject"),ReminderXmlResponse.getVal("Description"),"");
	}

    out.write("\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
    out.print(genRSB.getString("TITLE_REMINDER"));
    out.write("</title>\r\n<link href=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n\r\n</head>\r\n\r\n");

	// After a set the popup window closes; in every other case the browser loads getreminder.jsp.
	if(strSource.equals("I"))
	{
		out.write("\r\n<script>\r\n\twindow.close();\r\n</script>\r\n");
	}
	else
	{
		// String.valueOf turns a missing TimeZone or CurrDateTime into the text "null" before URL
		// encoding.
		out.write("\r\n<script>\r\n\twindow.location= \"getreminder.jsp?DataFlag=Y&TimeZone="+java.net.URLEncoder.encode(String.valueOf(request.getParameter("TimeZone")),strEncoding)+"&CurrDateTime="+java.net.URLEncoder.encode(String.valueOf(request.getParameter("CurrDateTime")),strEncoding)+"\";\r\n</script>\r\n");
	}

        } catch( Throwable t ) {
            // Discards partial output, so that handlePageException can forward to the error page
            // given above.
            if( out != null && out.getBufferSize() != 0 ) 
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Releases the page context, even when the error handling itself throws.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
