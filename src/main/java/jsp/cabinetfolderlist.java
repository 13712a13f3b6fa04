/*
 * Renders one batch of a parent folder's subfolders as an indented folder tree, with the chain of
 * ancestor folders above it when the parent is not the session's start folder. _jspService first
 * finds or creates the session-scoped WFSession and application-scoped WFApplication beans. It
 * then sets up the resource bundles and the response encoding and reads the paging parameters.
 * Next it calls WFDms.getFolderList, plus WFDms.getAncestorList when an ancestor chain is needed,
 * and writes HTML with inline JavaScript that client scripts use to navigate. The running count
 * variable links the indentation of the ancestor rows to that of the subfolder rows that follow
 * them.
 */
package jsp;

import Jdts.DataObject.JPDBInteger;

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

public class cabinetfolderlist extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this page; the double-checked block in
     * _jspService sets it so that _jspx_init runs once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty init hook, reached only through the _jspx_inited guard.
     */
    public final void _jspx_init() throws JspException {
    }

    private static String jsEscape(String s) {
	if (s == null) return "null";
	StringBuffer sb = new StringBuffer();
	for (int k = 0; k < s.length(); k++) {
	    char c = s.charAt(k);
	    if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
		sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * Replaces the five HTML-significant characters with entities for text and attribute values;
     * null is returned as null rather than an empty string.
     */
    private static String escapeHtml(String s) {
	if (s == null) return null;
	StringBuffer sb = new StringBuffer();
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

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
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

	    // The outer check skips locking on later requests; the inner check inside the lock stops
	    // two first requests from both running init.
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
	    // Error page /general/errorpage.jsp, session required, an 8192-byte buffer and autoflush;
	    // the buffer lets the later content type and cache headers apply despite the earlier
	    // out.write calls.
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
	boolean _jspx_specialwfsession = false;
	// Locking the HTTP session makes the lookup and creation one step, so concurrent requests in
	// the same session share a single WFSession bean.
	synchronized (session) {
	    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	    if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
		wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		}
		catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
	throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    }
	}


	    out.write("\r\n");

	WFApplication wfapplication = null;
	boolean _jspx_specialwfapplication = false;
	// Same find-or-create pattern at application scope, locked on the ServletContext so that all
	// sessions get one WFApplication.
	synchronized (application) {
	    wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	    if (wfapplication == null){
		_jspx_specialwfapplication = true;
		try {
		wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		}
		catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
	throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	    }
	}


	    out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath = strApplicationPath + File.separator;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding = "";

	String strLocale = "";
	// The bundles are built once per session; later requests reuse those stored on wfsession and
	// skip the Locale parameter.
	if(genRSB == null)
	{
		strLocale = request.getParameter( "Locale" );
		// A missing, empty or literal "null" Locale falls back to the JVM's default language.
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = Locale.getDefault().getLanguage() + "";
		}

		Locale userLocale = null;
		// Only the first comma-separated token is used, and a hyphen splits language from country;
		// for example "en-US,fr" becomes "en-US" and then Locale("en","US"), while "fr" becomes
		// Locale("fr","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if(i == -1)
		{
			userLocale = new Locale(strLocale, "");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}

		// The casts assume both bundles resolve to property files; the stored bundles serve every
		// later request in this session.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		// Read back from the session so that the rest of the page uses the same bundle objects
		// that were stored.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// Replaces the ISO-8859-1 content type set earlier; the value is also echoed to the client as
	// ENCODING and in the meta tag.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// Together these three headers stop browsers and proxies from caching the page, so each reload
	// fetches the folder data again.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);


	    out.write("\r\n<script>\r\n\tvar ENCODING='");
	    out.print( strEncoding );
	    out.write("';\r\n</script>");
	    out.write("\r\n");
	    out.write("\r\n\r\n");

	// get all the values from the URL
	String batchOption="", prevIndex="0", lastSortFld="";
	// Missing, empty or literal "null" values are normalised, so later equals comparisons against
	// folder indexes never meet null.
	String docListFolderId = request.getParameter("DocListFolderId");
	if (docListFolderId == null || docListFolderId.equals("") || docListFolderId.equals("null"))
	{
		docListFolderId = "";
	}

	String parentFolderId = request.getParameter("ParentFolderId");
	if (parentFolderId == null || parentFolderId.equals("") || parentFolderId.equals("null"))
	{
		// Defaulting to the start folder also means no ancestor list is fetched or drawn below.
		parentFolderId = wfsession.getStartFolderId();
	}

	String startFolderName=null, endFolderName=null, endFolderId=null, refresh=null, batchSize="";
	boolean isAscending = false;
	String sortOrder = null;
	String noOfRecordsFetched = "0", totalNoOfRecords = "0";
	JPDBInteger noOfRecordsFetched1 = new JPDBInteger();
	JPDBInteger totalNoOfRecords1 = new JPDBInteger();

	// get the batch size from the user preferences
	batchSize = wfsession.getPrefObject().getBatchSize();

	// get the other values from the URL
	refresh = request.getParameter("Refresh");
	// Only null or "null" become "0"; an empty Refresh value stays empty.
	if (refresh == null || refresh.equals("null"))
	{
		refresh = "0";
	}
	batchOption = request.getParameter("BatchOption");

	// PrevIndex and LastSortFld are passed straight to getFolderList, so they must echo the values
	// from the previous batch when paging.
	prevIndex = request.getParameter("PrevIndex");
	if(prevIndex == null || prevIndex.equals(""))
	{
		prevIndex = "0";
	}
	lastSortFld = request.getParameter("LastSortFld");
	if(lastSortFld == null)
	{
		lastSortFld = "";
	}

	WFXmlList dataDefList = null;
	WFXmlList folderList = null;

	// Ascending "A" when BatchOption is absent or "Next", and descending "D" for any other value.
	if(!(batchOption == null || batchOption.equals("Next")))
	{
		sortOrder = "D";
	}
	else
	{
		sortOrder = "A";
	}

	WFXmlResponse xmlFolderResponse = null;
	WFInputXml inputXml =  new WFInputXml();


	// Returns a response XML string; prevIndex, lastSortFld and sortOrder position the batch, and
	// batchSize from the user's preferences limits its length.
	String retFolderListXml  = WFDms.getFolderList(
				session,
				wfsession.getEngineName(),
				wfsession.getDMSSessionId(),
				WFUtility.getCurrentDateTime(),
				parentFolderId,
				prevIndex,
				lastSortFld,
				batchSize,
				"2",
				"N",
				"N",
				sortOrder,
				null,
				"G");

				xmlFolderResponse = new WFXmlResponse(retFolderListXml);
				// Any status other than "0" raises WFException, which the outer catch passes to
				// the error page.
				if (!xmlFolderResponse.getVal("Status").equals("0"))
				{
					throw new WFException(xmlFolderResponse.getVal("Status"), "", "", "", xmlFolderResponse.getVal("Error"), "GetFolderList" );
				}
				//To get the number of records fetched and total number of records.
				noOfRecordsFetched1.value = JPDBInteger.parseInt(xmlFolderResponse.getVal("NoOfRecordsFetched")).value;
				totalNoOfRecords1.value = JPDBInteger.parseInt(xmlFolderResponse.getVal("TotalNoOfRecords")).value;

				folderList = xmlFolderResponse.createList( "Folders", "Folder" );
				// isAscending is later passed to reInitialize, hasMoreElements and skip on
				// folderList, which ties the traversal direction to the requested sort order.
				isAscending = true;
				if ( sortOrder.equals("D") )
				{
					isAscending = false;
				}
				noOfRecordsFetched = noOfRecordsFetched1.toString();
				totalNoOfRecords = totalNoOfRecords1.toString();

				//Call to getAncestorList WF API to get the ancestral list.
				WFXmlList ancestorfolderList = null;
				// ancestorfolderList is filled only in this case; every later use of it sits
				// behind the same comparison with the start folder.
				if(!(parentFolderId.equals(wfsession.getStartFolderId())))
				{
					String retAncestorListXml = WFDms.getAncestorList(
								session,
								wfsession.getEngineName(),
								wfsession.getDMSSessionId(),
								parentFolderId,
								"N" );
					WFXmlResponse xmlAncestorResponse = new WFXmlResponse(retAncestorListXml);
					if (!xmlAncestorResponse.getVal("Status").equals("0"))
					{
						throw new WFException(xmlAncestorResponse.getVal("Status"), "", "", "", xmlAncestorResponse.getVal("Error"), "GetAncestorList" );
					}
					ancestorfolderList = xmlAncestorResponse.createList( "Folders", "Folder" );
				}


	    out.write("\r\n");
	    out.write("\r\n\r\n<html dir=\"");
	    out.print(genRSB.getString("HTML_DIR"));
	    out.write("\">\r\n<head>\r\n<title>");
	    out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
	    out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	    out.print(strEncoding );
	    out.write("\">\r\n<link href=\"/webtop/");
	    out.print(genRSB.getString("Path"));
	    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
	    out.print(genRSB.getString("Path"));
	    out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/adddoc.js\"></script>\r\n<script>\r\n\r\nvar NoOfRecordsFetched = \"");
	    out.print(noOfRecordsFetched );
	    out.write("\";\r\nvar StartFolderID=\"\";\r\nvar TotalNoOfRecords = \"");
	    out.print(totalNoOfRecords );
	    out.write("\";\r\nvar BatchOption = \"");
	    // Values that come from the request go through jsEscape before they are placed inside the
	    // script's string literals.
	    out.print(jsEscape(batchOption) );
	    out.write("\";\r\nvar TotalImages=\"0\";\r\nvar ParentFolderIndex= \"");
	    out.print(jsEscape(parentFolderId) );
	    out.write("\"; // folderindex the subfolders of which are displayed\r\nvar DoclistFolderId = \"");
	    out.print(jsEscape(docListFolderId) );
	    out.write("\";\r\nvar refresh = \"");
	    out.print(jsEscape(refresh) );
	    out.write("\";\r\nvar arr1 = new Array(100);\r\nvar img;\r\n\r\n");

	// "2" is also the level that the top Folders link passes to viewSubFolders.
	String level = request.getParameter("level");
	if(level == null || level.equals(""))
	{
		level = "2";
	}
	String tempLevel  = level;
	int count = 1;
	int tmpCount = 0;

	String from = request.getParameter("From");

	// While Navigation using Doclist Navigator, ancestral list is required to position the tree.
	if ( from != null && from.equalsIgnoreCase("folderbatch") && !(parentFolderId.equals(wfsession.getStartFolderId())) )
	{
		// When navigation comes from folderbatch, level becomes 1 plus the number of ancestors
		// whose FolderIndex and ParentFolderIndex are both not "0" and which are not the start
		// folder; for example two qualifying ancestors give level "3".
		int searchLevel = 1;
		// The cursor must be rewound because this list is walked twice, here and again when the
		// ancestor rows are drawn.
		ancestorfolderList.reInitialize();
		while( ancestorfolderList.hasMoreElements() )
		{
			if( !( ancestorfolderList.getVal( "FolderIndex" ).equals("0") ) && !( ancestorfolderList.getVal( "ParentFolderIndex" ).equals("0") ) && !( ancestorfolderList.getVal( "FolderIndex" ).equals(wfsession.getStartFolderId()) ) )
			{
				searchLevel+=1;
			}
			ancestorfolderList.skip();
		}
		level = String.valueOf(searchLevel);
		tempLevel  = level;
	}


	    out.write("\r\nvar tempLevel = '");
	    out.print(jsEscape(tempLevel) );
	    out.write("';\r\n</script>\r\n</head>\r\n<body leftmargin = \"0\" topmargin = \"0\" marginheight = \"0\" marginwidth = \"0\" onload=\"loadBottom();return false;\">\r\n<table border=\"0\" cellpadding=\"1\" cellspacing=\"1\" width=\"100%\">\r\n<tr>\r\n\t<td width=\"18\" align=\"");
	    out.print(genRSB.getString("CENTER"));
	    out.write("\"><img src=\"/webtop/images/true.gif\"></td>\r\n\t<td Valign=\"");
	    out.print(genRSB.getString("BOTTOM"));
	    out.write("\" nowrap><a href=\"");
	    out.print(genRSB.getString("LABEL_FOLDER_LIST"));
	    out.write("\" class=\"EWTableContents\" onclick=\"viewSubFolders('");
	    // The top Folders link always returns to the session's start folder.
	    out.print(wfsession.getStartFolderId() );
	    out.write("','2');return false;\">");
	    out.print(genRSB.getString("LABEL_FOLDERS"));
	    out.write("</a></td>\r\n</tr>\r\n</table>\r\n\r\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r\n");

	//If parent folder is not same as the starting folder get the folders in the ancestral list and display them.
	if(!(parentFolderId.equals(wfsession.getStartFolderId())))
	{

	    out.write("\t\r\n\t\t\t");

		// Rewinds again, since the level count above may already have moved the cursor to the end.
		ancestorfolderList.reInitialize();
		while( ancestorfolderList.hasMoreElements() )
		{
			String tempFolderIndex = ancestorfolderList.getVal("FolderIndex");
			String tempParenFolderIndex = ancestorfolderList.getVal("ParentFolderIndex");
			// Unlike the level count, this filter does not check ParentFolderIndex, so the number
			// of drawn rows can differ from the number counted.
			if( !(tempFolderIndex.equals("0")) && !( ancestorfolderList.getVal( "FolderIndex" ).equals(wfsession.getStartFolderId()) ) )
			{

	    // Each ancestor row gets count empty 3% cells before its icon; count starts at 1 and grows
	    // by one per drawn ancestor, so each deeper ancestor is indented one cell further.
	    out.write("\r\n\t\t\t\t\t\t<script>\r\n\t\t\t\t\t\tdocument.write('<tr>');\r\n\t\t\t\t\t\tfor (var i=1; i <= ");
	    out.print( count );
	    out.write("; i++)\r\n\t\t\t\t\t\t\tdocument.write('<td width=\"3%\"></td>');\r\n\r\n\t\t\t\t\t\tdocument.write('<td width=\"3%\"><p align=\"");
	    out.print( genRSB.getString("RIGHT") );
	    out.write("\">');\r\n\t\t\t\t\t\t");
	// The folder whose documents are currently listed gets the open icon, and imageIndex records
	// its index for the client scripts.
	if (docListFolderId.equals(ancestorfolderList.getVal("FolderIndex")))
	{

	    out.write("\r\n\t\t\t\t\t\t\tdocument.write('<img name=\"_");
	    out.print(ancestorfolderList.getVal("FolderIndex"));
	    out.write("\" border=\"0\" src=\"/webtop/images/open.gif\">');\r\n\t\t\t\t\t\t\timageIndex= new Number(\"");
	    out.print(ancestorfolderList.getVal("FolderIndex"));
	    out.write("\");\r\n\t\t\t\t\t\t");
	}
	else
	{

	    out.write("document.write('<img name=\"_");
	    out.print(ancestorfolderList.getVal("FolderIndex"));
	    out.write("\" border=\"0\" src=\"/webtop/images/folder.gif\">');");
	}

	    // The name cell takes the width left after the spacer cells; for example count 2 gives 100
	    // - 6 = 94 percent.
	    out.write("document.write('</p></td>');\r\n\t\t\t\t\t\tvar tdLen = (100 - (3 * ");
	    out.print( count );
	    out.write("));\r\n\t\t\t\t\t\tdocument.write('<td nowrap colspan=\"");
	    out.print( jsEscape(tempLevel) );
	    out.write("\" width=\"'+ tdLen +'\">');\r\n\t\t\t\t\t\t</script>\r\n\t\t\t\t\t<a href=\"1\" class=\"EWTableContents\" onClick=\"FoldClick('");
	    out.print(ancestorfolderList.getVal("FolderIndex") );
	    out.write("','");
	    out.print(WFUtility.encode(ancestorfolderList.getVal("FolderName")));
	    out.write("','");
	    // count is raised in the middle of the output, so the third FoldClick argument is the
	    // depth of the next row; a first ancestor drawn at count 1 passes '2'.
	    count += 1;
	    out.print( count );
	    out.write("','");
	    out.print(ancestorfolderList.getVal("FolderIndex") );
	    out.write("'); return false;\">");

					// folders of type S, I and T carry a 7-character prefix in their name
					String ft = ancestorfolderList.getVal("FolderType");
					String fn = ancestorfolderList.getVal("FolderName");
					// Only the displayed name is shortened; the FoldClick call above already
					// received the full encoded name.
					if( ft.equals("S") || ft.equals("I") || ft.equals("T")  )
						fn = fn.substring( 7 );

	    out.write("\r\n\t\t\t\t\t<script>\r\n\t\t\t\t\ttemp = \"");
	    out.print( jsEscape(fn) );
	    // Names longer than 16 characters show their first 11 characters plus an ellipsis, with
	    // the full name in the arrow's alt text; that alt value is HTML-escaped and then
	    // JS-escaped because it sits in HTML inside a JavaScript string.
	    out.write("\";\r\n\t\t\t\t\tif(temp.length > 16)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\ttemp1 = wdHtmlText(temp.substring(0, 11)) + \"</a>... <img align=\\\"absbottom\\\" border=\\\"0\\\" src=\\\"/webtop/images/arrow1.gif\\\" alt=\\\"");
	    out.print( jsEscape(escapeHtml(fn)) );
	    out.write("\\\">\";\r\n\t\t\t\t\t\tdocument.write(decode_utf8(encode_utf8(temp1)));\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tdocument.write(decode_utf8(encode_utf8(wdHtmlText(temp) + '</a>')));\r\n\t\t\t\t\t}\r\n\t\t\t\t\tdocument.write('</td></tr>');\r\n\t\t\t\t\t</script>");
// The colspan shrinks by one per drawn ancestor; for example level 3 with two rows gives colspans
// 3 and then 2.
tempLevel = String.valueOf(Integer.parseInt(tempLevel) - 1) ;
			}
			ancestorfolderList.skip();
		}
	}



	// i numbers the rows visited so that only the first one sets StartFolderID.
	int i = 0;
	String ffolderName = "", ffolderIndex = "", temp="";

	folderList.reInitialize(isAscending);
	while(folderList.hasMoreElements(isAscending))
	{
		i+=1;
		ffolderName = folderList.getVal("FolderName");
		ffolderIndex = folderList.getVal("FolderIndex");
		String noOfSubFolders = folderList.getVal("NoOfSubFolders");

		// After the loop, ffolderIndex and ffolderName hold the last row visited, which becomes
		// EndFolderID; with no rows, both keep the initial values declared above.
		if ( i == 1 )
		{

	    out.write("\r\n\t\t<script>\r\n\t\tStartFolderID =\"");
	    out.print(ffolderIndex);
	    out.write("\";\r\n\t\tStartFolderName = decode_utf8(\"");
	    out.print(WFUtility.encode(ffolderName));
	    out.write("\");\r\n\t\t</script>\r\n\t");

		}


	    // The loop runs to i < count, so subfolder rows get count - 1 spacers followed by an
	    // expander cell; with no ancestors (count 1) they get none.
	    out.write("\r\n\t<script>\r\n\t\tdocument.write('<tr>');\r\n\t\tfor (var i=1; i < ");
	    out.print(count);
	    out.write("; i++)\r\n\t\t\tdocument.write('<td width=\"3%\"></td>');\r\n\t</script>\r\n\t");

	// The expander is drawn only when NoOfSubFolders is not "0", and viewSubFolders receives count
	// + 1 as the next level.
	if(!(noOfSubFolders.equals("0")))
	{
		tmpCount = count + 1;

	    out.write("\r\n\t\t<td width=\"3%\"><p align=\"");
	    out.print( genRSB.getString("RIGHT") );
	    out.write("\"><a href =\"folderlist\" onclick=\"viewSubFolders('");
	    out.print(ffolderIndex);
	    out.write("','");
	    out.print( tmpCount );
	    out.write("');return false;\"><img name=\"1");
	    out.print(ffolderIndex );
	    out.write("\" border=\"0\" src=\"/webtop/images/plus.gif\" align=\"");
	    out.print( genRSB.getString("ABSBOTTOM") );
	    out.write("\"></a></td>\r\n\t");
}
	else
	{

	    out.write("\r\n\t\t<td width=\"3%\"></td>\r\n");
}

	    out.write("\r\n\t\t<td width=\"3%\"><p align=\"");
	    out.print( genRSB.getString("LEFT") );
	    out.write("\">\r\n");
	// Only type "G" folders get an icon, and the open icon again marks the current document-list
	// folder; other types leave this cell empty.
	if(folderList.getVal("FolderType").equals("G"))
	{
		if(docListFolderId.equals(folderList.getVal("FolderIndex")))
		{

	    out.write("\r\n\t\t\t<img name=\"_");
	    out.print(folderList.getVal("FolderIndex"));
	    out.write("\" border=\"0\" src=\"/webtop/images/open.gif\" align=\"absbottom\">\r\n\t\t\t<script>\r\n\t\t\t\timageIndex= new Number(\"");
	    out.print( folderList.getVal("FolderIndex"));
	    out.write("\");\r\n\t\t\t</script>\r\n");

		}
		else
		{

	    out.write("\r\n\t\t\t<img name=\"_");
	    out.print(folderList.getVal("FolderIndex"));
	    out.write("\" border=\"0\" src=\"/webtop/images/folder.gif\" align=\"absbottom\">\r\n");

		}
	}

	    out.write("\r\n\t<script>\r\n\tvar tdLen = (100 - (3 * ");
	    out.print( count );
	    out.write("));\r\n\tdocument.write('</p></td><td nowrap width=\"'+ tdLen +'\">');\r\n\t</script>\r\n\t<a href=\"\" class=\"EWTableContents\" onClick=\"AnchorClick('");
	    out.print(folderList.getVal("FolderIndex"));
	    out.write("','");
	    out.print(WFUtility.encode(folderList.getVal("FolderName")));
	    out.write("','");
	    out.print(folderList.getVal("FolderIndex"));
	    out.write("');return false;\" title=\"");
	    out.print(escapeHtml(ffolderName) );
	    out.write("\">\r\n");

		temp = ffolderName;
		// Applies the same rule as the ancestor rows but on the server: a name longer than 16
		// characters shows its first 11 characters, for example a 20-character name shows 11,
		// while the title and alt keep the full name.
		if(temp.length() > 16)
		{
			temp = temp.substring(0, 11) + "... " ;

	    out.write("\r\n\t\t");
	    out.print( escapeHtml(temp) );
	    out.write("\r\n\t\t</a> \r\n\t\t<img align=absbottom border=0 src=\"/webtop/images/arrow1.gif\" alt=\"");
	    out.print( escapeHtml(ffolderName) );
	    out.write("\">\r\n");

		}
		else
		{

	    out.write("\r\n\t\t");
	    out.print( escapeHtml(temp) );
	    out.write("\r\n\t\t</a>\t \r\n");

		}

	    out.write("\r\n\t</td>\r\n\t</tr>\r\n");

		// Moves in the same direction that reInitialize was given, so the order of the rows
		// follows sortOrder.
		folderList.skip(isAscending);// Move to Next Record
	}

	    out.write("\r\n<script>\r\n\tEndFolderID =\"");
	    out.print(ffolderIndex);
	    out.write("\";\r\n\tEndFolderName = decode_utf8(\"");
	    out.print(WFUtility.encode(ffolderName));
	    out.write("\");\r\n</script>\r\n<tr><td>&nbsp;</td></tr>\r\n</table>\r\n</body>\r\n</html>\r\n");



	} catch (Throwable t) {
	    // Clears any partial page still in the buffer so that the error page is not appended to
	    // half-written HTML.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Runs on both success and failure, so the page context always goes back to the factory.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

}
