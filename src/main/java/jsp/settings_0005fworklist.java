/*
 * Renders the worklist column preferences page, where the user moves columns between a hidden list
 * and a displayed list and reorders the displayed ones. On the server it follows the same steps as
 * the workdesk page. It finds or creates the WFSession and WFApplication beans and loads the wdgen
 * and wderrorCodes bundles into the session on first use. It then derives the encoding and writes
 * localized HTML. Both lists are filled in the browser from the top window's wl_hide_fields and
 * wl_disp_fields arrays, and the buttons call the add, remove, up and down scripts; the only
 * request data read here is the Locale parameter.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class settings_0005fworklist extends HttpJspBase
{
    /**
     * Class-wide flag, shared by all instances, that records whether _jspx_init has already run.
     */
    static private boolean inited = false;

    /**
     * Has an empty body; _jspService calls it at most once per class through the inited guard.
     */
    public final void _jspx_init() throws JspException
    {
    }

	////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public settings_0005fworklist()
    {
    }

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Main JSP generator method
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void _jspService(    HttpServletRequest     request
                            ,   HttpServletResponse    response
                        )
                            throws java.io.IOException
                            ,      ServletException
    {
        JspFactory                      _jspxFactory                =    null;
        javax.servlet.jsp.PageContext   pageContext                 =    null;
        HttpSession                     session                     =    null;
        ServletContext                  application                 =    null;
        ServletConfig                   config                      =    null;
        JspWriter                       out                         =    null;
        Object                          page                        =    this;
		String 							value 						= 	 null;

        try
		{
            if (!inited)
			{
                synchronized(this)
				{
                    // The second test under the lock stops a request that waited on the monitor
                    // from running the initialisation again.
                    if (!inited)
					{
                        _jspx_init();
                        inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments mean: forward failures to /general/errorpage.jsp, create a session if
            // needed, use an 8192-byte buffer and flush it automatically when full.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                                                          "/general/errorpage.jsp", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            // Not null, because the page context above was asked to create a session.
            session = pageContext.getSession();
            out = pageContext.getOut();


			out.write("\r\n\r\n\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");


  String name = "wfsession";
  WFSession wfsession = null;
  boolean _jspx_establishContext = false;

  // Serialises bean creation per HTTP session; without the lock two parallel requests could each
  // store their own WFSession and one would lose its bundles.
  synchronized (session ) {
    // Scope 3 is PageContext.SESSION_SCOPE.
    wfsession = (WFSession)pageContext.getAttribute( name, 3 );
    if( wfsession  == null ) {
      _jspx_establishContext = true;
      try {
        // Loads the bean class through this page's class loader and creates it with its
        // no-argument constructor.
        wfsession  = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession"  );
      }
      catch( ClassNotFoundException exc ) {
        throw new InstantiationException(exc.getMessage());
      }
      catch( Exception exc ) {
        // Any other creation failure is wrapped with the class name and, like the case above, ends
        // in the Throwable handler.
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession" , exc);
      }
      pageContext.setAttribute( name, wfsession, 3 );
    }
  }out.write("\r\n");
  name = "wfapplication";
  WFApplication wfapplication = null;
  _jspx_establishContext = false;

  // Application-wide counterpart of the block above, locked on the servlet context that all
  // sessions share.
  synchronized (application ) {
    // Scope 4 is PageContext.APPLICATION_SCOPE.
    wfapplication = (WFApplication)pageContext.getAttribute( name, 4 );
    if( wfapplication  == null ) {
      _jspx_establishContext = true;
      try {
        wfapplication  = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication"  );
      }
      catch( ClassNotFoundException exc ) {
        throw new InstantiationException(exc.getMessage());
      }
      catch( Exception exc ) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication" , exc);
      }
      pageContext.setAttribute( name, wfapplication, 4 );
    }
  }out.write("\r\n");

	String 		strApplicationPath 	=	pageContext.getServletContext().getRealPath("/");

	// Ensures the application path ends in the separator, for example C:\webtop becomes C:\webtop\
	// on Windows.
	if(!strApplicationPath.endsWith(File.separator))
		strApplicationPath 		= 	strApplicationPath + File.separator;

	ResourceBundle rsb         	=   wfsession.getRSB();
	ResourceBundle errorRSB    	=   wfsession.getErrRSB();
	String 		strEncoding		=	"";
	String 		strLocale 		=	"";

	// A null bundle means this session has not yet loaded its resources; once set, later requests
	// skip this block and ignore the Locale parameter.
	if(rsb == null)
	{
		strLocale = request.getParameter("Locale");
		// Missing, empty or the text null all fall back to the JVM's default language.
		if(((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))
			strLocale = "" + Locale.getDefault().getLanguage() + "";
		Locale l = null;
		// Only the first comma-separated entry counts: for "pt-BR,en" the token is "pt-BR".
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens())
			strLocale = st.nextToken();
		// The token is split at its first hyphen: "pt-BR" becomes language pt and country BR, and
		// a token without a hyphen becomes a language-only locale.
		int iIndex = strLocale.indexOf("-");
		if(iIndex == -1)
			l = new Locale(strLocale, "");
		else
			l = new Locale(strLocale.substring(0, iIndex),strLocale.substring(iIndex+1));
		// Both bundles use the same locale; if getBundle finds neither a match nor a fallback, it
		// throws and the request goes to the error page.
		PropertyResourceBundle rsbLocal = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",l);
		wfsession.setRSB(rsbLocal);
		PropertyResourceBundle rsbLocal1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",l);
		wfsession.setErrRSB(rsbLocal1);
		// Reloaded from the session so that the code below uses the bundles the session now holds.
		rsb         	= wfsession.getRSB();
		errorRSB    	= wfsession.getErrRSB();
	}

	// The Encoding key is looked up in the configuration, with the bundle's Encoding entry passed
	// as the second argument.
	strEncoding		=	WFConfiguration.getConfValue("Encoding",rsb.getString("Encoding"));

	// The same encoding is applied to the request, the response content type, the meta tag and the
	// script variable ENCODING written below.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);

    // Keeps browsers and proxies from storing or reusing the page; an Expires date of 0 lies at
    // the epoch.
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader("Expires",0);

	out.write("\r\n<script>\r\n\tvar ENCODING='");
	out.print(strEncoding);
	out.write("';\r\n</script>");
	out.write("\r\n<html dir=");
	out.print(rsb.getString("HTML_DIR"));
	out.write(">\r\n<head>\r\n<title>");
	// Window title text comes from the bundle's TITLE_FILTER entry.
	out.print(rsb.getString("TITLE_FILTER"));
	out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
	out.print(strEncoding);
	out.write("\">\r\n<link href=\"/webtop/");
	// Path is prepended to css/docstyle.css and scripts/wdconstants.js, so a Path of yy/ yields
	// /webtop/yy/css/docstyle.css.
	out.print(rsb.getString("Path"));
	out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
	out.print(rsb.getString("Path"));
	// Loading sets window.top.sel to 1 and unloading resets it to -1; the workdesk page uses 4 for
	// the same variable.
	out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/preference.js\"></script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onload=\"window.top.sel=1;\" onunload=\"window.top.sel=-1;\">\r\n<form name=\"textfrm\">\r\n<table align=\"");
	// Alignment and all labels and button captions come from the general bundle, so a missing key
	// throws and sends the request to the error page.
	out.print(rsb.getString("CENTER"));
	out.write("\" border=\"0\">\r\n  <tr>\r\n    <td class=\"EWLabel\">");
	out.print(rsb.getString("LABEL_HIDDEN"));
	out.write("</td>\r\n    <td width=\"90\" class=\"EWLabel\"></td>\r\n    <td class=\"EWLabel\">");
	out.print(rsb.getString("LABEL_DISPLAYED"));
	out.write("</td>\r\n    <td width=\"90\" class=\"EWLabel\" align=\"");
	out.print(rsb.getString("CENTER"));
	// In the browser, the multi-select list named hidden gets one option per entry of
	// window.top.wl_hide_fields, except WL_PRIORITY, WL_LOCKSTATUS and WL_EXCP_STATUS. The option
	// value is the field name, and its text is the script variable of that name.
	out.write("\"></td>\r\n  </tr>\r\n  <tr>\r\n    <td>\r\n    <SCRIPT LANGUAGE=\"JavaScript\">\r\n\t\tvar combo = '<select name=\"hidden\" size=\"10\" multiple style=\"width:150px\">';\r\n\t\tfor(var i=0;i<window.top.wl_hide_fields.length;i++)\r\n\t\t{\r\n\t\t\tif(!(window.top.wl_hide_fields[i]== 'WL_PRIORITY' || window.top.wl_hide_fields[i]== 'WL_LOCKSTATUS' || window.top.wl_hide_fields[i]== 'WL_EXCP_STATUS'))\r\n\t\t\t\tcombo += '<option value=\"'+window.top.wl_hide_fields[i]+'\">'+eval(window.top.wl_hide_fields[i])+'</option>';\r\n\t\t}\r\n\t\t\tcombo += '</select>';\r\n\t\t\tdocument.write(combo);\r\n\t</SCRIPT>\r\n\t</td>\r\n    <td width=\"90\" align=\"");
	out.print(rsb.getString("CENTER"));
	out.write("\">\r\n      <input type=\"button\" class=\"EWButton\" value=\"   ");
	out.print(rsb.getString("BUTTON_LEFT"));
	// The Add button passes the displayed list first and the hidden list second to add; the Remove
	// button below passes the same pair to remove.
	out.write("   \" name=\"Add\" onclick=\"add(document.forms.textfrm.displayed,document.forms.textfrm.hidden);\">\r\n\t  <br><br>\r\n      <input type=\"button\" class=\"EWButton\" value=\"   ");
	out.print(rsb.getString("BUTTON_RIGHT"));
	// The list named displayed is built the same way from window.top.wl_disp_fields, with the same
	// three fields left out, so those fields never appear in either list.
	out.write("   \" name=\"Remove\" onclick=\"remove(document.forms.textfrm.displayed,document.forms.textfrm.hidden);\">\r\n\t</td>\r\n    <td>\r\n    <SCRIPT LANGUAGE=\"JavaScript\">\r\n\t\tcombo = '<select name=\"displayed\" size=\"10\" multiple style=\"width:150px\">';\r\n\t\tfor(var i=0;i<window.top.wl_disp_fields.length;i++)\r\n\t\t{\r\n\t\t\tif(!(window.top.wl_disp_fields[i]== 'WL_PRIORITY' || window.top.wl_disp_fields[i]== 'WL_LOCKSTATUS' || window.top.wl_disp_fields[i]== 'WL_EXCP_STATUS'))\r\n\t\t\t\tcombo += '<option value=\"'+window.top.wl_disp_fields[i]+'\">'+eval(window.top.wl_disp_fields[i])+'</option>';\r\n\t\t}\r\n\t\tcombo += '</select>';\r\n\t\t\r\n\t\tdocument.write(combo);\r\n\t</SCRIPT>\r\n\t</td>\r\n    <td width=\"90\" align=\"");
	out.print(rsb.getString("CENTER"));
	out.write("\">\r\n\t\t<input type=\"button\" class=\"EWButton\" value=\"    ");
	out.print(rsb.getString("BUTTON_UP"));
	// Up and Down act only on the displayed list, reordering its selected options through the up
	// and down scripts.
	out.write("    \" name=\"Up\" onclick=\"up(document.forms.textfrm.displayed);\">\r\n\t\t<br><br>\r\n\t\t<input type=\"button\" class=\"EWButton\" value=\" ");
	out.print(rsb.getString("BUTTON_DOWN"));
	out.write(" \" name=\"Down\" onclick=\"down(document.forms.textfrm.displayed);\">\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n</form>\r\n</body>\r\n\r\n</html>\r\n");
        }
        catch( Throwable e )
		{
            // Clears any partial page from the buffer so the error page starts with an empty
            // response body.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if( pageContext != null )
			{
                // Passes the Throwable to the page context, which forwards to the configured error
                // page.
                pageContext.handlePageException( e );
            }
        }
        finally
		{
            // Executed on every path once the factory was obtained, returning the page context to
            // the factory for reuse.
            if( _jspxFactory != null )
			{
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
