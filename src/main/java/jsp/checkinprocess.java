/*
 * Handles a multipart form post that checks in one or more uploaded files as new versions of a
 * document, then writes script that updates the calling window's attachment entry. It first gets
 * or creates the session-scope WFSession and application-scope WFApplication beans. It loads
 * locale bundles into the session bean when the session has none, and sets the encoding and
 * no-cache headers. Uploads are saved in a fresh temp directory. Each file is checked for
 * presence, size and the 10 MB limit, sent to WFDms.CheckInNewVersion, and then has its document
 * properties changed with a comment taken from its file name. Any nonzero status throws
 * WFException, and the catch-all passes it to the page context's error page; at the end the temp
 * directory is deleted and the top window is closed.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;
import com.oreilly.servlet.MultipartRequest;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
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

public class checkinprocess extends HttpJspBase {

    /**
     * Static, so one flag serves every instance; _jspService reads it with double-checked locking
     * so _jspx_init runs at most once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the only effect of the first call is that the flag flips to true.
     */
    public final void _jspx_init() throws JspException {
    }

    // Escapes a value for use inside a quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null passes through unchanged, and JspWriter.print then writes the text "null" into the
        // script.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Angle brackets become \x3C and \x3E, so a value containing </script> does not end
            // the enclosing script block; for example "a</b>" is written as "a\x3C/b\x3E".
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        String _value = null;
        try {

            // The unlocked read skips synchronization on most requests, and the second check
            // inside the lock stops two threads from both running init.
            if (!_jspx_inited) {
                synchronized(this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Uncaught errors go to /general/errorpage.jsp; the remaining arguments ask for a
            // session, an 8192-byte buffer and auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response, "/general/errorpage.jsp", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n\r\n");

WFSession wfsession = null;
boolean wfsession_isNew = false;
// Locking the HttpSession makes the look-up-then-create step atomic, so concurrent requests in one
// session share a single WFSession rather than each storing its own.
synchronized (session) {
wfsession = (com.garlevel.wfdesktop.session.WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
if (wfsession == null){
    wfsession_isNew = true;
	try {
		// Beans.instantiate builds the bean by class name with this class's loader;
		// ClassNotFoundException is rethrown as InstantiationException, and any other failure as
		// ServletException.
		wfsession = (com.garlevel.wfdesktop.session.WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");	    		    		    	   
	} catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.session.WFSession", exc);
	}   
pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
}
}

            out.write("\r\n");

WFApplication wfapplication = null;
boolean wfapplication_isNew = false;
// Same get-or-create pattern at application scope, locked on the ServletContext so one
// WFApplication is shared by all sessions.
synchronized (application) {
wfapplication = (com.garlevel.wfdesktop.application.WFApplication)pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
if (wfapplication == null){
    wfapplication_isNew = true;
	try {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");	    		    		    	   
	} catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class com.garlevel.wfdesktop.application.WFApplication", exc);
	}       	 
pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);
}
}

            out.write("\r\n");


	// getRealPath("/") gives the web root on disk, and a trailing separator is added when it is
	// missing.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith(File.separator))
		strApplicationPath = strApplicationPath + File.separator;
	ResourceBundle genRSB=wfsession.getRSB();
	ResourceBundle errRSB=wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = ""; 	    
	// Bundles load only when the session holds none yet, so the first request in a session fixes
	// its locale.
	if (genRSB==null) { 
			strLocale= (String)request.getParameter("Locale"); 
		   	// An absent, empty or literal "null" Locale parameter falls back to the JVM default
		   	// language.
		   	strLocale = ((((strLocale == null) || (strLocale.equalsIgnoreCase(""))) || (strLocale.equalsIgnoreCase("null"))) ? (Locale.getDefault().getLanguage()+"") : strLocale);
		   	Locale userLocale=null;
			// Only the first comma-separated entry is kept, and the first hyphen splits language
			// from country: "en-US,fr" gives Locale("en","US"), while "fr" gives Locale("fr","").
			java.util.StringTokenizer st = new java.util.StringTokenizer(strLocale,",");
			if (st.hasMoreTokens()) {
			  strLocale = st.nextToken();
			}
			int i = strLocale.indexOf("-");
			if (i == -1) { 
				userLocale = new Locale(strLocale,"");
			} else {
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i + 1));
			}
			// The casts require both bundles to be property-file based, otherwise
			// ClassCastException is thrown; getBundle throws MissingResourceException when no
			// bundle matches.
			PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);		   			
			wfsession.setRSB(genRSB1);

			PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);		   			
			wfsession.setErrRSB(errRSB1);

			// Reading back from the session keeps these locals equal to what the session now
			// holds.
			genRSB=wfsession.getRSB();
			errRSB=wfsession.getErrRSB();
	}
	// WFConfiguration is given the bundle's Encoding entry as a second argument, and the result is
	// applied to both request decoding and the response content type, replacing the ISO-8859-1 set
	// at the start.
	strEncoding = WFConfiguration.getConfValue("Encoding",(genRSB.getString("Encoding"))); 
	((javax.servlet.ServletRequest)request).setCharacterEncoding(strEncoding);
