/*
 * Handles a request that saves or updates a query preference, then writes a small HTML page whose
 * script pushes the result into opener windows and redirects to query_bottom.jsp. The service
 * method first gets the per-session WFSession and per-application WFApplication beans, creating
 * and storing each one if it is absent. It loads locale bundles into the session on first use and
 * applies the bundle's Encoding to the request and response charsets. It sends the ObjectName,
 * Data, Operation, ObjectId and ObjectType parameters to WFGeneral.WFSetPreferences, turns a
 * failing MainCode into a WFException, and may clear the session's cached filter or query
 * preference. Request values reach script literals through WFUtility.encode, the returned ObjectId
 * through escapeJsString, and Option through URLEncoder, while any Throwable goes to the
 * configured error page.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

/**
 * Serves one page, and HttpJspBase calls _jspService once for each request.
 */
public class closequery extends HttpJspBase {
    /**
     * Static, so it is shared by every instance of this class, and it is set to true only after
     * _jspx_init has run.
     */
    private static boolean jspxInited = false;

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }

        // Sized to the input length, so the builder grows once any character is escaped, because
        // each escaped char takes six characters.
        StringBuilder sb = new StringBuilder(value.length());

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            if (Character.isLetterOrDigit(c) || (c == ' ') || (c == '_') ||
                    (c == '-') || (c == '.') || (c == ',')) {
                sb.append(c);
            } else {
                // %04x pads to four lowercase hex digits. charAt returns single UTF-16 units, so a
                // character outside the BMP comes out as two escapes, one for each surrogate.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }

    /**
     * Empty hook that _jspService calls once, before the first request is served.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest httpservletrequest,
                            HttpServletResponse httpservletresponse) throws IOException,
        ServletException {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String value = null;

        try {
            // Double-checked: the outer test skips the lock once set, and the inner test stops a
            // thread that waited on the lock from running _jspx_init a second time.
            if (!jspxInited) {
                synchronized (this) {
                    if (!jspxInited) {
                        _jspx_init();
                        jspxInited = true;
                    }
                }
            }

            jspxFactory = JspFactory.getDefaultFactory();
            // This is a provisional content type, replaced further down once the configured
            // encoding is known.
            httpservletresponse.setContentType(
                "text/html;charset=ISO-8859-1");
            // Arguments give /general/errorpage.jsp as the error page for handlePageException,
            // require a session, and set an 8192-character buffer with auto-flush on.
            pageContext = jspxFactory.getPageContext(this, httpservletrequest,
                    httpservletresponse, "/general/errorpage.jsp", true, 8192,
                    true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

            WFSession wfsession = null;

            boolean jspxSpecialWfsession = false;

            // Locking the HttpSession makes lookup and create-and-store a single step, so
            // concurrent requests of one session share one WFSession.
            synchronized (session) {
                wfsession = (WFSession) pageContext.getAttribute("wfsession",
                        PageContext.SESSION_SCOPE);

                if (wfsession == null) {
                    jspxSpecialWfsession = true;

                    try {
                        // Beans.instantiate creates the bean from its class name using this
                        // class's loader.
                        wfsession = (WFSession) Beans.instantiate(getClass()
                                                                      .getClassLoader(),
                                "com.garlevel.wfdesktop.session.WFSession");
                    } catch (ClassNotFoundException exc) {
                        // Either failure is thrown inside the outer try, so the outer catch passes
                        // it to the error page.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(
                            " Cannot create bean of class com.garlevel.wfdesktop.session.WFSession",
                            exc);
                    }

                    pageContext.setAttribute("wfsession", wfsession,
                        PageContext.SESSION_SCOPE);
                }
            }

            out.write("\r\n");

            WFApplication wfapplication = null;

            boolean jspxSpecialWfapplication = false;

            // Same pattern at application scope: locking the ServletContext means one
            // WFApplication is shared across all sessions.
            synchronized (application) {
                wfapplication = (WFApplication) pageContext.getAttribute(
                        "wfapplication", PageContext.APPLICATION_SCOPE);

                if (wfapplication == null) {
                    jspxSpecialWfapplication = true;

                    try {
                        wfapplication = (WFApplication) Beans.instantiate(getClass()
                                                                              .getClassLoader(),
                                "com.garlevel.wfdesktop.application.WFApplication");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(
                            " Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication",
                            exc);
                    }

                    pageContext.setAttribute("wfapplication", wfapplication,
                        PageContext.APPLICATION_SCOPE);
                }
            }

            out.write("\r\n");

            String strApplicationPath = pageContext.getServletContext()
                                                   .getRealPath("/");

            if (!strApplicationPath.endsWith(File.separator)) {
                strApplicationPath = strApplicationPath + File.separator;
            }

            // Bundles are cached in the session, so only a request that finds no general bundle
            // there builds them.
            ResourceBundle genRSB = wfsession.getRSB();
            ResourceBundle errRSB = wfsession.getErrRSB();
            String strEncoding = "";
            String strLocale = "";

            if (genRSB == null) {
                // A missing or empty Locale parameter, or the text null, falls back to the JVM
                // default language.
                strLocale = httpservletrequest.getParameter("Locale");
                strLocale = ((strLocale != null) &&
                    (!strLocale.equalsIgnoreCase("")) &&
                    (!strLocale.equalsIgnoreCase("null")))
                    ? strLocale
                    : (Locale.getDefault().getLanguage() + "");

                Locale userLocale = null;
                // Only the first comma-separated entry is used. For example, en-US,fr gives en-US,
                // which splits at the hyphen into language en and country US, while de has no
                // hyphen and gives language de with an empty country.
                StringTokenizer st = new StringTokenizer(strLocale, ",");

                if (st.hasMoreTokens()) {
                    strLocale = st.nextToken();
                }

                int i = strLocale.indexOf("-");

                if (i == -1) {
                    userLocale = new Locale(strLocale, "");
                } else {
                    userLocale = new Locale(strLocale.substring(0, i),
                            strLocale.substring(i + 1));
                }

                // getBundle searches the locale fallback chain down to the base wdgen bundle. The
                // cast requires a properties-backed bundle, and a failure of either kind reaches
                // the error page.
                PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",
                        userLocale);
                wfsession.setRSB(genRSB1);

                PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",
                        userLocale);
                wfsession.setErrRSB(errRSB1);
                // Re-read from the session so the locals match what the session now holds.
                genRSB = wfsession.getRSB();
                errRSB = wfsession.getErrRSB();
            }

            // The configured Encoding value overrides the bundle default. It then serves as the
            // request charset, the response charset and the ENCODING script variable.
            strEncoding = WFConfiguration.getConfValue("Encoding",
                    genRSB.getString("Encoding"));
            httpservletrequest.setCharacterEncoding(strEncoding);
            httpservletresponse.setContentType(
                "text/html;charset=" + strEncoding);
            // These three headers ask browsers and proxies not to store or reuse this response,
            // and an Expires of 0 is a date in the past.
            httpservletresponse.setHeader("Cache-Control", "no-store");
            httpservletresponse.setHeader("Pragma", "no-cache");
            httpservletresponse.setDateHeader("Expires", 0);

            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n");

            String queryName = httpservletrequest.getParameter("ObjectName");
            String queryText = httpservletrequest.getParameter("Data");
            String strOperation = httpservletrequest.getParameter("Operation");
            strOperation = (strOperation == null) ? "I" : strOperation;
            String strObjectId = httpservletrequest.getParameter("ObjectId");
            String strObjectType = httpservletrequest.getParameter("ObjectType");

            // Calling WFSetPreferences to set query preferences
            String strSetPrefOutputXml = WFGeneral.WFSetPreferences(wfsession.getJtsIp(),
                    wfsession.getJtsPort(), wfsession.getDebugValue(),
                    wfsession.getEngineName(), wfsession.getSessionId(),
                    strOperation, strObjectId, queryName, strObjectType, null,
                    queryText);

            // A non-numeric MainCode makes parseInt throw, and that exception ends on the error
            // page.
            WFXmlResponse SetPrefXmlResponse = new WFXmlResponse(strSetPrefOutputXml);
            int nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal(
                        "MainCode"));

            // Both 0 and 18 count as success here and in the script branches below, and any other
            // positive code becomes a WFException built from the response's error fields. A
            // negative code passes this check but fails the later success tests. In that case no
            // script update is written, yet the ObjectType clearing and the redirect still happen.
            if ((nSetPrefMainCode > 0) && (nSetPrefMainCode != 18)) {
                throw new WFException(SetPrefXmlResponse.getVal("MainCode"),
                    SetPrefXmlResponse.getVal("SubErrorCode"),
                    SetPrefXmlResponse.getVal("TypeOfError"),
                    SetPrefXmlResponse.getVal("Subject"),
                    SetPrefXmlResponse.getVal("Description"),
                    "setpreferences_process.process");
            }

            // ObjectType A (ignoring case and surrounding spaces) empties the session's filter
            // preference, and Q empties its query preference.
            if ((strObjectType != null) &&
                    strObjectType.trim().equalsIgnoreCase("A")) {
                wfsession.setFilterPref("");
            }

            if ((strObjectType != null) &&
                    strObjectType.trim().equalsIgnoreCase("Q")) {
                wfsession.setQueryPref("");
            }

            out.write("\r\n");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
            out.print(strEncoding);
            out.write("\">\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write(
                "scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/query.js\"></script>\r\n<script>   \r\n");

            // Type new adds the saved query as a new option in two lists: the queries combo in the
            // window holding wi_top, and the QueryName list plus QueryArray in the opener's first
            // frame. Any other Type updates the data of the currently selected query. equals is
            // called directly on Type here and on Option inside, so a missing one throws and goes
            // to the error page.
            if (httpservletrequest.getParameter("Type").equals("new")) {
                if ((nSetPrefMainCode == 0) || (nSetPrefMainCode == 18)) {
                    // Option sets how many opener hops lead back to the window holding the wi_top
                    // frame: four for WI, three for S, two for anything else.
                    if (httpservletrequest.getParameter("Option").equals("WI")) {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.opener.top.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t\t\t\tvar opt = window.opener.top.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.createElement(\"OPTION\");\r\n	");
                    } else if (httpservletrequest.getParameter("Option")
                                                     .equals("S")) {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t\t\t\tvar opt = window.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.createElement(\"OPTION\");\r\n");
                    } else {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n\t\t\t\tvar opt = window.opener.top.opener.top.frames.bottom.frames.wi_top.document.createElement(\"OPTION\");\r\n		");
                    }

                    out.write("\r\n\r\n\t\t\topt.text = getShortNameWithoutImage(decode_utf8('");
                    // Request values are written through WFUtility.encode and turned back into
                    // text in the page by decode_utf8. The server-returned ObjectId goes through
                    // escapeJsString instead.
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "ObjectName")));
                    out.write("'),19);\r\n\t\t\topt.value = decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "Data")));
                    out.write("');\r\n\t\t\topt.id = '");
                    out.print(escapeJsString(SetPrefXmlResponse.getVal("ObjectId")));
                    out.write(
                        "';\r\n\t\t\tQueryCombo.add(opt);\r\n\t\t\t\r\n\t\t\tvar QueryCombo = window.opener.top.frames[0].document.forms.textForm.QueryName;\r\n\t\t\tvar opt = window.opener.top.frames[0].document.createElement(\"OPTION\");\r\n\t\t\tvar val = window.opener.top.frames[0].QueryArray.length;\r\n\t\t\topt.text = getShortNameWithoutImage(decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "ObjectName")));
                    out.write(
                        "'),25);\r\n\t\t\topt.value = val;\r\n\t\t\twindow.opener.top.frames[0].document.forms.textForm.QueryName.add(opt);\r\n\t\t\twindow.opener.top.frames[0].addData('");
                    out.print(escapeJsString(SetPrefXmlResponse.getVal("ObjectId")));
                    out.write("', decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "ObjectName")));
                    out.write("'), decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "Data")));
                    // Selects the option just added, which is the last one, and closes this popup.
                    out.write(
                        "'));\r\n\t\t\tQueryCombo.selectedIndex=QueryCombo.options.length-1;\r\n\t\t\twindow.close();\r\n");
                }
            } else {
                // Update path: tempId is the value of the selected QueryName option and keys into
                // QueryArray. That entry's Data is replaced, then each queries-combo option whose
                // id equals the entry's QueryId gets the new data as its value.
                if ((nSetPrefMainCode == 0) || (nSetPrefMainCode == 18)) {
                    out.write(
                        "\t\t\t\r\n\t\t\tvar topDataForm = window.top.frames[0].document.forms[\"textForm\"];\r\n\t\t\ttempId =  topDataForm.QueryName.options[topDataForm.QueryName.selectedIndex].value;\r\n\t\t\twindow.top.frames[0].QueryArray[tempId]['Data'] = new data(decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "Data")));
                    out.write("'));\r\n");

                    // Here the chain starts at window.top and is one opener shorter than in the
                    // new branch: three for WI, two for S, one for anything else.
                    if (httpservletrequest.getParameter("Option").equals("WI")) {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.top.opener.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n");
                    } else if (httpservletrequest.getParameter("Option")
                                                     .equals("S")) {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.top.opener.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n");
                    } else {
                        out.write(
                            "\r\n\t\t\t\tvar QueryCombo = window.top.opener.top.frames.bottom.frames.wi_top.document.forms.qpa.queries;\r\n");
                    }

                    out.write(
                        "\r\n\t\t\tfor(var cnt=0;cnt<QueryCombo.length;++cnt)\r\n\t\t\t{\r\n\t\t\t\tif(QueryCombo.options[cnt].id == window.top.frames[0].QueryArray[tempId]['QueryId'])\r\n\t\t\t\t\tQueryCombo.options[cnt].value = decode_utf8('");
                    out.print(WFUtility.encode(httpservletrequest.getParameter(
                            "Data")));
                    out.write("');\r\n\t\t\t}\r\n\r\n");
                }
            }

            // The redirect is written whatever Type and MainCode were, passing Option on to
            // query_bottom.jsp. A missing Option is written as the text null.
            out.write("\r\n\twindow.location=\"query_bottom.jsp?Option=");
            // URL-encode the reflected parameter so it cannot break out of the script string
            String strOption = httpservletrequest.getParameter("Option");
            out.print((strOption == null) ? "null"
                                          : URLEncoder.encode(strOption, strEncoding));
            out.write(
                "\";\r\n</script>    \r\n</head>  \r\n<body>\r\n</body>\r\n</html>");
        } catch (Throwable t) {
            // Discards buffered output so the error page does not follow a half-written page. With
            // a zero-size buffer there is nothing to clear.
            if ((out != null) && (out.getBufferSize() != 0)) {
                out.clearBuffer();
            }

            if (pageContext != null) {
                // Forwards the throwable to the error page given to getPageContext.
                pageContext.handlePageException(t);
            }
        } finally {
            // Runs on every path, after errors too, returning the page context to the factory.
            if (jspxFactory != null) {
                jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
