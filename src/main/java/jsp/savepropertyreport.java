/*
 * Builds a downloadable tab-separated text report of one workitem's properties. Each request first
 * finds or creates the shared WFSession and WFApplication beans, and loads the locale resource
 * bundles into the session if they are not there yet. It then asks the workflow server for the
 * workitem's data and the queue's variable mapping, throwing WFException on error codes. Label and
 * value lines are gathered in a StringBuffer. Finally the page output buffer is discarded,
 * attachment headers and a content type are set, and the buffer is written through the response
 * writer; any Throwable goes to the configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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

public class savepropertyreport extends HttpJspBase {

	//This Function used to change date format
	public static String reverseDate(String tempDate){
		// Keeps the text before the first space and returns its dash-separated fields in reverse
		// order, with the last field parsed as an int and zero-padded to two digits; for example
		// "1-2-3 x" gives "03-2-1". Null or blank input gives an empty string.
		if(tempDate==null)
			return("");
		if(tempDate.trim().equalsIgnoreCase(""))
			return("");
		try{
			// With no space, indexOf returns -1, so substring throws; the catch keeps the whole
			// string unchanged.
			tempDate=tempDate.substring(0,tempDate.indexOf(" "));
		}catch(Exception e){
		}
		// A last field that is not numeric throws NumberFormatException, which reaches the request
		// handler's catch and the error page.
		int nMonth=Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
		String strMonth="";
		if(nMonth<10)
			strMonth="0"+nMonth;
		else
			strMonth=Integer.toString(nMonth);
		return(strMonth + "-" + tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-"))+ "-" + tempDate.substring(0,tempDate.indexOf("-")));
	}
	 /**
	  * Static flag set after _jspx_init runs; it is checked once outside and once inside a lock on
	  * this instance, so init runs before the first request proceeds.
	  */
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
    String _value = null;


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
      // Uses a session, an 8192-character autoflushing buffer, and /general/errorpage.jsp for
      // uncaught exceptions.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

   String  strEncoding="";
   String  strLocale="";
   WFSession wfsession=null;
   boolean _jspx_specialwfsession = false;
   // The lookup and creation both happen under the session lock, so concurrent requests in one
   // session share a single WFSession bean instead of each storing its own.
   synchronized(session)
   {
   	wfsession=(WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
   	if (wfsession == null){
   		_jspx_specialwfsession = true;
   		try {
   			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
   		} catch (ClassNotFoundException exc) {
   			throw new InstantiationException(exc.getMessage());
   		} catch (Exception exc) {
   			throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
   		}
   		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
   	}
   }
    out.write("\r\n");

    WFApplication wfapplication=null;
    boolean _jspx_specialwfapplication = false;
    // Same find-or-create pattern as the session bean, locked on the servlet context so all users
    // share one WFApplication.
    synchronized(application){
    	wfapplication=(WFApplication )pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
    	if (wfapplication == null){
    		_jspx_specialwfapplication = true;
    		try {
    			wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
    		} catch (ClassNotFoundException exc) {
    			throw new InstantiationException(exc.getMessage());
    		} catch (Exception exc) {
    			throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
    		}
    		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    	}
    }
    out.write("\r\n");

	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		   strApplicationPath+=File.separator;
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	// Bundles are loaded only once per session. The locale comes from the Locale parameter; null,
	// empty or "null" falls back to the JVM default language. Only the first comma-separated token
	// is used, and a dash splits language from country, so "en-US,fr" becomes Locale("en","US").
	if (genRSB == null)
	{
		 strLocale=request.getParameter("Locale");
		 strLocale=(strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")?Locale.getDefault().getLanguage()+"":strLocale;
		 Locale userLocale = null;
		 StringTokenizer st = new StringTokenizer(strLocale, ",");
		 if(st.hasMoreTokens()) 
		 	strLocale=st.nextToken();
		 int i=strLocale.indexOf("-");
		 if(i==-1)
		 	userLocale = new Locale(strLocale,"");
		 else
		 	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		 PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);	// To read resource strings
		 wfsession.setRSB(genRSB1);
		 PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);	// To read resource strings
		 wfsession.setErrRSB(errRSB1);
		 genRSB = wfsession.getRSB();
		 errRSB = wfsession.getErrRSB();
	 }
	// The encoding comes from configuration, with the bundle's Encoding entry as the fallback
	// value. It is applied to the request and the response content type, and the no-store,
	// no-cache and Expires headers keep the report from being cached.
	strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	  request.setCharacterEncoding(strEncoding);
    response.setContentType("text/html;charset="+strEncoding);
	  response.setHeader("Cache-Control","no-store");
	  response.setHeader("Pragma","no-cache");
	  response.setDateHeader ("Expires",0);
    // This script and the earlier line breaks are later wiped by clearBuffer, so they never reach
    // the downloaded file.
    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n");
    out.write("\r\n");

	//variable declarations and intialization
	int nGetWorkitemMainCode=0;
	WFXmlResponse dataList = null;
	WFXmlList varNamesList=null;
	String strProcessInstanceId=request.getParameter("RegistrationNumber");
	String strWorkitemId=request.getParameter("WorkitemId");
	String strInstrumentListOutputXml="";
	WFXmlResponse instrumentList=new WFXmlResponse("");
	// Fetches the workitem without locking it; the reply XML supplies every workitem value used in
	// the report below.
	strInstrumentListOutputXml=  WFWorkitem.WFGetWorkitemData(
									wfsession.getJtsIp(), //ServerIP
									wfsession.getJtsPort(), //ServerPort
									wfsession.getDebugValue(), //DebugFlag
									wfsession.getEngineName(), //EngineName
									wfsession.getSessionId(), //SessionUserId
									strProcessInstanceId,
									strWorkitemId,
									"N"); //NonLockedFlag
	instrumentList.setXmlString(strInstrumentListOutputXml);
	// MainCode 0 means success. Code 18 is also let through, while any other positive code raises
	// WFException carrying the server's error fields and a page name.
	nGetWorkitemMainCode=Integer.parseInt(instrumentList.getVal("MainCode"));
	if (nGetWorkitemMainCode>0 && nGetWorkitemMainCode != 18) {

                throw new WFException(	instrumentList.getVal("MainCode"),
                                        instrumentList.getVal("SubErrorCode"),
                                        instrumentList.getVal("TypeOfError"),
                                        instrumentList.getVal("Subject"),
                                        instrumentList.getVal("Description"),
                               		"wi_properties_display.jsp");

	}

	// Fetching Variable names
	    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n");

	String strQueueId=request.getParameter("QueueId");
	// A missing, "null", empty or "All Queues" queue is sent to the server as queue id "0".
	if(strQueueId==null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") || strQueueId.equalsIgnoreCase("All Queues"))
		strQueueId="0";
	// DataFlag defaults to "Y" when it is absent or blank.
	String strDataFlag1=request.getParameter("DataFlag");
	if(strDataFlag1==null || strDataFlag1.equalsIgnoreCase("null") || strDataFlag1.equalsIgnoreCase(""))
		strDataFlag1="Y";
	String strGetVariableMapping=WFProcess.WFGetVariableMapping(
					wfsession.getJtsIp(), //ServerIP
					wfsession.getJtsPort(), //ServerPort
					wfsession.getDebugValue(), //DebugFlag
					wfsession.getEngineName(), //EngineName
					wfsession.getSessionId(), //SessionUserId
					strQueueId,
					strDataFlag1);
	WFXmlResponse WFGetVariableMapping=new WFXmlResponse(strGetVariableMapping);
	int nWorkitemMainCode=Integer.parseInt(WFGetVariableMapping.getVal("MainCode"));
	if (nWorkitemMainCode>0 && nWorkitemMainCode != 18)
	{
                throw new WFException(	WFGetVariableMapping.getVal("MainCode"),
                                        WFGetVariableMapping.getVal("SubErrorCode"),
                                        WFGetVariableMapping.getVal("TypeOfError"),
                                        WFGetVariableMapping.getVal("Subject"),
                                        WFGetVariableMapping.getVal("Description"),
                               		"processvariables_process.process");

	}
	// Builds the iteration list over the Var entries inside VarList of the mapping reply.
	WFGetVariableMapping.createList("VarList","Var");

    out.write("\r\n");

			// CheckList status, EntryDate and Priority
			String strCheckListStatus=instrumentList.getVal("CheckListCompleteFlag");
			String strEntryDateTime=instrumentList.getVal("EntryDateTime");
			// Priority starts at 1. A numeric PriorityLevel is clamped to the range 1 to 4, so "7"
			// becomes 4 and "-2" becomes 1. An empty or non-numeric value keeps 1 through the
			// empty catch.
			int priority=1;
			String strPriority="";
			try{
				if(!instrumentList.getVal("PriorityLevel").equals("")){
					priority=Integer.parseInt(instrumentList.getVal("PriorityLevel"));
					if(priority<=0)
						priority=1;
					else if (priority>4)
						priority=4;
				}
			}catch(NumberFormatException numex){}
			// Because of the clamping, exactly one case always matches, so strPriority is never
			// left empty.
			switch(priority){
				case 1: strPriority=genRSB.getString("ALT_PRIORITY_LOW");
					break;
				case 2: strPriority=genRSB.getString("ALT_PRIORITY_MEDIUM");
					break;
				case 3: strPriority=genRSB.getString("ALT_PRIORITY_HIGH");
					break;
				case 4: strPriority=genRSB.getString("ALT_PRIORITY_VERYHIGH");
					break;
			}


    out.write("\r\n");

	StringBuffer  sb = null;
	// Each report line is "label TAB value" and lines are joined with CRLF. The header line
	// carries the registration number taken straight from the request.
	String space="\t";
  sb = new StringBuffer(genRSB.getString("WORKITEM_PROPERTIES")+genRSB.getString("DOT")+" "+request.getParameter("RegistrationNumber"));
  sb.append("\r\n\r\n"+genRSB.getString("WL_ROUTE_NAME")+space+instrumentList.getVal("RouteName"));

	// The Data value is wrapped in a Data root so its QueueData entries parse as one document.
	// reInitialize starts at the first entry, and skip advances, emitting one name/value line per
	// entry.
	dataList = new WFXmlResponse("<Data>" +instrumentList.getVal("Data")+"</Data>");
			varNamesList = dataList.createList("Data","QueueData");
			varNamesList.reInitialize();
			while (varNamesList.hasMoreElements()){
				sb.append("\r\n" + varNamesList.getVal("Name") +space + varNamesList.getVal("Value"));
				varNamesList.skip();
			}
   sb.append("\r\n"+genRSB.getString("WL_STATUS")+space+instrumentList.getVal("Status"));
 		sb.append("\r\n"+genRSB.getString("WL_CHECKLIST_STATUS")+space);
    // Y maps to the yes label and N to the no label; any other flag leaves the value after the tab
    // blank.
    if("Y".equalsIgnoreCase(strCheckListStatus))
			sb.append(genRSB.getString("GEN_YES"));
		else if("N".equalsIgnoreCase(strCheckListStatus))
			sb.append(genRSB.getString("GEN_NO"));
 		sb.append("\r\n"+genRSB.getString("ALT_EXCEPTION_STATUS")+space);
		// Only InstrumentStatus "E" counts as an exception; every other value, including empty, is
		// reported as normal.
		if("E".equalsIgnoreCase(instrumentList.getVal("InstrumentStatus")))
			sb.append(genRSB.getString("TC_IN_EXCEPTION"));
		else
			sb.append(genRSB.getString("TC_NORMAL"));
   sb.append("\r\n"+genRSB.getString("WL_LOCKED_BY")+space+instrumentList.getVal("LockedByUserName"));

				// Non-blank creation and entry times are converted with dateDBtoLocal using the
				// configured DateFormat. Blank ones are appended as they are, giving an empty
				// value.
				if (!instrumentList.getVal("CreationDateTime").trim().equals("")){
					sb.append("\r\n"+genRSB.getString("WL_CREATION_DATE")+space+WFUtility.dateDBtoLocal(instrumentList.getVal("CreationDateTime"),
															  WFConfiguration.getConfValue("DateFormat"),genRSB));
				}else{
					sb.append("\r\n"+genRSB.getString("WL_CREATION_DATE")+space+instrumentList.getVal("CreationDateTime"));
				}
				if (!strEntryDateTime.trim().equals("")){
					sb.append("\r\n"+genRSB.getString("WL_ENTRY_DATE")+space+WFUtility.dateDBtoLocal(strEntryDateTime,
															    WFConfiguration.getConfValue("DateFormat"),genRSB));
				}else{
					sb.append("\r\n"+genRSB.getString("WL_ENTRY_DATE")+space+strEntryDateTime);
				}
	sb.append("\r\n"+genRSB.getString("WL_REGISTRATION_NO")+space+request.getParameter("RegistrationNumber"));
	sb.append("\r\n"+genRSB.getString("WL_WORKSTEP_NAME")+space+instrumentList.getVal("ActivityName"));
	sb.append("\r\n"+genRSB.getString("WL_PRIORITY")+space+strPriority);
	sb.append("\r\n"+genRSB.getString("LABEL_TURNAROUND_TIME")+space+instrumentList.getVal("Turnaroundtime"));
	sb.append("\r\n"+genRSB.getString("WL_INTRODUCED_BY")+space+instrumentList.getVal("IntroducedBy"));
	sb.append("\r\n"+genRSB.getString("WL_LOCKSTATUS")+space+instrumentList.getVal("LockStatus"));
	sb.append("\r\n"+genRSB.getString("WL_STATE")+space+instrumentList.getVal("WorkitemState"));

	// The lock time and introduction time go through reverseDate rather than dateDBtoLocal, so
	// they keep the field order reverseDate produces.
	sb.append("\r\n" + genRSB.getString("WL_LOCKED_DATE")+space+reverseDate(instrumentList.getVal("LockedTime")));
	sb.append("\r\n"+genRSB.getString("WL_INTRODUCED_ON")+space+reverseDate(instrumentList.getVal("IntroductionDateTime")));

		// Drops everything the JSP writer buffered so far, so the attachment holds only the report
		// text.
		out.clearBuffer();
		response.addHeader("Content-Disposition", "attachment; filename="+genRSB.getString("WORKITEM_PROPERTIES_XLS"));
		// When the JVM language is zh, a BIG5 charset is declared. A User-Agent containing MSIE
		// gets Application/unknown, and all other clients get Application/octet-stream.
		if(System.getProperty("user.language").equals("zh")){
			if(request.getHeader("User-Agent").indexOf("MSIE ")!=-1) response.setContentType("Application/unknown; charset=BIG5");
			else response.setContentType("Application/octet-stream; charset=BIG5");
		}else{
			if(request.getHeader("User-Agent").indexOf("MSIE")!=-1) response.setContentType("Application/unknown");
			else response.setContentType("Application/octet-stream");
		}
		PrintWriter oStream=response.getWriter(); //To call setContentType before calling getWriter, otherwise default ISO-8859-1 Encoding will be used.
		oStream.print(sb.toString());
		oStream.flush();
		oStream.close();
	    out.write("\r\n\r\n");
	// Returns right after the writer is closed, so nothing else is sent for this request.
	return;
    } catch (Throwable t) {
      // Any failure, including WFException and parse errors, discards the buffered output before
      // the page context forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path so the page context is handed back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