((javax.servlet.ServletResponse)response).setContentType("text/html;charset="+strEncoding);
// These three headers keep browsers and proxies from caching the result page.
response.setHeader("Cache-Control", "no-store");
response.setHeader("Pragma", "no-cache");
response.setDateHeader ("Expires", 0); 

            // ENCODING is emitted as a global JavaScript variable ahead of the html element.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<head>\r\n<script language=\"javascript\" src=\"/webtop/");
            out.print(genRSB.getString("Path"));
            out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem_view.js\"></script>\r\n</head>\r\n");

/*
 *  This Page reads the uploaded files from the form and checks each one
 *  in as a new version of the document.
 */

            out.write("\r\n");
            out.write("\r\n");

		// The path is user.dir/TmpDir/current-millis, and the timestamp separates concurrent
		// uploads; mkdirs returns false when the directory cannot be made or already exists, which
		// aborts with WFException.
		String curDir = System.getProperty("user.dir");
		String tmpPath = WFConfiguration.getConfValue("TmpDir");
		String path = curDir + File.separator + tmpPath + File.separator
				+ System.currentTimeMillis();// Unique for multiple user
		File tempDir = new File(path);
		String option ="";
		boolean success = tempDir.mkdirs();

		if (!success) {
		    throw new WFException("4013","","",(genRSB.getString("UNABLE_TO_CREATE_DIRECTORY"))+path,"","checking_process.process");
		}
		MultipartRequest multiReq=null;      
		try{
		// Parsing saves every file part into tempDir, caps the request at 40*1024*1024 =
		// 41,943,040 bytes, and decodes parameters with strEncoding.
		multiReq = new MultipartRequest(request, tempDir
				.getAbsolutePath(),
				40 * 1024 * 1024,
				strEncoding);
		}
		catch (Exception e) {
			// Failures are told apart by message text: a too-long filename and an over-limit
			// upload each get their own code, and anything else keeps the original message.
			String exceptionMessage = e.getMessage();
			if (exceptionMessage.indexOf("(Filename too long)") > -1) {
				throw new WFException("4014","","","","", "checkin Document");

			} else if (exceptionMessage.indexOf("exceeds limit of") > -1){
				throw new WFException("4015","","","","", "checkin Document");
			} else {
				throw new WFException("4016","","","","",e.getMessage(),"CheckIn Document");
			}

		}
 
	// DocId is read once, while DocName and the version parameters are read again for each file.
	String docId = multiReq.getParameter("DocId");
	String docFirstName = "";
    String docName = "";
	Enumeration en = multiReq.getFileNames();
	File f = null;
	boolean bool = false;
	long len = 0;
	int noOfFilesUploaded=0;
	String ext = null;
	// Each file field name is one candidate check-in, handled independently until a status failure
	// throws.
	while (en.hasMoreElements()) {
		docFirstName = (String)en.nextElement();
        docName = multiReq.getParameter("DocName");
        // The comment is the original client file name up to its first dot, so "report.final.pdf"
        // gives "report"; a name with no dot is used whole.
        String Comments=multiReq.getOriginalFileName(docFirstName);
        if (Comments != null && Comments.indexOf(".") > -1)
            Comments=Comments.substring(0,Comments.indexOf("."));
		// A failure here is only printed to stderr.
		try{
		f = multiReq.getFile(docFirstName);
		}
		catch(Exception e){
		e.printStackTrace();
		}
		len = 0;
		
		// When the field has no saved file, an alert is written and the loop moves to the next
		// field.
		if (f == null) {

            out.write("\r\n<script>\r\nalert(ALERT_FILE_NOT_FOUND);\r\n</script>\r\n");

			continue;
		}
		// An empty file is deleted and reported by name, with the name escaped and put in place of
		// the <filename> placeholder in the alert text.
		if (f.length() <= 0) {
			f.delete();

            out.write("\r\n<script>\r\nvar a = new RegExp('<filename>');\r\nvar msg = ALERT_FILE_NOT_EXIST;\r\n  msg = msg.replace(a,'");
            out.print(escapeJs(f.getName()));
            out.write("');\r\nalert(msg);\r\n</script>\r\n");

			continue;
		}
		// The per-file limit is 10*1024*1024 = 10,485,760 bytes; a larger file is skipped with an
		// alert.
		len = f.length();
    		if (len > 10 * 1024 * 1024L) {

            out.write("\r\n <script>\r\n alert(ALERT_LENGTH_EXCEEDED_MAX);\r\n </script>\r\n");

			continue;
		}
		// Counts only the files that passed the checks above.
		noOfFilesUploaded++;

		// Get the extension...
		ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);

        String strVolumeIndex = wfsession.getVolumeId();
        String ISIndex = multiReq.getParameter("ISIndex");
        String VersionComments = multiReq.getParameter("VersionComments");

                // The index list is built from DocId, ISIndex and VersionComments; the check-in
                // call then passes the session's engine and session id, the current time, the
                // volume id and the temp file's absolute path.
                String documentList = WFDms.getCheckinCheckoutIndexList(docId, ISIndex, VersionComments, null,
                            null, null, null);

                String strCheckInNewVersion = WFDms.CheckInNewVersion(session, wfsession.getEngineName(),
                            wfsession.getSessionId(), WFUtility.getCurrentDateTime(), "1000", "N", "N", documentList,
                            strVolumeIndex, f.getAbsolutePath());

                WFXmlResponse CheckInNewVersion = new WFXmlResponse(strCheckInNewVersion);

