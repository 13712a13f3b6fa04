/*
 * Serves the main frameset page after a login. It gets or creates the per-session WFSession and
 * shared WFApplication beans, loads locale resource bundles into the session on first use, finds
 * the requested cabinet's server entry in the ini file under webdesktopconf, and rewrites that
 * file with the entry's encoding. It then connects the user or reuses a passed session id, loads
 * user properties and preferences, logs into the document service and stores all of it on
 * WFSession, which later requests read. A login refused with the already-connected subcode yields
 * a confirm page that posts back with UserExist=N, and other errors go to the error page. On
 * success it may fetch reminders, converting the browser time to server time with CheckDate, and
 * then writes a three-frame frameset.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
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

public class main_0005fframeset extends HttpJspBase {
	/**
	 * Converts a browser-local "date time" string into the server's time zone and returns it in
	 * the same layout. Separators come from the genRSB keys SEP_HYPHEN and COLON, and timeZone is
	 * the browser offset in minutes east of UTC. Both zones get the same daylight rules, so
	 * outside that period, offset 330 with a server at raw offset 0 turns 12:30 into 07:00 of the
	 * same day.
	 */
	String CheckDate(String date, int timeZone,ResourceBundle genRSB){
		
		// The input must split on spaces into at most two tokens. A third token overflows this
		// array, and a single token leaves tokens[1] null, so the time tokenizer below throws.
		String tokens[]=new String[2];
		int loop=0;
		StringTokenizer dateSt = new StringTokenizer(date," ");
		while(dateSt.hasMoreTokens()){
			tokens[loop++] = dateSt.nextToken();

			}
		// The date part is read as year, month (1-based) and day. A non-numeric piece throws
		// NumberFormatException, and a fourth piece overflows tokens1.
		StringTokenizer dateSt1 = new StringTokenizer(tokens[0],genRSB.getString("SEP_HYPHEN"));
		int tokens1[] = new int[3];
		loop = 0;
		while(dateSt1.hasMoreTokens()){
			tokens1[loop++] = Integer.parseInt((String)dateSt1.nextToken());
			}
		// The time part holds hours and minutes only; a seconds field would overflow tokens2.
		StringTokenizer dateSt2 = new StringTokenizer(tokens[1],genRSB.getString("COLON"));
		int tokens2[] = new int[2];
		loop = 0;
		while(dateSt2.hasMoreTokens()){
			tokens2[loop++] = Integer.parseInt((String)dateSt2.nextToken());
			}

		TimeZone serverTz = TimeZone.getDefault();
		// getAvailableIDs returns the zone IDs with exactly this raw offset, and the first one
		// only names the SimpleTimeZone. An offset with no matching ID leaves the array empty, so
		// ids1[0] throws.
		String ids1[] = TimeZone.getAvailableIDs(timeZone * 60 * 1000 );

		SimpleTimeZone browserDefaultTz = new SimpleTimeZone(timeZone * 60 * 1000 , ids1[0]);
		// Daylight time runs from the first Sunday of April to the last Sunday of October,
		// switching at 7200000 ms (02:00). The months are Calendar's zero-based numbers 3 and 9.
		browserDefaultTz.setStartRule(3, 1, 1, 7200000);
		browserDefaultTz.setEndRule(9, -1, 1, 7200000);
		Calendar cl = new GregorianCalendar(browserDefaultTz);
		// The month is made zero-based for Calendar. Seconds and milliseconds keep the values
		// taken when the calendar was created, because set does not clear them.
		cl.set(tokens1[0],tokens1[1]-1,tokens1[2],tokens2[0],tokens2[1]);

		Date dt = cl.getTime();
		// Only the server's raw offset is kept; the same April-to-October rules replace its own
		// daylight rules.
		int tk = serverTz.getRawOffset();
		String ids[] = TimeZone.getAvailableIDs(tk);

		SimpleTimeZone pdt = new SimpleTimeZone(tk, ids[0]);
		pdt.setStartRule(3, 1, 1, 7200000);
		pdt.setEndRule(9, -1, 1, 7200000);
		GregorianCalendar calendar = new GregorianCalendar(pdt);
		calendar.setTime(dt);
		// Day, hour and minute are left-padded with the NUM_0 bundle string when they have one
		// digit.
		String day=calendar.get(Calendar.DAY_OF_MONTH)+"";
		if (day.length()==1)
			day=genRSB.getString("NUM_0")+day;

		String hour=calendar.get(Calendar.HOUR_OF_DAY)+"";
		if (hour.length()==1)
			hour=genRSB.getString("NUM_0")+hour;

		String minute=calendar.get(Calendar.MINUTE)+"";

		if (minute.length()==1)
			minute=genRSB.getString("NUM_0")+minute;
		// This is Calendar's zero-based month. It is padded here, then parsed back and incremented
		// when the result is built, so index 2 becomes "02" and finally 3, unpadded.
		String month=calendar.get(Calendar.MONTH)+"";
		if (month.length()==1)
			month=genRSB.getString("NUM_0")+month;

		int year=calendar.get(Calendar.YEAR);

		// The output joins year, month and day with SEP_HYPHEN, adds a space, then joins hour and
		// minute with COLON.
		String changedDate=year+genRSB.getString("SEP_HYPHEN")+(Integer.parseInt(month)+1)+genRSB.getString("SEP_HYPHEN")+day+" "+hour+genRSB.getString("COLON")+minute;
		return changedDate;
		}

	// escapes a value written into the page; null is written as "null", like JspWriter.print
	static String escapeHtml(String value) {
		if (value == null)
			return "null";
		StringBuffer escaped = new StringBuffer();
		// Each of the five special characters becomes an entity and every other character is
		// copied, so a<"b" becomes a&lt;&quot;b&quot;. The page uses this for request values it
		// places in attribute values and script string literals.
		for (int j = 0; j < value.length(); j++) {
			char ch = value.charAt(j);
			switch (ch) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(ch);
			}
		}
		return escaped.toString();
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
      // The page context names /general/errorpage.jsp as its error page, joins the HTTP session,
      // buffers 8192 bytes and auto-flushes. handlePageException in the outer catch dispatches to
      // that error page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
 
	WFSession mysession = null;

