/*
 * Renders the HTML dialog for reassigning a work item to another user, built from request
 * parameters and from beans kept in the session and application scopes. Each request first finds
 * or creates the session-scoped WFSession and the application-scoped WFApplication. It loads the
 * session's two resource bundles from the Locale parameter if they are not already cached, and
 * picks the output encoding. It then writes a page whose labels come from the general bundle and
 * whose request values are escaped for HTML attributes or JavaScript strings. Any exception
 * discards buffered output and is passed to the page context's error handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class reassign extends HttpJspBase {


  /**
   * Set to true once _jspx_init has run; it is static, so the check runs once per loaded class,
   * while the lock in _jspService is taken on the instance.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Escapes the five HTML-special characters so a value can sit inside a quoted attribute or
   * element text, e.g. a<b" becomes a&lt;b&quot;; a null argument becomes the text "null" through
   * String.valueOf.
   */
  private static String htmlEncode(String s) {
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Escapes a value for use inside a single- or double-quoted JavaScript string literal written
   * into a script block.
   */
  private static String jsEncode(String s) {
    String v = String.valueOf(s);
    StringBuffer sb = new StringBuffer(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      // Backslash and both quote characters get a leading backslash, so a value cannot end the
      // literal it is placed in.
      if (c == '\\' || c == '\'' || c == '"') {
        sb.append('\\').append(c);
      } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      // The check is repeated inside the lock so that two threads arriving together run _jspx_init
      // only once.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Placeholder content type; it is set again below once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Declares /general/errorpage.jsp as the error page, requests a session, and uses an
      // 8192-character output buffer with auto-flush.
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
      boolean newWfsession = false;
      // Locks the HTTP session so concurrent requests in one session find or create a single
      // WFSession rather than each storing its own.
      synchronized(session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          newWfsession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // A missing class is rethrown as InstantiationException; the outer catch then routes
            // it to the error page like any other failure.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");

 

      WFApplication wfapplication = null;
      boolean newWfapplication = false;
      // Same find-or-create step for the application-wide bean, locked on the servlet context
      // because every session shares it.
      synchronized(application) {
        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
        if (wfapplication == null){
          newWfapplication = true;
          try {
            wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
          }
          pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
        }
      }
      out.write("\r\n");

	
		String	strApplicationPath		=	pageContext.getServletContext().getRealPath("/");
		if (!strApplicationPath.endsWith(File.separator))
			strApplicationPath				=  strApplicationPath + File.separator;

		// The bundles are cached on the session, so the locale is resolved only on the first
		// request of a session; later Locale parameters are ignored.
		ResourceBundle genRSB 		= wfsession.getRSB();
		ResourceBundle errRSB 		= wfsession.getErrRSB();

		String 	strEncoding		= "";
		String	strLocale		= "";


		// Check for the resource bundle in the session and initialise it if it is null.

		if ( genRSB  == null ) {
			strLocale = request.getParameter("Locale");
			// A missing, empty or literal "null" parameter falls back to the JVM default language.
			strLocale =	(strLocale != null &&
								!strLocale.equalsIgnoreCase("") &&
								!strLocale.equalsIgnoreCase("null")) ?
							strLocale :
							Locale.getDefault().getLanguage() + "";
			Locale userLocale = null;
			// Only the first comma-separated entry is used, as in a browser language list, e.g.
			// "en-US,fr" keeps "en-US".
			StringTokenizer	st = new StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()){
				strLocale = st.nextToken();
			}

			// A hyphen splits language and country: "en-US" gives Locale("en", "US"), while "en"
			// gives Locale("en", "").
			int i = strLocale.indexOf("-");
			if (i <= -1){
				userLocale = new Locale(strLocale, "");
			}
			else{
				userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));
			}

			// Both bundles are cast to PropertyResourceBundle, so they must be found as
			// .properties files for this locale or a fallback.
			PropertyResourceBundle rsb =(PropertyResourceBundle) java.util.ResourceBundle.getBundle(   "wdgen", userLocale  );
			wfsession.setRSB(rsb);
			rsb =(PropertyResourceBundle) java.util.ResourceBundle.getBundle(   "wderrorCodes", userLocale  );
			wfsession.setErrRSB(rsb);
			// Get the rb from session.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		// The bundle's Encoding entry is passed as the second argument to the configuration
		// lookup; the resulting name is used for the request, the response header, the meta tag
		// and the page's ENCODING script variable.
		strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	
 
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// The three headers together keep HTTP/1.1 clients, HTTP/1.0 clients and proxies from
		// caching the page.
		response.setHeader("Cache-Control","no-store");  // HTTP 1.1 cache control header
		response.setHeader("Pragma","no-cache");         // HTTP 1.0 cache control header
		response.setDateHeader ("Expires", 0);           // prevents caching at the proxy server
		out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	String	strProcessInstanceId	=	request.getParameter("RegNo");
	String	strWorkitemId			=	request .getParameter("WorkitemId");
	String	strAssignedTo			=	request .getParameter("AssignedTo");
	String	sQueueType			=	request .getParameter("QueueType");
	String	sSameUser			=	request .getParameter("SameUser");

	String 		strUserId		=	wfsession.getUserName();
	String strViewFlag				=	request.getParameter("ViewFlag");
	// ViewFlag defaults to "list" and Flag to "O" when absent; both defaults reach the page
	// script, but the dataForm's Flag field below echoes the raw parameter instead.
	if (strViewFlag == null )
		strViewFlag		=	"list";

	String strFlag	= request.getParameter("Flag");
	if(strFlag==null)
		strFlag="O" ;
	
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("OP_WI_REASSIGNWI"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(	strEncoding);
      out.write("\">\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/reassign.js\"></script>\r\n\r\n<script>\r\n\tvar dataFrm ;\r\n\tvar viewflag=\"");
      // Values placed inside JavaScript literals go through jsEncode, or through WFUtility.encode
      // wrapped in a decode_utf8 call in the page; values placed in HTML attributes go through
      // htmlEncode.
      out.print(jsEncode(strViewFlag));
      out.write("\";\r\n\tvar winArray=new Array();\r\n\tvar currentUser = decode_utf8('");
      out.print( WFUtility.encode(strAssignedTo) );
      out.write("');\r\n\tvar sRegNo=decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("RegNo")) );
      out.write("');\r\n\tvar sWorkitemId=\"");
      out.print(jsEncode(strWorkitemId));
      out.write("\";\r\n\tvar sAssignedTo=decode_utf8('");
      out.print( WFUtility.encode(request.getParameter("AssignedTo")) );
      out.write("');\r\n\tvar Flag = '");
      out.print(jsEncode(strFlag));
      out.write("';\r\n\r\n\tfunction showUserList()\r\n\t{\r\n\t\tUserPref = document.forms[\"textForm\"].USERNAME.value;\r\n\t\tvar url = \"/webdesktop/userlist/userlist_single.jsp?UserQueueId=");
      // UserQueueId becomes part of the user-list URL built in the browser, so it is escaped for
      // the enclosing JavaScript string.
      out.print(jsEncode(request .getParameter("UserQueueId")) );
      out.write("&UserPref=\"+encode_utf8(UserPref);\r\n\t\tvar win = window.open(url,'UserList','toolbar=false,location=false,directories=false,status=false,menubar=false,scrollbars=yes,resizable=false,top='+window2X+',left='+window2Y+',width='+window2W+',height='+window2H);\r\n\t\taddwindow(winArray,win);\r\n\t}\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"window.self.focus();init();\" onunload=\"closewindows(winArray);\">\r\n<form name=\"textForm\">\r\n<input type=\"hidden\" name=\"SaveFlag\" value>\r\n<input type=\"hidden\" name=\"Flag\" value>\r\n<input type=\"hidden\" name=\"Option\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
      // A parameter that is absent is written as the text "null", because htmlEncode goes through
      // String.valueOf.
      out.print(htmlEncode(request.getParameter("RegNo")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print(htmlEncode(strWorkitemId));
      out.write("\">\r\n<input type=\"hidden\" name=\"AssignedTo\" value=\"");
      out.print(htmlEncode(request .getParameter("AssignedTo")) );
      out.write("\">\r\n<input type=\"hidden\" name=\"TargetUser\" value=\"\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=\"");
      out.print( genRSB.getString("RIGHT")  );
      out.write("\"><a href=\"\" onclick=\"HelpClick('Re-assign.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
      out.print(genRSB.getString ("TITLE_REASSIGN") );
      out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
      out.print( genRSB.getString("CENTER")  );
      out.write("\">\r\n  <tr><td class=\"EWLabel3\" colspan=3>");
      out.print(genRSB.getString ("TEXT_REASSIGN") );
      out.write("</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n  <!-- Changed for WCL_I_5.0.1_637 -->\r\n  ");
	
  	
			// Shows the current-assignee row only when RegNo does not contain the bundle's
			// SEPERATOR1 text and AssignedTo is non-blank and not the literal "null".
			if ( ( strProcessInstanceId.indexOf( genRSB.getString("SEPERATOR1") ) == -1  ) && ( (strAssignedTo != null) && (!strAssignedTo.trim().equalsIgnoreCase("")) && (!strAssignedTo.equalsIgnoreCase("null"))  ))
			{
				String sAssignedUser=strAssignedTo;
				// When the assignee is the logged-in user (case-insensitive match), their personal
				// name is shown instead of the user name.
				if(sAssignedUser.equalsIgnoreCase(wfsession.getUserName()))
					sAssignedUser = wfsession.getPersonalName();
			
      out.write("\r\n  <tr>\r\n    <td width=\"5%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString ("TITLE_CURASSIGN") );
      out.write("</td>\r\n    <td width=\"60%\" class= \"EWLabel3\" >");
      out.print(htmlEncode(sAssignedUser));
      out.write(" </td>\r\n  </tr>\r\n  ");
} 
      out.write("\r\n  <tr>\r\n\t<td width=\"5%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\" >");
      out.print(genRSB.getString ("TITLE_REASSIGNTO") );
      out.write("</td>\r\n    <td width=\"60%\">\r\n\t\t<input type=text disabled name=PersonalName size=35 maxlength=255>\r\n\t\t<input type=hidden name=USERNAME>\r\n\t\t<input type=hidden name=USERID>\r\n\t\t&nbsp;&nbsp;<input type=\"Button\" name=\"pickuser\" class=\"EWButton\" onclick=\"showUserList();\" value=\"");
      out.print(genRSB.getString("DOTS"));
      out.write("\">\r\n</td>\r\n  </tr>\r\n</table>\r\n\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
      out.print( genRSB.getString("CENTER")  );
      out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><input type=\"button\" value=\" ");
      out.print(genRSB.getString ("BUTTON_ASSIGN") );
      out.write(" \" name=\"B3\"  class=\"EWButton\" onclick=\"reassign();return false;\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\">&nbsp; <input type=\"button\" value=\" ");
      out.print(genRSB.getString ("BUTTON_CLOSE") );
      // The dataForm posts back to reassign.jsp with the identifying parameters copied into hidden
      // fields, so the next request sees the same work item, view and flags.
      out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n\r\n<form name=\"dataForm\" action=\"reassign.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"RegNo\" value=\"");
      out.print(htmlEncode(request.getParameter("RegNo")));
      out.write("\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"");
      out.print(htmlEncode(strWorkitemId));
      out.write("\">\r\n<input type=\"hidden\" name=\"AssignedTo\" value=\"");
      out.print(htmlEncode(strAssignedTo));
      out.write("\">\r\n<!-- Paramter removed for WCL_3.1.6.003 -->\r\n<input type=\"hidden\" name=\"SameUser\" value=\"");
      out.print(htmlEncode(request.getParameter("SameUser")));
      out.write("\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"");
      out.print(htmlEncode(request.getParameter("QueueType")));
      out.write("\"><!-- Paramter added for WCL_3.1.6.003 -->\r\n<input type=\"hidden\" name=\"ViewFlag\" value=\"");
      out.print(htmlEncode(strViewFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"TargetUser\">\r\n<input type=\"hidden\" name=\"FormFlag\">\r\n<input type=\"hidden\" name=\"Option\">\r\n<input type=\"hidden\" name=\"SaveFlag\" value>\r\n<input type=\"hidden\" name=\"Flag\" value=\"");
      // Uses the raw Flag parameter, not the "O" default above, so an absent Flag is posted as the
      // text "null".
      out.print(htmlEncode(request.getParameter("Flag")));
      // Pressing Enter in the USERNAME field opens the user list instead of submitting; the key
      // handler is attached only when the browser reports itself as Microsoft.
      out.write("\">\r\n</form>\r\n</body>\r\n\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\t\tif(isNav)\r\n        {\r\n               if(e.which == 13)\r\n               {\r\n\t\t\t     showUserList();\r\n     \t\t\t return false;\r\n               }\r\n        }\r\n        else if(isIE)\r\n        {\r\n                e=window.event;\r\n                if(e.keyCode == 13)\r\n                {\r\n                   showUserList();\r\n                  return false;\r\n                }\r\n       }\r\n\r\n return true;\r\n}\r\nif(isIE)\r\n\twindow.document.forms[0].USERNAME.onkeydown=handler;\r\n</script>\r\n\r\n</html>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // Discards any page output still buffered so the error page does not follow half a page;
      // output already flushed cannot be withdrawn.
      if (out != null && out.getBufferSize() != 0) out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure so the page context goes back to the factory every time.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
} // End JSP class
