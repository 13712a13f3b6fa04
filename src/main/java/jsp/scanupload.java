/*
 * Accepts one scanned document posted as a binary request body, stores it through AddDocument and
 * replies with a short XML status fragment. It sets up the page the same way as the scan host
 * page. It then reads two size prefixes, the info XML and the data bytes, and writes the data to a
 * file in a new timestamped directory under the working directory and the configured TmpDir. The
 * file's absolute path goes to AddDocument, and the file and directory are deleted afterwards.
 * Failures in the add step become a Status -1 fragment; earlier failures go to the error page.
 */
package jsp;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.beans.Beans;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Random;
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

public class scanupload extends HttpJspBase {

    private static boolean _jspx_inited = false;

    public final void _jspx_init()
	throws org.apache.jasper.runtime.JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException
    {
	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	String  _value = null;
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
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();

	    // sets the session and application attributes that are shared
	    // by all the JSPs

	    out.write("\r\n");
	    out.write("\r\n");
	    out.write("\r\n\r\n");
	    com.garlevel.wfdesktop.session.WFSession wfsession = null;
	    boolean _jspx_beanCreated_wfsession = false;
	    // Uses the same "wfsession" session attribute as the scan host page, so the engine name,
	    // DMS session id and volume id used below come from that shared bean.
	    synchronized (session) {
		wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
		if (wfsession == null){
		    _jspx_beanCreated_wfsession = true;
		    try {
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
	    com.garlevel.wfdesktop.application.WFApplication wfapplication = null;
	    boolean _jspx_beanCreated_wfapplication = false;
	    synchronized (application) {
		wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
		if (wfapplication == null){
		    _jspx_beanCreated_wfapplication = true;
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

	    String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	    if (!strApplicationPath.endsWith(File.separator)) {
		strApplicationPath += File.separator;
	    }

	    ResourceBundle genRSB = wfsession.getRSB();
	    ResourceBundle errRSB = wfsession.getErrRSB();
	    
	    String strEncoding="";
	    String strLocale ="";
	    // Same rules as the host page: bundles are picked only when the session has none, and a
	    // later Locale parameter is ignored.
	    if(genRSB == null){
		strLocale		=	request.getParameter("Locale");
		strLocale =	(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")
		   )?(Locale.getDefault().getLanguage()+""):strLocale;			
		
		Locale userLocale=null;
		StringTokenizer st = new StringTokenizer(strLocale,",");
		if(st.hasMoreTokens()){
			strLocale	=	st.nextToken();
		}
		int i=strLocale.indexOf("-");
		if(i==-1){
                userLocale=new Locale(strLocale,"");
		}else{
                userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
		PropertyResourceBundle genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		wfsession.setRSB(genRSB1);
		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
	
		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();
	    }
	    // The request encoding does not affect the body, which is read below as raw bytes.
	    strEncoding=WFConfiguration.getConfValue("Encoding",(genRSB.getString("Encoding")));
	    request.setCharacterEncoding(strEncoding);
	    response.setContentType("text/html;charset="+strEncoding);
		
	    response.setHeader("Cache-Control", "no-store");
	    response.setHeader("Pragma", "no-cache");
	    response.setDateHeader("Expires", 0);
	    out.write("\r\n<script>\r\n\tvar ENCODING='");
	    out.print(strEncoding);
	    out.write("';\r\n</script>");

    	
		out.write("\r\n");
		// request body: 4-byte little-endian info size, 4-byte little-endian data size, info XML, document data
		DataInputStream is = new DataInputStream(request.getInputStream());
		byte[] buffer = new byte[4];
		is.read(buffer);
		// Masking with 0xFF stops sign extension, and the bytes are combined from last to first,
		// so the first byte is least significant. Bytes 2C 01 00 00 give 0x12C, which is 300. A
		// last byte of 0x80 or more gives a negative size.
		int docInfoSize = buffer[3] & 0xFF;
		docInfoSize <<= 8;
		docInfoSize |= buffer[2] & 0xFF;
		docInfoSize <<= 8;
		docInfoSize |= buffer[1] & 0xFF;
		docInfoSize <<= 8;
		docInfoSize |= buffer[0] & 0xFF;
		
		is.read(buffer);
		int docDataSize = buffer[3] & 0xFF;
		docDataSize <<= 8;
		docDataSize |= buffer[2] & 0xFF;
		docDataSize <<= 8;
		docDataSize |= buffer[1] & 0xFF;
		docDataSize <<= 8;
		docDataSize |= buffer[0] & 0xFF;
		
		int contentLength = request.getContentLength();
		// Both sizes must be non-negative and, when the length is known, fit after the eight
		// prefix bytes. The long addition keeps large sizes from wrapping. For a 1000-byte body,
		// sizes 200 and 800 sum to 1000, which is above 992, so they are rejected. A length of -1
		// skips the bound.
		if (docInfoSize < 0 || docDataSize < 0
			|| (contentLength >= 0 && (long) docInfoSize + docDataSize > contentLength - 8)) {
		    throw new java.io.IOException("Invalid scan document sizes");
		}
		byte[] docInfo = new byte[docInfoSize];
		// readFully blocks until the array is full and throws EOFException if the body ends first.
		is.readFully(docInfo);
	
		// Decoded with the platform default charset.
		String docInfoStr = new String(docInfo);
	
		byte[] docData = new byte[docDataSize];
		is.readFully(docData);
		is.close();
	
		com.garlevel.wfdesktop.xmlapi.WFXmlResponse xmlRes = new com.garlevel.wfdesktop.xmlapi.WFXmlResponse(docInfoStr);
		// The name arrives URL-encoded; decode turns percent escapes back into characters and '+'
		// into a space.
		String strDocumentName		= URLDecoder.decode( xmlRes.getVal("DocName") );
	 	String strFolderID			= xmlRes.getVal( "FolderID" );
		String strBrowser			= xmlRes.getVal( "Browser" );
	
		String curDir = System.getProperty("user.dir"); 		// get current working directory
		String tmpPath = WFConfiguration.getConfValue("TmpDir"); 		// configured temporary directory
		// The directory is named after the current time in milliseconds and is joined under the
		// working directory and TmpDir with the platform separator.
		String path =curDir+File.separator+tmpPath+File.separator+System.currentTimeMillis(); // make path of directory for files
		boolean success = (new File(path)).mkdirs();
		File tempDir = new File(path);
		
		// If mkdirs returns false, the request fails before any file is written, with the bundle's
		// UNABLE_UPLOAD_SCAN_DOC text followed by the path.
		if (!success) {
		    throw new WFException(
				       "4013","","",
				       genRSB.getString("UNABLE_UPLOAD_SCAN_DOC")+path,
				       "", "Scan Document");
		}
	
		long lTime 		= System.currentTimeMillis();
		Random rnd 		= new Random();
		long lRandom	= rnd.nextLong();
		// Joins the time and a random long as decimal text, so time 1000 and random -42 give
		// "1000-42".
		String docName 	= Long.toString(lTime)+Long.toString(lRandom);
		String docFileName		= path+File.separator+docName;
		File	docFile			= new File( docFileName );       			
		FileOutputStream os 	= new FileOutputStream(docFile);
		os.write(docData, 0, docDataSize);
		os.flush();
		os.close();
	
		boolean bDocAdded = true;
		String outstr = "0";
		String docPrimaryName = docName;
		int dotId = docName.lastIndexOf(".");
		if (dotId!=-1) 
			docPrimaryName = docName.substring(0,dotId);

		// Everything up to the reply is inside a catch-all, so any exception here, such as a
		// non-numeric Status, produces a Status -1 fragment instead of the error page.
		try {

		String engineName=null;
		String strDbId=null;
		// For the browser value tested here, the engine name and DMS session id come from the
		// session bean. For any other value they come from the CabinetName and DbId tags that the
		// host page wrote into the info.
		if(strBrowser.equalsIgnoreCase("IExplorer")){
			engineName=wfsession.getEngineName();
			strDbId=wfsession.getDMSSessionId();
		}else{
			engineName=xmlRes.getVal("CabinetName");
			strDbId=xmlRes.getVal("DbId");
		}
		String strVolumeIndex		= wfsession.getVolumeId();
		// Passes the stored file by absolute path, along with the session's volume id and the
		// folder id and decoded name from the info XML; the other literals and nulls are passed as
		// they stand.
		String retXml = com.garlevel.wfdesktop.xmlapi.WFDms.AddDocument(session,
                                                engineName,
                                                strDbId,
                                                "0",
                                                strFolderID, 
                                                null,
                                                null,
                                                strDocumentName,
                                                null,
                                                null,
                                                null,
                                                "I",
                                                null,
                                                null,
                                                "tif",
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
                                                strVolumeIndex,
                                                docFile.getAbsolutePath());

			com.garlevel.wfdesktop.xmlapi.WFXmlResponse addDocumentXml = new com.garlevel.wfdesktop.xmlapi.WFXmlResponse(retXml);
	
			// A Status other than 0 is rethrown with the returned Status and Error, so the catch
			// reports it.
			int nWorkitemMainCode = Integer.parseInt( addDocumentXml.getVal( "Status") );
			// The file is removed before its directory because File.delete removes only an empty
			// directory. The finally block repeats both deletes, so they also run when the add
			// call throws.
			docFile.delete();
			tempDir.delete();
			if (nWorkitemMainCode != 0) {
				throw new WFException( addDocumentXml.getVal("Status"), "", "", "", 
					addDocumentXml.getVal("Error"), "scanupload.jsp");
			}
			String strISIndex = addDocumentXml.getVal("ISIndex");
	    		// Drops one trailing '#', so "12#" becomes "12"; an empty value makes substring
	    		// throw and lands in the catch.
	    		if( strISIndex.substring( strISIndex.length()-1, strISIndex.length() ).equals( "#" ) ) 
				strISIndex = strISIndex.substring(0, strISIndex.length() - 1); 
	
			// The success fragment reports Status 0 with the returned name, index, ISIndex, page
			// count and type; the names pass through WFUtility.encode.
			outstr =	"<Status>" + "0" + "</Status>" + 
					"<DocumentName>"+WFUtility.encode(addDocumentXml.getVal( "DocumentName" ))+"</DocumentName>"+
					"<DocumentIndex>"+addDocumentXml.getVal( "DocumentIndex" )+"</DocumentIndex>"+
					"<DocType>"+WFUtility.encode( strDocumentName )+"</DocType>" +
					"<ISIndex>"+addDocumentXml.getVal("ISIndex")+"</ISIndex>" +
					"<NoOfPages>"+addDocumentXml.getVal( "NoOfPages" )+"</NoOfPages>" +
					"<AnnotationFlag></AnnotationFlag><DocumentType>"+addDocumentXml.getVal("DocumentType")+"</DocumentType>"+
                                                "<CreatedByAppName>tif</CreatedByAppName>";		
		} catch (Exception ex) {
			bDocAdded = false;
			// The exception message becomes the Error text of the failure fragment.
			outstr = "<Status>-1</Status><Error>" + ex.getMessage() + "</Error>";
		} finally {
			docFile.delete();
			tempDir.delete();
		}
		out.println( outstr );
	} catch (Throwable t) {
	    // Errors outside the inner try, such as bad sizes or a failed mkdirs, clear the buffered
	    // output and go to the page's error handling.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	} finally {
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
}
