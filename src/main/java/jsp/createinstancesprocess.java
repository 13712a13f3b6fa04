/*
 * Creates a new workflow process instance for the process definition given in the CreateProcessId
 * parameter, attaches a document folder to it, and then sends the browser on to the work item
 * view. A per-session WFSession and an application-wide WFApplication bean are fetched or created
 * first, and the session's resource bundles and output encoding are set up. Each remote call
 * returns an XML string that is loaded into a single reused WFXmlResponse and checked for error
 * codes before the next step runs. The workflow folder id and data class details are cached per
 * engine and definition in the application object, so later requests can skip the
 * folder-definition lookup. Any exception goes to the configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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

public class createinstancesprocess extends org.apache.jasper.runtime.HttpJspBase {


    /**
     * Empty hook that _jspService runs at most once, guarded by the static inited flag.
     */
    public final void _jspx_init() throws JspException {
    }

    // escapes text written into an HTML attribute value
    private static String escapeHtml(String s) {
        // A null input comes back as null, so the caller's print writes whatever JspWriter prints
        // for a null string.
        if (s == null) return null;
        // The ampersand is replaced first; doing it later would turn the entities added by the
        // other replacements into "&amp;lt;" and similar text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Runs the whole flow on every request: set up beans and the locale, create the instance,
     * resolve folder details from the cache or the server, add the folder, set two attributes,
     * then write an auto-submitting form.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {
            // Double-checked under the page object's lock, so concurrent first requests run
            // _jspx_init only once.
            if (!inited) {
                synchronized (this) {
                    if (!inited) {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Sets "/general/errorpage.jsp" as the error page, uses a session and an 8192-byte
            // buffer with autoflush; handlePageException below relies on this error page.
            pageContext = factory.getPageContext(this, request, response,
            "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


      out.write("\r\n");

      out.write("\r\n");
      out.write("\r\n\r\n");
      WFSession wfsession = null;
      boolean specialWfSession = false;

      // Locking on the session stops two parallel requests from one user from each creating and
      // storing a separate WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          specialWfSession = true;
          try {
            wfsession = (WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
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
      boolean specialWfApplication = false;

      // The same get-or-create step for the application-wide bean, locked on the servlet context
      // because every session shares it.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          specialWfApplication = true;
          try {
            wfapplication = (WFApplication)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
          
        }
      }
      out.write("\r\n");

                String strApplicationPath = pageContext.getServletContext().getRealPath("/");
                // Makes sure the path ends with a separator, e.g. "/srv/app" becomes "/srv/app/".
                if (!strApplicationPath.endsWith(File.separator)){
                        strApplicationPath = strApplicationPath+File.separator;
                }

	    ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale = "";

		// Bundles are loaded only when the session has none yet; after that, later requests reuse
		// them and ignore their Locale parameter.
		if((genRSB==null))
		{
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" Locale (in any case) falls back to the JVM
			// default language, e.g. "en".
			strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))?
				 (Locale.getDefault().getLanguage()+""):strLocale;

			Locale userLocale=null;
			StringTokenizer st = new StringTokenizer(strLocale,",");
			// Only the first comma-separated entry is used: "en-US,fr" becomes "en-US".
			if(st.hasMoreTokens()) strLocale = st.nextToken();

			// A hyphen splits language and country, so "en-US" gives Locale("en","US") and "de"
			// gives Locale("de","").
			int nPre = strLocale.indexOf("-");
			if(nPre == -1)
				userLocale = new Locale(strLocale,"");
			else
				userLocale = new Locale(strLocale.substring(0,nPre),strLocale.substring(nPre+1));
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);

		   wfsession.setRSB(genRSB1);

		   PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		   wfsession.setErrRSB(errRSB1);

		    // Read back from the session so that genRSB and errRSB hold the same bundles the
		    // session now holds.
		    genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}

                // The Encoding lookup goes through WFConfiguration, with the general bundle's
                // Encoding entry passed as the second argument; the result sets both the request
                // encoding and the response charset.
                strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

				request.setCharacterEncoding(strEncoding);
				// Replaces the ISO-8859-1 content type set before the page context was created.
				response.setContentType("text/html;charset="+strEncoding);

				response.setHeader("Cache-Control","no-store"); //HTTP 1.1
				response.setHeader("Pragma","no-cache"); //HTTP 1.0
				// A zero Expires date together with the two headers above keeps browsers and
				// proxies from storing this response, so reloading it does not reuse a cached
				// result.
				response.setDateHeader ("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");


    String strCreateProcessDefId = request.getParameter("CreateProcessId");
    // An empty or "null" (any case) id is turned into a real null before it is used in the cache
    // key and the server calls.
    if(strCreateProcessDefId==null||strCreateProcessDefId.equalsIgnoreCase("null")||strCreateProcessDefId.equalsIgnoreCase(""))
        strCreateProcessDefId = null;


  String strPIAttributeValueXml = "";
  String strFolderId="";

  String strGetDataDefIdFromNameXml = "";
  String strDMSFolderDefXml = "";
  String strCreatPIValueXml = "";
  String strAddFolderXml="";
  String strDataDefPropXml="";
  String strChangeFolderPropXml = "";
  String strSetAttributeValueXml = "";
  boolean boolExternalTable 	= false;
  int nStatus 			= 0;
  // cache key for the process folder properties: engine name and process definition id
  String sKey = wfsession.getEngineName()+"_"+ strCreateProcessDefId;
  // This one parser is reused for every response below; each setXmlString replaces what getVal
  // reads, so each needed value must be read before the next call loads new XML.
  WFXmlResponse ProcessInstanceXmlResponse 	= new WFXmlResponse("");
  strCreatPIValueXml = WFWorkitem.WMCreateProcessInstance(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strCreateProcessDefId);
  ProcessInstanceXmlResponse.setXmlString(strCreatPIValueXml);
  // For MainCode, a positive value other than 18 is treated as failure; zero, negatives and 18 let
  // the flow go on. If MainCode is not numeric, parseInt throws and the outer catch passes it to
  // the error page.
  int nPIStartMainCode 		= Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
  if(nPIStartMainCode>0 && nPIStartMainCode!=18){
    throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"),"");
  }

  String strProcessInstanceId = ProcessInstanceXmlResponse.getVal("ProcessInstanceId");
  // An empty instance id stops the request with a localized message, because every later call is
  // keyed on this id.
  if(strProcessInstanceId.equals("")){
    throw new WFException("5001","1002","","",genRSB.getString("FAILED_CREATING_PROCESS_INSTANCE"),"yyy");
  }
  String datadefXml = "";
  String strWorkflowFolderId = "";
  String ProcessPrefXml = "";
  // This table is shared by all sessions through the application bean; Hashtable's own methods are
  // synchronized, but the check-then-put below is not one atomic step.
  Hashtable ProcessPrefTable  = wfapplication.getAppObject();
  if(ProcessPrefTable.isEmpty()){
     ProcessPrefTable =  new Hashtable();
  }
  if( ProcessPrefTable.containsKey(sKey) ){
       // A cache hit holds "<WorkFlowFolderId>…</WorkFlowFolderId><DataDefXml>…</DataDefXml>";
       // appending "" turns the stored Object into a String before it is parsed.
       ProcessPrefXml = ProcessPrefTable.get(sKey) + "";//xml string contains --  Workflow folder Id and DataDefXml(Data Folder)
       ProcessInstanceXmlResponse.setXmlString(ProcessPrefXml);
       strWorkflowFolderId = ProcessInstanceXmlResponse.getVal("WorkFlowFolderId");
       datadefXml = ProcessInstanceXmlResponse.getVal("DataDefXml");
  }
  else{
 
      out.write("\r\n\t\t");
      out.write("\r\n");
      // On a cache miss, the folder definition for this process is fetched from the server, and
      // its MainCode is checked with the same rule as before.
      strDMSFolderDefXml = WFProcess.WFGetDMSFolderDefinition(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strCreateProcessDefId);
      ProcessInstanceXmlResponse.setXmlString(strDMSFolderDefXml);
      int nPIDMSFolderDefCode 	= Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
      if(nPIDMSFolderDefCode>0 && nPIDMSFolderDefCode!=18){
        throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"),"mm");
      }
      strWorkflowFolderId = ProcessInstanceXmlResponse.getVal("WorkFlowFolderId");
      String strDataClassViewName = ProcessInstanceXmlResponse.getVal("DataClass");

      String strDataClassName = "";
      if(!strDataClassViewName.equals("")){
        // Only a view name starting with "DDT_" (any case) gives a class name: "DDT_Loan" becomes
        // "Loan", while "DDT_" alone throws. A name without the prefix leaves strDataClassName
        // empty.
        if (strDataClassViewName.length() >= 4 && strDataClassViewName.substring(0, 4).equalsIgnoreCase("DDT_")){ // extract data class name from variable type first 4 character of variable name is for variable type name
            strDataClassName = strDataClassViewName.substring(4,strDataClassViewName.length());
        if(strDataClassName.equals(""))
          throw new WFException("5001","1002","","",genRSB.getString("UNABLE_FIND_DATACLASS"),"yyy");
        }
      }

      if(strWorkflowFolderId.equals("")){
        throw new WFException("5001","1002","","",genRSB.getString("UNABLE_FETCH_PROCESS_FOLDER"),"yyy");
      }
      // The data definition lookup runs whenever the server reported any DataClass, even if no
      // "DDT_" name was extracted.
      if(!strDataClassViewName.equals("")){
        strGetDataDefIdFromNameXml = WFDms.NGOgetDataDefIdForName(session, wfsession.getEngineName(), wfsession.getSessionId(), strDataClassName);
        ProcessInstanceXmlResponse.setXmlString(strGetDataDefIdFromNameXml);
        // DMS calls report a Status, where a negative value other than 18 means failure; this is
        // the opposite sign to the MainCode checks.
        nStatus = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));
        if(nStatus<0 && nStatus!=18)
        {

            // Status -50028 is not treated as an error here. It sets boolExternalTable, which
            // makes datadefXml null.
            if(nStatus==-50028)
                boolExternalTable = true;
            else
                throw new WFException(ProcessInstanceXmlResponse.getVal("Status"),"","","",ProcessInstanceXmlResponse.getVal("Error"),"");

        }
        String strDataDefId = ProcessInstanceXmlResponse.getVal("DataDefIndex");
        // Produces e.g. "<DataDefIndex>7</DataDefIndex><DataDefName>Loan</DataDefName>"; if no
        // data class was reported, datadefXml stays "".
        if(!boolExternalTable)
          datadefXml = "<DataDefIndex>"+strDataDefId+"</DataDefIndex>"+"<DataDefName>"+strDataClassName+"</DataDefName>";
        else
          datadefXml = null;
      }

      ProcessPrefXml = "<WorkFlowFolderId>"+strWorkflowFolderId+"</WorkFlowFolderId>";
      // A null datadefXml is written as the text "null" inside DataDefXml, and that text is what a
      // later cache hit reads back.
      ProcessPrefXml = ProcessPrefXml +"<DataDefXml>"+datadefXml+"</DataDefXml>";
      ProcessPrefTable.put(sKey, ProcessPrefXml);
      wfapplication.setAppObject(ProcessPrefTable);

      out.write("\r\n");
  } //end of else of workflow  variable's values retrieving (either from query or from pool)

  // Adds the instance's folder by passing the instance id, the workflow folder id and datadefXml,
  // whether they came from the cache or were just fetched.
  strAddFolderXml = WFDms.NGOAddFolder(session, wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId,strWorkflowFolderId, datadefXml);
  ProcessInstanceXmlResponse.setXmlString(strAddFolderXml);
  nStatus = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));
  // Status -50017 triggers one refresh: the folder definition is fetched again, the cache entry is
  // overwritten, and the add-folder call is retried once. No further retry follows.
  if(nStatus==-50017){


    out.write("\r\n\t\t");
    out.write("\r\n");
    strDMSFolderDefXml = WFProcess.WFGetDMSFolderDefinition(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strCreateProcessDefId);
    ProcessInstanceXmlResponse.setXmlString(strDMSFolderDefXml);
    int nPIDMSFolderDefCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
    if(nPIDMSFolderDefCode>0 && nPIDMSFolderDefCode!=18){
      throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"),"mm");
    }
    strWorkflowFolderId = ProcessInstanceXmlResponse.getVal("WorkFlowFolderId");
    String strDataClassViewName = ProcessInstanceXmlResponse.getVal("DataClass");

    String strDataClassName = "";
    if(!strDataClassViewName.equals("")){
      if (strDataClassViewName.length() >= 4 && strDataClassViewName.substring(0, 4).equalsIgnoreCase("DDT_")){ // extract data class name from variable type first 4 character of variable name is for variable type name
        strDataClassName = strDataClassViewName.substring(4,strDataClassViewName.length());
        if(strDataClassName.equals(""))
          throw new WFException("5001","1002","","",genRSB.getString("UNABLE_FIND_DATACLASS"),"yyy");
      }
    }

    if(strWorkflowFolderId.equals("")){
      throw new WFException("5001","1002","","",genRSB.getString("UNABLE_FETCH_PROCESS_FOLDER"),"yyy");
    }
    if(!strDataClassViewName.equals("")){
      strGetDataDefIdFromNameXml = WFDms.NGOgetDataDefIdForName(session, wfsession.getEngineName(), wfsession.getSessionId(), strDataClassName);
      ProcessInstanceXmlResponse.setXmlString(strGetDataDefIdFromNameXml);
      nStatus = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));
      if(nStatus<0 && nStatus!=18)
      {
          if(nStatus==-50028)
              boolExternalTable = true;
          else
              throw new WFException(ProcessInstanceXmlResponse.getVal("Status"),"","","",ProcessInstanceXmlResponse.getVal("Error"),"");
      }
      String strDataDefId = ProcessInstanceXmlResponse.getVal("DataDefIndex");
      if(!boolExternalTable)
        datadefXml = "<DataDefIndex>"+strDataDefId+"</DataDefIndex>"+"<DataDefName>"+strDataClassName+"</DataDefName>";
      else
        datadefXml = null;
    }

    ProcessPrefXml = "<WorkFlowFolderId>"+strWorkflowFolderId+"</WorkFlowFolderId>";
    ProcessPrefXml = ProcessPrefXml +"<DataDefXml>"+datadefXml+"</DataDefXml>";
    ProcessPrefTable.put(sKey, ProcessPrefXml);
    wfapplication.setAppObject(ProcessPrefTable);

    out.write("\r\n");


    // The retry's Status replaces nStatus, so the check below covers whichever add-folder attempt
    // ran last.
    strAddFolderXml = WFDms.NGOAddFolder(session, wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId,strWorkflowFolderId, datadefXml);
    ProcessInstanceXmlResponse.setXmlString(strAddFolderXml);
    nStatus = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));

  }
  // A negative Status other than 18 after the first attempt or the retry ends the request with the
  // server's Error text.
  if(nStatus<0 && nStatus!=18)
  {
      throw new WFException(ProcessInstanceXmlResponse.getVal("Status"),"","","",ProcessInstanceXmlResponse.getVal("Error"),"");
  }
  // The new folder's FolderIndex is written into the instance's ITEMINDEX attribute, and ITEMTYPE
  // is then set to "F"; each call is checked with the MainCode rule.
  String strProcessFolderId = ProcessInstanceXmlResponse.getVal("FolderIndex");

  //update workitem attributes.
  strSetAttributeValueXml = WFWorkitem.WMAssignProcessInstanceAttribute(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, "ITEMINDEX", "10", "0", strProcessFolderId);
  ProcessInstanceXmlResponse.setXmlString(strSetAttributeValueXml);
  int nSetAttribMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
  if(nSetAttribMainCode>0 && nSetAttribMainCode!=18){
    throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"),"");
  }
  strSetAttributeValueXml = WFWorkitem.WMAssignProcessInstanceAttribute(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, "ITEMTYPE", "10", "0", "F");
  ProcessInstanceXmlResponse.setXmlString(strSetAttributeValueXml);
  nSetAttribMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
  if(nSetAttribMainCode>0 && nSetAttribMainCode!=18){
    throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"),"");
  }



      // The page script calls window.opener.refreshself() as soon as it is parsed; on load it
      // maximizes the window and posts dataForm to the work item view in the top frame.
      out.write("\r\n\r\n<html>\r\n<head>\r\n<script>\r\n\twindow.opener.refreshself();\r\n\tfunction submitData()\r\n\t{\r\n\t\tvar myBrowser= navigator.appName;\r\n\t\tvar winH = window.screen.availHeight;\r\n\t\tvar winW = window.screen.availWidth;\r\n\r\n\t\twindow.top.moveTo(0,0);\r\n\t\twindow.top.resizeTo(winW,winH);\r\n\t\tdocument.forms[\"dataForm\"].submit();\r\n\t}\r\n</script>\r\n\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_list.js\"></script>\r\n</head>\r\n<body onload=\"submitData()\">\r\n<form name=\"dataForm\" method=\"POST\" action=\"../view/wi_view_frameset.jsp\" target=\"_top\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"");
      out.print(strProcessInstanceId);
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"1\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"I\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"");
      out.print(escapeHtml(request.getParameter("QueueId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value=\"OPENWI\">\r\n</form>\r\n</body>\r\n</html>");
          } catch (Throwable t) {
            // Discards any half-written page so the error page does not follow partial output.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
          } finally {
            // Runs on both success and failure, giving the page context back to the factory that
            // supplied it.
            if (factory != null) factory.releasePageContext(pageContext);
          }
        }
        /**
         * Static, so one flag covers every instance of this page class in the class loader.
         */
        private static boolean inited = false;
      }
