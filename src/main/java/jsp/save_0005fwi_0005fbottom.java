/*
 * Saves a work item's posted data and then closes the browser window. Each request first gets, or
 * creates and stores, a session bean and an application bean. When the session has no resource
 * bundles yet, it loads them for the requested locale. It then sets the configured encoding and
 * no-cache headers, turns the separator-delimited request parameters into XML lists, and sends
 * them through WFSetExternalData. Only if that reports success and attribute data is present does
 * it send the attributes through WFSetAttributes. A failure code shows an alert, except main code
 * 11, which is thrown so the error page handles it.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.util.Locale;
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

public class save_0005fwi_0005fbottom extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Static, so it is shared by every instance of this page class; it becomes true after the
     * first request runs _jspx_init.
     */
    private static boolean initialized = false;

    /**
     * Empty body: the one-time initialisation step has nothing to do here.
     */
    public final void _jspx_init()
	throws org.apache.jasper.runtime.JspException {
    }

    /**
     * Entry point into service.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {
	JspFactory        _jspxFactory   = null;
	PageContext       pageContext    = null;
	HttpSession       session        = null;
	ServletContext    application    = null;
	ServletConfig     config         = null;
	JspWriter         out            = null;
	Object            page           = this;

	String value=null;


	try {
	    // Checked once outside and once inside the lock, so only one thread calls _jspx_init and
	    // later requests skip the lock.
	    if (!initialized) {
		synchronized (this) {
		    if (!initialized) {
			_jspx_init();
			initialized = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    // Temporary content type; it is replaced once the configured encoding has been read from
	    // the resource bundle.
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Uses "/general/errorpage.jsp" as the error page, joins the session and uses an 8192-byte
	    // auto-flushing buffer; handlePageException in the catch block forwards to that page.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
				"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config      = pageContext.getServletConfig();
	    session     = pageContext.getSession();
	    out         = pageContext.getOut();

	    
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");
 
	
	com.garlevel.wfdesktop.session.WFSession wfsession = null;
	// Locking the session means two parallel requests of one user cannot both create and store a
	// separate session bean.
	synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			try {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			    throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	
	out.write("\r\n");

	
	com.garlevel.wfdesktop.application.WFApplication wfapplication =null;
	// Same pattern as the session bean, but at application scope, so one bean is shared by all
	// users; the lock is on the servlet context.
	synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			    throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}
	out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/"); 
	// Adds a trailing separator so that file names can be appended directly.
	if(!strApplicationPath.endsWith(File.separator)) strApplicationPath += File.separator;

					String strEncoding ="";
	// The bundles are cached in the session, so locale resolution below runs only while the
	// session has no general bundle.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";
	if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		// An absent or empty Locale parameter, or the literal "null", falls back to the language
		// of the JVM's default locale.
		strLocale = strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale:Locale.getDefault().getLanguage()+"";
		int i=0;
        java.util.Locale userLocale = null ;
    		// Keeps only the first comma-separated entry, then splits at the first hyphen:
    		// "en-US,fr" becomes "en-US", which gives Locale("en","US"), while "fr" gives
    		// Locale("fr","").
    		StringTokenizer st = new StringTokenizer(strLocale, ",");
    		if(st.hasMoreTokens())
    			strLocale = st.nextToken();
        i = strLocale.indexOf("-");
        if (i == -1)
        	userLocale = new java.util.Locale(strLocale, "");
        else
        	userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i+1));

        // getBundle throws MissingResourceException if no "wdgen" bundle is found, and the result
        // must be a property-file bundle for the cast to succeed.
        java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back from the session, so the rest of the page uses exactly what the session now
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	 					// The encoding comes from the configuration lookup for "Encoding", with
	 					// the bundle's own "Encoding" entry passed as its second argument.
	 					strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
			    					request.setCharacterEncoding(strEncoding);
					response.setContentType("text/html;charset="+strEncoding);
					// These three headers stop browsers and proxies from caching the result of a
					// save.
					response.setHeader("Cache-Control", "no-store");
					response.setHeader("Pragma", "no-cache");
					response.setDateHeader ("Expires", 0);
				
	// Exposes the encoding to client-side scripts as a global ENCODING variable.
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n<html dir=");
	// HTML_DIR sets the text direction, and Path is a bundle-specific prefix for the stylesheet
	// and constants script under /webtop/.
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding );
	out.write("\">\r\n<link href=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n<body>\r\n");


	String strProcessInstanceId = request.getParameter("ProcessInstanceId");
	String strWorkitemId = request.getParameter("WorkitemId");
	String strToDoListData = request.getParameter("ToDoListData");
	String strDocumentTypeData = request.getParameter("DocumentTypeData");
	String strExceptionData = request.getParameter("ExceptionData");
	String strActionData = request.getParameter("ActionData");
	String strAttributeData = request.getParameter("AttributeData");
	String strProcessDefId = request.getParameter("ProcessDefId");
	String strActivityId = request.getParameter("ActivityId");



	String strSeperator = genRSB.getString("SEPERATOR1");
	String toDoListTags = "ToDoIndex" + strSeperator + "Value";
	String docTypesTags = "DocumentTypeDefIndex" + strSeperator + "DocumentTypeDefName" + strSeperator + "Attribute";
	String attributeTags = "Name" + strSeperator + "Type" + strSeperator + "Value";
	String actionTags = "ActionIndex" + strSeperator + "OperatorIndex" + strSeperator + "ActionName" + strSeperator + "Operand1";
	String exceptionTags = "ExceptionDefIndex" + strSeperator + "ExceptionDefName" + strSeperator + "Status"+ strSeperator + "ExceptionComments";

	// The attribute list is not built here; it is built only later, after the external-data call
	// succeeds.
	String strExceptionXml = com.garlevel.wfdesktop.xmlapi.WFInputXml.generateXmlList("Exception",exceptionTags, strExceptionData,genRSB);
	String strToDoListXml = com.garlevel.wfdesktop.xmlapi.WFInputXml.generateXmlList("ToDoList",toDoListTags, strToDoListData,genRSB);
	String strDocTypesXml = com.garlevel.wfdesktop.xmlapi.WFInputXml.generateXmlList("DocumentTypeDefinition",docTypesTags, strDocumentTypeData,genRSB);
	String strActionDataXml= com.garlevel.wfdesktop.xmlapi.WFInputXml.generateXmlList("Action",actionTags, strActionData,genRSB);
	
	String strErrorMessage = "";
	// Sends the session's server address, port, debug flag, engine name and session id, together
	// with the ids and the four XML lists; the reply is an XML string parsed below.
	String strExternalDataXml = com.garlevel.wfdesktop.xmlapi.WFWorkitem.WFSetExternalData(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessDefId,strActivityId,strProcessInstanceId,strWorkitemId,strExceptionXml,strToDoListXml,strActionDataXml,strDocTypesXml);
	
	com.garlevel.wfdesktop.xmlapi.WFXmlResponse externalDataXml = new com.garlevel.wfdesktop.xmlapi.WFXmlResponse(strExternalDataXml);
	// A MainCode that is not an integer throws NumberFormatException, which the outer catch hands
	// to the error page.
	int nMainCode = Integer.parseInt(externalDataXml.getVal("MainCode"));
	// Only a positive code counts as failure; zero or a negative code goes on to the attribute
	// step.
	if(nMainCode>0)
	{
		// Code 11 is not shown as an alert; it becomes a WFException that names this page and
		// reaches the error page through the outer catch.
		if(nMainCode==11)
			throw new com.garlevel.wfdesktop.exception.WFException(externalDataXml.getVal("MainCode"),externalDataXml.getVal("SubErrorCode"),externalDataXml.getVal("TypeOfError"),externalDataXml.getVal("Subject"),externalDataXml.getVal("Description"),"save_wi_bottom.jsp");
		
		// The message falls back in order: Description, then Subject, then the error bundle keyed
		// by SubErrorCode. For example, MainCode 18 with SubErrorCode 0 and both texts empty looks
		// up key "18".
		strErrorMessage = externalDataXml.getVal("Description");
		if(strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")) 
		{
			strErrorMessage = externalDataXml.getVal("Subject");
			if(strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase(""))
			{
				int nSubCode = Integer.parseInt(externalDataXml.getVal("SubErrorCode"));
				if(nSubCode == 0)									nSubCode = nMainCode;
	
				// getString throws MissingResourceException if the error bundle has no entry for
				// that code.
				strErrorMessage = errRSB.getString(nSubCode+"");			}
		}
		
	
	out.write("\r\n\t\t\t<script>\r\n\t\t\t\talert(decode_utf8('");
	// The message is encoded on the server and decoded in the browser by decode_utf8, so quotes or
	// line breaks in it cannot break the script literal.
	out.print(WFUtility.encode(strErrorMessage));
	out.write("'));\r\n\t\t\t</script>\r\n\t\t\t");

	}
	else
	{
		// Attributes are sent only when external data was saved and AttributeData is neither empty
		// nor the text "null".
		if(strAttributeData!=null && !strAttributeData.equalsIgnoreCase("null") && !strAttributeData.equalsIgnoreCase(""))
		{
			String strAttributeDataXml= com.garlevel.wfdesktop.xmlapi.WFInputXml.generateXmlList("Attribute",attributeTags, strAttributeData,genRSB);
			String strAttributeXml = com.garlevel.wfdesktop.xmlapi.WFWorkitem.WFSetAttributes(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strProcessInstanceId,strWorkitemId,strAttributeDataXml);
			com.garlevel.wfdesktop.xmlapi.WFXmlResponse attributeDataXml = new com.garlevel.wfdesktop.xmlapi.WFXmlResponse(strAttributeXml);
			nMainCode = Integer.parseInt(attributeDataXml.getVal("MainCode"));
			// Codes 0 and 400, and negative codes, are not handled as errors here.
			if(nMainCode >0 && nMainCode !=400)
			{
								// Compares the raw text with "11", unlike the earlier branch,
								// which compares the parsed integer.
								if(attributeDataXml.getVal("MainCode").equals("11"))
				throw new com.garlevel.wfdesktop.exception.WFException(attributeDataXml.getVal("MainCode"),attributeDataXml.getVal("SubErrorCode"),attributeDataXml.getVal("TypeOfError"),attributeDataXml.getVal("Subject"),attributeDataXml.getVal("Description"),"save_wi_bottom.jsp");
	
				strErrorMessage = attributeDataXml.getVal("Description");
				if(strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")) 
				{
					strErrorMessage = attributeDataXml.getVal("Subject");
					if(strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")) 
					{
						int nSubCode = Integer.parseInt(attributeDataXml.getVal("SubErrorCode"));
						if(nSubCode==0)										nSubCode = nMainCode;
		
						// Same fallback chain as above, using the SubErrorCode or MainCode as the
						// error-bundle key.
						strErrorMessage = errRSB.getString(nSubCode+"");
					}
				}
				
		
	out.write("\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\talert(decode_utf8('");
	out.print(WFUtility.encode(strErrorMessage));
	out.write("'));\r\n\t\t\t\t\t</script>\r\n\t\t\t\t\t");

			}
		}
	}

	
	// Written on every path that gets this far, success or failure; since alert blocks, any error
	// message is shown before the window closes.
	out.write("\r\n\t<script>\r\n\t\twindow.top.close();\r\n\t</script>\r\n</body>\r\n</html>\r\n");

	} catch (Throwable t) {
	    // Discards buffered output so the error page is not mixed with partial HTML from this
	    // page.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException((Throwable)t);
	} finally {
	    // Runs on every path, giving the page context back to the factory.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
