/*
 * Renders a query-criteria HTML form for the current user. Each request first gets or creates a
 * session-scoped WFSession and an application-scoped WFApplication. On a session's first visit it
 * loads the locale bundles into that WFSession. It then takes the character encoding from
 * configuration, sets no-cache headers and writes the page. The page's embedded script builds one
 * input row per entry of the parent frame's QueueVarArray, prefilled from criteria held in the top
 * frame. Any Throwable is passed to the configured error page.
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
 * Jasper's HttpJspBase hands every request to _jspService, so all per-request state lives in that
 * method's locals; the only shared field is the static init flag.
 */
public class query_0005fcenter3 extends HttpJspBase {


   /**
    * Empty hook that runs at most once, guarded by the flag check at the start of _jspService.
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
    String value = null;
    try { 

  // The unsynchronized check keeps later requests off the lock. The second check inside the lock
  // stops two racing first requests from both running the init.
  if (_jspx_inited == false) {
    synchronized (this) {
      if (_jspx_inited == false) {
        _jspx_init();
        _jspx_inited = true;
      }
    }
  }
    _jspxFactory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // Arguments: error page "/general/errorpage.jsp", a session is needed, an 8192-byte buffer and
    // autoflush. The buffer lets the catch block discard partial output before forwarding.
    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();


      out.write("\r\n\r\n");
 out.write("\r\n");
out.write("\r\n\r\n");
		
		// session-scoped bean, created on first use
		WFSession wfsession = null;
		// Locking on the session stops two concurrent requests of one user from each creating a
		// WFSession and overwriting the other's attribute.
		synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if (wfsession == null){
				try { 
					// Beans.instantiate loads the class through this page's class loader and calls
					// its no-argument constructor.
					wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				} catch (ClassNotFoundException exc) {
					// A missing class becomes an InstantiationException carrying only the message.
					// Any other failure is wrapped, with its cause, in a ServletException.
					throw new InstantiationException(exc.getMessage());
			         	} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			         	}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}
      out.write("\r\n");
		// application-scoped bean, created on first use
WFApplication wfapplication = null;
		// Same get-or-create pattern as the session bean, but locked on the ServletContext because
		// the bean is shared by all users.
		synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
			if (wfapplication == null){
				try {
					wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				} catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
			        	} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			        	}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		} 
      out.write("\r\n");

// Makes sure the path ends with a separator, e.g. "/srv/app" becomes "/srv/app/" on Unix.
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))  
	strApplicationPath = strApplicationPath+File.separator;

ResourceBundle genRSB=wfsession.getRSB();			
ResourceBundle errRSB=wfsession.getErrRSB();			

String strEncoding = "";
String strLocale="";

	    // Bundles are built only when the session holds none, so the Locale request parameter
	    // counts only until the first request of a session has stored them.
	    if(genRSB==null){
	
		strLocale = request.getParameter("Locale");

	// A missing, empty or literal "null" parameter falls back to the server JVM's default
	// language, e.g. "en".
	if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = Locale.getDefault().getLanguage() + "";

	Locale userLocale = null;

	// only the first of a comma-separated list of locales is used
	StringTokenizer st = new StringTokenizer(strLocale, ",");
	if (st.hasMoreTokens())
			strLocale = st.nextToken();
	
	// Splits at the first hyphen: "fr-CA" gives Locale("fr","CA") and "de" gives Locale("de","").
	// getBundle then falls back along the usual locale chain.
	int i = strLocale.indexOf("-");
	if(i==-1){	
		userLocale = new Locale(strLocale, "");
	}
	else{
		userLocale =new Locale(strLocale.substring(0,i),strLocale.substring(i+1));		
	}
	// Both bundles are stored in the session and read back, so the rest of the page uses the same
	// objects later requests will get.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle ("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle ("wderrorCodes", userLocale);
 	wfsession.setErrRSB(errRSB1);
	genRSB=wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	}

	// The configuration lookup gets the bundle's "Encoding" entry as its second argument. Setting
	// the content type again replaces the ISO-8859-1 value from earlier; this works because
	// nothing has been flushed from the 8192-byte buffer yet.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	//to disable caching for HTTP/1.0 & HTTP/1.1
	response.setHeader( "Cache-Control","no-store");
	response.setHeader("Pragma", "no-cache");

	//setting expires header so that the page is not cached
	response.setDateHeader("Expires", 0);
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      // escapeMarkup replaces '&' first so the entities added by the later replacements are not
      // escaped a second time.
      out.write("';\r\nfunction escapeMarkup(s)\r\n{\r\n\treturn String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\"/g,'&quot;').replace(/'/g,'&#39;');\r\n}\r\n</script>");

      out.write("\r\n<html dir=\"");
      out.print(genRSB.getString("HTML_DIR"));
      out.write("\" >\r\n<head>\r\n\r\n<title>");
      out.print(genRSB.getString("TITLE_QUERY"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\" > </script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/query.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\">\r\n\r\nvar elemTypes = new Array();\r\n\r\nvar dateFormat = decode_utf8('");
      // The date format is encoded on the server and decoded in the browser by decode_utf8, so it
      // reaches the script as a safe JavaScript string literal.
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("');\r\nvar Locale = '");
      // This is the server JVM's default language, not the userLocale chosen for the bundles.
      out.print(Locale.getDefault().getLanguage());
      out.write("';\r\n\r\n</script>\r\n</HEAD>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" >\r\n<form name=\"dataForm\" method=POST>\r\n\t<table border=\"0\" width=\"95%\" cellpadding=\"1\" cellspacing=\"1\">\r\n\t\t<tr>\r\n\t\t\t<td width=\"6%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n\t\t\t<td width=\"30%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("TH_ATTRIBUTE"));
      out.write(" </td>\r\n\t\t\t<td width=\"49%\" class=\"EWSubHeadertext\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("TH_VALUE"));
      // The script splits the top frame's VarCriteria on SEPERATOR2 into fields, and each field on
      // SEPERATOR1 into name, value and type. Each QueueVarArray entry takes the value and type of
      // the first field with a matching name. Without a match the value is empty and the entry's
      // own Type is used. Types outside the five cases produce no row.
      out.write(" </td>\r\n\t\t</tr>\r\n\t <script>\r\n\tvar textToWrite=\"\";\r\n\tvar customFrm = window.top.frames['query_top'].document.forms[\"customForm\"];\r\n\tvar data = \t decode_utf8(customFrm.VarCriteria.value);\r\n\tvar fldList = data.split(SEPERATOR2);\r\n\tvar type = '';\r\n\tvar val='';\r\n\tfor(var num=0;num<window.parent.QueueVarArray.length;++num)\r\n\t{\r\n\t\tvar flag = false;\r\n\t\tfor (var i=0;i< fldList.length;i++)\r\n\t\t{\r\n\t\t\tvar dd =  fldList[i].split(SEPERATOR1);\r\n\t\t\tval='';\r\n\t\t\tif(dd[0] == window.parent.QueueVarArray[num]['Name'])\r\n\t\t\t{\r\n\t\t\t\tval = dd[1];\r\n\t\t\t\ttype = parseInt(dd[2]);\r\n\t\t\t\tflag=true;\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(!flag)\r\n\t\t\ttype = parseInt(window.parent.QueueVarArray[num]['Type']);\r\n\t\tswitch (type)\r\n\t\t{\r\n\t\t\t\r\n\t\t\tcase NG_VAR_INT:\r\n\t\t\t\t\ttextToWrite += \"<tr><td width='5%' class='EWLabel1' align='");
      out.print(genRSB.getString("LEFT"));
      // The first letter of the input name records the type (I, L, F, D, S) in front of the
      // variable name. Names are shortened to 25 characters for display and escaped everywhere.
      out.write("'></td><td width='30%' class='EWTableContentsText' >\" + escapeMarkup(getShortName(window.parent.QueueVarArray[num]['Name'],25))+\"</td><td width='49%' class='EWTableContentsText'> <input type='text' size='30' onmouseover='GetTitles(this ,\\\"\"+type+\"\\\");' maxlength=\"+window.parent.QueueVarArray[num]['Length']+\" name='I\"+escapeMarkup(window.parent.QueueVarArray[num]['Name'])+\"' value='\"+escapeMarkup(val)+\"'></td></tr>\";\r\n\t\t\t\t\tbreak;\r\n\r\n\t\t\tcase NG_VAR_LONG :\r\n\t\t\t\t\ttextToWrite += \"<tr><td width='5%' class='EWLabel1' align='");
      out.print(genRSB.getString("LEFT"));
      out.write("'></td><td width='30%' class='EWTableContentsText' >\" + escapeMarkup(getShortName(window.parent.QueueVarArray[num]['Name'],25))+\"</td><td width='49%' class='EWTableContentsText'> <input type='text' size='30' onmouseover='GetTitles(this ,\\\"\"+type+\"\\\");' maxlength=\"+window.parent.QueueVarArray[num]['Length']+\" name='L\"+escapeMarkup(window.parent.QueueVarArray[num]['Name'])+\"' value='\"+escapeMarkup(val)+\"'></td></tr>\";\r\n\t\t\t\t\tbreak;\r\n\r\n\t\t\tcase NG_VAR_FLOAT:\r\n\t\t\t\t\ttextToWrite += \"<tr><td width='5%' class='EWLabel1' align='");
      out.print(genRSB.getString("LEFT"));
      // Float values pass through DbToLocaleValue with the Locale variable. Date values are
      // converted by DBToLocal with the configured format before being escaped.
      out.write("'></td><td width='30%' class='EWTableContentsText' >\" + escapeMarkup(getShortName(window.parent.QueueVarArray[num]['Name'],25))+\"</td><td width='49%' class='EWTableContentsText'> <input type='text' size='30' onmouseover='GetTitles(this ,\\\"\"+type+\"\\\");' maxlength=\"+window.parent.QueueVarArray[num]['Length']+\" name='F\"+escapeMarkup(window.parent.QueueVarArray[num]['Name'])+\"' value='\"+escapeMarkup(DbToLocaleValue(val,Locale))+\"'></td></tr>\";\r\n\t\t\t\t\tbreak;\r\n\r\n\t\t\tcase NG_VAR_DATE:\r\n\t\t\t\t\tval = DBToLocal(val,decode_utf8('");
      out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
      out.write("'));\r\n\t\t\t\t\ttextToWrite += \"<tr><td width='5%' class='EWLabel1' align='");
      out.print(genRSB.getString("LEFT"));
      out.write("'></td><td width='30%' class='EWTableContentsText' >\" + escapeMarkup(getShortName(window.parent.QueueVarArray[num]['Name']+ \" \"+isDateType(type),25)) + \"</td><td width='49%' class='EWTableContentsText'> <input type='text' size='30' onmouseover='GetTitles(this ,\\\"\"+type+\"\\\");' maxlength=");
      // The date input's maxlength is the format's length, e.g. "dd/MM/yyyy" allows 10 characters,
      // instead of the variable's own Length.
      out.print(WFConfiguration.getConfValue("DateFormat").length());
      out.write(" name='D\"+escapeMarkup(window.parent.QueueVarArray[num]['Name'])+\"' value='\"+escapeMarkup(val)+\"'></td></tr>\";\r\n\t\t\t\t\tbreak;\r\n\t\t\tcase NG_VAR_STRING :\r\n\t\t\t\t\ttextToWrite += \"<tr><td width='5%' class='EWLabel1' align='");
      out.print(genRSB.getString("LEFT"));
      out.write("'></td><td width='30%' class='EWTableContentsText' >\" + escapeMarkup(getShortName(window.parent.QueueVarArray[num]['Name'],25))+\"</td><td width='49%' class='EWTableContentsText'> <input type='text' size='30' onmouseover='GetTitles(this ,\\\"\"+type+\"\\\");' maxlength=\"+window.parent.QueueVarArray[num]['Length']+\" name='S\"+escapeMarkup(window.parent.QueueVarArray[num]['Name'])+\"' value='\"+escapeMarkup(val)+\"'></td></tr>\";\r\n\t\t\t\t\tbreak;\r\n\t\t\tdefault:\r\n\t\t}\r\n\t}\r\n\tdocument.write(textToWrite);\r\n\t</script>\r\n</table>\r\n</form>\r\n\r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n}\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n\r\n\r\n</BODY>\r\n</HTML>\r\n");
      } catch (Throwable t) {
        // Buffered output is discarded so the error page is not appended to a half-written form.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // handlePageException forwards the Throwable to the error page named in getPageContext.
        if (pageContext != null)
          pageContext.handlePageException(t);
      } finally {
        // Runs on success and failure alike, so each page context is handed back to the factory.
        // This check covers a failure before the factory was obtained.
        if (_jspxFactory != null)
          _jspxFactory.releasePageContext(pageContext);
      }
  }

  /**
   * Static, so it is shared by every instance of this class, while the lock around it is taken on
   * the instance.
   */
  private static boolean _jspx_inited = false;
}
