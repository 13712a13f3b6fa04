/*
 * Registers a cabinet in the webdesktop.ini file, but only for a user who logs in and is an
 * administrator. The page reuses or creates the session and application beans. If the session has
 * no resource bundles yet, it loads them for the requested locale and caches them in the session.
 * It then sets the response encoding and connects to the JTS server with the submitted
 * credentials. It checks the admin flag and disconnects, then adds the cabinet entry to the ini
 * file, writes the file and reloads the configuration. Finally it sends the parent frame back to
 * register.jsp. Any throwable is passed to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class registercabinet extends HttpJspBase {


    /**
     * Static, so one init flag is shared by every instance of this servlet class; it is set after
     * the first call to _jspx_init.
     */
    private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
  }public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;

    try {
      // Double-checked test: the unsynchronized read skips locking once init is done, and the
      // second read inside the lock stops two first requests from both running _jspx_init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments give the error page for uncaught throwables, a session for this page, an
      // 8192-byte output buffer and automatic flushing.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;
	boolean _jspx_specialwfsession = false;

      // Locking on the session means two parallel requests of one user create at most one
      // WFSession bean for it.
      synchronized (session) {
        wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
	    wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession" + "", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

	WFApplication wfapplication = null;
	boolean _jspx_specialwfapplication = false;

      // Same lookup-or-create pattern as the session bean, but locked on the servlet context, so
      // all users share one WFApplication.
      synchronized (application) {
        wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialwfapplication = true;
          try {
	    wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication" + "", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");

	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath + File.separator;
	
	// The bundles are cached in the session, so the Locale parameter is read only on the first
	// request of a session.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding="";
	String strLocale="";

	if( genRSB == null ) {
		strLocale=request.getParameter("Locale");
		// A missing, empty or literal "null" Locale falls back to the JVM default language, for
		// example "en".
		strLocale = (( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ) ? Locale.getDefault().getLanguage()+"" : strLocale);

			Locale userLocale = null;
			// Only the first comma-separated entry is used, so "en-US,fr" becomes "en-US".
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens()) {
				strLocale = st.nextToken();
			}
				
			// With no dash the string is a bare language; "en-US" splits at index 2 into
			// Locale("en","US").
			int i = strLocale.indexOf("-");
			if ( i == -1 ) {
				userLocale = new Locale(strLocale,"");
			} else {
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
		
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "wdgen", userLocale );
		wfsession.setRSB( genRSB1 );
		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle( "wderrorCodes", userLocale );
		wfsession.setErrRSB( errRSB1 );
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// An Encoding value in the configuration takes precedence over the Encoding entry of the
	// general bundle.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+ strEncoding);

        // These three headers keep browsers and proxies from caching this response.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
	// Exposes the chosen encoding to client scripts as the JavaScript variable ENCODING.
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding  );
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n");


	String strUserName	= request.getParameter("UserName");
	String strPassword	= request.getParameter("Password");

	wfsession.setJtsIp(request.getParameter("JTSIP"));
	// A missing or non-numeric JTSPort makes parseInt throw; the outer catch then hands the error
	// to the error page.
	wfsession.setJtsPort(Integer.parseInt(request.getParameter("JTSPort")));
	wfsession.setEngineName(request.getParameter("CabinetName"));
	wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug","0")));
		
	String strOutputXml = "";
	String strArchiveLoc ="U";

	WFXmlResponse xmlresponse = new WFXmlResponse("");
	// Logs in with the submitted user name and password and the client's remote address; the
	// session id read from the reply is used by the admin check and the disconnect.
	strOutputXml = WFGeneral.WMConnect(wfsession.getJtsIp(),
					   wfsession.getJtsPort(),
				       	   wfsession.getDebugValue(),
					   wfsession.getEngineName(),
					   strUserName,
					   strPassword,
					   "",
					   strArchiveLoc,
					   "N",
                       request.getRemoteAddr() );

	xmlresponse = new WFXmlResponse(strOutputXml);
	String strStatus = xmlresponse.getVal("MainCode");

	// A reply without a usable MainCode is reported from its Status and Error values instead of
	// being parsed.
	if(strStatus==null || strStatus.equalsIgnoreCase("null") || strStatus.equalsIgnoreCase("")) {
		throw new WFException(xmlresponse.getVal("Status"), "", "", "",xmlresponse.getVal("Error"), "Login");
	}
	int nConnectMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
	// MainCode 0 and MainCode 18 both count as a successful connect; any other code raises an
	// exception built from the reply's error fields.
	if( nConnectMainCode != 0 && nConnectMainCode != 18 ) {
		throw new WFException(xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"),
		 	      xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"), "");	
	}

	wfsession.setSessionId(xmlresponse.getVal("SessionId"));
	out.write("\r\n");
	out.write("\r\n");

	// Checking If User is Admin
	WFXmlResponse IsAdminXmlResponse = new WFXmlResponse("");
	String strIsAdminOutputXml = WFGeneral.NGOIsAdmin(wfsession.getJtsIp(), 
					      wfsession.getJtsPort(),
					      wfsession.getDebugValue(), 
					      wfsession.getEngineName(), 
					      wfsession.getSessionId());

	IsAdminXmlResponse.setXmlString(strIsAdminOutputXml);
	// Here Status, not MainCode, carries the result; any positive value stops the registration.
	int nNGOIsAdminMainCode = Integer.parseInt( IsAdminXmlResponse.getVal("Status") );
	if ( nNGOIsAdminMainCode > 0 ) {

		throw new WFException(IsAdminXmlResponse.getVal("Status"), "", "", IsAdminXmlResponse.getVal("Error"),
					"", "","checkadmin_process.process");
	}

	out.write("\r\n");
	String strisAdmin =	IsAdminXmlResponse.getVal("IsAdmin");

	// Disconnect from cabinet
	strOutputXml = WFGeneral.WMDisConnect(wfsession.getJtsIp(), 
					      wfsession.getJtsPort(),
					      wfsession.getDebugValue(), 
					      wfsession.getEngineName(), 
					      wfsession.getSessionId());
		
	// The disconnect above runs before this rights check, so a user who is not an admin is
	// disconnected before the exception. Only "Y" in any letter case passes.
	if (!strisAdmin.equalsIgnoreCase("Y")) {	
		throw new WFException(IsAdminXmlResponse.getVal("Status"), "", "", "",strUserName + ' '+errRSB.getString("INSUFFICIENT_RIGHTS"),"");
	}

	// The later alert uses CAB_ALREADY_REGISTERED, which this page does not define itself.
	out.write("\r\n<script language=\"javascript\" src=\"/webtop/");
	out.print( genRSB.getString("Path") );
	out.write("scripts/wdconstants.js\"></script>\r\n");

	String strJtsIp 	= request.getParameter("JTSIP");
	String strJtsPort 	= request.getParameter("JTSPort");
	String strCabName 	= request.getParameter("CabinetName");
	String strCabType 	= request.getParameter("CabType");
	String strDBType 	= request.getParameter("DataBaseType");

	String strSiteId 	= request.getParameter("SiteId");
	String strSiteName 	= request.getParameter("SiteName");
	String strVolId 	= request.getParameter("VolId");
	String strVolName 	= request.getParameter("VolName");
	String strBeanEncoding	= request.getParameter("Encoding");
	String strInputXml 	= "";
	String strOutXml 	= "";
	String strUserDbId	= "";
	WFInputXml xmlInputobj	= new WFInputXml();
	// A missing, empty or "null" database type is stored as "mssql".
	if( strDBType == null || strDBType.equalsIgnoreCase("null") || strDBType.equalsIgnoreCase("") )
		strDBType="mssql";

	/*
	 *Read Initialization file(webdesktop.ini) 
	 */	
	Properties props 				= new Properties();
	// The relative path resolves against the JVM working directory, not the web application root.
	File fIni						= new File("webdesktopconf/webdesktop.ini");

	try{
		// An absent ini file is created empty, so the first registration can still load it and add
		// entries.
		if(fIni.isFile() && fIni.exists()){
			//Nothing to do, the existing file is read below.
		}else{
			boolean bool = fIni.createNewFile();
			if( !bool )
				throw new Exception("Error Creating New File.");
		}
		FileInputStream is = new FileInputStream(fIni);		
		props.load(is);
		is.close();
	}catch(Exception ex){
		// Creation failure is reported with its own message; every other error is printed and
		// rethrown to the error page.
		if(ex.getMessage().indexOf("Creating New File")!=-1)
			throw new Exception("Ini File could not be created.");
		ex.printStackTrace();
		throw ex;
	}
	// Each cabinet has two keys: its name maps to the database type, and name plus "$JTS" holds
	// the connection details.
	String strPropCab 			= props.getProperty( strCabName );
	String strPropJts 			= props.getProperty( strCabName + "$JTS" );
	//Entry value made of the JTS, site, volume and encoding details.
	String strTempVal 			= strJtsIp + genRSB.getString("SEPERATOR9") + strJtsPort + genRSB.getString("SEPERATOR9") + strSiteId  + genRSB.getString("SEPERATOR9") + strSiteName  + genRSB.getString("SEPERATOR9") + strVolId + genRSB.getString("SEPERATOR9") + strVolName + genRSB.getString("SEPERATOR9") + strBeanEncoding + genRSB.getString("SEPERATOR9");
	//Checking When it is already registered.
	if(strPropCab != null && !strPropCab.equalsIgnoreCase("null")
	&& strPropJts != null && !strPropJts.equalsIgnoreCase("null")){
		// The alert shows unless the stored value and the new value each contain the other, or the
		// stored value contains the new value followed by "Pref". An existing entry is never
		// changed here.
		if((strPropJts.indexOf(strTempVal) == -1 || strTempVal.indexOf(strPropJts) == -1)
		&& (strPropJts.indexOf(strTempVal+"Pref") == -1)){
			out.write("\r\n\t\t\t<script> alert(CAB_ALREADY_REGISTERED); </script>\r\n\t\t\t");
		}
	}else{
		// New entries get the SEPERATOR_COMMA string appended after the joined value.
		props.setProperty( strCabName , strDBType );
		props.setProperty( strCabName+"$JTS" , strTempVal + genRSB.getString("SEPERATOR_COMMA") );
	}
	// Whatever was stored before, Encoding ends up as the Encoding request parameter.
	String strPropEncoding 			= props.getProperty( "Encoding" );
	if(strPropEncoding == null || strPropEncoding.equalsIgnoreCase("null"))
		props.setProperty("Encoding",strBeanEncoding);
	else{
		props.remove("Encoding");
		props.setProperty("Encoding",strBeanEncoding);
	}
	// Locking on the configuration class keeps writes from this code from interleaving with one
	// another or with the reload.
	synchronized (WFConfiguration.class)
	{
		FileOutputStream fOut = new FileOutputStream("webdesktopconf/webdesktop.ini");	
		props.store( fOut , genRSB.getString("INI_FILE_DO_NOT_DELETE") );	
		fOut.close();
		// Reloads so later getConfValue calls see the values just written.
		WFConfiguration.loadConfigurationFile();
	}
	out.write("<script>\r\n\twindow.self.parent.location = \"register.jsp\";\r\n</script>\r\n");
    } catch (Throwable t) {
      // Drops any partial page output so the error page starts from an empty buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory on both the success path and the error path.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
