/*
 * Writes a hidden form that posts to close_add_doc.jsp in the top frame, with one group of empty
 * DocId, ParentFolderId and DocName fields for each document counted by the DocCount parameter.
 * The body's onload calls fillValues. Each request first finds or creates the session-scoped
 * WFSession and the application-scoped WFApplication beans under locks, and loads the locale's two
 * resource bundles into the session if they are absent. It then sets the response encoding and
 * no-cache headers. Any throwable clears buffered output and goes to the configured error page,
 * and the page context is always released.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.PropertyResourceBundle;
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

import org.apache.jasper.runtime.JspException;

public class dataform extends org.apache.jasper.runtime.HttpJspBase {

	/**
	 * Static, so one flag is shared by all instances; it becomes true after the first request runs
	 * _jspx_init.
	 */
	private static boolean jspInited = false;

	public final void _jspx_init() throws JspException {}

	// Escapes markup and quote characters so request values cannot break out of the page
	private static String escapeHtml( String value )
	{
		// Null gives null and each markup, quote or backslash character becomes an entity; for
		// example 3"> becomes 3&quot;&gt;.
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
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

	public void _jspService( HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		JspFactory		 _jspxFactory  = null;
		PageContext		 pageContext  = null;
		HttpSession      session  = null;
		ServletContext   application  = null;
		ServletConfig	  config  = null;
		JspWriter         out  = null;
		Object	 page  = this;
		String 			 _value  = null;
		
		try {
			// Checked again inside the lock so that concurrent first requests run _jspx_init only
			// once.
			if (!jspInited) {
				synchronized (this) {
					if (!jspInited) {
						_jspx_init();
						jspInited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// Names /general/errorpage.jsp as the error page, asks for a session, and uses an
			// 8192-character buffer with autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
		  com.garlevel.wfdesktop.session.WFSession wfsession = null;
			boolean 
				_jspx_begintag0 = false;
		    // The lookup and the store happen under one session lock, so concurrent requests in a
		    // session end up sharing one WFSession.
		    synchronized (session) {
			wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", pageContext.SESSION_SCOPE );
			if (wfsession == null) {
			    _jspx_begintag0 = true;
			    try {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate( page.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession" );
			    } catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			    } catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			    }
			    pageContext.setAttribute("wfsession", wfsession, pageContext.SESSION_SCOPE );
			}
		    }
			out.write("\r\n");
		  com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
			boolean 
				_jspx_begintag1 = false;
		    // Locked on the servlet context, so every session gets the same WFApplication
		    // instance.
		    synchronized (application) {
			wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", pageContext.APPLICATION_SCOPE );
			if (wfapplication == null) {
			    _jspx_begintag1 = true;
			    try {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate( page.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication" );
			    } catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			    } catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			    }
			    pageContext.setAttribute("wfapplication", wfapplication, pageContext.APPLICATION_SCOPE );
			}
		    }
			out.write("\r\n");
			
			String strApplicationPath=pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(File.separator))
				strApplicationPath += File.separator;	
			java.util.ResourceBundle genRSB = wfsession.getRSB();
			java.util.ResourceBundle errRSB = wfsession.getErrRSB();
				
				String strEncoding="";
				String strLocale ="";
				// The bundles are loaded only when the session does not yet hold them, and later
				// requests in the session reuse them.
				if( genRSB == null ) {
					strLocale = request.getParameter("Locale");
					// A missing or empty value, or the text null, falls back to the JVM default
					// language.
					strLocale = (strLocale!=null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage()+"" ;
					Locale userLocale = null;
					StringTokenizer st = new StringTokenizer(strLocale,",");
					// Keeps the text before the first comma; the hasMoreTokens check leaves the
					// string unchanged when it holds no token, for example a value made only of
					// commas.
					if(st.hasMoreTokens()) strLocale=st.nextToken();
					// A hyphen splits language from country: de-AT,en gives de-AT and then
					// Locale("de","AT"), while fr gives Locale("fr","").
					int i= strLocale.indexOf("-");
					if(i==-1) userLocale = new Locale(strLocale,"");
					else userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					// getBundle is the static ResourceBundle lookup, and its result is cast to
					// PropertyResourceBundle before being stored on the session.
					PropertyResourceBundle genRSB1=(PropertyResourceBundle) PropertyResourceBundle.getBundle("wdgen",userLocale);
					wfsession.setRSB(genRSB1);
					PropertyResourceBundle errRSB1=(PropertyResourceBundle) PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
					wfsession.setErrRSB(errRSB1);
					genRSB = wfsession.getRSB();
					errRSB = wfsession.getErrRSB();
				}
				// Combines the configuration key with the bundle's Encoding entry; the result
				// drives the request decoding, the response charset, the ENCODING script variable
				// and the meta tag.
				strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
	          request.setCharacterEncoding(strEncoding);
			  response.setContentType("text/html;charset="+strEncoding);
	      	  // No-cache headers for HTTP/1.1 and HTTP/1.0, plus an Expires date of 0, the epoch.
	      	  response.setHeader("Cache-Control", "no-store");
	      	  response.setHeader("Pragma", "no-cache");
  		      response.setDateHeader ("Expires", 0);
  		      
			  // The script block comes before the html tag and exposes the chosen encoding as the
			  // global ENCODING.
			  out.write("\r\n<script>\r\n\tvar ENCODING='");
		      out.print(strEncoding);
			  out.write("';\r\n</script>");
			  out.write("\r\n<html dir=");
		      // The bundle supplies the text direction and the window title, so both follow the
		      // session's locale.
		      out.print(genRSB.getString("HTML_DIR"));
			  out.write(">\r\n<head>\r\n<title>");
		      out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
			  out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
		      out.print(strEncoding);
			  out.write("\">\r\n<link href=\"/webtop/");
		      out.print(genRSB.getString("Path"));
			  out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
		      out.print(genRSB.getString("Path"));
			  // The target _top makes the post replace the whole window rather than this frame.
			  out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n</head>\r\n<body onload=\"fillValues();return false;\">\r\n<form name=\"data\" method=\"post\" action=\"close_add_doc.jsp\" target=\"_top\">\r\n	<input type=\"hidden\" name=\"DocCount\" value=\"");
		      // JspWriter prints null as the text null, so a missing parameter appears literally
		      // in the value attribute.
		      out.print(escapeHtml(request.getParameter("DocCount")));
			  out.write("\">\r\n	<input type=\"hidden\" name=\"DestFolderId\" value=\"");
		      out.print(escapeHtml(request.getParameter("DestFolderId")));
			  out.write("\">\r\n	<input type=\"hidden\" name=\"DocType0\" value=\"\">\r\n	");
			
				// DocCount is parsed again on each pass. A missing or non-numeric value throws
				// NumberFormatException, which reaches the error page, and zero or a negative
				// count writes no groups. For example, DocCount=2 gives DocId0, ParentFolderId0,
				// DocName0, DocId1, ParentFolderId1 and DocName1.
				for(int i=0;i<Integer.parseInt(request.getParameter("DocCount"));i++)
				{
 			 
			  out.write("\r\n		<input type=\"hidden\" name=\"DocId");
		      out.print(i);
			  out.write("\" value=\"\">\r\n		<input type=\"hidden\" name=\"ParentFolderId");
		      out.print(i);
			  out.write("\" value=\"\">\r\n		<input type=\"hidden\" name=\"DocName");
		      out.print(i);
			  out.write("\" value=\"\">\r\n	");
			
			}
			
			  out.write("\r\n</form>\r\n\r\n</body>\r\n</html>\r\n");
		} catch (Throwable t) {
			// Drops buffered output so the error page does not follow a partly written form.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// Forwards the throwable to the error page configured when the page context was
			// created.
			if (pageContext != null) pageContext.handlePageException(t);
		} finally {
			// Always returns the page context to the factory, including when an error was handled.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
}
