/*
 * Renders an HTML property sheet for one workitem. It looks up or creates a session-scoped
 * WFSession bean and an application-scoped WFApplication bean. On the session's first visit it
 * loads the resource bundles, which supply every label and the response encoding. It then asks the
 * workflow engine, using the session's connection details, for the workitem's data and for a
 * queue's variable mapping, and stops with a WFException on a rejected main code. Fixed fields
 * become label/value table rows. Queue variables and dates go into inline scripts as encoded
 * strings, which browser helpers decode and format. Any throwable clears the buffer and goes to
 * the page context, which sends the request to the configured error page.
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
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * A servlet built on the HttpJspBase runtime class; all request work happens in _jspService.
 */
public class wi_0005fproperties_0005fdisplay extends HttpJspBase {


  /**
   * Set after _jspx_init has run once, so later requests skip the synchronized block in
   * _jspService.
   */
  private static  boolean _jspx_inited = false;

  /**
   * Does nothing; it is called once, on the first request, under the double-checked flag.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes text for output inside HTML element content; null stays null
  private static String escapeHtml(String text) {
    // Null passes through, so callers can print lookups that returned null. For example, a<b & "c"
    // becomes a&lt;b &amp; &quot;c&quot;.
    if (text == null)
      return null;
    // The buffer starts at the input length and grows as the five-character and longer entities
    // are appended.
    StringBuffer sb = new StringBuffer(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs in a fixed order, because each step feeds the next: set up the page context, get the
   * beans, load the bundles and encoding, fetch the workitem and mapping with their checks, then
   * write the HTML top to bottom.
   */
  public  void _jspService(HttpServletRequest request, HttpServletResponse response)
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
      ((ServletResponse)response).setContentType("text/html;charset=ISO-8859-1");
      // The page context gets the error page path, takes part in the session, buffers 8192 bytes
      // and flushes automatically; its writer, session and context are taken from it below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");


	WFSession wfsession=null;

