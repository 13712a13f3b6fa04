/*
 * Renders an HTML page listing the versions of the document named by the DocId request parameter.
 * _jspService runs one-time init, opens a page context, then finds or creates the session-scoped
 * WFSession and application-scoped WFApplication beans. If the session bean has no language
 * bundles yet, it loads them, then sets the encoding and no-cache headers. It then fetches the
 * version list through WFDms.NGOGetVersionList, throws WFException on a nonzero Status, and writes
 * inline script variables and one table row per Version element. Any Throwable clears buffered
 * output and goes to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

public class docversionlist_0005fmain extends HttpJspBase
{


    /**
     * Static, so it is shared by every instance; _jspService sets it to true after calling
     * _jspx_init inside its lock.
     */
    private static boolean inited = false;


    /**
     * Has no body; _jspService calls it behind the inited check before any output is written.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    private static String jsEscape(String s)
    {
        if (s == null)
            return "null";
        // The initial capacity covers only unescaped text; each escaped char takes six chars, so
        // the buffer grows as needed.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == ' ' || c == '_' || c == '.' || c == ',' || c == '-')
                sb.append(c);
            else
            {
                // A char widened to int is at most 0xffff, so the hex string has one to four
                // lowercase digits and never needs truncating.
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the whole page in one pass; the try block's order matters because later steps read
     * the beans, bundles and encoding set up by earlier ones.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            
		    // Double-checked test: the outer check skips the lock on later requests, the inner one
		    // stops two threads that both passed the outer check from running init twice.
		    if (!inited)
            {
                synchronized(this) 
                {
	                if (!inited) 
                    {
                        _jspx_init();
                        inited = true;
                    }
                }
            }

			jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced once the configured encoding is known
            // further down.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Passes the error page, a session requirement, an 8192-byte buffer and autoflush; the
            // buffer is what the catch block clears.
            pageContext = jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config  = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
    
           out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

									 /** OBJECT BEAN wfsession INITIALIZATION **/
									 
