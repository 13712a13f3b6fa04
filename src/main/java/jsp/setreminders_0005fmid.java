/*
 * Renders the middle frame of a reminder form, where the user picks a reminder target: themselves,
 * a chosen user or a group. Groups come from a paged server list. Each request first gets or
 * creates a session-scoped WFSession and an application-scoped WFApplication. It loads the label
 * and error bundles into the session if they are missing, and sets the encoding and no-cache
 * headers. It then reads the group paging parameters, calls WFUser.WFGetGroupList, and writes a
 * select list with previous and next batch entries. Cursor values and hidden fields carry the
 * paging state into the next post back to the same page.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

/**
 * The JSP container calls _jspService through HttpJspBase for each request.
 */
public class setreminders_0005fmid extends org.apache.jasper.runtime.HttpJspBase {
    
    
    /**
     * Static, so a single flag is shared by every instance of this class loaded by the same class
     * loader.
     */
    private static boolean		_jspx_inited = false;
    	
	/**
	 * Empty, so the guarded first-call block in _jspService only sets the flag.
	 */
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	// Escapes markup characters so request values cannot break out of the surrounding HTML or script text
	private static String escapeHtml(String s) {
		// Null is returned as null, and JspWriter.print of a null String writes the text "null".
		// That is why later code treats the literal "null" in posted-back fields as absent.
		if (s == null)
			return s;
		// Capacity is only a starting size; escaped output can grow, e.g. "a<b" (3 chars) becomes
		// "a&lt;b" (6 chars).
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
	 * Builds the page top to bottom into the page context's buffered writer; any Throwable is sent
	 * to the error page given to getPageContext.
	 */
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
    	if (!_jspx_inited) {
        	synchronized (this) {
            	// Checked again inside the lock so that only the first thread to get here runs
            	// _jspx_init.
            	if (!_jspx_inited) {
                	_jspx_init();
                	_jspx_inited = true;
            	}
        	}
    	}
    	_jspxFactory = JspFactory.getDefaultFactory();
    	response.setContentType("text/html;charset=ISO-8859-1");
    	// Passes the error page path, true to request a session, an 8192-byte buffer and autoflush
    	// true; the buffer is what lets the catch block clear partial output.
    	pageContext = _jspxFactory.getPageContext(this, request, response,
				"/general/errorpage.jsp", true, 8192, true);
	
	application   = pageContext.getServletContext();
    	config        = pageContext.getServletConfig();
    	session       = pageContext.getSession();
    	out	  = pageContext.getOut();



    	out.write("\r\n");
    	out.write("\r\n");
    	out.write("\r\n\r\n");
    	


		com.garlevel.wfdesktop.session.WFSession wfsession = null;
		boolean _jspx_specialSession = false;
		// Locking on the session keeps two concurrent requests of one session from each creating a
		// WFSession and overwriting the attribute.
		synchronized (session) {
        		wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        		if (wfsession == null){
            		_jspx_specialSession = true;
    
            		try {
                    		wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			     	} 
            		catch (ClassNotFoundException exc) 
            		{
                    	// ClassNotFoundException is caught before the general Exception handler;
                    	// both paths end in the outer catch and the error page.
                    	throw new InstantiationException(exc.getMessage());
            		}
            		catch (Exception exc) 
            		{
        				throw new ServletException (" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession",  exc);
            		}
            		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        		}
		
			}
    	
    		out.write("\r\n");
    	


		com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
		boolean _jspx_specialApplication = false;
		// Same pattern as the session bean, locked on the servlet context because the bean is
		// shared by all users.
		synchronized (application) {
        		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        		if (wfapplication == null){
            		_jspx_specialApplication = true;
    
            		try {
                    		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			     	} 
            		catch (ClassNotFoundException exc) 
            		{
                    	throw new InstantiationException(exc.getMessage());
            		}
            		catch (Exception exc) 
            		{
        				throw new ServletException (" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication",  exc);
            		}
            		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        		}
		
			}
    	
    	out.write("\r\n");


String strApplicationPath = pageContext.getServletContext().getRealPath("/");

				// Adds a trailing separator, e.g. "/srv/app" becomes "/srv/app/" on a Unix host.
				if(!strApplicationPath.endsWith(File.separator))
				{
					strApplicationPath = strApplicationPath+File.separator;
				}
		
	 ResourceBundle genRSB = wfsession.getRSB();
		
		 ResourceBundle errRSB = wfsession.getErrRSB();
		// Bundles are loaded only when the session has none yet. Later requests reuse the
		// session's copies, so a different Locale parameter then changes nothing.
		if(genRSB == null){
	           String strLocale="";
				PropertyResourceBundle newGenRSB = null;
				PropertyResourceBundle newErrRSB = null;
			 	strLocale=(String)request.getParameter("Locale");
			 	// A missing, empty or literal "null" parameter falls back to the JVM default
			 	// language.
			 	strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ?strLocale:Locale.getDefault().getLanguage()+"";

				Locale userLocale = null;
				// Only the first comma-separated entry is used, e.g. "en-US,fr" gives "en-US",
				// split at the hyphen into language "en" and country "US"; "fr" alone gets an
				// empty country.
				StringTokenizer st = new StringTokenizer (strLocale, ",");
					if (st.hasMoreTokens()) 
					{
					strLocale= st.nextToken();
					}
					int i = strLocale.indexOf("-");
					if(i== -1)
					userLocale = new Locale(strLocale,"");
					else
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	        newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(newGenRSB);			
			
			newErrRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	 	    wfsession.setErrRSB(newErrRSB);
			
						
			// Re-read from the session so the locals match what the session now holds; the label
			// lookups below all use genRSB.
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
			
			
			
		}

String strEncoding="" ;
				
					// The bundle's Encoding entry is passed to getConfValue as its second
					// argument; the result replaces the ISO-8859-1 charset set earlier.
					strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
					request.setCharacterEncoding(strEncoding);
					response.setContentType("text/html;charset="+strEncoding); 
						// Together these headers stop browsers and proxies from caching the page;
						// an Expires value of 0 marks it as already expired.
						response.setHeader("Cache-Control","no-store"); 
						response.setHeader("Pragma","no-cache"); 
						response.setDateHeader ("Expires", 0); 
				
				
				
				
   out.write("\r\n<script>\r\n\tvar ENCODING='");
   // Exposes the chosen encoding to client scripts as ENCODING.
   out.print(strEncoding);
   out.write("';\r\n</script>");


    	out.write("\r\n");
    	out.write("\r\n\r\n");
    	out.write("\r\n");

/*----------------------------------------------------------------------------------------------------
NAME	: setreminders_mid.jsp
----------------------------------------------------------------------------------------------------*/


String	strGroupBatchSize;
// Paging state: sort order, order-by column, batch option (N next, P previous), batch size, and
// the last value and ID of the previous batch, which act as the cursor.
String	strGroupSortOrder;
String	strGroupOrderBy;
String	strGroupBatchOption;
String	strGroupLastValue;
String	strGroupLastId;
String	strGroupQueueIndex;
String	strGroupListCallFlag;
String	strGroupPrevOrNext="A";
int	nGroupMainCode=0;
String	strGroupOrderByFld = "GroupName";


strGroupQueueIndex = request.getParameter("GroupQueueIndex");
strGroupSortOrder = request.getParameter("GroupSortOrder");
strGroupOrderBy = request.getParameter("GroupOrderBy");
strGroupBatchOption = request.getParameter("GroupBatchOption");
strGroupBatchSize = request.getParameter("GroupBatchSize");
strGroupLastValue = request.getParameter("GroupLastValue");
strGroupLastId = request.getParameter("GroupLastId");
strGroupListCallFlag = request.getParameter("GroupListCallFlag");
// A given batch size is used as is, except "N" (all), which becomes null. An absent, empty or
// "null" size falls back to the user's preference.
if ( (strGroupBatchSize!=null && !strGroupBatchSize.equalsIgnoreCase("null"))&& !strGroupBatchSize.equalsIgnoreCase("") )
{
		if ( strGroupBatchSize.equalsIgnoreCase("N") )//	case of "All"
			strGroupBatchSize = null;
}
else
{	
	strGroupBatchSize=wfsession.getPrefObject().getBatchSize();
	

}
// Defaults to ascending order by column "2", which maps to the GroupName field further down.
if ( strGroupSortOrder==null )
	strGroupSortOrder="A";
if ( strGroupOrderBy==null )
	strGroupOrderBy="2";
// Literal "null" arrives when the hidden fields below echo a parameter that was missing on the
// previous request.
if ( strGroupBatchOption!=null && strGroupBatchOption.equalsIgnoreCase("null"))
	strGroupBatchOption=null;
if ( strGroupLastValue!=null && strGroupLastValue.equalsIgnoreCase("null"))
	strGroupLastValue=null;
if ( strGroupLastId!=null && strGroupLastId.equalsIgnoreCase("null"))
	strGroupLastId=null;
// The list is fetched unless the flag is explicitly set to something other than Y.
if ( strGroupListCallFlag==null || strGroupListCallFlag.equalsIgnoreCase("null"))
	strGroupListCallFlag="Y";
if ( strGroupQueueIndex!=null && ( strGroupQueueIndex.equalsIgnoreCase("null") || strGroupQueueIndex.equalsIgnoreCase("") ))
	strGroupQueueIndex=null;


// Any batch option other than empty or N reverses the direction sent to the server. For example,
// sort order A with option P sends D; with no option or N the sort order is sent unchanged.
if ( strGroupBatchOption!=null && !strGroupBatchOption.equals("") && !strGroupBatchOption.equals("N") )
{
	if ( strGroupSortOrder.equals("A") )
		strGroupPrevOrNext= "D";
	else
		strGroupPrevOrNext= "A";
}
else
	strGroupPrevOrNext= strGroupSortOrder;

String	strGroupList = "";
// Starts empty so the response object exists even when the group call is skipped.
WFXmlResponse GroupXmlResponse = new WFXmlResponse("");

if ( strGroupListCallFlag.equalsIgnoreCase("Y") )
{
	strGroupList = WFUser.WFGetGroupList(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strGroupPrevOrNext, strGroupOrderBy, strGroupLastValue, strGroupLastId, strGroupBatchSize, strGroupQueueIndex );
	GroupXmlResponse.setXmlString( strGroupList );
	// A missing or non-numeric MainCode makes parseInt throw, which reaches the error page. Codes
	// 0, 18 and negatives pass; any other positive code becomes a WFException built from the
	// response's error fields.
	nGroupMainCode=Integer.parseInt(GroupXmlResponse.getVal( "MainCode" ) );
	if ( nGroupMainCode > 0 && nGroupMainCode != 18 )
	{
		throw new com.garlevel.wfdesktop.exception.WFException( GroupXmlResponse.getVal( "MainCode" ), GroupXmlResponse.getVal( "SubErrorCode" ),GroupXmlResponse.getVal( "TypeOfError" ), GroupXmlResponse.getVal( "Subject" ),GroupXmlResponse.getVal( "Description" ),"");
	}
}
String strGroupTotalCount = "";
String strGroupRetrievedCount = "";

// The counts are compared as strings; equal values mean the whole list came back in this batch.
strGroupTotalCount = GroupXmlResponse.getVal( "TotalCount" );
strGroupRetrievedCount = GroupXmlResponse.getVal( "RetrievedCount" );

boolean boolNextGroupBatch = false;
boolean boolPrevGroupBatch = false;

// With N, a previous entry is always shown and next only if counts differ. With P, next is always
// shown and previous only if counts differ. With no option, only next, if counts differ. E.g.
// TotalCount 120, RetrievedCount 50 with N shows both.
if ( strGroupBatchOption!=null && !strGroupBatchOption.equals("") )
{
	if ( strGroupBatchOption.equals("N") )
	{
		boolPrevGroupBatch = true;
		if ( !strGroupRetrievedCount.equals(strGroupTotalCount) )
			boolNextGroupBatch = true;

	}
	else if ( strGroupBatchOption.equals("P") )
	{
		boolNextGroupBatch = true;
		if ( !strGroupRetrievedCount.equals(strGroupTotalCount) )
			boolPrevGroupBatch = true;
	}
}
else
{
	if ( !strGroupRetrievedCount.equals(strGroupTotalCount) )
		boolNextGroupBatch = true;
}


boolean isGroupAscending = true;

// A P batch was requested in the reverse direction, so it is walked with isGroupAscending false.
if ( strGroupBatchOption!=null && strGroupBatchOption.equals("P") )
	isGroupAscending = false;
	
// Only "2" is mapped; any other value keeps the initial GroupName field.
if ( strGroupOrderBy.equals("2") )
	strGroupOrderByFld = "GroupName";


// Wraps the GroupInfo entries under the GroupList element for iteration below.
com.garlevel.wfdesktop.xmlapi.WFXmlList GroupList = GroupXmlResponse.createList( "GroupList", "GroupInfo" );



    	out.write("\r\n<html dir=");
    	out.print(genRSB.getString("HTML_DIR"));
    	out.write(">\r\n<head>\r\n<link href=\"/webtop/");
    	out.print(genRSB.getString("Path"));
    	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    	out.print(strEncoding);
    	out.write("\">\r\n<script src=\"/webtop/");
    	out.print(genRSB.getString("Path"));
    	out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/reminder.js\"></script>\r\n</head>\r\n<script>\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar dataFrm ;\r\nvar winArray = new Array();\r\nvar sGroupListCallFlag='");
    	// Uses the raw parameter, not the defaulted flag, escaped for the single-quoted script
    	// string.
    	out.print(escapeHtml(request.getParameter("GroupListCallFlag")));
    	out.write("';\r\n\r\nfunction changeGroup()\r\n{\r\n\tvar thisFrm = window.document.forms[\"textForm\"];\r\n\tvar groupVal  = thisFrm.optGroups.options[thisFrm.optGroups.selectedIndex].value;\r\n\tif (groupVal == \"P\")\r\n\t\tGroupBatch('P');\r\n\telse if (groupVal == \"N\")\r\n\t\tGroupBatch('N');\r\n}\r\n\r\nfunction showUserList()\r\n{\r\n\tUserPref = document.forms[\"textForm\"].USERNAME.value;\r\n\tvar url = \"/webdesktop/userlist/userlist_single.jsp?UserPref=\"+encode_utf8(UserPref);\r\n\tvar win = window.open(url,'UserList','toolbar=false,location=false,directories=false,status=false,menubar=false,scrollbars=yes,resizable=false,top='+window2X+',left='+window2Y+',width='+window2W+',height='+window2H);\r\n\taddwindow(win);\r\n}\r\n</script>\r\n\r\n<body onload=\"init_mid();return false;\" onunload='closewindows(winArray);return false;' leftmargin=\"0\" topmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\r\n<form name=\"textForm\">\r\n    <table align=\"");
    	out.print(genRSB.getString("CENTER"));
    	out.write("\" border=\"0\" width=\"100%\" cellspacing=\"1\" cellpadding=\"1\">\r\n        <tr>\r\n\t\t    <td width=\"10%\" align=\"");
    	out.print(genRSB.getString("LEFT"));
    	out.write("\" class=\"EWLabel\" valign=\"");
    	out.print(genRSB.getString("TOP"));
    	out.write("\">&nbsp;&nbsp;&nbsp;");
    	out.print(genRSB.getString("TEXT_REMIND"));
    	out.write(" :</td>\r\n\t\t    <td class=\"EWLabel1\" valign=\"");
    	out.print(genRSB.getString("TOP"));
    	out.write("\">&nbsp;<input type=\"radio\" value=\"1\" name=\"remind\" onclick=\"getlist('1');\">");
    	out.print(genRSB.getString("LABEL_MYSELF"));
    	out.write("</td>\r\n\t    </tr>\r\n\t    <tr>\r\n\t\t    <td width=\"10%\" valign=\"");
    	out.print(genRSB.getString("BOTTOM"));
    	out.write("\" align=\"");
    	out.print(genRSB.getString("LEFT"));
    	out.write("\" >&nbsp;</td>\r\n\t\t    <td width=\"90%\" class=\"EWLabel1\">&nbsp;<input type=\"radio\" value=\"2\" name=\"remind\" onclick=\"getlist('2');\">");
    	out.print(genRSB.getString("LABEL_USER"));
    	out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t\t<input type=text disabled name=PersonalName size=35 maxlength=255>\r\n            <input type=hidden name=USERNAME>\r\n\t\t\t<input type=hidden name=USERID size=20>\r\n\t\t\t&nbsp;&nbsp;<input type=\"Button\" name=\"pickuser\" class=\"EWButton\" onclick=\"showUserList();\" value=\"");
    	out.print(genRSB.getString("DOTS"));
    	out.write("\">\r\n       </td>\r\n        </tr>\r\n\t    <tr>\r\n\t\t    <td width=\"10%\" valign=\"");
    	out.print(genRSB.getString("BOTTOM"));
    	out.write("\" align=\"");
    	out.print(genRSB.getString("LEFT"));
    	out.write("\" >&nbsp;</td>\r\n\t\t    <td width=\"90%\" class=\"EWLabel1\">&nbsp;<input type=\"radio\" value=\"3\" name=\"remind\" onclick=\"getlist('3');\">");
    	out.print(genRSB.getString("LABEL_GROUP"));
    	out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n            <select class=\"EWCombo\" name=\"optGroups\" size=\"1\" style=\"width:230px\" onchange=\"changeGroup();return false;\">\r\n\t        <option value=\"-1\">");
    	out.print(genRSB.getString("COMBO_SELECT_Group"));
    	out.write("&nbsp;&nbsp;&nbsp;</option>\r\n\t\t");

				// The previous entry goes before the groups and the next entry after them;
				// choosing either calls changeGroup, which calls GroupBatch.
				if ( boolPrevGroupBatch )
				{

					out.write("\r\n\t\t\t<option value=P>");
					out.print(genRSB.getString("COMBO_PREV_BATCH"));
					out.write("</option>\r\n\t\t");

				}
				
    	out.write("\r\n\t\t");


				// The first and last rows' order-by value and ID become the cursor for the next
				// batch; with an empty list all four stay "".
				int groupPos = 0;
				String strStartGroupValue = "";
				String strStartGroupId = "";
				String strLastGroupValue = "";
				String strLastGroupId = "";

				// start iterating from the end matching the batch direction
				GroupList.reInitialize( isGroupAscending );
				while( GroupList.hasMoreElements( isGroupAscending ) )
				{
						// Captured only for the first row walked.
						if ( groupPos == 0 )	
						{
							strStartGroupValue =  GroupList.getVal(strGroupOrderByFld);
							strStartGroupId = GroupList.getVal("ID");
						}
						
						groupPos++;

					
    	out.write("\r\n\t\t\t<!--   Made changes for WCL_5.0.1_332 -->\r\n          <option value=\"");
    	out.print(escapeHtml(GroupList.getVal( "ID" )));
    	out.write("\">");
    	out.print(escapeHtml(GroupList.getVal( "GroupName" )));
    	out.write("</option>\r\n\t\t");


						// Overwritten on each pass, so after the loop these hold the final row's
						// values.
						strLastGroupValue = GroupList.getVal(strGroupOrderByFld);
						strLastGroupId = GroupList.getVal("ID");
						// Advances in the same direction that hasMoreElements checks, which moves
						// the loop forward.
						GroupList.skip( isGroupAscending );
				}


				if ( boolNextGroupBatch )
				{

					out.write("\r\n\t\t\t<option value=N>[&nbsp;");
					out.print(genRSB.getString("COMBO_NEXT_BATCH"));
					out.write("&nbsp;]</option>\r\n\t\t");

				}
				
    	out.write("\r\n\r\n        </select>\r\n\r\n<script>\r\n\tStartGroupValue=decode_utf8('");
    	// Sort values go through WFUtility.encode and are decoded in the browser with decode_utf8.
    	// IDs are escaped for a double-quoted string.
    	out.print( WFUtility.encode( strStartGroupValue ) );
    	out.write("');\r\n\tStartGroupId=\"");
    	out.print( escapeHtml( strStartGroupId ) );
    	out.write("\";\r\n\tLastGroupValue=decode_utf8('");
    	out.print( WFUtility.encode( strLastGroupValue ) );
    	out.write("');\r\n\tLastGroupId=\"");
    	out.print( escapeHtml( strLastGroupId ) );
    	// dataForm posts back to this page. Its last-value and last-ID fields echo the incoming
    	// request parameters, not the values computed above.
    	out.write("\";\r\n</script>\r\n            </td>\r\n        </tr>\r\n  </table>\r\n  </center>\r\n\r\n</form>\r\n<form name=\"dataForm\" action=\"setreminders_mid.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"GroupBatchOption\" value=\"");
    	out.print(escapeHtml(strGroupBatchOption));
    	out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastValue\" value=\"");
    	out.print(escapeHtml(request.getParameter("GroupLastValue")));
    	out.write("\">\r\n<input type=\"hidden\" name=\"GroupLastId\" value=\"");
    	out.print(escapeHtml(request.getParameter("GroupLastId")));
    	out.write("\">\r\n<input type=\"hidden\" name=\"GroupListCallFlag\" value=\"");
    	out.print(escapeHtml(request.getParameter("GroupListCallFlag")));
    	out.write("\">\r\n</form>\r\n</body>\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\t\tif(isNav)\r\n        {\r\n               if(e.which == 13)\r\n               {\r\n\t\t\t     showUserList();\r\n     \t\t\t return false;\r\n               }\r\n        }\r\n        else if(isIE)\r\n        {\r\n                e=window.event;\r\n                if(e.keyCode == 13)\r\n                {\r\n                   showUserList();\r\n                  return false;\r\n                }\r\n       }\r\n\r\n return true;\r\n}\r\nif(isIE)\r\n\twindow.document.forms[0].USERNAME.onkeydown=handler;\r\n</script>\r\n</html>");

		



    } catch( Throwable ex ) {
            // Clearing the unflushed buffer discards the partial page before handlePageException
            // forwards to the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(ex);
    } finally { 
        // Runs on success and failure alike, returning the page context to the factory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
}
}
