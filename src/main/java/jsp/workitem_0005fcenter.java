/*
 * Serves the work-list frame of a workflow desktop. Each request loads or creates the session and
 * application beans, sets the locale bundles and the output encoding, and may run one batch
 * operation chosen by the Option parameter (Done, Delete, Introduce or Revoke), writing script
 * calls that report each item's outcome. It then fetches one batch of work items from a queue,
 * from the items linked to a process instance, or from a search, chosen by InstrumentListCallFlag.
 * From that batch it works out the paging flags and the sort field, and renders a header row and
 * one table row plus one client-side wi[] entry per item. Hidden forms at the end carry the paging
 * and filter state into the next post to this page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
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

/**
 * The container may run _jspService for several requests at once on one instance, so the
 * headerArray field is shared between them; every request puts the same fifteen entries again
 * before any of them is read.
 */
public class workitem_0005fcenter extends HttpJspBase {


	/**
	 * Maps the bundle keys of the form WL_..._MAPPING to the field names used in an instrument
	 * record of the list XML. getString reads it, and header links and cell lookups use it to turn
	 * a column key into a field name.
	 */
	Hashtable headerArray = new Hashtable();

	/**
	 * Concatenating with "" turns an absent key into the four-letter string "null" rather than
	 * null. getString("WL_STATUS_MAPPING") gives "Status", while getString("WL_UNKNOWN_MAPPING")
	 * gives "null", and callers then look up a field with that name.
	 */
	String getString(String key)
	{
		
			return headerArray.get(key)+"";
	}
	/**
	 * Both arguments are sort codes compared as plain strings. SortedBy "102" with thisField "102"
	 * yields the sorted-column class, and "2" against "3" yields the normal header class. A null
	 * SortedBy throws, which is why each list branch gives strInstrumentListOrderBy a default
	 * first.
	 */
	String hrefClass(String SortedBy, String thisField)
	{
		if(SortedBy.equals(thisField)) {
			
			return "class=\"EWSortedBy\"";
			
		}
		else {
			
			return "class=\"EWSubHeaderText\"";
		}
	}

