/*
 * Builds the browser work-item view for one request. It sets up the session and application beans,
 * picks the resource bundles and the character encoding, then fetches the work item with
 * WFWorkitem.WFGetWorkitemDataExt. It adds activity properties from WFProcess and definition data
 * from WFWorkitem.WFGetExternalData, and writes JavaScript that fills a client-side workitem
 * object with to-do items, triggers, document types, actions, rules, exceptions, attributes,
 * documents and interfaces, followed by a nested frameset. Control runs straight through
 * _jspService and leaves early in several ways: a reopen script when the open-window limit is
 * reached, forwards to a no-work-item or intermediate page, or a thrown exception routed to the
 * error page. Activity properties and definition data are cached as files in a TmpDir folder named
 * after the engine, process definition and activity, so later requests for that activity read the
 * files instead of calling the server.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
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
 * JSP page class run by the Jasper runtime; the container calls _jspService once per request, and
 * all request state lives in locals of that method, so only _jspx_inited is shared between
 * threads.
 */
public class workitem_0005fframeset extends HttpJspBase {

  /**
   * Static flag set once the first request has run _jspx_init; it is read without a lock first and
   * then checked again inside synchronized (this), so later requests skip the lock.
   */
  private static boolean _jspx_inited = false;

  /**
   * One-time page initialisation hook; the body is empty, so the double-checked guard in
   * _jspService only flips _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  private static String jsEscape(String s) {
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      // Angle brackets and ampersand are escaped along with the quotes so the value cannot close
      // the surrounding script element; U+2028 and U+2029 are escaped because they end a line
      // inside JavaScript string literals.
      if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++)
          sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Handles one GET or POST: it acquires a PageContext, writes the whole page through out, and
   * either returns, forwards or throws. Any Throwable, including WFException from the back-end
   * calls and parse errors, ends in the catch block at the bottom, and the finally block always
   * releases the PageContext.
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
      // Double-checked initialisation: the unsynchronised test avoids taking the lock on every
      // request, and the second test inside the lock stops two first requests from both running
      // _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced once the configured encoding is known, before any
      // page text is committed.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are the error page used by handlePageException, session required, a 2097152-byte
      // output buffer and autoflush. Because the buffer is that large, a normal page stays
      // unflushed, which lets out.clear() and pageContext.forward() further down still succeed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 2097152, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

// WebDesktop-set-ups

WFSession wfsession = null;
// Set to true only when this request had to create the WFSession bean.
boolean _jspx_specialwfsession = false;

// Locking the HttpSession makes the look-up and the creation of the bean one step, so two
// concurrent requests in one session cannot each store a different WFSession.
synchronized (session) {
  wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  if (wfsession == null){
    _jspx_specialwfsession = true;
    try {
      // Beans.instantiate loads the class through this page's class loader and calls its
      // no-argument constructor; the new bean is stored in session scope on the next lines so
      // later requests and other pages share it.
      wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
    catch (ClassNotFoundException exc) {
      // A ClassNotFoundException becomes java.lang.InstantiationException, and other failures
      // become a ServletException; the outer catch passes either one to the error page.
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
    }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
  }
}
      out.write("\r\n");


WFApplication wfapplication = null;
boolean _jspx_specialwfapplication = false;

// Same get-or-create pattern as for the session bean, but locked on the ServletContext because the
// WFApplication bean is shared by every session.
synchronized (application) {
  wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
  if (wfapplication == null){
    _jspx_specialwfapplication = true;
    try {
      wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      }
    catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
    }
    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
  }
}
      out.write("\r\n");


/************JSP Variable Declarations******************/


// Variables used in this JSP
	int releaseCount;
	String strWICount;
	int WICount;
	String strOption;
	String strQueueType;
	String strQueueId;
	String strQueueReassignmentAllowed;
	String strPrefList;
	String strFilter;
	String strProcessInstanceId;
	String strWorkitemId;
	String strProcessDefId;
	String strActivityId;
	String strQueueName;
	String strFormIndex;
	// Filled from request parameters further down, then reset to zero and recounted while the
	// definitions are written, so the values sent to the client come from the definitions.
	int    nActionCount = 0;
	int    nWorkableToDoItemCount = 0;
	String strCalledFromFlag;
	String strGetWIDataExtOutputXml;
	String strLastProcessInstanceId;
	String strLastWorkItemId;
	WFXmlResponse GetWIDataExtXmlResponse;
	// Hashtables for Preferences.
	Hashtable winPrefArray;
	Hashtable docPrefArray;
	// End of Variable Declarations used


// For viewing o/p part
	WFXmlList xmlList = null;
	WFXmlList subXmlList = null;
	// Stays empty unless an attribute named AssignmentType is found, and in that case it is still
	// sent to summary.jsp as an empty AssignmentType parameter.
	String strAssignmentType="";
	int nAttributeCount;

// For Workitem locking.
	String strMode="W"; //View mode of the workitem: W, N, R (read only) or A (anonymous)


String winTitle = "";
String strInterfaceList = "";					// List of Interfaces. This list contains a list of english interface name.
// Context prefix used to build the URLs of the standard to-do, document, exception and form
// interfaces.
String serverUrl = "/webdesktop";
String strSEPERATOR1 = null;
String strSEPERATOR2 = null;
// End of Variable Declarations


	String strLocale="";
	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;	
	String strEncoding="";


//-------------------------------- KEEP THE DEFAULT LOCALE AS IN JSP

	// check the existence of genRSB
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// A trailing separator is added so that later concatenations such as the CustomForms folder
	// and the temp image folder form child paths of the application root.
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;


	// The bundles are cached in WFSession, so they are loaded from the Locale parameter only on
	// the first request of a session; later requests ignore that parameter.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

