/*
 * Saves a user's preferences from a preferences form and then closes the form's window. After
 * finding or creating the WFSession and WFApplication beans, loading the session's message bundles
 * if needed and applying the configured encoding, it copies notification, reminder, batch size,
 * document order and reminder interval values and any changed field lists into the session's
 * WFPreferences object. It then sends that object's preference XML to WFGeneral.WFSetPreferences,
 * inserting when the object has no ObjectId yet and updating otherwise. A failing MainCode raises
 * WFException for the error page; success stores the returned ObjectId, and the page script may
 * reload a window before closing.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.lang.reflect.Method;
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

public class closepref extends HttpJspBase {

/**
 * Splits two comma-separated field lists into arrays and passes them, displayed list first, to the
 * WFPreferences method named by method, so one helper serves all four field-list setters. Both
 * lists must be non-null; for example hideList "a,,b" and dispList "" call the setter with (null,
 * {"a","b"}).
 */
public void updatePrefObject(WFPreferences pref ,String method,String hideList ,String dispList) throws Exception {
	
	int count=0,i=0;
	String hide_arr[] = null;
	String disp_arr[] = null;
	Object args[] = new Object[2];
	StringTokenizer st = new StringTokenizer(hideList,",");
                        
	count = st.countTokens();         
	// StringTokenizer skips empty entries, so a list with no fields leaves its array null rather
	// than empty.
	if (count >0) 
	{
		hide_arr = new String[count];
		for(i =0;i<count;i++)
			hide_arr[i] = st.nextToken();
	}
	st = new StringTokenizer(dispList,",");

	count = st.countTokens();        
	if (count >0) 
	{
		disp_arr = new String[count];
		for(i =0;i<count;i++)
			disp_arr[i] = st.nextToken();                       
	}
        Class cls =  Class.forName("com.garlevel.wfdesktop.session.WFPreferences");

        // Setter takes (String[] displayed, String[] hidden)
        Class c[]= new Class[2];
        // "[Ljava.lang.String;" is the class name of String[], so getMethod looks for a public
        // method taking two String arrays.
        c[0] = Class.forName("[Ljava.lang.String;");
        c[1] = Class.forName("[Ljava.lang.String;");
        // A wrong method name makes getMethod throw NoSuchMethodException; that, and any exception
        // from the setter wrapped in InvocationTargetException, propagates to the caller.
        Method meth = cls.getMethod (method,c);
	args[0] = disp_arr;
	args[1] = hide_arr;

	meth.invoke (pref,args);
}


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

            // Runs _jspx_init before the first request; the second test inside the lock stops a
            // thread that waited on the lock from repeating it.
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
            // Errors go to /general/errorpage.jsp, and output is buffered in 8192 bytes, which
            // lets the headers and content type change further down.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("                              \r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

	WFSession wfsession = null;
