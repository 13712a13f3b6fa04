/*
 * Compiled JSP servlet that renders a search-filter form listing work-item variables, each with an
 * operator drop-down and a value field. Each request first gets or creates the per-session
 * WFSession and per-application WFApplication beans, loads the locale's resource bundles into the
 * session if they are missing, and sets the response encoding and no-cache headers. It then asks
 * the workflow server for the queue's variable mapping and builds a fixed XML list of system
 * variables. Both lists are walked with the same cursor calls to emit table rows plus script that
 * fills the client-side elemTypes, elemNames and elemOperator arrays. Any failure clears the
 * buffered output and goes to the configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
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

public class filter_0005fbottom extends HttpJspBase {
    public filter_0005fbottom( ) {
    }

    /**
     * Static and shared by all requests; the double-checked test in _jspService sets it once under
     * a lock, after the empty _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies every other character
     * unchanged; null comes back as null. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     * Used on server-supplied aliases placed in element text and attribute values.
     */
    private static String htmlEncode(String s) {
        if (s == null) return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String jsEncode(String s) {
        if (s == null) return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {
            // The outer test avoids locking on every request; the inner test stops a second thread
            // that waited on the lock from running the init again.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Temporary content type; it is replaced at 191 once the configured encoding is known,
            // which still works because the 8192-byte buffer has not been flushed by then.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: error page for uncaught exceptions, session required, 8192-byte buffer,
            // auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

WFSession wfsession				= null;
boolean beanCreated_wfsession		= false;

// Locking on the session stops two concurrent requests from the same user from each creating and
// storing a separate WFSession.
synchronized(session) {  // synchronize on session for thread safe
    wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
    if (wfsession == null) {
        try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        }
        catch (ClassNotFoundException exc) {
            // Neither exception is caught here; both reach the outer catch and go to
            // handlePageException.
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
            throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
        }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        beanCreated_wfsession = true;
    }
}
			out.write("\r\n");

WFApplication wfapplication				= null;
boolean beanCreated_wfapplication		= false;

// Same get-or-create pattern at application scope, locked on the servlet context so only one
// WFApplication is stored for all users.
synchronized(application) {  // synchronize on application for thread safe
    wfapplication = (WFApplication)pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
    if (wfapplication == null) {
        try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
        }
        catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
            throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
        }
        pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        beanCreated_wfapplication = true;
    }
}
			out.write("\r\n");
             String strApplicationPath=pageContext.getServletContext().getRealPath("/");
			 if(!strApplicationPath.endsWith(File.separator))
				strApplicationPath+=File.separator;
		   
             ResourceBundle genRSB = wfsession.getRSB();
             ResourceBundle errRSB = wfsession.getErrRSB();
             String strEncoding ="";	
			 String strLocale = "";
             // The bundles are loaded only when the session has none, so the Locale parameter
             // matters only on a session's first use of this path. Example: "en-US,fr" keeps the
             // first token "en-US" and splits at the dash into Locale("en","US"); a missing, empty
             // or "null" value falls back to the JVM default language.
             if (genRSB == null)
             {
               strLocale = request.getParameter("Locale");
			   strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?new String(""+Locale.getDefault().getLanguage()):strLocale;
			   Locale userLocale			= null;
			   StringTokenizer st			= new StringTokenizer(strLocale,",");
			   if (st.hasMoreTokens())
			   {
				   strLocale = st.nextToken();
			   }
			   int i						= strLocale.indexOf("-");
			   if (i==-1)
			   {
					userLocale				= new Locale(strLocale,"");
			   }
			   else
			   {
					userLocale				= new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			   }
			   // The casts assume properties-file bundles; a class-based bundle would throw
			   // ClassCastException, handled by the outer catch.
			   PropertyResourceBundle genRSB1= (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
               wfsession.setRSB(genRSB1);
               PropertyResourceBundle errRSB1= (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
               wfsession.setErrRSB(errRSB1);
               // Re-read through the session so the later code uses exactly what the session now
               // holds.
               genRSB = wfsession.getRSB();
               errRSB = wfsession.getErrRSB();
             }

			// The configured "Encoding" value is looked up with the bundle's Encoding string
			// passed as the second argument, and the result is used for the response, the meta tag
			// and the ENCODING script variable.
			strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
		    // These three headers tell browsers and proxies not to store or reuse the page;
		    // Expires 0 is a date in the past.
		    response.setHeader("Cache-Control","no-store");
		    response.setHeader("Pragma","no-cache");
			response.setDateHeader("Expires", 0); 

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			out.write("\r\n\r\n");

	// Queue id for the variable mapping; all queues map to "0"
	String strQueueId			= request.getParameter("QueueId");
    
	if (strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") || strQueueId.equalsIgnoreCase("All Queues"))
	{ 
		strQueueId	= "0";
	}

	// DataFlag defaults to "Y" when missing, empty or the text "null"; it is passed through
	// unchanged to the mapping call.
	String strDataFlag1 = request.getParameter("DataFlag");
	if(strDataFlag1==null || strDataFlag1.equalsIgnoreCase("null") || strDataFlag1.equalsIgnoreCase("")) 
		strDataFlag1 ="Y";

	//Executing WFGetVariableMapping
	String strGetVariableMapping		= WFProcess.WFGetVariableMapping(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),
																		wfsession.getSessionId(),strQueueId,strDataFlag1);

	WFXmlResponse variableMapping		= new WFXmlResponse(strGetVariableMapping);
	// MainCode 0 and 18 both let the page continue, and so does any negative value; any other
	// positive code becomes a WFException. A non-numeric MainCode throws NumberFormatException
	// from parseInt, which the outer catch handles.
	int nWorkitemMainCode				= Integer.parseInt(variableMapping.getVal("MainCode"));
	if(nWorkitemMainCode>0 && nWorkitemMainCode!=18) 
	{
		throw new WFException(variableMapping.getVal("MainCode"),variableMapping.getVal("SubErrorCode"),variableMapping.getVal("TypeOfError"),variableMapping.getVal("Subject"),variableMapping.getVal("Description"),"processvariables_process.process");
	}

	// Cursor over the server's Var elements; the user-attribute loop at the end of the page reads
	// Type, Alias and Name from it.
	WFXmlList attributeList				= (WFXmlList)variableMapping.createList("VarList","Var");
 


			out.write("\r\n");
			out.write("\r\n\r\n");
			// Fixed list of twelve system variables: one INT, three DATE and eight STR. All have
			// Return Y, so the Return test in the loop below passes for every entry.
			String strSystemVariableMapping	= "";
			strSystemVariableMapping			+="<?xml version=\"1.0\"?><VarList>";
			strSystemVariableMapping			+="<Var><Name>PriorityLevel</Name><Alias>Priority</Alias><Type>INT</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>LockStatus</Name><Alias>Lock Status</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>InstrumentStatus</Name><Alias>Exception Status</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>ProcessInstanceName</Name><Alias>Registration No</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>ActivityName</Name><Alias>Workstep Name</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>Status</Name><Alias>Status</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>LockedByName</Name><Alias>Locked By</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>CheckListCompleteFlag</Name><Alias>Checklist Complete</Alias><Type>STR</Type><Return>Y</Return></Var>";
			
			strSystemVariableMapping			+="<Var><Name>EntryDateTime</Name><Alias>Entry Date Time</Alias><Type>DATE</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>ValidTill</Name><Alias>Valid Till</Alias><Type>DATE</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>IntroducedBy</Name><Alias>Introduced By</Alias><Type>STR</Type><Return>Y</Return></Var>";
			strSystemVariableMapping			+="<Var><Name>IntroductionDateTime</Name><Alias>Introduced On</Alias><Type>DATE</Type><Return>Y</Return></Var>";
			strSystemVariableMapping+="</VarList>";

			// Parsed into the same VarList/Var shape as the server response so both loops can read
			// Name, Alias and Type with the same getVal calls.
			WFXmlResponse systemVariableResponse =new WFXmlResponse();
			WFXmlList sysVarList =null;
			systemVariableResponse.setXmlString(strSystemVariableMapping);
			sysVarList = systemVariableResponse.createList("VarList","Var");

			out.write("\r\n\r\n");
			// Direction, title and the stylesheet and script path prefix all come from the locale
			// bundle, so a right-to-left locale changes the page layout.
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
			out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_list.js\"></script>\r\n\r\n<script>\r\nvar attributeNames = new Array();\r\nvar elemTypes = new Array();\r\nvar elemNames = new Array();\r\nvar elemOperator = new Array();\r\nvar typeNumber = new Array();\r\nvar database =  \"");
			// The database variable is the configuration value stored under the session's engine
			// name.
			out.print(WFConfiguration.getConfValue(wfsession.getEngineName()));
			out.write("\";\r\nvar DateFormat=decode_utf8('");
			// The date format is encoded on the server and decoded in the browser by decode_utf8,
			// so special characters in it cannot break the quoted string.
			out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
			// typeNumber maps the type names used by the system list to the NG_VAR_* constants
			// defined in the included scripts.
			out.write("');\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\r\ntypeNumber['INT'] = NG_VAR_INT;\r\ntypeNumber['LONG'] = NG_VAR_LONG;\r\ntypeNumber['FLOAT'] = NG_VAR_FLOAT;\r\ntypeNumber['DATE'] = NG_VAR_DATE;\r\ntypeNumber['STR'] = NG_VAR_STRING;\r\nvar count = 0;\r\n</script>\r\n\r\n<BODY topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" cellspacing=0 width=\"100%\">\r\n  <tr>\r\n   <td width=\"6%\" class=\"EWLabel1\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\">&nbsp;</td>\r\n   <td width=\"30%\" class=\"EWLabel1\" align=\"");
			out.print(genRSB.getString("LEFT"));
			out.write("\">&nbsp;</td>\r\n   <td width=\"69%\" >&nbsp;</td>\r\n  </tr>\r\n</table>\r\n  <table border=\"0\" width=\"95%\" cellpadding=\"1\" cellspacing=\"1\">  \r\n");
String tempTypeString		  = "";
// ComboName is reused by both loops: the system loop sets it to the variable Name, the user loop
// to the Alias.
String ComboName = "";
// This Loop ( Var Loop) will run for System defined Variable

sysVarList.reInitialize(true);
// Each pass reads the current Var and then calls skip at the end; skip sits outside the Return
// test so the cursor still advances for entries not shown.
while (sysVarList.hasMoreElements(true))
{

if(sysVarList.getVal("Return").equalsIgnoreCase("Y"))
{

			out.write("\r\n\t  <tr>\r\n\t   ");
 // DATE rows show the configured date format beside the label so users know how to type the value.
 if(sysVarList.getVal("Type").equalsIgnoreCase("DATE"))
 {

			out.write("\r\n\t   <td width=\"30%\" class=\"EWTableContentsText\" >");
			out.print(sysVarList.getVal("Alias"));
			out.write("&nbsp;(");
			out.print(WFConfiguration.getConfValue("DateFormat"));
			out.write(")</td>\r\n\t   ");

  }
 else
 {

			out.write("\r\n\t   <td width=\"30%\" class=\"EWTableContentsText\" >");
			out.print(sysVarList.getVal("Alias"));
			out.write(" </td>\r\n\t   ");

 }

			// The operator select is named "opr" plus the variable name, and its onchange passes
			// that name to populateOperatorArray.
			out.write("\r\n\t   <td width=\"10%\" class=\"EWCombo\" >\r\n\t   "); ComboName = ((String)sysVarList.getVal("Name")); 
			out.write("\r\n\t   ");
			out.write("\r\n <select name=\"opr");
			out.print(ComboName);
			out.write("\" size=\"1\" class=\"EWCombo\" onchange=\"populateOperatorArray('");
			out.print(ComboName);
			out.write("')\">\r\n ");
 // Two operator sets are possible: equals and the four ordering comparisons, or equals and LIKE.
 // Option values carry surrounding spaces, for example " = " and " LIKE ".
 if (!attributeList.getVal("Name").equals("10") && !sysVarList.getVal("Type").equalsIgnoreCase("STR") ){

			out.write("\r\n\t <option value=\" = \" selected>");
			out.print(genRSB.getString("LABEL_EQUALS"));
			out.write("</option>\r\n\t  <option value=\" < \">");
			out.print(genRSB.getString("LABEL_LESSTHAN"));
			out.write("</option>\r\n\t  <option value=\" <= \">");
			out.print(genRSB.getString("LABEL_LESSTHANEQUALS"));
			out.write("</option>\r\n\t  <option value=\" > \">");
			out.print(genRSB.getString("LABEL_GREATERTHAN"));
			out.write("</option>\r\n\t  <option value=\" >= \">");
			out.print(genRSB.getString("LABEL_GREATERTHANEQUALS"));
			out.write("</option>\r\n");
 }
 else {

			out.write("\r\n\t  <option value=\" = \" selected>");
			out.print(genRSB.getString("LABEL_EQUALS"));
			out.write("</option>\r\n\t  <option value=\" LIKE \">");
			out.print(genRSB.getString("LABEL_LIKE"));
			out.write("</option>\r\n");
 } 			out.write("\r\n </select>\r\n <script>elemOperator[\"opr\"+\"");
			out.print(ComboName);
			out.write("\"] = '='</script>");

			out.write("\r\n\t   </td>\r\n\t   <td width=\"50%\" class=\"EWCombo\">&nbsp;&nbsp;\r\n\t    ");
// Four system variables get fixed drop-downs instead of a text box; each starts with a "-1" prompt
// option, and the Priority select offers values 1 to 4. The name tests ignore case, so
// "checklistcompleteflag" matches CheckListCompleteFlag.
if(sysVarList.getVal("Name").equalsIgnoreCase("PriorityLevel")) {

			out.write("\r\n\t\t  <select name=\"");
			out.print(sysVarList.getVal("Name"));
			out.write("\" size=\"1\" class=\"EWCombo\">\r\n\t\t\t  <option value=\"-1\">");
			out.print(genRSB.getString("COMBO_SELECT_PRIORITY"));
			out.write("</option>\r\n\t\t\t  <option value=\"1\">");
			out.print(genRSB.getString("LABEL_LOWPRIORITY"));
			out.write("</option>\r\n\t\t\t  <option value=\"2\">");
			out.print(genRSB.getString("LABEL_MEDIUMPRIORITY"));
			out.write("</option>\r\n\t\t\t  <option value=\"3\">");
			out.print(genRSB.getString("LABEL_HIGHPRIORITY"));
			out.write("</option>\r\n\t\t\t  <option value=\"4\">");
			out.print(genRSB.getString("LABEL_VERYHIGHPRIORITY"));
			out.write("</option>\r\n\t\t  </select>\r\n\t      ");

}
else if(sysVarList.getVal("Name").equalsIgnoreCase("LockStatus")) { 

			out.write("\r\n\t\t   <select name=\"");
			out.print(sysVarList.getVal("Name"));
			out.write("\" size=\"1\" class=\"EWCombo\">\r\n\t\t   <option value=\"-1\">");
			out.print(genRSB.getString("COMBO_SELECT_LOCKSTATUS"));
			out.write("</option>\r\n\t\t   <option value=\"Y\">");
			out.print(genRSB.getString("LABEL_YES"));
			out.write("</option>\r\n\t\t   <option value=\"N\">");
			out.print(genRSB.getString("LABEL_NO"));
			out.write("</option>\r\n\t\t   </select>\r\n\t      ");

}
else if(sysVarList.getVal("Name").equalsIgnoreCase("InstrumentStatus")) { 

			out.write("\r\n\t\t   <select name=\"");
			out.print(sysVarList.getVal("Name"));
			out.write("\" size=\"1\" class=\"EWCombo\">\r\n\t\t   <option value=\"-1\">");
			out.print(genRSB.getString("COMBO_SELECT_EXCEPTION"));
			out.write("</option>\r\n\t\t   <option value=\"N\">");
			out.print(genRSB.getString("LABEL_NORMAL"));
			out.write("</option>\r\n\t\t   <option value=\"E\">");
			out.print(genRSB.getString("LABEL_IN_EXCEPTION"));
			out.write("</option>\r\n\t\t   </select>\r\n\t\t   ");

}
else if(sysVarList.getVal("Name").equalsIgnoreCase("checklistcompleteflag")) { 

			out.write("\r\n\t\t   <select name=\"");
			out.print(sysVarList.getVal("Name"));
			out.write("\" size=\"1\" class=\"EWCombo\">\r\n\t\t   <option value=\"-1\">");
			out.print(genRSB.getString("COMBO_SELECT_CHECKLIST_COMPLETE"));
			out.write("</option>\r\n\t\t   <option value=\"Y\">");
			out.print(genRSB.getString("LABEL_YES"));
			out.write("</option>\r\n\t\t   <option value=\"N\">");
			out.print(genRSB.getString("LABEL_NO"));
			out.write("</option>\r\n\t\t   </select>\t      \r\n\t   ");

}
else {

			// Every other system variable gets a free-text input named after the variable.
			out.write("\r\n\t   <input type=\"text\" size=\"30\" name= \"");
			out.print(sysVarList.getVal("Name"));
			out.write("\">\r\n\t   ");
}
			// elemTypes gets the numeric NG_VAR_* constant through typeNumber, and elemNames maps
			// the field name to its displayed alias.
			out.write("\r\n\t   <script>\r\n\t   elemTypes['");
			out.print(sysVarList.getVal("Name"));
			out.write("']=typeNumber['");
			out.print(sysVarList.getVal("Type"));
			out.write("'];\r\n\t   elemNames['");
			out.print(sysVarList.getVal("Name"));
			out.write("']='");
			out.print(sysVarList.getVal("Alias"));
			out.write("';\r\n\t   </script></td>\r\n\t  </tr>\r\n\t");
}
sysVarList.skip(true);
} // end of System var loop

// System Defined loop ends here

// following loop will list the user defined attributes

attributeList.reInitialize(true);
// User-defined attributes use numeric Type codes: "8" DATE, "3" INT, "4" LONG, "6" FLOAT, "10"
// STR.
while (attributeList.hasMoreElements(true))
{
			out.write("\r\n  <tr>\r\n ");
 if(attributeList.getVal("Type").equalsIgnoreCase("8")) {

			out.write("\r\n   <td width=\"30%\" class=\"EWTableContentsText\" >");
			// Aliases come from the server response, so they are HTML-encoded here, unlike the
			// fixed system aliases.
			out.print(htmlEncode(attributeList.getVal("Alias")));
			out.write("&nbsp;(");
			out.print(WFConfiguration.getConfValue("DateFormat"));
			out.write(") </td>\r\n   ");
}
else {

			out.write("\r\n   <td width=\"30%\" class=\"EWTableContentsText\" >");
			out.print(htmlEncode(attributeList.getVal("Alias")));
			out.write(" </td>\r\n   ");
} 			out.write("\r\n   <td width=\"10%\" class=\"EWCombo\" >\r\n   "); ComboName = ((String)attributeList.getVal("Alias")); 
			out.write("\r\n   ");
			out.write("\r\n <select name=\"opr");
			out.print(htmlEncode(ComboName));
			out.write("\" size=\"1\" class=\"EWCombo\" onchange=\"populateOperatorArray('");
			out.print(jsEncode(ComboName));
			out.write("')\">\r\n ");
 // Only type "10" gets equals and LIKE; every other code gets the ordering comparisons.
 if (!attributeList.getVal("Type").equals("10")) {

			out.write("\r\n\t <option value=\" = \" selected>");
			out.print(genRSB.getString("LABEL_EQUALS"));
			out.write("</option>\r\n\t  <option value=\" < \">");
			out.print(genRSB.getString("LABEL_LESSTHAN"));
			out.write("</option>\r\n\t  <option value=\" <= \">");
			out.print(genRSB.getString("LABEL_LESSTHANEQUALS"));
			out.write("</option>\r\n\t  <option value=\" > \">");
			out.print(genRSB.getString("LABEL_GREATERTHAN"));
			out.write("</option>\r\n\t  <option value=\" >= \">");
			out.print(genRSB.getString("LABEL_GREATERTHANEQUALS"));
			out.write("</option>\r\n");
 }
 else {

			out.write("\r\n\t  <option value=\" = \" selected>");
			out.print(genRSB.getString("LABEL_EQUALS"));
			out.write("</option>\r\n\t  <option value=\" LIKE \">");
			out.print(genRSB.getString("LABEL_LIKE"));
			out.write("</option>\r\n");
 } 			out.write("\r\n </select>\r\n <script>elemOperator[\"opr\"+\"");
			out.print(jsEncode(ComboName));
			out.write("\"] = '='</script>");

			out.write("\r\n   </td>\r\n   <td width=\"50%\" class=\"EWTableContentsText\"> <input type=\"text\" size=\"30\" name= \"");
			// The value input is named by the encoded alias, not by the variable Name as system
			// rows are.
			out.print(htmlEncode(attributeList.getVal("Alias")));
			out.write("\">\r\n   <script>\r\n   ");
 if(attributeList.getVal("Type").equalsIgnoreCase("8")) {tempTypeString="DATE";}
 if(attributeList.getVal("Type").equalsIgnoreCase("3")) {tempTypeString="INT";}
 if(attributeList.getVal("Type").equalsIgnoreCase("4")) {tempTypeString="LONG";}
 if(attributeList.getVal("Type").equalsIgnoreCase("6")) {tempTypeString="FLOAT";}
 // The alias travels encoded and is decoded in the browser into the script variable Alias. Unlike
 // system rows, elemTypes here receives the raw type code string, for example '8', rather than a
 // typeNumber constant.
 if(attributeList.getVal("Type").equalsIgnoreCase("10")) {tempTypeString="STR";} 			out.write("\r\n\tvar Alias = decode_utf8('");
			out.print(WFUtility.encode(attributeList.getVal("Alias")));
			out.write("');\r\n   elemTypes[Alias]= '");
			out.print(attributeList.getVal("Type"));
			out.write("';\r\n   elemNames[Alias]=Alias;\r\n   </script></td>\r\n  </tr>\r\n");

// Advances the cursor; without it hasMoreElements would loop forever on the same Var. After the
// loop the page closes the form and hooks the keydown handler, with Netscape-style browsers
// capturing the event first.
attributeList.skip(true);
} 			out.write("\r\n  </table>\r\n</form>\r\n<!-- WCL_5.0.1_214-->\r\n<script>\r\n\tif(isNav)\r\n\t\tdocument.captureEvents(Event.KEYDOWN);\r\n\twindow.document.onkeydown=handler;\r\n</script>\r\n</BODY>\r\n</HTML>");
        } catch( Throwable t )  {
            // Drops whatever output is still buffered so a half-built page is not sent ahead of
            // the error page. With auto-flush on, content already flushed cannot be removed.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards the throwable to the error page set in getPageContext.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, returning the page context to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
