/*
 * Creates a new version of a document. It repeats the dialog's bean, bundle, encoding and header
 * setup. It then reads DocIndex and VersionComment and flattens line breaks in the comment. It
 * locks the document through WFDms.NGOProcessLocks, calls NGOCreateDocumentVersion, and releases
 * the lock in a finally block. Each XML reply is parsed with WFXmlResponse, and a nonzero Status
 * becomes a WFException that ends at the error page. On success it writes a page with no visible
 * content whose onload calls loader from the included scripts.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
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

public class createversion_0005fprocess extends HttpJspBase {

    /**
     * Shared by all instances and set once the empty init step has run, with the same
     * check-lock-check pattern used in _jspService.
     */
    private static boolean jspxInited = false;

    public final void _jspx_init()
        throws JspException
    {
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
        String value = null;
        try {
            if (!jspxInited) {
              	synchronized (this) {
		    if (!jspxInited) {
			_jspx_init();
			jspxInited = true;
		    }
		}
	    }      
	    _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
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
boolean specialWfsession = false;
// Locking the session stops concurrent requests of one user from each creating and storing their
// own WFSession.
synchronized(session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);
	if (wfsession == null) {
		specialWfsession = true;
		try {
			wfsession = (WFSession) java.beans.Beans.instantiate( this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} 
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
	}
}
            out.write("\r\n");

WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Locking the servlet context gives every session one shared WFApplication.
synchronized(application) {
	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", pageContext.APPLICATION_SCOPE);
	if (wfapplication == null) {
		specialWfapplication = true;
		try {
			wfapplication = (WFApplication) java.beans.Beans.instantiate( this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} 
		catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE);
	}
}
            out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();
	String strEncoding="";
	String strLocale="";
	// Bundles are built only when the session has none. The Locale parameter, or the default
	// language when it is empty or null, is cut to its first comma entry and split at a hyphen, so
	// en-US,fr gives Locale("en","US").
	if (genRSB==null){				
		strLocale=((HttpServletRequest)request).getParameter("Locale");	
		if(strLocale!=null && !strLocale.equalsIgnoreCase("") && (!strLocale.equalsIgnoreCase("null")))
		{
	}
		else
		{
			strLocale=(Locale.getDefault()).getLanguage()+"";		
	}
		Locale userLocale=null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) 
			strLocale=  st.nextToken();
		
		int index=strLocale.indexOf("-");
		if(index==-1)
			userLocale=new  Locale(strLocale,"");	
		else
			userLocale=new  Locale(strLocale.substring(0,index),strLocale.substring(index+1));
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale); 	
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale); 
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
	}	
// The request encoding is set before DocIndex and VersionComment are read below.
strEncoding=WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
((HttpServletRequest)request).setCharacterEncoding(strEncoding);
((HttpServletResponse)response).setContentType("text/html;charset="+strEncoding);
response.setHeader("Cache-Control", "no-store");response.setHeader("Pragma", "no-cache");response.setDateHeader("Expires", 0);
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

	String docId           = request.getParameter("DocIndex");
	String versionComment  = request.getParameter("VersionComment");
	String cabinetName     = wfsession.getEngineName();
	String sessionid       = wfsession.getSessionId();
	String userName        = wfsession.getUserName();
	// Each CRLF pair in the comment becomes a space, so "Line one" CRLF "Line two" is sent as
	// "Line one Line two".
	versionComment         = WFUtility.Replace(versionComment, "\r\n", " ");
	String strActionId     = request.getParameter("VersionNo");
	// Lock the document while the new version is created
	String strProcessLock  = WFDms.NGOProcessLocks   ( session,
								cabinetName,
								sessionid,
								WFUtility.getCurrentDateTime(),
								"Y",
								"0.0",
								"D",
								docId,
								"");
	WFXmlResponse NGOProcessLock  = new WFXmlResponse (strProcessLock);
	// A Status that is not numeric makes parseInt throw NumberFormatException, which also reaches
	// the error page.
	int nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal( "Status"));
	// This check sits before the try, so when the lock cannot be taken the finally that releases
	// it never runs.
	if (nWorkitemMainCode != 0)
		throw new WFException(NGOProcessLock.getVal("Status"),"","","",NGOProcessLock.getVal("Error"),"createnewversion.jsp");
	try {
		String strSetAsLatestVersion  = WFDms.NGOCreateDocumentVersion	(  session,
											   cabinetName,
											   sessionid,
											   WFUtility.getCurrentDateTime(),
											   docId,
											   null,
											   null,
											   versionComment,
											   null );
		WFXmlResponse NGOSetAsLatestVersion = new WFXmlResponse (strSetAsLatestVersion);
		nWorkitemMainCode = Integer.parseInt(NGOSetAsLatestVersion.getVal( "Status"));
		// A WFException thrown here is caught just below and rethrown as a plain Exception, but
		// the finally still releases the lock.
		if (nWorkitemMainCode != 0)
			throw new WFException(NGOSetAsLatestVersion.getVal("Status"),"","","",NGOSetAsLatestVersion.getVal("Error"),"createnewversion.jsp");
		String actionId		   = "309";
		// Even with Status 0, a nonempty Error aborts the request. For the exact text "Document is
		// in use." the LockMessage value is shown instead, unless it is empty, in which case the
		// Error text itself becomes the message.
		String strError        = NGOSetAsLatestVersion.getVal("Error");
		if(strError == null)strError = "";
		if(!strError.equalsIgnoreCase(""))
		{
			String strMsg		= "";
			if(strError.equalsIgnoreCase("Document is in use.")) strMsg = NGOSetAsLatestVersion.getVal("LockMessage");
			if(strMsg.equalsIgnoreCase("")) strMsg = strError;
			throw new Exception(strMsg);
		} 
	}
	catch(Exception e) {
		// Only the message is kept: the new Exception carries neither the original type nor its
		// cause.
		throw new Exception(e.getMessage());
	}
	finally
	{
		// Release the document lock
		strProcessLock  = WFDms.NGOProcessLocks  (  session,
							cabinetName,
							sessionid,
							WFUtility.getCurrentDateTime(),
							"N",
							"0.0",
							"D",
							docId,
							null);
		NGOProcessLock  = new WFXmlResponse (strProcessLock);
		nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal( "Status"));		
		if (nWorkitemMainCode != 0)
			throw new WFException(NGOProcessLock.getVal("Status"),"","","",NGOProcessLock.getVal("Error"),"createnewversion.jsp");
	}
            // The result page has an empty body. Its onload calls loader, which the page does not
            // define inline.
            out.write("\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/version.js\"></script>\r\n</head>\r\n<body onload=\"loader(); return false;\">\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Partial output is dropped, and handlePageException forwards the Throwable to the
            // error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // The page context is released whether the version was created or not.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
