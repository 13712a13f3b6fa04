/*
 * Serves the data-class search panel: it makes sure the per-session WFSession and the shared
 * WFApplication exist, loads locale resource bundles into the session on first use, and sets the
 * response encoding and no-cache headers. It then asks the DMS for the list of data definitions
 * and, only in advanced mode with a positive DataDefId, for that class's field properties; a
 * negative Status from either call raises WFException. From those responses it writes client
 * script arrays, functions that redraw the condition table in a sibling frame and serialize it,
 * and a form with the data-class select and an optional field picker. Any throwable discards
 * buffered output and goes to the page error handling, and the page context is released in every
 * case.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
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

public
class searchmain_0005fdocclassdd extends HttpJspBase
{
    public searchmain_0005fdocclassdd( )
    {
    }

    /**
     * Static, but read before and after taking the lock in _jspService, so the empty _jspx_init
     * normally runs once rather than on every request.
     */
    private static boolean _jspx_inited = false;

    /**
     * Hook run before the first request is served; it has no body, so the init step only flips the
     * flag.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    /**
     * Builds the whole response in one pass; the page writer buffers 8192 characters, which lets
     * the catch block below discard unsent output when a later step throws.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double check: the outer test skips locking once the flag is set, and the inner test
            // stops a second thread from running init again after waiting on the lock.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Initial content type; it is replaced further down once the configured encoding has
            // been read from the bundle and configuration.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Named error page, session participation on, 8192-character buffer with autoflush;
            // exceptions given to handlePageException are routed to that error page.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");
	WFSession  wfsession = null; 
	boolean _jspx_qFlag_wfsession = false; 
		
							// Locking the session makes concurrent requests from the same user
							// share one WFSession instead of each creating and storing its own.
							synchronized (session)
								{
									wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
									if (wfsession == null){
										_jspx_qFlag_wfsession = true; 
										
											try 
											{
												// Created through the page's own class loader when
												// the session has none yet; it is stored in session
												// scope right after, so later requests reuse it.
												wfsession = (WFSession ) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
											} 
											catch (ClassNotFoundException exc) {
												// The checked exception is caught by the outer
												// Throwable handler and ends at the error page like
												// any other failure.
												throw new InstantiationException(exc.getMessage());
											} 
											catch (Exception exc) {
												throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
											} 
										
										pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
									}
								}
							
						

out.write("\r\n");

	WFApplication  wfapplication = null; 
	boolean _jspx_qFlag_wfapplication = false; 
		
							// Locked on the servlet context because the WFApplication bean is
							// shared by every session of the web application.
							synchronized (application)
								{
									wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
									if (wfapplication == null){
										_jspx_qFlag_wfapplication = true; 
										
											try 
											{
												wfapplication = (WFApplication ) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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

	// Appends the platform separator only when it is missing, so "/app" becomes "/app/" and
	// "/app/" is left alone.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if (!strApplicationPath.endsWith(File.separator))
			strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";

	// Bundles are cached in WFSession, so only a request whose session holds no general bundle
	// reads the Locale parameter and builds them.
	if (genRSB == null) 
	{
		strLocale = request.getParameter("Locale");

		// A missing, empty or literal "null" (any case) Locale parameter falls back to the JVM
		// default language, for example "en".
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") ||  strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage()+""):strLocale;

		int i = 0;
		Locale userLocale = null;
		// Only the first comma-separated tag is used, and it is split at the first hyphen:
		// "en-US,fr" gives Locale("en","US"), while "fr" gives Locale("fr","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) 
		{
			strLocale = st.nextToken();
		}
		i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));                               
		
		// getBundle throws MissingResourceException when no bundle of that name exists, and the
		// cast assumes both bundles are property-file bundles.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		// Re-reads through the session getters so the local variables match what the session now
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The configured Encoding value is looked up with the general bundle's Encoding entry supplied
	// alongside it; the result drives the request decoding, the content type, the meta tag and the
	// client ENCODING variable.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store"); 
	response.setHeader("Pragma", "no-cache");        
	response.setDateHeader ("Expires", 0);			 

out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");
	WFInputXml	obj = new WFInputXml();
	String retXml = "";
	WFXmlResponse xmlResponse = null;

	// The fixed string arguments are passed to the list call unchanged; the session supplies the
	// engine name and DMS session id.
	retXml = WFDms.NGOGetDataDefList(session, wfsession.getEngineName(), wfsession.getDMSSessionId(),"2","A", "0","","500", "", null); 

	xmlResponse = new WFXmlResponse(retXml);
	// A missing or non-numeric Status throws NumberFormatException, which reaches the error page
	// through the outer catch.
	int nStatus = Integer.parseInt(xmlResponse.getVal("Status"));

	if(nStatus<0)
	{
		// The WFException carries the status as text, the response's Error value and the name of
		// the failed call.
		throw new WFException((nStatus + ""), null, null, null, xmlResponse.getVal("Error"), "NGOGetDataDefList");
	}

	WFXmlResponse xmlDDProperty = null;
	String strDataClassId = request.getParameter("DataDefId");
	String strAdvancedSearch = request.getParameter("Adv");

	// Anything other than exactly "1", including null, becomes "", so the later equals checks on
	// this value cannot hit null.
	if (!"1".equals(strAdvancedSearch))
		strAdvancedSearch = "";

	// The && order means parseInt runs only on a non-null, non-empty id. DataDefId=12 with Adv=1
	// fetches properties; DataDefId=0 or Adv absent skips the call and leaves xmlDDProperty null,
	// which turns off both field outputs further down.
	if (strDataClassId != null && !strDataClassId.equals("") && (Integer.parseInt(strDataClassId) > 0) && "1".equals(strAdvancedSearch))
	{
		retXml = WFDms.NGOGetDataDefProperty(session, wfsession.getEngineName(), wfsession.getDMSSessionId(),strDataClassId);

		xmlDDProperty = new WFXmlResponse(retXml);
		nStatus =Integer.parseInt(xmlDDProperty.getVal("Status"));

		if(nStatus<0)
		{
			throw new WFException((nStatus + ""), null, null, null, xmlDDProperty.getVal("Error"), "NGOGetDataDefProperty");
		}
	}

out.write("\r\n<html dir=");
// Direction and resource path come from the locale bundle, so a right-to-left language changes the
// page layout without code changes.
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<link href=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchdataclass.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search_docclass.js\"></script>\r\n\r\n<script>\r\n\tvar dateFormat = decode_utf8('");
// The date format passes through WFUtility.encode on the server and the client's decode_utf8, the
// same pairing used for field names and attributes below.
out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
// Slot 0 is fixed to 0 and Ct starts at 1, so client indexes of real data classes begin at 1.
out.write("');\r\n\tvar DataDefIdList = new Array();\r\n\tCt = 1;\r\n\tDataDefIdList[0] = 0;\r\n");

	String		strDataDefName = "";
	// For entries "Invoice" (index 5) and "SYSTEM_ACTION_X" (index 7), the client gets
	// DataDefIdList = [0, 5] and Ct ends at 2.
	WFXmlList	dataDefList = xmlResponse.createList("DataDefinitions", "DataDefinition");

	while(dataDefList.hasMoreElements())
	{
		strDataDefName = dataDefList.getVal("DataDefName");
		// internal system_action_ data classes are not offered for search
		if (strDataDefName.toLowerCase().indexOf("system_action_") == -1) 
		{
		
out.write("\r\n\tDataDefIdList[Ct] = ");
out.print(dataDefList.getVal("DataDefIndex"));
out.write(";\r\n\tCt = Ct + 1;\r\n");

		}
		// Called outside the name filter so a skipped entry still advances the list; moving it
		// inside the if would loop forever on the first filtered name.
		dataDefList.skip();
	}
	
out.write("\r\n\r\n\r\nvar ArrayOfFields = new Array();");
 
	// Starts at -1 so the first increment gives array index 0; with three fields the slots are 0,
	// 1 and 2.
	int intFieldCount = -1;
	if (xmlDDProperty != null)
	{
		WFXmlList	fieldsList = xmlDDProperty.createList("Fields", "Field");
		// The same true flag is passed to reInitialize, hasMoreElements and skip in this loop;
		// skip(true) is what advances it.
		fieldsList.reInitialize(true);
		while(fieldsList.hasMoreElements(true))
		{
			intFieldCount += 1;
		
// Each field becomes a DataDefField object; name and attribute are encoded and decoded, while id,
// type and length are printed raw inside double quotes, and the value starts empty.
out.write("var docDataFieldList = new DataDefField();\r\n\t\t\tdocDataFieldList.dataFieldName\t= decode_utf8('");
out.print(WFUtility.encode(fieldsList.getVal("IndexName")));
out.write("');\r\n\t\t\tdocDataFieldList.dataFieldId\t= \"");
out.print(fieldsList.getVal("IndexId"));
out.write("\";\r\n\t\t\tdocDataFieldList.dataFieldAttr\t= decode_utf8('");
out.print(WFUtility.encode(fieldsList.getVal("IndexAttribute")));
out.write("');\r\n\t\t\tdocDataFieldList.dataFieldType\t= \"");
out.print(fieldsList.getVal("IndexType"));
out.write("\";\r\n\t\t\tdocDataFieldList.dataFieldLength= \"");
out.print(fieldsList.getVal("IndexLength"));
out.write("\";\r\n\t\t\tdocDataFieldList.dataFieldValue= \"\";\r\n\t\t\tArrayOfFields[");
out.print(intFieldCount);
out.write("] = docDataFieldList;");
	
			
			fieldsList.skip(true);
		}
	}

// refreshList rewrites the whole document of parent.frames[1] from AddedFields each time, so the
// visible condition rows always match that array.
out.write("\r\n\r\nvar AddedFields = new Array();\r\nvar handle = new Array();\r\n\r\nfunction refreshList()\r\n{\r\n\twith (parent.frames[1].document)\r\n\t{\r\n\t\topen();\r\n\t\twriteln('<html dir=\"");
out.print(genRSB.getString("HTML_DIR"));
out.write("\"><head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\"><link type=\"text/css\" href=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\"></head>');\r\n\t\twriteln('<body onload=\"window.top.frames[1].isclassloaded=true;\" marginheight=\"0\" marginwidth=\"2\" topmargin=\"0\" leftmargin=\"2\">');\r\n\t\twriteln('<form id=\"dumForm\" name=\"dumForm\">');\r\n\t\twriteln('<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\">');\r\n\t\twriteln('<tr>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" class=\"EWSubHeaderText\" nowrap>&nbsp;</td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"25%\" class=\"EWSubHeaderText\" nowrap>&nbsp;&nbsp;");
out.print(genRSB.getString("LABEL_FIELD_NAME"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_OPERATOR"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"30%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_VALUE"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_LOGICAL_OPERATOR"));
out.write("</font></td>');\r\n\t\twriteln('</tr>');\r\n\t\tvar maxL=\"255\", temp=\"\";\r\n\t\tvar sel1=\"\", sel2=\"\", sel3=\"\";\r\n\t\t\r\n\t\tfor(var iCount=0;iCount< AddedFields.length;iCount++)\r\n\t\t{\r\n\t\t\ttemp=\"\";\r\n\t\t\twriteln('<tr>');\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" nowrap><input type=\"checkbox\" value=\"' + iCount + '\" name=\"opt_' + iCount + '\" id=opt_' + iCount + '></td>');\r\n\t\t\ttemp=getShortName(AddedFields[iCount].dataFieldName, 50);\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
// Exactly one of sel1 to sel7 gets " selected " from the stored operator; an empty operator or "="
// selects equals, and an unmatched operator leaves all of them blank.
out.write("\" class=\"EWLabel3\" width=\"25%\" nowrap>&nbsp;&nbsp;' + temp + '&nbsp;</td>');\r\n\t\t\t\r\n\t\t\t//Pr No. 756 Begins\r\n\t\t\tsel1=\"\", sel2=\"\", sel3=\"\",sel4=\"\", sel5=\"\", sel6=\"\", sel7=\"\";\r\n\t\t\tif (AddedFields[iCount].oper==\"\" || AddedFields[iCount].oper==\"=\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\" selected \";\r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper==\"<>\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\" selected \";\r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()==\"CONTAINS\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\" selected \";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toLowerCase()==\"lt\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\" selected \";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()==\"<=\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\" selected \";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toLowerCase()==\"gt\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\" selected \";\r\n\t\t\t\tsel7=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()==\">=\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; \r\n\t\t\t\tsel2=\"\"; \r\n\t\t\t\tsel3=\"\";\r\n\t\t\t\tsel4=\"\";\r\n\t\t\t\tsel5=\"\";\r\n\t\t\t\tsel6=\"\";\r\n\t\t\t\tsel7=\" selected \";\r\n\t\t\t}\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
// String fields ("S") get a Contains option; every other type gets lt, <=, gt and >= instead.
out.write("\" width=\"20%\" nowrap>&nbsp;&nbsp;');\r\n\t\t\twriteln('<select name=\"opr_'+ iCount +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"=\">=</option><option '+ sel2 +'value=\"<>\">&lt; &gt;</option>');\r\n\t\t\tif (AddedFields[iCount].dataFieldType.toUpperCase()==\"S\")\r\n\t\t\t\twriteln('<option '+ sel3 +'value=\"Contains\">");
out.print(genRSB.getString("LABEL_LIKE"));
// maxL is declared once before the loop at 255, so a row that is neither S nor D keeps whatever
// the previous row set. Dates allow 10 characters, or 11 when the format uses a three-letter
// month.
out.write("</option>');\r\n\t\t\telse\r\n\t\t\t\twriteln('<option '+ sel4 +' value=\"lt\">&lt;</option><option '+ sel5 +'value=\"<=\">&lt; =</option><option '+ sel6 +'value=\"gt\">&gt;</option><option '+ sel7 +'value=\">=\">&gt; =</option>');\r\n\t\t\twriteln('</select>');\r\n\t\t\t//Pr No. 756 Ends\r\n\r\n\r\n\t\t\twriteln('</td>');\r\n\t\t\r\n\t\t\ttemp=\"\";\r\n\t\t\tif (AddedFields[iCount].dataFieldType.toUpperCase()==\"S\")\r\n\t\t\t{\r\n\t\t\t\tmaxL=AddedFields[iCount].dataFieldLength;\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].dataFieldType.toUpperCase()==\"D\")\r\n\t\t\t{\r\n\t\t\t\tmaxL=\"10\";    \r\n\t\t\t\tif(dateFormat.toLowerCase() == decode_utf8('");
out.print(WFUtility.encode("dd/mmm/yyyy"));
out.write("')) //WCL_5.0.1_338\r\n\t\t\t\t\tmaxL=\"11\";\r\n\t\t\t}\r\n\t\t\ttemp='<input onkeydown=\"return parent.frames[0].handler1();\" type=\"text\" maxlength=\"'+maxL+'\" size=\"20\" class=\"EWLabel3\" name=\"V_' + iCount + '_' + AddedFields[iCount].dataFieldId +'\"  value=\"'+AddedFields[iCount].dataFieldValue +'\" onmouseover=\"parent.frames[0].GetTitle1(this ,\\''+AddedFields[iCount].dataFieldType+'\\');\">&nbsp;&nbsp;<input type=\"button\" class=\"EWButton\" value=\"");
out.print(genRSB.getString("DOTS"));
out.write("\" onclick=\"parent.frames[0].getPickList1(\\'");
// The picker call receives the page's DataDefId parameter first, then the field id, its type, the
// generated input name V_row_fieldId and the field id again.
out.print(request.getParameter("DataDefId"));
out.write("\\',\\''+ AddedFields[iCount].dataFieldId +'\\',\\''+ AddedFields[iCount].dataFieldType +'\\',\\'V_' + iCount + '_' + AddedFields[iCount].dataFieldId +'\\',\\''+ AddedFields[iCount].dataFieldId +'\\'); return false;\">';\r\n\t\t\t\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
// An empty or AND logical operator selects And; OR selects Or.
out.write("\" width=\"30%\" nowrap>&nbsp;&nbsp;' + temp + '</td>');\r\n\r\n\t\t\tsel1=\"\", sel2=\"\", sel3=\"\";\r\n\t\t\tif (AddedFields[iCount].LogOper.toUpperCase()==\"\" || AddedFields[iCount].LogOper.toUpperCase()==\"AND\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\" selected \"; sel2=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].LogOper.toUpperCase()==\"OR\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; sel2=\" selected \";\r\n\t\t\t}\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"20%\" nowrap>&nbsp;&nbsp;');\r\n\t\t\twriteln('<select name=\"Logical_'+ iCount +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"And\">");
out.print(genRSB.getString("LABEL_AND"));
out.write("</option><option '+ sel2 +'value=\"Or\">");
out.print(genRSB.getString("LABEL_OR"));
// The Remove button is written only when at least one condition row exists.
out.write("</option></select>');\r\n\t\t\twriteln('</td>');\r\n\r\n\t\t\twriteln('</tr>');\r\n\t\t}\r\n\t\tif(AddedFields.length>0)\r\n\t\t\twriteln('<tr><td colspan=\"5\"><input onclick=\"parent.frames[0].removeFromList(); return false;\" type=\"button\" class=\"EWButton\" value=\"");
out.print(genRSB.getString("LABEL_REMOVE"));
out.write("\"></td></tr>');\r\n\t\twriteln('</table></form></body></html>');\r\n\t\tclose();\r\n\t}\r\n\treturn false;\r\n}\r\n\r\nvar documentobject =\"\";\r\n\r\nfunction GetTitle1(a, b)\r\n{\r\n\tGetTitle(a,b);\r\n}\r\n\r\n//Pr No. 755 Begins\r\nfunction handler1(e)\r\n{\r\n\tvar code=0;\r\n\tif(isNav)\r\n\t{\r\n\t\t/*if(e.which == 13)\r\n\t\t{\r\n\t\t\twindow.top.frames[1].frames[2].Search();\r\n\t\t\treturn false; \r\n\t\t}*/\r\n\t}\r\n\telse if(isIE)\r\n\t{\r\n\t\te=parent.frames[1].event;\r\n\t\tif(e.keyCode == 13)\r\n\t\t{\r\n\t\t  window.top.frames[1].frames[2].Search();\r\n\t\t  return false; \r\n\t\t}\r\n\t}\r\n\treturn true;\r\n}\r\n//Pr No. 755 Ends\r\n\r\nfunction getVal() \r\n{\r\n\tvar strVal = \"\";\r\n\tvar idvalue = \"\";\r\n\tvar val=\"\";\r\n\tvar thisForm = window.parent.frames['frmSearchMainDocClassDDID'].document.forms[0];\r\n\tfor (var i=0;i< AddedFields.length;i++)\r\n\t{\r\n\t\tidValue = Trim(eval('thisForm.V_' + i + '_' + AddedFields[i].dataFieldId).value);\r\n\t\tif(idValue != \"\")\r\n\t\t{\r\n\t\t\tstrVal += AddedFields[i].dataFieldType + \"\\u00ff\";\r\n\t\t\tstrVal += AddedFields[i].dataFieldId + \"\\u00ff\";\r\n\t\t\tstrVal += eval('thisForm.opr_'+ i +'.options[thisForm.opr_'+ i +'.selectedIndex]').value + \"\\u00ff\";\r\n\t\t\tif (AddedFields[i].dataFieldType.toUpperCase()==\"S\")\r\n\t\t\t{\r\n\t\t\t\twhile(idValue.indexOf(\"\\'\") != -1)\r\n\t\t\t\t\tidValue = idValue.replace(\"\\'\",\"&lsquo;\");\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[i].dataFieldType.toUpperCase()==\"D\")\r\n\t\t\t\tidValue = LocalToDB(idValue,dateFormat);\r\n\t\r\n\t\t\tstrVal += idValue + \"\\u00ff\";\r\n\t\t\tstrVal += eval('thisForm.Logical_'+ i +'.options[thisForm.Logical_'+ i +'.selectedIndex]').value.toUpperCase() + \"\\u00ff\";\r\n\t\t\tstrVal += \"\\u00fc\";\r\n\t\t}\r\n\t}// end for\r\n\tstrVal = encode_utf8(strVal);\r\n\r\n\treturn strVal;\r\n}\r\n\r\nvar index=-1\r\n\r\n</script>\r\n</head>\r\n\r\n<body class=\"EWGeneral1\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onload=\"window.parent.parent.ismainloaded=true;getValues(3);\" onunload=\"window.parent.parent.ismainloaded=false; deletewindow();\">\r\n<form name=\"classform\">\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\r\n<tr>\r\n  <td width=\"6%\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" height=\"26\" valign=\"");
out.print(genRSB.getString("BOTTOM"));
out.write("\" class=\"EWLabel\">&nbsp;</td>\r\n  <td width=\"10%\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" height=\"26\" valign=\"");
out.print(genRSB.getString("BOTTOM"));
out.write("\" class=\"EWLabel1\">");
out.print(genRSB.getString("LABEL_DATA_CLASS"));
out.write(" </td>\r\n  <td width=\"85%\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" height=\"26\" valign=\"");
out.print(genRSB.getString("BOTTOM"));
// The first option, showing the None label, has no value attribute; changing the selection calls
// dataDefOnChange('2').
out.write("\" class=\"EWCombo\">&nbsp;&nbsp;&nbsp;\r\n\t<select name=\"cboDataDef\" OnChange=\"dataDefOnChange('2');\" size=\"1\">\r\n\t\t\t<option>&lt;");
out.print(genRSB.getString("LABEL_NONE"));
out.write("&gt;</option>\r\n");

						String dataDefNam = null;
						// A fresh list over the same response starts again from the first entry,
						// since the earlier loop already consumed its own list.
						WFXmlList	dataDefList1 = xmlResponse.createList("DataDefinitions", "DataDefinition");
						while(dataDefList1.hasMoreElements())
						{
							dataDefNam = dataDefList1.getVal("DataDefName");
							if (dataDefNam.toLowerCase().indexOf("system_action_") == -1)
									{
										// Names longer than 15 characters are cut to 15 and
										// followed by the bundle's DOTS text; the option value
										// still carries the full index.
										if (dataDefNam.length() > 15) 
											dataDefNam = dataDefNam.substring(0,15)+ genRSB.getString("DOTS");
									
out.write("\r\n\t\t\t<option value='");
out.print(dataDefList1.getVal("DataDefIndex"));
out.write("' \r\n");
 
										// When DataDefId is absent, equals(null) is false, so no
										// class is marked selected and the browser shows the
										// first, None, option.
										String currIndex = request.getParameter("DataDefId");
 										if(dataDefList1.getVal("DataDefIndex").equals(currIndex))
										{
										
out.write("\r\n\t\t\tselected\r\n");

										}
									
out.write("\r\n\t\t\t>");
out.print(dataDefNam);
out.write("\r\n");

									}
									dataDefList1.skip();
								}
								String strAdvSearch = "";
								// The checkbox is pre-checked only when the normalized Adv value
								// is "1".
								if ("1".equalsIgnoreCase(strAdvancedSearch))
									strAdvSearch = "checked";
							
