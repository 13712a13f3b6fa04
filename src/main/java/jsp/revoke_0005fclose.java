/*
 * Withdraws one workitem on the workflow server and writes a script that either opens a failure
 * window or closes the windows that called this page. Each request first gets or creates a
 * WFSession in session scope and a WFApplication in application scope. On first use it loads the
 * label and error-code bundles into the session from the Locale parameter, then sets the encoding
 * and no-cache headers before any HTML is written. The withdraw reply's MainCode picks the branch:
 * a positive code is a failure, and its message is taken from Description, then Subject, then the
 * error-code bundle. Any Throwable clears the buffered output and goes to the page context's
 * exception handling, and the page context is released on every path.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class revoke_0005fclose extends HttpJspBase {
  /**
   * Static, so it is shared by every instance of this class; because _jspx_init is empty, the flag
   * only stops that empty call from repeating.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

      JspFactory _jspxFactory = null;
      javax.servlet.jsp.PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String _value = null;
    try {

	// The flag is read once outside the lock so later requests skip synchronizing, and read again
	// inside the lock so only one thread runs the init.
	if (!_jspx_inited) {
	    synchronized (this) {
		if (!_jspx_inited) {
		    _jspx_init();
		    _jspx_inited = true;
		}
	    }
	}
    _jspxFactory = JspFactory.getDefaultFactory();
    // This ISO-8859-1 type is only a starting value and is replaced once the configured encoding
    // is known.
    response.setContentType("text/html;charset=ISO-8859-1");
    // The arguments set the error page to /general/errorpage.jsp, request a session, and give an
    // 8192-byte output buffer with autoflush, which the catch block depends on when it clears
    // output.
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
      boolean wfsessionCreated = false;
// The lookup and the store share one lock on the HTTP session, so two parallel requests from one
// user cannot each create and store their own WFSession.
synchronized (session) {
	wfsession = (WFSession) pageContext.getAttribute("wfsession",pageContext.SESSION_SCOPE);
	if (wfsession == null){
        wfsessionCreated = true;
        try {
            wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
        }
		pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE);
	}
}
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean wfapplicationCreated = false;
// The same get-or-create is done here with a lock on the ServletContext, so all users share one
// WFApplication.
synchronized (application) {
	wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",pageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
        wfapplicationCreated = true;
        try {
            wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
        } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
        } catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
        }
		pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE);
	}
}
      out.write("\r\n");


	// A separator is appended when missing, so "/srv/app" becomes "/srv/app/".
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	{
		strApplicationPath=strApplicationPath + File.separator;
	}
	//Cache the Resource Bundle
	java.util.ResourceBundle genRSB = wfsession.getRSB();
	java.util.ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// Both bundles are loaded only when the session has no label bundle yet; after that, errRSB is
	// read from the session as it is.
	if (genRSB == null){
		//Get the Parameters from the request
		strLocale = request.getParameter("Locale");

		// A missing or empty value, or the literal text "null", falls back to the JVM default
		// language.
		if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = java.util.Locale.getDefault().getLanguage() + "";					//Get the Default Language

		//Parse the Locale
		java.util.Locale userLocale = null;
		// Only the first comma-separated token is used, split at the first hyphen: "fr-CA,en"
		// becomes language "fr", country "CA", and "de" gets an empty country.
		java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
 		if (st.hasMoreTokens()) strLocale = st.nextToken();

 		int i = strLocale.indexOf("-");
 		if (i == -1)	userLocale = new java.util.Locale(strLocale, "");
 		else	userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

		//All the labels will be read from the corresponding propertyfile for the locale selected.
		java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
	}

	// The Encoding bundle entry is passed to the configuration lookup along with the key, and the
	// result is used for the request, the response header and the meta tag.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

	response.setHeader("Cache-Control", "no-store"); //HTTP 1.1
	response.setHeader("Pragma", "no-cache"); //HTTP 1.0
	response.setDateHeader("Expires", 0); //prevents caching at the proxy server

      // ENCODING exposes the chosen charset to the page's scripts.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script>\r\nvar strHtml='';\r\n");

	// Either parameter is null if it is absent, and both are passed straight into the withdraw
	// call.
	String strRevokeProcessInstance = request.getParameter("RevokeRegNo");
	String strRevokeWorkitemId = request.getParameter("RevokeWorkitemId");

	String strRevokeErrorMessage = "";
	boolean bRevokeFlag = false;
	// Withdraw the workitem
	WFXmlResponse WithdrawOutputXml = new WFXmlResponse("");
	// The call reaches the server with the session's address, port, debug value, engine name and
	// session id, and returns the reply as an XML string.
	String strWithdrawOutputXml = WFWorkitem.WFWithdrawWorkitem(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strRevokeProcessInstance, strRevokeWorkitemId);
	WithdrawOutputXml.setXmlString(strWithdrawOutputXml);
	// If MainCode is missing or not numeric, parseInt throws, and the catch block sends the
	// request to the error page.
	int nWithdrawMainCode = Integer.parseInt(WithdrawOutputXml.getVal("MainCode"));
	if (nWithdrawMainCode > 0)
	{
		bRevokeFlag = true;
		strRevokeErrorMessage = WithdrawOutputXml.getVal("Description");
		// Fallback for the message: Description, then Subject, then the error bundle. For example,
		// MainCode 18 with SubErrorCode 0 looks up key "18".
		if (strRevokeErrorMessage == null || strRevokeErrorMessage.equalsIgnoreCase("null") || strRevokeErrorMessage.equalsIgnoreCase(""))
		{
			strRevokeErrorMessage = WithdrawOutputXml.getVal("Subject");
			if (strRevokeErrorMessage == null || strRevokeErrorMessage.equalsIgnoreCase("null") || strRevokeErrorMessage.equalsIgnoreCase(""))
			{
				int nWithdrawSubCode = Integer.parseInt(WithdrawOutputXml.getVal("SubErrorCode"));
				if (nWithdrawSubCode == 0) nWithdrawSubCode = nWithdrawMainCode;
				strRevokeErrorMessage = errRSB.getString(nWithdrawSubCode + "");
			}
		}
      out.write("\r\n\t\tgenHtml(decode_utf8('");
      // Values go through WFUtility.encode on the server and are wrapped in decode_utf8 in the
      // browser, so quotes in the text do not break the script string.
      out.print(WFUtility.encode(strRevokeProcessInstance));
      out.write("'),'");
      out.print(genRSB.getString("FAILED"));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(strRevokeErrorMessage));
      out.write("'));\r\n");
	}
	// bRevokeFlag is set only inside the failure branch, so this test gives the same result as
	// MainCode > 0.
	if (bRevokeFlag)
	{

      out.write("\r\n\t\tvar endHtml = \"\";\r\n\t\tendHtml = \"</table>\";\r\n\t\tendHtml += \"<p align=\\\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\\\"><input type=button value=\\\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // Each time the failure window opens, rid is given a fresh value from MakeUniqueNumber, so
      // every open uses a different URL.
      out.write("\\\" name=B3 class=EWButton onclick=\\\"window.close();\\\"></p>\";\r\n\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n\t\tvar win = window.open('revoke_failed.jsp?rid=");
      out.print(WFUtility.MakeUniqueNumber());
      out.write("','FailureList','scrollbars=yes,resizable=yes,width='+ windowW + ',height='+ windowH + ',left='+ windowY + ',top=' + windowX);\r\n");

	}
	else
	{

      // On success, Option "S" closes the opener's top window; any other value closes the window
      // two opener levels up; this window then closes itself.
      out.write("\r\n\tif('");
      // only the value the script tests for is echoed into the page
      out.print("S".equals(request.getParameter("Option")) ? "S" : "");
      out.write("' == 'S')\r\n\t\twindow.top.opener.top.close();\r\n\telse\r\n\t\twindow.top.opener.top.opener.top.close();\r\n\r\n\twindow.close();\r\n");

	}

      out.write("\r\n</script>\r\n</head>\r\n<body>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
	// Only output still in the buffer can be discarded; anything already flushed stays on the
	// client.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
    } finally {
	// The release runs in finally, so the page context is given back even after an error.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
