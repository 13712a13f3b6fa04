/*
 * Processes a request to set, delete or update a user's work diversion. It first gets or creates
 * the session-scoped WFSession and the application-scoped WFApplication beans. On a session's
 * first request it loads locale resource bundles into the session, then sets the response encoding
 * and no-cache headers. It calls WFUser.WFSetDiversionforUser once for "Set" or "Delete", and
 * twice for "Update" (a delete, then an insert). A MainCode above zero other than 18 becomes a
 * WFException, which the catch block hands to the page context. Otherwise the page writes either a
 * failure status with a close button or a body that calls Reload() on load.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFUser;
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

public class setdiversion_0005fprocess extends HttpJspBase {

    /**
     * Static, so one flag is shared by every instance of this page class; it guards the one-time
     * call to _jspx_init.
     */
    static private boolean initialized = false;

    /**
     * Has no body; _jspService calls it at most once, through the check on initialized.
     */
    public final void _jspx_init()
        throws JspException {
    }

    // Escapes text for use inside an HTML attribute value; null is passed through
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        // The buffer starts at the input length; each escaped character grows it, for example
        // "a&b" becomes the seven characters "a&amp;b".
        StringBuffer sb = new StringBuffer(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote must be escaped because the result is written inside a
                // single-quoted value attribute in the hidden form near the end of _jspService.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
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
            // The flag is tested again inside the lock so that two threads passing the first test
            // cannot both run _jspx_init.
            if (initialized == false) {
                synchronized (this) {
                    if (initialized == false) {
                        _jspx_init();
                        initialized = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            // This charset is replaced further down, once the configured encoding has been read
            // from the resource bundle.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments name /general/errorpage.jsp as the error page, request a session, and
            // set an 8192-byte buffer with autoflush; handlePageException in the catch block
            // relies on this setup.
            pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

            WFSession wfsession = null;
            boolean createdWfsession = false;
            // Locking on the HTTP session stops two concurrent requests in one session from each
            // creating and storing a separate WFSession.
            synchronized (session)
            {
                wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    createdWfsession = true;
                    try
                    {
                        wfsession = (com.garlevel.wfdesktop.session.WFSession)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    }
                    catch (ClassNotFoundException exc)
                    {
                        // Both failure kinds are rethrown and reach the Throwable catch at the end
                        // of the method, so the page itself renders nothing further.
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc)
                    {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
                        //-- Application Bean
            WFApplication wfapplication = null;
            boolean createdWfapplication = false;
            // Locking on the servlet context gives every session the same single WFApplication
            // instance.
            synchronized (application)
            {
                wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null) {
                        createdWfapplication = true;
                    try
                    {
                        wfapplication = (com.garlevel.wfdesktop.application.WFApplication)Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                    }
                    catch (ClassNotFoundException exc)
                    {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc)
                    {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                                }
            }
            out.write("\r\n");

            String strApplicationPath = pageContext.getServletContext().getRealPath("/");
            // The trailing separator is added so that later concatenation forms a valid path, for
            // example "/srv/app" becomes "/srv/app/".
            if(!strApplicationPath.endsWith(File.separator))
            {
                strApplicationPath += File.separator;
            }
                //Instantiating Resource Strings
                ResourceBundle genRSB = wfsession.getRSB();
                ResourceBundle errRSB = wfsession.getErrRSB();
                String strEncoding = "";
                String strLocale = "";

                // Bundles are loaded only when the session has none. Later requests in the same
                // session keep the first locale and ignore their Locale parameter.
                if(genRSB == null)
                {
                        //get locale
                        strLocale  = request.getParameter("Locale");
                        // A missing or empty parameter, or the literal text "null", falls back to
                        // the JVM default language, for example "en".
                        strLocale  = (strLocale  == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale ;
                        Locale userLocale = null;
                        // Only the first comma-separated token is kept. For example, "fr-CA,en"
                        // gives "fr-CA", which the split at the first hyphen turns into
                        // Locale("fr","CA"); "de" gives Locale("de","").
                        StringTokenizer st = new StringTokenizer(strLocale,",");
                        if(st.hasMoreTokens()){
                                                strLocale = st.nextToken();
                                        }
                        int i = strLocale.indexOf("-");
                        if (i == -1) {
                                userLocale = new Locale(strLocale,"");
                        }
                        else {
                                userLocale  = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
                        }
                        // The bundle base names are wdgen for page text and wderrorCodes for error
                        // text; both are stored on the session for reuse.
                        PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
                        wfsession.setRSB(genRSB1);
                        PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
                        wfsession.setErrRSB(errRSB1);
                        // The locals are re-read from the session so they hold exactly what was
                        // stored there.
                        genRSB = wfsession.getRSB();
                        errRSB = wfsession.getErrRSB();
                }
                // The encoding is looked up through WFConfiguration with the key "Encoding" and
                // the bundle's own Encoding entry. It is then applied to both the request and the
                // response content type.
                strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
                request.setCharacterEncoding(strEncoding);
                response.setContentType("text/html;charset="+strEncoding);

        // These three headers keep browsers and proxies from caching the result page.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
			// Exposes the chosen encoding to page scripts as the JavaScript variable ENCODING.
			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
out.write("\r\n<html dir=");
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n\r\n<head>\r\n<link href=\"/webtop/");
out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<title>");
out.print(genRSB.getString("TITLE_SET_DIVERSION_FOR_USER"));
out.write("</title>\r\n<script src=\"/webtop/scripts/user_setdiversion.js\"></script>\r\n</head>\r\n");

/* 	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*

												NGOSetDiversionForUser

	Arguments :	option	:	//'Update' for Updation, 'Set' for 'Set'and 'Delete' for deleting the diversion
				nDiversionUId (in)	: userindex for whom diversion is to be done
				nUserIndexToUpdate (in) : User Index to set diversion to
				dtDiversionFromDate (in)	: start date for diversion
				dtDiversionToDate (in) : End date for diversion
				nCurrentFlag (in)	: whether current workitems are diverted
				nOperation (in)	: 'I' : Inserting a diversion
									'D' :  Deletion of Diversion

	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*	*/

				String option = request.getParameter("Option");
				// These parameters are passed to the diversion call unchanged, with no validation
				// on this page.
				String strDivertUserIndex = request.getParameter("DivertUserIndex");
				String strDivertToUserIndex = request.getParameter("DivertToUserIndex");
				String strDivertFromDate = request.getParameter("DivertFromDate");
				String strDivertToDate = request.getParameter("DivertToDate");
				String strDivertCurrentWorkitemFlag = request.getParameter("DivertCurrentWorkitemFlag");

				// A single response object is reused: each call's XML replaces the previous one
				// through setXmlString.
				WFXmlResponse DivertOutputXml = new WFXmlResponse("");
				String strOperation =  null;
				// "Update" and "Set" both map to insert "I", and "Delete" maps to "D". Any other
				// Option value leaves strOperation null, and it is passed as is.
				if (option.equalsIgnoreCase("Update"))
					strOperation = "I";
				else if(option.equalsIgnoreCase("Set"))
					strOperation = "I";
				else if(option.equalsIgnoreCase("Delete"))
					strOperation = "D";

				String strDivertOutputXml = null;
				int nDivertMainCode = 0;
				// "Set" and "Delete" take this single-call branch; only "Update" takes the else
				// branch.
				if (!option.equalsIgnoreCase("Update"))
				{
					strDivertOutputXml = WFUser.WFSetDiversionforUser(wfsession.getJtsIp(),
									   wfsession.getJtsPort(),
									   wfsession.getDebugValue(),
									   wfsession.getEngineName(),
									   wfsession.getSessionId(),
									   strDivertUserIndex,
									   strDivertToUserIndex,
									   strDivertFromDate,
									   strDivertToDate,
									   strDivertCurrentWorkitemFlag,
									   strOperation);
					DivertOutputXml.setXmlString(strDivertOutputXml);
					// MainCode is parsed as an int. Zero, negative values and 18 all continue
					// normally.
					nDivertMainCode = Integer.parseInt(DivertOutputXml.getVal("MainCode"));

					if(nDivertMainCode>0 &&  nDivertMainCode!=18){
						// The exception carries the error fields read from the response XML and is
						// routed to the error page by the catch block.
						throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
					}
				}
				else
				{
					// An update first deletes the user's existing diversion, sending only the user
					// index and operation "D" with nulls for the other fields.
					strDivertOutputXml = WFUser.WFSetDiversionforUser(wfsession.getJtsIp(),
									   wfsession.getJtsPort(),
									   wfsession.getDebugValue(),
									   wfsession.getEngineName(),
									   wfsession.getSessionId(),
									   strDivertUserIndex,
									   null,
									   null,
									   null,
									   null,
									   "D");

					DivertOutputXml.setXmlString(strDivertOutputXml);
					nDivertMainCode = Integer.parseInt(DivertOutputXml.getVal("MainCode"));
					if(nDivertMainCode>0 &&  nDivertMainCode!=18){
						throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
					}

					// The second call inserts the new diversion. If this call fails after the
					// delete succeeded, the user is left with no diversion.
					strDivertOutputXml = WFUser.WFSetDiversionforUser(wfsession.getJtsIp(),
									   wfsession.getJtsPort(),
									   wfsession.getDebugValue(),
									   wfsession.getEngineName(),
									   wfsession.getSessionId(),
									   strDivertUserIndex,
									   strDivertToUserIndex,
									   strDivertFromDate,
									   strDivertToDate,
									   strDivertCurrentWorkitemFlag,
									   "I");

					DivertOutputXml.setXmlString(strDivertOutputXml);
					nDivertMainCode = Integer.parseInt(DivertOutputXml.getVal("MainCode"));
					if(nDivertMainCode>0 &&  nDivertMainCode!=18){
						throw new WFException(DivertOutputXml.getVal("MainCode"),DivertOutputXml.getVal("SubErrorCode"),DivertOutputXml.getVal("TypeOfError"),DivertOutputXml.getVal("Subject"),DivertOutputXml.getVal("Description"),"Set user diversion");
					}
				}
				// FailedInfo is read from the last parsed response; for "Update" that is the
				// insert response.
				String strFailedList = DivertOutputXml.getVal("FailedInfo");
				// Non-empty FailedInfo shows the DIVERSION_ALREADY_SET message instead of the
				// reload page.
				if (!strFailedList.equals(""))
				{
out.write("\r\n<body>\r\n\t<table border=0 width=100%>\r\n\t\t<tr>\r\n\t\t\t<td><img src=/webtop/");
out.print(genRSB.getString("Path"));
out.write("images/logo.gif width=125 height=50></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td class=EWSubHeader colspan=2>");
out.print(genRSB.getString("TH_STATUS"));
out.write("</td>\r\n\t\t\t</tr>\r\n\t\t<tr height=25>\r\n\t\t<td height=25>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t<td class=EWErrorMessage colspan=2>");
out.print(genRSB.getString("DIVERSION_ALREADY_SET"));
out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr height=25>\r\n\t\t<td height=25>&nbsp;</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t    <td align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><input type=\"button\" value=\"");
out.print(genRSB.getString("BUTTON_CLOSE"));
out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"window.parent.close();return false;\"></td>\r\n\t\t</tr>\r\n\r\n\t</table>\r\n</body>\r\n");

				}else{
out.write("\r\n<body onload=\"Reload();return false;\">\r\n\t<FORM Name=dataForm METHOD=POST ACTION=\"setdiversion.jsp\" TARGET=\"setdiversionfromuserview\">\r\n\t<input type=\"hidden\" name=\"DivertUserIndex\" value='");
// The user index is escaped because it comes straight from the request and is echoed into a
// single-quoted attribute.
out.print(escapeHtml(request.getParameter("DivertUserIndex")));
out.write("'>\r\n\t<input type=\"hidden\" name=\"DivertUserName\" value>\r\n</FORM>\r\n\r\n</body>\r\n\t");
}
out.write("\r\n");
} catch(Throwable t) {
    // Output buffered so far is discarded so that a half-written page is not sent ahead of the
    // error handling.
    if(out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if(pageContext != null)
        pageContext.handlePageException(t);
} finally {
    // The page context is released on every path, including after an exception.
    if(factory != null)
        factory.releasePageContext(pageContext);
}
}
}
