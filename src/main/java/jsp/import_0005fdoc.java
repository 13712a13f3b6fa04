/*
 * Renders a popup dialog for importing a file into a folder. It sets up the per-session WFSession,
 * the per-application WFApplication and the locale's resource bundles, then writes a multipart
 * upload form. The FolderId request parameter is carried through, escaped, as a hidden field,
 * followed by a file chooser, a document-type choice and OK and Cancel buttons. Client-side script
 * reads wi_object from the opener window and writes the document-type row only when no type in its
 * list is named "All". The form names close_import_doc.jsp as its action, but submission is routed
 * through the importDoc script.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;

public class import_0005fdoc extends org.apache.jasper.runtime.HttpJspBase {
  public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException {
  }
  static private boolean initialized = false;

  // Escapes a value for output inside an HTML attribute; null stays null.
  private static String escapeHtml(String value) {
    if (value == null) return null;
    // Sized to the input length and grown as entities are added; e.g. a"b<c (5 chars) becomes
    // a&quot;b&lt;c (13 chars).
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      // Both quote kinds are replaced, so the result cannot close a single- or double-quoted
      // attribute; every other character, including non-ASCII ones, is copied unchanged.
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

  public void _jspService(javax.servlet.http.HttpServletRequest request,
                          javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    javax.servlet.jsp.JspFactory jspFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Runs the empty _jspx_init once per class; the inner check stops two simultaneous first
      // requests from both running it.
      if (initialized == false) {
        synchronized(this) {
          if (initialized == false) {
            _jspx_init();
            initialized = true;
          }
        }
      }
      jspFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Ties the page to /general/errorpage.jsp with a session and an 8192-character auto-flushing
      // buffer; failures caught at the end are forwarded there.
      pageContext = jspFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

WFSession wfsession = null;
boolean specialWfsession = false;
// Holding the session lock means concurrent requests from one user share one WFSession: a later
// request finds the attribute the earlier one stored.
synchronized (session) {
              wfsession = (WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE);

              if (wfsession == null) {
                      specialWfsession = true;
                      try {
                              wfsession =  (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                      }catch (ClassNotFoundException exc) {
                              // Raised inside the outer try, so it is caught by the Throwable
                              // handler and shown through the error page.
                              throw new InstantiationException(exc.getMessage());
                      }catch (Exception exc) {
                              throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                      }
                              pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
              }
}

      out.write("\r\n");

WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Locked on the servlet context so exactly one WFApplication is created and shared across
// sessions.
synchronized (application) {
              wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", pageContext.APPLICATION_SCOPE);

              if (wfapplication == null) {
                      specialWfapplication = true;
                      try {
                              wfapplication =  (WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                      }catch (ClassNotFoundException exc) {
                              throw new InstantiationException(exc.getMessage());
                      }catch (Exception exc) {
                              throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
                      }
                              pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE);
              }
}

      out.write("\r\n");
 
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)) {
				strApplicationPath =strApplicationPath + File.separator;
	}

ResourceBundle genRSB = wfsession.getRSB();
ResourceBundle errRSB = wfsession.getErrRSB();

String strEncoding = "";
String strLocale = "";

// The locale is read and bundles are loaded only while the session has no general bundle;
// afterwards the cached bundles are reused.
if( genRSB == null){
	strLocale =  request.getParameter("Locale");
	// A missing, empty or literal "null" Locale parameter falls back to the JVM default language.
	strLocale = (strLocale==null||(strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null")))?   (Locale.getDefault().getLanguage()+"")   : (strLocale);
	
	Locale userLocale = null;
  	// Only the first comma-separated entry counts, e.g. "pt-BR,en" keeps "pt-BR".
  	StringTokenizer st= new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale = st.nextToken();
	}
	
	// Splits at the hyphen: "pt-BR" yields Locale("pt","BR"); "ja" yields Locale("ja","") with an
	// empty country.
	int i = strLocale.indexOf("-");
	if(i==-1){
		userLocale = new Locale( strLocale,"");
	}else{
		userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
	}


	// The cast requires properties-based bundles; a missing wdgen or wderrorCodes bundle makes
	// getBundle throw MissingResourceException, which ends on the error page.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
}


// The general bundle's Encoding entry is passed as the second argument of the configuration
// lookup; the returned charset is used for the request, the response header, the script variable
// and the meta tag.
strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

request.setCharacterEncoding(strEncoding);
// Replaces the ISO-8859-1 content type set at the start of the method.
response.setContentType("text/html;charset="+strEncoding);
// No-store, no-cache and an Expires of 0 (the epoch) together stop the dialog from being served
// from a cache.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", 0);

      // Exposes the chosen charset to the page's scripts as the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_IMPORT_DOC"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding );
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      // The dialog depends on its opener: wi_object is read from the opener's top window, and
      // scanFlag becomes true if any entry in its doc_types_list is named "All".
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/import_doc.js\"></script>\r\n<script>\r\nvar wi_object = window.opener.top.wi_object;\r\nvar okClicked = false;\r\nvar winArray=new Array();\r\n/*WCL_5.0.1.001.060*/\r\nvar scanFlag=false;\r\n\r\nfor(var index=0;index<wi_object.doc_types_list.length;index++)\r\n{\r\n\tif(wi_object.doc_types_list[index].doctype_name == \"All\")\r\n\t  scanFlag=true;\r\n}\r\n/*WCL_5.0.1.001.060*/\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(winArray);\">\r\n<table border=\"0\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"60%\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/logo.gif\" alt=\"");
      out.print( genRSB.getString("ALT_LOGO"));
      out.write("\"></td>\r\n\t  \t<td width=\"40%\" align=\"");
      out.print( genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" onclick=\"HelpClick('Import_Document.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n\t</tr>\r\n\t<tr><td colspan=2 width=\"100%\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("LABEL_IMPORT_DOC"));
      // onSubmit returns false, so the browser never posts the form by itself; importDoc decides
      // how the upload is sent.
      out.write("</td></tr>\r\n\t<tr><td colspan=2 >&nbsp;</td></tr>\r\n</table>\r\n<form ENCTYPE=\"multipart/form-data\" method=\"POST\" target=\"_top\" action=\"close_import_doc.jsp\" onSubmit=\"importDoc(); return false;\" name=\"importForm\">\r\n<input type=\"hidden\" name=\"FolderId\" value=\"");
      // Escaped because the raw request value lands inside a quoted attribute; if FolderId is
      // absent, JspWriter.print writes the text "null" as the value.
      out.print( escapeHtml(request.getParameter("FolderId")));
      out.write("\">\r\n<table border=\"0\" width=\"95%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWLabel\">");
      out.print( genRSB.getString("LABEL_FILE_NAME"));
      // The document-type label and the combo built by doctypeCombo are written by the browser
      // only when scanFlag is false, so a list containing "All" leaves this row empty.
      out.write("</td>\r\n    <td width=\"75%\"><input type=\"File\" name=\"file\"></td>\r\n  </tr>\r\n  <tr><td colspan=\"2\" height=\"21\">&nbsp;</td></tr>\r\n  <tr>\r\n  <!--/*WCL_5.0.1.001.060*/-->\r\n<script>\r\n\r\nif(!scanFlag)\r\n{\r\n   document.write('<td width=\"25%\" class=\"EWLabel\">");
      out.print( genRSB.getString("LABEL_WIVIEW_DOCUMENTTYPES"));
      out.write("</td>');\r\n   document.write('<td width=\"75%\">');\r\n\tdocument.write(decode_utf8(encode_utf8(doctypeCombo())));\r\n\tdocument.write('</td>');\r\n\t}\r\n\t</script>\r\n<!--/*WCL_5.0.1.001.060*/-->\r\n  </tr>\r\n  <tr><td colspan=\"2\">&nbsp; </td></tr>  \r\n</table>\r\n<table align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" border=\"0\" width=\"30%\">\r\n  <tr>\r\n    <td width=\"50%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"   ");
      out.print( genRSB.getString("BUTTON_OK"));
      // The OK button calls importDoc directly and returns false, following the same path as
      // submitting the form.
      out.write("   \" name=\"ok\" class=\"EWButton\" onclick=\"importDoc();return false;\"></td>\r\n    <td width=\"50%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL"));
      // Cancel just closes the popup; the body's onunload handler then closes any windows tracked
      // in winArray.
      out.write("\" name=\"cancel\" class=\"EWButton\" onclick=\"window.close();return false;\"></td>   \r\n </tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>");

    } catch (Throwable t) {
      // Discards buffered output so the error page starts clean instead of after a partial form.
      if (out != null && out.getBufferSize() != 0)
     out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every exit path, including after an error.
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
}
