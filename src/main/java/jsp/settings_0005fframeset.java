/*
 * Renders the user-settings page as a three-frame frameset whose head carries JavaScript variables
 * seeded from the user's stored preferences. Each request finds or creates a session-scoped
 * WFSession and an application-scoped WFApplication bean. If the session has no resource bundles
 * yet, it loads them for the requested locale. The bundle and configuration then supply the
 * encoding, text direction and asset path used in the markup. Sort settings fall back to
 * configuration defaults and are written back to the preference object. Each module's hidden and
 * displayed field lists are emitted twice, under o_ names and under plain names, before the frames
 * are declared.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

public class settings_0005fframeset extends HttpJspBase {


	// ' Method		:	getFieldList
	// ' Description	:	To get the fields to be shown/hidden in all modules
	// ' Return Type	:	String
	// ' Input Parameters:	arr
	// '					delim
	// ' Output Parameters: strResult

	public String getFieldList(String arr[], char delim)
	{
		// Builds the body of a JavaScript array literal by wrapping each item in double quotes and
		// following it with delim. For example, {"A","B"} with ',' gives "A","B",. A null array
		// throws NullPointerException at arr.length.
		StringBuffer strResult = new StringBuffer();
		int count=0;
		for(count=0;count<arr.length;count++)
		{	strResult.append("\"" + arr[count] + "\"" + delim );	}

        // After the loop, count equals arr.length, so this trims the single trailing delimiter
        // only when something was appended. An empty array returns "", which the page renders as
        // new Array().
        if( count > 0 )
            strResult.setLength(strResult.length() - 1);

        return strResult.toString();
	}
       public settings_0005fframeset( ) {
       }
       /**
        * Static, so it is shared by every instance of this class. It only records that _jspx_init
        * has run; _jspx_init itself does nothing.
        */
       private static boolean _jspx_inited = false;
       public final void _jspx_init()
         throws JspException
       {
       }
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // The flag is tested again inside the lock so that a thread which waited on the lock does
      // not repeat the initialisation.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A provisional content type. It is replaced further down once the real encoding has been
      // read from configuration or the bundle.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: errors forward to /general/errorpage.jsp, a session is required, output uses an
      // 8 KB buffer, and the buffer flushes automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
 

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	String strApplicationPath = "";
	String strEncoding = "";
	String strLocale = "";

	ResourceBundle genRSB = null;
	ResourceBundle errRSB = null;

	/*	
	Check if session object exists or not. If no, create new session object.
	*/

	WFSession     wfsession = null;
    boolean specialWfsession = false;

    // Locking on the session keeps two concurrent requests from the same user from each creating
    // and storing a separate WFSession.
    synchronized (session) {
        wfsession   =   (WFSession)pageContext.getAttribute("wfsession" , PageContext.SESSION_SCOPE);
        if ( wfsession == null){
            specialWfsession = true;
            try {                wfsession   =   (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(getClass().getClassLoader() , "com.garlevel.wfdesktop.session.WFSession");
            }
            catch (ClassNotFoundException exc) {
                // Thrown here and caught by the Throwable handler at the end, which passes it to
                // the error page.
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException (" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
            }
        pageContext.setAttribute("wfsession" , wfsession, PageContext.SESSION_SCOPE);
        }
        // End of wfsession!=found
    }

 

      out.write("\r\n");

	/*	
	Check if application object exists or not. If not, create an application object.
	This Application object would contain extra info
	that will be shared across sessions.
	*/

	WFApplication     wfapplication = null;
    boolean specialWfapplication = false;

    // Same find-or-create step as for the session bean, but locked on the servlet context. A
    // single WFApplication is therefore shared by all sessions.
    synchronized (application) {
        wfapplication   =   (WFApplication)pageContext.getAttribute("wfapplication" , PageContext.APPLICATION_SCOPE);
        if ( wfapplication == null){
            specialWfapplication = true;
            try {                wfapplication   =   (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(getClass().getClassLoader() , "com.garlevel.wfdesktop.application.WFApplication");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException (" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
            }
        pageContext.setAttribute("wfapplication" , wfapplication, PageContext.APPLICATION_SCOPE);
        }
        // End of wfapplication!=found
    }

 

      out.write("\r\n");


	// Ensures a trailing separator. For example, /srv/app becomes /srv/app/, while /srv/app/ is
	// left as it is.
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if( strApplicationPath.endsWith(File.separator) == false )
		strApplicationPath = strApplicationPath + File.separator;	
	
	genRSB	= wfsession.getRSB();
	errRSB	= wfsession.getErrRSB();

	// Bundles are cached on the WFSession, so locale parsing runs only on the first request of a
	// session. Later requests ignore the Locale parameter.
	if(genRSB ==	null)
	{
		strLocale = request.getParameter("Locale");
	
		// A missing or empty parameter, or the literal text null, falls back to the JVM default
		// language.
		if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = Locale.getDefault().getLanguage()+"";

		Locale locale = null;		
		
		StringTokenizer  st = new StringTokenizer(strLocale,",");	

		// Only the first comma-separated entry is used. For example, fr-CA,en yields fr-CA.
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		int i;
		// A hyphen splits language from country, so fr-CA becomes Locale("fr","CA"). Without a
		// hyphen, the whole token is the language and the country is empty.
		if ((i=strLocale.indexOf("-"))==-1) 
		    locale = new Locale(strLocale,"");
		else
		    locale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		// getBundle throws MissingResourceException if no wdgen bundle exists. The cast fails if
		// the bundle found is not property-based.
		PropertyResourceBundle genPrb	= (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", locale);	
		wfsession.setRSB(genPrb);

		PropertyResourceBundle errPrb	= (PropertyResourceBundle) ResourceBundle.getBundle ("wderrorCodes", locale);			
		wfsession.setErrRSB(errPrb);
		// Re-read from the session so that later code uses exactly what the session now holds.
		genRSB	= wfsession.getRSB();
		errRSB	= wfsession.getErrRSB();
	}


	// The configuration value for Encoding wins; the bundle's Encoding entry is only the default.
	strEncoding	= WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));


	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// no-store, no-cache and an Expires date of 0 (the epoch) stop browsers and proxies from
	// reusing a stale copy of the preferences page.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader ("Expires", 0);		

      out.write("\r\n");
      out.write("<script>\r\n");
      // Exposes the chosen encoding to client-side scripts as a global variable.
      out.write("	var ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n");
      out.write("</script>");
      out.write("\r\n");

      out.write("\r\n");
      out.write("<html dir=");
      // HTML_DIR from the bundle sets the text direction of the whole page for the chosen locale.
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n");
      out.write("<head>\r\n");
      out.write("<title>");
      out.print(genRSB.getString("TITLE_USER_SETTINGS"));
      out.write("</title>\r\n");
      out.write("<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n");
      out.write("<link href=\"/webtop/");
      // The bundle's Path entry is inserted after /webtop/ to pick the locale-specific stylesheet.
      // The same prefix is used for wdconstants.js below.
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n");
      out.write("<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n");
      out.write("<script language=javascript src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n");
      out.write("<script>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("var sel = -1;\r\n");
      out.write("var i=0;\r\n");
 

			// The preference object is fetched on each call, and the same one must be returned
			// each time for the write-back below to persist.
			String	strDocOrder = wfsession.getPrefObject().getDocOrder();  
            String    strDocOrderBy  = wfsession.getPrefObject().getDocOrderBy();

                //Get the Basic Sorting Order and Sortby From the configuration If Nothing Found In Pref Object
                if( strDocOrder == null || strDocOrder.equalsIgnoreCase("null") || strDocOrder.equalsIgnoreCase("") )
                   strDocOrder = WFConfiguration.getConfValue("DocOrder", "5");
            
				// A null value, an empty string or the literal text null counts as unset. When the
				// configuration also has nothing, the defaults are 5 and A.
				if( strDocOrderBy == null || strDocOrderBy.equalsIgnoreCase("null") || strDocOrderBy.equalsIgnoreCase("") )
                    strDocOrderBy = WFConfiguration.getConfValue("SortOrder", "A");

				// Storing the resolved values back means later reads of the preferences see the
				// defaults instead of an empty value.
				wfsession.getPrefObject().setDocOrder(strDocOrder);
				wfsession.getPrefObject().setDocOrderBy(strDocOrderBy);  

      out.write("\r\n");
      out.write("var o_batchSize = '");
      // Values are printed straight into single-quoted JavaScript string literals.
      out.print(wfsession.getPrefObject().getBatchSize());
      out.write("';\r\n");
      out.write("var o_docOrder  = '");
      out.print(strDocOrder);
      out.write("';\r\n");
      out.write("var o_docOrderBy  = '");
      out.print(strDocOrderBy);
      out.write("';\r\n\r\n");
      out.write("var o_notify = '");
      out.print(wfsession.getNotifyByEmail());
      out.write("';\r\n");
      out.write("var o_reminderPopup = '");
      out.print(wfsession.getPrefObject().getReminderPopup());
      out.write("';\r\n");
      // 1 selects the hidden fields, 0 the displayed ones
      out.write("var o_wl_hide_fields=new Array(");
      // Each of the four modules (worklist, folder search, document search, workdesk) gets one
      // array of hidden and one of displayed field names.
      out.print(getFieldList(wfsession.getPrefObject().getWorklistSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var o_wl_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorklistSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var o_fold_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getFoldSearchSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var o_fold_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getFoldSearchSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var o_doc_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getDocSearchSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var o_doc_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getDocSearchSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var o_wd_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var o_wd_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var o_wd_fields = new Array();\r\n");
      out.write("\r\n");
      // Builds a lookup from field name to 'N' for hidden and 'Y' for displayed. The displayed
      // loop runs second, so a name present in both lists ends as 'Y'.
      out.write("for(i=0;i<o_wd_hide_fields.length;i++)\r\n");
      out.write("\to_wd_fields[o_wd_hide_fields[i]] = 'N';\r\n");
      out.write("\r\n");
      out.write("for(i=0;i<o_wd_disp_fields.length;i++)\r\n");
      out.write("\to_wd_fields[o_wd_disp_fields[i]] = 'Y';\r\n");
      out.write("\r\n");
      // The working set repeats the o_ set. Scalars are copied, and each array is built as a new
      // Array from a fresh getFieldList call. Changing a working array therefore leaves the
      // matching o_ array unchanged.
      out.write("var batchSize = o_batchSize;\r\n");
      out.write("var docOrder = o_docOrder;\r\n");
      out.write("var docOrderBy = o_docOrderBy;\r\n");
      out.write("var reminderPopup = o_reminderPopup;\r\n");
      out.write("var notify = o_notify;\r\n");
      out.write("var wl_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorklistSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var wl_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorklistSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var fold_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getFoldSearchSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var fold_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getFoldSearchSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var doc_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getDocSearchSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var doc_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getDocSearchSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var wd_hide_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.HIDDEN),','));
      out.write(");\r\n");
      out.write("var wd_disp_fields=new Array(");
      out.print(getFieldList(wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY),','));
      out.write(");\r\n");
      out.write("var wd_fields = new Array();\r\n");
      out.write("\r\n");
      // Same lookup as o_wd_fields, built on the working arrays: hidden names map to 'N',
      // displayed names to 'Y', and displayed wins on overlap.
      out.write("for(i=0;i<wd_hide_fields.length;i++)\r\n");
      out.write("\twd_fields[wd_hide_fields[i]] = 'N';\r\n");
      out.write("\r\n");
      out.write("for(i=0;i<wd_disp_fields.length;i++)\r\n");
      out.write("\twd_fields[wd_disp_fields[i]] = 'Y';\r\n");
      out.write("\r\n");
      out.write("</script>\r\n");
      out.write("</head>\r\n");
      out.write("\r\n");
      // Row sizes: a fixed 110-pixel top frame, a middle frame taking the remaining height, and a
      // 60-pixel bottom frame. The middle starts blank and is filled by the other frames.
      out.write("<frameset rows=\"110,*,60\" frameborder=\"0\" border=\"0\">\r\n");
      out.write("  <frame name=\"top\" scrolling=\"no\" noresize src=\"settings_top.jsp\">\r\n");
      out.write("  <frame name=\"middle\" src=\"/webtop/html/blank.htm\" scrolling=\"auto\">\r\n");
      out.write("  <frame name=\"bottom\" src=\"settings_bottom.jsp\" scrolling=\"no\">\r\n");
      out.write("</frameset>\r\n");
      out.write("\r\n");
      out.write("</html>\r\n");
    } catch (Throwable t) {
        // Discards partial markup still in the buffer so the error page is not appended to a
        // half-written frameset. handlePageException forwards to the error page set in
        // getPageContext.
        if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
        // Runs on both success and failure so the factory can reclaim the page context.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
