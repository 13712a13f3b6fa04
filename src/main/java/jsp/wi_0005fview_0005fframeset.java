/*
 * Builds the outer frameset of the view page. It repeats the same session and application bean
 * setup, first-use bundle loading and header setup as the lower pane, then declares the JavaScript
 * globals the framed pages can reach through their parent. A visible frame loads
 * workitem_frameset.jsp with this request's query string passed on unchanged, and a zero-height
 * frame holds a blank page. escapeJs protects the request values written into script literals, and
 * failures clear the buffer and go to the error page.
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
public class wi_0005fview_0005fframeset extends HttpJspBase {

    /**
     * Shared by all instances and set only once _jspx_init has run under the lock in _jspService.
     */
    private static boolean jspxInited = false;

    /**
     * Has an empty body; the jspxInited guard makes it run once per loaded class.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // A null argument becomes the text "null". Backslashes, quotes and line breaks are escaped
        // so the value stays one literal, and angle brackets become \x3C and \x3E so "</script>"
        // in a value cannot end the script block.
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs once per request in order: bean lookup, bundle loading, header setup, then frameset
     * output.
     */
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
            // The buffer and the error-page argument work together: the catch block can clear
            // unsent output before the error page renders.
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
    // Locked on the session so concurrent requests of one session end up sharing one stored bean.
    synchronized (session) {
      wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
      if (wfsession == null){
        specialWfsession = true;
        try {
          wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
        }
        catch (ClassNotFoundException exc) {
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
    // Locked on the servlet context because the bean is stored in application scope and shared by
    // all sessions.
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
	if(!strApplicationPath.endsWith(File.separator))
			strApplicationPath		+=	File.separator;
		java.util.ResourceBundle genRSB		= wfsession.getRSB();
		java.util.ResourceBundle errRSB		= wfsession.getErrRSB();
		String				strEncoding	= "";
		String				strLocale	= "";
		// Bundles are loaded only while the session has none, so the Locale parameter matters only
		// on a session's first such request.
		if(genRSB	== null)
		{
			strLocale = request.getParameter("Locale");

			strLocale = strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")?strLocale : Locale.getDefault().getLanguage() + "";

			Locale userLocale = null;
			// Only the first comma-separated entry is used, split at its first hyphen. For
			// example, "pt-BR,en" gives Locale("pt","BR").
			java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()) 
			{
				strLocale = st.nextToken();
			}

			int i = strLocale.indexOf("-");
			if(i == -1)
				userLocale = new Locale(strLocale, "");
			else
				userLocale = new Locale(strLocale.substring(0, i),strLocale.substring(i+1));
			PropertyResourceBundle bundle		= (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
			wfsession.setRSB(bundle);
			bundle				= (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
			wfsession.setErrRSB(bundle);
			genRSB		= wfsession.getRSB();
			errRSB		= wfsession.getErrRSB();
		}
		// The configured Encoding value wins over the bundle's Encoding entry. It is applied to
		// the request, to the response charset and to the meta tag below.
		strEncoding		= WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		// These headers stop the page from being stored; Expires 0 is a date in the past.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
	
	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print( strEncoding );
	out.write("';\r\n</script>");
	out.write("\r\n");
	
	// The whole incoming query string is passed on to the inner frameset page.
	String qryString = WFUtility.getQueryString(request);
	qryString = "workitem_frameset.jsp?" + qryString;
	
	String strWICount = request.getParameter("WICount");
	// WICount defaults to "1" when it is missing, empty or the literal text "null".
	if (strWICount == null || strWICount.equalsIgnoreCase("null")  || strWICount.equalsIgnoreCase(""))  strWICount = "1";
	
	out.write("\r\n<html>\r\n<head>\r\n<title></title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print( strEncoding );
	out.write("\">\r\n<script src=\"/webtop/");
	out.print( genRSB.getString("Path") );
	out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/client.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/validation.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/date.js\"></script>\r\n\r\n<script>\r\n\tvar ConfirmDone = '");
	// The value is upper-cased, so a configured "y" and the default "Y" both come out as "Y".
	out.print( WFConfiguration.getConfValue("ConfirmDone","Y").toUpperCase() );
	out.write("'; //WCL_5.0.1.075\r\n\tvar sDateFormat = decode_utf8('");
	out.print( WFUtility.encode(WFConfiguration.getConfValue("DateFormat")) );
	// These globals are declared here without values and live in this top frameset window.
	out.write("');\r\n\tvar wi_object;\r\n\tvar filterString;\r\n\tvar instrumentfilterString;\r\n\tvar instrumentlistcallflag;\r\n\tvar sortOrder;\r\n\tvar orderBy;\r\n\tvar batchOption;\r\n\tvar todolistWin = null;\r\n\tvar documenttypesWin = null;\r\n\tvar exceptionsWin = null;\r\n\tvar formviewWin = null;\r\n\tvar custominterfaceWin = null;\r\n\tvar batchFlag = null;\r\n\tvar WICount = '");
	out.print( escapeJs(strWICount) );
	out.write("'; //WCL_5.0.1_beta_172\r\n\tvar unlockFlag;\r\n\tvar parentElem = '';\r\n\tvar arrIndex;\r\n\r\n\tvar calledFrom;\r\n\tvar LaunchFlag = '");
	// A missing LaunchFlag parameter reaches escapeJs as null and is written as the text "null".
	out.print( escapeJs(request.getParameter("LaunchFlag")) );
	// Cuts the page URL at "/webdesktop" and re-appends it. If that text is absent, indexOf gives
	// -1, which JavaScript substring treats as 0, so serverUrl becomes just "/webdesktop".
	out.write("';\r\n\t\r\n\tvar servletRef = window.top.location.href;\r\n\tvar serverUrl = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webdesktop';\r\n\tvar iName1;\r\n\tvar iName2;\r\n\tvar iWidth1;\r\n\tvar iWidth2;\r\n\tvar strAssocInterfaceList;\r\n\tvar strExtWindowList ;\t\t// Add this variable by Jordan for WCL_5.0.1_262\r\n\r\n\tvar strFormIndex='';\r\n\tvar nActionCount;\r\n\tvar actionFlag= true;\r\n\tvar Locale = '");
	out.print( Locale.getDefault().getLanguage() );
	// Rows "*,0" give the first frame all the height and the dummy frame none.
	out.write("';\r\n\r\n</script>\r\n</head>\r\n<frameset rows=\"*,0\" frameborder=\"0\" border=\"0\" frameborder=\"0\">\r\n<frame name=\"workitem\" src=\"");
	out.print( qryString );
	out.write("\">\r\n<frame name=\"wi_dummy\" src=\"/webtop/html/blank.htm\">\r\n</html>");
            } catch( Throwable t ) {
                // Clears unsent partial output so the error page is not mixed with a half-written
                // frameset.
                if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                // Releases the page context on both the success and the failure path.
                if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
            }
        }
    }
