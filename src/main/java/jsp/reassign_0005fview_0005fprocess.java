/*
 * Reassigns a batch of workitems from their current users to one target user, then either closes
 * browser windows or forwards to the workitem frameset. It fetches the session-scoped WFSession
 * and application-scoped WFApplication beans, creating them if absent, and loads locale resource
 * bundles into the session the first time they are missing. The encoding is looked up from
 * configuration and applied to the request and response before the workitem parameters are read.
 * Parallel lists in RegNo, WorkitemId and AssignedTo are walked in step, with one reassign call
 * per entry; any thrown error is passed to handlePageException.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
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

public class reassign_0005fview_0005fprocess extends HttpJspBase {

    /**
     * Static, so the one-time init is shared by all instances of this page class; checked twice
     * around a lock in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null comes back as null. For example, O'Brien becomes O\'Brien, and a value containing
        // </script> has its angle brackets written as \x3C and \x3E, so it cannot end the
        // enclosing script block.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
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

            // Double-checked so that only the first request takes the lock; _jspx_init itself does
            // nothing here.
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
            // Registers /general/errorpage.jsp as the error page, joins the HTTP session, and uses
            // an 8192-character buffer with autoflush on.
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
		boolean _bean_isNew_wfsession = false;

		// Locking the session keeps two concurrent requests from each creating a WFSession and
		// overwriting the other's attribute.
		synchronized (session) {
			wfsession = (WFSession)
				pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);


			if (wfsession == null) {
				_bean_isNew_wfsession = true;
				try {
					wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException("" +
					" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc); // NOI18N
				}
				pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
			}
		}

    out.write("\r\n");

		WFApplication wfapplication = null;
		boolean _bean_isNew_wfapplication = false;

		// Same lookup-or-create as above, but locked on the servlet context because the bean is
		// shared by every user.
		synchronized (application) {
			wfapplication = (WFApplication)
				pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);

			if (wfapplication == null) {
				_bean_isNew_wfapplication = true;
				try {
					wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				}
				catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
					throw new ServletException("" +
					" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc); // NOI18N
				}
				pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
			}
		}

    out.write("\r\n");

			String strApplicationPath = pageContext.getServletContext().getRealPath("/");

			if(!strApplicationPath.endsWith(File.separator))
				strApplicationPath = strApplicationPath + File.separator;

			ResourceBundle genRSB = (ResourceBundle)wfsession.getRSB();
			ResourceBundle errRSB = (ResourceBundle)wfsession.getErrRSB();
			String strEncoding = "";
			String strLocale = "";
			Locale userLocale = null;

			// Bundles are loaded only while the session has none, so the Locale parameter matters
			// on the first such request only. For example, "en-US,fr" keeps the first token
			// "en-US" and gives Locale("en","US"); "fr" gives Locale("fr",""); a missing, empty or
			// "null" value falls back to the JVM default language.
			if(genRSB == null)
			{
					strLocale = request.getParameter("Locale");

					if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
						strLocale = (Locale.getDefault()).getLanguage()+"";

					StringTokenizer st = new StringTokenizer(strLocale, ",");
					if(st.hasMoreTokens())	strLocale = st.nextToken();
					int i = strLocale.indexOf("-");

					if(i == -1)
								userLocale = new Locale(strLocale, "");
					else
								userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

					PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
					wfsession.setRSB(genRSB1);

					PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		  			wfsession.setErrRSB(errRSB1);

					// Re-read from the session so the local variables match what later requests
					// will see.
					genRSB = (ResourceBundle)wfsession.getRSB();
					errRSB = (ResourceBundle)wfsession.getErrRSB();
			}

			// Passes the bundle's Encoding entry as the second argument to the configuration
			// lookup.
			strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

			// Setting the encoding in the request as per the configuration
			request.setCharacterEncoding(strEncoding);
			// Replaces the ISO-8859-1 content type set when the page context was created.
			response.setContentType("text/html;charset="+strEncoding);

			// Three headers so that neither HTTP/1.1 nor HTTP/1.0 caches keep the result of a
			// reassignment.
			response.setHeader("Cache-Control","no-store");
			response.setHeader("Pragma","no-cache");
			response.setDateHeader ("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print( strEncoding );
    out.write("';\r\n</script>");
    out.write("\r\n");


			String strProcessInstanceList = request.getParameter("RegNo");
			String strWorkItemIdList = request.getParameter("WorkitemId");
			String strSourceUserList = request.getParameter("AssignedTo");
			String strTargetUser = request.getParameter("TargetUser");
			String strFlag = request.getParameter("Flag");
			// Defaults to "O"; only "T" and "S" change what the page does below.
			if(strFlag == null)
				strFlag = "O";

			// The same separator splits all three lists.
			String strtempSeperator = genRSB.getString("SEPERATOR1");

			String strProcessInstanceId = "";
			String strWorkitemId = "";
			String strSourceUser = "";
			String strReassignOutputXml = "";

			// Reassign each listed workitem; any error other than main code 18 aborts the page
			WFXmlResponse ReassignOutputXml = null;
			// Without RegNo nothing is reassigned and the page only emits its script and forwards.
			// When RegNo is present, WorkitemId and AssignedTo must be present too, because
			// tokenizing a null string throws. They also need at least as many tokens, or
			// nextElement throws. For example, with ',' as the separator, RegNo "P1,P2" makes two
			// calls.
			if( strProcessInstanceList != null )
			{
				StringTokenizer stProcessInstance = new StringTokenizer(strProcessInstanceList, strtempSeperator);
				StringTokenizer stWorkitemId = new StringTokenizer(strWorkItemIdList, strtempSeperator);
				StringTokenizer stSourceUser = new StringTokenizer(strSourceUserList, strtempSeperator);
				int nReassignMainCode = 0;
				while(stProcessInstance.hasMoreElements())
				{
					strProcessInstanceId = ((String)stProcessInstance.nextElement()).trim();
					strWorkitemId = ((String)stWorkitemId.nextElement()).trim();
					strSourceUser = ((String)stSourceUser.nextElement()).trim();
					// A fresh response object for each item, so no value from the previous reply
					// can be read.
					ReassignOutputXml = new WFXmlResponse("");

					// Uses the server address, port, engine and session id kept in the WFSession;
					// every item goes to the same TargetUser.
					strReassignOutputXml = WFWorkitem.WMReassignWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, strWorkitemId, strSourceUser, strTargetUser);
					ReassignOutputXml.setXmlString(strReassignOutputXml);
					// A MainCode that is not numeric throws NumberFormatException and goes to the
					// error page.
					nReassignMainCode = Integer.parseInt(ReassignOutputXml.getVal("MainCode"));
					// Zero and 18 let the loop continue. Items reassigned before a failing one are
					// not undone.
					if(nReassignMainCode > 0 && nReassignMainCode != 18)
							throw new WFException(ReassignOutputXml.getVal("MainCode"), ReassignOutputXml.getVal("SubErrorCode"),ReassignOutputXml.getVal("TypeOfError"), ReassignOutputXml.getVal("Subject"),ReassignOutputXml.getVal("Description"), "");
				}//end of while loop
			}//end of if
			
			// Defaults to "N" and is only handed to the client script as batchFlag.
			String strBatchFlag = request.getParameter("BatchFlag");
			if(strBatchFlag == null)
				strBatchFlag = "N";

    out.write("\r\n<html dir=");
    // Text direction comes from the HTML_DIR bundle entry.
    out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
    out.print(strEncoding);
    out.write("\">\r\n<script>\r\nvar batchFlag = \"");
    out.print( escapeJs(strBatchFlag) );
    out.write("\";\r\nvar Flag = '");
    out.print( escapeJs(strFlag) );
    // With "T" the script closes the top window of the opener; with "S" it closes its own top
    // window.
    out.write("';\r\n\r\nif(Flag == 'T')\r\n\twindow.top.opener.top.close();\r\nelse if(Flag == 'S')\r\n\twindow.top.close();\r\n\r\n</script>\r\n</head>\r\n</html>\r\n");

			// For "T" and "S" the buffered close script is sent as the response. Other flags
			// discard it and forward instead, which requires that the buffer has not yet been
			// flushed.
			if(strFlag.equals("T") || strFlag.equals("S"))
				return;
			out.clear();
			String __fwdURI = "";
			{
				__fwdURI = "/workitem/view/workitem_frameset.jsp";
				__fwdURI += "" ;
				// The forward renders the frameset in place of this page's markup.
				pageContext.forward( __fwdURI );
			}
        } catch (Throwable t) {
            // Drops partial output so the error page starts with an empty buffer.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on every path, including the early return and errors, so the page context is
            // always handed back to the factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
