/*
 * Servlet page that shows a login screen, or forwards straight on to main_frameset.jsp when the
 * request already carries login details. For each request it gets or creates a WFSession bean in
 * the HTTP session and a WFApplication bean in the servlet context. On the first request of a
 * session it loads the session's resource bundles from the Locale parameter, and it sets the
 * response encoding from configuration. It then reads registered cabinet names from webdesktop.ini
 * keys containing "$JTS" and throws when EngineName matches none of them. Finally it picks one of
 * three outputs from CalledFrom and the other parameters: a mail-login form, a forward, or a login
 * form listing the cabinets.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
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

/**
 * Page servlet built on Jasper's HttpJspBase, which calls _jspService for each request; apart from
 * the static init flag it keeps no state of its own between requests.
 */
public class login_0005ftop extends HttpJspBase {
  /**
   * Set to true once _jspx_init has run; being static, it is shared by every instance of this
   * class, while the lock taken around the check in _jspService is on the instance.
   */
  private static boolean _jspx_inited = false;

  /**
   * One-time initialization hook that _jspService calls before serving its first request, guarded
   * by _jspx_inited; its body is empty.
   */
  public final void _jspx_init() throws JspException {
  }

  // Escapes HTML special characters in request values echoed back into the page.
  private static String escapeHtml(String value) {
    // A null value comes back as null, and JspWriter.print then writes the text "null", so an
    // absent parameter shows up as null in the page and in hidden fields.
    if (value == null) return null;
    // Only these five characters are replaced, e.g. a<b&"c becomes a&lt;b&amp;&quot;c; the buffer
    // starts at the input length and grows as entities are appended.
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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

  /**
   * Every page object starts as null, so the Throwable handler and the finally block can tell
   * which of them were actually obtained before a failure.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;

  
    String _value = null;
    try {

      // Double-checked test: the lock is taken only until the first request has run _jspx_init,
      // and later requests see true and skip the block.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Initial content type; it is replaced further down once the configured encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give /general/errorpage.jsp as the error page, ask for a session, and set an
      // 8192-byte buffer with auto-flush on. That buffer is what lets the encoding headers and
      // out.clear further down still work after the first writes.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      // out is the buffered page writer; anything written to it can still be discarded as long as
      // the buffer has not been flushed.
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

	WFSession wfsession = null;
	// Locking the HTTP session means that when concurrent requests come from one client, only the
	// first creates and stores a WFSession and the others read that stored bean.
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			try {
				// Beans.instantiate loads the named class through this page's class loader and
				// builds an instance with its no-argument constructor, or reads a serialized
				// instance of that name if one is found.
				wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				// A missing class becomes java.lang.InstantiationException and any other failure a
				// ServletException; both reach the Throwable handler at the end and so the error
				// page.
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
			}
			// Stored in session scope under "wfsession", so later requests from the same session
			// skip creation and get this bean.
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);			
		}
	}
      out.write("\r\n");

	WFApplication wfapplication = null;
	// Same get-or-create step for WFApplication, locked on the servlet context because application
	// scope is shared by all sessions.
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			try {
				wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			// Stored under "wfapplication" in application scope, where every session finds the
			// same instance.
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);			
			
		}
		
		
		
	}
      out.write("\r\n");

	// Real filesystem path of the web application root with a trailing separator added when it
	// lacks one, e.g. /srv/app becomes /srv/app/.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath +File.separator;

	// If the session bean has no general bundle yet, the block below loads both bundles and stores
	// them in the bean. A later request in the same session then reuses them and ignores its own
	// Locale parameter.
	ResourceBundle genRSB					= wfsession.getRSB();
	ResourceBundle errRSB					= wfsession.getErrRSB();

	String strEncoding						= "";
	String strLocale						= "";
	
	if(genRSB == null)
	{
		// A Locale that is null, empty or the text "null" in any case falls back to the language
		// of the JVM default locale, e.g. "en".
		strLocale=request.getParameter("Locale");
		strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null"))?new StringBuffer(Locale.getDefault().getLanguage()).append("").toString():strLocale;
		Locale userLocale = null;
		
		// Only the first comma-separated entry is used, so a list such as "en-US,fr" reduces to
		// "en-US".
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}
		
		// A hyphen splits language from country: "en-US" gives Locale("en","US"), while "fr" gives
		// Locale("fr","") with no country.
		int i = strLocale.indexOf("-");
		if (i == -1)							
			userLocale = new Locale(strLocale, "");			
		else
			userLocale=new Locale(strLocale.substring(0,i), strLocale.substring(i+1));					

		// Both bundles are looked up by base name for that locale, using ResourceBundle's usual
		// fallback to less specific locales. They are stored in the session bean and read back, so
		// genRSB and errRSB refer to what the bean now holds.
		PropertyResourceBundle genRSB1	=	(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1	=	(PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB	=	wfsession.getRSB();
		errRSB	=	wfsession.getErrRSB();	
		
	}
	
	// The encoding comes from WFConfiguration's "Encoding" entry, with the general bundle's
	// Encoding value passed as the second argument. It is applied to request decoding and the
	// response content type, and echoed into the page for scripts.
	strEncoding 	=	WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	
	// This content type replaces the ISO-8859-1 one set at the start; output written so far still
	// sits in the page buffer, so the response is not yet committed and headers can change.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers stop browsers and proxies from storing or reusing the page; an Expires
	// date of 0 is the epoch, so the page counts as already expired.
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);
	
      // Exposes the chosen encoding to client scripts as the global ENCODING variable.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

	wfsession.setCalleePage(true);
	// CalledFrom is set to "" when it is missing, blank or the text "null", so the
	// equalsIgnoreCase tests that choose the branch below never see null.
	String strCalledFrom		= request.getParameter("CalledFrom");
	
	if(strCalledFrom == null || strCalledFrom.equalsIgnoreCase("null") || strCalledFrom.trim().equals(""))
	{
		strCalledFrom			="";
	}	
	
	// EngineName names a cabinet and is checked against the registered list; UserName and
	// SessionId take part in choosing the branch.
	String strCabinet			= request.getParameter("EngineName");
	String stUserName			= request.getParameter("UserName");
	String stPassword			= request.getParameter("Password");
	String strSessionId			= request.getParameter("SessionId");
	
	// The ini path is relative, so it is resolved against the process working directory and not
	// against the web application root.
	Properties props = new Properties();
	File fIni = new File("webdesktopconf/webdesktop.ini");
	try
	{
		// A missing file, or a path that is not a regular file, is turned into an exception. That
		// exception and any read error are only printed, and the page continues with whatever
		// props holds, which is nothing when the file is absent.
		if(fIni.isFile() && fIni.exists())
		{				
			FileInputStream is = new FileInputStream(fIni);
			props.load(is);
			is.close();
		}
		else
		{
			throw new Exception("webdesktop.ini file not present.");
		}
	}
	catch(Exception ex)
	{	
		ex.printStackTrace();
	}
	
	// strCabList collects every key containing "$JTS", each followed by the bundle's SEPERATOR8
	// string; the form sections later split it back into those keys.
	String strCabList ="";
	String strTempName = "";
	String strListName = "";
	Enumeration ePropNames = props.propertyNames();
		
	// Becomes true when some key's name before "$JTS" equals EngineName ignoring case, or, when no
	// EngineName was given, as soon as any such key exists.
	boolean isCabExists = false;

	
	// Records whether a missing cabinet is an error: true when EngineName is given or when any
	// "$JTS" key exists.
	boolean flag	= false;	
	
	// EngineName counts as given unless it is null, empty or "null" in any case; the same test is
	// repeated inside the loop.
	if(strCabinet!=null && (!strCabinet.equalsIgnoreCase(""))&&!strCabinet.equalsIgnoreCase("null"))
	{
		flag = true;
	}
	// Properties does not keep the file's order, so cabinets reach strCabList, and the option
	// lists built from it, in no fixed order.
	while(ePropNames.hasMoreElements())
	{
		strTempName = (String)ePropNames.nextElement();
		
		// Only keys containing "$JTS" are cabinet entries; all other keys in the ini file are
		// ignored here.
		if(strTempName!=null && strTempName.indexOf("$JTS")!=-1)
		{
			flag=true;
			strCabList = strCabList + strTempName + genRSB.getString("SEPERATOR8");
			if(strCabinet!=null && (!strCabinet.equalsIgnoreCase(""))&&!strCabinet.equalsIgnoreCase("null"))
			{
				// The part before the first "$JTS" is the cabinet name, e.g. key "cab1$JTS" gives
				// "cab1", which matches EngineName "CAB1".
				strListName = strTempName.substring(0,strTempName.indexOf("$JTS"));
				if(strCabinet.equalsIgnoreCase(strListName))
				{					
					isCabExists = true;
				}
			}
			else			
			{
				isCabExists = true;
			}		
		}
	}

	// Case by case: with no keys and no EngineName the page goes on, and with keys but no
	// EngineName it also goes on. An EngineName with no matching key throws, including when the
	// file gave no keys.
	if(!isCabExists && flag)
	{
		// The WFException goes to the Throwable handler and so to the error page; its message is
		// EngineName followed by the bundle's not-registered text.
		throw new WFException("-1", "", "", "", strCabinet+" "+genRSB.getString("SPECIFIED_CAB_NOT_REGISTERED_ON_WEB_SERVER")," ");
	}
	
	// Branch one: CalledFrom "M" renders a mail-login form that shows the user and cabinet as
	// fixed text and asks only for the password.
	if(strCalledFrom.equalsIgnoreCase("M"))
		{
		      out.write("\r\n\t\t");
	
      out.write("\r\n");

	
	//============ for mail workitem ============

	String strUserName			= request.getParameter("UserName");
	// Read again from the same request, so these equal stUserName and strCabinet above.
	String strEngineName		= request.getParameter("EngineName");
	
      // HTML_DIR sets the page direction, and the bundle's Path value is put between /webtop/ and
      // the stylesheet, script and image paths, so each bundle can point at its own asset folder.
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      // MailLoginClick submits form "main" as it is, which posts to
      // ../workitem/view/mailclient.jsp.
      out.write(">\r\n<head>\r\n<script>\r\nfunction MailLoginClick()\r\n{\r\n\twindow.document.forms[\"main\"].submit();\r\n}\r\n</script>\r\n<title>");
      out.print( genRSB.getString("TITLE_WELCOME_OMNIFLOW")  );
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/wdconstants.js\"></script>\r\n\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\">\r\n<div align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><center>\r\n\r\n<form name=\"main\" method=POST action=\"../workitem/view/mailclient.jsp\">\r\n<table>\r\n<tr>\r\n    <td width=\"20%\"><img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo2.gif\" width=\"215\" height=\"78\"></td>\r\n    <td width=\"80%\">&nbsp;</td>\r\n\r\n</tr>\r\n<tr>\r\n<td></td>\r\n</tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n\t  <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>");
      out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_1")  );
      out.write("</strong> ");
      out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_2") );
      out.write("</td>\r\n  </tr>\r\n   \r\n  <tr>\r\n    <td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"50%\" class=\"EWLabel3\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><font face=\"Arial\" size=\"2\" color=\"#008000\"><strong>\r\n        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
      out.print( genRSB.getString("KEY_FEATURES") );
      out.write("<br>\r\n        </strong></font><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("WORKITEM_PROCESSING") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("EXECUTING_ACTIONS") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("PERFORMING_TO_DO_ITEMS") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("ATTACHING_DOCUMENT") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("WORK_AUDIT") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("ASSIGN_FOR_FUTURE") );
      out.write("</td>\r\n          </tr>\r\n\r\n            <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("SEARCH_WORKITEM") );
      out.write("</td>\r\n          </tr>\r\n             <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("LINKING_WORKITEMS") );
      out.write("</td>\r\n          </tr>\r\n\r\n        </table>\r\n        </div></td>\r\n        <td width=\"50%\" valign=\"middle\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\">\r\n\t\t<table border=\"1\"\r\n        cellspacing=\"0\" width=\"80%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\"\r\n        bordercolor=\"#C0C0C0\">\r\n\r\n          <tr>\r\n            <td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp; </strong></td>\r\n                <td width=\"60%\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWlabel3\"><strong>");
      out.print( genRSB.getString("TEXT_USER_NAME") );
      out.write("</strong></td>\r\n                <td width=\"60%\">");
      // Values taken from the request are escaped before output because they come from the client;
      // bundle strings are printed as they are.
      out.print(escapeHtml(strUserName));
      out.write("</td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>");
      out.print( genRSB.getString("TEXT_PASSWORD") );
      out.write("</strong></td>\r\n                <td width=\"60%\"><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWLabel3\"><strong>");
      out.print( genRSB.getString("TEXT_DATABASE") );
      out.write("</strong></td>\r\n                <td width=\"60%\">");
      out.print(escapeHtml(strEngineName));
      out.write("</td>\r\n              </tr>\r\n\t\t\t<tr><td>&nbsp;</td></tr>\r\n              <tr>\r\n                <td width=\"100%\" colspan=\"2\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" height=\"60\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_LOGIN") );
      // Hidden fields pass UserName, EngineName, CalledFrom, ProcessInstanceId and WorkitemId on
      // to mailclient.jsp with the typed password; an absent parameter is written as the text
      // null.
      out.write("\" onclick=\"MailLoginClick();\" name=\"B1\" class=\"EWButton\"></td>\r\n              </tr>\r\n            </table>\r\n            </div></td>\r\n          </tr>\r\n        </table>\r\n        </div></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n</table>\r\n</center></div>\r\n\r\n<input type=\"hidden\" name=\"UserName\" value=\"");
      out.print(escapeHtml(strUserName));
      out.write("\">\r\n<input type=\"hidden\" name=\"EngineName\" value=\"");
      out.print(escapeHtml(strEngineName));
      out.write("\">\r\n<input type='hidden' name='CalledFrom' value='");
      out.print(escapeHtml(request.getParameter("CalledFrom")));
      out.write("'>\r\n<input type='hidden' name='ProcessInstanceId' value='");
      out.print(escapeHtml(request.getParameter("ProcessInstanceId")));
      out.write("'>\r\n<input type='hidden' name='WorkitemId' value='");
      out.print(escapeHtml(request.getParameter("WorkitemId")));
      out.write("'>\r\n\r\n</form> \r\n</body>\r\n</html>");
      out.write("\r\n\t");

			
		}
		else if(strCalledFrom.equalsIgnoreCase("RD") || strSessionId !=null || strCalledFrom.equalsIgnoreCase("EXT") || (!(stUserName==null||stUserName.equalsIgnoreCase("null"))) )
		{
      // Branch two is taken for CalledFrom "RD" or "EXT", for any SessionId, or for a UserName
      // that is neither null nor "null". In these cases the request already carries login data, so
      // no form is shown.
      out.write("\r\n\t\t");
   
			// Clearing the buffer discards the newlines and ENCODING script written so far, so the
			// forwarded page's response starts empty; this works only while the buffer is
			// unflushed.
			out.clear();
			String _jspx_qfStr = "";
						
      // A forward keeps the same request, so main_frameset.jsp sees all the original parameters;
      // the query-string suffix added here is empty.
      pageContext.forward("main_frameset.jsp" + _jspx_qfStr);
	
		}
		else
		{
	// Branch three, the login form. When the bundle's Path is "ar_sa/" in any case, a
	// right-to-left page with fixed text is written; otherwise the page is built from bundle
	// strings.
	if(((String)genRSB.getString("Path")).equalsIgnoreCase("ar_sa/"))
	{
	
      out.write("\r\n\t\t");
      out.write("\r\n<html dir=\"RTL\">\r\n<head>\r\n<title>Welcome To OmniFlow Process Client - Web</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=8859_1\">\r\n<link href=\"/webtop/ar_sa/css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/ar_sa/scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/login.js\"></script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"5\" marginwidth=\"0\" onload=\"SetFocus();return false;\">\r\n<div align=\"center\"><center>\r\n\r\n<form name=\"main\" method=POST action=\"main_frameset.jsp\" target=\"_top\">\r\n<table>\r\n<tr>\r\n    <td width=\"20%\"><img src=\"/webtop/images/logo2.gif\" width=\"215\" height=\"78\"></td>\r\n    <td width=\"80%\">&nbsp;</td>\r\n\r\n</tr>\r\n<tr>\r\n<td></td>\r\n</tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n    <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>User Desktop</strong> is a web-based tool, web based application using which clients can perform workflow operations\r\n\t.  Workitem is a unique work entity assigned to a user. The user works on a particular workitem performs data entry and the workitem is routed through different stages by validating the conditions as defined in the Route Builder in the Server process.</td>\r\n\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\"><div align=\"left\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"50%\" class=\"EWLabel3\" align=\"left\"><font face=\"Arial\" size=\"2\" color=\"#008000\"><strong>\r\n        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Key Features of User Desktop:<br>\r\n        </strong></font><div align=\"left\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Workitem Processing</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Executing actions</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Performing To-Do Items</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Attaching a document</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Work Audit</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"right\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">Assign For Future</td>\r\n          </tr>\r\n        </table>\r\n        </div></td>\r\n        <td width=\"50%\" valign=\"middle\" align=\"center\"><div align=\"left\"><table border=\"1\"\r\n        cellspacing=\"0\" width=\"80%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\"\r\n        bordercolor=\"#C0C0C0\">\r\n\r\n\t\t");
          // In this branch the cabinet list is split on "#"; each token still carries its "$JTS"
          // part until it is cut off below.
          java.util.StringTokenizer strToken = new java.util.StringTokenizer(strCabList,"#");
// With no tokens, the language selector, credential rows and cabinet options are skipped, but the
// closing select, checkbox and login button below are still written.
if( strToken.countTokens() != 0)
{	
      out.write("\r\n\r\n          <tr>\r\n            <td width=\"100%\"><div align=\"left\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp; </strong></td>\r\n                <td width=\"60%\"></td>\r\n              </tr>\r\n\t\t\t  <TR>\r\n\t\t\t\t<TD width=\"32%\">\r\n\t\t\t\t\t<FONT face=Arial color=#000000><SMALL>Select&nbsp;Language</SMALL></FONT>\r\n\t\t\t\t</TD>\r\n\t\t\t\t<TD width=\"68%\">\r\n\t\t\t\t\t<select name=\"Language\" onchange=\"showArb();\">\r\n\t\t\t\t\t<option selected  value=\"English\">English</option>\r\n\t\t\t\t\t<option value=\"Arabic\">Arabic</option>\r\n\t\t\t\t\t</select>\r\n\t\t\t\t</TD>\r\n\t\t\t  </TR>\r\n");
      out.write("\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; User Name :</strong></td>\r\n                <td width=\"60%\"><input type=\"text\" name=\"UserName\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Password :</strong></td>\r\n                <td width=\"60%\"><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; Database :</strong></td>\r\n                <td width=\"60%\"><select style=\"width:83%\" name=\"EngineName\" size=\"1\" class=\"EWCombo\" onchange=\"cabChange(this); return false;\">\r\n\t\t\t\t");
	String strTempCabName = "";
	
	while(strToken.hasMoreElements())
	{		
		strTempCabName = (String)strToken.nextElement();
		// Cuts each token back to its cabinet name; the one equal to EngineName, ignoring case, is
		// written with selected, so that cabinet starts out chosen.
		strTempCabName = strTempCabName.substring(0,strTempCabName.indexOf("$JTS"));
		if(strTempCabName.equalsIgnoreCase(strCabinet))
		{
		      out.write("<option value=\"");
      out.print(strTempCabName);
      out.write("\" selected>");
      out.print(strTempCabName);
      out.write("</option>");

		}
		else
		{
		      out.write("<option value=\"");
      out.print(strTempCabName);
      out.write("\">");
      out.print(strTempCabName);
      out.write("</option>");
		
		}
	}
}
      out.write("\r\n\t\t\t\t</select></td>\r\n              </tr>\r\n\t\t\t<tr><td>&nbsp;</td></tr>\r\n  \t\t\t<tr>\r\n\t\t\t  <td width=\"40%\" valign=\"top\">&nbsp;&nbsp;&nbsp;<input type=\"checkbox\" name=\"CookieCheckBox\"\r\n\t\t\t  value=\"ON\" ></td>\r\n\t\t\t  <td width=\"60%\" valign=\"top\" align=\"left\" class=\"EWLabel3\"><div align=\"left\"><p>Remember\r\n\t\t\t  my User Id &amp; Cabinet </td>\r\n\t\t\t</tr>\r\n              <tr>\r\n                <td width=\"100%\" colspan=\"2\" align=\"center\" height=\"60\"><input type=\"button\" value=\"Login\" onclick=\"LoginClick();\" name=\"B1\" class=\"EWButton\"></td>\r\n              </tr>\r\n            </table>\r\n            </div></td>\r\n          </tr>\r\n        </table>\r\n        </div></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n");
      // The hidden Locale "ar-sa" goes with the post to main_frameset.jsp; JtsList is sent empty
      // from this page.
      out.write("</table>\r\n</center></div>\r\n<input type=\"hidden\" name=\"JtsList\" value=\"\">\r\n<input type=\"hidden\" name=\"Locale\" value=\"ar-sa\">\r\n</form> \r\n</body>\r\n</html>");
      out.write("\r\n\t");

	}
	else
	{
      out.write("\r\n\t\t");
      // General login page: direction, title, texts, alignment words and the asset Path all come
      // from the session's general bundle.
      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_WELCOME_OMNIFLOW")  );
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/login.js\"></script> \r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"SetFocus();return false;\">\r\n<div align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><center>\r\n\r\n<form name=\"main\" method=POST action=\"main_frameset.jsp\" target=\"_top\">\r\n<table>\r\n<tr>\r\n    <td width=\"10%\">&nbsp;&nbsp;&nbsp;<img src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("images/logo.gif\" width=\"125\" height=\"50\"></td>\r\n    <td width=\"90%\">&nbsp;</td>\r\n\r\n</tr>\r\n<tr>\r\n<td></td>\r\n</tr>\r\n</table>\r\n<table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n  <tr>\r\n\t");
      out.write("\r\n   <td width=\"100%\" style=\"text-align: justify\" class=\"EWCombo\" height=\"70\"><strong>");
      out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_1")  );
      out.write("</strong> ");
      out.print( genRSB.getString("TEXT_OMNIFLOW_DESC_2") );
      out.write("</td>\r\n  </tr>\r\n  ");
      out.write("\r\n    \r\n   <tr>\r\n    <td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n      <tr>\r\n        <td width=\"50%\" class=\"EWLabel3\" align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><font face=\"Arial\" size=\"2\" color=\"#008000\"><strong>\r\n        &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ");
      out.print( genRSB.getString("KEY_FEATURES") );
      out.write("<br>\r\n        </strong></font><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("WORKITEM_PROCESSING") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("EXECUTING_ACTIONS") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("PERFORMING_TO_DO_ITEMS") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("ATTACHING_DOCUMENT") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("WORK_AUDIT") );
      out.write("</td>\r\n          </tr>\r\n          <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("ASSIGN_FOR_FUTURE") );
      out.write("</td>\r\n          </tr>\r\n\r\n            <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("SEARCH_WORKITEM") );
      out.write("</td>\r\n          </tr>\r\n             <tr>\r\n            <td align=\"");
      out.print( genRSB.getString("RIGHT") );
      out.write("\" width=\"10%\"><img src=\"/webtop/images/bullet.gif\" width=\"5\" height=\"10\"></td>\r\n            <td width=\"90%\" class=\"EWCombo\">");
      out.print( genRSB.getString("LINKING_WORKITEMS") );
      out.write("</td>\r\n          </tr>\r\n\r\n        </table>\r\n        </div></td>\r\n        <td width=\"50%\" valign=\"");
      out.print( genRSB.getString("MIDDLE") );
      out.write("\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><div align=\"");
      out.print( genRSB.getString("LEFT") );
      out.write("\">\r\n\t\t");

		// The list is split on the same SEPERATOR8 string used to build it, so each token is one
		// full "$JTS" key.
		java.util.StringTokenizer strToken = new java.util.StringTokenizer(strCabList,genRSB.getString("SEPERATOR8"));
                        // With at least one cabinet, the bordered table with user name, password
                        // and cabinet select is written; otherwise only the bundle's NO_CAB_REG
                        // message takes its place.
                        if( strToken.countTokens() != 0)
                        {
                            String strTempCabName = "";

                            
	
      out.write("\r\n\t\t\t\t<table border=\"1\"\r\n\t\t\t\tcellspacing=\"0\" width=\"80%\" cellpadding=\"0\" bordercolorlight=\"#C0C0C0\"\r\n\t\t\t\tbordercolor=\"#C0C0C0\">\r\n\r\n\t\t\t  <tr>\r\n\t\t\t\t<td width=\"100%\"><div align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\"><table border=\"0\" cellspacing=\"1\" width=\"95%\">\r\n\r\n\t\t\t\t<tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong>&nbsp; </strong></td>\r\n                <td width=\"60%\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong> ");
      out.print( genRSB.getString("TEXT_USER_NAME") );
      out.write("</strong></td>\r\n                <td width=\"60%\"><input type=\"text\" name=\"UserName\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong> ");
      out.print( genRSB.getString("TEXT_PASSWORD") );
      out.write("</strong></td>\r\n                <td width=\"60%\"><input type=\"password\"  name=\"Password\" size=\"20\" class=\"EWCombo\"></td>\r\n              </tr>\r\n              <tr>\r\n                <td width=\"40%\" class=\"EWCombo\"><strong> ");
      out.print( genRSB.getString("TEXT_DATABASE") );
      out.write("</strong></td>\r\n                <td width=\"60%\"><select style=\"width:83%\" name=\"EngineName\" size=\"1\" class=\"EWCombo\" onchange=\"cabChange(this); return false;\">\r\n\t\t\t\t");


                            while(strToken.hasMoreElements())
                            {	
                                strTempCabName = (String)strToken.nextElement();
                                // The substring up to "$JTS" is the option text and value, e.g.
                                // "cab1$JTS" becomes option "cab1"; a case-insensitive match with
                                // EngineName decides which option is selected.
                                strTempCabName = strTempCabName.substring(0,strTempCabName.indexOf("$JTS"));
                                if(strTempCabName.equalsIgnoreCase(strCabinet))
                                {
      out.write("<option value=\"");
      out.print(strTempCabName);
      out.write("\" selected>");
      out.print(strTempCabName);
      out.write("</option>");
                                                                          

                                }
                                else
                                {
      out.write("<option value=\"");
      out.print(strTempCabName);
      out.write("\">");
      out.print(strTempCabName);
      out.write("</option>");
                                                          
                                }
                            }
      out.write("\r\n\t\t\t\t</select>\r\n\t\t\t\t</td>\r\n              </tr>\r\n\t\t\t<tr><td>&nbsp;</td></tr>\r\n  \t\t\t<tr>\r\n\t\t\t  <td width=\"100%\" valign=\"");
      out.print( genRSB.getString("TOP") );
      // The CookieCheckBox field is submitted, with value ON, only when the box is ticked.
      out.write("\" class=\"EWCombo\" colspan=\"2\"><input type=\"checkbox\" name=\"CookieCheckBox\" value=\"ON\" >");
      out.print( genRSB.getString("TEXT_REMEMBER_USERID_CABINET") );
      out.write(" </td>\r\n\t\t\t</tr>\r\n              <tr>\r\n                <td width=\"100%\" colspan=\"2\" align=\"");
      out.print( genRSB.getString("CENTER") );
      out.write("\" height=\"60\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_LOGIN") );
      out.write("\" onclick=\"LoginClick();\" name=\"B1\" class=\"EWButton\"></td>\r\n              </tr>\r\n\t         </table></div></td> \r\n\t         </tr></table>\r\n\r\n\t\t");

                        }
                        else{
                          // Reached when no "$JTS" key was collected, so the form has no
                          // credential fields or cabinet select, only the message.
                          out.write(" \r\n\t\t\t<table border=\"0\" cellspacing=\"0\" width=\"80%\" cellpadding=\"0\">\r\n\t\t\t  <tr>\r\n\t\t\t\t<td width=\"100%\" height=\"50\"><span class=\"EWLabel\" align=\"");
 out.print( genRSB.getString("CENTER") );
      out.write("\">");
 out.print( genRSB.getString("NO_CAB_REG") );
      out.write(" </span></td></tr></table>\r\n\t\t");
 }
      out.write("\r\n\r\n            ");
      out.write("\r\n        </div></td>\r\n      </tr>\r\n    </table>\r\n    </div></td>\r\n  </tr>\r\n");
      out.write("\r\n  <tr><td>&nbsp;</td></tr>\r\n\t\r\n");
// The registration link is shown only when WFConfiguration's Registration value equals "Y"
// ignoring case; "Y" is passed as the second argument of that lookup.
if("Y".equalsIgnoreCase(WFConfiguration.getConfValue("Registration","Y")))
			{
      out.write("\r\n\t\t<tr><td class=\"\"><a href=\"/webdesktop/wdregistration/registration.jsp\" class=\"EWLabel1\"> ");
      out.print( genRSB.getString("NEW_CABINET_REGISTRATION") );
      out.write("</a></td></tr>\r\n");
		}
      // Hidden fields post Locale "en-US", Source "Top" and DataFlag "N" to main_frameset.jsp,
      // with JtsList, TimeZone and CurrDateTime empty. The closing script sets document.onkeydown
      // to handler and, when isNav is true, focuses UserName.
      out.write("\r\n</table>\r\n</center></div>\r\n<input type=\"hidden\" name=\"JtsList\" value=\"\">\r\n<input type=\"hidden\" name=\"Locale\" value=\"en-US\">\r\n<input type=\"hidden\" name=\"Source\" value=\"Top\">\r\n<input type=\"hidden\" name=\"DataFlag\" value=\"N\">\r\n<input type=\"hidden\" name=\"TimeZone\" value=\"\">\r\n<input type=\"hidden\" name=\"CurrDateTime\" value=\"\">\r\n</form> \r\n<script>\r\nif(isNav)\r\n{\r\n\tdocument.captureEvents(Event.KEYDOWN);\r\n\tdocument.forms[0].UserName.focus();\r\n}\r\nwindow.document.onkeydown=handler;\r\n</script>\r\n</body>      \r\n</html>");
      out.write("\r\n\t");
	}

		}
} catch (Throwable t) {
      // On any failure the unsent buffered output is discarded, so the error page is not mixed
      // with half a page; with a zero-size buffer there is nothing to clear.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // handlePageException sends the Throwable on to /general/errorpage.jsp, the error page given
      // to getPageContext above.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Hands the page context back to the factory on every exit path, including after a forward
      // or an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
