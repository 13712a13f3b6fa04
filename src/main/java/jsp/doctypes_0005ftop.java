/*
 * Renders the top frame of a document-types view as HTML and JavaScript. It first makes sure a
 * WFSession bean exists in session scope and a WFApplication bean in application scope. If the
 * session has no resource bundles yet, it loads them for a locale taken from the request. It then
 * fixes the character encoding and no-cache headers, and emits script variables and a toolbar
 * whose layout depends on the ViewFlag parameter. Any throwable is cleared from the buffer and
 * handed to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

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

public class doctypes_0005ftop extends HttpJspBase {


public doctypes_0005ftop( ) {
}

private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
}

public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException
{


    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


  try {
		// Double-checked flag so the init hook runs once; _jspx_init has an empty body, so this
		// only flips the flag.
		if (!_jspx_inited) {
      synchronized (this) {
				if (!_jspx_inited) {
					_jspx_init();
					_jspx_inited = true;
				}
			}
		}
    _jspxFactory = JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // The arguments name the error page that handlePageException forwards to, ask for a session
    // (so session below is non-null), use an 8192-character buffer and auto-flush. Buffering is
    // what lets the headers set further down still take effect after the out.write calls.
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
	
	// Locking on the session keeps two concurrent requests from the same user from each creating a
	// WFSession and overwriting the other's attribute; the lookup and the store happen under the
	// same lock.
	synchronized(session){
            wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
            if (wfsession == null){
                try {
                    // Beans.instantiate loads the class through this page's class loader and
                    // creates it with its no-argument constructor, so the new session starts with
                    // no bundles until the block below fills them.
                    wfsession = (WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
                catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                }
                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
	}
	
	out.write("\r\n");
 
	WFApplication wfapplication = null;
	
	// Same create-once pattern as the session bean, but the lock is the servlet context, shared by
	// every user of the web application.
	synchronized(application){
            wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
            if (wfapplication == null){
                try {
                    wfapplication = (WFApplication)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
                catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                }
                pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
            }
	}
	
	out.write("\r\n");
	
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	
	// Guarantees a trailing separator, e.g. a real path of /srv/app becomes /srv/app/ on a Unix
	// host.
	if ( !strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator; 

	// Bundles are cached on the session, so the locale lookup below runs only on the first request
	// of a session that reaches this code without them.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";

	if (genRSB == null) {
		strLocale = request.getParameter("Locale");

		// An absent, empty or literal "null" Locale parameter falls back to the JVM default
		// language; for example, a missing parameter on a JVM with default locale en_US yields
		// "en".
		strLocale = ((strLocale != null && !strLocale.equalsIgnoreCase("") &&  !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage() + "");

		// Keeps only the first comma-separated entry, so a value like "fr-CA,en" becomes "fr-CA".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale =	st.nextToken();

		Locale userLocale = null;
		// A hyphen splits language from country: "fr-CA" gives new Locale("fr", "CA"), while "fr"
		// gives a locale with an empty country.
		int i = strLocale.indexOf("-");
		if(i ==	-1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));

		// getBundle searches the candidate locales for "wdgen" before falling back to the base
		// bundle. The cast needs the bundle to be properties-backed, and a missing bundle throws
		// MissingResourceException into the outer catch.
		PropertyResourceBundle tempRSB = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(tempRSB);
		PropertyResourceBundle tempRES = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(tempRES);

		// Re-reads through the session so the local references match what later pages will get
		// from it.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The bundle's Encoding entry is passed along with the key. The resulting value drives request
	// decoding, the response charset, the ENCODING script variable and the meta tag.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	// Affects only request parameters that have not been parsed yet, such as ViewFlag read further
	// down.
	request.setCharacterEncoding(strEncoding);

	// Replaces the ISO-8859-1 content type set at the start; this works because nothing has been
	// flushed from the buffer yet.
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0); 

	out.write("\r\n<script>\r\n\tvar ENCODING='");

	out.print(strEncoding);

	out.write("';\r\n</script>");
	out.write("\r\n<html dir=");

	out.print(genRSB.getString("HTML_DIR"));

	out.write(">\r\n<head>\r\n<title>");

	out.print(genRSB.getString("TITLE_WORKITEMVIEW"));

	out.write("</title>");

	out.write("\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");

	out.print(strEncoding);

	out.write("\">");

	out.write("\r\n<link href=\"/webtop/");

	out.print(genRSB.getString("Path"));

	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");

	out.print(genRSB.getString("Path"));

	out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/doctypes.js\"></script>\r\n");

	String ViewFlag = request.getParameter("ViewFlag");

	out.write("\r\n<script>\r\nvar wi_object= window.top.wi_object;\r\nvar winArray = new Array();\r\nvar wfprotocol = \"");

	// The servlet protocol string, such as "HTTP/1.1", goes through WFUtility.getProtocol and is
	// lower-cased for the script variable wfprotocol.
	out.print(WFUtility.getProtocol(request.getProtocol()).toLowerCase());

	out.write("\";\r\nvar wfservername = decode_utf8('");

	// The server name and the user name are written through WFUtility.encode and wrapped in the
	// page-side decode_utf8 call, so the browser receives them decoded.
	out.print(WFUtility.encode(request.getServerName()));

	out.write("');\r\nvar url = window.location.href;\r\nvar loggedinuser = decode_utf8('");

	out.print(WFUtility.encode(wfsession.getUserName()));

	out.write("');\r\nvar loggedInIndex = '");

	out.print(wfsession.getUserIndex());

	out.write("';\r\nvar checkIn = '");

	out.print(genRSB.getString("LABEL_CHECKIN"));

	out.write("';\r\nvar checkOut = '");

	out.print(genRSB.getString("LABEL_CHECKOUT"));

	out.write("';\r\nvar version = '");

	out.print(genRSB.getString("LABEL_VERSION"));

	out.write("';\r\nvar docSeperator = '");

	// The document separator comes straight from configuration with an empty string as the second
	// argument; it is printed between single quotes in the script.
	out.print(WFConfiguration.getConfValue("DOCSEPERATOR", ""));

	out.write("';\r\nvar combo = AddedDocsDoctypeCombo();\r\nvar selDocTypeName = window.parent.docTypeName;\r\nvar tmpDocType = '';\r\n\r\n\r\n\r\n</script>\r\n</head>\r\n<body onload=\"loadDocument('0'); init();\" onunload=\"setDocPref(); closewindows(winArray);return false;\" topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n");
 	// ViewFlag must be present, since calling equalsIgnoreCase on null throws into the catch
 	// below. N or P draws the title only when combo is non-empty and leaves setDefault unchecked.
 	// S always draws the title and checks setDefault. Any other value emits no rows.
 	if(ViewFlag.equalsIgnoreCase("N") || ViewFlag.equalsIgnoreCase("P")){ 
	out.write("\r\n  <tr>\r\n    <td class=\"EWGreyHeader\">");
	out.write("\r\n <script>\r\n\r\n\t if(combo!='')\r\n\t\tdocument.write('<span>");

	out.print( genRSB.getString("TITLE_DOCTYPES") );

	out.write("&nbsp;</span>');\r\n\t else\r\n\t\tdocument.write('&nbsp;');\r\n\r\n\tdocument.write('<span class=\"ewlabel\">' + decode_utf8(encode_utf8(combo)) + '</span>');\r\n\t\r\n\tif(combo!='')\r\n\t{\r\n\t\tdocument.write('&nbsp;&nbsp;<span id=\"DocNameOrg\"></span>');\r\n\t\tdocument.write('<span id=\"DocNameOrgImg\"></span>');\r\n\r\n\t\tdocument.write('<tr height=\"25\"><td nowrap class=\"EWGreyHeader\" width=100%><input type=\"checkbox\" name=\"setDefault\" onclick=\"setDefaultDocName();\" value=\"Y\">' + '");

	out.print( genRSB.getString("SET_AS_DEFAULT") );

	out.write("');\r\n\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"\" onclick=\"window.download();return false;\" class=\"EWTableContents\">");

	out.print( genRSB.getString("LABEL_DOWNLOAD") );

	out.write("</a>');\r\n\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"checkout\"></span>');\r\n\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"version\"></span>');\r\n\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"savetransform\"></span>');\r\n\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"resizeApplet\" checked>' + '");

	out.print( genRSB.getString("APPLET_RESIZE") );

	out.write("</td></tr>');\r\n\t}");
	out.write("\r\n </script>\r\n");
 }else if(ViewFlag.equalsIgnoreCase("S")){  
	out.write("\r\n\t\t<tr height=\"25\">\r\n\t\t<td nowrap class=\"EWGreyHeader\" >");

	out.print( genRSB.getString("TITLE_DOCTYPES") );

	out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	out.write("\r\n\t\t<script>document.write('<span class=\"ewlabel\">' + decode_utf8(encode_utf8(combo)) + '</span>');\r\n\t\tif(combo!='')\r\n\t\t{\r\n\t\t\tdocument.write('&nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"DocNameOrg\"></span>');\r\n\t\t\tdocument.write('<span id=\"DocNameOrgImg\"></span>');\r\n\t\t}\r\n\t\t</script>");
	out.write("\r\n\t\t</td>\r\n\t\t</tr>\r\n\t\t<script>\r\n\r\n\t\tif(combo!=''){\r\n\t\t\tdocument.write('<tr height=\"25\"><td nowrap class=\"EWGreyHeader\" width=100%><input type=\"checkbox\" name=\"setDefault\" onclick=\"setDefaultDocName();\" checked>' + '");

	out.print( genRSB.getString("SET_AS_DEFAULT") );

	out.write("');\r\n\t\t\tdocument.write('&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"\" onclick=\"window.download();return false;\" class=\"EWTableContents\">");

	out.print( genRSB.getString("LABEL_DOWNLOAD") );

	out.write("</a>');\r\n\r\n\t\t   document.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"checkout\"></span>');\r\n\t\t   document.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"version\"></span>');\r\n\t\t   document.write('&nbsp;&nbsp;&nbsp;&nbsp;<span id=\"savetransform\"></span>');\r\n\t\t   document.write('&nbsp;&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"resizeApplet\" checked>' + '");

	out.print( genRSB.getString("APPLET_RESIZE"));

	out.write("</td></tr>');\r\n\t\t }\r\n\t\t</script>");
	out.write("\r\n\t");
 }  
	// PrefForm posts preference data to doctypes_setpref.jsp, and saveTransForm posts document and
	// page details to save_transform_frameset.jsp. All their hidden fields start empty and are
	// filled by the loaded scripts before submitting.
	out.write("\r\n</table>\r\n</form>\r\n\r\n<form name=\"PrefForm\" action='doctypes_setpref.jsp' method=post>\r\n<input type=\"hidden\" name=\"Operation\" value>\r\n<input type=\"hidden\" name=\"ObjectName\" value>\r\n<input type=\"hidden\" name=\"Data\" value=\"\">\r\n<input type=\"hidden\" name=\"ObjectId\" value>\r\n<input type=hidden name=\"ObjectType\" value=\"D\">\r\n</form>\r\n\r\n<form name=\"saveTransForm\" action=\"save_transform_frameset.jsp\" method=\"POST\">\r\n<input type=\"hidden\" name=\"ISIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"DocumentName\" value=\"\">\r\n<input type=\"hidden\" name=\"DocType\" value=\"\">\r\n<input type=\"hidden\" name=\"DocExt\" value=\"\">\r\n<input type=\"hidden\" name=\"DocIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"NoOfPages\" value=\"\">\r\n<input type=\"hidden\" name=\"ImgTransfrm\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrentPage\" value=\"\">\r\n<input type=\"hidden\" name=\"ComboIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"DocTypeVal\" value=\"\">\r\n<input type=\"hidden\" name=\"versionno\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
  } catch( Throwable t ) {
    // Discards partly rendered output so the error page is not appended to half a page; this works
    // only while the buffer has not been flushed.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    // Runs on success and on failure, returning the page context to the factory; the null check
    // covers a failure before the factory was obtained.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
