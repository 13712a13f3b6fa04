/*
 * Renders one batch of a folder's documents as an HTML page with embedded script calls, then
 * offers previous/next batch links. The session and application beans are found or created first.
 * Resource bundles are loaded for the request locale, then the encoding is fixed. The request's
 * paging parameters are turned into a fetch direction and the batch is requested through
 * WFDms.getDocumentList. The returned list is walked twice in the same direction: once to record
 * the first and last documents as batch bounds, and once to write a row per document with one cell
 * per display preference. Any exception falls through to the catch block, which hands it to the
 * page's error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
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

/**
 * Servlet for a single page; the container may call _jspService on several threads at once, so all
 * request state lives in locals and the only field is the static init flag.
 */
public class cabinetfolderdoclist_0005fmain extends HttpJspBase {

    /**
     * Set once after _jspx_init has run; read without a lock first and checked again inside the
     * lock in _jspService.
     */
    private static boolean _jspx_inited = false;

    /**
     * One-time hook run before the first request is served; it has no body.
     */
    public final void _jspx_init() throws JspException {
    }

    // Makes a value safe to place inside a quoted script string
    private static String jsEscape(String s) {
        // A null input yields the four characters null, so the page script receives that text
        // rather than an empty string.
        if (s == null)
            return "null";
        // The capacity is only a starting size; escapes make the output longer and the buffer
        // grows as needed. For example, O'Neil becomes O\'Neil, and a </script> inside a value
        // becomes \x3C/script\x3E, so it cannot end the enclosing script block.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Makes a value safe to place inside a quoted HTML attribute
    private static String htmlEscape(String s) {
        // As with jsEscape, null turns into the literal text null in the attribute.
        if (s == null)
            return "null";
        // Example: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;; all other characters pass through
        // unchanged.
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

    /**
     * Handles one request from start to end. It fetches the batch, computes the paging bounds, and
     * streams the HTML, while every failure goes to the handler at the end of the method.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double-checked start-up: only the first request pays for the lock, and later
            // requests see the flag already set.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced once the configured encoding is known,
            // further down.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name the error page, ask for a session, and set an 8192-character
            // output buffer with auto-flush. The buffer is what lets the catch block discard
            // partial output.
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
    boolean createdWfSession = false;

    // Create or get the wfsession bean from the page context. 
    synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

        if (wfsession == null) {
            createdWfSession = true;
            try{
                wfsession = (WFSession)
                    java.beans.Beans.instantiate(getClass().getClassLoader(),
                                                "com.garlevel.wfdesktop.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // A missing class is reported as InstantiationException; this is caught by the
                // outer Throwable handler like any other failure.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException (" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
            }

            // Stored in session scope, so later requests in the same session reuse the same bean
            // and its cached bundles.
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }

            out.write("\r\n");
 
    WFApplication wfapplication = null;
    boolean createdWfApplication = false;

    // Create or get the wfapplication bean from the page context. 
    synchronized (application) {

    	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);

        if (wfapplication == null) {
            createdWfApplication = true;
            try{
                wfapplication = (WFApplication)
                java.beans.Beans.instantiate(getClass().getClassLoader(),
                                                "com.garlevel.wfdesktop.application.WFApplication");
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException (" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
            }

            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);

        }
    }

            out.write("\r\n");

		
// The real path is made to end in the platform separator, for example /srv/app becoming /srv/app/
// on Unix.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if (!strApplicationPath.endsWith(File.separator))
	strApplicationPath=strApplicationPath+File.separator;

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();
String strEncoding = "";
String strLocale = "";

// Bundles are loaded only when the session has none yet. The Locale parameter therefore matters
// only on the first request of a session; after that the cached bundles are reused.
if(genRSB == null)
{
	strLocale=request.getParameter("Locale");
	// Missing, empty or "null" (any case) falls back to the JVM default language, such as "en".
	strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : Locale.getDefault().getLanguage()+"";
	
	// Split a tag like en-US into language and country
	Locale userLocale = null;		
	// Only the first comma-separated entry is kept. For example, "fr-CA,en" gives "fr-CA", which
	// becomes Locale("fr","CA"), while "de" gives Locale("de",""). An underscore is not split, so
	// "en_US" is taken whole as the language.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
	int i = strLocale.indexOf("-");
	if(i == -1)
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
	
	// getBundle throws MissingResourceException when no wdgen bundle exists. The cast fails if the
	// bundle found is not property-file based. Both failures reach the page's error handler.
	PropertyResourceBundle	genRSB1  = (PropertyResourceBundle )ResourceBundle.getBundle("wdgen",userLocale);
	wfsession.setRSB( genRSB1 );
	
	PropertyResourceBundle	errRSB1 = (PropertyResourceBundle )ResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB( errRSB1 );
	
	// The locals are re-read from the session so the rest of the page uses exactly the bundles now
	// cached there.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	
}
	

// The encoding comes from WFConfiguration, with the bundle's own Encoding entry passed as the
// second argument. It then drives request decoding, the response charset, the meta tag and the
// ENCODING script variable.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
// Under the servlet API this affects only request parameters that have not yet been parsed in this
// request.
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);

// These three headers keep browsers and proxies from caching the page, so each paging request
// shows the folder's current contents. An Expires of 0 is already in the past.
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n \r\n");
 
	// Ordered list of column codes, such as D_NAME, chosen in the user's display preferences. It
	// fixes both the header cells and the cells of each row.
	String[] pref = wfsession.getPrefObject().getDocSearchSettings(WFPreferences.DISPLAY);
	
	// Maps each column code to the field name read from a Document element of the response.
	// D_MODIFIED_DATE and D_REVISED_DATE both map to RevisedDateTime.
	Hashtable mappingArray = new Hashtable();
	
	mappingArray.put("D_NAME", "DocumentName");
	mappingArray.put("D_TYPE", "CreatedByAppName");
	mappingArray.put("D_SIZE", "DocumentSize");
	mappingArray.put("D_PAGES", "NoOfPages");
	mappingArray.put("D_OWNER", "Owner");
	mappingArray.put("D_ORDER_NO", "DocOrderNo");
	mappingArray.put("D_DATACLASS", "DataDefName");
	mappingArray.put("D_COMMENT", "Comment");
	mappingArray.put("D_RANK", "Rank");
	mappingArray.put("D_USEFUL_INFO", "UsefulInfo");
	mappingArray.put("D_ANNOTATED", "AnnotationFlag");
	mappingArray.put("D_LINKED", "LinkDocFlag");
	mappingArray.put("D_VERSION", "DocumentVersionNo");
	mappingArray.put("D_CREATED_DATE", "CreationDateTime");
	mappingArray.put("D_MODIFIED_DATE", "RevisedDateTime");
	mappingArray.put("D_ACCESSED_DATE", "AccessDateTime");
	mappingArray.put("D_REVISED_DATE", "RevisedDateTime");
	mappingArray.put("D_CHECKED_OUT","CheckoutStatus");
	
	String docType = null;
	String orderBy = request.getParameter("OrderBy"); // last selection
	String sortOrder = request.getParameter("SortOrder"); // last selection
	String folder = request.getParameter("Folder"); // last selection
	
	// With no parameters the list is ordered by code "2" in ascending order. Code "2" matches none
	// of the codes tested below, so it bounds batches by DocumentName.
	if (orderBy == null)
		orderBy = "2";
	if (sortOrder == null)
		sortOrder = "A";
	
	String strFoldName=request.getParameter("FolderName");
	
            out.write("\r\n");
            out.write("\r\n");

	// The batch size is kept as a string and sent as is to getDocumentList. It is also echoed to
	// the page as currentBatch.
	String batchSize =wfsession.getPrefObject().getBatchSize();
	String prevIndex=request.getParameter("PrevIndex");
	// An absent PrevIndex becomes "0" and an absent LastSortFld becomes ""; both values go
	// straight into the getDocumentList call.
	if(prevIndex==null)
		prevIndex="0";
	String lastSortFld=request.getParameter("LastSortFld");
	
	if(lastSortFld==null)
		lastSortFld="";
	
	String prevOrNext=request.getParameter("BatchOption");
	// Map the batch option to the direction in which the list is fetched;
	// without a batch option the sort order is used as it is
	if(prevOrNext==null)
		prevOrNext=sortOrder;
	else
	{
		// Resulting direction: Prev with sort D gives A, Prev with any other sort gives D, Next
		// with sort A gives A, and every other combination gives D, including an unrecognised
		// option.
		if(prevOrNext.equals("Prev"))
			if(sortOrder.equals("D"))
				prevOrNext="A";
			else
				prevOrNext="D";
		else
			if(prevOrNext.equals("Next") && sortOrder.equals("A"))
				prevOrNext="A";
			else
				prevOrNext="D";		
	}

	WFInputXml wfInputXml = new WFInputXml();
	
	String docListFolderId = request.getParameter("DocListFolderId");
	// Queries the document service for one batch of the folder in DocListFolderId. The call
	// carries the paging anchors, the batch size, the order code and the derived direction, plus
	// fixed literal settings, and returns the reply as an XML string.
	String retXml=WFDms.getDocumentList(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), WFUtility.getCurrentDateTime(), docListFolderId , "0", prevIndex, lastSortFld, "0", batchSize, orderBy, prevOrNext, "Y", "0", "", "2", "A", "0", docType, "N", "N");
	WFXmlResponse outputXml = new WFXmlResponse(retXml);
    // Any Status other than "0" becomes a WFException carrying the status and Error text. That
    // exception is caught at the end of the method and forwarded to the error page.
    if (!outputXml.getVal("Status").equals("0"))
    {
        throw new WFException(outputXml.getVal("Status"),"","","",outputXml.getVal("Error"),"GetDocumentList");
    }
    
	// Both counts may be null if the reply lacks them; they are defaulted to "0" before any
	// comparison further down.
	String noOfRecordsFetched = outputXml.getVal("NoOfRecordsFetched");
	String totalNoOfRecords = outputXml.getVal("TotalNoOfRecords");

    String startDocId="0";
    String startDocName="";
    String endDocId="0";
    String endDocName="";
    // Only the value 1 matters here, to mark the first element; the variable is reused later as a
    // column loop index.
    int i=1; 

    // The list is walked backwards when the fetch direction differs from the sort order
    boolean isAscending = true;
    // Example: sortOrder A with BatchOption Prev gives the direction D, so isAscending is false.
    // When direction and sort order agree, the list is walked forward.
    if(prevOrNext.equals("D") && (sortOrder.equals("A")))
    	isAscending=false;
    if(prevOrNext.equals("A") && (sortOrder.equals("D")))
    	isAscending=false;
    
	// Field whose values of the first and last document mark the batch bounds
    String orderByFld="DocumentName";
    // Maps the order code to the field whose values bound the batch: "5" gives RevisedDateTime,
    // "11" gives DocumentSize, and so on. Any other code, including the default "2", keeps
    // DocumentName.
    if (orderBy.equals("5"))
	        orderByFld="RevisedDateTime";
	else if (orderBy.equals("11"))
			orderByFld="DocumentSize";
		else if(orderBy.equals("9"))
			orderByFld="CreatedByAppName";
		else if(orderBy.equals("10"))
			orderByFld="NoOfPages";
		else if (orderBy.equals("3"))
			orderByFld="Owner";
		else if(orderBy.equals("18"))
			orderByFld="DocOrderNo";


    // A cursor over the Document children of the Documents element in the reply.
    WFXmlList docsList = outputXml.createList("Documents", "Document");

	// The cursor is reset before this walk and again before the row walk, so both passes visit the
	// documents in the same order.
	docsList.reInitialize(isAscending);
	while (docsList.hasMoreElements(isAscending))
	{
		// The first element visited sets the start bounds, and each element overwrites the end
		// bounds, so the end holds the last one. An empty batch leaves "0" and "" in both.
		if(i==1)
		{	
		    startDocId = docsList.getVal("DocumentIndex");
			startDocName = docsList.getVal(orderByFld);               
		}
		i++;
		endDocId = docsList.getVal("DocumentIndex");
		endDocName = docsList.getVal(orderByFld);
	    // Advances the cursor; without it hasMoreElements would keep returning the same element.
	    docsList.skip(isAscending);
	}
	
	
    request.getParameter("FolderName");

             out.write("\r\n");
             out.write("\r\n");

	
	// From here on, prevOrNext holds the raw BatchOption again (Prev, Next or null) rather than
	// the A/D fetch direction. Only the navigation-link choice below uses it.
	prevOrNext=request.getParameter("BatchOption");
	
	if (orderBy == null)
		orderBy = "2";  
	
	// Defaults ensure the equals comparisons in the navigation blocks never run on null.
	if(noOfRecordsFetched == null)
		noOfRecordsFetched = "0";
	if(totalNoOfRecords == null)
		totalNoOfRecords = "0";
		
            // Bundle strings such as HTML_DIR and Path are written into the markup exactly as
            // stored.
            out.write("\r\n\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">  \r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/adddoc.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/preferencemappings.js\"></script>\r\n</head>\r\n<script>\r\nvar fold = \"");
            // Client-side state for the page scripts. String values are escaped with jsEscape, and
            // when the parameter is absent the value becomes the text null.
            out.print(jsEscape(folder));
            out.write("\";\r\nvar CurrentOrderBy;\r\nvar allDocumentExpiryFlag = new Array(100);\r\nvar allDocumentsData = new Array(100);\r\nvar allDocumentExtension = new Array(100);\r\nvar allDocumentName = new Array(100);\r\nvar allDocumentsDataIndex;\r\nvar noOfDocsSelected;\r\nvar DocCount;\r\nvar SelFolderId;\r\nvar SelFolderName;\r\nvar SortOrder;\r\nvar currentBatch=\"\";\r\nvar StartDocId;\r\nvar StartDocName;\r\nvar EndDocId;\r\nvar EndDocName;\r\nvar OrderBy;\r\nvar DateFormat=decode_utf8('");
            // The date format is encoded on the server and turned back by decode_utf8 in the
            // browser; folder and document names follow the same pattern.
            out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
            out.write("');\r\nwindow.top.docList.length = 0;\r\nwindow.top.docIdsToLink = '';\r\n\r\n// WCL_5.0.1_337  Code cut from funtion init() and paste here\r\nSortOrder =\"");
            out.print(jsEscape(sortOrder));
            out.write("\";\r\nCurrentOrderBy = \"");
            out.print(jsEscape(orderBy));
            out.write("\";\r\nnoOfDocsSelected = new Number(0);\t\r\nDocCount = \"");
            // The fetched count is written without escaping, exactly as the reply gives it.
            out.print(outputXml.getVal("NoOfRecordsFetched"));
            out.write("\";\r\nSelFolderId = \"");
            out.print(jsEscape(request.getParameter("DocListFolderId")));
            out.write("\";\t\r\nSelFolderName= decode_utf8('");
            // jsEscape turns any quote in the folder name into \' so it cannot end the
            // single-quoted argument.
            out.print( jsEscape(strFoldName));
            out.write("');\t\r\ncurrentBatch=\"");
            out.print(wfsession.getPrefObject().getBatchSize());
            out.write("\";\r\nStartDocId=\"");
            // The start and end bounds found in the first walk are handed to the page, presumably
            // for the next or previous batch request.
            out.print(startDocId);
            out.write("\";\r\nStartDocName=decode_utf8('");
            out.print( WFUtility.encode(startDocName));
            out.write("');\r\nEndDocId=\"");
            out.print(endDocId);
            out.write("\";\r\nEndDocName=decode_utf8('");
            out.print( WFUtility.encode(endDocName));
            out.write("');\r\nOrderBy=\"");
            out.print( jsEscape(orderBy));
            // On load, init points the okcancel frame of the parent window at its own page.
            out.write("\";\r\n\r\nfunction init()\r\n{\r\n\t// WCL_5.0.1_337  Code cut from here and paste above\r\n\t//showSelected();\r\n\twindow.parent.frames['okcancel'].location=\"cabinetfolderokcancel.jsp\" ;\r\n}\r\n</script>\r\n</head>\r\n\r\n<body onLoad=\"init();\" class=\"EWGeneral\"  bgproperties=\"fixed\"  marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\">\r\n<form>\r\n<br>\r\n<div align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"10%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("TOP"));
            out.write("\"><img src=\"/webtop/images/icon_documents.gif\" width=\"28\" height=\"26\" alt=\"");
            // The folder name goes into the icon's alt text through htmlEscape.
            out.print( htmlEscape(strFoldName));
            out.write("\"></td>\r\n        <td width=\"40%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWLabel\">\r\n<script>\r\n\t//var Name= decode_utf8(\"");
            out.print(WFUtility.encode(strFoldName));
            out.write("\");\r\n\tdocument.write(getShortName(SelFolderName));\r\n</script>\r\n        </td>\r\n        <td width=\"25%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\">&nbsp;\r\n        </td>\r\n<td width=\"25%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" align=\"");
            out.print( genRSB.getString("RIGHT"));
            out.write("\">\r\n");
// Top navigation. With no BatchOption, previous is disabled and next is a link unless fetched
// equals total. With Next, previous is a link and next follows the same test. With Prev, previous
// is a link unless fetched equals total, and next is always a link. Any other value draws neither
// control. The test compares strings: "20" against "45" shows next, but "20" against "020" would
// also count as unequal.
if (prevOrNext == null || prevOrNext.equals("null")) 
{
            out.write("\r\n\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");

	if (!noOfRecordsFetched.equals(totalNoOfRecords)) {
 				
            out.write("\r\n\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

 		} else { 
            out.write("\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");
  		}

} else {

	if (prevOrNext.equals("Next")) {
	
            out.write("\r\n\t\t<a href=\"");
            out.print( genRSB.getString("LINK_PREV_BATCH"));
            out.write("\" onclick=\"PrevClick(); return false;\" >\r\n\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

		if (!noOfRecordsFetched.equals(totalNoOfRecords)) {
 				
            out.write("\r\n\t\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n   \t\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

 		} else { 
            out.write("\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\">\r\n");
  		}

	} else if (prevOrNext.equals("Prev")) { 
		if (!noOfRecordsFetched.equals(totalNoOfRecords)) {		
            out.write("\r\n\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_PREV_BATCH"));
            out.write("\" onclick=\"PrevClick(); return false;\" >\r\n\t\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

		} else { 
            out.write("\r\n\t\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");

		}
		
            out.write("\r\n\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

	}
}

            out.write("\r\n</td>\r\n      </tr>\r\n    </table>\r\n    </div>\r\n\r\n  ");
  // Rows are written only when the reply's fetched count is not "0"; otherwise the else branch
  // prints the empty-folder message.
  if(!outputXml.getVal("NoOfRecordsFetched").equals("0")) { 
            out.write("\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n    <tr>\r\n   <td class=\"EWSubHeader\" width=\"20\">&nbsp;</td>\r\n   <td class=\"EWSubHeader\" width=\"5%\">\r\n   \t<input type=\"checkbox\" name=\"selAll\" onclick = \"selectAll();\">\r\n   </td>\r\n   <script>\r\n\t\t");
 // One header cell per preference column. Each call gets the current order and sort order so the
 // header can mark which column is sorted.
 for(i=0; i<pref.length; i++) { 
            out.write("\r\n\t\t\twriteTRContents('");
            out.print(pref[i]);
            out.write("','");
            out.print(jsEscape(orderBy));
            out.write("','");
            out.print(jsEscape(sortOrder));
            out.write("');\r\n\t\t");

	} 
            out.write("     \r\n\t</script>\r\n\t</tr>\r\n<script>\r\n\tallDocumentsDataIndex = new Number(0);\r\n</script>\r\n\r\n");

	// pos is the 1-based row number. It indexes window.top.docList, which the page script emptied
	// at the top, and names the checkboxes rbSel1, rbSel2 and so on.
	int pos = 0;
    String abs = genRSB.getString("ABSBOTTOM");
		
	// The cursor is reset again so the rows appear in the same order used to find StartDocId and
	// EndDocId.
	docsList.reInitialize(isAscending);
	while (docsList.hasMoreElements(isAscending))
	{
		pos++;
		String documentName = docsList.getVal("DocumentName");

    	// A reference whose OwnerIndex is not "2" is displayed through the SHORTCUT_TO_DOCNAME
    	// template, with <docname> replaced by the real name. For example, a template "Link:
    	// <docname>" with "Plan" gives "Link: Plan".
    	if((docsList.getVal("ReferenceFlag").equals("R") )&&(!(docsList.getVal("OwnerIndex")).equals("2")))
    	{
    		
        	String strTempName =  genRSB.getString("SHORTCUT_TO_DOCNAME");
        	documentName = WFUtility.Replace(strTempName, "<docname>", documentName);
    	}                          
        // The length is checked after template substitution. A name over 19 characters keeps its
        // first 14 characters plus an ellipsis and an arrow image whose alt holds the full name.
        // For example, "AnnualBudgetSummaryDraft.doc" is shown as "AnnualBudgetSu...".
        if( documentName.length() > 19)
        	documentName = documentName.substring(0,14) + "...&nbsp;<img align=" + abs + " border=0 src=/webtop/images/arrow1.gif alt=\""+ documentName +"\">";
        // Quotes in the display name are then rewritten; the result is encoded again for the
        // D_NAME cell further down.
        documentName = WFUtility.Replace(documentName,"'","\\'");
        documentName = WFUtility.Replace(documentName,"\"","&quot;");	
       
              // The checkout status and user choose the row icon and build its tooltip.
              String checkedOutFlag= docsList.getVal("CheckoutStatus");
              String checkedOutUser= docsList.getVal("CheckoutBy");

            out.write("\r\n\r\n<tr>  \r\n<td width=\"5%\" nowrap align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" nowrap=\"nowarp\" class=\"EWTableContents\">\r\n\t<img  src=");
            // The icon path depends on both the creating application and the checkout status, and
            // it is written without quotes.
            out.print( WFUtility.getIconPath(docsList.getVal("CreatedByAppName"),checkedOutFlag));
            out.write(" \r\n\talt=\"");
            out.print(htmlEscape(WFUtility.getIconTitle(checkedOutFlag,checkedOutUser,docsList.getVal("DocumentName"))));
            out.write("\">\r\n</td>\r\n\r\n<td width=\"5%\" nowrap align=\"");
            out.print(genRSB.getString("CENTER"));
            // Registers the document for client-side actions, using its index, the folder id and
            // its encoded real name rather than the shortened display name.
            out.write("\" class=\"EWTableContents\">\r\n\t<script>\r\n\t\twindow.top.docList[");
            out.print(pos);
            out.write("] = new docAttachment('");
            out.print(docsList.getVal("DocumentIndex"));
            out.write("','");
            out.print(jsEscape(request.getParameter("DocListFolderId")));
            out.write("',decode_utf8('");
            out.print(WFUtility.encode(docsList.getVal("DocumentName")));
            out.write("'),'');\r\n\t</script>\r\n\t<input type=\"checkbox\" name=\"rbSel");
            out.print(pos);
            out.write("\" value=\"");
            out.print(pos);
            // DI is redeclared for every row, so page code sees the index of the row whose script
            // is running.
            out.write("\" OnClick=\"setSelection(this);\">\r\n</td>\r\n \r\n <script>\r\n\tvar DI = '");
            out.print(docsList.getVal("DocumentIndex"));
            out.write("';\r\n\t");
 // D_NAME cells get the decorated display name and the literal order value. Every other code looks
 // up its field through mappingArray and passes the client OrderBy variable, which was set to the
 // same order earlier in the page.
 for(i=0; i<pref.length; i++) {
		if(pref[i].equals("D_NAME")){ 
			
            out.write("\r\n\t\t\twriteTDContents(");
            out.print(i);
            out.write(",decode_utf8('");
            out.print(WFUtility.encode(documentName)); 
            out.write("'),'");
            out.print(pref[i]);
            out.write("','");
            out.print(jsEscape(orderBy));
            out.write("');\r\n\t");

		}else {

            out.write("\r\n\t\twriteTDContents(");
            out.print(i);
            out.write(",'");
            out.print(jsEscape(docsList.getVal((String) mappingArray.get(pref[i]))));
            out.write("','");
            out.print(pref[i]);
            out.write("',OrderBy);\r\n\t");

		}		
	} 
            out.write("\r\n</script>\r\n</tr>\r\n");

		 // Advances the cursor; the loop ends only once the cursor has passed the last element.
		 docsList.skip(isAscending);
	}

            // The bottom bar repeats the top navigation, so the user can page from either end of
            // the list.
            out.write("\r\n\r\n</table>\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n<tr>\r\n        <td width=\"10%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("TOP"));
            out.write("\">&nbsp;</td>\r\n        <td width=\"40%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWLabel\">&nbsp;</td>\r\n        <td width=\"25%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\">&nbsp;</td>\r\n\t\t<td width=\"25%\" height=\"21\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" align=\"");
            out.print( genRSB.getString("RIGHT"));
            out.write("\">");
// Same choice of links as at the top, driven by the raw BatchOption and the comparison of the
// fetched count with the total.
if (prevOrNext == null || prevOrNext.equals("null")) { 
            out.write("\r\n\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");

				if (!noOfRecordsFetched.equals(totalNoOfRecords)) {
 				
            out.write("\r\n\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");
 				} else { 
 				
            out.write("\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");
 				}

 			} else {

				if (prevOrNext.equals("Next")) {
					
            out.write("\r\n\t\t<a href=\"");
            out.print( genRSB.getString("LINK_PREV_BATCH"));
            out.write("\" onclick=\"PrevClick(); return false;\">\r\n\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\"></a>\r\n");

						if (!noOfRecordsFetched.equals(totalNoOfRecords)) {
						
            out.write("\r\n\t\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n   \t\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

 						} else {
						
            out.write("\r\n\t\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\">\r\n");

 						}
				} else if (prevOrNext.equals("Prev")) {

					if (!noOfRecordsFetched.equals(totalNoOfRecords)) {
				
            out.write("\r\n\t\t\t<a href=\"");
            out.print( genRSB.getString("LINK_PREV_BATCH"));
            out.write("\" onclick=\"PrevClick(); return false;\" >\r\n\t\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

					} else {
					
            out.write("\r\n\t\t\t<img src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/prev_dis.gif\" alt=\"");
            out.print( genRSB.getString("ALT_PREV_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" >\r\n");

					}

					
            out.write("\r\n\t\t<a href=\"");
            out.print( genRSB.getString("LINK_NEXT_BATCH"));
            out.write("\" onclick=\"NextClick(); return false;\" >\r\n\t\t<img  src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("images/next.gif\" alt=\"");
            out.print( genRSB.getString("ALT_NEXT_BATCH"));
            out.write("\" border=\"0\" align=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" ></a>\r\n");

				}
			}
	
            out.write("\r\n</td>\r\n</tr>\r\n</table>\r\n");
 } else { 
            out.write("\r\n\t  <table border=\"0\" cellpadding=\"0\" cellspacing=\"2\" width=\"100%\">\r\n\t\t<tr>\r\n\t\t<td nowrap align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" valign=\"");
            out.print( genRSB.getString("MIDDLE"));
            out.write("\" class=\"EWMessage\"><p align=\"");
            out.print( genRSB.getString("LEFT"));
            out.write("\">&nbsp;");
            out.print( genRSB.getString("LABEL_NO_DOC_IN_FOLDER"));
            out.write("</td>\r\n\t\t</tr>\r\n\t  </table>\r\n\r\n  ");
} // else

            out.write("\r\n</form>\r\n</body>\r\n</html>");
        } catch( Throwable t ) {
            // Discards buffered output, when there is a buffer, so the error page does not follow
            // a half-written page. handlePageException then forwards the error to the page named
            // in getPageContext.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on every path, so the page context is always returned to the factory, even
            // after a failure.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
