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

public class todolist_0005ftop extends HttpJspBase {
    public todolist_0005ftop( ) {
    }
    
    /**
     * Static, so the first instance to set it makes every instance skip the _jspx_init call.
     */
    private static boolean _jspx_inited = false;
    
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String  value = null;

        try {
            // The flag is checked again inside the lock so concurrent first requests call
            // _jspx_init only once.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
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
    boolean _jspx_beanCreated = false;
    // The session lock keeps two concurrent requests of one session from each creating and storing
    // a WFSession.
    synchronized(session) {
        wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
        if( wfsession == null ) {
            _jspx_beanCreated = true;
            try {
                wfsession = (WFSession) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
            } catch( ClassNotFoundException exc) {
                // It escapes straight to the outer Throwable handler, because a sibling catch does
                // not catch what another catch throws.
                throw new InstantiationException( exc.getMessage() );
            } catch( Exception exc ) {
                throw new ServletException( " Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc );
            }
            pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
    }
 

        out.write("\r\n");
 
    WFApplication wfapplication = null;
    _jspx_beanCreated = false;
    // The shared WFApplication is created at most once per servlet context, under the context's
    // lock.
    synchronized(application) {
        wfapplication = (WFApplication) pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
        if( wfapplication == null ) {
            _jspx_beanCreated = true;
            try {
                wfapplication = (WFApplication) Beans.instantiate( getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
            }
            catch( ClassNotFoundException exc) {
                throw new InstantiationException( exc.getMessage() );		
            }
            catch( Exception exc ) {
                throw new ServletException( " Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc );
            }
            pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
    }
 

        out.write("\r\n");
 
    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
    StringBuffer stringbuffer = new StringBuffer();
    if(!strApplicationPath.endsWith(File.separator)) 
		strApplicationPath = stringbuffer.append(strApplicationPath).append(File.separator).toString();
	//////////////////to set the parameters for globalization////////////////////////// 
    ResourceBundle genRSB = wfsession.getRSB();
    ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
 	// Bundles are loaded only if this session has none, so a Locale parameter counts only on the
 	// session's first such request.
 	if(genRSB == null)					
    {    
	strLocale = request.getParameter("Locale");
	// A null, empty or "null" parameter falls back to the JVM default language.
	strLocale = ( (strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? (Locale.getDefault().getLanguage() + "") : strLocale;
	Locale	userLocale=null;
 	StringTokenizer st = new StringTokenizer(strLocale,",");
        if(st.hasMoreTokens())
        {
	strLocale = st.nextToken();
	}
	// "pt-BR" splits into Locale("pt","BR"), while "de" gives Locale("de","").
	int i = strLocale.indexOf("-");	
 	if (i == -1)
	{
 		userLocale = new Locale(strLocale, "");			
 	}
	else
	{	userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		
	}
 	PropertyResourceBundle  genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale); 
	wfsession.setRSB(genRSB1);	
  
	PropertyResourceBundle  errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale); 
	wfsession.setErrRSB(errRSB1);	
	genRSB = wfsession.getRSB();  
	errRSB = wfsession.getErrRSB();	 
}    
// Replaces the ISO-8859-1 content type with the encoding from the Encoding configuration value,
// which gets the bundle's Encoding entry as its second argument.
strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
request.setCharacterEncoding(strEncoding);
response.setContentType(new StringBuffer("text/html;charset=").append(strEncoding).toString());
response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0); 

 

        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print(strEncoding);
        out.write("';\r\n</script>");
        out.write("\r\n");
 
	String strViewFlag = request.getParameter("ToDoListViewFlag");
	// A missing parameter becomes "S"; any other value, empty included, is kept.
	strViewFlag = (strViewFlag == null) ? "S" : strViewFlag;
	
	// Only "N", in any case, gives the EWSubheader class; every other flag gives EWGreyHeader.
	String strTitleClass = strViewFlag.equalsIgnoreCase("N")?"EWSubheader":"EWGreyHeader";

 

        out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head>\r\n<title>");
        out.print(genRSB.getString("TITLE_DATAENTRY"));
        out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print(strEncoding);
        out.write("\">\r\n<link href=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
        // winArray is handed to HelpClick and to closewindows on unload, so the page passes one
        // list to both calls.
        out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\nvar winArray = new Array();\r\n//set workitem_frameset as the parent of form window and then close the interface window.\r\nvar wi_object= window.top.wi_object;\r\nvar myBrowser=navigator.appName;\r\n</script>\r\n</head>\r\n<BODY topmargin=\"0\" leftmargin=\"0\" onunload=\"closewindows(winArray);\">\r\n<form>\r\n<table border=\"0\" width=\"100%\">\r\n");
// The same test as for the title class, so the logo row and the subheader style always appear
// together.
if (strViewFlag.equalsIgnoreCase("N")) {	

        out.write("\r\n  <tr>\r\n    <td align=\"");
        out.print(genRSB.getString("LEFT"));
        out.write("\" width=\"60%\"><img src=\"/webtop/");
        out.print(genRSB.getString("Path"));
        out.write("images/logo.gif\" alt=\"");
        out.print(genRSB.getString("ALT_LOGO"));
        out.write("\" width=\"125\" height=\"50\"></td>\r\n\t<!-- Made changes for WCL_5.0.1_177-->\r\n\t<td width=\"40%\" align=\"");
        out.print(genRSB.getString("RIGHT"));
        out.write("\"><a href=\"\" onclick=\"HelpClick('To_Dolist.htm', winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
        // Both branches leave a table row open, and the title cell written next fills it, with
        // colspan 2 to cover the two logo-row columns.
        out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr>\r\n ");
} else {

        out.write("\r\n  <tr height=\"25\">\r\n  ");
} 

        out.write("\r\n\t<td width=\"100%\" colspan=2 class=\"");
        out.print(strTitleClass);
        out.write("\">&nbsp; ");
        out.print(genRSB.getString("TITLE_TODOLIST"));
        out.write("</td>\r\n  </tr>\r\n</table>\r\n</form>\r\n</BODY>\r\n</HTML>");

        } catch( Throwable t ) {
            // Drops any buffered output so a half-written header is not sent along with the error
            // handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
            // The page context is released on every path, whether the page succeeded or failed.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }

    }

}