boolean specialWfsession = false;
// The session lock keeps two concurrent requests of one user from each creating and storing a
// WFSession.
synchronized (session){
wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute ("wfsession",pageContext.SESSION_SCOPE);
if (wfsession == null)
{
  specialWfsession = true;
  try{
    // Failures to create the bean are thrown inside the outer try, so they reach the error page.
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
// Same find-or-create step for WFApplication, locked on the servlet context that all sessions
// share.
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
		// A missing, empty or literal "null" Locale falls back to the JVM default language.
		strLocale=(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?Locale.getDefault().getLanguage()+"":strLocale;

        Locale userLocale = null;

		// Keeps the first comma entry and splits it at a hyphen, so "pt-BR,en" becomes
		// Locale("pt","BR").
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if ( st.hasMoreTokens() ) 
			strLocale = st.nextToken();

        int i = strLocale.indexOf("-");
        
        if ( i == -1)
            userLocale = new Locale(strLocale,"");
        else
           userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));


       // The bundles are stored on the session, so this branch runs only until the session holds a
       // general bundle.
       PropertyResourceBundle  genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
       wfsession.setRSB(genRSB1);

       PropertyResourceBundle  errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
       wfsession.setErrRSB(errRSB1);

		genRSB	= wfsession.getRSB();
		errRSB	= wfsession.getErrRSB();
	}

	// The configured encoding replaces the ISO-8859-1 content type set earlier and is echoed below
	// as the ENCODING script variable.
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
            out.write("\r\n\r\n");
            out.write("\r\n");
	String strOperation;
	String strObjectId = wfsession.getPrefObject().getObjectId();
	String strNotifyByEmail=request.getParameter("NotifyByEmail");
	String strReminderPopup=request.getParameter("ReminderPopup");
	boolean batchsize_modified = false,docorder_modified = false,docorderby_modified = false,reminderinterval_modified = false;
	boolean worklist_modified = false,fold_search_modified = false,doc_search_modified = false,workdesk_modified = false;
	// A usable NotifyByEmail value is saved on the session; a missing, empty or "null" value is
	// replaced by the session's current one, so the call below sends the session's setting.
	if (strNotifyByEmail!=null && !strNotifyByEmail.equals("") && !strNotifyByEmail.equals("null") )
	{
		wfsession.setNotifyByEmail(strNotifyByEmail);
	}
	else
		strNotifyByEmail = wfsession.getNotifyByEmail();

	// ReminderPopup follows the same rule but is stored on the preference object.
	if (strReminderPopup!=null && !strReminderPopup.equals("") && !strReminderPopup.equals("null") )
	{
		wfsession.getPrefObject().setReminderPopup(strReminderPopup);
	}
	else
		strReminderPopup = wfsession.getPrefObject().getReminderPopup();

	// On a first save the ObjectId "" gives "I"; once a successful reply has stored the returned
	// id, the next save sends "U" with that id.
	if (strObjectId.equals("") )
	{
		strOperation = "I";
	}
	else 
		strOperation = "U";	

	// batchsize, docorder, docorderby and reminderinterval must each be present in the request; an
	// empty value leaves that stored preference unchanged.
	if(!request.getParameter("batchsize").equals("") )
	{
		wfsession.getPrefObject().setBatchSize(request.getParameter("batchsize") );
		batchsize_modified = true;
	}
	
	if(!request.getParameter("docorder").equals("") )
	{
		wfsession.getPrefObject().setDocOrder(request.getParameter("docorder") );
		docorder_modified = true;
	}

	if(!request.getParameter("docorderby").equals("") )
	{
		wfsession.getPrefObject().setDocOrderBy(request.getParameter("docorderby") );
		docorderby_modified = true;
	}

	if(!request.getParameter("reminderinterval").equals("") )
	{
		wfsession.getPrefObject().setReminderTime(request.getParameter("reminderinterval") );
		reminderinterval_modified = true;
	}

	WFXmlResponse SetPrefXmlResponse = new WFXmlResponse("");

	// Each field-list group is rewritten only when its modified flag is exactly "Y"; the flag
	// parameters must be present, and the hide and display lists must be non-null for
	// updatePrefObject.
	if(request.getParameter("wl_modified").equals("Y") )
	{
		updatePrefObject(wfsession.getPrefObject(),"setWorklistSettings",request.getParameter("wl_hide_fields"),request.getParameter ("wl_disp_fields") );
		worklist_modified = true;
	}

	if(request.getParameter("fold_modified").equals("Y") )
	{
		updatePrefObject(wfsession.getPrefObject(),"setFoldSearchSettings",request.getParameter("fold_hide_fields"),request.getParameter ("fold_disp_fields") );
		fold_search_modified = true;
	}

	if(request.getParameter("doc_modified").equals("Y") )
	{
		updatePrefObject(wfsession.getPrefObject(),"setDocSearchSettings",request.getParameter("doc_hide_fields"),request.getParameter ("doc_disp_fields") );
		doc_search_modified = true;
	}

	if(request.getParameter("wd_modified").equals("Y") )
	{
		// Only the workdesk change is read again, by the page script below.
		updatePrefObject(wfsession.getPrefObject(),"setWorkdeskSettings",request.getParameter("wd_hide_fields"),request.getParameter ("wd_disp_fields") );
		workdesk_modified = true;
	}
	//Calling WFSetPreferences to set Preferences in the JTS .
	String strSetPrefOutputXml=WFGeneral.WFSetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strOperation,strObjectId,"U","U",strNotifyByEmail,wfsession.getPrefObject().getPreferenceXml());

	//Setting ouput string to the WFXmlResponse object
	SetPrefXmlResponse.setXmlString(strSetPrefOutputXml);
	// A MainCode that is not a number makes parseInt throw, which the catch sends to the error
	// page.
	int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));

	// Codes 0 and 18, and negative codes, count as success and store the reply's ObjectId on the
	// preference object; any other positive code raises WFException with the reply's error fields.
	if(nSetPrefMainCode >0 && nSetPrefMainCode !=18)
    {
  		throw new com.garlevel.wfdesktop.exception.WFException(SetPrefXmlResponse.getVal("MainCode"), SetPrefXmlResponse.getVal("SubErrorCode"), SetPrefXmlResponse.getVal("TypeOfError"), SetPrefXmlResponse.getVal("Subject"), SetPrefXmlResponse.getVal("Description"), "processlist_process.jsp");			
	}
	else
		wfsession.getPrefObject().setObjectId(SetPrefXmlResponse.getVal("ObjectId") );


            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<script>\r\n\tif(");
            // The boolean prints as the script literal true or false.
            out.print(workdesk_modified);
            // If workdesk settings changed and the opener's URL contains tools.jsp, the opener's
            // own opener is reloaded; the popup closes in every case.
            out.write(" && window.opener.location.href.indexOf('tools.jsp')!=-1)\r\n\t\twindow.opener.opener.location.reload();\r\n\r\n\twindow.close();\r\n</script>    \r\n</head>  \r\n<body>\r\n</body>\r\n</html>                         \r\n");
        } catch (Throwable t) {
            // Discards buffered output so the error page is not appended to a partial page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Forwards the error to the page named when the page context was created; the finally
            // block then releases that context.
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
