/*
 * Builds the document-version frameset page. On each request it makes sure the session has a
 * WFSession bean and the application has a WFApplication bean, creating and storing either one if
 * missing. If the session holds no resource bundles yet, it loads them for a locale taken from the
 * request. It then sets the response encoding and anti-caching headers and writes HTML whose
 * script variables and frame URLs carry the request's DocName, AttachmentIndex, DocId, CheckoutBy
 * and DeleteFlag values. Each value goes through WFUtility.encode, jsEscape or htmlEscape,
 * depending on where it lands in the output.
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

public class docversionlist_0005fframeset extends HttpJspBase 
{
  /**
   * Static, so it is shared by every instance of this servlet class; it is checked before the lock
   * and again inside it.
   */
  private static boolean initialized = false;

  public final void _jspx_init()
    throws JspException
  {
  }

  // Escapes a request value for use inside a single-quoted JavaScript string; null prints as "null"
  private static String jsEscape(String value)
  {
    if (value == null) return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20)
        sb.append(String.format("\\u%04x", new Object[] { new Integer(c) }));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  // Escapes a request value for use inside an HTML attribute; null prints as "null"
  private static String htmlEscape(String value)
  {
    if (value == null) return "null";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Only these five characters are replaced with entities; for example a"b becomes a&quot;b.
      // The result is HTML-escaped, not URL-encoded.
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest  request, HttpServletResponse  response)
    throws IOException, ServletException
  {

    JspFactory      factory     = null;
    PageContext     pageContext = null;
    HttpSession     session     = null;
    ServletContext  application = null;
    ServletConfig   config      = null;
    JspWriter       out         = null;
    Object          page        = this;
    String          value       = null;

    try
    {
      // The outer check skips locking once initialization has run; the inner check stops two
      // threads that both passed the outer check from each calling _jspx_init.
      if (initialized == false)
      {
        synchronized (this)
        {
          if (initialized == false)
          {
            _jspx_init();
            initialized = true;
          }
        }
      }

      factory     = JspFactory.getDefaultFactory();
      // This ISO-8859-1 type is provisional; it is replaced further down once the configured
      // encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Requests a session, an 8192-byte buffer with autoflush, and /general/errorpage.jsp as the
      // error page. The buffer keeps the early line breaks uncommitted, so the headers set later
      // still take effect.
      pageContext = factory.getPageContext(this, request, response,
                                           "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config      = pageContext.getServletConfig();
      session     = pageContext.getSession();
      out         = pageContext.getOut();

          out.write("\r\n");
          out.write("\r\n");
          out.write("\r\n\r\n");
        
  WFSession wfsession = null;	boolean wfsessionCreated = false;
  // Locking on the session keeps two concurrent requests from the same user from each creating and
  // storing their own WFSession.
  synchronized(session)
  {
  
  wfsession = (WFSession) pageContext.getAttribute( "wfsession", PageContext.SESSION_SCOPE );
  if (wfsession == null  )
  {
  
  wfsessionCreated = true;
  

	try {
  
  wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession"  );
	}
	catch(ClassNotFoundException exc) {
  
	// Any exception thrown here reaches the outer Throwable handler and is passed on to the error
	// page.
	throw new InstantiationException(exc.getMessage());
	}
	catch(Exception exc) {
  
	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	}
	pageContext.setAttribute( "wfsession", wfsession, PageContext.SESSION_SCOPE );
	}
	}
        out.write("\r\n");
        
  WFApplication wfapplication = null;	boolean wfapplicationCreated = false;
  // Same get-or-create pattern at application scope, locked on the ServletContext shared by all
  // users.
  synchronized(application)
  {
  
  wfapplication = (WFApplication) pageContext.getAttribute( "wfapplication", PageContext.APPLICATION_SCOPE );
  if (wfapplication == null  )
  {
  
  wfapplicationCreated = true;
  

	try {
  
  wfapplication = (WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication"  );
	}
	catch(ClassNotFoundException exc) {
  
	throw new InstantiationException(exc.getMessage());
	}
	catch(Exception exc) {
  
	throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	}
	pageContext.setAttribute( "wfapplication", wfapplication, PageContext.APPLICATION_SCOPE );
	}
	}
        out.write("\r\n");
 
String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if (!strApplicationPath.endsWith(File.separator)) {
			strApplicationPath += File.separator;
		}
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();

		String strEncoding = "";
		String strLocale = "";
		
		// Bundles are loaded only when the session has none, so the Locale parameter matters only
		// until a session first has its bundles stored.
		if ( genRSB == null )
		{
			strLocale = request.getParameter("Locale");
			// A missing or empty Locale parameter, or the literal text "null", falls back to the
			// JVM default language.
			if ( strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null") ) 
				strLocale = Locale.getDefault().getLanguage() + "";

			
			Locale userLocale = null;
			// Only the first comma-separated entry is kept, then split at the first hyphen:
			// "en-us,fr" gives Locale("en","us"), while "fr" gives Locale("fr","").
			StringTokenizer st = new StringTokenizer(strLocale,",");
			if( st.hasMoreTokens() )
				strLocale = st.nextToken();
			
			
			int i = strLocale.indexOf("-");
			
			if( i == -1 ) 
				userLocale = new Locale( strLocale,"");

			else			
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
			
			// If no wdgen bundle can be found, getBundle throws, and the outer handler forwards
			// that to the error page.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale );
			wfsession.setRSB ( genRSB1 );
			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale );
			wfsession.setErrRSB ( errRSB1 );
			// Re-reads the bundles from the session so the locals refer to what the session now
			// holds.
			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();
		}
		// WFConfiguration is asked for "Encoding", with the bundle's own Encoding entry passed as
		// the second argument.
		strEncoding = WFConfiguration.getConfValue ( "Encoding",genRSB.getString ("Encoding" ) );
		request.setCharacterEncoding ( strEncoding );
		response.setContentType("text/html;charset=" + strEncoding );
		// These three headers together make the browser fetch the frameset fresh each time rather
		// than reuse a cached copy.
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires" , 0 );

        out.write("\r\n");
        out.write("<script>\r\n\tvar ENCODING='");
          out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
          out.write("\r\n<html dir=");
          out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
          out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
          out.print(genRSB.getString("Path"));
            // wi_object is read from window.top.opener.top, so the script expects this page to
            // have been opened from another window. DocName is emitted in encoded form and decoded
            // in the browser by decode_utf8.
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\nvar wi_object= window.top.opener.top.wi_object;\r\nvar downloadFrameLoaded = 'true';\r\nvar onlyOneVersion = false;\r\nvar ownerName = \"\";\r\nvar versionNo = \"\";\r\n\r\n//Added for WCL_5.0.1_335\r\nvar docName = decode_utf8('");
          out.print(WFUtility.encode(request.getParameter("DocName")));
            out.write("');\r\nvar attachmentIndex = '");
          // AttachmentIndex sits inside a single-quoted script string, hence jsEscape; a missing
          // parameter prints as the text null.
          out.print(jsEscape(request.getParameter("AttachmentIndex")));
            out.write("';\r\n\r\n</script>\r\n<title>");
          out.print(genRSB.getString("TITLE_DOCUMENT_VERSIONS"));
            // Rows split as 43% toolbar, 43% version list, the remainder for the options frame,
            // and 1% for a near-invisible blank frame.
            out.write("</title>\r\n</head>\r\n\t<frameset border=\"0\" frameborder=\"0\" rows=\"43%,43%,*,1%\">\r\n\t\t<frame name=\"DocVersionListToolbar\" scrolling=\"auto\" noresize marginwidth=\"0\" border=\"0\" marginheight=\"0\" src='docversionlist_top.jsp?DocName=");
          out.print(WFUtility.encode(request.getParameter("DocName")));
            out.write("&AttachmentIndex=");
          // The src attribute is single-quoted, so htmlEscape turning an apostrophe into &#39;
          // keeps it from closing the attribute early.
          out.print(htmlEscape(request.getParameter("AttachmentIndex")));
            out.write("'>\r\n\t\t<frame name=\"DocVersionList_Main\" border=\"0\" marginwidth=\"0\" marginheight=\"0\" scrolling=\"auto\" src='docversionlist_main.jsp?DocName=");
          // DocName and CheckoutBy go through WFUtility.encode, while DocId, DeleteFlag and
          // AttachmentIndex go through htmlEscape.
          out.print(WFUtility.encode(request.getParameter("DocName")));
            out.write("&DocId=");
          out.print(htmlEscape(request.getParameter("DocId")));
            out.write("&CheckoutBy=");
          out.print(WFUtility.encode(request.getParameter("CheckoutBy")));
            out.write("&DeleteFlag=");
          out.print(htmlEscape(request.getParameter("DeleteFlag")));
            out.write("&AttachmentIndex=");
          out.print(htmlEscape(request.getParameter("AttachmentIndex")));
            out.write("'>\r\n\t\t<frame name=\"DocVersionListOpt\" scrolling=\"no\" marginwidth=\"0\" border=\"0\" marginheight=\"0\" src=\"/webtop/html/blank.htm\">\r\n\t\t<frame name=\"version_blank\" scrolling=\"no\" marginwidth=\"0\" border=\"0\" marginheight=\"0\" src=\"/webtop/html/blank.htm\">\r\n\t</frameset>\r\n</html>");
      }
    catch( Throwable t )
      {
        // Discards any partly written frameset before error handling, so the error page output is
        // not mixed with it; this is skipped when the writer is unbuffered.
        if ((out != null) && (out.getBufferSize() != 0))
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
    finally
      {
        // Runs on success and on failure alike; factory is still null only if something threw
        // before it was obtained.
        if (factory != null) factory.releasePageContext(pageContext);
      }
  }
}