	boolean _jspx_Created_wfsession = false;
	// Locking the HTTP session stops two concurrent requests in the same session from each
	// creating and storing a separate WFSession.
	synchronized(session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			_jspx_Created_wfsession = true;
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			}
			catch (ClassNotFoundException exc) {
				// Both failures leave the method and land in the outer catch, which hands them to
				// the error page.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");


		WFApplication wfapplication=null;

		boolean _jspx_Created_wfapplication = false;
		// Same lookup-or-create pattern at application scope, locked on the servlet context so
		// that only one WFApplication is stored.
		synchronized(application) {
			wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
			if (wfapplication == null){
				_jspx_Created_wfapplication = true;
				try {
					wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
				}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}

      out.write("\r\n");

	// Appends the platform separator if it is missing, e.g. "/srv/app" becomes "/srv/app/".
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(! strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding = "";
	String strLocale ="";
	// Bundles are loaded only when the session has none, so the Locale parameter matters only on
	// the first request of a session.
	if(genRSB == null){
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" parameter (any case) falls back to the JVM default
		// language.
		strLocale = ((strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale : Locale.getDefault().getLanguage() + "");

		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		// Only the first comma-separated token is used, e.g. "en-US,fr" keeps "en-US".
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		// A hyphen splits language from country: "en-US" gives Locale("en","US"), while "de" gives
		// Locale("de","").
		int i = strLocale.indexOf("-");
		if( i == -1 ) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}

		// The cast requires properties-file bundles; a class-based bundle for this base name would
		// raise ClassCastException here.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		// Reads the bundles back from the session so the rest of the page uses the session's
		// copies.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
		// The Encoding key is passed to the configuration together with the bundle's Encoding
		// value, and the result is used both for request decoding and for the response charset.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	ServletResponse SR = response;
	// Replaces the ISO-8859-1 content type set at the start with the configured charset.
	SR.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	// An Expires date of 0 is already in the past, so together with the two headers above the
	// browser does not reuse a cached copy.
	response.setDateHeader ("Expires", 0);

      // Exposes the encoding to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String strProcessName = null;
	int nGetWorkitemMainCode=0;
	WFXmlResponse dataList = null;
	WFXmlList varNamesList = null;
	// RegistrationNumber is sent to the engine as the process instance id; the same parameter is
	// echoed in the table further down.
	String strProcessInstanceId = request.getParameter("RegistrationNumber");
	String strWorkitemId = request.getParameter("WorkitemId");
	String strInstrumentListOutputXml = "";
	WFXmlResponse instrumentList = new WFXmlResponse("");

	// The workitem query uses the host, port, debug value, engine and session id held by
	// WFSession; the result is raw XML that is parsed next.
	strInstrumentListOutputXml = WFWorkitem.WFGetWorkitemData(
		wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessInstanceId,strWorkitemId, "N");

	instrumentList.setXmlString(strInstrumentListOutputXml);
	// parseInt throws NumberFormatException if MainCode is not a number, and that exception also
	// ends at the error page.
	nGetWorkitemMainCode=Integer.parseInt(instrumentList.getVal("MainCode"));
	// Positive codes other than 18 abort with the response's error fields; zero, negative values
	// and 18 let the page continue.
	if(nGetWorkitemMainCode > 0 && nGetWorkitemMainCode != 18)
		throw new WFException(instrumentList.getVal("MainCode"),instrumentList.getVal("SubErrorCode"),instrumentList.getVal("TypeOfError"),instrumentList.getVal("Subject"),instrumentList.getVal("Description"),"wi_properties_display.jsp");

      out.write("\r\n");
      out.write("\r\n\r\n");

		String strQueueId = request.getParameter("QueueId");
		// A missing, empty, "null" or "All Queues" value (any case) becomes queue "0" for the
		// mapping request.
		if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") || strQueueId.equalsIgnoreCase("All Queues"))
			strQueueId = "0";
		String strDataFlag1 = request.getParameter("DataFlag");
		// DataFlag defaults to "Y" under the same empty or "null" rule.
		if ( strDataFlag1 == null || strDataFlag1.equalsIgnoreCase("null") || strDataFlag1.equalsIgnoreCase("") )
			strDataFlag1 = "Y";
			
		String strGetVariableMapping = WFProcess.WFGetVariableMapping(
				wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strQueueId,strDataFlag1);

		WFXmlResponse variableMapping = new WFXmlResponse(strGetVariableMapping);

		int nWorkitemMainCode=Integer.parseInt(variableMapping.getVal("MainCode"));

		// Same main-code rule as for the workitem, but the error is tagged with a different source
		// name.
		if(nWorkitemMainCode > 0 && nWorkitemMainCode != 18)
			throw new WFException(variableMapping.getVal("MainCode"),variableMapping.getVal("SubErrorCode"),variableMapping.getVal("TypeOfError"),variableMapping.getVal("Subject"),variableMapping.getVal("Description"),"processvariables_process.process");

		// Each Var element under VarList is one mapped variable; it is read later for its Alias
		// and Type.
		WFXmlList attributeList = variableMapping.createList("VarList","Var");

      out.write("\r\n");

	String strCheckListStatus="";
	WFConfiguration.getConfValue("DateFormat");
	String strCreatedTime=instrumentList.getVal("CreationDateTime");
	String strEntryDateTime="";

	String strDateSeparator = "/";

	strCheckListStatus = instrumentList.getVal("CheckListCompleteFlag");
	strEntryDateTime = instrumentList.getVal("EntryDateTime");

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/date.js\"></script>\r\n\r\n<script>//begin WCL_5.0.1_151\r\n\r\n\twindow.parent.document.title = decode_utf8('");
      out.print(WFUtility.encode(genRSB.getString("TITLE_WIPROPERTY")));
      out.write("');\r\n//end WCL_5.0.1_151\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\">\r\n<TABLE cellSpacing=1 width=\"100%\" border=0><!--tr>\r\n    <td class=\"EWSubHeader\" colspan=\"3\" width=\"100%\" height=\"17\">Process&nbsp; Instance Report</td>\r\n  </tr-->\r\n  <TBODY>\r\n  <BODY>\r\n");

  // RouteName is shown as the process name, pushed to the parent window and copied into the hidden
  // form field at the bottom.
  strProcessName=instrumentList.getVal("RouteName");

      out.write("             \r\n<script>\r\n\twindow.parent.processname=decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("');\r\n</script>\r\n \t  <TR><TD colspan=2>&nbsp;</TD></TR>\r\n\t  <TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_ROUTE_NAME"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(strProcessName));
      out.write("</TD>\r\n\t  </TR>\r\n\t  <TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("LABEL_WIVIEW_WORKSTEPNAME"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("ActivityName")));
      out.write("</TD>\r\n\t  </TR>\r\n\r\n\t<TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("LABEL_QUEUE"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("QueueName")));
      out.write("</TD>\r\n\t</TR>\t\t\r\n\t  <TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("D_CREATEBY"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("CreatedByUserName")));
      out.write("</TD>\r\n\t  </TR>\r\n\r\n\t  <TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_INTRODUCED_BY"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("IntroducedBy")));
      out.write("</TD>\r\n\t  </TR>\r\n\r\n<!-------------------------Qvars-------------------------------------------->\r\n");

		//Getting Total List of Variables

		dataList=new WFXmlResponse("<Data>"+instrumentList.getVal("Data")+"</Data>");
		// The Data value is wrapped in a <Data> root so that createList can walk its QueueData
		// children as one list.
		varNamesList=dataList.createList("Data","QueueData");

      out.write("\r\n\r\n<script>\r\n\t\tvar MappedToDataType =new Array();\r\n\t\tvar temp;\r\n</script>\r\n");

		// The list cursor is reset before walking. This loop must run before the rows below,
		// because each row's script looks up the MappedToDataType array it fills, keyed by alias.
		attributeList.reInitialize();
		while(attributeList.hasMoreElements()){

      out.write("\r\n<script>\r\n\t\t\tMappedToDataType[decode_utf8('");
      out.print(WFUtility.encode(attributeList.getVal("Alias")));
      out.write("')]=decode_utf8('");
      out.print(WFUtility.encode(attributeList.getVal("Type")));
      out.write("');\r\n</script>\r\n");

			// skip advances the cursor; without it hasMoreElements would stay true and the loop
			// would never end.
			attributeList.skip();
		}

		varNamesList.reInitialize();
		// The row loop looks up each variable by Name in the alias-keyed map. A name with no
		// matching alias leaves temp undefined and takes the plain-text branch.
		while(varNamesList.hasMoreElements()){

	  out.write("\r\n\t\t<TR>\r\n\t\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(escapeHtml(varNamesList.getVal("Name")));
      // Only a value whose mapped type is 8 and that is not blank after trimming goes through
      // DBToLocal with the configured DateFormat. Both branches pass the text to getShortName with
      // a limit of 40.
      out.write("</b></TD>\r\n\t\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t\t<script>\r\n\t\t\ttemp=MappedToDataType[decode_utf8('");
      out.print(WFUtility.encode(varNamesList.getVal("Name")));
      out.write("')];\r\n\t\t\tif(temp==8 && Trim(decode_utf8('");
      out.print(WFUtility.encode( varNamesList.getVal("Value")));
      out.write("'))!='')\r\n\t\t\t\tdocument.write('&nbsp;'+getShortName(DBToLocal(decode_utf8('");
      out.print(WFUtility.encode( varNamesList.getVal("Value")));
      out.write("'),decode_utf8('");
      out.print(WFUtility.encode( WFConfiguration.getConfValue("DateFormat")));
      out.write("')),40));\t\r\n\t\t\telse\r\n\t\t\t\tdocument.write('&nbsp;'+getShortName(decode_utf8('");
      out.print(WFUtility.encode( varNamesList.getVal("Value")));
      out.write("'),40));\r\n\t\t\t</script>\r\n\t\t\t</TD>\r\n\t\t</TR>\t\t\t\r\n");

			// Advances to the next QueueData element, the same way the mapping loop does.
			varNamesList.skip();
		}

      out.write("\r\n<!-- Qvars end ---------------->\r\n\t\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_STATE"));
      out.write("</b></TD>\r\n     <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(instrumentList.getVal("WorkitemState"));
      out.write("</TD>\r\n  </TR>\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_CHECKLIST_STATUS"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\r\n\t ");

    // "Y" prints the yes label and "N" the no label, in any case; any other value, including an
    // empty one, leaves the cell blank.
    if ("Y".equalsIgnoreCase(strCheckListStatus)){

      out.write("\r\n\t\t");
      out.print(genRSB.getString("GEN_YES"));
      out.write("\r\n\t ");

    }else if ("N".equalsIgnoreCase(strCheckListStatus)){ 

      out.write(" \r\n\t\t");
      out.print(genRSB.getString("GEN_NO"));
      out.write("\r\n\t ");

    }

      out.write("\r\n\t </TD>\r\n  </TR>\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("ALT_EXCEPTION_STATUS"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t ");

	// Only "E" (any case) shows the exception label; every other status, including an empty one,
	// shows the normal label.
	if ("E".equalsIgnoreCase(instrumentList.getVal("InstrumentStatus"))){ 

      out.write("\r\n\t\t");
      out.print(genRSB.getString("TC_IN_EXCEPTION") );
      out.write("\r\n\t ");
	}
	else{
	  
      out.write(" \r\n\t\t");
      out.print(genRSB.getString("TC_NORMAL"));
      out.write("\r\n\t ");

	}     

      out.write("\r\n\t</TD>\r\n  </TR>\t\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_LOCKED_BY"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("LockedByUserName")));
      out.write("</TD>\r\n  </TR>\r\n\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_LOCKED_DATE"));
      // Dates are written as raw engine strings into DBToLocal, which formats them in the browser
      // with the configured DateFormat.
      out.write("</b></TD>\r\n\t<!--begin WCl_5.0.1_183-->\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t <script>document.write(DBToLocal('");
      out.print(instrumentList.getVal("LockedTime"));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("')));</script></TD>\r\n\t <!--end WCl_5.0.1_183-->\r\n  </TR>\r\n\t\r\n\t<TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("TH_ASSIGNED_TO"));
      out.write("</b></TD>\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("AssignedTo")));
      out.write("</TD>\r\n  </TR>\r\n\t<TR>\r\n\t\t<TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_INTRODUCED_ON"));
      out.write("</b></TD>\r\n\t\t<!--begin WCl_5.0.1_183-->\r\n\t\t<TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t\t <script>document.write(DBToLocal('");
      out.print(instrumentList.getVal("IntroductionDateTime"));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("')));</script></TD>\r\n\t\t <!--end WCl_5.0.1_183-->\r\n\t </TR>\r\n  \r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("D_CREATED_ON"));
      out.write("</b></TD>\r\n\t<!--begin WCl_5.0.1_183-->\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t <script>document.write(DBToLocal(\"");
      out.print(strCreatedTime);
      out.write("\",decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("')));</script></TD>\r\n\t <!--end WCl_5.0.1_183-->\r\n  </TR>\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_ENTRY_DATE"));
      out.write("</b></TD>\r\n<!--begin WCl_5.0.1_183-->\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>\r\n\t\t<script>document.write(DBToLocal(\"");
      out.print(strEntryDateTime);
      out.write("\",decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("')));</script>\r\n\t</TD>\r\n<!--end WCl_5.0.1_183-->\r\n  </TR>\r\n\t<TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_REGISTRATION_NO"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      // This is the request parameter itself, not a value returned by the engine.
      out.print(escapeHtml(request.getParameter("RegistrationNumber")));
      out.write("</TD>\r\n  </TR>\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("WL_WORKSTEP_NAME"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(escapeHtml(instrumentList.getVal("ActivityName")));
      out.write("</TD>\r\n  </TR>\r\n  ");

	// Priority starts at 1, so an empty PriorityLevel means low.
	int priority = 1;
	String strPriority="";
	try {
		// Values are clamped to 1..4: "0" or "-3" become 1 and "7" becomes 4.
		if(!instrumentList.getVal("PriorityLevel").equals("")) {
			priority = Integer.parseInt(instrumentList.getVal("PriorityLevel"));
			if(priority <= 0)
				priority =1;
			else if(priority > 4)
				priority = 4;
		}
	}
	catch(NumberFormatException numex){
	}

	// After clamping, every value matches one of the four cases, so strPriority is always set from
	// the bundle.
	switch (priority) {
		case 1:
			strPriority= genRSB.getString("ALT_PRIORITY_LOW");
			break;
		case 2:
			strPriority= genRSB.getString("ALT_PRIORITY_MEDIUM");
			break;
		case 3:
			strPriority= genRSB.getString("ALT_PRIORITY_HIGH");
			break;
		case 4:
			strPriority= genRSB.getString("ALT_PRIORITY_VERYHIGH");
			break;
	}

      out.write("\r\n\t\t\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("ALT_PRIORITY"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(strPriority);
      out.write("</TD>\r\n  </TR>\r\n  <TR>\r\n    <TD class=EWTableContentstext width=\"40%\" bgColor=#d8d8d8><b>");
      out.print(genRSB.getString("LABEL_TURNAROUND_TIME"));
      out.write("</b></TD>\r\n    <TD class=EWTableContentstext width=\"60%\" bgColor=#d8d8d8>");
      out.print(instrumentList.getVal("Turnaroundtime"));
      out.write("</TD>\r\n  </TR>\r\n\r\n  </TBODY>\r\n  <form name=\"processNameForm\">\r\n  <input type=\"hidden\" name=\"strprocessName\" value=\"");
      out.print(escapeHtml(strProcessName));
      out.write("\">\r\n  </form>\r\n  </TABLE>\r\n  \r\n\r\n</BODY>\r\n</HTML>");
    } catch (Throwable t) {
      // Unsent buffered output is discarded so that a half-written page is not mixed with the
      // error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, returning the page context to the factory that created it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
