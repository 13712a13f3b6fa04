/*
 * Renders the HTML form for checking a document back in, with a new-version display, a required
 * file upload and an optional version comment, posted as multipart data to checkinprocess.jsp.
 * Each request first makes sure a WFSession bean exists in the session and a WFApplication bean
 * exists in the application. On a session's first visit it loads the localized text and error
 * bundles into that WFSession. It then fixes the response encoding and no-cache headers and writes
 * the page, putting request parameters into script literals through escapeJs and into attributes
 * through escapeHtml. Any failure is handed to the page context, which was created with
 * /general/errorpage.jsp as its error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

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

/*
 * This class is service class to check-in a document.
 * It shows screen for defining new version and comments for the document.
 */

public class checkin extends HttpJspBase {


  public checkin( ) {
  }

  /**
   * Flags that _jspx_init has run; _jspService checks it and sets it under a lock.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /* Escapes a value for use inside a JavaScript string literal; null prints as "null" like out.print. */
  private static String escapeJs(String value) {
    // A null value yields the four letters null, the same text out.print would write for a null
    // string.
    if (value == null)
      return "null";
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      // Only letters, digits, space and . _ - , pass through unchanged; quotes, backslashes, angle
      // brackets and line breaks all become escapes, so none can end the surrounding quoted
      // literal.
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
          || c == ' ' || c == '.' || c == '_' || c == '-' || c == ',') {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++)
          sb.append('0');
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  /* Escapes a value for use inside an HTML attribute; null prints as "null" like out.print. */
  private static String escapeHtml(String value) {
    if (value == null)
      return "null";
    // Replaces the five characters that are special in HTML text and quoted attributes; for
    // example a"<b becomes a&quot;&lt;b, and every other character is copied as is.
    StringBuffer sb = new StringBuffer(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked test, so later requests skip the lock once the flag is set.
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
      // Arguments: /general/errorpage.jsp as the error page, a session is needed, an 8192-byte
      // buffer, and auto-flush on.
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
boolean _jspx_th_wfsession_wfsession_0_specialWfsession = false;
// Locking on the session stops two requests of the same session from each building a WFSession and
// storing different ones.
synchronized(session) {
wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
if (wfsession == null) {
      _jspx_th_wfsession_wfsession_0_specialWfsession = true;
    
     try {
     wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
     } catch (ClassNotFoundException exc) {
     // This checked exception, like the ServletException below, is caught by the outer catch
     // Throwable and passed to handlePageException.
     throw new InstantiationException(exc.getMessage());
     } catch (Exception exc) {
     throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
     }
      pageContext.setAttribute("wfsession", wfsession ,PageContext.SESSION_SCOPE);
}
}
      out.write("\r\n");



WFApplication wfapplication = null;
boolean _jspx_th_wfapplication_wfapplication_0_specialWfapplication = false;
// Same create-if-absent pattern for the WFApplication bean, locked on the servlet context because
// that scope is shared by every session.
synchronized(application) {
wfapplication = (WFApplication)pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
if (wfapplication == null) {
      _jspx_th_wfapplication_wfapplication_0_specialWfapplication = true;
    
     try {
     wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
     } catch (ClassNotFoundException exc) {
     throw new InstantiationException(exc.getMessage());
     } catch (Exception exc) {
     throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
     }
      pageContext.setAttribute("wfapplication", wfapplication ,PageContext.APPLICATION_SCOPE);
}
}
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
        // Makes sure the real path ends with a separator, for example /srv/app becomes /srv/app/.
        if (!strApplicationPath.endsWith(File.separator)) 
            strApplicationPath += File.separator;
            
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding="";   
	String strLocale="";	

	// The bundles are loaded once per session; later requests reuse the ones stored in WFSession
	// and ignore the Locale parameter.
	if (genRSB ==null) { 
                        strLocale = request.getParameter("Locale");
			// A missing, empty or literal null parameter (any case) falls back to the JVM default
			// language.
			strLocale = ((strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"");
			Locale userLocale = null;
                        java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
                        // Only the first comma-separated entry is kept, as in an Accept-Language
                        // style list.
                        if (st.hasMoreTokens())
                          strLocale = st.nextToken();                     
			// A hyphen splits language from country; for example en-US,fr becomes en-US, the
			// hyphen is at index 2, and the locale is Locale("en", "US"); a plain fr becomes
			// Locale("fr", "").
			int i = strLocale.indexOf("-");
			if (i==-1)
			userLocale = new Locale(strLocale, "");
			else 
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));		
			
			// Both bundles must be properties-file bundles, or the cast throws ClassCastException;
			// a missing bundle throws MissingResourceException.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);

			// Reads the bundles back from the session so the rest of the page uses what WFSession
			// now holds.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
	}
	

        // Looks up the configured Encoding, passing the bundle's own Encoding entry as the second
        // argument.
        strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));


        request.setCharacterEncoding(strEncoding);
        // Replaces the ISO-8859-1 content type set before the page context was made, so the page
        // is sent in the chosen encoding.
        response.setContentType("text/html;charset=" + strEncoding);
        response.setHeader("Cache-Control", "no-store"); 
	response.setHeader("Pragma", "no-cache"); 
	// An Expires date of 0 is the epoch, already past, so together with the two headers above
	// browsers and proxies treat the page as stale.
	response.setDateHeader("Expires", 0); 



      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TEXT_CHECKIN_DOCUMENT"));
      out.write("</title>\r\n<link href=\"");
 out.print("/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"");
 out.print("/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"");
 out.print("/webtop/scripts/wdgeneral.js");
      out.write("\"></script>\r\n<script language=\"javascript\" src=\"");
 out.print("/webtop/scripts/chekcindoc.js");
      // DocId, AttachmentIndex and VersionNo go into single-quoted script literals, so they are
      // passed through escapeJs.
      out.write("\"></script>\r\n\r\n<script>\r\nvar wi_object = window.top.wi_object;\r\nvar checkInClicked = false;\r\nvar winArray=new Array();\r\nvar DocId = '");
      out.print( escapeJs(request.getParameter("DocId")));
      out.write("';\r\nvar AttachmentIndex = '");
      out.print( escapeJs(request.getParameter("AttachmentIndex")));
      out.write("';\r\nvar version = '");
      out.print( escapeJs(request.getParameter("VersionNo")));
      // The form is multipart because it carries the file input below.
      out.write("';\r\n</script>\r\n</head>\r\n<body class=\"EWGeneral1\">\r\n<!--pr:2102 begin -->\r\n<form ENCTYPE=\"multipart/form-data\" method=\"POST\" target=\"_self\" action=\"");
      out.print("checkinprocess.jsp");
      out.write("\">\r\n<!--pr:2102 end -->\r\n<input type=\"hidden\" name=\"DocId\" value=\"");
      // The same parameters go into quoted attributes here, so they are HTML-escaped instead.
      out.print( escapeHtml(request.getParameter("DocId")));
      out.write("\">\r\n<input type=\"hidden\" name=\"DocName\" value=\"");
      out.print( escapeHtml(request.getParameter("DocName")));
      out.write("\">\r\n<input type=\"hidden\" name=\"AttachmentIndex\" value=\"");
      out.print( escapeHtml(request.getParameter("AttachmentIndex")));
      // Ext and VersionComments are rendered with no value.
      out.write("\">\r\n<input type=\"hidden\" name=\"Ext\" value>\r\n<input type=\"hidden\" name=\"VersionComments\" value>\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" width=\"60%\"><img src=\"");
 out.print("/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" alt=\"");
      out.print(genRSB.getString("ALT_LOGO"));
      out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      // Returning false from onclick keeps the empty href from reloading the page.
      out.write("\"><a href=\"\" onclick=\"HelpClick('Check_In_document.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"");
 out.print("/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n\t<tr><td width=\"100%\" colspan=2><hr class=EWHLine></td></tr>\r\n</table>\r\n<table border=\"0\" width=\"100%\">\r\n");
String strName=request.getParameter("DocName");	    
// Single and double quotes in the document name are prefixed with a backslash, then the result is
// passed through WFUtility.encode before it goes into a single-quoted script literal.
strName = WFUtility.Replace(strName,"'","\\'"); 	
strName = WFUtility.Replace(strName,"\"","\\\"");
      out.write("\r\n    <tr>\r\n      <td class=\"EWSubHeader\">\r\n\t\t  ");
      out.print(genRSB.getString("TEXT_CHECKIN_DOCUMENT"));
      out.write(" &nbsp;&nbsp;\r\n");
 String docExt = request.getParameter("Extension");
      			// A missing extension or the literal null (any case) counts as no extension, and
      			// the name is shown without a dot.
      			if(docExt==null)
      				docExt="";
      			if(docExt.equalsIgnoreCase("null"))
      	 			docExt="";
      			if(!docExt.equals(""))
      			{
      			
      out.write("\r\n\t\t<script>document.write(decode_utf8(getShortName('");
      out.print( WFUtility.encode(strName));
      out.write("')+\".\"+\"");
      out.print(escapeJs(escapeHtml(docExt)));
      out.write("\"));</script>\r\n\t");
}
      		        else
      		        {
      	
      out.write("\r\n\t<script>document.write(decode_utf8(getShortName('");
      out.print( WFUtility.encode(strName));
      out.write("')));\t</script>\r\n\t");
}
      out.write("\r\n\t</td>\r\n    </tr>\r\n\t<tr><td class=\"EWLabel3\" STYLE=\"text-align:justify;\" >");
      out.print(genRSB.getString("TEXT_DOCCAB_LABEL1_CHECKIN_DOCUMENT"));
      out.write("</td></tr>\r\n  </table>\r\n<br>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"5\">\r\n    <tr>\r\n      <td width=\"15%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"></td>\r\n      <td width=\"24%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("TEXT_NEW_VERSIONNO"));
      out.write("</td>\r\n      <td width=\"61%\"  class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // The new version number is produced in the browser by getNewVersionNo, not on the server.
      out.write("\">\r\n      <script>\r\n      document.write(decode_utf8(encode_utf8(getNewVersionNo())));\r\n      </script>\r\n      </td>\r\n    </tr>\r\n    <tr>\r\n      <td width=\"15%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><font color=\"red\" face=\"arial\" size=\"1\">*</font></td>\r\n      <td width=\"24%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("LABEL_FILE_NAME"));
      out.write("</td>\r\n      <td width=\"61%\"  class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      // The red asterisk marks the file as the one required field.
      out.write("\">\r\n      <input type=\"FILE\" name=\"file\" maxlength=\"500\"></td>\r\n    </tr>\r\n    <tr>\r\n      <td width=\"15%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"></td>\r\n      <td width=\"24%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("MIDDLE"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("LABEL_VERSION_COMMENT"));
      out.write("</td>\r\n      <td width=\"61%\" class=\"EWLabel1\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n      <input type=\"text\" name=\"txtVersionComment\" maxlength=\"255\" size=\"20\"></td>\r\n    </tr>\r\n</table>\r\n<br>\r\n<br>\r\n  <table border=\"0\" width=\"100%\" cellpadding=\"0\">\r\n    <tr>\r\n      <td width=\"30%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("LABEL_CHECKIN"));
      out.write("\" onclick=\"Add(); return false;\" title=\"");
      out.print(genRSB.getString("LABEL_CHECKIN"));
      out.write("\"></td>\r\n      <td width=\"35%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("LABEL_UNDOCHECKOUT"));
      out.write("\" onclick=\"undoCheckout(); return false;\" title=\"");
      out.print(genRSB.getString("LABEL_UNDOCHECKOUT"));
      out.write("\"></td>\r\n      <td width=\"25%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // Cancel closes the whole top window rather than just this frame.
      out.write("\" onclick=\"window.top.close(); return false;\" title=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      out.write("\"></td>\r\n    </tr>\r\n  </table>\r\n</form>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Discards partly written output when buffering is on, so the error page can be rendered in
      // its place.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null)  pageContext.handlePageException(t);
    } finally {
         // Releases the page context on every path, including after an error.
         if (_jspxFactory != null) 
	_jspxFactory.releasePageContext(pageContext);

    }
  }
}
