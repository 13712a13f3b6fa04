/*
 * Renders the HTML for a work item's tools menu: a table of actions, each drawn as either an
 * enabled link or a greyed-out label. Each request first finds or creates a session-scoped
 * WFSession and an application-scoped WFApplication bean. On the session's first use it loads
 * localized string bundles into the session, then sets the character encoding and no-cache headers
 * before the markup is written. Which actions are enabled depends on the request parameters Mode,
 * addable, AllowReassignment, AssignmentType, WiState and QueueType, and on the user's display
 * preferences, checked through toShowInToolBar. An embedded script then adds further links built
 * from lists held by the opener window, and any throwable is passed to the page context's error
 * handling.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

/**
 * JSP page servlet whose _jspService the container calls once per request; the only state kept
 * between requests is the static jspInited flag.
 */
public class tools extends HttpJspBase {

	/**
	 * Case-insensitive linear search that returns true at the first element equal to strOption,
	 * and false for an empty array or no match. A null array throws NullPointerException; a null
	 * element never matches, because equalsIgnoreCase returns false for null. Every caller on this
	 * page renders the option as a disabled label when this returns true, so an option listed in
	 * the user's display preferences is greyed out in this menu.
	 */
	public boolean toShowInToolBar(String strShowarray[], String strOption)
	{
		for (int i = 0; i < strShowarray.length; i++)
		{
			if(strOption.equalsIgnoreCase(strShowarray[i]))
			return true;
		}
		return false;

	}
    /**
     * Static, so it is shared by every instance of this page class; it flips to true once
     * _jspx_init has run.
     */
    private static boolean jspInited = false;
    /**
     * Empty initialization hook, run only once, guarded by jspInited in _jspService.
     */
    public final void _jspx_init()
        throws JspException {
    }

