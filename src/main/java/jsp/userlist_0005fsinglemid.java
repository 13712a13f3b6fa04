/*
 * Renders one batch of a user picker shown inside a frame. It finds or creates the per-session
 * WFSession and per-application WFApplication beans, loads localized resource bundles, and sets
 * the response encoding. It then normalizes the paging and filter request parameters and asks
 * WFUser.WMGetUserList for a batch of users. The XML reply is read through WFXmlResponse into a
 * WFXmlList, and each row becomes a radio button; sendClick copies the chosen user into a form of
 * the opener window, selected by the Option parameter. Start and last row values go into script
 * variables, a hidden form posts back to the same page, and init tells a sibling frame which
 * paging arrows to enable; any throwable goes to the configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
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

public class userlist_0005fsinglemid extends HttpJspBase
{
    /**
     * Guards the one-time _jspx_init call in _jspService; being static, it is shared by every
     * instance of this class.
     */
    static private boolean inited = false;

    /**
     * Runs once before the first request is served; its body is empty, so the guard only records
     * that the call happened.
     */
    public final void _jspx_init()
            throws JspException
    {
    }

    // Escapes markup and quote characters so a value can be written into HTML attributes and script strings.
    private static String escapeMarkup(String text)
    {
        // A null input returns null rather than an empty string, so callers can still test for a
        // missing parameter after escaping.
        if (text == null)
            return null;
        // Capacity starts at the input length; each entity is longer than the character it
        // replaces, so the buffer grows as needed.
        StringBuffer escaped = new StringBuffer(text.length());
        for (int idx = 0; idx < text.length(); idx++)
        {
            char ch = text.charAt(idx);
            switch (ch)
            {
                // Each character is replaced at most once in a single pass, so the order of cases
                // does not matter; e.g. a<b&'c' becomes a&lt;b&amp;&#39;c&#39;.
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                // Single quote and backslash are escaped as well, so neither appears raw where an
                // escaped value is printed between quotes in an attribute or script string.
                case '\'': escaped.append("&#39;"); break;
                case '\\': escaped.append("&#92;"); break;
                default: escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try
        {
            // The unsynchronized read lets later requests skip the lock, and the second read
            // inside the lock keeps two simultaneous first requests from both running _jspx_init.
            if (!inited)
            {
                synchronized (this)
                {
                    if (!inited)
                    {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            // An initial content type is set before the page context exists; it is replaced
            // further down once the configured encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Errors forward to /general/errorpage.jsp, the page takes part in the HTTP session
            // (so getSession below returns one), output uses an 8192-character buffer, and the
            // buffer autoflushes.
            pageContext = factory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
 
	// Holds this user's connection details (server address, port, engine, session id), preferences
	// and cached resource bundles, read throughout the rest of the page.
	WFSession wfsession = null;
	boolean specialWfSession = false;
	// Locking on the HTTP session stops two concurrent requests from the same user from each
	// creating and storing a separate WFSession.
	synchronized(session)
	{
		wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",pageContext.SESSION_SCOPE);
		if (wfsession == null){
		specialWfSession = true;
      		try {
          		// Beans.instantiate builds the bean through this class's loader, and the new
          		// object is stored in session scope so later requests reuse it instead of creating
          		// another.
          		wfsession = (com.garlevel.wfdesktop.session.WFSession)Beans.instantiate(getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
      		}
      		catch (ClassNotFoundException exc) {
          		// A missing class becomes an InstantiationException and any other failure a
          		// ServletException; both reach the catch at the end and are sent to the error
          		// page.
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
	boolean specialWfApplication = false;
	// Same find-or-create pattern at application scope, locked on the ServletContext, so all
	// sessions share one WFApplication.
	synchronized(application)
	{
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",pageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
		specialWfApplication = true;
      		try {
          		wfapplication = (WFApplication)Beans.instantiate(getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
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

	
	// Makes the real path of the web root end with the platform separator, e.g. /srv/app becomes
	// /srv/app/ on a system whose separator is a slash.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator;
	}
	// Bundles are cached on the WFSession; when the general bundle is absent they are loaded below
	// from the Locale request parameter and stored back on the session.
	ResourceBundle genRSB 			= wfsession.getRSB();
	
	ResourceBundle errRSB 			= wfsession.getErrRSB();
    String strEncoding ="";
    String strLocale="";
	if(genRSB==null)
	{
		strLocale=request.getParameter("Locale");
		// A missing, empty or literal null Locale parameter falls back to the JVM's default
		// language code, e.g. en.
		strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")? strLocale : Locale.getDefault().getLanguage()+"");
        Locale userLocale = null;
		// Only the first comma-separated entry is kept, so a value such as fr-CA,en is reduced to
		// fr-CA.
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
			strLocale=st.nextToken();
		}
		// A hyphen splits language from country: fr-CA gives Locale(fr, CA), while de with no
		// hyphen gives a locale with an empty country.
		int i =strLocale.indexOf("-");
		if (i==-1)
		{
			userLocale=new Locale(strLocale,"");
		}
		else
		{
			userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		// ResourceBundle.getBundle falls back through less specific locales and the base bundle
		// and throws MissingResourceException if none is found; the cast requires a
		// properties-file bundle.
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back from the session so the rest of the page uses exactly the bundles the session
		// now holds.
		genRSB=wfsession.getRSB();
        errRSB=wfsession.getErrRSB();
	}
	// The Encoding key and the bundle's own Encoding entry are passed to
	// WFConfiguration.getConfValue; setCharacterEncoding only governs parameters the container has
	// not decoded yet.
	strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type set earlier; this still takes effect because only a few
	// line breaks have been written into the unflushed buffer.
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers keep browsers and proxies from caching the list, so each paging request
	// fetches fresh data; an Expires date of 0 is already in the past.
	response.setHeader("Cache-Control"  ,"no-store");
	response.setHeader("Pragma","no-cache");	
	response.setDateHeader ("Expires", 0);

            // ENCODING is exposed as a global for the scripts included in the page.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
 
	// Every paging and filter input arrives as a request parameter that may be absent, empty or
	// the literal string null; the checks below normalize each one.
	String strUserGroupId 			= request.getParameter("UserGroupIndex");
	String strUserActivityIndex 	= request.getParameter("UserActivityIndex");
	String strUserProcessDefId 		= request.getParameter("UserProcessDefId");
	String strUserSortOrder 		= request.getParameter("UserSortOrder");
	String strUserOrderBy 			= request.getParameter("UserOrderBy");
	String strUserBatchOption 		= request.getParameter("UserBatchOption"); //P- prev,N-next
	String strUserBatchSize 		= request.getParameter("UserBatchSize");
	String strUserLastValue 		= request.getParameter("UserLastValue");
	String strUserLastId 			= request.getParameter("UserLastId");
	String strUserDataFlag 			= request.getParameter("UserDataFlag");	
	String strUserDateFrom 			= request.getParameter("UserDateFrom");
	String strUserDateTo 			= request.getParameter("UserDateTo");
	String strUserListCallFlag 		= request.getParameter("UserListCallFlag"); // Y,N
	String strUserPref				= request.getParameter("UserPref");
	String strQueueId 				= request.getParameter("UserQueueId");
	
	// A blank or literal null queue id becomes an empty string, whereas the other blank filters
	// below become null.
	if(strQueueId != null && (strQueueId.equalsIgnoreCase("null") ||strQueueId.equalsIgnoreCase("")) )
		strQueueId = "";
		
	// Direction sent to the server, A or D; it is recomputed below from the sort order and batch
	// option.
	String strUserPrevOrNext 		= "A";

	// Fixed status filter passed to WMGetUserList on every call.
	String strUserStatus 		    = "U";	

	// Main code of the server reply; it stays 0 when the list call is skipped.
	int nUserMainCode 			    = 0;
	
	
	// A real value is kept except N, which becomes null; an absent, empty or null parameter takes
	// the batch size from the user's preferences.
	if(strUserBatchSize!=null && (!strUserBatchSize.equalsIgnoreCase("null") && !strUserBatchSize.equalsIgnoreCase("")))
	{
		if(strUserBatchSize.equalsIgnoreCase("N"))
			strUserBatchSize = null;
	}
	else
		strUserBatchSize=wfsession.getPrefObject().getBatchSize();
	
	if(strUserActivityIndex != null && (strUserActivityIndex.equalsIgnoreCase("null") ||strUserActivityIndex.equalsIgnoreCase("")) )
		strUserActivityIndex = null;
	
	if(strUserGroupId != null && (strUserGroupId.equalsIgnoreCase("null") || strUserGroupId.equalsIgnoreCase("")) )
		strUserGroupId = null;
	
	if(strUserPref != null && (strUserPref.equalsIgnoreCase("null") ||strUserPref.equalsIgnoreCase("")) )
		strUserPref = null;

	if(strUserProcessDefId != null && (strUserProcessDefId.equalsIgnoreCase("null") ||strUserProcessDefId.equalsIgnoreCase("")) )
		strUserProcessDefId = null;

	// Defaults are ascending order and order-by code 3, which maps to the PersonalName field
	// further down.
	if(strUserSortOrder == null)
		strUserSortOrder = "A";
	
	if(strUserOrderBy == null)
		strUserOrderBy = "3";

	if(strUserBatchOption != null && strUserBatchOption.equalsIgnoreCase("null") )
		strUserBatchOption= null;

	if(strUserLastValue != null && strUserLastValue.equalsIgnoreCase("null") )
		strUserLastValue = null;

	if(strUserLastId != null && strUserLastId.equalsIgnoreCase("null") )
		strUserLastId = null;

	// A missing or literal null flag becomes Y; any other value besides Y, including an empty
	// string, makes the page skip the server call.
	if(strUserListCallFlag == null || strUserListCallFlag.equalsIgnoreCase("null") || strUserListCallFlag.equalsIgnoreCase("Y") )
		strUserListCallFlag = "Y";

	// Date filtering stays off (N) unless the request asks for it.
	if(strUserDataFlag == null || ( strUserDataFlag != null && strUserDataFlag.equalsIgnoreCase("null")) )
		strUserDataFlag = "N";
	
	// With date filtering on and no From date, the start of the range is today's date formatted by
	// WFUtility.convertDateToString.
	if(strUserDateFrom == null || ( strUserDateFrom != null && strUserDateFrom.equalsIgnoreCase("null")) )
	{
		if(strUserDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strUserDateFrom = WFUtility.convertDateToString(gc);
		}
		else
			strUserDateFrom = null;
	}
	// The default To date is today's string passed through WFUtility.addDayToCalendar.
	if(strUserDateTo == null || (strUserDateTo != null && strUserDateTo.equalsIgnoreCase("null")) )
	{
		if(strUserDataFlag.equals("Y"))
		{
			GregorianCalendar gc = new GregorianCalendar();
			strUserDateTo = WFUtility.convertDateToString(gc);
			strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);
		}
		else
			strUserDateTo = null;
	}
	// Any batch option other than N flips the direction: sort order A with option P sends D, and a
	// sort order other than A sends A; N or no option sends the sort order itself.
	if(strUserBatchOption != null && !strUserBatchOption.equals("") && !strUserBatchOption.equals("N") )
		strUserPrevOrNext = ( strUserSortOrder.equals("A")?"D":"A" );
	else
		strUserPrevOrNext = strUserSortOrder;

	// This is the batch size the server call receives: the raw parameter if it is present and not
	// empty or null, otherwise the preference value, so a parameter of N is passed through as N.
	String strBatchSize = wfsession.getPrefObject().getBatchSize();
	
	if(request.getParameter("UserBatchSize")!=null && !request.getParameter("UserBatchSize").equalsIgnoreCase("null") && !request.getParameter("UserBatchSize").equalsIgnoreCase(""))
		strBatchSize = request.getParameter("UserBatchSize");
        
	/*********************************************************Initialization Completed **********************************************************************************************/
	

	String strUserList			= "";
	
	String strUserTotalCount	= "";
	String strUserRetrievedCount= "";
	boolean boolNextUserBatch	= false;
	boolean boolPrevUserBatch	= false;
	// Starts with an empty XML string, so when the list call is skipped the count lookups below
	// read from this empty reply.
	WFXmlResponse UserXmlResponse		= new WFXmlResponse("");
	
	if(strUserListCallFlag.equalsIgnoreCase("Y") )
	{
		
		// Arguments in order: connection details and session id from wfsession, then process
		// definition, a null argument, queue, date flag and range, status, direction, order-by
		// code, the last value and id posted back by the hidden form, batch size, group and
		// preference.
		strUserList = WFUser.WMGetUserList (wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
					wfsession.getEngineName(),wfsession.getSessionId(),
					strUserProcessDefId, null, strQueueId, 
					strUserDataFlag, strUserDateFrom, strUserDateTo, strUserStatus, 
					strUserPrevOrNext, strUserOrderBy, strUserLastValue, strUserLastId, 
					strBatchSize, strUserGroupId,strUserPref);
		UserXmlResponse.setXmlString(strUserList);
		// Integer.parseInt throws NumberFormatException if MainCode is not a number, which sends
		// the request to the error page.
		nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));
		// Zero and 18 pass; 18 is later handled as an empty result with paging off. Any other
		// positive code becomes a WFException built from the reply's error fields and is handled
		// by the catch at the end.
		if( nUserMainCode > 0 && nUserMainCode !=18 )
		{
			throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"),
								  UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"), 
								  UserXmlResponse.getVal("Description"), "" );
			
		}
	}
	
	// TotalCount is read even when the call was skipped or returned 18.
	strUserTotalCount		= UserXmlResponse.getVal("TotalCount");
	strUserRetrievedCount	= "0";
	// With code 18 the retrieved count stays 0, which selects the no-members message below.
	if( nUserMainCode != 18 )
	{	
		strUserRetrievedCount =	 UserXmlResponse.getVal("RetrievedCount");
	}



	// After N the previous arrow is on, and next stays on while the retrieved and total counts
	// differ; P is the mirror image. With no option only next can be on, e.g. retrieved 20 of a
	// total of 57 enables next, while 57 of 57 enables neither.
	if(strUserBatchOption != null && !strUserBatchOption.equals(""))
	{
		if(strUserBatchOption.equals("N"))
		{
			boolPrevUserBatch = true;
			if(!strUserRetrievedCount.equals(strUserTotalCount))
				boolNextUserBatch = true;
		}
		else if(strUserBatchOption.equals("P"))
		{
			boolNextUserBatch = true;
			if(!strUserRetrievedCount.equals(strUserTotalCount))
				boolPrevUserBatch = true;
		}
	}
	else
	{
		if(!strUserRetrievedCount.equals(strUserTotalCount))
			boolNextUserBatch = true;
	}	

	// Passed to reInitialize, hasMoreElements and skip to set the direction of the walk over the
	// returned rows; it is false only after a P request.
	boolean isUserAscending = true;
	if(strUserBatchOption != null && strUserBatchOption.equals("P"))
	{
	 isUserAscending = false;
	}
	
	// Maps the order-by code to the field read from each row for the start and last values; codes
	// outside 2 to 8 keep Name, and code 3 reads PersonalName.
	String strUserOrderByFld = "Name";

	if(strUserOrderBy.equals("2"))
		strUserOrderByFld = "Name";

	else if(strUserOrderBy.equals("3"))
		strUserOrderByFld = "PersonalName";
	else if(strUserOrderBy.equals("4"))
		strUserOrderByFld = "FamilyName";
	else if(strUserOrderBy.equals("5"))
		strUserOrderByFld = "email";
	else if(strUserOrderBy.equals("6"))
		strUserOrderByFld = "PersonalQueueStatus";
	else if(strUserOrderBy.equals("7"))
		strUserOrderByFld = "SharedQueueStatus";
	else if(strUserOrderBy.equals("8"))
		strUserOrderByFld = "WorkitemsProcessed";
	

	// Code 18 turns both arrows off whatever the batch option was.
	if( nUserMainCode == 18 )
	{
		boolPrevUserBatch = false;
		boolNextUserBatch = false;
	}
	
	// Builds the row list from the UserInfo elements under UserList in the reply.
	WFXmlList userList = UserXmlResponse.createList("UserList", "UserInfo");

            out.write("\r\n");
 // Option is escaped before it is printed into single-quoted script strings; a missing, empty or
 // null value becomes Any, which matches none of the named branches in sendClick, so its final
 // else branch runs.
 String anyOption=escapeMarkup(request.getParameter("Option"));if(anyOption == null || anyOption.equalsIgnoreCase("null") || anyOption.equalsIgnoreCase("")) anyOption = "Any"; 
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/style.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            // sendClick copies the selection only when both selUserId and selUserIndex are set and
            // the index is not -1; the any-user case writes the bundle's label, a real user writes
            // its id, Option chooses the fields of textForm or genForm, and the window closes in
            // every case.
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/table.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/searchdms_userlist.js\"></script>\r\n\r\n<script>\r\n\tvar selUserIndex = \"\";\r\n\tvar selUserId = \"\";\r\n\tvar selUserName = \"\";\r\n\t\r\nfunction sendClick()\r\n{\r\n\tif(selUserId != \"\" && selUserIndex != \"\")\r\n\t{\r\n\t\tif(selUserIndex != -1)\r\n\t\t{\r\n\t\t\tif(selUserId == '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("')\r\n\t\t\t{\r\n\t\t\t\tif('");
            out.print(anyOption);
            out.write("' == 'LockSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].LockedByUserName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].LockedByUser.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].LockedByUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'Search')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].UserName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].Users.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].UsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'AssignSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].AssignedToUserName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].AssignedToUser.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].AssignedUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'IntroduceSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].IntoducedByUserName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].IntoducedByUser.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].IntoducedByUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'ReferSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedByUserName.value = selUserName;\t\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedByUser.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'DocSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].PersonalName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].USERNAME.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].USERID.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse \r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].PersonalName.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].USERNAME.value = '");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("';\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].USERID.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tif('");
            out.print(anyOption);
            out.write("' == 'LockSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].LockedByUser.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].LockedByUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'Search')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].Users.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].UsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'AssignSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].AssignedToUser.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].AssignedUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'IntroduceSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].IntoducedByUser.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].IntoducedByUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'ReferSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedByUserName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedByUser.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].ReferedUsedId.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse if('");
            out.print(anyOption);
            out.write("' == 'DocSearch')\r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].PersonalName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].USERNAME.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['genForm'].USERID.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t\telse \r\n\t\t\t\t{\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].PersonalName.value = selUserName;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].USERNAME.value = selUserId;\r\n\t\t\t\t\twindow.top.opener.document.forms['textForm'].USERID.value = selUserIndex;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\twindow.top.close();\r\n}\r\n</script>\r\n</head>\r\n<body  onload=\"init();\" style=\"{background:white;}\">\r\n<form name='textForm'>\r\n");
 
	// With no group chosen, the label shows all groups and GroupIndex is written as 0 in the
	// script below.
	String sSelectedGroup = request.getParameter("SelectedGroup");
	if(sSelectedGroup==null || sSelectedGroup.equalsIgnoreCase("null") || sSelectedGroup.equalsIgnoreCase("")) 
	{	
		sSelectedGroup = genRSB.getString("LABEL_ALL_GROUPS");
		strUserGroupId="0";
	}
	wfsession.getUserName();
		
	  
		// A retrieved count of 0, from an empty batch or code 18, shows the no-members message
		// instead of the table.
		if (strUserRetrievedCount.equals("0"))
		{ 

            out.write("\r\n\t\t<br>\r\n\t\t<br>\r\n\t\t<p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWMessage\">");
            out.print(genRSB.getString("LABEL_NO_MEMBERS"));
            out.write("</p>\r\n");
 } 
	  
		else if (!strUserRetrievedCount.equals("0"))
		{
			int userPos  = 0;
		String strStartUserValue = "";
		String strStartUserId = "";
		String strLastUserValue = "";
		String strLastUserId = "";
		{          
			// The first position supplies both the start and the last values; the loop below
			// overwrites the last values with each row it renders.
			userList.reInitialize(isUserAscending);        
			strStartUserValue = userList.getVal(strUserOrderByFld);
			strStartUserId = userList.getVal("ID");
			strLastUserValue = userList.getVal(strUserOrderByFld);
			strLastUserId = userList.getVal("ID");
			
	           
       

            out.write("  \r\n");
            out.write("\t\t\t<div class=\"scrollTable\" id=\"testScrollTable\" style=\"{height:188;}\">\r\n\t\t\t<span class=\"scrollTableHead\">\r\n    \t\t\t<table border=\"0\" cellspacing=\"1\">\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td nowrap class=\"EWSubHeader\"><nobr>");
            out.print(genRSB.getString("LABEL_USER_NAME") );
            out.write("</nobr></td>\r\n\t\t\t\t\t\t<td nowrap class=\"EWSubHeader\" style=\"{text-align:'");
            out.print(genRSB.getString("LEFT"));
            out.write("'}\"><nobr>");
            out.print(genRSB.getString("User_ID"));
            out.write("</nobr></td>\r\n\t\t\t\t\t\t<td class=\"EWSubHeader\"></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t </table>\r\n\t\t\t</span>\r\n\t\t\t<span class=\"scrollTableBody\" style=\"{background:#F4F4F4;}\">\r\n\t\t\t\t<table cellspacing=\"1\" style=\"{background:white;}\">\r\n\t");
             // Any Option containing Search adds an extra radio row for any user, with index 0 and
             // the bundle's label as its name.
             if (anyOption.equalsIgnoreCase("DocSearch") || anyOption.indexOf("Search") != -1) { 
            out.write("\r\n\t\t\t\t<td width=\"130px\" class=\"EWTableContents\" style=\"{text-align:'");
            out.print(genRSB.getString("LEFT"));
            out.write("';}\"><nobr>\r\n\t\t\t\t<input type = \"radio\"  name=\"optUserList\" id=\"optUserList\" value=\"0\" onclick=\"putValue(decode_utf8('");
            out.print(WFUtility.encode(genRSB.getString("LABEL_ANY_USER")));
            out.write("'),'0', decode_utf8('");
            out.print(WFUtility.encode(genRSB.getString("LABEL_ANY_USER")));
            out.write("'))\">");
            out.print(genRSB.getString("LABEL_ANY_USER"));
            out.write("</nobr></td>\r\n\t\t\t\t<td nowrap width=\"90px\" class=\"EWTableContents\"><nobr>&nbsp;&nbsp;</nobr></td>\r\n\t\t\t\t</div>\r\n\t\t\t");
		 } 
		// Restarts the walk so rendering begins from the same first row whose values were just
		// read.
		userList.reInitialize(isUserAscending);        			
			// Each pass reads the current row's fields, renders them, and moves on with skip at
			// the end of the body.
			while(userList.hasMoreElements(isUserAscending))
			{	
				userPos++;
				
				strLastUserValue = userList.getVal(strUserOrderByFld);
				strLastUserId = userList.getVal("ID");
												
            out.write("\r\n\t\t<tr>\r\n\t\t\t<td width=\"130px\" class=\"EWTableContents\" style=\"{text-align:'");
            out.print(genRSB.getString("LEFT"));
            out.write("';}\"><nobr>\r\n\t\t\t<input type=\"radio\"  name=\"optUserList\" id=\"optUserList\" value=\"");
            // PersonalName and ID are HTML-escaped where printed as text, while Name and
            // PersonalName inside the decode_utf8 calls go through WFUtility.encode and are
            // decoded by the script.
            out.print(escapeMarkup(userList.getVal("PersonalName")));
            out.write("\" onclick=\"putValue(decode_utf8('");
            out.print(WFUtility.encode(userList.getVal("Name")));
            out.write("'),'");
            out.print(escapeMarkup(userList.getVal("ID")));
            out.write("', decode_utf8('");
            out.print(WFUtility.encode(userList.getVal("PersonalName")));
            out.write("'))\">");
            out.print(escapeMarkup(userList.getVal("PersonalName")));
            out.write("</nobr></td>\r\n\t\t\t<td nowrap width=\"90px\" class=\"EWTableContents\"><nobr>&nbsp;&nbsp;");
            out.print(WFUtility.encode(userList.getVal("Name")));
            out.write("</nobr></td>\r\n    \t</tr>\r\n\t\t");
  userList.skip(isUserAscending);
			}
		
  		
            // Start and last row values become script variables; the hidden userlist form below
            // has UserLastValue and UserLastId fields for posting such values back.
            out.write("\r\n\t</table>\r\n\t</span>\r\n\t</div>\r\n\t</form>\r\n    <script>\r\n\t    var StartUserValue=decode_utf8(\"");
            out.print(WFUtility.encode(strStartUserValue));
            out.write("\");\r\n\t\tvar StartUserId=\"");
            out.print(escapeMarkup(strStartUserId));
            out.write("\";\r\n\t\tvar LastUserValue=decode_utf8(\"");
            out.print(WFUtility.encode(strLastUserValue));
            out.write("\");\r\n\t\tvar LastUserId=\"");
            out.print(escapeMarkup(strLastUserId));
            out.write("\";\r\n\t</script>\r\n\t");
  } } 

            // Posting this form reloads the same page with Option, UserPref and UserQueueId
            // carried over; a missing parameter is printed as the text null, which the checks
            // above treat the same as an absent value.
            out.write("\r\n<form name='userlist' method='post' action='userlist_singlemid.jsp'>\r\n<input type=\"hidden\" name=\"SelectedGroup\" value=''>\r\n<input type=\"hidden\" name=\"UserBatchOption\">\r\n<input type=\"hidden\" name=\"UserLastValue\">\r\n<input type=\"hidden\" name=\"UserLastId\">\r\n<input type=\"hidden\" name=\"UserGroupIndex\" value=''>\r\n<input type=\"hidden\" name=\"Option\" value='");
            out.print( escapeMarkup(request.getParameter("Option")) );
            out.write("'>\r\n<input type=\"hidden\" name=\"UserPref\" value='");
            out.print( escapeMarkup(request.getParameter("UserPref")) );
            out.write("'>\r\n<input type=\"hidden\" name=\"UserQueueId\" value='");
            out.print( escapeMarkup(request.getParameter("UserQueueId")) );
            out.write("'>\r\n</form>\r\n<script>\r\nvar GroupIndex = '");
            out.print( escapeMarkup(strUserGroupId) );
            out.write("';\r\nvar selValue = \"\";\r\nvar selectedGroup=decode_utf8('");
            out.print(WFUtility.encode(sSelectedGroup));
            // init runs on body load and, once the parent reports it is loaded, passes the two
            // arrow flags to the userlist_top frame, e.g. nextPrevImages(false,true) for a first
            // batch with more rows.
            out.write("');\r\n\r\nfunction init()\r\n{\r\n\tif(window.parent.isLoaded())\t\t\t\r\n\t\twindow.parent.frames[\"userlist_top\"].nextPrevImages(");
            out.print( boolPrevUserBatch);
            out.write(",");
            out.print( boolNextUserBatch );
            out.write(");\r\n}\r\n</script>\r\n</body>\r\n</html>");
        }
        catch (Throwable t)
        {
            // Discards buffered output so the error page starts from an empty body; this only
            // works while the buffer has not been flushed.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // handlePageException forwards to the /general/errorpage.jsp given to getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally
        {
            // Returns the page context to the factory on every path, including after an error.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }
}
