/*
 * Renders a small confirmation popup. It repeats the WFSession and WFApplication setup and the
 * per-session bundle loading, then shows the general-bundle text whose key arrives in the flag
 * request parameter. For the key TEXT_PROCESSED_WORKITEM_LAST the page offers a single OK button;
 * for any other key it offers Yes and No. Each button calls closewin with '1' or '2', and
 * window.returnValue is set to 2 before any button is pressed. Errors clear the buffer and are
 * sent to /general/errorpage.jsp through the page context.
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

public class close extends HttpJspBase {


  /**
   * Static flag set after the first request has run _jspx_init, whose body is empty.
   */
  static private boolean jspxInited = false;

  public final void _jspx_init()
    throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {

      // Tested before and inside the lock, so _jspx_init runs once without locking on every
      // request.
      if (!jspxInited) {
        synchronized (this) {
          if (!jspxInited) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session, an 8192-byte auto-flushing buffer, and /general/errorpage.jsp as the
      // target of handlePageException.
      pageContext = jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

  WFSession wfsession = null;
  boolean specialWfsession = false;

  // The session lock stops two parallel requests from the same user from storing different
  // WFSession beans.
  synchronized (session) {   // low level synchronized block
    wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      specialWfsession = true;
      try {
        wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
      catch (ClassNotFoundException exc) {
        // These exceptions end the try block early and reach the Throwable handler, which shows
        // the error page.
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

  // Locked on the servlet context because the WFApplication bean is shared across all sessions.
  synchronized (application) {   // low level synchronized block
    wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      specialWfapplication = true;
      try {
        wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      }
      catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }

      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath += File.separator;
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// The bundles are loaded only when the session has none. For example, Locale "fr-CA,en" keeps
	// "fr-CA" and splits it into language "fr" and country "CA"; a missing value uses the JVM
	// default language.
	if(genRSB==null)
	{
		strLocale=request.getParameter("Locale");
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") )
			strLocale = Locale.getDefault().getLanguage() + "";
		java.util.Locale userLocale=null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
			strLocale=st.nextToken();
		int i = strLocale.indexOf("-");
		if ( i==-1)
			userLocale = new java.util.Locale(strLocale,"");
		else
			userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = (ResourceBundle)wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The value returned for the bundle's Encoding entry sets the request encoding, the response
	// content type and the meta tag.
	strEncoding=WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	// This still takes effect because the page output is buffered and nothing has been flushed
	// yet.
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("OP_WI_CLOSEWI"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_view.js\"></script>\r\n<script>\r\n");

// flag is used below as a bundle key, so its value decides which message appears. A missing or
// empty value, or the literal "null", becomes a single space.
String flag = request.getParameter("flag");

if (flag==null || flag.equals("null") || flag.equals(""))
	flag = " ";

      // window.returnValue starts at 2, the same value the No button passes to closewin.
      out.write("// end WCL_5.0.1_255\r\nwindow.returnValue=2;\r\n </script>\r\n\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\">\r\n<form name=\"textForm\">\r\n<br>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"4\"\t>\r\n <tr><td width=\"90%\" class=\"EWLabelBlue\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\" colspan=3><!-- WCL_5.0.1_255-->");
      // getString throws MissingResourceException when the key is absent from the bundle, and that
      // exception is routed to the error page by the handler at the end.
      out.print(genRSB.getString(flag));
      out.write("</td></tr>\r\n</table>\r\n");

	// Only the exact key TEXT_PROCESSED_WORKITEM_LAST gets the single OK button, which passes '1'.
	// Every other flag, including the default space, gets Yes ('1') and No ('2').
	if(!flag.equals("TEXT_PROCESSED_WORKITEM_LAST"))
	{

      out.write("\r\n<table border=\"0\" width=\"50%\" cellpadding=\"4\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n <tr><td class=\"EWLabelBlue\" colspan=2>&nbsp;</td></tr>\r\n  <tr>\r\n\t<td width=\"20%\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString("BUTTON_YES"));
      out.write(" \" name=\"B1\"  class=\"EWButton\" onClick=\"closewin('1');\"></td>\r\n    <td width=\"20%\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_NO"));
      out.write(" \" name=\"B2\" class=\"EWButton\" onClick=\"closewin('2');\"></td>\r\n</tr>\r\n </table>\r\n ");
 	}
	else
	{

      out.write("\r\n<table border=\"0\" width=\"50%\" cellpadding=\"4\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n <tr><td class=\"EWLabelBlue\" colspan=2>&nbsp;</td></tr>\r\n  <tr>\r\n\t<td align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" ><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_OK"));
      out.write(" \" name=\"B1\"  class=\"EWButton\" onClick=\"closewin('1');\"></td>\r\n</tr>\r\n");
 	}

      // Page ending written after either branch.
      out.write("\r\n </table>\t\r\n</form> \r\n</body>\r\n</html>\r\n");
    } catch( Throwable t ) {
      // Clears the partly written output before the page context forwards to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory whenever the factory was obtained, whether the
      // page succeeded or failed.
      if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
