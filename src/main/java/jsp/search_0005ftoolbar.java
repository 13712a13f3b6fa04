/*
 * Renders the search toolbar page. First it makes sure a WFSession bean exists in session scope
 * and a WFApplication bean exists in application scope. On a session's first request it loads the
 * locale bundles into the WFSession, then uses them to pick the response encoding. It asks the
 * server for the user's saved search preferences using the session's connection details and turns
 * each one into a JavaScript array entry. Script in the page reads those entries to fill the
 * quick-search combo. Any exception, including a failed preferences call, goes to the error page
 * named in the page context.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;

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

public class search_0005ftoolbar extends HttpJspBase {

    /**
     * Static, so one flag is shared by every instance of this class; it only becomes true after
     * _jspx_init has run.
     */
    private static boolean _jsp_initialized = false;

    /**
     * Empty hook, called once through the flag check at the start of _jspService.
     */
    public final void _jspx_init()
        throws JspException {
    }

    // Escapes a value so it can sit inside a single-quoted JavaScript string in an HTML page
    private static String escapeJs(String value) {
        // Null passes through, and out.print then writes the text "null"; a missing ObjectType
        // therefore yields 'null' == 'D' in the script, which is false, so the folder help page
        // opens.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Builds the page for one request; the output is buffered, so a failure before a flush can
     * still be replaced by the error page.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;


        try {
            // Checked again inside the lock, so two first requests arriving together run
            // _jspx_init only once.
            if (!_jsp_initialized) {
                synchronized (this) {
                    if (!_jsp_initialized) {
                        _jspx_init();
                        _jsp_initialized = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Sets the error page, joins the session, and uses an 8192-byte buffer with autoflush
            // on.
            pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");

            out.write("\r\n");
            out.write("\r\n\r\n");

WFSession wfsession=null;
boolean _jspx_specialWfsession = false;
// Locking on the session stops two concurrent requests in one session from each creating and
// storing a separate WFSession.
synchronized(session) {
wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if (wfsession == null){
    _jspx_specialWfsession = true;
    try {
        // Creates the bean through its no-argument constructor with this class's loader; a failure
        // becomes a ServletException.
        wfsession = (WFSession) java.beans.Beans.instantiate(( (Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
    }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}
}
            out.write("\r\n");

WFApplication wfapplication=null;
boolean _jspx_specialWfapplication = false;
// Same create-if-absent step for the shared WFApplication, locked on the servlet context because
// every user shares it.
synchronized(application) {
wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if (wfapplication == null){
    _jspx_specialWfapplication = true;
    try {
        wfapplication = (WFApplication) java.beans.Beans.instantiate(( (Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
    } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
    }
    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}
}
            out.write("\r\n");

// Makes sure the real path ends in a separator, so a file name can be appended directly.
String strApplicationPath=pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
        strApplicationPath=strApplicationPath+File.separator;

java.util.ResourceBundle genRSB = wfsession.getRSB();
java.util.ResourceBundle errRSB = wfsession.getErrRSB();
String strEncoding = "";
String strLocale = "";
java.util.Locale userLocale = null;
java.util.PropertyResourceBundle genBundle = null;
java.util.PropertyResourceBundle errBundle = null;
java.util.StringTokenizer st = null;
int dashIndex = -1;

    // A null general bundle means this session has not loaded its bundles yet; once they are set,
    // later requests skip this block and ignore Locale.
    if(genRSB == null)
    {
        strLocale = request.getParameter("Locale");
        // A missing, empty or "null" Locale falls back to the JVM default language; for example
        // "en-US,fr" is kept here and reduced to "en-US" below.
        strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? java.util.Locale.getDefault().getLanguage()+"" : strLocale;
        st = new java.util.StringTokenizer(strLocale,",");
        if (st.hasMoreTokens())
        {
            strLocale = st.nextToken();
        }	
		// "en-US" has its dash at index 2 and becomes Locale("en","US"); "fr" has no dash and
		// becomes Locale("fr","").
		dashIndex = strLocale.indexOf("-");
		if(dashIndex == -1)
			userLocale = new java.util.Locale(strLocale,"");
		else
			userLocale = new java.util.Locale(strLocale.substring(0,dashIndex),strLocale.substring(dashIndex+1));
        // getBundle throws MissingResourceException if no wdgen bundle is found, which sends the
        // request to the error page.
        genBundle = (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("wdgen",userLocale);
        wfsession.setRSB(genBundle);
        errBundle =  (java.util.PropertyResourceBundle)java.util.PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
        wfsession.setErrRSB(errBundle);
	    // Reads the bundles back from the session, so everything below uses what the session
	    // holds.
	    genRSB = wfsession.getRSB();
        errRSB = wfsession.getErrRSB();
    }

// The configured value is looked up with the bundle's Encoding entry as the second argument; the
// result then sets the request encoding, the response charset and the ENCODING script variable.
strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType("text/html;charset="+strEncoding);
// These three headers stop the browser from caching the page, so the preferences list is fetched
// again on each load.
response.setHeader("Cache-Control","no-store");
    response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n\r\n");

	String strObjectId = request.getParameter("ObjectId");
	String strObjectName = request.getParameter("ObjectName");
	// A missing ObjectName is sent to the preferences call as "*".
	strObjectName = (strObjectName == null)? "*": strObjectName;
	String strObjectType = request.getParameter("ObjectType");

	// An empty or literal "null" ObjectId is treated the same as a missing one.
	if(strObjectId==null || strObjectId.equalsIgnoreCase("null") || strObjectId.equalsIgnoreCase(""))
		strObjectId = null;
	WFXmlResponse GetPrefXmlResponse = new WFXmlResponse("");
	String strGetPrefOutputXml = 	WFGeneral.WFGetPreferences(
										wfsession.getJtsIp(),
										wfsession.getJtsPort(),
										wfsession.getDebugValue(), 
										wfsession.getEngineName(), 
										wfsession.getSessionId(), 
										strObjectId,
										strObjectName,
										strObjectType);
	GetPrefXmlResponse.setXmlString(strGetPrefOutputXml);
	// MainCode 0 and MainCode 18 both continue; any other positive code throws WFException with
	// the response's error fields. A non-numeric MainCode makes parseInt throw, which also ends at
	// the error page.
	int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));
    if(nGetPrefMainCode > 0 && nGetPrefMainCode != 18)
        throw new com.garlevel.wfdesktop.exception.WFException(GetPrefXmlResponse.getVal("MainCode"),GetPrefXmlResponse.getVal("SubErrorCode"),GetPrefXmlResponse.getVal("TypeOfError"),GetPrefXmlResponse.getVal("Subject"),GetPrefXmlResponse.getVal("Description"),"getPreference_process.process");
    
	// Each Preference element under Preferences becomes one row; an empty list leaves the script
	// array empty.
	WFXmlList PreferenceList = GetPrefXmlResponse.createList("Preferences","Preference");

            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_FILTER"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchtext.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search_toolbar.js\"></script>\r\n<script>\r\n\tvar str=\"\";\r\n\tvar winArray = new Array();\r\n\tvar cabType='mssql';\r\n\tvar startId = '0';\r\n\tvar IE = (navigator.appName.indexOf(\"Microsoft\") != -1) ? \"Y\": \"N\";\r\n\tvar preferences = new Array();\r\n\r\n\tfunction HelpOnClick()\r\n\t{\r\n\t\tif('");
            out.print(escapeJs(request.getParameter("ObjectType")));
            out.write("' == 'D')\r\n\t\t\tHelpClick('Search_Document.htm',winArray);\r\n\t\telse\r\n\t\t\tHelpClick('Folder_Search_in_DMS.htm',winArray);\r\n\t}\t\r\n\t\r\n");

	// Resets the list cursor before iterating; each pass reads the current row and skip() moves
	// on, and the loop would not end without that call.
	PreferenceList.reInitialize();
	while(PreferenceList.hasMoreElements())  
	{

            out.write("\r\n\t\tpreferences[preferences.length]=new Array();\r\n\t\tpreferences[preferences.length-1]['ObjectName'] = decode_utf8('");
            // The name and Data pass through WFUtility.encode on the server and decode_utf8 in the
            // browser, so both sides must use the matching pair.
            out.print(WFUtility.encode(PreferenceList.getVal("ObjectName")));
            out.write("');\r\n\t\tpreferences[preferences.length-1]['ObjectId'] = '");
            out.print(PreferenceList.getVal("ObjectId"));
            out.write("';\r\n\t\tpreferences[preferences.length-1]['Data'] = new data(decode_utf8('");
            out.print(WFUtility.encode(PreferenceList.getVal("Data")));
            out.write("'));\r\n\r\n");

		PreferenceList.skip();
	}

            out.write("\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"5\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n\r\n<form name=\"textForm\">\r\n<table border=0 width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\r\n<tr>\r\n\t<td colspan = \"4\">\r\n\t\t<TABLE width = \"100%\">\r\n\t\t<TR>\r\n\t\t\t<td WIDTH = 35% align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" alt=\"\"></td>\r\n\t\t\t<td WIDTH = 29% align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWLabel\"><img border=\"0\" alt=\"");
            out.print(genRSB.getString("LABEL_SEARCH_DMS"));
            out.write("\" height=\"25\" src=\"/webtop/images/search1.gif\" width=\"21\">");
            out.print(genRSB.getString("LABEL_SEARCH_DMS"));
            out.write("</TD>\r\n\t\t\t<td WIDTH = 36% align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"\" onclick=\"HelpOnClick();return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\" border=\"0\" ></a></td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\t</td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"10%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWLabelBlue\">&nbsp;");
            out.print(genRSB.getString("LABEL_SEARCH_IN"));
            out.write("</td>\r\n\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\"><input type=\"text\" disabled name=\"selectedFolder\" onfocus=\"if(navigator.appName=='Netscape') this.blur();\" size=\"15\" value=\"");
            out.print(genRSB.getString("LABEL_ALL_FOLDERS"));
            out.write("\">&nbsp;<input type=\"Button\" class=\"EWButton\" onclick=\"viewFolders(); return false;\" value=\"");
            out.print(genRSB.getString("DOTS"));
            out.write("\"><input type=\"hidden\" name=\"selectedFolderId\" value=\"0\"></td>\r\n\t<td width=\"15%\" class=\"EWLabel\">&nbsp;&nbsp;");
            out.print(genRSB.getString("LABEL_QUICK_SEARCH"));
            // With no preferences the combo holds a single "None" option. Otherwise it has a
            // "Select" option and one option per preference, whose value is its array index and
            // whose label is cut to 25 characters by getShortComboName.
            out.write("</td>\r\n\t<td width=\"35%\">\r\n\t\t<script>\r\n\t\t\tvar combo = '<select class=\"EWCombo\" name=\"Queries\" onchange=\"showQuery(); return false;\" style=\"width:180 px\">';\r\n\t\t\tif(preferences.length==0)\r\n\t\t\t\tcombo += '<option value=\"None\">&lt;");
            out.print(genRSB.getString("LABEL_NO_SAVED_QUERY"));
            out.write("&gt;</option>';\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tcombo += '<option value=\"Select\">&lt;");
            out.print(genRSB.getString("LABEL_SELECT_QUERY"));
            out.write("&gt;</option>';\r\n\t\t\t\tfor(var i=0;i<preferences.length;i++)\r\n\t\t\t\t\tcombo += '<option value=\"'+i+'\">'+getShortComboName(preferences[i]['ObjectName'],25)+'</option>';\r\n\t\t\t\t\t\r\n\t\t\t}\r\n\t\t\tcombo += '</select>';\r\n\t\t\tdocument.write(decode_utf8(encode_utf8(combo)));\r\n\t\t</script>\r\n\t</td>\r\n</tr>\r\n</table>\r\n<table border=0 cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n<tr>\r\n\t<td width=\"20%\" nowrap class=\"EWLabel1\"><input type=\"checkbox\" checked value=\"2\" name=\"CsubFolder\">");
            out.print(genRSB.getString("LABEL_INCLUDE_SUBFOLDERS"));
            out.write("</td>\r\n\t<td width=\"80%\" nowrap class=\"EWLabel1\"><input type=\"checkbox\" value=\"3\" checked name=\"IncReference\">");
            out.print(genRSB.getString("LABEL_INC_REF"));
            out.write("</td>\r\n</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Clears any buffered partial page so that only the error page output reaches the
            // client.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Returns the page context to the factory whether the page succeeded or failed.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }
}
