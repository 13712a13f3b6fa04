/*
 * Renders the history of one exception as a table inside a frame. It first does the same bean
 * lookup, bundle loading and encoding setup as the frameset page. It then reads HistoryCount and
 * SubScript as integers and writes one group of rows per history entry. The server emits only
 * labels and indices. Browser script writes each entry's action, user, activity, date and comments
 * from window.parent.wi_object_New.exception_list[n].history_list[i], the object the exception
 * frameset page builds. Labels pass through WFUtility.encode on the server and back through
 * decode_utf8 in the browser.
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

public class exception_0005fhistory extends HttpJspBase {

    private static boolean jspxInited = false;

    public final void _jspx_init() throws JspException{
        return;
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
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Failures, a bad number parameter below included, are forwarded to
	    // /general/errorpage.jsp; the 8192-character buffer lets the catch block drop partial
	    // output.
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

    // Finds the session's WFSession bean under the session lock, or creates one and stores it in
    // session scope.
    synchronized(session) {
	wfsession = (WFSession)pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
	if( wfsession == null) {
	    _jspx_specialSession = true;
	    try {
		wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),
						"com.garlevel.wfdesktop.session.WFSession");
	    }catch (ClassNotFoundException exc) {
		// A missing class is rethrown as InstantiationException and any other failure as
		// ServletException; both end at the outer catch.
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

// Same find-or-create step for the WFApplication bean in application scope, locked on the servlet
// context.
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
	// Only a session bean without a bundle triggers loading; later requests reuse what the first
	// one stored.
	if(genRSB==null)  {

				strLocale=request.getParameter("Locale");
				// Blank, missing or literal null values fall back to the JVM default language;
				// en-US,fr keeps en-US, giving Locale(en, US).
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


				PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale );
				wfsession.setRSB(genRSB1);

				PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale );
				wfsession.setErrRSB(errRSB1);
				genRSB=wfsession.getRSB();
				errRSB=wfsession.getErrRSB();
	}

	// The encoding comes from getConfValue with the bundle's Encoding entry as its second
	// argument, and is then applied to the request, the content type and the meta tag.
	strEncoding=WFConfiguration.getConfValue("Encoding",(genRSB.getString("Encoding")));	
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding );
	// These headers tell browsers and proxies not to store or reuse the page; Expires 0 marks it
	// as already expired.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print(genRSB.getString("TITLE_HISTORY_EXCEPTION"));
            out.write("</title>\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");

	// Both parameters must be decimal integers; a missing or non-numeric value makes parseInt
	// throw NumberFormatException, which the catch sends to the error page. A HistoryCount of 3
	// writes entries 0, 1 and 2, while zero or a negative count leaves the table empty.
	int  nCount=Integer.parseInt(request.getParameter("HistoryCount"));
	int n=Integer.parseInt(request.getParameter("SubScript"));

            // n is written quoted, so the browser sees a string such as '2'; JavaScript indexing
            // with it still reaches element 2.
            out.write("\r\n<script>\r\nvar n = '");
            out.print(n);
            out.write("';\r\nvar sDateFormat = decode_utf8('");
            out.print(WFUtility.encode(WFConfiguration.getConfValue("DateFormat")));
            out.write("');\r\n</script>\r\n</head>\r\n<body>\r\n<table  border=\"0\">\r\n");
 			// Each iteration prints i into the script, so the browser reads history_list[i] of the
 			// exception at index n.
 			for(int i=0;i<nCount;i++){ 
            out.write("\r\n<tr>\r\n    <td  class=\"EWLabel1\"><script>var action = window.parent.wi_object_New.exception_list[n].history_list[");
            out.print(i);
            // An action of 9 shows the RAISED label, and every other value shows the CLEARED
            // label.
            out.write("].action;\r\n\tif(action==\"9\")\r\n\t\tdocument.write(decode_utf8('");
            out.print(WFUtility.encode(genRSB.getString("RAISED")));
            out.write("'));\r\n\telse\r\n\t\tdocument.write(decode_utf8('");
            out.print(WFUtility.encode(genRSB.getString("CLEARED")));
            out.write("'));\r\n\t</script>\r\n\t</td>\r\n</tr>\r\n<tr><td class=\"EWLabel3\"><b>");
            out.print(genRSB.getString("LABEL_EXCEPTION_BY"));
            out.write("   </b><script>document.write(window.parent.wi_object_New.exception_list[n].history_list[");
            out.print(i);
            out.write("].user_name);</script></td></tr>  \r\n<tr><td  class=\"EWLabel3\"><b>");
            out.print(genRSB.getString("LABEL_EXCEPTION_AT"));
            out.write("   </b><script>document.write(window.parent.wi_object_New.exception_list[n].history_list[");
            out.print(i);
            out.write("].activity_name);</script></td></tr>\r\n<tr>\r\n\t<td class=\"EWLabel3\"><b>");
            out.print(genRSB.getString("LABEL_EXCEPTION_ON"));
            // The stored date-time is converted in the browser by DBToLocal, using the configured
            // format held in sDateFormat.
            out.write("   </b><script>document.write(DBToLocal(window.parent.wi_object_New.exception_list[n].history_list[");
            out.print(i);
            out.write("].action_date_time,sDateFormat));</script></td>\r\n</tr>\r\n<tr>\r\n\t<td  class=\"EWLabel3\"><u><b><i>");
            out.print(genRSB.getString("LABEL_EXCEPTION_COMMENTS"));
            out.write("</i></b></u></td>\r\n</tr>\r\n<tr>\r\n\t<td  class=\"EWLabel3\"> <script> document.write(window.parent.wi_object_New.exception_list[n].history_list[");
            out.print(i);
            out.write("].comments);</script> </td>\r\n</tr>\r\n");
 			} 
            out.write("  \r\n</table>\r\n</body>\r\n</html>");
            // Returning here still runs the finally block, which releases the page context.
            return;
        } catch( Throwable t ) {
            // Drops buffered partial table output before the page context forwards to the error
            // page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
            return;
		}finally {
            if( jspxFactory != null ) jspxFactory.releasePageContext( pageContext );
        }
    }
}
