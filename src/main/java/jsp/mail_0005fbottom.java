/*
 * Renders the hidden bottom frame of the mail-trigger window, which fills in and auto-submits a
 * mail form. It first makes sure a session bean and an application bean exist. On the session's
 * first request it loads the locale bundles into the session bean, then sets the response encoding
 * and no-cache headers. It emits the form "mailform" and a script that reads the trigger object
 * found at the path given in request parameter "a" on the opener window's wi_object, copies the
 * addresses, subject and message into the form, and posts it to the mail processing page. Any
 * exception is routed to the configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class mail_0005fbottom extends HttpJspBase {

/**
 * Shared by every request to this page; checked once without a lock and again under the lock on
 * this, so _jspx_init runs only once per class load.
 */
static private boolean inited = false;

public final void _jspx_init() throws JspException {
}

// Escapes text for use inside an HTML attribute value; null stays null.
private static String escapeHtml(String s) {
	if (s == null) return null;
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
}

// Escapes text for use inside a JavaScript string literal; null stays null.
private static String escapeJs(String s) {
	if (s == null) return null;
	return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("<", "\\u003c").replace(">", "\\u003e").replace("\r", "\\r").replace("\n", "\\n");
}

public void _jspService(HttpServletRequest request, HttpServletResponse  response)
    throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		String  value = null;
  try {
    if (!inited) {
      synchronized(this) {
        if (!inited) {
          _jspx_init();
          inited = true;
        }
      }
    }
	_jspxFactory = JspFactory.getDefaultFactory();
	response.setContentType("text/html;charset=ISO-8859-1");
	// The arguments are the error page for uncaught exceptions, needsSession true, an 8192-byte
	// buffer and autoflush. Asking for a session means getSession returns one for the lock below.
	pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	application = pageContext.getServletContext();
	config = pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();
    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n");

	WFSession wfsession = null;
	boolean _jspx_th_jsp_useWFSession_0_reused = false;
	// The lookup and the creation happen under the session lock, so two concurrent requests in one
	// session cannot each create and store their own bean.
	synchronized (session) {

			wfsession = (WFSession) pageContext.getAttribute(("wfsession"), PageContext.SESSION_SCOPE);

			if (wfsession == null){
				_jspx_th_jsp_useWFSession_0_reused = true;

				try {
					// Any failure to build the bean leaves this try block and reaches the
					// Throwable handler at the end, which sends it to the error page.
					wfsession = com.garlevel.wfdesktop.session.WFSession.class.cast(java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession"));
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
				}

				pageContext.setAttribute(("wfsession"), wfsession, PageContext.SESSION_SCOPE);
			}

		}

	out.write("\r\n");

	WFApplication wfapplication = null;
	boolean _jspx_th_jsp_useWFApplication_0_reused = false;
	// Same pattern as the session bean, locked on the ServletContext because the bean is shared by
	// all users.
	synchronized (application) {

			wfapplication = (WFApplication) pageContext.getAttribute(("wfapplication"), PageContext.APPLICATION_SCOPE);

			if (wfapplication == null){
				_jspx_th_jsp_useWFApplication_0_reused = true;

				try {
					wfapplication = com.garlevel.wfdesktop.application.WFApplication.class.cast(java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication"));
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
				}

				pageContext.setAttribute(("wfapplication"), wfapplication, PageContext.APPLICATION_SCOPE);
			}

		}

	out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Ensures a trailing separator, so "/srv/app" becomes "/srv/app/" on Unix.
	if (!strApplicationPath.endsWith(java.io.File.separator))
	{
		strApplicationPath += java.io.File.separator;
	}
	
	//Loading     Properties File  
	ResourceBundle genRSB = wfsession.getRSB();		
	ResourceBundle errRSB = wfsession.getErrRSB();		
	String strEncoding  = "";
	String strLocale  = "";

	// Bundles are loaded once per session and later requests reuse the copies stored in the
	// session bean.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" parameter falls back to the JVM default language, for
		// example "en".
		strLocale = ((strLocale==null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))? (Locale.getDefault().getLanguage() + "") : strLocale ;
		Locale userLocale=null;

		StringTokenizer st = new StringTokenizer(strLocale,",");

		if (st.hasMoreTokens())
			strLocale =  st.nextToken();  // only the first of several comma-separated locales is used
	
		// "en-US,fr" keeps "en-US", which splits at the first hyphen into Locale("en","US"). "fr"
		// has no hyphen and gives Locale("fr",""), and "en_US" has no hyphen either, so the whole
		// string becomes the language.
		int i  = strLocale.indexOf("-");

		if ( i == -1 )
			userLocale = new Locale(strLocale,"");
		else
		{					
			String sp1 = strLocale.substring(0,i);     //Locale Format : Language-Country
			String sp2 = strLocale.substring(i+1)	;
			userLocale = new Locale(sp1,sp2);
		}
		
		// getBundle throws MissingResourceException when no "wdgen" bundle is found, and that
		// reaches the error page through the Throwable handler.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Read back from the session so the locals hold exactly what later requests will see.
		genRSB = wfsession.getRSB();		
		errRSB = wfsession.getErrRSB();		
	}

	// The configured "Encoding" value wins, and the bundle's "Encoding" key is only the default.
	// The content type set earlier is replaced with this charset.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers together keep browsers and proxies from caching the page, so every open
	// reruns the script.
	response.setHeader( "Cache-Control", "no-store" ); 
	response.setHeader( "Pragma", "no-cache" );  
	response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\t\t\t\t\r\n");

String interfacetrigger= request.getParameter("a");
String flag=request.getParameter("flag");

// Null, blank or "null" means "N". Only "Y" makes the script take wi_object from the opener's
// opener instead of the direct opener.
if (flag == null || flag.equalsIgnoreCase("null") || flag.trim().equals("")) {
	flag = "N";
}
String	DateFormat = WFConfiguration.getConfValue("DateFormat",	"MM/DD/YYYY");

    out.write("\r\n<html dir=");
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script src=\"/webtop/");
    out.print(genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n</head>\r\n\r\n<body>\r\n<form name=\"mailform\" method=\"POST\" action = \"/webdesktop/processjsp/mail_process.jsp\">\r\n<input type=\"hidden\" name=\"To\" value=\"\">\r\n<input type=\"hidden\" name=\"From\" value=\"\">\r\n<input type=\"hidden\" name=\"CC\" value=\"\">\r\n<input type=\"hidden\" name=\"Subject\" value=\"\">\r\n<input type=\"hidden\" name=\"Message\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"\">\r\n<input type=\"hidden\" name=\"InterfaceTrigger\" value=\"");
    out.print(escapeHtml(interfacetrigger));
    out.write("\">\r\n</form>\r\n\r\n<script>\r\nfunction setvalue()\r\n{\r\n\t");
// For a to-do list trigger the index is taken between the first "[" and "]": "to_do_item_list[3]"
// yields 3 and targets field "text_3". A non-numeric index throws NumberFormatException, which
// goes to the error page.
if(interfacetrigger.indexOf("to_do_item_list") !=-1)
{
		int  a= interfacetrigger.indexOf("[");
		int  b= interfacetrigger.indexOf("]");

		int  index= Integer.parseInt(interfacetrigger.substring(a+1,b));

    // This is the body of the client-side setvalue(). It writes the bundle's FAILED text into the
    // to-do item field, in frame "left" or "right" depending on the view window name.
    out.write("\t\r\n\t\tvar name=(wi_object.wi_view_win.iName1.toLowerCase() == 'todolist')?'left':'right';\r\n\t\twi_object.workitem_win.frames[name].frames[\"todolist_center\"].document.forms[\"todoListForm\"].elements[\"text_");
    out.print(index);
    out.write("\"].value='");
    out.print(genRSB.getString("FAILED"));
    out.write("';\r\n\t");
}
    // resolvePath splits the path on dots and brackets and trims quotes and spaces from each key.
    // "list['m1'].x" reads obj.list.m1.x, and the walk stops early once a step is null.
    out.write("\r\n}\r\n\r\nfunction resolvePath(obj, path)\r\n{\r\n\tvar parts = path.match(/[^.\\[\\]]+/g) || [];\r\n\tfor (var i = 0; i < parts.length && obj != null; i++)\r\n\t\tobj = obj[parts[i].replace(/^[\\s'\"]+|[\\s'\"]+$/g, '')];\r\n\treturn obj;\r\n}\r\n\r\nvar flag = \"");
    // escapeJs keeps the parameter values inside their double-quoted JavaScript strings.
    out.print(escapeJs(flag));
    out.write("\";\r\nvar dateFormat = \"");
    out.print(DateFormat);
    out.write("\";\r\nif (flag==\"Y\")\r\n\tvar wi_object = window.top.opener.opener.wi_object;\r\nelse\r\n\tvar wi_object = window.top.opener.wi_object;\r\n\r\nvar Interfacetrigger = resolvePath(wi_object, \"");
    out.print(escapeJs(interfacetrigger));
    // For From, To and CC, type "C" means the trigger holds the literal address. Any other type
    // names an entry in wi_object.attribute_list whose value is used, and a missing To or CC entry
    // calls setvalue() to mark the to-do item. Subject and message go through replaceVarsWithVals
    // with the date format before the form is submitted as soon as the script runs.
    out.write("\");\r\n\r\nvar thisform = window.document.forms[\"mailform\"];\r\nvar totype = Interfacetrigger.triggerObject.toType;\r\nvar cctype = Interfacetrigger.triggerObject.ccType;\r\nvar fromType = Interfacetrigger.triggerObject.fromType;\r\n\r\n\tthisform.ProcessDefId.value = wi_object.process_id;\r\n\tthisform.ActivityId.value = wi_object.activity_id;\r\n\tthisform.ProcessInstanceId.value = wi_object.process_inst_id;\r\n\tthisform.WorkitemId.value = wi_object.workitem_id;\r\n\r\n// check for cctype and accordingly set the form variable \"to\"\r\n\tif(fromType == \"C\")\r\n\t\tthisform.From.value = Interfacetrigger.triggerObject.fromUser;\r\n\telse\r\n\t{\r\n\t\tvar val = eval(wi_object.attribute_list[Interfacetrigger.triggerObject.fromUser]);\r\n\t\tif(typeof val == 'undefined')\r\n\t\t{\r\n\t\t\tthisform.From.value = 'administrator@mail.example';\r\n\t\t}\r\n\t\telse\r\n\t\tthisform.From.value = wi_object.attribute_list[Interfacetrigger.triggerObject.fromUser].value;\r\n\t}\r\n\r\n\tif(totype == \"C\")\r\n\t\t\tthisform.To.value = Interfacetrigger.triggerObject.toUser;\r\n\telse\r\n\t{\r\n\t\tvar val = eval(wi_object.attribute_list[Interfacetrigger.triggerObject.toUser]);\r\n\t\tif(typeof val == 'undefined')\r\n\t\t{\r\n\t\t\t//alert(ALERT_NO_TO_ADDR);\r\n\t\t\tsetvalue() ;\r\n\t\t}\r\n\t\telse\r\n\t\t\tthisform.To.value = wi_object.attribute_list[Interfacetrigger.triggerObject.toUser].value;\r\n\t}\r\n\r\n\t\t// check for cctype and accordingly set the form variable \"to\"\r\n\tif(cctype == \"C\")\r\n\t\t\tthisform.CC.value = Interfacetrigger.triggerObject.ccUser;\r\n\telse\r\n\t{\r\n\t\tvar val1 = eval(wi_object.attribute_list[Interfacetrigger.triggerObject.ccUser]);\r\n\t\tif(typeof val1 == 'undefined')\r\n\t\t{\r\n\t\t\t//alert(ALERT_NO_CC_ADDR);\r\n\t\t\tsetvalue();\r\n\t\t}\r\n\t\telse\r\n\t\t\tthisform.CC.value = wi_object.attribute_list[Interfacetrigger.triggerObject.ccUser].value;\r\n\t}\r\n\tthisform.Subject.value = replaceVarsWithVals(Interfacetrigger.triggerObject.subject,dateFormat);\r\n\tthisform.Message.value = replaceVarsWithVals(Interfacetrigger.triggerObject.message,dateFormat);\r\n\tthisform.submit();\r\n//\tret = 'success';\r\n\t\t\r\n</script>\r\n</body>\r\n</html>");
  } catch (Throwable t) {
    // Discards partly written HTML so the error page's output is not appended to it.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Runs on success and failure alike, returning the page context to the factory.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);

  }
}

}
