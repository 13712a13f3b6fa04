/*
 * Renders an HTML page that lists the cabinets configured in webdesktop.ini and the servers tied
 * to the chosen cabinet, so the user can pick one to unregister. Each request first gets or
 * creates a per-session WFSession and a shared WFApplication bean. The session's resource bundles
 * are loaded once per session, using the request's Locale parameter, and they supply every label,
 * alignment value and separator. The ini file is then read and its "$JTS" keys are turned into a
 * cabinet drop-down list and a server table. If no such key exists, a "no cabinet registered"
 * message is shown instead. Any throwable is passed to the page context, which forwards to the
 * configured error page.
 */
package jsp;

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

public class unregister extends HttpJspBase {


    /**
     * Static, so the one-time init runs once per loaded class, not once per instance; it is
     * checked without a lock first and again inside the lock.
     */
    private static boolean _jspx_inited = false;

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        try {

            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Error page "/general/errorpage.jsp", session required, an 8192-byte buffer with
            // autoflush; later header changes rely on this buffer not having been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig(); 
            session = pageContext.getSession();
            out = pageContext.getOut();
{ out.write("\r\n"); }
{ out.write("\r\n"); }
{ out.write("\r\n\r\n"); }
	
	// Create local session and application
	// objects and bind them to the web page context
		/**
		* SESSION MANAGER 
		*/
	com.garlevel.wfdesktop.session.WFSession wfsession = null;
	boolean _jspx_special_wfsession = false;
	// Locking on the session stops two parallel requests from the same user from each creating and
	// storing a separate WFSession.
	synchronized (session) {
	    wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	    if (wfsession == null){
		    _jspx_special_wfsession = true;
		    try {
			java.lang.Object beanInstance = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			
			wfsession = (com.garlevel.wfdesktop.session.WFSession) beanInstance;
		    } catch (ClassNotFoundException exc) {
			    // This is java.lang.InstantiationException; like every other throwable here, it
			    // reaches the outer catch and the error page.
			    throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		    }
		    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	    }
	}
	
{ out.write("\r\n"); }
	/**
	* APPLICATION MANAGER 
	*/
	com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
	boolean _jspx_special_wfapplication = false;
	// Same get-or-create pattern as the session bean, but locked on the servlet context because
	// the bean is shared by all users.
	synchronized (application) {
	    wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	    if (wfapplication == null){
		    _jspx_special_wfapplication = true;
		    try {
			java.lang.Object beanInstance = java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) beanInstance;
		    } catch (ClassNotFoundException exc) {
			    throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		    }
		    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	    }
	}
	
{ out.write("\r\n"); }
	// End of binding  
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if(!strApplicationPath.endsWith(File.separator)) {
			strApplicationPath += File.separator;
		}
		//Getting the resource bundles
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		
		/**
		 * Sets up the Locale settings for the user.
		 */
		String strLocale = "";
		// A null bundle means this session has not yet had its locale set up, so the bundles are
		// loaded and stored on the session exactly once.
		if(genRSB==null) {
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" parameter falls back to the JVM default language,
			// for example "en".
			strLocale = ((strLocale != null) && (!strLocale.equalsIgnoreCase("")) && (!strLocale.equalsIgnoreCase("null"))) ? strLocale : Locale.getDefault().getLanguage() + "";
			Locale userLocale = null;
			//Only the first locale of a comma-separated list is used
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens()){
				strLocale = st.nextToken();
			}

			// A value such as "en-US,fr" is cut to "en-US" by the tokenizer and then split at the
			// dash into Locale("en","US"); a value without a dash gives a language-only locale.
			int i= strLocale.indexOf("-");
			if( i == -1 ){ 
					userLocale = new Locale(strLocale, "");
			}else {
					userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
			}
			// Both bundles are cast to PropertyResourceBundle, so a class-based bundle for this
			// locale would throw ClassCastException.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale); 
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		/**
		 * End of Locale Settings
		 */
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		// Replaces the ISO-8859-1 content type set when the page context was created, so the
		// charset the browser sees matches strEncoding.
		response.setContentType("text/html;charset=" + strEncoding );
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires", 0);
		
{ out.write("\r\n<script>\r\n\tvar ENCODING='"); }
{ out.print( strEncoding ); }
{ out.write("';\r\n</script>"); }
{ out.write("\r\n"); }
		
		String strCabinet = request.getParameter("CabinetName");
		String strJts = "";
		Properties props = new Properties();
		// A relative path, so it resolves against the server process's working directory and not
		// the web application root.
		File fIni = new File("webdesktopconf/"+"webdesktop.ini");
		try {	
			if (!fIni.isFile() || !fIni.exists() )
				throw new Exception("webdesktop.ini file not present.");
			FileInputStream is = new FileInputStream(fIni);
			props.load(is);
			is.close();
		} 
		catch (Exception ex) {
			// A missing file is rethrown as a new Exception, which the outer catch sends to the
			// error page; any other read failure is only printed, and the page continues with
			// empty properties.
			if (ex.getMessage().indexOf("file not present") != -1)
				throw new Exception("Ini File not found.");
			else 
				ex.printStackTrace();
		}
		
