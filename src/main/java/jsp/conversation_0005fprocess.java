/*
 * Records a text note against a work item's document, either as a new text document or by putting
 * the new note in front of an existing document's text, then returns a page whose script updates
 * the opener window and closes itself. Each request first makes sure a WFSession bean exists in
 * session scope and a WFApplication bean exists in application scope, creating each one lazily. It
 * then loads the locale bundles and the character encoding, builds a header for the note, and
 * writes the note to a temporary file under "wdtemp". That file is handed to WFDms calls, and the
 * "Status" of every XML reply is checked before the client script is emitted. Any Throwable is
 * passed to the page context, which forwards it to /general/errorpage.jsp.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * The static initialized flag is shared by every instance of this page class, so _jspx_init runs
 * at most once per class loader.
 */
public class conversation_0005fprocess extends HttpJspBase {
	private static boolean initialized = false;

	/**
	 * This hook is empty, so the guarded block in _jspService only sets the flag.
	 */
	public final void _jspx_init() throws JspException {
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
			// This is a double-checked test. The second check inside the lock stops two first
			// requests from both running the init hook.
			if (!initialized) {
				synchronized (this) {
					if (!initialized) {
						_jspx_init();
						initialized = true;
					}
				}
			}
			factory = JspFactory.getDefaultFactory();
			// This charset is temporary; the content type is set again once the configured
			// encoding is known.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context has the error page, a session, an 8192-byte buffer and autoflush.
			// Its session and application objects are the locks used below.
			pageContext = factory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
			WFSession wfsession = null;
			// Locking the session means two concurrent requests from one user cannot each create
			// and store a separate WFSession.
			synchronized (session) {
				wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",
						PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					try {
						wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(this
								.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "
								+ "com.garlevel.wfdesktop.session.WFSession", exc);
					} // end of try-catch
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			out.write("\r\n");
			WFApplication wfapplication = null;
			// This is the same lazy creation at application scope, locked on the servlet context
			// so that all users share one WFApplication.
			synchronized (application) {
				wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute(
						"wfapplication", PageContext.APPLICATION_SCOPE);
				if (wfapplication == null) {
					try {
						wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(
								this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class "
								+ "com.garlevel.wfdesktop.application.WFApplication", exc);
					} // end of try-catch
					pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}
			out.write("\r\n");
			/*
			 * Code to set the resource bundles
			 */
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if (!strApplicationPath.endsWith(File.separator))
				strApplicationPath += File.separator;
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();
			String strEncoding = "";
			String strLocale = "";
			if (genRSB == null) { // no bundles in the session yet: load them for the requested locale
				strLocale = request.getParameter("Locale");
				// A Locale parameter that is missing, empty or the literal "null" falls back to
				// the JVM default language.
				strLocale = ((strLocale == null) || strLocale.equalsIgnoreCase("")
						|| strLocale.equalsIgnoreCase("null")) ? "" + Locale.getDefault().getLanguage() : strLocale;
				Locale userLocale = null;
				// Only the first comma-separated token is kept. For example, "fr-CA,en" becomes
				// "fr-CA", which is split at the hyphen into Locale("fr","CA"), while "de" becomes
				// Locale("de","").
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

				// The cast needs property-file bundles. A missing bundle or a class-based bundle
				// throws, and the catch at the end sends that to the error page.
				PropertyResourceBundle genBundle = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",
						userLocale);
				wfsession.setRSB(genBundle);
				PropertyResourceBundle errBundle = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",
						userLocale);
				wfsession.setErrRSB(errBundle);
				// The bundles are read back from the session so the rest of the request uses
				// whatever the session now holds.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}

			// The bundle's Encoding entry is passed with the key to WFConfiguration.getConfValue.
			// The result is applied to the request and to the response content type.
			strEncoding = WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding"));
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset=" + strEncoding);

			// These headers stop caching so that each submission is processed and rendered again.
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			out.write("\r\n<script>\r\n\tvar ENCODING='");
			out.print(strEncoding);
			out.write("';\r\n</script>");
			out.write("\r\n");
			/*
			 * End of Resource Bundle
			 */

			String strAddAsNew = (!"Y".equalsIgnoreCase(request.getParameter("AddAsNew"))) ? "N" : "Y";
			String strISIndex = null;
			String volIndex = "", imgIndex = "", docIndex = "";
			if (strAddAsNew.equalsIgnoreCase("N")) {
				strISIndex = request.getParameter("ISIndex");
				// In mode N, the text before the first '#' becomes imgIndex and the text after it
				// becomes volIndex. For example, "12#3#" loses its trailing '#' and gives imgIndex
				// "12" and volIndex "3". Without a '#', both stay empty.
				if (strISIndex != null && strISIndex.length() > 0 && strISIndex.charAt(strISIndex.length() - 1) == '#') {
					strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
				}
				if (strISIndex != null && strISIndex.indexOf("#") != -1) {
					imgIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
					volIndex = strISIndex.substring(strISIndex.indexOf("#") + 1);
				}
				;
				if (request.getParameter("DocIndex") != null)
					docIndex = request.getParameter("DocIndex");
			}
			String strTextMessage = request.getParameter("TextMessage");

			// parent folder of the new document
			String strParentFolderIndex = request.getParameter("FolderId");
			// The header opens with TEXT_CONVERSATION3 in mode N or TEXT_CONVERSATION1 in mode Y,
			// with "<property>" replaced by the session user name. The activity name comes next,
			// then the current date and time, then a blank line.
			String strText = (strAddAsNew.equalsIgnoreCase("N")) ? genRSB.getString("TEXT_CONVERSATION3") : genRSB
					.getString("TEXT_CONVERSATION1");
			strText = WFUtility.Replace(strText, "<property>", wfsession.getUserName()) + "\r\n";
			strText += genRSB.getString("TEXT_CONVERSATION4") + " " + request.getParameter("ActivityName") + "\r\n";
			strText += genRSB.getString("TEXT_CONVERSATION2") + " " + WFUtility.getCurrentDateTime() + "\r\n\r\n";

			// The header is placed after the submitted message text.
			strTextMessage += "\r\n" + strText;

			// The "txt" application name is passed to both DMS upload calls.
			String strCreatedByAppName = "txt";

			genRSB.getString("CONVERSATION_DOC_COMMENT");
			String strDocumentName = "Conversation";

			String strVolumeIndex = wfsession.getVolumeId();

			WFXmlResponse addDocumentXml = null;
			// In mode Y, the message goes into a temp file under "wdtemp", relative to the working
			// directory. The file name starts with the session id, and createTempFile rejects a
			// prefix shorter than three characters.
			if (strAddAsNew.equalsIgnoreCase("Y")) {
				String strFileName = "";
				File f = new File("wdtemp");
				if (!f.isDirectory())
					f.mkdir();

				File newFile = File.createTempFile(wfsession.getSessionId(), ".txt", f);
				strFileName = newFile.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
				fos.write(strTextMessage.getBytes());
				fos.close();
				// This creates a new document named "Conversation" in the FolderId folder on the
				// session's volume, using the temp file as its content.
				String strOutputXml = WFDms.AddDocument(session, wfsession.getEngineName(), wfsession
						.getDMSSessionId(), "0", strParentFolderIndex, null, "S", strDocumentName, null, null, null,
						null, null, null, strCreatedByAppName, null, null, null, strDocumentName, null, null, null,
						null, null, null, strVolumeIndex, strFileName);
				addDocumentXml = new WFXmlResponse(strOutputXml);
				// A Status that is not numeric throws NumberFormatException. A non-zero Status
				// deletes the temp file and throws a WFException that carries the reply's Error
				// text.
				int statusCode = Integer.parseInt(addDocumentXml.getVal("Status"));
				if (statusCode != 0) {
					newFile.delete();
					throw new WFException(addDocumentXml.getVal("Status"), "", "", "", addDocumentXml.getVal("Error"),
							"conversation_process.jsp");
				}
				// The image-server index from the reply loses one trailing '#' before it is
				// written into the client script.
				strISIndex = addDocumentXml.getVal("ISIndex");
				if (strISIndex.substring(strISIndex.length() - 1, strISIndex.length()).equals("#"))
					strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
				newFile.delete();
			} else {
				byte[] prev;
				try {
					// Mode N reads the current text content by volume and image index. A failure
					// is rethrown with its main code and description under the "Get Document"
					// label.
					prev = WFDms.getDocument(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), volIndex,
							imgIndex, wfsession.getSiteId() + "", "txt", "1", "N");
				} catch (WFException ex) {
					throw new WFException(ex.getMainCode(), "0", "", "", ex.getDescription(), "Get Document");
				}
				// An absent or empty previous content stops the update with code 4006, before any
				// temp file is written.
				if (prev == null || prev.length == 0) {
					throw new WFException("4006", "", "", "", "", "conversation_process.jsp");
				} else {
					String strFileName = "";
					String ls = System.getProperty("line.separator");
					File f = new File("wdtemp");
					if (!f.isDirectory())
						f.mkdir();

					// new text first, followed by the previous conversation
					File newFile = File.createTempFile(wfsession.getSessionId(), ".txt", f);
					// The file holds the new message, then two platform line separators, then the
					// previous bytes unchanged. getBytes uses the platform default charset.
					strFileName = newFile.getAbsolutePath();
					FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
					fos.write(strTextMessage.getBytes());
					fos.write((ls + ls).getBytes());
					fos.write(prev);
					fos.close();

					// The old index is kept so that its content can be deleted once the document
					// points at the new content.
					String strOldISIndex = strISIndex;
					// This call only stores the file on the image server; the document record is
					// changed next.
					String strOutputXml = WFDms.addDocumentToImageServer(session, wfsession.getEngineName(), wfsession
							.getDMSSessionId(), strVolumeIndex, strCreatedByAppName, strFileName);

					addDocumentXml = new WFXmlResponse(strOutputXml);
					int statusCode = Integer.parseInt(addDocumentXml.getVal("Status"));
					if (statusCode != 0) {
						newFile.delete();
						throw new WFException(addDocumentXml.getVal("Status"), "", "", "", addDocumentXml
								.getVal("Error"), "conversation_process.jsp");
					}

					strISIndex = addDocumentXml.getVal("ISIndex");
					if (strISIndex.substring(strISIndex.length() - 1, strISIndex.length()).equals("#"))
						strISIndex = strISIndex.substring(0, strISIndex.length() - 1);

					volIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
					imgIndex = strISIndex.substring(strISIndex.indexOf("#") + 1);

					// The existing DocIndex document is pointed at the new ISIndex. Its page
					// count, name, owner, access time, type and size are copied from the upload
					// reply, and "Conversation" is passed as the name as well.
					String retXml = WFDms.changeDocumentProperty(session, wfsession.getEngineName(), wfsession
							.getDMSSessionId(), null,
							docIndex,
							addDocumentXml.getVal("NoOfPages"),
							addDocumentXml.getVal("DocumentName"), addDocumentXml.getVal("Owner"), addDocumentXml
									.getVal("AccessDateTime"), null,
							null,
							null,
							addDocumentXml.getVal("DocumentType"), null, addDocumentXml.getVal("DocumentSize"),
							null,
							strISIndex,
							null,
							null,
							null,
							null,
							strDocumentName,
							null,
							null,
							null,
							null,
							null,
							null,
							null,
							null,
							null,
							null,
							null
							);
					WFXmlResponse changeDocProp = new WFXmlResponse(retXml);
					statusCode = Integer.parseInt(changeDocProp.getVal("Status"));
					if (statusCode != 0) {
						newFile.delete();
						throw new WFException(changeDocProp.getVal("Status"), "", "", "", changeDocProp.getVal("Error"),
								"conversation_process.jsp");
					}
					// The old content is deleted only after the property change has returned
					// Status 0.
					strOutputXml = WFDms.DeleteDocumentFromImageServer(session, wfsession.getEngineName(),
							wfsession.getDMSSessionId(), docIndex, null, strOldISIndex, null);

					WFXmlResponse deleteDocumentXml = new WFXmlResponse(strOutputXml);
					statusCode = Integer.parseInt(deleteDocumentXml.getVal("Status"));
					if (statusCode != 0) {
						newFile.delete();
						throw new WFException(deleteDocumentXml.getVal("Status"), "", "", "", deleteDocumentXml
								.getVal("Error"), "conversation_process.jsp");
					}
					newFile.delete();
				}
			}
			// The text direction comes from the HTML_DIR entry of the bundle.
			out.write("\r\n<html dir=");
			out.print(genRSB.getString("HTML_DIR"));
			out.write(">\r\n<head>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
			out.print(strEncoding);
			out.write("\">\r\n<title>");
			out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
			// The script depends on the opener window's wi_object, so the page only works when it
			// is opened from that window.
			out.write("</title>\r\n<script src=\"/webtop/scripts/workitem.js\"></script>\r\n<script src=\"/webtop/scripts/workitem_view.js\"></script>\r\n<script src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n</head>\r\n<script>\r\nvar wi_object = window.opener.wi_object;\r\nvar doctype = \"Conversation\";\r\n\r\n");
			// In mode N, the opener's attachment entry at maxIndex gets the new ISIndex. maxIndex
			// is escaped because it is request input placed inside a quoted string.
			if (strAddAsNew.equals("N")) {
				out.write("\r\n\r\n\t\tvar maxIndex = parseInt('");
				out.print(escapeJs(request.getParameter("maxIndex")));
				out.write("');\r\n\t\twi_object.attachment_list[maxIndex].isindex = '");
				out.print(strISIndex);
				out.write("';\r\n");
			} else {
				// In mode Y, the new document's fields from the AddDocument reply are pushed into
				// the opener's list. The name, checkout user and comment are encoded with
				// WFUtility.encode and decoded again in the browser with decode_utf8.
				out.write("\r\nwi_object.wi_view_win.refreshDocTypeList(doctype,");
				out.print(addDocumentXml.getVal("DocumentIndex"));
				out.write(",decode_utf8('");
				out.print(WFUtility.encode(addDocumentXml.getVal("DocumentName")));
				out.write("'),'");
				out.print(strISIndex);
				out.write("',");
				out.print(addDocumentXml.getVal("NoOfPages"));
				out.write(",'");
				out.print(addDocumentXml.getVal("AnnotationFlag"));
				out.write("','");
				out.print(addDocumentXml.getVal("DocumentType"));
				out.write("','");
				out.print(addDocumentXml.getVal("CreatedByAppName"));
				out.write("','");
				out.print(WFUtility.getDateString(addDocumentXml.getVal("CreationDateTime")));
				out.write("','");
				out.print(addDocumentXml.getVal("VersionFlag"));
				out.write("','");
				out.print(addDocumentXml.getVal("DocumentVersionNo"));
				out.write("','");
				out.print(addDocumentXml.getVal("CheckoutStatus"));
				out.write("',decode_utf8('");
				out.print(WFUtility.encode(addDocumentXml.getVal("CheckoutBy")));
				out.write("'),'',decode_utf8('");
				out.print(WFUtility.encode(addDocumentXml.getVal("Comment")));
				out.write("'));\r\n");
			}
			// The document-types window is refreshed only if it exists and is still open. It uses
			// DocIndex in mode N or the new DocumentIndex in mode Y.
			out.write("\r\n\r\nif(wi_object.wi_view_win.documenttypesWin!=null && !wi_object.wi_view_win.documenttypesWin.closed)\r\n{\r\n\r\n\t");
			if (strAddAsNew.equals("N")) {
				out.write("\r\n\t\tvar tempDocIndex = '");
				out.print(escapeJs(docIndex));
				out.write("';\r\n\t");
			} else {
				out.write("\r\n\t\tvar tempDocIndex = '");
				out.print(addDocumentXml.getVal("DocumentIndex"));
				out.write("';\t\r\n\t");
			}
			out.write("\r\n\twi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].refreshRightTopCombo(tempDocIndex, \"Conversation\");\r\n\t//wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].location = wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].url+'&rid='+MakeUniqueNumber();\r\n} \r\nwindow.close();\r\n</script>\r\n</head>\r\n</html>");
		} // end of try
		catch (Throwable t) {
			// Buffered partial HTML is discarded so that the error page does not follow half a
			// page. handlePageException then forwards to /general/errorpage.jsp.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// The page context is released in every outcome once the factory has been obtained.
			if (factory != null)
				factory.releasePageContext(pageContext);
		} // end of try-catch-finally
	} // end of _jspService

}
