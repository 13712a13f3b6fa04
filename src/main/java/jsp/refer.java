/*
 * Renders the page for referring a work item to another user. Each request first obtains or
 * creates the session-wide WFSession and application-wide WFApplication beans. On a session's
 * first request it loads the general and error resource bundles from the Locale parameter into the
 * session, then applies the configured encoding and no-cache headers. It writes the page markup,
 * with labels from the general bundle and request parameters passed through escapeMarkup, and two
 * forms: one posts back to refer.jsp with the incoming parameters, and one posts to the refer
 * dummy page in the workitem frame. Any failure clears the buffered output and goes to the error
 * page.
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

public class refer extends HttpJspBase {

  /**
   * Guards the one-time call to _jspx_init; being static, it is shared by all instances of this
   * class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes request text before it is written into the page markup or script strings.
  private static String escapeMarkup(String text) {
      if (text == null) {
          return null;
      }
      // Sized to the input length; each escaped character grows to four or five characters, so the
      // buffer may still expand.
      StringBuffer escaped = new StringBuffer(text.length());
      for (int index = 0; index < text.length(); index++) {
          char c = text.charAt(index);
          // Each of these eight characters becomes a decimal character reference, so 'a<b' becomes
          // 'a&#60;b' and a newline becomes '&#10;'; every other character, including non-ASCII
          // ones, passes through unchanged.
          if (c == '<' || c == '>' || c == '&' || c == '"' || c == '\'' || c == '\\' || c == '\r' || c == '\n') {
              escaped.append("&#").append((int) c).append(';');
          } else {
              escaped.append(c);
          }
      }
      return escaped.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  value = null;
    try {

	      // The flag is checked again inside the lock so that two first requests arriving together
	      // run _jspx_init only once.
	      if (!_jspx_inited) {
		  synchronized (this) {
		      if (!_jspx_inited) {
			  _jspx_init();
			  _jspx_inited = true;
		      }
		  }
	      }
	      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Binds this request to a page context whose uncaught exceptions go to
      // /general/errorpage.jsp, with a session, an 8192-byte buffer and auto-flush.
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
      boolean _jspx_specialWFSession = false;
      // Locking the session makes lookup and creation one step, so concurrent requests from the
      // same session end up sharing a single WFSession instead of each storing its own.
      synchronized (session) {
	        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
		    _jspx_specialWFSession = true;
		    try {
	      		wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
	      	    }
		    catch (ClassNotFoundException exc) {
          		// Both failures propagate to the outer Throwable handler, which hands them to the
          		// error page.
          		throw new InstantiationException(exc.getMessage());
	      	    } catch (Exception exc) {
          		throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
	                }
	                pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		  }
      }
      out.write("\r\n");
      WFApplication wfapplication = null;
      boolean _jspx_specialWFApplication = false;
      // Same lookup-or-create pattern as the session bean, but locked on the servlet context and
      // stored in application scope so all sessions share one WFApplication.
      synchronized (application) {
	        wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication ==	 null){
		    _jspx_specialWFApplication = true;
		    try {
			wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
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

	    // Appends the platform separator when missing, e.g. '/srv/app' becomes '/srv/app/'.
	    if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath=strApplicationPath + File.separator;
	    }
	
      // The bundles are cached on the WFSession, so they are loaded from the Locale parameter only
      // when the session has none yet; later requests ignore that parameter.
      ResourceBundle  genRSB= wfsession.getRSB();
      ResourceBundle  errRSB= wfsession.getErrRSB(); 

      String strEncoding = "";
      String strLocale = "";

	    if(genRSB == null) {
	
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal 'null' (any case) Locale falls back to the JVM default
		// language.
		strLocale = (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage()+""):strLocale;
		Locale	userLocale = null;
		int		i = 0;

		// Only the first comma-separated entry is used: 'en-US,fr' keeps 'en-US'.
		StringTokenizer st =  new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		    strLocale = st.nextToken();

		// A hyphen splits language from country: 'en-US' gives a locale with language 'en' and
		// country 'US', while 'de' gives a language-only locale.
		i				= strLocale.indexOf("-");
		if(i == -1)
		    userLocale	= new Locale(strLocale,"");
		else
		    userLocale	= new Locale(strLocale.substring(0,i), strLocale.substring(i+1));		
	
	        // getBundle falls back through less specific locales to the base wdgen bundle; a
	        // missing bundle throws MissingResourceException, which lands on the error page. The
	        // cast requires a properties-file bundle.
	        PropertyResourceBundle  genRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle  errRSB1= (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		// Re-read from the session so the locals match what was stored there.
		genRSB = wfsession.getRSB(); 
		errRSB  = wfsession.getErrRSB();
	    }

	    // The bundle's Encoding entry is passed to WFConfiguration together with the key. The
	    // returned name becomes the charset for both request and response, replacing the
	    // ISO-8859-1 content type set earlier.
	    strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	    request.setCharacterEncoding(strEncoding);
	    response.setContentType("text/html;charset="+strEncoding);

	    response.setHeader("Cache-Control", "no-store"); //Directs caches not to store the page under any circumstance 
	    response.setHeader("Pragma", "no-cache"); //HTTP 1.0 backward compatibility 
	    response.setDateHeader("Expires", 0); //Causes the proxy cache to see the page as "stale" 
	
      // Exposes the chosen encoding to the page scripts as the ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");
      String strUser = request.getParameter("ReferUser");

	// Without a usable ReferUser parameter (absent, empty or 'null' in any case), the logged-in
	// user's name is used.
	if (strUser==null || strUser.equalsIgnoreCase("null") || strUser.equals(""))
	{
		strUser = wfsession.getUserName();
	}        

	// ViewFlag defaults to 'list' and Flag to 'O' only when the parameter is absent; an empty
	// value is kept as is.
	String	strViewFlag			= request.getParameter("ViewFlag");
	if (strViewFlag == null)
	{
	    strViewFlag = "list";
	}
	String	strFlag				= request.getParameter("Flag");
	if (strFlag == null)
	{
	    strFlag = "O";
	}
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_REFER") );
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<script src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/temp.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/refer.js\"></script>\r\n<script>\r\nvar dataFrm ;\r\nvar viewflag=\"");
      out.print( escapeMarkup(strViewFlag) );
      out.write("\";\r\nvar winArray=new Array();\r\nvar currentUser = decode_utf8('");
      // The user name goes through WFUtility.encode rather than escapeMarkup, and the page script
      // passes the result to decode_utf8.
      out.print(WFUtility.encode(strUser)  );
      out.write("');\r\nvar Flag = '");
      out.print( escapeMarkup(strFlag) );
      out.write("';\r\n\r\nfunction showUserList()\r\n{\r\n\tUserPref = document.forms[\"textForm\"].USERNAME.value;\r\n\tvar url = \"/webdesktop/userlist/userlist_single.jsp?UserPref=\"+encode_utf8(UserPref);\r\n\tvar win = window.open(url,'UserList','toolbar=false,location=false,directories=false,status=false,menubar=false,scrollbars=yes,resizable=false,top='+window2X+',left='+window2Y+',width='+window2W+',height='+window2H);\r\n\taddwindow(winArray,win);\r\n}\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"window.self.focus();init();\" onunload=\"closewindows(winArray);\">\r\n<form name=\"textForm\">\r\n<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"60%\" ><img src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n\t<td width=\"40%\" align=");
      out.print(genRSB.getString("RIGHT"));
      out.write("><a href=\"\" onclick=\"HelpClick('Refer_workitem.htm',winArray);return false;\" target=\"_top\"><img id=\"Help\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\" border=\"0\" ></a></td>\r\n  </tr>\r\n  <tr><td width=\"100%\" colspan=\"2\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("TITLE_REFER") );
      out.write("</td></tr>\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=2 align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n\t<tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n\t<tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n\t<tr><td class=\"EWLabel3\" colspan=3>&nbsp;</td></tr>\r\n\t");

       if(strUser!= null)
       {
       		String sAssignedUser = strUser;
		// When the referred user is the logged-in user (compared ignoring case), the personal name
		// is shown in place of the login name.
		if(sAssignedUser.equalsIgnoreCase(wfsession.getUserName())) 
		 sAssignedUser = wfsession.getPersonalName();	

        out.write("\r\n  <tr>\r\n    <td width=\"5%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\" >");
        out.print(genRSB.getString("TITLE_CURASSIGN") );
        out.write("</td>\r\n   <td width=\"60%\" class= \"EWLabel3\" >");
        out.print( escapeMarkup(sAssignedUser) );
        out.write(" </td>\r\n  </tr>\r\n  ");
      }
        out.write("\r\n  <tr>\r\n    <td width=\"5%\" class=\"EWLabel1\" >&nbsp;</td>\r\n    <td width=\"25%\" class=\"EWLabel1\" >");
        out.print(genRSB.getString("LABEL_REFERTO") );
        // USERNAME is a hidden field that showUserList reads as the UserPref value for the user
        // list window.
        out.write("</td>\r\n    <td width=\"60%\">\r\n\t\t<input type=text disabled name=PersonalName size=35 maxlength=255>\r\n\t\t<input type=hidden name=USERNAME>\r\n\t\t<input type=hidden name=USERID>\r\n\t\t&nbsp;&nbsp;<input type=\"Button\" name=\"pickuser\" class=\"EWButton\" onclick=\"showUserList();\" value=\"");
        out.print(genRSB.getString("DOTS") );
        out.write("\">\r\n</td>\r\n  </tr>\r\n</table>\r\n\r\n<br>\r\n<br>\r\n<br>\r\n<br>\r\n\r\n<table border=\"0\" width=\"38%\" align=\"");
        out.print(genRSB.getString("CENTER") );
        out.write("\">\r\n  <tr>\r\n    <td width=\"50%\"><p align=\"");
        out.print(genRSB.getString("CENTER") );
        out.write("\"><input type=\"button\" value=\" ");
        out.print( genRSB.getString("BUTTON_REFER") );
        out.write(" \" name=\"B3\"  class=\"EWButton\" onclick=\"refer();return false;\">&nbsp; </td>\r\n    <td width=\"50%\"><p align=\"");
        out.print( genRSB.getString("CENTER") );
        out.write("\">&nbsp; <input type=\"button\" value=\" ");
        out.print(genRSB.getString("BUTTON_CLOSE") );
        // dataForm posts back to this page carrying the incoming parameters. JspWriter.print
        // writes the text 'null' for a null string, so an absent parameter appears as the value
        // 'null'.
        out.write(" \" name=\"B3\" class=\"EWButton\" onclick=\"window.top.close();\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<form name=\"dataForm\" action=\"refer.jsp\" target=\"_self\" method=\"post\">\r\n<input type=\"hidden\" name=\"ReferRegNo\" value=\"");
        out.print(escapeMarkup(request.getParameter("ReferRegNo")) );
        out.write("\">\r\n<input type=\"hidden\" name=\"ReferWorkitemId\" value=\"");
        out.print(escapeMarkup(request.getParameter("ReferWorkitemId")) );
        out.write("\">\r\n<input type=\"hidden\" name=\"ReferAssignedTo\" value=\"");
        out.print(escapeMarkup(request.getParameter("ReferAssignedTo")) );
        out.write("\">\r\n<input type=\"hidden\" name=\"ReferQueueType\" value=\"");
        // The QueueType request parameter is carried under the name ReferQueueType.
        out.print(escapeMarkup(request.getParameter("QueueType")) );
        out.write("\"> \r\n<input type=\"hidden\" name=\"ReferUser\" value=\"");
        // The raw ReferUser parameter is written here, not the fallback user name chosen above.
        out.print(escapeMarkup(request.getParameter("ReferUser")) );
        out.write("\">\r\n<input type=\"hidden\" name=\"ViewFlag\" value=\"");
        out.print( escapeMarkup(strViewFlag) );
        out.write("\">\r\n<input type=\"hidden\" name=\"TargetUser\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"");
        // Also the raw Flag parameter, so an absent Flag gives 'null' here while the script
        // variable Flag holds the default 'O'.
        out.print(escapeMarkup(request.getParameter("Flag")) );
        // reassignForm posts to the refer dummy page in the frame named workitem; every field
        // except Flag is written empty.
        out.write("\">\r\n</form>\r\n\r\n<form name=\"reassignForm\" action=\"../../view/refer_dummy.jsp\" method=\"POST\" target=\"workitem\">\r\n<input type=\"hidden\" name=\"SaveFlag\" value>\r\n<input type=\"hidden\" name=\"TargetUser\" value=\"\">\r\n<input type=\"hidden\" name=\"OperationType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferRegNo\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferWorkitemId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferAssignedTo\" value=\"\">\r\n<input type=\"hidden\" name=\"ReferQueueType\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessInstanceId\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkitemId\" value=\"\">\r\n<input type=\"hidden\" name=\"FilterString\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListSortOrder\" value=\"\">\r\n<input type=\"hidden\" name=\"LastValue\" value=\"\">\r\n<input type=\"hidden\" name=\"InstrumentListOrderBy\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueType\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueId\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"RouteId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"\">\r\n<input type=\"hidden\" name=\"BatchFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"QueueReassignStatus\" value=\"\">\r\n<input type=\"hidden\" name=\"GetExtData\" value=\"\">\r\n<input type=\"hidden\" name=\"FormIndex\" value=\"\">\r\n<input type=\"hidden\" name=\"WorkableToDoItemCount\" value=\"\">\r\n<input type=\"hidden\" name=\"ActionCount\" value=\"\">\r\n<input type=\"hidden\" name=\"Flag\" value=\"");
        out.print(escapeMarkup(request.getParameter("Flag")) );
        // Only in Internet Explorer, pressing Enter (key code 13) in the USERNAME field opens the
        // user list and cancels the key's default action.
        out.write("\">\r\n</form>\r\n</body>\r\n\r\n<script FOR=\"window\">\r\nvar isIE  = (navigator.appName.indexOf(\"Microsoft\") != -1);\r\nvar isNav = (navigator.appName.indexOf(\"Netscape\") != -1);\r\n\r\nfunction handler(e)\r\n{\r\n\tif(isNav)\r\n\t{\r\n\t   if(e.which == 13)\r\n\t   {\r\n\t\t showUserList();\r\n\t\t return false;\r\n\t   }\r\n\t}\r\n\telse if(isIE)\r\n\t{\r\n\t\te=window.event;\r\n\t\tif(e.keyCode == 13)\r\n\t\t{\r\n\t\t   showUserList();\r\n\t\t  return false;\r\n\t\t}\r\n   }\r\n\r\n return true;\r\n}\r\nif(isIE)\r\n\twindow.document.forms[\"textForm\"].USERNAME.onkeydown=handler;\r\n</script>\r\n</html>");
      }
      catch( Throwable ex) {
	      // Discards buffered output so the error page does not follow partial markup; an
	      // unbuffered writer has nothing to clear.
	      if(out!=null && out.getBufferSize()!=0) {
	      		out.clearBuffer( ); 
              }
	      // handlePageException sends the exception to the error page named when the page context
	      // was created.
	      if( pageContext != null ) pageContext.handlePageException( ex );
	   } finally {
	      // Runs on success and failure alike, so the page context is always returned to the
	      // factory.
	      if( _jspxFactory != null ) _jspxFactory.releasePageContext( pageContext );
	   }
  }
}
