/*
 * Serves an HTML dialog in which the user picks a document type from a list that client script
 * builds, and hands the chosen name back to the opener through window.returnValue. Each request
 * sets up a page context, then finds or creates a WFSession bean in the HTTP session and a
 * WFApplication bean in the servlet context. It loads the session's general and error-code
 * resource bundles the first time they are missing, sets the encoding and no-cache headers, and
 * writes markup whose labels come from the general bundle. Any failure is passed to the page
 * context, which routes it to the error page.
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

public class doctype_0005fgen_0005fresp extends HttpJspBase {


  
  /**
   * Set once after _jspx_init has run; it is static, so it is shared by every instance of the
   * class.
   */
  private static boolean _jspx_inited = false;


  /**
   * Empty, so the guarded init step does nothing except flip _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }


  public void  _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;


    try {
      if (!_jspx_inited) {
        synchronized (this) {
          // Checked again inside the lock so that two requests arriving together do not both run
          // _jspx_init.
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Errors go to "/general/errorpage.jsp"; the page takes part in the session and uses an
      // 8192-byte buffer with auto-flush, which is what lets the catch block discard partial
      // output.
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
      boolean _jspx_specialwfsession = false;
      // Locking on the session makes concurrent requests in one session share a single WFSession,
      // created only by whichever request finds the attribute empty first.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
                "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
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
      // Same find-or-create pattern as the session bean, but locked on the servlet context because
      // the bean is shared by all users.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialwfapplication = true;
          try {
            wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(),
                "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;

	java.util.ResourceBundle genRSB=wfsession.getRSB();
	java.util.ResourceBundle errRSB=wfsession.getErrRSB();
	PropertyResourceBundle objPropertyResourceBundle=null;

	
	String strEncoding = "";
	String strLocale = "";
	// Bundles are loaded only when the session has none yet, so on later requests the Locale
	// parameter is ignored and the stored bundles are reused.
	if(genRSB == null)
	{
        strLocale = request.getParameter("Locale");
        // A missing or empty value, or the text "null" in any letter case, falls back to the JVM
        // default language, such as "en".
        strLocale = (strLocale==null||strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))? Locale.getDefault().getLanguage() + "" : strLocale;

		// Only the first entry of a comma separated list is used; "lang-COUNTRY" is split into its parts
		Locale userLocale = null; 
		StringTokenizer st = new StringTokenizer(strLocale, ","); 
        if(st.hasMoreTokens())
        {
            strLocale = st.nextToken();
        }

		// Example: "fr-CA,en" leaves "fr-CA" after tokenizing, giving Locale("fr","CA"), while
		// "de" gives Locale("de","").
		int i = strLocale.indexOf("-");
        if(i == -1)
			userLocale = new Locale(strLocale, ""); 
		else
        	userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

	
		// A bundle that cannot be found, or one that is not a PropertyResourceBundle, throws here
		// and ends in the catch block below.
		objPropertyResourceBundle = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(objPropertyResourceBundle);

		objPropertyResourceBundle = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(objPropertyResourceBundle);
	
		// Read back from the session so that the locals refer to the same bundles the session now
		// holds.
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();

	}
	
	// The Encoding entry of the general bundle is passed along with the key, and the result drives
	// both the request decoding and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type that was set before the page context was created.
	response.setContentType("text/html;charset="+strEncoding);
	
	// Together these headers stop caching by HTTP/1.1 and HTTP/1.0 clients, and an Expires of 0
	// marks the page as already expired.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);


      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_GEN_RESP") );
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/scripts/wi_view.js\"></script>\r\n<script src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\nvar wi_object = window.dialogArguments;\r\nvar combo = decode_utf8(encode_utf8(doctypeCombo()));\r\nvar params=decode_utf8('");
      // The params and url request values go through WFUtility.encode before being placed inside
      // single-quoted script strings, which the page then passes to decode_utf8.
      out.print( WFUtility.encode(request.getParameter("params")) );
      out.write("');\r\nvar url=decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("url")) );
      // execTrig returns the trimmed value of the selected option, while setValue and closing the
      // window leave returnValue as an empty string, which the caller sees as a cancel.
      out.write("');\r\n\r\nwindow.returnValue='';\r\nfunction execTrig()\r\n{\r\n\tvar docName = document.forms[\"textForm\"].DocName.options[document.forms[\"textForm\"].DocName.options.selectedIndex].value;\r\n\twindow.returnValue=Trim(docName);\r\n\twindow.close();\r\n}\r\n\r\nfunction setValue()\r\n{\r\n\twindow.returnValue='';\r\n\twindow.close();\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<BODY topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr><td width=\"60%\" ><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("/images/logo.gif\" width=\"125\" height=\"50\"></td></tr>\r\n  <tr><td width=\"100%\" class=\"EWSubHeader\">");
      out.print( genRSB.getString("LABEL_SELECT_DOCTYPE") );
      out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr>\r\n\t<td width=\"5%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"25%\" class=\"EWLabel1\" >");
      out.print( genRSB.getString("LABEL_DOCUMENTTYPE") );
      out.write("</td>\r\n    <td width=\"35%\">\r\n\t\t<script>document.write(combo);</script>\r\n\t</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"30%\" cellspacing=2 align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">\r\n  <tr><td>&nbsp;</td></tr>\r\n  <tr><td>&nbsp;</td></tr>\r\n  <tr>\r\n    <td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"15%\" ><input type=\"button\" onclick=\"execTrig();\" class=\"EWButton\" value=\"&nbsp;&nbsp;");
      out.print( genRSB.getString("BUTTON_OK") );
      out.write("&nbsp;&nbsp;\" name=\"ok\"></td>\r\n\t<td align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" width=\"15%\" ><input type=\"button\" onclick=\"setValue();\" class=\"EWButton\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL") );
      out.write("\" name=\"cancel\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</BODY>\r\n");
    } catch (Throwable t) {
      // Buffered markup is discarded so the error page is not appended to a half-written dialog;
      // this is skipped when the writer has no buffer.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException forwards to the error page named when the page context was created.
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    } finally {
      // Runs on every path, including after an error has been handled, so each page context
      // obtained from the factory is given back to it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
