/*
 * Records a filter or query preference for the current user and, when a new entry was created,
 * adds it to a list in an opener window and closes the popup. Each request finds or creates the
 * WFSession and WFApplication beans, loads the session's message bundles on first use, and applies
 * the configured character encoding. It then passes the Operation, ObjectId, ObjectName,
 * ObjectType and Data parameters, with the session's connection values, to
 * WFGeneral.WFSetPreferences. The reply's MainCode decides between raising WFException, which goes
 * to the error page, and going on to clear a cached preference and write the closing script.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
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

import org.apache.jasper.runtime.HttpJspBase;

public class closefilter extends HttpJspBase {

    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String  value = null;
        try {

            // Runs _jspx_init before the first request is served; the second test inside the lock
            // stops a thread that waited on the lock from running it again.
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
            // Errors go to /general/errorpage.jsp, and output is buffered in 8192 bytes, so the
            // headers and content type can still change further down.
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
boolean specialWfsession = false;
// Locking the HTTP session makes look-up and creation one step, so two concurrent requests of one
// user cannot each create and store their own WFSession.
synchronized (session){
wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute ("wfsession",pageContext.SESSION_SCOPE);
if (wfsession == null)
{
  specialWfsession = true;
  try{
    // Beans.instantiate loads the class through this page's class loader and builds it from a
    // serialized form or with its no-argument constructor.
    wfsession = (com.garlevel.wfdesktop.session.WFSession)java.beans.Beans.instantiate(this.getClass ().getClassLoader (),"com.garlevel.wfdesktop.session.WFSession");
  }catch (ClassNotFoundException exc){
    throw new InstantiationException (exc.getMessage ());
  }catch (Exception exc){
    throw new ServletException (" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
  }

  pageContext.setAttribute ("wfsession",wfsession, pageContext.SESSION_SCOPE);
}
}
            out.write("\r\n");

	WFApplication wfapplication = null;
boolean specialWfapplication = false;
// Same find-or-create step for WFApplication, locked on the servlet context because that bean is
// shared by all sessions.
synchronized (application){
wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute ("wfapplication",pageContext.APPLICATION_SCOPE);
if (wfapplication == null)
{
  specialWfapplication = true;
  try{
    wfapplication = (com.garlevel.wfdesktop.application.WFApplication)java.beans.Beans.instantiate(this.getClass ().getClassLoader (),"com.garlevel.wfdesktop.application.WFApplication");
  }catch (ClassNotFoundException exc){
    throw new InstantiationException (exc.getMessage ());
  }catch (Exception exc){
    throw new ServletException (" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
  }

  pageContext.setAttribute ("wfapplication",wfapplication, pageContext.APPLICATION_SCOPE);
}
}
            out.write("\r\n");
 
	String strApplicationPath  = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator) ) 
		strApplicationPath += File.separator;

	//To get Properties Object
	ResourceBundle genRSB	= wfsession.getRSB();
	ResourceBundle errRSB	= wfsession.getErrRSB();

	//To get Locale
	String strEncoding	= "",strLocale = "";

    //This  If statement will be executed when session for user exists
    // but genRSB which stores (key,value) for user msgs is null
	if(genRSB == null) 
	{
		//To get Locale from HTTPRequest object if session is new
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" Locale parameter falls back to the JVM default
		// language.
		strLocale=(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?Locale.getDefault().getLanguage()+"":strLocale;

        Locale userLocale = null;

		// Only the first comma-separated entry is kept, so "en-US,fr" becomes "en-US".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if ( st.hasMoreTokens() ) 
			strLocale = st.nextToken();

        // A hyphen splits language from country: "en-US" gives index 2 and Locale("en","US"),
        // while "fr" gives Locale("fr","").
        int i = strLocale.indexOf("-");
        
        if ( i == -1)
            userLocale = new Locale(strLocale,"");
        else
           userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));


       // The bundles are kept on the session, so this branch runs only while it has no general
       // bundle; getBundle throws MissingResourceException if no matching or fallback bundle
       // exists.
       PropertyResourceBundle  genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
       wfsession.setRSB(genRSB1);

       PropertyResourceBundle  errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
       wfsession.setErrRSB(errRSB1);

		genRSB	= wfsession.getRSB();
		errRSB	= wfsession.getErrRSB();
	}

	// The resulting encoding is used for request decoding and the response charset, replacing the
	// ISO-8859-1 set earlier, and is echoed below as the ENCODING script variable.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	response.setHeader("Cache-Control", "no-store");   //HTTP 1.1
	response.setHeader("Pragma","no-cache");           //HTTP 1.0
	response.setDateHeader ("Expires", 0);             //Prevents caching at the proxy server


            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print( strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

String strOperation,strObjectName,strObjectType,strObjectId;
 
	strObjectName = request.getParameter("ObjectName");

	String queryText = request.getParameter("Data");

	strOperation = request.getParameter("Operation");
	strOperation = ( strOperation == null) ? "I" : strOperation;

	strObjectId = request.getParameter("ObjectId");
	strObjectType = request.getParameter("ObjectType");

	//Calling WFSetPreferences to set Preferences in the JTS .
	String strSetPrefOutputXml=WFGeneral.WFSetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strOperation,strObjectId,strObjectName,strObjectType,null,queryText);

	//Instantiating WFXmlResponse object and setting ouput string to it	
	WFXmlResponse SetPrefXmlResponse	= new WFXmlResponse(strSetPrefOutputXml);
	// MainCode must be numeric; otherwise parseInt throws and the catch below sends that to the
	// error page.
	int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));

	// Codes 0 and 18 pass, as do negative codes; any other positive code raises WFException
	// carrying the reply's error fields.
	if(nSetPrefMainCode >0 && nSetPrefMainCode !=18)
    {
  		throw new com.garlevel.wfdesktop.exception.WFException(SetPrefXmlResponse.getVal("MainCode"), SetPrefXmlResponse.getVal("SubErrorCode"), SetPrefXmlResponse.getVal("TypeOfError"), SetPrefXmlResponse.getVal("Subject"), SetPrefXmlResponse.getVal("Description"), "setpreferences_process.process");			
	}

	// ObjectType is trimmed and compared ignoring case, so " a " clears the session's filter
	// preference and "Q" its query preference; null or other types leave both unchanged.
	if (strObjectType!=null && strObjectType.trim().equalsIgnoreCase("A") )
		wfsession.setFilterPref("");
		
	if (strObjectType!=null && strObjectType.trim().equalsIgnoreCase("Q") )
		wfsession.setQueryPref("");
		

            out.write("\r\n");
            out.write("\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<script>\r\n");
 	WFXmlResponse advFilterList = new WFXmlResponse("");
	advFilterList.setXmlString(request.getParameter("Data"));
	// The same Data value becomes the new option's value below. The script is written only when
	// Option is "new" and the code is 0 or 18; a negative code gets here without an exception but
	// writes no script.
	String queryFilter=request.getParameter("Data");
 
	//Check if option is "new" and if preference is set successfully
	if(request.getParameter("Option").equals("new") && (nSetPrefMainCode ==0 || nSetPrefMainCode ==18)	)
	{

            // The script takes the advfilter list of the qpa form in the window that opened the
            // top frame of this popup's opener, creates an OPTION in that window's document and
            // adds it there.
            out.write("\t\t\t\r\n\t\t\tvar savedQueryCombo = window.opener.top.opener.document.forms.qpa.advfilter;\r\n\t\t\tvar opt = window.opener.top.opener.document.createElement(\"OPTION\");\r\n\r\n\t\t\t//For WCL_5.0.1_271\r\n\t\t\tvar newQueryName = decode_utf8('");
            out.print(WFUtility.encode(request.getParameter("ObjectName")));
            // The visible text is shortened by getShortNameWithoutImage with a limit of 21, while
            // the value keeps the full filter text.
            out.write("');\r\n\t\t\t//For WCL_5.0.1_271\r\n\t\t\topt.text = getShortNameWithoutImage(newQueryName,21);\r\n\t\t\topt.value = decode_utf8('");
            out.print(WFUtility.encode(queryFilter));
            out.write("');\r\n\t\t\topt.id = '");
            // The option id comes from the server reply, not from the ObjectId request parameter.
            out.print(SetPrefXmlResponse.getVal("ObjectId"));
            out.write("';\r\n\t\t\tsavedQueryCombo.add(opt);\r\n\t\t\twindow.close();\r\n");

		}

            // The closing markup is always written; when no script was added, the popup stays open
            // with an empty body.
            out.write("\r\n</script>\r\n</head>\r\n<body>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards buffered output so the error page does not follow a partly written page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
