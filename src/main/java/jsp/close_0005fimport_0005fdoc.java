/*
 * Handles the upload step of document import. It loads or creates the session and application
 * beans, loads resource bundles into the session if they are missing, and parses a multipart
 * upload into a new temporary directory. Each uploaded file is checked and stored with
 * WFDms.AddDocument in the folder named by the FolderId form field. The file is then deleted from
 * disk, and the result is reported to the opener window as generated JavaScript calls that refresh
 * its document list. Upload or store failures are raised as WFException and handed to the error
 * page; after the loop the browser is sent to import_doc.jsp for the same folder.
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
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;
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
Processes 'Import Document(s)' response. Adds scanned document
	to the tree in Work Desk
**/

public class close_0005fimport_0005fdoc extends org.apache.jasper.runtime.HttpJspBase {

	/**
	 * Static, so one flag is shared by every instance of this page class; it makes sure _jspx_init
	 * runs once.
	 */
	private static boolean _jspx_inited = false;	

	public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
	}

	private static String escapeJs(String s) {
		// Null gives the four letters null, which shows as the text "null" once it is quoted in
		// the page.
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '.' || c == '-' || c == '_' || c == ':' || c == '/' || c == ',') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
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

			// Double-checked test, so the lock is taken only until the first request has run the
			// init.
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
			// Uncaught errors forward to /general/errorpage.jsp; the page joins the session, with
			// an 8192-char buffer that flushes automatically.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("\r\n" );
			out.write("\r\n" );
			out.write("\r\n\r\n" );

    WFSession wfsession = null;
    boolean __wfsession_createdBean = false;

    // Locking the session stops two parallel requests in one session from each creating and
    // storing a separate WFSession.
    synchronized(session) {
				wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null) {
					__wfsession_createdBean = true;

					try {
						wfsession = (WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
					}

					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}

			out.write("\r\n" );

    WFApplication wfapplication = null;
    boolean __wfapplication_createdBean = false;

    // Same pattern at application scope, so all sessions share one WFApplication.
    synchronized(application) {
				wfapplication = (WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
				if (wfapplication == null) {
					__wfapplication_createdBean = true;

					try {
						wfapplication = (WFApplication) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
					}
					catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					}
					catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
					}

					pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
				}
			}

			out.write("\r\n" );


	String strApplicationPath;
	strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator)){
		strApplicationPath = strApplicationPath + File.separator;
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding="", strLocale="";
	// Bundles are cached in WFSession, so the Locale parameter is read only on the first page of a
	// session that reaches here without them.
	if(genRSB == null){
		/* No bundles in the session yet: load them for the locale given
		as URL parameter, or for the default locale*/

		strLocale = (String) request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = Locale.getDefault().getLanguage()+"";

		
		Locale userLocale = null;
							
		// Only the first comma-separated entry is kept, and it is split at the first hyphen. For
		// example, "en-US,fr" becomes the token "en-US" and then Locale("en","US"); "de" becomes
		// Locale("de","").
		StringTokenizer st=new StringTokenizer(strLocale,",");
			if(st.hasMoreTokens())
					strLocale=st.nextToken();
			
				int i=strLocale.indexOf("-");
			
					if(i==-1)
							userLocale = new Locale(strLocale,"");
					else
							userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

		PropertyResourceBundle newGenRSB = (PropertyResourceBundle)  ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(newGenRSB);

		PropertyResourceBundle newErrRSB = (PropertyResourceBundle)  ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(newErrRSB);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	}
	// The configured Encoding wins over the bundle's Encoding entry. The result is used for the
	// response charset, the multipart parser, the ENCODING script variable and the redirect URL
	// encoding.
	strEncoding = WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));

	// Applies to request body decoding done after this point, including the multipart parsing
	// below.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset="+strEncoding);

	// These three headers stop the browser from caching the page; an Expires date of 0 is the
	// epoch, so the page is already stale.
	response.setHeader ("Cache-Control", "no-store");
	response.setHeader ("Pragma", "no-cache");
	response.setDateHeader ("Expires", 0);


 		out.write("\r\n<script>\r\n\tvar ENCODING='" );
		out.print(strEncoding);
		out.write("';\r\n</script>" );
		out.write("\r\n<html dir=" );
		out.print(genRSB.getString("HTML_DIR"));
		out.write(">\r\n<head>\r\n<title>" );
		out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
		out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=" );
		out.print(strEncoding);
		out.write("\">\r\n<link href=\"/webtop/" );
		out.print( genRSB.getString("Path") );
		out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n" );
		out.print("<script language=\"javascript\" src=\"/webtop/"+genRSB.getString("Path")+"scripts/wdconstants.js\"></script>\r\n");
		out.print("<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n");

		out.print("<script language=\"javascript\" src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n");
		out.print("<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n");
		out.print("<script language=\"javascript\" src=\"/webtop/scripts/validation.js\"></script>\r\n");
		out.print("<script language=\"javascript\" src=\"/webtop/scripts/import_doc.js\"></script>");
