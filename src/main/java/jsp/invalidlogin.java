/*
 * Renders the login form that is shown after a login attempt fails, with an error message and a
 * list of cabinets to choose from. Each request first makes sure that a session-scoped WFSession
 * and an application-scoped WFApplication bean exist. It loads locale-specific resource bundles
 * into the session the first time, then picks the response encoding from them. It reads cabinet
 * entries from an ini file and turns the Error or ErrorCode parameter into a message. Finally it
 * writes HTML that posts to main_frameset.jsp, and any Throwable is handed to the page context's
 * error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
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

public class invalidlogin extends HttpJspBase {

// ** Begin Declarations

    private static boolean _jspx_inited = false;

    /**
     * Empty init hook; because of the flag it runs at most once per class load, before the first
     * request is served.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Copies the string and replaces each of the five HTML-special characters with an entity, e.g.
     * `a<b"` becomes `a&lt;b&quot;`. A null argument throws NullPointerException, so the caller
     * checks for null first.
     */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }



// ** End Declarations

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        String value = null;

        // The whole page is built inside this try, so any exception, including a missing bundle
        // key, reaches the catch below and goes to the error page.
        try {
	        // The unlocked check skips the lock once init is done; the second check inside the
	        // lock stops two threads from both running init.
	        if (!_jspx_inited) {
		        synchronized (this) {
			        if (!_jspx_inited) {
				        _jspx_init();
				        _jspx_inited = true;
			        }
		        }
	        }
	        _jspxFactory = JspFactory.getDefaultFactory();
	        // A provisional charset; it is replaced further down once the encoding has been read
	        // from the resource bundle.
	        response.setContentType("text/html;charset="+"ISO-8859-1");
	        // Arguments: error page "/general/errorpage.jsp", session required, an 8192-byte
	        // buffer and autoflush. The buffer lets the catch block discard a half-written page.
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

  // The lookup and the store happen under the session lock, so two concurrent requests in one
  // session cannot each create and store their own WFSession.
  synchronized(session){
    if ((wfsession = (WFSession) pageContext.getAttribute("wfsession",
	    PageContext.SESSION_SCOPE)) == null) {
	    specialWfsession = true;
	    // '<jsp:useBean>' with id = 'wfsession' and scope = 'session' executed here.
	    try {
		    wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(),
			    "com.garlevel.wfdesktop.session.WFSession");
	    } catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	    }
	    pageContext.setAttribute("wfsession", wfsession,
	    PageContext.SESSION_SCOPE);
    }
  }

out.write("\r\n");

	WFApplication wfapplication = null;
	boolean specialWfapplication = false;

  // Same pattern as for the session bean, locked on the servlet context, so one WFApplication is
  // shared across all sessions.
  synchronized(application){
    if ((wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",
	    PageContext.APPLICATION_SCOPE)) == null) {
	    specialWfapplication = true;
	    // '<jsp:useBean>' with id = 'wfapplication' and scope = 'application' executed here.
	    try {
		    wfapplication = (WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(),
			    "com.garlevel.wfdesktop.application.WFApplication");
	    } catch (ClassNotFoundException exc) {
		    throw new InstantiationException(exc.getMessage());
	    } catch (Exception exc) {
		    throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	    }
	    pageContext.setAttribute("wfapplication", wfapplication,
		PageContext.APPLICATION_SCOPE);
    }
  }

out.write("\r\n");

	// to get the current application abs path on server
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Makes sure the real path ends with a separator, e.g. "/srv/app" becomes "/srv/app/".
	if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath = strApplicationPath + File.separator;
	}
	// get the resource objects from the session
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	// if the session level generic resource bundle is not set yet
	String strLocale = "";
	// The bundles are cached in the session, so the Locale parameter only has an effect on the
	// first request of a session that has no bundle yet.
	if(genRSB == null) {
		// get the locale from the request param
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" (any case) value falls back to the JVM's default
		// language.
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage()+"" : strLocale;

		Locale userLocale = null;
		// Only the first comma-separated token is used and it is split at the first hyphen:
		// "en-US,fr" gives Locale("en","US"), while "de" gives Locale("de","").
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if(st.hasMoreTokens())
			strLocale = st.nextToken();
		int i = strLocale.indexOf("-");
		if( i == -1 )
			userLocale = new Locale(strLocale,"");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));

		// get the generic resource bundle for the user locale
		// and initialize the session level resource bundle objects from here
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		// The casts require both bundles to be properties-file based; otherwise a
		// ClassCastException goes to the error page.
		wfsession.setRSB( genRSB1 );

		// get the error resource bundle
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB( errRSB1 );

		// again get objects from session to evaluate encoding
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// The bundle's own "Encoding" string is passed as the second argument; the returned value sets
	// both the request decoding and the response charset.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// data is not to be cached
	response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	response.setHeader("Pragma","no-cache"); //HTTP 1.0
	response.setDateHeader ("Expires", 0); //prevents caching at the proxy server

