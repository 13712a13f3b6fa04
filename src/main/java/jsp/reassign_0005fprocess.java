/*
 * Reassigns one or more workitems to a target user and writes a script page that reports the
 * outcome. It reuses or creates a session-scoped WFSession and an application-scoped
 * WFApplication, loads locale resource bundles into the session on first use, and sets the
 * encoding and no-cache headers. It then splits the RegNo, WorkitemId and AssignedTo parameters on
 * the SEPERATOR1 resource string and walks the three lists in step. For each item it may first
 * fetch the workitem, then calls reassign, emits a genHtml call with the result, and unlocks the
 * item unless the fetch returned a positive code. If any item failed, the page builds a result
 * table with a close button; otherwise it resubmits the opener's wilistform and closes the window.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class reassign_0005fprocess
    extends HttpJspBase {

  /**
   * Static, so one flag is shared by every instance of this class; it makes _jspx_init run only
   * once.
   */
  static private boolean _jspx_inited = false;


  /**
   * Empty hook, called once before the first request is served.
   */
  public final void _jspx_init()
      throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked lock: the outer test avoids locking on every request, and the inner test
      // stops two threads from both running the init.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Throwables from the page go to /general/errorpage.jsp. The page takes part in the HTTP
      // session and writes through an 8192-character buffer with auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

  com.garlevel.wfdesktop.session.WFSession wfsession = null;
  boolean _jspx_specialwfsession = false;
  // Locking on the session makes the look-up and creation of the bean one step, so concurrent
  // requests from one session end up sharing a single WFSession.
  synchronized (session) {
    wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      _jspx_specialwfsession = true;
      try {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }

      out.write("\r\n");

  com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
  boolean _jspx_specialwfapplication = false;
  // Same pattern at application scope: the first request to get the lock creates the one
  // WFApplication for the servlet context.
  synchronized (application) {
    wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      _jspx_specialwfapplication = true;
      try {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      } catch (ClassNotFoundException exc) {
        throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }

      out.write("\r\n");


		String strApplicationPath = pageContext.getServletContext().getRealPath("/");	
		// Forces a trailing separator, for example /srv/app becomes /srv/app/ on Unix.
		if (!strApplicationPath.endsWith(File.separator))	
			strApplicationPath = strApplicationPath + File.separator;	


		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale = "";
		// Bundles are loaded only once per session; later requests reuse the ones stored in
		// wfsession and ignore the Locale parameter.
		if(genRSB == null)
		{
			strLocale = request.getParameter("Locale");
													
			// A missing or empty Locale parameter, or the literal text "null", falls back to the
			// JVM default language.
			if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) 
				strLocale = Locale.getDefault().getLanguage() + "";
														
			Locale userLocale = null;
			// Only the first comma-separated entry is used, and it is split at the hyphen:
			// "en-US,fr" gives language en and country US.
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if (st.hasMoreTokens())
				strLocale = st.nextToken();
			int i = strLocale.indexOf("-");
			if (i == -1) {
				userLocale = new Locale(strLocale, "");
			} else {
				userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i + 1));
			}
			
			// ResourceBundle.getBundle throws MissingResourceException when no matching bundle
			// exists, and that exception reaches the error page.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		
		// The resulting encoding also sets the response charset and is written into the page as
		// the ENCODING script variable and the meta content-type.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		// These three headers keep browsers and proxies from serving a cached copy of this outcome
		// page.
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
	

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
 // Including scripts required for operations
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("OP_WI_REASSIGNWI"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/reassign.js\"></script>\r\n<script>\r\n\tvar\tstrHtml = \"\";\r\n");

	// The lists are parallel: the nth RegNo, WorkitemId and AssignedTo entries describe the same
	// workitem.
	String strProcessInstanceList = request.getParameter("RegNo");
	String strWorkItemIdList = request.getParameter("WorkitemId");
	String strSourceUserList = request.getParameter("AssignedTo");
	String strTargetUser = request.getParameter("TargetUser");
	// bReassignFlag means some item failed and success means some reassign succeeded;
	// bContinueFlag and bGetWorkitem are reset for each item.
	boolean bReassignFlag = false;
	boolean bContinueFlag = false;
	boolean success = false;
	boolean bGetWorkitem =false;
	String strtempSeperator = genRSB.getString("SEPERATOR1");
	
	String strProcessInstanceId = "",strWorkitemId = "", strSourceUser = "";
	String strErrorMessage = "";

	// Without RegNo nothing is processed, and only the header block and the closing script tag are
	// written.
	if(strProcessInstanceList!=null)
	{
		
		StringTokenizer stProcessInstance = new StringTokenizer(strProcessInstanceList, strtempSeperator);
		// The WorkitemId list needs at least as many entries as RegNo, or nextElement throws
		// NoSuchElementException and the request goes to the error page.
		StringTokenizer stWorkitemId = new StringTokenizer(strWorkItemIdList, strtempSeperator);
		StringTokenizer stSourceUser = new StringTokenizer(strSourceUserList, strtempSeperator);
		String  strReassignErrorMessage="";
		
		
		while(stProcessInstance.hasMoreElements())
		{
		
			//	Reassign the workitems
			bContinueFlag = false;
			bGetWorkitem =false;
			strProcessInstanceId = ((String)stProcessInstance.nextElement()).trim();
			strWorkitemId = ((String)stWorkitemId.nextElement()).trim();
			// A shorter AssignedTo list is tolerated: missing source users become empty strings.
			if(stSourceUser.hasMoreElements())
				strSourceUser = (String)stSourceUser.nextElement();
			else
				strSourceUser = "";

			// The fetch runs unless QueueType is F in either case; a missing QueueType also leads
			// to the fetch.
			if(!"F".equalsIgnoreCase(request.getParameter("QueueType"))){
				String strWorkitemOutputXml = "";
				strWorkitemOutputXml = WFWorkitem.WMGetWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName() , wfsession.getSessionId(), strProcessInstanceId,strWorkitemId);
				WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);

 				// A positive MainCode marks an error. Code 16 is tolerated and falls through to
 				// the reassign, though it still sets bGetWorkitem.
 				int nReassignMainCode = Integer.parseInt(getWorkitemOutputXml.getVal("MainCode"));
 				if(nReassignMainCode>0)
 				{ 
 					bGetWorkitem = true;
					if(nReassignMainCode!=16) 
 					{
 						bReassignFlag = true;
						bContinueFlag = true;
						strReassignErrorMessage = getWorkitemOutputXml.getVal("Description");
 						// Message fallback order is Description, then Subject, then the error
 						// bundle keyed by SubErrorCode, or by MainCode when the sub-code is 0. For
 						// example, MainCode 5 with SubErrorCode 0 and no text looks up key "5".
 						if(strReassignErrorMessage==null || strReassignErrorMessage.equalsIgnoreCase("null") || strReassignErrorMessage.equalsIgnoreCase("")){
							strReassignErrorMessage = getWorkitemOutputXml.getVal("Subject");
							if(strReassignErrorMessage==null || strReassignErrorMessage.equalsIgnoreCase("null") || strReassignErrorMessage.equalsIgnoreCase("")){
								int nReassignSubCode = Integer.parseInt(getWorkitemOutputXml.getVal("SubErrorCode"));
									if(nReassignSubCode == 0)
									nReassignSubCode = nReassignMainCode;
					
								strReassignErrorMessage = errRSB.getString(nReassignSubCode+"");
							}
						}

      // Each item adds one genHtml call to the script; ids and messages pass through
      // WFUtility.encode and are decoded in the browser with decode_utf8.
      out.write("\r\n\t\t\t\t\t\tgenHtml(decode_utf8('");
      out.print(WFUtility.encode(strProcessInstanceId));
      out.write("'),'");
      out.print(genRSB.getString("FAILED"));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(strReassignErrorMessage));
      out.write("'));\r\n\t\t\t\t\t");

 					}			

  				}

			}		

			// The reassign runs only when the fetch was skipped, returned no error, or returned
			// code 16.
			if(!bContinueFlag){
				WFXmlResponse ReassignOutputXml = new WFXmlResponse("");
				String strReassignOutputXml = "";
				strReassignOutputXml = WFWorkitem.WMReassignWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName() , wfsession.getSessionId(), strProcessInstanceId, strWorkitemId, strSourceUser,strTargetUser);

				ReassignOutputXml.setXmlString(strReassignOutputXml);

				int nReassignMainCode = Integer.parseInt(ReassignOutputXml.getVal("MainCode"));
		
				// Code 18 from the reassign is treated as success, as are zero and negative codes.
				if(nReassignMainCode>0 && nReassignMainCode!=18)
				{ 	
 						bReassignFlag = true;
 						strErrorMessage = ReassignOutputXml.getVal("Description");
 						if(strErrorMessage==null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")){
							strErrorMessage = ReassignOutputXml.getVal("Subject");
							if(strErrorMessage==null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")){
								int nReassignSubCode = Integer.parseInt(ReassignOutputXml.getVal("SubErrorCode"));
								if(nReassignSubCode == 0)
								nReassignSubCode = nReassignMainCode;
								strErrorMessage = errRSB.getString(nReassignSubCode+"");
							}
						}
						
						

      out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
      out.print(WFUtility.encode(strProcessInstanceId));
      out.write("'),'");
      out.print(genRSB.getString("FAILED"));
      out.write("',decode_utf8('");
      out.print(WFUtility.encode(strErrorMessage));
      out.write("'));\r\n\t\t");
  				}
				else
 				{
 					// This value is later handed to closeWin on the failure page, telling the
 					// script whether at least one item was reassigned.
 					success = true;

      out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
      out.print(WFUtility.encode(strProcessInstanceId));
      out.write("'),'");
      out.print(genRSB.getString("SUCCESS"));
      out.write("',\"None\");\r\n\t\t");

				}	
 				// Unlock unless fetching the workitem reported an error
		
 				if(!bGetWorkitem) {
					WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName() , wfsession.getSessionId(), strProcessInstanceId,strWorkitemId);		
		  		}
		 	}
		} 
	// After any failure the popup stays open and shows the table; the close button passes success
	// to closeWin.
	if(bReassignFlag)
	{

      out.write("\r\n\t\t\tvar endHtml = \"\";\r\n\t\t\tendHtml = \"</table>\";\r\n\t\t\tendHtml += \"<p align='");
      out.print(genRSB.getString("CENTER"));
      out.write("'><input type=button value='");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("' name=B3 class=EWButton onclick=\\\"closeWin(\\'");
      out.print(success);
      out.write("\\');return false;\\\"></p>\";\r\n\t\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n\t\t\tdocument.write(strHtml);\r\n\r\n\t");

	}
	else
	{

      // Every item succeeded: the opener's wilistform is submitted with FormFlag set to T, and the
      // popup closes itself.
      out.write("\r\n\t\tvar centerform = window.opener.document.forms['wilistform'];\r\n\t\tcenterform.FormFlag.value=\"T\";\r\n\t\tcenterform.submit();\r\n\t\twindow.close();\r\n\t\t");

	}
	}

      out.write("\r\n</script>\r\n\r\n\r\n");
    } 
    catch (Throwable t) {
      // Buffered output is discarded so the error page does not follow a half-written script.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on every path, so the page context is returned to the factory even after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
