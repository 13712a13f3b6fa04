/*
 * The servlet copies a batch of documents into one destination folder with a single
 * WFDms.copyDocument call, then sets the document type named by DocType0 on each copy with
 * WFDms.changeDocumentProperty. It reuses a WFSession bean stored in session scope and a
 * WFApplication bean stored in application scope, and loads locale resource bundles into the
 * WFSession when it has none. The allDocs map first links each requested document id to its
 * request position. Each successful copy's entry is then replaced by its property-change response,
 * which later drives script calls that refresh the opener's workitem view. Failed copies are shown
 * in a table with localized reasons, and with no failures the page closes its own window.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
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
 * Holds no instance state, so a single instance can serve concurrent requests; everything a
 * request needs lives in local variables or in the session and application attributes.
 */
public class close_0005fadd_0005fdoc_0005fdms extends HttpJspBase {







    public close_0005fadd_0005fdoc_0005fdms( ) {
    }

    /**
     * Static and shared by all instances, so _jspx_init runs at most once per loaded class even if
     * several instances exist.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty; _jspService calls it once, under the double-checked lock, before the first request is
     * handled.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;


        try {
            // Double-checked locking: the unsynchronized test skips the lock on later requests,
            // and the inner test stops two first requests from both running the init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Names the error page, takes part in the session, and uses an 8192-byte auto-flushing
            // buffer; any Throwable caught below goes to handlePageException, which forwards to
            // that page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();


    out.write("\r\n");
    out.write("\r\n");
    out.write("\r\n\r\n");

     	WFSession wfsession = null;
     	boolean wfsession_flag = false;
    	// Locking the HttpSession stops two concurrent requests from the same user from each
    	// creating and storing their own WFSession.
    	synchronized (session)  {
        	wfsession = (WFSession)pageContext.getAttribute("wfsession",PageContext.SESSION_SCOPE);
        	if (wfsession == null ){
        		wfsession_flag = true;
            try {
              wfsession = (WFSession) Beans.instantiate(getClass ().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
            } catch (ClassNotFoundException exc) {
              // Whether rethrown or wrapped, this exception ends in the outer Throwable handler
              // and reaches the error page.
              throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession" , exc);
            }
        		pageContext.setAttribute("wfsession", wfsession,PageContext.SESSION_SCOPE);
          }
      }

    out.write("\r\n");

     	
     	WFApplication wfapplication = null;
     	boolean wfapplication_flag = false;
    	// Does the same for the WFApplication bean, locked on the ServletContext because it is
    	// shared by every session.
    	synchronized (application)  {
        	wfapplication = (WFApplication)pageContext.getAttribute("wfapplication",PageContext.APPLICATION_SCOPE);
        	if (wfapplication == null ){
        		wfapplication_flag = true;
            try {
              wfapplication = (WFApplication) Beans.instantiate(getClass ().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
            } catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication" , exc);
            }
        		pageContext.setAttribute("wfapplication", wfapplication,PageContext.APPLICATION_SCOPE);
          }
      }

    out.write("\r\n");


    String strApplicationPath = pageContext.getServletContext ().getRealPath("/");

    // Adds a trailing separator so a relative name can be appended straight onto the path.
    if ( ! strApplicationPath.endsWith ( File.separator ) )
    {
        strApplicationPath = strApplicationPath + File.separator;
	}


    ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();
	String strEncoding = "";
	String strLocale = "";
    // Bundles are built only when the session lacks them. For a Locale parameter of "en-US,fr",
    // the first token "en-US" becomes Locale("en","US"), while "fr" alone would give
    // Locale("fr",""). A missing value, an empty value or the literal "null" falls back to the JVM
    // default language.
    if(genRSB == null)
	{
		strLocale=(String)request.getParameter("Locale");
		if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
			strLocale = new String(Locale.getDefault().getLanguage()+"");
		Locale userLocale=null;
		StringTokenizer st = new StringTokenizer(strLocale, ",");
		if( st.hasMoreTokens() ) strLocale = (String)st.nextToken();
		int i = strLocale.indexOf("-");

		if ( i == -1 )
			userLocale = new Locale(strLocale, "");
		else
			userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i+1));

		// The casts assume getBundle finds properties-file bundles named wdgen and wderrorCodes
		// for the chosen locale.
		PropertyResourceBundle newGenRSB = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen", userLocale);
		wfsession.setRSB(newGenRSB);

		PropertyResourceBundle newErrRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", userLocale);
		wfsession.setErrRSB(newErrRSB);

    	// Re-reads the bundles from the session so the code below uses the instances the session
    	// now holds.
    	genRSB = wfsession.getRSB();
    	errRSB = wfsession.getErrRSB();
    }

   	// Asks WFConfiguration for the Encoding value, passing the bundle's Encoding entry as the
   	// second argument; the result sets the charset for the request, the response, the meta tag and
   	// the ENCODING script variable.
   	strEncoding=(String)WFConfiguration.getConfValue("Encoding", genRSB.getString("Encoding") );

    request.setCharacterEncoding(strEncoding);
    // Replaces the ISO-8859-1 content type set earlier, and the three headers that follow stop
    // browsers and proxies from caching the page.
    response.setContentType("text/html;charset="+strEncoding);
    response.setHeader("Cache-Control", "no-store");
    response.setHeader("Pragma", "no-cache");
    response.setDateHeader("Expires", 0);

    out.write("\r\n<script>\r\n\tvar ENCODING='");
    out.print(strEncoding);
    out.write("';\r\n</script>");
    out.write("\r\n");


 // A WFException raised by either DMS call is caught here and shown as an alert, while any other
 // failure, such as a missing DocCount making parseInt throw, goes to the outer handler.
 try
 {

       out.write("\r\n");
       out.write("\r\n\r\n");

//////////////////////////////////////////////////////////////
// take the number of Documents in a docCount Param. 

int docCount = Integer.parseInt(request.getParameter("DocCount"));


// Copied documents keyed by document index, with their changed property responses

HashMap allDocs = new HashMap();

// Failed documents keyed by document index

HashMap failedDocs = new HashMap();

//////////////////////////////////////////////////////////////

WFInputXml wfInputXml = new WFInputXml();

// Parameters are numbered from zero; DocCount=2 reads DocId0/ParentFolderId0 and
// DocId1/ParentFolderId1 into two Document elements. allDocs stores the position as a string, so a
// repeated DocId keeps only its last position.
for(int i =0; i < docCount; i++)
{
	wfInputXml.appendTagStart("Document");
	wfInputXml.appendTagAndValue("DocumentIndex",(String) request.getParameter("DocId"+i));
	wfInputXml.appendTagAndValue("ParentFolderIndex",(String) request.getParameter("ParentFolderId"+i));
	wfInputXml.appendTagEnd("Document");
	allDocs.put(request.getParameter("DocId"+i), String.valueOf(i));
}
   
String retXml = "";

// One request covers the whole batch; the destination comes from DestFolderId and the final
// argument is passed as "Y".
retXml= WFDms.copyDocument(session
												, wfsession.getEngineName()
												, wfsession.getDMSSessionId()
												, wfInputXml.toString()
												, (String) request.getParameter("DestFolderId")
												, null
												, null
												, "Y");

WFXmlResponse copyDocumentXml = new WFXmlResponse(retXml);
// Any nonzero Status aborts the page through the WFException handler, whose alert text is looked
// up in errRSB by this code.
int nWorkitemMainCode = Integer.parseInt(copyDocumentXml.getVal("Status"));
if (nWorkitemMainCode != 0) 
	throw new WFException(nWorkitemMainCode + "", "", "", "", copyDocumentXml.getVal("Error"),"Copy Documents");

// to select All Successfully Copies Docments from all  Document dependencies.
// and do actions on the screen.

WFXmlList successList = copyDocumentXml.createList("Documents", "Document");

// to select All Failed Documents from all  Document dependencies.
// and do actions on the screen.

WFXmlList failedList = copyDocumentXml.createList("FailedDocuments", "FailedDocument");	

// Each list is walked with reInitialize, hasMoreElements, getVal and skip; resetting the cursor
// first is what allows the same list to be walked again later.
failedList.reInitialize();

while (failedList.hasMoreElements())
{
	String docId = failedList.getVal("DocumentIndex");	
	// Turns the stored position string into an Integer so the failure table can find the matching
	// DocName parameter; for example, a failed id sent as DocId3 maps to 3 and later reads
	// DocName3.
	failedDocs.put(docId,new Integer((String)allDocs.get(docId)));
	failedList.skip();
}

successList.reInitialize();

// Every copied document gets the same DocType0 type, while the other values are passed back from
// the copy response. A nonzero status throws at once, leaving the documents already changed in
// that state.
while (successList.hasMoreElements())
{
	// set the requested document type on each copied document
	retXml = WFDms.changeDocumentProperty(session
											, wfsession.getEngineName()
											, wfsession.getDMSSessionId()
											, null
											, successList.getVal("DocumentIndex")
											, successList.getVal("NoOfPages")
											, (String) request.getParameter("DocType0")
											, successList.getVal("Owner")
											, successList.getVal("AccessDateTime")
											, null
											, null
											, null
											, successList.getVal("DocumentType")
											, null
											, successList.getVal("DocumentSize")
											, null
											, successList.getVal("ISIndex")
											, null
											, null
											, null
											, null
											, successList.getVal("DocumentName")
											, null
											, null
											, null
											, null
											, null
											, null
											, null
											, null
											, null
											, null
											, null);
		
											
	WFXmlResponse changeDocProp = new WFXmlResponse(retXml);
	nWorkitemMainCode = Integer.parseInt(changeDocProp.getVal("Status"));
	if (nWorkitemMainCode != 0) 
		throw new WFException(nWorkitemMainCode + "", "", "", "", changeDocProp.getVal("Error"),"Copy Documents");
	
	// Overwrites the position string with the property-change response under the id returned by
	// the copy, which is the key the rendering loop reads back.
	allDocs.put(successList.getVal("DocumentIndex"), changeDocProp);
	// jump to next document .
	successList.skip();
}

      out.write("\r\n");
      // Page text such as direction, title and the script path prefix comes from the general
      // bundle, so it follows the session locale.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_WORKITEMVIEW"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n\r\n<script language=\"javascript\" src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/date.js\"></script>\r\n<script language=\"javascript\" src=\"/webtop/scripts/validation.js\"></script>\r\n</head>\r\n\r\n<body>\r\n<script>\r\n\t\r\n\tvar wi_object = window.top.opener.top.wi_object;\r\n\t\r\n");


					
													// Second pass over the copies; the cast on the next
													// line holds because the first pass stored a
													// WFXmlResponse under each success id.
													successList.reInitialize();			
													while (successList.hasMoreElements())
													{
														WFXmlResponse temp =(WFXmlResponse) allDocs.get(successList.getVal("DocumentIndex"));
												
														String isindex = temp.getVal("ISIndex");
														// Drops one trailing '#', so "57#" becomes "57"
														// before it is written into the script call.
														if(isindex.endsWith("#"))
															isindex = isindex.substring(0, isindex.length()-1);								
						

      // Each copied document gets its own script block setting doctype and docIndex, calling
      // refreshDocTypeList with the document's properties and then calling executeScanAction.
      out.write("\r\n\t\r\n\t\tvar doctype = decode_utf8('");
      out.print( WFUtility.encode((String) request.getParameter("DocType0")));
      out.write("');\r\n\t\tvar docIndex = '");
      out.print( successList.getVal("DocumentIndex") );
      // the encoded doctype variable is passed instead of the raw request parameter
      out.write("';\r\n\t\twi_object.wi_view_win.refreshDocTypeList(doctype,docIndex,decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("DocumentName")));
      out.write("'),'");
      out.print( isindex );
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( temp.getVal("NoOfPages"));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( temp.getVal("AnnotationFlag"));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( temp.getVal("DocumentType"));
      out.write('\'');
      out.write(',');
      out.write("decode_utf8('");
      out.print(WFUtility.encode( temp.getVal("CreatedByAppName")));
      out.write('\'');
      out.write(')');
      out.write(',');
      out.write('\'');
      // The creation time is formatted through WFUtility.getDateString before it is written as a
      // string argument.
      out.print(WFUtility.getDateString( temp.getVal("CreationDateTime")));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( temp.getVal("VersionFlag"));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(temp.getVal("DocumentVersionNo"));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print( temp.getVal("CheckoutStatus"));
      out.write('\'');
      out.write(',');
      out.write("decode_utf8('");
      out.print(WFUtility.encode( temp.getVal("CheckoutBy")));
      out.write("'),'',");
      out.write("decode_utf8('");
      out.print( WFUtility.encode(temp.getVal("Comment")));
      out.write("'));\r\n\t\texecuteScanAction(wi_object,doctype);\r\n");

													successList.skip();
												}
												successList = null;
											

      // doctype and docIndex here hold the values written for the last copied document, because
      // each loop pass reassigned the same script variables.
      out.write("\t\r\n\r\n\tif(wi_object.wi_view_win.documenttypesWin!=null && !wi_object.wi_view_win.documenttypesWin.closed)\r\n\t\twi_object.wi_view_win.documenttypesWin.frames[\"doctypes_center\"].refreshRightTopCombo(docIndex, doctype);\r\n</script>\r\n\r\n");

// When any copy failed, the window stays open and shows a table pairing each failed document's
// name with its reason.
if(failedDocs.size()>0) // any failed document exists on the click duplicate copy 
{
{

      out.write("\r\n\t<script>\r\n\t\t\r\n\t\twindow.top.resizeTo(windowW,windowH);\r\n\t\twindow.moveTo(windowY,windowX);\r\n\t</script>\r\n\t<table border=\"0\">  \r\n\t<tr>\r\n\t\t<td width=\"30%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("TH_DOC_NAME"));
      out.write("</td>\r\n\t\t<td width=\"70%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("TH_FALIURE_REASON"));
      out.write("</td>\r\n\t</tr>\r\n");

	   
	   failedList.reInitialize();

		while (failedList.hasMoreElements()) {

	  		String key = failedList.getVal("DocumentIndex");
	  		// Gets back the request position saved earlier, so the name shown is the DocName sent
	  		// with that document.
	  		int index = ((Integer)failedDocs.get(key)).intValue();

	  		

      out.write("\r\n\t<tr>\r\n\t\t<td width=\"30%\" class=\"EWSubHeaderText\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("DocName" + index)));
      out.write("')));</script></td>\r\n\t\t<td width=\"70%\" class=\"EWSubHeaderText\">");
      // The failure reason is the error bundle's text for the document's StatusCode.
      out.print(errRSB.getString(failedList.getVal("StatusCode")));
      out.write("</td>\r\n\t</tr>\r\n");

 			 failedList.skip();
		}

		failedList = null;

}
	}
else // no failed documents: close the window
{

      // Closes the window only when every copy succeeded.
      out.write(" \r\n\t<script> window.close(); </script>\r\n");

}

      out.write("\r\n</body>\r\n</html>\t\t\t\t\t\t\t\t\t\t\r\n");

 				errRSB = null;
 				genRSB = null;
 }
 catch(WFException wfe)
 {
	// Uses the main code of the exception as the key into the error bundle, and the alert text is
	// sent through WFUtility.encode and read back with decodeURIComponent.
	String strErrorMessage = errRSB.getString(wfe.getMainCode());
	

      out.write("\r\n\t\t<script>\r\n\t\talert(decodeURIComponent('");
      out.print(WFUtility.encode(strErrorMessage));
      out.write("'));\t\r\n\t\t</script>\r\n\t\t");

}

      out.write("\r\n");

} catch( Throwable t ) {
	// Discards any partly written page so the error page output does not follow stray HTML.
	if (out != null && out.getBufferSize() != 0)
	    out.clearBuffer();
	if (pageContext != null) pageContext.handlePageException(t);
} finally {
	// Runs on every path, so the page context is returned to the factory even after an error.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
}
    }

}
