/*
 * Renders a search-entry page built from a query XML passed in the "Data" request parameter. Each
 * request first fetches or creates a WFSession bean in session scope and a WFApplication bean in
 * application scope. It then makes sure the session holds the label and error-text resource
 * bundles, loading them once from the "Locale" parameter. Next it sets the encoding and no-cache
 * headers and splits Data around its QueryList element into three JavaScript string literals.
 * Script on the client then walks the QueryInfo entries, building an editable row for each
 * blank-valued entry and collecting the rest in ActualQuery, while any Throwable is passed to the
 * page context's exception handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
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

/**
 * Servlet whose whole response is produced by _jspService, with its text taken from the session's
 * resource bundles.
 */
public class showentrylist extends HttpJspBase {

    /**
     * Static flag shared by every instance; it is set once after _jspx_init has run, so later
     * requests skip both the check inside the lock and the lock itself.
     */
    private static boolean inited = false;

    private static String toJsString(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash and both quote kinds get a backslash prefix so they cannot end the literal
            // or start a new escape.
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Pads the hex digits to exactly four; a two-digit value such as "3c" gets two
                // leading zeros.
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Empty one-time initialisation hook, reached only through the inited check in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double-checked test: the unsynchronized read avoids the lock on most requests, and
            // the second read inside the lock stops two racing threads from both running
            // _jspx_init.
            if (!inited) {
                synchronized (this) {
                    if (!inited) {
                        _jspx_init();
                        inited = true;
                    }
                }
            }
		
			
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a page context that uses /general/errorpage.jsp as its error page, joins an
            // HTTP session, and buffers 8192 characters with auto-flush, which is what lets the
            // catch block clear partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // The session is non-null because the page context was requested with session support
            // enabled; the synchronized block below relies on this.
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
  

  	WFSession wfsession=null;
	boolean assignedWfsession=false;

	// Synchronize on the session object so that no two requests who are
	// accessing the session (and its bean) at the same time can create
	//and set in session scope the same Bean.
	synchronized ( session ) {

		/* Get the JavaBean of id "wfsession" and scope session  if it already exists,
			otherwise create it and and set it in session scope */
	       wfsession=
		(com.garlevel.wfdesktop.session.WFSession)
		pageContext.getAttribute( "wfsession",PageContext.SESSION_SCOPE); 

		if (wfsession==null) {
			assignedWfsession=true;

			// Create bean of class specified in "class" or "type" attributes
			try {
				// ClassNotFoundException is rethrown as java.lang.InstantiationException and other
				// failures as ServletException; both reach the outer catch and go to the error
				// page.
				wfsession=
	          		(com.garlevel.wfdesktop.session.WFSession)
	          			java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
			} catch ( ClassNotFoundException exc ) {
				throw new InstantiationException( exc.getMessage());
			} catch ( Exception exc ) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession",exc);
			}
	        // Storing the bean makes later requests in the same session reuse it, so the bundles
	        // cached in it below survive between requests.
	        pageContext.setAttribute( "wfsession",wfsession,PageContext.SESSION_SCOPE);  
		}
	}

            out.write("\r\n");
            WFApplication wfapplication=null;
	boolean assignedWfapplication=false;
	           
	// Synchronize on the application object so that no two requests in the
	// same web-app who are accessing the application at the same
	// time, can create and set in application scope the same Bean.
	synchronized ( application ) {
	
		/* Get the JavaBean of id "wfapplication" and scope application if it already exists,
			otherwise create it and and set it in application scope */
			wfapplication=
		(WFApplication)
		pageContext.getAttribute( "wfapplication",PageContext.APPLICATION_SCOPE); 
				
		if (wfapplication==null) {
			assignedWfapplication=true;
		// Create bean of class specified in "class" or "type" attributes
			try {
				wfapplication=
	          		(WFApplication)
	          			java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch ( ClassNotFoundException exc ) {
				throw new InstantiationException( exc.getMessage());
			} catch ( Exception exc ) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication",exc);
			}
	        // Stored once per web application; every later request, from any session, gets this
	        // same instance.
	        pageContext.setAttribute( "wfapplication",wfapplication,PageContext.APPLICATION_SCOPE);  
		}
	}



