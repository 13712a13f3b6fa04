/*
 * Serves an HTML page whose inline script assembles an annotation applet tag and writes it into
 * the document. Each request finds or creates a session-scoped WFSession and an application-scoped
 * WFApplication. It loads locale resource bundles into the session on first use, then sets the
 * encoding and no-cache headers. ViewFlag "D" takes document details from request parameters,
 * escaped on the server; any other value reads the selected attachment from the top window's
 * wi_object in the browser. Configuration values then switch the print, dynamic stamp, UTF-8 and
 * zoom-lens applet parameters.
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

/**
 * JSP which renders the annotation applet for a work item document
 */

public class doctypes_0005fbottom extends HttpJspBase
{
	/**
	 * Shared by every instance of the class and set once _jspx_init has run; it is read outside
	 * the lock first so later requests skip synchronizing.
	 */
	private static boolean _jspInitialized = false;

	/**
	 * Has no work; the guarded block in _jspService calls it at most once before marking the class
	 * initialized.
	 */
	public final void _jspx_init() throws JspException
	{}

	// Escapes a value for use inside a quoted JavaScript string
	private static String escapeJs(String value)
	{
		// A null argument becomes the four-character text "null", so a missing parameter is
		// emitted as that word, not as an empty string.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Quotes, backslash and the HTML-significant characters are escaped, so the value
			// cannot end the surrounding JavaScript string or open a tag inside a script block;
			// control characters below 0x20 are escaped too.
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
				// Integer.toHexString gives lowercase digits without padding, e.g. a single quote
				// (0x27) gives "27".
				String hex = Integer.toHexString(c);
				escaped.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					escaped.append('0');
				escaped.append(hex);
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	// Escapes a value for an HTML attribute, then for a quoted JavaScript string
	private static String escapeHtmlJs(String value)
	{
		// As in escapeJs, null becomes the text "null" before any escaping.
		String text = String.valueOf(value);
		StringBuffer html = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Entity-encodes first, so after the browser evaluates the JavaScript string the text
			// is still safe once document.write parses it as HTML.
			if (c == '&') html.append("&amp;");
			else if (c == '<') html.append("&lt;");
			else if (c == '>') html.append("&gt;");
			else if (c == '"') html.append("&quot;");
			else if (c == '\'') html.append("&#39;");
			else html.append(c);
		}
		return escapeJs(html.toString());
	}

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

