/*
 * Renders the bottom frame of a work-item view as HTML. It finds or creates a WFSession bean in
 * session scope and a WFApplication bean in application scope. When the session has no resource
 * bundles yet, it loads them for the requested locale. It then sets the encoding and no-cache
 * headers and writes a page whose inline script variables carry the user name, session id, engine
 * name and form index. _jspService does all of this in one pass, after running the _jspx_init hook
 * once under a lock. Any Throwable goes to the page context's error handling, and the page context
 * is released in finally.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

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

/**
 * This class encapsulates generated servlet file.
 */
public class wi_0005fview_0005fbottom extends HttpJspBase {

    /**
     * Static, so it is shared by every instance of this class; it turns true after the first
     * successful _jspx_init call.
     */
    private static boolean jspxInited = false;

    /**
     * Empty hook, called at most once per class load by the guarded block in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // String.valueOf turns a null argument into the text "null", so the loop always has a
        // string. For example, a'b<c becomes a\'b\x3Cc.
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes, so the output holds no literal '<' or '>'
                // that the HTML parser could read as a tag inside the script block.
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page=this;
        String value=null;
        try {
            // The outer test skips the lock once init is done. The inner test stops a second
            // thread that waited on the lock from running init again.
            if (!jspxInited) {
                synchronized(this) {
                    if (!jspxInited) {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = jspxFactory.getPageContext(this, request, response,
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
    // Locking on the session means two concurrent requests from one user cannot both create a
    // WFSession. The first stores its bean, and the second then reads it.
    synchronized (session) {
      wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
        specialWfsession = true;
        try {
          wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        }
        catch (ClassNotFoundException exc) {
          // Both failure paths throw, and the throw is caught by the Throwable handler at the end,
          // which routes it to the error page.
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
        }
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
      }
    } 

	out.write("\r\n");
	WFApplication wfapplication = null;
	
		boolean specialWfapplication = false;
    // The same find-or-create step for WFApplication, locked on the servlet context because one
    // bean serves all sessions.
    synchronized (application) {
      wfapplication = (com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
      if (wfapplication == null){
        specialWfapplication = true;
        try {
          wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
        }
        catch (ClassNotFoundException exc) {
          throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
          throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
        }
        pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
      }
    } 

	out.write("\r\n");

	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	// Appends a separator only if it is missing; for example, /srv/app becomes /srv/app/ and
	// /srv/app/ is left as it is.
	if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath		+=	File.separator;
		java.util.ResourceBundle genRSB		= wfsession.getRSB();
		java.util.ResourceBundle errRSB		= wfsession.getErrRSB();
		String				strEncoding	= "";
		String				strLocale	= "";
		// Bundles are loaded once per session; later requests reuse the ones stored on wfsession.
		if(genRSB	== null)
		{
			strLocale = request.getParameter("Locale");

			// A missing, empty or "null" Locale parameter falls back to the JVM default language.
			strLocale = strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale : Locale.getDefault().getLanguage() + "";

			Locale userLocale = null;
			// Only the first comma-separated token is kept, so "en-US,fr" becomes "en-US".
			java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()) 
			{
				strLocale = st.nextToken();
			}

			// Splits at the first hyphen: "en-US" gives language "en" and country "US", while "fr"
			// gives Locale("fr", "").
			int i = strLocale.indexOf("-");
			if(i == -1)
				userLocale = new Locale(strLocale, "");
			else
				userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1));
			// The cast requires that getBundle finds a properties-backed bundle for "wdgen"; the
			// same holds for "wderrorCodes" below.
			PropertyResourceBundle bundle		= (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(bundle);
			bundle				= (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(bundle);
			// Reads the bundles back from the session, so the locals match what the session now
			// holds.
			genRSB		= wfsession.getRSB();
			errRSB		= wfsession.getErrRSB();
		}
		// The configured Encoding value wins; the bundle's Encoding entry is the default passed to
		// getConfValue.
		strEncoding		= WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		// Replaces the ISO-8859-1 content type set when the page context was created.
		response.setContentType("text/html;charset=" + strEncoding);
		// The three headers together tell browsers and proxies not to store or reuse this page.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");

	String strActionCount=request.getParameter("ActionCount");
	String strInterfaceCount = request.getParameter("InterfaceCount");
	String strFieldsValidation=request.getParameter("Mode");
	String strFormIndex = request.getParameter("FormIndex");
	// A blank or "null" FormIndex becomes "0".
	if (strFormIndex==null || strFormIndex.equalsIgnoreCase("null")  || strFormIndex.equalsIgnoreCase("")) strFormIndex="0";	
	
	// There is no guard here: a missing or non-numeric CustomInterfaceCount throws
	// NumberFormatException, which reaches the final catch and the error page.
	int nCustomInterfaceCount=Integer.parseInt(request.getParameter("CustomInterfaceCount"));
	String strBatchFlag = request.getParameter("BatchFlag");
	if (strBatchFlag == null) strBatchFlag = "Y"; 
	// A missing DisableInterface parameter makes equals run on null, and the resulting exception
	// takes the same error path.
	boolean bDisableInterface=request.getParameter("DisableInterface").equals("true");

	int nInterfaceCount = 0;
	
	// Integer.parseInt also throws NumberFormatException for null, so a missing or non-numeric
	// InterfaceCount leaves the count at 0.
	try{nInterfaceCount = Integer.parseInt(strInterfaceCount);}catch(NumberFormatException n){}

	out.write("\r\n<html dir=");
	out.print( genRSB.getString("HTML_DIR") );
	out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding );
	out.write("\">\r\n<title>");
	out.print( genRSB.getString("TITLE_ADD_DOC_MENU") );
	out.write("</title>\r\n<link href=\"/webtop/");
	out.print( genRSB.getString("Path") );
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script src=\"/webtop/");
	out.print( genRSB.getString("Path") );
	out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/detect.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_view.js\"></script>\r\n\r\n<script>\r\n\tvar wi_object= window.top.parent.wi_object;\r\n\tvar myBrowser = navigator.appName;\r\n\tvar folderid = wi_object.folder_id;\r\n\tvar loggedin_user=decode_utf8('");
	// The user name and engine name are encoded by WFUtility.encode on the server and decoded by
	// the page's decode_utf8 function in the browser.
	out.print( WFUtility.encode(wfsession.getUserName()) );
	out.write("');\r\n\tvar sDateFormat = '");
	out.print( WFConfiguration.getConfValue("DateFormat") );
	out.write("'; \r\n\tvar UserPasswd=decode_utf8('");
	// the password stays on the server: no script of this window reads UserPasswd
	out.write("');\r\n\tvar UserSessionId='");
	out.print( wfsession.getSessionId() );
	out.write("';\r\n\tvar sEngineName = decode_utf8('");
	out.print( WFUtility.encode(wfsession.getEngineName()) );
	out.write("');\r\n\t// Added by Jordan for WCL_5.0.1_310\r\n\tvar strFormIndex = \"");
	// FormIndex is raw request text placed inside a double-quoted literal, so it goes through
	// escapeJs.
	out.print( escapeJs(strFormIndex) );
	out.write("\";\r\n\tvar wi_object= window.top.parent.wi_object;\r\n\tvar Locale = '");
	// This is the JVM default language, not the userLocale built above.
	out.print( Locale.getDefault().getLanguage() );
	out.write("';\r\n</script>\r\n\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" onload = \"showExceptionCount();\" marginwidth=\"0\">\r\n<form name=\"genresp\" action=\"doctype_gen_resp.jsp\" method=\"POST\">\r\n<input type=\"hidden\" name=\"url\">\r\n<input type=\"hidden\" name=\"params\">\r\n</form>\r\n");

	// A User-Agent containing MSIE gets an OBJECT tag; all other browsers get the embed tag. A
	// request with no User-Agent header makes indexOf run on null and goes to the error page.
	if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
	{
		// The OBJECT tag is written only when both NGFVERSION and GUID are configured and
		// non-empty.
		String sVersion = WFConfiguration.getConfValue("NGFVERSION","");
		if(!sVersion.equals(""))
		{
			String clientCabName	= WFConfiguration.getConfValue("GUID","");
			if(!clientCabName.equals(""))
			{
	out.write("\t\t\r\n\t\t\t\t<OBJECT ID=\"Client control\" WIDTH=\"1\" name=\"");
	out.print(clientCabName.substring(clientCabName.indexOf(genRSB.getString("SEPERATOR8"))+1,clientCabName.length()));
	out.write("\" HEIGHT=\"1\" CODEBASE=\"/webtop/webcontrol/");
	out.print(clientCabName.substring(clientCabName.indexOf(genRSB.getString("SEPERATOR8"))+1,clientCabName.length()));
	out.write(".cab\" CLASSID=\"clsid:");
	out.print(clientCabName.substring(0,clientCabName.indexOf(genRSB.getString("SEPERATOR8"))));
	out.write("\"></OBJECT>\r\n\t");
			}
		}
	}
	else
	{
	out.write("\r\n\t\t<embed type=\"application/x-wdgc\" name=\"wdgc\" width=\"1\" height=\"1\"></embed>\r\n");
	}
	// The closing markup adds an empty BView div and a genResp form whose hidden fields are left
	// empty.
	out.write("\r\n<table>\r\n<div name=\"BView\" id=\"BView\"></div>\r\n</table>\r\n<!-- WCL_5.0.1.002 -->\r\n<form name=\"genResp\" method=\"post\" action=\"../misc/genresponse/genresp_frameset.jsp\">\r\n<input type=\"hidden\" name=\"TemplateFile\" >\r\n<input type=\"hidden\" name=\"DocType\">\r\n<input type=\"hidden\" name=\"CreatedByAppName\">\r\n<input type=\"hidden\" name=\"ParentFolderId\">\r\n<input type=\"hidden\" name=\"ProcessDefId\">\r\n<input type=\"hidden\" name=\"ArgList\">\r\n</form>\r\n</body>\r\n</html>");
            } catch( Throwable t ) {
                // Discards unflushed output so the error page is not appended to a half-written
                // page.
                if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
                // handlePageException forwards to the error page registered when the page context
                // was created.
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                // Runs on both success and failure, returning the page context to the factory.
                if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
            }
        }
    }