            out.write("\r\n");
            
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath += File.separator;
			
			// Both bundles live in the session bean; they are null on a session's first request,
			// and that is the only time the locale-loading branch runs.
			ResourceBundle genRSB = (ResourceBundle) (wfsession.getRSB());			
			ResourceBundle errRSB = (ResourceBundle) (wfsession.getErrRSB());			
			String strEncoding ="", strLocale="";

			if(genRSB == null)
			{
				// The character encoding must be set before any parameter is read, since it only
				// affects parameters decoded afterwards; the value comes from WFConfiguration's
				// "Encoding" entry, with the base wdgen bundle's Encoding passed as the second
				// argument.
				request.setCharacterEncoding(WFConfiguration.getConfValue("Encoding", ResourceBundle.getBundle("wdgen").getString("Encoding")));
				strLocale = request.getParameter("Locale");
				// A missing or empty parameter, or the literal text "null" in any case, falls back
				// to the server JVM's default language.
				strLocale = strLocale !=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale: Locale.getDefault().getLanguage() + "";

				Locale userLocale=null;

				// Keeps only the first comma-separated token, so "en-US,fr" becomes "en-US".
				StringTokenizer st= new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
					strLocale = st.nextToken();
	
				// A hyphen splits language from country: "en-US" gives Locale("en","US"), while
				// "fr" gives Locale("fr","") with no country.
				int i=strLocale.indexOf("-");					
				if(i==-1)
					userLocale = new Locale(strLocale,"");
				else
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					
				// The casts require both bundles to be properties-backed; any other bundle type
				// throws ClassCastException, which goes to the error page.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);
				// Re-reads from the session so the locals match what was just stored.
				genRSB = (ResourceBundle) (wfsession.getRSB());			
				errRSB = (ResourceBundle) (wfsession.getErrRSB());	
			}
			
			// Encoding is resolved from the session's bundle on every request; the content type
			// set here replaces the ISO-8859-1 value set before the page context was created.
			strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			// no-store, no-cache and an Expires of 0 (the epoch) together keep browsers and
			// proxies from reusing the page, since its content depends on the Data parameter.
			response.setHeader("Cache-Control","no-store");
    		response.setHeader("Pragma","no-cache");
    		response.setDateHeader ("Expires", 0);	

            // Exposes the resolved encoding to client scripts as the global ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            
	
	String data = request.getParameter("Data");
	// CR-LF pairs are removed from the whole Data value before it is split and embedded.
	data = WFUtility.Replace(data,"\r\n","");

