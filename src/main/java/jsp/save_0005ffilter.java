/*
 * Renders an HTML dialog in which a user enters a name and a description for an advanced filter to
 * save, and posts them to closefilter.jsp. On each request the page looks up, or creates and
 * stores, a per-session WFSession bean and an application-wide WFApplication bean. It loads the
 * general and error resource bundles into that session the first time they are needed and picks
 * the character encoding. It then writes markup whose labels, alignments and path prefixes come
 * from the general bundle. Any throwable is passed to the page context's error handling, and the
 * page context is released in the finally block.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;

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
 * Extends Jasper's HttpJspBase, so the container calls _jspService for each request to this page.
 */
public class save_0005ffilter extends HttpJspBase {

  /**
   * Static, so the one-time init runs once per class, not once per instance.
   */
  private static boolean jspInited=false;

  /**
   * Empty hook that runs once before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }


  public void
  _jspService(HttpServletRequest request, HttpServletResponse response)
    throws java.io.IOException, ServletException {

    // All locals start as null so the catch and finally blocks can tell how far setup got before a
    // failure.
    JspFactory jspFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;

    try {

      // Double-checked test: the outer check skips the lock once init has run, and the inner check
      // stops a thread that waited on the lock from running init a second time.
      if (!jspInited) {
          synchronized (this) {
              if (!jspInited) {
                  _jspx_init();
                  jspInited = true;
              }
          }
      }

      jspFactory = JspFactory.getDefaultFactory();

      // A provisional content type; it is replaced further down once the real encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: error page "/general/errorpage.jsp", a session is required, an 8192-byte buffer
      // and autoFlush. Only a few CRLFs are written before the headers are changed below, so the
      // buffer is far from full and the response is not yet committed.
      pageContext = jspFactory.getPageContext(this,
              request, response,
              "/general/errorpage.jsp", true, 8192, true);

      application = pageContext.getServletContext();
      config  = pageContext.getServletConfig();
      session = pageContext.getSession();
      out     = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

      WFSession wfsession = null;
      boolean specialWfsession = false;
      // Locking on the session keeps two concurrent requests from the same user from each creating
      // and storing a different WFSession.
      synchronized (session) {
        wfsession = ((WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE));
        if (wfsession == null) {
          specialWfsession = true;
          try {
            // Loaded through this page's class loader; a missing class becomes an
            // InstantiationException, which the outer catch then hands to the error handling.
            wfsession = ((WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession"));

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
      boolean specialWfapplication = false;
      // Same lookup-or-create step at application scope, locked on the ServletContext because
      // every session shares this bean.
      synchronized (application) {
        wfapplication = ((WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE));
        if (wfapplication == null) {
          specialWfapplication = true;
          try {
            wfapplication = (WFApplication)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");

          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

		// Adds a trailing separator when it is absent, e.g. "/opt/app" becomes "/opt/app/".
		String strApplicationPath=pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath += File.separator;

		/*** Beginning of generic tags ***/
		
		ResourceBundle objGenRSB	= wfsession.getRSB();
		// The bundles live on the session, so later requests keep the locale chosen on the first
		// one, whatever Locale parameter they send.
		ResourceBundle objErrRSB	= wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale ="";
		
		// No bundles in the session yet: load them for the requested (or default) locale
		if(objGenRSB==null)
		{
			strLocale = request.getParameter("Locale");
		        // A missing or empty parameter, or the literal text "null" in any case, falls back
		        // to the JVM default language, e.g. "en".
		        strLocale= (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ?java.util.Locale.getDefault().getLanguage()+"":strLocale+"") ;
			Locale userLocale = null;
			// Only the first comma-separated entry is used, e.g. "fr-CA,en" gives "fr-CA".
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())	{
			    strLocale = st.nextToken();
			}
		        // Splits at the first hyphen: "fr-CA" gives language "fr" and country "CA", while
		        // "de" gives language "de" with an empty country.
		        int i = strLocale.indexOf("-");
			if(i== -1)
				userLocale = new Locale(strLocale,"");
			else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

