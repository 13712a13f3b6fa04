/*
 * Renders the global-index search strip: it fetches the global index fields from the document
 * management service and hands them to browser script. Each request finds or creates the session
 * and application beans and makes sure the session holds locale resource bundles. It then sets the
 * response encoding and requests the index list. One script block per returned field fills
 * GlobalIndexArray from position 1 upward. A later inline script turns that array into a select
 * box with a leading "none" option, next to an add button. Any throwable clears buffered output
 * and goes to the page context, which uses /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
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
 * This jsp displays the global index field along with the combo
 * and registers every global index in the GlobalIndexArray script array.
 */

public class searchmain_0005fglobalindex_0005fmain extends org.apache.jasper.runtime.HttpJspBase
 {

	/**
	 * One-time init flag, checked without a lock and then again inside a lock on this instance in
	 * _jspService.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse  response)
		throws java.io.IOException, ServletException
	{

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;

        String             value=null;

		try {

	if (!_jspx_inited) {
		// The second check inside the lock stops two first requests from both running _jspx_init.
		synchronized (this) { if (!_jspx_inited) { _jspx_init(); _jspx_inited = true; } }
	}
		_jspxFactory = JspFactory.getDefaultFactory();
		// Provisional content type; it is replaced further down once the configured encoding is
		// known.
		response.setContentType("text/html;charset=ISO-8859-1");
		// Arguments: error page path, session enabled, an 8192-byte output buffer and autoflush
		// on. The buffer size decides how much output the catch block can still discard.
		pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
		application = pageContext.getServletContext();
		config = pageContext.getServletConfig();
		session = pageContext.getSession();
		out = pageContext.getOut();
		
		out.write("\r\n");
		out.write("\r\n");
		out.write("\r\n\r\n");

	WFSession	wfsession=null;
	boolean		_jspx_specialwfsession=false;

	// Locking the session makes the lookup-then-create atomic, so concurrent requests in one
	// session end up sharing a single WFSession.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			_jspx_specialwfsession = true;
			try{
			    wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			}catch (ClassNotFoundException exc) {
			    // This and the ServletException below are caught by the outer catch and reach the
			    // error page.
			    throw new InstantiationException(exc.getMessage());
			}catch (Exception exc) {
			    	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
		out.write("\r\n");

	WFApplication	wfapplication=null;
	boolean		_jspx_specialwfapplication=false;

	// Same find-or-create step for the application-wide bean, locking the servlet context instead.
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			_jspx_specialwfapplication = true;
			try{
			    wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			}catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			}catch (Exception exc) {
			    	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}
		out.write("\r\n");

      	 String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	 // Guarantees a trailing separator, e.g. /opt/app becomes /opt/app/.
	 if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath=strApplicationPath+File.separator;

      	// get property file
	ResourceBundle  genRSB =  wfsession.getRSB();
	ResourceBundle  errRSB =  wfsession.getErrRSB();
     String   strEncoding="";

	String strLocale="";
	// Bundles are built only the first time for a session. The locale comes from the Locale
	// request parameter, or from the server's default language when that is missing, empty or the
	// text "null".
	if(genRSB == null){
	  strLocale = request.getParameter("Locale");
	  strLocale = ((strLocale != null) && !strLocale.equalsIgnoreCase("")&&
					!strLocale.equalsIgnoreCase("null") ) ? (strLocale) : (""+Locale.getDefault().getLanguage()+"");

	Locale userLocale = null;
	// Only the first comma-separated entry is used, e.g. "fr-CA,en" gives "fr-CA".
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if (st.hasMoreTokens())
		strLocale = st.nextToken();

	// The text before the first hyphen is the language and the rest is the country, so "fr-CA"
	// gives Locale("fr","CA") and "de" gives Locale("de","").
	int i = strLocale.indexOf("-");
	if(i==-1)
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

	// The casts require wdgen and wderrorCodes to resolve to properties-file bundles.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle  errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	// Re-read from the session so the rest of the page uses exactly what the session now holds.
	genRSB =  wfsession.getRSB();
	errRSB =  wfsession.getErrRSB();
	}

	// set the request and response encoding

 strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

 // The encoding from configuration applies to both request parsing and the response content type.
 request.setCharacterEncoding(strEncoding);
 response.setContentType(new StringBuffer("text/html;charset=").append(strEncoding).toString());
 // These three headers keep browsers and proxies from caching the page; Expires 0 marks it as
 // already expired.
 response.setHeader("Cache-Control", "no-store");
 response.setHeader("Pragma", "no-cache");
 response.setDateHeader ("Expires", 0);
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print( strEncoding );
		out.write("';\r\n</script>");
		out.write("\r\n");
		out.write("\r\n\r\n");

	String		retXml                  = null;
        String          engineName              = wfsession.getEngineName();
        String          DMSSessionId            = wfsession.getDMSSessionId();

	WFXmlResponse	xmlResponse             = null;
	WFXmlList       fieldList               = null;

        // The raw XML reply is parsed by WFXmlResponse. Its Status must be "0" for the page to
        // continue.
        retXml = WFDms.NGOGetGlobalIndexList(session,engineName, DMSSessionId, "G",null,"0","2500") ;

	xmlResponse = new WFXmlResponse(retXml);


	// A non-zero status raises WFException with the returned Error text, which the outer catch
	// routes to the error page.
	if(!xmlResponse.getVal("Status").equals("0"))
		throw new WFException(xmlResponse.getVal("Status"), "" ,"" ,"",xmlResponse.getVal("Error") ,"GetGlobalIndexLis");




	String		totalRecCount = xmlResponse.getVal("NoOfRecordsFetched");


	// Iterates the Field elements under GlobalIndexes.
	fieldList = xmlResponse.createList("GlobalIndexes", "Field");
		out.write("\t");
		out.write("\r\n");

        String          strIndexType            = "";
        String          strIndexId              = "";
        String          strIndexName            = "";
        String          strIndexNameTrunc       = "";
        String          strIndexLength          = "";
        String          strIndexValue           = "";
        String          strIndexFlag            = "";


		out.write("\r\n<html dir=");
		out.print( genRSB.getString("HTML_DIR") );
		out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		out.print(strEncoding );
		out.write("\">\r\n<link href=\"/webtop/");
		out.print( genRSB.getString("Path") );
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
		out.print( genRSB.getString("Path") );
		out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search_gi_main.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/date.js\"></script>\r\n<script>\r\nvar dateFormat = decode_utf8('");
		// The date format is passed through WFUtility.encode here and unwrapped by decode_utf8 in
		// the browser, the same pairing used below for index names and values.
		out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
		// Loads a browser-specific script chosen by navigator.appName. The tag is split as
		// "</"+"script>" so the enclosing script block is not closed early.
		out.write("');\r\nvar str=\"\";\r\nif(navigator.appName == \"Netscape\")\r\n\tstr = \"<script LANGUAGE=\\\"JavaScript\\\" SRC=\\\"/webtop/scripts/search_gi_net.js\\\"></\"+\"script>\";\r\nelse str = \"<script LANGUAGE=\\\"JavaScript\\\" SRC=\\\"/webtop/scripts/search_globalindex.js\\\"></\"+\"script>\";\r\ndocument.write(str);\r\n</script>\r\n<script>\r\nvar GlobalIndexArray = new Array();\r\n\r\n</script>\r\n");



        // The counter is incremented before use, so entries occupy slots 1..n and slot 0 stays
        // empty. Three indexes fill slots 1, 2 and 3, giving a length of 4, which matches the
        // combo loop starting at i=1.
        int globalIndexCount	=	0;
		// Rewinds to the first Field before walking the list.
		fieldList.reInitialize();
		while (fieldList.hasMoreElements())
    	{

		globalIndexCount++;

	    strIndexType      = fieldList.getVal("IndexType");
		strIndexId        = fieldList.getVal("IndexId");
		strIndexName      = fieldList.getVal("IndexName");
	    strIndexNameTrunc = strIndexName;
	    // Names over 18 characters keep their first 15 characters plus the DOTS text. A
	    // 20-character name becomes 15 characters followed by DOTS.
	    if (strIndexName.length() > 18)
		strIndexNameTrunc = new StringBuffer().append(strIndexName.substring(0, 15)).append(genRSB.getString("DOTS")).toString();

		strIndexLength    = fieldList.getVal("IndexLength");
		strIndexValue     = fieldList.getVal("IndexValue");
		strIndexFlag      = fieldList.getVal("IndexFlag");


		// Each field gets its own script block that builds an object with the GlobalIndexField
		// constructor from window.top.frames[1], so that frame must already be loaded. Name and
		// value go through encode/decode_utf8. Id, type and length are printed directly inside
		// double quotes. searchoperator starts at 0 and globalIndexExtraVal starts empty.
		out.write("\r\n\t\t\t\r\n\t\t\t<script>\r\n\t\t\t\r\n\t\t\tvar globalIndexList = new window.top.frames[1].GlobalIndexField();\r\n\t\t\tglobalIndexList.globalIndexName\t= decode_utf8(\"");
		out.print(WFUtility.encode(strIndexName));
		out.write("\");\r\n\t\t\tglobalIndexList.globalIndexId\t= \"");
		out.print( strIndexId );
		out.write("\";\r\n\t\t\tglobalIndexList.globalIndexType\t= \"");
		out.print( strIndexType );
		out.write("\";\r\n\t\t\tglobalIndexList.globalIndexValue= decode_utf8('");
		out.print(WFUtility.encode(strIndexValue));
		out.write("');\r\n\t\t\r\n\t\t\tglobalIndexList.globalIndexLength= \"");
		out.print( strIndexLength );
		out.write("\";\r\n\t\t\tglobalIndexList.searchoperator= 0;\r\n\t\t\tglobalIndexList.globalIndexExtraVal=\"\";\r\n\t\t\r\n\t\t\tGlobalIndexArray[");
		out.print( globalIndexCount);
		out.write("] = globalIndexList;\r\n\t\t\t\r\n\t\t\t</script>\r\n\t");

                // Moves to the next Field; the loop ends when hasMoreElements finds none left.
                fieldList.skip();
        }

		// onload sets ismainloaded on the grandparent window and calls getValues(5) and init()
		// from the included scripts. onunload clears the flag again.
		out.write("\r\n\t\t\r\n</head>\r\n<body class=\"EWGeneral1\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\" onload=\"window.parent.parent.ismainloaded=true; getValues(5);init();\" onunload=\"window.parent.parent.ismainloaded=false;\">\r\n<form name=\"classform\">\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">\r\n    <tr>\r\n      <td width=\"6%\" align=\"");
		out.print( genRSB.getString("LEFT")  );
		out.write("\"  class=\"EWLabel\">&nbsp;</td>\r\n      <td width=\"13%\" align=\"");
		out.print( genRSB.getString("LEFT")  );
		out.write("\"  class=\"EWLabel1\">");
		out.print( genRSB.getString("LABEL_GLOBAL_INDEX"));
		out.write("</td>\r\n      <td width=\"18%\" align=\"");
		out.print( genRSB.getString("LEFT")  );
		// The combo is built in the browser from GlobalIndexArray. Each option's value is the
		// index id and its text is the name shortened by getShortNameWithoutImage to 20.
		out.write("\">\r\n\t  <script>\r\n\t  var str =\"<select name=\\\"cboGlobalIndex\\\" size=\\\"1\\\" class=\\\"EWCombo\\\">\";\r\n\t  str+=\"<option value=''>&lt;");
		out.print(genRSB.getString("LABEL_NONE"));
		out.write("&gt;</option>\";\r\n\t  for(var i=1;i<GlobalIndexArray.length;i++)\r\n\t  {\r\n \t    str+=\"<option value=\\\"\"+GlobalIndexArray[i].globalIndexId+\"\\\">\"+getShortNameWithoutImage(GlobalIndexArray[i].globalIndexName,20)+\"</option>\";\r\n\t  }\r\n\t  str+=\"</select>\";\r\n\t  document.write(decode_utf8(encode_utf8(str)));\r\n\t  </script>\r\n\t  </td>\r\n\t\t<td >\r\n\t\t<input type=\"button\" class=\"EWButton\" name=\"addBut\" value=\"  ");
		out.print(genRSB.getString("LABEL_ADD"));
		out.write("  \" onclick=\"add();\">\r\n\t  </td>\r\n\t  </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");
	} catch (Throwable t) {
		// Discards unflushed page output so the error page is not mixed with partial HTML, then
		// hands the throwable to the page context.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Runs on success and on failure, so the page context is always returned to the factory.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