	// get the locale value
	strLocale = "";
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal null Locale falls back to the JVM's default language. Only
		// the first comma-separated entry is kept; a value such as en-US,fr becomes en-US, which
		// is split at the hyphen into new Locale("en", "US").
		strLocale = ((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")) ? new java.lang.String(java.util.Locale.getDefault().getLanguage() + "") : strLocale);
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");
		if(i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
		// Loads the wdgen and wderrorCodes bundles for that locale and stores them in the session.
		// getBundle throws MissingResourceException when no base bundle exists, which sends the
		// request to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes", userLocale);  
		wfsession.setErrRSB(errRSB1);

		// Read back from the session so that genRSB and errRSB hold exactly the objects now cached
		// there.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();	

	}


	// The configured Encoding wins, with the bundle's Encoding entry as the default. The same
	// value decodes request parameters, labels the response, reads and writes the cache files and
	// URL-encodes the frame parameters.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	//To hide the pages being cached in Memory in Browser
	response.setHeader("Cache-Control","no-store"); 		//HTTP 1.1
	response.setHeader("Pragma","no-cache"); 			//HTTP 1.0
	response.setDateHeader ("Expires", 0);

	// ENCODING string
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      // Exposes the response encoding to the client scripts as a global ENCODING variable.
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write(" \r\n<html>\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<script src=\"/webtop/");
      // The bundle's Path entry is a prefix inside the script folder, so each locale can load its
      // own copy of wdconstants.js.
      out.print( genRSB.getString("Path") );
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/client.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/detect.js\"></script>\r\n\r\n<script>\r\n");

      out.write("\r\n\tvar SaveOnCLose = '");
      // Sent to the client as SaveOnClose, upper-cased and defaulting to Y when the key is not
      // configured.
      out.print( WFConfiguration.getConfValue("SaveOnClose","Y").toUpperCase() );
      out.write("'; //Used for Acme Requirement\r\n");


	//read the number of work-items that can be brought at one time
	releaseCount = Integer.parseInt(WFConfiguration.getConfValue("WICount","40"));



	// WICount is the number of work-item windows the caller already has open; releaseCount is the
	// configured limit, 40 when WICount is not configured.
	strWICount = request.getParameter("WICount");

	// default to a single workitem
	if(strWICount == null || strWICount.equalsIgnoreCase("null") || strWICount.equalsIgnoreCase(""))
		strWICount = "1";

	// A non-numeric WICount throws NumberFormatException and goes to the error page. With the
	// default limit, WICount=40 takes the branch below (40 >= 40) and WICount=39 opens the item
	// normally.
	WICount = Integer.parseInt(strWICount);
	// At or above the limit no frameset is written. The page emits only a script that asks the
	// opener window to open the item again in its reusable viewer window, then returns.
	if (WICount >= releaseCount)
	{
		//pop -up for the work-item is not opened if the limit is already reached 
	
      out.write("\r\n\t\tvar Index = parseInt('");
      // Index is turned into a number in the browser. A missing parameter reaches the script as
      // the text null, parseInt gives NaN, NaN >= 0 is false, and the script falls through to the
      // query-string branch.
      out.print( jsEscape(request.getParameter("Index")) );
      out.write("');\r\n\t\tif('");
      out.print( jsEscape(request.getParameter("QueueType")) );
      // Items not in a queue of type F that have a usable Index are reopened by list position with
      // view_wi_Non_FIFO; otherwise the script rebuilds the full query string for
      // wi_view_frameset.jsp.
      out.write("' != 'F' && Index >= 0)\r\n\t\t{\r\n\t\t\twindow.top.opener.view_wi_Non_FIFO(Index,window.top.wi_object.wi_view_win);\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tvar qString = 'ProcessInstanceId=");
      out.print( jsEscape(request.getParameter("ProcessInstanceId")) );
      out.write("';\r\n\t\t\tqString+='&WorkitemId=");
      out.print( jsEscape(request.getParameter("WorkitemId")) );
      out.write("';\r\n\t\t\tqString+='&QueueType=");
      out.print( jsEscape(request.getParameter("QueueType")) );
      out.write("';\r\n\t\t\tqString+='&QueueId=");
      out.print( jsEscape(request.getParameter("QueueId")) );
      out.write("';\r\n\t\t\tqString+='&QueueReassignStatus=");
      out.print( jsEscape(request.getParameter("QueueReassignStatus")) );
      out.write("';\r\n\t\t\tqString+='&Option=");
      out.print( jsEscape(request.getParameter("Option")) );
      out.write("';\r\n\t\t\tqString+='&BatchFlag=");
      out.print( jsEscape(request.getParameter("BatchFlag")) );
      out.write("';\r\n\t\t\tqString+='&InstrumentListCallFlag=");
      out.print( jsEscape(request.getParameter("InstrumentListCallFlag")) );
      out.write("';\r\n\t\t\tqString+='&InstrumentFilterString=");
      out.print( jsEscape(request.getParameter("InstrumentFilterString")) );
      // FilterString is the one value placed between double quotes in the script; jsEscape escapes
      // both quote characters, so it is safe in either kind of literal.
      out.write("';\r\n\t\t\tqString+=\"&FilterString=");
      out.print( jsEscape(request.getParameter("FilterString")) );
      out.write("\";\r\n\t\t\tqString+='&CurrProcessInstanceId=");
      out.print( jsEscape(request.getParameter("CurrProcessInstanceId")) );
      out.write("';\r\n\t\t\tqString+='&CurrWorkitemId=");
      out.print( jsEscape(request.getParameter("CurrWorkitemId")) );
      out.write("'; \r\n\t\t\tqString+='&InstrumentListOrderBy=");
      out.print( jsEscape(request.getParameter("InstrumentListOrderBy")) );
      out.write("';\r\n\t\t\tqString+='&InstrumentListSortOrder=");
      out.print( jsEscape(request.getParameter("InstrumentListSortOrder")) );
      out.write("';\r\n\t\t\tqString+='&LastValue=");
      out.print( jsEscape(request.getParameter("LastValue")) );
      out.write("';\r\n\t\t\tqString+='&ProcessDefId=");
      out.print( jsEscape(request.getParameter("ProcessDefId")) );
      out.write("';\r\n\t\t\tqString+='&WorkStageId=");
      out.print( jsEscape(request.getParameter("WorkStageId")) );
      // WICount=0 in the rebuilt query means the reopened request passes the limit check instead
      // of looping back into this branch.
      out.write("';\r\n\t\t\tqString+='&WICount=0';\r\n\t\t\tqString+='&Flag=");
      out.print( jsEscape(request.getParameter("Flag")) );
      // winname names the existing viewer window, and rid appends a unique number so the browser
      // does not serve a cached copy of the URL.
      out.write("';\r\n\t\t\tqString+='&winname='+window.top.wi_object.wi_view_win;\r\n\t\t\tqString+='&rid='+MakeUniqueNumber();\r\n\t\t\tqString = 'wi_view_frameset.jsp?' +qString;\r\n\t\t\twindow.top.opener.view_wi_FIFO(qString,window.top.wi_object.wi_view_win);\r\n\t\t}\r\n\t\t</script>\r\n");
      // Returning here leaves the head and html elements unclosed; the finally block still
      // releases the PageContext.
      return;
	}

      // Declares wi_object as a page global that the scripts below attach the workitem object to.
      out.write("\r\n\tvar wi_object;\r\n</script>\r\n");

/************ START **************************/

      out.write("\r\n");


	//CalledFrom flag tells where the workitem view was opened from
	strCalledFromFlag = request.getParameter("CalledFrom");
	// CalledFrom defaults to P and is upper-cased. Value E sets up a logged-in session from
	// request parameters and configuration files, and value M changes the forward target when the
	// work item cannot be shown.
	strCalledFromFlag = strCalledFromFlag == null ? "P" : strCalledFromFlag;
	strCalledFromFlag = strCalledFromFlag.toUpperCase();

	// This branch fills the WFSession bean from request parameters: user name, password, engine
	// name and session id. It also reads the JTS server address from webdesktop.ini and sets the
	// preference object, without going through a separate login page.
	if (strCalledFromFlag.equals("E"))
	{

		// Sets the session's notify-by-email flag to N.
		wfsession.setNotifyByEmail("N");
		// get the preferences from the file preferences.xml
		File f = new File("webdesktopconf/preferences.xml");
		// The relative path resolves against the JVM's working directory, not the web application.
		// A missing file throws WFException with code 4019, which ends on the error page.
		if (!f.exists())
			// preferences not saved yet
			throw new WFException("4019", "", "", "", "", "");
		FileInputStream fis = new FileInputStream(f); 
		// The whole file is read into an array of its exact length, and new String(input) decodes
		// it with the platform default charset, not strEncoding.
		byte input[]= new byte[(int)f.length()];
		fis.read(input);
		fis.close();

		// create the Preferences object
		WFPreferences wfpref = new WFPreferences(new String(input));
		wfsession.setPrefObject(wfpref);


		String strCabinet = request.getParameter("EngineName");
		String strIsPref="";

		// Any failure loading webdesktop.ini is only printed. props then stays empty, no JTS list
		// is found, and the parse of an empty port further down fails.
		Properties props=new Properties();
		File fIni=new File("webdesktopconf/webdesktop.ini");
		try{

			if((!fIni.isFile()) || (!fIni.exists()))
				throw new Exception("webdesktop.ini file not present.");
						
			FileInputStream is = new FileInputStream(fIni);
			props.load(is);
			is.close();    
		}
		catch(Exception ex){
			ex.printStackTrace();
		}


		String strJtsList="";
		String strCabList="";
		String strTempName="";
		// Looks for keys of the form <cabinet>$JTS whose cabinet part matches EngineName ignoring
		// case; for example the key cab1$JTS matches EngineName CAB1. When several keys match, the
		// one enumerated last wins, and Properties does not define that order.
		Enumeration ePropNames=props.propertyNames();
		while(ePropNames.hasMoreElements())
		{
			String strCabName=(String)ePropNames.nextElement();
			if(strCabName != null)
			{
				if(strCabName.indexOf("$JTS") != -1)
				{
					// JTS list of the requested cabinet
					if(strCabinet != null && strCabinet.equalsIgnoreCase(strCabName.substring(0, strCabName.indexOf("$JTS"))))
					{
						strJtsList = props.getProperty(strCabName);
					}

				}
			}
		}


		// The JTS list is a comma-separated list of ip$port or ip$port$Pref entries. After the
		// loop, strJtsIp and strJtsPort hold the last entry, and strIsPref becomes true if any
		// entry carries Pref; for example hostA$8080$Pref gives ip hostA, port 8080 and pref Pref.
		StringTokenizer strToken = new StringTokenizer(strJtsList,",");
		String strJtsPref="";
		String strJts="";
		String strJtsIp="";
		String strJtsPort="";
		StringTokenizer inTok = null;

		int i=0;
		while(strToken.hasMoreElements())
		{
			strJts=(String)strToken.nextElement();
			inTok = new StringTokenizer(strJts,"$");
			// An entry without a $ separator makes the second nextToken throw
			// NoSuchElementException, which ends on the error page.
			strJtsIp=inTok.nextToken();
			strJtsPort=inTok.nextToken();
			if(inTok.hasMoreTokens())
				strJtsPref=inTok.nextToken();
			else
				strJtsPref="";

			if(strJts.endsWith("Pref"))
			{
				strJts = strJts.substring(0,strJts.length()-4) ;
			}
			i++;

			if(strJtsPref!=null && strJtsPref.equalsIgnoreCase("Pref"))
				strIsPref = "true";
		}


		String strUserName=request.getParameter("UserName");
		String strPassword=request.getParameter("Password");
		String strEngineName = request.getParameter("EngineName");

		// These values feed every later back-end call through wfsession. If no JTS key matched,
		// strJtsPort is still empty and Integer.parseInt throws NumberFormatException.
		wfsession.setJtsIp(strJtsIp);
		wfsession.setJtsPort(Integer.parseInt(strJtsPort));			
		wfsession.setEngineName(strEngineName);
		wfsession.setUserName(strUserName);
		wfsession.setUserPassword(strPassword);
		
		try{
			// A missing or non-numeric Debug value falls back to debug level 0 instead of failing
			// the request.
			wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug","0")));
		} catch(Exception debugEx){
			wfsession.setDebugValue(0);
		}


		// mark the session as logged in
		wfsession.setLoggedIn(true);
		// The same SessionId parameter is stored as both the workflow session id and the DMS
		// session id.
		wfsession.setSessionId(request.getParameter("SessionId"));
		wfsession.setDMSSessionId(request.getParameter("SessionId"));

	}



	strOption=request.getParameter("Option");	
	// Option selects how the item ids are chosen below; a missing value becomes empty, which takes
	// the plain ProcessInstanceId/WorkitemId path.
	strOption = strOption == null ? "" : strOption;

	// Cleared at the start of each request, so a value is present only if a parameter or the
	// server response supplies it.
	strProcessInstanceId = null;
	strWorkitemId = null;
	strProcessDefId = null;
	String strProcessName = null; 
	String strProcessVersion = null;
	strActivityId = null;
	String strActivityName = null; 
	String strActivityType = null;
	strQueueType = null;
	strQueueId = null;
	strQueueReassignmentAllowed = null;
	String strCurrentDateTime = null;
	String strEntryDateTime = null;
	String strAssignedTo = null;
	String strAssignementType = null;
	String strPriorityLevel = null;
	String strValidTill = null;
	String strWorkitemState = null;
	String strWorkitemStateId = null;
	String strFolderIndex = null;
	String strItemType = null;
	String strInstrumentStatus = null;
	String strLockStatus = null;
	String strLockedTime = null;
	String strCheckListCompleteFlag = null;
	String strIntroducedBy = null;
	String strIntroductionDateTime = null;
	strQueueName = null;
	String strReferedTo = null;
	String strReferedBy = null;
	

	strQueueType = request.getParameter("QueueType");
	strQueueType = strQueueType == null ? "" : strQueueType;
	strQueueId = request.getParameter("QueueId");
	strQueueId = strQueueId == null ? "" : strQueueId;
	strQueueReassignmentAllowed = request.getParameter("QueueReassignStatus");
	// An empty reassignment status combined with QueueId 0 is defaulted to Y; any other queue with
	// an empty status keeps the empty string.
	strQueueReassignmentAllowed = strQueueReassignmentAllowed == null ? "" : strQueueReassignmentAllowed;
	//if the queue is generated entity queue, QueueReassignStatus is unknown,
	//default it to Y
	if (strQueueReassignmentAllowed.equals("") && strQueueId.equals("0"))
		strQueueReassignmentAllowed = "Y";
	
	strLastProcessInstanceId = null;
	strLastWorkItemId = null;

	// Cleared below when there is no work item to fetch, which skips the back-end call and leaves
	// the main code at 18.
	boolean bCallOpenWI = true;

	strFilter = null;
	String strOrderBy = null;
	strMode = "W";
	String strSortOrder = null;

	String strBatchFlag = request.getParameter("BatchFlag");
	// Requests both preference kinds, W and D, which are the ObjectType values the Preferences
	// loop further down reads.
	strPrefList="W,D";
	// Requires a preference object in the session, either set by the E branch above or already
	// present. Missing, empty or null values fall back to configured defaults: DocOrder 5 and
	// SortOrder A.
	String DocOrder = wfsession.getPrefObject().getDocOrder();
    String SortOrder = wfsession.getPrefObject().getDocOrderBy();
	if (DocOrder == null || DocOrder.equalsIgnoreCase("null") || (DocOrder.equalsIgnoreCase("")))
		DocOrder = WFConfiguration.getConfValue("DocOrder","5");//RevisedDateTime			
	if (SortOrder == null || SortOrder.equalsIgnoreCase("null") || (SortOrder.equalsIgnoreCase("")))
		SortOrder = WFConfiguration.getConfValue("SortOrder","A");
 
    // Maps the numeric document order to the column name sent to the server; numbers not listed
    // fall back to RevisedDateTime, for example 9 gives CreatedByApplication and 7 gives
    // RevisedDateTime. A non-numeric value throws NumberFormatException.
    switch(Integer.parseInt(DocOrder)){

        case 2:
                DocOrder="Name";
                break;
        case 3:
                DocOrder="Owner";
                break;
        case 5:
                DocOrder="RevisedDateTime";
                break;
        case 9:
                DocOrder="CreatedByApplication";
                break;
        case 10:
                DocOrder="NoOfPages";
                break;
        case 11:
                DocOrder="DocumentSize";
                break;
        case 18:
                DocOrder="DocumentOrderNo";
                break;
        default: DocOrder="RevisedDateTime";
    }

	// Zero means success; it is replaced by the MainCode of the fetch, or set to 18 when there is
	// nothing to fetch.
	int nWorkitemMainCode = 0;


	//Take the filter of the Instrument ListView if InstrumentListCallFlag is S
	if ("S".equalsIgnoreCase(request.getParameter("InstrumentListCallFlag"))) {
		// When InstrumentListCallFlag is S, the filter comes from the instrument list view;
		// otherwise the general FilterString is used. The chosen filter is written back to
		// window.top.filterString.
		strFilter = request.getParameter("InstrumentFilterString");
	} else {
		strFilter = request.getParameter("FilterString");
	}

	// These options move on from the item just handled. For queues other than type F the ids to
	// open come from CurrProcessInstanceId and CurrWorkitemId. For a type F queue both ids stay
	// null and the fetch still runs with only queue data.
	if (strOption.equalsIgnoreCase("BATCHSAVE")  || strOption.equalsIgnoreCase("BATCHNOSAVE") ||
		strOption.equalsIgnoreCase("DONE") || strOption.equalsIgnoreCase("FETCHNEXT") || (strOption.equalsIgnoreCase("INTRODUCE")))
	{
		// BATCHSAVE and BATCHNOSAVE contain BATCH, so outside type F queues the item named by
		// ProcessInstanceId and WorkitemId is unlocked before the current one is opened.
		if ((strOption.indexOf("BATCH") > -1) && !strQueueType.equalsIgnoreCase("F"))	{
			WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), request.getParameter("ProcessInstanceId"), request.getParameter("WorkitemId"));		
		}
		if (!strQueueType.equalsIgnoreCase("F"))		
		{	
			strProcessInstanceId = request.getParameter("CurrProcessInstanceId");
			strWorkitemId = request.getParameter("CurrWorkitemId");
		}
	}
	else{
		strProcessInstanceId = request.getParameter("ProcessInstanceId");
		strWorkitemId = request.getParameter("WorkitemId");
	}

	// Outside type F queues a missing, empty or literal null process instance id means there is
	// nothing to open. The fetch is skipped and code 18 leads to the forward to nowileft.jsp.
	if (!strQueueType.equalsIgnoreCase("F") && 
		(strProcessInstanceId == null || strProcessInstanceId.equalsIgnoreCase("")  || strProcessInstanceId.equalsIgnoreCase("null") )	
		)
	{
		bCallOpenWI=false;
		nWorkitemMainCode = 18;
	}

	//Fetch the workitem data
	GetWIDataExtXmlResponse = new WFXmlResponse("");
	strGetWIDataExtOutputXml = "";
	if (true == bCallOpenWI)
	{
		// Arguments are the session connection details, the item and queue ids, the last-item ids
		// (always null here), the document order and sort order, the preference kinds, a fixed Y
		// flag, and ZipBuffer from configuration, which defaults to Y.
		strGetWIDataExtOutputXml = WFWorkitem.WFGetWorkitemDataExt(wfsession.getJtsIp(), 
																wfsession.getJtsPort(), 
																wfsession.getDebugValue(), 
																wfsession.getEngineName(),
																wfsession.getSessionId(), 
																strProcessInstanceId, 
																strWorkitemId, 
																strQueueId, 
																strQueueType, 
																strLastProcessInstanceId, 
																strLastWorkItemId, 
																DocOrder, 
																SortOrder, 
																strPrefList, 
																"Y", 
																WFConfiguration.getConfValue("ZipBuffer","Y"));
		GetWIDataExtXmlResponse.setXmlString(strGetWIDataExtOutputXml);

		// A response without a numeric MainCode makes parseInt throw, which ends on the error
		// page.
		nWorkitemMainCode = Integer.parseInt(GetWIDataExtXmlResponse.getVal("MainCode"));	
	}


	// Code 18 always, and code 300 only when WiRightFlag is configured as Y, forward to
	// nowileft.jsp with the code as Message, for example ?Message=18. out.clear() drops the
	// buffered output, because a forward needs a response that has not been committed.
	if (nWorkitemMainCode == 18 || (nWorkitemMainCode == 300 && "Y".equalsIgnoreCase(WFConfiguration.getConfValue("WiRightFlag"))))
	{	
		//no work-items in the queue
	
      out.write("\r\n\t\t\t");
      out.clear();

      String _jspx_qfStr = "";      
      _jspx_qfStr =  _jspx_qfStr + "?Message=" + nWorkitemMainCode;
      pageContext.forward("/general/nowileft.jsp" + _jspx_qfStr);
      return;

	}
	else if (nWorkitemMainCode > 0 && nWorkitemMainCode != 300 && nWorkitemMainCode != 16 && nWorkitemMainCode != 810 &&	nWorkitemMainCode !=825)
	{
		// Any other positive code except 300, 16, 810 and 825 becomes a WFException built from the
		// response's error fields. For example code 5 throws, while 300 with WiRightFlag unset
		// falls through and the item opens read only.
		throw new WFException( GetWIDataExtXmlResponse.getVal("MainCode"),
								GetWIDataExtXmlResponse.getVal("SubErrorCode"), 
								GetWIDataExtXmlResponse.getVal("TypeOfError"), 
								GetWIDataExtXmlResponse.getVal("Subject"), 
								GetWIDataExtXmlResponse.getVal("Description"),
								"Open workitem");
	}		


	// Codes 810 and 825 skip all rendering and take the final else branch, which forwards to
	// intermediate.jsp or nowileft.jsp; every other code reaching here builds the page.
	if (nWorkitemMainCode != 810 && nWorkitemMainCode !=825) {
		// atributes of workitem received are put in WorkitemAttributeXmlResponse.so that values can be fetched
		String strWorkitemAttribute = GetWIDataExtXmlResponse.getVal("Workitem");	
		// The Workitem element carries the item's header fields, such as ids, queue, lock and
		// assignment; WorkitemData carries the attribute list, the documents and the runtime
		// ExternalData.
		WFXmlResponse WorkitemAttributeXmlResponse = new WFXmlResponse(strWorkitemAttribute);

		// data of workitem received are put in WorkitemDataXmlResponse.so attribute list can be got
		String strWorkitemData = GetWIDataExtXmlResponse.getVal("WorkitemData");
		WFXmlResponse WorkitemDataXmlResponse = new WFXmlResponse(strWorkitemData);


		// Preference tables are kept in the session across requests; a missing table starts empty
		// and is stored back as preferences arrive.
		winPrefArray = wfsession.getWinPrefTable();// contains all Window preferences
		if(winPrefArray == null)
			winPrefArray = new Hashtable();

		docPrefArray = wfsession.getdocPrefTable();// contains all Document preferences
		if(docPrefArray == null)
			docPrefArray = new Hashtable();


		// Store the retrieved Window and Document Preferences

		String strWinPrefObjectId = "";	// ObjectId of the Retrived Window Preference List
		String strWinPrefObjectName = "";	// ObjectName of the Retrived Window Preference List
		String winPref= "";		// Window Preferenece (Window Data) 
		String strRight = "";	// Right Position of the Left Frame
		String strLeft = "";	// Left Position of the Left Frame
		String strDocPrefObjectId = ""; // ObjectId of the Retrived Document Preference List
		String strDocPrefObjectName = "";// ObjectName of the Retrived Document Preference List
		String docTypeName = "";// Document Preferenece (Doument Type Name)


		// Walks the returned Preference elements. A W entry sets the left/right frame widths and
		// is stored in the window table as Data@ObjectId under its ObjectName, and a D entry is
		// stored the same way in the document table.
		WFXmlList prefList = GetWIDataExtXmlResponse.createList("Preferences","Preference"); 
		
		prefList.reInitialize(true);

		while(prefList.hasMoreElements(true)) {

			if(prefList.getVal("ObjectType").equalsIgnoreCase("W")){

				winPref= prefList.getVal("Data");
				strWinPrefObjectId = prefList.getVal("ObjectId");
				strWinPrefObjectName = prefList.getVal("ObjectName");

				// get returns null for a new name, and null+"" is the text null, which is not
				// empty, so remove runs for new names too; removing an absent key has no effect,
				// and the put always leaves one entry per name.
				if(!"".equalsIgnoreCase(winPrefArray.get(strWinPrefObjectName)+"")){
					winPrefArray.remove(strWinPrefObjectName);
				}
			
				strRight = prefList.getVal("Right");
				strLeft = prefList.getVal("Left");
				// Stored as data@id, for example layout@12, so the id can be split off later at
				// the @.
				winPrefArray.put(strWinPrefObjectName,winPref+"@"+strWinPrefObjectId);
				// The table is written back to the session after every change, so the session
				// holds the updated table even if a later step throws.
				wfsession.setWinPrefTable(winPrefArray);		
			}
					
			if(prefList.getVal("ObjectType").equalsIgnoreCase("D")){

				docTypeName = prefList.getVal("Data");
				strDocPrefObjectId = prefList.getVal("ObjectId");
				strDocPrefObjectName = prefList.getVal("ObjectName");

				if(!"".equalsIgnoreCase(docPrefArray.get(strDocPrefObjectName)+"")){
					docPrefArray.remove(strDocPrefObjectName);
				}

				docPrefArray.put(strDocPrefObjectName,docTypeName+"@"+strDocPrefObjectId);
				wfsession.setDocPrefTable(docPrefArray);
			}
			
			prefList.skip(true);
		}


		// Without a W preference the frame widths come from WILeft, default 304, and the right
		// width is 760 minus the left; with the default, left is 304 and right is 456. A
		// non-numeric WILeft throws.
		if(winPref.equalsIgnoreCase("")){
			// Default WorkItemView Preference Values. 
			strLeft = WFConfiguration.getConfValue("WILeft","304");			// for left frame.
			strRight = (760-Integer.parseInt(strLeft))+"";
		}
			

		// read the workitem details from the attribute list
		WFXmlList varList = WorkitemDataXmlResponse.createList("Attributes","Attribute");	
		// First pass over the attributes. strFolderIndex and strItemType are set only here;
		// EntryDateTime, ValidTill, ActivityName and ActivityId are assigned again from the
		// Workitem element below. The same list is walked again later to write the client
		// attributes.
		varList.reInitialize(true);

		while (varList.hasMoreElements(true)) {
		
			if (varList.getVal("Name").equalsIgnoreCase("EntryDateTime"))
				strEntryDateTime = varList.getVal("Value");
			if (varList.getVal("Name").equalsIgnoreCase("ValidTillDateTime"))
				strValidTill = varList.getVal("Value");			
			if (varList.getVal("Name").equalsIgnoreCase("ActivityName"))
				strActivityName = varList.getVal("Value");
			if (varList.getVal("Name").equalsIgnoreCase("ActivityId"))
				strActivityId = varList.getVal("Value");
			if (varList.getVal("Name").equalsIgnoreCase("ItemIndex"))
				strFolderIndex = varList.getVal("Value");
			if (varList.getVal("Name").equalsIgnoreCase("ItemType"))
				strItemType = varList.getVal("Value");
			varList.skip(true);
		}
		


		// Runtime ExternalData of this work item; it supplies the to-do values and exception
		// statuses written near the end of the page.
		String strExternalDataXml = WorkitemDataXmlResponse.getVal("ExternalData");
	
		WFXmlResponse externalDataOutputXml = new WFXmlResponse(strExternalDataXml);

		// fetch workitem details
		strProcessInstanceId = WorkitemAttributeXmlResponse.getVal("ProcessInstanceId");
		// These header values replace the ids and queue values taken from the request, so
		// everything written after this point describes the item the server actually returned.
		strWorkitemId = WorkitemAttributeXmlResponse.getVal("WorkitemId");
		strProcessDefId = WorkitemAttributeXmlResponse.getVal("ProcessDefId");
		strProcessName = WorkitemAttributeXmlResponse.getVal("ProcessName");
		strProcessVersion = WorkitemAttributeXmlResponse.getVal("ProcessVersion");
		strActivityId = WorkitemAttributeXmlResponse.getVal("ActivityId");
		strActivityName = WorkitemAttributeXmlResponse.getVal("ActivityName");
		strQueueType = WorkitemAttributeXmlResponse.getVal("QueueType");
		strQueueId = WorkitemAttributeXmlResponse.getVal("QueueId");
		strQueueName = WorkitemAttributeXmlResponse.getVal("QueueName");
		strCurrentDateTime = WorkitemAttributeXmlResponse.getVal("CurrentDateTime");
		strEntryDateTime = WorkitemAttributeXmlResponse.getVal("EntryDateTime");
		strAssignedTo = WorkitemAttributeXmlResponse.getVal("AssignedTo");
		strAssignementType = WorkitemAttributeXmlResponse.getVal("AssignmentType");
		strPriorityLevel = WorkitemAttributeXmlResponse.getVal("PriorityLevel");
		strValidTill = WorkitemAttributeXmlResponse.getVal("ValidTill");
		strWorkitemState = WorkitemAttributeXmlResponse.getVal("WorkitemState");
		strWorkitemStateId = WorkitemAttributeXmlResponse.getVal("WorkitemStateId");
		strInstrumentStatus = WorkitemAttributeXmlResponse.getVal("InstrumentStatus");
		strLockStatus = WorkitemAttributeXmlResponse.getVal("LockStatus");
		strLockedTime = WorkitemAttributeXmlResponse.getVal("LockedTime");
		strCheckListCompleteFlag = WorkitemAttributeXmlResponse.getVal("CheckListCompleteFlag");
		strIntroducedBy = WorkitemAttributeXmlResponse.getVal("IntroducedBy");
		strIntroductionDateTime = WorkitemAttributeXmlResponse.getVal("IntroductionDateTime");
		strReferedTo = WorkitemAttributeXmlResponse.getVal("ReferredTo");	// Refered to
		strReferedBy = WorkitemAttributeXmlResponse.getVal("ReferredBy");	// Refered By


		if (nWorkitemMainCode == 300 || nWorkitemMainCode == 16 || !strAssignedTo.equals("") && !strAssignedTo.equalsIgnoreCase(wfsession.getUserName())) 
		{
			//read only when the workitem is assigned to another user
			strMode = "R";
		}

		else
		{
			
			if (strQueueType.equalsIgnoreCase("I"))
				strMode = "N";
			else
				strMode = "W";
		}

	
		// Clamps a non-blank priority into 1..4: 0 or a negative becomes 1 and 7 becomes 4. A
		// blank priority is left as it is, and a non-numeric one throws NumberFormatException.
		if (!strPriorityLevel.trim().equals(""))
		{
			if (Integer.parseInt(strPriorityLevel) <= 0)
				strPriorityLevel = "1";
			else if (Integer.parseInt(strPriorityLevel) > 4)
				strPriorityLevel = "4";
		}
		String strActivityFlag = "Y";

		
		// Per-activity cache folder TmpDir/<engine>_<processDefId>_<activityId>, for example
		// TmpDir/eng_3_7. ActivityData.log, extData.log and the form file are all kept here, so
		// every process definition and activity pair has its own cache.
		String strWIFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + strProcessDefId + "_" + strActivityId;
		File fWI = new File(strWIFolder);
		if (!fWI.exists() || !fWI.isDirectory()) {
			fWI.mkdirs();
		}
		File ActivityDataFile = new File(fWI, "ActivityData.log");

		String strActivityPropertyXml = "";
		WFXmlResponse activityPropertyXml = new WFXmlResponse("");

		// When the cache file exists, its contents are read as text in strEncoding and used
		// instead of calling GetActivityProperty.
		if (ActivityDataFile.exists()){		
			strActivityPropertyXml = "";
			StringBuffer strActivityPropertyBuff = new StringBuffer(1000);
			int nRead=-1;
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(ActivityDataFile),strEncoding));
			char[] buffer=new char[1024];
			while(true){
				nRead = br.read(buffer, 0, 1024);
				if(nRead==-1)break;
				strActivityPropertyBuff.append(buffer, 0, nRead);
				buffer=new char[1024];				
			}
			br.close();
			strActivityPropertyXml = strActivityPropertyBuff.toString();
			activityPropertyXml.setXmlString(strActivityPropertyXml);
		} else {
			//fetch the activity properties and cache them in the file
	
			strActivityPropertyXml = WFProcess.GetActivityProperty(wfsession.getJtsIp(), 
															wfsession.getJtsPort(), 
															wfsession.getDebugValue(), 
															wfsession.getEngineName(),
															wfsession.getSessionId(),
															strProcessDefId, 
															strActivityId);		
			activityPropertyXml.setXmlString(strActivityPropertyXml);
			// nWorkitemMainCode is reused here, so from now on it holds the activity-property
			// call's code rather than the fetch code. The mode was already chosen above, so this
			// does not change it.
			nWorkitemMainCode = Integer.parseInt(activityPropertyXml.getVal("MainCode"));
			if (nWorkitemMainCode > 0) {
					throw new WFException(activityPropertyXml.getVal("MainCode"),
								activityPropertyXml.getVal("SubErrorCode"),
								activityPropertyXml.getVal("TypeOfError"),
								activityPropertyXml.getVal("Subject"),
								activityPropertyXml.getVal("Description"),
								"getworkitem_process.jsp");
			}
			// The cache file is written only after the call returned no positive MainCode, so an
			// error response is never cached.
			FileOutputStream fosActivityWI = new FileOutputStream(ActivityDataFile);

			final BufferedWriter bwa = new BufferedWriter(new OutputStreamWriter(fosActivityWI, strEncoding));
			bwa.write(strActivityPropertyXml, 0, strActivityPropertyXml.length());
			bwa.flush();
			bwa.close();
		}
	
		// Create a string that can be used for opening an interface.
		String strUrl = "?";
		
		// Common query string for interface URLs: only the process instance id is encoded, for
		// example ?ProcessInstanceId=...&WorkitemId=1&ProcessDefId=3&ActivityId=7&QueueId=9.
		strUrl += "ProcessInstanceId="+WFUtility.encode(strProcessInstanceId);
		strUrl += "&WorkitemId="+strWorkitemId;
		strUrl += "&ProcessDefId="+strProcessDefId;
		strUrl += "&ActivityId="+strActivityId;
		strUrl += "&QueueId="+strQueueId;
	
		// Get the Activity Type and Web Client Interface. This is used to decide if the workitem has to be opened in RO or normal mode and if
		// an external JSP/HTML has to be opened.
		strActivityType = activityPropertyXml.getVal("ActivityType");
		String strInterfaceUrl = activityPropertyXml.getVal("WebClientInterface");
		// Backslashes are doubled so that a Windows-style path in the interface URL survives being
		// placed inside a JavaScript string.
		strInterfaceUrl	= WFUtility.Replace(strInterfaceUrl, "\\", "\\\\"); 

	
			// A non-empty WebClientInterface writes a script that sends the window to that URL
			// with the query string appended; the rest of the page is still generated on the
			// server.
			if (!strInterfaceUrl.equals("")) {
				
				strInterfaceUrl += strUrl;
		
      out.write("\r\n\t<script>\r\n\t\twindow.location = decode_utf8('");
      out.print( WFUtility.encode(strInterfaceUrl) );
      out.write("');\r\n\t</script>\r\n\t");

			}
		
			// Activity type 3 and the refer and reassign options force read-only mode, whatever
			// the assignment rules above chose.
			if (strActivityType.equalsIgnoreCase("3")) {
				//activity type 3 is always opened read only
				strMode = "R";
			}
			else if(strOption.equalsIgnoreCase("REFERSAVE")||strOption.equalsIgnoreCase("REFERNOSAVE")||strOption.equalsIgnoreCase("REASSIGNSAVE")||strOption.equalsIgnoreCase("REASSIGNNOSAVE")){							
				strMode = "R";
			}

			
			//the definition data is always requested
			String strDefinitionFlag = request.getParameter("GetExtData");
			strDefinitionFlag = "Y";

			// Starts from the work item's own ExternalData; the cache file or the
			// WFGetExternalData call below replaces it with the definition data.
			String strExternalDefXml = WorkitemDataXmlResponse.getVal("ExternalData");
			WFXmlResponse externalDefOutputXml = new WFXmlResponse(strExternalDefXml);
			// Becomes Y only when the definitions are fetched from the server in this request;
			// only then are the form file and the action icons written to disk.
			String strDataFlag = "N";


		if ( strDefinitionFlag.equalsIgnoreCase("Y")) {
			// Same caching rule as the activity properties: read extData.log when present,
			// otherwise fetch, check MainCode, and write the file only on success.
			File extDataFile = new File(fWI, "extData.log");
			if(extDataFile.exists()){
				strExternalDefXml = "";
				StringBuffer strExternalDefXmlBuff = new StringBuffer(1000);
				int nRead=-1;
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(extDataFile),strEncoding));
				char[] buffer=new char[1024];
				while(true){
					nRead = br.read(buffer, 0, 1024);
						if(nRead==-1)break;
					strExternalDefXmlBuff.append(buffer, 0, nRead);
					buffer=new char[1024];					
				}

				br.close();
				strExternalDefXml = strExternalDefXmlBuff.toString();
				externalDefOutputXml.setXmlString(strExternalDefXml);
			}else{
				//fetch the external data and cache it in the file
				strDataFlag = "Y";
				strExternalDefXml = WFWorkitem.WFGetExternalData(wfsession.getJtsIp(), wfsession.getJtsPort(), 
																wfsession.getDebugValue(), wfsession.getEngineName(), 
																wfsession.getSessionId(), strProcessDefId, strActivityId, 
																strProcessInstanceId, strWorkitemId, strDataFlag);
				externalDefOutputXml.setXmlString(strExternalDefXml);

				nWorkitemMainCode = Integer.parseInt(externalDefOutputXml.getVal("MainCode"));
				if (nWorkitemMainCode > 0) {
					throw new WFException(externalDefOutputXml.getVal("MainCode"),
								externalDefOutputXml.getVal("SubErrorCode"),
								externalDefOutputXml.getVal("TypeOfError"),
								externalDefOutputXml.getVal("Subject"),
								externalDefOutputXml.getVal("Description"),
								"getworkitem_process.process");
				}


				// Written in strEncoding, the encoding used to read it back.
				final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(extDataFile), strEncoding));
				bw.write(strExternalDefXml, 0, strExternalDefXml.length());
				bw.flush();
				bw.close();					
			}
		}


		// check for a custom form JSP of the process
		strFormIndex = request.getParameter("FormIndex");
		String strCustomFormFolder = "";
		String strFormFile = "";		
		boolean FormJspFound = false;					
		// A custom form is a JSP named <FormName>.jsp under
		// CustomForms/Forms_<engine>_<processDefId> in the web application. When it exists, the
		// form view frame loads it instead of the generic form page.
		strCustomFormFolder = strApplicationPath + "CustomForms" + File.separator + "Forms_" + wfsession.getEngineName() + "_" + strProcessDefId;		
		strFormFile = externalDefOutputXml.getVal("FormName") + ".jsp";
	
		
		File fCustomForm = new File(strCustomFormFolder);
		if (fCustomForm.exists() && fCustomForm.isDirectory())
		{	
			File jspFormFile = new File(fCustomForm, strFormFile);			
			if (jspFormFile.exists())
			{
				FormJspFound = true;	
			}
		}
		
		try{
			// A missing WorkableToDoItemCount or ActionCount leaves the count unchanged, and a
			// non-numeric one resets it to 0; both counts are recomputed from the definitions
			// below.
			if (request.getParameter("WorkableToDoItemCount") != null)
				nWorkableToDoItemCount = Integer.parseInt(request.getParameter("WorkableToDoItemCount"));
		}
		catch (NumberFormatException numEx)
		{
			nWorkableToDoItemCount = 0;
		}

		try{
			if (request.getParameter("ActionCount") != null)
				nActionCount = Integer.parseInt(request.getParameter("ActionCount"));
		}
		catch (NumberFormatException numEx)
		{
			nActionCount = 0;
		}
	
		// Cleared so that no later step sees the option used for this request.
		strOption = "";

      out.write("\r\n\r\n");
      out.write("\r\n");


		// Window title: the bundle's work-item view title, the process instance id and the
		// activity name in angle brackets. A read-only suffix is added later and the title is
		// written again at the end.
		winTitle = genRSB.getString("TITLE_WORKITEMVIEW")+" - "+strProcessInstanceId+" //<"+activityPropertyXml.getVal("ActivityName")+"> ";

	// Names of the standard interfaces; an interface whose lower-case name is found in this list
	// with a neighbouring comma is treated as standard, and any other is custom.
	strInterfaceList = "todolist,document,exceptions,formview";
	serverUrl = "/webdesktop";
	strSEPERATOR1 = genRSB.getString("SEPERATOR1");
	strSEPERATOR2 = genRSB.getString("SEPERATOR2");


	// With definition data, the page builds a fresh window.top.wi_object and fills all its lists.
	// The else branch reuses the existing object and only resets its per-item state.
	if (strDefinitionFlag.equals("Y"))
	{

      out.write("\r\n\t\t");
      out.write("\r\n\t");


	String objType = null;
	String strTriggerIndex = null;
	String strTriggerName = null;
	String strTriggerType = null;
	String strTriggerClassName = null;
	// One parser reused for every element that can carry a trigger: to-do items, operator 15 rule
	// actions and exceptions.
	WFXmlResponse triggerXml = new WFXmlResponse();

      // Arguments are positional and follow the client workitem constructor. The process instance
      // id is passed twice, as id and as name, and the ten nulls keep ReferredBy in its expected
      // last position.
      out.write("\r\n\t<script>\r\n\twindow.top.wi_object = new window.top.workitem(window.top,\r\n\t\t\t\t\t window,\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strProcessInstanceId) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strWorkitemId );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strActivityId );
      out.write("\",\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strProcessInstanceId) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strPriorityLevel );
      out.write("\",\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(wfsession.getUserName()) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strQueueReassignmentAllowed );
      out.write("\",\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(activityPropertyXml.getVal("ActivityName")) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strEntryDateTime );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strValidTill );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strInstrumentStatus );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strWorkitemState );
      out.write("\",\r\n\t\t\t\t\t  \"\",\t//workable to do item count\r\n\t\t\t\t\t  \"");
      out.print( strFolderIndex );
      out.write("\",\t// folder id\r\n\t\t\t\t\t  \"\",\t// audit status\r\n\t\t\t\t\t  \"");
      out.print( strCheckListCompleteFlag );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strLockStatus );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strLockedTime );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strIntroductionDateTime );
      out.write("\",\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strQueueName) );
      out.write("'),\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strProcessName) );
      out.write("'),\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strAssignedTo) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strMode );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strQueueType );
      out.write("\",\r\n\t\t\t\t\t  \"");
      out.print( strQueueId );
      out.write("\",\r\n\t\t\t\t\t  decode_utf8('");
      out.print( WFUtility.encode(strIntroducedBy) );
      out.write("'),\r\n\t\t\t\t\t  \"");
      out.print( strProcessDefId );
      out.write("\",\r\n\t\t\t\t\t  null,null,null,null,null,null,null,null,null,null, decode_utf8('");
      out.print( WFUtility.encode(strReferedBy) );
      out.write("'));\r\n\t\t\t\t\t\r\n\twi_object = window.top.wi_object;\r\n");

	boolean isEncodedData = false;
	// EncodedBinaryData Y, in any case, means the form buffer and action icons arrive encoded and
	// are turned back into bytes with EncodeImage.decodeImageData; otherwise their text is written
	// in the configured encoding.
	String strEncodedFormData = externalDefOutputXml.getVal("EncodedBinaryData");
	if (strEncodedFormData.equalsIgnoreCase("null") || strEncodedFormData == null || strEncodedFormData.equals(""))
		strEncodedFormData = "";
	if (strEncodedFormData.equalsIgnoreCase("Y"))
		isEncodedData = true;

	// form of the activity
	strFormIndex = externalDefOutputXml.getVal("FormIndex");
	// An empty FormIndex means the activity has no form, and the form view frame later falls back
	// to htmlform.jsp.
	if (!strFormIndex.equals(""))
	{
		if (strDataFlag.equalsIgnoreCase("Y"))
		{
			String strFormData = externalDefOutputXml.getVal("FormBuffer");
			String strFormFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + strProcessDefId + "_" + strActivityId;
			File f = new File(strFormFolder);
			if (!f.exists() || !f.isDirectory())
				f.mkdirs();
			// The form file is named after the FormIndex and written only when missing, so a form
			// already in the folder is kept as it is.
			File formFile = new File(f, externalDefOutputXml.getVal("FormIndex"));
			if (!formFile.exists())
			{
				formFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(formFile);
				if (isEncodedData)
					fos.write(EncodeImage.decodeImageData(strFormData));
				else
					fos.write(strFormData.getBytes(WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"))));
				fos.close();
			}
		}

      // Client form record holding the index, the decoded name and the buffer length;
      // window.top.strFormIndex exposes the index to the other frames.
      out.write("\r\n\t\twi_object.workitem_form = new workitem_form(\"");
      out.print( externalDefOutputXml.getVal("FormIndex") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(externalDefOutputXml.getVal("FormName")) );
      out.write("'),\"");
      out.print( externalDefOutputXml.getVal("LengthFormBuffer") );
      out.write("\",\"\");\r\n\r\n\t\twindow.top.strFormIndex = '");
      out.print( strFormIndex );
      out.write("';\r\n");

	}

	// to do list definitions
	xmlList = externalDefOutputXml.createList("ToDoListInterface","Definition");
	xmlList = xmlList.createList("ToDoListDefs","ToDoListDef");
	int nToDoListCount = 0;
	// Counts to-do items whose AdditionalToDoItem is N; this count goes to the client and into the
	// to-do interface URL as NoOfToDoItems.
	nWorkableToDoItemCount = 0;
	objType = "ToDoList";
	xmlList.reInitialize(true);
	while(xmlList.hasMoreElements(true))
	{
		// Points the trigger parser at this to-do definition so the trigger fields below are read
		// from it.
		triggerXml.setXmlString(xmlList.getCurrentXml());
		if (xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N"))
			nWorkableToDoItemCount++;

      out.write("\r\n\t\r\n\t");
      out.write("\r\n");

		strTriggerIndex = triggerXml.getVal("TriggerIndex");
		strTriggerName = triggerXml.getVal("TriggerName");
		strTriggerType = triggerXml.getVal("TriggerType");
		strTriggerClassName = triggerXml.getVal("ClassName");
		if (strTriggerClassName == null)
			strTriggerClassName = "";
		// A trigger is built only when index, name and type are all non-empty. Each type letter
		// fills the client global triggerObject: M mail, E execute, L launch application, D data
		// entry, S data-set array, G generate response, X exception, U custom. Otherwise all three
		// are nulled so no trigger is attached.
		if (!strTriggerIndex.equals("") && !strTriggerName.equals("") && !strTriggerType.equals(""))
		{
			if (strTriggerType.equalsIgnoreCase("M")) {
      out.write(" \r\n\ttriggerObject = new mailTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdFrom")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdTo")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdCC")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Subject")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Message")) );
      out.write("'));\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("E")) {
      out.write(" \r\n\t\ttriggerObject = new executeTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("HTTPPath")) );
      out.write("'),'");
      out.print( triggerXml.getVal("FunctionName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgList")) );
      out.write("'));\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("L")) {
      out.write("triggerObject = new launchApplicationTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ApplicationName")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgumentList")) );
      out.write("'));");
			}
			else if (strTriggerType.equalsIgnoreCase("D")) {
				// For a data-entry trigger the first attribute creates the trigger object and each
				// further attribute adds its variable name to the variableName map, keyed by the
				// name itself.
				WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
				int nVarCount = 0;
				temp.reInitialize();
				while (temp.hasMoreElements()) {
					if (nVarCount == 0) {
      out.write("\r\n\t\t\t\ttriggerObject = new dataEntryTrigger('");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("');\r\n\t");
					} else {
      out.write("\t\t\r\n\t\t\t\ttriggerObject.variableName[\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\"]=\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\";\r\n\t");
					}
					nVarCount++;
					temp.skip();
				}
			}
			else if (strTriggerType.equalsIgnoreCase("S")) {
				// A data-set trigger becomes an array with one dataSetTrigger per attribute,
				// appended in document order.
				WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
      out.write("triggerObject = new Array();");
				temp.reInitialize();
				while (temp.hasMoreElements()) {
      out.write("\r\n\t\t\t\ttriggerObject[triggerObject.length] = new dataSetTrigger(decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetVar1")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType1") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetParam2")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType2") );
      out.write("');\r\n\r\n\t\t");
					temp.skip();
				}
			}
			else if (strTriggerType.equalsIgnoreCase("G")) {
      out.write("\r\n\t\ttriggerObject = new generateResponseTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FileName")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenAppName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("GenArgList")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenDocType") );
      out.write("'); \r\n\t\r\n\t ");
			}
			else if (strTriggerType.equalsIgnoreCase("X")) {
      out.write("\r\n\t\t\ttriggerObject = new ExceptionTrigger('");
      out.print( triggerXml.getVal("ExceptionID") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionName") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionType") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("RaiseViewComment")) );
      out.write("')); \r\n\t\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("U")) {
      out.write("\r\n\t\t\ttriggerObject = new CustomTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Httppath")) );
      out.write("')); \r\n\t\r\n\t");
			}
		}
		else
		{
			strTriggerType = null;
			strTriggerName = null;
			strTriggerIndex = null;
		}
      out.write("\r\n");

      // The to-do index in the client array follows document order, starting at 0, and is the same
      // number used in the picklist and trigger paths below.
      out.write("\r\n\r\n\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("] = new window.top.workitem_todolistitem(\"");
      out.print( xmlList.getVal("ToDoIndex") );
      out.write("\",\"");
      out.print( xmlList.getVal("ToDoExternalObjectIndex") );
      out.write("\",\"");
      out.print( xmlList.getVal("PickListCount") );
      out.write("\",\"");
      out.print( xmlList.getVal("Mandatory") );
      out.write("\",\"");
      out.print( xmlList.getVal("ViewType") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Name")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Description")) );
      out.write("'),\"\",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("AssociatedField")) );
      out.write("'),\"");
      out.print( xmlList.getVal("AdditionalToDoItem") );
      out.write("\",null,\"\",\"\");    \r\n\r\n\t");

		// A null index means no trigger was built for this item, so none is attached; parentElem
		// tells the client where the trigger lives inside wi_object.
		if (strTriggerIndex != null)
		{
      out.write("\r\n\t\t\t\tparentElem = 'to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].todoitem_trigger';\r\n\t\t\t\r\n\t\t\t\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].todoitem_trigger =  new window.top.trigger('");
      out.print( strTriggerIndex );
      out.write("','");
      out.print( strTriggerType );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(strTriggerName) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(strTriggerClassName) );
      out.write("'),parentElem,triggerObject);\r\n\t");
		}

		String strPickListCount = xmlList.getVal("PickListCount");
		// A positive PickListCount writes one picklist entry per PickList element, for example
		// count 3 gives picklist[0..2]. With no picklist and ViewType M, three fixed entries are
		// taken from the bundle: yes, no and not applicable.
		if (!strPickListCount.equals("") && !strPickListCount.equals("0"))
		{
			subXmlList = xmlList.createList("PickLists","PickList");
			int nPickListCount = 0;
			subXmlList.reInitialize(true);
			while(subXmlList.hasMoreElements(true))
			{
      out.write("\r\n\t\t\t\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].picklist[");
      out.print( nPickListCount );
      out.write("]= decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("PickList")) );
      out.write("');\r\n");
				nPickListCount++;
				subXmlList.skip(true);
			}
		}
		else if (xmlList.getVal("ViewType").equals("M"))
		{
      out.write("\r\n\t\t\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].picklist[0] = '");
      out.print( genRSB.getString("PICKLIST_VAL_YES") );
      out.write("';\r\n\t\t\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].picklist[1] = '");
      out.print( genRSB.getString("PICKLIST_VAL_NO") );
      out.write("';\r\n\t\t\twi_object.to_do_item_list[");
      out.print( nToDoListCount );
      out.write("].picklist[2] = '");
      out.print( genRSB.getString("PICKLIST_VAL_NA") );
      out.write("';\r\n");
		}
		nToDoListCount++;
		xmlList.skip(true);
	}

      // Sent as a bare number, unlike the quoted string fields above.
      out.write("\r\n\twi_object.workable_to_do_item_count =");
      out.print( nWorkableToDoItemCount );
      out.write(";\r\n");
      out.write("\r\n\r\n\t");

	// document types
	xmlList = externalDefOutputXml.createList("DocumentTypeInterface","Definition");
	xmlList = xmlList.createList("DocumentTypes","DocumentType");
	// The return value is not used; the list is created again below before the loop.
	xmlList.getVal("Name");
	int nDocumentTypes = 0;
	int nScanActions = 0;
	subXmlList = null;
	String strType = "S";
	String strOperator = "=";

      // Slot 0 is always the built-in Conversation type. nDocumentTypes is incremented before each
      // write, so real types start at index 1; with two types they take indices 1 and 2.
      out.write("\r\n\t\twi_object.doc_types_list[");
      out.print( nDocumentTypes );
      out.write("]= new window.top.document_type(\"0\",\"Conversation\",\"V\",\"\",\"\",\"\");\r\n");

	xmlList = externalDefOutputXml.createList("DocumentTypeInterface","Definition");
	xmlList = xmlList.createList("DocumentTypes","DocumentType");
	boolean isDocAddable = false;
	boolean isDocViewable = false;
	xmlList.reInitialize(true);
	while(xmlList.hasMoreElements(true))
	{
		nDocumentTypes++;
		String sAttr = xmlList.getVal("Attribute").toUpperCase();
		// After the loop isDocAddable is true if any type's attribute is A, B or T, and
		// isDocViewable if any is V, B, T or M; once true, neither flag goes back to false.
		if (!isDocAddable && sAttr.equals("A") || sAttr.equals("B") || sAttr.equals("T"))
			isDocAddable = true;
		if (!isDocViewable && sAttr.equals("V") || sAttr.equals("B") || sAttr.equals("T") || sAttr.equals("M"))
			isDocViewable = true;

      out.write("\r\n\t\t\r\n\t\twi_object.doc_types_list[");
      out.print( nDocumentTypes );
      out.write("]= new window.top.document_type(");
      out.print( xmlList.getVal("DocumentTypeDefIndex") );
      out.write(",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("DocumentTypeDefName")) );
      out.write("'),'");
      out.print( xmlList.getVal("Attribute") );
      out.write("',\"\",\"\",\"\");\r\n\t\tvar doc_attrib=wi_object.doc_types_list[");
      out.print( nDocumentTypes );
      out.write("].doctype_attribute;\r\n\t\t\r\n");

		// Scan actions are numbered again from 0 for each document type.
		subXmlList = xmlList.createList("ScanActions","ScanAction");
		nScanActions = 0;
		subXmlList.reInitialize(true);
		while(subXmlList.hasMoreElements(true))
		{
      out.write("\r\n\t\t\twi_object.doc_types_list[");
      out.print( nDocumentTypes );
      out.write("].doctype_scanactions[");
      out.print( nScanActions );
      out.write("]= new window.top.scan_action('");
      out.print( subXmlList.getVal("ExternalObjectId1") );
      out.write("','");
      out.print( subXmlList.getVal("ExternalObjectId2") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Parameter1")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Parameter2")) );
      out.write("'),'");
      out.print( subXmlList.getVal("Type1") );
      out.write("','");
      out.print( subXmlList.getVal("Type2") );
      out.write("');\r\n");
			nScanActions++;
			subXmlList.skip(true);
		}
		xmlList.skip(true);
	}

	// check for the scan tool and document interfaces
	boolean isScanFlag = false;
	boolean isDocFlag = false;
	// Records whether the activity has the scanTool and Document interfaces; the names are
	// compared ignoring case.
	xmlList = externalDefOutputXml.createList("WFGetExternalData_Output","Interface");
	xmlList.reInitialize(true);
	while(xmlList.hasMoreElements(true))
	{
		if (xmlList.getVal("Name").equalsIgnoreCase("scanTool"))
			isScanFlag = true;
		if (xmlList.getVal("Name").equalsIgnoreCase("Document"))
			isDocFlag = true;
		xmlList.skip(true);
	}

	// With a scan tool and no addable type, an extra All type is added after the last real type.
	// Its attribute is A when the Document interface is present and some type is viewable, and T
	// otherwise.
	if (isScanFlag && !isDocAddable)
	{
		if (isDocFlag && isDocViewable)
		{
      out.write("\t\t\r\n\t\t\twi_object.doc_types_list[");
      out.print( nDocumentTypes + 1 );
      out.write("]= new window.top.document_type(\"0\",\"All\",\"A\",\"\",\"\",\"\");\r\n\r\n");
		}
		else
		{
      out.write("\r\n\t\twi_object.doc_types_list[");
      out.print( nDocumentTypes + 1 );
      out.write("]= new window.top.document_type(\"0\",\"All\",\"T\",\"\",\"\",\"\");\r\n");
		}
	}

	// actions and their rules
	objType = "RuleAction";
	xmlList = externalDefOutputXml.createList("Actions","Action");
	subXmlList = null;
	nActionCount = 0;
	int nRuleCondCount = 0;
	int nRuleActionCount = 0;
	// Action icons are saved where the web server can serve them. With TomcatPath set they go to
	// <TomcatPath>/webtop/temp/<engine>_<def>_<act> and are served under /webtop/temp/...; without
	// it they go under the application root and are served under /webdesktop/temp/....
	String strTomcatPath = WFConfiguration.getConfValue("TomcatPath","");
	String strActionImageFolder = "temp" + File.separator + wfsession.getEngineName() + "_" + strProcessDefId + "_" + strActivityId;
	String webserverPath = File.separator + "temp" + File.separator + wfsession.getEngineName() + "_" + strProcessDefId + "_" + strActivityId;
	if (strTomcatPath != null && !strTomcatPath.equalsIgnoreCase("null") && !strTomcatPath.equalsIgnoreCase(""))
	{
		strActionImageFolder = strTomcatPath + File.separator + "webtop" + File.separator + strActionImageFolder;
		webserverPath = File.separator + "webtop" + webserverPath;
	}
	else
	{
		strActionImageFolder = strApplicationPath + strActionImageFolder;
		webserverPath = File.separator + "webdesktop" + webserverPath;
	}
	File f = new File(strActionImageFolder);
	if (!f.exists() || !f.isDirectory())
		f.mkdirs();
	FileOutputStream fio = null;
	xmlList.reInitialize(true);
	while(xmlList.hasMoreElements(true))
	{
		String strActionName = xmlList.getVal("ActionName");
		// Icons are written as <ActionIndex>.gif only when the definitions came from the server in
		// this request and the file does not exist yet; with cached definitions the existing files
		// are reused.
		if (strDataFlag.equalsIgnoreCase("Y"))
		{
			// write the action icon
			File f1 = new File(f, xmlList.getVal("ActionIndex") + ".gif");
			if (!f1.exists())
			{
				f1.createNewFile();
				fio = new FileOutputStream(f1);
				if (isEncodedData)
					fio.write(EncodeImage.decodeImageData(xmlList.getVal("ActionIcon")));
				else
					fio.write(xmlList.getVal("ActionIcon").getBytes(WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"))));
				fio.close();
			}
		}

      // Besides index, name, icon URL and view mode, the whole action XML is passed encoded as the
      // last argument so the client keeps every field.
      out.write("\r\n\r\n\t\twi_object.action_list[");
      out.print( nActionCount );
      out.write("] = new window.top.action(\"");
      out.print( xmlList.getVal("ActionIndex") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(strActionName) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(webserverPath + File.separator + xmlList.getVal("ActionIndex") + ".gif") );
      out.write("'),\"");
      out.print( xmlList.getVal("ActionViewAs") );
      out.write("\",null,null,decode_utf8('");
      out.print( WFUtility.encode(xmlList.getCurrentXml()) );
      out.write("'));\r\n");

		// Rule conditions and rule actions are numbered again from 0 for each action, matching the
		// action_list index they are attached to.
		subXmlList = xmlList.createList("RuleConditions","RuleCondition");
		nRuleCondCount = 0;
		subXmlList.reInitialize(true);
		while(subXmlList.hasMoreElements(true))
		{
      out.write("\r\n\t\t\t\twi_object.action_list[");
      out.print( nActionCount );
      out.write("].rule_condition_list[");
      out.print( nRuleCondCount );
      out.write("]= new window.top.rule_condition(\"");
      out.print( subXmlList.getVal("Operator") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Operand1")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Operand2")) );
      out.write("'),\"");
      out.print( subXmlList.getVal("LogFlag") );
      out.write("\",\"");
      out.print( subXmlList.getVal("Type1") );
      out.write("\",\"");
      out.print( subXmlList.getVal("Type2") );
      out.write("\");\r\n");
			nRuleCondCount++;
			subXmlList.skip(true);
		}

		subXmlList = xmlList.createList("RuleActions","RuleAction");
		nRuleActionCount = 0;
		subXmlList.reInitialize(true);
		while(subXmlList.hasMoreElements(true))
		{
      out.write("\r\n\t\t\t\twi_object.action_list[");
      out.print( nActionCount );
      out.write("].rule_action_list[");
      out.print( nRuleActionCount );
      out.write("]= new window.top.rule_action(\"");
      out.print( subXmlList.getVal("OperatorIndex") );
      out.write("\",\"");
      out.print( subXmlList.getVal("Operator") );
      out.write("\",\"");
      out.print( subXmlList.getVal("ExprOperator") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Operand1")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Operand2")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("Operand3")) );
      out.write("'),'");
      out.print( subXmlList.getVal("Type1") );
      out.write("','");
      out.print( subXmlList.getVal("Type2") );
      out.write("','");
      out.print( subXmlList.getVal("Type3") );
      out.write("');\r\n");

			// operator 15 carries a trigger
			if (subXmlList.getVal("Operator").equals("15"))
			{
				// Operator 15 rule actions read their trigger from the rule action's own XML. The
				// trigger is attached to ruleActionTrigger for every such rule action, whether or
				// not the index, name and type were present.
				triggerXml.setXmlString(subXmlList.getCurrentXml());

      out.write("\r\n\t\t\t\t\t\t");
      out.write("\r\n");

				strTriggerIndex = triggerXml.getVal("TriggerIndex");
				strTriggerName = triggerXml.getVal("TriggerName");
				strTriggerType = triggerXml.getVal("TriggerType");
				strTriggerClassName = triggerXml.getVal("ClassName");
				if (strTriggerClassName == null)
					strTriggerClassName = "";
				if (!strTriggerIndex.equals("") && !strTriggerName.equals("") && !strTriggerType.equals(""))
				{
					if (strTriggerType.equalsIgnoreCase("M")) {
      out.write(" \r\n\ttriggerObject = new mailTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdFrom")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdTo")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdCC")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Subject")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Message")) );
      out.write("'));\r\n\t");
					}
					else if (strTriggerType.equalsIgnoreCase("E")) {
      out.write(" \r\n\t\ttriggerObject = new executeTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("HTTPPath")) );
      out.write("'),'");
      out.print( triggerXml.getVal("FunctionName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgList")) );
      out.write("'));\r\n\t");
					}
					else if (strTriggerType.equalsIgnoreCase("L")) {
      out.write("triggerObject = new launchApplicationTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ApplicationName")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgumentList")) );
      out.write("'));");
					}
					else if (strTriggerType.equalsIgnoreCase("D")) {
						WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
						int nVarCount = 0;
						temp.reInitialize();
						while (temp.hasMoreElements()) {
							if (nVarCount == 0) {
      out.write("\r\n\t\t\t\ttriggerObject = new dataEntryTrigger('");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("');\r\n\t");
							} else {
      out.write("\t\t\r\n\t\t\t\ttriggerObject.variableName[\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\"]=\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\";\r\n\t");
							}
							nVarCount++;
							temp.skip();
						}
					}
					else if (strTriggerType.equalsIgnoreCase("S")) {
						WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
      out.write("triggerObject = new Array();");
						temp.reInitialize();
						while (temp.hasMoreElements()) {
      out.write("\r\n\t\t\t\ttriggerObject[triggerObject.length] = new dataSetTrigger(decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetVar1")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType1") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetParam2")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType2") );
      out.write("');\r\n\r\n\t\t");
							temp.skip();
						}
					}
					else if (strTriggerType.equalsIgnoreCase("G")) {
      out.write("\r\n\t\ttriggerObject = new generateResponseTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FileName")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenAppName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("GenArgList")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenDocType") );
      out.write("'); \r\n\t\r\n\t ");
					}
					else if (strTriggerType.equalsIgnoreCase("X")) {
      out.write("\r\n\t\t\ttriggerObject = new ExceptionTrigger('");
      out.print( triggerXml.getVal("ExceptionID") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionName") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionType") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("RaiseViewComment")) );
      out.write("')); \r\n\t\r\n\t");
					}
					else if (strTriggerType.equalsIgnoreCase("U")) {
      out.write("\r\n\t\t\ttriggerObject = new CustomTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Httppath")) );
      out.write("')); \r\n\t\r\n\t");
					}
				}
				else
				{
					strTriggerType = null;
					strTriggerName = null;
					strTriggerIndex = null;
				}
      out.write("\r\n");

      out.write("\r\n\r\n\t\t\t\t\t\tparentElem = 'action_list[");
      out.print( nActionCount );
      out.write("].rule_action_list[");
      out.print( nRuleActionCount );
      out.write("].ruleActionTrigger';\r\n\t\t\t\t\t\twi_object.action_list[");
      out.print( nActionCount );
      out.write("].rule_action_list[");
      out.print( nRuleActionCount );
      out.write("].ruleActionTrigger = new window.top.trigger('");
      out.print( strTriggerIndex );
      out.write("','");
      out.print( strTriggerType );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(strTriggerName) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(strTriggerClassName) );
      out.write("'),parentElem,triggerObject);\r\n\t\t\t\t\t");
			}
			nRuleActionCount++;
			subXmlList.skip(true);
		}
		nActionCount++;
		xmlList.skip(true);
	}

      // The final action count is sent to window.top as a quoted string.
      out.write("\r\n\t\twindow.top.nActionCount = '");
      out.print( nActionCount );
      out.write("';\r\n\t");

	// exception definitions
	xmlList = externalDefOutputXml.createList("ExceptionInterface","Definition");
	xmlList = xmlList.createList("ExceptionDefs","ExceptionDef");
	int nExceptionCount = 0;
	objType = "Exception";
	xmlList.reInitialize(true);
	while(xmlList.hasMoreElements(true))
	{
      out.write("  \r\n\t\twi_object.exception_list[");
      out.print( nExceptionCount );
      out.write("] = new window.top.exception(\"");
      out.print( xmlList.getVal("ExceptionDefIndex") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("ExceptionDefName")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Description")) );
      out.write("'),\"\",'");
      out.print( xmlList.getVal("Type") );
      out.write("',false,null,\"\");\r\n\r\n\t\t");

		// Each exception definition is read with the same trigger parser; a trigger is attached
		// only when its index, name and type are all present.
		triggerXml.setXmlString(xmlList.getCurrentXml());

      out.write("\r\n\t\t");
      out.write("\r\n");

		strTriggerIndex = triggerXml.getVal("TriggerIndex");
		strTriggerName = triggerXml.getVal("TriggerName");
		strTriggerType = triggerXml.getVal("TriggerType");
		strTriggerClassName = triggerXml.getVal("ClassName");
		if (strTriggerClassName == null)
			strTriggerClassName = "";
		if (!strTriggerIndex.equals("") && !strTriggerName.equals("") && !strTriggerType.equals(""))
		{
			if (strTriggerType.equalsIgnoreCase("M")) {
      out.write(" \r\n\ttriggerObject = new mailTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdFrom")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdTo")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ExternalObjectIdCC")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCType")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Subject")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FromUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ToUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("CCUser")) );
      out.write("'),\r\n\t\t\t\t\t\t\t\t\t\tdecode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Message")) );
      out.write("'));\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("E")) {
      out.write(" \r\n\t\ttriggerObject = new executeTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("HTTPPath")) );
      out.write("'),'");
      out.print( triggerXml.getVal("FunctionName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgList")) );
      out.write("'));\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("L")) {
      out.write("triggerObject = new launchApplicationTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ApplicationName")) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("ArgumentList")) );
      out.write("'));");
			}
			else if (strTriggerType.equalsIgnoreCase("D")) {
				WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
				int nVarCount = 0;
				temp.reInitialize();
				while (temp.hasMoreElements()) {
					if (nVarCount == 0) {
      out.write("\r\n\t\t\t\ttriggerObject = new dataEntryTrigger('");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("');\r\n\t");
					} else {
      out.write("\t\t\r\n\t\t\t\ttriggerObject.variableName[\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\"]=\"");
      out.print( temp.getVal("DataEntryTriggerVariableName") );
      out.write("\";\r\n\t");
					}
					nVarCount++;
					temp.skip();
				}
			}
			else if (strTriggerType.equalsIgnoreCase("S")) {
				WFXmlList temp = triggerXml.createList("Trigger","TriggerAttributes");
      out.write("triggerObject = new Array();");
				temp.reInitialize();
				while (temp.hasMoreElements()) {
      out.write("\r\n\t\t\t\ttriggerObject[triggerObject.length] = new dataSetTrigger(decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetVar1")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType1") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DataSetParam2")) );
      out.write("'),'");
      out.print( temp.getVal("DataSetType2") );
      out.write("');\r\n\r\n\t\t");
					temp.skip();
				}
			}
			else if (strTriggerType.equalsIgnoreCase("G")) {
      out.write("\r\n\t\ttriggerObject = new generateResponseTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("FileName")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenAppName") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("GenArgList")) );
      out.write("'),'");
      out.print( triggerXml.getVal("GenDocType") );
      out.write("'); \r\n\t\r\n\t ");
			}
			else if (strTriggerType.equalsIgnoreCase("X")) {
      out.write("\r\n\t\t\ttriggerObject = new ExceptionTrigger('");
      out.print( triggerXml.getVal("ExceptionID") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionName") );
      out.write("','");
      out.print( triggerXml.getVal("ExceptionType") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("RaiseViewComment")) );
      out.write("')); \r\n\t\r\n\t");
			}
			else if (strTriggerType.equalsIgnoreCase("U")) {
      out.write("\r\n\t\t\ttriggerObject = new CustomTrigger(decode_utf8('");
      out.print( WFUtility.encode(triggerXml.getVal("Httppath")) );
      out.write("')); \r\n\t\r\n\t");
			}
		}
		else
		{
			strTriggerType = null;
			strTriggerName = null;
			strTriggerIndex = null;
		}
      out.write("\r\n");

      out.write("\r\n\t\t");

		if (strTriggerIndex != null)
		{
      out.write("\r\n\r\n\t\twi_object.exception_list[");
      out.print( nExceptionCount );
      out.write("].exception_trigger = new window.top.trigger('");
      out.print( strTriggerIndex );
      out.write("','");
      out.print( strTriggerType );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(strTriggerName) );
      out.write("'),decode_utf8('");
      out.print( WFUtility.encode(strTriggerClassName) );
      out.write("'),'exception_list[");
      out.print( nExceptionCount );
      out.write("].exception_trigger',triggerObject);\r\n\t\t");
		}
		xmlList.skip(true);
		// The counter is advanced after skip so it matches the index used for exception_list and
		// the trigger path above.
		nExceptionCount++;
	}

      out.write("\r\n</script>\r\n");
      out.write("\r\n");

	}
	else
	{

      // Reuses the existing client workitem: it updates the header fields, clears every to-do
      // value and modified flag, empties the attachments and response templates, resets each
      // action's executed flag, and clears each exception's status and history.
      out.write("\r\n<script>\r\n\twi_object = window.top.wi_object;\r\n\r\n\twi_object.workitem_win\t\t\t= window;\r\n\twi_object.entry_date_time\t\t= \"");
      out.print( strEntryDateTime );
      out.write("\";\r\n\twi_object.process_inst_id\t\t= decode_utf8('");
      out.print( WFUtility.encode(strProcessInstanceId) );
      out.write("');\r\n\twi_object.priority\t\t\t\t=\"");
      out.print( strPriorityLevel );
      out.write("\";\r\n\twi_object.workitem_id\t\t\t=\"");
      out.print( strWorkitemId );
      out.write("\";\r\n\twi_object.workitem_name\t\t\t=decode_utf8('");
      out.print( WFUtility.encode(strProcessInstanceId));
      out.write("');\r\n\twi_object.valid_till\t\t\t= \"");
      out.print( strValidTill );
      out.write("\";\r\n\twi_object.status\t\t\t\t= \"");
      out.print( strInstrumentStatus );
      out.write("\";\r\n\twi_object.state\t\t\t\t\t= \"");
      out.print( strWorkitemState );
      out.write("\";\r\n\twi_object.folder_id\t\t\t\t= \"");
      out.print( strFolderIndex );
      out.write("\";\r\n\twi_object.checklist_complete\t= \"");
      out.print( strCheckListCompleteFlag );
      out.write("\";\r\n\twi_object.lock_status\t\t\t= \"");
      out.print( strLockStatus );
      out.write("\";\r\n\twi_object.locked_time\t\t\t= \"");
      out.print( strLockedTime );
      out.write("\";\r\n\twi_object.introduction_date_time = \"");
      out.print( strIntroductionDateTime );
      out.write("\";\r\n\twi_object.assigned_user\t\t\t= decode_utf8('");
      out.print( WFUtility.encode(strAssignedTo) );
      out.write("');\r\n\twi_object.introduced_by\t\t\t= decode_utf8('");
      out.print( WFUtility.encode(strIntroducedBy));
      out.write("');\r\n\t\r\n\tvar counter;\r\n\t\r\n\tfor(counter=0;counter<wi_object.to_do_item_list.length;counter++)\r\n\t{\r\n\t\twi_object.to_do_item_list[counter].value = '';\r\n\t\twi_object.to_do_item_list[counter].modified_flag=false;\r\n\t\t//wi_object.to_do_item_list[counter].clearFields;\r\n\t}\r\n\r\n\twi_object.attachment_list.length = 0;\r\n\r\n\tfor(counter=0;counter<wi_object.action_list.length;counter++)\r\n\t\twi_object.action_list[counter].actionExecuted = false;\r\n\t\r\n\t// Changes start for WCL_5.0.1_319 \r\n\tfor(counter=0;counter<wi_object.exception_list.length;counter++)\r\n\t{\r\n\t\twi_object.exception_list[counter].added_flag=false;\r\n\t\tif(!(wi_object.exception_list[counter].history_list == null))\r\n\t\t\twi_object.exception_list[counter].history_list.length=0;\r\n\t\twi_object.exception_list[counter].status = '';\r\n\t\t//wi_object.exception_list[counter].clearFields;\r\n\t}\r\n\t// Changes end for WCL_5.0.1_319 \r\n\r\n\twi_object.resp_tmpl_list.length = 0;\r\n</script>\r\n");

	}

      // Tail shared by both branches: it sets the title, filter, batch and called-from values on
      // window.top and clears the interface list before it is refilled below.
      out.write("\r\n<script>\r\n\tvar winArray = new Array();\r\n\tvar index;\r\n\r\n\twindow.top.document.title = \"");
      out.print( winTitle );
      out.write("\";\r\n\twindow.top.unlockFlag = true;\r\n\twindow.top.filterString = decode_utf8(\"");
      out.print( WFUtility.encode(strFilter) );
      out.write("\");\r\n\twindow.top.instrumentlistcallflag = decode_utf8(\"");
      out.print( WFUtility.encode(request.getParameter("InstrumentListCallFlag")) );
      out.write("\");\r\n\twindow.top.instrumentfilterString = decode_utf8(\"");
      out.print( WFUtility.encode(request.getParameter("InstrumentFilterString")) );
      out.write("\");\r\n\twindow.top.sortOrder = \"");
      out.print( strSortOrder );
      out.write("\";\r\n\twindow.top.orderBy = '");
      out.print( strOrderBy );
      out.write("';\r\n\twindow.top.batchOption = '");
      // Values taken directly from the request pass through jsEscape because they are placed
      // inside quoted JavaScript strings.
      out.print( jsEscape(request.getParameter("BatchOption")) );
      out.write("';\r\n\twindow.top.calledFrom = \"");
      out.print( jsEscape(strCalledFromFlag) );
      out.write("\";\r\n\twindow.top.batchFlag=\"");
      out.print( jsEscape(strBatchFlag) );
      out.write("\";\r\n\twi_object.interface_list.length = 0;\r\n");


