/*
 * Builds the frameset for a work item's document-types window. Per request it obtains the session
 * and application beans and loads bundles and encoding, as the wait-window page does. It then
 * looks up a stored "name@id" preference under the key "ProcessDefId@ActivityId" in the session's
 * document-preference table. It writes that name and id plus the `ViewFlag` as script variables,
 * and an inline script uses the flag to find which window holds `wi_object`. The same flag picks
 * one of three frameset layouts (N/P, S or D). `escapeHtml` escapes request values before most of
 * them are written into markup.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;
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

public class wi_0005fdoctypes_0005fframeset extends org.apache.jasper.runtime.HttpJspBase {


  /**
   * Static flag shared by all instances; it makes `_jspx_init` run once per loaded class.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }

  // Escapes markup and quote characters so request values cannot break out of HTML or script strings
  private static String escapeHtml(String value) {
    if (value == null) return null;
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '\\': sb.append("&#92;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;


    try {
      // Double-checked so only the first request takes the lock to run init.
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
      // Thrown exceptions are routed through this context to "/general/errorpage.jsp"; the output
      // buffer is 8192 bytes.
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
boolean _jspx_specialwfsession = false;
// The session lock stops concurrent requests of one user from each creating a `WFSession`.
synchronized (session) {
	wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	if (wfsession == null){
		_jspx_specialwfsession = true;
		try {
			wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
}

	out.write("\r\n");

WFApplication wfapplication = null;
boolean _jspx_specialwfapplication = false;
// Locks the servlet context shared by every session, so one `WFApplication` is stored.
synchronized (application) {
	wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	if (wfapplication == null){
		_jspx_specialwfapplication = true;
		try {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
		} catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
		}
		pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
	}
}

	out.write("\r\n");


		    String strApplicationPath =  pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(File.separator))
			{
				strApplicationPath = strApplicationPath + File.separator;
			}

	            ResourceBundle genRSB = wfsession.getRSB();
	            ResourceBundle errRSB = wfsession.getErrRSB();
	            String strEncoding = "";
	            String strLocale = "";

	            // Bundles load only on a session's first use; later requests reuse those held in
	            // `WFSession`.
	            if(genRSB == null) {
	                strLocale = request.getParameter("Locale");
	                // A missing, empty or "null" `Locale` parameter falls back to the JVM default
	                // language.
	                if(strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null"))
	                    strLocale = strLocale;
	                else
	                    strLocale =(Locale.getDefault().getLanguage()+"");

			  	Locale userLocale = null;
			  	// Keeps the first comma-separated entry and splits on a hyphen: "de-AT,en" gives
			  	// `Locale("de","AT")`.
			  	StringTokenizer st = new StringTokenizer(strLocale,",");
			  	if(st.hasMoreTokens())
				  strLocale = st.nextToken();

			  	int i = strLocale.indexOf("-");
			  	if(i == -1) {
					userLocale = new Locale(strLocale,"");
			  	}
			  	else {
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			  	}

	                PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
	                wfsession.setRSB(genRSB1);
	                PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
	                wfsession.setErrRSB(errRSB1);

	                genRSB = wfsession.getRSB();
	                errRSB = wfsession.getErrRSB();
	            }

	            // The configured "Encoding" is looked up, with the bundle's "Encoding" entry
	            // passed as the second argument; it then sets both request and response encoding.
	            strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	            request.setCharacterEncoding(strEncoding);
	            response.setContentType("text/html;charset=" + strEncoding);

	            // Asks HTTP/1.1 and HTTP/1.0 caches not to keep the page, and the epoch Expires
	            // date marks it stale.
	            response.setHeader("Cache-Control","no-store"); //HTTP 1.1
	            response.setHeader("Pragma","no-cache"); //HTTP 1.0
	            response.setDateHeader ("Expires", 0);

	  out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n");

	Hashtable docPrefArray=wfsession.getdocPrefTable();
	// An absent table is replaced by an empty one, so the lookup below gives null instead of
	// failing.
	if(docPrefArray==null){
		docPrefArray=new Hashtable();
	}
	String strProcessDefId=request.getParameter("ProcessDefId");
	String strActivityId=request.getParameter("ActivityId");
	String strVal=strProcessDefId+"@"+strActivityId;
	// Appending "" turns a missing entry into the string "null", which the next test treats like
	// an empty value.
	String docTypeName=docPrefArray.get(strProcessDefId+"@"+strActivityId)+"";

	String objectId="";
	if(docTypeName!=null && (!docTypeName.equalsIgnoreCase("")) && !docTypeName.equalsIgnoreCase("null")){
		// The stored value has the form name@id, e.g. "Invoice@45" gives `objectId` "45" and
		// `docTypeName` "Invoice"; the id comes first because it reads the name before it is cut.
		objectId=docTypeName.substring(docTypeName.indexOf("@")+1);
		docTypeName=docTypeName.substring(0,docTypeName.indexOf("@"));
	}else{
		docTypeName="";
	}

      out.write("\r\n<html dir=");
      out.print( genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print( genRSB.getString("TITLE_DOCTYPES"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wi_doctypes.js\"></script>\r\n");
	// `ViewFlag` controls both the script's choice of window and which frameset is written.
	String ViewFlag=request.getParameter("ViewFlag");
      out.write("\r\n<script>\r\n\tvar docTypeName = decode_utf8('");
      // Name and key are encoded on the server and wrapped in a `decode_utf8` call, so the browser
      // restores them inside the quoted script string.
      out.print( WFUtility.encode(docTypeName));
      out.write("');\r\n\tvar ObjectName = decode_utf8('");
      out.print( WFUtility.encode(strVal));
      out.write("');\r\n\tvar ObjectId = '");
      out.print(objectId);
      out.write("';\r\n\tvar viewFlag = '");
      out.print(escapeHtml(ViewFlag));
      // S takes `wi_object` from `window.top`, N from the opener's top, P from the opener itself,
      // and D from the opener's top's opener. Each branch stores this window as `documenttypesWin`
      // on that same window so its owner can reach it.
      out.write("';\r\n\tvar wi_object;\r\n\tif(viewFlag.toUpperCase()=='S')\r\n\t{\r\n\t\twi_object = window.top.wi_object;\r\n\t\twindow.top.documenttypesWin = window;\r\n\t}\r\n\telse if(viewFlag.toUpperCase()=='N')\r\n\t{\r\n\t\twi_object= window.opener.top.wi_object;\r\n\t\twindow.opener.top.documenttypesWin = window;\r\n\t}\r\n\telse if(viewFlag.toUpperCase()=='P') \r\n\t{\r\n\t\twi_object= window.opener.wi_object;\r\n\t\twindow.opener.documenttypesWin = window;\r\n\t}\r\n\telse if(viewFlag.toUpperCase()=='D')\r\n\t{\r\n\t\twi_object= window.opener.top.opener.wi_object;\r\n\t\twindow.opener.top.opener.documenttypesWin = window;\r\n\t}\r\n</script>\r\n</HEAD>\r\n");

	String url="";
	// These are separate ifs on mutually exclusive flags, so at most one frameset is written; any
	// other flag yields a page with no frameset.
	if((ViewFlag.equalsIgnoreCase("N")) || (ViewFlag.equalsIgnoreCase("P")))
	{
	
	out.write("\r\n\t<frameset rows=\"18%,12%,*,0%\" framespacing=\"0\" border=\"false\" frameborder=\"0\">\r\n\t\t<frame src=\"doctypes_logo.jsp\" name=\"doctypes_top\" scrolling=\"no\">\r\n        <frame src=\"doctypes_top.jsp?ViewFlag=");
      out.print( escapeHtml(ViewFlag));
      out.write("&rid=");
      // A fresh number is appended as `rid`, so each request gets a different frame URL.
      out.print( WFUtility.MakeUniqueNumber());
      out.write("\" name=\"doctypes_center\" scrolling=\"no\">\r\n        <frame src=\"/webtop/html/blank.htm\" name=\"doctypes_bottom\" scrolling=\"auto\">\r\n        <frame src=\"/webtop/html/blank.htm\" name=\"doctypes_download\" scrolling=\"auto\">\r\n\t</frameset>\r\n");
	}if(ViewFlag.equalsIgnoreCase("S")){
	
	// Unlike N/P, the S layout has no logo frame and passes `ProcessDefId` and `ActivityId` on to
	// the top frame.
	out.write("\r\n\t<frameset rows=\"50,*,0%\" framespacing=\"0\" border=\"false\" frameborder=\"0\">\r\n\t\t<frame src=\"doctypes_top.jsp?ProcessDefId=");
      out.print( escapeHtml(strProcessDefId));
      out.write("&ActivityId=");
      out.print( escapeHtml(strActivityId));
      out.write("&ViewFlag=");
      out.print( escapeHtml(ViewFlag));
      out.write("&rid=");
      out.print( WFUtility.MakeUniqueNumber());
      out.write("\" name=\"doctypes_center\" scrolling=\"no\">\r\n\t\t<frame src=\"/webtop/html/blank.htm\" name=\"doctypes_bottom\" scrolling=\"auto\">\r\n\t\t<frame src=\"/webtop/html/blank.htm\" name=\"doctypes_download\" scrolling=\"auto\">\r\n\t</frameset>\r\n");
	} if(ViewFlag.equalsIgnoreCase("D"))
	{
		// DocType "I" targets `doctypes_bottom.jsp` and "N" targets the getdocument servlet, both
		// from page 1. `ISIndex` is encoded while the other values are copied as given; any other
		// DocType leaves `url` empty.
		if (request.getParameter("DocType").equalsIgnoreCase("I"))
	  		url = "doctypes_bottom.jsp?ISIndex=" + WFUtility.encode(request.getParameter("ISIndex")) + "&DocExt=" + request.getParameter("DocExt")+ "&DocIndex=" + request.getParameter("DocIndex")+ "&NoOfPages=" + request.getParameter("NoOfPages") + "&PageNo=1&ViewFlag=D";
		else if (request.getParameter("DocType").equalsIgnoreCase("N"))
			url = "/webdesktop/servlet/getdocument?ISIndex=" + WFUtility.encode(request.getParameter("ISIndex")) + "&DocExt=" + request.getParameter("DocExt")+ "&DocIndex=" + request.getParameter("DocIndex")+ "&NoOfPages=" + request.getParameter("NoOfPages") + "&PageNo=1";

	out.write("\r\n<frameset rows=\"18%,*,0%\" framespacing=\"0\" border=\"false\" frameborder=\"0\">\r\n\t<frame src=\"doctypes_logo.jsp\" name=\"doctypes_top\" scrolling=\"no\">\r\n\t<frame src=\"");
      // Escaping the whole URL turns "&" into "&amp;", which the browser decodes back when it
      // reads the attribute.
      out.print( escapeHtml(url));
      out.write("\" name=\"doctypes_bottom\" scrolling=\"auto\">\r\n    <frame src=\"/webtop/html/blank.htm\" name=\"doctypes_download\" scrolling=\"auto\">\r\n</frameset>\r\n");
 
 	}

	out.write("\r\n</html>");
    } catch (Throwable t) {
      // Clears partial output so the error page starts clean.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Always gives the page context back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
