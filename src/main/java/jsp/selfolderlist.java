/*
 * Renders a folder-picker page: the subfolders of one start folder, fetched a batch at a time from
 * the document-management service, shown beneath the chain of that folder's ancestors. _jspService
 * makes sure the session and application beans exist and loads the locale bundles into the session
 * once. It then reads the paging parameters and calls getFolderList, plus the ancestor lookup when
 * StartFolderId is not "0". It writes HTML whose inline scripts record the first and last folder
 * shown, and the Prev and Next links send those back to this same page as the cursor for the next
 * fetch. Any throwable clears the buffered output and goes to the configured error page.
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

import java.io.File;
import java.util.Locale;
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
 * Keeps no per-request state in fields; the only field is the static init flag, and each request
 * works on locals inside _jspService.
 */
public  class selfolderlist extends HttpJspBase {

/**
 * Empty hook, run only when _jspService finds _jspx_inited still false.
 */
public  final void _jspx_init() throws JspException
{
}

	/**
	 * Calls WFDms.getFolderList with the engine name and DMS session id from the session's
	 * "wfsession" bean, the current date-time, the start folder, the paging cursor (prevIndex,
	 * lastSortFld), the batch size and the sort order, plus fixed literal arguments. A Status
	 * other than "0" becomes a WFException carrying the status and Error values, tagged
	 * "GetFolderList". On success it writes both counts into the caller's JPDBInteger objects and
	 * returns the list of Folder elements under Folders.
	 */
	public WFXmlList getFolderList(HttpSession session,
								String sortOrder,
								String prevIndex,
								String lastSortFld,
							  	String batchSize,
							  	JPDBInteger noOfRecordsFetched1,
							  	JPDBInteger totalNoOfRecords1,
							  	String startFolderId)
								 throws Exception
	{

		WFXmlResponse  xmlFolderResponse = null;
		WFXmlList 	folderList = null;
		String retFolderListXml = null;

		// _jspService creates this bean before it ever calls here, so the lookup finds it on that
		// path.
		WFSession sessionBean = (WFSession)session.getAttribute("wfsession");
		retFolderListXml = WFDms.getFolderList(session,
											   sessionBean.getEngineName(),
											   sessionBean.getDMSSessionId(),
											   WFUtility.getCurrentDateTime(),
											   startFolderId,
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

		if(!xmlFolderResponse.getVal("Status").equals("0"))
			throw new WFException(xmlFolderResponse.getVal("Status"),"","","",xmlFolderResponse.getVal("Error"),"GetFolderList");

		// The counts go back through the value field of objects the caller owns, because the
		// method's return value is already taken by the list.
		noOfRecordsFetched1.value = JPDBInteger.parseInt(xmlFolderResponse.getVal("NoOfRecordsFetched")).value;
		totalNoOfRecords1.value = JPDBInteger.parseInt(xmlFolderResponse.getVal("TotalNoOfRecords")).value;

		folderList = xmlFolderResponse.createList("Folders", "Folder");
		return folderList;
	}

	// Escapes a value for use inside a quoted JavaScript string
	private static String escapeJs(String value)
	{
		// A null input returns null; JspWriter.print writes a null String as the text null, so a
		// missing parameter appears in the script as "null".
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			switch (c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// Angle brackets become hex escapes so a value can never contain a literal closing
				// script tag; for example a</script> becomes a\x3C/script\x3E.
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				// CR and LF are written as escapes so the emitted string literal stays on one
				// line.
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use in HTML text or a quoted attribute
	private static String escapeHtml(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < value.length(); k++)
		{
			char c = value.charAt(k);
			switch (c)
			{
				// Each character is mapped once, so an ampersand added by an earlier case is never
				// escaped twice; A&B<C becomes A&amp;B&lt;C.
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

  /**
   * The outer check skips the lock on later requests, and the check repeated inside the lock keeps
   * a second request that races the first from running _jspx_init again.
   */
  private static boolean _jspx_inited = false;
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
  {
    
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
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
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context is set up with "/general/errorpage.jsp" as the error page, a session, an
      // 8192-character buffer and auto-flush, so the catch block below can hand failures to that
      // page.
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
	

  wfsession = null;
  boolean _jspx_wfsession_created = false;
  // Locking on the session keeps two requests in the same session from each creating and storing
  // their own WFSession.
  synchronized (session) {
    wfsession = (WFSession) PageContext.class.cast(pageContext).getAttribute( "wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      _jspx_wfsession_created = true;
      try {
        wfsession = (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        // Both failure paths throw inside the outer try, so they end in handlePageException like
        // any other error.
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
      }
      PageContext.class.cast(pageContext).setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
      out.write("\r\n");
      	WFApplication wfapplication =null;
      	

  wfapplication = null;
  boolean _jspx_wfapplication_created = false;
  // Same create-if-absent step for the application-wide bean, locked on the ServletContext so it
  // is created once for all users.
  synchronized (application) {
    wfapplication = (WFApplication) PageContext.class.cast(pageContext).getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      _jspx_wfapplication_created = true;
      try {
        wfapplication = (WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      }
      catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      PageContext.class.cast(pageContext).setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }
      out.write("\r\n");

		String strApplicationPath = pageContext.getServletContext().getRealPath("/");

		// Normalises the path so it ends in the platform separator, for example /opt/app becomes
		// /opt/app/.
		if (!strApplicationPath.endsWith(File.separator))
			strApplicationPath = strApplicationPath + File.separator;
		java.util.ResourceBundle genRSB = wfsession.getRSB();
		java.util.ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding="";
		String strLocale="";
		// The bundles are loaded only when the session holds none yet; once cached in wfsession,
		// later requests reuse them even if they pass a different Locale.
		if(genRSB == null){
			strLocale = request.getParameter("Locale");
			
			// An empty value or the literal text null, in any case, counts as no parameter and
			// falls back to the JVM's default language.
			if(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
				strLocale = strLocale; 
			else
				strLocale = Locale.getDefault().getLanguage() + "";
			Locale userLocale = null;
			// Only the first comma-separated token is used and it is split at the first hyphen, so
			// "fr-CA,en" gives Locale("fr","CA") and "de" gives Locale("de","").
			StringTokenizer st = new StringTokenizer(strLocale, ","); 
			if(st.hasMoreTokens()){
				strLocale = st.nextToken();
			}
			
			int i = strLocale.indexOf("-");
			if(i == -1)
				userLocale = new Locale(strLocale, "");
			else
				userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
			
			// The cast needs both bundles to resolve to property-file bundles; otherwise a
			// ClassCastException goes to the error page.
			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		// The Encoding value comes from WFConfiguration, given the bundle's Encoding entry, and is
		// applied to the request, the response charset, the ENCODING script variable and the meta
		// tag.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		// All three headers stop the browser from reusing a cached batch, so each Prev or Next
		// click reaches the server.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);	
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n ");
      out.write("\r\n\r\n");

String          batchOption = "";
// prevIndex and lastSortFld form the paging cursor: the index and name of the boundary folder of
// the batch the user just left, as sent by PrevClick or NextClick.
String          prevIndex = "0";	//folder index from which the next set of folders Will Be displayed
String          lastSortFld = "";
String		docListFolderId = "";
String		docListFolderType = "";
String		folderPath = "";

String          startFolderName= null;
String          startFolderId = null;
String          endFolderName= null;
String          endFolderId = null;
String          batchSize = "";
JPDBInteger     noOfRecordsFetched1;
JPDBInteger     totalNoOfRecords1;
boolean         isAscending = false;
String 		FolderFlag = "";
		FolderFlag="F";

String sortOrder = null;
String noOfRecordsFetched = "0";
String totalNoOfRecords = "0";

// "0" marks a start folder with no ancestor chain; the ancestor lookup and the ancestor rows below
// run only for other values.
startFolderId = request.getParameter("StartFolderId");
if(startFolderId == null || startFolderId.equals(""))
	startFolderId = "0";

docListFolderId = request.getParameter("DocListFolderId");
if(docListFolderId == null)
	docListFolderId = "";
docListFolderType = request.getParameter("DocListFolderType");
if(docListFolderType == null)
	docListFolderType = "";

noOfRecordsFetched1 = new JPDBInteger();
totalNoOfRecords1 = new JPDBInteger();

String parentsParentFolderIndex = "0";
batchSize = wfsession.getPrefObject().getBatchSize();
batchOption = request.getParameter("BatchOption");
prevIndex = request.getParameter("PrevIndex");
if (prevIndex==null || prevIndex.equals("") )
{
	prevIndex="0";
}
lastSortFld   = request.getParameter("LastSortFld");
if(lastSortFld == null)
	lastSortFld = "";


WFXmlList folderList = null;

// Any BatchOption other than "Next", such as "Prev", fetches in descending order from the cursor;
// a first load (no BatchOption) or "Next" fetches ascending.
if( ((batchOption!=null) && (!batchOption.equals("Next"))) ) //Prev batch
{
	sortOrder = "D";
	folderList = getFolderList(session,
							   sortOrder,
							   prevIndex,
								lastSortFld,
								batchSize,
								noOfRecordsFetched1,
								totalNoOfRecords1,
								startFolderId );
}
else
{
        sortOrder = "A";
	folderList = getFolderList(session,
							   sortOrder,
							   prevIndex,
							   lastSortFld,
							   batchSize,
							   noOfRecordsFetched1,
							   totalNoOfRecords1,
							   startFolderId);
}

// isAscending is handed to the list's reInitialize, hasMoreElements and skip calls below, which
// take the direction of the fetch.
isAscending  =  true;
if (sortOrder.equals("D"))
	isAscending  =  	false;

// The counts are compared below as strings, not numbers.
noOfRecordsFetched = noOfRecordsFetched1.toString();
totalNoOfRecords = totalNoOfRecords1.toString();

WFXmlResponse xmlAncestorResponse = null;
String retAncestorListXml = null;
// xmlAncestorResponse stays null for start folder "0"; both later readers of it sit behind this
// same test.
if (  !startFolderId.equals("0") )
{
	WFInputXml  ancestorInputXml = new WFInputXml();

	retAncestorListXml = WFDms.getAncestorList(session,
										       wfsession.getEngineName(),
										       wfsession.getDMSSessionId(),
										       startFolderId,
										       "N");

	xmlAncestorResponse = new WFXmlResponse(retAncestorListXml);
	if(!xmlAncestorResponse.getVal("Status").equals("0"))
		throw new WFException(xmlAncestorResponse.getVal("Status"),"","","",xmlAncestorResponse.getVal("Error"),"GetAncestorList");

}

// Prev and Next are enabled from the batch direction and the counts. On a first load only Next can
// be on, when the fetched count differs from the total (for example "10" against "25"). After
// Next, Prev is always on; after Prev, Next is always on. The other arrow is on only if more
// records remain. Any other BatchOption leaves both off.
boolean boolNextBatch    =     false;
boolean boolPrevBatch    =     false;

if (batchOption == null )
{
	if(!noOfRecordsFetched.equals(totalNoOfRecords))
		boolNextBatch = true;
}
else if( batchOption.equals("Next") )
{
	boolPrevBatch = true;
	if( !noOfRecordsFetched.equals(totalNoOfRecords) )
		boolNextBatch = true;
}
else if( batchOption.equals("Prev") )
{
	boolNextBatch = true;
	if( !noOfRecordsFetched.equals(totalNoOfRecords) )
		boolPrevBatch = true;
}

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_FILTER"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/folderlist.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/select_folder.js\"></script>\r\n<script>\r\nvar NoOfRecordsFetched=\t\"");
      // These values come from the service's counts and from booleans, so they are written without
      // escaping.
      out.print(noOfRecordsFetched);
      out.write("\";\r\nvar TotalNoOfRecords= \t\"");
      out.print(totalNoOfRecords);
      out.write("\";\r\nvar BatchOption= \t\t\"");
      // Values taken from the request are passed through escapeJs before entering a script string
      // literal.
      out.print(escapeJs(batchOption));
      out.write("\";\r\n\r\nvar FolderFlag = '");
      out.print(FolderFlag);
      out.write("';\r\nvar ParentFolderIndex= \"");
      out.print(escapeJs(startFolderId));
      out.write("\"; // folderindex the subfolders of which are displayed\r\nvar StartFolderName = \t\"\";\r\nvar EndFolderName=\t\t\"\";\r\nvar StartFolderID=\t\t\"\";\r\nvar EndFolderID=\t\t\"\";\r\nvar PrevIndex=\t\t\"");
      out.print(escapeJs(prevIndex));
      out.write("\";\r\nvar FolderPath = \"\";\r\n\r\nvar imageIndex = new Number(0);\r\n\r\n//for batch\r\nvar boolNextBatch = \"");
      out.print(boolNextBatch);
      out.write("\";\r\nvar boolPrevBatch = \"");
      out.print(boolPrevBatch);
      out.write("\";\r\n\r\nvar LoginUserRights = \"\";\r\n\r\nvar arr= new Array(100);\r\nvar arr2= new Array(100);\r\nvar arrPath= new Array(100);\r\nvar arr2Path= new Array(100);\r\nvar level = '");
      // The script's level is the raw parameter, written before the Java default of "2" is
      // applied, so it shows null when the parameter is absent.
      out.print(escapeJs(request.getParameter("level")));
      out.write("';\r\n");
 
	// Counts the ancestor rows written and serves as their index into the script arrays arr2 and
	// arr2Path.
	int	     arrIndex = 0;
   	String level=(request.getParameter("level"));
	// level must be an integer string when ancestor rows are written, because tempLevel is parsed
	// with Integer.parseInt in that loop.
	if(level == null || level.equals(""))
			level = "2";

//For opening tree on right on path
	String tempLevel=level; //variable used for formatting 
	// indent is the number of spacer cells before an ancestor's icon. It rises by one after each
	// ancestor row, and child rows use one fewer spacer plus an expand cell. With two ancestors
	// the rows get 1 and 2 spacers, and each child gets 2 spacers and the expand cell.
	int indent=1;
        int nextIndent=0;
	String from	=	request.getParameter("From");
	// Only the exact value folderbatch, in any case, and a non-root start folder recompute level
	// from the ancestor chain.
	if(from!=null && from.equalsIgnoreCase("folderbatch")&&!startFolderId.equals("0"))
	{
		int searchLevel=1;
		WFXmlList ancestorList = xmlAncestorResponse.createList("Folders", "Folder");
		while(ancestorList.hasMoreElements())
		{
			// Counts only ancestors whose own index and parent index are both non-"0". Three
			// entries of which one qualifies give searchLevel 2, so level becomes "2".
			if((!ancestorList.getVal("FolderIndex").equals("0"))	&&	(!ancestorList.getVal("ParentFolderIndex").equals("0")))		
			{
				if(!ancestorList.getVal("FolderIndex").equals("0"))		
				{
					searchLevel++;
				}
			}
			ancestorList.skip();
		}
		level=String.valueOf(searchLevel);
		tempLevel=level;
	}
      out.write("\r\nvar tempLevel = '");
      out.print(escapeJs(tempLevel));
      // Prev and Next read StartFolderID/StartFolderName and EndFolderID/EndFolderName, which are
      // set further down from the first and last folder actually rendered. This makes the listing
      // itself the source of the next request's PrevIndex and LastSortFld. The GUID parameter
      // makes each URL distinct.
      out.write("';\r\n\r\nfunction viewSubFolders(id,loginUserRights,level)\r\n{\r\n\twindow.top.frames['frmseloption'].setFolderPath();\r\n\r\n    url = \"selfolderlist.jsp?DocListFolderType=F&DocListFolderId=\"+window.top.frames['frmseloption'].selFolderId+\"&StartFolderId=\"+id+ \"&level=\"+ level +\"&GUID=\"+MakeUniqueNumber();\r\n\r\n\twindow.location= url;\r\n}\r\n\r\nfunction toggle(opt)\r\n{\r\n\tvar topframe = window.top.frames['frmseloption'];\r\n\ttopframe.setFolderPath();\r\n\turl = \"selfolderlist.jsp?FolderFlag=\"+opt;\r\n\twindow.location=url;\r\n}\r\n//begin WCL_5.0.1_313\r\nfunction PrevClick()\r\n{\r\n\tvar url=\"\";\r\n\turl = \"selfolderlist.jsp?DocListFolderType=F&DocListFolderId=\"+window.top.frames['frmseloption'].selFolderId+\"&BatchOption=Prev&PrevIndex=\"+StartFolderID+\"&LastSortFld=\"+encode_utf8(StartFolderName)+\"&FolderFlag=F&StartFolderId=\"+ParentFolderIndex + \"&level=\"+ level +\"&GUID=\"+MakeUniqueNumber();\r\n\twindow.location =url;\r\n\treturn 1;\r\n}\r\n\r\nfunction NextClick()\r\n{\r\n\tvar url=\"\";\r\n  \turl = \"selfolderlist.jsp?DocListFolderType=F&DocListFolderId=\"+window.top.frames['frmseloption'].selFolderId+\"&BatchOption=Next&PrevIndex=\"+EndFolderID+\"&LastSortFld=\"+encode_utf8(EndFolderName)+\"&FolderFlag=F&StartFolderId=\"+ParentFolderIndex+\"&level=\"+ level +\"&From=folderbatch1&GUID=\"+MakeUniqueNumber();\r\n\twindow.location =url;\r\n\treturn 1;\r\n}\r\n//end WCL_5.0.1_313\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"10\" leftmargin=\"10\" marginwidth=\"10\" marginheight=\"10\" >\r\n<form>\r\n<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("LABEL_SELECT_FOLDER"));
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">&nbsp;\r\n\t\t\t");
// Shows a clickable arrow when the flag is set, otherwise the disabled image.
if(boolPrevBatch)
{
      out.write("\r\n\t\t\t\t<a href=\"#\" onclick=\"PrevClick(); return false;\" >\r\n\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\"  border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
} else {
      out.write("\r\n\t\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" >\r\n\t\t\t");
}
if (boolNextBatch)
{
      out.write("\r\n\t\t\t\t<a href=\"#\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\"  border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" ></a>\r\n\t\t\t");
} else {
      out.write("\r\n\t\t\t\t<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\"  border=\"0\" align=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" >\r\n\t\t\t");
}
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n<tr>\r\n\t\t<td width=\"5%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t\t\t<img src=\"/webtop/images/true.gif\">\r\n\t\t</td>\r\n\t\t<td nowrap width=\"95%\">\r\n\t\t\t<a href=\"1\" class=\"EWTableContents\" onClick=\"toggle('F'); return false;\">");
      out.print(genRSB.getString("LABEL_FOLDERS"));
      out.write("</a>\r\n\t\t</td>\r\n\t</tr></table>\r\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r\n");
 
       // These four values are reassigned for every ancestor row and every child row, so neither
       // loop sees the other's data.
       String strDataDefId = "";
       String strFolderLocked = "";
       boolean bIsDataClass = false;
       boolean bIsLocked = false;

if(!startFolderId.equals("0"))
{
	int rightsIndex = 0;
	String LoginUserRights = "";
	String tempFolderIndex = "";
	String tempParentFolderIndex = "";
	String tempFn = "";
        String folderType = "";
	String folderName = "";
        WFXmlList ancestorfolderList = xmlAncestorResponse.createList("Folders","Folder");
        while(ancestorfolderList.hasMoreElements())
        {
		tempFolderIndex = ancestorfolderList.getVal("FolderIndex");
		tempParentFolderIndex = ancestorfolderList.getVal("ParentFolderIndex");
		strDataDefId = ancestorfolderList.getVal("DataDefIndex");
		strFolderLocked = ancestorfolderList.getVal("FolderLock");

		// Any DataDefIndex other than "0" counts as a data-class folder, and any FolderLock other
		// than "N", including an empty value, counts as locked.
		bIsDataClass = !("0".equalsIgnoreCase(strDataDefId));
		bIsLocked    = !("N".equalsIgnoreCase(strFolderLocked));
						
		// A folder with index "0" adds its name without a separator and gets no row. Entries 0
		// "Root", 5 "Docs" and 9 "HR", in that order, build the path "Root / Docs / HR" and write
		// two rows.
		if (!tempFolderIndex.equals("0"))
		{
			folderPath = folderPath + " / ";
		}
		folderType = ancestorfolderList.getVal("FolderType");;
		folderName = ancestorfolderList.getVal("FolderName");
		folderPath += folderName;
		LoginUserRights = ancestorfolderList.getVal("LoginUserRights");
		if (!tempFolderIndex.equals("0"))
		{
			arrIndex++;
      out.write("\r\n\t\t\t\t<script>\r\n\t\t\t\tdocument.write('<tr>');\r\n\t\t\t\tfor (var i=1; i <= ");
      out.print(indent);
      out.write("; i++)\r\n\t\t\t\t\tdocument.write('<td width=\"3%\"></td>');\r\n\t\t\t\tdocument.write('<td width=\"3%\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\">');");
      			// The folder matching DocListFolderId with type "F" gets the open icon and becomes
      			// imageIndex. A lock icon, when present, is written before the folder icon in both
      			// branches.
      			if (docListFolderId.equals(tempFolderIndex) && docListFolderType.equals("F"))
			{
				if(bIsLocked)
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/lock.gif\">');");
 				}
				if(bIsDataClass)
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder_dc_open.gif\">');\r\n\t\t\t\t\t\timageIndex= new Number(\"");
      out.print(tempFolderIndex);
      out.write("\");");
 
				}
				else
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/open.gif\">');\r\n\t\t\t\t\t\timageIndex= new Number(\"");
      out.print(tempFolderIndex);
      out.write("\");");
 
				}
				
			}
			else
			{
				if(bIsLocked)
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/lock.gif\">');");
 
				}
				if(bIsDataClass)
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder_dc.gif\">');");
 
				}
				else 
				{
      out.write("document.write('<img name=\"_");
      out.print(tempFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder.gif\">');");
 					
				}
			}
      // The name cell narrows as indentation grows: indent 2 gives a width of 120 - 6 = 114.
      out.write("\r\n\t\t\t\tdocument.write('</p></td>');\r\n\t\t\t\tvar tdLen = (120 - (3 * ");
      out.print(indent);
      out.write("))\r\n\t\t\t\tdocument.write('<td nowrap colspan=\"");
      out.print(escapeJs(tempLevel));
      out.write("\" width=\"'+ tdLen +'\">');\r\n\t\t\t\tarr2[");
      out.print(arrIndex);
      out.write("]=decode_utf8('");
      // Names and paths cross into the script through WFUtility.encode on the server and
      // decode_utf8 in the page, not through escapeJs.
      out.print(WFUtility.encode(ancestorfolderList.getVal("FolderName")));
      out.write("');\r\n\t\t\t\tarr2Path[");
      out.print(arrIndex);
      out.write("]=decode_utf8('");
      out.print(WFUtility.encode(folderPath));
      out.write("');\r\n\t\t\t\t</script>\r\n\t\t\t\t\t<a href=\"1\" class=\"EWTableContents\" onClick='FoldSelect(\"");
      out.print(tempFolderIndex);
      out.write("\",\"");
      // The pre-increment passes the new indent to FoldSelect and leaves it raised for the next
      // ancestor row and for the child rows.
      out.print(++indent);
      out.write("\", \"");
      out.print(arrIndex);
      out.write("\"); return false;'>\r\n\t\t\t\t\t\r\n\t\t\t\t<script>\r\n\t\t\t\ttemp = decode_utf8('");
      out.print(WFUtility.encode(folderName));
      // Names longer than 20 characters are cut to their first 15, followed by the DOTS text and
      // an arrow image; tempFn is empty here, so the arrow's alt text is empty.
      out.write("');\r\n\t\t\t\tif(temp.length > 20)\r\n\t\t\t\t{\r\n\t\t\t\t\ttemp1 = wdHtmlText(temp.substring(0, 15)) + \"</a>");
      out.print(genRSB.getString("DOTS"));
      out.write("<img align=\\\"absbottom\\\" border=\\\"0\\\" src=\\\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/arrow1.gif\\\" alt=\\\"");
      out.print(tempFn);
      out.write("\\\">\";\r\n\t\t\t\t\tdocument.write(decode_utf8(encode_utf8(temp1)));\r\n\t\t\t\t}\r\n\t\t\t\telse\r\n\t\t\t\t\tdocument.write(decode_utf8(encode_utf8(wdHtmlText(temp))) + '</a>');\r\n\t\t\t\tdocument.write('</td></tr>');\r\n\t\t\t\t</script>\r\n\t\t\t");

				// Each ancestor row lowers tempLevel by one, so the name cell's colspan shrinks as
				// rows move right; level "3" with two rows gives colspans 3 then 2.
				tempLevel = String.valueOf(Integer.parseInt(tempLevel)-1);
		 }		
         	 ancestorfolderList.skip();
	}
} 
      // FolderPath ends up holding the full ancestor path, and every child row copies it into
      // arrPath.
      out.write("\r\n\r\n<script>\r\nFolderPath +=decode_utf8( '");
      out.print(WFUtility.encode(folderPath));
      out.write("');\r\n</script>\r\n\r\n");
         
       
// i is raised before each row, so the first child is number 2; it indexes arr and arrPath and is
// passed to FoldSel.
int i=1;
String ffolderName = "";
String ffolderIndex = "";
String strFolderIndex = "";
// Rewinds the list in the fetch direction before the loop walks it.
folderList.reInitialize(isAscending);
while (folderList.hasMoreElements(isAscending)) 
{
		i++;
		ffolderName = folderList.getVal("FolderName");
		ffolderIndex = folderList.getVal("FolderIndex");
		strFolderIndex = folderList.getVal("FolderIndex");
		strDataDefId = folderList.getVal("DataDefIndex");
		strFolderLocked = folderList.getVal("FolderLock");

		bIsDataClass = !("0".equalsIgnoreCase(strDataDefId));
		bIsLocked    = !("N".equalsIgnoreCase(strFolderLocked));
		String noOfSubFolders = folderList.getVal("NoOfSubFolders");
		// The first rendered folder becomes the Prev cursor sent by PrevClick.
		if( i == 2 )
		{
      out.write("\r\n\t\t<script>\r\n\t\t\tStartFolderID =\"");
      out.print(ffolderIndex);
      out.write("\";\r\n\t\t\tStartFolderName = decode_utf8('");
      out.print(WFUtility.encode(ffolderName));
      out.write("');\r\n\t\t</script>\r\n");
}
      out.write("\r\n\t\t<script>\r\n\t\t\tdocument.write('<tr>');\r\n\t\t\tfor (var i=1; i < ");
      out.print(indent);
      out.write("; i++)\r\n\t\t\t\tdocument.write('<td width=\"3%\"></td>');\r\n\t\t</script>\r\n");
			// Folders with subfolders get an expand icon whose link reloads the page one level
			// deeper (nextIndent); the others get a lock icon or an empty cell.
			if (!noOfSubFolders.equals("0") )
			{
				if(!noOfSubFolders.equals("0"))
                                        nextIndent=indent+1;
				if(bIsLocked)
				{
      out.write("<td width=\"3%\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href =\"folderlist\" onclick=\"viewSubFolders('");
      out.print(ffolderIndex);
      out.write("','','");
      out.print(nextIndent);
      out.write("');return false;\"><img name=\"_1");
      out.print(ffolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/lock_plus.gif\"></a></td>");

				}
				else
				{
      out.write("<td width=\"3%\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href =\"folderlist\" onclick=\"viewSubFolders('");
      out.print(ffolderIndex);
      out.write("','','");
      out.print(nextIndent);
      out.write("');return false;\"><img name=\"_1");
      out.print(ffolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/plus.gif\"></a></td>");

				}
			}
			else
			{
				// Folder doesn't have sub Folders
				if(bIsLocked)
				{
      out.write("<td width=\"3%\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><img name=\"_1");
      out.print(ffolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/lock.gif\"></td>");

				}
				else
				{
      out.write("<td width=\"3%\"></td>");

				}
			}
      out.write("\r\n\t\t<td width=\"3%\"><p align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n");
			// Only folders of type "G" get a folder icon; other types leave the icon cell empty.
			if (folderList.getVal("FolderType").equals("G") )
			{
				if (docListFolderId.equals(folderList.getVal("FolderIndex")) && docListFolderType.equals("F"))
				{
					if(bIsDataClass)
					{
      out.write("<img name=\"_");
      out.print(strFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder_dc_open.gif\">\r\n\t\t\t\t<script>imageIndex= new Number(\"");
      out.print(strFolderIndex);
      out.write("\");</script>");

					}
					else
					{
      out.write("<img name=\"_");
      out.print(strFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/open.gif\">\r\n\t\t\t\t<script>imageIndex= new Number(\"");
      out.print(strFolderIndex);
      out.write("\");</script>");

					}
				}
				else
				{
					if(bIsDataClass)
					{
      out.write("<img name=\"_");
      out.print(strFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder_dc.gif\">");

					}
					else 					
					{
      out.write("<img name=\"_");
      out.print(strFolderIndex);
      out.write("\" border=\"0\" src=\"/webtop/images/folder.gif\">");

					}
				} 
			}
			
       
      out.write("\r\n\t<script>\r\n\t\tvar tdLen = (120 - (3 * ");
      out.print(indent);
      out.write("))\r\n\t\tdocument.write('</p></td><td nowrap width=\"'+ tdLen +'\">');\r\n\t\tarr[");
      out.print(i);
      out.write("]=decode_utf8(\"");
      out.print(WFUtility.encode(folderList.getVal("FolderName")));
      out.write("\");\r\n\t\tarrPath[");
      out.print(i);
      // A click passes the folder's index, its row number and the current indent to FoldSel in the
      // top-level frame frmseloption.
      out.write("]=FolderPath;\r\n\t</script>\r\n\t<a href=\"\" class=\"EWTableContents\" onClick='var x = window.top.frames[\"frmseloption\"].FoldSel(\"");
      out.print(folderList.getVal("FolderIndex"));
      out.write("\", \"");
      out.print(i);
      out.write("\", \"");
      out.print(indent);
      out.write("\");return false;' title=\"");
      out.print(escapeHtml(ffolderName));
      out.write("\">\r\n");
  	String temp="";
		temp = ffolderName;
		// A name over 20 characters shows its first 15, HTML-escaped, plus DOTS. escapeHtml has
		// already turned the name's single quotes into &#39;, so the Replace only changes quotes
		// that come from the DOTS text. The full escaped name stays in the title and alt
		// attributes.
		if(temp.length() > 20 )
		{
			temp = escapeHtml(temp.substring(0,15)) +  genRSB.getString("DOTS");
			temp = WFUtility.Replace( temp, "'", "&#39;");
      out.write("\r\n\t\t");
      out.print(temp);
      out.write("\r\n\t\t</a><img border=0 src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/arrow1.gif\" alt=\"");
      out.print(escapeHtml(ffolderName));
      out.write("\"  align=\"absbottom\">\r\n");

		} else {
      out.write("\r\n\t\t");
      out.print(escapeHtml(temp));
      out.write("\r\n\t\t</a>\r\n");
}
      out.write("\r\n\t</td>\r\n    </tr>\r\n");

	// Advances in the same direction the list was rewound.
	folderList.skip(isAscending);
}
      // After the loop ffolderIndex and ffolderName hold the last rendered folder, which NextClick
      // sends as its cursor; with an empty list they keep their initial empty values.
      out.write("\r\n\r\n<tr><td>&nbsp;</td></tr>\r\n</table>\r\n\r\n<script>\r\n\tEndFolderID =\"");
      out.print(ffolderIndex);
      out.write("\";\r\n\tEndFolderName = decode_utf8('");
      out.print(WFUtility.encode(ffolderName));
      out.write("');\r\n</script>\r\n</form>\r\n</body>\r\n</html>");
    } catch( Throwable t) {
      // Discards buffered page output so the error page is not appended to a half-written listing.
      if (out != null && out.getBufferSize() != 0) 
      out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on both success and failure so the page context is returned to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
