/*
 * Renders the General tab of the settings screen as an HTML page with a batch size field, two
 * checkboxes and links for changing the password and setting a diversion. Each request first
 * obtains a session-scoped WFSession and an application-scoped WFApplication, creating and storing
 * either one if it is absent. It then makes sure the session holds the general and error resource
 * bundles for the user's locale. All labels, the text direction, the asset path and the character
 * encoding come from the general bundle. Any failure clears the buffered output and goes to the
 * page's error page.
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

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

public class settings_0005fgeneral extends org.apache.jasper.runtime.HttpJspBase {

   /**
    * Shared by every instance of this class; it records whether _jspx_init has already run.
    */
   private static boolean _jspx_inited = false;

   public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
   }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      javax.servlet.http.HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String _value = null;
      try {

        // Double-checked so that _jspx_init runs once, even when the first requests arrive
        // together; later requests skip the lock.
        if (_jspx_inited == false) {
            synchronized (this) {
                if (_jspx_inited == false) {
                    _jspx_init();
                    _jspx_inited = true;
                }
            }
        }
        _jspxFactory = JspFactory.getDefaultFactory();
        // Provisional content type, set before the page context exists; it is replaced once the
        // encoding is read from the bundle.
        response.setContentType("text/html;charset=ISO-8859-1");
        // The arguments name the error page that handles exceptions, ask for a session, and give
        // an 8192-character output buffer with autoflush on.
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
      boolean specialWfsession = false;
      // Locking the session makes the lookup and the creation one step, so two requests in the
      // same session cannot both create a WFSession; scope 3 is the JSP session scope.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
        if (wfsession == null){
          specialWfsession = true;
    	  try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		}catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
		}catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
		}
          // Stored in session scope, so later pages in the same session find this instance and its
          // cached bundles instead of creating a new one.
          pageContext.setAttribute("wfsession", wfsession, 3);
    	}
      }
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean specialWfapplication = false;
      // Same lookup-or-create as above, but locked on the servlet context and stored in
      // application scope (4), so all sessions share one WFApplication.
      synchronized (application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", 4);
        if (wfapplication == null){
          specialWfapplication = true;
    	  try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		}catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
		}catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
		}
          pageContext.setAttribute("wfapplication", wfapplication, 4);
    	}
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath += File.separator;
	
	// The bundles are cached on the session, so the locale is worked out only on the first page
	// that finds them missing.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB(); 
	
	String strEncoding = "";
	String strLocale = "";
	
	if(genRSB == null)
	{
		// A missing or empty Locale parameter, or the text "null" in any case, falls back to the
		// JVM default language.
		strLocale = request.getParameter("Locale");
		strLocale = (strLocale!= null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage() + "";
		Locale userLocale = null;
		// Only the first comma-separated entry is used, for example "en-US,fr" becomes "en-US".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		
		// A hyphen splits language from country, so "en-US" gives Locale("en","US"), while "fr"
		// gives a language-only locale.
		int i = strLocale.indexOf("-");
		
		if ( i == -1 )
		{
			userLocale = new Locale(strLocale,"");
		}
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));	

		//for reading the Resource Bundles	
		PropertyResourceBundle genRSB1 = 
				     (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale);		
		// Both bundles go into the session, and the locals are then read back so that later code
		// uses whatever the session now holds.
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);   
		
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB(); 
	
	}
	// The encoding is looked up under the configuration key "Encoding", and the bundle's own
	// Encoding entry is passed as the second argument.
	strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	
	// The same encoding is applied to the request, to the response header and to the meta tag
	// written below, so these stay consistent.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// The three headers stop the page from being cached by HTTP/1.1 clients, HTTP/1.0 clients and
	// proxies; Expires 0 is a date in the past.
	response.setHeader("Cache-Control", "no-store");		//HTTP 1.1
	response.setHeader("Pragma", "no-cache");				//HTTP 1.0
	response.setDateHeader ("Expires", 0);					//Prevents caching at the proxy server


      // ENCODING is exposed to the page scripts as a JavaScript string.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=");
      // HTML_DIR supplies the text direction for the html element, so right-to-left locales can be
      // handled by the bundle alone.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/user_setdiversion.js\"></script>\r\n<script>\r\nvar winArray = new Array();\r\nvar strConfBatchSize = '");
      // The configured batch size is passed to the scripts, with an empty string as the second
      // argument.
      out.print(WFConfiguration.getConfValue("BatchSize",""));
      out.write("';\r\nvar userName = '");
      // The session user's name and index are written into single-quoted JavaScript strings for
      // use by the included scripts.
      out.print(wfsession.getUserName());
      out.write("';\r\nvar userIndex = '");
      out.print(wfsession.getUserIndex());
      // The body's onload calls setValues, which the included scripts define, and sets
      // window.top.sel to 0; onunload sets it to -1 and closes the windows listed in winArray.
      out.write("';\r\n\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.forms[0].UserName.focus();\r\n}\r\nwindow.document.onkeydown=handler;\r\n\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"setValues();window.top.sel=0;\" onunload=\"window.top.sel=-1;closewindows(winArray);\">\r\n<form name=\"dataForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"25%\" class=\"EWLabel\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("LABEL_BATCHSIZE"));
      out.write("</td>\r\n    <td width=\"75%\"><input type=\"text\" name=\"batchsize\" size=\"5\" value=\"\"></td>\r\n  </tr>\r\n </table>\r\n <table border=\"0\" width=\"100%\">\r\n   <tr>\r\n    <td width=\"5%\"><input type=\"checkbox\" name=\"abc\" value=\"Y\"></td>\r\n    <td width=\"95%\" class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_NOTIFY_EMAIL"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"5%\"><input type=\"checkbox\" name=\"reminderpopup\" value=\"Y\"></td>\r\n    <td width=\"95%\" class=\"EWLabel\">");
      out.print(genRSB.getString("LABEL_REMINDER_POPUP"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n\t<td class=\"EWLabel\" colspan=2 align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;<img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"\r\n        alt=\"big_bullet.gif (876 bytes)\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:changepassword()\" class=\"EWEnabledLink\">");
      out.print(genRSB.getString("Change_Password"));
      out.write("</a></td>\r\n  </tr>\r\n  <tr>\r\n\t<td class=\"EWLabel\" colspan=2 align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;<img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"\r\n        alt=\"big_bullet.gif (876 bytes)\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"javascript:setDiversion()\" class=\"EWEnabledLink\">");
      out.print(genRSB.getString("SET_DIVERSION"));
      // The hidden fields in dataForm1 are empty in the markup, and the POST form carries them.
      out.write("</a></td>\r\n  </tr>\r\n\r\n</table>\r\n</form>\r\n<FORM Name=dataForm1 METHOD=POST>\r\n<input type=\"hidden\" name=\"AuditUserName\" value>\r\n<input type=\"hidden\" name=\"AuditUserIndex\" value>\r\n<input type=\"hidden\" name=\"DivertUserName\" value>\r\n<input type=\"hidden\" name=\"DivertUserIndex\" value>\r\n</FORM>\r\n</body>\r\n\r\n</html>");
      } catch (Throwable t) {
        // The buffer is cleared only if output is buffered, so partial markup is not sent ahead of
        // the error page.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // Runs on success and on failure, returning the page context to the factory for every
        // request that obtained one.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