com.garlevel.wfdesktop.session.WFSession wfsession = null;
boolean specialWfsession = false;
// Locking the session keeps two concurrent requests of one user from each creating and storing a
// separate WFSession.
synchronized(session) {
	wfsession = (com.garlevel.wfdesktop.session.WFSession)
				pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null) {
			specialWfsession = true;
		    try {
				 wfsession =	(com.garlevel.wfdesktop.session.WFSession)
						java.beans.Beans.instantiate(
						getClass().getClassLoader(),
						"com.garlevel.wfdesktop.session.WFSession");
			}
			catch (java.lang.ClassNotFoundException exc) {
				 // Both creation failures leave the try block and reach the outer catch, which
				 // passes them to the error page.
				 throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				 throw new javax.servlet.ServletException(
						" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
}
      out.write("\r\n");
 
									 /** OBJECT BEAN wfapplication INITIALIZATION **/
									 
com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Same lookup-or-create pattern, locked on the ServletContext because the bean is shared by all
// sessions.
synchronized(application) {
	wfapplication = (com.garlevel.wfdesktop.application.WFApplication)
				pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null) {
			specialWfapplication = true;
		    try {
				 wfapplication =	(com.garlevel.wfdesktop.application.WFApplication)
						java.beans.Beans.instantiate(
						getClass().getClassLoader(),
						"com.garlevel.wfdesktop.application.WFApplication");
			}
			catch (java.lang.ClassNotFoundException exc) {
				 throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc) {
				 throw new javax.servlet.ServletException(
						" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
}

      out.write("\r\n");
  String strApplicationPath = pageContext.getServletContext().getRealPath("/");
  // Appends a separator when the real path lacks one, so file names can be concatenated directly.
  if (!strApplicationPath.endsWith(File.separator))
  strApplicationPath += File.separator;


// Try to get Language resource bundles from session bean for current user
  java.util.ResourceBundle genRSB = wfsession.getRSB();
  // Bundles cached in the session bean; the branch below runs only on a session's first request
  // here.
  java.util.ResourceBundle errRSB = wfsession.getErrRSB();
   String strEncoding = "" ; 
   String strLocale = "" ;
  // If resource bundle is null, create it.
  if (genRSB == null)
  {
	// Get the locale to be used. If not provided in request,
        // use default locale of the server.
	strLocale = request.getParameter("Locale");
	// A missing, empty or literal "null" Locale parameter falls back to the server's default
	// language code.
	strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";		
	java.util.Locale userLocale = null;
	// Only the first comma-separated entry is used, e.g. fr-CA,en gives fr-CA.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
	strLocale = st.nextToken();
	// A hyphen splits language from country: fr-CA gives Locale("fr","CA"), plain fr gives
	// Locale("fr","").
	int i = strLocale.indexOf("-");
	if (i == -1){
		// only language code is specified
		userLocale = new Locale(strLocale, "");
	}else{
		// both language code and country code are specified
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
	}

	// get the resource bundle
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle) java.util.ResourceBundle.getBundle("wdgen", userLocale);
	// Storing the bundles in the session bean means later requests reuse them; the casts require
	// both bundles to be property-file based.
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle) java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);
	// Reads back through the session bean so the page uses exactly what the session now holds.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
  }

  //set the character encoding
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	// The servlet API ignores a request encoding set after parameters were read, so values read
	// earlier, such as Locale, keep the container's decoding.
	request.setCharacterEncoding(strEncoding);
	// Replaces the earlier ISO-8859-1 content type with the configured encoding.
	response.setContentType("text/html;charset="+strEncoding);
	/************************************************************
	* Set Cache-control to "no-store" so that Http1.1 compliant
	* browsers do not store cache of this file on client side.
	* Set Pragma to no-cache so that Http1.0 complaint browsers
	* will not cache it on client side. Also set expires to 0
	* so that proxy servers also do not store the client data in
	* their cache.
	*
	*************************************************************/
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	// A date value of 0 is the epoch, so caches treat the page as already expired.
	response.setDateHeader ("Expires", 0);


      // Exposes the encoding to the page's scripts.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
 
// Get Version details
String versionNo   = "0.01";
// Sends the DocId parameter to the document service together with the session's engine name and
// session id; the reply is an XML string.
String strGetVersionList = WFDms.NGOGetVersionList(session,wfsession.getEngineName(),wfsession.getSessionId(),
													 request.getParameter("DocId"), versionNo, "255");

WFXmlResponse NGOGetVersionList = new WFXmlResponse(strGetVersionList);
// A non-numeric Status throws NumberFormatException, which also ends in the error page.
int	nWorkitemMainCode  = Integer.parseInt(NGOGetVersionList.getVal("Status"));

// if status from NGOGetVersionList is not zero, throw exception
if(nWorkitemMainCode != 0)
{
	// Carries the service's Status and Error values out to the outer catch.
	throw new WFException(NGOGetVersionList.getVal("Status"),"","",
					"",NGOGetVersionList.getVal("Error"),"versionlist_process.process");

}

		 // Both counts stay strings and are parsed again at each use below; a missing or
		 // non-numeric value throws there.
		 String totalRecords = NGOGetVersionList.getVal("TotalNoOfRecords");
		 String noOfRecFetched = NGOGetVersionList.getVal("NoOfRecordsFetched");


      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/docversion.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/version.js\"></script>\r\n</head>\r\n");