		String strJtsList = "", strCabList = "", strTempName = "";
		Enumeration ePropNames = props.propertyNames();
		while (ePropNames.hasMoreElements() )	{
			String strCabName = (String) ePropNames.nextElement();
			// Only keys containing "$JTS" count; the cabinet name is the text before it, so the
			// key "docs$JTS" gives cabinet "docs".
			if (strCabName != null && (strCabName.indexOf("$JTS") != -1))	{
				// Without a CabinetName parameter, the first matching key enumerated becomes the
				// selected cabinet; Properties enumeration order is not defined, so which one is
				// picked can vary.
				if ((strCabinet == null) || (strCabinet.equalsIgnoreCase("")) || (strCabinet.equalsIgnoreCase("null"))) 
					strCabinet = strCabName.substring(0,strCabName.indexOf("$JTS"));
				// Full keys, "$JTS" included, are joined with SEPERATOR8; they are split again
				// below to build the drop-down list.
				strCabList = strCabList + strCabName +  genRSB.getString("SEPERATOR8") ;
				// This comparison is case-sensitive, unlike the empty and "null" checks above; the
				// server list kept is the value of the last key whose prefix matches exactly.
				if (strCabinet.equals(strCabName.substring(0,strCabName.indexOf("$JTS")) ) )
					strJtsList = props.getProperty(strCabName);
			}
			
		}
		/* End of loading cabinet list in cabinet combo */
		
{ out.write("\r\n<html dir="); }
{ out.print(genRSB.getString("HTML_DIR")); }
{ out.write(">\r\n<head>\r\n<title>"); }
	out.print(genRSB.getString("UNREGISTER_CABINET"));
{ out.write("</title>\r\n<link href=\"/webtop/"); }
{ out.print(genRSB.getString("Path")); }
{ out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/register.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/"); }
{ out.print(genRSB.getString("Path")); }
{ out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\n\tvar selected = new Number(0);\r\n\tvar totalCount = new Number(0);\r\n</script>\r\n\r\n</head>\r\n<body marginheight=0 marginwidth=0 topmargin=0 leftmargin=0 onload=\"init();return false;\">\r\n<form name=\"textForm\">\r\n<table border=0 cellpadding=0 cellspacing=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"100%\" class=\"EWSubHeader\">"); }
{ out.print(genRSB.getString("UNREGISTER_CABINET")); }
{ out.write("</td>\r\n\t</tr>\r\n</table>\r\n<br><br><br>\r\n"); }
 
	/** If there are no cabinets currently registered, user will not be allowed 
		to unregister any cabinet. Hence we show this message in such cases. */
	
	StringTokenizer strToken = new StringTokenizer(strCabList,genRSB.getString("SEPERATOR8"));
	// Zero tokens means the ini file had no "$JTS" key, so the else branch shows only the "no
	// cabinet registered" message.
	if (!(strToken.countTokens() == 0))	{
	
	
{ out.write("\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\""); }
{ out.print( genRSB.getString("TOP") ); }
{ out.write("\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWLabel>"); }
{ out.print(genRSB.getString("REGISTERED_CABINETS")); }
{ out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"40%\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWLabel>"); }
{ out.print(genRSB.getString("ASSOCIATED_WFS_LIST")); }
{ out.write("</td>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\">&nbsp;</td>\r\n\t\t<td width=\"30%\" valign=\""); }
{ out.print( genRSB.getString("TOP") ); }
{ out.write("\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\"><select class=EWCombo name=\"cabinetList\" onchange=\"cabChange(this); return false;\">"); }
 

	/* This loop loads all the required cabinets from Webdesktop.ini in combolist */
	
		while (strToken.hasMoreElements())	{
			strTempName = (String) strToken.nextElement();
			// Each token is still a full key, so it is cut back to the cabinet name before being
			// shown and compared.
			strTempName = strTempName.substring(0,strTempName.indexOf("$JTS"));
			// Marks the current cabinet as selected, so the list opens on the cabinet whose
			// servers are shown beside it.
			if (strTempName.equals(strCabinet))	{
							
{ out.write("<option value=\""); }
{ out.print( strTempName); }
{ out.write("\" selected>"); }
{ out.print( strTempName); }
{ out.write("</option>"); }
	
			} else {
			
								
{ out.write("<option value=\""); }
{ out.print( strTempName); }
{ out.write("\">"); }
{ out.print( strTempName); }
{ out.write("</option>"); }

			}
	
		}
	
	

