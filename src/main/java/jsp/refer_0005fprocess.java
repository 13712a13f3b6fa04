/*
 * Refers one or more workitems to a target user and writes back a small script-driven page
 * reporting the outcome. It first obtains a session-scoped WFSession and an application-scoped
 * WFApplication, creating each on first use. It loads locale resource bundles into the session if
 * they are absent, then applies the configured encoding and no-cache headers. It walks paired
 * lists of process instance ids and workitem ids: each pair may be fetched first, is then
 * referred, and gets one genHtml call per result, with an unlock unless the fetch reported an
 * error. Any failure ends in a results table with a close button; otherwise the opener's list form
 * is resubmitted and the window closes.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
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

public class refer_0005fprocess extends HttpJspBase {
    /**
     * Static, so one-time initialisation is shared by every instance of this page class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	String  _value = null;
	try {

	    // Double-checked test: only the first request pays for the lock, and _jspx_init runs once
	    // even under concurrent first requests.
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
	    // Failures are forwarded to /general/errorpage.jsp; the page joins the HTTP session and
	    // uses an 8192-byte autoflushing output buffer.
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
  // Locking the session stops two concurrent requests from the same user each creating and storing
  // their own WFSession.
  synchronized (session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
      try {
        wfsession = (WFSession)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
          throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
      }
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
  out.write("\r\n");
  WFApplication wfapplication = null;
  // Same check-then-create pattern on the servlet context, so one WFApplication is shared by all
  // users.
  synchronized (application) {
    wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null){
      try {
        wfapplication = (WFApplication)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      } catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
      } catch (Exception exc) {
          throw new javax.servlet.ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }
  out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Guarantees a trailing separator so file names can be appended directly.
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB    = (ResourceBundle) wfsession.getRSB();
	ResourceBundle errRSB		= (ResourceBundle)wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";

	// Bundles are cached in the WFSession, so locale parsing happens only on the first request of
	// a session.
	if (null == genRSB) {
			// Get Locale and create resource bundle
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" Locale parameter falls back to the JVM default
			// language.
			strLocale = ((strLocale != null)&& (!strLocale.equalsIgnoreCase("")) &&
						 (!strLocale.equalsIgnoreCase("null")))? strLocale :
						  new StringBuffer().append(Locale.getDefault().getLanguage()).append("").toString();

			StringTokenizer st = null;
			int i;
			Locale userLocale = null;

			// Only the first comma-separated entry is used; for example "en-US,fr" becomes
			// "en-US", which splits at the hyphen into Locale("en","US"), while "fr" gives
			// Locale("fr","").
			st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens())
				strLocale = st.nextToken();

			i = strLocale.indexOf("-");

			if ( i == -1) {
				userLocale = new Locale(strLocale,"");
			}
			else {
				userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
			}

			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);

			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);

			// Reread through the session getters so the rest of the page uses the same objects the
			// session now holds.
			genRSB    = (ResourceBundle) wfsession.getRSB();
			errRSB		= (ResourceBundle) wfsession.getErrRSB();

	}

	// The bundle's Encoding entry is passed to the configuration lookup together with the
	// "Encoding" key, and the result drives both request decoding and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type set when the page context was created.
	response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
	// These three headers together keep browsers and proxies from storing or reusing this result
	// page.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);

  out.write("\r\n<script>\r\n\tvar ENCODING='");
  out.print(strEncoding);
  out.write("';\r\n</script>");
  out.write("\r\n<html dir=");
  out.print(genRSB.getString("HTML_DIR"));
  out.write(">\r\n<head>\r\n<title>");
  out.print(genRSB.getString("TITLE_REFER"));
  out.write("</title>\r\n<link href=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n");
  out.write("<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
  out.print(strEncoding);
  out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
  out.print(genRSB.getString("Path"));
  out.write("scripts/wdconstants.js\"></script>\r\n");
  out.write("<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");
  out.write("<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n");
  out.write("<script language=\"javascript\" src=\"/webtop/scripts/refer.js\"></script>\r\n");
  out.write("<script>\r\n\tvar\tstrHtml = \"\";\r\n");

  String strReferProcessInstanceList = request.getParameter("ReferRegNo");
  String strReferWorkItemIdList = request.getParameter("ReferWorkitemId");
  String strReferTargetUser = request.getParameter("TargetUser");
  boolean bReferFlag = false;
  boolean bContinueFlag = false;
  boolean success = false;
  boolean bGetWorkitem = false;
  // Both id lists are split on the same bundle-defined separator and paired by position. If there
  // are fewer workitem ids than instance ids, nextElement throws and the outer catch sends the
  // request to the error page.
  String strReferTempSeperator = genRSB.getString("SEPERATOR1");
  String strReferProcessInstanceId = "";
  String strReferWorkitemId = "";
  String strReferErrorMessage = "";

  // When either list parameter is absent, no items are processed and neither the table nor the
  // form resubmit is written.
  if(strReferProcessInstanceList != null && strReferWorkItemIdList != null){
    StringTokenizer stProcessInstance = new StringTokenizer(strReferProcessInstanceList, strReferTempSeperator);
    StringTokenizer stWorkitemId = new StringTokenizer(strReferWorkItemIdList, strReferTempSeperator);

    while(stProcessInstance.hasMoreElements()){
      // Per-item flags are reset here, while bReferFlag and success accumulate across all items.
      bContinueFlag = false;
      bGetWorkitem = false;
      strReferProcessInstanceId = ((String)stProcessInstance.nextElement()).trim();
      strReferWorkitemId = ((String)stWorkitemId.nextElement()).trim();
		int nReferMainCode,nReferSubCode;
      // A ReferQueueType of "F", in any case, skips the fetch and goes straight to the refer call.
      if (!"F".equalsIgnoreCase(request.getParameter("ReferQueueType"))){
        String strWorkitemOutputXml = WFWorkitem.WMGetWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),
                                              wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
                                              strReferProcessInstanceId, strReferWorkitemId);

        WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);

        // A MainCode above zero counts as an error. Code 16 still lets the refer proceed, but
        // bGetWorkitem stays set, so no unlock follows for that item.
        nReferMainCode = Integer.parseInt(getWorkitemOutputXml.getVal("MainCode"));
        if (nReferMainCode > 0){
          bGetWorkitem = true;
          if (nReferMainCode != 16){
            bReferFlag = true;
            bContinueFlag = true;

            // The message falls back from Description to Subject to a bundle text keyed by
            // SubErrorCode, or by MainCode when the sub code is 0. For example, MainCode 18 with
            // SubErrorCode 0 looks up key "18".
            strReferErrorMessage = getWorkitemOutputXml.getVal("Description");
            if(strReferErrorMessage==null||strReferErrorMessage.equalsIgnoreCase("null")||strReferErrorMessage.equalsIgnoreCase("")){
              strReferErrorMessage = getWorkitemOutputXml.getVal("Subject");
              if(strReferErrorMessage==null||strReferErrorMessage.equalsIgnoreCase("null")||strReferErrorMessage.equalsIgnoreCase("")){
                nReferSubCode = Integer.parseInt(getWorkitemOutputXml.getVal("SubErrorCode"));
                if (nReferSubCode == 0)
                  nReferSubCode = nReferMainCode;
                strReferErrorMessage = errRSB.getString(new StringBuffer().append(nReferSubCode).append("").toString());
              }
            }

  out.write("\r\n\t\t\t\t\t\tgenHtml(decode_utf8('");
  out.print(WFUtility.encode(strReferProcessInstanceId));
  out.write("'),'");
  out.print(genRSB.getString("FAILED"));
  out.write("',decode_utf8('");
  out.print(WFUtility.encode(strReferErrorMessage));
  out.write("'));\r\n\t\t\t\t\t");
 
          }
        }
      }
      // Reached when the fetch was skipped, returned 0, or returned 16.
      if (!bContinueFlag) {
        WFXmlResponse ReferOutputXml = new WFXmlResponse("");
        String strReferOutputXml = WFWorkitem.WFReferWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),
                                              wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
                                              strReferProcessInstanceId, strReferWorkitemId, strReferTargetUser);

        ReferOutputXml.setXmlString(strReferOutputXml);

        // The same error test and message fallback chain as the fetch are applied to the refer
        // response.
        nReferMainCode = Integer.parseInt(ReferOutputXml.getVal("MainCode"));
        if (nReferMainCode > 0){
          bReferFlag = true;
          strReferErrorMessage = ReferOutputXml.getVal("Description");
          if(strReferErrorMessage==null||strReferErrorMessage.equalsIgnoreCase("null")||strReferErrorMessage.equalsIgnoreCase("")){
            strReferErrorMessage = ReferOutputXml.getVal("Subject");
            if(strReferErrorMessage==null||strReferErrorMessage.equalsIgnoreCase("null")||strReferErrorMessage.equalsIgnoreCase(""))
            {
              nReferSubCode = Integer.parseInt(ReferOutputXml.getVal("SubErrorCode"));
              if (nReferSubCode == 0)
                nReferSubCode = nReferMainCode;
              strReferErrorMessage = errRSB.getString(new StringBuffer().append(nReferSubCode).append("").toString());
            }
          }
  out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
  out.print(WFUtility.encode(strReferProcessInstanceId));
  out.write("'),'");
  out.print(genRSB.getString("FAILED"));
  out.write("',decode_utf8('");
  out.print(WFUtility.encode(strReferErrorMessage));
  out.write("'));\r\n\t\t\t\t");
 
        } else{
          // True once any item has been referred; it is passed to closeWin in the results page.
          success = true;
  out.write("\r\n\t\t\t\t\tgenHtml(decode_utf8('");
  out.print(WFUtility.encode(strReferProcessInstanceId));
  out.write("'),'");
  out.print(genRSB.getString("SUCCESS"));
  out.write("',\"None\");\r\n\t\t\t\t");

        }
        // Releases the item when the fetch was skipped or succeeded; after a fetch error the
        // unlock is skipped.
        if (!bGetWorkitem) {
          WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),
                           wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
                           strReferProcessInstanceId, strReferWorkitemId);
        }
      }

    }
    // A single failure, even alongside successes, produces the results table. Only an all-success
    // run resubmits the opener's wilistform with FormFlag "T" and closes the window.
    if (bReferFlag){

  out.write("\r\n\t\t\tvar endHtml = \"\";\r\n\t\t\tendHtml = \"</table>\";\r\n\t\t\tendHtml += \"<p align='");
  out.print(genRSB.getString("CENTER"));
  out.write("'><input type=button value='");
  out.print(genRSB.getString("BUTTON_CLOSE"));
  // The backslash escapes are needed because this button markup is emitted inside a double-quoted
  // JavaScript string literal.
  out.write("' name=B3 class=EWButton onclick=\\\"closeWin(\\'");
  out.print(success);
  out.write("\\');return false;\\\"></p>\";\r\n");
  out.write("\t\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n");
  out.write("\t\t\tdocument.write(decode_utf8(encode_utf8(strHtml)));\r\n\t");
 
    }else{
  out.write("\r\n\t\tvar centerform = window.opener.document.forms['wilistform'];\r\n\t\tcenterform.FormFlag.value=\"T\";\r\n\t\tcenterform.submit();\r\n\t\twindow.close();\r\n\t\t");
 
    }
  }

  out.write("\r\n</script>");

		} catch (Throwable t) {
			// Discards any partly written output so the error page starts from a clean buffer.
			if ( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
                if ( pageContext != null )
	                pageContext.handlePageException( t );
	    } finally {
			// Always returns the page context to the factory, whether the request succeeded or
			// failed.
			if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
