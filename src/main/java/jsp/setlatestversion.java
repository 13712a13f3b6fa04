/*
 * Marks a requested version of a document as its latest version through the document management
 * calls, then writes a page whose scripts update the matching entry in the browser's attachment
 * list. The session-scoped session bean and the application-scoped bean are fetched or created
 * first. If the session has no resource bundles yet, they are loaded for the requested locale. The
 * document is locked before the set-as-latest call and unlocked in a finally block. Any failure,
 * including a nonzero status, escapes to the outer catch, which hands it to the configured error
 * page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class setlatestversion
    extends HttpJspBase {

  public setlatestversion( ) {
  }

  /**
   * Static, so the one-time _jspx_init call runs once per loaded class rather than once per
   * instance.
   */
  private static boolean inited = false;

  public final void _jspx_init()
    throws JspException {
  }

  // Escapes a value for use inside a double-quoted JavaScript string in an HTML page
  private static String jsEscape(String value) {
	// A null value stays null, and JspWriter.print then writes the text "null" into the script.
	if (value == null) {
	  return null;
	}
	StringBuffer sb = new StringBuffer(value.length());
	// Each character is copied as is unless it is one of the seven listed, so a"b<c becomes
	// a\"b\x3Cc.
	for (int k = 0; k < value.length(); k++) {
	  char c = value.charAt(k);
	  switch (c) {
		case '\\': sb.append("\\\\"); break;
		case '"': sb.append("\\\""); break;
		case '\'': sb.append("\\'"); break;
		// Angle brackets become hex escapes so a value cannot close the surrounding script tag.
		case '<': sb.append("\\x3C"); break;
		case '>': sb.append("\\x3E"); break;
		case '\r': sb.append("\\r"); break;
		case '\n': sb.append("\\n"); break;
		default: sb.append(c);
	  }
	}
	return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
    JspWriter out = null;
	Object page = this;

	String sServiceName = null;

	try {
	  // The flag is checked again inside the lock so two first requests cannot both run
	  // _jspx_init.
	  if (!inited) {
		synchronized (this) {
		  if (!inited) {
			_jspx_init();
			inited = true;
		  }
		}
	  }
	  _jspxFactory = JspFactory.getDefaultFactory();
	  response.setContentType("text/html;charset=ISO-8859-1");
	  // Uncaught errors forward to /general/errorpage.jsp; the page joins the session, uses an
	  // 8192-byte buffer and flushes automatically.
	  pageContext = _jspxFactory.getPageContext(this, request, response,
			 "/general/errorpage.jsp", true, 8192, true);
	  application = pageContext.getServletContext();
	  config = pageContext.getServletConfig();
	  session = pageContext.getSession();
	  out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

WFSession wfsession = null;
boolean lcl$$wfsessionFound = false;
// Locking on the session keeps two concurrent requests from the same user from each creating and
// storing a separate bean.
synchronized (session) {
// obtain or create an instance of the bean
wfsession = null;
wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
  lcl$$wfsessionFound = (wfsession != null);
  if(wfsession == null){
	try {
	  wfsession = (WFSession) java.beans.Beans.instantiate(
			  (getClass().getClassLoader()),
			  "com.garlevel.wfdesktop.session.WFSession");
	}
	catch (ClassNotFoundException exc) {
	  throw new InstantiationException(exc.getMessage());
	}
	catch (Exception exc) {
	  throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
	}
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	lcl$$wfsessionFound = false;
  }
}
      out.write("\r\n");
WFApplication wfapplication = null;
boolean lcl$$wfapplicationFound = false;
// Same get-or-create step for the application-wide bean, locked on the servlet context because it
// is shared by all users.
synchronized (application) {
// obtain or create an instance of the bean
wfapplication = null;
wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
  lcl$$wfapplicationFound = (wfapplication != null);
  if(wfapplication == null){
	try {
	  wfapplication = (WFApplication) java.beans.Beans.instantiate(
			  (getClass().getClassLoader()),
			  "com.garlevel.wfdesktop.application.WFApplication");
	}
	catch (ClassNotFoundException exc) {
	  throw new InstantiationException(exc.getMessage());
	}
	catch (Exception exc) {
	  throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
	}
    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	lcl$$wfapplicationFound = false;
  }
}

      out.write("\r\n");


String strApplicationPath = pageContext.getServletContext().getRealPath("/");

// Appends a trailing separator so the path always ends with one.
if (!strApplicationPath.endsWith(java.io.File.separator)) {
strApplicationPath+=java.io.File.separator;
}

ResourceBundle genRSB = wfsession.getRSB();

ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";

// Load the resource bundles for the requested locale when the session has none yet
if (genRSB == null) {

	// A value such as "fr-CA,en" keeps only the first token, "fr-CA", which splits at the hyphen
	// into Locale("fr","CA"); empty or "null" falls back to the JVM default language.
	strLocale = request.getParameter("Locale");

	strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ?
	strLocale : (java.util.Locale.getDefault().getLanguage()+"");



	Locale userLocale = null;

	StringTokenizer st = new StringTokenizer(strLocale, ",");
	
	if (st.hasMoreTokens()){
		strLocale = st.nextToken();
	}

	int i = strLocale.indexOf("-");
	if(i == -1)
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);	
	// Storing the bundles on the session means later requests from the same session skip this
	// whole block.
	wfsession.setRSB((PropertyResourceBundle)genRSB);
	errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);	
	wfsession.setErrRSB((PropertyResourceBundle)errRSB);
	// Reads the bundles back from the session so the locals match what the session holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
}
// Encoding from the configuration, falling back to the resource bundle
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

