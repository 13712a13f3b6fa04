/*
 * Saves a user preference through a backend call and then closes the window. After the same setup
 * as the header page, it reads ObjectName, Data, Operation, ObjectId and ObjectType from the
 * request. It passes these, with connection details kept in the session, to
 * WFGeneral.WFSetPreferences and parses the XML reply with WFXmlResponse. A MainCode above zero
 * other than 18 becomes a WFException that reaches the error page. Otherwise it may clear a cached
 * filter or query preference, records the saved data in the session's document-preference table,
 * and returns a page that closes the top window.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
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

public class doctypes_0005fsetpref extends HttpJspBase
{
    /**
     * Static flag set once _jspx_init has run, so later requests skip the lock below.
     */
    private static boolean _jspx_init_done = false;
    public final void _jspx_init() throws org.apache.jasper.runtime.JspException
    {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        String value = null;
        try
        {
            // The flag is tested again inside the lock, so a request that waited on the lock does
            // not run _jspx_init a second time.
            if (!_jspx_init_done)
            {
                synchronized (this)
                {
                    if (!_jspx_init_done)
                    {
                        _jspx_init();
                        _jspx_init_done = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced once the configured encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page for uncaught exceptions, session required, an
            // 8192-character buffer, and automatic flushing.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

  WFSession wfsession = null;
  boolean specialWfsession = false;
  // Locking the session stops concurrent requests of one user from each creating their own
  // WFSession.
  synchronized( session )
  {
    wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null)
    {
      specialWfsession = true;
      try
      {
        wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
      }
      catch( ClassNotFoundException exc )
      {
        throw new InstantiationException(exc.getMessage());
      }
      catch( Exception exc )
      {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
      }
      // Kept in session scope, where it supplies the connection details and the preference table
      // used below.
      pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
  }
  out.write('\r');
  out.write('\n');

  WFApplication wfapplication = null;
  boolean specialWfapplication = false;
  // Same lookup-or-create, locked on the servlet context because this object is shared by all
  // sessions.
  synchronized( application )
  {
    wfapplication = (WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
    if (wfapplication == null)
    {
      specialWfapplication = true;
      try
      {
        wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
      }
      catch( ClassNotFoundException exc )
      {
        throw new InstantiationException(exc.getMessage());
      }
      catch( Exception exc )
      {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
      }
      pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
    }
  }
  out.write('\r');
  out.write('\n');

  String strApplicationPath = pageContext.getServletContext().getRealPath("/");
  if (!strApplicationPath.endsWith(File.separator))
    strApplicationPath = strApplicationPath + File.separator;

  ResourceBundle genRSB = wfsession.getRSB();
  ResourceBundle errRSB = wfsession.getErrRSB();
  String strEncoding = "";
  String strLocale = "";
  if (genRSB == null)
  { // No bundles in the session yet: take the locale from the request, else the server default
    strLocale = request.getParameter("Locale");
    // An absent or empty parameter, or the text null, falls back to the server's default language.
    if (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
      strLocale = Locale.getDefault().getLanguage() + "";
    Locale m_Locale=null;
    StringTokenizer st=new StringTokenizer(strLocale,",");	// Extracting the token from the string
    if(st.hasMoreTokens())
      strLocale = st.nextToken();							// Get the First Token which is the Client's Locale
    int i=strLocale.indexOf("-");							// Check whether country code is specified
    // Example: Locale=fr-CA gives language fr and country CA; fr alone leaves the country empty.
    if(i==-1)	//No Country Code
      m_Locale=new Locale(strLocale, "");
    else
      m_Locale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
    PropertyResourceBundle	genRSB_Temp;
    // A missing bundle or a bundle that is not properties-based throws, and the catch below routes
    // it to the error page.
    genRSB_Temp = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", m_Locale);
    wfsession.setRSB(genRSB_Temp);
    PropertyResourceBundle	errRSB_Temp	=	(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", m_Locale);
    wfsession.setErrRSB(errRSB_Temp);
    genRSB = wfsession.getRSB();
    errRSB = wfsession.getErrRSB();
  }
  // The bundle's Encoding entry is the second argument to the configuration lookup.
  strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
  request.setCharacterEncoding(strEncoding);
  response.setContentType("text/html;charset="+strEncoding);
  // These headers prevent caching; Expires 0 marks the response as already expired.
  response.setHeader("Cache-Control", "no-store");
  response.setHeader("Pragma", "no-cache");
  response.setDateHeader ("Expires", 0);

  out.write("\r\n<script>\r\n\tvar ENCODING='");
  out.print(strEncoding);
  out.write("';\r\n</script>");
  out.write("\r\n");
  out.write("\r\n");

 	String queryName=request.getParameter("ObjectName");
	String queryText=request.getParameter("Data");
	String strOperation=request.getParameter("Operation");
	strOperation=(strOperation==null)?"I":strOperation;
	String strObjectId = request.getParameter("ObjectId");
	String strObjectType = request.getParameter("ObjectType");
	String strSetPrefOutputXml=null;
	// Passes getJtsIp, getJtsPort, the debug value, engine name and session id from the session,
	// followed by the request values, with null in the tenth position.
	strSetPrefOutputXml=WFGeneral.WFSetPreferences(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strOperation,strObjectId,queryName,strObjectType,null,queryText);
	WFXmlResponse SetPrefXmlResponse=new WFXmlResponse(strSetPrefOutputXml);
	// If MainCode is missing or not numeric, parseInt throws NumberFormatException, which the
	// catch below sends to the error page.
	int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
	// Example: a MainCode of 0, 18 or any negative value continues, while 5 throws. The exception
	// carries the code, sub-code, error type, subject, description and the label
	// setpreferences_process.process.
	if(nSetPrefMainCode > 0 && nSetPrefMainCode != 18)
	{
		throw new WFException(SetPrefXmlResponse.getVal("MainCode"),SetPrefXmlResponse.getVal("SubErrorCode"),SetPrefXmlResponse.getVal("TypeOfError"),	SetPrefXmlResponse.getVal("Subject"),SetPrefXmlResponse.getVal("Description"),"setpreferences_process.process");
	}
	// The type is trimmed and compared case-insensitively, so a value of a also matches. Type A
	// clears the filter preference and type Q clears the query preference; any other type leaves
	// both.
	if(strObjectType != null && ((strObjectType.trim()).equalsIgnoreCase("A")))
		wfsession.setFilterPref("");
	if(strObjectType != null && ((strObjectType.trim()).equalsIgnoreCase("Q")))
		wfsession.setQueryPref("");
		 

  out.write("\r\n");
  out.write("\r\n");
 ////////////////////////////Saving data in session
	String objectId =	SetPrefXmlResponse.getVal("ObjectId");
	// On the first save the table is null and a new Hashtable is created. It is written back with
	// setDocPrefTable, so the session holds it either way.
	Hashtable	docPrefArray	=	wfsession.getdocPrefTable();
	if (docPrefArray	==	null)
		docPrefArray	=	new Hashtable();
	// Key is ObjectName and value is Data@ObjectId: ObjectName Q1, Data abc and ObjectId 42 store
	// abc@42. A null ObjectName makes Hashtable.put throw NullPointerException, and a null Data is
	// stored as null@42.
	docPrefArray.put(queryName,queryText+"@"+objectId);
	wfsession.setDocPrefTable(docPrefArray);

  // The returned page only closes the top-level window.
  out.write("\r\n<html dir=");
  out.print(genRSB.getString("HTML_DIR"));
  out.write(">\r\n<script>\r\n\twindow.top.close();\r\n</script>\r\n</html>");
            }
            catch( Throwable t )
            {
                // Throws away buffered output so the error page is not appended to partial output.
                if( out != null && out.getBufferSize() != 0 )
                    out.clearBuffer();
                // Forwards the throwable, including any WFException thrown above, to the
                // configured error page.
                if( pageContext != null ) pageContext.handlePageException( t );
            }
        finally
        {
            // Returns the page context to the factory on every path.
            if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
        }
    }
}
