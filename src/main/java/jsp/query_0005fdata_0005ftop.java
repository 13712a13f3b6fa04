/*
 * Renders the top part of a data-query page as HTML with embedded JavaScript. Each request finds
 * or creates a per-session WFSession and a per-application WFApplication, loads locale-specific
 * message bundles into the session on first use, and sets the response encoding and no-cache
 * headers from configuration. The AdvSearch parameter decides whether the advanced-search criteria
 * editor and variable picker are sent. In the browser, init() rebuilds the criteria list from a
 * hidden field in the query_top frame, and refreshList() rewrites the document of the sibling
 * frame at index 1 as an editable criteria table.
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
 * A page servlet. The container calls _jspService once per request, and all of its per-request
 * state lives in local variables.
 */
public class query_0005fdata_0005ftop extends HttpJspBase {


/**
 * Static, so the one-time _jspx_init call is shared by every instance of this class in the class
 * loader, not tracked per instance.
 */
private static boolean _jspx_inited = false;

/**
 * Has an empty body, so the one-time initialisation in _jspService only sets the flag.
 */
public final void _jspx_init() throws JspException {
}

  /**
   * Builds the whole response in one pass. It sets up the page context, resolves the beans and the
   * bundles, sets the headers, then writes the markup. Any Throwable along the way is handed to
   * the error page.
   */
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