out.write("\r\n</head>\r\n<script>\r\n\tvar sDateFormat = '" );
out.print(WFConfiguration.getConfValue("DateFormat"));
out.write("';\r\n</script>\r\n" );
out.write("\r\n");
out.write("\r\n\r\n" );
/*
 * Directory and multipart request are created.
 * Files are retrieved one by one: get name, size and extension,
 * add each document to the folder and finally refresh the tree
 * in the workview window
 */


 	//Create temporary folder to hold files being uploaded
	String curDir = System.getProperty("user.dir");
	String tmpPath = (String)WFConfiguration.getConfValue("TmpDir");
	// A millisecond timestamp as the last path element gives each request its own upload directory
	// under the working directory.
	String path = curDir+File.separator+tmpPath+File.separator+System.currentTimeMillis();
	File tempDir = new File(path);
	boolean success = tempDir.mkdirs();

	// mkdirs also returns false when the directory already exists, so two requests in the same
	// millisecond would reach error 4013.
	if(!success)
	{
		throw new WFException("4013","","",genRSB.getString("UNABLE_TO_CREATE_DIRECTORY")+path, "", "Import Document");
	}

	//Create multipart request for uploading file
	MultipartRequest multiReq = null;
	try
	{
		// The whole request may be up to 10*1024*1024*4 = 41,943,040 bytes; uploaded files are
		// written into tempDir.
		multiReq = new MultipartRequest(request, tempDir.getAbsolutePath(), 10*1024*1024*4, strEncoding);
	}
	catch(Exception e)
	{
		// Parser failures are mapped by message text: "(Filename too long)" gives 4014, "exceeds
		// limit of" gives 4015, and anything else gives 4016 with the original message.
		String exceptionMessage = e.getMessage();
		if (exceptionMessage.indexOf("(Filename too long)")>-1)
			throw new WFException("4014","","","","", "Import Document");
		else
			if (exceptionMessage.indexOf("exceeds limit of")>-1)
				throw new WFException("4015","","","","", "Import Document");
			else
				throw new WFException("4016","","","","", e.getMessage(), "Import Document");
	}

	//fetch folder id for which document is to be added
	String folderId = multiReq.getParameter("FolderId");

	String docFirstName="", docName="";
	// Enumerates the file input field names, which serve as keys for getOriginalFileName and
	// getFile.
	Enumeration en = multiReq.getFileNames();
	File f=null;
	boolean flag=false;
	long len=0;
	int noOfFilesUploaded=0;
	String ext=null;

	while(en.hasMoreElements()){
		docFirstName=(String)en.nextElement();

		// Get document name
		docName=multiReq.getParameter("DocName");
		String Comments = (multiReq.getOriginalFileName(docFirstName) == null ? "" : multiReq.getOriginalFileName(docFirstName));
		int dotIndex = Comments.indexOf(".");
		// Cuts at the first dot, so "report.v2.pdf" becomes "report", and a name without a dot
		// stays whole.
		Comments = (Comments).substring(0, dotIndex > -1 ? dotIndex : Comments.length());
		
		if(docName==null || docName.equals("") || docName.equalsIgnoreCase("null"))
			{
				docName =Comments;
				Comments =null;
			}
		
		try{
			f=multiReq.getFile(docFirstName);
		}catch(Exception e){}

		len=0;

		// A missing file only triggers an alert and the loop moves on. A zero-length file is also
		// deleted, and its escaped name replaces the <filename> placeholder in the alert text.
		if(f==null){
			out.write("\r\n<script>\r\n\t\talert(ALERT_FILE_NOT_FOUND);\r\n</script>\r\n" );
			continue;
		}else if(f.length()<=0){
			f.delete();
		 	out.write("\r\n<script>\r\n\t\tvar a = new RegExp('<filename>');\r\n\t\tvar msg = ALERT_FILE_NOT_EXIST;\r\n\t\tmsg = msg.replace(a,'" );
		 	out.print( escapeJs(f.getName()));
			out.write("');\t\r\n\t\talert(msg);\r\n</script>\r\n" );
			continue;
		}

		len=f.length();

		//If document size exceeds the fixed limit, display error message and skip it
		if(len > 10*1024*1024){
		out.write("\r\n\t<script>\r\n\talert(ALERT_LENGTH_EXCEEDED_MAX);\r\n\t</script>\r\n" );
			continue;
		}
			noOfFilesUploaded++;

		// Takes the text after the last dot, so "scan.tif" gives "tif"; a name with no dot gives
		// the whole name, since lastIndexOf returns -1 and -1+1 is 0.
		ext= (f.getName()).substring((f.getName()).lastIndexOf(".")+1);

		String strVolumeIndex= wfsession.getVolumeId();
		// Passes the temp file's absolute path, the session's volume id, the derived document
		// name, the extension and Comments; the many nulls leave the other document attributes
		// unset.
		String retXml = com.garlevel.wfdesktop.xmlapi.WFDms.AddDocument(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),"0",folderId, null,null, docName
															, null, null, null, null, null,
															null, ext, null, null, null, Comments, null, null, null, null, null,
															null, strVolumeIndex, f.getAbsolutePath());

		WFXmlResponse addDocumentXml= new WFXmlResponse(retXml);
		// A non-zero Status deletes this file and throws, which ends the loop. Documents added in
		// earlier iterations stay in the store.
		int status = Integer.parseInt(addDocumentXml.getVal("Status"));
		if ( status!=0 )
		{
			f.delete();
			throw new WFException(addDocumentXml.getVal("Status"), "","","",addDocumentXml.getVal("Error"),"Import Document");
		}

		String strISIndex = addDocumentXml.getVal("ISIndex");
		// Drops one trailing '#' from ISIndex, so "123#" becomes "123".
		if(strISIndex.substring(strISIndex.length()-1, strISIndex.length()).equals("#"))
			strISIndex = strISIndex.substring(0, strISIndex.length()-1);
		/*
		* Delete file from temp directory and update
		* workflow tree in Work View
		*/
		f.delete();

		// Free text such as names, the checkout user and the comment is sent through
		// WFUtility.encode and decoded in the browser by decode_utf8. Short attribute values go
		// through escapeJs. DocumentIndex and NoOfPages are printed unquoted as numeric arguments.
		out.write("\r\n\t\t\t<script>\r\n\r\n\t\t\tvar wi_object = window.opener.top.wi_object;\r\n\t\t\tvar doctype = decode_utf8('" );
		out.print(WFUtility.encode(docName));
		out.write("');\r\n\t\t\r\n\t\t\twi_object.wi_view_win.refreshDocTypeList(doctype," );
		out.print(addDocumentXml.getVal("DocumentIndex"));
		out.write(",decode_utf8('" );
		out.print(WFUtility.encode(addDocumentXml.getVal("DocumentName")));
		out.write("'),'" );
		out.print(escapeJs(strISIndex));
		out.write("'," );
		out.print(addDocumentXml.getVal("NoOfPages"));
		out.write(",'" );
		out.print(escapeJs(addDocumentXml.getVal("AnnotationFlag")));
		out.write("','" );
		out.print(escapeJs(addDocumentXml.getVal("DocumentType")));
		out.write("','" );
		out.print(escapeJs(addDocumentXml.getVal("CreatedByAppName")));
		out.write("','" );
		out.print(escapeJs(WFUtility.getDateString(addDocumentXml.getVal("CreationDateTime"))));
		out.write("','" );
		out.print(escapeJs(addDocumentXml.getVal("VersionFlag")));
		out.write("','" );
		out.print(escapeJs(addDocumentXml.getVal("DocumentVersionNo")));
		out.write("','" );
		out.print(escapeJs(addDocumentXml.getVal("CheckoutStatus")));
		out.write("',decode_utf8('" );
		out.print(WFUtility.encode(addDocumentXml.getVal("CheckoutBy")));
		out.write("'),'',decode_utf8('" );
		out.print(WFUtility.encode(addDocumentXml.getVal("Comment")));
		out.write("'));\r\n\t\t\t\r\n\t\t\t" );
		// The document-types window is refreshed only if it exists and is still open.
		out.write("\r\n\t\t\tif(wi_object.wi_view_win.documenttypesWin!=null && !wi_object.wi_view_win.documenttypesWin.closed)\r\n\t\t\t\twi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].refreshRightTopCombo( " );
		out.print(addDocumentXml.getVal("DocumentIndex"));
		out.write(", doctype);\r\n\t\t\t//wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].location = wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].url+'&rid='+MakeUniqueNumber();\r\n\t\t\t\r\n\t\t\texecuteScanAction(wi_object,doctype);\r\n\t\t\t</script>\r\n\t\t" );


	}
	// File.delete removes a directory only when it is empty, so it succeeds only if every file
	// inside was deleted in the loop.
	tempDir.delete();

				out.write("\r\n" );
				out.write("\r\n                    " );

			out.print("\r\n<script>   " );
			out.write("\r\n\tvar url=\"import_doc.jsp?FolderId=" );
			// A missing FolderId is printed as the text "null" in the URL; otherwise it is
			// URL-encoded with the page encoding.
			out.print(folderId == null ? folderId : URLEncoder.encode(folderId, strEncoding));
			out.write("\";\r\n\twindow.location = url;\r\n</script>    " );
	return;

			} catch (Throwable t) {
			// Buffered output is discarded first, so the error page does not render after partial
			// HTML.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) pageContext.handlePageException(t);
		}
		finally { if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext); }
	}
}
