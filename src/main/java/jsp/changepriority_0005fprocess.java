/*
 * Changes the priority of one or more work items. The page finds or creates the per-session
 * WFSession bean and the per-application WFApplication bean. It loads localized message bundles
 * onto the session bean if they are missing, then sends one set-attributes call per process
 * instance and workitem pair to write a PriorityLevel attribute. The output is a script that
 * either builds a result table, when any call returned a failing main code, or refreshes the
 * opener's work-item list and closes the window. Any exception is routed through the page context
 * to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class changepriority_0005fprocess extends HttpJspBase
{    
    public changepriority_0005fprocess( )
	{
	}

    /**
     * Shared by all requests to this servlet instance; _jspService checks it before and after
     * taking a lock so that _jspx_init runs once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
		throws JspException
	{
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
        String  _value = null;
        try 
		{

            if (_jspx_inited == false)
			{
                synchronized (this)
				{
                    if (_jspx_inited == false)
					{
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Binds the error page "/general/errorpage.jsp", enables the session, and uses an
            // 8192-byte buffer with autoflush; handlePageException in the catch block relies on
            // this error page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

            WFSession											wfsession				= null;
			boolean												specialWfsession		= false;

			// Locking the HTTP session keeps concurrent requests in one session from each creating
			// and storing their own WFSession bean.
			synchronized (session)
			{
				wfsession =
					(WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null)
				{
					specialWfsession = true;
					try
					{
						wfsession =
							(WFSession)java.beans.Beans.instantiate(
								this.getClass().getClassLoader(),
								"com.garlevel.wfdesktop.session.WFSession");
					}
					catch (ClassNotFoundException exc)
					{
						// Thrown inside the outer try, so the catch-all handler sends it to the
						// error page like any other failure.
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc)
					{
						throw new ServletException(
							" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession",
							exc);
					}
					pageContext.setAttribute(
						"wfsession",
						wfsession,
						PageContext.SESSION_SCOPE);
				}
			}
            out.write("\r\n");
            WFApplication wfapplication = null;
			boolean specialWfapplication = false;
			// Same find-or-create pattern as above, locked on the servlet context because the bean
			// is shared by every session.
			synchronized (application)
			{
				wfapplication =
					(WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
				if (wfapplication == null)
				{
					specialWfapplication = true;
					try
					{
						wfapplication =
							(WFApplication)java.beans.Beans.instantiate(
								this.getClass().getClassLoader(),
								"com.garlevel.wfdesktop.application.WFApplication");
					}
					catch (ClassNotFoundException exc)
					{
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc)
					{
						throw new ServletException(
							" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication",
							exc);
					}
					pageContext.setAttribute(
						"wfapplication",
						wfapplication,
						PageContext.APPLICATION_SCOPE);
				}
			}
            out.write("\r\n");

			String strApplicationPath		= pageContext.getServletContext().getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath		= (strApplicationPath + File.separator);
		
			ResourceBundle genRSB		= wfsession.getRSB();
			ResourceBundle errRSB		= wfsession.getErrRSB();
		

			String strEncoding				=	"";
				
			String strLocale				= "";
		
			// The bundles are null until a request in this session loads them. Example: a Locale
			// parameter of "en-US,fr" keeps the first token "en-US", which becomes
			// Locale("en","US"). An empty parameter, a missing parameter or the text "null" falls
			// back to the JVM default language.
			if (genRSB == null)
			{
				strLocale = request.getParameter("Locale");

				strLocale = (strLocale != null && !strLocale.equalsIgnoreCase("") && !strLocale.equalsIgnoreCase("null")) ? strLocale : Locale.getDefault().getLanguage() + "";
				Locale userLocale	= null;
				StringTokenizer st   = new StringTokenizer(strLocale, ",");

				if (st.hasMoreTokens())
					strLocale = st.nextToken();

				int i = strLocale.indexOf("-");
				if (i == -1)
					userLocale = new Locale(strLocale, "");
				else
					userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

				PropertyResourceBundle genRSB1		 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1		 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes", userLocale);
				wfsession.setErrRSB(errRSB1);
				// Re-reads the bundles from the session bean so the locals match what later
				// requests in this session will get.
				genRSB		= wfsession.getRSB();
				errRSB		= wfsession.getErrRSB();
			}


			// The encoding is looked up in WFConfiguration under "Encoding", with the bundle's
			// Encoding entry passed as the second argument; it drives the request decoding, the
			// response charset and the meta tag.
			strEncoding			=	WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
			
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);
			// no-store, no-cache and an Expires of 0 stop browsers and proxies from replaying a
			// stale result page.
			response.setHeader ("Cache-Control", "no-store");
			response.setHeader ("Pragma", "no-cache");
			response.setDateHeader ("Expires", 0);
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print( genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<title>");
            out.print( genRSB.getString("TITLE_CHANGEPRIORITY"));
            out.write("</title>\r\n<link href=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print( strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print( genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/operations.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/priority.js\"></script>\r\n<script>\r\n\tvar\tstrHtml = \"\";\r\n");


				// Both lists are split on the SEPERATOR1 bundle entry and read in step, so the nth
				// process instance pairs with the nth workitem.
				String											strProcessInstanceIdList	=	request.getParameter("PriorityRegNo");
				String											strWorkitemIdList				=	request.getParameter("WorkitemId");

				String											strName									=	"PriorityLevel";
				String											strType									=	"3";
				// Parsing and re-printing normalizes the number, for example "007" becomes "7"; a
				// missing or non-numeric Priority throws NumberFormatException and goes to the
				// error page.
				String											strValue								=	String.valueOf(Integer.parseInt(request.getParameter("Priority")));

				boolean bStatusFlag2 = false;

				boolean															success						=	false;
				String	strSeperator2		=	genRSB.getString("SEPERATOR1");

				// One response object is reused for every item; setXmlString replaces its content
				// on each pass of the loop.
				WFXmlResponse PriorityOutputXml		=	new WFXmlResponse("");

				//	Set Attributes
				if (strProcessInstanceIdList != null)
				{

					StringTokenizer										stProcessInstanceId		=	new StringTokenizer(strProcessInstanceIdList,strSeperator2);
					StringTokenizer										stWorkitemId						=	new StringTokenizer(strWorkitemIdList,strSeperator2);
					String			strProcessInstanceId			= "";
					String			strWorkitemId							= "";
					String			attributeData							= "";

					String			strPriorityOutputXml			= "";
					int					u = 0;
					while (stProcessInstanceId.hasMoreElements())
					{
						strProcessInstanceId		=	(String)stProcessInstanceId.nextElement();
						// If WorkitemId has fewer tokens than PriorityRegNo, nextElement throws
						// and the outer handler takes over partway through the output.
						strWorkitemId						=	(String)stWorkitemId.nextElement();

						// For a priority of 2, the fragment is
						// <Attribute><Name>PriorityLevel</Name><Type>3</Type><Value>2</Value></Attribute>.
						attributeData						=	"<Attribute><Name>" + strName + "</Name><Type>" + strType + "</Type>";
						attributeData						=	attributeData + "<Value>" + strValue + "</Value></Attribute>";
						// Uses the server address, port, debug value, engine name and session id
						// held by the session bean.
						strPriorityOutputXml		=	WFWorkitem.WFSetAttributes(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessInstanceId, strWorkitemId, attributeData);

						PriorityOutputXml.setXmlString(strPriorityOutputXml);
						// A MainCode of zero, a negative value or 18 takes the success branch; any
						// other positive value counts as a failure.
						int					nPriorityMainCode				=	Integer.parseInt(PriorityOutputXml.getVal("MainCode"));

						// MainCode 18 is not treated as a failure
						if (nPriorityMainCode > 0 && nPriorityMainCode != 18 )
						{
							// bStatusFlag2 records that at least one item failed, and success
							// records that at least one succeeded; both can be true in the same
							// batch.
							bStatusFlag2			=	true;
		            		out.write("\r\ngenHtml(decode_utf8('");
		            		// The id is encoded with WFUtility.encode before it goes into the
		            		// script string, and decode_utf8 turns it back in the browser.
		            		out.print( WFUtility.encode(strProcessInstanceId) );
		            		out.write("'),\"");
		            		out.print( genRSB.getString("FAILED") );
		            		out.write("\",\"");
		            		// A failed row shows the Subject value from the server's response; a
		            		// successful row shows 'None'.
		            		out.print( PriorityOutputXml.getVal("Subject"));
		            		out.write("\");\r\n");
						}
						else
						{
							success						=	true;
		            		out.write("\r\n\t\tgenHtml(decode_utf8('");
		            		out.print( WFUtility.encode(strProcessInstanceId) );
		            		out.write("'),\"");
		            		out.print( genRSB.getString("SUCCESS") );
		            		out.write("\",'None');\r\n");
						}
                    }
					// After any failure, the page closes the accumulated table and adds a close
					// button. The button passes the success flag to closeWin as the quoted text
					// 'true' or 'false'.
					if (bStatusFlag2)
					{
	            		out.write("\r\n\t\tvar endHtml = \"\";\r\n\t\tendHtml = \"</table>\";\r\n\t\tendHtml += \"<p align='");
	            		out.print( genRSB.getString("CENTER"));
	            		out.write("'><input type=button value='");
	            		out.print( genRSB.getString("BUTTON_CLOSE"));
	            		out.write("' name=B3 class=EWButton onclick=\\\"closeWin(\\'");
	            		out.print( success);
	            		out.write("\\');return false;\\\"></p>\";\r\n\t\tstrHtml = genStartHtml() + strHtml+ endHtml;\r\n\t\tdocument.write(decode_utf8(encode_utf8(strHtml)));\r\n");
					}
					else
					{
	            		// When every item succeeded, no table is shown: the opener's wilistform
	            		// gets FormFlag "T" and is resubmitted, and the popup closes.
	            		out.write("\r\n\tvar centerform = window.opener.document.forms['wilistform'];\r\n\tcenterform.FormFlag.value=\"T\";\r\n\tcenterform.submit();\r\n\twindow.close();\r\n\t");
					}

                    }
			
            // When PriorityRegNo is absent, no item is processed and the script block holds only
            // the strHtml declaration.
            out.write("\r\n</script>");
        } 
		catch (Throwable t) 
		{
            // Discards partly written output so the error page is not appended to half a page.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
		finally 
		{
            // Runs on success and on failure so that the page context is always returned to the
            // factory.
            if (_jspxFactory != null)  _jspxFactory.releasePageContext(pageContext);
        }
    }
} // end page
