/*
 * Renders the toolbar frame of a work item view. _jspService gets or creates a WFSession bean for
 * each HTTP session and a WFApplication bean for each servlet context. It loads the session's
 * message bundles on first use, then writes a page whose icons depend on the request parameters
 * Mode, QueueType, AssignmentType, WiState, AllowReassignment, CalledFrom and BatchFlag. A button
 * is emitted only when toShowInToolBar finds its option name in the user's display preferences.
 * The browser-side script reads wi_object and the interface lists from window.top, and two hidden
 * forms post work item data to doneworkitem_process.jsp and save_wi_frameset.jsp. Any Throwable
 * discards buffered output and goes to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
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

public class summary extends org.apache.jasper.runtime.HttpJspBase {
 /**
  * Tests whether an option name is in the preference array, ignoring case, by scanning every
  * element in order. For example, ["wd_help","OP_WI_SEARCH"] with "WD_HELP" returns true at index
  * 0, and an empty array always returns false.
  */
 public boolean toShowInToolBar(String[] strShowarray,String strOption) 
{
	for(int i=0;i<strShowarray.length;i++)
	{
		if(strOption.equalsIgnoreCase(strShowarray[i]))
			return true;
	}
	return false;
}

// Escapes request values before they are written into the page
private static String escapeHtml(String value)
{
	// A null input returns null rather than an empty string; JspWriter.print then writes the text
	// null for it.
	if(value == null)
		return null;
	StringBuffer sb = new StringBuffer();
	for(int i=0;i<value.length();i++)
	{
		char c = value.charAt(i);
		// Only the five characters that can end an attribute or tag are replaced, one at a time;
		// for example O'Neil & Co becomes O&#39;Neil &amp; Co, and every other character is copied
		// unchanged.
		switch(c)
		{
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
   * Static, so the once-only initialisation below is shared by every instance of this class rather
   * than done per instance.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, called at most once before the first request is served.
   */
  public final void _jspx_init()
    throws org.apache.jasper.runtime.JspException {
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
    try {

      // The flag is checked again inside the lock so that two threads arriving together do not
      // both run _jspx_init.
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
      // Requests a session-enabled page context with an 8192-byte autoflushing buffer, and names
      // the error page that handlePageException forwards to at the end.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

// The WFSession bean lives in session scope, so each user keeps one instance across requests and
// pages that use the same attribute name.
WFSession wfsession = null;
 _jspx_begin0:
    {
      boolean _jspx_specialwfsession = false;
      // Locking the session keeps two concurrent requests from the same user from each creating
      // and storing a separate WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(
            	this.getClass().getClassLoader(),
            	"com.garlevel.wfdesktop.session.WFSession" );
          }
          catch (ClassNotFoundException exc) {
            // A missing class becomes a java.lang.InstantiationException, which the outer catch
            // passes to the error page like any other Throwable.
            throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                }
              // Stored only when newly created, so later requests find it at the lookup above and
              // skip instantiation.
              pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
    }
    // end
      out.write("\r\n");
WFApplication wfapplication = null;
 _jspx_begin1:
    {
      boolean _jspx_specialwfapplication = false;
      // Same get-or-create pattern as for WFSession, but in application scope and locked on the
      // servlet context, so all users share one WFApplication.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialwfapplication = true;
          try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(
            	this.getClass().getClassLoader(),
            	"com.garlevel.wfdesktop.application.WFApplication" );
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
    }
    // end
      out.write("\r\n");


	// Normalised to always end in the platform separator, so a path such as /app becomes /app/ on
	// Unix.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
	   	strApplicationPath += File.separator ;

	// The bundles are cached in WFSession, so the locale lookup below runs only while the session
	// holds no general bundle.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
    String strEncoding = "";
	String strLocale="";
	
	if(genRSB == null)
	{
		strLocale =(String) request.getParameter("Locale");
		// A missing Locale parameter, an empty one or the literal text null falls back to the JVM
		// default language.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=Locale.getDefault().getLanguage()+"";

		Locale userLocale=null;
		// Only the first comma-separated entry is kept; for example en-US,fr is reduced to en-US.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		// A hyphen splits language from country: en-US gives Locale("en","US"), while en, having
		// no hyphen, gives Locale("en","").
		int i = strLocale.indexOf("-");
		if( i == -1)
		{
			userLocale = new Locale(strLocale,"");
		}
		else
		{
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}

			// getBundle applies the usual fallback from the specific locale to the language and
			// then to the default; a bundle that cannot be found throws MissingResourceException,
			// which reaches the error page.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);
			// Reads the bundles back from the session so the local variables match exactly what
			// later requests will get.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();			
		
	}

	// The value is looked up under the Encoding key with the bundle's own Encoding entry passed as
	// the second argument. It then sets request decoding and replaces the ISO-8859-1 content type
	// set at the start.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	// following 3 lines keep the client browser from caching the page
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

      // Exposes the same encoding to the page script as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");



	String strMode = request.getParameter("Mode");
	String strActionCount = request.getParameter("ActionCount");
	String strDisplayInterfaceCount = request.getParameter("DisplayInterfaceCount");
	String strBatchFlag =  request.getParameter("BatchFlag");
	String strCalledFrom = request.getParameter("CalledFrom");
    String strAllowReassignment = request.getParameter("AllowReassignment");
    String strAssignmentType = request.getParameter("AssignmentType");
    String wi_state = request.getParameter("WiState");
    String queueType = request.getParameter("QueueType");
	// The DISPLAY settings list the option names that are enabled for this user's toolbar; every
	// button check below tests membership in this array.
	String[] strDisplayPref=wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY);

	if(strCalledFrom == null)
		strCalledFrom = "";
	// BatchFlag defaults to Y, which keeps the previous and next buttons possible further down.
	if(strBatchFlag == null)
		strBatchFlag = "Y";

	int nActionCount = 0;
	int nDisplayInterfaceCount = 0;
	try {
		// A missing or non-numeric value throws NumberFormatException. If ActionCount fails,
		// DisplayInterfaceCount is never parsed, so both stay 0.
		nActionCount = Integer.parseInt(strActionCount);
		nDisplayInterfaceCount = Integer.parseInt(strDisplayInterfaceCount);
	} catch (java.lang.NumberFormatException numex) {
		//counts that cannot be parsed stay 0
	}
	// F in QueueType marks a FIFO queue; this both adds an action slot below and hides the
	// previous and next buttons.
	boolean isFifo = "F".equalsIgnoreCase(request.getParameter("QueueType"));

	//Start - For WorkdeskUrl
	String strWorkdeskUrl = WFConfiguration.getConfValue("WorkdeskUrl","");
	// Null, the text null and empty are all turned into an empty string, so the custom-link loop
	// further down produces no icons.
	if(strWorkdeskUrl == null || strWorkdeskUrl.equalsIgnoreCase("null") || strWorkdeskUrl.equalsIgnoreCase(""))
		strWorkdeskUrl = "";
	//End
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_view.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/client.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n\r\n<script>\r\n\tvar CalledFrom = '");
      // Escaped because it is placed inside a single-quoted script string.
      out.print(escapeHtml(strCalledFrom));
      out.write("';\r\n\tvar wi_object= window.top.parent.wi_object;\r\n\tvar folderid = wi_object.folder_id;\r\n\tvar myBrowser = navigator.appName;\r\n\tvar loggedin_user=decode_utf8('");
      // The user name is passed through WFUtility.encode here and then given to decode_utf8 by the
      // page script.
      out.print(WFUtility.encode(wfsession.getUserName()));
      out.write("');\r\n\tvar winArray = new Array();\r\n\tvar shownLinks=\"\";\r\n\tvar operationOption=\"\";\r\n\tvar sDateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      out.write("';\r\n\tvar Locale = '");
      out.print(Locale.getDefault().getLanguage());
      out.write("';\r\n\r\n\tfunction setFlag()\r\n\t{\r\n\t\tif(window.top.iFlag <= 1)\r\n\t\t\twindow.document.forms['dataForm'].strCallSetWin.value = 'N';\r\n\t}\r\n</script>\r\n</head>\r\n");

      out.write("\r\n<script>\r\n\t\r\n\tfunction OpenCustomUrl(url)\r\n\t{\r\n\t\turl = url.replace('\\\\','\\\\\\\\');\r\n\t\tvar win = window.open(url,'Query','resizable=yes,scrollbars=auto,width='+window1W+',height=320,left='+window1Y+',top='+window1X);\r\n\t\taddwindow(winArray,win);\r\n\t}\r\n\r\n\tvar toShowInToolBar = ");
      // Prints true or false into the script, so the browser side knows whether external
      // interfaces are enabled.
      out.print(toShowInToolBar(strDisplayPref, "OP_WI_EXT_INTERFACES"));
      out.write(";\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"setFlag();\">\r\n<form name=\"textForm\" >\r\n<table border=\"0\" cellspacing=\"1\" cellpadding=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n\t\t\t<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" title=\"");
      out.print(genRSB.getString("ALT_LOGO"));
      out.write("\" >\r\n\t\t</td>\r\n\t\t<td nowrap align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\t\r\n\t");


		// Start - For WorkdeskUrl
		StringTokenizer inTok = null;
		// Backslashes are doubled so that they survive inside the single-quoted script string
		// passed to OpenCustomUrl.
		strWorkdeskUrl = WFUtility.Replace(strWorkdeskUrl,"\\","\\\\");
		// Entries are separated by $ and each entry is icon&url. For example,
		// a.gif&url1$b.gif&url2 yields two icons with titles url1 and url2.
		StringTokenizer strWorkdeskToken = new StringTokenizer(strWorkdeskUrl,"$");
		while(strWorkdeskToken.hasMoreElements())
		{
			String strNextToken = (String)strWorkdeskToken.nextElement();
			inTok = new StringTokenizer(strNextToken,"&");
			// Each entry needs both tokens; an entry with no & makes the second nextToken throw
			// NoSuchElementException, which is routed to the error page.
			String iconPath = inTok.nextToken();
			String LaunchUrl = inTok.nextToken();

	
      out.write("\r\n\t\t\t<a href=\"#\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/");
      out.print(iconPath);
      out.write("\" title=\"");
      out.print(LaunchUrl);
      out.write("\" onclick=\"OpenCustomUrl('");
      out.print(LaunchUrl);
      out.write("'); return false;\" border=\"0\"></a>\r\n\t\t");

				}
          		// The action icon budget is IconCount (default 22) minus the number of enabled
          		// preference options. For example, 22 - 15 leaves 7 slots, and a negative result
          		// is clamped to 0 below.
          		int nDisplayActionCount = (Integer.parseInt(WFConfiguration.getConfValue("IconCount","22")) - strDisplayPref.length);
		

		if (nDisplayActionCount < 0)
			nDisplayActionCount = 0;

		// The two increments below add back one slot each when a preference counted above will not
		// take toolbar space: previous on a FIFO queue, and accept/reject outside mode A.
		if(isFifo && toShowInToolBar( strDisplayPref, "WD_PREV") )
			nDisplayActionCount++;

		if(!strMode.equalsIgnoreCase("A") && toShowInToolBar( strDisplayPref, "WD_ACCEPT_REJECT"))
			nDisplayActionCount++;

		// One slot is given up for the more-actions icon. Continuing the example, 7 + 1 + 1 = 9;
		// with 12 actions, 12 > 9 reduces it to 8, so 8 actions are drawn plus the more icon.
		if (nActionCount > nDisplayActionCount)
		{
			nDisplayActionCount--;
		}
		// Action icons are drawn only in modes other than A and R.
		if(!strMode.equalsIgnoreCase("A") && !strMode.equalsIgnoreCase("R"))
		{
			if (nActionCount > nDisplayActionCount)
			{
				
      out.write("\r\n\t\t\t\t");
      out.write("\r\n\t\t\t\t<a href=\"#\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/more_actions.gif\" title=\"");
      out.print(genRSB.getString("title_MORE_ACTIONS"));
      out.write("\" onclick=\"(MoreActionsClick())?showActions(");
      // showActions receives the visible count, so in the browser the menu can start after the
      // actions already drawn.
      out.print(nDisplayActionCount);
      out.write("):'';return false;\" border=\"0\"></a>\r\n\t\t\t\t");
      out.write("\r\n\t\t");

			}

			// Bounded by both counts, so a work item with fewer actions than slots draws only its
			// own actions, and with a count of 0 it draws none.
			for (int i=0; i<nDisplayActionCount && i < nActionCount; i++)
			{
				
      out.write("\r\n\t\t\t\t<script>document.write(decode_utf8(encode_utf8(displayAction(");
      out.print(i);
      out.write(")))+'&nbsp');</script>\r\n");

			}
		}
	

      out.write("\r\n\t");
 // From here on, each toolbar button is emitted only when its option name is present in the
 // display preferences.
 if(toShowInToolBar( strDisplayPref, "WD_TOOLS" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_tools.gif\"  onClick=\"(ToolsClick())?showAddMenu():''; return false;\">\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "OP_WI_PREFERENCE" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/set_preference.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_PREFERENCE"));
      out.write("\" onClick=\"(PreferenceClick())?viewPreference():''; return false;\">\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "OP_WI_PROPERTIES" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/wi_properties.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_PROPERTIES"));
      out.write("\" onClick=\"showProperties(); return false;\">\r\n\t");
 } 
  // Reassignment needs a queue type other than I, and either AllowReassignment Y or a U queue. It
  // is also never shown in mode R or for assignment type E or A.
  if(!("I".equalsIgnoreCase(queueType))) {
	if(strAllowReassignment.equalsIgnoreCase("Y") || "U".equalsIgnoreCase(queueType))
	{
		if(!strMode.equalsIgnoreCase("R"))
		{
			if (!strAssignmentType.equalsIgnoreCase("E") && !strAssignmentType.equalsIgnoreCase("A") && toShowInToolBar( strDisplayPref, "OP_WI_REASSIGNWI" ))
			{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/reassign_workitem.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_REASSIGNWI"));
      out.write("\" onClick=\"(ReassignClick())?reassign('S'):''; return false;\">\r\n\t");
 			}
		}
	}
	}
	if(toShowInToolBar( strDisplayPref, "OP_WI_LINKEDWI" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/linked_workitem.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_LINKEDWI"));
      out.write("\" onClick=\"(LinkedWiClick())?viewLinkedWi():''; return false;\">\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "OP_WI_SEARCH" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/search_workitem.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_SEARCH"));
      out.write("\" onClick=\"(QueryClick())?query('S'):''; return false;\">\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "OP_SEARCH_DOCUMENT" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/search_document.gif\"  title=\"");
      out.print(genRSB.getString("OP_SEARCH_DOCUMENT"));
      out.write("\" onClick=\"(SearchDocClick())?searchDoc():''; return false;\">\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "OP_SEARCH_FOLDER" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/search_folder.gif\"  title=\"");
      out.print(genRSB.getString("OP_SEARCH_FOLDER"));
      out.write("\" onClick=\"(SearchFolderClick())?searchFolder():''; return false;\">\r\n\t");
 } 
	// Mode R hides every editing button and the completion buttons in this block.
	if(!strMode.equalsIgnoreCase("R"))
	{
		if(toShowInToolBar( strDisplayPref, "OP_WI_ADDCONVERSATION" ))
		{ 

      out.write("\r\n\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/add_conversation.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_ADDCONVERSATION"));
      out.write("\" onClick=\"(AddConversationClick())?addConversation():''; return false;\">\r\n\t\t");
 } 
		if(toShowInToolBar( strDisplayPref, "OP_WI_ADDDOCUMENT" ))
		{ 

      out.write("\r\n\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/add_document.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_ADDDOCUMENT"));
      out.write("\" onClick=\"(AddDocClick())?addDoc('S'):''; return false;\">\r\n\t\t");
 } 
		if(toShowInToolBar( strDisplayPref, "OP_WI_IMPORTDOCUMENT" ))
		{ 

      out.write("\r\n\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/import_document.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_IMPORTDOCUMENT"));
      out.write("\" onClick=\"(ImportDocClick())?importDoc('S'):''; return false;\">\r\n\t\t");
  } 
		if(toShowInToolBar( strDisplayPref, "OP_WI_SCANDOCUMENT" ))
		{ 

      out.write("\r\n\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/scan.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_SCANDOCUMENT"));
      out.write("\" onClick=\"(ScanDocClick())?scanDoc():''; return false;\">\r\n\t\t");
 } 
		if(toShowInToolBar( strDisplayPref, "WD_SAVE" ))
		{ 

      out.write("\r\n\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_save.gif\" onclick=\"(SaveClick())?saveData('SAVE'):''; return false;\"  accesskey=\"");
      out.print(genRSB.getString("ACCESS_SAVEWI"));
      out.write("\">\r\n\t\t");
 } 
	// Mode N offers introduce and sets operationOption to introduction; A offers reject and accept
	// for audit; any other mode offers done. The script variable tells the browser which
	// completion path applies.
	if(strMode.equalsIgnoreCase("N"))
		{ 

      out.write("\r\n\t\t\t<script>\r\n\t\t\toperationOption='introduction';\r\n\t\t\t</script>\r\n\t\t");
 if(toShowInToolBar( strDisplayPref, "WD_DONE_INTRO" ))
				{ 

      out.write("\r\n\t\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_introduce.gif\"  onclick=\"confirmComplete('INTRODUCE'); return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_INTRODUCEWI"));
      out.write("\">\r\n\t\t");
 }
		}else if(strMode.equalsIgnoreCase("A"))
		{ 

      out.write("\r\n\t\t\t<script>\r\n\t\t\toperationOption='audit';\r\n\t\t\t</script>\r\n\t\t");
 if(toShowInToolBar( strDisplayPref, "WD_ACCEPT_REJECT" ))
				{ 

      out.write("\r\n\t\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_reject.gif\" onclick=\"(RejectClick())?setAuditStatus('R'):''; return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_REJECTWI"));
      out.write("\">\r\n\r\n\t\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_accept.gif\" onclick=\"(AcceptClick())?setAuditStatus('A'):''; return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_ACCEPTWI"));
      out.write("\">\r\n\t\t");
}
		}else
		{ 

      out.write("\r\n\t\t\t<script>\r\n\t\t\toperationOption='done';\r\n\t\t\t</script>\r\n\t\t");
 if(toShowInToolBar( strDisplayPref, "WD_DONE_INTRO" ))
				{ 

      out.write("\r\n\t\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_done.gif\" onclick=\"confirmComplete('DONE'); return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_DONEWI"));
      out.write("\">\r\n\t\t");
  
				}
		} 
	} 
	if(!strMode.equalsIgnoreCase("A") && toShowInToolBar( strDisplayPref, "OP_WI_REFER_REVOKE" ))
	{
		if("Suspended".equalsIgnoreCase(wi_state) || strMode.equalsIgnoreCase("R") || "I".equalsIgnoreCase(queueType))
		{
			if (strAssignmentType.equalsIgnoreCase("E") && "Suspended".equalsIgnoreCase(wi_state) && !"I".equalsIgnoreCase(queueType))
			{ 

      out.write("\r\n\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/revoke.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_REVOKE"));
      out.write("\" onClick=\"(RevokeClick())?revoke('S'):''; return false;\">\r\n\t\t");
 
			}
		}else
		{
   
      out.write("\r\n\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/refer.gif\"  title=\"");
      out.print(genRSB.getString("OP_WI_REFER"));
      out.write("\" onClick=\"(ReferClick())?refer('S'):''; return false;\">\r\n\t\t");
  
		}
	} 
	// Previous and next need BatchFlag other than N, CalledFrom equal to P and a queue that is not
	// FIFO.
	if(!strBatchFlag.equalsIgnoreCase("N"))
	{ 
		if(toShowInToolBar( strDisplayPref, "WD_PREV" ) && strCalledFrom.equalsIgnoreCase("P") && !isFifo)
		{ 

      out.write("\r\n\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_prev.gif\" onclick=\"(PrevClick())?browseWorkitem('P',true,''):''; return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_PREVWI"));
      out.write("\">\r\n\t\t");
 } 
		if(toShowInToolBar( strDisplayPref, "WD_NEXT" ) && strCalledFrom.equalsIgnoreCase("P") && !isFifo)
		{ 

      out.write("\r\n\t\t\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_next.gif\" onclick=\"(NextClick())?browseWorkitem('N',true,''):''; return false;\" accesskey=\"");
      out.print(genRSB.getString("ACCESS_NEXTWI"));
      out.write("\">\r\n\t\t");
 } 
	} 
	if(toShowInToolBar( strDisplayPref, "OP_WI_EXT_INTERFACES" ))
	{ 

      // The browser splits the associated interface list on the bundle's comma separator and the
      // external window list on SEPERATOR1. It then maps four known names to built-in icons and
      // the rest to URLs from the window list.
      out.write("\r\n\t<script>\r\n\t\tvar strAssocInterfaceList = window.top.strAssocInterfaceList;\r\n\t\tvar strExtWindowList = window.top.strExtWindowList;\r\n\t\tvar j,k,strToken,strList,a;\t\r\n\t\tstrToken = strAssocInterfaceList.split('");
      out.print(genRSB.getString("SEPERATOR_COMMA"));
      out.write("');\r\n\t\tstrList = strExtWindowList.split(decode_utf8('");
      out.print(WFUtility.encode(genRSB.getString("SEPERATOR1")));
      // The browser loop stops one short of the token count, so the last element of the split list
      // is never drawn. shownLinks records names already drawn so whetherShowLink can skip
      // repeats.
      out.write("'));\r\n\r\n\t\tfor(j=0; j < strToken.length -1; j++)\r\n\t\t{\r\n\t\t  if(whetherShowLink(strToken[j],shownLinks,true))\r\n\t\t   {\r\n\t\t\t  if (strToken[j].toLowerCase() == \"exceptions\")\r\n\t\t\t\t{\r\n\t\t\t\t\tshownLinks += 'exceptions;';\r\n\t\t\t\t\ta='<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/exception.gif\"  title=\"");
      out.print(genRSB.getString("TITLE_EXCEPTION"));
      out.write("\" onClick=\"(ExceptionClick())?excep(\\'newwin\\'):\\'\\';return false;\">';\r\n\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t}\r\n\t\t\t\telse if (strToken[j].toLowerCase() == \"todolist\")\r\n\t\t\t\t{\r\n\t\t\t\t\tshownLinks += 'todo;';\r\n\t\t\t\t\ta='<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/todolist.gif\"  title=\"");
      out.print(genRSB.getString("TITLE_TODOLIST"));
      out.write("\" onClick=\"(ToDoListClick())?todolist(\\'newwin\\'):\\'\\';return false;\">';\r\n\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t}\r\n\t\t\t\telse if (strToken[j].toLowerCase() == \"document\")\r\n\t\t\t\t{\r\n\t\t\t\t\tshownLinks += 'document;';\r\n\t\t\t\t\ta='<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/document.gif\"  title=\"");
      out.print(genRSB.getString("TITLE_DOCTYPES"));
      out.write("\" onClick=\"(DocumentClick())?displayDocumentTypes(\\'newwin\\'):\\'\\';return false;\">';\r\n\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t}\r\n\t\t\t\telse if (strToken[j].toLowerCase() == \"formview\")\r\n\t\t\t\t{\r\n\t\t\t\t\tshownLinks += 'form;';\r\n\t\t\t\t\ta='<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/formview.gif\"  title=\"");
      out.print(genRSB.getString("TEXT_FORMVIEW"));
      // For an unknown name, the first window-list entry whose part before $ matches it, ignoring
      // case, supplies the URL; if none matches, no icon is written.
      out.write("\" onClick=\"(FormViewClick())?window.wi_object.workitem_win.frames[1].FromView():\\'\\';return false;\">';\r\n\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t}\r\n\t\t\t\telse \r\n\t\t\t   {\t\r\n\t\t\t\t\tvar strTemp,url;\r\n\t\t\t\t\tfor(k=0; k < strList.length; k++)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tstrTemp = strList[k].split(\"$\");\r\n\t\t\t\t\t\tif (strTemp[0].toUpperCase() == strToken[j].toUpperCase())\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t// changes for WCL_5.0.1_294 start\r\n\t\t\t\t\t\t\turl = replace(strTemp[1],\"\\\\\",\"\\\\\\\\\");\r\n\t\t\t\t\t\t\t// changes for WCL_5.0.1_294 end\r\n\t\t\t\t\t\t\ta='<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/' + strToken[j] +'.gif\"  title=\"'+strToken[j] +'\" onclick=\"OpenInterface(\\'' + url + '\\'); return false;\">';\r\n\t\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t   }\r\n\t\t   } \r\n\t   }\r\n\r\n\t   function OpenInterface(url)\r\n\t   {\r\n\t\t\twindow.open(url,'interface');\r\n\t   }\r\n\t   </script>\r\n\t");
 } 
	if(toShowInToolBar( strDisplayPref, "WD_HELP" ))
	{ 

      out.write("\r\n\t<input type=image border=\"0\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_help.gif\" onclick=\"(ClientHelpClick())?HelpClick('Components_of_WorkDesk.htm',wi_object.workitem_win.winArray):'';return false;\" >\r\n\t");
 }
		

      // Hidden fields are filled in by the browser-side script before dataForm posts into the
      // frame named workitem. BatchFlag carries the defaulted value, so it is Y when the parameter
      // was missing.
      out.write("\r\n\t </td>\r\n  </tr>\r\n\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"doneworkitem_process.jsp\" method=\"POST\" target=\"workitem\">\r\n<input type=\"hidden\" name=\"OperationType\" value=\"\">\r\n<input type=\"hidden\" name=\"CloseWindow\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"\">\r\n<!-- start for WCL_3.1.6.005 -->\r\n<input type=\"hidden\" name=\"CurrProcessInstanceId\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrWorkitemId\" value=\"\">\r\n<!-- end for WCL_3.1.6.005 -->\r\n<!-- start for WCL_5.0.1_beta_172 -->\r\n<input type=\"hidden\" name=\"Index\" value=\"-1\">\r\n<input type=\"hidden\" name=\"WICount\" value=\"-1\">\r\n<!-- end for WCL_5.0.1_beta_172 -->\r\n<input type=\"hidden\" name=\"AuditStatus\" value=\"\">\r\n<input type=\"hidden\" name=\"FilterString\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListSortOrder\" value=\"\">\r\n<input type=\"hidden\" name=\"LastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListOrderBy\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"RouteId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"\">\r\n<input type=\"hidden\" name=\"BatchOption\" value=\"\">\r\n<input type=\"hidden\" name=\"BatchFlag\" value=\"");
      out.print(escapeHtml(strBatchFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"CalledFrom\" value=\"");
      // Uses the raw parameter rather than the defaulted strCalledFrom, so a missing CalledFrom is
      // written as the text null.
      out.print(escapeHtml(request.getParameter("CalledFrom")));
      out.write("\">\r\n<input type=\"hidden\" name=\"CallOption\">\r\n<input type=\"hidden\" name=\"QueueReassignStatus\" value=\"");
      out.print(escapeHtml(request.getParameter("AllowReassignment")));
      out.write("\">\r\n\r\n<!-- For Reassignment -->\r\n<input type=\"hidden\" name=\"SaveFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"\">\r\n<input type=\"hidden\" name=\"AssignedTo\" value=\"\">\r\n<input type=\"hidden\" name=\"TargetUser\" value=\"\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"\">\r\n\r\n<!-- For Refer -->\r\n<input type=\"hidden\" name=\"SaveFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferRegNo\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferWorkitemId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferAssignedTo\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferQueueType\" value=\"\">\r\n\r\n<!-- For introduce-->\r\n<input type=\"hidden\" name=\"IntroducePIdList\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefIdList\" value=\"\">\r\n<input type=\"hidden\" name=\"IntroduceWorkStageIdList\" value=\"\">\r\n<input type=\"hidden\" name=\"ErrorFlag\" value=\"N\">\r\n<input type=\"hidden\" name=\"InstrumentListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentFilterString\" value=\"\">\r\n<input type=\"hidden\" name=\"ToDoListData\" value=\"\">\r\n<input type=\"hidden\" name=\"DocumentTypeData\" value=\"\">\r\n<input type=\"hidden\" name=\"ExceptionData\" value=\"\">\r\n<input type=\"hidden\" name=\"ActionData\" value=\"\">\r\n<input type=\"hidden\" name=\"AttributeData\" value=\"\">\r\n\r\n");

      // saveForm carries a smaller set of work item fields to save_wi_frameset.jsp and opens in
      // the current frame, since it has no target.
      out.write("\r\n<input type=\"hidden\" name=\"GetExtData\" value=\"\">\r\n<input type=\"hidden\" name=\"FormIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkableToDoItemCount\" value=\"\">\r\n<input type=\"hidden\" name=\"ActionCount\" value=\"\">\r\n<input type=\"hidden\" name=\"strCallSetWin\" value=\"Y\">\r\n<input type=\"hidden\" name=\"Width\" value=\"\">\r\n<input type=\"hidden\" name=\"Height\" value=\"\">\r\n<input type=\"hidden\" name=\"Left\" value=\"\">\r\n<input type=\"hidden\" name=\"Right\" value=\"\">\r\n</form>\r\n\r\n<form name=\"saveForm\" action=\"save_wi_frameset.jsp\" method=\"POST\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"\">\r\n<input type=\"hidden\" name=\"ToDoListData\" value=\"\">\r\n<input type=\"hidden\" name=\"DocumentTypeData\" value=\"\">\r\n<input type=\"hidden\" name=\"ExceptionData\" value=\"\">\r\n<input type=\"hidden\" name=\"ActionData\" value=\"\">\r\n<input type=\"hidden\" name=\"AttributeData\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output is discarded first so that a half-written toolbar is not sent ahead of the
      // error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Forwards the Throwable to /general/errorpage.jsp as configured at getPageContext; nothing
      // is handled when the context was never created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure alike, returning the page context to the factory once per
      // request.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