            out.write("\r\n<html dir=");
            // Bundle values such as HTML_DIR, labels and Path are written without escaping, so the
            // bundle text must already be valid in HTML.
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("LABEL_SHOW_QUERY"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n");
            out.write("<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n");
            out.write("<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");
            out.write("<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n");
            out.write("<script language=\"javascript\" src=\"/webtop/scripts/workitem_list.js\"></script>\r\n");
            out.write("<script language=\"javascript\" src=\"/webtop/scripts/wi_list.js\"></script>\r\n");
            out.write("<script language=\"JavaScript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n");
            out.write("<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n");
            out.write("<script>\r\n");
            out.write("window.returnValue='';\r\n");
            out.write("var winArray = new Array();\r\n");
            out.write("var beforeQueryData = '");
            // Data must contain "<QueryList>" followed later by "</QueryList>". For
            // "<R><QueryList>X</QueryList></R>", the opening tag starts at 3 and is 11 characters
            // long, so beforeQueryData is "<R><QueryList>", queryData spans 14 to 15 ("X"), and
            // afterQueryData is "</QueryList></R>".
            out.print( toJsString(data.substring(0,data.indexOf("<QueryList>")+"<QueryList>".length())) );
            out.write("';\r\n");
            out.write("var queryData = '");
            out.print( toJsString(data.substring(data.indexOf("<QueryList>")+"<QueryList>".length(),data.indexOf("</QueryList>"))) );
            out.write("';\r\n");
            out.write("var afterQueryData = '");
            out.print( toJsString(data.substring(data.indexOf("</QueryList>"))) );
            out.write("';\r\n");
            out.write("var ActualQuery = '';\r\n");
            // Client helper that escapes <, >, double and single quotes so query values can sit
            // inside the generated attributes and cells.
            out.write("function toHtmlText(s){return String(s).replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\"/g,'&quot;').replace(/'/g,'&#39;');}\r\n");
            // Reassigns returnValue from the empty string set at the start of this script block.
            out.write("window.returnValue='2';\r\n");
            out.write("var dateFormat=decode_utf8('");
            // The configured date format is encoded on the server and turned back into text on the
            // client by decode_utf8.
            out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
            out.write("');\r\n");
            out.write("var Locale = '");
            // This Locale variable is the server JVM's default language, not the locale parsed
            // from the request above.
            out.print(Locale.getDefault().getLanguage() );
            out.write("';\r\n");
            out.write("</script>\r\n");
            // winArray collects windows opened from this page, such as help windows via HelpClick,
            // and closewindows closes them when the page unloads.
            out.write("<body marginheight=\"0\" marginwidth=\"2\" topmargin=\"0\" leftmargin=\"2\" onload=\"SetFoc();\" onunload=\"closewindows(winArray);\">\r\n");
            out.write("<table border=\"0\" width=\"100%\">\r\n");
            out.write(" <tr>\r\n");
            out.write("\t<td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" width=\"60%\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOGO"));
            out.write("\" width=\"125\" height=\"50\"></td>\r\n");
            out.write("\t<td width=\"40%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\">\r\n");
            out.write("\t<a href=\"\" onclick=\"HelpClick('Searching_workitems.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\" border=\"0\" ></a>\r\n");
            out.write("\t</td>\r\n");
            out.write("</tr>\r\n");
            out.write("</table>\r\n");
            out.write("<form id=\"dumForm\" name=\"dumForm\">\r\n");
            out.write("<script>\r\n");
            out.write("\tvar textToWrite='';\r\n");
            // All rows are built up in textToWrite and written by a single document.write after
            // the loop.
            out.write("\ttextToWrite+='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\">';\r\n");
            out.write("\ttextToWrite+='<tr><td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" width=\"25%\" class=\"EWLabel\" nowrap>&nbsp;&nbsp;");
            out.print(genRSB.getString("LABEL_DATA_ENTRY"));
            out.write("</font></td></tr>';\r\n");
            out.write("\ttextToWrite+='<tr>';\r\n");
            out.write("\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" width=\"25%\" class=\"EWSubHeaderText\" nowrap>&nbsp;&nbsp;");
            out.print(genRSB.getString("LABEL_FIELD_NAME"));
            out.write("</font></td>';\r\n");
            out.write("\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
            out.print(genRSB.getString("LABEL_OPERATOR"));
            out.write("</font></td>';\r\n");
            out.write("\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"30%\" class=\"EWSubHeaderText\" nowrap>");
            out.print(genRSB.getString("LABEL_VALUE"));
            out.write("</font></td>';\r\n");
            out.write("\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
            out.print(genRSB.getString("LABEL_LOGICAL_OPERATOR"));
            out.write("</font></td>';\r\n");
            out.write("\ttextToWrite+='</tr>';\r\n");
            out.write("\r\n");
            out.write("\tif(queryData !='')\r\n");
            out.write("\t{\r\n");
            out.write("\t\tcount=0;\r\n");
            // Each pass reads the first QueryInfo element through getVal and then cuts queryData
            // just after the first closing tag; the loop ends once no "QueryInfo" text remains.
            out.write("\t\twhile(queryData.indexOf(\"QueryInfo\") != -1)\r\n");
            out.write("\t\t{\r\n");
            out.write("\t\t\tvar local = getVal(queryData,'QueryInfo');\r\n");
            // Only entries with a blank VarValue get an editable row; entries that already have a
            // value are kept as they are in ActualQuery.
            out.write("\t\t\tif(Trim(getVal(local,'VarValue')) =='')\r\n");
            out.write("\t\t\t{\r\n");
            out.write("\t\t\t\ttemp=\"\";\r\n");
            // The hidden input is named by the row counter and carries VarType and VarName joined
            // by SEPERATOR1, so the submitted row can be mapped back to its variable.
            out.write("\t\t\t\ttextToWrite+='<input type=hidden name='+count+' value=\"'+toHtmlText(getVal(local,'VarType')+SEPERATOR1+getVal(local,'VarName'))+'\"><tr>';\r\n");
            out.write("\t\t\t\ttemp=toHtmlText(getShortName(getVal(local,'VarName')+ ' ' + isDateType(getVal(local,'VarType')), 15));\r\n");
            out.write("\t\t\t\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("LEFT"));
            out.write("\" class=\"EWTableContentsText\" width=\"25%\" nowrap >&nbsp;&nbsp;' + temp + '&nbsp;</td>';\r\n");
            // At most one sel flag gets "selected"; an empty Operator defaults to '='.
            out.write("\t\t\t\tsel1=\"\", sel2=\"\", sel3=\"\",sel4=\"\", sel5=\"\", sel6=\"\", sel7=\"\";\r\n");
            out.write("\t\t\t\tif (getVal(local,'Operator')==\"\" || getVal(local,'Operator')== OP_EQUALTO)\r\n");
            out.write("\t\t\t\t\tsel1=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator')== OP_NOTEQUALTO)\r\n");
            out.write("\t\t\t\t\tsel2=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator').toUpperCase()== OP_LIKE)\r\n");
            out.write("\t\t\t\t\tsel3=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator').toLowerCase()== OP_LESSTHAN)\r\n");
            out.write("\t\t\t\t\tsel4=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator').toUpperCase()== OP_LESSTHANEQUALTO)\r\n");
            out.write("\t\t\t\t\tsel5=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator').toLowerCase()== OP_GREATERTHAN)\r\n");
            out.write("\t\t\t\t\tsel6=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'Operator').toUpperCase()==OP_GREATERTHANEQUALTO)\r\n");
            out.write("\t\t\t\t\tsel7=\" selected \";\r\n");
            out.write("\r\n");
            out.write("\t\t\t\ttextToWrite+='<td class=\"EWTableContentsText\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"20%\" nowrap>&nbsp;&nbsp;';\r\n");
            // Option values map operators to codes: '=' is 3 and '<>' is 4; VarType 10 adds only
            // LIKE (7), while every other type adds <, <=, > and >= as 1, 2, 5 and 6.
            out.write("\t\t\t\ttextToWrite+='<select name=\"opr_'+ count +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"3\">=</option><option '+ sel2 +'value=\"4\">&lt; &gt;</option>';\r\n");
            out.write("\t\t\t\tif (parseInt(getVal(local,'VarType'))==10)\r\n");
            out.write("\t\t\t\t\ttextToWrite+='<option '+ sel3 +'value=\"7\">'+LIKE+'</option>';\r\n");
            out.write("\t\t\t\telse\r\n");
            out.write("\t\t\t\t\ttextToWrite+='<option '+ sel4 +' value=\"1\">&lt;</option><option '+ sel5 +'value=\"2\">&lt; =</option><option '+ sel6 +'value=\"5\">&gt;</option><option '+ sel7 +'value=\"6\">&gt; =</option>';\r\n");
            out.write("\t\t\t\ttextToWrite+='</select>';\r\n");
            out.write("\t\t\t\ttextToWrite+='</td>';\r\n");
            out.write("\t\t\t\ttemp=\"\";\r\n");
            // maxL limits the value box to the entry's Length, except for VarType 8, which uses
            // the length of the configured date format, e.g. "dd/MM/yyyy" gives 10.
            out.write("\t\t\t\tmaxL=toHtmlText(getVal(local,'Length'));\r\n");
            out.write("\t\t\t\tif (parseInt(getVal(local,'VarType'))==8)\r\n");
            out.write("\t\t\t\t\tmaxL=\"");
            out.print(WFConfiguration.getConfValue("DateFormat").length());
            out.write("\";\r\n");
            out.write("\t\t\t\t\r\n");
            out.write("\t\t\t\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("CENTER"));
            // The value box is named T_ plus the counter, and hovering passes the numeric VarType
            // to GetTitles.
            out.write("\" class=\"EWTableContentsText\" width=\"30%\" nowrap>&nbsp;&nbsp;<input onkeydown=\"return handler1();\" type=\"text\" maxlength=\"'+maxL+'\" size=\"20\" class=\"EWLabel3\" name=\"T_'+count +'\" onmouseover=\"GetTitles(this ,\\''+parseInt(getVal(local,'VarType'))+'\\');\"></td>';\r\n");
            out.write("\t\t\t\tsel1=\"\", sel2=\"\", sel3=\"\";\r\n");
            // The join select defaults to And when JoinCondition is empty or "AND".
            out.write("\t\t\t\tif (getVal(local,'JoinCondition')==\"\" || getVal(local,'JoinCondition').toUpperCase()==\"AND\")\r\n");
            out.write("\t\t\t\t\tsel1=\" selected \";\r\n");
            out.write("\t\t\t\telse if (getVal(local,'JoinCondition').toUpperCase()==\"OR\")\r\n");
            out.write("\t\t\t\t\tsel2=\" selected \";\r\n");
            out.write("\r\n");
            out.write("\t\t\t\ttextToWrite+='<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" class=\"EWTableContentsText\" width=\"20%\" nowrap>&nbsp;&nbsp;';\r\n");
            // count is post-incremented only here, after the row's last name is built, so row n
            // uses n for its hidden input and for opr_n, T_n and Logical_n.
            out.write("\t\t\t\ttextToWrite+='<select name=\"Logical_'+ count++ +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"And\">");
            out.print(genRSB.getString("LABEL_AND"));
            out.write("</option><option '+ sel2 +'value=\"Or\">");
            out.print(genRSB.getString("LABEL_OR"));
            out.write("</option></select>';\r\n");
            out.write("\t\t\t\ttextToWrite+='</td>';\r\n");
            out.write("\t\t\t\ttextToWrite+='</tr>';\r\n");
            out.write("\t\t\t}\r\n");
            out.write("\t\t\telse\r\n");
            out.write("\t\t\t\tActualQuery += \"<QueryInfo>\"+local+\"</QueryInfo>\";\r\n");
            // Skips past the first closing QueryInfo tag so the next pass sees the following
            // entry.
            out.write("\t\t\tindex = queryData.indexOf('</QueryInfo>')+'</QueryInfo>'.length;\r\n");
            out.write("\t\t\tqueryData = queryData.substring(index);\r\n");
            out.write("\t\t\t\t\t\t\r\n");
            out.write("\t\t}\r\n");
            out.write("\t}\r\n");
            out.write("\tdocument.write(textToWrite);\r\n");
            out.write("</script>\r\n");
            out.write("</table>\r\n");
            out.write("<table width=\"100%\">\r\n");
            out.write("<tr width=\"100%\">\r\n");
            out.write("<td width=\"100%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
            out.print(genRSB.getString("BUTTON_OK"));
            // The OK button runs Search and returns false so the form itself is never submitted.
            out.write("\" onclick=\"Search(); return false;\"></td>\r\n");
            out.write("</tr>\r\n");
            out.write("</table>\r\n");
            out.write("</form>\r\n");
            out.write("</body>\r\n");
            out.write("</HTML>\r\n");
        } catch (Throwable t) {
            // Discards buffered partial HTML so the error page does not follow half a page; this
            // is skipped when output is unbuffered.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Hands the Throwable to the page context, which routes it to the configured error
            // page; the method then returns.
            if (pageContext != null) pageContext.handlePageException(t);
            return;
        } finally {
            // Runs on success and on failure alike, returning the page context to the factory when
            // one was obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
