/*
 * Renders the top frame of a user picker: a group drop-down and a user-name field, with the group
 * list fetched page by page through WFUser.WFGetGroupList. Each request first makes sure a
 * WFSession exists in session scope and a WFApplication in application scope. It then resolves the
 * resource bundles and the encoding, and reads the paging parameters. Those parameters choose the
 * fetch direction and whether "previous" and "next" batch entries appear. The form dataForm
 * carries the paging state in hidden fields and posts to userlist_singletop.jsp, while client
 * script loads userlist_singlemid.jsp into frame 1 for the chosen group. Any Throwable clears the
 * buffered output and is handed to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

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

public class userlist_0005fsingletop extends HttpJspBase {
/**
 * Static, so it is shared by every instance of the page; it becomes true once _jspx_init has run.
 */
private static boolean jspInited = false;

    /**
     * The body is empty, so the one-time initialisation guarded by jspInited does nothing beyond
     * setting that flag.
     */
    public final void _jspx_init() throws JspException {
      }

    // escapes request values written back into the page
    private static String escapeHtml(String value) {
        // String.valueOf turns null into the text "null", so a missing request parameter is
        // written out as that word instead of throwing; escapeHtml(null) returns "null".
        String text = String.valueOf(value);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only these five characters are replaced; for example a<"b" becomes
            // a&lt;&quot;b&quot;, and every other character is copied unchanged.
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Runs once per request, writing the whole page into the buffered JspWriter obtained from the
     * page context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

/*ServletConfig */  final ServletConfig config;
/*ServletContext*/  final ServletContext application;
/*HttpSession   */  final HttpSession     session;
/*JspFactory    */  JspFactory            jspFactory   = null;    
/*PageContext   */  PageContext           pageContext  = null;    
/*JspWriter     */  JspWriter             out          = null;    

        final java.lang.Object page = this;
        String value = null;

        try {
            // The flag is tested before and after taking the lock, so only the first requests
            // contend for the monitor and _jspx_init runs at most once per flag reset.
            if (jspInited == false) {
                synchronized (this) {
                    if (jspInited == false) {
                        _jspx_init();
                        jspInited = true;
                     }
                }
            }
            jspFactory = JspFactory.getDefaultFactory();
            // This ISO-8859-1 type is provisional; it is replaced further down once the configured
            // encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments set the error page to /general/errorpage.jsp, request a session, and
            // use an 8192-character buffer with autoflush on.
            pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config  = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

      
out.write("\r\n");
    // These holders stay null until they are filled from request parameters in the paging section.
    String strGroupQueueId=null;
    
out.write("\r\n");
    String strGroupSortOrder=null;
    String strGroupOrderBy=null;
    String strGroupBatchOption=null;
    String strGroupBatchSize=null;
    String strGroupLastValue=null;
    String strGroupLastId=null;
    String strGroupListCallFlag=null;
    
out.write("\r\n\r\n");

        /**************************************************************************************************
        *
        * Client's Code goes here
        *
        **************************************************************************************************/

		// defining variables
		// WFC Session object

        WFSession wfsession = null;
boolean _jspx_specialSessionFlagFor_wfsession = false;
// Locking on the session keeps two concurrent requests of one user from each creating and storing
// a separate WFSession.
synchronized(session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if( wfsession == null ) {
    _jspx_specialSessionFlagFor_wfsession = true;
	try {
	    // The bean is loaded through this class's loader. Both failure paths throw, and the outer
	    // catch routes either exception to the error page.
	    wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	}
	    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}
}

out.write("\r\n");

        // WFApplication object

        WFApplication wfapplication = null;
boolean _jspx_specialApplicationFlagFor_wfapplication = false;
// The same create-once pattern is used for application scope, locking on the ServletContext so all
// users share one WFApplication.
synchronized(application) {
wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if( wfapplication == null ) {
    _jspx_specialApplicationFlagFor_wfapplication = true;
	try {
	    wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	}
	    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}
}

out.write("\r\n");

        // Getting application path
        String strApplicationPath = pageContext.getServletContext().getRealPath("/");
        // A separator is appended when missing, so a real path such as /srv/app becomes /srv/app/.
        if ( strApplicationPath.endsWith(File.separator) == false )
        {
        	strApplicationPath += File.separator;
        }
		//Loading the resource bundle for locale related information.
		java.util.ResourceBundle genRSB    = wfsession.getRSB();
		java.util.ResourceBundle errRSB    = wfsession.getErrRSB();


        String strEncoding = "";

        String strLocale = "";
        // The bundles are built only while the session holds none; later requests of the same
        // session reuse the stored ones.
        if ((genRSB== null))
        {
            strLocale = request.getParameter("Locale");
            // A blank value or the literal "null" falls back to the JVM default language.
            strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale: java.util.Locale.getDefault().getLanguage() + "";

            java.util.Locale userLocale = null;
            // Only the first comma-separated token is kept, so "fr-CA,en" leaves "fr-CA".
            java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
            if (st.hasMoreTokens())
            {
                strLocale = st.nextToken();
            }

            // A hyphen splits language from country: "fr-CA" gives Locale("fr","CA"), while "fr"
            // gives Locale("fr","").
            int i = strLocale.indexOf("-");
            if (i == -1)
            {
                userLocale = new java.util.Locale(strLocale, "");
            }
            else
            {
                userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
            }

            java.util.PropertyResourceBundle genRSB1 = null;
            // The cast requires both bundles to be loaded as properties-based bundles.
            genRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
            wfsession.setRSB(genRSB1);

            java.util.PropertyResourceBundle errRSB1 = null;
            errRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
            wfsession.setErrRSB(errRSB1);

            // The locals are re-read from the session so the rest of the page uses exactly what
            // was stored.
            genRSB    = wfsession.getRSB();
            errRSB    = wfsession.getErrRSB();
        }

        // WFConfiguration.getConfValue receives the key "Encoding" together with the bundle's
        // Encoding entry, and its result becomes both the request and the response charset.
        strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
        request.setCharacterEncoding (strEncoding);

        response.setContentType("text/html;charset=" + strEncoding);

        // These three headers turn off caching for HTTP/1.1, HTTP/1.0 and proxies; an Expires of 0
        // is a date in the past.
        response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
        response.setHeader("Pragma", "no-cache"); //HTTP 1.0
        response.setDateHeader ("Expires", 0L);//Prevents caching at the proxy server

// Exposes the encoding to client scripts as the global ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");

        /******************************************************************************************************
        *
        * Client's Implementation Logic comes here
        *
        *
        *****************************************************************************************************/

out.write("\r\n\r\n");
out.write("\r\n");

	// group list paging parameters
	strGroupQueueId		= request.getParameter("GroupQueueIndex");
	strGroupSortOrder	= request.getParameter("GroupSortOrder");
	strGroupOrderBy		= request.getParameter("GroupOrderBy");
	strGroupBatchOption	= request.getParameter("GroupBatchOption");
	strGroupBatchSize	= request.getParameter("GroupBatchSize");
	strGroupLastValue	= request.getParameter("GroupLastValue");
	strGroupLastId		= request.getParameter("GroupLastId");
	strGroupListCallFlag= request.getParameter("GroupListCallFlag");

	// "A" is only a placeholder here; the direction is always reassigned from the batch option
	// below.
	String strGroupPrevOrNext = "A";
	int nGroupMainCode = 0;

	// if strGroupBatchSize is not specified it is taken from preference 
	if((strGroupBatchSize==null || strGroupBatchSize.equalsIgnoreCase("null") || strGroupBatchSize.equalsIgnoreCase("")))
	{
		strGroupBatchSize = wfsession.getPrefObject().getBatchSize(); 
	}
	else if(strGroupBatchSize.equalsIgnoreCase("N"))
	{
		strGroupBatchSize = null;
	} 	

	// Ascending order and order-by code "2" are the defaults when the parameters are absent.
	if(strGroupSortOrder == null)
		strGroupSortOrder="A";

	if(strGroupOrderBy == null)
		strGroupOrderBy="2";

	// Hidden fields echo missing values as the text "null" through escapeHtml, so that text is
	// mapped back to a real null here.
	if ((strGroupBatchOption !=null) && (strGroupBatchOption.equalsIgnoreCase("null")))
	strGroupBatchOption = null;

	if ((strGroupLastValue !=null) && (strGroupLastValue.equalsIgnoreCase("null")))
	strGroupLastValue = null;

	if ((strGroupLastId !=null) && (strGroupLastId.equalsIgnoreCase("null")))
	strGroupLastId = null;

	// The fetch runs only when this flag equals "Y" ignoring case, which is also the default; any
	// other value leaves the empty response in place.
	if((strGroupListCallFlag==null) || (strGroupListCallFlag.equalsIgnoreCase("null")))
		strGroupListCallFlag="Y";

	if((strGroupQueueId !=null) && (strGroupQueueId.equalsIgnoreCase("null") || strGroupQueueId.equalsIgnoreCase("")))
		strGroupQueueId=null;
	// No option, or option "N", fetches in the requested order. Any other option, such as "P",
	// reverses it: sort "A" becomes "D", and every non-"A" sort becomes "A".
	if ( strGroupBatchOption==null || strGroupBatchOption.equals("") || strGroupBatchOption.equals("N")) 	{
		// first fetch or next batch: the requested sort order is used
		strGroupPrevOrNext = strGroupSortOrder;
	}
	else //previous batch (order will be reversed)
	{
		strGroupPrevOrNext = (strGroupSortOrder.equals("A"))?"D":"A";
	}
	String strGroupList = "";
	// The response starts over an empty string, so the reads below still have an object when the
	// fetch is skipped.
	WFXmlResponse GroupXmlResponse = new WFXmlResponse("");	

	if (strGroupListCallFlag.equalsIgnoreCase("Y"))
	{
		// The connection details and session id come from the session bean; the paging values are
		// passed exactly as normalised above.
		strGroupList = WFUser.WFGetGroupList(
				wfsession.getJtsIp(), wfsession.getJtsPort(),
		        wfsession.getDebugValue(), wfsession.getEngineName(),
				wfsession.getSessionId(),
				strGroupPrevOrNext, strGroupOrderBy,
				strGroupLastValue,strGroupLastId,
				strGroupBatchSize, strGroupQueueId);
		/***** Handling exception *****/
		//response string is parsed
		GroupXmlResponse.setXmlString(strGroupList);

		//the main code is checked for error occurred at the server.
		nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));


		// main code 18 is not treated as an error
		if (nGroupMainCode > 0 && nGroupMainCode != 18)
		{
			throw new WFException(GroupXmlResponse.getVal("MainCode"),
					GroupXmlResponse.getVal("SubErrorCode"),
					GroupXmlResponse.getVal("TypeOfError"),
					GroupXmlResponse.getVal("Subject"),
					GroupXmlResponse.getVal("Description"),"");
		}
	}

	String strGroupTotalCount ="";
	String strGroupRetrievedCount="";
	boolean boolNextGroupBatch = false;
	boolean boolPrevGroupBatch = false;

	// The counts are compared as strings. For example, a first fetch with TotalCount 25 and
	// RetrievedCount 10 shows only the "next" entry.
	strGroupTotalCount= GroupXmlResponse.getVal("TotalCount");
	strGroupRetrievedCount= GroupXmlResponse.getVal("RetrievedCount");

	// After a "next" step the "previous" entry always shows, and "next" shows while counts differ.
	// After a "previous" step it is the reverse. Without an option, only "next" can show.
	if (strGroupBatchOption!=null && !strGroupBatchOption.equals(""))
	{
		if (strGroupBatchOption.equals("N")) //coming after first batch fetch via next
		{
			boolPrevGroupBatch = true;//atleast first batch has been fetched
			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolNextGroupBatch = true;
		}
		else if (strGroupBatchOption.equals("P"))//coming after second fetch via prev
		{
			boolNextGroupBatch = true; //atleast second batch has been fetched

			if (!strGroupRetrievedCount.equals(strGroupTotalCount))
				boolPrevGroupBatch = true;
		}
	}
	else //Normal call or requery
	{
		if (!strGroupRetrievedCount.equals(strGroupTotalCount))
			boolNextGroupBatch = true;
	}

	boolean isGroupAscending = true;


	// A previous batch is walked with the flag false, matching the reversed fetch order chosen
	// above.
	if("P".equals(strGroupBatchOption))
		 isGroupAscending = false;

	// Both branches give "GroupName"; this field supplies the start and last values recorded for
	// paging.
	String strGroupOrderByFld = "GroupName";

	if (strGroupOrderBy.equals("2"))//if order by Group  Name
	{
		strGroupOrderByFld = "GroupName";
	}

	// Builds an iterable list over the GroupInfo entries inside GroupList of the response.
	WFXmlList GroupList = GroupXmlResponse.createList("GroupList","GroupInfo");