out.write("\t\t\r\n\t\t\t</option>\r\n      </select>\r\n\t  ");
out.write("\r\n      &nbsp;<input type=\"checkbox\" ");
out.print(strAdvSearch);
out.write(" onClick=\"advSrchSel(); return false;\" name=\"chkAdvancedSearch\"><span class=\"EWLabel1\">");
out.print(genRSB.getString("LABEL_ADVANCED_SEARCH"));
out.write("</span>\r\n\t  ");
out.write("\r\n");

		// The field picker appears only when the properties call actually ran, which already
		// required Adv=1 and a positive DataDefId.
		if (strAdvancedSearch.equals("1") && xmlDDProperty != null)
		{
		
out.write("\r\n\t\t&nbsp;&nbsp;\r\n\t\t<select class=\"EWCombo\" name=\"cboDataFields\" size=\"1\">\r\n");

			WFXmlList	dataDefPropList = xmlDDProperty.createList("Fields", "Field");
			while(dataDefPropList.hasMoreElements())
			{
			
out.write("\r\n\t\t\t<option value=\"");
// The option value packs id, type and length joined by '#', for example "4#S#50", while the label
// is the raw IndexName.
out.print(dataDefPropList.getVal("IndexId"));
out.write("#");
out.print(dataDefPropList.getVal("IndexType"));
out.write("#");
out.print(dataDefPropList.getVal("IndexLength"));
out.write("\">");
out.print(dataDefPropList.getVal("IndexName"));
out.write("</option>\r\n");

				dataDefPropList.skip();
			}
		
out.write("\t\r\n\t\t</select>&nbsp;\r\n\t\t<input class=\"EWButton\" type=\"button\" onclick=\"addToList();return false;\" value=\"");
out.print(genRSB.getString("LABEL_ADD"));
out.write("\">\r\n");

		}
	
out.write("\r\n\t</td>\r\n</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
          
        }
        catch( Throwable t ) {
            // Discards unsent buffered HTML so the error page output does not follow a
            // half-written panel; handlePageException then forwards to the error page set in
            // getPageContext.
            if( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        }
        finally {
            // Runs on success and on failure, returning the page context to the factory whenever
            // the factory was obtained.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
