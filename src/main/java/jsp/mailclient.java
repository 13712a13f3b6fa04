/*
 * Serves a login page for one cabinet. It first gets or creates the per-session and
 * per-application beans and loads locale resource bundles into the session the first time. It then
 * reads webdesktop.ini to find the server entry registered for the requested EngineName and writes
 * that entry's encoding back into the file. Next it connects, unless a SessionId is supplied, and
 * fills the session bean with user properties, preferences and a DMS session id. It forwards to
 * the workitem view when CalledFrom is M. On a WFException with sub error -50167 it renders a page
 * that asks the user to confirm and posts the login again with UserExist=N; any other failure ends
 * at the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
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

public class mailclient extends HttpJspBase {

    /**
     * Static, so one flag covers every instance of this class; it is checked before and again
     * inside the lock in _jspService, so _jspx_init runs at most once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the once-only check in _jspService has no effect beyond setting the
     * flag.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for output inside HTML markup; null prints as "null" like JspWriter.print
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        // The initial capacity is only the input length; the buffer grows as entities are added,
        // e.g. a<b becomes a&lt;b.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Single quotes are escaped too, because ProcessInstanceId and WorkitemId are
                // printed inside single-quoted attributes.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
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
            // Placeholder charset set before the page context and writer exist; it is replaced
            // once the configured encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The error page receives exceptions passed to handlePageException below. The session
            // is required here, and the 8192-byte buffer is what lets out.clear() and
            // clearBuffer() discard output written so far.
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

// Locking on the session makes the lookup and the creation one step, so two concurrent requests in
// one session cannot create two WFSession beans.
synchronized (session) {
			wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
				try {
					wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				} catch (ClassNotFoundException exc) {
					// This is the checked java.lang exception; like the ServletException below, it
					// ends in the outer Throwable catch and goes to the error page.
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
 
	out.write("\r\n");

	  WFApplication wfapplication = null;

// Same lookup-or-create as above, at application scope and locked on the ServletContext, so all
// sessions share one WFApplication.
synchronized (application) {
			wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
			if (wfapplication == null){
				try {
					wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
		if (!strApplicationPath.endsWith(File.separator)) strApplicationPath = strApplicationPath + File.separator;

	
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();

		String strEncoding = "";
		String strLocale = "";
		
		// Bundles are cached on the session bean, so only the first request of a session resolves
		// the locale.
		if(genRSB == null)
		{
			// The request encoding is set before the first getParameter call, because the servlet
			// API ignores it once parameters have been read; the base wdgen bundle supplies the
			// fallback value.
			request.setCharacterEncoding(WFConfiguration.getConfValue("Encoding", ResourceBundle.getBundle("wdgen").getString("Encoding")));
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" Locale falls back to the JVM default language,
			// e.g. "en".
			strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage() + ""):strLocale;
			Locale userLocale = null;
			int i;
			// Only the first comma-separated tag is used, and it is split at the first hyphen:
			// "en-US,fr" gives Locale("en","US"), while "de" gives Locale("de","").
			StringTokenizer st=new StringTokenizer(strLocale, ",");
		  	if(st.hasMoreTokens()) strLocale=st.nextToken();
			i=strLocale.indexOf("-");
			if(i == -1) userLocale = new Locale(strLocale, "");
			else userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

			genRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB);
			errRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

		}
		// A configured Encoding wins over the bundle value; the same charset is then applied to
		// the request and the response, and the no-store, no-cache and zero Expires headers keep
		// the login response out of caches.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);	
		response.setContentType("text/html;charset="+strEncoding);
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
		// Exposes the chosen encoding to client scripts as the global ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");
		out.write("\r\n");
		out.write("	");
		out.write("\r\n");

		// The client address is passed to WMConnect as the client id.
		String strClientId = request.getRemoteAddr();
		String strLaunchFlag = request.getParameter("LaunchFlag");
		String strUserExist = request.getParameter("UserExist");
		// Defaults to Y; the confirmation page below resubmits with N.
		if(strUserExist == null) strUserExist = "Y";
		String strCabinet = request.getParameter("EngineName");
		String strCalledFrom = request.getParameter("CalledFrom");
		if(strCalledFrom == null) strCalledFrom = "";
		Properties props = new Properties(); 
	 	// A relative path, resolved against the JVM working directory.
	 	File fIni = new File("webdesktopconf/webdesktop.ini");
		try
		{
			// If the file is missing, the trace is printed and processing continues with empty
			// props, which then fails at the cabinet check below. If the file exists but cannot be
			// read, the exception is rethrown.
			if (!fIni.isFile() || !fIni.exists()) throw new Exception("webdesktop.ini file not present.");
			FileInputStream is = new FileInputStream(fIni);
			props.load(is);
			is.close();
		}
		catch(Exception ex) {ex.printStackTrace(); if(fIni.isFile()) throw ex;}

			String strJtsList = "";
			String strCabList = "";
			String strTempName = "";
			String strCabType = "";
			String strJtsSite = "";
			String strSiteId = "";
			String strVolId = "";
			String strVolName = "";
			Enumeration ePropNames = props.propertyNames();
			String strCabName = "";
			while (ePropNames.hasMoreElements()) 
			{
				// Matching keys have the form <cabinet>$JTS, compared case-insensitively: key
				// Cab1$JTS matches EngineName cab1. The first match ends the scan, and Properties
				// enumeration order is not defined.
				strCabName = (String)ePropNames.nextElement();
				if(strCabName != null && strCabName.indexOf("$JTS") != -1 )
				{
					if(strCabinet != null && strCabinet.equalsIgnoreCase(strCabName.substring(0, strCabName.indexOf("$JTS")))) 
					{
						strJtsList = (String) props.getProperty(strCabName);
						break;
					}
				}
			}
			// This WFException is thrown outside the inner try, so it goes straight to the error
			// page rather than the -50167 handling.
			if(strJtsList  == null || strJtsList.equals(""))
				throw(new WFException("-1", "", "", "",  strCabinet + " " + genRSB.getString("SPECIFIED_CAB_NOT_REGISTERED_ON_WEB_SERVER"), " "));
			// The value is a comma-separated list of entries. Each entry holds seven fields split
			// by the bundle's SEPERATOR9: ip, port, site id, site name, volume id, volume name and
			// encoding. An entry with fewer fields makes nextToken throw NoSuchElementException.
			StringTokenizer strToken = new StringTokenizer(strJtsList, ",");
			
			String strJts = "";
			String strJtsIp = "";
			String strJtsPort = "";
			StringTokenizer inTok = null;
			int i = 0;
			while(strToken.hasMoreElements())
			{
				strJts = (String)strToken.nextElement();
				inTok = new StringTokenizer(strJts, genRSB.getString("SEPERATOR9"));
				strJtsIp = inTok.nextToken();
				strJtsPort = inTok.nextToken();
		
				// Each entry overwrites these variables, so the session is configured from the
				// last entry in the list.
				strSiteId = inTok.nextToken();
				strJtsSite = inTok.nextToken();
				strVolId = inTok.nextToken();
				strVolName = inTok.nextToken();

				// The cabinet type is the ini value keyed by the bare cabinet name, or null if
				// there is none.
				strCabType = (String) props.getProperty(strCabinet);
				String strPropEncoding = (String) props.getProperty("Encoding");
				String strBeanEncoding = inTok.nextToken(); 
				// Both branches end with Encoding set to the entry's encoding field.
				if(strPropEncoding != null && !strPropEncoding.equalsIgnoreCase("null"))
				{
					props.remove("Encoding");
				 	props.setProperty("Encoding", strBeanEncoding);
				}
				else
				{
				 	props.setProperty("Encoding", strBeanEncoding);
					
				}

				// Locking on WFConfiguration.class keeps concurrent logins from interleaving
				// writes to the shared ini file, and it reloads the configuration only after the
				// new file is complete. The file is rewritten once per entry.
				synchronized (WFConfiguration.class)
				{
					FileOutputStream fOut = new FileOutputStream("webdesktopconf/webdesktop.ini");
					props.store(fOut, genRSB.getString("INI_FILE_DO_NOT_DELETE"));
					fOut.close();
					WFConfiguration.loadConfigurationFile();
				}
			}
		

			String strLaunchUrl = (String) props.getProperty("LaunchUrl");
			if(strLaunchUrl ==null||strLaunchUrl.equalsIgnoreCase("null")||strLaunchUrl.equalsIgnoreCase("")) strLaunchUrl = "";

			strLaunchUrl = WFUtility.Replace(strLaunchUrl, "\\", "\\\\");
			
			String strUserName =  request.getParameter("UserName");
			String strPassword =  request.getParameter("Password");
			String strEngineName =  request.getParameter("EngineName");
			String strUserIndex = request.getParameter("UserIndex");
			String strSessionId = request.getParameter("SessionId");
			String strPopupReminder = "";
			boolean boolCheck = true;

	try{
			wfsession.setJtsIp(strJtsIp);
			// A non-numeric port or site id throws NumberFormatException, which is not a
			// WFException and so reaches the error page. The same happens when the list held only
			// commas and no entry was parsed.
			wfsession.setJtsPort(Integer.parseInt(strJtsPort));
			wfsession.setEngineName(strEngineName);
			wfsession.setSiteName(strJtsSite);
			wfsession.setSiteId(Integer.parseInt(strSiteId));
			wfsession.setVolumeName(strVolName);
			wfsession.setVolumeId(strVolId);
			wfsession.setCabType(strCabType);
			wfsession.setUserName(strUserName);
			wfsession.setUserPassword(strPassword);

			try
			{
				// Any parse failure of the Debug setting, including a non-numeric value, leaves
				// debugging at 0.
				wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug","0")));
			}
			catch(Exception x){wfsession.setDebugValue(0);}		

			WFXmlResponse xmlresponse = new WFXmlResponse("");
			
			// A session id supplied with the request skips the connect call
			if((strSessionId != null) && (!strSessionId.equalsIgnoreCase("")) && (!strSessionId.equalsIgnoreCase("null")))
			{
				strLaunchFlag = "Y";
			}
			else
			{
				String strOutputXml = WFGeneral.WMConnect(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(), wfsession.getEngineName(), strUserName, strPassword, "", "U", strUserExist,strClientId);
				xmlresponse = new WFXmlResponse(strOutputXml);
					 	
				String strStatus = xmlresponse.getVal("MainCode");
				// A reply without MainCode is reported using its Status and Error values instead.
				if (strStatus == null || strStatus.equalsIgnoreCase("null") || strStatus.equalsIgnoreCase("")) throw new WFException(xmlresponse.getVal("Status"), "","","", xmlresponse.getVal("Error"), "Login");  
				int nConnectMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
	                                                                                                   
				// Main codes 0 and 18 are both accepted as a successful connect; any other code is
				// thrown with the reply's error details.
				if (nConnectMainCode != 0 && nConnectMainCode != 18)
					throw new WFException(xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"), xmlresponse.getVal("TypeOfError"), xmlresponse.getVal("Subject"), xmlresponse.getVal("Description"), "Login");

				// These replace any request values, so a fresh connect always uses the
				// server-issued session id and user index.
				strSessionId = xmlresponse.getVal("SessionId");
				strUserIndex = xmlresponse.getVal("ID");
				strLaunchFlag = "N";
			}
			try
			{
				// When a SessionId is supplied without a numeric UserIndex, including a missing
				// one, parseInt fails and error 26 is raised.
				wfsession.setUserIndex(Integer.parseInt(strUserIndex));			
			}
			catch(NumberFormatException numex){
				throw new WFException("26", "", "", "","","main.process/Integer.parseInt(userid)");
			}	
						
			wfsession.setSessionId(strSessionId);
			wfsession.setCalleePage(false);
			wfsession.setLoggedIn(true);
				
			String inXml = "";
			String outXml = "";

			// A nonzero Status aborts the login, even though the session bean is already marked
			// logged in.
			inXml = WFDms.NGOGetUserProperty(session, wfsession.getEngineName(), wfsession.getSessionId(), strUserIndex);
				
			xmlresponse = new WFXmlResponse(inXml);
			int nStatus = Integer.parseInt(xmlresponse.getVal("Status"));
			if (nStatus != 0)
				throw new WFException(xmlresponse.getVal("Status"),"","","", xmlresponse.getVal("Error"), "NGOGetUserProperty");

			String strFamilyName = xmlresponse.getVal("FamilyName");
			wfsession.setUserFamilyName(strFamilyName);

			// Stored as PersonalName, a space, then FamilyName, e.g. "Ann Lee".
			String personalName =(String) xmlresponse.getVal("PersonalName") + " " + xmlresponse.getVal("FamilyName");
			wfsession.setPersonalName(personalName);
		  	String strPrefOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), null, "U", "U");
			xmlresponse = new WFXmlResponse(strPrefOutputXml);
			xmlresponse.createList("Preferences","Preference"); 

			String strObjectId = xmlresponse.getVal("ObjectId");
			String strNotifyByEmail = xmlresponse.getVal("NotifyByEmail");
			strPopupReminder = xmlresponse.getVal("ReminderPopup");
			// An empty NotifyByEmail value is stored as N.
			if(!strNotifyByEmail.equals(""))
				wfsession.setNotifyByEmail(strNotifyByEmail);
			else
				wfsession.setNotifyByEmail("N");

	
			WFPreferences wfpref = null;

			// Stored preferences with an ObjectId come from the reply's Data. Otherwise the
			// default webdesktopconf/preferences.xml is read whole, decoded with the platform
			// default charset, and error 4019 is raised if the file is absent.
			if(!strObjectId.equalsIgnoreCase(""))				
			{
				wfpref = new WFPreferences(xmlresponse.getVal("Data"), strObjectId);
			}
			else{
				File f = new File("webdesktopconf/preferences.xml");
				if (!f.exists())
					throw new WFException("4019", "", "", "", "", "");
				FileInputStream fis = new FileInputStream(f);
				byte input[] = new byte[(int) f.length()];
				fis.read(input);
				fis.close();
				wfpref = new WFPreferences(new String(input));
			}

			wfsession.setPrefObject(wfpref);

			// When the DMS login returns no UserDBId, the workflow session id is reused as the DMS
			// session id.
			WFXmlResponse loginResponse = new WFXmlResponse(WFDms.login(session, strEngineName, strUserName, strPassword, "Y"));
			if(loginResponse.getVal("UserDBId").equals(""))
				wfsession.setDMSSessionId(wfsession.getSessionId());
			else
				wfsession.setDMSSessionId(loginResponse.getVal("UserDBId"));

			
			
			// The buffered output is discarded before forwarding. The return skips the rest of the
			// page, while the finally block still releases the page context.
			if("M".equalsIgnoreCase(request.getParameter("CalledFrom"))){
			
			// with workitem view  login from mail 

			out.write("\r\n\t\t\t");
			out.clear();
			pageContext.forward("/workitem/view/wi_view_frameset.jsp" + "");

				return;
				}
		 	
			}
			catch(WFException wfe)
			{
				boolCheck = false;
				// Only this sub error renders the confirmation page; every other WFException is
				// rethrown to the error page. The form has no action, so on confirm it posts back
				// to this page with UserExist=N plus the browser's time zone offset and local
				// time. On cancel the browser goes to the login page, or closes the window when
				// CalledFrom is M.
				if(wfe.getSubErrorCode().equals("-50167"))
				{
					out.write("\t\t\t\r\n\t\t\t<html dir=");
					out.print(genRSB.getString("HTML_DIR"));
					out.write(">\r\n\t\t\t<head>\r\n\t\t\t<script language=\"javascript\" src=\"/webtop/");
					out.print(wfsession.getRSB().getString("Path"));
					out.write("scripts/wdconstants.js\"></script>\r\n\t\t\t<script>\r\n\t\t\tfunction confirmLogin()\r\n\t\t\t{\t\r\n\t\t\t\tvar confirmFlag=confirm(CONFIRM_LOGIN);\r\n\t\t\t\tvar dt = new Date();\r\n\t\t\t\tvar timeZone= dt.getTimezoneOffset();\r\n\t\t\t\t\tvar currDateTime = dt.getFullYear()+\"-\"+(dt.getMonth()+1)+\"-\"+dt.getDate()+\" \" +dt.getHours()+\":\"+dt.getMinutes();\r\n\t\t\t\tif (confirmFlag)\r\n\t\t\t\t{\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].TimeZone.value=timeZone;\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].CurrDateTime.value=currDateTime;\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].UserExist.value=\"N\";\r\n\t\t\t\t\tdocument.forms[\"ForceConnect\"].submit();\r\n\t\t\t\t}\r\n\t\t\t\telse if(\"");
					out.print(escapeHtml(strCalledFrom));
					out.write("\" !='M')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.location=\"/webdesktop/login/login.jsp\";\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.close();\r\n\t\t\t\t}\r\n\r\n\t\t\t}\r\n\t\t\t</script>\r\n\t\t\t</head>\r\n\r\n\t\t\t<body onload=\"confirmLogin();\">\t\t\r\n\t\t\t<form name=\"ForceConnect\" method=\"post\" target=\"_top\" >\r\n\t\t\t<input type=\"hidden\" name=\"EngineName\" value=\"");
					out.print(escapeHtml(strEngineName));
					out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserName\" value=\"");
					out.print(escapeHtml(strUserName));
					out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"Password\" value=\"");
					out.print(escapeHtml((strPassword==null)?"":strPassword));
					out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"UserExist\" value=\"N\">\r\n\t\t\t<input type=\"hidden\" name=\"CalledFrom\" value=\"");
					out.print(escapeHtml(strCalledFrom));
					out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"Source\" value=\"Top\">\r\n\t\t\t<input type=\"hidden\" name=\"DataFlag\" value=\"N\">\r\n\t\t\t<input type=\"hidden\" name=\"TimeZone\" value=\"\">\r\n\t\t\t<input type=\"hidden\" name=\"CurrDateTime\" value=\"\">\r\n\r\n\t\t");

				// Carries the workitem identifiers into the resubmitted form, so a confirmed mail
				// login can still reach the workitem view.
				if(strCalledFrom.equalsIgnoreCase("M"))
				{
					out.write("\r\n\t\t\t\t<input type='hidden' name='ProcessInstanceId' value='");
					out.print(escapeHtml(request.getParameter("ProcessInstanceId")));
					out.write("'>\r\n\t\t\t\t<input type='hidden' name='WorkitemId' value='");
					out.print(escapeHtml(request.getParameter("WorkitemId")));
					out.write("'>\r\n\t\t");
				}

					out.write("\r\n\t\t\t</form>\t\t\t\t\t\t\r\n\t\t\t</body>\r\n\t\t\t</html>\r\n");

				}
			else
			throw wfe;
		}

	out.write("\r\n");

	}
    catch (Throwable t) {
      // Partial page output is dropped so the error page renders on its own.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // Runs on every path, including the forward-and-return path, so the page context is always
      // given back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
