/*
 * Renders the button bar shown in the bottom frame of the form frameset. Like the frameset page,
 * it finds or creates the shared WFSession and WFApplication beans and loads locale bundles into
 * the session when none are present. It then sets the encoding and no-cache headers. The buttons
 * drawn depend on the Mode and FormViewFlag request parameters, and each button calls ngFormOk or
 * ngFormClose in the sibling form_center frame. Labels and cell alignment come from the general
 * resource bundle.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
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

public class ngform_0005fbottom extends org.apache.jasper.runtime.HttpJspBase {

  /**
   * A class-wide flag; after the first request sets it, later requests bypass the synchronized
   * initialization block.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes a request value so it cannot break out of the markup or script it is written into
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    // The initial capacity matches the input; each special character expands the output, so "x&y"
    // becomes "x&amp;y".
    StringBuffer escaped = new StringBuffer(value.length());
    for (int j = 0; j < value.length(); j++) {
      char c = value.charAt(j);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // The second test inside the lock prevents a repeated _jspx_init when two first requests
      // arrive together.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // A temporary content type, overwritten after the configured encoding is read.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Sets the shared error page, session participation, an 8192-byte output buffer and
      // autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");


	com.garlevel.wfdesktop.session.WFSession        wfsession = null;
	boolean specialWfsession = false;
	// Holding the session lock keeps parallel requests of one session from each creating and
	// storing their own WFSession.
	synchronized (session) {
		wfsession  = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null){
			specialWfsession = true;
			try {
					wfsession  = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(((Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
				} catch (ClassNotFoundException exc) {
					// Rethrown as java.lang.InstantiationException, which reaches the error page
					// through the outer catch.
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
				}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

      out.write("\r\n");

	com.garlevel.wfdesktop.application.WFApplication        wfapplication = null;
	boolean specialWfapplication = false;
	// Application-scope variant of the block above. The context lock ensures one WFApplication is
	// created and stored for the whole application.
	synchronized (application) {
		wfapplication  = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
			specialWfapplication = true;
			try {
					wfapplication  = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(((Object)this).getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
				} catch (ClassNotFoundException exc) {
					throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
					throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
				}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

      out.write("\r\n");



	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	// Adds a trailing separator only when absent; "/web" becomes "/web/", while "/web/" is left
	// unchanged.
	if (!strApplicationPath.endsWith(java.io.File.separator)) {
		strApplicationPath = strApplicationPath + java.io.File.separator;
	}
	ResourceBundle genRSB			= wfsession.getRSB();
	ResourceBundle errRSB			= wfsession.getErrRSB();

	String strEncoding						= "";
	String strLocale						= "";

	// Runs only while the session has no bundle, so an existing session keeps the language it was
	// first given.
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		// Falls back to the JVM default language when Locale is absent, empty or the text "null".
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		{
			strLocale = ""+java.util.Locale.getDefault().getLanguage()+"";
		}
		java.util.Locale userLocale = null;
	    // Keeps the part before the first comma, then splits it at a hyphen. For example,
	    // "es-MX,en" becomes Locale("es","MX"), and "it" becomes Locale("it","").
	    java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
	    if(st.hasMoreTokens()) {
		   strLocale = st.nextToken();
	    }
		int i = strLocale.indexOf("-");
        if(i==-1) {
			userLocale =  new java.util.Locale(strLocale,"");
		}
		else {
			userLocale =  new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
	   PropertyResourceBundle genRSB1		= (PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale);
	   wfsession.setRSB(genRSB1);
	   PropertyResourceBundle errRSB1		= (PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
	   wfsession.setErrRSB(errRSB1);
	   // Re-reads the bundles through the session getters, so this page uses exactly what was
	   // stored.
	   genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	// WFConfiguration.getConfValue receives the "Encoding" key and the bundle's Encoding text.
	strEncoding				= WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	 request.setCharacterEncoding(strEncoding);
	 response.setContentType("text/html;charset="+strEncoding);
	 // No-store, no-cache and a zero Expires date together discourage any cached copy of the
	 // button bar.
	 response.setHeader("Cache-Control","no-store");
	 response.setHeader("Pragma","no-cache");
	 response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");

String strMode	= request.getParameter("Mode");		
String strFormViewFlag		= request.getParameter("FormViewFlag");

// A missing flag defaults to "N" and a missing Mode to "". An empty Mode never equals "R", so it
// falls through to the OK-and-Cancel case unless the flag is S.
if(strFormViewFlag == null)
	strFormViewFlag = "N";

if(strMode == null)
	strMode = "";

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_DATAENTRY"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      // The stylesheet URL is built from the bundle's Path value, so each locale's bundle can
      // point to its own style directory.
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/form.js\"></script>\r\n<script>\r\nvar wi_object;\r\nvar formviewFlag=\"");
      out.print( escapeHtml(strFormViewFlag));
      // With flag N, wi_object comes from the top window's opener. P and every other value read it
      // from the current top window.
      out.write("\";\r\n\r\nif (formviewFlag ==\"N\")\r\n\twi_object= window.top.opener.top.wi_object;\r\nelse if (formviewFlag ==\"P\")\r\n\twi_object= window.top.wi_object;\r\nelse\r\n\twi_object= window.top.wi_object;\r\n\r\nvar myBrowser=navigator.appName;\r\n</script>\r\n\r\n<BODY topmargin=\"0\" leftmargin=\"0\" >\r\n<form>\r\n<table border=\"0\" width=\"30%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">\r\n <tr>\r\n ");
 // The branches are checked in order. Flag S with Mode R gives an empty cell; any other flag with
 // Mode R gives Close only; flag S otherwise gives a full-width OK; every remaining case gives OK
 // and Cancel. For example, FormViewFlag=N and Mode=E shows both OK and Cancel.
 if(strFormViewFlag.equalsIgnoreCase("S") && strMode.equalsIgnoreCase("R") ) { 
      out.write("\r\n\t<td width=\"30%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\">&nbsp;</td>\t\r\n");
 } else if(strMode.equalsIgnoreCase("R") ) { 
      out.write("\r\n\t\t<td width=\"30%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\" ");
      out.print( genRSB.getString("BUTTON_CLOSE"));
      // The Close action calls ngFormClose in the form_center frame, the same handler Cancel uses
      // below.
      out.write(" \" class=EWButton name=\"B1\"  onClick=\"window.parent.frames['form_center'].ngFormClose();\"></td>\t\r\n");
 } else if(strFormViewFlag.equalsIgnoreCase("S")) { 
      out.write("\r\n    <td width=\"100%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"   ");
      out.print( genRSB.getString("BUTTON_OK"));
      out.write("   \" class=EWButton name=\"B1\"  onClick=\"window.parent.frames['form_center'].ngFormOk();\"></td>\r\n");
 } else { 
      out.write("\r\n    <td width=\"15%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"   ");
      out.print( genRSB.getString("BUTTON_OK"));
      out.write("   \" class=EWButton name=\"B1\"  onClick=\"window.parent.frames['form_center'].ngFormOk();\"></td>\r\n    <td width=\"15%\" align=\"");
      out.print( genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print( genRSB.getString("BUTTON_CANCEL"));
      // Cancel shares the name B1 with the OK button in the same form.
      out.write("\" class=EWButton name=\"B1\" onclick=\"window.parent.frames['form_center'].ngFormClose();\"></td>\r\n");
 } 
      out.write("\r\n </tr>\r\n</table>\r\n</form>\r\n</BODY>\r\n</HTML>");
    } catch (Throwable t) {
      // Clears buffered markup before the error page is shown, so no partial button bar is sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always returns the page context to the factory, whether the page completed or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