// With fewer than two fetched versions, the parent frame is told there is only one version.
if(Integer.parseInt(noOfRecFetched) < 2) {
      out.write("\r\n<script>parent.onlyOneVersion = true;</script>\r\n");
}
      // The script block reads workitem data from window.top.wi_object, so the page expects to run
      // inside that frameset.
      out.write("\r\n<script>\r\nvar wi_object= window.top.wi_object;\r\nvar loggedInUser = Trim(decode_utf8('");
      out.print(WFUtility.encode(wfsession.getUserName()));
      out.write("'));\r\nvar AttachmentIndex = '");
      // jsEscape keeps the parameter from breaking out of the single-quoted literal it is written
      // into.
      out.print(jsEscape(request.getParameter("AttachmentIndex")));
      out.write("';\r\nvar queueType = wi_object.queue_type;\r\nvar lockstatus = (wi_object.lock_status.toLowerCase()=='y')?true:false;\r\nvar assigneduser = Trim(wi_object.assigned_user);\r\nvar toUser = (assigneduser.toLowerCase() == loggedInUser.toLowerCase())?true:false;\r\nvar deleteFlag = Trim(\"");
      out.print(jsEscape(request.getParameter("DeleteFlag")));
      out.write("\");\r\nvar allowDelete =   (deleteFlag.toLowerCase() == 'true')?true:false;//(toUser && queueType.toLowerCase()!='i')? true : false;\r\nvar DocCount\t= \"");
      out.print(noOfRecFetched);
      out.write("\";\r\nvar documentId  = \"");
      out.print(jsEscape(request.getParameter("DocId")));
      out.write("\";\r\nvar DocInfoXml = \"\";\r\nvar ImageDocCount='0';\r\nvar LogUserIndex = '");
      out.print(wfsession.getUserIndex());
      out.write("';\r\nvar loggedInUserName=decode_utf8('");
      out.print(WFUtility.encode(wfsession.getUserName()));
      out.write("');\r\nvar loggedInIndex = '");
      out.print(wfsession.getUserIndex());
      out.write("';\r\nvar AccessDateTime;\r\nvar RevisedDateTime;\r\nvar CheckoutBy;\r\nvar arrNo=new Array();\r\nvar arrComment=new Array();\r\nvar DocName='");
      out.print(jsEscape(request.getParameter("DocName")));
      out.write("';\r\nvar DocId='");
      out.print(jsEscape(request.getParameter("DocId")));
      out.write("';\r\nvar CheckoutBy=decode_utf8('");
      // CheckoutBy is passed through WFUtility.encode and decoded in the browser with decode_utf8
      // rather than escaped with jsEscape.
      out.print(WFUtility.encode(request.getParameter("CheckoutBy")));
      out.write("');\r\nvar DeleteFlag='");
      out.print(jsEscape(request.getParameter("DeleteFlag")));
      out.write("';\r\nvar wfprotocol = '");
      out.print(WFUtility.getProtocol(request.getProtocol()));
      out.write("';\r\nvar wfservername = '");
      out.print(request.getServerName());
      out.write("';\r\n</script>\r\n</head>\r\n<body leftmargin=\"0\" rightmargin=\"0\" onload=\"loadDocument();\">\r\n<form>\r\n ");
 // Compares the fetched count as text; exactly "0" takes the else branch, which shows the
 // no-versions message.
 if(!noOfRecFetched.equalsIgnoreCase("0")) { 
      out.write("\r\n\t\t\t  <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"2\">\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class=\"EWSubHeader\">&nbsp;</td>\r\n\t\t");

					// Adds a header cell for the radio-button column, written by browser script
					// only when allowDelete is true and more than one version was fetched.
					if (Integer.parseInt(noOfRecFetched) > 1)
					{ 
				
      out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\t\tif (allowDelete)\r\n\t\t\t\t\t\tdocument.write(decode_utf8(encode_utf8('<td class=\"EWSubHeader\">&nbsp;</td>')));\r\n\t\t\t\t</script>\r\n\t\t");
 
					}
				
      out.write("\r\n\t\t\t\t\t<td width=\"16%\" nowrap class=\"EWSubHeaderNum\">&nbsp;&nbsp;");
      out.print(genRSB.getString("D_VERSION_NO"));
      out.write("&nbsp;&nbsp;</td>\r\n\t\t\t\t\t<td width=\"20%\" nowrap class=\"EWSubHeaderText\">&nbsp;&nbsp;");
      out.print(genRSB.getString("D_CREATEBY"));
      out.write("</td>\r\n\t\t\t\t\t<td width=\"24%\" nowrap class=\"EWSubHeaderText\">&nbsp;&nbsp;");
      out.print(genRSB.getString("D_CREATION_DATE"));
      out.write("</td>\r\n\t\t\t\t\t<td width=\"10%\" nowrap class=\"EWSubHeaderText\">&nbsp;&nbsp;");
      out.print(genRSB.getString("D_TYPE"));
      out.write("</td>\r\n\t\t\t\t\t<td width=\"30%\" nowrap class=\"EWSubHeaderText\">&nbsp;&nbsp;");
      out.print(genRSB.getString("D_COMMENTS"));
      out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t");
 
					String isLatest = "false";
					WFXmlList versionList = null;
					int	count = 0;

					// Iterates Version elements under Versions; the loop advances only through
					// skip at the end of each pass.
					versionList = NGOGetVersionList.createList("Versions", "Version");
						
					while (versionList.hasMoreElements())
					{
				
      // Each row overwrites parent.ownerName, so the parent keeps the last row's Owner.
      out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\t\tparent.ownerName = '");
      out.print(versionList.getVal("Owner"));
      out.write("';\r\n\t\t\t\t</script>\r\n\t\t\t\t<tr>\r\n\t\t\t\t  <td nowrap align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" nowrap=\"nowarp\" class=\"EWTableContents\">&nbsp;<img  src=");
      out.print(WFUtility.getIconPath (versionList.getVal("CreatedByAppName"),versionList.getVal("CheckoutStatus")));
      out.write(" >&nbsp;</td>\r\n\t\t\t");

					// Every row but the last fetched one gets a radio button: with 3 fetched,
					// counts 0 and 1 get radios and count 2 gets an empty cell.
					if (Integer.parseInt(noOfRecFetched) > 1 
						&& count+1 < Integer.parseInt(noOfRecFetched))
					{ 
				
      out.write("\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\tif (allowDelete)\r\n\t\t\t\t\t\t\tdocument.write(decode_utf8(encode_utf8('<td nowrap align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" nowrap=\"nowrap\" class=\"EWTableContents\">&nbsp;<input type=\\'radio\\' name=\\'Version\\' onClick=\\'selectVersion(\"");
      out.print(versionList.getVal("VersionNo"));
      out.write("\");\\' value=\\'\\'></td>')));\r\n\t\t\t\t\t\t</script>\r\n\t\t\t");
 
					}
					else if (Integer.parseInt(noOfRecFetched) > 1)
					{ 
				
      // Writes an empty cell in the radio column so the last row's columns stay aligned with the
      // header.
      out.write("\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\tif (allowDelete)\r\n\t\t\t\t\t\t\tdocument.write('<td nowrap align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWTableContents\">&nbsp;</td>');\r\n\t\t\t\t\t</script>\r\n\t\t\t");
 
					}
				
      out.write("\r\n\t\t\t\t\t<td width=\"10%\" nowrap align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWTableContents\">\r\n\t\t\t");

					// count is incremented before the comparison, so with TotalNoOfRecords 3 the
					// third row sets isLatest to true.
					count++;
					if (Integer.parseInt(totalRecords) == count)
						isLatest = "true";

					String docType="",docIndex="",isIndex="",docName="";


				 // CreatedByAppName is treated as a file extension; lowercasing makes the image
				 // check below case-insensitive.
				 String extension  = versionList.getVal("CreatedByAppName").toLowerCase();

				// Listed image extensions mark the version as type I, anything else as N.
				if (extension.equals("tif")||extension.equals("jpg")||extension.equals("gif")||extension.equals("jpeg")||extension.equals("tiff")
					||extension.equals("jif")||extension.equals("jfif")||extension.equals("bmp"))
				{
					docType = "I";
				}
				else
						docType = "N";			
					docIndex  = request.getParameter("DocId");
					isIndex	= versionList.getVal("ISIndex");
					// Strips one trailing '#', e.g. 123# becomes 123.
					if(isIndex.charAt(isIndex.length()-1) == '#')
						isIndex = isIndex.substring(0,isIndex.length()-1);
					docName = versionList.getVal("Name");
					String strVersion = versionList.getVal("VersionNo");
				    String strName = versionList.getVal("CreatedByUser");
				    // Keeps the first 16 characters of the timestamp; a shorter value throws
				    // StringIndexOutOfBoundsException.
				    String dtCreatedDate = versionList.getVal("CreationDateTime").substring(0,16);
					String dtFormat = WFConfiguration.getConfValue("DateFormat");                                                           
					// Parsing to float changes how the number prints: 2 is shown as 2.0 and 1.50
					// as 1.5.
					float fNo = Float.parseFloat(strVersion);
					
				
      out.write("\r\n\t\t\t\t\t<a href=\"");
      // The onclick handler returns false, so the browser calls download instead of following the
      // href.
      out.print(genRSB.getString("LABEL_VERSIONLIST"));
      out.write("\" class=\"EWTableContents\" onclick='window.download(\"");
      out.print(isIndex);
      out.write("\",\"");
      out.print(extension);
      out.write("\",\"");
      out.print(jsEscape(docIndex));
      out.write("\",\"");
      // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
      // into '+', e.g. my doc becomes my+doc.
      out.print(URLEncoder.encode(docName));
      out.write("\"); return false;' >\r\n\t\t\t\t\t");
      out.print(fNo);
      out.write("\r\n\t\t\t\t\t</a>&nbsp;&nbsp;\r\n\t\t\t\t</td>\r\n\t\t\t\t<td nowrap width=\"21%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      // The creator's name is encoded on the server, decoded in the browser and cut to 15
      // characters by getShortName.
      out.write("\" class=\"EWTableContents\">&nbsp;&nbsp;\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\tdocument.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strName));
      out.write("'),15));\r\n\t\t\t\t\t</script>\r\n\t\t\t\t</td>\r\n\r\n\t\t\t\t<td nowrap width=\"24%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWTableContents\">&nbsp;&nbsp;\r\n\t\t\t\t<script>\r\n\t\t\t\t\t//begin WCL_5.0.1_183\r\n\t\t\t\t\tdocument.write(decode_utf8('");
      // Converts the trimmed database timestamp to the configured DateFormat using the user's
      // bundle before encoding it.
      out.print(WFUtility.encode(WFUtility.dateDBtoLocal(dtCreatedDate, dtFormat,genRSB)));
      out.write("'));\r\n\t\t\t\t\t//end WCL_5.0.1_183\r\n\t\t\t\t</script>\r\n\t\t\t\t</td>\r\n\r\n\t\t\t\t<td nowrap width=\"10%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWTableContents\">&nbsp;&nbsp;\r\n\t\t\t\t<script>\r\n\t\t\t\t\t\tdocument.write(decode_utf8('");
      out.print(WFUtility.encode(versionList.getVal("CreatedByAppName")));
      out.write("'));\r\n\t\t\t\t</script>\r\n\t\t\t\t</td>\r\n\r\n\t\t\t\t<td nowrap width=\"35%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      // assignToArray stores the full comment under its version number, while the cell shows only
      // a 15-character shortened form.
      out.write("\" class=\"EWTableContents\">&nbsp;&nbsp;\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\t\t//WCL_5.0.1_174  - Begin\r\n\t\t\t\t\t\tassignToArray(\"");
      out.print(versionList.getVal("VersionNo"));
      out.write("\",decode_utf8(\"");
      out.print(WFUtility.encode(versionList.getVal("VersionComment")));
      out.write("\"));\r\n\t\t\t\t\t\tdocument.write(getShortName(decode_utf8(\"");
      out.print(WFUtility.encode(versionList.getVal("VersionComment")));
      out.write("\"),15));\r\n\t\t\t\t\t\t// WCL_5.0.1_174  - End\r\n\t\t\t\t\t</script>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t");
// Moves to the next Version element; without this call hasMoreElements would keep returning the
// same row.
versionList.skip();
				}
			
      out.write("\r\n\t\t\t  </table>\r\n\t");
 } else { 
      out.write("\r\n\t  <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t\t<tr>\r\n\t\t  <td width=\"10%\"></td>\r\n\t\t  <td width=\"90%\" nowrap align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWMessage\">");
      out.print(genRSB.getString("No_Versions_for_Document"));
      out.write(" </td>\r\n\t\t</tr>\r\n\t  </table>\r\n");
 } 
      out.write("\r\n</form>\r\n</body>\r\n</html>");

		}
		
      catch(Throwable t)
      {
		// Discards unflushed page output so the error handling does not append to a half-written
		// page.
		if(out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if(pageContext != null)
			pageContext.handlePageException(t);
           }
		 finally 
		{
	   		// Returns the page context to the factory even after an error, once a factory was
	   		// obtained.
	   		if (jspxFactory != null)
			{
	    		jspxFactory.releasePageContext(pageContext);
	   		}
          }

    }

}