	// Escapes a value for use inside an HTML attribute; null is written as "null"
	String escapeHtml(String value)
	{
		String str = String.valueOf(value);
		// The initial capacity is the input length, and the buffer grows when an entity longer
		// than one character is appended.
		StringBuffer sb = new StringBuffer(str.length());
		for(int i=0;i<str.length();i++)
		{
			char c = str.charAt(i);
			// Each input character is examined once, so entities already in the input are escaped
			// again: "&lt;" becomes "&amp;lt;". A single quote becomes a numeric reference, so the
			// result fits in either single- or double-quoted attributes.
			switch(c)
			{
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

	// Escapes a value for use inside a JavaScript string literal; null is written as "null"
	String escapeJs(String value)
	{
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer(str.length());
		for(int i=0;i<str.length();i++)
		{
			char c = str.charAt(i);
			// Backslash, both quotes and CR/LF are escaped so the value cannot end the surrounding
			// string literal. The angle brackets become \x3c and \x3e so a value containing
			// "</script>" cannot close the script block. For example, a'b<c becomes a\'b\x3cc.
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

    // Keeps a value inside a single path segment
    private static String safePathPart(String value)
    {
        // File.getName keeps only the text after the last platform separator, so a request value
        // such as "../../x" becomes "x" and cannot step out of the cache folder built from it. A
        // null value becomes the folder part "null".
        return new File(String.valueOf(value)).getName();
    }

    /**
     * Static, so the flag covers every instance of the class. It is tested once without a lock and
     * once inside the lock below, so _jspx_init runs only once even when the first requests arrive
     * together.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Every step of the page runs inside one try block. Any Throwable, including the WFException
     * thrown by a failed server call, reaches the catch at the end, which discards buffered output
     * and hands the error to the page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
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
            // This is a provisional content type with a fixed charset; it is replaced further down
            // once the configured encoding has been read from the session bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name the error page used by handlePageException, ask for an HTTP
            // session, and set an 8192-byte buffer with autoflush. Output still in that buffer
            // when an error occurs can be discarded by the catch at the end.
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
  // Locking on the HTTP session keeps two parallel requests from the same browser from each
  // creating a WFSession and one overwriting the other in session scope.
  synchronized (session) {

    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      try {
        wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        // A missing class is rethrown as java.lang.InstantiationException, and any other
        // instantiation failure is wrapped in a ServletException; both end at the page's Throwable
        // handler.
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
  // The application-wide WFApplication bean follows the same create-once pattern as the session
  // bean, locked on the ServletContext so all sessions share one instance.
  synchronized (application) {
  wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      try {
        wfapplication = (WFApplication)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
	// A trailing separator is appended when the real path lacks one, so a file name can be joined
	// to it directly.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if( !strApplicationPath.endsWith(File.separator))
	strApplicationPath = strApplicationPath + File.separator;
// The bundles are cached in WFSession, so the locale is worked out only while the session has no
// general bundle yet. On later requests strLocale stays "", which matters for the number
// formatting further down.
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB();
String strEncoding = "";
String strLocale = "";
if(genRSB==null){
        // Example: a Locale parameter of "en-US,fr" keeps only the first comma token "en-US",
        // which is split at the hyphen into language "en" and country "US". An absent, empty or
        // "null" parameter falls back to the JVM default language with no country.
        strLocale = request.getParameter("Locale");
		if(strLocale ==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = Locale.getDefault().getLanguage()+"";			
		}
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens()){
			strLocale= st.nextToken();
		}
        int i = strLocale.indexOf("-");
		if(i==-1){
			userLocale = new Locale(strLocale,"");
		}else{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		// ResourceBundle.getBundle uses the standard fallback search from the requested locale to
		// the base bundle. The cast requires both bundles to be properties-file bundles; otherwise
		// a ClassCastException ends the request at the error page.
		PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genBundle);
		PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);				
		wfsession.setErrRSB(errBundle);
		// The locals are read back from the session so that they are exactly the bundles later
		// requests will see.
		genRSB =wfsession.getRSB();
		errRSB =wfsession.getErrRSB();	
}

	// The Encoding configuration value wins over the bundle's Encoding entry. The result sets the
	// request decoding, the response charset, the meta tag and the client ENCODING variable, so
	// all four agree.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));	
	request.setCharacterEncoding(strEncoding);
	
	response.setContentType("text/html;charset="+strEncoding);
	
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);
	
	//To set the default encoding to ENCODING variable
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding );
            out.write("';\r\n</script>");
            out.write("\r\n\r\n");
  
	// Each WL_..._MAPPING key pairs a column key with the record field shown in that column.
	// Header sort links pass this field name to refreshList, and row cells read
	// instrumentList.getVal(getString(key)).
	headerArray.put("WL_LOCKSTATUS_MAPPING","LockStatus");
	headerArray.put("WL_VALID_TILL_MAPPING","ValidTill");
	headerArray.put("WL_LOCKED_BY_MAPPING","LockedByUserName");
	headerArray.put("WL_CHECKLIST_STATUS_MAPPING","CheckListCompleteFlag");
	headerArray.put("WL_INTRODUCED_BY_MAPPING","IntroducedBy");
	headerArray.put("WL_INTRODUCED_ON_MAPPING","IntroductionDateTime");
	headerArray.put("WL_REGISTRATION_NO_MAPPING","ProcessInstanceId");
	headerArray.put("WL_WORKITEM_NAME_MAPPING","WorkItemName");
	headerArray.put("WL_LOCKED_DATE_MAPPING","LockedTime");
	headerArray.put("WL_WORKSTEP_NAME_MAPPING","ActivityName");
	headerArray.put("WL_ENTRY_DATE_MAPPING","EntryDateTime");
	headerArray.put("WL_STATUS_MAPPING","Status");
	headerArray.put("WL_STATE_MAPPING","WorkitemState");
	headerArray.put("WL_PRIORITY_MAPPING","PriorityLevel");
	headerArray.put("WL_EXCP_STATUS_MAPPING","InstrumentStatus");
            out.write("\r\n\t");
            out.write("\r\n<html dir=");
            // HTML_DIR, Path and the other display texts come from the locale bundle. Path is a
            // localized folder prefix under /webtop/ for stylesheets, images and wdconstants.js.
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print( genRSB.getString("TITLE_GENERAL"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<link href=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("css/style.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script>var strI18nPath = '");
            out.print( genRSB.getString("Path"));
            out.write("'; </script>\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/instrumentlist.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/table.js\"></script>\r\n<script>\r\n\tvar\tstrHtml = \"\";\r\n\tvar indexClicked;\r\n</script>\r\n");

// The OptionString configuration value defaults to eleven '1' characters. A shorter value gets '1'
// appended until it is twelve long: "101" gains nine characters. A value of exactly eleven is left
// unchanged. The result is printed raw into the OptionStringIni script variable.
String OptionString = WFConfiguration.getConfValue("OptionString","11111111111");
if(OptionString.length()<11){
	int i = 0;
	while (OptionString.length()<12){
		
		OptionString = OptionString + "1";
		i++;
	}
}

	// Operations requested through the Option parameter

  	 String strOption = request.getParameter("Option");
		// The Option value is normalized to "" so the equalsIgnoreCase chain below never meets
		// null. An empty or unknown option runs none of the four operations and goes straight to
		// the list.
		if (strOption==null || strOption.equalsIgnoreCase("null") || strOption.equalsIgnoreCase("") )
	  		strOption = "";
	  

     // Done completes each selected work item. First the item's mandatory checklist is checked
     // against its live status, then the item is read and completed on the server. Each failure
     // writes a genHtml call inside the script block opened here.
     if(strOption.equalsIgnoreCase("Done"))
     {
            out.write("\r\n\t\t");

            out.write("\r\n<script>\r\n\t\r\n");

						// The four lists are parallel and split on the SEPERATOR8 bundle value, so
						// the nth token of each belongs to the same item. The process-instance
						// list drives the loop, and a shorter list keeps repeating its last token,
						// because a variable changes only when its tokenizer still has one.
						String strCompletePIdList = request.getParameter("CompletePIdList");
	   			 String strCompleteWIdList = request.getParameter("CompleteWIdList");
						String strCompleteProcessDefIdList  = request.getParameter("CompleteProcessDefIdList");
						String strCompleteWorkStageIdList = request.getParameter("CompleteWorkStageIdList");
						String strSep = genRSB.getString("SEPERATOR8");
						
						boolean bStatusFlag1 = false;
		    	  // Only the work-item list is tested for null; the other three lists must be
		    	  // present whenever it is, because a null string makes the StringTokenizer
		    	  // constructor throw.
		    	  if( strCompleteWIdList!=null )
		    	  {
			    	 	String strProcessDefId = "",strWorkStageId = "", strGetWorkItemXml = "";
							String strProcessInstanceID = "",strWorkItemId = "",strErrorMessage = "",strCompleteWorkItemXml = "";
							// One response object is reused across the loop through setXmlString,
							// so it holds only the current item's XML.
							WFXmlResponse externalDataOutputXmlTemp = new WFXmlResponse("");							
							StringTokenizer strProcessDefIds = new StringTokenizer(strCompleteProcessDefIdList,strSep);
							StringTokenizer strWorkStageIds = new StringTokenizer(strCompleteWorkStageIdList,strSep);
							StringTokenizer strProcessInstanceIds = new StringTokenizer(strCompletePIdList,strSep);
							StringTokenizer strWorkItemIds = new StringTokenizer(strCompleteWIdList,strSep);							
							WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
							int nFetchInstancesMainCode = 0;
							while( strProcessInstanceIds.hasMoreTokens()) 
							{			  
								strProcessInstanceID = strProcessInstanceIds.nextToken();
								if(strWorkItemIds.hasMoreTokens())strWorkItemId = strWorkItemIds.nextToken();
								if(strProcessDefIds.hasMoreTokens())strProcessDefId = strProcessDefIds.nextToken();
								if(strWorkStageIds.hasMoreTokens())strWorkStageId = strWorkStageIds.nextToken();
								

								// The try covers a single item, so a WFException on one item is
								// reported and the loop moves on to the next. Any other exception,
								// such as a NumberFormatException or an IOException, leaves the
								// loop and ends the request at the error page.
								try
								{
								
								//Cache the external data in a file per engine, process and workstep
								String strWIFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + safePathPart(strProcessDefId) + "_" + safePathPart(strWorkStageId);
								// The cache folder is named from the temp directory, the engine
								// name, the process definition id and the work stage id. With
								// engine "eng", definition "3" and stage "7" it is TmpDir/eng_3_7,
								// shared by every work item at that step.
								File  fWI = new File(strWIFolder);
								// The result of mkdirs is not checked; if the folder cannot be
								// made, opening the cache file below throws an IOException, which
								// this catch does not handle.
								if(!fWI.exists() || !fWI.isDirectory()){
									fWI.mkdirs();
								}	
								// The flag is "Y" only while extData.log is absent. It goes to
								// WFGetExternalData and decides below whether the returned XML is
								// written to the cache file ("Y") or the cached file is read
								// instead ("N").
								String strDataFlag="Y";
								File extDataFile=new File(fWI,"extData.log");
								if(extDataFile.exists()){
									strDataFlag="N";	
								}  
								 String strExternalDataXml = WFWorkitem.WFGetExternalData(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
																						 wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefId, strWorkStageId, strProcessInstanceID, strWorkItemId,strDataFlag);
								
								   WFXmlResponse externalDataOutputXml = new WFXmlResponse(strExternalDataXml);
									 
									 // Any positive MainCode is an error for this call; unlike the
									 // later work-item calls, code 18 is not tolerated here. A
									 // missing or non-numeric MainCode makes parseInt throw, which
									 // is not handled per item.
									 int nWorkitemMainCode = Integer.parseInt(externalDataOutputXml.getVal("MainCode"));
									 //CHECKING FOR ERROR
									 if(nWorkitemMainCode > 0 )
									 {
									 	// The WFException arguments are main code, sub-error code,
									 	// error type, subject, description and a source label. The
									 	// catch below uses only the main code, as the errRSB key
									 	// for the message.
									 	throw new WFException(externalDataOutputXml.getVal("MainCode"), externalDataOutputXml.getVal("SubErrorCode"), externalDataOutputXml.getVal("TypeOfError"), externalDataOutputXml.getVal("Subject"), externalDataOutputXml.getVal("Description"), "completeworkitemprocess.process");
									 }
									 

									// With a cache file present, the checklist definitions come
									// from the file while the statuses further down still come
									// from this live response. The file is read in 1024-byte
									// chunks as ISO-8859-1; because that charset maps each byte to
									// exactly one character, decoding chunk by chunk loses
									// nothing.
									if(!strDataFlag.equalsIgnoreCase("Y"))
									{
							               FileInputStream fis = null;
							                strExternalDataXml = "";
							                int nRead = 0;
							                byte[] buffer = new byte[1024];
							                fis = new FileInputStream(extDataFile);
							                while ((nRead = fis.read(buffer)) != -1)
							                {
							                        String strTemp = new String(buffer, 0, nRead, "8859_1");
							                        strExternalDataXml += strTemp;
							                        buffer = new byte[1024];
							                }
							                fis.close();
									 }
									 else
									 {
									 	 // On the first fetch for this step the returned XML is
									 	 // written to the cache in ISO-8859-1, the same charset
									 	 // used when it is read back later.
									 	 FileOutputStream fosWI =new FileOutputStream(extDataFile);
							              fosWI.write(strExternalDataXml.getBytes("8859_1"));
		    					        fosWI.flush();
         						   fosWI.close();
									 }				
							                externalDataOutputXmlTemp.setXmlString(strExternalDataXml);
							                WFXmlList xmlList = externalDataOutputXmlTemp.createList("ToDoListInterface", "Definition");
							                xmlList = xmlList.createList("ToDoListDefs", "ToDoListDef");

							                Hashtable hash = new Hashtable();
							                xmlList.reInitialize(true);
							                while(xmlList.hasMoreElements(true))
							                {
							                        // Only entries with Mandatory "Y" and
							                        // AdditionalToDoItem "N", in any letter case, are
							                        // required. An entry with Mandatory "Y" and
							                        // AdditionalToDoItem "Y" is not checked.
							                        if (xmlList.getVal("Mandatory").equalsIgnoreCase("Y")&& xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N"))
							                        {
							                                hash.put(xmlList.getVal("ToDoIndex"),"");
							                        }
							                        xmlList.skip(true);
							                }

							                // Statuses are read from the live response, not from
							                // the cache, so they reflect the current state of this
							                // work item.
							                xmlList = externalDataOutputXml.createList("ToDoListInterface", "Status");
																xmlList = xmlList.createList("ToDoListStats", "ToDoListStat");

							                xmlList.reInitialize(true);
							                while(xmlList.hasMoreElements(true))
							                {
							                        // Only indices already in the table are updated, so
							                        // statuses of optional entries cannot add keys.
							                        if (hash.get(xmlList.getVal("ToDoIndex"))!=null)
							                        {
							                                hash.put(xmlList.getVal("ToDoIndex"),xmlList.getVal("Value"));
							                        }
							                        xmlList.skip(true);
							                }

							                // Any required index whose value is still "" fails the
							                // item with main code 4018. Example: required indices
							                // 1 and 2 with a status only for 1 fails. A status
							                // whose Value is empty also counts as missing.
							                Iterator temp = hash.keySet().iterator();
							                while(temp.hasNext())
															{
							                        if(((String) hash.get(temp.next())).equals(""))
							                        {
							                                throw new WFException("4018","","","","","completeworkitem_process.process");
							                        }
							                }

									// The work item is read before it is completed. A positive
									// MainCode other than 18 stops this item, and 18 lets it go
									// on.
									strGetWorkItemXml = WFWorkitem.WMGetWorkItem(	wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
																																wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceID, strWorkItemId);
									ProcessInstanceXmlResponse.setXmlString(strGetWorkItemXml);
									
									int nGetWorkItemMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
							
									if(nGetWorkItemMainCode > 0 && nGetWorkItemMainCode!=18)
									{
									 			throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "completeworkitem_process.process");
									 
									}
		
									// The last argument is passed as an empty string, and the same
									// rule applies: positive codes other than 18 fail the item.
									strCompleteWorkItemXml=WFWorkitem.WMCompleteWorkItem( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),strProcessInstanceID,strWorkItemId, "");
										
									ProcessInstanceXmlResponse.setXmlString(strCompleteWorkItemXml);
									int nCompleteWICode=Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
									
									if(nCompleteWICode > 0 && nCompleteWICode!=18)
									{								
								
				 						throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "completeworkitem_process.process");
									}
									
 							}
							 catch (WFException wfe)
							 {
							 			// The flag records that at least one item failed, so the
							 			// failure window opens once after the loop.
							 			// errRSB.getString throws MissingResourceException for a
							 			// code with no entry, and that exception escapes this
							 			// catch.
							 			bStatusFlag1 = true;
										strErrorMessage = errRSB.getString(wfe.getMainCode());
						
			                             // Each failure becomes a client call genHtml(id, label,
			                             // message). The id and message are encoded with
			                             // WFUtility.encode on the server and decoded by
			                             // decode_utf8 in the browser; the FAILED label is printed
			                             // directly between single quotes.
			                             out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
            out.print(com.garlevel.wfdesktop.util.WFUtility.encode(strProcessInstanceID));
            out.write("'),'");
            out.print( genRSB.getString("FAILED"));
            out.write("',decode_utf8('");
            out.print(com.garlevel.wfdesktop.util.WFUtility.encode( strErrorMessage));
            out.write("'));\r\n\t");
							
							 }
  
						}//while ends here.
							
					// When any item failed, the collected rows are wrapped with genStartHtml and
					// genEndHtml, stored on the parent window, and Failed.jsp opens in a popup
					// sized by the client globals windowW, windowH, windowX and windowY.
					if ( bStatusFlag1 )
	  			{
            out.write("\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\tvar win = window.open('Failed.jsp' ,'FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\t");
  	  		}

      	}
            out.write("\r\n</script>\r\n");
            out.write("\r\n");
     }//if(strOption.equalsIgnoreCase("Done"))

        else if(strOption.equalsIgnoreCase("Delete"))
    {
            out.write("\r\n\t\t");
  
            out.write("\r\n<script>\r\n");

           // Delete removes each listed process instance and its document folder. The ITEMINDEX
           // attribute, which holds the folder id, is read first, then the work item is deleted,
           // then the folder.
           String strProcessIdList = request.getParameter("ProcessInstanceIdList");
         	boolean bStatus=false;

         String strProcessID = "",strPIAttributeValueXml="",strFolderId = "",strTermanatePIValueXml = "",strDeleteFolderXml = "";
					String strErrorMessage = "";								
         StringTokenizer strProcessIds = null;
         WFXmlResponse	ProcessInstanceXmlResponse = null;
         int nFetchInstancesMainCode = 0;

          
											
       //add the entries for all the process instances
           if( strProcessIdList!=null )
           {
					String strSeperator = genRSB.getString("SEPERATOR8");
          	// The list is split on the same SEPERATOR8 bundle value that the client uses to join
          	// the ids.
          	strProcessIds = new StringTokenizer(strProcessIdList,strSeperator);
          	ProcessInstanceXmlResponse = new WFXmlResponse("");
          	boolean banySuccess=false;

						while( strProcessIds.hasMoreTokens()) 
						{			  
							strProcessID = strProcessIds.nextToken();

							// The try covers one process instance, so a failure on one id is
							// reported and the remaining ids are still processed.
							try 
							{
                 strPIAttributeValueXml=WFWorkitem.WMGetProcessInstanceAttributeValue( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strProcessID,"ITEMINDEX");    
  				 		 	 ProcessInstanceXmlResponse.setXmlString(strPIAttributeValueXml);
							
							 nFetchInstancesMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
             // The folder id is taken before the delete call, because afterwards the instance
             // attribute is no longer there to read.
             strFolderId	= ProcessInstanceXmlResponse.getVal("Value");
									
									// The "Y" argument goes unchanged to WFDeleteWorkItem. A
									// positive MainCode other than 18 fails this id before its
									// folder is touched.
									strTermanatePIValueXml = WFWorkitem.WFDeleteWorkItem( wfsession.getJtsIp(),  wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strProcessID,"Y");
           ProcessInstanceXmlResponse.setXmlString(strTermanatePIValueXml);
						int nPITerminateMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));

	 			 				if ( nPITerminateMainCode > 0 && nPITerminateMainCode!=18 )
						
			  				{
									throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "");
			  				}
			  
							  		// The folder is deleted only when ITEMINDEX gave a non-empty
							  		// value; an instance without a folder counts as deleted after
							  		// the work-item call alone.
							  		if ( !strFolderId.equals("") )
                           {		//checking for folderid exists
                          
                  				strDeleteFolderXml = WFDms.NGODeleteFolder( session, wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strFolderId);
													

														ProcessInstanceXmlResponse.setXmlString(strDeleteFolderXml);
												    // The document-management response reports its
												    // result in Status and Error rather than MainCode
												    // and Description, so both values are moved into a
												    // WFException by hand.
												    nPITerminateMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));
		  				 	  		if ( nPITerminateMainCode > 0 )
						
			  					 		{
        throw new WFException(ProcessInstanceXmlResponse.getVal("Status"),"", "", "", ProcessInstanceXmlResponse.getVal("Error"), "");
                           			}
                           		

                           } //If Ends
							if(!banySuccess)
								banySuccess = true;
							}catch (WFException wfe)
							 {

							 	// Marks that at least one delete failed; the message comes from
							 	// errRSB keyed by the exception's main code.
							 	bStatus=true;
								
										strErrorMessage=errRSB.getString(wfe.getMainCode());
											 out.write(" \r\n\t\t\t\tgenHtml(decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strProcessID));
            out.write("'),'");
            out.print( genRSB.getString("FAILED"));
            out.write("',decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strErrorMessage));
            out.write("'));\t\t\t\t\t\t\t\t\t\r\n\t");
							 }//catch

  					}//While Ends
						
					}
	  			if ( bStatus==true )
 		 			{
         
             // Unlike Done, this popup URL carries a rid value from WFUtility.MakeUniqueNumber,
             // and the new window is handed to window.top.addwindow along with
             // window.top.winArray.
             out.write("\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\tvar win = window.open('Failed.jsp?rid=");
            out.print( WFUtility.MakeUniqueNumber());
            out.write("','FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\t\t\twindow.top.addwindow(window.top.winArray,win);\r\n\t");
  					}  //If Ends

            out.write("\r\n </script>\r\n");
            out.write("\r\n");
  }//			 else if(strOption.equalsIgnoreCase("Delete"))

   else if(strOption.equalsIgnoreCase("Introduce"))
   {
            out.write("\r\n\t\t");
  
            out.write("\r\n<script>\r\n");

           // Introduce starts each listed process instance. With ErrorFlag "Y", the default when
           // the parameter is absent, the mandatory checklist is checked first and every item's
           // outcome is reported. Any other value skips the checklist and the reports.
           String strIntroduceIdList = request.getParameter("IntroducePIdList");
	   			 String strProcessDefIDList  = request.getParameter("ProcessDefIdList");
	   			 String strIntroduceWorkStageIdList  = request.getParameter("IntroduceWorkStageIdList");
	  			 String strSeperator = genRSB.getString("SEPERATOR8");
					
					String errorFlag= request.getParameter("ErrorFlag");
					if(errorFlag ==null)
						errorFlag = "Y";
	    					
	    			boolean bStatusFlag=false;
	    					
	    	 	 // Only the instance list is tested for null; ProcessDefIdList must come with it,
	    	 	 // because the tokenizer for it is built without a check.
	    	 	 if( strIntroduceIdList!=null )
	     	   {
  		     		String strProcessID = "",strWorkStageId = "",strPIAttributeValueXml="",strFolderId = "",strWorkFlowFolderId = "",strMoveFolderXml = "";
			    			String strDMSFolderDefXml = "",strStartPIValueXml = "",strProcessDefID="",strErrorMessage = "",strExternalDataXml="";
            WFXmlResponse ProcessInstanceXmlResponseTemp = new WFXmlResponse("");
			     			StringTokenizer strProcessDefIds = new StringTokenizer(strProcessDefIDList,strSeperator);
			    			StringTokenizer strProcessIds = new StringTokenizer(strIntroduceIdList,strSeperator);
			    			WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
			    			int nFetchInstancesMainCode = 0;
			    			StringTokenizer strWorkStageIds = null;
      //Introduce the entries for all the selected process instances
      
							 while( strProcessIds.hasMoreTokens()) 
							 {
			  						strProcessID = strProcessIds.nextToken();
			  						if(strProcessDefIds.hasMoreTokens())strProcessDefID = strProcessDefIds.nextToken();
                  
               try
               {
									 int nPIAttributeValueMainCode=0;
									 
										// The work-stage tokenizer is created only on the
										// checklist path, and nextToken is called without a
										// hasMoreTokens test. A stage list shorter than the
										// instance list throws NoSuchElementException, which is
										// not a WFException, so the request ends at the error
										// page.
										if(errorFlag.equals("Y"))
										{
									 			if(strWorkStageIds == null) strWorkStageIds = new StringTokenizer(strIntroduceWorkStageIdList,strSeperator);
          							strWorkStageId = strWorkStageIds.nextToken();
          							
          							//Cache the file
													String strWIFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + safePathPart(strProcessDefID) + "_" + safePathPart(strWorkStageId);
													File  fWI = new File(strWIFolder);
													if(!fWI.exists() || !fWI.isDirectory()){
																fWI.mkdirs();
													}	
													String strDataFlag="Y";
													File extDataFile=new File(fWI,"extData.log");
													if(extDataFile.exists()){
															strDataFlag="N";	
													} 
											
          							 // A new instance is checked through its work item "1", using
          							 // the same extData.log cache keyed by engine, definition and
          							 // stage as the Done branch.
          							 strExternalDataXml = WFWorkitem.WFGetExternalData(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
                                                                wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strWorkStageId, strProcessID, 
                                                                "1",strDataFlag);
                                                                
                                      // This response object is overwritten by the ITEMINDEX call
                                      // further down, so the status scan that reads it must finish
                                      // before that call.
                                      ProcessInstanceXmlResponse.setXmlString(strExternalDataXml);
													nPIAttributeValueMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
									 
													if(nPIAttributeValueMainCode > 0 )
													{
									 					throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "introduceinstancesprocess.process");
													}
													
									// Same cache rule as Done: the definitions come from
									// extData.log when it exists; otherwise the freshly returned
									// XML is written to it.
									if(!strDataFlag.equalsIgnoreCase("Y"))
									{
							               FileInputStream fis = null;
							                strExternalDataXml = "";
							                int nRead = 0;
							                byte[] buffer = new byte[1024];
							                fis = new FileInputStream(extDataFile);
							                while ((nRead = fis.read(buffer)) != -1)
							                {
							                        String strTemp = new String(buffer, 0, nRead, "8859_1");
							                        strExternalDataXml += strTemp;
							                        buffer = new byte[1024];
							                }
							                fis.close();
									 }
									 else
									 {
									 	 FileOutputStream fosWI =new FileOutputStream(extDataFile);
        							      fosWI.write(strExternalDataXml.getBytes("8859_1"));
    					            fosWI.flush();
         						  	  fosWI.close();
									 }
									 				
                                ProcessInstanceXmlResponseTemp.setXmlString(strExternalDataXml);
                                WFXmlList xmlList = ProcessInstanceXmlResponseTemp.createList("ToDoListInterface", "Definition");
                                xmlList = xmlList.createList("ToDoListDefs", "ToDoListDef");

                                Hashtable hash = new Hashtable();
                                xmlList.reInitialize(true);
                                while(xmlList.hasMoreElements(true))
                                {
                                        if (xmlList.getVal("Mandatory").equalsIgnoreCase("Y")&& xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N"))
                                        {
                                                hash.put(xmlList.getVal("ToDoIndex"),"");
                                        }
                                        xmlList.skip(true);
                                }

                                // Statuses come from the live response in
                                // ProcessInstanceXmlResponse, while the definitions above come
                                // from ProcessInstanceXmlResponseTemp, which may hold cached text.
                                xmlList = ProcessInstanceXmlResponse.createList("ToDoListInterface", "Status");
																xmlList = xmlList.createList("ToDoListStats", "ToDoListStat");

                                xmlList.reInitialize(true);
                                while(xmlList.hasMoreElements(true))
                                {
                                        if (hash.get(xmlList.getVal("ToDoIndex"))!=null)
                                        {
                                                hash.put(xmlList.getVal("ToDoIndex"),xmlList.getVal("Value"));
                                        }
                                        xmlList.skip(true);
                                }

                                Iterator temp = hash.keySet().iterator();
                                while(temp.hasNext())
																{
                                        if(((String) hash.get(temp.next())).equals(""))
                                        {
                                                throw new WFException("4018","","","","","introduceinstancesprocess.process");
                                        }
                                }
										}
	
										
                 // The ITEMINDEX attribute must be readable, with code 18 tolerated, and must be
                 // non-empty. An empty value fails the instance with main code 4003 and the
                 // UNABLE_FETCH_PROCESS_FOLDER text as description.
                 strPIAttributeValueXml=WFWorkitem.WMGetProcessInstanceAttributeValue( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strProcessID,"ITEMINDEX");    
  				 		    ProcessInstanceXmlResponse.setXmlString(strPIAttributeValueXml);
							
							      nPIAttributeValueMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
		
	 			 				if ( nPIAttributeValueMainCode > 0&& nPIAttributeValueMainCode!=18 )
			  				{
							     	throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "introduceinstancesprocess.process");
			  				}
			     
							  		strFolderId	= ProcessInstanceXmlResponse.getVal("Value");

                if( strFolderId.equals(""))
                {
                  	throw new WFException( "4003", "", "", "", genRSB.getString("UNABLE_FETCH_PROCESS_FOLDER"), "yyy");
                }
									
									//Start
									strStartPIValueXml = WFWorkitem.WMStartProcess(  wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),strProcessID);
	  				
	  					  			 ProcessInstanceXmlResponse.setXmlString(strStartPIValueXml);
						  			int nPIStartMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));		
	 			 		  			// A positive MainCode other than 18 from WMStartProcess fails
	 			 		  			// the instance; a tolerated 18 counts as success and is
	 			 		  			// reported as SUCCESS.
	 			 		  			if ( nPIStartMainCode > 0 && nPIStartMainCode!=18 )
			  					  	{
									  		throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "introduceinstancesprocess.process");
			  					  	}
					  					  	
             	// Success rows pass "None" as the third argument in place of an error message, and
             	// only the checklist path reports them.
             	if(errorFlag.equals("Y"))
             	{

            out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strProcessID));
            out.write("'),decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( genRSB.getString("SUCCESS")));
            out.write("'),\"None\");\r\n\t");
             	}

							} catch (WFException wfe)
							 {
							 	bStatusFlag=true; 
									strErrorMessage = errRSB.getString(wfe.getMainCode());
									
									// On the checklist path the failure is reported and the loop
									// goes on. On the other path the exception is rethrown, so the
									// remaining ids are skipped, while instances already started
									// stay started.
									if(errorFlag.equals("Y"))
									{

            out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strProcessID));
            out.write("'), decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( genRSB.getString("FAILED")));
            out.write("'), decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strErrorMessage));
            out.write("'));\r\n\t");
             	}
             	else
             		throw wfe;
								
							 }//catch
                  
									}//While Ends



 					// The failure popup needs both the checklist path and at least one failure; it
 					// then also registers the window with window.top.addwindow.
 					if ( errorFlag.equals("Y") && bStatusFlag)
	  						{

            out.write("\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\t//alert(strHtml);\r\n\t\t\tvar win = window.open('Failed.jsp' ,'FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\r\n\t\t\twindow.top.addwindow(window.top.winArray,win);\r\n");

					}
	     }
            out.write("\r\n</script>");
            out.write("\r\n");
}//Introduce Ends
else if(strOption.equalsIgnoreCase("Revoke"))
{
            out.write("\r\n\t\t");
            out.write("\r\n<script>\r\n");

  
           // Revoke withdraws work items given as two parallel lists split on SEPERATOR1 and
           // trimmed. The work-item list needs at least as many tokens as the instance list,
           // because nextElement is called without a check.
           String strRevokeProcessInstanceList = request.getParameter("RevokeRegNo");
           String strRevokeWorkItemIdList = request.getParameter("RevokeWorkitemId");
   				 boolean bRevokeFlag=false;
		    	String strRevokeTempSeperator = genRSB.getString("SEPERATOR1");
			    String strRevokeProcessInstance = "",strRevokeWorkitemId = "",strRevokeErrorMessage = "";
		    				    
    	    		if( strRevokeProcessInstanceList!=null )
       		{
		        	StringTokenizer stProcessInstance = new StringTokenizer(strRevokeProcessInstanceList, strRevokeTempSeperator);
		      	  StringTokenizer stWorkitemId      = new StringTokenizer(strRevokeWorkItemIdList, strRevokeTempSeperator);
			        while (stProcessInstance.hasMoreElements())
			        {
                
								strRevokeProcessInstance = (String)stProcessInstance.nextElement();
								strRevokeProcessInstance = strRevokeProcessInstance.trim();
								
								strRevokeWorkitemId =  (String)stWorkitemId.nextElement();
								strRevokeWorkitemId =  strRevokeWorkitemId.trim();
			                
								WFXmlResponse WithdrawOutputXml = new WFXmlResponse("");
								String strWithdrawOutputXml = WFWorkitem.WFWithdrawWorkitem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
                                                                        wfsession.getEngineName(), wfsession.getSessionId(), strRevokeProcessInstance, strRevokeWorkitemId);
								
								 WithdrawOutputXml.setXmlString(strWithdrawOutputXml);
		                  
								 int nWithdrawMainCode = Integer.parseInt(WithdrawOutputXml.getVal("MainCode"));

								 // Any positive MainCode counts as failure here, including 18. The
								 // message is the response Description. When that is empty or
								 // "null", it comes from errRSB keyed by SubErrorCode, or by the
								 // main code when the sub code is 0. Example: main 5, sub 0 and no
								 // description give the message under key "5".
								 if(nWithdrawMainCode > 0 )
                {
								 bRevokeFlag=true;
								
									strRevokeErrorMessage=WithdrawOutputXml.getVal("Description");
	 					
									if(strRevokeErrorMessage==null || strRevokeErrorMessage.equalsIgnoreCase("null") || strRevokeErrorMessage.equalsIgnoreCase("") )
									{
										int nWithdrawSubCode = Integer.parseInt(WithdrawOutputXml.getVal("SubErrorCode"));
									
										if(nWithdrawSubCode==0)
											nWithdrawSubCode = nWithdrawMainCode;
										strRevokeErrorMessage = errRSB.getString( new Integer(nWithdrawSubCode).toString());
									}

            out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strRevokeProcessInstance));
            out.write("'),'");
            out.print( genRSB.getString("FAILED"));
            out.write("',decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strRevokeErrorMessage));
            out.write("'));\r\n\t");
							

         	}
         	else
         	{
            // Unlike the other operations, Revoke also reports each success as a row, with the
            // SUCCESS label and "None" in place of an error message.
            out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strRevokeProcessInstance));
            out.write("'),'");
            out.print( genRSB.getString("SUCCESS"));
            out.write("',\"None\");\r\n\t");
         	}


					}// while ends

				}
	  			if ( bRevokeFlag==true )
  					{
				 
            // Revoke builds its own closing markup: a closing table tag and a centered Close
            // button that shuts the popup. It is used in place of genEndHtml.
            out.write("\r\n\t\t\tvar endHtml = \"\";\r\n\t\t\tendHtml = \"</table>\";\r\n\t\t\tendHtml += \"<p align=\\\"");
            out.print( genRSB.getString("CENTER"));
            out.write("\\\"><input type=button value=Close name=B3 class=EWButton onclick=\\\"window.close();\\\"></p>\";\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\tvar win = window.open('Failed.jsp?rid=");
            out.print( WFUtility.MakeUniqueNumber());
            out.write("','FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\r\n\t");
						}  //If 		 			

            out.write("\r\n</script>");
            out.write("\r\n");

} //Revoke ends

	// Reassigned for every row rendered below, so the UnlockWorkitem hidden field ends up holding
	// the value of the last row.
	String	strUnlockWorkitem = request.getParameter("UnlockWorkitem");
    WFXmlResponse dataList = null;
	WFXmlList varNamesList = null;

	String strHideFlag = request.getParameter("DisplayType"); //Flag for hide the priority,locked,editing,checklist,referred
	// DisplayType "S", the default, shows the full column set including the priority, lock and
	// exception icons; any other value shows only the registration number and workstep columns.
	if(strHideFlag==null || strHideFlag.equals("null") || strHideFlag.equals("")) strHideFlag ="S";
	
	String	qryString ="";
	boolean fromRD=false;	
    String	strQueueType = request.getParameter("QueueType");
	strQueueType = strQueueType==null?"":strQueueType;

	String strQueueReassignStatus = request.getParameter("QueueReassignStatus");
	strQueueReassignStatus = strQueueReassignStatus==null?"":strQueueReassignStatus;

	String col_small="", col_big="", col_status="",col_regno="",body_width="";

	// The widths differ by mode: percentages with a 100% body in the short layout, fixed pixel
	// widths and a 150% body in the full layout. body_width is written into the body table.
	if(!strHideFlag.equalsIgnoreCase("S")) //S: show; H: hide
	{
		col_small = "2%";
		col_big = "20%";
		col_regno = "17%";
		body_width="100%";
	}
	else //fixed widths in pixels
	{
		body_width="150%";
		col_small = "23";
		col_big = "150";
		col_regno = col_big;
		col_status = col_big;
	}

	String startWorkitemId = "", endWorkitemId="";
	String hrefClass = "";

	// Defaults to "I", a queue list; "L" lists the items linked to a process instance, and any
	// other value takes the search branch. isSearch is true only for "S", so another value runs
	// the search but renders with the queue field names.
	String strInstrumentListCallFlag = request.getParameter("InstrumentListCallFlag");
	String incFileName = "";
	if(strInstrumentListCallFlag == null || strInstrumentListCallFlag.equals("null") || strInstrumentListCallFlag.equals("")) 
		strInstrumentListCallFlag = "I";
	String strCalledFromFlag= request.getParameter("Flag");
	if(strCalledFromFlag==null || strCalledFromFlag.equals("null") || strCalledFromFlag.equals(""))
		 strCalledFromFlag="N"; 
	boolean isSearch=false;
	boolean isDisabled=false;
	isSearch = ((strInstrumentListCallFlag.equalsIgnoreCase("S"))?true:false);
		
	String strGetNextUnlockedWorkItemFlag = request.getParameter("GetNextUnlockedWorkItemFlag");

	String strType = request.getParameter("Type");
	String strComparison = request.getParameter("Comparison");

	String strAttributeName = request.getParameter("AttributeName");
	if(strAttributeName ==null || strAttributeName.equalsIgnoreCase("null") || strAttributeName.equalsIgnoreCase(""))
		strAttributeName = null;
	String strFilter = request.getParameter("FilterString");
	String strDataFlag = request.getParameter("DataFlag");
	String strInstrumentFilterString = request.getParameter("InstrumentFilterString");
	if((strFilter == null || strFilter =="") && fromRD)
		 strFilter = qryString;

	String strLength = request.getParameter("Length");
	String strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
	
	String strInstrumentListSortOrder = request.getParameter("InstrumentListSortOrder");
	String strInstrumentListOrderBy = request.getParameter("InstrumentListOrderBy");
    String strInstrumentListBatchOption = request.getParameter("InstrumentListBatchOption");
    String strInstrumentListLastValue = request.getParameter("InstrumentListLastValue");
    String strInstrumentListLastProcessInstance = request.getParameter("InstrumentListLastProcessInstance");
    String strInstrumentListLastProcessDefId = request.getParameter("InstrumentListLastProcessDefId");
    String strInstrumentListLastWorkItemId = request.getParameter("InstrumentListLastWorkItemId");
    String strInstrumentListBatchNumber = request.getParameter("InstrumentListBatchNumber");
    String strRefreshFlag = request.getParameter("RefreshFlag");
	// A RefreshFlag that is blank or the text "null" becomes null, so a single null test below
	// means no refresh was requested.
	strRefreshFlag = ((strRefreshFlag !=null && !strRefreshFlag.trim().equalsIgnoreCase("") && !strRefreshFlag.trim().equalsIgnoreCase("null"))?strRefreshFlag:null);
	
	String strInstrumentListOutputXml = "";
	WFXmlResponse InstrumentListXmlResponse = new WFXmlResponse("");
	WFXmlList instrumentList = new WFXmlList();


    String strPrevNextTemp = request.getParameter("boolNextInstrumentListBatch");
	strPrevNextTemp = ((strPrevNextTemp!=null && !strPrevNextTemp.equalsIgnoreCase("null") && !strPrevNextTemp.trim().equalsIgnoreCase(""))?strPrevNextTemp.trim():"false");
	// The prev and next flags from the request are honored only on a refresh; otherwise both start
	// false and are recomputed from the fetched counts.
	boolean boolNextInstrumentListBatch = ((strPrevNextTemp.equalsIgnoreCase("true") && strRefreshFlag!=null)?true:false);

    strPrevNextTemp = request.getParameter("boolPrevInstrumentListBatch");
	strPrevNextTemp = ((strPrevNextTemp!=null && !strPrevNextTemp.equalsIgnoreCase("null") && !strPrevNextTemp.trim().equalsIgnoreCase("") )?strPrevNextTemp.trim():"false");
	boolean boolPrevInstrumentListBatch = ((strPrevNextTemp.equalsIgnoreCase("true") && strRefreshFlag!=null)?true:false);

	boolean isInstrumentListAscending = true;
	String strInstrumentListOrderByFld = "";
	String strTotalCount = "";
	int nInstrumentListMainCode= 0;
	String strWorkitemRetrievedCount = "";
	// A for ascending and D for descending; each branch sets the direction actually sent to the
	// server from the sort order and the batch option.
	String strInstrumentListPrevOrNext = "A";
	
	
	// Queue branch. It fills the defaults, fetches either a batch of the queue or the next
	// unlocked item, then works out the paging flags, the batch number and the sort field name.
	if(strInstrumentListCallFlag.equalsIgnoreCase("I"))
	{
	
            out.write("\r\n\t");
 
            out.write("\r\n\r\n");
		 
		String strQueueID = request.getParameter("QueueId");

		// QueueId defaults to "0", and the request value is passed to the server as it is.
		if(strQueueID == null || strQueueID.equalsIgnoreCase("null") || strQueueID.equalsIgnoreCase(""))
			strQueueID = "0";
		
		if( strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null")))
			strInstrumentListLastValue= null;

		if( strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
			strInstrumentListLastProcessInstance= null;

		if( strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
			strInstrumentListLastWorkItemId= null;

		// Without a filter, the query is limited to rows whose Q_UserId equals the signed-in
		// user's index and whose QUEUETYPE is not 'I'.
		if(strFilter == null || strFilter.equalsIgnoreCase("null") || strFilter.equalsIgnoreCase(""))
			strFilter = "Q_UserId = '"+  wfsession.getUserIndex() +"' and QUEUETYPE <> N'I'";

		if(strGetNextUnlockedWorkItemFlag == null || strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("null") || strGetNextUnlockedWorkItemFlag.equalsIgnoreCase(""))
			strGetNextUnlockedWorkItemFlag = "N";

		// Type, Comparison and Length are passed through to the server; when absent they default
		// to "256", "0" and "0".
		if(strType == null || strType.equalsIgnoreCase("null") || strType.equalsIgnoreCase(""))
			strType = "256";
		
		if(strComparison == null || strComparison.equalsIgnoreCase("null") || strComparison.equalsIgnoreCase(""))
			strComparison = "0";

		if(strLength == null || strLength.equalsIgnoreCase("null") || strLength.equalsIgnoreCase(""))
			strLength = "0";

		strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
		
		// Without a sort code, queue type F sorts by code "10" and other queues by "1"; the
		// mapping further down turns these into EntryDateTime and PriorityLevel.
		if(strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase(""))
		{
			if(strQueueType.equalsIgnoreCase("F"))
				strInstrumentListOrderBy = "10";
			else
				strInstrumentListOrderBy = "1";
		}
		
		if(strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase(""))
			strInstrumentListSortOrder = "A";
		
		// With no batch option, or "N", the server is asked for the sort order itself; any other
		// option, such as "P", asks for the opposite direction. Example: sort "A" with option "P"
		// sends "D".
		if(strInstrumentListBatchOption == null || strInstrumentListBatchOption.equalsIgnoreCase("null") || strInstrumentListBatchOption.equalsIgnoreCase("") || strInstrumentListBatchOption.equals("N"))
		{
			strInstrumentListPrevOrNext = strInstrumentListSortOrder;
		}
		else
		{
			strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
			
		}

		// The batch is fetched only when GetNextUnlockedWorkItemFlag is "N", its default, and the
		// fetched XML stays in InstrumentListXmlResponse for the paging tests below.
		if (strGetNextUnlockedWorkItemFlag.equals("N") && strInstrumentListCallFlag.equalsIgnoreCase("I"))
		{
			strInstrumentListOutputXml = WFWorkitem.WFFetchInstrumentsList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                                                                                wfsession.getSessionId(), "Y", strQueueID, strType, strComparison, strAttributeName, strFilter, strLength,
                                                                                strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListPrevOrNext, strInstrumentListLastValue,
                                                                                strInstrumentListLastProcessInstance, strInstrumentListLastWorkItemId, "Y", wfsession.getUserIndex()+"", strQueueType);
	

			InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);
			nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
			
			// Code 18 is not an error for the list fetch, and the paging code below checks for it
			// separately; this exception passes null as its description.
			if(nInstrumentListMainCode > 0 && nInstrumentListMainCode!=18)
				throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), null, "instrumentlist_process.jsp");

			instrumentList = InstrumentListXmlResponse.createList("Instruments", "Instrument");
			strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
		}
			

		String strNextUnlockWorkItemOutputXml =  "";
		WFXmlResponse NextWorkItemXmlResponse = new WFXmlResponse("");

		// Flag "Y" fetches one next unlocked work item instead of a batch, so the retrieved count
		// is fixed at "1" and the paging block below is skipped.
		if(strGetNextUnlockedWorkItemFlag.equalsIgnoreCase("Y"))
		{
			strNextUnlockWorkItemOutputXml = WFWorkitem.WFGetNextUnlockedWorkItem(  wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
		                                                      wfsession.getEngineName(), wfsession.getSessionId(),
		                                                      "Y", strType, strComparison, strAttributeName, strFilter,
		                                                      strLength, strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder, "Y", null, null,
		                                                      null, strQueueID);
			
			InstrumentListXmlResponse.setXmlString(strNextUnlockWorkItemOutputXml);
			nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode")); 

			if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
			{	 
				throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
			}
			instrumentList = InstrumentListXmlResponse.createList("WFGetNextUnlockedWorkitem_Output", "Instrument");
			strWorkitemRetrievedCount = "1";
		}

		else
		{
			// A refresh without code 18 is the first case. Except for option "P", a retrieved
			// count above the batch size turns on Next, and option "N" also turns on Prev.
			// Example: batch size 10 with 11 retrieved enables Next.
			if(!(nInstrumentListMainCode == 18 || request.getParameter("RefreshFlag") == null || request.getParameter("RefreshFlag").trim().equalsIgnoreCase("null") || request.getParameter("RefreshFlag").trim().equalsIgnoreCase("")))
			{
				if(!"P".equals(strInstrumentListBatchOption))
				{
					if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
						boolNextInstrumentListBatch = true;
					else
						boolNextInstrumentListBatch = false;
				}
				if("N".equals(strInstrumentListBatchOption))
				{
					boolPrevInstrumentListBatch = true;
				}
			}
			else if(nInstrumentListMainCode != 18)
			{
				// When the client sends a batch number it is updated from the batch option;
				// without one, a non-empty result starts at batch 1.
				if(strInstrumentListBatchNumber != null && !strInstrumentListBatchNumber.equalsIgnoreCase("null") && !strInstrumentListBatchNumber.trim().equals(""))
				{
					if("N".equals(strInstrumentListBatchOption))
					{
						boolPrevInstrumentListBatch = true;
						// Paging forward: if rows came back, the number goes up by one and Next
						// follows the count test. If none came back, the number becomes Count
						// divided by the batch size, plus two. Example: Count 25 and batch size 10
						// give 25/10 + 2 = 4.
						if(!strWorkitemRetrievedCount.equals("0"))
						{
							strInstrumentListBatchNumber = (Integer.parseInt(strInstrumentListBatchNumber)+1)+"";

							if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
								boolNextInstrumentListBatch = true;
							else
								boolNextInstrumentListBatch = false;
						}
						else
							strInstrumentListBatchNumber = (Integer.parseInt(InstrumentListXmlResponse.getVal("Count"))/Integer.parseInt(strInstrumentListBatchSize)+2)+"";
					}
					else if("P".equals(strInstrumentListBatchOption))
					{
						// Paging back always leaves Next enabled, because the batch just left lies
						// ahead.
						boolNextInstrumentListBatch = true;
						if(!strWorkitemRetrievedCount.equals("0"))
						{
							// A retrieved count no larger than the batch size sets the number to
							// "0". A larger count steps back one but not below 2. Example: batch 5
							// with 11 rows and batch size 10 becomes 4, while batch 2 stays 2.
							if(Integer.parseInt(strInstrumentListBatchSize) >= Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
								strInstrumentListBatchNumber = "0";
							else
							{
								if(Integer.parseInt(strInstrumentListBatchNumber) > 2)
									strInstrumentListBatchNumber = (Integer.parseInt(strInstrumentListBatchNumber)-1)+"";
							else
								strInstrumentListBatchNumber = "2";
							}

							// Prev stays enabled while the number is above 1, which holds for
							// every value the step-back rule leaves except "0".
							if(Integer.parseInt(strInstrumentListBatchNumber) > 1)
								boolPrevInstrumentListBatch = true;
						}
						else
							strInstrumentListBatchNumber = "0";
					}
				}
				else if(!strWorkitemRetrievedCount.equals("0"))
				{
					strInstrumentListBatchNumber = "1";
					if(Integer.parseInt(strInstrumentListBatchSize) < Integer.parseInt(InstrumentListXmlResponse.getVal("RetrievedCount")))
						boolNextInstrumentListBatch = true;
					else
						boolNextInstrumentListBatch = false;
				}
			}

			// After a Prev fetch the list is read with the ascending flag false, matching the
			// reversed direction sent to the server.
			if(strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P"))
				 isInstrumentListAscending = false;


			// Turns the numeric sort code into the record field read for each row's sort value.
			// Codes above 100 are queue-variable columns and stay as they are. Any other unlisted
			// numeric code falls back to PriorityLevel, and a non-numeric unlisted code makes
			// parseInt throw.
			strInstrumentListOrderByFld = "PriorityLevel";

				if(strInstrumentListOrderBy.equals("1"))
						strInstrumentListOrderByFld = "PriorityLevel";
				else if(strInstrumentListOrderBy.equals("2"))
						strInstrumentListOrderByFld = "WorkItemName";
				else if(strInstrumentListOrderBy.equals("14"))
						strInstrumentListOrderByFld = "QueueName";
				else if(strInstrumentListOrderBy.equals("3"))
						strInstrumentListOrderByFld = "ActivityName";
				else if(strInstrumentListOrderBy.equals("9"))
						strInstrumentListOrderByFld = "WorkitemState";
				else if(strInstrumentListOrderBy.equals("6"))
						strInstrumentListOrderByFld = "InstrumentStatus";
				else if(strInstrumentListOrderBy.equals("7"))
						strInstrumentListOrderByFld = "CheckListCompleteFlag";
				else if(strInstrumentListOrderBy.equals("10"))
						strInstrumentListOrderByFld = "EntryDateTime";
				else if(strInstrumentListOrderBy.equals("11"))
						strInstrumentListOrderByFld = "ValidTill";
				else if(strInstrumentListOrderBy.equals("8"))
						strInstrumentListOrderByFld = "LockStatus";
				else if(strInstrumentListOrderBy.equals("4"))
						strInstrumentListOrderByFld = "LockedByUserName";
				else if(strInstrumentListOrderBy.equals("12"))
						strInstrumentListOrderByFld = "LockedTime";
				else if(strInstrumentListOrderBy.equals("13"))
						strInstrumentListOrderByFld = "IntroductionDateTime";
				else if(strInstrumentListOrderBy.equals("5"))
						strInstrumentListOrderByFld = "IntroducedBy";
				else if(strInstrumentListOrderBy.equals("17"))
					strInstrumentListOrderByFld = "Status";
				else if(Integer.parseInt(strInstrumentListOrderBy)>100 )
					strInstrumentListOrderByFld = strInstrumentListOrderBy;

		}


/**********************************************************************************************************************************************
  							End Of InstrumentList Fetching
************************************************************************************************************************************************/
            out.write("\r\n\r\n");
            out.write("\r\n");

	}else if(strInstrumentListCallFlag.equalsIgnoreCase("L")){
		
            out.write("\r\n\r\n\t");
   
            out.write("\r\n\r\n\r\n");
		
		

		// Linked-items branch. It lists the work items linked to the ProcessInstanceId parameter,
		// with defaults of sort code "2" and ascending order.
		String strProcessInstanceID = request.getParameter("ProcessInstanceId");
		
		if (strFilter == null || strFilter.equals("null") || strFilter.equals("") )
			strFilter = "";
		
		if( strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null")))
			strInstrumentListLastValue = null;

		if( strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
			strInstrumentListLastProcessInstance = null;

		if( strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
			strInstrumentListLastWorkItemId = null;
		
		if(strInstrumentListBatchSize == null || strInstrumentListBatchSize.equalsIgnoreCase("null") || strInstrumentListBatchSize.equalsIgnoreCase(""))
			strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
		
		if(strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase("") )
			strInstrumentListOrderBy = "2";
		
		if(strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase("") )
			strInstrumentListSortOrder = "A";
		
		if(strInstrumentListBatchOption == null || strInstrumentListBatchOption.equals("") || strInstrumentListBatchOption.equals("N"))
			strInstrumentListPrevOrNext = strInstrumentListSortOrder;
		else
			strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
		if(strInstrumentListBatchOption == null || strInstrumentListBatchOption.equals("") || strInstrumentListBatchOption.equals("N"))
		{
			strInstrumentListPrevOrNext = strInstrumentListSortOrder;
		}
		else
		{
			strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
			
		}		
		// Paging keys are passed in the order last value, last work item id, last process
		// instance, which differs from the order used by the queue fetch.
		strInstrumentListOutputXml = WFWorkitem.WFGetLinkedWorkitems(   wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                                                            wfsession.getSessionId(), strProcessInstanceID, strInstrumentListPrevOrNext, strInstrumentListOrderBy,
                                                            strInstrumentListLastValue, strInstrumentListLastWorkItemId, strInstrumentListLastProcessInstance,
                                                            strInstrumentListBatchSize);

				InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);
				
				nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));

				if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
				{	
					throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
				}

				// Linked items come back as LinkedWorkItems/WorkItem, with the count in
				// NoOfRecordsFetched.
				instrumentList = InstrumentListXmlResponse.createList("LinkedWorkItems", "WorkItem");
				strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("NoOfRecordsFetched");
				// Here paging compares TotalNoOfRecords with the session batch size rather than
				// the retrieved count. Example: 30 records with a batch size of 10 enables Next on
				// the first batch.
				if(!(nInstrumentListMainCode == 18))
				{
					if(strInstrumentListBatchNumber != null && !strInstrumentListBatchNumber.equalsIgnoreCase("null") && !strInstrumentListBatchNumber.trim().equals(""))
					{
						if("N".equals(strInstrumentListBatchOption))
						{
							boolPrevInstrumentListBatch = true;
							if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
								boolNextInstrumentListBatch = true;

						}
						else if("P".equals(strInstrumentListBatchOption))
						{	
							// Paging back enables Next, and enables Prev when the total is larger
							// than one batch.
							boolNextInstrumentListBatch = true;

							if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
								boolPrevInstrumentListBatch = true;
						}
					}
					else
					{
						// Without a batch number this is the first batch, so only Next can be
						// enabled.
						strInstrumentListBatchNumber = "1";

						if(Integer.parseInt(InstrumentListXmlResponse.getVal("TotalNoOfRecords")) > Integer.parseInt(wfsession.getPrefObject().getBatchSize()))
							boolNextInstrumentListBatch = true;
					}
				}
		
				if(strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P"))
					 isInstrumentListAscending = false;
	
				// Same mapping as the queue branch except that there is no entry for "17", so code
				// 17 falls back to PriorityLevel here.
				strInstrumentListOrderByFld = "PriorityLevel";
		
				if(strInstrumentListOrderBy.equals("1"))	
					strInstrumentListOrderByFld = "PriorityLevel";
				else if(strInstrumentListOrderBy.equals("2"))
						strInstrumentListOrderByFld = "WorkItemName";
				else if(strInstrumentListOrderBy.equals("14"))
					strInstrumentListOrderByFld = "QueueName";
				else if(strInstrumentListOrderBy.equals("3"))
						strInstrumentListOrderByFld = "ActivityName";
				else if(strInstrumentListOrderBy.equals("9"))
						strInstrumentListOrderByFld = "WorkitemState";
				else if(strInstrumentListOrderBy.equals("6"))
						strInstrumentListOrderByFld = "InstrumentStatus";
				else if(strInstrumentListOrderBy.equals("7"))
						strInstrumentListOrderByFld = "CheckListCompleteFlag";
				else if(strInstrumentListOrderBy.equals("10"))
						strInstrumentListOrderByFld = "EntryDateTime";
				else if(strInstrumentListOrderBy.equals("11"))
						strInstrumentListOrderByFld = "ValidTill";
				else if(strInstrumentListOrderBy.equals("8"))
						strInstrumentListOrderByFld = "LockStatus";
				else if(strInstrumentListOrderBy.equals("4"))
						strInstrumentListOrderByFld = "LockedByUserName";
				else if(strInstrumentListOrderBy.equals("12"))
						strInstrumentListOrderByFld = "LockedTime";
				else if(strInstrumentListOrderBy.equals("13"))
						strInstrumentListOrderByFld = "IntroductionDateTime";
				else if(strInstrumentListOrderBy.equals("5"))
						strInstrumentListOrderByFld = "IntroducedBy";
				else if(Integer.parseInt(strInstrumentListOrderBy)>100 )//for dynamic
					strInstrumentListOrderByFld = strInstrumentListOrderBy;
	
            out.write("\r\n");
	
	}else{ //end of 'L'
		
		
            out.write("\r\n\t");
  
            out.write("\r\n\r\n");
	
	// Search branch. The default sort is descending, and the last process definition id is added
	// to the paging keys.
	if (strFilter == null || strFilter.equals("null") || strFilter.equals("") )
		strFilter = "";
		
	if( strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null")))
		strInstrumentListLastValue = null;

	if( strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("") || strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
		strInstrumentListLastProcessInstance = null;

	if( strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("") || strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
		strInstrumentListLastWorkItemId = null;

	if( strInstrumentListLastProcessDefId != null && (strInstrumentListLastProcessDefId.trim().equals("") || strInstrumentListLastProcessDefId.equalsIgnoreCase("null")))
		strInstrumentListLastProcessDefId = null;

	if(strInstrumentListBatchSize == null || strInstrumentListBatchSize.equalsIgnoreCase("null") || strInstrumentListBatchSize.equalsIgnoreCase(""))
		strInstrumentListBatchSize = wfsession.getPrefObject().getBatchSize();
		
	if(strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase("") )
		strInstrumentListOrderBy = "2";
		
	if(strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase("") )
		strInstrumentListSortOrder = "D";
		
	if(strInstrumentListBatchOption == null || strInstrumentListBatchOption.equals("null") || strInstrumentListBatchOption.equals("") || strInstrumentListBatchOption.equals("N"))
		strInstrumentListPrevOrNext = strInstrumentListSortOrder;
	else
		strInstrumentListPrevOrNext = strInstrumentListSortOrder.equals("A")?"D":"A";
				
				// The search is run for the signed-in user, whose index and user name are passed
				// with the filter and the paging keys.
				strInstrumentListOutputXml = WFWorkitem.WFSearchWorkItem(   wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
                                                            wfsession.getSessionId(), strFilter, strInstrumentListBatchSize, strInstrumentListOrderBy,
                                                            strInstrumentListPrevOrNext, strInstrumentListLastValue, strInstrumentListLastProcessInstance,
                                                            strInstrumentListLastWorkItemId, strInstrumentListLastProcessDefId, "Y", wfsession.getUserIndex()+"", wfsession.getUserName());


				InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);
				
				nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
				

				if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
				{	
					throw new WFException(InstrumentListXmlResponse.getVal("MainCode"), InstrumentListXmlResponse.getVal("SubErrorCode"), InstrumentListXmlResponse.getVal("TypeOfError"), InstrumentListXmlResponse.getVal("Subject"), InstrumentListXmlResponse.getVal("Description"), "instrumentlist_process.jsp");
				}
				
				instrumentList = InstrumentListXmlResponse.createList("WorkItemList", "WorkItemInfo");
				strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("RetrievedCount");
				// TotalCount is used only in this branch, where it is compared with RetrievedCount
				// to decide the paging arrows.
				strTotalCount = InstrumentListXmlResponse.getVal("TotalCount");

        String strNextUnlockWorkItemOutputXml =  "";
        WFXmlResponse NextWorkItemXmlResponse = new WFXmlResponse("");

				if(!(nInstrumentListMainCode == 18))
				{
						
						
	// Example: 45 matches with 20 retrieved enables Next. Without a batch option only Next can be
	// enabled, since this is the first batch.
	if(strInstrumentListBatchOption == null || strInstrumentListBatchOption.equals("null") || strInstrumentListBatchOption.equals(""))
	{

		if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
			boolNextInstrumentListBatch = true;
	}
	else{

		// Paging forward always enables Prev, and enables Next when more matches remain than were
		// retrieved.
		if(strInstrumentListBatchOption.equals("N"))
		{
			
			// navigate
			boolPrevInstrumentListBatch = true; // prev
			if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
				boolNextInstrumentListBatch = true; //next
		}
		else if(strInstrumentListBatchOption.equals("P"))
		{
			
			// Paging back always enables Next, and enables Prev when the total exceeds the
			// retrieved count.
			boolNextInstrumentListBatch = true; // next
			if(Integer.parseInt(strTotalCount) > Integer.parseInt(strWorkitemRetrievedCount))
				boolPrevInstrumentListBatch = true; //prev
		}

					
	}
				}

				if(strInstrumentListBatchOption != null && strInstrumentListBatchOption.equals("P"))
					 isInstrumentListAscending = false;
	
				strInstrumentListOrderByFld = "PriorityLevel";
		
				// Unlike the other branches, code "2" maps to RegistrationNo, the field name used
				// in search results.
				if(strInstrumentListOrderBy.equals("1"))
					strInstrumentListOrderByFld = "PriorityLevel";
				else if(strInstrumentListOrderBy.equals("2"))
					strInstrumentListOrderByFld = "RegistrationNo";
				else if(strInstrumentListOrderBy.equals("14"))
					strInstrumentListOrderByFld = "QueueName";
				else if(strInstrumentListOrderBy.equals("3"))
					strInstrumentListOrderByFld = "ActivityName";
				else if(strInstrumentListOrderBy.equals("9"))
					strInstrumentListOrderByFld = "WorkitemState";
				else if(strInstrumentListOrderBy.equals("6"))
					strInstrumentListOrderByFld = "InstrumentStatus";
				else if(strInstrumentListOrderBy.equals("7"))
					strInstrumentListOrderByFld = "CheckListCompleteFlag";
				else if(strInstrumentListOrderBy.equals("10"))
					strInstrumentListOrderByFld = "EntryDateTime";
				else if(strInstrumentListOrderBy.equals("11"))
					strInstrumentListOrderByFld = "ValidTill";
				else if(strInstrumentListOrderBy.equals("8"))
					strInstrumentListOrderByFld = "LockStatus";
				else if(strInstrumentListOrderBy.equals("4"))
					strInstrumentListOrderByFld = "LockedByUserName";
				else if(strInstrumentListOrderBy.equals("12"))
					strInstrumentListOrderByFld = "LockedTime";
				else if(strInstrumentListOrderBy.equals("13"))
					strInstrumentListOrderByFld = "IntroductionDateTime";
				else if(strInstrumentListOrderBy.equals("5"))
					strInstrumentListOrderByFld = "IntroducedBy";
				else if(strInstrumentListOrderBy.equals("17"))
					strInstrumentListOrderByFld = "Status";
				else if(Integer.parseInt(strInstrumentListOrderBy)>100 )
					strInstrumentListOrderByFld = strInstrumentListOrderBy;
	
            out.write("\r\n");
  
	}//end of else
            // Client state for the list scripts. orderByFld is printed directly, free-text values
            // go through WFUtility.encode and decode_utf8, and short codes go through escapeJs.
            // InstrumentListStartValue and InstrumentListLastValue are filled in by the row
            // scripts below.
            out.write("\r\n\r\n<script>\r\n\tvar wi = new Array();\r\n\tvar InstrumentListStartValue = '';\r\n\tvar InstrumentListLastValue = '';\r\n\tvar orderByFld = '");
            out.print( strInstrumentListOrderByFld);
            out.write("';\r\n\tvar loggedInUser = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( wfsession.getUserName()));
            out.write("');\r\n\tvar InstrumentListSortOrder = \"");
            out.print( escapeJs(strInstrumentListSortOrder));
            out.write("\";\r\n\tvar InstrumentListOrderBy = \"");
            out.print( escapeJs(strInstrumentListOrderBy));
            out.write("\";\r\n\tvar FilterString = decode_utf8(\"");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strFilter));
            out.write("\");\r\n\tvar InstrumentFilterString = decode_utf8(\"");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( strInstrumentFilterString));
            out.write("\");\r\n\tvar InstrumentListCallFlag = \"");
            out.print( escapeJs(strInstrumentListCallFlag));
            out.write("\";\r\n\tvar WorkitemRetrievedCount = \"");
            out.print( strWorkitemRetrievedCount);
            out.write("\";\r\n\tvar strQueueReassignStatus = \"");
            out.print( escapeJs(strQueueReassignStatus));
            out.write("\";\r\n\tvar DateFormat=decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
            out.write("');\r\n\tvar OptionStringIni = '");
            out.print( OptionString);
            out.write("'; //Used for Northwind Requirement\r\n\tvar winW = window.screen.availWidth;\r\n\tvar winH = window.screen.availHeight;\r\n\tvar WiOption = '");
            out.print( escapeJs(request.getParameter("WIOption")));
            // When WIOption is not "Wi", the filter is also pushed into the wi_top frame. An
            // absent parameter reaches the page as the text "null", so the filter is pushed in
            // that case too.
            out.write("';\r\n\r\n\tif(typeof WiOption != 'undefined' && WiOption != 'Wi')\r\n\t\twindow.parent.frames['wi_top'].FilterString=FilterString;\r\n\r\n\t");
            out.write("\r\n\tif((\"");
            out.print( escapeJs(strCalledFromFlag));
            // The wi_top frame is told about the paging arrows only when Flag is "Y" and the
            // parent reports it has loaded; the parent always gets both flags as strings.
            out.write("\"==\"Y\") && (window.parent.isTopLoaded == 'true'))\r\n\t\twindow.parent.frames['wi_top'].showPrevNext(\"");
            out.print( boolPrevInstrumentListBatch);
            out.write("\",\"");
            out.print( boolNextInstrumentListBatch);
            out.write("\");\r\n\r\n\twindow.parent.strPrevBatch = \"");
            out.print( boolPrevInstrumentListBatch);
            out.write("\";\r\n\twindow.parent.strNextBatch = \"");
            out.print( boolNextInstrumentListBatch);
            out.write("\";\r\n\t");
            out.write("\r\n</script>\r\n</head>\r\n<body onLoad = 'LoadOptionFrame()'; topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" style=\"{background:white;}\">\r\n<form name=\"textform\" method='post'>\r\n<table width=\"100%\">\r\n<tr>\r\n");
// Unless Flag is "Y", the paging arrows are drawn in this frame: active arrows call prevBatch or
// nextBatch with 'Y', and inactive ones show the _dis images.
if(!strCalledFromFlag.equals("Y"))
{
            out.write("\r\n<td style=\"{vertical-align:'");
            out.print( genRSB.getString("TOP"));
            out.write("'; text-align:'");
            out.print( genRSB.getString("LEFT"));
            out.write("';}\"  align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" nowrap>\r\n\t");
            if(boolPrevInstrumentListBatch) {
            out.write("\r\n\t\t<a href=\"#\"><img border=\"0\"  onclick=\"prevBatch('Y');return false;\" src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev.gif\"></img></a>\r\n\t");
				    }
				    else {
            out.write("\r\n\t\t<img border=\"0\"  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev_dis.gif\"></img>\r\n\t\t");
				    }if(boolNextInstrumentListBatch) {
            out.write("\r\n\t\t\t<a href=\"#\"><img border=\"0\"  onclick=\"nextBatch('Y');return false;\" src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\"></img></a>\r\n\t\t");
				    }
				    else {
            out.write("\r\n\t\t\t<img border=\"0\"   src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next_dis.gif\"></img>\r\n\t\t");
				    }
            out.write("\r\n</td>\r\n");
}//If ends
            out.write("\r\n</tr>\r\n</table>\r\n\r\n<div class=\"scrollTable\" id=\"testScrollTable\"  border=\"0\">\r\n   \t<span class=\"scrollTableHead\" style=\"{background:white;height:20;}\">\r\n\t\t<table cellspacing=\"1\" border=\"0\" style=\"{background:white;height:20;}\">\r\n");

  // The display column keys come from the user's work-list preferences, and each key is also the
  // bundle key of that column's title.
  String[] heads = wfsession.getPrefObject().getWorklistSettings(WFPreferences.DISPLAY);
		WFXmlList attribList = new WFXmlList();

		// The list is read three times in all: this emptiness test, the queue-variable header and
		// the row loop. Each read starts with reInitialize using the same ascending flag.
		instrumentList.reInitialize(isInstrumentListAscending);

   // The header row is written only when the batch has at least one item; otherwise a single row
   // shows the TEXT_NO_WI message.
   if(instrumentList.hasMoreElements(isInstrumentListAscending))
    {

            out.write("\r\n\t  <tr>\r\n\t   <td nowrap class=\"EWSubHeader\" style=\"{text-align:'");
            out.print( genRSB.getString("CENTER"));
            out.write("';}\"><input type=\"checkbox\" name=\"SelectAllCheckBox\" onclick='AllSelected();'></td>\r\n");

	   	// The full layout starts with fixed priority, lock and exception columns. For queue type
	   	// F, lock and exception are plain icons rather than sort links.
	   	if( strHideFlag.equalsIgnoreCase( "S" ))
   		{

 
            out.write("\r\n\t\t<td nowrap class=\"EWSubHeader\"><a href=\"javascript:refreshList('");
            out.print( genRSB.getString("WL_PRIORITY_ORDER"));
            out.write("','");
            out.print(getString("WL_PRIORITY_MAPPING"));
            out.write("')\"><img src=\"/webtop/images/priority.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PRIORITY"));
            out.write("\" border=\"0\"></a></td> \r\n");
            
            if(strQueueType.equalsIgnoreCase("F")){
            out.write("\r\n\t\t\t<td nowrap class=\"EWSubHeader\"  ><img src=\"/webtop/images/lock.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOCK_STATUS"));
            out.write("\" border=\"0\"></a></td> \r\n\t\t\t<td nowrap class=\"EWSubHeader\"  ><img src=\"/webtop/images/bulb.gif\" alt=\"");
            out.print(genRSB.getString("ALT_EXCEPTION_STATUS")); 
            out.write("\" border=\"0\"></a></td>\r\n");

    		}
            else{
            out.write("\r\n\t\t\t<td nowrap class=\"EWSubHeader\"><a href=\"javascript:refreshList('");
            out.print( genRSB.getString("WL_LOCKSTATUS_ORDER"));
            out.write("','");
            out.print(getString("WL_LOCKSTATUS_MAPPING"));
            out.write("')\"><img src=\"/webtop/images/lock.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOCK_STATUS"));
            out.write("\" border=\"0\"></a></td> \r\n\t\t\t<td nowrap class=\"EWSubHeader\"  ><a href=\"javascript:refreshList('");
            out.print( genRSB.getString("WL_EXCP_STATUS_ORDER"));
            out.write("','");
            out.print(getString("WL_EXCP_STATUS_MAPPING"));
            out.write("')\"><img src=\"/webtop/images/bulb.gif\" alt=\"");
            out.print(genRSB.getString("ALT_EXCEPTION_STATUS"));
            out.write("\" border=\"0\"></a></td>\r\n");
    		}

			// A QUEUE_VARIABLES key expands into one header per variable. The priority, lock and
			// exception keys are skipped because their columns are already fixed, and every other
			// key becomes a sortable column.
			for(int i=0;i<heads.length;i++)
			{
				if(heads[i].equalsIgnoreCase("QUEUE_VARIABLES"))
				{

            out.write("\r\n\t\t\t\t");
            out.write("\r\n\r\n");
	//get the variable mapping of the queue
	String strQueueId = request.getParameter("QueueId");
	String strDataFlag1 = request.getParameter("DataFlag");
	// A QueueId of "All Queues" is sent as "0", and DataFlag defaults to "Y" for this mapping
	// call.
	if(strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") || strQueueId.equalsIgnoreCase("All Queues"))
		strQueueId = "0";

	if(strDataFlag1 == null || strDataFlag1.equalsIgnoreCase("null") || strDataFlag1.equalsIgnoreCase(""))
		strDataFlag1 = "Y";
	
	String strGetVariableMapping = "<Data></Data>";

							strGetVariableMapping = WFProcess.WFGetVariableMapping(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
                                                                    wfsession.getEngineName(), wfsession.getSessionId(), strQueueId, strDataFlag1);
	WFXmlResponse WFGetVariableMapping = new WFXmlResponse(strGetVariableMapping);	
	int nWorkitemMainCode = Integer.parseInt(WFGetVariableMapping.getVal("MainCode")); 
	if(nWorkitemMainCode > 0 && nWorkitemMainCode!=18)
		throw new WFException(WFGetVariableMapping.getVal("MainCode"), WFGetVariableMapping.getVal("SubErrorCode"), WFGetVariableMapping.getVal("TypeOfError"), WFGetVariableMapping.getVal("Subject"), WFGetVariableMapping.getVal("Description"), "processvariables_process.process");
	WFXmlList attribList1 = WFGetVariableMapping.createList("VarList", "Var");	
																	
            out.write("\r\n");

		
					// The variable definitions are kept in attribList, where each row cell looks
					// up its variable's Type by alias.
					attribList = WFGetVariableMapping.createList("VarList", "Var");
					instrumentList.reInitialize(isInstrumentListAscending);
					// Header names come from the first item's Data alone, wrapped in a Data root
					// so it parses as XML. The columns line up only when every row lists its
					// variables in the same order.
					dataList = new WFXmlResponse("<Data>" + instrumentList.getVal("Data")+"</Data>");
					varNamesList = dataList.createList("Data","QueueData");
					int nCount = 1;
					varNamesList.reInitialize();
					while(varNamesList.hasMoreElements())
					{
									
 
            out.write("\r\n\t\t\t\t\t<td nowrap class=\"EWSubHeaderText\" nowrap><a href=\"javascript:refreshList('");
            // The sort code is 100 plus the variable's 1-based position, and nCount is incremented
            // inside the hrefClass call. Example: the first variable prints 101 twice and leaves
            // nCount at 2 for the next one.
            out.print( Integer.toString( 100+nCount));
            out.write("','");
            out.print( varNamesList.getVal("Name"));
            out.write("');\" ");
            out.print(  hrefClass(strInstrumentListOrderBy, Integer.toString( 100+nCount++)));
            out.write(">");
            out.print( varNamesList.getVal("Name"));
            out.write("</a></td>\r\n");
            varNamesList.skip();
}// while loop end
}
else if(!heads[i].equalsIgnoreCase("WL_PRIORITY") && !heads[i].equalsIgnoreCase("WL_LOCKSTATUS") && !heads[i].equalsIgnoreCase("WL_EXCP_STATUS"))
{
            
			   	String tempStr = "";
			   	// The column is shown as sorted when the current sort code equals the column's
			   	// _ORDER code from the bundle.
			   	if(strInstrumentListOrderBy.equalsIgnoreCase(genRSB.getString(heads[i] + "_ORDER")))
		  		tempStr = "EWSortedBy";
		  		else
		  		tempStr = "EWSubHeaderText";
		  		
		  		// In queue type F only the column whose order code is "2" stays sortable; the
		  		// others become plain blue titles.
		  		if(strQueueType.equalsIgnoreCase("F") && !genRSB.getString(heads[i] + "_ORDER").equalsIgnoreCase("2") )
		  		{
            out.write("\r\n\t\t\t\t\t\t<td nowrap class=\"EWSubHeaderText\" style=\"{color:blue;}\" nowrap><nobr>");
            out.print( genRSB.getString(heads[i]));
            out.write("</nobr></td>\r\n");

					}
					else	
					{
            out.write("\r\n\t\t\t\t\t\t\t<td nowrap class=\"EWSubHeaderText\" nowrap><nobr>\r\n\t\t\t\t\t\t<a href=\"javascript:refreshList('");
            out.print( genRSB.getString(heads[i] + "_ORDER"));
            out.write("','");
            out.print( getString( heads[i] + "_MAPPING"));
            out.write("')\" class=\"");
            out.print( tempStr);
            out.write("\">");
            out.print( genRSB.getString(heads[i]));
            out.write("</a><nobr></td>\r\n");
	
					}
		    }
else if(heads[i].equalsIgnoreCase("WL_STATUS")) {

            out.write("\r\n\t\t\t\t\t\t<td nowrap class=\"EWSubHeaderText\" nowrap>");
            out.print( genRSB.getString(heads[i]));
            out.write("</td>\r\n\t\t\t\t\t ");
	   	}
	  	}
	   }
else {
				// In the short layout only two columns exist. Outside queue type F they sort by
				// codes 2 and 3 with the fields RegistrationNo and ActivityName.
				if(strQueueType.equalsIgnoreCase("F"))
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWSubHeaderText\" width=\"50%\">");
            out.print( genRSB.getString("WL_REGISTRATION_NO"));
            out.write("</td>\r\n\t\t\t<td nowrap class=\"EWSubHeaderText\" width=\"50%\">");
            out.print( genRSB.getString("WL_WORKSTEP_NAME"));
            out.write("</td>\r\n");
				}
				else
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWSubHeaderText\" width=\"50%\"><a href=\"javascript:refreshList(2,'RegistrationNo');\" ");
            out.print( hrefClass(strInstrumentListOrderBy, "2"));
            out.write(">");
            out.print( genRSB.getString("WL_REGISTRATION_NO"));
            out.write("</a></td>\r\n\t\t\t<td nowrap class=\"EWSubHeaderText\" width=\"50%\"><a href=\"javascript:refreshList(3,'ActivityName');\" ");
            out.print( hrefClass(strInstrumentListOrderBy, "3"));
            out.write(">");
            out.print( genRSB.getString("WL_WORKSTEP_NAME"));
            out.write("</a></td>\r\n");
   }//else for RegionNo
}

            out.write("\r\n\t<td class=\"EWSubHeaderText\"></td></tr>\r\n\t</table>\r\n\t</span>\r\n\t<span class=\"scrollTableBody\">\r\n\t\t<table cellspacing=\"1\" style=\"{background:white;}\" width='");
            out.print( body_width);
            out.write("'>\r\n");

	
	int count = 0;
 	String strStyle = "",strDateTime = "",strWIState="",strPIState="";
	int pos=-1;
	// The sort field equals the sort code only for a queue-variable code above 100, which the
	// mapping leaves unchanged. Then pos is the variable's 1-based position: code "103" gives pos
	// 3. Named fields leave pos at -1.
	if(strInstrumentListOrderByFld.equalsIgnoreCase(strInstrumentListOrderBy))
		pos=Integer.parseInt(strInstrumentListOrderByFld)-100;

	instrumentList.reInitialize(isInstrumentListAscending);
	while(instrumentList.hasMoreElements(isInstrumentListAscending))
	{
			// Search results spell the state field WorkItemState, while the other branches use
			// WorkitemState.
			if(isSearch)
				strWIState=instrumentList.getVal("WorkItemState").toLowerCase();
			else
				strWIState=instrumentList.getVal("WorkitemState").toLowerCase();
			// Only process-instance states 1, 2 and 6 leave a row enabled; a disabled row gets no
			// view_wi links and is flagged Disabled in wi[].
			strPIState=instrumentList.getVal("ProcessInstanceState");
			if(strPIState.equalsIgnoreCase("1") || strPIState.equalsIgnoreCase("2") || strPIState.equalsIgnoreCase("6"))
				isDisabled=false;
			else
				isDisabled=true;

				strStyle = "";

				// The suffix picks a class variant, for example EWTableContentsTextRed: R gives
				// Red and A gives Blue. E gives Olive when suspended, or Teal when Referredby is
				// set, and any other case keeps the base class.
				if(instrumentList.getVal("AssignmentType").equalsIgnoreCase("R"))
					strStyle = "Red";
				
				else if(instrumentList.getVal("AssignmentType").equalsIgnoreCase("A"))
					strStyle ="Blue";
				else if(instrumentList.getVal("AssignmentType").equalsIgnoreCase("E"))
				{
					if(strWIState.equalsIgnoreCase("suspended"))
						strStyle ="Olive";
					else if(instrumentList.getVal("Referredby") != null && !instrumentList.getVal("Referredby").equals("null") && !instrumentList.getVal("Referredby").equals(""))
						strStyle ="Teal";
				}


				// Only queue type F fills this value, as process instance id, SEPERATOR1 and work
				// item id.
				if(strQueueType.equalsIgnoreCase("F"))
				strUnlockWorkitem = instrumentList.getVal("ProcessInstanceId") + genRSB.getString("SEPERATOR1") + instrumentList.getVal("WorkItemId");
				else
				strUnlockWorkitem = "";
				
            // The first row sets the start value, and every row overwrites the last value, so once
            // the loop ends these hold the sort values of the first and the last row shown.
            out.write("\r\n\t  <script>\r\n\t\tif(");
            out.print(count);
            out.write(" == 0)\r\n\t\t\tInstrumentListStartValue = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal(strInstrumentListOrderByFld)));
            out.write("');\r\n\r\n\t\t//WCL_5.0.1.001.058\t\r\n\t\tif(InstrumentListCallFlag == 'S' && orderByFld == '");
            out.print( getString("WL_ENTRY_DATE_MAPPING"));
            // For a search sorted by entry date the last value comes from PendingSince, the field
            // search results use for that date.
            out.write("')\r\n\t\t\tInstrumentListLastValue = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("PendingSince")));
            out.write("');\r\n\t\telse\r\n\t\t\tInstrumentListLastValue = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal(strInstrumentListOrderByFld)));
            out.write("');\r\n\t\twi[");
            out.print(count);
            out.write("]=new Array();\r\n\t\twi[");
            out.print(count);
            out.write("][\"WorkitemId\"]='");
            out.print( instrumentList.getVal("WorkItemId"));
            out.write("'; //WCL_5.0.2_001\r\n\t\twi[");
            out.print(count);
            out.write("][\"PriorityLevel\"]='");
            out.print(instrumentList.getVal("PriorityLevel"));
            out.write("';\r\n\t\t\r\n\t\t");
            out.write("\r\n");
					//clamp the priority to the range 1-4
					String strPriorityLevel =instrumentList.getVal("PriorityLevel");
					// The clamped value is used only to pick the icon; wi[].PriorityLevel above
					// already holds the raw value. Example: "0" shows as 1 and "7" as 4. A blank
					// value is left unchanged, and a non-numeric one makes parseInt throw.
					if (!strPriorityLevel.trim().equals(""))
					{
					  if (Integer.parseInt(strPriorityLevel) <= 0)
					  {
					    strPriorityLevel = "1";
					  } else if (Integer.parseInt(strPriorityLevel) > 4)
					    { strPriorityLevel = "4"; }
					}
            out.write("\r\n\t\t");
            out.write("\r\n\r\n\t\twi[");
            out.print(count);
            out.write("][\"LockStatus\"]='");
            out.print(instrumentList.getVal("LockStatus"));
            out.write("';\r\n\t\twi[");
            out.print(count);
            out.write("][\"LockedByUserName\"]=decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("LockedByUserName")));
            out.write("');\r\n\t\twi[");
            out.print(count);
            out.write("][\"AssignmentType\"]='");
            out.print( instrumentList.getVal("AssignmentType"));
            out.write("';\r\n\t\twi[");
            out.print(count);
            out.write("][\"AssignedTo\"]=decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("AssignedTo")));
            out.write("');\r\n\t\twi[");
            out.print(count);
            out.write("][\"WorkitemState\"]='");
            out.print( instrumentList.getVal("WorkitemState"));
            out.write("';\r\n\t\twi[");
            out.print(count);
            out.write("][\"Disabled\"] = ");
            out.print(isDisabled);
            out.write(";\r\n\t\twi[");
            out.print(count);
            out.write("][\"QueueId\"]='");
            out.print( instrumentList.getVal("QueueId"));
            out.write("'; // WCL_5.0.2_001\r\n\t\twi[");
            out.print(count);
            out.write("][\"QueueType\"]='");
            out.print( instrumentList.getVal("QueueType"));
            out.write("';\r\n\r\n");
// Search results use other field names, so RegistrationNo, ActivityId, ProcessDefinitionId and
// ProcessName fill the same wi[] keys as the queue fields.
if(!isSearch)
{
            out.write("\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"ProcessInstanceId\"] = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("ProcessInstanceId")));
            out.write("');\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"WorkStageId\"]='");
            out.print( instrumentList.getVal("WorkStageId"));
            out.write("';\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"RouteId\"]='");
            out.print( instrumentList.getVal("RouteId"));
            out.write("';\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"ProcessName\"]=decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("RouteName")));
            out.write("');\r\n");
}
else
{
            out.write("\r\n            wi[");
            out.print(count);
            out.write("][\"ProcessInstanceId\"]=decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("RegistrationNo")));
            out.write("');\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"WorkStageId\"]='");
            out.print( instrumentList.getVal("ActivityId"));
            out.write("';\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"RouteId\"]='");
            out.print( instrumentList.getVal("ProcessDefinitionId"));
            out.write("';\r\n\t\t\twi[");
            out.print(count);
            out.write("][\"ProcessName\"]=decode_utf8('");
            out.print(com.garlevel.wfdesktop.util.WFUtility.encode( instrumentList.getVal("ProcessName")));
            out.write("');\r\n");
}

            out.write("\r\n\t\tvar isSearch = ");
            out.print(isSearch);
            out.write(";\r\n\t </script>\r\n\t\t  <tr>\r\n\t\t  <td nowrap class=\"EWTableContents\" style=\"{text-align:'");
            out.print( genRSB.getString("CENTER"));
            // Checkbox chkN carries N, the row's index into the client wi array, which
            // setSelection uses to find the selected items.
            out.write("';}\"><input type=\"checkbox\" name=\"chk");
            out.print(count);
            out.write("\" value=\"");
            out.print(count);
            out.write("\" onclick='setSelection();'></td>\r\n");

       if(strHideFlag.equalsIgnoreCase("S"))
		{
				// Icons: 1 is low, 2 is left blank, 3 is high, and anything else shows very high,
				// including 4 and a blank priority.
				if(strPriorityLevel.equalsIgnoreCase("1"))
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContents\"><img src=\"/webtop/images/priority_low.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PRIORITY_LOW"));
            out.write("\"></td>\r\n");
	 		 	}
				else if(strPriorityLevel.equalsIgnoreCase("2"))
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContents\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n");

				}
				else if(strPriorityLevel.equalsIgnoreCase("3"))
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContents\"><img src=\"/webtop/images/priority_high.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PRIORITY_HIGH"));
            out.write("\"></td>\r\n");

				}
				else
				{
				//Priority can be 1-4
            out.write("\t\t\t\r\n\t\t\t<td nowrap class=\"EWTableContents\"><img src=\"/webtop/images/priority_veryhigh.gif\" alt=\"");
            out.print(genRSB.getString("ALT_PRIORITY_VERYHIGH"));
            out.write("\"></td>\r\n");

				}
			
			//strLockStatus MAPPING EWLock
				if(instrumentList.getVal(getString("WL_LOCKSTATUS_MAPPING")).equalsIgnoreCase("Y"))
				{
            // The lock icon appears when the LockStatus field, found through the mapping, is "Y".
            out.write("\t\t\t\r\n\t\t\t<td nowrap class=\"EWTableContents\" ><img src=\"/webtop/images/lock.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOCKED"));
            out.write("\" border=\"0\" ></td>\r\n");

				}
				else
				{

            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContents\">&nbsp;&nbsp;&nbsp;</td>\r\n");

				}

				// The exception icon appears when InstrumentStatus is "E".
				if(instrumentList.getVal(getString("WL_EXCP_STATUS_MAPPING")).equalsIgnoreCase("E"))
				{
					//strExcepStatus MAPPING EWIStatus
            out.write("\t\t\t\r\n\t\t\t<td nowrap class=\"EWTableContents\"><img src=\"/webtop/images/bulb.gif\" alt=\"In Exception\" border=\"0\" ></td>\r\n");
  
				}
				else
				{
            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContents\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\r\n");

				}

		// Counts the variable cells written for this row, so the link rule further down knows
		// whether a leading QUEUE_VARIABLES column produced any cells.
		int queueCount=0;

			int ii=0;
			for(int i=0;i<heads.length;i++)
			{
				if(heads[i].equalsIgnoreCase("QUEUE_VARIABLES"))
				{
					// Each row's cells come from its own Data, while the header names came from
					// the first row.
					dataList = new WFXmlResponse("<Data>" + instrumentList.getVal("Data")+"</Data>");
					varNamesList = dataList.createList("Data","QueueData");
					String type = "";
					queueCount =0;
	
					varNamesList.reInitialize();
					while(varNamesList.hasMoreElements())
					{
						String stTemp = varNamesList.getVal("Value");

					// Only one line-break style is replaced per value: text containing CR LF has
					// those pairs turned into <br>, and otherwise lone LFs are.
					if(stTemp.indexOf("\r\n")!=-1)
					{
						stTemp = WFUtility.Replace(stTemp,"\r\n","<br>");
					}
				 	else if(stTemp.indexOf("\n")!=-1)
					{
						stTemp = WFUtility.Replace(stTemp,"\n","<br>");
					}

					queueCount++;
					
				
					// For a queue-variable sort, a script is written for every cell, and it
					// updates the paging values only when the cell's position equals pos. Example:
					// pos 3 makes only the third variable's value count.
					if(pos>0)
					{
            out.write("\r\n\t\t\t\t\t\t\t<script>\r\n\t\t\t\t\t\t\t\tif(");
            out.print( pos);
            out.write(" == ");
            out.print(queueCount);
            out.write(")\r\n\t\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t\tif(");
            out.print(count);
            out.write(" == 0)\r\n\t\t\t\t\t\t\t\t\t\tInstrumentListStartValue = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( varNamesList.getVal("Value")));
            out.write("');\r\n\t\t\t\t\t\t\t\t\tInstrumentListLastValue = decode_utf8('");
            out.print( com.garlevel.wfdesktop.util.WFUtility.encode( varNamesList.getVal("Value")));
            out.write("'); \r\n\t\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t\t</script>\r\n\t\t\t\t\t\t");
					}
					// Finds the variable's Type by matching Alias to Name, trimmed and ignoring
					// case. type is reset only once per QUEUE_VARIABLES column, so a variable
					// without a matching alias takes the type of the one before it.
					attribList.reInitialize();
					while(attribList.hasMoreElements())
					{
						if(attribList.getVal("Alias").trim().equalsIgnoreCase(varNamesList.getVal("Name").trim()))
						{
							type = attribList.getVal("Type");
							break;
						}
						attribList.skip();
					}

					// Types 3, 4 and 6 use the EWTableContentsNum class and all others
					// EWTableContentsText, each with the row's colour suffix.
					if(type.equals("3") || type.equals("4") || type.equals("6"))
					{
            out.write("\r\n\t\t\t\t\t\t<td nowrap class=\"EWTableContentsNum");
            out.print( strStyle);
            out.write("\">\r\n\t\t\t\t\t");
					}
					else
					{
            out.write("\r\n\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\">\r\n\t\t\t\t\t");
					}

					// Non-empty type 8 values are turned into the configured DateFormat by
					// WFUtility.dateDBtoLocal.
					if(type.equals("8") && !stTemp.trim().equalsIgnoreCase(""))
					{
							// Only the first variable of a QUEUE_VARIABLES column that comes first
							// gets the view link, and only on an enabled row.
							if(i==0 && queueCount==1 && !isDisabled)
							{
            out.write("\r\n\t\t\t\t\t\t\t<a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")'  class='EWTableContents");
            out.print( strStyle);
            out.write("'>&nbsp;&nbsp;&nbsp;");
            out.print( WFUtility.dateDBtoLocal(stTemp,WFConfiguration.getConfValue("DateFormat"),genRSB));
            out.write("\r\n\t\t\t\t\t");
							}
							else
							{
            out.write("\r\n\t\t\t\t\t\t\t&nbsp;&nbsp;&nbsp;");
            out.print( WFUtility.dateDBtoLocal(stTemp,WFConfiguration.getConfValue("DateFormat"),genRSB));
            out.write("\r\n\t\t\t\t\t\t");
							}
					}	else if(type.equals("6") && !stTemp.trim().equalsIgnoreCase(""))
					{
						// On a request where the bundles were already cached, strLocale is still
						// "", so type 6 values are formatted for the JVM default language.
						strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : Locale.getDefault().getLanguage()+"";

							if(i==0 && queueCount==1 && !isDisabled)
							{
            out.write("\r\n\t\t\t\t\t\t\t\t<a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")'  class='EWTableContents");
            out.print( strStyle);
            out.write("'>&nbsp;&nbsp;&nbsp;");
            out.print( WFUtility.getDBToLocaleValue(stTemp, strLocale));
            out.write("\r\n\t\t\t\t\t\t");
							}
							else
							{
            out.write("\r\n\t\t\t\t\t\t\t\t&nbsp;&nbsp;&nbsp;");
            out.print( WFUtility.getDBToLocaleValue(stTemp, strLocale));
            out.write("\r\n\t\t\t\t\t\t\t");
							}
					}

					else if(type.equals("10"))
					{
						// Type 10 values are cut by WFUtility.getShortName with a limit of 30,
						// working from the raw Value, not from the line-break-converted text.
						stTemp= WFUtility.getShortName(varNamesList.getVal("Value"),30);
							
							if(i==0 && queueCount==1 && !isDisabled)
							{
            out.write("\r\n\t\t\t\t\t\t\t\t\t\t<a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")' class='EWTableContents");
            out.print(strStyle);
            out.write("'>&nbsp;&nbsp;");
            out.print(stTemp);
            out.write("\r\n\t\t\t\t\t\t\t\t\t");
							}
							else
							{
            out.write("\r\n\t\t\t\t\t\t\t\t\t\t&nbsp;&nbsp;");
            out.print(stTemp);
            out.write("\r\n\t\t\t\t\t\t\t\t\t");
							}
					}
						
            out.write("\r\n\t\t\t\t\t\t\r\n\t\t\t\t\t\t");

					// An empty value is padded with Name length plus three spaces, since the loop
					// runs from 0 to length + 2 inclusive: Name "Amount" gives 9.
					if(stTemp.trim().equalsIgnoreCase(""))
					{
						int nbsp=0;
						for(nbsp=0;nbsp<=varNamesList.getVal("Name").length()+2;nbsp++)
						{

            out.write("\r\n\t\t\t\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t\t\t\t");

						}//for
					}//if
					else
					{
						// A value no longer than its Name gets the difference plus four spaces, so
						// Name "Amount" with value "12" gets 8. Longer values get no padding.
						if(varNamesList.getVal("Name").length()>=stTemp.length())
						{
							int diff=varNamesList.getVal("Name").length()-stTemp.length();
							int nbsp=0;
							for(nbsp=0;nbsp<=diff+3;nbsp++)
							{

            out.write("\r\n\t\t\t\t\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t\t\t\t\t");

							}//for
						}//If ends
					}//Else ends


            out.write("\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t");
 
					
						if(!heads[i].equalsIgnoreCase("WL_PRIORITY") && !heads[i].equalsIgnoreCase("WL_LOCKSTATUS") && !heads[i].equalsIgnoreCase("WL_EXCP_STATUS"))
						ii++;
								
						varNamesList.skip();
						
 
				} //While Ends
				} //If Ends
				else
				{
					if(!heads[i].equalsIgnoreCase("WL_PRIORITY") && !heads[i].equalsIgnoreCase("WL_LOCKSTATUS") && !heads[i].equalsIgnoreCase("WL_EXCP_STATUS"))
					{
						//only the first column of an enabled workitem is rendered as a link
						if(!(i==0 || (i==1 && queueCount==0 && heads[0].equalsIgnoreCase("QUEUE_VARIABLES"))) || isDisabled)
						{
								// Reached when the cell is not a link: any column after the first,
								// a disabled row, or a second column that follows a
								// QUEUE_VARIABLES column which wrote no cells.
								String tempStrVal = "";
								if(heads[i].equalsIgnoreCase("WL_CHECKLIST_STATUS"))
								{
									if(isSearch)
										tempStrVal = instrumentList.getVal("CheckListStatus");
									else
										tempStrVal = instrumentList.getVal("CheckListCompleteFlag");
									if(tempStrVal.equalsIgnoreCase("Y"))
										tempStrVal = genRSB.getString("YES");
									else
										tempStrVal = genRSB.getString("NO");

            out.write("\r\n\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\">");
            out.print( tempStrVal);
            out.write("\r\n\t\t\t\t\t\t\t");

									// Pads to the column title's length: a 9-character title with
									// the value "Yes" gives 9 - 3 + 2 = 8 spaces. A negative or
									// zero size adds nothing.
									int size = genRSB.getString(heads[i]).length() - tempStrVal.length() + 2;
									if(size>0){
										while(size >0)
										{

            out.write("\r\n\t\t\t\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t\t\t\t\t");
	 				 		size--;	
										}
									}
            out.write("\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t</td>\r\n\t\t\t\t\t\t\t");
									

								}//if ends

								else if(heads[i].equalsIgnoreCase("WL_VALID_TILL")
								|| heads[i].equalsIgnoreCase("WL_ENTRY_DATE")
								|| heads[i].equalsIgnoreCase("WL_INTRODUCED_ON")
								|| heads[i].equalsIgnoreCase("WL_LOCKED_DATE"))
								{
									// Search rows take the entry date from PendingSince,
									// non-search rows take valid-till from ExpiryDateTime, and all
									// other date columns go through the mapping.
									if(isSearch && heads[i].equalsIgnoreCase("WL_ENTRY_DATE"))
										strDateTime = instrumentList.getVal("PendingSince");
									else if(!isSearch && heads[i].equalsIgnoreCase("WL_VALID_TILL"))
										strDateTime = instrumentList.getVal("ExpiryDateTime");
									else
										strDateTime = instrumentList.getVal(getString( heads[i] + "_MAPPING"));
									
									// An empty date is written as a blank cell padded to the title
									// length; a date is never passed to dateDBtoLocal when empty.
									if(strDateTime.equalsIgnoreCase(""))
									{

            out.write("\r\n\t\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print(strStyle);
            out.write("\">");
            out.print( strDateTime);
            out.write("\r\n\t\t\t\t\t\t\t  ");

										int size = genRSB.getString(heads[i]).length() - strDateTime.length() + 2;
										if(size>0){
											while(size >0)
											{

            out.write("\r\n\t\t\t\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t\t\t\t\t");
	 				 		size--;	
											}
										}//If ends
            out.write("\r\n\t\t\t\t\t\t\t  </td>\r\n\t\t\t\t\t\t\t  ");

									}//if ends

									else
									{

            out.write("\r\n\t\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\">&nbsp;");
            out.print( WFUtility.dateDBtoLocal(strDateTime,WFConfiguration.getConfValue("DateFormat"),genRSB));
            out.write("</td>\r\n\t\t\t\t\t\t\t\t  ");

									}
								}
								else if(heads[i].equalsIgnoreCase("WL_REGISTRATION_NO"))
								{
									String tempNumber = "";
									if(!isSearch)
										tempNumber = instrumentList.getVal("ProcessInstanceId");
									else
										tempNumber = instrumentList.getVal("RegistrationNo");

            out.write("\r\n\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print(strStyle);
            out.write("\">");
            out.print(tempNumber);
            out.write("</td>\r\n\t\t\t\t\t\t\t\t");
}//else if ends
								else
								{

            out.write("\r\n\t\t\t\t\t\t\t   <td nowrap class=\"EWTableContentsText");
            out.print(strStyle);
            out.write("\">");
            out.print( instrumentList.getVal(getString( heads[i] + "_MAPPING")));
            out.write("\r\n\t\t\t\t\t\t\t   ");

									// The value is looked up twice, once to print and once for its
									// length. The padding is title length minus value length plus
									// three, so a 6-character title with a 2-character value gets
									// 7 spaces.
									int size = genRSB.getString(heads[i]).length() - instrumentList.getVal(getString( heads[i] + "_MAPPING")).length() + 3;
									if(size>0){
										while(size >0)
										{

            out.write("\r\n\t\t\t\t\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t\t\t\t\t\t");
	 				 		size--;	
										}
									}//If ends
            out.write("\r\n\t\t\t\t\t\t\t   </td>\r\n\t\t\t\t\t\t\t\t");
						
								}
							}
							else
							{
								// Link cells use the same field choices as the plain cells above,
								// but each wraps its value in view_wi for this row and adds no
								// padding.
								String tempStrVal = "";
								if(heads[i].equalsIgnoreCase("WL_CHECKLIST_STATUS"))
								{
									if(isSearch)
										tempStrVal = instrumentList.getVal("CheckListStatus");
									else
										tempStrVal = instrumentList.getVal("CheckListCompleteFlag");
									if(tempStrVal.equalsIgnoreCase("Y"))
										tempStrVal = genRSB.getString("YES");
									else
										tempStrVal = genRSB.getString("NO");
            out.write("\r\n\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\"><a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")' class='EWTableContents");
            out.print( strStyle);
            out.write("' >&nbsp;");
            out.print( tempStrVal);
            out.write("</a></td>\r\n\t\t\t\t\t\t\t  ");

								}//if ends

								else if(heads[i].equalsIgnoreCase("WL_VALID_TILL")
								|| heads[i].equalsIgnoreCase("WL_ENTRY_DATE")
								|| heads[i].equalsIgnoreCase("WL_INTRODUCED_ON")
								|| heads[i].equalsIgnoreCase("WL_LOCKED_DATE"))
								{
									if(isSearch && heads[i].equalsIgnoreCase("WL_ENTRY_DATE"))
										strDateTime = instrumentList.getVal("PendingSince");
									else if(!isSearch && heads[i].equalsIgnoreCase("WL_VALID_TILL"))
										strDateTime = instrumentList.getVal("ExpiryDateTime");
									else
										strDateTime = instrumentList.getVal(getString( heads[i] + "_MAPPING"));
									

            out.write("\r\n\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print(strStyle);
            out.write("\"><a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")' class='EWTableContents");
            out.print( strStyle);
            out.write("'>&nbsp;");
            out.print( WFUtility.dateDBtoLocal(strDateTime,WFConfiguration.getConfValue("DateFormat"),genRSB));
            out.write("\r\n\t\t\t\t\t\t\t");

								}

								else if(heads[i].equalsIgnoreCase("WL_REGISTRATION_NO"))
								{
									String tempNumber = "";
									if(!isSearch)
										tempNumber = instrumentList.getVal("ProcessInstanceId");
									else
										tempNumber = instrumentList.getVal("RegistrationNo");

            out.write("\r\n\t\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\"><a href='javascript:view_wi(\"");
            out.print( count);
            out.write("\")' class='EWTableContents");
            out.print(strStyle);
            out.write("'>");
            out.print( tempNumber);
            out.write("</a></td>\r\n\t\t\t\t\t\t\t");
}//else if ends

								else
								{

            out.write("\r\n\t\t\t\t\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\"><a href='javascript:view_wi(\"");
            out.print(count);
            out.write("\")' class='EWTableContents");
            out.print( strStyle);
            out.write("'>&nbsp;");
            out.print(instrumentList.getVal(getString( heads[i] + "_MAPPING")));
            out.write("</td>\r\n\t\t\t\t\t    ");
} //if-else ends
	 					}
	 		}

	 			if(!heads[i].equalsIgnoreCase("WL_PRIORITY") && !heads[i].equalsIgnoreCase("WL_LOCKSTATUS") && !heads[i].equalsIgnoreCase("WL_EXCP_STATUS"))
					ii++;

}//else for queue_variables

}//for heads ends  
}
        else
		{
    		// In the short layout the first cell always links to view_wi, whether or not the row
    		// is enabled, and shows the instance id or, for search, the registration number.
    		String strheading = "";

			if(!isSearch)
				strheading = instrumentList.getVal("ProcessInstanceId");
			else
				strheading = instrumentList.getVal("RegistrationNo");
            out.write("\r\n\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\"><a href='javascript:view_wi(\"");
            out.print( count);
            out.write("\")'   class='EWTableContents");
            out.print(strStyle);
            out.write("'>&nbsp;");
            out.print( strheading);
            out.write("</a></td>\r\n\t\t\t<td nowrap class=\"EWTableContentsText");
            out.print( strStyle);
            out.write("\">&nbsp;");
            out.print( instrumentList.getVal(getString("WL_WORKSTEP_NAME_MAPPING")));
            out.write("</td>\r\n\t\t");

	    }
 	  	
            out.write("\r\n\t\t</tr>\r\n\t\t");
							
			// The list advances in the same direction it was read, and count stays equal to the
			// wi[] index used in the row's scripts and checkbox.
			instrumentList.skip(isInstrumentListAscending);
			count++;
		

     }///While ends
	}
	else
	{

            // Shown when the batch is empty; a tolerated code 18 with no rows also lands here.
            out.write("\r\n\t\t<br>\r\n\t\t<tr>\r\n\t\t<td nowrap width=\"100%\" class=\"EWLabelBlue\" style= \"{background:white;border-width: 0px 0px 0px 0px}\">                                                              \r\n\t\t<font color=\"blue\">");
            out.print( genRSB.getString("TEXT_NO_WI"));
            out.write("</font></td></tr>\r\n");
	}
            // dataForm posts a selected item to wi_view_frameset.jsp; BatchFlag is "N" for search
            // and "Y" otherwise.
            out.write("\r\n\t</table>\r\n\t</span>\r\n</div>\r\n\r\n<script>\r\n\tdocument.getElementById(\"testScrollTable\").style.height=document.body.offsetHeight;\r\n</script>\r\n</form>\r\n\r\n<form name=\"dataForm\" method=\"POST\" action=\"wi_view_frameset.jsp\">\r\n\t<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"\">\r\n\t<input type=\"hidden\" name=\"WorkitemId\" value=\"\"> <!--WCL_5.0.2_001 -->\r\n\t<input type=\"hidden\" name=\"QueueId\" value=\"\">\r\n\t<input type=\"hidden\" name=\"QueueType\" value=\"\">\r\n\t<input type=\"hidden\" name=\"Flag\" value=\"");
            out.print( escapeHtml(strCalledFromFlag));
            out.write("\" >\r\n\t<input type=\"hidden\" name=\"FilterString\">\r\n\t<input type=\"hidden\" name=\"InstrumentFilterString\">\r\n\t<input type=\"hidden\" name=\"BatchFlag\" value=\"");
            out.print( isSearch?"N":"Y");
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Option\" value=\"\">\r\n\t<input type=\"hidden\" name=\"QueueReassignStatus\" value=\"");
            out.print( escapeHtml(strQueueReassignStatus));
            // wilistform posts back to workitem_center.jsp in the wi_center frame and carries the
            // state that the next request reads for paging, sorting and operations.
            out.write("\">\r\n\t<input type=\"hidden\" name=\"WICount\" value=\"1\"> <!-- Added for WCL_5.0.1_beta_172 -->\r\n\t<input type=\"hidden\" name=\"BatchOption\" value=\"\">\r\n</form>\r\n\r\n<form name=\"wilistform\" method=\"POST\" target=\"wi_center\" action=\"workitem_center.jsp\">\r\n\t<input type=\"hidden\" name=\"InstrumentListCallFlag\" value=\"");
            out.print( escapeHtml(strInstrumentListCallFlag));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListBatchSize\" value=\"");
            out.print( strInstrumentListBatchSize);
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListBatchOption\" value=\"");
            out.print( escapeHtml(strInstrumentListBatchOption));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"DisplayType\" value=\"");
            out.print( escapeHtml(strHideFlag));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListSortOrder\" value=\"");
            out.print( escapeHtml(strInstrumentListSortOrder));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListOrderBy\" value=\"");
            out.print( escapeHtml(strInstrumentListOrderBy));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Type\" value=\"");
            out.print( escapeHtml(strType));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Comparison\" value=\"");
            out.print( escapeHtml(strComparison));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"AttributeName\" value=\"");
            out.print( escapeHtml(strAttributeName));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Length\" value=\"");
            out.print( escapeHtml(strLength));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListBatchNumber\" value=\"");
            out.print( escapeHtml(strInstrumentListBatchNumber));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"GetNextUnlockedWorkItemFlag\" value=\"");
            out.print( escapeHtml(strGetNextUnlockedWorkItemFlag));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"QueueReassignStatus\" value=\"");
            out.print( escapeHtml(strQueueReassignStatus));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListLastValue\" value=\"");
            // The last-row keys are echoed from the raw request parameters, not the normalized
            // locals, so a "null" text travels back unchanged and the next request normalizes it
            // again.
            out.print( escapeHtml(request.getParameter("InstrumentListLastValue")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListLastProcessInstance\" value=\"");
            out.print( escapeHtml(request.getParameter("InstrumentListLastProcessInstance")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListLastWorkItemId\" value=\"");
            out.print( escapeHtml(request.getParameter("InstrumentListLastWorkItemId")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"InstrumentListLastProcessDefId\" value=\"");
            out.print( escapeHtml(request.getParameter("InstrumentListLastProcessDefId")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"FilterString\" value=\"\">\r\n\t<input type=\"hidden\" name=\"InstrumentFilterString\" value=\"");
            out.print( escapeHtml(strInstrumentFilterString));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"boolPrevInstrumentListBatch\" value=\"");
            out.print( boolPrevInstrumentListBatch);
            out.write("\" >\r\n\t<input type=\"hidden\" name=\"boolNextInstrumentListBatch\" value=\"");
            out.print( boolNextInstrumentListBatch);
            out.write("\" >\r\n\t<input type=\"hidden\" name=\"QueueId\" value=\"");
            out.print( escapeHtml(request.getParameter("QueueId")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ProcessDefId\" value=\"");
            out.print( escapeHtml(request.getParameter("ProcessDefId")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"ProcessName\" value=\"");
            out.print( escapeHtml(request.getParameter("ProcessName")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"DataFlag\" value=\"");
            out.print( escapeHtml(request.getParameter("DataFlag")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"WIOption\" value=\"");
            out.print( escapeHtml(request.getParameter("WIOption")));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Flag\" value=\"");
            out.print( escapeHtml(strCalledFromFlag));
            out.write("\" >\r\n\t<input type=\"hidden\" name=\"UnlockWorkitem\" value=\"");
            // Holds the last rendered row's process instance and work item for queue type F, and
            // is empty for other queues.
            out.print( escapeHtml(strUnlockWorkitem));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"QueueType\" value=\"");
            out.print( escapeHtml(strQueueType));
            out.write("\">\r\n\t<input type=\"hidden\" name=\"RefreshFlag\" value=\"\" >\r\n\t<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"");
            out.print( escapeHtml(request.getParameter("ProcessInstanceId")));
            // checkBoxCount is the number of wi[] entries, one per row. FilterString is set
            // through script because its decoded text exists only as a client variable.
            out.write("\">\r\n\t<input type=\"hidden\" name=\"Option\">\r\n\t<input type=\"hidden\" name=\"ProcessInstanceIdList\">\r\n\t<input type=\"hidden\" name=\"IntroducePIdList\">\r\n\t<input type=\"hidden\" name=\"ProcessDefIdList\">\r\n\t<input type=\"hidden\" name=\"IntroduceWorkStageIdList\">\r\n\t<input type=\"hidden\" name=\"CompletePIdList\">\r\n\t<input type=\"hidden\" name=\"CompleteWIdList\">\r\n\t<input type=\"hidden\" name=\"CompleteProcessDefIdList\">\r\n\t<input type=\"hidden\" name=\"CompleteWorkStageIdList\">\r\n\t<input type = \"hidden\" name=\"CreateProcessId\">\r\n\t<input type=\"hidden\" name=\"FormFlag\">\r\n\t<input type=\"hidden\" name=\"RevokeRegNo\" >\r\n\t<input type=\"hidden\" name=\"RevokeWorkitemId\">\r\n</form>\r\n\r\n<form name=\"generalForm\" method='post'>\r\n\t<input type=\"hidden\" name=\"ReferRegNo\" >\r\n\t<input type=\"hidden\" name=\"ReferWorkitemId\">\r\n\t<input type=\"hidden\" name=\"ReferAssignedTo\" value>\r\n\t<input type=\"hidden\" name=\"ReferUser\" value>\r\n\t<input type=\"hidden\" name=\"QueueType\" value>  <!-- changed for WCL_3.1.6.003 -->\r\n\t<input type=\"hidden\" name=\"PriorityRegNo\" >\r\n\t<input type=\"hidden\" name=\"Priority\">\r\n\t<input type=\"hidden\" name=\"SameUser\">\r\n\t<input type=\"hidden\" name=\"RegNo\">\r\n\t<input type=\"hidden\" name=\"WorkitemId\">\r\n\t<input type=\"hidden\" name=\"AssignedTo\">\r\n\t<input type=\"hidden\" name=\"UserQueueId\">\r\n</form>\r\n\r\n<script>\r\n\tvar checkBoxCount = wi.length;\r\n\tdocument.forms[\"wilistform\"].FilterString.value = FilterString;\r\n\t//WCL_5.0.1.001.055 Start\r\n\tif(!'");
            out.print( isSearch);
            out.write("')\r\n\t\tdocument.forms[\"dataForm\"].FilterString.value = FilterString;\r\n\t//WCL_5.0.1.001.055 end\r\n\tdocument.forms[\"dataForm\"].InstrumentFilterString.value = InstrumentFilterString;\r\n</script>\r\n</body>\r\n</html>");
        } catch( Throwable t ) {
            // Unflushed output is discarded so the error page does not render under a partly
            // written list; output already flushed by autoflush stays sent.
            if( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if( pageContext != null )
                pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, so the page context taken from the factory is
            // always returned.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
