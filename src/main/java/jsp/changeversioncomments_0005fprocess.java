/*
 * Changes the comment on one document version and then tells the browser to reload its version
 * list. A request first finds or creates the session-scoped wfsession and the application-scoped
 * wfapplication beans. It then sets up locale bundles and the response encoding, and calls
 * WFDms.NGOModifyDocumentVersion with the DocIndex, VersionNo and VersionComment parameters. A
 * zero Status produces a tiny page that runs reloadversionlist(). Any other status, and any
 * throwable, goes to /general/errorpage.jsp through handlePageException.
 */
package jsp;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class changeversioncomments_0005fprocess extends org.apache.jasper.runtime.HttpJspBase
{
	public final void _jspx_init() throws org.apache.jasper.runtime.JspException
	{
	}
	public void _jspService(HttpServletRequest request,HttpServletResponse response)
			throws java.io.IOException,javax.servlet.ServletException
	{
		JspFactory _jspxFactory=null;
		javax.servlet.jsp.PageContext pageContext=null;
		HttpSession session=null;
		javax.servlet.ServletContext application=null;
		ServletConfig config=null;
		JspWriter out=null;
		Object page=this;
		String _value=null;
		try
			{
				// Checks the static flag twice, outside and inside the lock, so _jspx_init runs
				// once even when the first requests arrive together.
				if(initialized==false)
					{
						synchronized(this)
							{
								if(initialized==false)
									{
										_jspx_init();
										initialized=true;
									}
							}
					}
				_jspxFactory=javax.servlet.jsp.JspFactory.getDefaultFactory();
				response.setContentType("text/html;charset=ISO-8859-1");
				// Arguments set the error page, use a session, an 8192-byte buffer and autoflush;
				// the session from this call is what later code locks and stores beans in.
				pageContext=_jspxFactory.getPageContext(this,request,response,"/general/errorpage.jsp",true,8192,true);
				application=pageContext.getServletContext();
				config=pageContext.getServletConfig();
				session=pageContext.getSession();
				out=pageContext.getOut();
				// HTML // begin
				out.write("\r\n");
				// HTML // begin
				out.write("\r\n");
				// HTML // begin
				out.write("\r\n\r\n");
				//  wfsession
				com.garlevel.wfdesktop.session.WFSession wfsession=null;
				boolean n_wfsession=false;
				// Locking the session keeps two concurrent requests from the same user from each
				// creating and storing a separate WFSession.
				synchronized(session)
					{
						wfsession=(com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
						if(wfsession==null)
							{
								n_wfsession=true;
								try
									{
										wfsession=(com.garlevel.wfdesktop.session.WFSession)Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.session.WFSession");
									}
								catch(ClassNotFoundException exc)
									{
										throw new InstantiationException(exc.getMessage());
									}
								catch(Exception exc)
									{
										throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.session.WFSession",exc);
									}
								pageContext.setAttribute("wfsession",wfsession,PageContext.SESSION_SCOPE);
							}
					}
				// HTML // begin
				out.write("\r\n");
				//  wfapplication
				com.garlevel.wfdesktop.application.WFApplication wfapplication=null;
				boolean n_wfapplication=false;
				// Same lookup-or-create step as above, locked on the servlet context because the
				// bean is shared by all users.
				synchronized(application)
					{
						wfapplication=(com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
						if(wfapplication==null)
							{
								n_wfapplication=true;
								try
									{
										wfapplication=(com.garlevel.wfdesktop.application.WFApplication)Beans.instantiate(this.getClass().getClassLoader(),"com.garlevel.wfdesktop.application.WFApplication");
									}
								catch(ClassNotFoundException exc)
									{
										throw new InstantiationException(exc.getMessage());
									}
								catch(Exception exc)
									{
										throw new ServletException(" Cannot create bean of class "+"com.garlevel.wfdesktop.application.WFApplication",exc);
									}
								pageContext.setAttribute("wfapplication",wfapplication,PageContext.APPLICATION_SCOPE);
							}
					}
				// HTML // begin
				out.write("\r\n");
				String strApplicationPath=pageContext.getServletContext().getRealPath("/");
				// Adds a trailing separator only when it is missing, so a path built from this
				// value never doubles or drops the separator.
				if(!(strApplicationPath.endsWith(java.io.File.separator)))
					strApplicationPath=new StringBuffer().append(strApplicationPath).append(java.io.File.separator).toString();
				ResourceBundle genRSB=wfsession.getRSB();
				ResourceBundle errRSB=wfsession.getErrRSB();
				String strEncoding="";
				String strLocale="";
				// Bundles are loaded only on a session's first pass; later requests reuse the ones
				// stored on wfsession.
				if(genRSB==null)
					{
						strLocale=request.getParameter("Locale");
						// A missing or empty parameter, or the literal "null", falls back to the
						// JVM default language.
						strLocale=(strLocale!=null&&!strLocale.equalsIgnoreCase("")&&!strLocale.equalsIgnoreCase("null"))?strLocale:new StringBuffer().append(java.util.Locale.getDefault().getLanguage()).append("").toString();
						java.util.Locale userLocale=null;
						StringTokenizer st=new StringTokenizer(strLocale,",");
						if(st.hasMoreTokens())
							strLocale=st.nextToken();
						// The first comma-separated token is split at its dash, so "en-US,fr"
						// gives Locale("en","US") and "fr" gives Locale("fr","").
						int i=strLocale.indexOf("-");
						if(i==-1)
							userLocale=new Locale(strLocale,"");
						else
							userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
						// The cast expects properties-file bundles; a ClassCastException here
						// would reach the catch block and the error page.
						java.util.PropertyResourceBundle genRSB1=(java.util.PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
						wfsession.setRSB(genRSB1);
						java.util.PropertyResourceBundle errRSB1=(java.util.PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
						wfsession.setErrRSB(errRSB1);
						genRSB=wfsession.getRSB();
						errRSB=wfsession.getErrRSB();
					}
				// The configured value wins, with the bundle's Encoding as the default. It must be
				// set before the parameters are read below so they decode with this charset, and
				// it replaces the ISO-8859-1 content type set earlier.
				strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
				request.setCharacterEncoding(strEncoding);
				response.setContentType(new StringBuffer().append("text/html;charset=").append(strEncoding).toString());
				// These three headers stop browsers and proxies from caching the result of this
				// state-changing request.
				response.setHeader("Cache-Control","no-store");
				response.setHeader("Pragma","no-cache");
				response.setDateHeader("Expires",0);
				// HTML // begin
				out.write("\r\n<script>\r\n\tvar ENCODING='");
					// Exposes the chosen encoding to page scripts as the ENCODING variable.
					out.print(strEncoding);
				// HTML // begin
				out.write("';\r\n</script>");
				// HTML // begin
				out.write("\r\n");
				// HTML // begin
				out.write("\r\n\r\n");
				// HTML // begin
				out.write("\r\n");
				
	String docId=request.getParameter("DocIndex");
	String versionNo=request.getParameter("VersionNo");
	String versionComment=request.getParameter("VersionComment");
	// Only CRLF pairs become spaces, so "a\r\nb" becomes "a b" while a lone "\n" stays in the
	// comment.
	versionComment=WFUtility.Replace(versionComment,"\r\n"," ");
	
	String cabinetName	= wfsession.getEngineName();
	String sessionid	= wfsession.getSessionId();

	// Uses the engine name and session id held by wfsession; the XML reply is parsed next to read
	// Status and Error.
	String strModifyDocumentVersion = WFDms.NGOModifyDocumentVersion(session, cabinetName, sessionid, docId,versionNo,versionComment);
	WFXmlResponse xmlResponse	=	new WFXmlResponse(strModifyDocumentVersion);
	
	//  checking WFDms.NGOModifyDocumentVersion status
	int statusCode	= Integer.parseInt(xmlResponse.getVal("Status"));
	if(statusCode != 0)
		{
			// Carries the server's status and error text plus the page name to the error handling.
			throw new com.garlevel.wfdesktop.exception.WFException(xmlResponse.getVal("Status"),"","","",xmlResponse.getVal("Error"),"changeversioncomments.jsp");
		}
					
				// HTML // begin
				out.write("\r\n<html dir=");
					// Page direction comes from the locale bundle's HTML_DIR entry.
					out.print(genRSB.getString("HTML_DIR"));
				// HTML // begin
				out.write("><head>\r\n<script language=\"javascript\" src=\"/webtop/scripts/version.js\"></script>\r\n<title></title>\r\n<script>\r\nreloadversionlist();\r\n</script>\r\n</head><body>\r\n</body>\r\n</html>");
			}
		catch(Throwable t)
			{
				// Discards any buffered partial output so the error page is not mixed with it.
				if(out!=null&&out.getBufferSize()!=0)
					out.clearBuffer();
				if(pageContext!=null)pageContext.handlePageException(t);
				return;
			}
		finally
			{
				// Runs on success, error and return alike, so every page context is given back to
				// the factory.
				if(_jspxFactory!=null)_jspxFactory.releasePageContext(pageContext);
			}
	}
	/**
	 * Static, so one flag covers every instance of this class in the loader.
	 */
	private static boolean initialized=false;
}