// Locking the HTTP session makes concurrent requests from one user share a single WFSession bean,
// instead of each creating and storing its own.
synchronized(session) {
	mysession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (mysession == null){
		try {
			mysession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", mysession, PageContext.SESSION_SCOPE);
	}
}
      out.write('\r');
      out.write('\n');
 
	WFApplication myapplication = null;
// The WFApplication bean is created lazily in the same way. Here the lock is the servlet context,
// because all sessions share this bean.
synchronized(application) {
	myapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (myapplication == null){
		try {
			myapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
		}
		catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		}
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", myapplication, PageContext.APPLICATION_SCOPE);
	}
}
      out.write('\r');
      out.write('\n');
 
	String strApplicationPath = pageContext.getServletContext().getRealPath("/"); 

	if (!strApplicationPath.endsWith(File.separator)) {
	
		strApplicationPath  = strApplicationPath + File.separator;
	}

	// Null bundles mark a session that has no locale yet. The block below picks one and stores
	// both bundles on WFSession, so later requests skip it.
	ResourceBundle genRSB = mysession.getRSB();
	ResourceBundle errRSB = mysession.getErrRSB();
	String strEncoding="";
	String strLocale = "";
	
	if (genRSB == null) {
		// The encoding is set before the Locale parameter is read. WFConfiguration.getConfValue
		// gets the key Encoding and the Encoding entry of the default wdgen bundle.
		request.setCharacterEncoding(WFConfiguration.getConfValue("Encoding", ResourceBundle.getBundle("wdgen").getString("Encoding")));
		strLocale = request.getParameter("Locale");
		// A missing, empty or "null" Locale falls back to the JVM default language.
		strLocale=(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage()):(strLocale);

		Locale userLocale=null;
		// Only the first comma-separated entry is kept, so "en-us,fr" becomes "en-us".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		while(st.hasMoreTokens()) {
			strLocale = st.nextToken();
			break;
		}	
			
		int i = 0;
		i  = strLocale.indexOf("-");

		// The text before the hyphen becomes the Locale language and the text after it the
		// country. So "en-us" gives new Locale("en", "us"), and "fr" gives new Locale("fr", "").
		if(i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			String country = strLocale.substring(0, i);
			String variant = strLocale.substring(i + 1);

			userLocale = new Locale(country, variant);
			
		}

		// The casts require bundles backed by .properties files; a class-based bundle would throw
		// ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		mysession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		mysession.setErrRSB(errRSB1);

		// Both locals are re-read from the session, so they hold what WFSession now stores.
		genRSB = mysession.getRSB();
		errRSB = mysession.getErrRSB();
	}

	// The encoding now comes from the configuration, with the locale bundle's Encoding as
	// fallback. The same value is written into the page as the script variable ENCODING.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// These three headers keep browsers and proxies from caching the page, which carries per-login
	// data.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0); 

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
 
	// give a previous login of this session up to 10 seconds to finish logging out
	if(!mysession.getcalleePage()){
		// The wait runs only when the session is not flagged as a callee page. It polls the
		// logged-in flag every 10 ms and continues whether the flag cleared or time ran out.
		long s = System.currentTimeMillis();
		while(mysession.getLoggedIn())
		{
			Thread.sleep(10);
			if((System.currentTimeMillis() - s) > 10000) break;
		}
	}

      out.write("\r\n\r\n");
      out.write("\t");
      out.write("\r\n");

			String strClientId = request.getRemoteAddr();
			String strLaunchFlag = request.getParameter("LaunchFlag");
			String strUserExist = request.getParameter("UserExist");
			// UserExist defaults to "Y". The force-login form below posts "N", and the value is
			// passed on to WMConnect.
			strUserExist=(strUserExist==null)?"Y":strUserExist;

			String strCabinet = request.getParameter("EngineName");
			String strCalledFrom = request.getParameter("CalledFrom");

			// CalledFrom is set to "" when absent, so the equalsIgnoreCase checks below need no
			// null test.
			strCalledFrom=(strCalledFrom==null)?"":strCalledFrom;

			Properties props = new Properties();
			// This is a relative path, so it resolves against the JVM working directory, not the
			// web application's real path.
			File fIni = new File("webdesktopconf/webdesktop.ini");
			try {
				// When the file is absent, the exception thrown here is caught, its stack trace is
				// printed, and it is not rethrown because isFile is false. props then stays empty,
				// and the lookup below finds no entry. Load failures with the file present are
				// rethrown.
				if(!fIni.isFile() || !fIni.exists()) {
					throw new Exception("webdesktop.ini file not present.");
				}
				FileInputStream is = new FileInputStream(fIni);
        props.load(is);
        is.close();
			} catch(Exception ex) {
				ex.printStackTrace();
				if(fIni.isFile())
					throw ex;
			}

			String strJtsList ="";
			String strCabList = "";
			String strTempName="";
			String strCabType = "";
			String strJtsSite = "";
			String strSiteId = "";
			String strVolId = "";
			String strVolName = "";

			
			// Keys of the form <cabinet>$JTS hold the server list. The prefix before "$JTS" is
			// matched against EngineName ignoring case, and the first match wins, so "Cab1$JTS"
			// matches "cab1".
			Enumeration ePropNames = props.propertyNames();
			while(ePropNames.hasMoreElements()) {
				String strCabName = (String) ePropNames.nextElement();
				if(strCabName !=null && strCabName.indexOf("$JTS") != -1 && strCabinet !=null && strCabinet.equalsIgnoreCase(strCabName.substring(0,strCabName.indexOf("$JTS"))))
				{
					strJtsList = (String) props.getProperty(strCabName);
					break;
				}
			}

			// If no key matches, strJtsList keeps its initial "" and an unregistered-cabinet
			// WFException is raised.
			if(strJtsList == null || strJtsList =="") 
			{
				throw new WFException("-1","","","",strCabinet + " " +genRSB.getString("SPECIFIED_CAB_NOT_REGISTERED_ON_WEB_SERVER")," ");
			}
			// Each comma-separated entry is split with the SEPERATOR9 bundle string into seven
			// fields in a fixed order; with fewer fields, nextToken throws NoSuchElementException.
			// Every entry overwrites the same variables, so the session gets the values of the
			// last entry.
			StringTokenizer strToken = new StringTokenizer(strJtsList, ",");   
			String strJts = "";
			String strJtsIp = "";
			String strJtsPort = "";
			int i = 0;

			StringTokenizer inTok =null;
			
			
			while(strToken.hasMoreElements()) {
				strJts = (String) strToken.nextElement();
				inTok = new StringTokenizer(strJts,genRSB.getString("SEPERATOR9"));
				strJtsIp = inTok.nextToken();		//JTS IP
				strJtsPort = inTok.nextToken();		//JTS PORT
				strSiteId = inTok.nextToken();		//Site Id
				strJtsSite = inTok.nextToken();		//Site Name
				strVolId = inTok.nextToken();		//VolumeId               
				strVolName = inTok.nextToken();		//VolumeName
				// The cabinet type is stored under a key equal to the cabinet name itself.
				strCabType = props.getProperty(strCabinet);

				String strPropEncoding = props.getProperty("Encoding");
				String strBeanEncoding = inTok.nextToken();
				
				// Both branches leave Encoding set to the seventh field of the entry.
				if(strPropEncoding != null && !strPropEncoding.equalsIgnoreCase("null")) {
					props.remove("Encoding");
					props.setProperty("Encoding",strBeanEncoding);
				} else {
					props.setProperty("Encoding",strBeanEncoding);
				}

				// The lock on WFConfiguration.class serialises rewriting the ini file and
				// reloading the configuration. This stops concurrent logins from interleaving
				// writes or reloading a half-written file. The header comment comes from
				// INI_FILE_DO_NOT_DELETE.
				synchronized (WFConfiguration.class)
				{
					FileOutputStream fOut = new FileOutputStream("webdesktopconf/webdesktop.ini");
					props.store(fOut, genRSB.getString("INI_FILE_DO_NOT_DELETE"));
					fOut.close();
					WFConfiguration.loadConfigurationFile();
				}
			}

			// A missing, "null" or empty LaunchUrl becomes "". WFUtility.Replace is then given a
			// single backslash and a doubled one before the value is encoded into the page script.
			String strLaunchUrl = props.getProperty("LaunchUrl");
			strLaunchUrl=(strLaunchUrl==null || strLaunchUrl.equalsIgnoreCase("null") || strLaunchUrl.equalsIgnoreCase(""))?"":strLaunchUrl;
			strLaunchUrl = WFUtility.Replace(strLaunchUrl,"\\","\\\\");

			String strUserName = request.getParameter("UserName");
			String strPassword = request.getParameter("Password");
			String strEngineName = request.getParameter("EngineName");
			String strUserIndex = request.getParameter("UserIndex");
			String strSessionId = request.getParameter("SessionId");

			String strPopupReminder ="", buffer="";
			boolean boolCheck= true;
			try {

				// Server, site, volume and credentials go on WFSession before connecting, because
				// the calls below read host, port, debug level and engine name back from it.
				mysession.setJtsIp(strJtsIp);
				mysession.setJtsPort(Integer.parseInt(strJtsPort));
				mysession.setEngineName(strEngineName);
				mysession.setSiteName(strJtsSite);
				mysession.setSiteId(Integer.parseInt(strSiteId));
				mysession.setVolumeName(strVolName);
				mysession.setVolumeId(strVolId);
				mysession.setCabType(strCabType);
				mysession.setUserName(strUserName);
				mysession.setUserPassword(strPassword);
				try {
					// A missing or non-numeric Debug setting falls back to 0.
					mysession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug", "0") ));
				} catch(Exception e) {
					mysession.setDebugValue(0);
				}

				WFXmlResponse xmlresponse = new WFXmlResponse("");
				// Without a SessionId parameter, the user is connected with name and password.
				// With one, the passed session id and UserIndex are reused, and LaunchFlag becomes
				// "Y".
				if(strSessionId == null || strSessionId.equalsIgnoreCase("") || strSessionId.equalsIgnoreCase("null")) {
					buffer = WFGeneral.WMConnect(mysession.getJtsIp(),mysession.getJtsPort(),
						mysession.getDebugValue(),mysession.getEngineName(),
						strUserName,strPassword,"","U",strUserExist, strClientId);
					xmlresponse = new WFXmlResponse(buffer);
					String strStatus = xmlresponse.getVal("MainCode");
					// An empty MainCode is reported using the reply's Status and Error values.
					if(strStatus == null || strStatus.equalsIgnoreCase("null") || strStatus.equalsIgnoreCase("")) {
						throw new WFException(xmlresponse.getVal("Status"),"","","",xmlresponse.getVal("Error"),"Login");
					}

					int nConnectMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

					// MainCode 0 and 18 both let the login continue. Any other code raises
					// WFException with the reply's error fields, and the catch below checks its
					// subcode.
					if(nConnectMainCode != 0 && nConnectMainCode != 18) {
						throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Login");
					}
					strSessionId = xmlresponse.getVal("SessionId");
					strUserIndex = xmlresponse.getVal("ID");
					strLaunchFlag = "N";
				} else {
					strLaunchFlag="Y";
				}

				try {
					// A missing or non-numeric UserIndex is reported as WFException code 26.
					mysession.setUserIndex(Integer.parseInt(strUserIndex));
				} catch(NumberFormatException numex){
						throw new WFException("26", "","","","","main.process/Integer.parseInt(userid)");
				}
				mysession.setSessionId(strSessionId);
				mysession.setCalleePage(false);
				// The loggedIn flag set here is what the wait loop above polls on later requests
				// of this session.
				mysession.setLoggedIn(true);

				String inXml = "";
				String outXml = "";
				inXml = WFDms.NGOGetUserProperty(session, mysession.getEngineName(), 
					mysession.getSessionId(), strUserIndex);

				xmlresponse = new WFXmlResponse(inXml);

				
				// Status must parse as an integer; anything else throws NumberFormatException to
				// the outer handler.
				int nStatus = Integer.parseInt(xmlresponse.getVal("Status"));
				
				if(nStatus!=0) {
					throw new WFException(xmlresponse.getVal("Status"),"","","",xmlresponse.getVal("Error"),"NGOGetUserProperty");
				}
					

				String strFamilyName = xmlresponse.getVal("FamilyName"); 

				mysession.setUserFamilyName(strFamilyName);

				// The display name is PersonalName, a space and FamilyName. It feeds the window
				// title and the page script.
				String personalName = xmlresponse.getVal("PersonalName") + 
									  " " + xmlresponse.getVal("FamilyName");

				mysession.setPersonalName (personalName); 

				String strPrefOutputXml = WFGeneral.WFGetPreferences (mysession.getJtsIp(), mysession.getJtsPort(),
					mysession.getDebugValue(), mysession.getEngineName(), mysession.getSessionId(),
					null, "U", "U");
				
				xmlresponse = new WFXmlResponse(strPrefOutputXml);
				xmlresponse.createList("Preferences","Preference");

				String strObjectId = xmlresponse.getVal("ObjectId");
				String strNotifyByEmail = xmlresponse.getVal("NotifyByEmail");
				strPopupReminder = xmlresponse.getVal("ReminderPopup");
				
				// An empty NotifyByEmail defaults to "N".
				if(!strNotifyByEmail.equals("")) {
					mysession.setNotifyByEmail(strNotifyByEmail);
				} else {
					mysession.setNotifyByEmail("N");
				}

				WFPreferences wfpref = null;

				// With a non-empty ObjectId, preferences are built from the reply's Data value and
				// that id. Otherwise they are read from preferences.xml, and a missing file raises
				// WFException 4019.
				if(!strObjectId.equalsIgnoreCase("")) {
					wfpref = new WFPreferences(xmlresponse.getVal("Data"),strObjectId);
				}
				 else {

					File f = new File("webdesktopconf/preferences.xml");
					if (!f.exists()) {
						throw new WFException("4019", "","","","","");
					}
					FileInputStream fis = new FileInputStream(f);
					byte[] input = new byte[(int) f.length()];
					fis.read(input);
					fis.close();
					wfpref = new WFPreferences(new String(input));
				}

				mysession.setPrefObject(wfpref);

				// The DMS session id is this login's UserDBId, or the workflow session id when
				// that value is empty.
				WFXmlResponse loginResponse = new WFXmlResponse(WFDms.login(session,strEngineName,strUserName, strPassword,"Y"));
				if(loginResponse.getVal("UserDBId").equals("")) {
					mysession.setDMSSessionId(mysession.getSessionId());
				} else {
					mysession.setDMSSessionId(loginResponse.getVal("UserDBId"));
				}

				// For CalledFrom "M", buffered output is discarded and the request is forwarded to
				// the work item view frameset. The reminder and frameset code below is skipped.
				if("M".equalsIgnoreCase(request.getParameter("CalledFrom"))) {
      out.write("\r\n\t\t\t");
      out.clear();
      String _jspx_qfStr = "";
      pageContext.forward("/workitem/view/wi_view_frameset.jsp" + _jspx_qfStr);
      return;
				}
				
			} catch (WFException wfException) {
				// This catch either returns after writing the confirm page or rethrows. So code
				// after it only runs with boolCheck still true.
				boolCheck=false;
				// user is already logged in: ask whether to force a new login
				if (wfException.getSubErrorCode().equals("-50167")) {
				
      // On confirm, the browser fills TimeZone with getTimezoneOffset minutes, fills CurrDateTime
      // and sets UserExist to "N". It then posts the hidden form back to this page in the top
      // window. On cancel it loads login.jsp, or closes the window when CalledFrom is "M".
      out.write("\t\t\t\r\n\t\t\t<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\t\t\t<head>\r\n\t\t\t<script language=\"javascript\" src=\"/webtop/");
      out.print(mysession.getRSB().getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n\t\t\t<script>\r\n\t\t\tfunction confirmLogin()\r\n\t\t\t{\t\r\n\t\t\t\tvar confirmFlag=confirm(CONFIRM_LOGIN);\r\n\t\t\t\tvar dt = new Date();\r\n\t\t\t\tvar timeZone= dt.getTimezoneOffset();\r\n\t\t\t\t\tvar currDateTime = dt.getFullYear()+\"-\"+(dt.getMonth()+1)+\"-\"+dt.getDate()+\" \" +dt.getHours()+\":\"+dt.getMinutes();\r\n\t\t\t\tif (confirmFlag)\r\n\t\t\t\t{\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].TimeZone.value=timeZone;\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].CurrDateTime.value=currDateTime;\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].UserExist.value=\"N\";\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].submit();\r\n\t\t\t\t}\r\n\t\t\t\telse if(\"");
      out.print(escapeHtml(strCalledFrom));
      out.write("\" !='M')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.location=\"login.jsp\";\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.close();\r\n\t\t\t\t}\r\n\r\n\t\t\t}\r\n\t\t\t</script>\r\n\t\t\t</head>\r\n\r\n\t\t\t<body onload=\"confirmLogin();\">\t\t\r\n\t\t\t<form name=\"ForceConnect\" method=\"post\" target=\"_top\" >\r\n\t\t\t<input type=\"hidden\" name=\"EngineName\" value=\"");
      out.print(escapeHtml(strEngineName));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserName\" value=\"");
      out.print(escapeHtml(strUserName));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"Password\" value=\"");
      out.print(strPassword == null ? "" : escapeHtml(strPassword));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserExist\" value=\"N\">\r\n\t\t\t<input type=\"hidden\" name=\"CalledFrom\" value=\"");
      out.print(escapeHtml(strCalledFrom));
      out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"Source\" value=\"Top\">\r\n\t\t\t<input type=\"hidden\" name=\"DataFlag\" value=\"N\">\r\n\t\t\t<input type=\"hidden\" name=\"TimeZone\" value=\"\">\r\n\t\t\t<input type=\"hidden\" name=\"CurrDateTime\" value=\"\">\r\n\r\n\t\t");
 // For CalledFrom "M", the work item identifiers are carried along so the repeated request can
 // forward to the work item view.
 if(strCalledFrom.equalsIgnoreCase("M")) { 
      out.write("\r\n\t\t\t\t<input type='hidden' name='ProcessInstanceId' value='");
      out.print(escapeHtml(request.getParameter("ProcessInstanceId")));
      out.write("'>\r\n\t\t\t\t<input type='hidden' name='WorkitemId' value='");
      out.print(escapeHtml(request.getParameter("WorkitemId")));
      out.write("'>\r\n\t\t");
 } 
      out.write("\r\n\t\t\t</form>\t\t\t\t\t\t\r\n\t\t\t</body>\r\n\t\t\t</html>\r\n");
      return;

				} else
					throw wfException;
			}

      out.write("\r\n\r\n");

	String wintitle = genRSB.getString("TITLE_GENERAL") + mysession.getPersonalName();
	// The rid value makes each worklist URL unique. For CalledFrom "RD", the incoming query string
	// from WFUtility.getQueryString is placed in front of it.
	String queryString = "rid="+WFUtility.MakeUniqueNumber();
	String strPopUp ="";
	int nReminderCount = 0;
	if (boolCheck) {
		mysession.setCalleePage(false);
	
		 if ("RD".equalsIgnoreCase(request.getParameter("CalledFrom"))) {
			String qryString = WFUtility.getQueryString(request);
			queryString = qryString + queryString;
		}
	}
	 

	// Reminders are fetched only when the preferences reply had ReminderPopup "Y". Otherwise
	// strPopUp stays "" and nReminderCount 0, so update() below gets an empty body.
	if(!mysession.getcalleePage() && strPopupReminder.equalsIgnoreCase("Y")) {

	
      out.write("\r\n\t\t");
      out.write("\r\n\r\n");
      out.write("\r\n");

		String strCurrDateTime="";
		String timeZone="";
		
		strCurrDateTime = request.getParameter("CurrDateTime");
		// Without CurrDateTime, the server's current time is used, cut to its first 16 characters.
		strCurrDateTime = (strCurrDateTime==null || strCurrDateTime.equalsIgnoreCase("null"))?(WFUtility.getCurrentDateTime().substring(0,16)):(strCurrDateTime);

		timeZone = request.getParameter("TimeZone");
		// TimeZone holds getTimezoneOffset minutes, which are positive west of UTC, so it is
		// negated for CheckDate. The default "-330" becomes 330 and "60" becomes -60. "720" gives
		// -720, which is flipped to 720.
		timeZone = (timeZone==null || timeZone.equalsIgnoreCase("null"))?"-330":timeZone;
		int browserTimeZone=-Integer.parseInt(timeZone);
		if(browserTimeZone==-720)
			browserTimeZone=-browserTimeZone;

		strCurrDateTime= CheckDate(strCurrDateTime, browserTimeZone ,genRSB);

		String strDataFlag = "";
	
		
		String strSortOrder = "";
		String strOrderBy = "";
		String strBatchOption = "";
		String strBatchSize = "";
		String strLastReminderIndex = "";
		String strLastReminderValue = "";
		String strPrevOrNext 	= 	"A";
		int nMainCode=0;

	
	
		strDataFlag = request.getParameter("DataFlag");
		strSortOrder = request.getParameter("SortOrder");
		strOrderBy = request.getParameter("OrderBy");
		strBatchOption = request.getParameter("BatchOption");
		strBatchSize = request.getParameter("BatchSize");
		strLastReminderIndex = request.getParameter("LastReminderIndex");
		strLastReminderValue = request.getParameter("LastReminderValue");

		
			strCurrDateTime = (strCurrDateTime==null || strCurrDateTime.equalsIgnoreCase("null") || strCurrDateTime.equalsIgnoreCase(""))?null:strCurrDateTime;
		

		// BatchSize defaults to the preference batch size, and "N" sends null. DataFlag defaults
		// to "N", SortOrder to "A" and OrderBy to "2". A "null" string in the reminder index or
		// value becomes null.
		strBatchSize = (strBatchSize==null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase(""))?(mysession.getPrefObject().getBatchSize()):((strBatchSize.equalsIgnoreCase("N"))?null:strBatchSize);

		strDataFlag = (strDataFlag==null || strDataFlag.equalsIgnoreCase("null") || strDataFlag.equalsIgnoreCase(""))?"N":strDataFlag;

		strSortOrder = (strSortOrder == null || strSortOrder.equalsIgnoreCase("null") || strSortOrder.trim().equals(""))?"A":strSortOrder;

		strOrderBy = (strOrderBy == null || strOrderBy.equalsIgnoreCase("null") || strOrderBy.trim().equals(""))?"2":strOrderBy;	

		strLastReminderIndex = (strLastReminderIndex == null || strLastReminderIndex.equalsIgnoreCase("null"))?null:strLastReminderIndex;

		strLastReminderValue = (strLastReminderValue == null || strLastReminderValue.equalsIgnoreCase("null"))?null:strLastReminderValue;	
			
		// With no batch option, or option "N", the fetch direction follows the sort order; any
		// other option reverses it. So SortOrder "A" with BatchOption "P" fetches "D".
		if(strBatchOption == null || strBatchOption.equals("") || strBatchOption.equals("N"))
			strPrevOrNext = strSortOrder;
		else
			strPrevOrNext = (strSortOrder.equals("A"))?"D":"A";


		
		WFXmlResponse GetPrefXmlResponse = new WFXmlResponse("");

		String strGetPrefOutputXml = WFWorkitem.WFGetReminder(mysession.getJtsIp(), mysession.getJtsPort(),
			mysession.getDebugValue(), mysession.getEngineName(), mysession.getSessionId(),
			strCurrDateTime,
			strLastReminderIndex,
			strPrevOrNext,
			strLastReminderValue,
			strBatchSize,
			strDataFlag,
			strOrderBy);	

		
		GetPrefXmlResponse.setXmlString(strGetPrefOutputXml);

		// A MainCode above 0 other than 18 raises WFException. On 18 the three counts are forced
		// to "0", so no popup opens.
		int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));

		if(nGetPrefMainCode > 0 && nGetPrefMainCode != 18) {
			throw new WFException(GetPrefXmlResponse.getVal("MainCode"),GetPrefXmlResponse.getVal("SubErrorCode"),GetPrefXmlResponse.getVal("TypeOfError"),GetPrefXmlResponse.getVal("Subject"),GetPrefXmlResponse.getVal("Description"),"processlist_process.jsp");
		}

		String strTotalCount = GetPrefXmlResponse.getVal("TotalCount");
		String strRetrievedCount = GetPrefXmlResponse.getVal("RetrievedCount");
		String strCount = GetPrefXmlResponse.getVal("Count");

		if(nGetPrefMainCode==18) {
			strTotalCount = "0";
			strRetrievedCount = "0";
			strCount = "0";
		}

		boolean boolNextBatch=false;
		boolean boolPrevBatch=false;

		if(strBatchOption == null || strBatchOption.equals("")) {
			if(!strRetrievedCount.equals(strTotalCount)) {
				boolNextBatch = true;
			}
		}
		else {
			if(strBatchOption.equals("N")) {
				boolPrevBatch = true;
				if(!strRetrievedCount.equals(strTotalCount))
					boolNextBatch = true;
			}
			else if(strBatchOption.equals("P")) {
				boolNextBatch = true;
				if(!strRetrievedCount.equals(strTotalCount))
					boolPrevBatch = true;
			}
		}

		boolean isAscending = true;

		if(strBatchOption != null) {
			if(strBatchOption.equals("P")) {
				isAscending= false;
			}
		}

		if(strRetrievedCount==null || strRetrievedCount.equals("")) {
			boolNextBatch = false;
			boolPrevBatch = false;
		}

		if(strBatchOption!=null) {
			if(strBatchOption.equals("P"))
				isAscending= false;
		}

		strOrderBy	= (strOrderBy==null)?"2":strOrderBy;
		String strOrderByFld = "Index";
		if(strOrderBy.equals("1"))
			strOrderByFld = "Index";
		if(strOrderBy.equals("2"))
			strOrderByFld = "Time";
	
		GetPrefXmlResponse.createList("Reminders","Reminder");

      out.write("\r\n\t");

		// Count must be numeric. It and the popup preference decide whether update() opens the
		// reminder window.
		nReminderCount = Integer.parseInt(strCount);
		strPopUp = mysession.getPrefObject().getReminderPopup();

	} 

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(wintitle);
      out.write("</title>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n\r\n<script>\r\n\tvar winArray = new Array();\r\n\tvar workitemlist = new Array();\r\n\tvar bCheckForQueueChange=false;\t//For WCL_5.0.1_273\r\n\tvar createWIWindow=\"\";\r\n\tvar LaunchFlag = '");
      out.print(escapeHtml(strLaunchFlag));
      out.write("';\r\n\tvar strLaunchUrl = decode_utf8(Trim('");
      out.print(WFUtility.encode(strLaunchUrl));
      out.write("'));\r\n\tvar sUserName = decode_utf8(Trim('");
      out.print(WFUtility.encode(mysession.getPersonalName()));
      out.write("'));\r\n\tvar sCabName = decode_utf8(Trim('");
      out.print(WFUtility.encode(mysession.getEngineName()));
      out.write("'));\r\n\r\nfunction update()\r\n{\r\n\r\n\t");
 // The popup opens only when the preference is "Y", Source is "Top" (the value the ForceConnect
 // form posts) and at least one reminder was counted.
 if(strPopUp.equalsIgnoreCase("Y")&& request.getParameter("Source").equals("Top")&& nReminderCount>0) {
 		
      out.write("\r\n\t\tvar dt = new Date();\r\n\t\tvar timeZone= dt.getTimezoneOffset();\r\n\t\tvar currDateTime = dt.getFullYear()+\"-\"+(dt.getMonth()+1)+\"-\"+dt.getDate()+\" \" +dt.getHours()+\":\"+dt.getMinutes();\r\n\t\tvar win = window.open('../workitem/operations/reminder/getreminder.jsp?DataFlag=Y&TimeZone='+timeZone+'&CurrDateTime='+currDateTime+'&rid='+ MakeUniqueNumber(),'ViewReminder','resizable=yes,scrollbars=yes,width='+window1W+',height='+window1H+',left='+window1Y+',top='+window1X);\r\n\t\taddwindow(window.top.winArray,win);\r\n\t");
 } 
      // Unloading the frameset calls logout("N") in the main_top frame. The worklist frame
      // receives queryString.
      out.write("\r\n}\r\n</script>\r\n</head>\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"80,*,1\" onunload='window.top.frames[\"main_top\"].logout(\"N\");' onload='update();return false;'>\r\n  <frame name=\"main_top\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("html/main/main_top.html\" target=\"bottom\" scrolling=\"no\" noresize style=\"border-bottom:solid 1px; border-color:rgb(192,192,192);\">\r\n  <frame name=\"bottom\" src=\"../workitem/list/worklist_frameset.jsp?");
      out.print(queryString);
      out.write("\" target=\"main\" scrolling=\"auto\">\r\n  <frame name=\"blank\" src=\"/webtop/html/blank.htm\" scrolling=\"no\">\r\n</frameset>\r\n</html>");
    } catch( Throwable t ) {
      // Any throwable clears unsent buffered output and goes to handlePageException, which
      // dispatches to the error page. The finally releases the page context on every path,
      // including the forward and the early returns.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      if( pageContext != null ) pageContext.handlePageException( t );
    } finally {
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
