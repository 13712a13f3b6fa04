/*
 * Serves a page that releases a locked workitem and then closes the browser window. Each request
 * fetches a session-scoped WFSession bean and an application-scoped WFApplication bean, creating
 * either one if it is absent. On first use it loads the locale resource bundles into the session,
 * then takes the response encoding from configuration. When Unlock is Y, it can save the window's
 * size and position as a preference through WFGeneral.WFSetPreferences, recording the result in
 * the session's preference table. It then calls WFWorkitem.WMUnlockWorkItem unless the queue type
 * is F. Errors in that block clear the buffer and go to the page's error handler; otherwise a page
 * is written whose onload closes the top window.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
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

public class unlock
    extends HttpJspBase {
    public unlock() {}

  /**
   * Static flag set once _jspx_init has run, tested again inside the lock so a second thread
   * entering together does not repeat the init.
   */
  private static boolean jspx_inited = false;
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

      if (!jspx_inited) {
        synchronized (this) {
          if (!jspx_inited) {
            _jspx_init();
            jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Page context with "/general/errorpage.jsp" as the error page, a session, an 8192-byte
      // buffer and autoflush; handlePageException below relies on this error page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write("\r\n");

    try{
		out.write("\r\n\t\t");
		out.write("\r\n");
		out.write("\r\n\r\n");
    com.garlevel.wfdesktop.session.WFSession wfsession = null;
    boolean _jspx_specialwfsession = false;
    // Locking the session means two concurrent requests of one user cannot both find the bean
    // missing and store two different WFSession instances.
    synchronized(session) {
    	wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    	if(wfsession == null) {
    		_jspx_specialwfsession = true;
    		try {
    			wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
    		}
    		catch(ClassNotFoundException exc) {
    			throw new InstantiationException(exc.getMessage());
    		}
    		catch(Exception exc) {
    			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
    		}
    		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    	}
    }
		out.write("\r\n");
    com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
    boolean _jspx_specialwfapplication = false;
    // Same create-once pattern for the shared WFApplication bean, locked on the servlet context
    // because it is visible to all sessions.
    synchronized(application) {
    	wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    	if(wfapplication == null) {
    		_jspx_specialwfapplication = true;
    		try {
    			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
    		}
    		catch(ClassNotFoundException exc) {
    			throw new InstantiationException(exc.getMessage());
    		}
    		catch(Exception exc) {
    			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
    		}
    		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    	}
    }
		out.write("\r\n");


	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	// A null bundle means this session has not loaded its resources yet, so the locale is worked
	// out from the request only on that first visit.
	if(genRSB == null){
		//Get the Locale.If there is no value of locale comes simply assume system default.
		strLocale = request.getParameter("Locale");

		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale=Locale.getDefault().getLanguage()+"";			
	
		Locale userLocale = null;
		// Only the first comma-separated entry is used and it is split at "-": "en-us,fr" gives
		// Locale("en","us"), while "fr" gives Locale("fr","").
		StringTokenizer str = new StringTokenizer(strLocale, ",");
		if(str.hasMoreTokens()) strLocale = str.nextToken();
		int i = strLocale.indexOf("-");
		if(i==-1) userLocale = new Locale(strLocale, "");
		else userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		//use wdgen resource files for creating genRSB. and store in session
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);

		//use wderrorCodes resource files for creating errRSB. and store in session		
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);

		// Reads the bundles back from the session so the code below uses whatever the session now
		// holds.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// The resolved encoding is applied to request decoding and to the response charset, and it is
	// echoed to the page as the script variable ENCODING.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	

	//setting response headers
	response.setContentType("text/html;charset="+strEncoding);
	// These three headers stop browsers and proxies from caching the page, so each load reaches
	// the server again.
	response.setHeader("Cache-Control", "no-store");//HTTP 1.1
	response.setHeader("Pragma", "no-cache");//HTTP 1.0
	response.setDateHeader ("Expires", 0);//prevents caching at the proxy server
	
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print( strEncoding );
		out.write("';\r\n</script>");
		out.write("\r\n");

	// Unlock must be present: if it is missing, getParameter returns null, the call throws, and
	// the catch below sends the request to the error page.
	if(request.getParameter("Unlock").equalsIgnoreCase("Y"))
	{
		out.write("\r\n\t\t\t");
		out.write("\r\n");

	//Beginning of set preference call for storing the changes to be made in window preference

	String strObjectName = "";

	//get windows prefrence object which stores all the windows sizes & locations changed by user
	Hashtable winPrefArray = wfsession.getWinPrefTable();
	// A fresh empty table is used when the session has none, so lookups below never work on null.
	if(winPrefArray == null) winPrefArray = new Hashtable();

	String strCallSetWin = request.getParameter("strCallSetWin");
	// A missing, empty or "null" strCallSetWin defaults to Y, so the preference is saved unless
	// the caller sends another value.
	if(strCallSetWin == null || strCallSetWin.equalsIgnoreCase("null") || strCallSetWin.equalsIgnoreCase(""))
		strCallSetWin = "Y";

	if(strCallSetWin.equalsIgnoreCase("Y"))
	{
		String strData = "";
		String strLeft = "";
		String strRight = "";

		strRight = request.getParameter("Right");
		if(strRight == null || strRight.equalsIgnoreCase("null") || strRight.equalsIgnoreCase(""))
			strRight = wfsession.getWinRight();
		// Positions below 4 are raised to 4, so "-10" becomes "4". Text that is not a number makes
		// parseInt throw, which leads to the error page.
		if(Integer.parseInt(strRight) < 4)
			strRight = "4";

		strLeft = request.getParameter("Left");
		if(strLeft == null || strLeft.equalsIgnoreCase("null") || strLeft.equalsIgnoreCase(""))
			strLeft = wfsession.getWinLeft();
		if(Integer.parseInt(strLeft) < 4)
			strLeft = "4";


		// Each size comes from the request when it is given and otherwise from the size held in
		// the session.
		if(request.getParameter("Width") != null && !request.getParameter("Width").equalsIgnoreCase("null") && !request.getParameter("Width").equalsIgnoreCase(""))
			strData += "<Width>" + request.getParameter("Width") + "</Width>";
		else
			strData += "<Width>" + wfsession.getWinWidth() + "</Width>";
		if(request.getParameter("Height") != null && !request.getParameter("Height").equalsIgnoreCase("null") && !request.getParameter("Height").equalsIgnoreCase(""))
			strData += "<Height>" + request.getParameter("Height") + "</Height>";
		else
			strData += "<Height>" + wfsession.getWinHeight() + "</Height>";

		// strData ends up like
		// "<Width>800</Width><Height>600</Height><Right>4</Right><Left>20</Left>".
		strData += "<Right>" + strRight + "</Right>";
		strData += "<Left>" + strLeft + "</Left>";

		// The key is built from ProcessDefId and ActivityId: "12" and "3" give "12@3", ActivityId
		// alone gives "@3", and neither gives "".
		if(request.getParameter("ProcessDefId") != null && !request.getParameter("ProcessDefId").equalsIgnoreCase("null") && !request.getParameter("ProcessDefId").equalsIgnoreCase(""))
			strObjectName += request.getParameter("ProcessDefId");
		else
			strObjectName += "";

		if(request.getParameter("ActivityId") != null && !request.getParameter("ActivityId").equalsIgnoreCase("null") && !request.getParameter("ActivityId").equalsIgnoreCase(""))
			strObjectName += "@" + request.getParameter("ActivityId");
		else
			strObjectName += "";

		WFXmlResponse SetPrefXmlResponse = new WFXmlResponse();
		String strOper = "U";
		String strObjectId = "";

		String hashValue = "";
		// A stored value has the form "<data>@<objectId>", as written at the end of this block.
		hashValue = (String)winPrefArray.get(strObjectName);
		//the stored value is "<data>@<objectId>"; take the object id after the last "@"
		if (hashValue != null && !hashValue.equalsIgnoreCase("null") && !hashValue.equalsIgnoreCase("")) {
			int iPos = 0;
			iPos = hashValue.lastIndexOf("@");
			strObjectId = hashValue.substring(iPos+1);
		}

		//no stored object id yet: insert a new preference instead of updating
		if(strObjectId == null || strObjectId.trim().equalsIgnoreCase("null") || strObjectId.trim().equalsIgnoreCase("")){
			strOper = "I";
			strObjectId = null;
		}
		// Sends the operation, object id, key, "W" and the XML fragment using the session's server
		// address, port, engine name and session id.
		String strSetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(),	wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strOper,	strObjectId,	strObjectName,	"W", null,	strData);
		SetPrefXmlResponse.setXmlString(strSetPrefOutputXml);

		// A MainCode of 0 or 18 counts as success. Any other positive code raises a WFException
		// that names "processlist_process.jsp".
		int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
		if(nSetPrefMainCode > 0 && nSetPrefMainCode != 18)
		{
			throw new WFException(SetPrefXmlResponse.getVal("MainCode"),
								  SetPrefXmlResponse.getVal("SubErrorCode"),
								  SetPrefXmlResponse.getVal("TypeOfError"),
								  SetPrefXmlResponse.getVal("Subject"),
								  SetPrefXmlResponse.getVal("Description"),"processlist_process.jsp");
		}
		else
		{
			// The returned ObjectId is kept so that the next save for this key performs an update.
			strObjectId = SetPrefXmlResponse.getVal("ObjectId");
		}
		// Stores e.g. "<Width>800</Width>...<Left>20</Left>@57", so lastIndexOf("@") above
		// recovers "57" next time.
		winPrefArray.put(strObjectName, strData + "@" + strObjectId);
	}



		out.write("\r\n\t\t\t");
		out.write("\r\n");

	// Both ids are passed to the unlock call exactly as received, with no check.
	String strProcessInstanceId = request.getParameter("ProcessInstanceId");
	String strLastWorkItemId = request.getParameter("WorkitemId");

	//workitems of queue type "F" are not unlocked
	String strQueueType = request.getParameter("QueueType");
	// A missing or "null" QueueType becomes "" so that the F test below cannot hit a null.
	if(strQueueType == null || strQueueType.equalsIgnoreCase("null")) strQueueType = "";

	if(!strQueueType.equalsIgnoreCase("F")) {

	String strUnlockWorkitem = WFWorkitem.WMUnlockWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),strProcessInstanceId,strLastWorkItemId);
	WFXmlResponse unlockWorkitemResponse = new WFXmlResponse(strUnlockWorkitem);
	// Any positive MainCode is an error here and raises a WFException that names
	// "getworkitem_process.jsp".
	int nWorkitemMainCode = Integer.parseInt( (String)unlockWorkitemResponse.getVal("MainCode"));
	 if(nWorkitemMainCode > 0)//check the maincode of errorcode of workitem and throw WFException object.
	 throw new WFException(unlockWorkitemResponse.getVal("MainCode"),unlockWorkitemResponse.getVal("SubErrorCode"),unlockWorkitemResponse.getVal("TypeOfError"),unlockWorkitemResponse.getVal("Subject"),unlockWorkitemResponse.getVal("Description"),"getworkitem_process.jsp");

	}

		out.write("\r\n");

	}


     }
     catch(Exception e){
		// Discards any output already buffered so the error page is not mixed with partial HTML;
		// the return skips the closing page.
		if( out.getBufferSize() != 0 )
			out.clearBuffer();
		pageContext.handlePageException(e);
		return;
	}

		// Reached after a successful unlock and also when Unlock is not Y, so in both cases the
		// window closes on load.
		out.write("\r\n\r\n");
		out.write("<html >\r\n");
		out.write("<head>\r\n");
		out.write("<script>\r\n");
		out.write("\r\n");
		out.write("function closeWin()\r\n");
		out.write("{\r\n");
		out.write("\twindow.top.close();\r\n");
		out.write("}\r\n");
		out.write("</script>\r\n");
		out.write("</head>\r\n");
		out.write("<body onload=\"closeWin();\">\r\n");
		out.write("</body>\r\n");
		out.write("</html>");
    } catch( Throwable t ) {
        // Catches anything thrown outside the inner block, such as a failure while setting up the
        // beans or the page context.
        if( out != null && out.getBufferSize() != 0 )
         out.clearBuffer();
        if( pageContext != null ) pageContext.handlePageException( t );
        } finally {
          // Runs on every path so the page context is always handed back to the factory.
          if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
  }
}