request.setCharacterEncoding(strEncoding);
// Replaces the ISO-8859-1 content type set when the page context was created with the configured
// encoding.
response.setContentType("text/html;charset=" + strEncoding);
// These three headers keep browsers and proxies from caching the result of this state-changing
// request.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);
      // Publishes the encoding to client scripts as a global ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/version.js\"></script>\r\n<html><head><title></title>\r\n");
      out.write("\r\n");
      out.write("\r\n");

		   String docId=(String)request.getParameter("DocIndex");
		   String versionNo=(String)request.getParameter("VersionNo");		
		   String cabinetName=wfsession.getEngineName();
		   String sessionid=wfsession.getSessionId();
		  	String userName=wfsession.getUserName();		    	  
		
			// Takes the document lock ("Y"); the matching release call below passes "N" with the
			// same cabinet, session and document index.
			String strProcessLock=com.garlevel.wfdesktop.xmlapi.WFDms.NGOProcessLocks(session,cabinetName,sessionid,WFUtility.getCurrentDateTime(),"Y","0.0","D",docId,"");
			WFXmlResponse NGOProcessLock=new WFXmlResponse(strProcessLock);
			
			// A missing or non-numeric Status makes parseInt throw, which also ends at the error
			// page.
			int nWorkitemMainCode=Integer.parseInt(NGOProcessLock.getVal("Status"));
			
			// On a lock failure the exception is thrown before the try below, so no unlock is
			// attempted for a lock never taken.
			if(nWorkitemMainCode!=0){
				throw new WFException(NGOProcessLock.getVal("Status"),"","","",NGOProcessLock.getVal("Error")+NGOProcessLock.getVal("LockMessage"),"setlatestversion.jsp");
			}
		
					// For VersionNo 2.0 this produces "Version No : 2.0 set as latest", which is
					// sent as the version comment.
					String versionComment= "Version No : "+versionNo+ " set as latest";

					// Wrapping the call in try/finally ties the unlock to every outcome once the
					// lock is held.
					try{
						
						String strSetAsLatestVersion=com.garlevel.wfdesktop.xmlapi.WFDms.NGOSetAsLatestVersion(session,cabinetName,sessionid,WFUtility.getCurrentDateTime(),docId,versionNo,"255","",versionComment,"N");
						WFXmlResponse NGOSetAsLatestVersion=new WFXmlResponse(strSetAsLatestVersion);
						
						nWorkitemMainCode=Integer.parseInt(NGOSetAsLatestVersion.getVal("Status"));
						
						if(nWorkitemMainCode!=0){
								throw new WFException(NGOSetAsLatestVersion.getVal("Status"),"","","",NGOSetAsLatestVersion.getVal("Error"),"setlatestversion.jsp");
						}
						else{
							String actionId = "309";
							
							// A zero status with a non-empty Error is still treated as a failure.
							String strError = NGOSetAsLatestVersion.getVal("Error");

							strError = (strError == null)?"":strError;
							if(!strError.equalsIgnoreCase(""))	{
								String strMsg="";
								
								// For "Document is in use." the LockMessage is reported instead,
								// falling back to the error text when that message is empty.
								if (strError.equalsIgnoreCase("Document is in use.")){
									strMsg = NGOSetAsLatestVersion.getVal("LockMessage");
								}
								strMsg=(strMsg.equalsIgnoreCase(""))?strError:strMsg;
			
								throw new Exception(strMsg);
							}
						
      // The script looks up the attachment whose index equals docId and uses its position,
      // overriding the AttachmentIndex parameter; the parameter is used only when no entry
      // matches.
      out.write("\r\n    <script>\r\n\r\n    var wi_object = window.top.wi_object;\r\n    var attachmentIndex=\"");
      out.print(jsEscape(request.getParameter("AttachmentIndex")));
      out.write("\";\r\n\tvar attachementList = wi_object.attachment_list;\r\n    var docId = \"");
      out.print(jsEscape(docId));
      out.write("\";\r\n\tvar i = 0;\r\n    for (i=0; i <attachementList.length;i++){\r\n\t    if (attachementList[i].index == docId)\r\n\t\t\tattachmentIndex = i;\r\n    }\r\n\r\n    var index=\"");
      // Each field returned by the set-as-latest call is escaped and copied into a script
      // variable, then into the attachment entry.
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("DocumentIndex")));
      out.write("\";\r\n    var name=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("DocumentName")));
      out.write("\";\r\n    var isindex=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("ISIndex")));
      out.write("\";\r\n    var no_of_pages=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("NoOfPages")));
      out.write("\";\r\n    var annotation_flag=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("AnnotationFlag")));
      out.write("\";\r\n    var document_type=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("DocumentType")));
      out.write("\";\r\n    var created_by_appname=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("CreatedByAppName")));
      out.write("\";\r\n    var created_time=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("CreationDateTime")));
      out.write("\";\r\n    var version_flag=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("VersionFlag")));
      out.write("\";\r\n    var version_no=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("DocumentVersionNo")));
      out.write("\";\r\n    var checkout_status=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("CheckoutStatus")));
      out.write("\";\r\n    var checkout_by=\"");
      out.print(jsEscape(NGOSetAsLatestVersion.getVal("CheckoutBy")));
      // A trailing '#' is stripped from isindex, so "12#3#" becomes "12#3"; a null version number
      // would default to '1.0'.
      out.write("\";\r\n\r\n    attachementList[attachmentIndex].index=index;\r\n    attachementList[attachmentIndex].name=name;\r\n    attachementList[attachmentIndex].isindex=(isindex.charAt(isindex.length-1) == '#') ? isindex.substring(0,isindex.length-1) : isindex;\r\n    attachementList[attachmentIndex].no_of_pages=no_of_pages;\r\n    attachementList[attachmentIndex].document_type=document_type;\r\n    attachementList[attachmentIndex].created_by_appname=created_by_appname;\r\n    attachementList[attachmentIndex].created_time=new Date(Date.parse(created_time));\r\n    attachementList[attachmentIndex].version_flag=(version_flag==null)?'':version_flag;\r\n    attachementList[attachmentIndex].versionno=(version_no==null)?'1.0':version_no;\r\n    attachementList[attachmentIndex].checkoutstatus=(checkout_status==null || Trim(checkout_status.toLowerCase())=='null')?'':checkout_status;\r\n    attachementList[attachmentIndex].checkoutby=(checkout_by==null || Trim(checkout_by.toLowerCase())=='null' )? '':checkout_by;\r\n    </script>\r\n    ");
      						}
					}
		catch(Exception e){
			// Only the message survives this rewrap; the status carried by a WFException is not
			// kept.
			throw new Exception(e.getMessage());
		}
		finally{
					// Always release the document lock taken above
					strProcessLock=com.garlevel.wfdesktop.xmlapi.WFDms.NGOProcessLocks(session,cabinetName,sessionid,WFUtility.getCurrentDateTime(),"N","0.0","D",docId,null);
					NGOProcessLock=new WFXmlResponse(strProcessLock);
					nWorkitemMainCode=Integer.parseInt(NGOProcessLock.getVal("Status"));
			// If the unlock fails, this exception, thrown from the finally block, replaces any
			// exception raised in the try.
			if(nWorkitemMainCode!=0){
					throw new WFException(NGOProcessLock.getVal("Status"),"","","",NGOProcessLock.getVal("Error")+NGOProcessLock.getVal("LockMessage"),"setlatestversion.jsp");
			}
		}

      // After a successful update, the page refreshes the version list and asks the opener's
      // doctypes_center frame to reload the document.
      out.write("\r\n<script>\r\nreloadversionlist1();\r\n// Added for WCL_5.0.1_335\r\nwindow.top.opener.parent.frames['doctypes_center'].loadDocument(window.top.attachmentIndex,window.top.docName);\r\n</script>\r\n</head><body>\r\n</body>\r\n</html>");
	}
	catch (Throwable t) {
	  // Discards partially written output so the error page is not mixed with half of this page.
	  if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	  if (pageContext != null) pageContext.handlePageException(t);
	}
	finally {
	  // Runs on success and failure alike, returning the page context to the factory.
	  if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
  }
}