out.write("\r\n<html dir='");
out.print( genRSB.getString("HTML_DIR") );
out.write("'>\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<link href=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print( genRSB.getString("Path") );
// The first option is always the value "0" all-groups entry, so init loads frame 1 with that index
// and SelectedGroup=Selected. UserPref goes through WFUtility.encode, while the other values are
// HTML-escaped.
out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/searchdms_userlist.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar thisForm = \"\";\r\nvar yes =false;\r\nvar dataFrm ;\r\n// basic initialization before loading the window.\r\n\r\nfunction init()\r\n{\r\n\tthisForm = window.document.forms['textForm'];\r\n\tdataFrm = document.forms[\"dataForm\"];\r\n\tthisForm.username.focus();\r\n\tif(thisForm.groupList.options.length>0)\r\n    {\r\n\t\tvar GroupIndex\t= thisForm.groupList.options[0].value;\r\n\t\twindow.parent.frames[1].location = 'userlist_singlemid.jsp?UserQueueId=");
out.print( escapeHtml(request.getParameter("UserQueueId")));
out.write("&Option=");
out.print( escapeHtml(request.getParameter("Option")));
out.write("&UserPref=");
out.print( WFUtility.encode(request.getParameter("UserPref")));
// In the browser, the option values "P" and "N" copy the typed name into dataForm.UserPref and
// call GroupBatch. Index 0 sends SelectedGroup "All", and any other index sends "Selected".
out.write("&UserGroupIndex='+GroupIndex+'&SelectedGroup=Selected';\r\n\t}\r\n}\r\n\r\nfunction GetUserList()\r\n{\r\n\tthisForm = window.document.forms['textForm'];\r\n    Index = thisForm.groupList.options[thisForm.groupList.selectedIndex].value;\r\n    Name = thisForm.username.value;\r\n\r\n\tif(Index == \"P\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('P');\r\n\t}\r\n\telse if (Index == \"N\")\r\n\t{\r\n\t\tdataFrm.UserPref.value = Name;\r\n\t\tGroupBatch('N');\r\n\t}\r\n\telse\r\n\t{\r\n\t\tif(Index != 0)\r\n\t\t\tSelectedGroup = \"Selected\";\r\n\t\telse\r\n\t\t\tSelectedGroup = \"All\";\r\n\r\n\t\twindow.parent.frames[1].location = 'userlist_singlemid.jsp?UserQueueId=");
out.print( escapeHtml(request.getParameter("UserQueueId")));
out.write("&Option=");
out.print( escapeHtml(request.getParameter("Option")));
out.write("&UserPref='+encode_utf8(Name)+'&UserGroupIndex='+Index+'&SelectedGroup='+encode_utf8(SelectedGroup);\r\n\t}\r\n}\r\n</script>\r\n\r\n<body bgcolor=\"#FFFFFF\" leftMargin=\"2\" onload=\"init();window.parent.usersLoaded();\" topMargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n\r\n<form method=\"post\" target=\"Top\" name='textForm'>\r\n<input type=\"hidden\" name=\"Option\">\r\n<table>\r\n<tr width=\"100%\">\r\n\t<td width=\"27%\" align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\" class=\"EWLabel\">&nbsp;");
out.print( genRSB.getString("LABEL_GROUP") );
out.write("&nbsp; </td>\r\n\t<td width=\"72%\" align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\">\r\n\t\t<select style=\"width:80%\" name=\"groupList\" class=\"EWCombo\" align='");
out.print( genRSB.getString("LEFT") );
out.write("' onchange=\"GetUserList();return false;\">\r\n\t\t\t<option value=\"0\">");
out.print( genRSB.getString("COMBO_ALL_GRP") );
out.write("&nbsp;&nbsp;&nbsp;</option>\r\n\t\t");
// The option value P is the one GetUserList recognises as a request for the previous batch.
if (boolPrevGroupBatch){
out.write("\r\n\t\t\t<option value=P>");
out.print( genRSB.getString("COMBO_PREV_BATCH") );
out.write("</option>\r\n\t\t");
}
out.write("\r\n");


    //Populate the group options
    int groupPos = 0;
    // All four stay empty for an empty list. Otherwise the first element sets the start pair, and
    // each element overwrites the last pair, so the last pair ends on the final element.
    String strStartGroupValue = "";
    String strStartGroupId = "";
    String strLastGroupValue ="";
    String strLastGroupId = "";

    	// The list is reset in the same direction used by hasMoreElements and skip in the loop.
    	GroupList.reInitialize(isGroupAscending);
    while(GroupList.hasMoreElements(isGroupAscending))
    {
    	if (groupPos == 0)
    	{
    		strStartGroupValue = GroupList.getVal(strGroupOrderByFld);
    		strStartGroupId    = GroupList.getVal ("ID");
    	}
    	groupPos++;
      String groupName = GroupList.getVal("GroupName");

out.write("<option value=\"");
out.print(GroupList.getVal("ID"));
out.write("\">");
	// Names longer than 15 characters are cut to their first 10 plus the bundle's DOTS text; a
	// name of exactly 15 characters is kept whole.
	if ( groupName.length() > 15)
		groupName = groupName.substring (0, 10) + genRSB.getString("DOTS");

out.print( escapeHtml(groupName));
out.write("</option>\r\n\t\t");

      strLastGroupValue  = GroupList.getVal(strGroupOrderByFld);
      strLastGroupId     = GroupList.getVal("ID");

      // Advances the list in the chosen direction; without this call hasMoreElements would keep
      // seeing the same element.
      GroupList.skip(isGroupAscending);
      
    }

      // The value N is what GetUserList maps to the next-batch request.
      if (boolNextGroupBatch){
out.write("\r\n\t\t<option value=N>");
out.print( genRSB.getString("COMBO_NEXT_BATCH"));
out.write("</option>\r\n\t\t");
}
// Group values are encoded with WFUtility.encode and decoded in the browser by decode_utf8, while
// the ids are printed as they are.
out.write("\r\n\t</select>\r\n\r\n<script>\r\n\tStartGroupValue=decode_utf8('");
out.print( WFUtility.encode(strStartGroupValue));
out.write("');\r\n\tStartGroupId=\"");
out.print( strStartGroupId);
out.write("\";\r\n\tLastGroupValue=decode_utf8('");
out.print( WFUtility.encode(strLastGroupValue));
out.write("');\r\n\tLastGroupId=\"");
out.print( strLastGroupId);
out.write("\";\r\n</script>\r\n\t\r\n\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t<td width=\"27%\" class=\"EWLabel\" align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\" >&nbsp;");
out.print( genRSB.getString("User_ID") );
out.write(" &nbsp;</td>\r\n\t\t<td width=\"70%\">\t\r\n\t\t\t<input type=text name=username size=\"16\" value='");
out.print( escapeHtml(request.getParameter("UserPref")));
out.write("'> <a href=\"#\" onclick=\"GetUserList();return false;\"><img src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("images/go.gif\" border=\"0\" ></a>\r\n\t\t</td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\r\n\t<table  width=\"103%\" border=\"0\" cellpadding=\"1\" cellspacing=\"1\" class=\"EWSubHeader\">\r\n\t\t<tr>\r\n\t\t   <td><layer id=\"nextPrevLayer\" bgcolor=\"#FFFFF2\" left=\"215\" position=\"absolute\" top=\"65\" width=\"20\" height=\"25\" visibility=\"show\">\r\n\t\t   <div id=\"nextPrevDiv\" bgcolor='blue' style=\"position:absolute;top:35;left:230; width=20; height=20\">\r\n\t\t</div></layer>\r\n\t\t </td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n</form>\r\n<form name=\"dataForm\" action=\"userlist_singletop.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
// This field writes the normalised batch option, while the fields after it echo the raw request
// parameters, so a missing one round-trips as "null".
out.print(escapeHtml(strGroupBatchOption));
out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
out.print( escapeHtml(request.getParameter("GroupLastValue")));
out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
out.print( escapeHtml(request.getParameter("GroupLastId")));
out.write("\">\r\n<input type=\"hidden\" name=\"GroupListCallFlag\" value=\"");
out.print( escapeHtml(request.getParameter("GroupListCallFlag")));
out.write("\">\r\n<input type=\"hidden\" name=\"UserPref\" value=\"");
out.print( escapeHtml(request.getParameter("UserPref")));
out.write("\">\r\n<input type=\"hidden\" name=\"Option\" value='");
out.print( escapeHtml(request.getParameter("Option")));
out.write("'>\r\n<input type=\"hidden\" name=\"UserQueueId\" value='");
out.print( escapeHtml(request.getParameter("UserQueueId")));
// In the browser, a key code of 13 (Enter) calls GetUserList and cancels the key; the handler is
// attached to onkeydown only when isIE is true.
out.write("'>\r\n</form>\r\n\r\n</body>\r\n\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\t\tif(isNav)\r\n        {\r\n               if(e.which == 13)\r\n               {\r\n\t\t\t     GetUserList();\r\n     \t\t\t return false;\r\n               }\r\n        }\r\n        else if(isIE)\r\n        {\r\n                e=window.event;\r\n                if(e.keyCode == 13)\r\n                {\r\n                   GetUserList();\r\n                  return false;\r\n                }\r\n       }\r\n\r\n return true;\r\n}\r\nif(isIE)\r\n\twindow.document.onkeydown=handler;\r\n</script>\r\n</html>");
 } 
        	catch(Throwable t) 
        	{
               		// Discards the partly written page so that only the error handling output
               		// reaches the client.
               		if (out != null && out.getBufferSize() != 0)
                   		out.clearBuffer();
             		if (pageContext != null) 
					
		pageContext.handlePageException(t);
        	}
		finally 
                { 
                	// Runs on success and on failure, giving the page context back to the factory
                	// that issued it.
                	if (jspFactory != null) 
				jspFactory.releasePageContext(pageContext);
        	}
	}
}
