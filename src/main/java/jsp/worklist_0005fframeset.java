/*
 * Renders the frameset that hosts the work-item screens: a top, center, bottom and save-report
 * frame. It first finds or creates the WFSession and WFApplication beans and loads locale bundles
 * into the session when they are missing. It then sets the encoding and no-cache headers. It
 * builds query strings for the top and center frames, each ending in a rid value from
 * WFUtility.MakeUniqueNumber. When CalledFrom is RD, the incoming query string goes to the center
 * frame and queue process, activity and user fields go to the top frame. Page-level script
 * variables hold the initial queue, process and activity selection.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.util.Locale;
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

public class worklist_0005fframeset extends HttpJspBase {

    /**
     * Shared by every request to this class; it is set once _jspx_init has run under the guard in
     * _jspService.
     */
    private static boolean jspxInited = false;


    /**
     * Empty, so the first request only flips jspxInited.
     */
    public final void _jspx_init() throws JspException {

    }

    // Escapes a value placed inside a double-quoted HTML attribute.
    private static String escapeHtmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        // Each special character maps to its entity. For example, a&b"c'd becomes
        // a&amp;b&quot;c&#39;d. A null input returns null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // worklist_frameset.jsp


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
		String _value = null;
	 try {


			// The repeated check inside the lock keeps racing first requests from both
			// initialising.
			if (!jspxInited) {
			    synchronized(this) {
				if (!jspxInited) {
				    _jspx_init();
				    jspxInited = true;
				}
			    }
			}

        _jspxFactory = JspFactory.getDefaultFactory();
        response.setContentType("text/html;charset=ISO-8859-1");
        // Output is buffered in 8192 bytes, so the content type and cache headers set below still
        // apply. Errors go to /general/errorpage.jsp.
        pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
      	out.write("\r\n\r\n");
      	out.write("\r\n");
      	out.write("\r\n\r\n");
    WFSession wfsession = null;
	boolean specialWfsession = false;
    // Locking on the session lets concurrent requests from one user share a single WFSession bean.
    synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			specialWfsession = true;
			 try {
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

      	out.write("\r\n");
    WFApplication wfapplication = null;
	boolean specialWfapplication = false;
    // Locked on the servlet context because WFApplication is shared across all sessions.
    synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			specialWfapplication = true;
			 try {
				wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

      	out.write("\r\n");
 java.lang.String strApplicationPath =  null;
					strApplicationPath=pageContext.getServletContext().getRealPath("/");
					if(!strApplicationPath.endsWith(File.separator))
						strApplicationPath=strApplicationPath+File.separator;
		java.util.ResourceBundle genRSB=wfsession.getRSB();
		java.util.ResourceBundle errRSB=wfsession.getErrRSB();
		java.lang.String strEncoding="";
		java.lang.String strLocale="";
		// Bundles are loaded only on the first page of a session that lacks them.
		if(genRSB==null) {
			strLocale= request.getParameter("Locale");
			// A missing or empty Locale, or the text null, falls back to the JVM default language.
			strLocale=(strLocale==null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))?""+Locale.getDefault().getLanguage():strLocale;
			Locale userLocale = null;
			// Only the first comma-separated entry counts, split at a hyphen. For example,
			// "de-AT,en" yields Locale("de","AT").
			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens ()){
		          strLocale = st.nextToken();
		    }
			int i = strLocale.indexOf("-");
			if(i == -1)	{
				userLocale = new Locale(strLocale,"");
			}
			else {
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
			java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
		}
		
		// The charset chosen here drives request decoding, the content type and the meta tag
		// below.
		strEncoding = WFConfiguration.getConfValue("Encoding" ,genRSB.getString("Encoding"));				
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// These three headers together stop HTTP/1.1 caches, HTTP/1.0 caches and browsers from
		// reusing the frameset.
		response.setHeader("Cache-Control","no-store"); 
                response.setHeader("Pragma","no-cache"); 
		response.setDateHeader ("Expires", 0);  

      	out.write("\r\n<script>\r\n\tvar ENCODING='");
      	out.print(strEncoding);
      	out.write("';\r\n</script>");
      	out.write("\r\n");
 
	String framePercentage="";
	// MSIE user agents get row heights in pixels, where * takes the remaining space. Others get
	// percentages summing to 100 (18+74+7+1). The four entries size the four frames in document
	// order.
	if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
		framePercentage="55,*,22,1";
	else
		framePercentage="18%,74%,7%,1%";
    String sView = "ActivityListCallFlag=N&QueueAssociation=2";

	// Every request gets fresh rid values for both frame URLs.
	String queryString="rid="+WFUtility.MakeUniqueNumber();
	String topQueryString = sView;
	// The constant is on the left, so a missing CalledFrom parameter simply fails the test.
	if("RD".equalsIgnoreCase(request.getParameter("CalledFrom"))){
		String qryString = WFUtility.getQueryString(request);

		// The forwarded query string is placed directly before rid=…, with no separator added
		// here.
		queryString = qryString+queryString;
		topQueryString =  topQueryString+ "&CalledFrom=RD";
		// Example with ProcessDefId=12 and WorkStageId=3:
		// ActivityListCallFlag=N&QueueAssociation=2&CalledFrom=RD&QueueProcessDefId=12&QueueActivityId=3&QueueUserId=<user
		// index>&rid=<number>.
		topQueryString =  topQueryString + "&QueueProcessDefId=" + request.getParameter("ProcessDefId");
		topQueryString =  topQueryString + "&QueueActivityId=" + request.getParameter("WorkStageId");
		topQueryString =  topQueryString + "&QueueUserId=" + wfsession.getUserIndex();
	}
	topQueryString = topQueryString+"&rid="+WFUtility.MakeUniqueNumber();

      	out.write("\r\n<html dir=");
      	out.print(genRSB.getString("HTML_DIR"));
      	out.write(">\r\n<head>\r\n");
 java.lang.String strHeaders = ""; 
		java.lang.String strDataType = ""; 

      	// Initial selection is 'My Queue' with queue id 0, and process and activity set to the
      	// bundle's GEN_ALL label with ids -1.
      	out.write("\r\n\r\n<script>\r\nvar controlString = \"00000000\";\r\nvar SelQueueType = 'My Queue';\r\nvar SelQueueName = \"\";\r\nvar SelQueueId = \"0\";\r\nvar SelQueueReassignStatus = \"\";\r\nvar SelQueueFilter = \"\";\r\nvar strHtml = \"\";\r\nvar strProcessName = '");
      	out.print(genRSB.getString("GEN_ALL"));
      	out.write("';\r\nvar strProcessDefId = '-1';\r\nvar strActivityName = '");
      	out.print(genRSB.getString("GEN_ALL"));
      	out.write("';\r\nvar strActivityId = '-1';\r\n\r\n// Variables added for WCL_5.0.1_235 \r\nvar strPrevBatch = 'false';\r\nvar strNextBatch = 'false';\r\nvar isTopLoaded = 'false';\r\nvar isbottomloaded='false';\r\n</script>\r\n\r\n<title>");
      	out.print(genRSB.getString("TITLE_GENERAL"));
      	out.write("</title>");
      	out.write("\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      	out.print(strEncoding);
      	out.write("\">\r\n</head>\r\n<frameset framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"");
      	out.print(framePercentage);
      	out.write("\">\r\n");
      	out.write("\r\n\t");
      	out.write("\r\n  <frame name=\"wi_top\" src=\"workitem_top.jsp?");
      	// The query holds request-derived values, so it is escaped for the double-quoted src
      	// attribute. A & becomes &amp;, which the browser decodes back when it loads the frame.
      	out.print(escapeHtmlAttribute(topQueryString) );
      	out.write("\" target=\"bottom\" scrolling=\"no\" ");
      	out.write(" >\r\n ");
      	out.write("\r\n  <frame name=\"wi_center\" src=\"workitem_center.jsp?Flag=Y&");
      	out.print(escapeHtmlAttribute(queryString) );
      	out.write("\" target=\"main\" scrolling=\"auto\">\r\n");
      	// The bottom frame loads a static page under the bundle's Path folder, and the save-report
      	// frame starts blank.
      	out.write("\r\n    <frame name=\"wi_bottom\" src=\"/webtop/");
      	out.print(genRSB.getString("Path"));
      	out.write("html/main/workitem_bottom.html\" scrolling=\"no\" noresize>\r\n    <frame name=\"wi_savereport\" src=\"/webtop/html/blank.htm\" scrolling=\"no\" noresize>\r\n</frameset>\r\n</html>\r\n");
      // The finally block still runs after this return and releases the page context.
      return;
    } catch (Throwable t) {
      // Discards the partly written frameset before forwarding the Throwable to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always hands the page context back, whether the page finished or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
