/*
 * Renders the top frame of a work item properties view: a header with logo, save, print and help
 * buttons, a title line, two tab images, an optional text/graphical view toggle and two
 * hidden-field forms. For each request it gets a session-scoped WFSession and an
 * application-scoped WFApplication bean, creating either one when absent. It then takes the
 * resource bundles cached in the session, or builds them once from the Locale parameter. The
 * general bundle supplies the labels, direction, alignment and path prefix, and the configured
 * encoding is set on the request and response. Request parameters shown in the page pass through
 * escapeHtml, and any throwable goes to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 *  This JSP page forms the Top frame of WI Properties.
 *
 */
 public class wi_0005fproperties_0005ftop
  extends HttpJspBase
{

  public wi_0005fproperties_0005ftop( ) { }
  /**
   * Class-wide flag that _jspService checks so that _jspx_init runs once, not on every request.
   */
  private static boolean _jspx_inited = false;
  /**
   * Called at most once, inside the lock in _jspService, before the first page is written; its
   * body is empty.
   */
  public final void _jspx_init( )
    throws org.apache.jasper.runtime.JspException
  {
  }

  // Escapes text for HTML output; null is written as "null" like JspWriter.print does
  private static String escapeHtml( String value )
  {
    if (value == null) return "null";
    // Starts with room for the input length; the buffer grows as characters expand into entities.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        // The single quote becomes a numeric reference, so a value stays intact inside either
        // quote style; for example a<b'c becomes a&lt;b&#39;c.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService( HttpServletRequest request, HttpServletResponse response )
    throws java.io.IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

    try {
      if( !_jspx_inited ) {
        synchronized( this ) {
          if( !_jspx_inited ) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      (response).setContentType("text/html;charset=ISO-8859-1");
      // Buffers output in 8192 bytes with autoflush, so an exception raised before the buffer
      // fills can still be cleared and sent to /general/errorpage.jsp.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
       out.write("\r\n");
       out.write("\r\n");
       out.write("\r\n\r\n");

    WFSession wfsession=null;
    // Locking on the session stops two concurrent requests of one session from each creating and
    // storing their own WFSession.
    synchronized (session) {
      // Scope 3 is PageContext.SESSION_SCOPE, so the bean lives for the whole user session.
      wfsession = (WFSession) pageContext.getAttribute("wfsession", 3);
      if (wfsession == null) {
        try {
          wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
              "com.garlevel.wfdesktop.session.WFSession");
        } catch (ClassNotFoundException exc) {
          // The checked exception thrown here is caught by the outer Throwable handler and routed
          // to the error page.
          throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
        }
        pageContext.setAttribute("wfsession", wfsession, 3);
      }
    }
       out.write("\r\n");

    WFApplication wfapplication=null;
    // Locking on the servlet context keeps the WFApplication bean to a single instance across all
    // sessions.
    synchronized (application) {
      // Scope 4 is PageContext.APPLICATION_SCOPE.
      wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", 4);
      if (wfapplication == null) {
        try {
          wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(),
              "com.garlevel.wfdesktop.application.WFApplication");
        } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
        }
        pageContext.setAttribute("wfapplication", wfapplication, 4);
      }
    }
       out.write("\r\n");

    ResourceBundle genRSB=null,errRSB=null;
    String strEncoding="";
	String strApplicationPath="";
	String strLocale="";


	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Appends the platform separator when missing; for example /srv/app becomes /srv/app/.
	if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath+=File.separator;

 	// Bundles are cached in the session, so the Locale parameter is read only while the session
 	// has no general bundle.
 	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

	if(genRSB == null) {
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" Locale falls back to the JVM default language, such
		// as "en".
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage() + ""):strLocale;

		Locale userLocale = null;
		// Only the first comma-separated entry is kept, and a hyphen splits language from country;
		// for example "en-US,fr" gives the token "en-US", i = 2, and Locale("en","US").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
					strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
					
		if(i == -1)
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

		genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB);

		errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB);
		// Reads the bundles back from the session so the locals hold whatever the session stored.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// Passes the key "Encoding" together with the general bundle's own Encoding entry to the
	// configuration lookup.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
    // Replaces the ISO-8859-1 content type set earlier, now that the configured encoding is known.
    response.setContentType("text/html;charset="+strEncoding);

	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	// An Expires date of 0 is the epoch, so together with no-store and no-cache the frame is
	// refetched instead of served from a cache.
	response.setDateHeader ("Expires", 0);

       // Writes the encoding into a script variable ENCODING and, below, into the meta tag, so
       // both match the response header.
       out.write("\r\n<script>\r\n\tvar ENCODING=\'");
      out.print( strEncoding );
      out.write("\';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_WIHISTORYPROPERTY") );
      out.write("</title>\r\n<link href=\"/webtop/");
      // Path is joined straight after /webtop/ and before css/docstyle.css, so a Path of "en/"
      // yields /webtop/en/css/docstyle.css; the same prefix is used for every image and constants
      // script below.
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/history.js\"></script>\r\n</head>\r\n");

	  
	String viewFlag = "";

	String strTitleName = request.getParameter("TitleName");
	// Each of the three parameters treats null, empty or the text "null" as absent, falling back
	// to the TITLE_WIPROPERTY label, "P" and "G" respectively.
	strTitleName = (strTitleName == null || strTitleName.equalsIgnoreCase("null")||  strTitleName.equalsIgnoreCase("")) ? genRSB.getString("TITLE_WIPROPERTY") :strTitleName;
	
	String strImageFlag = request.getParameter("ImageFlag");
	strImageFlag = (strImageFlag == null || strImageFlag.equalsIgnoreCase("null")||  strImageFlag.equalsIgnoreCase("")) ? "P" :strImageFlag;
	
	String strReportFlag = request.getParameter("ReportFlag");
	strReportFlag = (strReportFlag == null || strReportFlag.equalsIgnoreCase("null")||  strReportFlag.equalsIgnoreCase("")) ? "G" :strReportFlag;
								  
	
      out.write("\r\n<script>\r\n\tvar reportWin;\r\n\tvar allWindows = new Array();\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(allWindows);\">\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"40%\" height=\"58\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"60%\" height=\"58\"><div align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><table border=\"0\" width=\"50%\">\r\n  <tr>\r\n  <!--WCL_5.0.1.066 Start-->\r\n    <td width=\"75%\">&nbsp;</td>\r\n    <td width=\"15%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><div id=\"saveImg\"><a  href=\"#\" target=\"_self\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/save.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("ALT_SAVE") );
      out.write("\"border=\"0\" onclick=\"Save()\"></a></div></td>\r\n    <td width=\"15%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><div id=\"printImg\"><a  href=\"#\" target=\"_self\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/icon_print.gif\" width=\"65\" height=\"57\" alt=\"");
      out.print( genRSB.getString("ALT_PRINT") );
      // The print button focuses and prints the wi_bottomfrm frame of the top window; returning
      // false keeps the href from navigating.
      out.write("\" border=\"0\" onclick=\"window.top.frames['wi_bottomfrm'].focus(); window.top.frames['wi_bottomfrm'].print();return false;\"></a></div></td>\r\n\t<!--WCL_5.0.1.066 End-->\r\n\t<td width=\"15%\" align=\"");
      out.print( genRSB.getString("RIGHT") );
      // Passes allWindows to HelpClick; the body's onunload hands the same array to closewindows.
      out.write("\"><a href=\"\" onclick=\"HelpClick('Viewing_Properties.htm',allWindows);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" class=\"EWSubHeader\" colspan=\"2\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><font color=\"#0000FF\">");
      out.print( escapeHtml(strTitleName) );
      out.write(" - &nbsp;&nbsp;");
      // An absent RegistrationNumber makes escapeHtml return "null", so the title shows that text.
      out.print( escapeHtml(request.getParameter("RegistrationNumber")) );
      out.write("</font></td></tr>\r\n  <tr><td width=\"100%\" colspan=\"2\">&nbsp;</td></tr>\r\n  <tr><td colspan=2>\r\n ");
 // The two tab checks are independent: ImageFlag P gives tab_properties_gr.gif with
 // tab_history_bl.gif, H gives the reverse, and any other value gives both _bl images.
 if(strImageFlag.equalsIgnoreCase("P")) {  
      out.write("\r\n\t\t<a href=\"javascript:change('P')\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/tab_properties_gr.gif\" border=\"0\" id=\"Properties\"></a>\r\n ");
 } else { 
      out.write("\r\n\r\n\t    <a href=\"javascript:change('P')\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/tab_properties_bl.gif\" border=\"0\" id=\"Properties\"></a>\r\n");
 } 
      out.write("\r\n ");
 if(strImageFlag.equalsIgnoreCase("H")) {  
      out.write("\r\n\t<a href=\"javascript:change('H')\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/tab_history_gr.gif\" border=\"0\" id=\"History\"></a>\r\n ");
 } else { 
      out.write("\r\n\t<a href=\"javascript:change('H')\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/tab_history_bl.gif\" border=\"0\" id=\"History\"></a>\r\n");
 } 
      out.write("\r\n\t</td>\r\n  </tr>\r\n");
 // The text/graphical view toggle row appears only when ReportFlag is G, which is also the default
 // when the parameter is absent.
 if(strReportFlag.equalsIgnoreCase("G")) { 
      out.write("\r\n  <tr>\r\n        <td width=\"110%\"><p align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\"><div name=\"TView\" id=\"TView\" align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" top=\"0\"><a href=\"\" onClick=\"toggleView(false);return false;\" class=\"EWEnabledLink\">");
      out.print( genRSB.getString("TEXT_VIEW") );
      out.write("</a>/<span class=\"ewlabel\">");
      out.print( genRSB.getString("GRAPHICAL_VIEW") );
      out.write("</span></td>\r\n</tr>\r\n");
 } 
      // ProcessForm posts to saveactivityreport.jsp with the registration number and work item id
      // filled in, while HistoryBatchSize and ProcessName are left empty.
      out.write("\r\n\r\n<!--tr><td colspan=\"2\" class=\"EWSubHeader\">&nbsp;</td></tr-->\r\n<form name=\"ProcessForm\" action=\"saveactivityreport.jsp\" target=\"\" method=\"post\" >\r\n\t<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
      out.print( escapeHtml(request.getParameter("RegistrationNumber")) );
      out.write("\">\r\n\t<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print( escapeHtml(request.getParameter("WorkitemId")) );
      // TitleForm posts back to this page, carrying the same two ids; TitleName, ImageFlag and
      // ReportFlag are written without values.
      out.write("\">\r\n\t<input type=\"hidden\" name=\"HistoryBatchSize\">\r\n\t<input type=\"hidden\" name=\"ProcessName\">\r\n</form>\r\n<form name=\"TitleForm\" action=\"wi_properties_top.jsp\" target=\"\" method=\"post\" >\r\n\t<input type=\"hidden\" name=\"RegistrationNumber\" value=\"");
      out.print( escapeHtml(request.getParameter("RegistrationNumber")) );
      out.write("\">\r\n\t<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print( escapeHtml(request.getParameter("WorkitemId")) );
      out.write("\">\r\n\t<input type=\"hidden\" name=\"TitleName\">\r\n\t<input type=\"hidden\" name=\"ImageFlag\">\r\n\t<input type=\"hidden\" name=\"ReportFlag\">\r\n</form>\r\n\r\n\r\n</table>\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      // Discards any output still in the buffer so the error page is not mixed with a partly
      // written frame.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, returning the page context to the factory that supplied
      // it.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
