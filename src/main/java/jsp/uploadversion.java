/*
 * Handles two kinds of request, told apart by content type. A request that is not multipart gets
 * the upload form and stops there. The form's multipart post comes back to this same page. That
 * post is saved into a new temporary directory under the working directory and checked in as a new
 * version. The file and directory are then deleted. The reply is only script, which updates the
 * matching attachment in the opener of the top window and moves to the version list. Failures
 * become WFException and reach the error page, and the page context is released in finally.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;
import com.oreilly.servlet.MultipartRequest;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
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

// uploadversion.jsp: a file as the new version of a document. docversionlist_bottom's form
// (Option=NewVersion, target _top) opens it in place of the versions window: it asks for the
// file and a comment, then, posted to itself as a multipart form, checks the file in as
// checkinprocess does (CheckInNewVersion), updates the viewer's attachment and goes back to
// the version list (docversionlist_frameset.jsp with the window's QueryString).
public class uploadversion extends HttpJspBase {

    private static boolean _jspx_inited = false;

	private static String escapeJs(String s) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

    public final void _jspx_init() throws JspException {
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
      pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

	WFSession wfsession = null;
	synchronized (session) {
		wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
		if (wfsession == null) {
			try {
				wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
			}
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
		}
	}

	WFApplication wfapplication = null;
	synchronized (application) {
		wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
		if (wfapplication == null) {
			try {
				wfapplication = (WFApplication) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
			}
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
		}
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
	if (genRSB == null) {
		strLocale = request.getParameter("Locale");
		strLocale = ((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? Locale.getDefault().getLanguage() + "" : strLocale);
		Locale userLocale = null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if (st.hasMoreTokens()) {
			strLocale = st.nextToken();
		}
		int i = strLocale.indexOf("-");
		if (i == -1) {
			userLocale = new Locale(strLocale, "");
		} else {
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
		}
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}

	strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>\r\n");

      // The check ignores case and uses startsWith, so "multipart/form-data; boundary=..." counts
      // as an upload. Anything else, a GET or a plain form post, draws the form.
      String contentType = request.getContentType();
      if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head><meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("LABEL_UPLOAD_VERSION"));
      out.write("</title>\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script>\r\nvar queryString = '");
      // QueryString is kept in a script variable so Cancel can return to the same version list.
      out.print(escapeJs(request.getParameter("QueryString")));
      out.write("';\r\nfunction upload()\r\n{\r\n\tif (Trim(document.forms[0].file.value) == '')\r\n\t\talert(SELECT_CHECKIN_FILE);\r\n\telse\r\n\t\tdocument.forms[0].submit();\r\n}\r\n</script>\r\n</head>\r\n");
      out.write("<body class=\"EWGeneral1\">\r\n<form enctype=\"multipart/form-data\" method=\"POST\" action=\"uploadversion.jsp\">\r\n");
	// These four fields are written empty by name, and the script after the form fills them. Their
	// values reach the page only as WFUtility.encode output inside decode_utf8 calls, never as raw
	// attribute text.
	String[] hidden = {"Option", "DocId", "DocName", "QueryString"};
	for (int i = 0; i < hidden.length; i++) {
      out.write("<input type=\"hidden\" name=\"" + hidden[i] + "\">\r\n");
	}
      out.write("<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"5\">\r\n  <tr><td colspan=\"2\" class=\"EWSubHeader\">");
      out.print(genRSB.getString("LABEL_UPLOAD_VERSION"));
      // The document name is shortened by getShortName to 40 before it is written.
      out.write(": <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("DocName")));
      out.write("'), 40));</script></td></tr>\r\n  <tr><td width=\"30%\" class=\"EWLabel1\">");
      out.print(genRSB.getString("TEXT_NEW_VERSIONNO"));
      out.write("</td><td class=\"EWLabel1\"><script>document.write(wdHtmlText('");
      // The new version number is escaped for the script string here and passed to wdHtmlText
      // before it is written.
      out.print(escapeJs(request.getParameter("VersionNo")));
      out.write("'));</script></td></tr>\r\n  <tr><td class=\"EWLabel1\">");
      out.print(genRSB.getString("LABEL_FILE_NAME"));
      // upload() refuses to submit while this field is blank after trimming; the server side takes
      // the first file part whatever its name.
      out.write("</td><td><input type=\"FILE\" name=\"file\"></td></tr>\r\n  <tr><td class=\"EWLabel1\">");
      out.print(genRSB.getString("LABEL_VERSION_COMMENT"));
      out.write("</td><td><input type=\"text\" name=\"VersionComment\" maxlength=\"255\" size=\"30\"></td></tr>\r\n</table>\r\n<br>\r\n");
      out.write("<table border=\"0\" width=\"100%\">\r\n  <tr>\r\n    <td width=\"50%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("BUTTON_UPLOAD"));
      out.write("\" onclick=\"upload(); return false;\"></td>\r\n    <td width=\"50%\" align=\"");
      out.print(genRSB.getString("LEFT"));
      out.write("\"><input type=\"button\" class=\"EWButton\" value=\"");
      out.print(genRSB.getString("BUTTON_CANCEL"));
      // Cancel loads the version list with the saved query string in place of this page.
      out.write("\" onclick=\"window.location = 'docversionlist_frameset.jsp?' + queryString; return false;\"></td>\r\n  </tr>\r\n</table>\r\n</form>\r\n<script>\r\n");
	for (int i = 0; i < hidden.length; i++) {
      out.write("document.forms[0]." + hidden[i] + ".value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter(hidden[i])));
      out.write("');\r\n");
	}
      out.write("</script>\r\n</body>\r\n</html>");
      // Ends the form branch; the finally block below still releases the page context.
      return;
      }

	// The directory name is the current time in milliseconds. Two uploads in the same millisecond
	// get the same path, and the second one's mkdirs then returns false.
	String path = System.getProperty("user.dir") + File.separator + WFConfiguration.getConfValue("TmpDir") + File.separator + System.currentTimeMillis();
	File tempDir = new File(path);
	// mkdirs also returns false when the directory already exists, so a reused path ends in the
	// 4013 error.
	if (!tempDir.mkdirs()) {
		throw new WFException("4013", "", "", genRSB.getString("UNABLE_TO_CREATE_DIRECTORY") + path, "", "uploadversion.jsp");
	}
	MultipartRequest multiReq = null;
	try {
		// The upload limit is 10 * 1024 * 1024 = 10485760 bytes. Form fields are decoded in the
		// page encoding. An IOException whose message contains "exceeds limit of" maps to 4015,
		// and any other maps to 4016.
		multiReq = new MultipartRequest(request, tempDir.getAbsolutePath(), 10 * 1024 * 1024, strEncoding);
	} catch (IOException e) {
		throw new WFException(e.getMessage() != null && e.getMessage().indexOf("exceeds limit of") > -1 ? "4015" : "4016", "", "", "", "", "uploadversion.jsp");
	}
	// The fields must be read from multiReq, because MultipartRequest has consumed the multipart
	// body.
	String docId = multiReq.getParameter("DocId");
	Enumeration files = multiReq.getFileNames();
	// Only the first file part is used. No file part, no file, or a zero-length file all give
	// 4006.
	File f = files.hasMoreElements() ? multiReq.getFile((String) files.nextElement()) : null;
	if (f == null || f.length() <= 0) {
		throw new WFException("4006", "", "", "", "", "uploadversion.jsp");
	}
	// The document list carries only the document id and the version comment; the other arguments
	// are null.
	String documentList = WFDms.getCheckinCheckoutIndexList(docId, null, multiReq.getParameter("VersionComment"), null, null, null, null);
	// Check-in sends the server the saved file's absolute path together with the session's engine,
	// session id and volume.
	WFXmlResponse checkIn = new WFXmlResponse(WFDms.CheckInNewVersion(session, wfsession.getEngineName(), wfsession.getSessionId(),
			WFUtility.getCurrentDateTime(), "1000", "N", "N", documentList, wfsession.getVolumeId(), f.getAbsolutePath()));
	// The file and directory are removed before the status is checked, so they go whether check-in
	// succeeded or failed.
	f.delete();
	tempDir.delete();
	// A status other than 0 becomes a WFException carrying the server's Error text; parseInt fails
	// on a non-numeric status.
	if (Integer.parseInt(checkIn.getVal("Status")) != 0) {
		throw new WFException(checkIn.getVal("Status"), "", "", "", checkIn.getVal("Error"), "uploadversion.jsp");
	}
	String isIndex = checkIn.getVal("ISIndex");
      out.write("<html>\r\n<head>\r\n<script>\r\n");
      // The attachment list is changed only if the viewer that opened this window is still open.
      // Only the entry whose index equals the document id is updated, and the viewer's combo is
      // refreshed after that.
      out.write("var viewer = window.top.opener;\r\nvar docId = '");
      out.print(escapeJs(docId));
      out.write("';\r\nif (viewer != null && !viewer.closed)\r\n{\r\n\tvar list = viewer.wi_object.attachment_list;\r\n\tfor (var i = 0; i < list.length; i++)\r\n\t{\r\n\t\tif (list[i].index != docId)\r\n\t\t\tcontinue;\r\n\t\tlist[i].isindex = '");
      // A single trailing # is dropped from ISIndex: "123#45#" becomes "123#45".
      out.print(escapeJs(isIndex.endsWith("#") ? isIndex.substring(0, isIndex.length() - 1) : isIndex));
      out.write("';\r\n\t\tlist[i].no_of_pages = '");
      out.print(escapeJs(checkIn.getVal("NoOfPages")));
      out.write("';\r\n\t\tlist[i].document_type = '");
      out.print(escapeJs(checkIn.getVal("DocumentType")));
      out.write("';\r\n\t\tlist[i].created_by_appname = '");
      out.print(escapeJs(checkIn.getVal("CreatedByAppName")));
      out.write("';\r\n\t\tlist[i].versionno = '");
      out.print(escapeJs(checkIn.getVal("DocumentVersionNo")));
      // location.replace keeps this result page out of history, so going back does not post the
      // upload again.
      out.write("';\r\n\t}\r\n\tviewer.refreshRightTopCombo(docId);\r\n}\r\nwindow.location.replace('docversionlist_frameset.jsp?");
      // The query string comes from the multipart fields, the copy the form script filled, and is
      // escaped for the script string.
      out.print(escapeJs(multiReq.getParameter("QueryString")));
      out.write("');\r\n</script>\r\n</head>\r\n<body></body>\r\n</html>");
    } catch (Throwable t) {
      // Any partial output is cleared before the error page takes over.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases the page context on every path out of the method, including the early return.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
