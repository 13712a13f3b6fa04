/*
 * Renders a search popup as a frameset: a toolbar frame, a search frame and a one-pixel helper
 * frame. Before writing output it ensures the session and application beans exist, loads locale
 * bundles into the session bean on first use, and applies the configured encoding and no-cache
 * headers. The FoldDocFlag and Addable parameters are passed both to page script and, URL-encoded,
 * to the frame URLs. The search frame's URL also carries the session bean's engine name. Errors
 * clear the buffer and go to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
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

public class newsearch extends HttpJspBase {


  private static boolean jspInited = false;

  public final void _jspx_init() throws JspException {
  }

  // Escapes a value for use inside a quoted JavaScript string literal.
  private static String escapeJs(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
				 throws IOException, ServletException {

      JspFactory factory = null;
      PageContext pageContext = null;
      HttpSession session = null;
      ServletContext application = null;
      ServletConfig config = null;
      JspWriter out = null;
      Object page = this;
      String value = null;
      try {
        // The second check under the lock is what keeps _jspx_init to a single call when several
        // first requests arrive together.
        if (!jspInited) {
          synchronized (this) {
            if (!jspInited) {
              _jspx_init();
              jspInited = true;
            }
          }
        }
        factory = JspFactory.getDefaultFactory();
        response.setContentType("text/html;charset=ISO-8859-1");
        // A session is required here, which is why the session lock below can rely on session
        // being non-null.
        pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();

    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n");

          WFSession wfsession = null;
          boolean wfsessionCreated = false;
          // Creation happens under the session lock, so two concurrent requests of one session end
          // up sharing one WFSession.
          synchronized (session) {
            wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
            if (wfsession == null){
              wfsessionCreated = true;
              try {
                wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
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
          boolean wfapplicationCreated = false;
          synchronized (application) {
            wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
            if (wfapplication == null){
              wfapplicationCreated = true;
              try {
                wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
              } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
              } catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
              }
              pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
            }
          }
    out.write("\r\n");


String strApplicationPath = pageContext.getServletContext().getRealPath("/");
if(!strApplicationPath.endsWith(File.separator))
{
	strApplicationPath = strApplicationPath + File.separator;
}
ResourceBundle genRSB=wfsession.getRSB();
ResourceBundle errRSB=wfsession.getErrRSB();

String strEncoding="";
String strLocale="";

// Load the resource bundles for the requested locale if the session has none yet.
if(genRSB==null) {
	// The Locale parameter matters only while the session holds no bundle yet; once set, the
	// session's bundles are reused.
	strLocale=request.getParameter("Locale");

	if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")){
			strLocale=java.util.Locale.getDefault().getLanguage()+"";
	}
	Locale userLocale=null;

	
	// "de-AT,en" keeps "de-AT", which the hyphen split turns into Locale("de","AT"); a value
	// without a hyphen has an empty country.
	StringTokenizer st = new StringTokenizer(strLocale,",");
	if(st.hasMoreTokens()){
		strLocale = st.nextToken();
	}

	int i = strLocale.indexOf("-");

	if(i==-1){
		userLocale=new Locale(strLocale,"");
	}
	else{
		userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
	}

	PropertyResourceBundle genRSB1=(PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen", userLocale);
	wfsession.setRSB(genRSB1);
	PropertyResourceBundle errRSB1=(PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);
	genRSB=wfsession.getRSB();
	errRSB=wfsession.getErrRSB();
}
// This encoding drives the request decoding, the response charset and the script variable
// ENCODING.
strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

request.setCharacterEncoding(strEncoding);
// The earlier ISO-8859-1 type is overridden; little has been buffered yet, so the response is not
// committed and the change applies.
response.setContentType("text/html;charset="+strEncoding);

response.setHeader("Cache-Control","no-store");
response.setHeader("Pragma","no-cache");
response.setDateHeader ("Expires", 0);


    out.write("\r\n<script>\r\n\tvar ENCODING=\'");
        out.print(strEncoding);
    out.write("\';\r\n</script>");

    out.write("\r\n");
    
// Addable is not defaulted; if it is absent, escapeJs returns null and the script literal receives
// the text "null".
String isDocAddable = request.getParameter("Addable"); 	
String cFoldDocFlag=request.getParameter("FoldDocFlag");
// A missing FoldDocFlag defaults to "F".
if(cFoldDocFlag == null)
	cFoldDocFlag = "F";
// The raw flag is URL-encoded with UTF-8 before it goes into query strings, so reserved characters
// cannot split the parameter.
String encFoldDocFlag = URLEncoder.encode(cFoldDocFlag, "UTF-8");


// The search frame starts at folder 0 and names its folder after the session's engine name. That
// name is encoded with WFUtility.encode, while the flag uses the UTF-8 URL form computed above.
String url="search.jsp?DocListFolderId=0&CurrentFolderName="+WFUtility.encode(wfsession.getEngineName())+"&FoldDocFlag="+encFoldDocFlag+"&randomid="+WFUtility.MakeUniqueNumber();

    out.write("\r\n<html dir=");
        out.print(genRSB.getString("HTML_DIR"));
    out.write(">\r\n<head>\r\n<title>");
        out.print(genRSB.getString("TITLE_SEARCH_DMS"));
    out.write("</title>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/");
        out.print(genRSB.getString("Path"));
    out.write("scripts/wdconstants.js\"></script>\r\n\r\n<script>\r\nvar wi_object = window.opener.top.wi_object;\r\nvar folderId = wi_object.folder_id;\r\nvar isDocAddable = \'");
        out.print(escapeJs(isDocAddable));
    out.write("\';\r\nvar cFoldDocFlag = \'");
        // Script gets the flag in upper case, while the frame URLs carry the original case. For
        // example, "d" is 'D' here and ObjectType=d in the toolbar URL.
        out.print(escapeJs(cFoldDocFlag.toUpperCase()));
    // The rows attribute gives the toolbar a fixed 120 pixels, the search frame the remaining
    // height, and the blank helper frame 1 pixel. Unloading the frameset closes the windows
    // tracked in top.winArray.
    out.write("\';\r\nvar objectId = \'\';\r\nvar winArray = new Array();\r\n</script>\r\n\r\n</head>\r\n<frameset name=\"newsearch\" frameborder=0 border=\"0\" rows=\"120,*,1\" onunload=\"closewindows(window.top.winArray); return false;\">\r\n\t<frame border=\"0\" name=\"frmtab\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"search_toolbar.jsp?ObjectType=");
        out.print(encFoldDocFlag);
    out.write("&randomid=");
        // A separate MakeUniqueNumber call is made here, apart from the one used in url.
        out.print(WFUtility.MakeUniqueNumber());
    out.write("\">\r\n\t<frame border=\"0\" name=\"frmSearch\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"");
        out.print(url);
    out.write("\">\r\n\t<frame border=\"0\" name=\"frmTemp\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"/webtop/html/blank.htm\">\r\n</frameset>\r\n</html>");

      } catch (Throwable t) {
        // Whatever has been buffered is thrown away so the error page output is not appended to
        // partial frameset markup.
        if (out != null && out.getBufferSize() != 0) {
          out.clearBuffer();
        }
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
        // The page context is returned to the factory on every exit once the factory was obtained.
        if (factory != null) factory.releasePageContext(pageContext);
      }

  }
}