    /**
     * Builds the whole page in one pass: set up the page context and beans, pick the locale and
     * encoding, work out each action's enabled state from parameters and preferences, then write
     * the markup and the client-side link script.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory jspFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;
        try {
            // The first check skips the lock on every request after startup; the second check
            // inside the lock stops two threads that both passed the first check from both running
            // _jspx_init.
            if (!jspInited) {
                synchronized (this) {
                    if (!jspInited) {
                        _jspx_init();
                        jspInited = true;
                    }
                }
            }
            jspFactory = JspFactory.getDefaultFactory();
            // Provisional content type, replaced once the configured encoding is known a little
            // further down.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are the error page used by handlePageException, session participation on,
            // an 8192-byte output buffer and autoflush on. Only a few line breaks are written
            // before the headers change below, well under the buffer size, so the response is not
            // yet committed when they are set.
            pageContext = jspFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            WFSession wfsession = null;
            boolean wfsessionCreated = false;
            // Locking the HTTP session stops two concurrent requests from the same user from each
            // creating a WFSession and overwriting the other's attribute.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    wfsessionCreated = true;
                    try {
                        // Creates the bean through the class loader that loaded this page class,
                        // so it resolves against the web application's classes.
                        wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        // A ClassNotFoundException becomes an InstantiationException. Because it
                        // is thrown from a catch block, the sibling Exception handler does not see
                        // it, and it reaches the outer Throwable handler instead.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    // Stored in session scope so later requests in the same session reuse this
                    // instance, together with the bundles it will hold.
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\r\n");
            WFApplication wfapplication = null;
            boolean wfapplicationCreated = false;
            // Same find-or-create pattern as the session bean, but locked on the servlet context
            // and stored in application scope, so a single WFApplication is shared by all
            // sessions.
            synchronized (application) {
                wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null) {
                    wfapplicationCreated = true;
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

	// Real filesystem path of the web root, forced to end with the platform separator; for
	// example, "C:\web" becomes "C:\web\" on Windows.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if( !strApplicationPath.endsWith( File.separator ) )
			strApplicationPath = strApplicationPath + File.separator;

            // ResourceBundles being used on JSP for String Constants
            ResourceBundle genRSB = wfsession.getRSB();
            // Both bundles are cached on the session, so they are null only on the session's first
            // request, which triggers the locale lookup below.
            ResourceBundle errRSB = wfsession.getErrRSB();


        // Stays empty only until the configuration lookup below assigns the real encoding.
        String strEncoding="";
        String strLocale = "";

        // Load the bundles for the requested locale if the session has none yet
        if(genRSB==null)
		{
			// A missing or empty Locale parameter, or the literal text "null", falls back to the
			// JVM default language, for example "en".
			strLocale = request.getParameter("Locale");
            strLocale = (strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?Locale.getDefault().getLanguage()+"":strLocale;

            Locale userLocale = null;

             // Tokenzie the locales to get the first token
            StringTokenizer st = new StringTokenizer(strLocale,",");
			// The parameter may hold a comma-separated preference list; only the first entry is
			// kept, so "fr-CA,en" becomes "fr-CA".
			if(st.hasMoreTokens())
				strLocale = st.nextToken();

			// Get the index of "-" and then split the locale in to language and country to set the locale
			int i = strLocale.indexOf("-");
			// No hyphen means a language-only locale, so "de" becomes language "de" with an empty
			// country.
			if(i == -1)
			{
				userLocale = new Locale(strLocale,"");
			}
			else
			{
				// Splits at the first hyphen. For "fr-CA", i is 2, giving language "fr" and
				// country "CA"; a trailing hyphen as in "fr-" yields an empty country.
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
            // ResourceBundle.getBundle falls back through less specific locales to the base
            // bundle. If none exists it throws MissingResourceException, which ends in the error
            // page.
            PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
            // Writing into the session bean means every later request in this session skips the
            // lookup and keeps this locale.
            wfsession.setRSB(genRSB1);
            PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
            wfsession.setErrRSB(errRSB1);
            // Re-reads from the session so the local variables hold exactly what the session now
            // stores.
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
		}
                // Takes the configuration value for the key "Encoding", with the general bundle's
                // Encoding string passed as the second argument. The result drives the request
                // decoding, the response content type, the meta tag and the script variable
                // ENCODING.
                strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		// Setting the character set
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);


		// Caching On the JSP Disabled
		response.setHeader("Cache-Control","no-store"); //HTTP 1.1
		// The HTTP/1.0 counterpart of the Cache-Control header above, for older clients and
		// proxies.
		response.setHeader("Pragma","no-cache"); //HTTP 1.0
		// A date value of 0 is the epoch, so the page is already expired when it arrives.
		response.setDateHeader ("Expires", 0); //prevents caching at the proxy server
            // Exposes the chosen encoding to the page's scripts as a global variable.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");

    // Option keys from the user's display preferences; each toShowInToolBar call below searches
    // this array.
    String strDisplayPref[] = wfsession.getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY);

	// True only when addable is exactly "true", case-sensitive, so "TRUE" or a missing parameter
	// gives false. It gates the add, import and scan document actions.
	boolean docTypeAddable =    ((request.getParameter("addable") != null) &&
							(request.getParameter("addable")).equals("true"))? true:false;

	// Mode "R" disables add conversation and reassign, and suppresses the refer link.
	String strMode				=	request.getParameter("Mode");
	String strAllowReassignment	=	request.getParameter("AllowReassignment");
	String strAssignmentType	=	request.getParameter("AssignmentType");
	// WiState and QueueType are never defaulted; every comparison puts the literal first
	// ("I".equalsIgnoreCase(queueType)), so null simply fails to match.
	String wi_state = request.getParameter("WiState");
	String queueType = request.getParameter("QueueType");


	// Defaulted to an empty string so the equalsIgnoreCase calls on it below cannot fail on a
	// missing parameter.
	if(strAssignmentType==null)
		strAssignmentType = "";

	// Same defaulting; an empty value matches neither "Y" nor any other literal used below.
	if(strAllowReassignment==null)
		strAllowReassignment = "";



            // Text direction, labels, alignment words and the resource path prefix all come from
            // the general bundle, so the layout follows the session's locale.
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR") );
            out.write(">\r\n<title>");
            out.print(genRSB.getString("TITLE_ADD") );
            out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            // The page's scripts read wi_object from window.opener.top.parent, so the page only
            // works when opened from a window that holds a work item object.
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wi_view.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/client.js\"></script>\r\n\r\n<script language=\"javascript\">\r\nvar wi_object= window.opener.top.parent.wi_object;\r\nvar folderid = wi_object.folder_id;\r\nvar myBrowser = navigator.appName;\r\nvar shownLinks=\"\";\r\n</script>\r\n</head>\r\n");
            // Copies the opener's toShowInToolBar, which the link script further down tests when
            // choosing between an enabled and a disabled link.
            out.write("\r\n<script>\r\nvar toShowInToolBar = window.opener.toShowInToolBar;\r\nvar winArray = new Array();\r\nvar loggedin_user=\"");
            out.print(wfsession.getUserName());
            // On unload, closewindows receives winArray, the list of windows opened from this
            // menu.
            out.write("\";\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"window.self.focus();\" onunload='closewindows(winArray);return false;'>\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"100%\">\r\n\t  <tr>\r\n\t    <td width=\"20%\" valign=\"");
            out.print(genRSB.getString("TOP"));
            out.write("\" height=\"60\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/logo.gif\" alt=\"");
            out.print(genRSB.getString("ALT_LOGO"));
            out.write("\" width=\"125\" height=\"50\"></td>\r\n\t    <td width=\"80%\" class=\"EWLabel\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">&nbsp;</td>\r\n\r\n\t\t<td width=\"20%\" align=\"");
            out.print(genRSB.getString("RIGHT"));
            out.write("\"><a href=\"Help\" onclick=\"HelpClick('Tools_Menu_options.htm',winArray);return false;\"><img src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("images/help.gif\"  alt=\"Help\" border=\"0\"></a></td>\r\n\t  </tr>\r\n\t\t  <tr><td width=\"100%\" colspan=\"3\" class=\"EWSubHeader\">");
            out.print(genRSB.getString("TITLE_ADD") );
            out.write("</td></tr>\r\n\t</tr>\r\n</table>\r\n\r\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"50%\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\">\r\n    <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\" class=\"EWLabel3\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\" alt=\"\"></td>\r\n\r\n\t\t");
// Add conversation is enabled unless Mode is "R" or the option is in the display preferences.
// Unlike the document actions, it does not depend on addable.
if(!strMode.equalsIgnoreCase("R") &&
			(!toShowInToolBar(strDisplayPref,"OP_WI_ADDCONVERSATION")))
			{
            out.write("\r\n\t\t\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(AddConversationClick())?addConversation():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_ADDCONVERSATION") );
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_ADDCONVERSATION") );
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t\t</tr>\r\n      <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\" class=\"EWLabel3\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\" ></td>\r\n\t");

			// Add document needs addable="true" and the option to be absent from the preferences;
			// Mode plays no part.
			if(docTypeAddable && (!toShowInToolBar(strDisplayPref,"OP_WI_ADDDOCUMENT")))
			{
            out.write("\r\n\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(AddDocClick())?addDoc('T'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_ADDDOCUMENT"));
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_ADDDOCUMENT"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n      </tr>\r\n      <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\" ></td>\r\n\t");

			// Import document follows the same addable and preference rule as add document.
			if(docTypeAddable && (!toShowInToolBar(strDisplayPref,"OP_WI_IMPORTDOCUMENT")))
			{
            out.write("\r\n\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(ImportDocClick())?importDoc('T'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_IMPORTDOCUMENT"));
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_IMPORTDOCUMENT"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n      </tr>\r\n      <tr>\r\n\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\" ></td>\r\n\t");

			// Scan document also follows the addable and preference rule.
			if(docTypeAddable && (!toShowInToolBar(strDisplayPref,"OP_WI_SCANDOCUMENT")))
			{
            out.write("\r\n\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(ScanDocClick())?scanDoc():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_SCANDOCUMENT"));
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_SCANDOCUMENT"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n      </tr>\r\n\r\n\t<tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t\t");

			// Properties depends only on the display preferences.
			if(!toShowInToolBar(strDisplayPref,"OP_WI_PROPERTIES"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"showProperties(); return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_PROPERTIES"));
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_PROPERTIES"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t\t");

			// Preferences depends only on the display preferences.
			if(!toShowInToolBar(strDisplayPref,"OP_WI_PREFERENCE"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(PreferenceClick())?viewPreference():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_PREFERENCE"));
            out.write("</a></td>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_PREFERENCE"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\r\n\t\t<!--  Change for WCL_5.0.1_333  -->\r\n\t    ");

		    // Reassign is enabled only when the queue type is not "I", reassignment is allowed
		    // ("Y") or the queue type is "U", Mode is not "R", the assignment type is neither "E"
		    // nor "A", and the option is not in the preferences. For example, QueueType "U" with
		    // AllowReassignment empty, Mode "W" and AssignmentType empty gives an enabled link,
		    // while QueueType "I" disables it whatever the other values are.
		    if ( (! "I".equalsIgnoreCase(queueType)) && (strAllowReassignment.equalsIgnoreCase("Y") || "U".equalsIgnoreCase(queueType))

							&& (!strMode.equalsIgnoreCase("R")) && (!strAssignmentType.equalsIgnoreCase("E")) && (!strAssignmentType.equalsIgnoreCase("A")) && (!toShowInToolBar(strDisplayPref,"OP_WI_REASSIGNWI")) )
			{
            // This branch leaves its cell open; the closing tag written after the if/else closes
            // it.
            out.write("\r\n\t\t\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(ReassignClick())?reassign('T'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_REASSIGNWI"));
            out.write("</a>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_REASSIGNWI"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t\t</tr>\r\n\t  <tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t    ");

			// Linked work items depends only on the display preferences, and it leaves its cell
			// open in the same way.
			if(!toShowInToolBar(strDisplayPref,"OP_WI_LINKEDWI"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(LinkedWiClick())?viewLinkedWi():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_LINKEDWI"));
            out.write("</a>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_LINKEDWI"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t  <tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            // Set reminder has no condition and is always rendered as an enabled link.
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"setReminder(); return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_SETREMINDER"));
            out.write("</a>");
            out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t  <tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t    ");

			// Work item search depends only on the display preferences.
			if(!toShowInToolBar(strDisplayPref,"OP_WI_SEARCH"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onclick=\"QueryClick()?query('WI'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_SEARCH"));
            out.write("</a>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_WI_SEARCH"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t </tr>\r\n\t<tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t    ");

			// Document search depends only on the display preferences.
			if(!toShowInToolBar(strDisplayPref,"OP_SEARCH_DOCUMENT"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(SearchDocClick())?searchDoc():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_SEARCH_DOCUMENT"));
            out.write("</a>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_SEARCH_DOCUMENT"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t\t");

			// Folder search depends only on the display preferences.
			if(!toShowInToolBar(strDisplayPref,"OP_SEARCH_FOLDER"))
			{
            out.write("\r\n\t    <td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(SearchFolderClick())?searchFolder():''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_SEARCH_FOLDER"));
            out.write("</a>\r\n\t\t");

			} else {
			
            out.write("\r\n\t\t<td width=\"75%\" class=\"EWDisabledOption\">");
            out.print(genRSB.getString("OP_SEARCH_FOLDER"));
            out.write("</td>\r\n\t\t");

			}
            out.write("\r\n\t</tr>\r\n\r\n\t   ");

			// Refer link for active work items, revoke link for suspended ones
			if( !toShowInToolBar(strDisplayPref,"OP_WI_REFER_REVOKE") && !("Suspended".equalsIgnoreCase(wi_state)) &&(!strMode.equalsIgnoreCase("R")) && !("I".equalsIgnoreCase(queueType)))
			{
            // Refer needs a work item state other than "Suspended", Mode not "R", queue type not
            // "I", and OP_WI_REFER_REVOKE absent from the preferences. When neither this nor the
            // revoke condition holds, no row is written at all, unlike the other actions, which
            // fall back to a disabled label. For example, WiState "Suspended" with AssignmentType
            // "A" produces no row.
            out.write("\r\n\t\t  <tr>\r\n\t\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t\t\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onclick=\"ReferClick()?refer('T'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_REFER"));
            out.write("</a></td></tr>\r\n\t\t");

			}
			else if( !toShowInToolBar(strDisplayPref,"OP_WI_REFER_REVOKE") && (strAssignmentType.equalsIgnoreCase("E")) &&("Suspended".equalsIgnoreCase(wi_state)) && !("I".equalsIgnoreCase(queueType)))
			{
				
            // Revoke needs a "Suspended" state with assignment type "E", a queue type other than
            // "I", and the combined refer/revoke option absent from the preferences; Mode is not
            // checked here.
            out.write("\r\n\t\t  <tr>\r\n\t\t\t<td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>\r\n\t\t\t<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onClick=\"(RevokeClick())?revoke('T'):''; return false;\" class=\"EWEnabledLink\">");
            out.print(genRSB.getString("OP_WI_REVOKE"));
            out.write("</a></td></tr>\r\n\t");

			}

			// Code to display the linked windows add on link
            out.write("\r\n\t\t\t<script>\r\n\t\t\t// Changes made by Jordan on 19/08/2003 for WCL_5.0.1_262 \r\n\t\t\tvar strAssocInterfaceList = window.opener.top.strAssocInterfaceList;\r\n\t\t\tvar strExtWindowList = window.opener.top.strExtWindowList;\r\n\t\t\tvar j,k,strToken,strList,a;\t\t\t\r\n\t\t\tstrToken = strAssocInterfaceList.split('");
            // The opener's interface list is split on the bundle's SEPERATOR_COMMA string, and its
            // external window list on SEPERATOR1. Both separators come from the locale's bundle,
            // so they must match how the opener built those lists.
            out.print(genRSB.getString("SEPERATOR_COMMA"));
            out.write("');\r\n\t\t\tstrList = strExtWindowList.split('");
            out.print(genRSB.getString("SEPERATOR1"));
            out.write("');\r\n\t\t\tfor(j=0; j < strToken.length; j++)\r\n\t\t   {\r\n\t\t\t  if(whetherShowLink(strToken[j],shownLinks,false))\r\n\t\t\t   {\r\n\t\t\t\t\tif (strToken[j].toLowerCase() == \"exceptions\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tshownLinks += 'exceptions;';\r\n\t\t\t\t\t\tif(!toShowInToolBar)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWLabel3\"><a  href=\"javascript:excep(\\'newwin\\');\" class=\"EWEnabledLink\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\telse\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWDisabledOption\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse if (strToken[j].toLowerCase() == \"todolist\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tshownLinks += 'todo;';\r\n\t\t\t\t\t\tif(!toShowInToolBar)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWLabel3\"><a  href=\"javascript:todolist(\\'newwin\\');\" class=\"EWEnabledLink\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\telse\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWDisabledOption\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse if (strToken[j].toLowerCase() == \"document\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tshownLinks += 'document;';\r\n\t\t\t\t\t\tif(!toShowInToolBar)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWLabel3\"><a  href=\"javascript:displayDocumentTypes(\\'newwin\\');\" class=\"EWEnabledLink\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\telse\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWDisabledOption\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse if (strToken[j].toLowerCase() == \"formview\")\r\n\t\t\t\t\t{\r\n\t\t\t\t\t\tshownLinks += 'form;';\r\n\t\t\t\t\t\tif(!toShowInToolBar)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWLabel3\"><a  href=\"javascript:window.wi_object.workitem_win.frames[1].FromView1();\" class=\"EWEnabledLink\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\telse\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWDisabledOption\">'+strToken[j]+'</a></td></tr>';\r\n\t\t\t\t\t\t}\r\n\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t}\r\n\t\t\t\t\telse\r\n\t\t\t\t   {\t\r\n\t\t\t\t\t\tvar strTemp,url;\r\n\t\t\t\t\t\tfor(k=0; k < strList.length; k++)\r\n\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\tstrTemp = strList[k].split('");
            // Each external window entry is split on SEPERATOR9 into a name and a URL. The name is
            // matched case-insensitively against the token, and only the first match makes a row
            // because of the break; a token with no match adds nothing.
            out.print(genRSB.getString("SEPERATOR9"));
            // Backslashes in the URL are doubled so they survive inside the single-quoted string
            // of the generated onclick attribute; a Windows-style path would otherwise lose its
            // separators.
            out.write("');\r\n\t\t\t\t\t\t\tif (strTemp[0].toUpperCase() == strToken[j].toUpperCase())\r\n\t\t\t\t\t\t\t{\r\n\t\t\t\t\t\t\t\t// changes for WCL_5.0.1_294 start\r\n\t\t\t\t\t\t\t\turl = replace(strTemp[1],\"\\\\\",\"\\\\\\\\\");\r\n\t\t\t\t\t\t\t\t// changes for WCL_5.0.1_294 end\r\n\t\t\t\t\t\t\t\ta = '<tr><td align=\"");
            out.print(genRSB.getString("CENTER"));
            // Closes the link script and writes a close button that shuts the top-level window.
            out.write("\" width=\"25%\"><img src=\"/webtop/images/big_bullet.gif\" width=\"12\" height=\"12\"></td>';\r\n\t\t\t\t\t\t\t\tif(!toShowInToolBar)\r\n\t\t\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWLabel3\"><a href=\"#\" onclick=\"OpenInterface(\\'' + url + '\\');\" class=\"EWEnabledLink\">' +strToken[j] + '</a></td></tr>';\r\n\t\t\t\t\t\t\t\telse\r\n\t\t\t\t\t\t\t\t\ta += '<td width=\"75%\" class=\"EWDisabledOption\">' +strToken[j] + '</a></td></tr>';\r\n\t\t\t\t\t\t\t\tdocument.write(a);\r\n\t\t\t\t\t\t\t\tbreak;\r\n\t\t\t\t\t\t\t}\r\n\t\t\t\t\t\t}\r\n\t\t\t\t   }\r\n\t\t\t   } \r\n\t\t   }\t\t   \r\n\t\t\t// Changes made by Jordan on 19/08/2003 for WCL_5.0.1_262 end\r\n\t\t</script>\r\n\r\n\t<tr><td>&nbsp;</td><tr>\r\n\t  <tr><td colspan=\"2\" align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><p align=\"");
            out.print(genRSB.getString("CENTER"));
            out.write("\"><input type=\"button\" value=\"");
            out.print(genRSB.getString("BUTTON_CLOSE"));
            out.write("\" class=\"EWButton\" onclick=\"window.top.close();\"></p></td>\r\n\t  </tr>\r\n\r\n</table>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards output still in the buffer so that part of a page does not come before the
            // error page. With autoflush on, anything already flushed has been sent and cannot be
            // taken back.
            if ((out != null) && (out.getBufferSize() != 0)) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                // Hands the throwable to the page context, which uses the error page given when
                // the context was obtained.
                pageContext.handlePageException(t);
            }
            return;
        } finally {
            // Runs on both the success and the failure path, returning the page context to the
            // factory for every request that got one.
            if (jspFactory != null) {
                jspFactory.releasePageContext(pageContext);
            }
        }
    }
}