			// The cast requires a properties-based bundle. A missing bundle throws
			// MissingResourceException, which reaches the outer catch.
			PropertyResourceBundle objGenRSB_tmp = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);

			wfsession.setRSB(objGenRSB_tmp);
			PropertyResourceBundle objErrRSB_tmp = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(objErrRSB_tmp);
			objGenRSB= wfsession.getRSB() ;
			objErrRSB= wfsession.getErrRSB() ;
		}
	
		// Asks WFConfiguration for the "Encoding" setting, passing along the bundle's own Encoding
		// entry.
		strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",objGenRSB.getString("Encoding"));

		// Under the servlet spec this only affects parameters read after this call, so the Locale
		// parameter read above is not decoded again.
		request.setCharacterEncoding(strEncoding);
		// Replaces the provisional ISO-8859-1 type; this works because the response has not been
		// committed yet.
		response.setContentType("text/html;charset="+strEncoding);		

		// Together these three headers ask browsers and proxies not to store or reuse the page; an
		// Expires value of 0 is the epoch, which is already past.
		response.setHeader("Cache-Control","no-store");  
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		
		/*** End of generic tags ***/

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      // Exposes the chosen encoding to page scripts as the global variable ENCODING.
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=\"");
      // Text direction and the later LEFT, RIGHT, CENTER and TOP alignments come from the bundle
      // rather than literals, so each locale's bundle decides them.
      out.print( objGenRSB.getString("HTML_DIR") );
      out.write("\"><head>\r\n<title>");
      out.print(objGenRSB.getString("TITLE_SAVEQUERY"));
      out.write("</title>\r\n<link href=\"/webtop/");
      // Path is inserted between /webtop/ and css/, scripts/ or images/; for example, a value of
      // "en/" yields /webtop/en/css/docstyle.css.
      out.print( objGenRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(objGenRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/workitem_list.js\"></script>\r\n<script>\r\n\tvar winArray=new Array;\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\tvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\t");
      // The form has no method attribute, so the browser submits it to closefilter.jsp with GET.
      out.write("\t\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"setFocus();\" >\r\n<form name=\"saveQueryForm\" action=\"closefilter.jsp\" >\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      out.print(objGenRSB.getString("TOP"));
      out.write("\" height=\"60\">&nbsp; <img src=\"/webtop/");
      out.print( objGenRSB.getString("Path") );
      out.write("images/logo.gif\" alt=\"");
      out.print( objGenRSB.getString("ALT_LOGO") );
      out.write("\" width=\"125\" height=\"50\"></td>\r\n    <td align=\"");
      out.print( objGenRSB.getString("RIGHT") );
      out.write("\">&nbsp;&nbsp;<a href=\"\" onclick=\"HelpClick('Save_Filter.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print( objGenRSB.getString("Path") );
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align=\"");
      out.print(objGenRSB.getString("CENTER"));
      out.write("\">");
      out.print(objGenRSB.getString("TITLE_SAVEQUERY"));
      out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
      out.print(objGenRSB.getString("CENTER"));
      out.write("\" cellpadding=\"0\">\r\n  <tr><td align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\" class=\"EWLabel3\" colspan=3>");
      out.print( objGenRSB.getString("SAVE_ADV_FILTER") );
      out.write("</td></tr>\r\n  <tr><td align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\" class=\"EWLabel3\" colspan=3>&nbsp;&nbsp;</td></tr>\r\n  <tr>\r\n    <td width=\"10%\" class=\"EWLabel1\" align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\">&nbsp;</td>\r\n    <td width=\"14%\" class=\"EWLabel1\" align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\" >");
      out.print( objGenRSB.getString("LABEL_QUERYNAME") );
      // The browser caps the filter name at 63 characters.
      out.write("</td>\r\n    <td ><input type=\"text\" name=\"ObjectName\" size=\"30\" maxlength=\"63\"></td>\r\n  </tr>\r\n  <tr><td align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\" class=\"EWLabel3\" colspan=3>&nbsp;&nbsp;</td></tr>\r\n  <tr>\r\n    <td width=\"10%\" class=\"EWLabel1\" align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\">&nbsp;</td>\r\n    <td width=\"14%\" class=\"EWLabel1\" align=\"");
      out.print( objGenRSB.getString("LEFT") );
      out.write("\">");
      out.print( objGenRSB.getString("LABEL_DESCRIPTION") );
      out.write("</td>\r\n    <td ><textarea rows=\"6\" name=\"Descrip\" cols=\"34\" maxlength=\"255\"></textarea></td>\r\n  </tr>\r\n  </table>\r\n  <br>\r\n  <br>\r\n\t<table border=\"0\" width=\"40%\" align=\"");
      out.print(objGenRSB.getString("CENTER"));
      out.write("\">\r\n\t\t<tr>\r\n\t\t\t<td align=\"");
      out.print(objGenRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(objGenRSB.getString("BUTTON_SAVE"));
      out.write("\"  name=\"B3\" class=\"EWButton\" onclick='saveFilter();'></td>\r\n\t\t\t<td align=\"");
      out.print(objGenRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(objGenRSB.getString("BUTTON_CANCEL"));
      // The hidden fields send Operation "I", ObjectType "A" and Option "new" with each submit;
      // Data has no value in the markup.
      out.write("\" name=\"B3\" class=\"EWButton\" onclick='window.top.close();return false;'></td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n<input type=hidden name=Data >\r\n<input type=hidden name=Operation value=\"I\" >\r\n<input type=hidden name=ObjectType value=\"A\" >\r\n<input type=hidden name=Option value=\"new\" >\r\n</form>\r\n");
      // Netscape's event model needs captureEvents before the document-wide keydown handler
      // receives key presses.
      out.write("\r\n<SCRIPT>\r\nif(isNav)\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\nwindow.document.onkeydown=handlersave;\r\n</SCRIPT>\r\n");
      out.write("\r\n</body>\r\n</html>");
 
} catch (Throwable t) {
      // Discards partial page output so the error page does not start with half a dialog; this is
      // skipped when the output is unbuffered.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Passes the throwable to the page context, which routes it to the error page set when the
      // context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure and returns the page context to the factory; it is skipped
      // if the factory was never obtained.
      if (jspFactory != null) jspFactory.releasePageContext(pageContext);
    }
  }
}