	/* End of loading cabinet list in cabinet combo */


{ out.write("</td>\r\n\t\t<td width=\"2%\">&nbsp;</td>\r\n\t\t<td width=\"58%\" align=\""); }
{ out.print( genRSB.getString("LEFT")); }
{ out.write("\"><table border=0 cellspacing=1 cellpadding=0 width=\"100%\">"); }

	/* This loop loads all the JTS for a particular cabinet in list view */

	
	strToken = new StringTokenizer(strJtsList,genRSB.getString("SEPERATOR_COMMA"));
	String strJtsIp = "";
	String strJtsPort = "";
	String strJtsSite = "";
	String strVolName = "";
	StringTokenizer inTok = null;
	int i=0;
	while (strToken.hasMoreElements())	{
		// i is still 0 only before the first entry, so the column header row is written once and
		// only when there is at least one server.
		if (i==0)
			{
{ out.write("<tr>\r\n\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>&nbsp;"); }
{ out.print( genRSB.getString("WFS_IP") ); }
{ out.write("</td>\r\n\t\t<td width=\"8%\" nowrap class=EWSubHeaderText>"); }
{ out.print( genRSB.getString("WFS_PORT") ); }
{ out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>"); }
{ out.print( genRSB.getString("JTS_Site") ); }
{ out.write("&nbsp;&nbsp;</td>\r\n\t\t<td width=\"10%\" nowrap class=EWSubHeaderText>"); }
{ out.print( genRSB.getString("VOL_NAME") ); }
{ out.write("&nbsp;&nbsp;</td>\r\n\t</tr>"); }
}


			strJts = (String) strToken.nextElement();
			inTok = new StringTokenizer(strJts,genRSB.getString("SEPERATOR9"));
			// Each entry must have at least six SEPERATOR9 fields. The second read of a pair
			// overwrites the first, so fields 1, 2, 4 and 6 are shown as IP, port, site and
			// volume. A shorter entry throws NoSuchElementException and goes to the error page.
			strJtsIp = inTok.nextToken();
			strJtsPort = inTok.nextToken();
			strJtsSite = inTok.nextToken();
			strJtsSite = inTok.nextToken();
			strVolName = inTok.nextToken();
			strVolName = inTok.nextToken();
				i++;
	
{ out.write("<tr>\r\n\t\t\t\r\n\t\t<td width=\"10%\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;  "); }
{ out.print( strJtsIp); }
{ out.write("</td>\r\n\t\t<td width=\"8%\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"); }
{ out.print( strJtsPort); }
{ out.write("&nbsp; &nbsp;</td>\r\n\t\t<td width=\"10%\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;"); }
{ out.print( strJtsSite); }
{ out.write("</td>\r\n\t\t<td width=\"10%\" align=\""); }
{ out.print( genRSB.getString("LEFT") ); }
{ out.write("\" class=EWTableContents>&nbsp;&nbsp;&nbsp;&nbsp;"); }
{ out.print( strVolName); }
{ out.write("</td>\r\n\t</tr>"); }
	}

	/* End loop */


{ out.write("</table></td>\r\n\t</tr>\r\n</table>\r\n<br><br><br>\r\n<table border=0 cellspacing=0 cellpadding=0 width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"10%\" align=\""); }
{ out.print( genRSB.getString("RIGHT")); }
{ out.write("\" class=EWLabel>&nbsp;</td>\r\n\t\t<td width=\"40%\" align=\""); }
{ out.print( genRSB.getString("CENTER")); }
{ out.write("\" class=EWLabel><input class=EWButton type=button name=\"unregjts\" value=\""); }
{ out.print( genRSB.getString("BUTTON_UNREGISTER_WFS")); }
{ out.write("\" onclick=\"unregcabinet('jts'); return false;\"></td>\r\n\t\t<td width=\"10%\" align=\""); }
{ out.print( genRSB.getString("RIGHT")); }
{ out.write("\" class=EWLabel>&nbsp;</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"UnregisterForm\" method=\"post\">\r\n<input type=hidden name=CabinetName value=\"\">\r\n</form>\r\n"); }
}	else	{
	
{ out.write("<table cellspacing=0 cellpadding=0 border=0 align=\""); }
{ out.print( genRSB.getString("CENTER")); }
{ out.write("\" width=\"70%\"><tr><td align=\""); }
{ out.print( genRSB.getString("CENTER")); }
{ out.write("\" class=EWLabel>"); }
{ out.print( genRSB.getString( "NO_CAB_CURRENTLY_REGISTERED" ) ); }
{ out.write("</td></tr></table>"); }
}
{ out.write("\r\n</body>\r\n</html>"); }
        } catch (Throwable t) {
            // Throws away any buffered partial HTML so that the error page output is not mixed
            // with it.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Always returns the page context to the factory, whether the page finished or failed.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }

    /**
     * Called once, under the lock, before the first request is served; it does nothing.
     */
    public final void _jspx_init() throws JspException {
    }

}