		String _value = null;
		try {
		// The second check inside the lock stops two threads that both saw false from each running
		// _jspx_init.
		if( !_jspInitialized )
		{
			synchronized( this )
			{
				if( !_jspInitialized )
				{
					_jspx_init();
					_jspInitialized = true;
				}
			}
		}

			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Requests a session and an 8192-byte auto-flushing buffer. It names
			// /general/errorpage.jsp as the error page that handlePageException uses below.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config  = pageContext.getServletConfig();
			session = pageContext.getSession();
			out     = pageContext.getOut();
	
	out.write("\r\n");
	out.write("\r\n");
	out.write("\r\n\r\n");

// begin WSD_bean setup
		  WFSession wfsession = null;
		  boolean             _jspx_beanRecreated56 = false;
		  
		  // Locking the session keeps two concurrent requests of one session from each creating a
		  // WFSession and overwriting the other's attribute.
		  synchronized( session )
		  {
		  wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
		  
		  if( wfsession == null )
		  {
		    _jspx_beanRecreated56 = true;
    	  try
		  {
		    // Beans.instantiate loads the class through this page's class loader; any failure
		    // other than a missing class is wrapped in a ServletException naming the bean class.
		    wfsession = (WFSession) Beans.instantiate( ((Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
		  }
		  catch( ClassNotFoundException  exc )
		  {
			throw new InstantiationException( exc.getMessage() );
		  }
		  catch( Exception exc )
		  {  
			throw new ServletException( " Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc );
		  }
		    // Storing the new bean in session scope lets later requests in the same session reuse
		    // it, along with the bundles cached on it.
		    pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE );
		  }
		  }
// end of WSD_bean setup
	
	out.write("\r\n");
	
		  WFApplication wfapplication = null;
		  boolean             _jspx_beanRecreated255 = false;
		  
		  // Same find-or-create pattern as the session bean, locked on the servlet context because
		  // this bean is shared by all sessions.
		  synchronized( application )
		  {
		  wfapplication = (WFApplication) pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
		  
		  if( wfapplication == null )
		  {
		    _jspx_beanRecreated255 = true;
    	  try
		  {
		    wfapplication = (WFApplication) Beans.instantiate( ((Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
		  }
		  catch( ClassNotFoundException  exc )
		  {
			throw new InstantiationException( exc.getMessage() );
		  }
		  catch( Exception exc )
		  {  
			throw new ServletException( " Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc );
		  }
		    pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE );
		  }
		  }
// end of WSD_bean setup
	
	out.write("\r\n");
	
	// Appends the platform separator when it is missing, e.g. /srv/app becomes /srv/app/.
	String strApplicationPath = pageContext.getServletContext().getRealPath( "/" );
	if( !strApplicationPath.endsWith(File.separator) )
		strApplicationPath = strApplicationPath + File.separator;

	// Bundles cached on the session are reused; this block only builds them when the session has
	// none yet, normally on its first request.
	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB= wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	if(genRSB == null)
	{
		/**
		 * below code translates the Locale request parameter (or the default language)
		 * to a locale and loads the resource bundles for it
		 */
		strLocale = request.getParameter("Locale");
		// A missing, empty or literal "null" (any case) Locale parameter falls back to the JVM
		// default language, e.g. "en".
		strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))?strLocale:Locale.getDefault().getLanguage()+"";

		Locale userLocale = null;

		// only the first entry of a comma separated list is used
		StringTokenizer st = new StringTokenizer(strLocale,",");
		// Keeps only the first comma-separated entry, so "fr-CA,en" becomes "fr-CA"; a value made
		// only of commas has no token and is kept unchanged.
		if(st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		// A hyphen separates language from country: "fr-CA" gives Locale("fr","CA"), while "fr"
		// gives a locale with an empty country.
		int i = strLocale.indexOf("-");
		if(i == -1){
			userLocale = new Locale(strLocale, "");
		}else{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));
		}


		PropertyResourceBundle newGenRSB = null;
		PropertyResourceBundle newErrRSB = null;

		// getBundle throws MissingResourceException when no wdgen bundle can be found for the
		// locale or its fallbacks. The cast requires the bundles to be properties-file bundles.
		newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(newGenRSB);
		newErrRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(newErrRSB);
		// Reads the bundles back from the session so the code below uses the instances now stored
		// there.
		genRSB = wfsession.getRSB();
		errRSB= wfsession.getErrRSB();
	}

	// Looks up the Encoding configuration value, passing the general bundle's Encoding entry as
	// the second argument; the result drives the request and response charsets and the script's
	// ENCODING variable.
	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	// Replaces the ISO-8859-1 content type set before the page context was created with the
	// configured charset.
	response.setContentType("text/html;charset="+strEncoding);
	response.setHeader("Cache-Control","no-store");
	response.setHeader("Pragma","no-cache");
	response.setDateHeader("Expires",0);
	out.write("\r\n");
	out.write("<script>\r\n");
	out.write("\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n");
	out.write("</script>");

	String strViewFlag = request.getParameter( "ViewFlag" );
	// A missing ViewFlag defaults to "S", which takes the attachment branch below, as does any
	// value other than "D".
	if(strViewFlag == null )
		strViewFlag = "S";

	String strProtocol	= WFUtility.getProtocol(request.getProtocol());
	String strServerName	= request.getServerName();
	int nServerPort		= request.getServerPort();
	out.write("\r\n");
 out.write("\r\n");
 out.write("<html dir=");
 // The bundle's HTML_DIR entry sets the page's text direction for the loaded locale.
 out.print(genRSB.getString("HTML_DIR"));
 out.write(">\r\n");
 out.write("<head>\r\n");
 out.write("<title>");
 out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
 out.write("</title>\r\n");
 out.write("<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
 out.print(strEncoding);
 out.write("\">\r\n");
 out.write("<link href=\"/webtop/");
 // The bundle's Path entry is inserted after /webtop/, so the stylesheet and the constants script
 // are loaded from a location chosen by the locale bundle.
 out.print(genRSB.getString("Path"));
 out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n");
 out.write("<script language=\"javascript\" src=\"/webtop/");
 out.print(genRSB.getString("Path"));
 out.write("scripts/wdconstants.js\"></script>\r\n");
 out.write("<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");
 out.write("<script language=javascript src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n");
 out.write("<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n");
 out.write("</head>\r\n");
 out.write("<script>\r\n");
 out.write("\r\n");
 // Each cookie overrides its default. ResizePercentage falls back to the configuration value,
 // passing "64" as the default argument, while both zoom-lens settings fall back to 0.
 out.write("\tvar ResizePercentage = getCookies(\"ResizePercentage\");\r\n");
 out.write("\tif(typeof ResizePercentage == 'undefined')\r\n");
 out.write("\t\tResizePercentage = '");
 out.print(WFConfiguration.getConfValue("ResizePercentage", "64"));
 out.write("'; //WCL_5.0.1.076\r\n");
 out.write("\r\n");
 out.write("\tvar ZoomLens = getCookies(\"ZoomLens\");\r\n");
 out.write("\tif(typeof ZoomLens == 'undefined')\r\n");
 out.write("\t\tZoomLens = 0;\r\n");
 out.write("\r\n");
 out.write("\tvar ZoomLensPercentage = getCookies(\"ZoomLensPercentage\");\r\n");
 out.write("\tif(typeof ZoomLensPercentage == 'undefined')\r\n");
 out.write("\t\tZoomLensPercentage = 0;\r\n");
 out.write("\r\n");
 out.write("\tvar viewFlag = '");
 // The view flag comes straight from the request, so it is escaped before being placed inside
 // single quotes.
 out.print(escapeJs(strViewFlag));
 out.write("';\r\n");
 out.write("\tvar wi_object = window.top.wi_object;\r\n");
 out.write("\t// PCL_3.1.5.006 - Start\r\n");
 out.write("\tvar editAnnot = true;\r\n");
 // A view_mode of 'r' or 'R' on the top window's work item turns editing off; editAnnot later
 // becomes the EditAnnotationOption parameter.
 out.write("\tif(wi_object.view_mode.toLowerCase() == 'r')\r\n");
 out.write("\t\teditAnnot=false;\r\n");
 out.write("\t// PCL_3.1.5.006 - End\r\n");
 out.write("\r\n");
 out.write("\tvar appletText=\"\";\r\n");
 out.write("\tvar appletWidth;\r\n");
 out.write("\tvar appletHeight;\r\n");
 out.write("</script>\r\n");
 out.write("\r\n");
 out.write("<BODY onresize=\"resizeApplet();\" topmargin=\"0\" leftmargin=\"0\" marginwidth='0' marginheight='0' onunload=\"SetDocCookies(); return false;\">\r\n");
 out.write("<script>\r\n");
 // Browsers other than Netscape size the applet to the body, adding 120 pixels of height when the
 // top window's viewFlag is 'N'. Netscape uses the inner window size minus 15 and 20 pixels.
 out.write("\tif(navigator.appName != \"Netscape\")\r\n");
 out.write("\t{\r\n");
 out.write("\t\tappletWidth  = document.body.clientWidth;\r\n");
 out.write("\t\tif((typeof window.top.viewFlag !='undefined') && window.top.viewFlag == 'N')\r\n");
 out.write("\t\t\tappletHeight = document.body.clientHeight + 120;\r\n");
 out.write("\t\telse\r\n");
 out.write("\t\t\tappletHeight = document.body.clientHeight;\r\n");
 out.write("\t}\r\n");
 out.write("\telse\r\n");
 out.write("\t{\r\n");
 out.write("\t\tappletWidth  = window.innerWidth-15;\r\n");
 out.write("\t\tappletHeight = window.innerHeight-20;\r\n");
 out.write("\t}\r\n");
 out.write("\tappletText += '<form name=\"textForm\">';\r\n");
 out.write("\r\n");
 out.write("\tvar servletRef = window.top.location.href;\r\n");
 out.write("\tvar servletPath = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webdesktop/servlet';\r\n");
 out.write("\r\n");
 out.write("\t");
// The "D" comparison ignores case, so "d" also takes the request-parameter branch.
if(strViewFlag.equalsIgnoreCase("D")) {
 out.write("\r\n");
 out.write("\tvar isindex= '");
 out.print(WFUtility.encode(request.getParameter( "ISIndex" )));
 out.write("';\r\n");
 out.write("\tvar url = servletPath +'/getdocument?ISIndex='+isindex+'&DocExt=");
 // Document values end up inside applet tag attributes written by document.write, so they get
 // escapeHtmlJs rather than escapeJs alone.
 out.print(escapeHtmlJs(request.getParameter( "DocExt" )));
 out.write("&DocIndex=");
 out.print(escapeHtmlJs(request.getParameter( "DocIndex" )));
 out.write("&PageNo=1';\r\n");
 out.write("\r\n");
 out.write("\tvar writeUrl = servletPath +'/imageannotation/DocId=");
 out.print(escapeHtmlJs(request.getParameter( "DocIndex" )));
 out.write("&Option=SaveAnnot&VersionNo=1.0&PageNo=1';\r\n");
 out.write("\tvar annotUrl = servletPath +'/viewimageannotation?DocId=");
 out.print(escapeHtmlJs(request.getParameter( "DocIndex" )));
 out.write("&Version=1.0&PageNo=1';\r\n");
 out.write("\tvar stampPath = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webtop/applet/stamps/stamp.ini';\r\n");
 out.write("\tvar stampUrl = servletPath +'/viewimagestamp?DocId=");
 out.print(escapeHtmlJs(request.getParameter( "DocIndex" )));
 out.write("&Version=1.0&PageNo=1';\r\n");
 out.write("\tvar toolbarPath = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webtop/applet/AnnotationToolbar.properties';\r\n");
 out.write("\tvar printOption= '");
 // Upper-casing on the server means a configured "n" still matches the "N" test in the script that
 // disables printing.
 out.print(WFConfiguration.getConfValue("PrintOption", "Y").toUpperCase());
 out.write("';\r\n");
 out.write("\tvar userName = decode_utf8('");
 // The user name is passed through WFUtility.encode on the server and decode_utf8 in the browser,
 // so that encode and decode_utf8 must stay a matching pair.
 out.print(WFUtility.encode(wfsession.getUserName()));
 out.write("');\r\n");
 out.write("\tvar noofpages = '");
 out.print( escapeHtmlJs(request.getParameter("NoOfPages")) );
 out.write("';\r\n");
 // Builds the whole dynamicData assignment in one concatenation; it becomes the DynamicText
 // parameter only when a dynamic stamp is configured.
 out.write("\tvar dynamicData = \"FamilyName=\"+decode_utf8('" + WFUtility.encode(wfsession.getUserFamilyName()) + "')+\"&DocIndex=" + escapeHtmlJs(request.getParameter("DocIndex")) + "&DocType=\";\r\n");
 out.write("\r\n");
 out.write("\t");
 }
 else {
 out.write("\r\n");
 out.write("\tvar attachmentIndex='");
 // This index selects an entry of wi_object.attachment_list in the browser, so every document
 // value in this branch comes from that client-side object, not from request parameters.
 out.print(escapeJs(request.getParameter("AttachmentIndex")));
 out.write("';\r\n");
 out.write("\tvar selectedAttachment = wi_object.attachment_list[attachmentIndex];\r\n");
 out.write("\tvar dynamicData = \"FamilyName=\"+decode_utf8('");
 out.print(WFUtility.encode(wfsession.getUserFamilyName()));
 out.write("')+\"&DocIndex=\"+selectedAttachment.index+\"&DocType=\"+selectedAttachment.name;\r\n");
 out.write("\tvar isindex= encode_utf8(selectedAttachment.isindex);\r\n");
 out.write("\r\n");
 out.write("\tvar printOption= '");
 out.print(WFConfiguration.getConfValue("PrintOption", "Y").toUpperCase());
 out.write("';\r\n");
 out.write("\tvar stampPath = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webtop/applet/stamps/stamp.ini';\r\n");
 out.write("\tvar stampUrl = servletPath +'/viewimagestamp?DocId='+selectedAttachment.index+'&Version=1.0&PageNo=1';\r\n");
 out.write("\tvar toolbarPath = servletRef.substring(0, servletRef.indexOf(\"/webdesktop\")) + '/webtop/applet/AnnotationToolbar.properties';\r\n");
 out.write("\r\n");
 out.write("\tvar url = servletPath +'/getdocument?ISIndex='+isindex+'&DocExt='+selectedAttachment.created_by_appname+'&DocIndex='+selectedAttachment.index+'&PageNo=1';\r\n");
 out.write("\tvar writeUrl = servletPath +'/imageannotation/DocId='+selectedAttachment.index+'&Option=SaveAnnot&VersionNo=1.0&PageNo=1';\r\n");
 out.write("\tvar annotUrl = servletPath +'/viewimageannotation?DocId='+selectedAttachment.index+'&Version=1.0&PageNo=1';\r\n");
 out.write("\r\n");
 out.write("\tvar userName = decode_utf8('");
 out.print(WFUtility.encode(wfsession.getUserName()));
 out.write("');\r\n");
 out.write("\tvar dynamicData = \"FamilyName=\"+decode_utf8('");
 out.print(WFUtility.encode(wfsession.getUserFamilyName()));
 out.write("')+\"&DocIndex=\"+selectedAttachment.index+\"&DocType=\"+selectedAttachment.name;\r\n");
 out.write("\tvar noofpages = selectedAttachment.no_of_pages;\r\n");
 out.write("\r\n");
 out.write("        ");
 }
 out.write("\r\n");
 out.write("\r\n");
 // Every PARAM below is appended to appletText, and the finished tag is only written into the page
 // by the document.write at the end of the script.
 out.write("\tappletText +=\"<APPLET code=com.garlevel.applet.AnnotationBase.EditableAnnotationApplet.class archive='/webtop/applet/editableannotationapplet.jar' Name='IVApplet' width=\"+appletWidth+\" height=\"+appletHeight+\" codebase='/webtop/applet/' cabbase='/webtop/applet/editableannotationapplet.cab'>\";\r\n");
 out.write("\tappletText +=\"<Param name='URL_Image' value='\" + url +\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='URL_Annotation' value= '\"+ annotUrl + \"'>\";\r\n");
 out.write("\tappletText +=\"<Param name='URL_AnnotCGI' value='\"+writeUrl+ \"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='flag_Multipage'  VALUE='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='NumberOfPages'  VALUE='\"+noofpages+\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='num_VisiblePage' VALUE='1'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='ResizePercentage'  value='\"+ResizePercentage+\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='ToolBarFlag' VALUE='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='AnnotationDisplay' value='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='MenuBar' VALUE='false'>\";\r\n");
 out.write("\r\n");
 out.write("\tif (printOption == \"N\")\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='PrintOption' VALUE='false'>\";\r\n");
 out.write("\telse\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='PrintOption' VALUE='true'>\";\r\n");
 out.write("\r\n");
 out.write("\tappletText +=\"<PARAM NAME='URL_StampINIPath' VALUE='\"+stampPath+\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='URL_ImageStampFile' VALUE='\"+stampUrl+\"'>\";\r\n");
 out.write("\r\n");
 out.write("\t");
 // Passing "" as the default means the dynamic stamp parameters appear only when DynamicStamp is
 // configured with a non-empty value; its trimmed value is appended to servletPath.
 if(!WFConfiguration.getConfValue("DynamicStamp", "").equalsIgnoreCase("")){
 out.write("\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='URL_DynamicImageStamp' VALUE='\"+servletPath+'/");
 out.print(WFConfiguration.getConfValue("DynamicStamp").trim());
 out.write("'+\"'>\";\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='DynamicText' VALUE='\"+dynamicData+\"'>\";\r\n");
 out.write("\t");
 }
 // The UTF8Encoding flag is added only when the configured encoding is UTF-8 in any letter case.
 if(strEncoding.equalsIgnoreCase("UTF-8")){
 out.write("\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='UTF8Encoding' VALUE='true'>\";\r\n");
 out.write("\t");
 }
 out.write("\r\n");
 out.write("\r\n");
 out.write("\tappletText +=\"<PARAM NAME='URL_annotToolbarPropertiesFile' VALUE='\"+toolbarPath+\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='CurrentUserName' VALUE='\"+userName+\"'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='BrightnessOption' VALUE='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='TransformOption' VALUE='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='ServerSupportMultiPage' VALUE='true'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='annotToolbar_Alignment' VALUE='west'>\";\r\n");
 out.write("\tappletText +=\"<PARAM NAME='EditAnnotationOption' VALUE='\"+editAnnot+\"'>\";\r\n");
 out.write("\t\r\n");
 out.write("\t//appletText += \"<PARAM NAME='ResizeOption' VALUE='");
 out.print(WFConfiguration.getConfValue("ResizeOption", "0"));
 out.write("'>\"; \r\n");
 out.write("\r\n");
 // The cookie text "1" equals 1 under JavaScript's loose comparison. A ZoomLens of 1 enables the
 // lens with the saved percentage, 0 disables it, and any other value omits InitialZoomLensStatus.
 out.write("\tif(ZoomLens == 1)\r\n");
 out.write("\t{\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='InitialZoomLensStatus' VALUE='true'>\";\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='InitialZoomLensPercentage' VALUE='\"+ZoomLensPercentage+\"'>\";\r\n");
 out.write("\t}\r\n");
 out.write("\telse if(ZoomLens == 0)\r\n");
 out.write("\t\tappletText +=\"<PARAM NAME='InitialZoomLensStatus' VALUE='false'>\";\r\n");
 out.write("\r\n");
 out.write("\tappletText +=\"</Applet></form>\";\r\n");
 out.write("\r\n");
 out.write("\tdocument.write(appletText);\r\n");
 out.write("</script>\r\n");
 out.write("</body>\r\n");
 out.write("</html>");

		}
		catch( Throwable t )
		{
			// Discards buffered but unflushed output so the error page starts clean; output
			// already flushed to the client cannot be withdrawn.
			if( out != null && out.getBufferSize() != 0 )
				out.clearBuffer();
			if( pageContext != null ) pageContext.handlePageException( t );
		}
		finally 
		{
			// Runs on success and on failure, so the page context is always handed back to the
			// factory that created it.
			if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
