/*
 * Handles a request to undo a document checkout and answers with an HTML page whose scripts update
 * the calling window. It reuses or creates the session-scoped WFSession and the application-scoped
 * WFApplication beans. On first use it loads locale resource bundles into the session, then
 * applies the configured character encoding and no-cache headers. The DocId parameter is turned
 * into an index list by WFDms and sent through NGOCheckInCheckOutExt. Status 0 or 50013 leads to
 * scripts that mark the attachment as not checked out, reload the opener's document frame and
 * close the window, while any other status or thrown error goes to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class undocheckoutprocess extends HttpJspBase {

    /**
     * Set once _jspx_init has run, so the empty init hook runs once before the first request is
     * served.
     */
    private static boolean initialized = false;

    public final void _jspx_init()
        throws JspException {
    }

    /* escapes a value for output inside a quoted JavaScript string */
    private static String escapeForJsString(String value) {
        // Null is returned unchanged. Every other character is copied or replaced by its escape,
        // e.g. a"<b becomes a\"\x3Cb, so a request value cannot end the quoted string or write a
        // tag into the script block.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

            if (initialized == false) {
                synchronized (this) {
                    if (initialized == false) {
                        _jspx_init();
                        initialized = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context sends uncaught errors to /general/errorpage.jsp, joins the HTTP
            // session and buffers 8192 bytes of output with auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");


String strEncoding = null;
            WFSession wfsession = null;


							boolean _jspx_session_wfsession_created = false;

				/* synchronized the session object */
				synchronized (session) {
					// Locking the HTTP session stops two concurrent requests from each creating
					// and storing their own WFSession. An existing bean is reused; otherwise one
					// is instantiated and stored in session scope.
					wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
					if (wfsession == null){
						_jspx_session_wfsession_created = true;
						try {
							wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
						}
						catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
						}
						catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
						}
						pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
					}
				}
			

            out.write("\r\n");
            WFApplication wfapplication = null;


							boolean _jspx_app_wfapplication_created = false;

				/* synchronized the application object */
				synchronized (application) {
					// Same get-or-create pattern at application scope, locked on the servlet
					// context so that all sessions share one WFApplication.
					wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
					if (wfapplication == null){
						_jspx_app_wfapplication_created = true;
						try {
							wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
						}
						catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
						}
						catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
						}
						pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
					}
				}
			

            out.write("\r\n");
            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
                        // Ensures a trailing separator, e.g. /srv/app becomes /srv/app/.
                        if(!strApplicationPath.endsWith(File.separator))
                        {
                        strApplicationPath = strApplicationPath +File.separator;
                        }



ResourceBundle genRSB = wfsession.getRSB();
                        ResourceBundle errRSB = wfsession.getErrRSB();


String strLocale = "";
                        // Bundles are loaded only when the session has none yet, and later
                        // requests reuse the ones stored in the session. The Locale parameter is
                        // read at this point, falling back to the JVM default language when it is
                        // missing, empty or the text null.
                        if(genRSB == null){
                        strLocale = request.getParameter("Locale");
                        if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
                        strLocale = Locale.getDefault().getLanguage() + "";

Locale userLocale = null;
                        // Only the first comma-separated entry is kept, and it is split at its
                        // first hyphen, e.g. en-US,fr gives Locale(en, US) and fr gives Locale(fr,
                        // "").
                        StringTokenizer st = new StringTokenizer(strLocale, ",");
                        if (st.hasMoreTokens())
                        strLocale = st.nextToken();
                        int i = strLocale.indexOf("-");
                        if (i == -1){
                        userLocale = new Locale(strLocale,"");
                        } else {
                        userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
                        }

PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
                        wfsession.setRSB(genRSB1);
                                  PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
                        wfsession.setErrRSB(errRSB1);
                        // Reads the bundles back from the session so the rest of the page uses the
                        // ones just stored.
                        genRSB = wfsession.getRSB();
                        errRSB = wfsession.getErrRSB();
}

