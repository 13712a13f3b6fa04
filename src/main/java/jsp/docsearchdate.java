/*
 * Renders the date-criteria frame of a document or folder search as an HTML form. It offers a
 * choice between all items and items filtered by creation, modification or access date, either
 * during the previous one to three months, weeks or days or between two dates picked from day,
 * month and year lists. Each request runs _jspService, which gets the page context and then
 * fetches or creates the session and application beans. If the session bean has no resource
 * bundles yet, it loads them for the requested locale, then sets the response encoding and
 * no-cache headers and writes the page with every visible label taken from the general bundle. The
 * request's Date parameter, given as day/month/year, is shifted back three months, and both dates
 * are handed to the page's scripts. Any throwable ends in the error page named when the page
 * context is created.
 */
package jsp;

import java.beans.Beans;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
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

import org.apache.jasper.runtime.JspException;

public class docsearchdate extends org.apache.jasper.runtime.HttpJspBase
{

	// jsp initialization
public final void _jspx_init() throws JspException
	{
};

	/**
	 * Static, so the once-only init below runs once for the class, not once per instance.
	 */
	private static	boolean	jspInited=false;

public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException
	{
	// initialize all required pointers

	JspFactory		factory 	=null;
	PageContext			pageContext	=null;
	HttpSession			session		=null;
    ServletContext 		application	=null;
    ServletConfig		config		=null;
	JspWriter			out			=null ;
	Object 				page 		= this;
    com.garlevel.wfdesktop.session.WFSession wfsession=null;
    com.garlevel.wfdesktop.application.WFApplication wfapplication=null;
    ResourceBundle errRSB = null;
    ResourceBundle genRSB = null;
    boolean	specialWfsession = false;
    boolean specialWfapplication=false;
	String strApplicationPath="";
	String strEncoding = "";
	String strLocale ="";
	String value=null;

		// The flag is checked again inside the lock so that two first requests racing here still
		// call _jspx_init only once.
		try {	if (! jspInited)
			{
				synchronized(this) {
					if ( ! jspInited) {
						_jspx_init();
						jspInited=true;
					}
				}
			}
			// set default response content type. It can be modified by the user.
			factory = JspFactory.getDefaultFactory();
			// This is a default only; the content type is set again once the configured encoding
			// is known, which works because nothing has been flushed from the 8192-byte buffer by
			// then.
			response.setContentType("text/html;charset=ISO-8859-1");

			// get the page context for this request
			pageContext	= factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
 
            // get references to other useful objects from the page context
            application	= pageContext.getServletContext();
            config		= pageContext.getServletConfig();
            session		= pageContext.getSession();
			out			= pageContext.getOut();

			out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");

	// Loads the session variables
	synchronized(session){
		// Locking the session means concurrent requests from one user create at most one WFSession
		// bean; the first request stores it in session scope and later ones reuse it.
		wfsession=(com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if(wfsession == null){
			specialWfsession = true;
                try {
                    wfsession =(com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class "+ "com.garlevel.wfdesktop.session.WFSession", exc);
                }
               pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

			}
	}

out.write("\r\n");

	// Same pattern at application scope, so all sessions share one WFApplication bean, created by
	// whichever request arrives first.
	synchronized(application){
		wfapplication=(com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if(wfapplication == null){
			specialWfapplication = true;
			try {
					wfapplication =(com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
            } catch (ClassNotFoundException exc) {
                   throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
                   throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
            }
            pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

out.write("\r\n");

		// Ensures the real path of the web root ends with a separator so file names can be
		// appended directly.
		strApplicationPath=pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator))
		{
			strApplicationPath=strApplicationPath+File.separator;
		}

		// The bundles are cached on the session bean, so only a session's first request reaches
		// the loading branch and reads the Locale parameter.
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		if(genRSB==null)
		{
			strLocale=request.getParameter("Locale");
			// A missing parameter, an empty one or the literal text "null" falls back to the JVM
			// default language.
			strLocale=(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?Locale.getDefault().getLanguage()+"":strLocale;
			PropertyResourceBundle genRSB1 = null, errRSB1 = null;
   			Locale userLocale=null;
   			// Only the first comma-separated entry is used, e.g. "en-US,fr" becomes "en-US".
   			StringTokenizer st=new StringTokenizer(strLocale,",");
 			if(st.hasMoreTokens()){ strLocale=st.nextToken();}
 
   			// Check for language and country
          	int i=strLocale.indexOf("-");
          	// With no dash the value is a bare language ("fr" gives language fr, no country);
          	// "en-US" splits at index 2 into language "en" and country "US".
          	if(i==-1)
          	{
              	userLocale=new Locale(strLocale,"");
          	}
          	else
          	{
               	userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
          	}
          	// Looks up the "wdgen" and "wderrorCodes" bundles for that locale and stores them on
          	// the session bean before reading them back, so this request and later ones use the
          	// same objects.
          	genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
         	wfsession.setRSB(genRSB1);
         	errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
         	wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
		}
    	// The encoding comes from WFConfiguration under "Encoding", with the general bundle's
    	// Encoding entry passed as the second argument; it sets the request encoding, the response
    	// charset, the meta tag and the ENCODING script variable.
    	strEncoding=com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
        // These three headers keep browsers and proxies from caching the page, so the dates are
        // recomputed on every load.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);

out.write("\r\n<script>\r\n\tvar ENCODING='");
 out.print( strEncoding );
out.write("';\r\n</script>");
out.write("\r\n");

	// "DS", the value used when the parameter is absent, selects document labels; any other value,
	// compared case-insensitively, selects folder labels.
	String cFoldDocFlag=request.getParameter("FoldDocFlag");
	if(cFoldDocFlag==null)
		cFoldDocFlag="DS";

	// Date must be present and hold day/month/year with two slashes. For "15/5/2024", ind is 2 and
	// ind1 is 4, giving day 15, zero-based month 4 and year 2024.
	String tempDate=request.getParameter("Date");
	int ind=tempDate.indexOf('/');
	int dFrom=Integer.parseInt(tempDate.substring(0,ind));
	int ind1=tempDate.indexOf('/',ind+1);
	int mFrom=Integer.parseInt(tempDate.substring(ind+1,ind1))-1;
	int yFrom=Integer.parseInt(tempDate.substring(ind1+1,tempDate.length()));
	GregorianCalendar gt=new GregorianCalendar(yFrom,mFrom,dFrom);
	// Going back three months from 15 May 2024 gives 15 February 2024. A day that does not exist
	// in the target month is clamped, so 31/5/2024 becomes 29/2/2024.
	gt.add(Calendar.MONTH, -3);
	dFrom=gt.get(Calendar.DATE);
	// Calendar months are zero-based; the page works with one-based months
	mFrom=gt.get(Calendar.MONTH)+1;
	yFrom=gt.get(Calendar.YEAR);
	// Rebuilt without zero padding, e.g. "15/2/2024", matching the day/month/year form of the
	// input.
	String tempToDate=dFrom+"/"+mFrom+"/"+yFrom;

out.write("\r\n\r\n<html dir=");
 out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
 out.print( strEncoding );
out.write("\">\r\n<link href=\"/webtop/");
 out.print(genRSB.getString("Path"));
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
 out.print(genRSB.getString("Path"));
out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/search.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n\r\n<script>\r\n\tvar tempFromDate = decode_utf8('");
 // The script variable tempFromDate receives the date three months earlier and tempToDate the
 // request's date. Both pass through WFUtility.encode and are read back in the browser with
 // decode_utf8.
 out.print(com.garlevel.wfdesktop.util.WFUtility.encode(tempToDate));
out.write("');\r\n\tvar tempToDate = decode_utf8('");
 out.print(com.garlevel.wfdesktop.util.WFUtility.encode(tempDate));
// The script adds 1900 to getYear only for Netscape and then adds one, so curyear becomes the
// upper bound of the year lists that start at 2000. The body's onload handler runs loader() and
// getValues(2) once the frame has loaded.
out.write("');\r\n\tvar curyear = new Date().getYear();\r\n\tvar myBrowser = navigator.appName;\r\n\tif(navigator.appName == \"Netscape\")\r\n\t\tcuryear = curyear + 1900;\r\n\tcuryear = curyear + 1;\r\n</script>\r\n</head>\r\n\r\n<body leftMargin=\"0\"  topMargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"window.parent.ismainloaded=true; loader(); getValues(2); \" onunload=\"window.parent.ismainloaded=false;\">\r\n<form name=\"dateform\">\r\n<table border=\"0\" width=\"100%\"  cellpadding=\"0\" cellspacing=\"0\">\r\n  <tr>\r\n    <td width=\"21%\" align=\"");
 out.print(genRSB.getString("RIGHT"));
out.write("\" height=\"3\"><input type=\"radio\" selected name=\"R1\" value=\"V1\" onclick=\"allAI(this);\"></td>\r\n");

// The label beside the first radio button depends on the flag, reading "all documents" or "all
// folders".
if (cFoldDocFlag.equalsIgnoreCase("DS")) {

out.write("\r\n\t<td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"3\">");
 out.print(genRSB.getString("LABEL_ALL_DOCUMENTS"));
out.write("</td>\r\n");
 
} 
else {

out.write("\r\n\t<td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"3\">");
 out.print(genRSB.getString("LABEL_ALL_FOLDERS"));
out.write("</td>\r\n");
 
}

out.write("\r\n    <td  class=\"EWLabel1\" width=\"28%\" height=\"3\"></td>\r\n    <td  class=\"EWLabel1\" width=\"5%\" height=\"3\"></td>\r\n    <td class=\"EWLabel1\" width=\"28%\" height=\"3\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"21%\" align=\"");
 out.print(genRSB.getString("RIGHT"));
out.write("\" height=\"26\"><input type=\"radio\" value=\"V2\" onclick=\"forDocs(this);\" name=\"R1\"></td>\r\n");

// The second radio button's label follows the same flag choice as the first.
if (cFoldDocFlag.equalsIgnoreCase("DS")) {

out.write("\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"26\">");
 out.print(genRSB.getString("LABEL_FOR_DOCUMENTS"));
out.write("</td>\r\n");
 
} 
else {
	
out.write("\r\n\t<td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"26\">");
 out.print(genRSB.getString("LABEL_FOR_FOLDERS"));
out.write("</td>\r\n");
 
}

out.write("\r\n    <td   align=\"");
 out.print(genRSB.getString("LEFT"));
// "Modified" is preselected among the three date kinds.
out.write("\" class=\"EWLabel1\" width=\"28%\" height=\"26\">\r\n\t\t<select name=\"criteria\" size=\"1\">\r\n\t\t  <option value=\"Creation\">");
 out.print(genRSB.getString("LABEL_CREATED"));
out.write("</option>\r\n\t\t  <option value=\"Modified\" selected>");
 out.print(genRSB.getString("LABEL_MODIFIED"));
out.write("</option>\r\n\t\t  <option value=\"Accessed\">");
 out.print(genRSB.getString("LABEL_ACCESSED"));
out.write("</option>\r\n\t\t</select>\r\n\t</td>\r\n    <td  class=\"EWLabel1\" width=\"5%\" height=\"26\"></td>\r\n    <td  class=\"EWLabel1\" width=\"28%\" height=\"26\"></td>\r\n  </tr>\r\n  <tr >\r\n    <td width=\"21%\" height=\"26\"></td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"26\"><input type=\"radio\" value=\"V6\" onclick=\"duringPrevious(this); \" name=\"R2\">");
 out.print(genRSB.getString("LABEL_DURING_PREV"));
out.write("</td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"28%\" height=\"26\">\r\n\t\t<select name=\"thisMany\" size=\"1\">\r\n\t\t  <option value=\"1\"> ");
 out.print(genRSB.getString("GEN_1"));
out.write(" </option>\r\n\t\t  <option value=\"2\"> ");
 out.print(genRSB.getString("GEN_2"));
out.write(" </option>\r\n\t\t  <option value=\"3\"> ");
 out.print(genRSB.getString("GEN_3"));
out.write(" </option>\r\n\t    </select>&nbsp;&nbsp; \r\n\t\t<select name=\"MthWeekDay\" size=\"1\">\r\n\t\t  <option value=\"0\">");
 out.print(genRSB.getString("COMBO_MONTHS"));
out.write("</option>\r\n\t\t  <option value=\"1\">");
 out.print(genRSB.getString("COMBO_WEEKS"));
out.write("</option>\r\n\t\t  <option value=\"2\">");
 out.print(genRSB.getString("COMBO_DAYS"));
out.write("</option>\r\n\t\t</select>\r\n\t</td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"26\" class=\"EWLabel1\"></td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" width=\"28%\" height=\"26\"></td>\r\n  </tr>\r\n  <tr >\r\n    <td width=\"21%\" height=\"1\"></td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"20%\" height=\"1\"><input type=\"radio\" value=\"V5\" onclick=\"between(this);\" name=\"R2\">");
 out.print(genRSB.getString("LABEL_BETWEEN"));
out.write("</td>\r\n    <td align=\"");
 out.print(genRSB.getString("LEFT"));
// The day, month and year options of both ranges are filled in by browser-side script
// (ComboGeneral and ComboMonths) as the page is parsed, not by this servlet.
out.write("\" class=\"EWLabel1\" width=\"28%\" height=\"1\">\r\n\t\t<select name=\"dFrom\" size=\"1\">\r\n\t\t\t<script>document.write(ComboGeneral(1,31));</script>\r\n\t\t</select>\r\n\t\t<select name=\"mFrom\" size=\"1\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n\t\t</select>\r\n\t\t<select name=\"yFrom\" size=\"1\">\r\n\t\t\t<script>document.write(ComboGeneral(2000,curyear));</script>\r\n\t\t</select>\r\n\t</td>\r\n\t<td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" width=\"5%\" height=\"1\" class=\"EWLabel1\">");
 out.print(genRSB.getString("LABEL_AND"));
out.write("</td>\r\n\t<td align=\"");
 out.print(genRSB.getString("LEFT"));
out.write("\" class=\"EWLabel1\" width=\"28%\" height=\"1\">\r\n\t\t<select name=\"dTo\" size=\"1\">\r\n\t\t\t<script>document.write(ComboGeneral(1,31));</script>\r\n\t\t</select>\r\n\t\t<select name=\"mTo\" size=\"1\">\r\n\t\t\t<script>document.write(ComboMonths());</script>\r\n\t\t</select>\r\n\t\t<select name=\"yTo\" size=\"1\">\r\n\t\t\t<script>document.write(ComboGeneral(2000,curyear));</script>\r\n\t\t</select>\r\n\t</td>\r\n</tr>\r\n</table>\r\n</form>\r\n</body>\r\n</html>\r\n");
		} catch( Throwable t ) {
			// Discards any partly written page so the error page output is not mixed with it; a
			// zero buffer size means there is nothing to clear.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// handlePageException forwards to /general/errorpage.jsp, the error page given to
			// getPageContext.
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Runs on success and on failure alike, returning the page context to the factory.
			if (factory != null) factory.releasePageContext(pageContext);
		}
	}
}
