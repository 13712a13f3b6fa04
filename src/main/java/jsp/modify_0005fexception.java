/*
 * Renders a popup form for changing an exception entry that is chosen in the window that opened
 * it. It first makes sure a session-scoped WFSession bean and an application-scoped WFApplication
 * bean exist. If the session bean has no resource bundles yet, it loads them for the requested
 * locale. It then sets the response encoding and anti-caching headers and writes HTML whose text
 * comes from the general bundle. Browser-side script reads the exception's name, description and
 * status from the opener's objects, using the Selected parameter as the key. Any failure clears
 * buffered output and goes to the page's error page, and the page context is released in the
 * finally block.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class modify_0005fexception extends HttpJspBase {


  /**
   * Set once by the double-checked block in _jspService so that _jspx_init runs once for the class
   * rather than on every request.
   */
  private static boolean jspInited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a quoted JavaScript string literal.
  private static String escapeJs(String s) {
    // A null input stays null; JspWriter.print then writes the text "null" into the script
    // literal.
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
				 throws IOException, ServletException {

      JspFactory factory = null;
      PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String value = null;
      try {
        // The unsynchronized check skips locking once init has run; the second check inside the
        // lock stops two first requests from both calling _jspx_init.
        if (!jspInited) {
          synchronized (this) {
            if (!jspInited) {
              _jspx_init();
              jspInited = true;
            }
          }
        }
        factory = JspFactory.getDefaultFactory();
        // This ISO-8859-1 type is provisional; it is replaced further down once the configured
        // encoding is known.
        response.setContentType("text/html;charset=ISO-8859-1");
        // The page requires a session, sends uncaught errors to /general/errorpage.jsp, and
        // buffers 8192 characters with auto-flush on.
        pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();

    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n");

          WFSession wfsession = null;
          boolean wfsessionCreated = false;
          // Locking the session means concurrent requests in one session cannot each create their
          // own WFSession; the one that stores it first is the one all later lookups see.
          synchronized (session) {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
            if (wfsession == null){
              wfsessionCreated = true;
              try {
                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
              } catch (ClassNotFoundException exc) {
                // This checked exception is not declared by _jspService; it leaves through the
                // outer catch and so reaches the error page.
                throw new InstantiationException(exc.getMessage());
              } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
              }
              pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
            }
          }
    out.write("\r\n");

          WFApplication wfapplication = null;
          boolean wfapplicationCreated = false;
          // Locking the servlet context gives the same create-once guarantee for the shared
          // WFApplication across all sessions.
          synchronized (application) {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
            if (wfapplication == null){
              wfapplicationCreated = true;
              try {
                wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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
if(!strApplicationPath.endsWith(File.separator))
{
	strApplicationPath = strApplicationPath + File.separator;
}
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB();

String strEncoding="";
String strLocale="";

// Load the resource bundles for the requested locale if the session has none yet.
if(genRSB==null) {
	// The Locale parameter is only consulted on a session's first visit; afterwards the stored
	// bundles win whatever the parameter says.
	strLocale=request.getParameter("Locale");

	// Missing, empty or the literal text "null" (any case) all fall back to the JVM default
	// language, for example "en".
	if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			strLocale=java.util.Locale.getDefault().getLanguage()+"";
	}
	Locale userLocale=null;

	
	// Only the first comma-separated entry is used, so "en-US,fr" becomes "en-US". If there is no
	// token at all, the string is kept unchanged.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale = st.nextToken();
	}

	int i = strLocale.indexOf("-");

	// Without a hyphen the whole value is the language, so "fr" gives Locale("fr",""). "en-US"
	// splits at index 2 into Locale("en","US").
	if(i==-1){
		userLocale=new Locale(strLocale,"");
	}
	else{
		userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	}

	// Both bundles are stored on the session bean, so later pages in the same session reuse them
	// without resolving the locale again.
	PropertyResourceBundle genRSB1=(PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1=(PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);
	// The local variables are re-read from the session so they hold what the bean actually stores.
	genRSB=wfsession.getRSB();
	errRSB=wfsession.getErrRSB();
}
// The bundle's Encoding entry is passed to the configuration lookup, and the result becomes both
// the request and response charset.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

request.setCharacterEncoding(strEncoding);
// This still takes effect because only a few line breaks have been written into the 8192-character
// buffer, so the response is not yet committed.
response.setContentType("text/html;charset="+strEncoding);

response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);


    // The chosen encoding is exposed to page script as the global ENCODING.
    out.write("\r\n<script>\r\n\tvar ENCODING=\'");
        out.print(strEncoding);
    out.write("\';\r\n</script>");

    out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
        out.print(genRSB.getString("TITLE_MODIFY_EXCEPTION"));
    out.write("</title>\r\n<link href=\"/webtop/");
        out.print(genRSB.getString("Path"));
    out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/exception.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
    out.write("\">\r\n<script>\r\nvar winArray = new Array();\r\n</script>\r\n</head>\r\n");

String strSelected = request.getParameter("Selected");

// An absent, empty or "null" Selected value becomes the empty string, so the script key is never
// the word null.
if(strSelected==null || strSelected.equalsIgnoreCase("null") || strSelected.equalsIgnoreCase("")){
	strSelected = "";
}


    out.write("\r\n<script>\r\nvar strSelected = \'");
        // Selected is escaped because it is placed inside a single-quoted script literal;
        // unescaped quotes or tags would break out of it.
        out.print(escapeJs(strSelected));
    // This line and the rest of the script assume the opener still exists and has an
    // exception_list entry under strSelected. histcount is the index of that entry's last history
    // element, for example 2 for three entries.
    out.write("\';\r\nvar histcount = window.opener.parent.wi_object_New.exception_list[strSelected].history_list.length-1;\r\nvar strComments=\"\";\r\n</script>\r\n<body topmargin=\"0\" leftmargin=\"0\" onLoad =\"setValue();\" onunload=\"closewindows(winArray);\">\r\n<form method=\"POST\" name=\"textform\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
        out.print(genRSB.getString("Path"));
    out.write("/images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
    out.write("\"><a href=\"\" onclick=\"HelpClick('Exceptions.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
    out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td colspan=2 width=\"100%\" class=\"EWSubHeader\">");
        out.print(genRSB.getString("TITLE_MODIFY_EXCEPTION"));
    out.write("</td></tr>\r\n</table>\r\n<br>\r\n\r\n<table width=\"95%\" align=\"");
        out.print(genRSB.getString("CENTER"));
    out.write("\">\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
        out.print(genRSB.getString("TOP"));
    out.write("\">");
        out.print(genRSB.getString("LABEL_EXCEPTION"));
    out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel3\" valign=\"");
        out.print(genRSB.getString("TOP"));
    out.write("\"><script>document.write(window.opener.parent.wi_object.exception_list[strSelected].name);\r\n\t</script>\r\n     </td>   \r\n  </tr>\r\n  <tr><td>&nbsp;</td></tr>\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
        out.print(genRSB.getString("TOP"));
    out.write("\">");
        out.print(genRSB.getString("LABEL_EXCEPTION_DESCRIPTION"));
    out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel3\" valign=\"");
        out.print(genRSB.getString("TOP"));
    out.write("\">\r\n\t<script>\r\n\tdocument.write(decode_utf8(encode_utf8(window.opener.parent.wi_object.exception_list[strSelected].description)));\r\n\t</script></td>\r\n  </tr>\r\n  <tr><td>&nbsp;</td></tr>\r\n  <tr>\r\n    <td width=\"32%\" class=\"EWLabel1\" valign=\"");
        out.print(genRSB.getString("TOP"));
    // Status 'R' prints the raising text and 'C' the clear text; any other status prints neither
    // label.
    out.write("\" >\r\n\t<script>\r\n\tif(window.opener.parent.wi_object_New.exception_list[strSelected].status == \'R\' )\r\n\t\tdocument.write(\"");
        out.print(genRSB.getString("TEXT_RAISING"));
    out.write("\");\r\n\telse if(window.opener.parent.wi_object_New.exception_list[strSelected].status == \'C\' )\r\n\t\tdocument.write(\"");
        out.print(genRSB.getString("TEXT_CLEAR"));
    out.write("\");\r\n\t</script>\r\n\t");
        out.print(genRSB.getString("LABEL_EXCEPTION_COMMENTS"));
    out.write("</td>\r\n    <td width=\"68%\" class=\"EWLabel1\" valign=\"");
        out.print(genRSB.getString("TOP"));
    // Both key events call textareaLimiter with 150 as the limit for the comments box; the OK
    // button hands the form to the script's ModifyException.
    out.write("\" ><textarea rows=\"3\" name=\"comments\" cols=\"31\"  onKeyDown=\"textareaLimiter(this.form.comments,150);\" onKeyUp=\"textareaLimiter(this.form.comments,150);\"></textarea> </td>\r\n  </tr>\r\n  </table>\r\n  <br>\r\n  <br>\r\n  \r\n<table align=\"");
        out.print(genRSB.getString("CENTER"));
    out.write("\">\r\n  <tr>\r\n    <td width=\"100%\" align=\"");
        out.print(genRSB.getString("CENTER"));
    out.write("\"><table border=\"0\" width=\"30%\">\r\n      <tr>\r\n        <td width=\"15%\"><p align=\"");
        out.print(genRSB.getString("CENTER"));
    out.write("\"><input type=\"button\" value=\"");
        out.print(genRSB.getString("BUTTON_OK"));
    out.write("\" name=\"ok\"  onclick = \"ModifyException();return false;\" class=\"EWButton\"></td>\r\n        <td width=\"15%\"><p align=\"");
        out.print(genRSB.getString("CENTER"));
    out.write("\"><input type=\"button\" value=\"");
        out.print(genRSB.getString("BUTTON_CANCEL"));
    out.write("\" onClick =\"window.close();\" name=\"Cancel\" class=\"EWButton\"></td>\r\n      </tr>\r\n    </table>\r\n    </td>\r\n  </tr>\r\n</table>\r\n </form>\r\n</body>\r\n</html>");

      } catch (Throwable t) {
        // Discarding buffered output keeps a half-written page from being mixed with the error
        // page output.
        if (out != null && out.getBufferSize() != 0) {
          out.clearBuffer();
        }
        // If the page context was never created, there is no error page to go to, and the
        // Throwable is dropped here.
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // This runs on success and on failure, so each request returns its page context to the
        // factory.
        if (factory != null) factory.releasePageContext(pageContext);
      }

  }
}