//for Status
                int nWorkitemMainCode = Integer.parseInt(CheckInNewVersion.getVal("Status"));
                // A nonzero Status deletes this temp file and aborts the whole request, so later
                // fields are not processed, while earlier files have already been sent.
                if(nWorkitemMainCode!=0)
                {
							f.delete();

						throw new WFException(CheckInNewVersion.getVal("Status"),"","","",
								CheckInNewVersion.getVal("Error"),"checkinprocess.jsp");
                }

                WFXmlResponse changeDocProp = null;
                // Walks each Document returned by the check-in and sets its properties from the
                // returned values plus Comments; reInitialize starts the walk and skip advances it
                // at the end of each pass.
                WFXmlList successList = CheckInNewVersion.createList("Documents", "Document");
                successList.reInitialize();

            while(successList.hasMoreElements())
            {
            String retXml = WFDms.changeDocumentProperty(session, wfsession.getEngineName(),
                    wfsession.getDMSSessionId(), null, successList.getVal("DocumentIndex"),
                    successList.getVal("NoOfPages"), successList.getVal("DocumentName"), null,
                    successList.getVal("AccessDateTime"), null, null, null, successList.getVal("DocumentType"), null,
                    successList.getVal("DocumentSize"), null, successList.getVal("ISIndex"), null, null, null, null,   Comments, null, null, null, null, null, null, null, null, null, null, null);


                changeDocProp = new WFXmlResponse(retXml);
                // A nonzero status throws with that code and the Error text, stopping both the
                // walk and the file loop.
                int nWorkitemMainCode1 = Integer.parseInt(changeDocProp.getVal("Status"));
                if(nWorkitemMainCode1!=0)
                {

						throw new WFException(String.valueOf(nWorkitemMainCode1),"","","",
								changeDocProp.getVal("Error"),"Copy Documents");
                }
                successList.skip();
                }

            // The emitted script marks the attachment at AttachmentIndex in window.top.wi_object
            // as checked in ('N') and copies the new version's fields into it; every value is
            // escaped because it sits inside a double-quoted string.
            out.write("\r\n<script>\r\n\r\n\tvar wi_object = window.top.wi_object;\r\n\tvar attachmentIndex=\"");
            out.print(escapeJs(multiReq.getParameter("AttachmentIndex")));
            out.write("\";\r\n\tvar attachementList = wi_object.attachment_list;\r\n\twi_object.attachment_list[attachmentIndex].checkoutstatus='N';\r\n\r\n    var index=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("DocumentIndex")));
            out.write("\";\r\n    var name=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("DocumentName")));
            out.write("\";\r\n    var isindex=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("ISIndex")));
            out.write("\";\r\n    var no_of_pages=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("NoOfPages")));
            out.write("\";\r\n    var annotation_flag=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("Status")));
            out.write("\";\r\n    var document_type=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("DocumentType")));
            out.write("\";\r\n    var created_by_appname=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("CreatedByAppName")));
            out.write("\";\r\n    var created_time=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("CreationDateTime")));
            out.write("\";\r\n    var version_flag=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("VersionFlag")));
            out.write("\";\r\n    var version_no=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("DocumentVersionNo")));
            out.write("\";\r\n    var checkout_status=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("CheckoutStatus")));
            out.write("\";\r\n    var checkout_by=\"");
            out.print(escapeJs(CheckInNewVersion.getVal("CheckoutBy")));
            out.write("\";\r\n\tvar comment = \"");
            out.print(escapeJs(changeDocProp.getVal("Comment")));
            // In the script, annotation_flag takes the Status value, one trailing '#' is stripped
            // from isindex, and the character after ViewFlag= in the opener URL is read.
            out.write("\";\r\n\r\n\r\n    attachementList[attachmentIndex].index=index;\r\n    attachementList[attachmentIndex].name=name;\r\n    attachementList[attachmentIndex].isindex=(isindex.charAt(isindex.length-1) == '#') ? isindex.substring(0,isindex.length-1) : isindex;\r\n    attachementList[attachmentIndex].no_of_pages=no_of_pages;\r\n    attachementList[attachmentIndex].document_type=document_type;\r\n\tattachementList[attachmentIndex].comment=comment;\r\n    attachementList[attachmentIndex].created_by_appname=created_by_appname;\r\n    attachementList[attachmentIndex].created_time=new Date(Date.parse(created_time));\r\n    attachementList[attachmentIndex].version_flag=(version_flag==null)?'':version_flag;\r\n    attachementList[attachmentIndex].versionno=(version_no==null)?'1.0':version_no;\r\n    attachementList[attachmentIndex].checkoutstatus=(checkout_status==null)?'':checkout_status;\r\n    attachementList[attachmentIndex].checkoutby=(checkout_by==null)? '':checkout_by;\r\n\r\n\r\n\tvar url = new String(window.top.opener.url);\r\n\tvar viewflag = url.substring(url.indexOf('ViewFlag=')+9,url.indexOf('ViewFlag=')+10);\r\n\r\n\t// Made changes for WCL_5.0.1_297                  \r\n\tif(wi_object.wi_view_win.documenttypesWin!=null && !wi_object.wi_view_win.documenttypesWin.closed)\r\n\t{\r\n\t\tif(typeof wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].document.forms[0].doctype == 'undefined')\r\n\t\t\twi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].location = wi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].url+'&rid='+MakeUniqueNumber();\r\n\t\telse\r\n\t\t\twi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].refreshRightTopCombo('");
            // docId and docName feed the refresh call made when the document types window is open.
            out.print(escapeJs(docId));
            out.write("', findDocType('");
            out.print(escapeJs(docName));
            out.write("'));\r\n\t}\r\n\t</script>\r\n");

            // A FailedDocuments entry with a nonzero StatusCode aborts just like a failed
            // check-in, even though this file's script is already in the buffer.
            WFXmlList list = CheckInNewVersion.createList("FailedDocuments", "FailedDocument");
            list.reInitialize();
            while(list.hasMoreElements())
            {
                nWorkitemMainCode = Integer.parseInt(list.getVal("StatusCode"));
                if(nWorkitemMainCode != 0)
                {
                    f.delete();
                    throw new WFException(list.getVal("StatusCode"), "", "", "",
                            list.getVal("Error"), "checkinprocess.jsp");
                }
                list.skip();
            }

            // Each processed temp file is removed before the next field is handled.
            f.delete();
            }

		// File.delete removes a directory only when it is empty.
		tempDir.delete();

            out.write("\r\n");
            // After the loop the page closes its top-level window.
            out.write("\r\n<script>window.top.close();</script>\r\n</html>");

            } catch (Throwable t) {
                // On any error, unflushed output is discarded so the error page renders alone,
                // although auto-flush may already have sent part of it.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(t);
            } finally {
                // The page context goes back to the factory on both success and failure.
                if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
            }
        }
}
