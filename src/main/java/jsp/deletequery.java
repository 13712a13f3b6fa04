/*
 * Handles a request to delete a saved query or filter preference and returns a small HTML page
 * whose script updates the query lists in the opener windows. Each request first makes sure a
 * WFSession bean exists in session scope and a WFApplication bean in application scope. If the
 * session has no resource bundles yet, it loads them from the Locale parameter, then switches the
 * response to the configured encoding. It then sends the Operation, ObjectId, ObjectName,
 * ObjectType and Data parameters to WFGeneral.WFSetPreferences and checks MainCode in the XML
 * reply. Any throwable is handed through the page context to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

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

public class deletequery extends HttpJspBase {


    /**
     * Static, so the one-time call to _jspx_init is shared by every instance of this class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a JavaScript string literal
    private static String escapeJs(String value) {
        // A null value passes through unchanged, and JspWriter.print then writes the text null.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double-checked, so _jspx_init runs once even when the first requests arrive
            // together. The inner test repeats the check after the lock is held.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Provisional content type; it is replaced once the configured encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Registers /general/errorpage.jsp as the error page and asks for a session and an
            // 8192-character autoflushing buffer. The catch block below relies on this error page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

					// Create session bean
					
					WFSession wfsession = null;
					boolean _jspx_specialWfsession = false;
					// Locking the session keeps two concurrent requests from each creating and
					// storing their own WFSession.
					synchronized (session) {
					wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
						if (wfsession == null) {
							_jspx_specialWfsession = true;
							try {
							wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
							} catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
							} catch (Exception exc) {
							throw new ServletException(
							 " Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
							}
							pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
						}
					}
            out.write("\r\n");

					// Create application bean
									
					WFApplication wfapplication = null;
					boolean _jspx_specialWfapplication = false;
					// Same get-or-create pattern for the application-wide bean, locked on the
					// servlet context.
					synchronized (application) {
					wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
						if (wfapplication == null) {
							_jspx_specialWfapplication = true;
							try {
							wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
							} catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
							} catch (Exception exc) {
							throw new ServletException(
							 " Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
							}
							pageContext.setAttribute("wfapplication", wfapplication,PageContext.APPLICATION_SCOPE);
						}
					}
            out.write("\r\n");

					// Set application path property
					
					String strApplicationPath = (pageContext.getServletContext().getRealPath("/"));
					// Ensures a trailing separator, so a path without one gains File.separator at
					// the end.
					if (!strApplicationPath.endsWith(File.separator))
					{
						strApplicationPath = (strApplicationPath + File.separator);
					}			

					ResourceBundle genRSB = wfsession.getRSB();
					ResourceBundle errRSB = wfsession.getErrRSB();
					
					String strEncoding="";
					String strLocale="";
					// Check genRSB in session for accept language and the used locale
					if(genRSB == null)
					{				
						// The Locale parameter is read only when the session holds no bundle yet,
						// so later requests keep the bundles chosen first.
						strLocale = request.getParameter("Locale");				
						// A missing or empty value, or the literal text "null", falls back to the
						// JVM default language.
						strLocale = (strLocale == null || strLocale.equalsIgnoreCase("")  || strLocale.equalsIgnoreCase("null"))?(Locale.getDefault().getLanguage() + ""):strLocale;
					
						Locale userLocale = null;				
						// Keeps only the first comma-separated entry and splits it at the first
						// hyphen. For example, "en-US,fr" gives Locale("en", "US"), while "de"
						// gives Locale("de", "").
						StringTokenizer st = new StringTokenizer(strLocale,",");
						if(st.hasMoreTokens())
							strLocale = st.nextToken();				
						int i=strLocale.indexOf("-");
						if(i==-1)
							userLocale = new Locale(strLocale,"");
						else
							userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
						// ResourceBundle.getBundle throws MissingResourceException when no wdgen
						// bundle matches, and that ends at the error page.
						PropertyResourceBundle genRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wdgen",userLocale);
						wfsession.setRSB(genRSB1);
						PropertyResourceBundle errRSB1 = (PropertyResourceBundle)PropertyResourceBundle.getBundle("wderrorCodes",userLocale);
						wfsession.setErrRSB(errRSB1);
						genRSB = wfsession.getRSB();
						errRSB = wfsession.getErrRSB();				
					}
						
						strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
						request.setCharacterEncoding(strEncoding);
						// Replaces the provisional ISO-8859-1 type and asks browsers and proxies
						// not to store the reply; an Expires date of 0 marks it as already
						// expired.
						response.setContentType("text/html;charset="+strEncoding);
						response.setHeader("Cache-Control","no-store"); 
						response.setHeader("Pragma","no-cache");
						response.setDateHeader ("Expires", 0); 
					
			out.write("\r\n<script>\r\n\tvar ENCODING='");
            // Exposes the encoding to the page's scripts as the global ENCODING.
            out.print(strEncoding);
			out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

			String queryName = request.getParameter("ObjectName");
			String queryText = request.getParameter("Data");
			String strOperation = request.getParameter("Operation");
			// Operation defaults to "I" when absent; the other parameters pass through as given,
			// possibly null.
			strOperation = strOperation==null?"I":strOperation;
			String strObjectId = request.getParameter("ObjectId");
			String strObjectType = request.getParameter("ObjectType");
			
			// Sends the preference change along with the session's server address, port, debug
			// value, engine name and session id; the reply is an XML string.
			String strSetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId()
											,strOperation,strObjectId,queryName,strObjectType,null,queryText);

			WFXmlResponse SetPrefXmlResponse = new WFXmlResponse(strSetPrefOutputXml);
			// A missing or non-numeric MainCode throws NumberFormatException, which goes to the
			// error page.
			int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
			
			// Positive codes other than 18 become a WFException carrying the reply's error fields.
			// Codes 0 and 18 continue, and negative codes also continue without an exception.
			if( nSetPrefMainCode > 0 && nSetPrefMainCode != 18) throw new WFException(SetPrefXmlResponse.getVal("MainCode"), SetPrefXmlResponse.getVal("SubErrorCode"), SetPrefXmlResponse.getVal("TypeOfError"), SetPrefXmlResponse.getVal("Subject"), SetPrefXmlResponse.getVal("Description"),"setpreferences_process.process");
			
			// Type A clears the session's filter preference and type Q its query preference. The
			// match ignores case and surrounding spaces, so " q " counts as Q.
			if ((strObjectType != null) && (strObjectType.trim().equalsIgnoreCase("A"))) {
				wfsession.setFilterPref("");
			}
			
			if ((strObjectType != null) && (strObjectType.trim().equalsIgnoreCase("Q"))) {
				wfsession.setQueryPref("");
			}

            out.write("\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
			out.write("\">\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/webtop/scripts/query.js\"></script>\r\n<script>  \r\n");

	// The update script is written only for codes 0 and 18; any other code that did not throw
	// leaves an empty script element.
	if(nSetPrefMainCode==0||nSetPrefMainCode==18)
		{
			// Option decides how many opener hops lead back to the window that holds the qpa
			// queries list: WI walks three, S two, and any other value one.
			if(request.getParameter("Option").equals("WI"))
	{
			
            out.write("\r\n\t\t\tvar QueryCombo = window.top.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t");
          }
    else if(request.getParameter("Option").equals("S") )
	{

            out.write("\r\n\t\t\tvar QueryCombo = window.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t");
          }
          else{
          
            out.write("\r\n\t\t\tvar QueryCombo = window.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t");
           
          }
            // Starts at index 1, leaving the first option in place, removes the first entry whose
            // id equals ObjectId and resets the selection to index 0.
            out.write("\r\n\t\tfor(var i=1;i<QueryCombo.length;i++)\r\n\t\t{\r\n\t\t\tif(QueryCombo.options[i].id=='");
            // ObjectId is escaped because it lands inside a single-quoted script literal.
            out.print(escapeJs(request.getParameter("ObjectId")));
			// Also drops the selected entry of query_top's QueryName list, clears the query form
			// and reloads this frame as query_bottom.jsp with the same Option.
			out.write("')\r\n\t\t\t{\r\n\t\t\t\tQueryCombo.options[i] = null;\r\n\t\t\t\tQueryCombo.selectedIndex=0;\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t\t}\r\n\t\twindow.top.frames.query_top.document.forms[0].QueryName.options[window.top.frames.query_top.document.forms[0].QueryName.selectedIndex] = null;\r\n\t\twindow.top.frames.query_top.document.forms[0].QueryName.selectedIndex = 0;\r\n\t\twindow.top.frames.query_top.clearQuery();\r\n\t\twindow.location = \"query_bottom.jsp?Option=");
            out.print(escapeJs(request.getParameter("Option")));
			out.write("\";\r\n");
			 
	}
            out.write("\r\n</script>    \r\n</head>  \r\n</html>");
         
	
        } catch (Throwable t) {

            // Discards buffered output before the error page is rendered.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            return;
        } finally {

            // Returns the page context to the factory on both success and failure.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