// Exposes the chosen encoding to the page's scripts as the JavaScript variable ENCODING.
out.write("\r\n<script>\r\n\tvar ENCODING='");
out.print(strEncoding);
out.write("';\r\n</script>");
out.write("\r\n");

	String strIsPref = "";
	String strCabinet = request.getParameter("CabinetName");
	Properties props = new Properties();
	// A relative path, so it is resolved against the JVM's working directory, not
	// strApplicationPath.
	File fIni = new File("webdesktopconf/webdesktop.ini");
	// Any failure is only printed; props then stays empty, no cabinet keys are found, and the
	// login field table is not written.
	try {
		if (!fIni.isFile() || !fIni.exists()) {
			throw new Exception("webdesktop.ini file not present.");
		}
		FileInputStream is = new FileInputStream(fIni);
		
		props.load(is);
		is.close();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	
	String strJtsList = "";
	String strCabList = "";
	String strCabName = "";
	String strTempName = "";

	// Each key containing "$JTS" names a cabinet, namely the text before "$JTS"; its value is that
	// cabinet's JTS list.
	Enumeration ePropNames = props.propertyNames();

	while(ePropNames.hasMoreElements())
	{
		strCabName = (String) ePropNames.nextElement();

		//to ensure it's one of the required values
		if(((strCabName != null) && (strCabName.indexOf("$JTS") != -1)))
		{
			// With no usable CabinetName parameter, the cabinet of the first matching key becomes
			// the default; Properties gives no sorted enumeration order.
			if(strCabinet == null || strCabinet.equalsIgnoreCase("") || strCabinet.equalsIgnoreCase("null"))
				strCabinet = strCabName.substring(0, strCabName.indexOf("$JTS"));

			// Builds a "#"-terminated key list, e.g. keys docs$JTS1 and hr$JTS2 give
			// "docs$JTS1#hr$JTS2#".
			strCabList = strCabList + strCabName + "#";

			// The match is case-insensitive; if several keys belong to the chosen cabinet, the
			// last one enumerated supplies strJtsList.
			if(strCabinet.equalsIgnoreCase(strCabName.substring(0, strCabName.indexOf("$JTS"))))
				strJtsList = props.getProperty(strCabName);
		}
	}

	//Get the querystring parameter if any
	String errorMessage = request.getParameter("Error");
	// A caller-supplied Error text is escaped here because it is later printed straight into the
	// page.
	if(errorMessage != null)
		errorMessage = escapeHtml(errorMessage);
	// An empty or "null" Error falls through to ErrorCode, which is looked up in the session's
	// error bundle. An unknown code makes getString throw, and the page goes to the error page.
	if(errorMessage == null || errorMessage.equalsIgnoreCase("null") || errorMessage.equalsIgnoreCase(""))
	{
		String strErrorCode = null;
		int nErrorCode = 0;

		strErrorCode = request.getParameter("ErrorCode");
		if (strErrorCode != null)
			errorMessage = wfsession.getErrRSB().getString( strErrorCode );
	}

out.write("\r\n\r\n<html dir=");
out.print( genRSB.getString("HTML_DIR") );
out.write(">\r\n<head>\r\n");
out.write("<title>");
out.print( genRSB.getString("TITLE_GENERAL") );
out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding);
out.write("\">\r\n<link href=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/login.js\"></script>\r\n");
out.write("</head>\r\n\r\n");
out.write("\r\n<body topmargin=\"5\" leftmargin=\"0\" marginheight=\"5\" marginwidth=\"0\" onload=\"SetFocus();return false;\">\r\n<div align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\"><center>\r\n\r\n<form name=\"main\" method=POST action=\"main_frameset.jsp\">\r\n");
out.write("\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n    <td width=\"100%\"><img src=\"/webtop/");
out.print( genRSB.getString("Path") );
out.write("images/logo2.gif\" width=\"215\" height=\"78\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><div align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\"><table border=\"0\" cellspacing=\"0\" width=\"100%\"\r\n    cellpadding=\"0\">\r\n      <tr>\r\n\t<td width=\"100%\" background=\"/webtop/images/grey.gif\"><img src=\"/webtop/images/grey.gif\" width=\"1\"\r\n\theight=\"1\"></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>");
out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_1") );
out.write("</strong> ");
out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_2") );
out.write("</td>\r\n  </tr>\r\n  <tr>\r\n  ");

	// Uses the same emptiness test as above: a real message is shown, otherwise the bundle's
	// generic TEXT_GENERAL_1 text.
	if(errorMessage != null && !errorMessage.equalsIgnoreCase("null") && !errorMessage.equalsIgnoreCase(""))
	{

out.write("\r\n\t<td align =\"");
out.print( genRSB.getString("MIDDLE") );
out.write("\" class=\"EWMessage\">");
out.print( errorMessage );
out.write("</td>\r\n");

	}
	else
	{

out.write("\r\n  <td align =\"");
out.print( genRSB.getString("MIDDLE") );
out.write("\" class=\"EWMessage\"> ");
out.print( genRSB.getString("TEXT_GENERAL_1") );
out.write("</td>\r\n");

	}

