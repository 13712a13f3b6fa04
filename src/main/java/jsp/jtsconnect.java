/*
 * Renders a form for registering a cabinet from a server named by the request parameters jtsip and
 * jtsport. Each request first gets or creates the session-scoped WFSession and application-scoped
 * WFApplication beans, loads locale bundles into the session if it has none, and sets the response
 * encoding and no-cache headers. It then asks the server for its cabinet list over XML and asks
 * CImageServer for the chosen cabinet's sites and volumes. It renders these as select lists, plus
 * JavaScript that reloads the page when the cabinet or site changes, or copies the choices into
 * the hidden RegisterForm and posts it to registercabinet.jsp. Any Throwable is handed to the page
 * context, which uses /general/errorpage.jsp.
 */
package jsp;

import ISPack.CImageServer;
import ISPack.ISUtil.JPISException;
import ISPack.IsrvrConnections;

import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISVolume;
import Jdts.DataObject.JPDBInteger;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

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
 * JSP servlet whose _jspService runs once per request; the only state kept between requests is the
 * static jspInited flag and the beans stored in session and application scope.
 */
public class jtsconnect extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this class; once it is set, later requests skip
     * _jspx_init.
     */
    private static boolean jspInited = false;

    /**
     * Has an empty body; it is called at most once per class load, through the jspInited check in
     * _jspService.
     */
    public final void _jspx_init()
        throws JspException {
    }

    /**
     * Replaces &, <, >, double quote and single quote with entities, so "a<b" becomes "a&lt;b".
     * String.valueOf turns a null argument into the text "null". It is applied only to the JTSIP
     * and JTSPort hidden field values.
     */
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        // The capacity starts at the input length and grows as needed, because each entity is
        // longer than the character it replaces.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        // Every Throwable from the page body, including the Exceptions thrown below with localized
        // messages, ends in the catch block at the bottom.
        try {
            if( jspInited == false ) {
                synchronized( this ) {
                    // The second check runs inside the lock, so a thread that waited for the lock
                    // does not run _jspx_init again after another thread has already set the flag.
                    if( jspInited == false ) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This charset is provisional; it is replaced further down once the configured
            // encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: the error page, a session is required, an 8192-byte buffer, and
            // autoflush. The buffer is what lets the catch block discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

	WFSession wfsession = null;
	boolean _jspx_specialSession = false;
	// Locking on the session stops two concurrent requests in the same session from each creating
	// a WFSession and overwriting the other's bean.
	synchronized (session) {
	wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
	    _jspx_specialSession = true;
	    try {
		wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
	    }
	    catch (ClassNotFoundException exc) {
		// A missing class is rethrown as InstantiationException, and any other failure is wrapped
		// in ServletException; both reach the outer catch and the error page.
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
	boolean _jspx_specialApplication = false;
	// The same get-or-create pattern as for the session, but the lock and the bean are shared by
	// every session in the web application.
	synchronized (application) {
	wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
	    _jspx_specialApplication = true;
	    try {
		wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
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

	String strApplicationPath ;

	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Ensures the real path ends in a separator, so file names can be appended to it directly.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding  = "";

	String strLocale="";
	// Bundles are loaded only when the session has none yet, so a Locale parameter takes effect
	// only on a session's first visit to this page.
	if ( null==genRSB) {
		strLocale=request.getParameter("Locale");

		// A missing or empty Locale, or the literal text "null", falls back to the JVM default
		// language.
		strLocale=( (strLocale!=null) && !strLocale.equalsIgnoreCase("" ) && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage() + "";
		Locale userLocale=null;
		// Only the first comma-separated token is used, and a hyphen splits it into language and
		// country: "fr-CA,en" gives new Locale("fr","CA"), while "de" gives new Locale("de","").
		StringTokenizer strtokenizer= new StringTokenizer(strLocale,",");
		if(strtokenizer.hasMoreTokens()) {
			strLocale=strtokenizer.nextToken();
		}
		int nIndex=strLocale.indexOf("-");
		if(nIndex==-1)
			userLocale=new Locale (strLocale,"");
		else
			userLocale=new Locale(strLocale.substring(0,nIndex), strLocale.substring(nIndex+1));

	PropertyResourceBundle genRSB1;
	// The cast assumes the wdgen and wderrorCodes bundles are property files. Both are stored in
	// the session, then read back into the locals so the rest of the page uses the stored
	// instances.
	genRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1;
	errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The bundle's own Encoding entry is passed as the second argument to
	// WFConfiguration.getConfValue; the result drives request decoding, the response charset and
	// the ENCODING script variable.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 charset that was set when the page context was created.
	response.setContentType("text/html;charset=" + strEncoding);

	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

            // Exposes the chosen encoding to client-side scripts as the JavaScript variable
            // ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING=\'");
            out.print( strEncoding );
            out.write("\';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

	// jtsip and jtsport are required. A missing or non-numeric jtsport makes Integer.parseInt
	// throw inside the try below, which yields the GENERAL_ERR_CONNECTING_JTS message.
	String strJtsIp = request.getParameter("jtsip");
	String strJtsport = request.getParameter("jtsport");
	String strCabName = request.getParameter("CabinetName");
	String strSiteId = request.getParameter("SiteId");

	// An empty SiteId means no site was requested; the site loop then preselects the first site
	// returned.
	if (strSiteId == null || strSiteId.equalsIgnoreCase("null"))
		strSiteId = "";

	String strOutputXml = "";
	String strInputXml = "";
	String strBeanEncoding = "";

	try
	{
		// A fixed request whose Option element names the NGOGetListOfCabinets call.
		strInputXml = "<?xml version='1.0'?><NGOGetListOfCabinets_Input><Option>NGOGetListOfCabinets</Option></NGOGetListOfCabinets_Input>";
		strOutputXml = WFCallBroker.execute(strInputXml , strJtsIp , Integer.parseInt(strJtsport),1);
	}
	catch (IOException iexp)
	{
		// Only the localized message text is passed on; the original exception is not attached to
		// the new one.
		throw new Exception(genRSB.getString("IO_ERR_CONNECTING_JTS"));
	}
	catch (Exception gexp)
	{
		throw new Exception(genRSB.getString("GENERAL_ERR_CONNECTING_JTS"));
	}

	WFXmlResponse xResp = new WFXmlResponse(strOutputXml);
        // The server's reported encoding is used only for the Encoding hidden field that
        // registerclick fills in; when it is absent or blank, UTF-8 is used.
        strBeanEncoding =  xResp.getVal("Encoding");
        if (strBeanEncoding == null || strBeanEncoding.equalsIgnoreCase("") || strBeanEncoding.equalsIgnoreCase("null"))
        	strBeanEncoding = "UTF-8";	// set default encoding
	// The cursor-style list has one entry per CabinetStructure element under Cabinets, read
	// through getVal and skip.
	WFXmlList cabList = xResp.createList("Cabinets","CabinetStructure");

	// Without a CabinetName parameter, the name read before any skip is used, so by default the
	// page shows the first cabinet's sites and volumes.
	if (strCabName == null || strCabName.equalsIgnoreCase("null"))
		strCabName = cabList.getVal("CabinetName");


	int intNumber=0;
	Vector siteList= new Vector();
	Vector volList=new Vector();
	// Out-parameters that the two list calls fill in alongside the vectors.
	JPDBInteger NoOfvolumes=new JPDBInteger();
	JPDBInteger NoOfSites=new JPDBInteger();
	IsrvrConnections iCon = new IsrvrConnections();
	try
	{
		// Opens the connection with the same host and port, the port parsed as a short, and then
		// fills siteList and volList for strCabName.
		CImageServer cIS = new CImageServer( null,strJtsIp,Short.parseShort(strJtsport),iCon);
		intNumber = cIS.JPISGetSitesList(strCabName,NoOfSites,siteList);
		intNumber = cIS.JPISGetVolumesList(strCabName,NoOfvolumes,volList);

	}
	catch(JPISException e)
	{
		// The exception message is logged to webxml with a timestamp, and the user sees only a
		// fixed message that points to that log.
		WFCallBroker.generateLog("webxml", new Date () + "\r\n" + "JPISException "+e.m_strMsg + "\r\n");
		throw new Exception("JPIS Exception while communicating with Image Server. Please see webxml.log for details");
	}
	catch(Exception ge)
	{
		WFCallBroker.generateLog("webxml", new Date () + "\r\n" + "Exception "+ge.getMessage() + "\r\n");
		throw new Exception("General Error while communicating with Image Server. Please see webxml.log for details");
	}

	String strTempName = "";
	String strCabType = "";
	String strDbType = "";

	String strSiteName = "";
	String strSiteAdd = "";
	short siteId = 0;


            out.write("\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<link href=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");

	// The two enumerations serve only as emptiness checks and loop conditions; elements are read
	// with elementAt and the parallel counters siteIndex and volIndex, and nextElement at the end
	// of each pass keeps each enumeration in step with its counter.
	Enumeration enumeration = siteList.elements();
	Enumeration enumVol = volList.elements();

	// The script block is emitted only when at least one cabinet exists, matching the condition
	// under which the select lists and the register button are rendered.
	if (cabList.hasMoreElements())
	{

            // cabChange reloads the page with the first SEPERATOR8-separated piece of the option,
            // the cabinet name. It sends no SiteId, so the new cabinet's first site is
            // preselected.
            out.write("<script>\r\n\tfunction cabChange(obj)\r\n\t{\r\n\t\tvar val = obj.value;\r\n\t\tvar arrObj = val.split(\"");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("\");\r\n\r\n\t\twindow.location = \"jtsconnect.jsp?jtsip=");
            out.print(WFUtility.encode(strJtsIp));
            out.write("&jtsport=");
            out.print(WFUtility.encode(strJtsport));
            // siteChange keeps the current cabinet and sends the chosen site id, so the volume
            // list is rebuilt for that site.
            out.write("&CabinetName=\"+arrObj[0];\r\n\t}\r\n\t\r\n\tfunction siteChange(obj)\r\n\t{\r\n\t\tvar val = obj.value;\r\n\t\tvar arrObj = val.split('");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("');\r\n\r\n\t\twindow.location = \"jtsconnect.jsp?jtsip=");
            out.print(WFUtility.encode(strJtsIp));
            out.write("&jtsport=");
            out.print(WFUtility.encode(strJtsport));
            out.write("&CabinetName=");
            out.print( WFUtility.encode(strCabName) );
            // registerclick stops with an alert unless both the user name and the password are
            // non-blank after Trim.
            out.write("&SiteId=\"+arrObj[0];\r\n\t}\r\n\r\n\tfunction registerclick()\r\n\t{\r\n\t\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\t\t\r\n\t\tif(Trim(thisFrm.UserName.value) == \"\")\r\n\t\t{\r\n\t\t\talert(SPECIFY_USER_NAME);\r\n\t\t\tthisFrm.UserName.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\r\n\t\tif(Trim(thisFrm.Password.value) == \"\")\r\n\t\t{\r\n\t\t\talert(SPECIFY_USER_PASSWORD);\r\n\t\t\tthisFrm.Password.focus();\r\n\t\t\treturn false;\r\n\t\t}\r\n\r\n\t\tvar cabDetails = thisFrm.cabinetList.options[thisFrm.cabinetList.selectedIndex].value;\r\n\t\t");

		// The issitelist select is rendered only under this same condition. Otherwise a
		// placeholder of id 0 and the literal text &lt;None&gt; is used, so the later split still
		// yields an id and a name.
		if (enumeration.hasMoreElements())
		{

            out.write("var siteDetails = thisFrm.issitelist.options[thisFrm.issitelist.selectedIndex].value;\r\n\t\t\t");

		}
		else
		{

            out.write("var siteDetails = \'0");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("&lt;None&gt;\';\r\n\t\t");

		}

		if (enumVol.hasMoreElements())
		{

            // Even with volumes present, ISVolList may be absent when none has the selected site
            // as its home site, so the script tests for the element before reading it.
            out.write("var VolDetails = thisFrm.ISVolList ? thisFrm.ISVolList.options[thisFrm.ISVolList.selectedIndex].value : \'0");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("&lt;None&gt;\';\r\n\t\t\t");

		}
		else
		{
            out.write("var VolDetails = \'0");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("&lt;None&gt;\';\r\n\t\t");

		}

            // Cabinet option values are name, type and database type joined by SEPERATOR8, as
            // built in the cabinet loop, so arrObj[0], arrObj[2] and arrObj[1] map to CabinetName,
            // DataBaseType and CabType.
            out.write("\r\n\t\tvar arrObj = cabDetails.split(\'");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("\');\r\n\t\tvar regFrm = window.document.forms[\"RegisterForm\"];\r\n\t\tregFrm.action = \"registercabinet.jsp\";\r\n\t\tregFrm.target = \"bottom\";\r\n\t\tregFrm.CabinetName.value = arrObj[0];\r\n\t\tregFrm.DataBaseType.value = arrObj[2];\r\n\t\tregFrm.CabType.value = arrObj[1];\r\n\r\n\t\tarrObj = siteDetails.split(\'");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("\');\r\n\t\tregFrm.SiteId.value = arrObj[0];\r\n\t\tregFrm.SiteName.value = arrObj[1];\r\n\r\n\t\tarrObj = VolDetails.split(\'");
            out.print(genRSB.getString("SEPERATOR8"));
            out.write("\');\r\n\t\tregFrm.VolId.value = arrObj[0];\r\n\t\tregFrm.VolName.value = arrObj[1];\r\n\t\t\r\n\t\tregFrm.UserName.value = thisFrm.UserName.value;\r\n\t\tregFrm.Password.value = thisFrm.Password.value;\r\n\t\tregFrm.Encoding.value = \'");
            out.print(strBeanEncoding);
            out.write("\';\r\n\r\n\t\tregFrm.submit();\r\n\t}\r\n</script>\r\n");

	}

            out.write("\r\n\r\n</head><body>\r\n\r\n<form name=\"textForm\">\r\n");

	// With no cabinets, only the NO_CAB_ASSOCIATED message is shown, with no inputs or register
	// button.
	if (cabList.hasMoreElements())
	{

            out.write("<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"5%\">&nbsp;</td>\r\n\t\t<td width=\"5%\" align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\" nowrap class=EWLabel>");
            out.print(genRSB.getString("CABINET_LIST"));
            out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"20%\" align=\"");
            out.print( genRSB.getString("LEFT") );
            out.write("\" nowrap>&nbsp;&nbsp;&nbsp;<select class=EWCombo name=\"cabinetList\" onchange=\"cabChange(this); return false;\">");

		// Rewinds the list, since the default cabinet name may have been read from it; each skip
		// at the end of the loop moves to the next cabinet.
		cabList.reInitialize();
		while (cabList.hasMoreElements())
		{
			strTempName = cabList.getVal("CabinetName");
			strCabType = cabList.getVal("CabinetType");
			strDbType = cabList.getVal("DatabaseType");

			// The match ignores case, so a requested name of "docs" selects a cabinet listed as
			// "DOCS".
			if (strTempName.equalsIgnoreCase(strCabName))
			{

            		out.write("<option value=\"");
            		out.print( strTempName);
            		out.print( genRSB.getString("SEPERATOR8"));
            		out.print( strCabType);
            		out.print( genRSB.getString("SEPERATOR8"));
            		out.print(strDbType);
            		out.write("\" selected>");
            		out.print(strTempName);
            		out.write("</option>");

			}
			else
			{

            		out.write("<option value=\"");
            		out.print(strTempName);
            		out.print(genRSB.getString("SEPERATOR8"));
            		out.print( strCabType);
            		out.print( genRSB.getString("SEPERATOR8") );
            		out.print(strDbType );
            		out.write("\">");
            		out.print(strTempName);
            		out.write("</option>\r\n\t\t");

			}

			cabList.skip();
		}

            out.write("</select></td>");

	// Declared outside the site loop so the no-sites branch can test it.
	int siteIndex = 0;
	if (enumeration.hasMoreElements())
	{

            out.write("\t<td width=\"3%\">&nbsp;</td>\r\n\t\t\t<td width=\"8%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" nowrap class=EWLabel>&nbsp;");
            out.print(genRSB.getString("SITE_LIST"));
            out.write("&nbsp;</td>\r\n\t\t\t<td width=\"12%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" nowrap>\r\n\t\t\t<select class=EWCombo name=\"issitelist\" onchange=\"siteChange(this); return false;\">");

		while (enumeration.hasMoreElements())
		{
			//JPISGetSitesList
			//m_strPath = site's name
			//m_nId = site's Id


			strSiteName = ((JPDBISAddress)siteList.elementAt(siteIndex)).m_strPath;
			siteId =((JPDBISAddress)siteList.elementAt(siteIndex)).m_nId ;
			strSiteAdd = ((JPDBISAddress)siteList.elementAt(siteIndex)).m_strAddress;

			// no site requested: preselect the first one
			if (siteIndex == 0 && strSiteId.equals(""))
			{
				strSiteId = String.valueOf(siteId);
			}
			// Ids are compared as strings, so a requested SiteId matching no site leaves no option
			// marked selected.
			if ( String.valueOf(siteId).equalsIgnoreCase(strSiteId))
			{

            			out.write("<option value=\"");
            			out.print( siteId );
            			out.print( genRSB.getString("SEPERATOR8"));
            			out.print( strSiteName );
            			out.write("\" selected>");
            			out.print( strSiteName );
            			out.write("</option>\r\n\t\t\t\t");

			}
			else
			{

            			out.write("<option value=\"");
            			out.print( siteId );
            			out.print(genRSB.getString("SEPERATOR8"));
            			out.print( strSiteName );
            			out.write("\">");
            			out.print( strSiteName );
            			out.write("</option>\r\n\t\t\t\t");

			}
			enumeration.nextElement();
			siteIndex++;
		}

            out.write("\r\n\t\t\t</select></td>\r\n\t\t\t<td width=\"6%\">&nbsp;</td>\r\n\t\t\t");

			// show only the volumes whose home site is the selected site
			int volCount = 0;
			int volIndex = 0;
		if (enumVol.hasMoreElements())
		{

			while (enumVol.hasMoreElements())
			{
				String strVolName = ((JPDBISVolume)volList.elementAt(volIndex)).m_strVolumeName;
				short volumeid =((JPDBISVolume)volList.elementAt(volIndex)).m_nVolumeId ;
				short homeSiteid = ((JPDBISVolume)volList.elementAt(volIndex)).m_nHomeSite;

				// A SiteId parameter that is not a valid short makes parseShort throw here, which
				// sends the request to the error page.
				if (homeSiteid == Short.parseShort(strSiteId))
				{
					// The label cells and the opening select tag are written only before the first
					// matching volume, so they appear once.
					if (volCount == 0)
					{

            				out.write("\r\n\t\t\t\t\t\t<td width=\"3%\">&nbsp;</td>\r\n\t\t\t\t\t\t<td width=\"10%\" align=\"");
            				out.print(genRSB.getString("LEFT"));
            				out.write("\" nowrap class=EWLabel>&nbsp;");
            				out.print(genRSB.getString("VOL_LIST"));
            				out.write("</td>\r\n\t\t\t\t\t\t<td width=\"20%\" align=\"");
            				out.print( genRSB.getString("LEFT") );
            				out.write("\" nowrap>\r\n\t\t\t\t\t\t<select class=EWCombo name=\"ISVolList\">\r\n\t\t\t\t\t\t");

					}

            				out.write("<option value=\"");
            				out.print( volumeid );
            				out.print( genRSB.getString("SEPERATOR8"));
            				out.print( strVolName );
            				out.write("\">");
            				out.print( strVolName );
            				out.write("</option>\r\n\t\t\t\t\t");
					volCount++;
				}
				enumVol.nextElement();
				volIndex++;
			}
            out.write("</select></td>");
		}

		// When no volume matched the selected site, the NO_VOL_ASSOCIATED message fills the two
		// columns the volume label and list would use.
		if(volCount < 1)
                {

                out.write("<td width=\"35%\" colspan=\"2\"><table cellspacing=0 cellpadding=0 border=0 align=\"");
                out.print(genRSB.getString("LEFT"));
                out.write("\"><tr><td align=\"");
                out.print( genRSB.getString("CENTER") );
                out.write("\" class=EWLabel nowrap> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                out.print(genRSB.getString("NO_VOL_ASSOCIATED"));
                out.write("</td></tr></table></td>");


                }
	}
	else
	{
		// the selected cabinet has no sites associated with it
		if(siteIndex < 1)
		{

            		out.write("<td width=\"35%\" colspan=\"1\"><table cellspacing=0 cellpadding=0 border=0 align=\"");
            		out.print(genRSB.getString("LEFT"));
            		out.write("\"><tr><td align=\"");
            		out.print( genRSB.getString("CENTER") );
            		out.write("\" class=EWLabel nowrap> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            		out.print(genRSB.getString("NO_SITE_ASSOCIATED"));
            		out.write("</td></tr></table></td>");

		}

	}

            // The user name and password inputs and the register button are rendered only when
            // cabinets exist; registerclick reads them by name.
            out.write("\r\n\t</tr>\r\n</table>\r\n\r\n<table>\r\n\t<tr>\r\n\t\t<td width=\"5%\">&nbsp;</td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t<td width=\"5%\">&nbsp;</td>\r\n\t\t<td width=\"10%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=EWLabel>");
            out.print( genRSB.getString("LABEL_USER_NAME"));
            out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"><input type=text name=\"UserName\" size=35 maxlength=35 value=\"\"></td>\r\n\t\t<td width=\"16%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\" class=EWLabel>");
            out.print(genRSB.getString("LABEL_PASSWORD"));
            out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"25%\" align=\"");
            out.print( genRSB.getString("LEFT") );
            out.write("\"><input type=password name=\"Password\" size=35 maxlength=35 value=\"\"></td>\r\n\t\t<td width=\"13%\">&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n\r\n<br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr><td colspan=\"4\"><br></tr>\r\n\t<tr><td colspan=\"4\"><br><br><br></tr>\r\n\t<tr>\r\n\t\t<td width=\"100%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" colspan=\"4\" class=EWLabel><input class=EWButton type=button name=\"register\" value=\"");
            out.print(genRSB.getString("BUTTON_REGISTER"));
            out.write("\" onclick=\"registerclick(); return false;\"></td>\r\n\t</tr>\r\n</table>");

	}
	else
	{

            out.write("<table cellspacing=0 cellpadding=0 border=0 width=\"100%\"><tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=EWLabel>");
            out.print(genRSB.getString("NO_CAB_ASSOCIATED"));
            out.write("</td></tr></table>");

	}

            // RegisterForm carries only hidden fields. The server fills in JTSIP and JTSPort,
            // escaped so a quote cannot end the attribute, and registerclick sets the rest before
            // submitting.
            out.write("\r\n</form>\r\n\r\n<form name=\"RegisterForm\" method=\"post\">\r\n<input type=hidden name=JTSIP value=\"");
            out.print( escapeHtml(strJtsIp) );
            out.write("\">\r\n<input type=hidden name=JTSPort value=\"");
            out.print( escapeHtml(strJtsport) );
            out.write("\">\r\n<input type=hidden name=CabinetName value=\"\">\r\n<input type=hidden name=CabType value=\"\">\r\n<input type=hidden name=DataBaseType value=\"\">\r\n<input type=hidden name=SiteId value=\"\">\r\n<input type=hidden name=SiteName value=\"\">\r\n<input type=hidden name=VolId value=\"\">\r\n<input type=hidden name=VolName value=\"\">\r\n<input type=hidden name=UserName value=\"\">\r\n<input type=hidden name=Password value=\"\">\r\n<input type=hidden name=Encoding value=\"\">\r\n</form>\r\n</body>\r\n</html>");
        } catch( Throwable t ) {
            // Discards any partly written page so the error page's output does not follow half a
            // form.
            if( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // Runs on success and on failure, returning the page context to the factory.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
        }
    }
}
