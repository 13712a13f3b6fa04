/*
 * Serves a search page as an HTML frameset, after making sure the session holds a WFSession bean
 * and the application holds a WFApplication bean. On a session's first visit, the locale comes
 * from the Locale request parameter, and the matching general and error-code resource bundles are
 * stored in the WFSession. The encoding from configuration or the bundle then sets the response
 * content type and the script variable ENCODING. Request values are escaped by escapeJs before
 * going into script strings and by encodeUrl before going into frame URLs. Failures go to the
 * page's error page, and the page context is released in the finally block.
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

public class search
    extends HttpJspBase {

  /**
   * Static flag set once _jspx_init has run, so later requests skip the locked check.
   */
  private static boolean jspxInited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String value = null;
    try {
      if (!jspxInited) {
        synchronized (this) {
          if (!jspxInited) {
            _jspx_init();
            jspxInited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Output is buffered at 8192 characters with auto-flush, so the catch block can still clear
      // unsent output before the error page is shown.
      pageContext = factory.getPageContext(this, request, response,
      			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      // The encoding must be set before any parameter is read so that FoldDocFlag decodes with it;
      // the wdgen bundle for the default locale supplies the fallback value.
      request.setCharacterEncoding(WFConfiguration.getConfValue("Encoding", ResourceBundle.getBundle("wdgen").getString("Encoding")));
      String cFoldDocFlag = request.getParameter("FoldDocFlag");
      // An absent FoldDocFlag defaults to DS, and this value is passed on to three of the frames.
      if (cFoldDocFlag == null)
       cFoldDocFlag = "DS";
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

      WFSession wfsession = null;
      boolean _jspx_special_wfsession = false;
	                	// Locking on the session stops two concurrent requests of one session from
	                	// each creating and storing their own WFSession.
	                	synchronized(session) {
	                		wfsession = (WFSession) pageContext.getAttribute("wfsession",pageContext.SESSION_SCOPE);
	                		if( wfsession == null) {
	                			_jspx_special_wfsession = true;
		                        try{
		                            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
		                        } catch(ClassNotFoundException exc){
		                            // This rethrown exception, like the ServletException below,
		                            // reaches the outer catch and is handed to the error page.
		                            throw new InstantiationException(exc.getMessage());
		                        } catch(Exception exc){
		                            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession" ,exc);
		                        }
	                			pageContext.setAttribute("wfsession",wfsession,pageContext.SESSION_SCOPE);
	                		}
	                	}

      out.write("\r\n");

      WFApplication wfapplication = null;
      boolean _jspx_special_wfapplication = false;
	                	// Same lazy creation at application scope, so one WFApplication is shared
	                	// by every session; the lock is on the servlet context.
	                	synchronized(application) {
	                		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication",pageContext.APPLICATION_SCOPE);
	                		if( wfapplication == null) {
	                			_jspx_special_wfapplication = true;
		                        try{
		                            wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
		                        } catch(ClassNotFoundException exc){
		                            throw new InstantiationException(exc.getMessage());
		                        } catch(Exception exc){
		                            throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication" ,exc);
		                        }
	                			pageContext.setAttribute("wfapplication",wfapplication,pageContext.APPLICATION_SCOPE);
	                		}
	                	}

      out.write("\r\n");

		//get the real path
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		// Guarantees a trailing separator, e.g. /srv/app becomes /srv/app/.
		if(!strApplicationPath.endsWith(File.separator)) {
			strApplicationPath += File.separator;
		}

		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
		String strEncoding = "";
		String strLocale = "";

		// load the resource bundles for the requested locale, falling back to the default language
		if (genRSB == null) {
            strLocale = request.getParameter("Locale");
            // A missing or empty value, or the text null in any case, falls back to the JVM
            // default language.
            strLocale = ((strLocale != null)&&(!strLocale.equalsIgnoreCase(""))&&(!strLocale.equalsIgnoreCase("null")))?strLocale:Locale.getDefault().getLanguage()+"";

			Locale userLocale = null;
			 // Only the first comma-separated entry is used, e.g. en-US,fr gives en-US.
			 StringTokenizer st = new StringTokenizer(strLocale,",");
			 if (st.hasMoreTokens()) {
				 strLocale = st.nextToken();
			 }

			// Splits at the first hyphen into language and country: en-US gives Locale(en, US),
			// and fr gives Locale(fr, empty country).
			int i = strLocale.indexOf("-");

			if (i==-1) {
				userLocale = new Locale(strLocale,"");
			} else {
				userLocale = new java.util.Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			}
			// The cast requires the resolved bundle to be properties-backed; any other bundle type
			// raises ClassCastException, which goes to the error page.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
			wfsession.setRSB(genRSB1);
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
			wfsession.setErrRSB(errRSB1);

			// Reads the bundles back from the session so the rest of the page uses exactly what
			// the session now holds.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
		request.setCharacterEncoding(strEncoding);
		// Replaces the ISO-8859-1 content type set earlier with the resolved encoding.
		response.setContentType("text/html;charset=" + strEncoding);
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires",0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print( strEncoding );
      out.write("';\r\n</script>");
      out.write("\r\n<html dir=\"");
      out.print( genRSB.getString("HTML_DIR") );
      out.write("\">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print( strEncoding );
      out.write("\">\r\n<title>");
      out.print( genRSB.getString("TITLE_SEARCH_DMS") );
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print( genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print( genRSB.getString("Path") );
      // The folder name goes through WFUtility.encode here and is turned back into text in the
      // browser by decode_utf8.
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/search_general.js\"></script>\r\n<script>\r\nvar loadedframe = '1';\r\nvar istoolbarloaded = false;\r\nvar ismainloaded = false;\r\nvar isclassloaded = false;\r\nvar isgimainloaded = false;\r\nvar isgifieldsloaded = false;\r\nvar isoptionloaded = false;\r\nvar currentFolderName = decode_utf8(\"");
      out.print( WFUtility.encode(request.getParameter("CurrentFolderName")) );
      out.write("\");\r\nvar docListFolderId = '");
      // escapeJs is needed because this value sits inside a single-quoted script string.
      out.print( escapeJs(request.getParameter("DocListFolderId")) );
      // Rows 25, 122 and 35 fix the heights of the toolbar, main and options frames, * gives the
      // results frame the remaining space, and the temp frame is 1 pixel high.
      out.write("';\r\n\r\n</script>\r\n\r\n</head>\r\n\r\n<frameset frameborder=0 border=\"0\" rows=\"25,122,35,*,1\">\r\n\t<frame border=\"0\" name=\"frmSearchToolbar\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"tabsearch.jsp?FoldDocFlag=");
      out.print( encodeUrl(cFoldDocFlag, strEncoding) );
      out.write("&randomid=");
      // Only the toolbar and main frame URLs carry a randomid value from
      // WFUtility.MakeUniqueNumber.
      out.print( WFUtility.MakeUniqueNumber() );
      out.write("\" >\r\n\t<frame border=\"0\" name=\"frmSearchMain\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"searchmain_gen.jsp?FoldDocFlag=");
      out.print( encodeUrl(cFoldDocFlag, strEncoding) );
      out.write("&randomid=");
      out.print( WFUtility.MakeUniqueNumber() );
      out.write("\">\r\n\t<frame border=\"0\" name=\"frmSearchOpt\"  scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\" src=\"searchmain_opt.jsp?FoldDocFlag=");
      out.print( encodeUrl(cFoldDocFlag, strEncoding) );
      out.write("&CurrentFolderName=");
      out.print( WFUtility.encode(request.getParameter("CurrentFolderName")) );
      out.write("&DocListFolderId=");
      // A missing DocListFolderId is written as the literal text null, as encodeUrl returns it.
      out.print( encodeUrl(request.getParameter("DocListFolderId"), strEncoding) );
      out.write("\">\r\n\t<frame name=\"frmSearchResult\" noresize marginwidth=\"0\" marginheight=\"0\"\tsrc=\"/webtop/html/blank.htm\">\r\n\t<frame name=\"frmTemp\" noresize marginwidth=\"0\" marginheight=\"0\"\tsrc=\"/webtop/html/blank.htm\">\r\n</frameset>\r\n</html>\r\n");
    } catch (Throwable t) {
      // Buffered output is dropped only when buffering is active, so partial HTML is not sent
      // ahead of the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs whether or not rendering failed, returning the page context to the factory.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  // escapes a request value for use inside a single-quoted script string; null prints as "null"
  private static String escapeJs(String text) {
    if (text == null) return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        // A Java char is at most 0xFFFF, so the hex string never has more than four digits and
        // only needs left padding.
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // URL-encodes a request value for a query string; null prints as "null"
  private static String encodeUrl(String text, String encoding) throws java.io.UnsupportedEncodingException {
    if (text == null) return "null";
    // Spaces become +, and other unsafe bytes of the chosen charset become %XX; an unknown charset
    // name throws UnsupportedEncodingException, which ends up at the error page.
    return URLEncoder.encode(text, encoding);
  }
}
