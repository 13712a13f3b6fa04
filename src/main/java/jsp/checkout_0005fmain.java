/*
 * Renders the page that checks out one document and offers it for download. It takes the WFSession
 * and WFApplication beans from the session and application scopes, creating each the first time.
 * It loads locale resource bundles into the session if they are not there yet. It then calls the
 * document service to check out the requested document and throws WFException on a nonzero status,
 * either for the whole call or for any failed document. Only after those checks does it write the
 * HTML. The page's inline script gets its values from the session and the request, and checkout.js
 * and other scripts drive the download link and the close button.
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
import java.io.IOException;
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

public class checkout_0005fmain extends HttpJspBase {

    public checkout_0005fmain( ) {
    }
    /**
     * Checked both before and inside the lock, so _jspx_init runs once and later requests skip the
     * lock entirely.
     */
    private static boolean inited = false;

    // Escapes a value for use inside a single- or double-quoted JavaScript string literal
    private static String escapeJsString(String s) {
        // A null input returns null, and JspWriter.print then writes the text "null" into the
        // script literal.
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                // The backslash is doubled so an input backslash cannot escape the closing quote;
                // for example it's becomes it\'s and a\ becomes a\\.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes so a value such as a</script> cannot end the
                // enclosing script block: it is written as a\x3C/script\x3E.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use as HTML text or inside a quoted HTML attribute
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        // The buffer starts at the input length and grows as escapes lengthen the output.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                // Each character is handled once, so an input of &lt; becomes &amp;lt; and still
                // displays literally.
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


public final void _jspx_init() throws JspException {
}
public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {


    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;


  try {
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
    // Errors go to /general/errorpage.jsp; the page joins the session and uses an 8192-byte buffer
    // that flushes automatically.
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
		boolean wfsessionCreated = false;
		// The lock is on the HTTP session so that two concurrent requests in one session cannot
		// both create a WFSession; later requests reuse the stored bean.
		synchronized(session) {
			wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
			if(wfsession == null){
				wfsessionCreated = true;
				try {
					wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				} catch(java.lang.ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				} catch(Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}


out.write("\r\n");
 WFApplication wfapplication = null;
		boolean wfapplicationCreated = false;
		// Same lookup-or-create at application scope, so a single WFApplication is shared by every
		// session.
		synchronized(application) {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
			if(wfapplication == null){
				wfapplicationCreated = true;
				try {
					wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				} catch(java.lang.ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				} catch(Exception exc) {
					throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
				}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}


out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Ensures a trailing separator, for example /srv/app becomes /srv/app/.
	if(!strApplicationPath.endsWith(File.separator))	{
		strApplicationPath += File.separator;
	}
	ResourceBundle genRSB =  wfsession.getRSB();
	ResourceBundle errRSB=  wfsession.getErrRSB();
	
	String strEncoding = "";
	String strLocale = "";
	int nMainCode = 0 ;
	// Bundles are loaded only when the session has none, normally on its first page, and are then
	// read back from the session.
	if(genRSB == null){
	  strLocale = request.getParameter("Locale");
	  // A missing or empty Locale, or the literal text null, falls back to the JVM default
	  // language.
	  strLocale = (strLocale !=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))? strLocale :((java.util.Locale.getDefault().getLanguage())+"");
	  java.util.Locale userLocale = null;
	  StringTokenizer st= new StringTokenizer(strLocale,",");
	  if(st.hasMoreTokens())	
		 strLocale = (st.nextToken());
	  // Only the first comma-separated token is used, split at its first hyphen: en-US,fr gives
	  // Locale("en","US"), and fr gives Locale("fr","").
	  int i = strLocale.indexOf("-");
	  if(i == -1)
		userLocale = new java.util.Locale(strLocale,"");
	  else
		userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	 // The cast throws if the bundle found is not property-based, and the catch block then sends
	 // that to the error page.
	 genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
	 wfsession.setRSB(genRSB);
	 errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
	 wfsession.setErrRSB(errRSB);
	 genRSB = wfsession.getRSB();
	 errRSB = wfsession.getErrRSB();
	}
	// The Encoding configuration value takes the bundle's Encoding entry as its default; it is set
	// on the request before the DocId and other parameters below are read.
	strEncoding = WFConfiguration.getConfValue("Encoding",(String)genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
    // These three headers stop the browser from caching the page, so each visit issues a new
    // checkout request.
    response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);


out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");

	String DocIndex = request.getParameter("DocId");
	String ISIndex = request.getParameter("ISIndex");
	// Builds the document list from DocId and ISIndex alone; the other arguments are passed as
	// null.
	String documentList = WFDms.getCheckinCheckoutIndexList(DocIndex,ISIndex,null,null,null,null,null);

	// Sends the checkout request with the session's engine name and session ID and the current
	// time, and returns the reply as XML text.
	String strNGOCheckinCheckoutExt = WFDms.NGOCheckInCheckOutExt(session,wfsession.getEngineName(),wfsession.getSessionId(), WFUtility.getCurrentDateTime(),"1000","Y","N",documentList);
	
	WFXmlResponse NGOCheckinCheckoutExt =  new WFXmlResponse(strNGOCheckinCheckoutExt);
	// If Status is not numeric, parseInt throws and the catch block hands the error to the error
	// page.
	nMainCode = Integer.parseInt(NGOCheckinCheckoutExt.getVal("Status"));
	// A nonzero overall status aborts before any HTML is written; the exception carries the
	// status, the Error text and this page's name.
	if(!(nMainCode==0)){
		throw new WFException(NGOCheckinCheckoutExt.getVal("Status"),"","","",NGOCheckinCheckoutExt.getVal("Error"),"checkout_main.jsp");
	}

    // Even when the overall Status is 0, every FailedDocument entry is checked, and the first
    // nonzero StatusCode throws; reInitialize resets the list and skip advances it.
    WFXmlList list = NGOCheckinCheckoutExt.createList("FailedDocuments","FailedDocument");	
	for ( list.reInitialize(); list.hasMoreElements(); list.skip())
	{
		nMainCode = Integer.parseInt(list.getVal("StatusCode"));
		if(!(nMainCode==0)){
			throw new WFException(list.getVal("StatusCode"),"","","",list.getVal("Error"),"checkout_main.jsp");
		}
	}


out.write("\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print( strEncoding );
out.write("\">\r\n<link href=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n<script>\r\n\tvar wi_object= window.top.opener.top.wi_object;\r\n\tvar username=decode_utf8('");
// User name, server name, cabinet name, DocName, docCommnt and ISIndex are sent through
// WFUtility.encode and decoded in the browser by decode_utf8.
out.print( WFUtility.encode(wfsession.getUserName()));
out.write("');  // Added for WCL_5.0.1_321\r\n\tvar wfprotocol = \"");
out.print(WFUtility.getProtocol(request.getProtocol()));
out.write("\";\r\n\tvar wfservername = decode_utf8('");
out.print( WFUtility.encode(request.getServerName()));
out.write("');\r\n\tvar url = window.location.href;\r\n\tvar winArray = new Array();\r\n\tvar imgCabinetName = decode_utf8('");
out.print(WFUtility.encode(wfsession.getEngineName()));
out.write("');\r\n\tvar jtsIp = '");
out.print( wfsession.getJtsIp());
out.write("';\r\n\tvar jtsPort = '");
out.print( wfsession.getJtsPort());
out.write("';\r\n\tvar refresh = \"false\";\t\r\n\tvar docName = decode_utf8('");
out.print( WFUtility.encode(request.getParameter("DocName")));
out.write("');\r\n\tvar docCommnt = decode_utf8('");
out.print( WFUtility.encode(request.getParameter("docCommnt")));
out.write("');\r\n\r\n\r\n\tvar extension = '");
// Ext, DocId and AttachmentIndex sit inside single-quoted literals, so they go through
// escapeJsString instead.
out.print( escapeJsString(request.getParameter("Ext")));
out.write("';\r\n\tvar isIndex = decode_utf8('");
out.print( WFUtility.encode(request.getParameter("ISIndex")));
out.write("');\r\n\tvar docId = '");
out.print( escapeJsString(request.getParameter("DocId")));
out.write("';\r\n\tvar attachmentIndex='");
out.print( escapeJsString(request.getParameter("AttachmentIndex")));
// On unload the page calls cancel() unless a script has set refresh to "true"; the Close button
// calls cancel() directly.
out.write("';\r\n</script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/checkout.js\"></script>\r\n</head>\r\n<body class=\"EWGeneral1\" onunload='if (refresh == \"false\") cancel();'>\r\n<form>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\" width=\"60%\"><img src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("images/logo.gif\" alt=\"");
out.print( genRSB.getString("ALT_LOGO") );
out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
out.print(genRSB.getString("RIGHT"));
out.write("\"><a href=\"\" onclick=\"HelpClick('Check_Out_document.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=2><hr class=EWHLine></td></tr>\r\n</table>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">&nbsp; ");
out.print( genRSB.getString("LABEL_CHECKOUT_DOCUMENT") );
out.write("  ");
out.print( genRSB.getString("DOT") );
// The browser escapes &, < and > in the comment-plus-extension text before writing it into the
// header.
out.write("\r\n\t<script>\r\n\t\tdocument.write((docCommnt+\".\"+extension).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;'));\r\n\t</script>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n<table>\r\n<tr><td class = \"EWLabel3\">");
out.print( genRSB.getString("TEXT_YOU_CHECKED_OUT_DOCUMENT") );
out.write("<span class = \"EWLabel\">");
out.print( genRSB.getString("TEXT_CLICK_LINK_TO_DOWNLOAD_DOCUMENT") );
out.write("</span></td></tr>\r\n</table>\r\n<p align =\"");
out.print( genRSB.getString("CENTER") );
out.write("\">\r\n");

		request.getParameter("DocName");
		String strDocExt = request.getParameter("Ext");
		String docCommnt = request.getParameter("docCommnt");
		// A missing parameter is concatenated as the text null, for example docCommnt absent and
		// Ext pdf give null.pdf.
		String strDocFullName = docCommnt + "." + strDocExt;
		// HTML-escaping comes first because the name ends up in an HTML attribute inside a
		// single-quoted script string, and the browser removes the script escapes first.
		// O'Brien.doc becomes O&#39;Brien.doc, and a<b.txt becomes a&lt;b.txt, which needs no
		// further script escaping.
		strDocFullName = escapeJsString(escapeHtml(strDocFullName));


out.write("\r\n<script>\r\nvar str = '<a  href=\"\" alt=\"");
out.print( strDocFullName );
out.write("\" onclick= \"window.download(); return false;\">';\r\nstr += '<span class = \"EWLabel1\" >");
out.print( genRSB.getString("DOWNLOAD") );
// The link text comes from getShortDownloadName, and the finished markup passes through
// encode_utf8 and then decode_utf8 before it is written.
out.write(":</span><span class = \"EWLabelBlue\" >' + getShortDownloadName()+'</span></a>';\r\ndocument.write(decode_utf8(encode_utf8(str)));\r\n</script>\r\n</p>\r\n<p align =\"");
out.print( genRSB.getString("CENTER") );
out.write("\"></p>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n<tr>\r\n\t<td>\r\n\t<span class=\"EWLabel1\">");
out.print( genRSB.getString("LABEL_TIP") );
out.write(" </span>\r\n\t<span class=\"EWLabel3\">");
out.print( genRSB.getString("TEXT_DOCCAB_LABEL1_CHECKOUT") );
out.write("</span>\r\n\t<br><br>\r\n    <span class=\"EWLabel1\">");
out.print( genRSB.getString("LABEL_NOTE") );
out.write(" </span>\r\n    <span class=\"EWLabel3\"> ");
out.print( genRSB.getString("TEXT_DOCCAB_LABEL2_CHECKOUT") );
out.write(" </span>\r\n    </td>\r\n</tr>\r\n</table>\r\n<br>\r\n<br>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\">\r\n    <tr><td width=\"100%\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
out.print( genRSB.getString("BUTTON_CLOSE") );
out.write("\" onclick=\"cancel(); return false;\" title=\"");
out.print( genRSB.getString("BUTTON_CLOSE") );
out.write("\"></td></tr>\r\n  </table>\r\n</form>&nbsp;&nbsp;&nbsp;&nbsp;\r\n</body>\r\n</html>");
  } catch( java.lang.Throwable ee ) {
	    // Clears any buffered partial HTML so the error page output is not appended to it; an
	    // unbuffered writer has nothing to clear.
	    if (out != null && out.getBufferSize() != 0)
	      out.clearBuffer();
	    // handlePageException forwards the throwable to the error page set in getPageContext.
	    if (pageContext != null)
		pageContext.handlePageException(ee);
    } finally {
     // Runs on success and on failure, so each page context obtained is released.
     if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
