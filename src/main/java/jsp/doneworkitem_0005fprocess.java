/*
 * Finishes a user's work on a work item and decides where the browser goes next. The WFSession and
 * WFApplication beans are fetched or created first. On a session's first use, the general and
 * error resource bundles are loaded for a locale taken from the Locale parameter and kept in the
 * session, where later steps read their texts, separators and connection details. The page then
 * may store window placement preferences, saves external and attribute data unless Option rules it
 * out, completes the item for DONE, and finally branches on Option to forward elsewhere, start
 * listed process instances, or emit script that closes or refreshes windows. Remote calls return
 * XML whose MainCode decides between going on, alerting the user and throwing WFException, which
 * leads to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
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
 * JSP page class whose work all happens in _jspService; per-request data lives only in that
 * method's locals.
 */
public class doneworkitem_0005fprocess extends HttpJspBase {


public doneworkitem_0005fprocess( ) {
}

/**
 * Static flag shared by every instance of the class; it flips to true after the first call of
 * _jspx_init, and the test in _jspService keeps later requests out of the synchronized block.
 */
private static boolean inited = false;

/**
 * Has an empty body, so the one-time setup step amounts to setting inited.
 */
public final void _jspx_init() throws JspException {
}
/**
 * Handles each request in one pass: page setup, session and locale preparation, the optional
 * window-preference save, the data save, completion and the Option branch. Any Throwable escaping
 * these steps is passed to handlePageException, and the page context is released in the finally
 * block whenever the factory was obtained.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

	// Declared before the try so the catch and finally blocks can still see whatever setup had
	// completed; each stays null if an earlier step failed.
	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;


  try {
    // The unlocked test keeps later requests off the lock; the second test inside the lock stops
    // two early requests that both saw false from both running the setup step.
    if (!inited) {
      synchronized (this) {
        if (!inited) {
          _jspx_init();
          inited = true;
        }
      }
    }
    _jspxFactory = JspFactory.getDefaultFactory();
    // Provisional content type; it is replaced by the configured encoding once the resource bundle
    // is available further down.
    response.setContentType("text/html;charset=ISO-8859-1");
    // Binds /general/errorpage.jsp as the page used by handlePageException, asks for a session and
    // gives the writer a buffer of 2097152 bytes with autoflush on. While less than that has been
    // written, nothing has reached the client, which is what lets the later out.clear() calls drop
    // earlier output before each forward.
    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 2097152, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();


		out.write("\r\n");
		out.write("\r\n");
		out.write("\r\n\r\n");
		WFSession wfsession = null;
		boolean __wfsession = false;
		// Locking the HttpSession makes look-up and creation one step, so two parallel requests of
		// one user cannot each create and store their own WFSession; the stored bean is reused by
		// later requests of that session.
		synchronized(session) {
			wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
			if ( wfsession == null ){
				__wfsession = true;
				try {
					wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				}
				catch (ClassNotFoundException exc) {
				// A missing bean class is turned into an InstantiationException; like the
				// ServletException below it is caught by the outer Throwable handler and ends on
				// the error page.
				throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " +  "com.garlevel.wfdesktop.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
		out.write("\r\n");
		WFApplication wfapplication = null;
		boolean __wfapplication = false;
		// Same look-up-or-create pattern for WFApplication, but locked on the ServletContext
		// because the bean lives in application scope and is shared by all users.
		synchronized(application) {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
			if ( wfapplication == null ){
				__wfapplication = true;
				try {
					wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				}
				catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " +  "com.garlevel.wfdesktop.application.WFApplication", exc);
				}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}
		out.write("\r\n");
		// Real path of the application root, forced to end with the platform separator so a file
		// name can be appended without adding one.
		String strApplicationPath=pageContext.getServletContext().getRealPath("/");
		if( !strApplicationPath.endsWith(File.separator) )
		{
			strApplicationPath=strApplicationPath+File.separator;
		}
		// Both bundles are cached in the session; when the general bundle is already there, the
		// Locale parameter is ignored and the cached pair is used as it stands.
		java.util.ResourceBundle genRSB = wfsession.getRSB();
		java.util.ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";	
		
		// This String is named Locale, which hides the class name inside this block; that is why
		// the class is written as java.util.Locale below.
		String Locale=new String();
		if( genRSB==null )
		{
			// A missing, empty or literal "null" Locale parameter falls back to the JVM's default
			// language, for example "en".
			Locale=request.getParameter("Locale");

			if(Locale==null||Locale.equalsIgnoreCase("")||Locale.equalsIgnoreCase("null"))
				Locale = java.util.Locale.getDefault().getLanguage() + "";
				// Only the assignment above belongs to the if; these lines run in every case,
				// turning the chosen text into a java.util.Locale.
				java.util.Locale userLocale=null;
				// Only the part before the first comma is used, and a hyphen splits language from
				// country: "en-US,fr" gives the token "en-US", then Locale("en","US"); "de" has no
				// hyphen and gives Locale("de","").
				StringTokenizer st=new StringTokenizer(Locale,",");
				if(st.hasMoreTokens())
				Locale=st.nextToken();
				int i=Locale.indexOf("-");
				if(i==-1){
					userLocale=new java.util.Locale(Locale,"");
				}	
				else{
					userLocale=new java.util.Locale(Locale.substring(0,i),Locale.substring(i+1));
				}
			// wdgen holds the general texts and wderrorCodes the error messages; the casts require
			// each to be found as a properties-file bundle, and getBundle throws
			// MissingResourceException when no matching or fallback bundle exists.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			// Read back from the session so the locals refer to the objects the session now holds.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
			
		}
		// WFConfiguration.getConfValue is asked for the Encoding setting with the bundle's
		// Encoding text as its second argument; the result then sets request decoding, replaces
		// the provisional content type and is echoed into the page.
		strEncoding = WFConfiguration.getConfValue( "Encoding", genRSB.getString( "Encoding" ) );
		request.setCharacterEncoding( strEncoding );
		response.setContentType( "text/html;charset=" + strEncoding );
		// Together these forbid caching and mark the page as already expired (date 0 is the
		// epoch), so each visit fetches it afresh.
		response.setHeader( "Cache-Control", "no-store" );
		response.setHeader( "Pragma", "no-cache" );
		response.setDateHeader( "Expires", 0 );
		// Exposes the chosen encoding to client scripts as the global ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding );
		out.write("';\r\n</script>");
		out.write("\r\n");
		out.write("\r\n");

						String strObjectName = "";
						// Maps an object name to the last saved preference XML plus "@" and the
						// server's object id for it; a new empty table stands in when the session
						// has none.
						Hashtable winPrefArray = wfsession.getWinPrefTable();
						if(winPrefArray == null)
						{
							winPrefArray = new Hashtable();
						}
						// The window-preference block runs unless the caller sends strCallSetWin
						// with a value other than Y; an absent, empty or "null" value counts as Y.
						String strCallSetWin = request.getParameter("strCallSetWin");

						if (strCallSetWin == null || strCallSetWin.equalsIgnoreCase("null") || strCallSetWin.equalsIgnoreCase(""))
						{
							strCallSetWin = "Y";
						}
						//for win prefs
						if (strCallSetWin.equalsIgnoreCase("Y"))
						{
							String strData = "";
							String strLeft = "";
							String strRight = "";
							{
								// Right and Left come from the request, or from the session when
								// absent, and are raised to at least 4: Right="2" becomes "4",
								// Right="10" is kept. A value that is not an integer makes
								// parseInt throw NumberFormatException, which ends on the error
								// page.
								strRight = request.getParameter("Right");
								if (strRight == null || strRight.equalsIgnoreCase("null") || strRight.equalsIgnoreCase(""))
								{
									strRight = wfsession.getWinRight();
								}
								if (Integer.parseInt(strRight) < 4)
								{
									strRight = "4";
								}
								strLeft = request.getParameter("Left");
								if (strLeft == null || strLeft.equalsIgnoreCase("null") || strLeft.equalsIgnoreCase(""))
								{
									strLeft = wfsession.getWinLeft();
								}
								if (Integer.parseInt(strLeft) < 4)
								{
									strLeft = "4";
								}
								// strData is an XML fragment in the order Width, Height, Right,
								// Left; request values win over session values. With Width 800,
								// Height 600, Right 4 and Left 10 it reads
								// <Width>800</Width><Height>600</Height><Right>4</Right><Left>10</Left>.
								if (request.getParameter("Width") == null || request.getParameter("Width").equalsIgnoreCase("null")  || request.getParameter("Width").equalsIgnoreCase(""))
									strData = strData + "<Width>" + wfsession.getWinWidth() + "</Width>";
								else
									strData = strData + "<Width>" + request.getParameter("Width") + "</Width>";
								if (request.getParameter("Height") == null   || request.getParameter("Height").equalsIgnoreCase("null") || request.getParameter("Height").equalsIgnoreCase(""))
									strData = strData + "<Height>" + wfsession.getWinHeight() + "</Height>";
								else
									strData = strData + "<Height>" + request.getParameter("Height") + "</Height>";
									// These two appends run in every case; their indentation does
									// not tie them to the else above.
									strData = strData + "<Right>" + strRight + "</Right>";
									strData = strData + "<Left>" + strLeft + "</Left>";
								// The object name joins ProcessDefId and ActivityId with "@": 12
								// and 3 give "12@3", only ActivityId 3 gives "@3", neither gives
								// the empty string.
								if (request.getParameter("ProcessDefId") == null    || request.getParameter("ProcessDefId").equalsIgnoreCase("null") || request.getParameter("ProcessDefId").equalsIgnoreCase(""))
									strObjectName = strObjectName + "";
								else
									strObjectName = strObjectName + request.getParameter("ProcessDefId");
								if (request.getParameter("ActivityId") == null    || request.getParameter("ActivityId").equalsIgnoreCase("null") || request.getParameter("ActivityId").equalsIgnoreCase(""))
									strObjectName = strObjectName + "";
								else
									strObjectName = strObjectName + "@" + request.getParameter("ActivityId");
								WFXmlResponse SetPrefXmlResponse = new WFXmlResponse();
								String strOper = "U";
								String strObjectId = "";
								String hashValue = "";
								// A cached entry looks like strData + "@" + id; everything after
								// the last "@" is taken as the object id, so
								// "...<Left>10</Left>@57" yields "57".
								hashValue = (String)winPrefArray.get(strObjectName);
									if(hashValue != null && !hashValue.equalsIgnoreCase("null") && !hashValue.equalsIgnoreCase(""))
									{
									int iPos = 0;
									iPos = hashValue.lastIndexOf("@");
									strObjectId = hashValue.substring(iPos + 1);
								}

								// With no id on record the call becomes an insert (I) with a null
								// id; otherwise it updates (U) the stored id.
								if( (strObjectId == null) || strObjectId.trim().equalsIgnoreCase("null") || strObjectId.trim().equalsIgnoreCase(""))
								{
								strOper = "I";
								strObjectId = null;
								}
								// Sends the fragment under the object name, using the connection
								// details, engine name and session id held by WFSession.
								String strSetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(), strOper, strObjectId, strObjectName, "W", null , strData);
								SetPrefXmlResponse.setXmlString( strSetPrefOutputXml );
								// A MainCode of 0 or 18 lets the page go on; any other positive
								// code raises WFException carrying the response's error fields. A
								// MainCode that is not a number makes parseInt throw.
								int nSetPrefMainCode = Integer.parseInt( SetPrefXmlResponse.getVal( "MainCode" ) );
								if(( nSetPrefMainCode > 0 ) && (nSetPrefMainCode != 18))
								{		
								throw new WFException( SetPrefXmlResponse.getVal( "MainCode" ), SetPrefXmlResponse.getVal( "SubErrorCode" ), SetPrefXmlResponse.getVal( "TypeOfError" ), SetPrefXmlResponse.getVal( "Subject" ), SetPrefXmlResponse.getVal( "Description" ),"processlist_process.jsp");
								}
								// Caches the id the server returned, so "12@3" maps to strData +
								// "@57" and the next request for the same object updates instead
								// of inserting.
								strObjectId =   SetPrefXmlResponse.getVal("ObjectId" );
									winPrefArray.put(strObjectName, strData + "@" + strObjectId);	
									
							}
						}

		out.write("\r\n");
		// HTML_DIR gives the page's text direction, and Path is a prefix inserted after /webtop/
		// for the stylesheet and the constants script.
		out.write("\r\n<html dir=");
		out.print( genRSB.getString( "HTML_DIR" ) );
		out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding );
		out.write("\">\r\n<link href=\"/webtop/");
		out.print( genRSB.getString( "Path" ) );
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
		out.print( genRSB.getString( "Path" ) );
		out.write("scripts/wdconstants.js\"></script>\r\n");

	// Option is dereferenced without a null test, so every request must carry it; QueueType,
	// CloseWindow and BatchFlag are needed likewise on the branches that compare them.
	String strCloseWindow = request.getParameter("CloseWindow");
	String sProcessInstanceId = request.getParameter("ProcessInstanceId");
	String sWorkitemId = request.getParameter("WorkitemId");
	String strAuditStatus = request.getParameter("AuditStatus");
	String strOption = request.getParameter("Option");
	String strBatchFlag = request.getParameter("BatchFlag");
	String strQueueType=request.getParameter("QueueType"); // qtype f
	try
	{
	
		// The save step is skipped when Option contains NOSAVE (checked case-sensitively) or
		// equals FETCHNEXT in any case: SAVEUNLOCK, DONE and REASSIGNSAVE save, while
		// REASSIGNNOSAVE and BATCHNOSAVE do not.
		if (strOption.indexOf("NOSAVE") == -1 
			&& !strOption.equalsIgnoreCase("FETCHNEXT"))
		{
			out.write("\r\n\t\t\t");		

				out.write("\r\n");
				
				String strProcessInstanceId= request.getParameter("ProcessInstanceId");
				String strWorkitemId= request.getParameter("WorkitemId");
				String strToDoListData= request.getParameter("ToDoListData");
				String strDocumentTypeData= request.getParameter("DocumentTypeData");
				String strExceptionData= request.getParameter("ExceptionData");
				String strActionData= request.getParameter("ActionData");
				String strAttributeData= request.getParameter("AttributeData");
				String strProcessDefId= request.getParameter("ProcessDefId");
				String strActivityId= request.getParameter("ActivityId");
				String strSeperator  = genRSB.getString( "SEPERATOR1" );

				String toDoListTags = "ToDoIndex" + strSeperator+"Value";
				String docTypesTags = "DocumentTypeDefIndex"+strSeperator+"DocumentTypeDefName"+strSeperator+
							"Attribute";
				String attributeTags = "Name"+strSeperator+"Type"+strSeperator+"Value";
				String actionTags = "ActionIndex"+strSeperator+"OperatorIndex"+strSeperator+
						"ActionName"+strSeperator+"Operand1";
				String exceptionTags= "ExceptionDefIndex"+strSeperator+"ExceptionDefName"+strSeperator+
					"Status"+strSeperator+"ExceptionComments";

				String strExceptionXml="";			
				String strToDoListXml="";
				String strDocTypesXml="";
				String strActionDataXml ="";
				String strExternalDataXml="";
				String strErrorMessage="";
				strExceptionXml = WFInputXml.generateXmlList("Exception",exceptionTags,strExceptionData,genRSB);
				strToDoListXml = WFInputXml.generateXmlList("ToDoList",toDoListTags,strToDoListData,genRSB);
				strDocTypesXml = WFInputXml.generateXmlList( "DocumentTypeDefinition",docTypesTags,strDocumentTypeData,genRSB);
				strActionDataXml = WFInputXml.generateXmlList("Action",actionTags,strActionData,genRSB);
				strExternalDataXml = WFWorkitem.WFSetExternalData(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
																	strProcessDefId, strActivityId, strProcessInstanceId, 
																	strWorkitemId,strExceptionXml,strToDoListXml,strActionDataXml,strDocTypesXml);
				WFXmlResponse externalDataXml = new WFXmlResponse(strExternalDataXml);
				int nMainCode = Integer.parseInt( externalDataXml.getVal( "MainCode" ) );
				// A positive MainCode stops the page only when it is 11, which throws. Otherwise
				// the text shown is Description, else Subject, else the error bundle entry keyed
				// by SubErrorCode, or by MainCode when SubErrorCode is 0: MainCode 15,
				// SubErrorCode 0 and no texts give errRSB.getString("15"). The attribute save
				// below is then skipped.
				if (nMainCode > 0)
				{
					if(nMainCode==11)
						throw new WFException( externalDataXml.getVal( "MainCode" ), externalDataXml.getVal( "SubErrorCode" ), externalDataXml.getVal( "TypeOfError" ), externalDataXml.getVal( "Subject" ), externalDataXml.getVal( "Description" ),"save_wi_bottom.jsp");
					strErrorMessage = externalDataXml.getVal("Description");
					if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase(""))
					{
						strErrorMessage = externalDataXml.getVal("Subject");
						if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase(""))
						{	
						   nMainCode = Integer.parseInt(externalDataXml.getVal("SubErrorCode"));
						   if (nMainCode == 0)
						   {
							   nMainCode = Integer.parseInt(externalDataXml.getVal("MainCode"));
						   }
						   strErrorMessage = errRSB.getString(nMainCode+"");
						}	
					}
					//To Inform the user about Externaldata Error
					out.write("\r\n\t\t\t<script>\r\n\t\t\t\talert(decode_utf8('");
					// The message goes through WFUtility.encode here and decode_utf8 in the
					// browser before alert shows it.
					out.print( WFUtility.encode( strErrorMessage ) );
					out.write("'));\r\n\t\t\t</script>\r\n\t\t\t");
				}
				else
				{
					//Setting Attribute Data
					if(strAttributeData != null && !strAttributeData.equalsIgnoreCase("null") && !strAttributeData.equalsIgnoreCase(""))
					{
						String strAttributeDataXml = "";
						String strAttributeXml  = "";
						strAttributeDataXml = WFInputXml.generateXmlList("Attribute",attributeTags,strAttributeData,genRSB);
						strAttributeXml = WFWorkitem.WFSetAttributes(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(), 
				              wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, strWorkitemId,strAttributeDataXml);
						WFXmlResponse attributeDataXml = new WFXmlResponse(strAttributeXml);
						nMainCode = Integer.parseInt( attributeDataXml.getVal( "MainCode" ) );
						// Codes 0 and 400 are both accepted here; 11 throws, and any other
						// positive code is reported by alert with the same Description, Subject,
						// error-bundle fallback.
						if (nMainCode > 0 && nMainCode != 400)
						{
							if(attributeDataXml.getVal("MainCode").equals("11"))
								throw new WFException( attributeDataXml.getVal( "MainCode" ), attributeDataXml.getVal( "SubErrorCode" ), attributeDataXml.getVal( "TypeOfError" ), attributeDataXml.getVal( "Subject" ), attributeDataXml.getVal( "Description" ),"save_wi_bottom.jsp");
							 strErrorMessage = attributeDataXml.getVal("Description");
							if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase(""))
							{
								strErrorMessage = attributeDataXml.getVal("Subject");
								if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase(""))
								{	
									nMainCode = Integer.parseInt(attributeDataXml.getVal("SubErrorCode"));
									if (nMainCode == 0)
									{
										nMainCode = Integer.parseInt(attributeDataXml.getVal("MainCode"));
									}
									strErrorMessage = errRSB.getString(nMainCode+"");
								}
							}
							//To Inform the user about AttributeData Error
							out.write("\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\talert(decode_utf8('");
							out.print( WFUtility.encode( strErrorMessage ) );
							out.write("'));\r\n\t\t\t\t\t</script>\r\n\t\t\t\t\t");
						}
					}	
				}
		
			out.write("\r\n\t");

		}
		
		// DONE always passes the save step above, so the item's data is sent before it is
		// completed, and a save that only alerted does not prevent completion. Completion uses the
		// request's ProcessInstanceId, WorkitemId and AuditStatus, and any positive MainCode
		// throws.
		if (strOption.equalsIgnoreCase("DONE"))
		{
			String strCompleteWorkitemXml = "";
			WFXmlResponse completeWorkitemOutputXml = new WFXmlResponse("");
			strCompleteWorkitemXml = WFWorkitem.WMCompleteWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),
						wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), sProcessInstanceId,
						sWorkitemId, strAuditStatus); 
			completeWorkitemOutputXml.setXmlString(strCompleteWorkitemXml);
			int nWorkitemMainCode = Integer.parseInt(completeWorkitemOutputXml.getVal("MainCode"));
			if (nWorkitemMainCode > 0)
			{
				throw new WFException( completeWorkitemOutputXml.getVal( "MainCode" ), completeWorkitemOutputXml.getVal( "SubErrorCode" ), completeWorkitemOutputXml.getVal( "TypeOfError" ), completeWorkitemOutputXml.getVal( "Subject" ), completeWorkitemOutputXml.getVal( "Description" ),"doneworkitem_process.jsp");
			}
		}

		// SAVEUNLOCK outside queue type F drops the buffered output and forwards to the unlock
		// page with strCallSetWin=Y and Unlock=Y; the return ends this page so nothing more is
		// written. With QueueType F the option falls through to the last else.
		if (strOption.equals("SAVEUNLOCK") && !strQueueType.equalsIgnoreCase("F"))
			{
				out.write("\r\n\t\t\t");

				out.clear();
				String qfStr = "";
				qfStr = qfStr + "?strCallSetWin=" + "Y";
				qfStr = qfStr + "&Unlock=" + "Y";
				pageContext.forward("/workitem/misc/unlock/unlock.jsp"+qfStr);
				return;

			}
		else if( strOption.equals("INTRODUCE") )
		{
			// INTRODUCE with CloseWindow "true" starts each listed process instance, writes a
			// status row per instance into a script block and then closes the window.
			if(strCloseWindow.equals("true"))
			{

				out.write("\r\n\t\t\t\t");
				out.write("\r\n<script>\r\n");
				String strIntroduceIdList = request.getParameter("IntroducePIdList");
				String strProcessDefIDList=request.getParameter("ProcessDefIdList");
				String strIntroduceWorkStageIdList  = request.getParameter("IntroduceWorkStageIdList");
				// SEPERATOR8 splits three parallel lists. Each instance id takes the next process
				// definition id, or keeps the previous one when that list has run out: ids P1 S P2
				// with definitions D1 give D1 for both.
				String strSeperator  = genRSB.getString( "SEPERATOR8" );
				// ErrorFlag defaults to Y, which turns on the to-do check and per-instance
				// reporting with failures collected; any other value skips the check and rethrows
				// the first WFException, ending the loop.
				String errorFlag=request.getParameter("ErrorFlag");
				if(errorFlag==null)
					errorFlag="Y";
				boolean bStatusFlag=false;
				if( strIntroduceIdList != null )
				{
					String strProcessID 							= "";
					String strWorkStageId 							= "";
					String strPIAttributeValueXml 					= "";
					String strFolderId 								= "";
					String strWorkFlowFolderId						= "";
					String strMoveFolderXml							= "";
					String strDMSFolderDefXml						= "";
					String strStartPIValueXml 						= "";
					String strProcessDefID 							= "";
					String strErrorMessage 							= "";
					String strExternalDataXml						= "";

					WFXmlResponse ProcessInstanceXmlResponseTemp  = new WFXmlResponse("");
					StringTokenizer strProcessDefIds = new StringTokenizer( strProcessDefIDList,strSeperator);
					StringTokenizer strProcessIds = new StringTokenizer( strIntroduceIdList, strSeperator );
					WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
					int nFetchInstancesMainCode = 0;
					StringTokenizer strWorkStageIds = null;
					while( strProcessIds.hasMoreTokens() )
					{
						strProcessID = strProcessIds.nextToken();
						if(strProcessDefIds.hasMoreTokens())
							strProcessDefID=strProcessDefIds.nextToken();
					    try
						{				
							int nPIAttributeValueMainCode = 0;
							if(errorFlag.equals("Y"))
							{
								// The work stage list is split only once, on the first Y pass, and
								// must hold one token per instance; when it runs out nextToken
								// throws NoSuchElementException, which the per-instance handler
								// does not catch.
								if( strWorkStageIds == null )
									strWorkStageIds = new StringTokenizer( strIntroduceWorkStageIdList, strSeperator );
								strWorkStageId=strWorkStageIds.nextToken();

								// External data is cached per engine, process and work stage
								String strWIFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + new File( strProcessDefID ).getName() + "_" + new File( strWorkStageId ).getName();
								File fWI = new File( strWIFolder );
								if ( !fWI.exists() || !fWI.isDirectory() )							
									fWI.mkdirs();
								String strDataFlag = "Y";
								File extDataFile = new File( fWI, "extData.log" );
								if ( extDataFile.exists() )														
									strDataFlag = "N";
								// Even with flag N the server's answer is checked first; any
								// positive MainCode throws before the cached file is read.
								strExternalDataXml = WFWorkitem.WFGetExternalData(wfsession.getJtsIp(), 
										wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), 
										wfsession.getSessionId(), strProcessDefID, strWorkStageId, strProcessID,
										"1", strDataFlag) ;
								ProcessInstanceXmlResponse.setXmlString(strExternalDataXml);
								nPIAttributeValueMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
								if(nPIAttributeValueMainCode > 0 )
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ),
											ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								if( !strDataFlag.equalsIgnoreCase("Y") )
								{
									FileInputStream fis = null;
									strExternalDataXml = "";
									int nRead = 0;
									// Reads the file in 1024-byte chunks decoded as ISO-8859-1,
									// which maps one byte to one character, so a chunk boundary
									// never splits a character and the text matches what was
									// written with the same charset.
									byte buffer[] = new byte[ 1024 ];							
									fis = new FileInputStream( extDataFile );
									while ( ( nRead = fis.read( buffer ) ) != -1 )								
									{									
										String strTemp = new String( buffer, 0, nRead, "8859_1" );
										strExternalDataXml = strExternalDataXml + strTemp;								
										buffer = new byte[ 1024 ];							
									}
									fis.close();

								}
								else
								{
									FileOutputStream fosWI = new FileOutputStream( extDataFile );
									fosWI.write( strExternalDataXml.getBytes("8859_1") );					
									fosWI.flush();
									fosWI.close();
								}
								// The to-do definitions are read from this text, which is the
								// cached file when one existed, while the statuses below come from
								// the live answer still held in ProcessInstanceXmlResponse.
								ProcessInstanceXmlResponseTemp.setXmlString(strExternalDataXml);

								WFXmlList xmlList = ProcessInstanceXmlResponseTemp.createList("ToDoListInterface", "Definition");
								xmlList = xmlList.createList("ToDoListDefs","ToDoListDef");
								Hashtable hash = new Hashtable();
								xmlList.reInitialize(true);

								while(xmlList.hasMoreElements(true))
								{
									if(xmlList.getVal("Mandatory").equalsIgnoreCase("Y") && xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N"))
									{
										hash.put(xmlList.getVal("ToDoIndex"), "");
									}
									xmlList.skip(true);
								}
								xmlList = ProcessInstanceXmlResponse.createList("ToDoListInterface", "Status");
								xmlList = xmlList.createList("ToDoListStats","ToDoListStat");
								xmlList.reInitialize(true);
								while(xmlList.hasMoreElements(true))
								{
									if((hash.get(xmlList.getVal("ToDoIndex"))) != null)
									{
										hash.put(xmlList.getVal("ToDoIndex"),xmlList.getVal("Value"));
									}
									xmlList.skip(true);
								}
								Iterator temp = hash.keySet().iterator();
								while(temp.hasNext())
								{
									if(((String)hash.get(temp.next())).equals(""))
										throw new WFException( "4018", "", "", "", "","introduceinstancesprocess.process" );                                   
								}

								}
							//Fetch Attribute Data
							strPIAttributeValueXml = WFWorkitem.WMGetProcessInstanceAttributeValue(
								wfsession.getJtsIp(), wfsession.getJtsPort(),
								wfsession.getDebugValue(), wfsession.getEngineName(),
								wfsession.getSessionId(), strProcessID,"ITEMINDEX" );							
								// Reads the ITEMINDEX attribute of the instance; MainCode 18 is
								// let through, and an empty Value then raises 4003 with the
								// UNABLE_FETCH_PROCESS_FOLDER text. This step and the start below
								// run whatever ErrorFlag is.
								ProcessInstanceXmlResponse.setXmlString( strPIAttributeValueXml );
								nPIAttributeValueMainCode = Integer.parseInt( ProcessInstanceXmlResponse.getVal( "MainCode" ) );
								if( ( nPIAttributeValueMainCode > 0 ) && ( nPIAttributeValueMainCode != 18 ))
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ),
									ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								strFolderId = ProcessInstanceXmlResponse.getVal("Value");
								if( strFolderId.equals("") )
									throw new WFException( "4003", "", "", "", genRSB.getString("UNABLE_FETCH_PROCESS_FOLDER"),"yyy" );	                                                                                    
								// Starts the instance; 0 and 18 are accepted, any other positive
								// code throws.
								strStartPIValueXml = WFWorkitem.WMStartProcess(wfsession.getJtsIp(), 	
									wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), 
									wfsession.getSessionId(), strProcessID );
								ProcessInstanceXmlResponse.setXmlString( strStartPIValueXml );
								int nPIStartMainCode = Integer.parseInt( ProcessInstanceXmlResponse.getVal( "MainCode" ) );
								if( ( nPIStartMainCode > 0 ) && ( nPIStartMainCode != 18 ))
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ), ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								// Adds a success row through the client-side genHtml function;
								// with ErrorFlag other than Y nothing is reported per instance.
								if(errorFlag.equals("Y"))
								{

									out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
									out.print( WFUtility.encode( strProcessID ) );
									out.write("'),decode_utf8('");
									out.print( WFUtility.encode( genRSB.getString("SUCCESS") ) );
									out.write("'),\"None\");\r\n\t");

								}
							}
							catch(WFException wfe)
							{
								// Marks that at least one instance failed and looks up the message
								// by the exception's MainCode; a code with no entry makes
								// getString throw MissingResourceException, which leaves the loop.
								// With ErrorFlag Y a failure row is written and the loop goes on
								// to the next id.
								bStatusFlag=true;
								strErrorMessage = errRSB.getString(wfe.getMainCode());
								if(errorFlag.equals("Y")) {

									out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
									out.print( WFUtility.encode( strProcessID ) );
									out.write("'), decode_utf8('");
									out.print( WFUtility.encode( genRSB.getString("FAILED") ) );
									out.write("'), decode_utf8('");
									out.print( WFUtility.encode( strErrorMessage ) );
									out.write("'));\r\n\t");


								}
								else
									throw wfe;
							}
						}
						// After the loop, any failure under ErrorFlag Y wraps the collected rows
						// with genStartHtml and genEndHtml, hands them to the parent window and
						// opens Failed.jsp to list them.
						if(errorFlag.equals("Y") && bStatusFlag)
						{

							out.write("\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\t//alert(strHtml);\r\n\t\t\tvar win = window.open('Failed.jsp' ,'FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\r\n\t\t\twindow.top.addwindow(window.top.winArray,win);\r\n");

						} 	
						}
				
				out.write("\r\n</script>");

				// Refreshes the opener when one exists and closes the top window.
				out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\t\tif(typeof window.top.opener !=\"undefined\")\r\n\t\t\t\t\t\twindow.top.opener.refreshself();\r\n\t\t\t\t\twindow.top.close();\r\n\t\t\t\t</script>\r\n");

			}
			else
			{
				// Repeats the introduce loop of the close-window branch step for step; only the
				// ending differs, refreshing the opener and forwarding to workitem_frameset.jsp
				// instead of closing the window.
				out.write("\r\n\t\t\t\t");
				out.write("\r\n<script>\r\n");
				String strIntroduceIdList = request.getParameter("IntroducePIdList");
				String strProcessDefIDList=request.getParameter("ProcessDefIdList");
				String strIntroduceWorkStageIdList  = request.getParameter("IntroduceWorkStageIdList");
				String strSeperator  = genRSB.getString( "SEPERATOR8" );
				String errorFlag=request.getParameter("ErrorFlag");
				if(errorFlag==null)
					errorFlag="Y";
				boolean bStatusFlag=false;
				if( strIntroduceIdList != null )
				{
					String strProcessID 							= "";
					String strWorkStageId 							= "";
					String strPIAttributeValueXml 					= "";
					String strFolderId 								= "";
					String strWorkFlowFolderId						= "";
					String strMoveFolderXml							= "";
					String strDMSFolderDefXml						= "";
					String strStartPIValueXml 						= "";
					String strProcessDefID 							= "";
					String strErrorMessage 							= "";
					String strExternalDataXml						= "";

					WFXmlResponse ProcessInstanceXmlResponseTemp  = new WFXmlResponse("");
					StringTokenizer strProcessDefIds = new StringTokenizer( strProcessDefIDList,strSeperator);
					StringTokenizer strProcessIds = new StringTokenizer( strIntroduceIdList, strSeperator );
					WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
					int nFetchInstancesMainCode = 0;
					StringTokenizer strWorkStageIds = null;
					while( strProcessIds.hasMoreTokens() )
					{
						strProcessID = strProcessIds.nextToken();
						if(strProcessDefIds.hasMoreTokens())
							strProcessDefID=strProcessDefIds.nextToken();
					    try
						{				
							int nPIAttributeValueMainCode = 0;
							if(errorFlag.equals("Y"))
							{
								if( strWorkStageIds == null )
									strWorkStageIds = new StringTokenizer( strIntroduceWorkStageIdList, strSeperator );
								strWorkStageId=strWorkStageIds.nextToken();

								// External data is cached per engine, process and work stage
								String strWIFolder = WFConfiguration.getConfValue("TmpDir") + File.separator + wfsession.getEngineName() + "_" + new File( strProcessDefID ).getName() + "_" + new File( strWorkStageId ).getName();
								File fWI = new File( strWIFolder );
								if ( !fWI.exists() || !fWI.isDirectory() )							
									fWI.mkdirs();
								String strDataFlag = "Y";
								File extDataFile = new File( fWI, "extData.log" );
								if ( extDataFile.exists() )														
									strDataFlag = "N";
								strExternalDataXml = WFWorkitem.WFGetExternalData(wfsession.getJtsIp(), 
										wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), 
										wfsession.getSessionId(), strProcessDefID, strWorkStageId, strProcessID,
										"1", strDataFlag) ;
								ProcessInstanceXmlResponse.setXmlString(strExternalDataXml);
								nPIAttributeValueMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
								if(nPIAttributeValueMainCode > 0 )
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ),
											ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								if( !strDataFlag.equalsIgnoreCase("Y") )
								{
									FileInputStream fis = null;
									strExternalDataXml = "";
									int nRead = 0;
									byte buffer[] = new byte[ 1024 ];							
									fis = new FileInputStream( extDataFile );
									while ( ( nRead = fis.read( buffer ) ) != -1 )								
									{									
										String strTemp = new String( buffer, 0, nRead, "8859_1" );
										strExternalDataXml = strExternalDataXml + strTemp;								
										buffer = new byte[ 1024 ];							
									}
									fis.close();

								}
								else
								{
									FileOutputStream fosWI = new FileOutputStream( extDataFile );
									fosWI.write( strExternalDataXml.getBytes("8859_1") );					
									fosWI.flush();
									fosWI.close();
								}
								ProcessInstanceXmlResponseTemp.setXmlString(strExternalDataXml);

								WFXmlList xmlList = ProcessInstanceXmlResponseTemp.createList("ToDoListInterface", "Definition");
								xmlList = xmlList.createList("ToDoListDefs","ToDoListDef");
								Hashtable hash = new Hashtable();
								xmlList.reInitialize(true);

								while(xmlList.hasMoreElements(true))
								{
									if(xmlList.getVal("Mandatory").equalsIgnoreCase("Y") && xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N"))
									{
										hash.put(xmlList.getVal("ToDoIndex"), "");
									}
									xmlList.skip(true);
								}
								xmlList = ProcessInstanceXmlResponse.createList("ToDoListInterface", "Status");
								xmlList = xmlList.createList("ToDoListStats","ToDoListStat");
								xmlList.reInitialize(true);
								while(xmlList.hasMoreElements(true))
								{
									if((hash.get(xmlList.getVal("ToDoIndex"))) != null)
									{
										hash.put(xmlList.getVal("ToDoIndex"),xmlList.getVal("Value"));
									}
									xmlList.skip(true);
								}
								Iterator temp = hash.keySet().iterator();
								while(temp.hasNext())
								{
									if(((String)hash.get(temp.next())).equals(""))
										throw new WFException( "4018", "", "", "", "","introduceinstancesprocess.process" );                                   
								}

								}
							//Fetch Attribute Data
							strPIAttributeValueXml = WFWorkitem.WMGetProcessInstanceAttributeValue(
								wfsession.getJtsIp(), wfsession.getJtsPort(),
								wfsession.getDebugValue(), wfsession.getEngineName(),
								wfsession.getSessionId(), strProcessID,"ITEMINDEX" );							
								ProcessInstanceXmlResponse.setXmlString( strPIAttributeValueXml );
								nPIAttributeValueMainCode = Integer.parseInt( ProcessInstanceXmlResponse.getVal( "MainCode" ) );
								if( ( nPIAttributeValueMainCode > 0 ) && ( nPIAttributeValueMainCode != 18 ))
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ),
									ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								strFolderId = ProcessInstanceXmlResponse.getVal("Value");
								if( strFolderId.equals("") )
									throw new WFException( "4003", "", "", "", genRSB.getString("UNABLE_FETCH_PROCESS_FOLDER"),"yyy" );	                                                                                    
								strStartPIValueXml = WFWorkitem.WMStartProcess(wfsession.getJtsIp(), 	
									wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), 
									wfsession.getSessionId(), strProcessID );
								ProcessInstanceXmlResponse.setXmlString( strStartPIValueXml );
								int nPIStartMainCode = Integer.parseInt( ProcessInstanceXmlResponse.getVal( "MainCode" ) );
								if( ( nPIStartMainCode > 0 ) && ( nPIStartMainCode != 18 ))
									throw new WFException( ProcessInstanceXmlResponse.getVal( "MainCode" ), ProcessInstanceXmlResponse.getVal( "SubErrorCode" ), ProcessInstanceXmlResponse.getVal( "TypeOfError" ), ProcessInstanceXmlResponse.getVal( "Subject" ), ProcessInstanceXmlResponse.getVal( "Description" ),"introduceinstancesprocess.process");
								if(errorFlag.equals("Y"))
								{

									out.write("\r\n\t\t\t\tgenHtml(decode_utf8('");
									out.print( WFUtility.encode( strProcessID ) );
									out.write("'),decode_utf8('");
									out.print( WFUtility.encode( genRSB.getString("SUCCESS") ) );
									out.write("'),\"None\");\r\n\t");

								}
							}
							catch(WFException wfe)
							{
								bStatusFlag=true;
								strErrorMessage = errRSB.getString(wfe.getMainCode());
								if(errorFlag.equals("Y")) {

									out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
									out.print( WFUtility.encode( strProcessID ) );
									out.write("'), decode_utf8('");
									out.print( WFUtility.encode( genRSB.getString("FAILED") ) );
									out.write("'), decode_utf8('");
									out.print( WFUtility.encode( strErrorMessage ) );
									out.write("'));\r\n\t");


								}
								else
									throw wfe;
							}
						}
						if(errorFlag.equals("Y") && bStatusFlag)
						{

							out.write("\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ genEndHtml();\r\n\t\t\twindow.parent.strHtml = strHtml;\r\n\t\t\t//alert(strHtml);\r\n\t\t\tvar win = window.open('Failed.jsp' ,'FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n\r\n\t\t\twindow.top.addwindow(window.top.winArray,win);\r\n");

						} 	
						}

				out.write("\r\n</script>");

				out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\t\tif(typeof window.top.opener !=\"undefined\")\r\n\t\t\t\t\t\twindow.top.opener.refreshself();\r\n\t\t\t\t</script>\r\n\t\t\t\t");
 out.clear();
String qfStr = "";

// The path has no leading slash, so the container resolves it against this page's own directory;
// qfStr stays empty, so no query string is added.
pageContext.forward("workitem_frameset.jsp"+qfStr);
return;
			}
		}
		else if( strOption.equals("REASSIGNSAVE") || strOption.equals("REASSIGNNOSAVE") )
		{
			out.write("\r\n\t\t\t");

out.clear();
String qfStr = "";
pageContext.forward("/workitem/operations/reassign/reassign_view_process.jsp"+qfStr);
return;
		}
		else if( strOption.equals("REFERSAVE") )
		{
			out.write("\r\n\t\t\t");
	out.clear();
String qfStr = "";
pageContext.forward("/workitem/operations/refer/refer_view_process.jsp"+qfStr);
return;
		}
		else if( (strOption.equals("DONE") || strOption.equals("BATCHSAVE") || strOption.equals("BATCHNOSAVE")) && strBatchFlag.equals("N") )
		{
			// Only BATCHSAVE outside queue type F unlocks the work item before the window closes.
			if(strOption.equals("BATCHSAVE") && !strQueueType.equalsIgnoreCase("F") )
			{
				WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), sProcessInstanceId,sWorkitemId);
			}


			// A small document that closes the top window and refreshes its opener if one exists.
			out.write("\r\n\t\t\t<html>\r\n\t\t\t<body>\r\n\t\t\t<script>\r\n\t\t\t\twindow.top.close();\r\n\t\t\t\tif(typeof window.top.opener !=\"undefined\")\r\n\t\t\t\t\twindow.top.opener.refreshself();\r\n\t\t\t</script>\r\n\t\t\t</body>\r\n\t\t\t</html>\r\n\t");

		}
		else
		{
			// Catches every other Option, such as FETCHNEXT, SAVEUNLOCK with QueueType F, and the
			// DONE or batch options with BatchFlag not N: CloseWindow "true" closes the window,
			// anything else forwards to workitem_frameset.jsp.
			if(strCloseWindow.equals("true"))
			{

				out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\t\twindow.top.close();\r\n\t\t\t\t</script>\r\n\t");

			}
			else
			{
				out.write("\r\n\t\t\t");
	out.clear();
String qfStr = "";

pageContext.forward("workitem_frameset.jsp"+qfStr);
return;
			}
		}
	}
	catch(Exception e)
	{
		// Any Exception from the steps above is rethrown to the error page unless Option is
		// SAVEUNLOCK. In that case a non-F queue still forwards to the unlock page, so the unlock
		// happens even after a failed save, while queue type F drops the error and goes on to the
		// closing tags.
		if(!strOption.equalsIgnoreCase("SAVEUNLOCK"))
		throw e;
		else
		{

			if ( !strQueueType.equalsIgnoreCase( "F" ) )
			{
			out.write("\r\n\t\t\t");
	 out.clear();
String qfStr = "";
qfStr = qfStr + "?strCallSetWin=" + "Y";
qfStr = qfStr + "&Unlock=" + "Y";
pageContext.forward("/workitem/misc/unlock/unlock.jsp"+qfStr);
return;
			}

		}
	}

		// Closes the head and html elements opened earlier; only paths that did not forward and
		// return reach it.
		out.write("\r\n\t</head>\r\n\t</html>");

  } catch (Throwable t) {
      // Discards any buffered output so the error page starts clean, then hands the Throwable to
      // handlePageException, which uses the error page bound when the page context was created.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Returns the page context to the factory; this runs on success, on error and after each
    // forward's return.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
