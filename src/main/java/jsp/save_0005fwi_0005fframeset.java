/*
 * Renders a frameset whose top frame loads save_wi_top.jsp and whose bottom frame starts blank.
 * Setup follows the same steps as the bottom page: bean lookup, locale bundles, encoding and
 * no-cache headers. The page embeds a SaveData script that copies this request's parameters into
 * the form named dataForm in the top frame. The script then submits that form to
 * save_wi_bottom.jsp with the bottom frame as target, so the save runs in the lower frame.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFUtility;

import java.io.File;
import java.util.Locale;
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

public class save_0005fwi_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Static one-time flag, shared by every instance and set after _jspx_init first runs.
     */
    private static boolean initialized = false;

    public final void _jspx_init()
	throws org.apache.jasper.runtime.JspException {
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
	// A null value becomes the text null, so inside the surrounding quotes the browser receives
	// the string 'null'.
	if (value == null) return "null";
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    // Backslash is escaped first within each character's case, so it is never doubled twice.
	    // For example, a'b<c becomes a\'b\x3Cc; writing < and > as hex escapes means a value
	    // cannot close the enclosing script element.
	    switch (c) {
	    case '\\': sb.append("\\\\"); break;
	    case '\'': sb.append("\\'"); break;
	    case '"':  sb.append("\\\""); break;
	    case '<':  sb.append("\\x3C"); break;
	    case '>':  sb.append("\\x3E"); break;
	    case '\r': sb.append("\\r"); break;
	    case '\n': sb.append("\\n"); break;
	    // All other characters, non-ASCII ones included, are copied unchanged.
	    default:   sb.append(c);
	    }
	}
	return sb.toString();
    }

    /**
     * Entry point into service.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {
	JspFactory        _jspxFactory   = null;
	PageContext       pageContext    = null;
	HttpSession       session        = null;
	ServletContext    application    = null;
	ServletConfig     config         = null;
	JspWriter         out            = null;
	Object            page           = this;

	String value=null;


	try {
	    if (!initialized) {
		synchronized (this) {
		    if (!initialized) {
			_jspx_init();
			initialized = true;
		    }
		}
	    }
	    _jspxFactory = JspFactory.getDefaultFactory();
	    response.setContentType("text/html;charset=ISO-8859-1");
	    pageContext = _jspxFactory.getPageContext(this, request, response,
				"/general/errorpage.jsp", true, 2097152, true);
	    application = pageContext.getServletContext();
	    config      = pageContext.getServletConfig();
	    session     = pageContext.getSession();
	    out         = pageContext.getOut();

	    
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");
 
	
	com.garlevel.wfdesktop.session.WFSession wfsession = null;
	// Synchronised on the session so concurrent requests of one user share a single session bean.
	synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			try {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			    throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}
	
	out.write("\r\n");

	
	com.garlevel.wfdesktop.application.WFApplication wfapplication =null;
	// Application-wide bean, created at most once under the servlet-context lock.
	synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
			    throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}
	out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/"); 
	if(!strApplicationPath.endsWith(File.separator)) strApplicationPath += File.separator;

					String strEncoding ="";
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strLocale="";
	// When the session has no bundle, the locale is taken from the first comma-separated entry of
	// the Locale parameter, split at its hyphen, falling back to the default language.
	if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		strLocale = strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale:Locale.getDefault().getLanguage()+"";
		int i=0;
        java.util.Locale userLocale = null ;
    		StringTokenizer st = new StringTokenizer(strLocale, ",");
    		if(st.hasMoreTokens())
    			strLocale = st.nextToken();
        i = strLocale.indexOf("-");
        if (i == -1)
        	userLocale = new java.util.Locale(strLocale, "");
        else
        	userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i+1));

        java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	 					// Configured encoding, with the bundle's "Encoding" entry passed as the
	 					// second argument; it drives the charset header, the ENCODING variable and
	 					// the meta tag.
	 					strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
			    					request.setCharacterEncoding(strEncoding);
					response.setContentType("text/html;charset="+strEncoding);
					response.setHeader("Cache-Control", "no-store");
					response.setHeader("Pragma", "no-cache");
					response.setDateHeader ("Expires", 0);
				
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");
	out.write("\r\n\r\n<html dir=");
	out.print(genRSB.getString("HTML_DIR"));
	out.write(">\r\n<head>\r\n<title>");
	// The window title comes from the general bundle entry ALT_WORKITEMSAVE.
	out.print(genRSB.getString("ALT_WORKITEMSAVE"));
	out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding );
	out.write("\">\r\n<link href=\"/webtop/");
	out.print(genRSB.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
	out.print(genRSB.getString("Path"));
	// SaveData only works once the top frame has loaded a form named dataForm that has a field for
	// each value set below.
	out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\tfunction SaveData()\r\n\t{\r\n\t\tvar dataForm = window.frames[\"savewi_top\"].document.forms['dataForm'];\r\n\t\tdataForm.ProcessInstanceId.value = decode_utf8('");
	// Free-text and list values are encoded here and decoded in the browser by decode_utf8; the
	// three ids further down go through escapeJs instead.
	out.print(WFUtility.encode(request.getParameter("ProcessInstanceId")));
	out.write("');\r\n\t\tdataForm.WorkitemId.value = '");
	// A missing WorkitemId parameter fills the form field with the text null, because escapeJs
	// returns that for null.
	out.print( escapeJs(request.getParameter("WorkitemId")) );
	out.write("';\r\n\t\tdataForm.ToDoListData.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("ToDoListData")));
	out.write("');\r\n\t\tdataForm.DocumentTypeData.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("DocumentTypeData")));
	out.write("');\r\n\t\tdataForm.ExceptionData.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("ExceptionData")));
	out.write("');\r\n\t\tdataForm.ActionData.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("ActionData")));
	out.write("');\r\n\t\tdataForm.AttributeData.value = decode_utf8('");
	out.print(WFUtility.encode(request.getParameter("AttributeData")));
	out.write("');\r\n\t\tdataForm.ProcessDefId.value = '");
	out.print( escapeJs(request.getParameter("ProcessDefId")) );
	out.write("';\r\n\t\tdataForm.ActivityId.value = '");
	out.print( escapeJs(request.getParameter("ActivityId")) );
	// The submit targets the bottom frame, which starts on a blank page and then shows the output
	// of save_wi_bottom.jsp; the top frame gets 59% of the height.
	out.write("';\r\n\t\tdataForm.target=\"savewi_bottom\";\r\n\t\tdataForm.action = \"save_wi_bottom.jsp\";\r\n\t\tdataForm.submit(); \r\n\t}\r\n</script>\r\n\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"59%,*\">\r\n<frame name=\"savewi_top\" src=\"save_wi_top.jsp\" scrolling=\"no\">\r\n<frame name=\"savewi_bottom\" src=\"/webtop/html/blank.htm\" scrolling=\"auto\">\r\n</frameset>\r\n\r\n</html>");

	} catch (Throwable t) {
	    // Clears partial output so the error page's response starts clean.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException((Throwable)t);
	} finally {
	    // Always releases the page context, whether rendering succeeded or failed.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
