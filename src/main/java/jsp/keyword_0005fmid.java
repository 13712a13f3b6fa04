/*
 * Renders one batch of keywords from the document management service as an HTML list with a
 * checkbox per keyword. It also writes the client script that tracks selections and next/previous
 * paging. _jspService sets up the page context and makes sure a session-scoped WFSession and an
 * application-scoped WFApplication exist. It loads locale bundles into the session when they are
 * missing, then calls NGOGetKeyWordsListExt with the batch parameters from the request and works
 * out the paging flags. It writes the rows and sends the first and last keyword cursors back into
 * the page script for the next request. Any throwable discards the buffered output and goes to the
 * configured error page.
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

public class keyword_0005fmid extends HttpJspBase {
  /**
   * Static, so it is shared by every instance; it is set to true only after _jspx_init has run
   * once.
   */
  private static boolean jspInited = false;
    

  /**
   * Empty one-time hook; _jspService calls it at most once, guarded by jspInited.
   */
  public final void
  _jspx_init()
    throws JspException
  {
  }

  // Escapes markup characters so request values cannot break out of the page context they are written into.
  private static String
  escapeHtml(String value)
  {
    if (value == null)
      return null;
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Worked example: O'Brien & <Co> becomes O&#39;Brien &amp; &lt;Co&gt;; other characters are
      // copied unchanged.
      switch (c) {
        case '&':  escaped.append("&amp;");  break;
        case '<':  escaped.append("&lt;");   break;
        case '>':  escaped.append("&gt;");   break;
        case '"':  escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;");  break;
        default:   escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public void
  _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory      factory     = null;
    PageContext     pageContext = null;
    HttpSession     session     = null;
    ServletContext  application = null;
    ServletConfig   config      = null;
    JspWriter       out         = null;
    Object          page        = this;
    String _value = null;
    try {

      
      // Checks the flag again inside synchronized(this) so two first requests cannot both run
      // _jspx_init.
      if (!jspInited) {
        synchronized (this) {
          if (!jspInited) {
            _jspx_init();
            jspInited = true;
          }
        }
      }
      

      // Setting up the default page attributes.
      factory       = JspFactory.getDefaultFactory();
      // Placeholder charset; it is replaced further down once the configured encoding has been
      // read from the bundle.
      response.setContentType("text/html;charset=ISO-8859-1");

      // The arguments are the error page path, session participation (needed for the
      // session-scoped bean), an 8192-character buffer and autoflush.
      pageContext   = factory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application         = pageContext.getServletContext();
      config              = pageContext.getServletConfig();
      session             = pageContext.getSession();
      out                 = pageContext.getOut();



      out.write("\r\n\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;
	boolean specialWfsession = false;

	// Locking on the session stops two concurrent requests in the same session from each creating
	// and storing a separate WFSession.
	synchronized (session) {
	    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	    if (wfsession == null){
			specialWfsession = true;
			try {
			    // If the class is missing, the thrown InstantiationException reaches the outer
			    // catch and is forwarded to the error page.
			    wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    }
	}

      out.write("\r\n");

	WFApplication wfapplication = null;
	boolean specialWfapplication = false;

	// Same lazy creation as the session bean, but locked on the servlet context because the bean
	// is shared by all users.
	synchronized (application) {
	    wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	    if (wfapplication == null){
			specialWfapplication = true;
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

// Makes sure the path ends with the platform separator, for example /srv/app becomes /srv/app/ on
// Unix.
String strApplicationPath=pageContext.getServletContext().getRealPath("/") ;
if(!strApplicationPath.endsWith(File.separator))
{
	strApplicationPath=strApplicationPath+File.separator;
}
ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

String strEncoding="" ;
String strLocale="";

// The bundles are cached in the session, so the Locale parameter is parsed only while the session
// has no general bundle.
if ( genRSB == null ) {

		
	strLocale= request.getParameter("Locale");
	// A missing or empty Locale, or the literal text null, falls back to the JVM default language.
	strLocale= (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? ""+Locale.getDefault().getLanguage() : strLocale ;
	Locale userLocale=null;
	// Only the first comma-separated token is used: "en-US,fr" gives "en-US", which becomes
	// Locale("en","US"); "fr" becomes Locale("fr","").
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if (st.hasMoreTokens()) 
		strLocale= st.nextToken();
	int i= strLocale.indexOf("-");
	if (i==-1)
	{
		userLocale= new Locale(strLocale,"");
	}
		else
	{
		userLocale = new Locale((strLocale.substring(0,i)),(strLocale.substring(i+1)));
	}



	// The casts require both bundles to be properties-backed. Both are stored in the session and
	// read back, so the locals match what later requests will see.
	PropertyResourceBundle genRSB1=(PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale );
	wfsession.setRSB(genRSB1);			
	PropertyResourceBundle errRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);	
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
}


// The Encoding key is looked up in the configuration, with the bundle's Encoding entry passed as
// the second argument; the result sets both request decoding and the response charset.
strEncoding= WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset=" + strEncoding);

// These three headers ask browsers and proxies not to cache the page, so every batch request
// reaches the server.
response.setHeader("Cache-Control", "no-store"); 
response.setHeader("Pragma", "no-cache"); 
response.setDateHeader("Expires", 0); 


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	// Expected values are empty (first batch), Next or Prev.
	String sBatchOption = request.getParameter("BatchOption");
	// Used to decide Fetching on Next or Prev
	if (sBatchOption == null)
		sBatchOption = "";
	String noOfRecordsFetched="0";
	boolean boolPrevBatch = false;
	boolean boolNextBatch = false;
	
	// Prev asks the service for descending order so it can read backwards from prevIndex; the same
	// order later sets the list traversal direction.
	String sortOrder = "A";				// Default is Always Ascending
	if (sBatchOption.equalsIgnoreCase("Prev"))
		sortOrder = "D";
	
	String sortBy= "2";
	boolean isAscending = true;
	String prevIndex = request.getParameter("PrevIndex");// for Prev Batch 
	if (prevIndex == null)
		prevIndex = "0";
	
	String lastSortFld =  request.getParameter("LastSortFld");
	if (lastSortFld == null)
		lastSortFld = "";
	
	// An empty or missing BatchSize falls back to the user's preference object.
	String batchSize =  request.getParameter("BatchSize");
	if (batchSize == null || batchSize.equals(""))
		batchSize = wfsession.getPrefObject().getBatchSize();
	
	String uNFirst	= "";
	String uIndexFirst = "";
	
	WFInputXml xml	= new WFInputXml();
	// Passes the engine name, the DMS session id, the fixed arguments shown, the sort order and
	// both cursors (prevIndex, lastSortFld) with the batch size.
	String retXml = WFDms.NGOGetKeyWordsListExt(session,wfsession.getEngineName(), wfsession.getDMSSessionId(), null, "*", "", "2", sortOrder, prevIndex, lastSortFld, batchSize);
	WFXmlResponse xmlResponse  = new WFXmlResponse(retXml);
	// A non-zero Status becomes a WFException carrying the service's Error text; the outer catch
	// sends it to the error page.
	if (!xmlResponse.getVal("Status").equals("0"))
		throw new WFException(xmlResponse.getVal("Status"), "", "", "", xmlResponse.getVal("Error"), "GetKeyWordsList");
	
	noOfRecordsFetched 	= xmlResponse.getVal("NoOfRecordsFetched");	//holds the number of records fetched
	WFXmlList keywordList	= xmlResponse.createList("NGOGetKeywordsListExt_Output", "KeywordProperty");

StringTokenizer nameTokens = null;
int selUsesrCount= 0;

// Keywords must be present on every request because equals is called on it directly; the value -1
// means no preselected keywords.
if ( !request.getParameter("Keywords").equals("-1") )
	{
	nameTokens = new StringTokenizer(request.getParameter("Keywords"), ",");
	selUsesrCount = nameTokens.countTokens();

	}

	String keywordRecords = noOfRecordsFetched;

	// Paging back and forth enables the opposite button: after Next a previous batch exists, and
	// after Prev a next batch exists.
	if (sBatchOption.equals("") || sBatchOption.equalsIgnoreCase("Next")) {
		sortOrder = "A";
		if (sBatchOption.equalsIgnoreCase("Next"))
			boolPrevBatch = true;			// if previously Next was clicked that means  possibility of Prev Enabled
	} else if (sBatchOption.equalsIgnoreCase("Prev")) {
		sortOrder = "D";
		boolNextBatch = true;			// if previously Prev was clicked that means  possibility of Next Enabled
	}

	if (sortOrder.equals("D"))
		isAscending = false;
		
	String totalNoOfRecords = xmlResponse.getVal("TotalNoOfRecords");

	// Example: TotalNoOfRecords 120 and NoOfRecordsFetched 50 enable the button in the direction
	// just travelled. A non-numeric value throws NumberFormatException, which goes to the error
	// page.
	if (sBatchOption.equals("") || sBatchOption.equals("Next")) {
		boolNextBatch = Integer.parseInt(totalNoOfRecords) > Integer.parseInt(noOfRecordsFetched);
	} else if (sBatchOption.equals("Prev")) {
		boolPrevBatch = Integer.parseInt(totalNoOfRecords) > Integer.parseInt(noOfRecordsFetched);
	}

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/keyword.js\"></script>\r\n\r\n<script>\r\nvar userCount = \"");
      // The script's init disables the parent frame's Select-All box when the count is 0 and
      // passes the two paging flags to nextPrevImages.
      out.print(noOfRecordsFetched);
      out.write("\";\r\n\r\nvar usersSelected = new Number(0);\r\n\r\nfunction init(users)\r\n{\r\n\t\r\n\twindow.parent.frames[0].document.forms[0].SelectAllCheckBox.checked=false;\r\n\tif(users==\"0\")\r\n\t\twindow.parent.frames[0].document.forms[0].SelectAllCheckBox.disabled=true;\r\n\telse\r\n\t\twindow.parent.frames[0].document.forms[0].SelectAllCheckBox.disabled=false;\r\n    showSelected();\r\n    window.parent.frames[0].nextPrevImages(");
      out.print(boolPrevBatch);
      out.write(",");
      out.print(boolNextBatch);
      out.write(");\r\n}\r\nvar nameString=\"\";\r\nvar batchflag = 0;\r\n\r\n//Invoked when user selects the members of meeting\r\nfunction doneClick()\r\n{\r\n\tvar loggedUser = decode_utf8('");
      // The user name is encoded on the server and decoded by decode_utf8 in the browser, so it is
      // embedded only as encoded text inside the quoted literal.
      out.print(WFUtility.encode(wfsession.getUserName()));
      out.write("');\r\n    adddelvalue(loggedUser, \"true\");\r\n\treturn window.parent.selKeywords;\r\n}\r\n\r\nfunction AllSelected(val)\r\n{\r\n\t\r\n\tvar selectForm = window.document.forms[0];\r\n//\tvar topFrame = window.top.frames[1];\r\n\t");

// Emits one assignment per fetched record for chkIncludeUser0 to chkIncludeUser(n-1); this matches
// the table rows only when the list holds exactly NoOfRecordsFetched entries.
for(int i=0; i< Integer.parseInt(noOfRecordsFetched); i++)
{

      out.write("\r\n\t\tselectForm.chkIncludeUser");
      out.print(i);
      out.write(".checked=val;\r\n\t");

}

      // The client loop splits each checked value at # and appends the name and index to
      // window.top UNs and UIs when they are not already in those comma lists.
      out.write("\r\n\tvar allElements= selectForm.elements;\r\n\tvar topFrame = window.top;\r\n\t// get all elements in the form , the get all checkboxes , then get the ones which are checked .\r\n\tfor(var i=0;i < allElements.length;i++)\r\n\t{\r\n\t\tif(allElements[i].type==\"checkbox\")\r\n\t\t{\r\n\t\t\tif(allElements[i].name!=\"SelectAllCheckBox\")\r\n\t\t\t{\r\n\t\t\t\tif(allElements[i].checked)\r\n\t\t\t\t{\r\n\t\t\t\t\tvar value = allElements[i].value;\r\n\t\t\t\t\tvar data = value.split(\"#\");\r\n\t\t\t\t\tvar names = topFrame.UNs.split(\",\");\r\n\t\t\t\t\tvar ind = topFrame.UNs.indexOf(\",\"+data[0]+\",\");\r\n\t\t\t\t\tif(ind == -1)\r\n\t\t\t\t\ttopFrame.UNs = topFrame.UNs + data[0] + \",\";\r\n\t\t\t\t\tvar ind = topFrame.UIs.indexOf(\",\"+data[1]+\",\");\r\n\t\t\t\t\tif(ind == -1)\r\n\t\t\t\t\t\ttopFrame.UIs = topFrame.UIs + data[1] + \",\";\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t// remove the last ,\r\n\tnameString=nameString.substring(0,nameString.length-1);\r\n\r\n\t//begin of WCL_5.0.1_227 -jdoe \r\n\tif (val==false)\r\n\t\tusersSelected=0;\r\n\telse\r\n\t\tusersSelected=userCount;\r\n\t//end of WCL_5.0.1_227\r\n}\r\n</script>\r\n<body leftMargin=\"1\" onload=\"window.parent.usersLoaded();init(");
      out.print(keywordRecords);
      out.write(");\" topMargin=\"0\" marginwidth=2 marginheight=0 onunload=\"window.parent.removeFlag();\">\r\n<form>\r\n");

	String loggedUser = wfsession.getUserName();
	// A zero count shows the localized no-keyword message instead of a table.
	if (keywordRecords.equals("0"))
	{

      out.write("\r\n\t\t<br>\r\n\t\t<br> \r\n\t\t<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" class=\"EWMessage\">");
      out.print(genRSB.getString("LABEL_NO_KEYWORD"));
      out.write("</p>\r\n");

	}
	else if (!keywordRecords.equals("0"))
	{

      out.write("\r\n\t  <table border=\"0\" cellpadding=\"0\" width=\"100%\" cellspacing=\"2\">\r\n");

		// count numbers the checkbox names and identifies the first row visited.
		int count = 0;
		keywordList.reInitialize(isAscending);
		while (keywordList.hasMoreElements(isAscending))
		{
			
			String userName = keywordList.getVal("Keyword");
			String sUserIndex = keywordList.getVal("KeywordIndex");
			// Records the first row's keyword and index as uNFirst and uIndexFirst for the client
			// script.
			if (count == 0)
			{
				uNFirst	= userName;
				uIndexFirst = sUserIndex;
			}
			
			String ownerName = "";

			// Both cursors are overwritten on each row, so after the loop they hold the last
			// visited row. Example: rows alpha/11, beta/12, gamma/13 leave lastSortFld gamma and
			// prevIndex 13.
			lastSortFld = userName;// For Next Batch From last name record	
			prevIndex = sUserIndex;// For Prev Batch From first Record
 
      out.write("\r\n\t\t<tr width='100%'>\r\n\t\t<td class=\"EWTableContents\"  width=\"4%\" align='");
      out.print(genRSB.getString("LEFT"));
      out.write("'>\r\n    \t\t<input type=\"checkbox\" name=\"chkIncludeUser");
      out.print(count);
      out.write("\" value=\"");
      // Escaped keyword#index pair; AllSelected in the client script splits this at # to get the
      // name and index.
      out.print(escapeHtml(userName+"#"+sUserIndex));
      out.write("\" onclick=\"window.top.allSelected=true; setSelection(this, true); \"></td>\r\n\t\t\t  <td class=\"EWTableContents\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width='96%'>&nbsp;&nbsp;\r\n\t\t\t  <script>");
     
      // The name is decoded in the browser and passed to getShortName with a limit of 30.
      out.write("\r\n\t\t\t   document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(userName));
      out.write("'), 30));</script></td>");
      out.write("\r\n        </tr>\r\n");

				count = count + 1;
			// Moves through the list in the same direction reInitialize was given, so Prev batches
			// are walked in reverse.
			keywordList.skip(isAscending);
		}
	}
 

      // With no rows, prevIndex and lastSortFld keep the values from the request and both
      // first-row values stay empty.
      out.write("\r\n    <script>\r\n\t\tprevIndex\t= \"");
      out.print(escapeHtml(prevIndex));
      out.write("\";\r\n\t\tlastSortFld\t= decode_utf8('");
      out.print(WFUtility.encode(lastSortFld));
      out.write("');\r\n\t\tuNFirst\t\t= decode_utf8('");
      out.print(WFUtility.encode(uNFirst));
      out.write("');\r\n\t\tuIndexFirst\t= \"");
      out.print(escapeHtml(uIndexFirst));
      // Posts back to keyword_mid.jsp and carries Keywords forward escaped; the empty paging
      // fields are filled by client script before submitting.
      out.write("\";\r\n\t</script>\r\n</table>\r\n</form>\r\n</form>\r\n<form name='keywordlist' method='post' action='keyword_mid.jsp'>\r\n<input type=\"hidden\" name=\"Keywords\" value='");
      out.print(escapeHtml(request.getParameter("Keywords")));
      out.write("'>\r\n<input type=\"hidden\" name=\"BatchOption\" value=''>\r\n<input type=\"hidden\" name=\"PrevIndex\" value=''>\r\n<input type=\"hidden\" name=\"LastSortFld\" value=''>\r\n</form>\r\n\r\n</body>\r\n</html>\r\n");


    } catch (Throwable t) {
      // Discards any buffered partial page so the error page's output is not mixed with
      // half-rendered content.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context whether the request succeeded or failed.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }
}