out.write("\r\n  </tr>\r\n</table>\r\n<br>\r\n\r\n");

	// StringTokenizer treats each character of the bundle's SEPERATOR8 string as a delimiter. With
	// zero tokens the user, password and cabinet rows are skipped, while the output from the
	// select close tag onward is still written.
	StringTokenizer strToken = new StringTokenizer(strCabList, genRSB.getString("SEPERATOR8"));
	if( strToken.countTokens() != 0)
	{

out.write("\r\n\r\n");
out.write("<table border=\"0\"\r\n\tcellspacing=\"0\" width=\"50%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\"\r\n\tbordercolor=\"#C0C0C0\">\r\n\t  <tr>\r\n\t       <td  width=\"10%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
out.print( genRSB.getString("TEXT_USER_NAME") );
out.write("</strong></td>\r\n\t\t<td width=\"60%\" ><input type=\"text\" name=\"UserName\" size=\"20\" value = \"Supervisor\"class=\"EWCombo\"></td>\r\n");
out.write("\t   </tr>\r\n\t   <tr>\r\n\t\t<td  width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
out.print( genRSB.getString("TEXT_PASSWORD") );
out.write("</strong></td>\r\n");
out.write("\t\t<td width=\"60%\" ><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n");
out.write("\t   </tr>\r\n\t   <tr>\r\n\t\t<td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
out.print( genRSB.getString("TEXT_DATABASE") );
out.write("</strong></td>\r\n");
out.write("\t\t<td width=\"60%\" ><select style=\"width:57%\" name=\"EngineName\" size=\"1\" class=\"EWCombo\">");

					while( strToken.hasMoreElements() )
					{
						strTempName = (String) strToken.nextElement();

						// Keeps only the cabinet name, the part before "$JTS", as both the option
						// value and its label.
						strTempName = strTempName.substring(0, strTempName.indexOf("$JTS"));

						// The option whose name equals the chosen cabinet (ignoring case) is
						// marked selected, so the default or requested cabinet shows first.
						if( strTempName.equalsIgnoreCase( strCabinet )  )
						{

out.write("<option value=\"");
out.print(strTempName);
out.write("\" selected>");
out.print(strTempName);
out.write("</option>");

						}
						else
						{
							
out.write("<option value=\"");
out.print(strTempName);
out.write("\">");
out.print(strTempName);
out.write("</option>");

						}//end if else
					}//end while

	}

out.write("\t\t\t</select></td>\r\n");
out.write("\t   </tr>\r\n");
out.write("\t\t   <tr>\r\n\t\t\t  <td width=\"40%\" valign=\"");
out.print( genRSB.getString("TOP") );
out.write("\">&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"CookieCheckBox\"\r\n\t\t\t  value=\"ON\" ></td>\r\n\t\t\t  <td width=\"60%\" valign=\"");
out.print( genRSB.getString("TOP") );
out.write("\" align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\" class=\"EWLabel3\"><div align=\"");
out.print( genRSB.getString("LEFT") );
out.write("\"><p>");
out.print( genRSB.getString("TEXT_REMEMBER_USERID_CABINET") );
out.write("</td>\r\n");
out.write("\t\t\t</tr>\r\n");
out.write("\t   <tr>\r\n\t\t<td width=\"100%\" colspan=\"2\" align=\"");
out.print( genRSB.getString("CENTER") );
out.write("\" ><input type=\"button\" value=\"");
out.print( genRSB.getString("BUTTON_LOGIN") );
out.write("\" name=\"B1\" class=\"EWButton\" onclick=\"LoginClick()\"></td>\r\n");
out.write("\t      </tr>\r\n    </table>\r\n\r\n");
// These hidden fields carry fixed values into the POST; Locale is always "en-US" and JtsList is
// always empty here.
out.write("\r\n</center></div>\r\n<input type=\"hidden\" name=\"JtsList\" value=\"\">\r\n<input type=\"hidden\" name=\"Locale\" value=\"en-US\">\r\n<input type=\"hidden\" name=\"Source\" value=\"Top\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"N\">\r\n<input type=\"hidden\" name=\"TimeZone\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrDateTime\" value=\"\">\r\n</form>\r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.forms[0].UserName.focus();\r\n}\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n\r\n");
out.write("</body>\r\n</html>\r\n");

        } catch (Throwable t) {
	    // Discards the buffered partial page so the error page's output is not appended to it;
	    // with the 8192-byte buffer this size is nonzero.
	    if ( out != null && out.getBufferSize() != 0 )
	    {
		    out.clearBuffer();
	    }
	    if ( pageContext != null )
	    {
		    pageContext.handlePageException( t );
	    }
        } finally {
	    // Runs on both success and failure, so the page context is always returned to the factory
	    // once it has been obtained.
	    if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
