/*
 * Serves a page that looks up one user by the UserId request parameter and replies with a script
 * that alerts that user's personal and family name and then closes the top window. It first gets
 * or creates the session and application beans, loads the locale resource bundles into the session
 * bean if it has none, and sets the response encoding and no-cache headers. The query runs through
 * WFGeneral.WFCustomQuery with connection values held by the session bean. The reply's MainCode is
 * checked before its row data is split into names. Any Throwable clears the buffered output and
 * goes to the page context's error handling, and the context is released in finally.
 */
package jsp;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class userprop extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Static, so one flag is shared by every instance of this class; it becomes true once
     * _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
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

            // The outer test skips the lock after the first request, and the inner test under the
            // lock stops two racing requests from both running _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context names /general/errorpage.jsp as the error page, requires a session,
            // and uses an 8192-character buffer with autoflush on; the buffer is what lets the
            // catch block discard partial output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");
            com.garlevel.wfdesktop.session.WFSession wfsession = null;
            boolean _jspx_specialWfsession = false;
            // Holding the session lock makes the get-or-create a single step, so concurrent
            // requests in one session end up sharing one stored bean.
            synchronized (session) {
                wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
                if (wfsession == null) {
                    _jspx_specialWfsession = true;
                    try {
                        // The bean is built with this class's loader; a missing class becomes an
                        // InstantiationException, and any other failure becomes a ServletException
                        // carrying the cause.
                        wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
                    }
                    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\r\n");

            com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
            boolean _jspx_specialWfapplication = false;
            // Same get-or-create pattern at application scope, locked on the ServletContext so all
            // sessions share one bean.
            synchronized (application) {
                wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
                if (wfapplication == null) {
                    _jspx_specialWfapplication = true;
                    try {
                        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
                    }
                    pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
                }
            }

            out.write("\r\n");

            String strApplicationPath = null;
            java.util.ResourceBundle genRSB = null;
            java.util.ResourceBundle errRSB = null;
            String strEncoding = "";
            String strLocale = "";

            strApplicationPath = pageContext.getServletContext().getRealPath("/");
            if (!strApplicationPath.endsWith(File.separator))
                strApplicationPath += File.separator;

            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();

            // Bundles are loaded only when the session bean has none yet, so the Locale parameter
            // matters only on such a request.
            if (genRSB == null) {
                strLocale = request.getParameter("Locale");
                // A missing or empty value, or the literal text null, falls back to the JVM
                // default language. For example, "en-US,fr" keeps only the first comma token
                // "en-US", which is split at the dash into language "en" and country "US". A value
                // of "de" gives a Locale with an empty country.
                strLocale = (strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? (java.util.Locale.getDefault().getLanguage() + "") : strLocale;
                java.util.Locale userLocale = null;
                int i;
                java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale, ",");
                if (st.hasMoreTokens())
                    strLocale = st.nextToken();
                if ((i = strLocale.indexOf("-")) == -1)
                    userLocale = new java.util.Locale(strLocale, "");
                else
                    userLocale = new java.util.Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
                // The casts assume both bundles are properties-file bundles; getBundle throws
                // MissingResourceException when no bundle for the base name is found.
                java.util.PropertyResourceBundle genRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wdgen", userLocale);
                wfsession.setRSB(genRSB1);
                java.util.PropertyResourceBundle errRSB1 = (java.util.PropertyResourceBundle) java.util.ResourceBundle.getBundle("wderrorCodes", userLocale);
                wfsession.setErrRSB(errRSB1);
                // Reading the bundles back from the session bean makes the rest of the page use
                // exactly what was stored.
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
            }

            // The bundle's Encoding entry is passed as the second argument to getConfValue, and
            // the result drives the request encoding, the response content type and the ENCODING
            // script variable.
            strEncoding = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset=" + strEncoding);
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", 0);


            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

            // The user id becomes the UserName filter of the query below; for the mssql cabinet
            // type a NOLOCK table hint is added after the table name.
            String sUserId = request.getParameter("UserId");
            // quotes in the user id are doubled so they stay inside the SQL literal
            String sQuery = "Select UserIndex, PersonalName, FamilyName from pdbuser " + (wfsession.getCabType().equals("mssql") ?
                    " with (NOLOCK) " : "") + " Where UserName = '" + (sUserId == null ? null : sUserId.replace("'", "''")) + "'";
            // Runs the query with the server address, port, debug value, engine name and session
            // id held by the session bean, and gets back an XML string.
            String strUserOutputXml = com.garlevel.wfdesktop.xmlapi.WFGeneral.WFCustomQuery(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), sQuery);

            com.garlevel.wfdesktop.xmlapi.WFXmlResponse userPropOutputXml = new com.garlevel.wfdesktop.xmlapi.WFXmlResponse("");
            userPropOutputXml.setXmlString(strUserOutputXml);
            // A missing or non-numeric MainCode makes parseInt throw, which the outer catch
            // handles. Only codes above zero other than 18 raise a WFException built from the
            // reply's error fields and the name WMCustomQuery.
            int nMainCode = Integer.parseInt(userPropOutputXml.getVal("MainCode"));
            if (nMainCode > 0 && nMainCode != 18)
                throw new com.garlevel.wfdesktop.exception.WFException(userPropOutputXml.getVal("MainCode"), userPropOutputXml.getVal("SubErrorCode"), userPropOutputXml.getVal("TypeOfError"), userPropOutputXml.getVal("Subject"), userPropOutputXml.getVal("Description"),
                        "WMCustomQuery");

            // The extracted data holds rows split by "~" and columns split by "|" in the order
            // UserIndex, PersonalName, FamilyName. For example, "7|Ann|Lee" yields "Ann Lee". Only
            // the last row is kept; no rows leaves the name empty, and a row with fewer than three
            // columns makes nextElement throw.
            strUserOutputXml = com.garlevel.wfdesktop.util.WFUtility.GetXMLDataInString(strUserOutputXml);
            java.util.StringTokenizer stRowQueryResult = new java.util.StringTokenizer(strUserOutputXml, "~");
            String sUserIndex,sFamilyName, sPersonalName;
            String sUserName ="";
            while (stRowQueryResult.hasMoreElements()) {
                java.util.StringTokenizer stColQueryResult = new java.util.StringTokenizer((String) stRowQueryResult.nextElement(), "|");
                sUserIndex = (String) stColQueryResult.nextElement();
                sPersonalName = (String) stColQueryResult.nextElement();
                sFamilyName = (String) stColQueryResult.nextElement();
                sUserName =  sPersonalName +" "+sFamilyName;
            }
            out.write("\r\n<script>\r\n\talert(\"UserName = \" +'");
            // escaped for use inside a single-quoted script string
            out.print(sUserName.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C").replace("\r", "\\r").replace("\n", "\\n"));
            // The top window is closed only after the alert is dismissed.
            out.write("');\r\n\twindow.top.close();\r\n</script>\r\n");
        } catch (Throwable t) {
            // Discarding the buffer lets the error page start without this page's partial output.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            // Releasing in finally returns the page context to the factory whether or not the
            // request failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