    try {
      // Double-checked so that only the first request that reaches this line takes the lock; later
      // requests skip the synchronized block once the flag is true.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This charset is provisional and is replaced further down, once the configured encoding is
      // known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The page context routes uncaught exceptions to /general/errorpage.jsp. It takes part in
      // the session, uses an 8192-character output buffer and flushes automatically when the
      // buffer fills.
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
	boolean wfsessionCreated = false;
	// The session lock makes the check-then-create step atomic, so two concurrent requests from
	// one session cannot each create and store a separate WFSession.
	synchronized (session)
	{
	wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null)
	 {
		wfsessionCreated = true;
	 		try
	 		{
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
	 		}
			catch (ClassNotFoundException exc)
	 		{
				// Both failures here are raised inside the outer try, so the catch Throwable below
				// passes them to the error page.
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc)
	 		{
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
			// Stored in session scope, so later requests in the same session reuse this bean
			// together with the bundles it caches.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
out.write("\r\n");

	WFApplication wfapplication = null;
	boolean wfapplicationCreated = false;
	// Locked on the servlet context for the same reason as the session block above: one
	// WFApplication per web application.
	synchronized (application)
	{
	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null)
	{
		wfapplicationCreated = true;
	 		try
	 		{
				wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		 	}
			catch (ClassNotFoundException exc)
	 		{
				throw new InstantiationException(exc.getMessage());
			}
			catch (Exception exc)
	 		{
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
 		}
	}
out.write("\r\n");


	   // getRealPath gives a filesystem path such as "/srv/app". A separator is added when
	   // missing, giving "/srv/app/", so later concatenation yields a valid path.
	   String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	   if (!strApplicationPath.endsWith(File.separator))
	   	strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();


	ResourceBundle genRSB;
	ResourceBundle errRSB;

	// The bundles are cached on the session. The Locale parameter is only consulted when the
	// session has none yet, normally on its first request.
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

	String strEncoding = "";
	String strLocale = "";

	if(genRSB == null)
	{
		// fall back to the server's default language when no usable Locale parameter is given
		strLocale = request.getParameter("Locale");
		// Null, empty or the literal "null" (in any case) all count as absent. For example, with
		// no parameter and a server default of English, strLocale becomes "en".
		strLocale = strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null") ? strLocale : new StringBuffer().append(Locale.getDefault().getLanguage()).append("").toString();
		Locale userLocale = null;
		// Only the first comma-separated token is kept. For example, "en-US,fr" becomes "en-US".
		StringTokenizer st =new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		// A hyphen splits language from country. "en-US" gives index 2 and Locale("en","US"),
		// while "en" has no hyphen and gives Locale("en","").
		int i = strLocale.indexOf("-");
		if (i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

		// The cast requires the wdgen bundle to be backed by a properties file; any other bundle
		// type throws ClassCastException, which goes to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Re-read from the session so that the rest of the page uses exactly what the session now
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The bundle's own "Encoding" entry is passed as the second argument to the configuration
	// lookup. The result drives request decoding, the response charset and the ENCODING script
	// variable.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the earlier ISO-8859-1 content type. It must run before any output is flushed, or
	// the charset no longer takes effect.
	response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);


// Exposes the chosen encoding to client scripts as the global ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");

	// "N" in any case turns advanced search off (empty string); every other value turns it on
	// ("checked"). The result is printed straight into the checkbox tag, and the same value gates
	// the criteria script and the variable picker below.
	String strAdvSearch=request.getParameter("AdvSearch");
	if(strAdvSearch.equalsIgnoreCase("N"))
		strAdvSearch="";
	else
		strAdvSearch="checked";

out.write("\r\n<html dir=\"");
out.print(genRSB.getString("HTML_DIR"));
out.write("\" >\r\n<head>\r\n\r\n<title>");
out.print(genRSB.getString("TITLE_QUERY"));
out.write("</title>\r\n<link href=\"");
out.print( "/webtop/" );
out.print(genRSB.getString("Path"));
out.write("/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"");
out.print( "/webtop/" );
out.print(genRSB.getString("Path"));
out.write("scripts/wdconstants.js\" > </script>\r\n<script language=\"JavaScript\" src=\"");
out.print( "/webtop/" );
out.write("scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"");
out.print( "/webtop/" );
out.write("scripts/date.js\"></script>\r\n<script language=\"JavaScript\" src=\"");
out.print( "/webtop/" );
out.write("scripts/query.js\"></script>\r\n<script language=\"JavaScript\" src=\"");
out.print( "/webtop/" );
out.write("scripts/wdsysconstants.js\"></script>\r\n</HEAD>\r\n\r\n<script language=\"javascript\">\r\nvar dateFormat = decode_utf8('");
// The configured DateFormat is passed through WFUtility.encode on the server and turned back into
// text by the browser's decode_utf8.
out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
out.write("');\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\nvar AddedFields = new Array();\r\nvar Locale = '");
// This is the server's default language, not the Locale request parameter. It is what
// DbToLocaleValue receives for type "6" values.
out.print(Locale.getDefault().getLanguage());
out.write("';\r\n\r\nfunction encodeHTML(str)\r\n{\r\n\treturn String(str).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\"/g,'&quot;').replace(/'/g,'&#39;');\r\n}\r\n\r\nfunction encodeJSString(str)\r\n{\r\n\treturn String(str).replace(/\\\\/g,'\\\\\\\\').replace(/'/g,'\\\\\\'').replace(/\\r/g,'\\\\r').replace(/\\n/g,'\\\\n');\r\n}\r\n\r\nfunction init()\r\n{\r\nwindow.top.loadedframe='2';\r\n");
	// Only in advanced mode does init() load saved criteria. It reads the hidden AdvVarCriteria
	// field of customForm in the query_top frame, treats the value 'true' as empty, splits records
	// on SEPERATOR2 and fields on SEPERATOR1. Field order is name, value, type, length, operator,
	// logical operator, at indexes 0 to 5.
	if(strAdvSearch.equalsIgnoreCase("checked"))
	{
out.write("\t\r\n\tvar customFrm = window.top.frames['query_top'].document.forms[\"customForm\"];\r\n\tvar data = \t decode_utf8(customFrm.AdvVarCriteria.value);\r\n\tif(data == 'true')\r\n\t\tdata='';\r\n\tif(data != '')\r\n\t{\r\n\t\tvar fldList = data.split(SEPERATOR2);\r\n\t\tvar fldDef=\"\", idValue=\"\";\r\n\t\tfor (var i=0;i< fldList.length;i++)\r\n\t\t{\r\n\t\t\tfldDef=fldList[i].split(SEPERATOR1);\r\n\t\t\tvar fldSrch = new FieldForSearch();\r\n\t\t\tfldSrch.dataFieldName\t= fldDef[0];\r\n\t\t\tfldSrch.dataFieldType\t= fldDef[2];\r\n\t\t\tfldSrch.dataFieldValue\t= fldDef[1];\r\n\t\t\tfldSrch.dataFieldLength\t= fldDef[3];\r\n\t\t\tfldSrch.oper\t= fldDef[4];\r\n\t\t\tfldSrch.LogOper\t= fldDef[5];\r\n\t\t\tAddedFields[AddedFields.length]=fldSrch;\r\n\t\t}\r\n\t}\r\n\trefreshList();\r\n");
}
// refreshList() rebuilds frame 1 in full on every call. Each entry in AddedFields becomes a row:
// checkbox opt_i, field name shortened to 15 characters, operator select opr_i, value input V_i
// and logical select Logical_i. The stored operator preselects an option, and an empty value
// defaults to "=".
out.write("\t\r\n}\r\n\r\nfunction refreshList()\r\n{\r\n\twith (parent.frames[1].document)\r\n\t{\r\n\t\topen();\r\n\t\twriteln('<html dir=\"");
out.print(genRSB.getString("HTML_DIR"));
out.write("\"><head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding );
out.write("\"><link type=\"text/css\" href=\"");
out.print( "/webtop/" );
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\"></head>');\r\n\t\twriteln('<body onload=\"window.top.loadedframe=\\'2\\';\" marginheight=\"0\" marginwidth=\"2\" topmargin=\"0\" leftmargin=\"2\">');\r\n\t\twriteln('<form id=\"dumForm\" name=\"dumForm\">');\r\n\t\twriteln('<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"1\">');\r\n\t\twriteln('<tr>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" class=\"EWSubHeaderText\" nowrap>&nbsp;</td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"25%\" class=\"EWSubHeaderText\" nowrap>&nbsp;&nbsp;");
out.print(genRSB.getString("LABEL_FIELD_NAME"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_OPERATOR"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"30%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_VALUE"));
out.write("</font></td>');\r\n\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" width=\"20%\" class=\"EWSubHeaderText\" nowrap>");
out.print(genRSB.getString("LABEL_LOGICAL_OPERATOR"));
out.write("</font></td>');\r\n\t\twriteln('</tr>');\r\n\t\tvar maxL=\"255\", temp=\"\";\r\n\t\tvar sel1=\"\", sel2=\"\", sel3=\"\";\r\n\t\t\r\n\t\tfor(var iCount=0;iCount< AddedFields.length;iCount++)\r\n\t\t{\r\n\t\t\ttemp=\"\";\r\n\t\t\twriteln('<tr>');\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" nowrap class=\"EWTableContentsText\"><input type=\"checkbox\" value=\"' + iCount + '\" name=\"opt_' + iCount + '\" id=opt_' + iCount + '></td>');\r\n\t\t\ttemp=getShortName(AddedFields[iCount].dataFieldName+ ' ' + isDateType(AddedFields[iCount].dataFieldType), 15);\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWTableContentsText\" width=\"25%\" nowrap >&nbsp;&nbsp;' + encodeHTML(temp) + '&nbsp;</td>');\r\n\t\t\t\r\n\t\t\tsel1=\"\", sel2=\"\", sel3=\"\",sel4=\"\", sel5=\"\", sel6=\"\", sel7=\"\";\r\n\t\t\tif (AddedFields[iCount].oper==\"\" || AddedFields[iCount].oper== OP_EQUALTO)\r\n\t\t\t{\r\n\t\t\t\tsel1=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper== OP_NOTEQUALTO)\r\n\t\t\t{\r\n\t\t\t\tsel2=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()== OP_LIKE)\r\n\t\t\t{\r\n\t\t\t\tsel3=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toLowerCase()== OP_LESSTHAN)\r\n\t\t\t{\r\n\t\t\t\tsel4=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()== OP_LESSTHANEQUALTO)\r\n\t\t\t{\r\n\t\t\t\tsel5=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toLowerCase()== OP_GREATERTHAN)\r\n\t\t\t{\r\n\t\t\t\tsel6=\" selected \";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].oper.toUpperCase()==OP_GREATERTHANEQUALTO)\r\n\t\t\t{\r\n\t\t\t\tsel7=\" selected \";\r\n\t\t\t}\r\n\t\t\twriteln('<td class=\"EWTableContentsText\" align=\"");
out.print(genRSB.getString("CENTER"));
// Type 10 offers only "=", "< >" and Like; every other type offers "=", "< >" and the four
// ordering operators. The maxlength comes from the field's length, except for type "8".
out.write("\" width=\"20%\" nowrap>&nbsp;&nbsp;');\r\n\t\t\twriteln('<select name=\"opr_'+ iCount +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"3\">=</option><option '+ sel2 +'value=\"4\">&lt; &gt;</option>');\r\n\t\t\tif (parseInt(AddedFields[iCount].dataFieldType.toUpperCase())==10)\r\n\t\t\t\twriteln('<option '+ sel3 +'value=\"7\">Like</option>');\r\n\t\t\telse\r\n\t\t\t\twriteln('<option '+ sel4 +' value=\"1\">&lt;</option><option '+ sel5 +'value=\"2\">&lt; =</option><option '+ sel6 +'value=\"5\">&gt;</option><option '+ sel7 +'value=\"6\">&gt; =</option>');\r\n\t\t\twriteln('</select>');\r\n\r\n\r\n\t\t\twriteln('</td>');\r\n\t\t\r\n\t\t\ttemp=\"\";\r\n\t\t\tmaxL=AddedFields[iCount].dataFieldLength;\r\n\t\t\tif (AddedFields[iCount].dataFieldType.toUpperCase()==\"8\")\r\n\t\t\t\tmaxL=\"");
// For type "8", the maxlength is the length of the configured DateFormat. For example,
// "dd/MM/yyyy" gives maxL "10".
out.print(WFConfiguration.getConfValue("DateFormat").length());
// Type "8" values are converted with DBToLocal using the DateFormat, type "6" values with
// DbToLocaleValue using the Locale variable, and others are shown as stored. All of them are
// HTML-encoded into the value attribute.
out.write("\";\r\n\t\t\t\r\n\t\t\tif (AddedFields[iCount].dataFieldType.toUpperCase()==\"8\")\r\n\t\t\t\ttemp='<input onkeydown=\"return parent.frames[0].handler1();\" type=\"text\" maxlength=\"'+encodeHTML(maxL)+'\" size=\"20\" class=\"EWLabel3\" name=\"V_' + iCount +'\"  value=\"'+encodeHTML(Trim(DBToLocal(AddedFields[iCount].dataFieldValue,decode_utf8('");
out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
out.write("')))) +'\" onmouseover=\"parent.frames[0].GetTitles(this ,\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldType))+'\\');\">&nbsp;&nbsp;<input type=\"button\" class=\"EWButton\" value=\"...\" onclick=\"window.parent.frames[0].getPickList(\\'' + iCount +'\\',\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldName))+'\\'); return false;\">';\r\n\t\t\telse if(AddedFields[iCount].dataFieldType.toUpperCase()==\"6\")\r\n\t\t\t\ttemp='<input onkeydown=\"return parent.frames[0].handler1();\" type=\"text\" maxlength=\"'+encodeHTML(maxL)+'\" size=\"20\" class=\"EWLabel3\" name=\"V_' + iCount +'\"  value=\"'+encodeHTML(DbToLocaleValue(AddedFields[iCount].dataFieldValue,Locale)) +'\" onmouseover=\"parent.frames[0].GetTitles(this ,\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldType))+'\\');\">&nbsp;&nbsp;<input type=\"button\" class=\"EWButton\" value=\"...\" onclick=\"window.parent.frames[0].getPickList(\\'' + iCount +'\\',\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldName))+'\\'); return false;\">';\r\n\t\t\telse\r\n\t\t\t\ttemp='<input onkeydown=\"return parent.frames[0].handler1();\" type=\"text\" maxlength=\"'+encodeHTML(maxL)+'\" size=\"20\" class=\"EWLabel3\" name=\"V_' + iCount +'\"  value=\"'+encodeHTML(AddedFields[iCount].dataFieldValue) +'\" onmouseover=\"parent.frames[0].GetTitles(this ,\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldType))+'\\');\">&nbsp;&nbsp;<input type=\"button\" class=\"EWButton\" value=\"...\" onclick=\"window.parent.frames[0].getPickList(\\'' + iCount +'\\',\\''+encodeHTML(encodeJSString(AddedFields[iCount].dataFieldName))+'\\'); return false;\">';\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
// An empty or "AND" logical operator selects And; "OR" selects Or; any other value leaves both
// unselected, so the browser shows the first option.
out.write("\" class=\"EWTableContentsText\" width=\"30%\" nowrap>&nbsp;&nbsp;' + temp + '</td>');\r\n\r\n\t\t\tsel1=\"\", sel2=\"\", sel3=\"\";\r\n\t\t\tif (AddedFields[iCount].LogOper.toUpperCase()==\"\" || AddedFields[iCount].LogOper.toUpperCase()==\"AND\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\" selected \"; sel2=\"\";\r\n\t\t\t}\r\n\t\t\telse if (AddedFields[iCount].LogOper.toUpperCase()==\"OR\")\r\n\t\t\t{\r\n\t\t\t\tsel1=\"\"; sel2=\" selected \";\r\n\t\t\t}\r\n\t\t\twriteln('<td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" class=\"EWTableContentsText\" width=\"20%\" nowrap>&nbsp;&nbsp;');\r\n\t\t\twriteln('<select name=\"Logical_'+ iCount +'\" size=\"1\" class=\"EWCombo\"><option '+ sel1 +' value=\"And\">");
out.print(genRSB.getString("LABEL_AND"));
out.write("</option><option '+ sel2 +'value=\"Or\">");
out.print(genRSB.getString("LABEL_OR"));
// The Remove button is written only when at least one criterion row exists.
out.write("</option></select>');\r\n\t\t\twriteln('</td>');\r\n\r\n\t\t\twriteln('</tr>');\r\n\t\t}\r\n\t\tif(AddedFields.length>0)\r\n\t\t\twriteln('<tr><td colspan=\"5\"><input onclick=\"parent.frames[0].removeFromList(); return false;\" type=\"button\" class=\"EWButton\" value=\"");
out.print(genRSB.getString("LABEL_REMOVE"));
out.write("\"></td></tr>');\r\n\t\twriteln('</table></form></body></html>');\r\n\t\tclose();\r\n\t}\r\n\treturn false;\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload='init();return false;'>\r\n<form name=\"textForm\" method=POST>\r\n\t<table border=\"0\" cellspacing=0 width=\"100%\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\">&nbsp;</td>\r\n\t\t\t<td class=\"EWLabel1\" align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\">&nbsp;<B>");
out.print(genRSB.getString("LABEL_DATA"));
out.write("</B>      &nbsp;<input type=\"checkbox\" ");
// Prints either nothing or the bare attribute checked, so the checkbox reflects the AdvSearch
// parameter.
out.print(strAdvSearch );
out.write(" onClick=\"advSrchSel(); return false;\" name=\"chkAdvancedSearch\"><span class=\"EWLabel1\">");
out.print(genRSB.getString("LABEL_ADVANCED_SEARCH"));
out.write("</span>\r\n\t\t\t\r\n");
	if(strAdvSearch.equalsIgnoreCase("checked"))
			{
// Builds the VarList options from window.parent.QueueVarArray. Each option value packs Name, Type
// and Length joined by SEPERATOR1, which is the record format addToList and the criteria string
// use.
out.write("\t\t\t\r\n\t\t&nbsp;&nbsp;&nbsp;<select class=\"EWCombo\" name=\"VarList\" size=\"1\">\r\n\t <script>\r\n\tvar textToWrite=\"\";\r\n\tfor(var num=0;num<window.parent.QueueVarArray.length;++num)\r\n\t\ttextToWrite += \"<option value='\"+encodeHTML(window.parent.QueueVarArray[num]['Name']+SEPERATOR1+window.parent.QueueVarArray[num]['Type']+SEPERATOR1+window.parent.QueueVarArray[num]['Length'])+\"'>\"+encodeHTML(window.parent.QueueVarArray[num]['Name'])+\"</option>\";\r\n\t\r\n\tdocument.write(textToWrite);\r\n\t</script>\r\n\t</select>&nbsp;\r\n\t\t<input class=\"EWButton\" type=\"button\" onclick=\"addToList();\" value=\"");
out.print(genRSB.getString("LABEL_ADD"));
out.write("\">\r\n");

			}
// Routes key presses on this document to handler1; Netscape browsers must first capture KEYDOWN
// events.
out.write("\t\t\t\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n</form>\r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n}\r\nwindow.document.onkeydown=handler1;\r\n</script>\r\n\r\n</BODY>\r\n</HTML>\r\n");
    } catch (Throwable t) {
      // Discards any buffered partial markup so the error page starts on an empty response. A
      // buffer size of 0 means nothing is held back to clear.
      if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always returns the page context to the factory, on success or failure, once one was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
