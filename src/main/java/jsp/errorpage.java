/*
 * Renders the error page that the servlet container forwards to when another page throws an
 * exception. It reuses or creates the session-scoped WFSession bean. It then picks resource
 * bundles and a character encoding from that bean, or from the request locale when the bean has no
 * bundle. The thrown exception is turned into a message, and an exception of type WFException can
 * also be appended to a log file. Finally, it either writes a small script page that opens a
 * redirect target through generateHtml, or writes a full HTML error page whose message text passes
 * through htmlEscape.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class errorpage extends HttpJspBase implements SingleThreadModel {

/**
  * Generates the script elements to open the given page in the named window.
  * @param page path of the page to be opened.
  * @return String containing html and script elements.
  */
public String generateHtml(String page,String windowName, String strMainCode, String mesg)
{
	// The script takes the current URL up to the first occurrence of 'webdesktop' as a base, then
	// opens base + page in the named window; for example, mesg "x" and code "7" give
	// page?Error=<encoded x>&ErrorCode=7.
	String tmpHtml = "<html><head><script>";
	tmpHtml += "var loc = window.location.href;";
	tmpHtml += "var loc2 = loc.substring(0,loc.indexOf('webdesktop'));";
	tmpHtml += "window.open(loc2+'"+jsEscape(page);
	char sep;
	// The separator depends on whether Error was added, so ErrorCode gets '?' when it is the only
	// query parameter and '&' when it follows Error.
	if (mesg != null) {
		tmpHtml += "?Error="+jsEscape(WFUtility.encode(mesg));
		sep = '&';
	}
	else {
		sep = '?';
	}
	if (strMainCode != null) {
		tmpHtml += sep+"ErrorCode="+jsEscape(strMainCode);
	}
	// Every value placed inside the single-quoted JavaScript strings goes through jsEscape, so
	// quotes, backslashes and angle brackets in the page, code or window name cannot end the
	// string or the script element.
	tmpHtml += "','"+jsEscape(windowName)+"');"; 
	tmpHtml += "</script></head><body></body></html>";
	return tmpHtml;
}

private static String jsEscape(String value)
{
	// Null becomes an empty string, so callers may pass a missing window name or code without a
	// check.
	if (value == null) {
		return "";
	}
	StringBuilder sb = new StringBuilder(value.length());
	for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
		if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
				|| c == '&' || c == '\u2028' || c == '\u2029') {
			sb.append(String.format("\\u%04x", (int) c));
		}
		else {
			sb.append(c);
		}
	}
	return sb.toString();
}

