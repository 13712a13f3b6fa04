/*
 * Renders a paged pick-list popup page that lists the stored values of one field so the user can
 * choose one. Each request first gets the session's WFSession bean and the application's
 * WFApplication bean, and loads the locale's resource bundles into the session the first time. It
 * then fetches one batch of values through WFDms.NGOGetPickList, using the DataDefId, ObjectType,
 * FieldId, Prefix and StartFrom request parameters and the batch size from the user's preferences.
 * The batch becomes an HTML select list with Previous/Next controls; the controls reload this page
 * with a shifted StartFrom. Picking an option runs client-side putValue, which writes the value
 * into a field of the opener window and closes the popup. Any failure, including an error status
 * from the fetch, goes to the page context's error handling, which targets /general/errorpage.jsp.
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

import java.beans.Beans;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * All page output and logic run inside _jspService; the class keeps no per-request fields.
 */
public class picklist extends HttpJspBase {


  /**
   * Static flag, checked twice around a lock in _jspService, so that _jspx_init runs once rather
   * than on every request.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty init hook, called once before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Escapes a value for use inside a JavaScript string literal in the page. Backslash, both quote
   * kinds, CR and LF get backslash escapes. Angle brackets become hex escapes so a value holding a
   * closing script tag cannot end the enclosing script block. Example: a"b<c becomes a\"b\x3Cc.
   */
  private static String jsEscape(String s) {
    // A null argument becomes the four-character text "null" rather than causing an exception.
    String v = String.valueOf(s);
    // The capacity is only a starting size; escaped output can be longer and the buffer grows as
    // needed.
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Serves one request: it sets up the page context, resolves the beans and bundles, fetches one
   * batch, writes the page, and routes any Throwable to the error handling.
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

      // The second check inside the lock stops two threads that both saw false from running the
      // init twice.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced below once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments set the error page, request session participation, an 8192-byte output
      // buffer and auto-flush. The buffer is what lets the catch block discard partial output
      // before the error page is shown.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      
      out.write("            \r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
  WFSession wfsession = null;
  boolean _jspx_specialwfsession = false;
  // Locking on the session stops two concurrent requests from the same user from each creating and
  // storing a separate WFSession.
  synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      _jspx_specialwfsession = true;
      try {
        wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      } catch (ClassNotFoundException exc) {
        // A missing bean class becomes an InstantiationException, which the outer catch passes to
        // the error handling.
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
  out.write("\r\n");
  WFApplication wfapplication = null;
  boolean _jspx_specialwfapplication = false;
  // Same lazy creation as the session bean, but the bean is stored in application scope and shared
  // by all users, so the lock is on the servlet context.
  synchronized (application) {
    wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      _jspx_specialwfapplication = true;
      try {
        wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }
  out.write("\r\n");

	// The real path of the web root is normalised so it always ends with the platform file
	// separator.
	String strApplicationPath	=	pageContext.getServletContext().getRealPath("/") ;
	if(!(strApplicationPath.endsWith(File.separator))) 
		strApplicationPath = strApplicationPath+File.separator;

	ResourceBundle			genRSB				= wfsession.getRSB();
  	ResourceBundle			errRSB				= wfsession.getErrRSB();
	String					strEncoding			= "";
	String					strLocale			= "";

	// Bundles are cached in the session, so the locale is only worked out on the first request of
	// a session.
	if(genRSB == null)
	{
		strLocale		= request.getParameter("Locale");
		// A missing, empty or literal "null" Locale parameter falls back to the JVM's default
		// language code.
		strLocale		= (strLocale == null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null")? Locale.getDefault().getLanguage()+"":strLocale);
		Locale		userLocale = null;
		// Only the first comma-separated entry is used, e.g. "en-US,fr" gives "en-US".
		StringTokenizer st1 = new StringTokenizer(strLocale, ",");
		if(st1.hasMoreTokens())
		strLocale = st1.nextToken();
		int i; 
		// A hyphen splits language from country: "en-US" gives Locale("en","US"), while "fr" gives
		// Locale("fr","") with no country.
		i = strLocale. indexOf("-") ;
 		if (i == -1)
   			userLocale = new Locale(strLocale, "");
 		else
   			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		// The general and error-code bundles are cast to PropertyResourceBundle and stored in the
		// session for later requests.
		PropertyResourceBundle genRSB1		= (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1		= (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back from the session so the rest of the page uses the stored bundles.
		genRSB							= wfsession.getRSB();
		errRSB							= wfsession.getErrRSB();
	}
	// The encoding is looked up through WFConfiguration under "Encoding", with the bundle's
	// Encoding entry passed as the second argument.
	strEncoding						= WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //Prevents caching at the proxy server

  
      // Exposes the encoding to client scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");
      out.write("\r\n");
 //Get the request parameters
	String dataDefId = request.getParameter("DataDefId");
	String fieldId = request.getParameter("FieldId");
	String startFrom = request.getParameter("StartFrom");
	String textBoxName = request.getParameter("TextBoxName");
	String strPrefix		= request.getParameter("Prefix");
	// A missing, empty or literal "null" Prefix becomes null, so the fetch below receives null
	// rather than an empty string.
	if(strPrefix == null || strPrefix.equalsIgnoreCase("null") || strPrefix.equalsIgnoreCase(""))
		strPrefix				= null;

	// An empty name selects the putValue branch that writes through the opener's documentobject
	// instead of a named form element.
	if(textBoxName == null)
		textBoxName = "";

	// StartFrom is a 1-based record position; without it the first batch is shown.
	if(startFrom == null || startFrom.equals("")){
		startFrom = "1";
	}


	// Get the batch size from preferences class
	String batchsize = wfsession.getPrefObject().getBatchSize();

	boolean boolNextBatch = false;
	boolean boolPrevBatch = false;
	// Both cursors start at StartFrom and are shifted one batch forward and back after the fetch.
	int startNext = Integer.parseInt(startFrom);
	int startPrev = Integer.parseInt(startFrom);

	String objectType		=		request.getParameter("ObjectType");
	// A missing ObjectType or "DS" is treated as "D"; NextClick depends on this by leaving
	// ObjectType out of its URL for type D.
	if(objectType == null || objectType.equalsIgnoreCase("DS"))
	{
		objectType		=		"D";	
	}
	//Get the pick list XML from NGOGetPickList call
	String retXml = WFDms.NGOGetPickList(session,wfsession.getEngineName(),wfsession.getDMSSessionId(), dataDefId,objectType,fieldId,strPrefix,startFrom,batchsize);
	WFXmlResponse outputXml = new WFXmlResponse(retXml);	
	
	// Throw WFException in case of error
	if(!outputXml.getVal("Status").equals("0")) 
		throw new WFException(outputXml.getVal("Status"), "", "", "", outputXml.getVal("Error"), "GetPickList");

	//Get the number of records fetched and total no of records
	outputXml.getVal("NoOfRecordsFetched");	
	String totalNoOfRecords = outputXml.getVal("TotalNoOfRecords");

	// Work out whether a next and a previous batch exist
	startNext += Integer.parseInt(batchsize);
	startPrev -= Integer.parseInt(batchsize);
	if(startNext <= Integer.parseInt(totalNoOfRecords))
		boolNextBatch = true;
	if(startPrev > 0)
		boolPrevBatch = true;
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_PICKIST") );
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n\r\n<script>\r\n/*function getDateFormat(selDate)\r\n{\r\n\t dd  = selDate.substring(0,2)\r\n\t mm = selDate.substring(3,5);\r\n\t yy = selDate.substring(6,10);\r\n\t correctFormat = dd +\"-\"+ mm+\"-\"+yy;\r\n\t return correctFormat;\r\n}*/\r\nfunction putValue()\r\n{\r\n    fieldType = \"");
      // FieldType is escaped into the script so the browser-side putValue can branch on it.
      out.print( jsEscape(request.getParameter("FieldType")));
      out.write("\";\r\n\t\r\n\tvar thisForm = window.document.forms[0];\r\n\tselValue = thisForm.optPickList.options[thisForm.optPickList.selectedIndex].value;\r\n\tif (fieldType == \"D\"){//begin WCL_5.0.1_183\r\n//\t\tselValue = getDateFormat(thisForm.optPickList.options[thisForm.optPickList.selectedIndex].value);\r\n\tselValue = thisForm.optPickList.options[thisForm.optPickList.selectedIndex].value;\r\n\t//end WCL_5.0.1_183\r\n\t}\r\n\tvar openerFrame = window.opener;\r\n\t");
 // With a text box name, the selection goes into that named element of the opener's first form;
 // otherwise the opener's documentobject expression is evaluated and its value set.
 if (textBoxName != null && !textBoxName.equals("")) { 
      out.write("openerFrame.document.forms[0].elements[\"");
      out.print(jsEscape(textBoxName));
      out.write("\"].value = selValue;");
 }else{ 
      out.write("var str = eval(openerFrame.documentobject);\r\n\tstr.value = selValue;");
  }
      out.write("window.close();\r\n}\r\n\r\nfunction PrevClick()\r\n{");
 // PrevClick rebuilds this page's URL with StartFrom set to the previous batch. Type F writes
 // ObjectType=F literally, and other types carry their URL-encoded ObjectType. Ids are passed
 // through jsEscape, while names, Prefix and Option are URL-encoded.
 if(!objectType.equalsIgnoreCase("F")){ 
      out.write("var url = \"picklist.jsp?ObjectType=");
      out.print(WFUtility.encode(objectType));
      out.write("&DataDefId=");
      out.print(jsEscape(dataDefId));
      out.write("&FieldId=");
      out.print(jsEscape(fieldId));
      out.write("&StartFrom=");
      out.print(startPrev);
      out.write("&FieldType=");
      out.print(jsEscape(request.getParameter("FieldType")));
      out.write("&TextBoxName=");
      out.print(WFUtility.encode(textBoxName));
      out.write("&Prefix=");
      out.print(WFUtility.encode(strPrefix == null ? "" : strPrefix));
      out.write("&Option=");
      out.print(WFUtility.encode(request.getParameter("Option") == null ? "" : request.getParameter("Option")));
      out.write("\";\r\n\t\twindow.location = url;");
  }else{ //Document type request begin
      out.write("var newUrl = \"picklist.jsp?ObjectType=F&DataDefId=");
      out.print(jsEscape(dataDefId));
      out.write("&FieldId=");
      out.print(jsEscape(fieldId));
      out.write("&StartFrom=");
      out.print(startPrev);
      out.write("&FieldType=");
      out.print(jsEscape(request.getParameter("FieldType")));
      out.write("&TextBoxName=");
      out.print(WFUtility.encode(textBoxName));
      out.write("&Prefix=");
      out.print(WFUtility.encode(strPrefix == null ? "" : strPrefix));
      out.write("&Option=");
      out.print(WFUtility.encode(request.getParameter("Option") == null ? "" : request.getParameter("Option")));
      out.write("\";\r\n\t\twindow.location = newUrl;"); //Document type request END
  }
      out.write("\r\n}\r\n\r\nfunction NextClick()\r\n{");
// For type D the next URL leaves out ObjectType; the following request then maps the missing value
// back to "D".
if(objectType.equalsIgnoreCase("D")) { 
      out.write("var url = \"picklist.jsp?DataDefId=");
      out.print(jsEscape(dataDefId));
      out.write("&FieldId=");
      out.print(jsEscape(fieldId));
      out.write("&StartFrom=");
      out.print(startNext);
      out.write("&FieldType=");
      out.print(jsEscape(request.getParameter("FieldType")));
      out.write("&TextBoxName=");
      out.print(WFUtility.encode(textBoxName));
      out.write("&Prefix=");
      out.print(WFUtility.encode(strPrefix == null ? "" : strPrefix));
      out.write("&Option=");
      out.print(WFUtility.encode(request.getParameter("Option") == null ? "" : request.getParameter("Option")));
      out.write("\";\r\n\t\twindow.location = url;");
}else{   //Document type request begin
      out.write("var newUrl = \"picklist.jsp?ObjectType=");
      out.print(WFUtility.encode(objectType));
      out.write("&DataDefId=");
      out.print(jsEscape(dataDefId));
      out.write("&FieldId=");
      out.print(jsEscape(fieldId));
      out.write("&StartFrom=");
      out.print(startNext);
      out.write("&FieldType=");
      out.print(jsEscape(request.getParameter("FieldType")));
      out.write("&TextBoxName=");
      out.print(WFUtility.encode(textBoxName));
      out.write("&Prefix=");
      out.print(WFUtility.encode(strPrefix == null ? "" : strPrefix));
      out.write("&Option=");
      out.print(WFUtility.encode(request.getParameter("Option") == null ? "" : request.getParameter("Option")));
      out.write("\";\t\t\t\r\n\t\twindow.location = newUrl;"); //Document type request END
	}
      out.write("\t\r\n}\r\n</script>\r\n</head>\r\n<body  class=\"EWGeneral\"  bgproperties=\"fixed\"  marginwidth=\"0\" marginheight=\"0\" leftmargin=\"0\" >\r\n<form>\r\n<br>\r\n<table width=\"100%\" height=\"16\" cellspacing=\"0\" cellpadding=\"0\">\r\n<tr height=\"16\"><td height=\"16\" valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("LABEL_PICKLIST"));
      out.write("</td></tr>\r\n</table>");
			// When nothing was fetched, the navigation and list are replaced by the localized
			// no-values message.
			if(!outputXml.getVal("NoOfRecordsFetched").equals("0"))		
		{
 
      out.write("<table width=\"50%\" align=\"");
      out.print( genRSB.getString("RIGHT"));
      out.write("\"><tr>\r\n\t    <td valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">");
 // The active arrow is a link that runs PrevClick; otherwise the disabled image is shown with no
 // link.
 if(boolPrevBatch){ 
      out.write("<a href=\"#\" onclick=\"PrevClick(); return false;\" border=\"0\"><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev.gif\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\"></a>");
 }else{ 
      out.write("<img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/prev_dis.gif\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">"); 
}
      out.write("</td><td valign=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">");

		if(boolNextBatch){
 
      out.write("<a href=\"#\" onclick=\"NextClick(); return false;\" border=\"0\"><img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next.gif\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\"></a>");
 }else{ 
      out.write("<img  src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/next_dis.gif\" border=\"0\" align=\"");
      out.print( genRSB.getString("MIDDLE"));
      out.write("\">"); 
}
	String strOption = request.getParameter("Option"); 
	// Option defaults to "Write"; only "Read" leaves out the onchange handler, so choosing a value
	// does not push it to the opener.
	if(strOption == null || strOption.equalsIgnoreCase("null") || strOption.equals("")) strOption = "Write";
      out.write("</td></tr>\r\n</table>");
	//Build the list of records containing the Field Values
      out.write("<br><br>\r\n<table width = \"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">\r\n<tr>\r\n<td align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><select name=\"optPickList\" size=\"10\" ");
 if(!strOption.equals("Read")){ 
      out.write("onchange=\"putValue();\" ");
}
      out.write(">");
String fieldType = request.getParameter("FieldType");
	// Builds a list of the FieldValue entries under NGOPickList_Output. The loop resets it first,
	// reads one value per pass, and moves on with skip until hasMoreElements is false.
	WFXmlList pickList = outputXml.createList("NGOPickList_Output", "FieldValue");	
	String fieldValue = "";
	pickList.reInitialize();
	while(pickList.hasMoreElements()){
		fieldValue = pickList.getVal("FieldValue");

	    // Dates containing "/" are first converted from YYYY/MM/DD to database form, then into the
	    // configured DateFormat. Only the text before the first space is kept, which drops the
	    // time part.
	    if (fieldType.equals("D")){
		String DateFormat = WFConfiguration.getConfValue("DateFormat");
		if(fieldValue.indexOf("/")!=-1)
			fieldValue = WFUtility.dateLocaltoDb(fieldValue, "YYYY/MM/DD",genRSB);
		fieldValue=	WFUtility.dateDBtoLocal(fieldValue,DateFormat,genRSB);

	    // Keep only the date part
	    int nIndex = fieldValue.indexOf(" ");
		fieldValue = fieldValue.substring(0,nIndex);
	    }else if (fieldType.equals("S")) {
		// For string fields, double and single quotes become HTML entities so the value cannot end
		// the option's quoted value attribute.
		fieldValue = WFUtility.Replace(fieldValue, "\"", "&quot;");
		fieldValue = WFUtility.Replace(fieldValue, "'", "&#39;");
	    }

      out.write("\r\n\t\t<option value=\"");
      out.print(fieldValue);
      out.write("\">");
      out.print( fieldValue);
      out.write("</option>\r\n\t\t");

		pickList.skip();
	}
	
      out.write("</select></td></tr></table>");

		}
		else
		{
      out.write("<p align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><br><span class=\"EWMessage\">");
      out.print( genRSB.getString("LABEL_PICKLIST_NO_VALUES"));
      out.write(" </span></p>");

		}
      out.write("</form>\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
    
      if( pageContext != null ) pageContext.handlePageException( t );
    } finally {
      // Runs on success and failure alike, so the page context is always returned to the factory.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
