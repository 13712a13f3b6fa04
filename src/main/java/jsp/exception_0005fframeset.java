/*
 * Serves an HTML frameset for viewing work-item exceptions. Each request finds or creates the
 * session and application beans, and loads locale bundles into the session bean when it has none.
 * It then sets the response encoding and no-cache headers. Next it writes a head whose script
 * picks the work-item object from the opener or top window, followed by a frameset whose top,
 * center and bottom frames load sibling exception pages with escaped request parameters. Any
 * Throwable discards buffered output and goes to the configured error page.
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

public class exception_0005fframeset extends HttpJspBase {

    /**
     * Static, so it is shared by every instance; _jspService reads it without the lock first and
     * sets it inside the lock after _jspx_init runs.
     */
    private static boolean jspxInited = false;

    public final void _jspx_init() throws JspException{
        return;
    }

    // Escapes request values echoed into markup or script strings so they cannot break out of them
    private static String escapeParam(String value) {
        // Null passes through as null, so JspWriter.print writes the text null for an absent
        // parameter.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each listed character becomes a decimal numeric reference: for a"b the quote (code
            // 34) yields a&#34;b, and a newline (code 10) yields &#10;. All other characters,
            // non-ASCII ones included, are copied unchanged.
            if (c == '<' || c == '>' || c == '&' || c == '"' || c == '\'' || c == '\\' || c == '\r' || c == '\n') {
                escaped.append("&#").append((int) c).append(';');
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

        JspFactory jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        String value = null;

        try {
            // The flag is checked again inside the lock so that two threads that both passed the
            // first check do not both run _jspx_init.
            if( !jspxInited ) {
                synchronized( this ) {
                    if( !jspxInited ) {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
	    jspxFactory = JspFactory.getDefaultFactory();
	    // Provisional content type; it is replaced below once the configured encoding is known.
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Asks for /general/errorpage.jsp as the error page, a required session, an 8192-character
	    // buffer and auto-flush; the catch block relies on this buffer to discard partial output.
	    pageContext = jspxFactory.getPageContext( this, request, response, "/general/errorpage.jsp", true, 8192, true );
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();


            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");


    WFSession  wfsession = null;
    boolean    _jspx_specialSession   = false;

    // The lookup and store run under the session's lock; a bean already in session scope is
    // reused, otherwise one is created and stored there.
    synchronized(session) {
	wfsession = (WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
	if( wfsession == null) {
	    _jspx_specialSession = true;
	    try {
		wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
						"com.garlevel.wfdesktop.session.WFSession");
	    }catch (ClassNotFoundException exc) {
		// A missing class is rethrown as InstantiationException and any other failure as
		// ServletException; both reach the outer catch and so the error page.
		throw new InstantiationException(exc.getMessage());
	    }catch (Exception  exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	    }
	    pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE );
	}
    }

            out.write("\r\n");

WFApplication  wfapplication = null;
boolean    _jspx_specialApplication   = false;

// Same find-or-create step for the application-wide bean, locked on the servlet context.
synchronized(application) {
    wfapplication = (WFApplication)pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
    if( wfapplication == null) {
	_jspx_specialApplication = true;
	try {
	    wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(),
					"com.garlevel.wfdesktop.application.WFApplication");
	}catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	}catch (Exception  exc) {
	    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	}
	pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE );
    }
}

            out.write("\r\n");


	String strApplicationPath=pageContext.getServletContext().getRealPath("/");

	// Adds a trailing platform separator when absent, e.g. /srv/app becomes /srv/app/ on Unix.
	if( !strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath+File.separator;


    ResourceBundle genRSB=wfsession.getRSB();
    ResourceBundle errRSB=wfsession.getErrRSB();
	String strEncoding="";
	String strLocale="";
	// Bundles load only when the session bean has none yet, so the Locale parameter counts only on
	// the first such request of a session.
	if(genRSB==null)  {

				strLocale=request.getParameter("Locale");
				// Blank, missing or literal null values fall back to the JVM default language. A
				// list such as en-US,fr keeps only en-US, which the dash splits into Locale(en,
				// US); a plain fr gives Locale(fr) with no country.
				strLocale=(strLocale!=null)&&(!strLocale.equalsIgnoreCase(""))&&(!strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";
				Locale userLocale=null;
				StringTokenizer st=new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
					strLocale=st.nextToken();
				
				int i=strLocale.indexOf("-");
				if(i==-1)
				{
					userLocale=new Locale(strLocale,"");
				}
				else
				{
					userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				}


				// Both bundles are stored on the session bean and then read back, so genRSB and
				// errRSB hold what the session now carries.
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale );
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale );
				wfsession.setErrRSB(errRSB1);
				genRSB=wfsession.getRSB();
				errRSB=wfsession.getErrRSB();
	}

	// The encoding comes from getConfValue, with the bundle's Encoding entry passed as its second
	// argument; the result is applied to the request, the response content type and the meta tag
	// below.
	strEncoding=WFConfiguration.getConfValue("Encoding",(genRSB.getString("Encoding")));	
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding );
	// These three headers tell browsers and proxies not to store or reuse the page; Expires 0
	// marks it as already expired.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_EXCEPTION"));
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src='/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js'></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/exception.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/client.js\"></script>\r\n");

	// ViewFlag N or P marks the page as opened in its own window. The script below then takes
	// wi_object from window.opener (from its top for N) and works on a wi_object_New that holds a
	// copy of the exception list made by copyObject. Any other value uses window.top.wi_object
	// directly.
	String ViewFlag=request.getParameter("ViewFlag");

            out.write("\r\n<script>\r\n// changes for WCL_5.0.1_246 and WCL_5.0.1_267 start\r\nvar ViewFlag = '");
            out.print(escapeParam(ViewFlag));
            out.write("';\r\nvar sDateFormat = '");
            out.print(WFConfiguration.getConfValue("DateFormat"));
            out.write("';\r\nif (ViewFlag == 'N')\r\n\tvar wi_object= window.opener.top.wi_object;\r\nelse if (ViewFlag == 'P')\r\n\tvar wi_object= window.opener.wi_object;\r\nelse\r\n\tvar wi_object= window.top.wi_object;\r\n\t\r\nvar winArray = new Array();\r\nif(ViewFlag == \"N\" || ViewFlag == \"P\")\r\n{\r\n\tvar wiExceptionList = wi_object.exception_list;\r\n\twi_object_New = new Object();\r\n\twi_object_New.exception_list = new Array();\r\n\tcopyObject(wiExceptionList,wi_object_New.exception_list);\r\n}\r\nelse\r\n\tvar wi_object_New =wi_object;\r\n// changes for WCL_5.0.1_246 and WCL_5.0.1_267 end\r\n\r\nbAudit=false;\r\nbReadOnly= false;\r\nif(wi_object.view_mode == READ_MODE)\r\n\tbReadOnly= true; \r\n\r\nif(wi_object.view_mode == AUDIT_MODE)\r\n\tbAudit= true; \r\n\r\nbRaise = false;\r\nbClear = false;\r\nbModify = false;\r\nbUndo = false;\r\n</script>\r\n</head>\r\n");
            // Anything but N or P, a missing flag included, gets rows of 25 pixels, the rest and
            // 50 pixels, with equal center and right columns. N or P gets rows of 25%, 60% and the
            // rest, a 40% center column, and a rid value from MakeUniqueNumber on the top frame
            // URL.
            if( !"N".equalsIgnoreCase(ViewFlag) && !"P".equalsIgnoreCase(ViewFlag) ) {
                out.write("\r\n\t<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25,*,50\">\r\n\t<frame name=\"exp_top\" src=\"exception_top.jsp?Logo=no\" scrolling=\"no\">\r\n\t\t<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" cols=\"50%,*\">\r\n\t<frame name=\"center\" src= \"exception_center.jsp?Count=");
                // Count is escaped before it joins the URL, so a quote in it becomes &#34; and
                // cannot end the src attribute.
                out.print(escapeParam(request.getParameter("Count")));
                out.write("\"  target=\"main\"  >\r\n\t<frame name=\"right\" src=\"/webtop/html/blank.htm\" target=\"main\" scrolling=\"auto\">\r\n  </frameset>\r\n");
            } else {
                out.write("\r\n\t<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25%,60%,*\" onload=\"window.self.focus();\">\r\n\t<frame name=\"exp_top\" src=\"exception_top.jsp?Logo=yes&rid=");
                out.print(WFUtility.MakeUniqueNumber());
                out.write("\" target=\"bottom\" scrolling=\"no\">\r\n\t\t<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" cols=\"40%,*\">\r\n\t<frame name=\"center\" src= \"exception_center.jsp?Count=");
                out.print(escapeParam(request.getParameter("Count")));
                out.write("\"  target=\"main\"  >\r\n\t<frame name=\"right\" src=\"/webtop/html/blank.htm\" target=\"main\" scrolling=\"auto\">\r\n  </frameset>\r\n");
            }
            // The bottom frame is shared by both layouts and receives Mode and ViewFlag, each
            // escaped.
            out.write("\r\n  <frame name=\"bottom\" src=\"exception_bottom.jsp?Mode=");
            out.print(escapeParam(request.getParameter("Mode")));
            out.write("&ViewFlag=");
            out.print(escapeParam(request.getParameter("ViewFlag")));
            out.write("\" target=\"main\" scrolling=\"no\">\r\n  <noframes>\r\n  <p>");
            out.print(genRSB.getString("FRAMES_UNSUPPORTED_BY_BROWSER"));
            out.write("</p> \r\n  </noframes>\r\n</frameset> \r\n <body>\r\n </body>\r\n</html>");
        } catch( Throwable t ) {
            // Drops whatever is still buffered so the error page is not preceded by half a
            // frameset, then lets the page context forward to the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
            return;
		}finally {
            // Runs on success and failure alike, handing the page context back to the factory.
            if( jspxFactory != null ) jspxFactory.releasePageContext( pageContext );
        }
    }
}
