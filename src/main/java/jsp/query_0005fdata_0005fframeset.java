/*
 * Generated JSP servlet that renders a two-frame query page for a workflow process's variables.
 * Each request gets or creates a session-scoped WFSession and an application-scoped WFApplication.
 * The first request of a session also loads the general and error-code resource bundles into that
 * session. The page then sets the output encoding and no-cache headers and calls
 * WFProcess.WFGetProcessVariables with the session's server details. A WFException is thrown for
 * an error MainCode. Otherwise each returned attribute is written into the JavaScript array
 * QueueVarArray, followed by a frameset whose lower frame depends on the AdvSearch parameter.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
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

public class query_0005fdata_0005fframeset extends HttpJspBase {
	
	/**
	 * Static, so it is shared by every instance of this servlet class; it is set to true right
	 * after _jspx_init has run.
	 */
	private static boolean jspxInited = false;

    /**
     * The body is empty, so the first-request step at the top of _jspService only sets the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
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

            // The second check inside the lock stops two requests that both passed the first check
            // from both running init.
            if (!jspxInited) {
                synchronized(this) {
                    if (!jspxInited) {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments give /general/errorpage.jsp as the error page, require a session, and
            // set an 8192-byte auto-flushing buffer; that buffer is what lets the catch block
            // discard partial output.
            pageContext = factory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write((String)("\r\n\r\n"));
            out.write((String)("\r\n"));
            out.write((String)("\r\n\r\n"));
            WFSession wfsession = null;
      	    boolean specialWfsession = false;

            // Locking on the session keeps two concurrent requests of one session from each
            // creating and storing a separate WFSession.
            synchronized (session) {
                wfsession =
((com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute
    ("wfsession",PageContext.SESSION_SCOPE));
                
		if(wfsession == null) {
                    specialWfsession = true;
              	    try {
                        wfsession = (WFSession) Beans.instantiate
				(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
              	    } catch (ClassNotFoundException exc) {
                        // Both failure paths end in the catch (Throwable) at the bottom, which
                        // routes them to the error page.
                        throw new java.lang.InstantiationException(exc.getMessage());
              	    } catch (Exception exc) {
                        throw new ServletException ( " Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc); 
              	    } // end of try-catch

                    pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
            
		} // end of if ()
            } // end of synchronized


            out.write((String)("\r\n"));
            WFApplication wfapplication = null;
      	    boolean specialWfapplication = false;

            // Same get-or-create step as above, but in application scope, so one WFApplication is
            // shared across all sessions.
            synchronized (application) {
                wfapplication =
((com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute
    ("wfapplication",PageContext.APPLICATION_SCOPE));
                
		if(wfapplication == null) {
                    specialWfapplication = true;
              	    try {
                        wfapplication = (WFApplication) Beans.instantiate
				(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
              	    } catch (ClassNotFoundException exc) {
                        throw new java.lang.InstantiationException(exc.getMessage());
              	    } catch (Exception exc) {
                        throw new ServletException ( " Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc); 
              	    } // end of try-catch

                    pageContext.setAttribute("wfapplication",wfapplication,PageContext.APPLICATION_SCOPE);
            
		} // end of if ()
            } // end of synchronized


            out.write((String)("\r\n"));

	// A trailing separator is added when missing; on Unix, "/srv/app" becomes "/srv/app/".
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

   ResourceBundle genRSB = wfsession.getRSB(); 
  ResourceBundle errRSB = wfsession.getErrRSB(); 
   
  String strEncoding="";
  String strLocale = "";
 // Bundles are loaded only while the session has none, so the Locale parameter only matters on the
 // session's first request.
 if(genRSB == null)
 {
   strLocale = request.getParameter("Locale");

   // A null, empty or literal "null" value falls back to the JVM default language.
   strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))? (Locale.getDefault().getLanguage()+""): strLocale;
   PropertyResourceBundle genRSB1 = null;
   PropertyResourceBundle errRSB1 = null;
  Locale userLocale = null;
   // Only the first comma-separated token is kept, so "fr-CA,en" becomes "fr-CA".
   StringTokenizer st = new StringTokenizer(strLocale , ",");
	    if(st.hasMoreTokens())
	    strLocale = st.nextToken();
   
   // "fr-CA" yields Locale("fr","CA"), while "en" yields Locale("en","").
   int i = strLocale.indexOf("-");
	    if(i == -1){                                                                                
		     userLocale = new Locale(strLocale, "");                
	    }
      else{
		     userLocale = new Locale(strLocale.substring(0, i),
				   strLocale.substring(i + 1));
	     }
  // The cast requires the wdgen bundle to be properties-backed; getBundle throws if no bundle is
  // found, which ends at the error page.
  genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
  wfsession.setRSB(genRSB1);
  errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
  wfsession.setErrRSB(errRSB1);

  genRSB = wfsession.getRSB(); 
  errRSB = wfsession.getErrRSB(); 
 }

 // The bundle's own Encoding entry is passed as the second argument to the configuration lookup.
 strEncoding= WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
 
 request.setCharacterEncoding(strEncoding);
 // This replaces the ISO-8859-1 content type set earlier; the three headers that follow tell the
 // browser not to store or reuse this page.
 response.setContentType("text/html;charset="+strEncoding);
 response.setHeader("Cache-Control","no-store");
 response.setHeader("Pragma","no-cache");
 response.setDateHeader("Expires",0);


            // The encoding is exposed to the page's scripts as the global ENCODING.
            out.write((String)("\r\n<script>\r\n\tvar ENCODING='"));
            out.print( strEncoding );
            out.write((String)("';\r\n</script>"));
            out.write((String)("\r\n"));
            out.write((String)("\r\n"));
	
	String strOutputXml="";
	WFXmlResponse strQueryXmlResponse = new WFXmlResponse();
	int nQueryMainCode;
	String strProcessVarProcessName = request.getParameter("ProcessName");
	WFXmlList attributeList = null;
	String strProcessDefId = request.getParameter("ProcessDefId");
	request.getParameter("Data");
        
	// Connection details and the session id come from the session bean; the process definition id
	// and name come straight from the request.
	strOutputXml = WFProcess.WFGetProcessVariables(
		wfsession.getJtsIp(),
		wfsession.getJtsPort(),
		wfsession.getDebugValue(),
		wfsession.getEngineName(),
		wfsession.getSessionId(),
		strProcessDefId,
		strProcessVarProcessName,
		null,
		"1"
		);
	strQueryXmlResponse.setXmlString(strOutputXml);
	// A non-numeric MainCode makes parseInt throw. A code of 0 or below passes, as does 18; for
	// example, 5 throws while 18 continues to build the list.
	nQueryMainCode = Integer.parseInt(strQueryXmlResponse.getVal("MainCode"));
	if ((nQueryMainCode > 0) &&  (nQueryMainCode != 18)){
			throw new WFException(strQueryXmlResponse.getVal("MainCode"),
			strQueryXmlResponse.getVal("SubErrorCode"), 
			strQueryXmlResponse.getVal("TypeOfError"),
			strQueryXmlResponse.getVal("Subject"),
			strQueryXmlResponse.getVal("Description"),
			"WFGetProcessVariables"
			);
		}
	// Builds a cursor over the Attribute elements under Attributes, walked by the loop below.
	attributeList = strQueryXmlResponse.createList("Attributes","Attribute");
            out.write((String)("\r\n\r\n<html dir=\""));
            out.print( genRSB.getString("HTML_DIR") );
            out.write((String)("\">\r\n<head>\r\n</head>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\nvar QueueVarArray = new Array();\r\n"));

	
// The loop needs reInitialize first, then hasMoreElements and getVal on the current element, then
// skip to advance.
attributeList.reInitialize(true);
while(attributeList.hasMoreElements(true)){

      out.write((String)("\r\n\t\tQueueVarArray[QueueVarArray.length]=new Array();\r\n\t\tQueueVarArray[QueueVarArray.length-1]['Name'] = decode_utf8('"));
      // The name is encoded here and decoded in the browser by decode_utf8 from wdgeneral.js.
      out.print(WFUtility.encode(attributeList.getVal("Name")));
      out.write((String)("');\r\n\t\tQueueVarArray[QueueVarArray.length-1]['Type'] = '"));
      // The first two characters of Type are dropped; a Type shorter than two characters makes
      // substring throw.
      out.print(attributeList.getVal("Type").substring(2));
      out.write((String)("';\r\n\t\tQueueVarArray[QueueVarArray.length-1]['Length'] = '"));
      out.print(attributeList.getVal("Length"));
      out.write((String)("';\r\n"));

	 // Without this advance, hasMoreElements would keep seeing the same element and the loop would
	 // not end.
	 attributeList.skip(true);
}
            out.write((String)("\r\n\r\n</script>\r\n\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"14%,*\">\r\n  <frame name=\"query_data_criteria\" src=\"query_data_top.jsp?AdvSearch="));
            // escapeHtml turns a missing parameter into the text "null", giving
            // src="query_data_top.jsp?AdvSearch=null".
            out.print( escapeHtml(request.getParameter("AdvSearch")) );
            out.write((String)("\" scrolling=\"no\">\r\n"));
// Any non-empty AdvSearch other than "N"/"n" (e.g. "Y") shows a blank lower frame; null, "", "N"
// or "n" load query_center3.jsp instead.
if(request.getParameter("AdvSearch") != null && !request.getParameter("AdvSearch").equalsIgnoreCase("N") && !request.getParameter("AdvSearch").equalsIgnoreCase("") ) {
            out.write((String)("\r\n  <frame name=\"query_data\" src=\"/webtop/html/blank.htm\" scrolling=\"yes\">\r\n"));
} else {
            out.write((String)("\r\n  <frame name=\"query_data\" src=\"query_center3.jsp?AdvSearch="));
            out.print( escapeHtml(request.getParameter("AdvSearch")) );
            out.write((String)("\" scrolling=\"yes\">\r\n"));
}
            out.write((String)("\r\n</frameset>\r\n</html>\r\n"));
        } catch (Throwable t) {
            // Clearing the buffer drops the partly written page so the error page is not mixed
            // into it; handlePageException then hands over to the error page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Runs on success and failure alike, so the page context is always returned to the
            // factory.
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }

    // Escapes a request value for output inside an HTML attribute; null prints as "null"
    private static String escapeHtml(String s) {
        if (s == null) return "null";
        // The buffer starts at the input length and grows as entities expand; for example, a"b
        // becomes a&quot;b.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
