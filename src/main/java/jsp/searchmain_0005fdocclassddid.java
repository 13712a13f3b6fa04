/*
 * Renders a search panel of criteria fields for one data definition, chosen by the DataDefId
 * request parameter, and returns it as an HTML page. A request first gets or creates the
 * session-scoped wfsession and application-scoped wfapplication beans, then loads localized
 * bundles into wfsession if they are absent, and takes the page encoding from configuration. It
 * then fetches the definition's field list through WFDms.NGOGetDataDefProperty and walks the
 * Fields/Field list several times, one pass for each emitted JavaScript function and one for the
 * form rows. The emitted functions share the page-global index variable and the control names T,
 * O, S and span followed by IndexId. Any exception is routed through pageContext to the configured
 * error page.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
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

public class searchmain_0005fdocclassddid extends HttpJspBase {

  /**
   * Static, so one flag covers every instance of this servlet class; it flips to true after the
   * first request has run _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Called at most once, under the double-checked guard in _jspService; it does nothing here, so
   * the guard only sets the flag.
   */
  public final void _jspx_init() throws JspException {
  }

  private static String escapeJsString(String s) {
    if (s == null) return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '-') sb.append(c);
      else { String h = Integer.toHexString(c); sb.append("\\u"); for (int k = h.length(); k < 4; k++) sb.append('0'); sb.append(h); }
    }
    return sb.toString();
  }

  /**
   * Handles every request. It sets up the page context with a buffered writer, resolves the beans,
   * bundles and encoding, and loads the field list. It then writes the script block and the form
   * from that list. Output stays in the 8192-byte buffer, so the later content-type and header
   * changes and the error-page forward can still take effect.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // Double-checked guard: the unsynchronized test avoids locking on later requests, and the
      // second test inside the lock stops two first requests from both running _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type only; it is replaced once the configured encoding is known, which
      // works because the buffered output has not yet been committed.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments: error page /general/errorpage.jsp, a session is required, an 8192-byte buffer,
      // and autoflush on. The session flag is what makes the session variable below non-null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      com.garlevel.wfdesktop.session.WFSession wfsession = null;
      // Locking the session means two concurrent requests from one user cannot each create and
      // store their own wfsession bean.
      synchronized (session) {
        wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          try {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // This exception propagates to the outer Throwable catch and ends up at the error
            // page, like the ServletException in the next branch.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
      // Same lookup-or-create rule as for wfsession, but the lock is on the servlet context, so
      // one wfapplication bean is shared by all users.
      synchronized (application) {
        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          try {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Appends the platform separator so that the stored root path always ends with one.
	if( !strApplicationPath.endsWith(File.separator) ){
		strApplicationPath = strApplicationPath + File.separator;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strEncoding = "";
	String strLocale = "";
	// Bundles are loaded only once per session: after the setters below, later requests find
	// genRSB non-null and skip this block. The Locale parameter therefore matters only on the
	// first request that reaches this point.
	if (genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		// A missing or empty value, or the literal text "null" in any case, falls back to the JVM
		// default language, for example "en".
		strLocale = strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ?(Locale.getDefault().getLanguage())+"" : strLocale; 	
		Locale userLocale = null;
		// Only the first comma-separated entry is used, so an Accept-Language-style value
		// "fr-CA,en" becomes "fr-CA".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if( st.hasMoreTokens() )
			strLocale = st.nextToken();

		int i = strLocale.indexOf("-");

		// A hyphen splits language from country: "fr-CA" gives Locale("fr","CA"), and "en" gives
		// Locale("en",""). ResourceBundle.getBundle then falls back through less specific bundles.
		if( i==-1 )	
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i + 1));

		// The casts require bundles backed by properties files; a class-based bundle would throw
		// ClassCastException and send the request to the error page.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// The values are read back from wfsession so that the locals hold exactly what the session
		// now stores.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// Looks up "Encoding" in the configuration, passing the general bundle's Encoding entry as the
	// second argument. The result sets both the request and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));

	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);
	
	// These three headers stop the browser and proxies from reusing a cached copy of the form.
	// Expires 0 is the epoch, so the page counts as already expired.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);
	

      // Exposes the encoding as the client-side ENCODING variable for the page scripts.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n\r\n");
    
				WFInputXml inputXml = new WFInputXml();
				// Default used when DataDefId is -1 or 0: no server call is made, the status is 0,
				// and the response has no Fields. Every field loop below then emits nothing,
				// giving empty script functions and an empty table.
				String retXml = "<Status>0</Status>";
				// DataDefId is required: if it is absent, getParameter returns null and equals
				// throws NullPointerException, which goes to the error page.
				if(!request.getParameter("DataDefId").equals("-1") && !request.getParameter("DataDefId").equals("0"))
				{
					retXml = WFDms.NGOGetDataDefProperty(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), request.getParameter("DataDefId"));
				}
				WFXmlResponse xmlResponse = new WFXmlResponse(retXml);
				// A non-numeric Status throws NumberFormatException. A negative Status is turned
				// into a WFException that carries the Error text and the call name, and the catch
				// block sends it to the error page.
				int nStatus = Integer.parseInt(xmlResponse.getVal("Status"));
				if(nStatus < 0)
				{
					throw new WFException(nStatus+"", null, null, null, xmlResponse.getVal("Error"), "NGOGetDataDefProperty");
				}	
											

      // Text direction and the resource path prefix for the stylesheet and the constants script
      // both come from the general bundle, so they follow the loaded locale.
      out.write("\r\n\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/search.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" SRC=\"/webtop/scripts/searchdataclass.js\"></script>\r\n</head>\r\n<script>\r\nvar handle = new Array();\r\nvar dateFormat = decode_utf8('");
      // The date format is encoded on the server and decoded with decode_utf8 on the client. The
      // date checks, DBToLocal and LocalToDB all use it.
      out.print( WFUtility.encode(WFConfiguration.getConfValue("DateFormat")) );
      // IntValidate runs one block per field in list order and returns 1 only when every block
      // passes. On failure it sets the global index to the field's IndexId, or to "S" plus IndexId
      // when the second box is at fault, and returns 0 or a negative code that depends on type and
      // cause.
      out.write("');\r\n\r\n\r\nfunction IntValidate()\r\n{\r\n");

	// createList returns a cursor that skip() moves forward, so each later pass must call
	// createList again to start from the first Field.
	WFXmlList dataDefIndexList = xmlResponse.createList("Fields", "Field");
	while( dataDefIndexList.hasMoreElements() )
	{
		
      out.write("\t\r\n\tvar thisForm = window.document.forms[0];\r\n\tval = thisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\tval = Trim(val);\r\n\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value = val;\r\n\r\n\t");
     // With IndexAttribute 2, an empty trimmed value stops validation at once with -1. With
     // IndexAttribute 4, an empty value only records the index and the checks go on.
     if(dataDefIndexList.getVal("IndexAttribute").equals("2")) {
      out.write("\r\n\t\tif(val == \"\")\r\n\t\t{\r\n\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\treturn -1;\r\n\t\t}\r\n\t");
     } 
      out.write("\r\n\t\r\n\t");
     if(dataDefIndexList.getVal("IndexAttribute").equals("4")) {
      out.write("\r\n\t\tif(val == \"\")\r\n\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t");
     } 
      out.write("\r\n\r\n\t");
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("I")) {
      out.write("\t\r\n\tif(!IsNumericVal(val))\r\n\t{\r\n\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\treturn 0;\r\n\t}\r\n\telse if (val<-32768 || val>32767)\r\n\t{\r\n\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\treturn (-10); \r\n\t}\r\n\tif(typeof document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(" != 'undefined')\r\n\t{\r\n\t\tnewval=document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\tnewval=Trim(newval);\r\n\t\tif(((val==\"\") && (newval != \"\")) || ((val!=\"\") && (newval == \"\")))\r\n\t\t{\r\n\t\t\tif(val==\"\")\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\telse\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\treturn (-36);\r\n\t\t}\r\n\t\tif(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value != \"\")\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tif(!IsNumericVal(newval))\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn 0;\r\n\t\t\t\t}\r\n\t\t\t\tif(cmpVal(val, document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value) != 0)\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn (-33);\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\telse \r\n\t\t\t{\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn -35;\r\n\t\t\t}\r\n\t\t}else\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn -35;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n    ");
     } else { 
      out.write("\r\n\r\n\t");
           if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("L")) {
      out.write("\t\r\n\tif(!IsNumericVal(val))\r\n\t\t{\r\n\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\treturn 0;\r\n\t\t}\r\n\t\telse if (val<-Math.pow(2,31) || val>(Math.pow(2,31)-1))\r\n\t\t{\r\n\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\treturn (-11);\r\n\t\t}\r\n\t\tif(typeof document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(" != 'undefined')\r\n\t\t{\r\n\t\t\tnewval=document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\t\tnewval=Trim(newval);\r\n\t\t\tif(((val==\"\") && (newval != \"\")) || ((val!=\"\") && (newval == \"\")))\r\n\t\t\t{\r\n\t\t\t\tif(val==\"\")\r\n\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\telse\r\n\t\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn (-36);\r\n\t\t\t}\r\n\t\t\tif(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value != \"\")\r\n\t\t\t{\r\n\t\t\t\tif(val != \"\")\r\n\t\t\t\t{\r\n\t\t\t\t\tif(!IsNumericVal(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value))\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\t\treturn 0;\r\n\t\t\t\t\t}\r\n\t\t\t\t\tif(cmpVal(val, document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value) != 0)\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\t\treturn (-33);\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t\telse \r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn -35;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\tif(val != \"\")\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn -35;\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t");
      } 
      out.write("\r\n\t");
     } 
      out.write("\r\n\t");
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("F")) {
      out.write("\r\n\tif(isNaN(val))\r\n\t{\r\n\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\treturn 0;\r\n\t}\r\n\telse if (val<parseFloat(\"-1.79e+308\") || val>parseFloat(\"+1.79e+308\"))\r\n\t{\r\n\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\treturn (-12);\r\n\t}\r\n\tif(typeof document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(" != 'undefined')\r\n\t{\r\n\t\tnewval=document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\tnewval=Trim(newval);\r\n\t\tif(((val==\"\") && (newval != \"\")) || ((val!=\"\") && (newval == \"\")))\r\n\t\t{\r\n\t\t\tif(val==\"\")\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\telse\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\treturn (-36);\r\n\t\t}\r\n\t\tif(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value != \"\")\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tif(isNaN(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value))\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn 0;\r\n\t\t\t\t}\r\n\t\t\t\telse if (parseFloat(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value) <parseFloat(\"-1.79e+308\") || parseFloat(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value) > parseFloat(\"+1.79e+308\"))\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\t\t\treturn (-12);\r\n\t\t\t\t}\r\n\t\t\t\tif(cmpVal1(val, document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value) != 0)\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn (-33);\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\telse \r\n\t\t\t{\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn -34;\r\n\t\t\t}\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn -35;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t");
     } 
      out.write("\r\n\r\n\t");
     // Type D checks a non-empty value with ValidateDateFormat against dateFormat, and a result of
     // 0 gives -19. With an S box present, the S value is validated the same way, a non-zero
     // Comparedate result gives -32, an empty first value gives -31, and an empty S box gives -30.
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")) {
      out.write("\t\r\n\tif(val != \"\")\r\n\t{\r\n\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\tvar ret = ValidateDateFormat(val,dateFormat);\r\n\t\tif(ret==0)\r\n\t\t\treturn -19;\r\n\t}\r\n\tif(typeof document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(" != 'undefined')\r\n\t{\r\n\t\tnewval=document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\tnewval=Trim(newval);\r\n\t\tif(((val==\"\") && (newval != \"\")) || ((val!=\"\") && (newval == \"\")))\r\n\t\t{\r\n\t\t\tif(val==\"\")\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\telse\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\treturn (-36);\r\n\t\t}\r\n\t\tif(document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value != \"\")\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\tvar vdiv = document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\t\t\tvar ret = ValidateDateFormat(vdiv,dateFormat);\r\n\t\t\t\tif(ret==0)\r\n\t\t\t\t\treturn -19;\r\n\r\n\t\t\t\tif(Comparedate(val, vdiv,dateFormat) != 0) \r\n\t\t\t\t{\r\n\t\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\treturn (-32);\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t\telse \r\n\t\t\t{\r\n\t\t\t\tindex = \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn (-31);\r\n\t\t\t}\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\tif(val != \"\")\r\n\t\t\t{\r\n\t\t\t\tindex = \"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\treturn (-30);\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\t");
     } 
      out.write("\r\n\r\n\t");
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("S")) {
      out.write("\t\r\n\tif ( (val.indexOf('\\u00ff') != -1) || (val.indexOf('\\u00fc') != -1) ||(val.indexOf('\\u00b5') != -1) || (val.indexOf('<') != -1) || \r\n\t\t\t(val.indexOf('>') != -1) )\r\n\t\t\t{\r\n\t\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\t\treturn -14;\r\n\t}\r\n\r\n\t");
     } 
      out.write("\r\n\t");
     // Type T rejects only the two separator characters, giving -100. Type B accepts an empty
     // value or exactly one character equal to 0 or 1, otherwise it gives -13.
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("T")) {
      out.write("\r\n\tif( (val.indexOf('\\u00ff') != -1) || (val.indexOf('\\u00fc') != -1) )\r\n\t{\t\r\n\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\treturn -100;\r\n\t}\r\n\t");
     } 
      out.write("\r\n\t");
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B")) {
      out.write("\r\n\t\tif ( val != \"\" )\r\n\t\t{\r\n\t\t\tif ( (val.length != 1 ) || ( ( val != 0) && ( val != 1) ) )\r\n\t\t\t\t{\r\n\t\t\t\t\tindex = ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(";\r\n\t\t\t\t\treturn -13;\r\n\t\t\t\t}\r\n\t\t}\r\n\t");
     } 
      out.write("\r\n");

		// Moves the cursor to the next Field; without this call hasMoreElements would never turn
		// false.
		dataDefIndexList.skip();
	}
      out.write("\r\n\treturn 1;\r\n}\r\n");
      // SetFocusTo reads the index left by IntValidate and focuses T plus IndexId. For D, L and F
      // fields it also handles an index of "S" plus IndexId by focusing the second box.
      out.write("\r\nfunction SetFocusTo()\r\n{\r\n\tvar thisForm = window.document.forms[0];\r\n");

	dataDefIndexList = xmlResponse.createList("Fields", "Field");
	while( dataDefIndexList.hasMoreElements() )
	{
		
      out.write("\t\r\n\tif(index == \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\")\r\n\t{\r\n\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".focus();\r\n\t}\r\n\t");
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")||	
	dataDefIndexList.getVal("IndexType").equalsIgnoreCase("L")||
	dataDefIndexList.getVal("IndexType").equalsIgnoreCase("F")	){ 
      out.write("\r\n\t\tif(index==\"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\")\r\n\t\t\tthisForm.S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".focus();\r\n\t");
      } 

		dataDefIndexList.skip();
	}
      out.write("\r\n}\r\n\r\nfunction SetValues()\r\n{\t\r\n\tthisForm\t\t= window.document.forms[0];\r\n\tmyform = optionframe.document.forms[0];\r\n\tDDIValues = myform.DDCriteria.value;  // WCL_5.0.1_beta_78\r\n\tif(DDIValues == \"\\u00ff\")\r\n\t\tDDIValues = \"\";\r\n\tbVal = optionframe.IsDocClassClicked();\r\n\tif(bVal == 0)\r\n\t\treturn;\r\n\t\r\n\r\n\tif(DDIValues != \"\")\r\n\t{\r\n\t\tvar ddlist = DDIValues.split(\"\\u00fc\");\r\n\t\tvar len = ddlist.length;\r\n\t\tvar i=0;\r\n\t\t");

		// Record i is used only if its id matches the current field, and i advances only on a
		// match. Saved records must therefore come in the same field order as this response, or
		// the later fields stay blank.
		dataDefIndexList = xmlResponse.createList("Fields", "Field");
		while( dataDefIndexList.hasMoreElements() )
		{
		
      out.write("\r\n\t\t\tif(i < len)\r\n\t\t\t{\r\n\t\t\t\tPos = FindPos(ddlist[i], \"\\u00ff\");\r\n\t\t\t\tValue1 = ddlist[i].substring(Pos+1,ddlist[i].length);\r\n\t\t\t\tPos = FindPos(Value1, \"\\u00ff\");\r\n\t\t\t\tValue = Value1.substring(0,Pos);\r\n\t\t\t\tif(Value == '");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("')\r\n\t\t\t\t{\r\n\t\t\t\t\tvar ddlist1 = ddlist[i].split(\"\\u00ff\");\r\n\t\t\t");
     // The operator list is restored through getOpr for every type except B, whose list has only
     // one option.
     if(! dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B") ){ 
      out.write("\r\n\t\t\t\tthisForm.O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex = getOpr(ddlist1[2],'");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("');\r\n\t\t\t");
      } 
      // A "bt" value holds "low$high". A JavaScript string replace changes only the first match,
      // so the two calls turn the first two slashes into hyphens.
      out.write("\r\n\t\t\t\t\tif(ddlist1[2] == \"bt\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tValue = ddlist1[3];\r\n\t\t\t\t\t\tValue = Value.replace(\"/\",\"-\");\r\n\t\t\t\t\t\tValue = Value.replace(\"/\",\"-\");\r\n\t\t\t\t\t\tif(Value.indexOf(\"$\") != -1)\r\n\t\t\t\t\t\t{\r\n\r\n\t\t\t\t\t\t\t");
     // For D, the low date goes into T after DBToLocal, and createDiv rebuilds the second box for
     // the O control with the converted high date.
     if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")){ 
      out.write("\r\n\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value = DBToLocal(Value.substring(0,Value.indexOf(\"$\")),dateFormat);\r\n\t\t\t\t\t\t\t\tcreateDiv(\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\",'");
      out.print(escapeJsString(request.getParameter("DataDefId")));
      out.write("', '");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("', '");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("',DBToLocal(Value.substring(Value.indexOf(\"$\")+1,Value.length),dateFormat),'");
      out.print(dataDefIndexList.getVal("IndexAttribute"));
      out.write("');\r\n\t\t\t\t\t\t\t\tvar str2 = \"document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\t\t\t\t\t\tstr2.value = DBToLocal(Value.substring(Value.indexOf(\"$\")+1,Value.length),dateFormat);\r\n\r\n\t\t\t\t\t\t\t");
     } else if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B")){
      out.write("\r\n\t\t\t\t\t\t\t\t\tif(Value.substring(0,Value.indexOf(\"$\"))==\"\")\r\n\t\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=0;\r\n\t\t\t\t\t\t\t\t\tif(Value.substring(0,Value.indexOf(\"$\"))==\"1\")\r\n\t\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=1;\r\n\t\t\t\t\t\t\t\t\tif(Value.substring(0,Value.indexOf(\"$\"))==\"0\")\r\n\t\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=2;\r\n\t\t\t\t\t\t\t\t\tvar str2 = \"document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" ;\r\n\t\t\t\t\t\t\t\t\tstr2.value = Value.substring(Value.indexOf(\"$\")+1,Value.length);\r\n\t\t\t\t\t\t\t\t");
        }
           else
	   {
	    
      out.write("\r\n\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value = Value.substring(0,Value.indexOf(\"$\"));\r\n\t\t\t\t\t\t\t\tcreateDiv(\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\",'");
      out.print(escapeJsString(request.getParameter("DataDefId")));
      out.write("', '");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("', '");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("',Value.substring(Value.indexOf(\"$\")+1,Value.length),'");
      out.print(dataDefIndexList.getVal("IndexAttribute"));
      out.write("');\r\n\t\t\t\t\t\t\t\tvar str2 = \"document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" ;\r\n\t\t\t\t\t\t\t\tstr2.value = Value.substring(Value.indexOf(\"$\")+1,Value.length);\r\n\t\t\t\t\t\t\t");
        }
      // Single-value case: the value is ddlist1[3]. The quoted type is compared case-insensitively
      // on the client, so both d and D get DBToLocal.
      out.write("\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tValue = ddlist1[3];\r\n\t\t\t\t\t\tif('");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("'.toLowerCase()=='D'.toLowerCase())\r\n\t\t\t\t\t\t\tValue = DBToLocal(Value,dateFormat);\r\n\t\t\t\t\t\t");
 if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B")){
      out.write("\r\n\t\t\t\t\t\t\t\tif(Value==\"\")\r\n\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=0;\r\n\t\t\t\t\t\t\t\tif(Value==\"1\")\r\n\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=1;\r\n\t\t\t\t\t\t\t\tif(Value==\"0\")\r\n\t\t\t\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex=2;\r\n\t\t\t\t\t\t\t");
 }
		else
		{
		  
      out.write("\r\n\t\t\t\t\t\tthisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value = Value;\r\n\t\t\t\t\t\t\t");
 }
      out.write("\r\n\t\t\t\t\t}\r\n\t\t\t\t\ti++;\t\t\t\t\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t");

		dataDefIndexList.skip();
		}
      out.write("\r\n\t}\t\r\n}\r\n\r\nfunction getList()\r\n{\r\n\tvar strVal = \"\";\r\n");
 
		// getList joins each field's IndexName, encoded on the server and decoded by decode_utf8,
		// with commas, and then drops the last comma. With no fields, substring(0,-1) treats -1 as
		// 0 and returns "".
		WFXmlList dataDefIndexList1 = xmlResponse.createList("Fields", "Field");
		while( dataDefIndexList1.hasMoreElements() )
		{
		
      out.write("\r\n\tstrVal += decode_utf8(\"");
      out.print(WFUtility.encode(dataDefIndexList1.getVal("IndexName")));
      out.write("\")+\",\";\r\n");

		dataDefIndexList1.skip();
		}
      out.write("\r\n\tstrVal = strVal.substring(0,strVal.length-1);\r\n\treturn\tstrVal; \t\r\n}\r\n\r\nfunction getValues()\r\n{\r\n\tvar strVal = \"\";\r\n\tvar idvalue = \"\";\r\n\tvar strOptr=\"\";\r\n\tvar strOpId=\"\";\r\n\tvar val=\"\";\r\n\tvar newval=\"\";\r\n\r\n\tthisForm\t\t= window.document.forms[0];\r\n\r\n\t\t");

		dataDefIndexList = xmlResponse.createList("Fields", "Field");
		while( dataDefIndexList.hasMoreElements() )
		{
		
      out.write("\r\n\t\t\r\n\t\tval= Trim(thisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value);\r\n\t\tif(val != \"\")\r\n\t\t{\r\n\t\t\tstrVal = strVal +  \"");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("\";\r\n\t\t\tstrVal = strVal +\t\"\\u00ff\";\r\n\t\t\tstrVal = strVal +  \"");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\";\r\n\t\t\tstrVal = strVal +\t\"\\u00ff\";\r\n\t\t\t");
 if(! dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B") ){ 
      out.write("\r\n\t\t\t\tstrOpId = thisForm.O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".selectedIndex;\r\n\t\t\t");
      } 
      out.write("\r\n\t\t\t");
 // The operator comes from the O list's selectedIndex. B is always Equals. S and T use index 0 for
 // Contains and otherwise Equals. Other types map 0, 1, 2 and 3 to Equals, <, > and bt.
 if( dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B") ){ 
      out.write("\r\n\t\t\tstrOptr = \"Equals\";\r\n\t\t\t");
      }
         else if (dataDefIndexList.getVal("IndexType").equalsIgnoreCase("S") || dataDefIndexList.getVal("IndexType").equalsIgnoreCase("T") ){ 
     
      out.write("\r\n\t\t\tif(strOpId == 0)\r\n\t\t\t\tstrOptr = \"Contains\";\r\n\t\t\telse\r\n\t\t\t\tstrOptr = \"Equals\";\r\n\t\t\t");
      }
       else{ 
      out.write("\r\n\t\t\tif(strOpId == 0)\r\n\t\t\t\tstrOptr = \"Equals\";\r\n\t\t\telse if(strOpId == 1)\r\n\t\t\t\tstrOptr = \"<\";\r\n\t\t\telse if(strOpId == 2)\r\n\t\t\t\tstrOptr = \">\";\r\n\t\t\telse\r\n\t\t\t\tstrOptr = \"bt\";\r\n\t\t\t");
      } 
 if( dataDefIndexList.getVal("IndexType").equalsIgnoreCase("T")){ 
      out.write("\r\n\t\t\t\tidValue = Trim(thisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value);\r\n\t\t\t");
        } else{ 
      out.write("\r\n\t\t\t\tidValue = Trim(thisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value);\r\n\t\t\t");
 }
      // For D, L, F and I, D values are first converted with LocalToDB. When span plus IndexId and
      // the S box both exist, the value is written as "low$high", with D highs converted too. If
      // exactly one of the two boxes is filled, the function returns "invalidinput" instead of the
      // encoded criteria.
      if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")||	
	dataDefIndexList.getVal("IndexType").equalsIgnoreCase("L")||
	dataDefIndexList.getVal("IndexType").equalsIgnoreCase("F")||
	dataDefIndexList.getVal("IndexType").equalsIgnoreCase("I")	){ 

  if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")){ 
      out.write("\r\n\t\t\t\tidValue = LocalToDB(idValue,dateFormat);\r\n\t\t\t\t");
        }
         	
      out.write("\r\n\t\t\t\tif(typeof eval(\"span\" + ");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(") != 'undefined')\r\n\t\t\t\t{\r\n\t\t\t\t\t var str = eval(\"document.forms[0].S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\");\r\n\t\t\t\t\t if(typeof str != 'undefined')\r\n\t\t\t\t\t {\r\n\t\t\t\t\t\tnewval=  Trim(document.forms[0].elements[\"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\"].value);\r\n\t\t\t\t\t\tif(((val==\"\") && (newval != \"\")) || ((val!=\"\") && (newval == \"\")))\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\treturn (\"invalidinput\");\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t ");
   if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D")){ 
      out.write("\r\n\t\t\t\t\r\n\t\t\t\t    \tstrVal += strOptr + \"\\u00ff\" + idValue + \"$\" + LocalToDB(document.forms[0].elements[\"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\"].value,dateFormat);\r\n\t\t\t\t\t ");
       } else{
      out.write("\t\r\n\t\t\t\t\t\tstrVal += strOptr + \"\\u00ff\" + idValue + \"$\" + document.forms[0].elements[\"S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\"].value ;\r\n\t\t\t\t\t ");
      }
      out.write("\t\t\r\n\t\t\t\t\t }\t\r\n\t\t\t\t\t else\r\n\t\t\t\t\t\tstrVal += strOptr + \"\\u00ff\" + idValue;\t\t\t\t\t\r\n\t\t\t\t}\r\n\t\t\t");
      }
      else{	
      // Other types turn every straight quote into &lsquo;. The loop is needed because each
      // replace call changes only the first occurrence.
      out.write("\r\n\t\t\twhile(idValue.indexOf(\"\\'\") != -1)\r\n\t\t\tidValue = idValue.replace(\"\\'\",\"&lsquo;\");\r\n\t\t\tstrVal += strOptr + \"\\u00ff\" + idValue ;\t\t\r\n\t\t\t");
      }
      out.write("\r\n\t\t\t\r\n\t\t\tstrVal = strVal +  \"\\u00ff\";\r\n\t\t\tstrVal = strVal +\t\"AND\";\r\n\t\t\tstrVal = strVal +  \"\\u00fc\";\r\n\t\t}\r\n\t");

		dataDefIndexList.skip();
		}
      out.write("\t\r\n\t");
      out.write("\r\n\t\t\r\n\tstrVal = encode_utf8(strVal);\r\n\treturn strVal;\r\n}\r\n\r\nfunction GetDDIndexValues()\r\n{\r\n\tvar strVal = \"\";\r\n\tvar indexval = \"\";\r\n\tthisForm\t\t= window.document.forms[0];\r\n\r\n\t");

		dataDefIndexList = xmlResponse.createList("Fields", "Field");
		while( dataDefIndexList.hasMoreElements() )
		{
		
      out.write("\r\n\t\tindexval = thisForm.T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write(".value;\r\n\t\t//indexval = indexval.replace(\"\\\"\",\"&quot;\");\r\n\t\tindexval = indexval.replace(\"-\",\"/\");\r\n\t\tindexval = indexval.replace(\"-\",\"/\");\r\n\t\tstrVal = strVal + indexval ;\r\n\t\tstrVal = strVal +  \"\\u00ff\";\r\n\t");

		dataDefIndexList.skip();
		}
      // On load, the page marks the class frame as loaded and runs SetValues. On unload it closes
      // the windows tracked in handle and clears the parent's flag.
      out.write("\r\n\treturn strVal;\r\n}\r\n</script>\r\n\t\t\t\t\t\t\t\t\t\t<!--   WCL_5.0.1_338 -->  <!-- WCL_5.0.1_beta_78 -->\r\n<body class=\"EWGeneral1\" onload=\"window.top.frames[1].isclassloaded=true;SetValues();\" onunload=\"closewindows(handle);window.parent.parent.isclassloaded=false;\" bgproperties=\"fixed\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\">\r\n\r\n<form>\r\n<table border=\"0\" width=\"100%\" cellpadding=\"2\" cellspacing=\"0\">\r\n");

	// maxLength keeps its value across rows. S sets it from IndexLength, B sets it to 1, D to 10
	// or 11, and other types to 250. Rows for T use a textarea and never read it.
	int maxLength = 250;
	int count = 0;
	// A T field sets rawDataFlag, and the textarea branch resets it, so the flag affects only that
	// one row.
	boolean rawDataFlag = false;
	dataDefIndexList = xmlResponse.createList("Fields", "Field");
	while( dataDefIndexList.hasMoreElements() )
	{
		
      out.write("    <tr>\r\n      <td width=\"5%\" height=\"20\" nowrap >&nbsp;</td>\r\n      <td width=\"10%\" height=\"20\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" class=\"EWLabel1\">\r\n      <script>\r\n\t\t  document.write(getShortName(Trim(\"");
      // The trimmed IndexName is shortened by getShortName to 12 characters for the label.
      out.print(dataDefIndexList.getVal("IndexName"));
      out.write("\"),12));\r\n      </script>\r\n       </td>\r\n   \t  <td width=\"20%\" height=\"20\" class=\"EWCombo\">\r\n\r\n\t  ");

	if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("S")) 
	{
		// A non-numeric IndexLength throws NumberFormatException and sends the request to the
		// error page.
		maxLength = Integer.parseInt(dataDefIndexList.getVal("IndexLength"));
		
      out.write("\r\n\t  <select name=\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" size=\"1\">\r\n\t\t\t<option>");
      out.print(genRSB.getString("COMBO_CONTAINS"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option>\r\n\t\t\t<option>");
      out.print(genRSB.getString("COMBO_EQUALS"));
      out.write("</option>\r\n\r\n\t  </select>\r\n\t  ");

	}
	else if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("T"))
	{
		rawDataFlag = true;
		
      out.write("\r\n\t  <select name=\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" size=\"1\">\r\n\t\t\t<option>");
      out.print(genRSB.getString("COMBO_CONTAINS"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option>\r\n\t  </select>\r\n\t  ");

	}
	else if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B")) 
	{
		maxLength = 1;
		
      out.write(" \r\n\t\t<select name=\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" size=\"1\">\r\n\t\t\t<option>");
      out.print(genRSB.getString("COMBO_EQUALS"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</option>\r\n\t\t</select>\r\n\t  ");

	}
	else
	{
		// DD/MMM/YYYY is eleven characters, one more than the ten allowed for the other date
		// formats.
		if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D"))
		{
			maxLength = 10;

			if(WFConfiguration.getConfValue("DateFormat").equalsIgnoreCase("DD/MMM/YYYY"))
			{
				maxLength= 11;
			}
		}
		else
			maxLength = 250;
		
      // Types other than S, T and B get a four-option list whose onchange calls showDiv with the
      // escaped DataDefId and the field's id, type and attribute. The Between option's value
      // carries markup for an input named S plus IndexId.
      out.write("\r\n\t  <select name=\"O");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\" size=\"1\" onchange=\"showDiv(this,'");
      out.print(escapeJsString(request.getParameter("DataDefId")));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexAttribute"));
      out.write("');return false;\"> \r\n\t\t\t<option value =\"Equals\">");
      out.print(genRSB.getString("COMBO_EQUALS"));
      out.write("</option>\r\n\t\t\t<option value =\"Less than\">");
      out.print(genRSB.getString("COMBO_LESS_THAN"));
      out.write("</option>\r\n\t\t\t<option value =\"Greater than\">");
      out.print(genRSB.getString("COMBO_GREATER_THAN"));
      out.write("</option>\r\n\t\t\t<option value=\"&lt;INPUT TYPE=text class='EWLabel3' name='S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("' &gt;\">");
      out.print(genRSB.getString("COMBO_BETWEEN"));
      out.write("</option>\r\n      </select>\r\n\t  </td>\r\n\t  ");

	}

	// B gets a Yes/No list with values "", "1" and "0", the values that SetValues maps back to
	// selectedIndex 0, 1 and 2.
	if(dataDefIndexList.getVal("IndexType").equalsIgnoreCase("B")) 
	{
		
      out.write("\r\n\t\t  <td width=\"23%\" height=\"20\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" nowrap>\r\n\t\t  &nbsp;\r\n\t\t\t<select name=\"T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\">\r\n\t\t\t\t<option selected value=\"\">");
      out.print(genRSB.getString("DASH"));
      out.write("</option>\r\n\t\t\t\t<option value=\"1\">");
      out.print(genRSB.getString("COMBO_YES"));
      out.write("</option>\r\n\t\t\t\t<option value=\"0\">");
      out.print(genRSB.getString("COMBO_NO"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t  </td>\r\n      ");

	}else if(rawDataFlag == false)
	{
		
      out.write("\r\n\t\t\r\n\t\t<td width=\"23%\" height=\"20\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" nowrap>\r\n\t\t<input type=\"text\" maxlength=\"");
      out.print(maxLength);
      out.write("\" size=\"20\" class=\"EWLabel3\" name=\"T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\"  value=\"");
      out.print(dataDefIndexList.getVal("IndexValue"));
      out.write("\" onmouseover=\"GetTitle(this,'");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("');\">\r\n        </td>\r\n\t\t<td width=\"5%\" height=\"20\" nowrap align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\">\r\n\t\t<input type = \"button\" class=\"EWButton\" value = \"");
      out.print(genRSB.getString("DOTS"));
      out.write("\" onclick=\"getPickList('");
      out.print(escapeJsString(request.getParameter("DataDefId")));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("','T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("','");
      out.print(dataDefIndexList.getVal("IndexAttribute"));
      out.write("'); return false;\"></td>\r\n\t\t\r\n\t  ");
	}else
	{
		rawDataFlag =false;
		
      out.write("\r\n\t   <td width=\"53%\" colspan=\"3\" height=\"20\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\" nowrap>&nbsp;\r\n\t\t<textarea rows=\"1\" cols=\"26\" class=\"EWLabel3\" name=\"T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("\"  value=\"");
      out.print(dataDefIndexList.getVal("IndexValue"));
      out.write("\" onmouseover=\"GetTitle(this,'");
      out.print(dataDefIndexList.getVal("IndexType"));
      out.write("');\"></textarea></td>\r\n\t   ");
	}
      out.write(" \r\n\t \r\n\t\t");

	    if(!dataDefIndexList.getVal("IndexType").equalsIgnoreCase("D") && !dataDefIndexList.getVal("IndexType").equalsIgnoreCase("F") && !dataDefIndexList.getVal("IndexType").equalsIgnoreCase("L")&&!dataDefIndexList.getVal("IndexType").equalsIgnoreCase("I") )
	    {
	
      out.write("\r\n\t\t<td width=\"25%\">&nbsp;</td>\r\n\t");
      }else
		{
		
      out.write("\r\n\t  <td width=\"25%\" nowrap align=\\\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\\\"><SPAN ID='span");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("'></SPAN></td>\r\n\t");
		}
      out.write("\r\n\t</tr>\r\n");

		count++;
		dataDefIndexList.skip();
		}
      out.write("\r\n  </table>\r\n</form>\r\n");

	// This last pass attaches the page script's handler to the keydown event of every T control
	// except those of T-type fields.
	dataDefIndexList = xmlResponse.createList("Fields", "Field");
	while( dataDefIndexList.hasMoreElements() )
	{
		if(!dataDefIndexList.getVal("IndexType").equalsIgnoreCase("T"))
		{
			
      out.write("\r\n<script>\r\n\t\tdocument.forms[0].elements['T");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("'].onkeydown = handler;\r\n\t\t//document.forms[0].elements['S");
      out.print(dataDefIndexList.getVal("IndexId"));
      out.write("'].onkeydown = handler;\r\n</script>\r\n");

		}
	dataDefIndexList.skip();
	}

      out.write("\r\n</body>\r\n</html>");
    } catch( Throwable t ) {
      // Any failure, including WFException and missing-parameter errors, discards the buffered
      // output so far and is passed to handlePageException, which uses the error page set on the
      // page context.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      if( pageContext != null ) pageContext.handlePageException( t );
    } finally {
      // The page context is released whether the request succeeded or failed.
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }

}