// set the values of the to do items
		xmlList = externalDataOutputXml.createList("ToDoListInterface","Status");
		xmlList = xmlList.createList("ToDoListStats","ToDoListStat");
		xmlList.reInitialize();
		while(xmlList.hasMoreElements())
		{			

      out.write("\r\n\t\tindex = findIndex(wi_object.to_do_item_list,\"");
      out.print( xmlList.getVal("ToDoIndex") );
      out.write("\",'to_do_index');\r\n\t\tif(index != -1)\r\n\t\t\twi_object.to_do_item_list[index].value = decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Value")) );
      out.write("');\r\n");
			xmlList.skip();
			
		}
		

//update the workitem_atributelistitem array.
		nAttributeCount = 0;
		// Second pass over the attributes, writing attribute_list keyed by name and attribute_map
		// keyed by the upper-case name. An AssignmentType of A switches the mode to A unless the
		// item is read only; for example W becomes A, and R stays R.
		varList.reInitialize(true);				
		while(varList.hasMoreElements(true))
		{
			if(varList.getVal("Name").equals("AssignmentType")){
				strAssignmentType = varList.getVal("Value");

      out.write(" wi_object.assignment_type = \"");
      out.print( strAssignmentType );
      out.write("\"; ");

				// anonymous mode unless read only
				if(strAssignmentType.equalsIgnoreCase("A") && !strMode.equalsIgnoreCase("R")){
					strMode ="A";
				}
			}

      out.write("\r\n\r\n\tvar sName = decode_utf8('");
      out.print( WFUtility.encode(varList.getVal("Name")) );
      out.write("');\r\n\twi_object.attribute_list[sName] = new window.top.workitem_attribute(sName,'");
      out.print( varList.getVal("Type") );
      out.write("','");
      out.print( varList.getVal("Length") );
      out.write("',decode_utf8('");
      out.print( WFUtility.encode(varList.getVal("Value")) );
      out.write("'),\"\");\r\n\r\n\twi_object.attribute_map[sName.toUpperCase()] = sName;\r\n");
 		nAttributeCount++;
			varList.skip(true);

		}

		//mark the read only mode in the title
		if(strMode.equalsIgnoreCase("R")){
			// The read-only suffix is added after the title was first written; the title is
			// written again before the frameset, so the suffix appears.
			winTitle = winTitle + ""+genRSB.getString("TITLE_READONLY");
		}

      // Written after the attribute loop so that the anonymous mode A reaches the client and the
      // exception URL.
      out.write("\r\n\twi_object.view_mode\t= \"");
      out.print( strMode );
      out.write("\";\r\n");


		//for looping a document list
		xmlList = WorkitemDataXmlResponse.createList("Documents","Document");				
		xmlList.reInitialize(true);				
		while(xmlList.hasMoreElements(true))
		{			
				// A document with a comment looks up its type attribute by document name; one
				// without a comment uses the All type.
				if(!WFUtility.encode(xmlList.getVal("Comment")).equalsIgnoreCase("null") && WFUtility.encode(xmlList.getVal("Comment")) != null && !WFUtility.encode(xmlList.getVal("Comment")).equals(""))
				{					

      out.write("\r\n\t\t\tvar docAttrib = findDocTypeAttribute(decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("DocumentName")) );
      out.write("'));\r\n\r\n/*WCL_5.0.1.001.060 End*/\r\n");
				}
				else
				{

      out.write("\r\n\t\t\t\r\n\t\t\tvar docAttrib = findDocTypeAttribute('All');\r\n\t\t");
				}

      out.write("\r\n/*WCL_5.0.1.001.051 Start*/\r\n\t//if(docAttrib !=-1)\r\n\r\n\r\n\tif(true)\r\n/*WCL_5.0.1.001.051 End*/\r\n\t{\r\n\t\tvar doc = new window.top.attachment(");
      // DocumentIndex and NoOfPages are written without quotes, so the client receives them as
      // numbers.
      out.print( xmlList.getVal("DocumentIndex") );
      out.write(",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("DocumentName")) );
      out.write("'),\"");
      out.print( xmlList.getVal("ISIndex") );
      out.write("\",");
      out.print( xmlList.getVal("NoOfPages") );
      out.write(",\"");
      out.print( xmlList.getVal("AnnotationFlag") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("DocumentType")) );
      out.write("'),\"");
      out.print( xmlList.getVal("CreatedByAppName") );
      out.write("\",\"");
      // The creation date is formatted by WFUtility.getDateString before it is written.
      out.print( WFUtility.getDateString(xmlList.getVal("CreationDateTime")) );
      out.write("\",\"");
      out.print( xmlList.getVal("VersionFlag") );
      out.write("\",\"");
      out.print( xmlList.getVal("DocumentVersionNo") );
      out.write("\",\"");
      out.print( xmlList.getVal("CheckoutStatus") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("CheckoutBy")) );
      out.write("'),\"\",docAttrib,decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Comment")) );
      out.write("'));\r\n\t\twi_object.attachment_list[wi_object.attachment_list.length] = doc;\r\n\t}\r\n");

				xmlList.skip(true);

			}

		//fetch externals data for exceptions
		xmlList = externalDataOutputXml.createList("ExceptionInterface","Status");
		// Sets each exception's status by its definition index and counts those with status R;
		// that count is the Count parameter of the exceptions URL.
		xmlList = xmlList.createList("ExceptionStats","ExceptionStat");
		int nRaisedExcpCount = 0;
		int nHistoryCount = 0;
		int count = 0;
		xmlList.reInitialize(true);
		while(xmlList.hasMoreElements(true))
		{

      out.write("\r\n\t\tindex = findIndex(wi_object.exception_list,'");
      out.print( xmlList.getVal("ExceptionDefIndex") );
      out.write("','index');\r\n\t\tif(index!=-1)\r\n\t\t\twi_object.exception_list[index].status = \"");
      out.print( xmlList.getVal("Status") );
      out.write("\";\r\n\t");

				if (xmlList.getVal("Status").equalsIgnoreCase("R"))
					nRaisedExcpCount++;

				// History entries are written only when the exception exists on the client (index
				// not -1) and are numbered from 0 for each exception.
				subXmlList = xmlList.createList("ExceptionHistories","ExceptionHistory");
				subXmlList.reInitialize(true);
				nHistoryCount = 0;
				while(subXmlList.hasMoreElements(true)) 
				{

      out.write("\r\n\t\t\tif(index!=-1)\r\n\t\t\t{\r\n\t\t\t\twi_object.exception_list[index].history_list[");
      out.print( nHistoryCount );
      out.write("]= new window.top.exception_history(\"");
      out.print( subXmlList.getVal("ActionIndex") );
      out.write("\",\"");
      out.print( subXmlList.getVal("ActivityName") );
      out.write("\",decode_utf8('");
      out.print( WFUtility.encode(subXmlList.getVal("UserName")) );
      out.write("'),\"");
      out.print( subXmlList.getVal("ActionDateTime") );
      out.write("\",decode_utf8(\"");
      out.print( WFUtility.encode(subXmlList.getVal("ExceptionComments")) );
      out.write("\"));\r\n\t\t\t}\r\n\t\t");
      
					nHistoryCount++;
					subXmlList.skip(true);

				}

			xmlList.skip(true);

		}	
	

		// Populate the interfacelistitem array
		xmlList = externalDefOutputXml.createList("WFGetExternalData_Output","Interface");
		// Chooses at most two interfaces for the left and right frames. iFlag counts the chosen
		// ones, iLeft and iWidth keep their stored positions, and customInterfaceURLs maps each
		// lower-case interface name to the URL its frame loads.
		int nInterfaceCount = 0;
		int nCustomInterfaceCount = 0;
		boolean interfaceFlag = false;
		String strInterfaceName = ""; // Store the english name of the interface.
		String strAssocInterfaceList = ""; // Store the interface list read from the process properties file.
		String strExtWindowList = ""; // Store the list of custom interfaces and its url and windows properties.
		int iFlag = 0; // Number of interfaces shown in the frames: 0, 1 or 2.
		String iName1="", iName2="";
		String iUrl1 = "", iUrl2="";
		Hashtable customInterfaceURLs = new Hashtable();	

		int 	iLeft1		= 0,
			    iLeft2		= 0,
				iWidth1		= 0,
				iWidth2 	= 0;


		// Populate Standard Interface URLs. 
		String todolistUrl = serverUrl +"/workitem/interfaces/todolist/todolist.jsp?NoOfToDoItems="+nWorkableToDoItemCount+"&ToDoListViewFlag=S";
		// Standard interface URLs; the to-do count, the raised-exception count and the final mode
		// are placed into them.
		String documenttypesUrl = serverUrl +"/workitem/interfaces/doctypes/wi_doctypes_frameset.jsp?ProcessDefId="+strProcessDefId+"&ActivityId="+strActivityId+"&ViewFlag=S";
		String exceptionsUrl = serverUrl +"/workitem/operations/exception/exception_frameset.jsp?Count="+nRaisedExcpCount+"&Mode="+strMode+"&ViewFlag=S";
		String formviewUrl = "";
		// No form index gives the HTML form page. A custom form JSP found on disk is loaded
		// directly. Otherwise the generic form page is used, and a script is written that checks
		// the browser plugin list and offers an installation dialog when a plugin is missing.
		if (strFormIndex.equals("")) {		
			formviewUrl = serverUrl +"/workitem/interfaces/form/htmlform.jsp"+strUrl+"&Mode="+strMode+"&FormViewFlag=S";
		} else {
			if (FormJspFound) {
				formviewUrl = serverUrl +"/CustomForms/Forms_" + wfsession.getEngineName()+"_"+strProcessDefId+"/"+strFormFile +strUrl;
			} else {
				formviewUrl = serverUrl +"/workitem/interfaces/form/ngform.jsp?Mode="+strMode+"&FormViewFlag=S&rid="+WFUtility.MakeUniqueNumber();

      out.write("\r\n\t\t\t/*WCL_5.0.1.001.053 start*/\r\n\t\tif(pluginlist.indexOf(\"OmniFlow Web Control\") == -1)\r\n\t\t{\r\n\t\t\tvar ret = confirm(CONFIRM_WEB_CONTROL_INSTALLATION);\r\n\t\t\tif(ret)\r\n\t\t\t{\r\n\t\t\t\twindow.showModalDialog('waitwin_web_control.jsp?rid=");
      out.print( WFUtility.MakeUniqueNumber() );
      out.write("','', 'scrollbars=no,width='+windowW+',height='+windowH+',left='+windowY+',top='+windowX+'visibility=show');\r\n\t\t\t}\r\n\t\t}\r\n    ");

			}
		}
		String blankUrl = serverUrl +"/general/blank.jsp"; // This Url is used in case of a single interface on the right frame.

		// Standard names are registered first; custom interfaces are added under their lower-case
		// names as they are found.
		customInterfaceURLs.put("todolist",todolistUrl);
	    customInterfaceURLs.put("document",documenttypesUrl);
		customInterfaceURLs.put("exceptions",exceptionsUrl);	
		customInterfaceURLs.put("formview",formviewUrl);	

	    String strExceptionFlag = "N";
		xmlList.reInitialize(true);				
		while(xmlList.hasMoreElements(true) )
		{
			

			strInterfaceName = xmlList.getVal("Name");
			String strCoordinates = xmlList.getVal("Coordinates");

			// The exception flag for summary.jsp is set only when an interface named exceptions
			// comes after two framed interfaces have already been chosen.
			if (strInterfaceName.toLowerCase().equalsIgnoreCase("exceptions") && iFlag >1)
			 	strExceptionFlag = "Y";
			// if the interfacename is Action , ScanTool,Archive or PrintFax then exclude it from the external interface list.
	
			if (!strInterfaceName.equalsIgnoreCase("Action") && !strInterfaceName.equalsIgnoreCase("ScanTool") &&
				!strInterfaceName.equalsIgnoreCase("Archive") && !strInterfaceName.equalsIgnoreCase("PrintFaxEmail"))
			{

				// Action, ScanTool, Archive and PrintFaxEmail are left out. Every other name is
				// appended to the association list, each followed by the bundle's comma separator.
				strAssocInterfaceList += strInterfaceName.trim()+genRSB.getString("SEPERATOR_COMMA");

				// interfaces shown in the frames
				if(strCoordinates.startsWith("Y") || strCoordinates.startsWith("y")) {
					
					// Coordinates starting with Y mark a framed interface. The text from index 2
					// up to the next comma is the left position, and the text after the last comma
					// is the width; for example Y,10,0,300,250 gives left 10 and width 250. Only
					// the first two such interfaces are framed.
					if(iFlag == 0) {

						iName1= strInterfaceName.trim();
						iFlag = 1;
						iLeft1 = Integer.parseInt(strCoordinates.substring(2,strCoordinates.indexOf(",",2)));
						iWidth1 = Integer.parseInt(strCoordinates.substring(strCoordinates.lastIndexOf(",")+1));
					}
					else if(iFlag == 1) {

						iName2= strInterfaceName.trim();
						iFlag = 2;
						iLeft2 = Integer.parseInt(strCoordinates.substring(2,strCoordinates.indexOf(",",2)));
						iWidth2 = Integer.parseInt(strCoordinates.substring(strCoordinates.lastIndexOf(",")+1));
					}
				}


				// Standard means the lower-case name is found in the standard list followed or
				// preceded by a comma; document matches document, and formview matches ,formview.
				if((strInterfaceList.indexOf(strInterfaceName.toLowerCase()+",") == -1) && (strInterfaceList.indexOf(","+strInterfaceName.toLowerCase()) == -1)){

					interfaceFlag = false;
				}
				else {

					interfaceFlag = true;
				}

					

				if(!interfaceFlag)
				{
					// Each custom interface is added as its name, the SEPERATOR9 separator, the
					// URL with doubled backslashes plus the query string, and SEPERATOR1.
					strExtWindowList += strInterfaceName.trim() + genRSB.getString("SEPERATOR9") +
									WFUtility.Replace(xmlList.getVal("Url"), "\\", "\\\\") + strUrl + genRSB.getString("SEPERATOR1"); // In the list , include url and interface name for non-standard interfaces.
					customInterfaceURLs.put(strInterfaceName.toLowerCase(),xmlList.getVal("Url")+strUrl);
					nCustomInterfaceCount++;
				}	

      // Every interface left after the exclusions is sent to the client with its standard flag and
      // its URL plus the query string.
      out.write("\r\n\t\t\twi_object.interface_list[");
      out.print( nInterfaceCount);
      out.write("]= new window.top.wi_interface(decode_utf8('");
      out.print( WFUtility.encode(strInterfaceName));
      out.write("'),");
      out.print( interfaceFlag);
      out.write(",decode_utf8('");
      out.print( WFUtility.encode(xmlList.getVal("Url"))+strUrl);
      out.write("'));\r\n");
 

				nInterfaceCount++;
			}
			xmlList.skip(true);
		}	

		// To handle when all the interface coordinates are not available in the Database
		if (iFlag == 0) {
			
			// When no coordinates marked a framed interface, the first one or two names in the
			// association list are used instead. Two names get equal widths of 1, which become 50
			// and 50 percent below. index+1 steps over a one-character separator.
			if (nInterfaceCount == 1) {

				int index = strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"));
				iName1 = strAssocInterfaceList.substring(0,index);
				iFlag = 1;
			}
			else if (nInterfaceCount >1) {

				int index = strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"));
				iName1 = strAssocInterfaceList.substring(0,index);
				iName2 = strAssocInterfaceList.substring(index+1,strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"),index+1));
				iLeft2 = 0;
				iLeft1 = 0;
				iWidth2 = 1;
				iWidth1 = 1;
				iFlag = 2;
			}
		}

		// keep the leftmost interface first
		if(iFlag > 1) {

			// Swaps name, left and width together so that frame 1 is always the interface further
			// to the left.
			if(iLeft1 > iLeft2) {

				String nameSwap = iName1;
				iName1 = iName2;
				iName2 = nameSwap;

				int leftSwap = iLeft1;
				iLeft1 = iLeft2;
				iLeft2 = leftSwap;

				leftSwap = iWidth1;
				iWidth1 = iWidth2;
				iWidth2 = leftSwap;
			}
		}

		if(iFlag == 1) {

			// A name with no URL in the map gives null, which is replaced by the blank page below.
			iUrl1 = (String)customInterfaceURLs.get(iName1.toLowerCase());
 
      out.write("\r\n\t\tarrIndex = findIndex(wi_object.interface_list,decode_utf8('");
      out.print( WFUtility.encode(iName1) );
      out.write("'),\"name\",false);\r\n\t\tif(arrIndex!=-1)\r\n\t\t\twi_object.interface_list[arrIndex].view_flag=true;\r\n\t");
 
		}
		else if(iFlag == 2) {
			
			iUrl1 = (String)customInterfaceURLs.get(iName1.toLowerCase());
			iUrl2 = (String)customInterfaceURLs.get(iName2.toLowerCase());

      out.write("\r\n\t\tarrIndex = findIndex(wi_object.interface_list,decode_utf8('");
      out.print( WFUtility.encode(iName1) );
      out.write("'),\"name\",false);\r\n\t\tif(arrIndex!=-1)\r\n\t\t\twi_object.interface_list[arrIndex].view_flag=true;\r\n\r\n\t\tarrIndex = findIndex(wi_object.interface_list,decode_utf8('");
      out.print( WFUtility.encode(iName2) );
      out.write("'),\"name\",false);\r\n\t\tif(arrIndex!=-1)\r\n\t\t\twi_object.interface_list[arrIndex].view_flag=true;\r\n\r\n\t");

		}


		iUrl1 = (iUrl1 == null)?(blankUrl):iUrl1;
		iUrl2 = (iUrl2 == null)?(blankUrl):iUrl2;


		// Get the width of both the frames.

		
		// Check if the width is present.
		if(iWidth1 == 0 || iWidth2 == 0) {
			// A missing width on either side gives 50/50. Otherwise each width becomes a
			// percentage of the total, for example 300 and 100 give 75 and 25. These values go
			// only to window.top; the frameset columns are sized from strLeft and strRight.
			iWidth1 = 50;
			iWidth2 = 50;
		}

		//Calculate the value of the width in percentage of both the frames. (with reference to the total widhth of the frame and there recorded values in the db)
		else {
			iWidth1 = (int)(100.0 * iWidth1 / (iWidth1 + iWidth2));
			iWidth2 = 100 - iWidth1;
		}

		// Counts how many of the framed interfaces are custom. disableInterface is true when that
		// equals the number of custom interfaces, for example one custom interface shown in a
		// frame, or no custom interfaces at all.
		int nCustomFlag = 0;
		if (iFlag>0 && (strInterfaceList.indexOf(iName1.toLowerCase()) == -1)) 
			nCustomFlag++;

		if(iFlag>1 && (strInterfaceList.indexOf(iName2.toLowerCase()) == -1))
			nCustomFlag++;

		boolean disableInterface = (nCustomInterfaceCount == nCustomFlag) ? true : false;
		// Number of interfaces not shown in a frame, passed to summary.jsp.
		int dInterfaceCount =nInterfaceCount-iFlag;

      out.write("\r\n\twindow.top.iFlag = ");
      out.print( iFlag);
      out.write(";\r\n\twindow.top.iName1 = decode_utf8('");
      out.print( WFUtility.encode(iName1));
      out.write("');\r\n\twindow.top.iName2 = decode_utf8('");
      out.print( WFUtility.encode(iName2));
      out.write("');\r\n\twindow.top.iWidth1 = '");
      out.print( iWidth1);
      out.write("';\r\n\twindow.top.iWidth2 = '");
      out.print( iWidth2);
      out.write("';\r\n\twindow.top.strAssocInterfaceList = decode_utf8('");
      out.print( WFUtility.encode(strAssocInterfaceList));
      out.write("');\r\n\twindow.top.strExtWindowList = decode_utf8('");
      out.print( WFUtility.encode(strExtWindowList));
      out.write("');\r\n\twindow.top.document.title = \"");
      out.print( winTitle );
      out.write("\";\r\n</script>\r\n</head>\r\n\r\n<frameset rows=\"70,1,*\" frameborder=\"0\" border=\"0\" frameborder=\"0\" onload=\"window.top.actionFlag=true;\" onunload=\"closewindows(wi_object.workitem_win.winArray);freeWorkitem();\">\r\n<frame name=\"wiview_top\" src=\"summary.jsp?ActionCount=");
      out.print( nActionCount );
      out.write("&Mode=");
      out.print( strMode );
      out.write("&AllowReassignment=");
      out.print( strQueueReassignmentAllowed );
      out.write("&BatchFlag=");
      // String.valueOf turns a missing BatchFlag into the text null before it is URL-encoded in
      // the page encoding.
      out.print( URLEncoder.encode(String.valueOf(request.getParameter("BatchFlag")), strEncoding) );
      out.write("&DisplayInterfaceCount=");
      out.print( dInterfaceCount);
      out.write("&CalledFrom=");
      out.print( URLEncoder.encode(strCalledFromFlag, strEncoding) );
      out.write("&AssignmentType=");
      out.print( strAssignmentType);
      out.write("&QueueType=");
      out.print( strQueueType);
      out.write("&ExceptionFlag=");
      out.print( strExceptionFlag );
      out.write("&WiState=");
      out.print( strWorkitemState);
      out.write("\" scrolling=\"auto\">\r\n\r\n<!-- WCL_5.0.1_310 -->\r\n<frame name=\"bottom\"   src=\"wi_view_bottom.jsp?FormIndex=");
      out.print( strFormIndex );
      out.write("&Mode=");
      out.print( strMode );
      out.write("&InterfaceCount=");
      out.print( nInterfaceCount );
      out.write("&BatchFlag=");
      out.print( URLEncoder.encode(String.valueOf(request.getParameter("BatchFlag")), strEncoding) );
      out.write("&DisableInterface=");
      out.print( disableInterface );
      out.write("&CustomInterfaceCount=");
      out.print( nCustomInterfaceCount );
      out.write("&rid=");
      out.print( WFUtility.MakeUniqueNumber());
      out.write("\" target=\"main\" scrolling=\"no\" noresize>\r\n\r\n");

		// One chosen interface fills a single frame. Two, or none, use a two-column frameset sized
		// by the preference or default widths; with none, both columns load the blank page.
		if(iFlag == 1) {

		
      out.write("\r\n\t  <frame border=\"0\" framespacing=\"0\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\" name=\"left\" src=\"");
      out.print(iUrl1);
      out.write("\" scrolling=\"auto\" >\r\n\r\n");
 
		}
		else if(iFlag == 2 || iFlag == 0) {
		
      out.write("\r\n\r\n\t<frameset border=\"0\" framespacing=\"0\" frameborder=\"0\" marginwidth=\"0\" marginheight=\"0\"  cols=\"");
      out.print(strLeft);
      out.write(",");
      out.print(strRight);
      out.write("*\">\r\n\t\t<frame border=\"0\" framespacing=\"0\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\" name=\"left\" src=\"");
      out.print(iUrl1);
      out.write("\" scrolling=\"auto\" style=\"border-right: 2px solid rgb(192,192,192); \">\r\n\t\t<frame border=\"0\" framespacing=\"0\" scrolling=\"auto\" marginwidth=\"0\" marginheight=\"0\" name=\"right\" src=\"");
      out.print(iUrl2);
      out.write("\" scrolling=\"auto\">\r\n\t</frameset>\r\n");
 
		}


      out.write("\r\n\r\n  <frame name=\"mail\" src=\"../../processjsp/mail_process.jsp\" target=\"main\" scrolling=\"no\">\r\n</frameset>\r\n</html>\r\n");
 		// Returns after the closing html tag; the finally block still releases the PageContext.
 		return;
	}
	else
	{
		// line to redirect

		if (!strCalledFromFlag.equalsIgnoreCase("M"))	{
			
      // Codes 810 and 825 end here. Callers other than M are forwarded to intermediate.jsp, and M
      // callers to nowileft.jsp with the TEXT_PROCESSED_WORKITEM_LAST message key. Buffered output
      // is cleared first so the forward can go ahead.
      out.write("\r\n\t\t\t");
      out.clear();

      String _jspx_qfStr = "";
      pageContext.forward("intermediate.jsp" + _jspx_qfStr);

		}
		else{
			
      out.write("\r\n\t\t\t");
      out.clear();

      String _jspx_qfStr = "";      
      _jspx_qfStr =  _jspx_qfStr + "?Message=" + "TEXT_PROCESSED_WORKITEM_LAST";
      pageContext.forward("/general/nowileft.jsp" + _jspx_qfStr);

		}
	}


    } catch (Throwable t) {
        // Buffered page text is discarded before handlePageException forwards to the error page
        // named in getPageContext. This covers WFException from the back-end calls as well as
        // parse and I/O errors.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every exit path, including the early returns and forwards, so the PageContext goes
      // back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