// The configured Encoding value is looked up with the bundle's Encoding entry passed alongside it,
// then applied to both the request and the response.
strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
              request.setCharacterEncoding(strEncoding);
                     response.setContentType("text/html;charset="+strEncoding); 

             // These three headers tell browsers and proxies not to store or reuse the page, so
             // each undo request reaches the server.
             response.setHeader("Cache-Control", "no-store");
             response.setHeader("Pragma", "no-cache");
             response.setDateHeader ("Expires", 0);
           

            // Exposes the encoding to client scripts as the global ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding );
            out.write("\">\r\n<title>");
            out.print(genRSB.getString("TEXT_CHECKIN_DOCUMENT"));
            out.write("</title>\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n");

		String DocIndex = request.getParameter("DocId");

			String limitCount="1000";
		// DocId is wrapped into the index list used by the check-in/check-out call. That call then
		// runs under the session's engine name and session id, with the current time, a limit of
		// 1000 and the flags U and N.
		String documentList = WFDms.getCheckinCheckoutIndexList(DocIndex,null,null,null,null,null,null);
		String strNGOCheckinCheckoutExt = WFDms.NGOCheckInCheckOutExt(session,wfsession.getEngineName(),wfsession.getSessionId(),WFUtility.getCurrentDateTime(),limitCount,"U","N",documentList);
		WFXmlResponse NGOCheckinCheckoutExt=new WFXmlResponse(strNGOCheckinCheckoutExt);

		// A missing or non-numeric Status makes parseInt throw, which lands in the catch block
		// below and leads to the error page.
		int nWorkitemMainCode=Integer.parseInt(NGOCheckinCheckoutExt.getVal("Status"));

		if(nWorkitemMainCode==50013)
		{

			// Script marks the attachment named by AttachmentIndex in the top window's wi_object
			// as not checked out. It then reloads the opener's doctypes_center frame with the
			// single ViewFlag character read from the opener's URL (e.g. ...ViewFlag=1&... gives
			// 1) plus a rid from MakeUniqueNumber.
			out.write("\r\n\t\t <script>\r\n\t\t var wi_object = window.top.wi_object;\r\n\t\t var attachmentIndex=\"");
            out.print(escapeForJsString(request.getParameter("AttachmentIndex")));
            out.write("\";\r\n\t\t wi_object.attachment_list[attachmentIndex].checkoutstatus='N';\r\n\t\t var url = new String(window.top.opener.url);\r\n\t\t var viewflag = url.substring(url.indexOf('ViewFlag=')+9,url.indexOf('ViewFlag=')+10);\r\n\t\t window.top.opener.parent.frames['doctypes_center'].location = \"../doctypes_top.jsp?ViewFlag=\"+viewflag + \"&rid=\" + \"");
            out.print(WFUtility.MakeUniqueNumber());
            out.write("\";\r\n\t\t </script>\r\n\t");
		}

		// Any status other than 0 or 50013 stops processing here. The WFException carries the
		// response's Status and Error values and this page's name.
		if(nWorkitemMainCode!=0 && nWorkitemMainCode!=50013)
		throw new WFException(NGOCheckinCheckoutExt.getVal("Status"),"","","",NGOCheckinCheckoutExt.getVal("Error"),"undocheckoutprocess.jsp");

	
			// Reached for status 0 and also for 50013, writing the same attachment update and
			// frame reload script as above.
			out.write("\r\n<script>\r\n\tvar wi_object = window.top.wi_object;\r\n\tvar attachmentIndex=\"");
            out.print(escapeForJsString(request.getParameter("AttachmentIndex")));
            out.write("\";\r\n\twi_object.attachment_list[attachmentIndex].checkoutstatus='N';\r\n\tvar url = new String(window.top.opener.url);\r\n\tvar viewflag = url.substring(url.indexOf('ViewFlag=')+9,url.indexOf('ViewFlag=')+10);\r\n\twindow.top.opener.parent.frames['doctypes_center'].location = \"../doctypes_top.jsp?ViewFlag=\"+viewflag + \"&rid=\" + \"");
            out.print(WFUtility.MakeUniqueNumber());
            out.write("\";\r\n</script>\r\n");

	
        // Closes the top-level window after its updates have been written.
        out.write("\r\n<script>\r\n\twindow.top.close();\r\n</script>");
        } catch (Throwable t) {

            // Discards any buffered partial page so the error page starts from an empty buffer,
            // then hands the throwable to the page context's error handling.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            // Runs on success and on failure alike, returning the page context to the factory.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
