/*
 * Rotates one page of a stored image document and stores the result as a new image-server
 * document, then answers with a script that updates and closes the calling window. service sets
 * the encoding, writes whatever saveTransformation returns, and rethrows any failure as a
 * ServletException. saveTransformation downloads the image into a temporary .tif and rotates the
 * current page by the net requested turns. It then uploads the file, deletes the old image,
 * repoints the document at the new one and writes the other pages' annotations back. escapeJs
 * escapes request values placed inside single-quoted strings of the reply script.
 */
import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBString;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.NIPLJImageOperations;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SAVEImageOperations extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String enc = "";
			try
			{
				// UTF-8 is passed as the default; if the lookup throws WFException, enc stays the
				// empty string set above.
				enc = WFConfiguration.getConfValue("Encoding","UTF-8");
			}
			catch(WFException we){}
			
			request.setCharacterEncoding( enc);
			response.setContentType("text/html;charset=" + enc);
			String annot="";
			
			annot = saveTransformation(request, response);
			
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), enc));
			bw.write(annot, 0, annot.length());
			bw.close();
			annot = null;
		}
		catch(Exception e)
		{
			throw new ServletException(e);
		}
	}
	
	/**
	 * Order matters: the new image is added before the old one is deleted, and the other pages'
	 * annotations are read before changeDocumentProperty repoints DocumentIndex, then written back
	 * after it.
	 */
	private String saveTransformation(HttpServletRequest request, HttpServletResponse response) throws IOException, WFException, Exception
	{
		HttpSession session = request.getSession(true);
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
		ByteArrayOutputStream jcOutputStream = new ByteArrayOutputStream();
	    JPDBString sbDocInfo = new JPDBString();
		String docExt = request.getParameter("DocExt");
		JPISException JPISex= null;
		String versionId = "";
		String strDocumentID = "";
		StringBuffer strBuffer = new StringBuffer();
		ResourceBundle RSB = wfsession == null ? null : wfsession.getRSB();
		StringBuffer strAnnotXml = new StringBuffer();
		int count=0;
		String Path = "";
		String DocumentIndex = "";
		int imageTransform=0;
		int totalPages=0;
		String versionNo="";
		
		if(wfsession == null) 			   //Session is Not Involked
			throw new WFException("11",null,null,null,null,"SESSION_TIMEOUT");
		
		String imgTransfrm = request.getParameter("ImgTransfrm");
		String IsIndex = request.getParameter("ISIndex");
		DocumentIndex = request.getParameter("DocIndex");		
		totalPages = Integer.parseInt(request.getParameter("NoOfPages"));
		versionNo = request.getParameter("versionno");
		// Drops one trailing '#', then splits at the first '#': for ISIndex "123#1#" this gives
		// "123#1", document id "123" and version id "1"; with no '#' both ids stay empty and
		// Short.parseShort below throws NumberFormatException.
		if(IsIndex.charAt(IsIndex.length()-1) == '#')
			IsIndex = IsIndex.substring(0,IsIndex.length()-1);
		wfsession.getVolumeId();
		
		if(IsIndex != null && IsIndex.indexOf("#") != -1)
		{
			strDocumentID = IsIndex.substring(0, IsIndex.indexOf("#"));
			versionId = IsIndex.substring(IsIndex.indexOf("#")+1);
		}
		
		String siteId = wfsession.getSiteId() + "";
		
		try
		{
		    // Streams the stored image into jcOutputStream using the session's server, engine and
		    // site with the split ids; a JPISException is reported as error 4005 with its message.
		    CPISDocumentTxn.GetDocInFile_MT(null,wfsession.getJtsIp(),(short)wfsession.getJtsPort(),wfsession.getEngineName(),Short.parseShort(siteId),Short.parseShort(versionId),Integer.parseInt(strDocumentID),null,jcOutputStream,sbDocInfo);
		}
		catch(JPISException e)
		{
					JPISex = e;
			throw new WFException("4005","0","","",JPISex.m_strMsg,"Add Document");
		}
		

		byte arrImage[] = jcOutputStream.toByteArray();
	
		String strUserPath = System.getProperty("user.dir");
		String strTmpDir = WFConfiguration.getConfValue("TmpDir");
		strUserPath = strUserPath + File.separator + strTmpDir;
		strUserPath = strUserPath + File.separator + "TmpWeb";
		
		File fileObj = new File(strUserPath);
		
		boolean isDirExist = false;
		
		if(!fileObj.exists()) 			    // if directory doesn't exists
		{
			if(!fileObj.mkdirs())           // create a temporary directory
			{
				isDirExist = false;
			}
			else
			{
				isDirExist = true;
			}
		}
		else
		{
			isDirExist = true;
		}
		
		FileOutputStream outStream = null;
		
		String strFileName = "";
		
		// The temp file sits under <working dir>/<TmpDir>/TmpWeb with the session id as prefix and
		// a unique suffix, and the rotation below rewrites this same path before it is uploaded.
		File tmpFileObj = File.createTempFile(wfsession.getSessionId(), ".tif", fileObj);
		strFileName = tmpFileObj.getAbsolutePath();
		outStream = new FileOutputStream(tmpFileObj.getAbsolutePath());
		outStream.write(arrImage);
		outStream.close();
		String strImgTransfrm = request.getParameter("ImgTransfrm");

		int strCurrentPage = Integer.parseInt(request.getParameter("CurrentPage"));
		int iRightCount =0;
		int iLeftCount=0;
		int iExtraRotationRight=0;
		int iExtraRotationLeft=0;
	     
	    // Each "1" token counts as a clockwise quarter turn and each "2" as a counter-clockwise
	    // one; other tokens are ignored, so "1,1,2" nets 1.
	    StringTokenizer sStringTokens = new StringTokenizer(strImgTransfrm,",");
        String stoken=null;
        while(sStringTokens.hasMoreTokens()) {
        	 stoken = sStringTokens.nextToken();
        	 if(stoken.equals("1"))
        		 iRightCount++;
        	 else if(stoken.equals("2"))
        		 iLeftCount++;
         }
        
        // Java's % keeps the dividend's sign, so n runs from -3 to 3; positive n gives 90n,
        // negative n gives 270|n| - 360(|n|-1), i.e. 360 - 90|n|: -1 gives 270, -2 gives 180, -3
        // gives 90, and five left turns give -5 % 4 = -1, so 270.
        int iClockWiseRotationCount = (iRightCount - iLeftCount) % 4;
        int iRotationAngle =0;
        
        if(iClockWiseRotationCount==0)
        	iRotationAngle = 0;
        else if(iClockWiseRotationCount>0)
        	iRotationAngle = 90 * iClockWiseRotationCount;
        else
        	iRotationAngle = (3*90)* Math.abs(iClockWiseRotationCount) -(4*90)*(Math.abs(iClockWiseRotationCount)-1);
        
        
		// Only the current page is rotated, in place; the status is only printed and the upload
		// runs whatever it is.
		if(iRotationAngle !=0)
		{
			NIPLJImageOperations imaging = new NIPLJImageOperations();
			int RotateStatus = imaging.RotateAnyFile(strFileName,strFileName,strCurrentPage,iRotationAngle);
			System.out.println("Status of Rotate image is ="+ (RotateStatus == 0 ? "False" : "True"));
		}
		// Its response supplies the new ISIndex and the page count, name, owner, size and type
		// used by changeDocumentProperty; if the add fails the temp file is deleted before
		// throwing.
		String apiInput = WFDms.addDocumentToImageServer(session, wfsession.getEngineName(),wfsession.getDMSSessionId(),wfsession.getVolumeId(),docExt,strFileName);
		WFXmlResponse xmlParser = new WFXmlResponse(apiInput); 
		
		if(Integer.parseInt(xmlParser.getVal("Status"))!= 0)
		{
			tmpFileObj.delete();
			throw new WFException(xmlParser.getVal("Status"),"","","",xmlParser.getVal("Error"),"Rotated tif Adding");
		}
				
		apiInput = WFDms.DeleteDocumentFromImageServer(session,  wfsession.getEngineName(), wfsession.getDMSSessionId(),DocumentIndex,null,IsIndex,null);
		WFXmlResponse response1 = new WFXmlResponse(apiInput);
		if(Integer.parseInt(response1.getVal("Status"))!= 0)
		{
			throw new WFException(response1.getVal("Status"),"","","",response1.getVal("Error"),"conversation_process.jsp");
		}
		
			
			//Getting Annotations for other pages
		for(int i=1; i<=totalPages; i++)
		{
			String apiOutput="";
			if(i != strCurrentPage)
			{
				apiOutput = WFDms.getAnnotations(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),DocumentIndex,String.valueOf(i),"0",versionNo,"255","A","A");
				WFXmlResponse xmlParser1 = new WFXmlResponse(apiOutput); 
				
				if(!xmlParser1.getVal("Status").equals("0"))
				{	
					throw new WFException(xmlParser1.getVal("Status"),"","","",xmlParser1.getVal("Error"),"Get Image Annotations");
				}
				else
				{
					String strGroupXml = xmlParser1.getVal("AnnotationGroups");
					strAnnotXml.append("<AnnotationGroups>");
					if(!strGroupXml.equals(""))
					{
						// Replaces everything from the first <AnnotGroupIndex> up to the first
						// <AnnotGroupName> with <AnnotGroupIndex>0</AnnotGroupIndex>, which
						// requires the index tag to come before the name tag.
						strAnnotXml.append(strGroupXml.substring(0, strGroupXml.indexOf("<AnnotGroupIndex>")) + "<AnnotGroupIndex>0</AnnotGroupIndex>" + strGroupXml.substring(strGroupXml.indexOf("<AnnotGroupName>")));
					}
					strAnnotXml.append("</AnnotationGroups>");
				}
			}
		}
			
		// One trailing '#' is removed as for the incoming ISIndex; this value is stored on the
		// document and sent to the opener.
		String strNewISIndex = xmlParser.getVal("ISIndex");
		
		if(strNewISIndex.substring(strNewISIndex.length()-1,strNewISIndex.length()).equals("#"))
			strNewISIndex = strNewISIndex.substring(0,strNewISIndex.length()-1);
				
		apiInput = WFDms.changeDocumentProperty(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),null,DocumentIndex,xmlParser.getVal("NoOfPages"),xmlParser.getVal("DocumentName"),xmlParser.getVal("Owner"),xmlParser.getVal("AccessDateTime"),null,null,null,xmlParser.getVal("DocumentType"),null,xmlParser.getVal("DocumentSize"),null,strNewISIndex,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null,null);
		WFXmlResponse xmlParser2 = new WFXmlResponse(apiInput); 
		
		if(Integer.parseInt(xmlParser2.getVal("Status"))!= 0)
		{
			tmpFileObj.delete();
			throw new WFException(xmlParser2.getVal("Status"),"","","",xmlParser2.getVal("Error"),"conversation_process.jsp");
		}

		String allGroups = strAnnotXml.toString().trim();
		
		// Each pass cuts the first wrapper off allGroups, so the i-th non-current page gets the
		// i-th collected wrapper; wrappers without a PageNo element, such as empty ones, are not
		// sent.
		for(int i=1; i<=totalPages; i++)
		{
			if(i != strCurrentPage)
			{
				String annotGroups = "";
				String tempGroups = allGroups.substring(allGroups.indexOf("<AnnotationGroups>"), allGroups.indexOf("</AnnotationGroups>") + "</AnnotationGroups>".length());
				allGroups = allGroups.substring(allGroups.indexOf("</AnnotationGroups>") + "</AnnotationGroups>".length());
				if(tempGroups.indexOf("PageNo") != -1)
					apiInput = WFDms.setAnnotations(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),DocumentIndex,String.valueOf(i),tempGroups);
			}
		}
			
		// The current page gets a request naming only the page, a limit of 100 and version 0.01,
		// with no annotation groups.
		StringBuffer pageXml = new StringBuffer();
		pageXml.append("<PageNo>" + strCurrentPage + "</PageNo>");
		pageXml.append("<LimitCount>100</LimitCount>");
		pageXml.append("<VersionNo>0.01</VersionNo>");
		String apiOutput = WFDms.setAnnotations(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),DocumentIndex,String.valueOf(strCurrentPage),pageXml.toString().trim());
		pageXml = null;
		WFXmlResponse xmlParser8 = new WFXmlResponse(apiOutput); 
		if(!xmlParser8.getVal("Status").equals("0"))
		{
			throw new WFException(xmlParser8.getVal("Status"),"","","",xmlParser8.getVal("Error"),"Set Image Annotaitons");
		}
		apiOutput = null;
		int ComboIndex = Integer.parseInt(request.getParameter("ComboIndex"));
		
		String DocTypeVal = request.getParameter("DocTypeVal");
		
		// The reply loads shared scripts, stores the new ISIndex on the opener's attachment entry
		// at ComboIndex, refreshes the document-types window when open and closes this window; the
		// closing tag is split as "</" + "script>".
		String strScriptTag = "<script language='javascript' src='/webtop/"+ RSB.getString("Path")+"scripts/wdconstants.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/wdgeneral.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/wdsysconstants.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/date.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/validation.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/wi_doctypes.js'></script>";
		strScriptTag += "<script language='javascript' src='/webtop/scripts/workitem.js'></script>";
		strScriptTag += "<script> window.top.opener.top.wi_object.attachment_list["+ComboIndex+"].isindex = '"+ strNewISIndex +"' ; ";
		strScriptTag += "if(window.top.opener.top.wi_object.wi_view_win.documenttypesWin != null && !window.top.opener.top.wi_object.wi_view_win.documenttypesWin.closed) ";
		strScriptTag += "window.top.opener.top.wi_object.wi_view_win.documenttypesWin.frames['doctypes_center'].refreshRightTopCombo('"+ escapeJs(DocumentIndex) +"', '"+ escapeJs(DocTypeVal) +"');";
		strScriptTag += " window.top.close(); </"+"script>";
		
		
		return strScriptTag;
	}
	
	// escapes a request value for use inside a single-quoted script string
	private static String escapeJs(String value)
	{
		// A null value stays null, which string concatenation in the script turns into the text
		// null.
		if(value == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for(int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			// Backslash and quotes are escaped so a value can't end the quoted string, and < and >
			// become \x3C and \x3E so it can't close the script element: a'b<c becomes a\'b\x3Cc.
			switch(c)
			{
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '<': escaped.append("\\x3C"); break;
				case '>': escaped.append("\\x3E"); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
 }
