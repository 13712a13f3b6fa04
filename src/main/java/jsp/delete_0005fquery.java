/*
 * Deletes a stored preference and tells the calling frame the outcome. Each request finds or
 * creates the WFSession and WFApplication beans, loads locale resource bundles into the session if
 * they are absent, and sets the charset and no-cache headers. It then calls WFSetPreferences with
 * operation "D" and the request's Id, Name and Type. A MainCode above zero other than 18 is looked
 * up in the error bundle as a message. The emitted script either calls remQry in the "frmtab"
 * frame with the Id or shows an alert carrying that message.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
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

public class delete_0005fquery extends org.apache.jasper.runtime.HttpJspBase {
  /**
   * Static flag for the one-time _jspx_init, checked again inside the lock so it runs once per
   * loaded class.
   */
  private static boolean inited=false;
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJsString(String value) {
    // A null value stays null, so JspWriter.print writes the text "null" into the script.
    if (value == null) {
      return null;
    }
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // The backslash is escaped too, so a value ending in one cannot escape the closing quote;
        // it's becomes it\'s.
        case '\\': escaped.append("\\\\"); break;
        case '\'': escaped.append("\\'"); break;
        case '"': escaped.append("\\\""); break;
        // Angle brackets become hex escapes so the value cannot end the script element; "<b>" is
        // written as "\x3Cb\x3E".
        case '<': escaped.append("\\x3C"); break;
        case '>': escaped.append("\\x3E"); break;
        case '\r': escaped.append("\\r"); break;
        case '\n': escaped.append("\\n"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {


      if (!inited){
        synchronized(this){
          if (!inited){
            _jspx_init();
            inited=true;
          }
        }
      }
      _jspxFactory=JspFactory.getDefaultFactory();
      // This is a placeholder charset; it is reset after the encoding is resolved.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page, request a session, and set an 8192-byte autoflushed
      // buffer.
      pageContext=_jspxFactory.getPageContext(this,request,response,
      			"/general/errorpage.jsp",true,8192,true);
      application=pageContext.getServletContext();
      config=pageContext.getServletConfig();
      session=pageContext.getSession();
      out=pageContext.getOut();

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      WFSession wfsession = null;
      boolean _jspx_specialWfsession = false;
      // The session lock makes find-or-create atomic, so parallel requests in one session share
      // one WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialWfsession = true;
          try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean _jspx_specialWfapplication = false;
      // The same pattern under the context lock gives every session one shared WFApplication.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          _jspx_specialWfapplication = true;
          try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");
 

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	
	// Make sure the application path ends with a file separator
	if (!strApplicationPath.endsWith(File.separator)){
		strApplicationPath = strApplicationPath+File.separator;
	}
	
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding="";
	
	//Loading Resource Bundle if it is null
	String strLocale = "";
	// The bundles are loaded once per session and then read from wfsession.
	if (genRSB == null) {
		
		// fetching locale from request parameter
		strLocale = request.getParameter("Locale");
		// A missing or empty Locale parameter, or the literal text "null", uses the JVM default
		// language.
		strLocale	=		(((strLocale == null)	||	(strLocale.equalsIgnoreCase(""))	||	(strLocale.equalsIgnoreCase("null")))
																						?
									(java.util.Locale.getDefault().getLanguage()+"")
										:
								strLocale);
		Locale userLocale= null;
		// Only the first comma-separated entry is kept; "pt-BR,en" becomes Locale("pt","BR").
		StringTokenizer st = new StringTokenizer(strLocale, ","); 
		if (st.hasMoreTokens()) {
			strLocale = (String)st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		}
		else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
	
		// A missing bundle raises MissingResourceException, which the outer catch passes to the
		// error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	
	// One encoding drives request decoding, the response charset and the meta tag written below.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	
    	// These headers keep browsers and proxies from reusing a stale delete result.
    	response.setHeader("Cache-Control","no-store");
    	response.setHeader("Pragma","no-cache");
    	response.setDateHeader("Expires", 0);
	
      // Client scripts read the encoding from the global ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");

	//	Variable Declarations
	String SetPrefOutputXml = "";
	int nSetPrefMainCode = 0;
	WFXmlResponse SetPrefXmlResponse = null;
	
	//	Delete the stored preference
	SetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), "D", request.getParameter("Id"), request.getParameter("Name"), request.getParameter("Type"), null, null);

	//Get the return values in XMLParser 
 	SetPrefXmlResponse = new WFXmlResponse(SetPrefOutputXml);
	// If MainCode is absent or not a number, parseInt throws and the error page is shown.
	nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));

	String msg = null;
	// 0 and 18 both leave msg null and count as success; for a code such as 7, the message comes
	// from the error bundle under key "7".
	if(nSetPrefMainCode>0 && nSetPrefMainCode!=18)
 		msg= errRSB.getString(SetPrefXmlResponse.getVal("MainCode"));

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n</head>\r\n\r\n<body>\r\n<script>\r\n\r\n");
 // A null msg is the success signal and selects the remQry branch.
 if(msg == null) { 
      out.write("\r\n\twindow.top.frames[\"frmtab\"].remQry('");
      // The Id is escaped because it goes inside a single-quoted JavaScript string.
      out.print(escapeJsString(request.getParameter("Id")));
      out.write("');\r\n");
}else { 
      out.write("\r\n\t\talert(ALERT_QRY_NOT_DEL+'\\n'+decode_utf8(\"");
      // The message is run through WFUtility.encode and placed in a double-quoted string that
      // decode_utf8 receives in the browser.
      out.print(WFUtility.encode(msg));
      out.write("\"));\r\n");
}
      out.write("\r\n</script>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Partial buffered output is cleared before the error page is written.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released in finally, even if error handling fails.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