private static String htmlEscape(String value)
{
	// Null becomes empty; each of the five markup-significant characters is replaced by its
	// entity, so an exception message can be printed as element text.
	if (value == null) {
		return "";
	}
	StringBuilder sb = new StringBuilder(value.length());
	for (int i = 0; i < value.length(); i++) {
		char c = value.charAt(i);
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

  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    // The container stores the thrown exception under this request attribute when it forwards to
    // an error page; it can be null when the page is requested directly.
    Throwable exception = (Throwable) request.getAttribute("javax.servlet.jsp.jspException");
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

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
      // The arguments ask for a session, an 8192-character output buffer and auto-flush, so the
      // session used below is never null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n\r\n");

      WFSession wfsession = null;
      // Locking on the session lets only one concurrent request create and store the bean, so
      // parallel requests in the same session share one instance.
      synchronized (session) {
        WFSession _jspx_wf_resource = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (_jspx_wf_resource != null)  {
          wfsession = _jspx_wf_resource;
        }
        else {
          try {
            _jspx_wf_resource = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
                "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // This and the ServletException below reach the outer Throwable handler, which passes
            // them to handlePageException.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
          }

          pageContext.setAttribute("wfsession", _jspx_wf_resource, PageContext.SESSION_SCOPE);
          wfsession = _jspx_wf_resource;
        }
      }

      out.write("\r\n");

	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;
	String strError = null;
	String source = "";
	String strMainCode = "";
	String strErrorCode = "";	
	String strEncoding = "";

	//init started	 
	Cookie allCookies[]=request.getCookies();
	String windowName = "";
	
	// name of the window the pages are opened in
	for(int i=0; allCookies != null && i< allCookies.length;i++){
		if(allCookies[i].getName().equalsIgnoreCase("WebdesktopWindowName")){
			windowName = allCookies[i].getValue();
			break;
		}
	}
	//end of init block
	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();
	// Bundles already held by the session win; otherwise a locale is built from the request and
	// the bundles are loaded fresh.
	if (genRSB != null)
	{
		//retrieve encoding
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);		
	}
	else
	{
		//Retrieve and set Locale
		String strLocale = request.getParameter("Locale");
		// The locale comes from the Locale parameter, then Accept-Language, then the configured
		// default; an empty value or the literal "null" counts as missing.
		strLocale = ((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language") : strLocale;
		strLocale = ((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? WFConfiguration.getConfValue("Locale","en-us") : strLocale;
		Locale userLocale = null;
		// Only the first comma-separated entry is used, split at the first hyphen; for example,
		// "fr-CA,en;q=0.8" gives Locale("fr","CA"), and "en" gives Locale("en","").
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i1 = strLocale.indexOf("-");
		if (i1 == -1) {
			userLocale=new Locale(strLocale,"");
		}
		else {
			userLocale=new Locale(strLocale.substring(0,i1),strLocale.substring(i1+1));
		}
		
		//get and init Resource Bundle for messages
		genRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		errRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
	}
	// These three headers keep browsers and proxies from caching the error output.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);		

	// A new session carries no earlier state, so the page writes only the timeout redirect with
	// code 4020 and skips all exception handling.
	if ( session.isNew() )
	{  		
		out.write(generateHtml(("webtop/" + genRSB.getString("Path") + "html/main/session_timeout.html"), windowName,"4020",null));
	}
	else
	{
	try
	{
	String strParam = request.getParameter("Option");
	// The close-window script is written, but processing continues, so the error output below
	// follows it in the same response.
	if ( (strParam != null) && (strParam.equalsIgnoreCase("SAVEUNLOCK")) )
	{
		out.write("\r\n\t\t\t<html>\r\n\t\t\t<body>\r\n\t\t\t\t<script>\r\n\t\t\t\t\twindow.top.close();\r\n\t\t\t\t</script>\r\n\t\t\t</body>\r\n\t\t\t</html>\r\n\t\t");
	}
	if (exception instanceof com.garlevel.wfdesktop.exception.WFException)
	{
		WFException wfe = (WFException)exception;
		try {
			strMainCode = wfe.getMainCode();
			strErrorCode = wfe.getSubErrorCode();
			strError = wfe.getDescription();
			// A non-empty description is kept as is; otherwise the sub code is the bundle key
			// unless it is empty, "null" or "0", in which case the main code is used; a missing
			// main code uses key -1011.
			if ( !((strMainCode == null) || (strMainCode.trim().equals("")) || (strMainCode.equalsIgnoreCase("null"))) ){
				if ( (strError == null) || (strError.trim().equals("")) || (strError.equalsIgnoreCase("null")) ) {
					if ( (strErrorCode == null) || (strErrorCode.equalsIgnoreCase("null")) || (strErrorCode.equalsIgnoreCase("")) || (strErrorCode.trim().equalsIgnoreCase("0")) )
						strError = errRSB.getString(strMainCode);
					else
						strError = errRSB.getString(strErrorCode);
				}
			}
			else {
				strError = errRSB.getString("-1011");
			}
		} catch(NullPointerException nex) {
			strError = errRSB.getString("UNKNOWN_ERROR");
		} catch(MissingResourceException mex){
			strError = errRSB.getString("UNKNOWN_ERROR");
		} catch(ClassCastException ccex){
			strError = errRSB.getString("UNKNOWN_ERROR");
		}
		source = wfe.getSource();
		
		String configErrorLog = WFConfiguration.getConfValue("ErrorLogFlag","0");
		
		// Logging runs when either the configured ErrorLogFlag or the exception's own flag is "1";
		// entries are appended to log/wdexception.log relative to the process working directory.
		if ( (configErrorLog.equals("1")) || (wfe.getLogFlag().equals("1")) )
		{
			FileOutputStream fout = null;
			String lineSeparator = System.getProperty("line.separator");
			String logFlag = "0";
			try
			{
					fout = new FileOutputStream("log/wdexception.log", true);
					fout.write(("**********************************************************************"+lineSeparator).getBytes());
					fout.write(("Exception raised on :"+WFUtility.getCurrentDateTime()+lineSeparator).getBytes());
					fout.write(("MainCode :"+wfe.getMainCode()+lineSeparator).getBytes());
					fout.write(("SubErrorCode :"+wfe.getSubErrorCode()+lineSeparator).getBytes());
					fout.write(("Type Of Error :"+wfe.getTypeOfError()+lineSeparator).getBytes());
					fout.write(("Subject :"+wfe.getSubject()+lineSeparator).getBytes());
					fout.write(("Description :"+wfe.getDescription()+lineSeparator).getBytes());
					fout.write(("Source :"+wfe.getSource()+lineSeparator).getBytes());
					fout.write(("**********************************************************************"+lineSeparator+lineSeparator).getBytes());
					fout.close();
			}
			catch(IOException ioex){}
			finally
			{
				try
				{
					if(fout!=null)
						fout.close();
				}
				catch(IOException ioex){}
			}
		}
	}
	else
	{
		// When the exception is null, this line throws NullPointerException, which the handler
		// below turns into the UNKNOWN_ERROR text.
		strError = exception.getMessage();
		if ( (strError == null) || (strError.equalsIgnoreCase("null")) || (strError.equalsIgnoreCase("")) )
		{
			strError = "";
		}
	}
	}
	catch(NullPointerException nex)
	{
		// The session's error bundle is preferred again here, in case errRSB was not set before
		// the failure.
		if (wfsession.getErrRSB() != null)
			errRSB = wfsession.getErrRSB();
		strError = errRSB.getString("UNKNOWN_ERROR");
	}
	catch(WFException wf)
	{
		// A WFException escaping the block supplies only the main code and source, which then
		// drive the routing below.
		strMainCode = wf.getMainCode();
		source = wf.getSource();
	}

	// These four main codes end the session and redirect to the logout page, passing the code
	// along.
	if ( ("-50146".equals(strMainCode)) || ("4002".equals(strMainCode)) || ("11".equals(strMainCode)) || ("4020".equals(strMainCode)) )
	{
		session.invalidate();
		out.write(generateHtml(("webtop/" + genRSB.getString("Path") + "html/main/logout.html"),windowName,strMainCode,null));
	}
	else if (source.equalsIgnoreCase("Login"))
	{
		out.write(generateHtml("webdesktop/login/invalidlogin.jsp",windowName,null,strError));
	}
	else if (genRSB != null)
	{
		// The encoding is applied again before the full page is written; the meta tag below
		// repeats it so the browser decodes the page the same way.
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);		
		response.setContentType("text/html;charset="+strEncoding);

        out.write("\r\n\t<html dir=");
        out.print( genRSB.getString("HTML_DIR") );
        out.write(">\r\n\t<head>\r\n\t<title>");
        out.print( genRSB.getString("TITLE_ERROR_PAGE") );
        out.write("</title>\r\n\t<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print( strEncoding);
        out.write("\">\r\n\t<link REL=\"STYLESHEET\" HREF=\"/webtop/");
        out.print( genRSB.getString("Path"));
        out.write("css/docstyle.css\" type=\"text/css\">\r\n\t</head>\r\n\t<body class=\"EWGeneral1\" marginheight=\"0\" marginwidth=\"0\" topmargin=\"0\" leftmargin=\"0\" >\r\n\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t  <tr>\r\n\t\t<td align=\"");
        out.print( genRSB.getString("LEFT"));
        out.write("\" width=\"100%\"><img src=\"/webtop/");
        out.print( genRSB.getString("Path"));
        out.write("images/logo.gif\" title=\"");
        out.print( genRSB.getString("ALT_LOGO") );
        out.write("\" width=\"125\" height=\"50\"></td>\r\n\t  </tr>\r\n\t  <tr><td>&nbsp;</td></tr>\r\n\r\n\t<tr>\r\n\t<td width=\"100%\"><hr class=\"EWHLine\">\r\n\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t<td width=\"90%\">\r\n\t</td>\r\n\t</tr>\r\n\t</table>\r\n\r\n\t<p align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\" class=\"EWLabel3\">\r\n\t<br>&nbsp; <br>\r\n\t");
        out.print( genRSB.getString("TEXT_ERRORPAGE_1"));
        out.write("<small><small><br>\r\n\t</small></small>");
        out.print( genRSB.getString("TEXT_ERRORPAGE_2") );
        out.write("&nbsp;&nbsp;</p>\r\n\r\n\t<p>&nbsp;</p>\r\n\t");
        // Only the exception-derived message is escaped, because it can carry arbitrary text; an
        // empty or "null" message shows the bundle's general text instead.
        if ( (strError != null) && (!strError.equalsIgnoreCase("null")) && (!strError.equalsIgnoreCase("")) )
		{
        out.write("\r\n\t<p class=\"EWErrorMessage\">");
        out.print( htmlEscape(strError));
        out.write("\r\n\t");
        }
		else
		{
        out.write("\r\n\t<p class=\"EWErrorMessage\">");
        out.print( genRSB.getString("TEXT_GENERAL_1"));
        out.write("\r\n\t");
        }
        out.write("\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t</p>\r\n\r\n\t</body>\r\n\t</html>\r\n\t");
	}
	else
	{
		// Without a general bundle, the page falls back to the login page with code 4002.
		out.write(generateHtml("webdesktop/login/invalidlogin.jsp",windowName,"4002",null));
	}
        out.write("\r\n\r\n\t");
        out.write("\r\n");
	}
        out.write("\r\n");

    } catch (Throwable t) {
      // Discarding buffered output keeps a half-written page from mixing with what
      // handlePageException produces.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released in every case, including after an exception.
      if (_jspxFactory != null)
        _jspxFactory.releasePageContext(pageContext);
    }
  }
}
