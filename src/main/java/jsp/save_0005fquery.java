/*
 * Renders the save-query dialog. Each request finds or creates the per-session WFSession bean and
 * the per-application WFApplication bean, and makes sure the session holds the general and error
 * resource bundles for a locale. It then writes an HTML form whose labels, alignments and asset
 * paths all come from the general bundle. The response encoding is looked up through
 * WFConfiguration, and the request and response are switched to it before the HTML is written. In
 * the browser, saveQuery() checks the typed name against the opener window's saved-query list,
 * copies the search XML from the opener's first frame into the hidden Data field and posts the
 * form to closequery.jsp. Any failure clears the buffered output and is handed to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.File;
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

public class save_0005fquery extends org.apache.jasper.runtime.HttpJspBase 
{

  /**
   * Static, so it is shared by every instance of this class; it turns true once _jspx_init has
   * run.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook that the guard in _jspService calls at most once per class load.
   */
  public final void _jspx_init() throws org.apache.jasper.runtime.JspException 
  {
  }

  // Escapes text for use inside an HTML attribute value
  private static String escapeHtml(String text)
  {
    if (text == null)
      return null;
    // The input length is only the starting capacity, and the buffer grows as entities expand the
    // text.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each of the five characters becomes an entity and every other character is copied as is,
      // so x"<y becomes x&quot;&lt;y.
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
        throws java.io.IOException, ServletException 
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
	ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The unlocked check keeps the common path free of locking, and the recheck inside the lock
      // stops a second thread that was waiting from running init again.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This first content type is a placeholder; it is replaced further down once the configured
      // encoding is known. That replacement only works while the response is uncommitted, which
      // the 8192-byte buffer ensures, since only line breaks are written before it.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments name the error page used by handlePageException, ask for a session, and set
      // an 8192-byte buffer with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      	out.write("\r\n");
      	out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session means two concurrent requests in the same session cannot each create
      // and store their own WFSession.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
            _jspx_specialwfsession = true;
            try {
              // The bean is created through this class's own class loader.
              wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
            } catch (ClassNotFoundException exc) {
                // A missing class is rethrown with only its message, while any other creation
                // failure is wrapped with its cause; both reach the outer Throwable handler and so
                // the error page.
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
            }
            // Storing the bean in session scope lets later requests and pages in this session
            // reuse it.
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
         }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      boolean _jspx_specialwfapplication = false;
      // Same find-or-create pattern as above, but locked on the servlet context because the bean
      // is shared by all sessions.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
            _jspx_specialwfapplication = true;
            try {
              wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
            }
            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
         }
      }
      out.write("\r\n");
 

	String strApplicationPath=	pageContext.getServletContext().getRealPath("/");
	// Guarantees a trailing separator, so /srv/app becomes /srv/app/ and file names can be
	// appended directly.
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();


	String strEncoding = "";
	java.lang.String strLocale = "";
	// Bundles are loaded only while the session has none, so the first request that loads them
	// fixes the language for the rest of the session.
	if(genRSB == null)
	{
		strLocale = request.getParameter("Locale");
    		
		// A Locale parameter is kept unless it is missing, empty or the text null (any case);
		// otherwise the JVM default language, such as en, is used.
		if ((strLocale != null) && !strLocale.equalsIgnoreCase("")&& !strLocale.equalsIgnoreCase("null"))
		{
		}
		else
		{
			java.util.Locale locObj1 = java.util.Locale.getDefault();
			strLocale= locObj1.getLanguage()+ "";
		}
        java.util.Locale userLocale = null;
        // Only the first comma-separated entry counts, so en-US,fr reduces to en-US.
        java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
        if (st.hasMoreTokens()) 
		{
            strLocale = st.nextToken();
        }
        	// The text before the first hyphen becomes the language and the rest becomes the
        	// country, so en-US gives language en and country US, while fr gives language fr with
        	// an empty country.
        	int i = strLocale.indexOf("-");
        if(i == -1)
        {
            userLocale = new java.util.Locale(strLocale, "");
        }
        else
        {
            userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
        }
        // getBundle falls back along the locale chain to the base wdgen bundle and throws
        // MissingResourceException if none exists, which ends up at the error page.
        java.util.PropertyResourceBundle propertyresourcebundle = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
        wfsession.setRSB(propertyresourcebundle);
        
        propertyresourcebundle = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
        wfsession.setErrRSB(propertyresourcebundle);
        // The locals are re-read from the session so the rest of the page uses exactly what the
        // session now holds.
        genRSB=wfsession.getRSB();
        errRSB=wfsession.getErrRSB();
   } 
    
    // The encoding comes from the configuration key Encoding, with the general bundle's own
    // Encoding entry supplied as the second argument.
    strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
    // This decodes request parameters that are read after this point.
    request.setCharacterEncoding(strEncoding); 
    response.setContentType("text/html;charset="+strEncoding);
	// These three headers together stop browsers and proxies from storing or reusing the page.
	response.setHeader( "Cache-Control", "no-store" ); 
	response.setHeader( "Pragma", "no-cache" ); 
	response.setDateHeader ("Expires", 0); 


      // Exposes the chosen encoding to the page's scripts as a global named ENCODING.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n<html dir=\"");
      out.print(genRSB.getString("HTML_DIR"));
      out.write("\"><head>\r\n<title>");
      out.print(genRSB.getString("TITLE_SAVEQUERY"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      // saveQuery() lowercases the name and stops on an empty or invalid name. It compares the
      // name against every saved-query option from index 1 onward, skipping the first entry, so
      // duplicates are caught regardless of case. Only then does it fill Data with the opener's
      // search XML and submit.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/validation.js\"></script>\r\n<script>\r\n\r\n\tvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\tvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\n\r\n\tfunction saveQuery()\r\n\t{\r\n\t\tvar savedQueryCombo = window.opener.top.frames.query_top.document.forms.textForm.QueryName;\r\n\t\tvar newQueryName = document.forms.saveQueryForm.ObjectName.value.toLowerCase();\r\n\r\n\t\tvar queryFilter = window.opener.top.frames[0].GenerateSearchXml();\r\n\t\tif(Trim(newQueryName) == '')\r\n\t\t{\r\n\t\t\talert(ALERT_NO_QUERY_NAME);\r\n\t\t\treturn false;\r\n\t\t}\r\n\t\telse if(ValidateQueryName(Trim(newQueryName)) == 0)\r\n\t\t{\r\n\t\t\talert(INVALID_CHARS_SRCH_QUERYNAME);\r\n\t\t\tdocument.forms.saveQueryForm.ObjectName.focus();\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tfor(var i=1;i<savedQueryCombo.options.length;i++)\r\n\t\t{\r\n\t\t\tif(savedQueryCombo.options[i].text.toLowerCase()==newQueryName)\r\n\t\t\t{\r\n\t\t\t\talert(ALERT_QUERY_ALREADY_EXISTS);\r\n\t\t\t\tsetFocus();\r\n\t\t\t\treturn false;\r\n\t\t\t}\r\n\t\t}\r\n\t\tdocument.forms[\"saveQueryForm\"].Data.value = queryFilter;\r\n\t\tdocument.forms[\"saveQueryForm\"].submit();\r\n\t}\r\n\r\n\tfunction setFocus()\r\n\t{\r\n\t\tdocument.forms[\"saveQueryForm\"].ObjectName.focus();\r\n\t}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"setFocus();\" >\r\n<form name=\"saveQueryForm\" action=\"closequery.jsp\" method=post>\r\n<table border=\"0\" cellspacing=\"0\" width=\"100%\" cellpadding=\"0\">\r\n  <tr>\r\n    <td width=\"20%\" valign=\"");
      out.print(genRSB.getString("TOP"));
      out.write("\" height=\"60\">&nbsp; <img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" alt=\"");
      out.print(genRSB.getString("ALT_LOGO"));
      out.write("\" width=\"125\" height=\"50\"></td>\r\n    <td>&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">");
      out.print(genRSB.getString("TITLE_SAVEQUERY"));
      out.write("</td>\r\n  </tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=\"0\" width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" cellpadding=\"0\">\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel3\" colspan=3>");
      out.print(genRSB.getString("SAVE_ADV_FILTER"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel3\" colspan=3>&nbsp;&nbsp;</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"10%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n    <td width=\"14%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" >");
      out.print(genRSB.getString("LABEL_QUERYNAME"));
      // The browser limits the query name to 63 characters.
      out.write("</td>\r\n    <td ><input type=\"text\" name=\"ObjectName\" size=\"30\" maxlength=\"63\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel3\" colspan=3>&nbsp;&nbsp;</td>\r\n  </tr>\r\n\r\n  <tr>\r\n    <td width=\"10%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">&nbsp;</td>\r\n    <td width=\"14%\" class=\"EWLabel1\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">");
      out.print(genRSB.getString("LABEL_DESCRIPTION"));
      out.write("</td>\r\n    <td ><textarea rows=\"6\" name=\"Descrip\" cols=\"34\" maxlength=\"255\"></textarea></td>\r\n  </tr>\r\n  </table>\r\n  <br>\r\n  <br>\r\n\t<table border=\"0\" width=\"40%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t\t<tr>\r\n\t\t\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\"  name=\"B3\" class=\"EWButton\" onclick='saveQuery();'></td>\r\n\t\t\t<td  align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // The fixed hidden fields Operation I, ObjectType Q and Type new travel with every
      // submission to closequery.jsp.
      out.write("\" name=\"B3\" class=\"EWButton\" onclick='window.top.close();return false;'></td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n<input type=hidden name=Data >\r\n<input type=hidden name=Operation value=\"I\" >\r\n<input type=hidden name=ObjectType value=\"Q\" >\r\n<input type=hidden name=Option value=\"");
      // Option is echoed back escaped; when the parameter is absent, JspWriter.print writes the
      // text null.
      out.print(escapeHtml(request.getParameter("Option")));
      // The key handler treats Enter as Save. It skips this inside a textarea in both browser
      // branches, and in the IE branch it also skips buttons, submit and reset controls and links.
      out.write("\" >\r\n<input type=hidden name=Type value=\"new\" >\r\n</form>\r\n\r\n<script>\r\nfunction handler(e)\r\n{\r\n\tif(isNav)\r\n\t{\r\n\t\tif((e.which == 13) && (e.target.type != 'textarea'))\r\n\t\t{\r\n\t\t\tsaveQuery();\r\n\t\t\treturn false;\r\n\t\t}\r\n\t}\r\n\tif(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tif(e.keyCode == 13 && e.srcElement.type != 'reset' && e.srcElement.type != 'button' && e.srcElement.type != 'textarea' && e.srcElement.type != 'submit' && e.srcElement.tagName.toUpperCase() != 'A')\r\n\t\t{\r\n\t\t\tsaveQuery();\r\n\t\t\treturn false;\r\n\t\t}\r\n\t}\r\n\t return true;\r\n}\r\n\r\n\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n}\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Only content still in the buffer can be discarded; anything already flushed by autoflush
      // stays sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // This forwards the failure to the error page named when the page context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released on every path so the factory can reclaim it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }

  }
}
