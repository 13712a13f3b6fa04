/*
 * Bridges DMS requests, given as XML strings, to the document server and image store of the
 * current web user. Every method except Login first reads the WFSession kept under "wfsession" in
 * the HTTP session. Most methods then forward the XML unchanged through DMSXmlWrapper.execute to
 * that session's JTS host and port, and return the reply as is. A few work on document content
 * through CPISDocumentTxn. getDocument reads a whole document or one TIFF page into memory.
 * addDocument, addDocumentToImageServer and checkInNewVersion upload a local file, compressing
 * text files first when configured, and delete the local copy. DeleteDocumentFromImageServer
 * removes a stored image by its "doc#vol" index. The class keeps no fields, so nothing carries
 * over from one call to the next.
 */
package com.garlevel.wfdesktop.dmsinterface;

import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPDBRecoverDocData;
import ISPack.ISUtil.JPISException;
import ISPack.ISUtil.JPISIsIndex;

import Jdts.DataObject.JPDBString;

import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.niplj.io.RandomInputStream;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * Has no fields; all per-call context (server address, debug flag) is read from the HttpSession
 * argument on each call.
 */
public class DMSImpl implements DMSInterface{

	/**
	 * If the session has no "wfsession" attribute, getAttribute returns null and the first getter
	 * call throws NullPointerException; the same holds for every method below that reads the
	 * session.
	 */
	public String SearchDocument(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		// Host, port and the session's debug value go with the request, and the last argument is
		// null; every forwarding call in this class uses that same argument list.
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	public String AddGlobalIndex(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Returns an empty string without reading the session or contacting any server.
	 */
	public String Login(String sOutputXml, HttpSession session) {
		return "";
	}

	public String DeleteFolder(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String MoveFolder(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Returns the raw bytes of a stored document. The whole file is fetched when DownloadFlag is
	 * "Y" or DocExt is neither tif nor tiff; otherwise only page PageNo is fetched. For example,
	 * DocExt "pdf" with DownloadFlag "N" takes the whole-file branch, while DocExt "TIF" with "N"
	 * takes the page branch. Server failures are thrown as WFException; other failures are only
	 * logged, and whatever bytes have been gathered are returned.
	 */
	public byte[] getDocument(String sOutputXml, HttpSession session) throws WFException {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		ByteArrayOutputStream fp = new ByteArrayOutputStream();
		WFXmlResponse oXmlResponseObject = new WFXmlResponse(sOutputXml);
		String sDocExt = oXmlResponseObject.getVal("DocExt");
		String sDownloadFlag = oXmlResponseObject.getVal("DownloadFlag");
		// GetDocInFile_MT fills this path as an out-parameter, but the method returns the bytes
		// collected in fp, not the path.
		JPDBString sFilePath = new JPDBString();
		
		try
		{
			
			if(sDownloadFlag.equalsIgnoreCase("Y") || (!sDocExt.equalsIgnoreCase("tiff") && !sDocExt.equalsIgnoreCase("tif")) )
			{
				try
				{
					// SiteId and VolIndex must parse as short and ImgIndex as int. A
					// NumberFormatException here is not a JPISException, so it skips the inner
					// catch and reaches the outer generic handler.
					CPISDocumentTxn.GetDocInFile_MT(null, oSession.getJtsIp(),
							(short)oSession.getJtsPort(), 
							oXmlResponseObject.getVal("CabinetName"), 
							Short.parseShort(oXmlResponseObject.getVal("SiteId")),
							Short.parseShort(oXmlResponseObject.getVal("VolIndex")),
							Integer.parseInt(oXmlResponseObject.getVal("ImgIndex")),
							null,
							fp, 
							sFilePath);
				}
				catch(JPISException e)
				{
					// The label "Add Document" does not reach the caller: the outer WFException
					// handler rethrows with the same code and message under "Get Document".
					throw new WFException("4005", "0", "", "", e.m_strMsg, "Add Document");
				}
				// text documents may be stored compressed
				if(sDocExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile", "False").equalsIgnoreCase("TRUE")){
					// Decompresses into a separate buffer and swaps it in only when decompressFile
					// reports success, so a failed decompress still returns the stored bytes
					// unchanged. The same CompressTextFile setting gates compression in the upload
					// methods, so the two sides must stay in step.
					ByteArrayOutputStream fpTemp = new ByteArrayOutputStream();
					boolean bRet = WFUtility.decompressFile(fp.toByteArray(), fpTemp);
					if(bRet == true)
						fp = fpTemp;
				}
				return (fp.toByteArray());
			}
			else
			{
				try{
					// Fetches only page PageNo (parsed as int) into fp instead of the whole
					// multi-page file.
					CPISDocumentTxn.GetPage_MT(null,oSession.getJtsIp() ,
							(short)oSession.getJtsPort(), 
							oXmlResponseObject.getVal("CabinetName"), 
	    					Short.parseShort(oXmlResponseObject.getVal("SiteId")),
	    					Short.parseShort(oXmlResponseObject.getVal("VolIndex")),
	    					Integer.parseInt(oXmlResponseObject.getVal("ImgIndex")),
	    	    			null, 
	    	    			Integer.parseInt(oXmlResponseObject.getVal("PageNo")),
			    			fp);
				}catch(JPISException e){
					throw new WFException("4005", "0", "", "", e.m_strMsg, "Get Document");
				}
				byte[] bRet = null;
				// The fetched page is wrapped for Tif6.isTifJpegCompressed, with 1 as the second
				// argument. A non-null result replaces the page bytes. A null result, or an
				// exception (which is only logged), falls back to the raw page.
				RandomInputStream SourceFile = new RandomInputStream(fp.toByteArray());
				try{
					bRet = com.garlevel.niplj.fileformat.Tif6.isTifJpegCompressed(SourceFile,Integer.parseInt("1"));
				}catch(Exception e){
					System.out.println("Exception in isTifJpegCompressed");
				}
				if(bRet != null)
					return bRet;
				else
					return (fp.toByteArray());
			}
		}
		catch(WFException e)
		{
			// Rethrows with the same main code and description but the operation set to "Get
			// Document", whichever branch raised it.
			throw new WFException(e.getMainCode(), "0", "", "", e.getDescription(), "Get Document");
		}
		catch(Exception e)
		{
			// Covers bad numbers in the request and stream errors. The method does not signal an
			// error; it returns fp as it stands, which may be empty.
			System.out.println("Error in getdocument : "+e.getMessage());
		}
		return (fp.toByteArray());
	}

	public String getAnnotations(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String setAnnotations(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Uploads the local file named by FilePath to the image server, then sends the request, with
	 * ISIndex, NoOfPages, DocumentType and DocumentSize inserted, to the DMS server and returns
	 * its reply. A WFException from the zero-size check or from the upload becomes an AddDocument
	 * Output XML carrying EngineName and an Exception block with Status and Error.
	 */
	public String addDocument(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sDocType="N";
		String sError="";
		String sXml = "";
		int nNoOfPages = 1;
		WFXmlResponse oXmlResponseObject = new WFXmlResponse(sOutputXml);
		String sFilePath = oXmlResponseObject.getVal("FilePath");
		File f = new File(sFilePath);
		String sCabinetName = oXmlResponseObject.getVal("CabinetName");
		int nDocIndex =0;
		JPISIsIndex sIndex = new JPISIsIndex();
		String sVolIndex = oXmlResponseObject.getVal("VolumeIndex");
		String sOrigDocName = "";
		try{
			// The extension is taken from CreatedByAppName. Only when that is empty is it taken
			// from the text after the last dot of FilePath: "a.TIF" gives "TIF", and a path with
			// no dot leaves it empty.
			String sDocExt = oXmlResponseObject.getVal("CreatedByAppName");
			if(sDocExt.equals("")){
				int n = sFilePath.lastIndexOf(".");
				if (n != -1)
				{			
					sDocExt= sFilePath.substring(n + 1);
				}
			}
			// The listed image extensions, matched case-insensitively, give document type "I";
			// anything else, including an empty extension, gives "N".
			if(sDocExt.equalsIgnoreCase("tif") || sDocExt.equalsIgnoreCase("tiff") || sDocExt.equalsIgnoreCase("bmp") || 
					sDocExt.equalsIgnoreCase("jpeg") || sDocExt.equalsIgnoreCase("jpg") || sDocExt.equalsIgnoreCase("jif") || sDocExt.equalsIgnoreCase("gif")){
				sDocType = "I"; 
			}else{
				sDocType = "N";
			}
			// size of the original, uncompressed file
			long lFileSize = f.length();
			// Pages are counted only for non-empty tif or tiff files; other types keep the default
			// of 1. A getPageCount failure is logged and reported as 0 pages, and the upload still
			// goes ahead.
			if(lFileSize > 0 && (sDocExt.equalsIgnoreCase("tif") || sDocExt.equalsIgnoreCase("tiff"))){
				try {
					nNoOfPages = Tif6.getPageCount(sFilePath);
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					nNoOfPages = 0;
				} 
			}
			// With CompressTextFile set to TRUE, a txt file is compressed into
			// <user.dir>/<TmpDir>/<millis>_comp. On success the original is deleted and f and
			// sFilePath point at the compressed copy, so that copy is what gets uploaded. If the
			// folder cannot be created or compression fails, the original is uploaded. Exceptions
			// here are only logged.
			if(sDocExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile", "False").equalsIgnoreCase("TRUE")){
				try{
					String sProjectDir = System.getProperty("user.dir");
					String sTmpDirName = WFConfiguration.getConfValue("TmpDir");
					String sDir = sProjectDir + File.separator + sTmpDirName;
					File fDir1 = new File(sDir);
					boolean bRetMode = true;
					if(!fDir1.exists()){
						bRetMode=fDir1.mkdirs();
					}
					if(bRetMode){
						File tempCompressedFile = new File(sDir + File.separator + Long.toString(System.currentTimeMillis())+"_comp");
						boolean bRet = WFUtility.compressFile(f.getAbsolutePath(), tempCompressedFile.getAbsolutePath()); 
						if(bRet){
							f.delete();
							f = tempCompressedFile;
							sFilePath = f.getAbsolutePath();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// lFileSize was read before compression, so the size recorded here is the uncompressed
			// length. The (int) cast wraps for files of 2 GiB or more.
			JPDBRecoverDocData lpDocRecoverData = new JPDBRecoverDocData();
			lpDocRecoverData.m_cDocumentType = (char)sDocType.charAt(0);
			lpDocRecoverData.m_nDocumentSize = (int)lFileSize;
			// A VolumeIndex that is not a short throws NumberFormatException. Only WFException is
			// caught below, so that exception leaves addDocument uncaught.
			lpDocRecoverData.m_sVolumeId = Short.parseShort(sVolIndex);
		    // A missing file also has length 0 and ends here with status 4006. The check runs
		    // after compression, so a compressed copy may already exist at this point.
		    if(lFileSize == 0){
		    	throw new WFException("4006", "0", "", "", "", "Add Document");
		    }
		    // The local file, original or compressed copy, is deleted on each upload failure
		    // before WFException is thrown, and again after a successful forward. It does not
		    // survive a completed upload.
		    try{
		    	CPISDocumentTxn.AddDocument_MT(null, oSession.getJtsIp(),(short) oSession.getJtsPort(), 
						sCabinetName, Short.parseShort(sVolIndex),
						sFilePath, lpDocRecoverData,"",sIndex);
		    }catch(JPISException e){
		    	f.delete();
		    	throw new WFException("4005", "0", "", "", e.m_strMsg, "Add Document");
		    }catch(Exception e){
		    	f.delete();
		    	e.printStackTrace();
		    	throw new WFException("4005", "0", "", "", "", "Add Document");
		    }
				
		    // After the upload, sIndex holds the new document index and volume, packed as
		    // "doc#vol#". For example, index 1520 on volume 3 gives "1520#3#". The volume returned
		    // in sIndex, not the requested VolumeIndex, is what gets inserted.
		    int nFileSize = (int)lpDocRecoverData.m_nDocumentSize;
		    nDocIndex = sIndex.m_nDocIndex;
		    sVolIndex = String.valueOf(sIndex.m_sVolumeId);
		    oXmlResponseObject.insertValue("ISIndex", String.valueOf(nDocIndex) + "#" + sVolIndex +"#");
		    oXmlResponseObject.insertValue("NoOfPages", nNoOfPages+"");
		    oXmlResponseObject.insertValue("DocumentType", sDocType+"");
		    oXmlResponseObject.insertValue("DocumentSize", nFileSize+"");
		    // The enriched request is forwarded, and the server's reply becomes the method result.
		    sXml = DMSXmlWrapper.execute(oXmlResponseObject.toString(), oSession.getJtsIp(), oSession.getJtsPort(), 
                oSession.getDebugValue(), null);
		    if(f!=null && f.exists())
		    	f.delete(); 
		} catch (WFException e) {
			// This error reply replaces the server reply, so callers get XML in both cases and
			// must check it for an Exception element.
			WFInputXml oOutputXml = new WFInputXml();
			oOutputXml.appendStartCallName("AddDocument", "Output");
			oOutputXml.appendTagAndValue("EngineName", sCabinetName);
			oOutputXml.appendTagStart("Exception");
			oOutputXml.appendTagAndValue("Status", e.getMainCode());
			oOutputXml.appendTagAndValue("Error", e.getDescription());
			oOutputXml.appendTagEnd("Exception");
			oOutputXml.appendEndCallName("AddDocument", "Output");
			sXml = oOutputXml.toString();
		}
		
		return sXml;
	}

	public String AssociateDocumentWithIndex(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getFolderList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
			String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
					                            oSession.getDebugValue(), null);
			return sXml;	
	}

	public String getAncestorList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getDocumentList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String copyDocument(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String changeDocumentProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getFolderProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String AddFolder(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getDataDefIdForName(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getDataDefProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String changeFolderProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Uploads a file to the image server only and never calls the DMS server. Unlike addDocument,
	 * the type is fixed at "N", no pages are counted, and the extension comes only from
	 * CreatedByAppName. The reply is an AddDocumentToImageServer Output XML with ISIndex,
	 * DocumentSize, Status and Error. Status is "0" on success, "4005" on an upload failure and
	 * "4006" for an empty or missing file.
	 */
	public String addDocumentToImageServer(String sOutputXml, HttpSession session) {
		String sStatus = "0";
		String sErrorDesc = "";
		int nFileSize = 0;
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		WFXmlResponse oXmlResponseObject = new WFXmlResponse(sOutputXml);
		String sFilePath = oXmlResponseObject.getVal("FilePath");
		File f = new File(sFilePath);
		String sCabinetName = oXmlResponseObject.getVal("CabinetName");
		long lFileSize = f.length();
		JPISIsIndex sIndex = new JPISIsIndex();
		String sVolIndex = oXmlResponseObject.getVal("VolumeIndex");
		String sDocType = "N";
		JPDBRecoverDocData lpDocRecoverData = new JPDBRecoverDocData();
		lpDocRecoverData.m_cDocumentType = (char)sDocType.charAt(0);
		// Size and type are set before compression, so an uploaded compressed text file is still
		// described by its original length.
		lpDocRecoverData.m_nDocumentSize = (int)lFileSize;
		// VolumeIndex is parsed outside any try, so a non-numeric value throws
		// NumberFormatException to the caller instead of producing a status.
		lpDocRecoverData.m_sVolumeId = Short.parseShort(sVolIndex);
		String sOrigDocName = "";
		String sIndexXml = "";
		String sDocExt = oXmlResponseObject.getVal("CreatedByAppName");
		if(lFileSize != 0)
		{
			try
			{
				if(sDocExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile", "False").equalsIgnoreCase("TRUE")){
					try{
						String sProjectDir = System.getProperty("user.dir");
						String sTmpDirName = WFConfiguration.getConfValue("TmpDir");
						String sDir = sProjectDir + File.separator + sTmpDirName;
						File fDir1 = new File(sDir);
						boolean bRetMode = true;
						if(!fDir1.exists()){
							bRetMode=fDir1.mkdirs();
						}
						if(bRetMode){
							File tempCompressedFile = new File(sDir + File.separator + Long.toString(System.currentTimeMillis())+"_comp");
							boolean bRet = WFUtility.compressFile(f.getAbsolutePath(), tempCompressedFile.getAbsolutePath()); 
							if(bRet){
								f.delete();
								f = tempCompressedFile;
								sFilePath = f.getAbsolutePath();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// On a JPISException the status and message are recorded, but execution goes on,
				// so sIndexXml and nFileSize are still built from whatever sIndex and
				// lpDocRecoverData hold afterwards.
				try
				{
					CPISDocumentTxn.AddDocument_MT(null, oSession.getJtsIp(),(short) oSession.getJtsPort(), sCabinetName,
															Short.parseShort(sVolIndex),
															sFilePath, 
															lpDocRecoverData,
															"",
															sIndex);
				}
				catch(JPISException e)
				{
					f.delete();
					sStatus = "4005";
					sErrorDesc = e.m_strMsg;
				}
				// Same "doc#vol#" packing as addDocument, for example "1520#3#".
				sIndexXml = String.valueOf(sIndex.m_nDocIndex) + "#" + String.valueOf(sIndex.m_sVolumeId) + "#";
			 	nFileSize = (int)lpDocRecoverData.m_nDocumentSize;
			}
			catch(Exception e)
			{
				// Any other failure, including in the compression setup, gives status 4005 with an
				// empty Error text.
				f.delete();
				e.printStackTrace();
				sStatus = "4005";
			}
				
		   
		}
		else
		    sStatus = "4006";
		 
		// Runs on every path that reaches it, including the empty-file case, so the local file (or
		// its compressed copy) is removed whether or not the upload happened.
		f.delete();    
		WFInputXml oInputXml = new WFInputXml();
		oInputXml.appendStartCallName("AddDocumentToImageServer", "Output");
		oInputXml.appendTagAndValue("ISIndex", sIndexXml);
		oInputXml.appendTagAndValue("DocumentSize", nFileSize+"");
		oInputXml.appendTagAndValue("Status", sStatus);
		oInputXml.appendTagAndValue("Error", sErrorDesc);
		
		oInputXml.appendEndCallName("AddDocumentToImageServer", "Output");
		return oInputXml.toString();
	}

	public String getDataDefList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getGlobalIndexList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getPickList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getKeywordList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getUserList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getGroupList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String SearchFolder(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String getDocumentProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Check-in and check-out requests that carry no new file content are forwarded unchanged; new
	 * content goes through checkInNewVersion.
	 */
	public String CheckInCheckOutExt(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	/**
	 * Follows the same upload steps as addDocument: extension, type, page count, optional text
	 * compression and zero-size check. It then builds a new NGOCheckinCheckoutExt Input call
	 * instead of forwarding the request. Errors become a CheckInNewVersion Output XML with an
	 * Exception block, except a non-numeric VolumeIndex, which escapes as NumberFormatException.
	 */
	public String checkInNewVersion(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sDocType="N";
		String sError="";
		String sXml = "";
		int nNoOfPages = 1;
		WFXmlResponse oXmlResponseObject = new WFXmlResponse(sOutputXml);
		String sFilePath = oXmlResponseObject.getVal("FilePath");
		File f = new File(sFilePath);
		String sCabinetName = oXmlResponseObject.getVal("CabinetName");
		int nDocIndex =0;
		JPISIsIndex sIndex = new JPISIsIndex();
		String sVolIndex = oXmlResponseObject.getVal("VolumeIndex");
		String sOrigDocName = "";
		try{
			String sDocExt = oXmlResponseObject.getVal("CreatedByAppName");
			if(sDocExt.equals("")){
				int n = sFilePath.lastIndexOf(".");
				if (n != -1)
				{			
					sDocExt= sFilePath.substring(n + 1);
				}
			}
			if(sDocExt.equalsIgnoreCase("tif") || sDocExt.equalsIgnoreCase("tiff") || sDocExt.equalsIgnoreCase("bmp") || 
					sDocExt.equalsIgnoreCase("jpeg") || sDocExt.equalsIgnoreCase("jpg") || sDocExt.equalsIgnoreCase("jif") || sDocExt.equalsIgnoreCase("gif")){
				sDocType = "I"; 
			}else{
				sDocType = "N";
			}
			
			// size of the original, uncompressed file
			long lFileSize = f.length();
			if(lFileSize > 0 && (sDocExt.equalsIgnoreCase("tif") || sDocExt.equalsIgnoreCase("tiff"))){
				try {
					nNoOfPages = Tif6.getPageCount(sFilePath);
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					nNoOfPages = 0;
				} 
			}
			
			if(sDocExt.equalsIgnoreCase("txt") && WFConfiguration.getConfValue("CompressTextFile", "False").equalsIgnoreCase("TRUE")){
				try{
					String sProjectDir = System.getProperty("user.dir");
					String sTmpDirName = WFConfiguration.getConfValue("TmpDir");
					String sDir = sProjectDir + File.separator + sTmpDirName;
					File fDir1 = new File(sDir);
					boolean bRetMode = true;
					if(!fDir1.exists()){
						bRetMode=fDir1.mkdirs();
					}
					if(bRetMode){
						File tempCompressedFile = new File(sDir + File.separator + Long.toString(System.currentTimeMillis())+"_comp");
						boolean bRet = WFUtility.compressFile(f.getAbsolutePath(), tempCompressedFile.getAbsolutePath()); 
						if(bRet){
							f.delete();
							f = tempCompressedFile;
							sFilePath = f.getAbsolutePath();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			JPDBRecoverDocData lpDocRecoverData = new JPDBRecoverDocData();
			lpDocRecoverData.m_cDocumentType = (char)sDocType.charAt(0);
			lpDocRecoverData.m_nDocumentSize = (int)lFileSize;
			lpDocRecoverData.m_sVolumeId = Short.parseShort(sVolIndex);
		    if(lFileSize == 0){
		    	throw new WFException("4006", "0", "", "", "", "Check In new Version");
		    }
		    
		    try{
		    	CPISDocumentTxn.AddDocument_MT(null, oSession.getJtsIp(),(short) oSession.getJtsPort(), 
						sCabinetName, Short.parseShort(sVolIndex),
						sFilePath, lpDocRecoverData,"",sIndex);
		    }catch(JPISException e){
		    	f.delete();
		    	throw new WFException("4005", "0", "", "", e.m_strMsg, "Check In new Version");
		    }catch(Exception e){
		    	f.delete();
		    	e.printStackTrace();
		    	throw new WFException("4005", "0", "", "", "", "Check In new Version");
		    }
				
		    int nFileSize = (int)lpDocRecoverData.m_nDocumentSize;
		    String sDocId = oXmlResponseObject.getVal("DocumentIndex");
		    String sComment = oXmlResponseObject.getVal("VersionComment");
		    // The existing DocumentIndex, the new "doc#vol#" location (for example "1520#3#"),
		    // VersionComment, type, page count, size and extension are combined by
		    // WFDms.getCheckinCheckoutIndexList into the Documents element.
		    String sIndexXml = WFDms.getCheckinCheckoutIndexList(sDocId,String.valueOf(sIndex.m_nDocIndex) + "#" + String.valueOf(sIndex.m_sVolumeId)+"#",sComment,sDocType+"",nNoOfPages+"",nFileSize+"",sDocExt);
		    WFInputXml oInputXml = new WFInputXml();
		    oInputXml.appendStartCallName("NGOCheckinCheckoutExt", "Input");
		    // The remaining elements are copied one by one from the request, so fields not listed
		    // here are not passed to the check-in call.
		    oInputXml.appendTagAndValue("CabinetName",oXmlResponseObject.getVal("CabinetName"));
		    oInputXml.appendTagAndValue("UserDBId", oXmlResponseObject.getVal("UserDBId"));
		    oInputXml.appendTagAndValue("CurrentDateTime", oXmlResponseObject.getVal("CurrentDateTime"));
		    oInputXml.appendTagAndValue("LimitCount", oXmlResponseObject.getVal("LimitCount"));
		    oInputXml.appendTagAndValue("CheckInOutFlag", oXmlResponseObject.getVal("CheckInOutFlag"));
		    oInputXml.appendTagAndValue("SupAnnotVersion", oXmlResponseObject.getVal("SupAnnotVersion"));
		    oInputXml.appendTagAndValue("Documents", sIndexXml);
		    oInputXml.appendTagAndValue("VolumeIndex", oXmlResponseObject.getVal("VolumeIndex"));
		    oInputXml.appendEndCallName("NGOCheckinCheckoutExt", "Input");
		    // The server's reply to the check-in call is returned. The local file is deleted only
		    // after that call returns.
		    sXml = DMSXmlWrapper.execute(oInputXml.toString(), oSession.getJtsIp(), oSession.getJtsPort(), 
			                            oSession.getDebugValue(), null);
		    
		    
		    if(f!=null && f.exists())
		    	f.delete(); 
		} catch (WFException e) {
			// Same error shape as addDocument, but under the call name CheckInNewVersion.
			WFInputXml oOutputXml = new WFInputXml();
			oOutputXml.appendStartCallName("CheckInNewVersion", "Output");
			oOutputXml.appendTagAndValue("EngineName", sCabinetName);
			oOutputXml.appendTagStart("Exception");
			oOutputXml.appendTagAndValue("Status", e.getMainCode());
			oOutputXml.appendTagAndValue("Error", e.getDescription());
			oOutputXml.appendTagEnd("Exception");
			oOutputXml.appendEndCallName("CheckInNewVersion", "Output");
			sXml = oOutputXml.toString();
		}
		
		return sXml;
	}

	/**
	 * Version listing, selection, creation, modification and deletion are all forwarded unchanged;
	 * only checkInNewVersion uploads content itself.
	 */
	public String GetVersionList(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String ProcessLocks(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String SetAsLatestVersion(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String CreateDocumentVersion(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String ModifyDocumentVersion(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	public String DeleteDocumentVersion(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}

	/**
	 * Forwarded unchanged; whatever server time is in the reply is not read here.
	 */
	public String GetServerDateTime(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	/**
	 * Reading and changing user properties both go straight through without checks here.
	 */
	public String ChangeUserProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	public String GetUserProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	/**
	 * Deletes an image-server document named by ISIndex. An index that is null, empty or exactly
	 * "0#0" skips the server call and reports status "0". Every reply is an NGODeleteDocument
	 * Output XML that echoes the received ISIndex with Status and Error.
	 */
	public String DeleteDocumentFromImageServer(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sStatus = "0";	
		String sErrorDesc = "";
		String sIndexXml = "";
		try
		{
			WFXmlResponse oXmlResponse = new WFXmlResponse(sOutputXml);
			String sIndexList = oXmlResponse.getVal("ISIndex");
			sIndexXml = sIndexList;
			if(sIndexList != null && !sIndexList.equalsIgnoreCase("") && !sIndexList.equalsIgnoreCase("0#0"))
			{
				// index format: docIndex#volumeId
				JPISIsIndex sIndex = new JPISIsIndex();
				// The first token is the document index and the second the volume; a trailing "#",
				// as the add methods produce, adds no token. "1520#3#" gives document 1520 on
				// volume 3. A missing second token throws NoSuchElementException, which the outer
				// catch reports as 4005 with an empty Error.
				StringTokenizer stCompleteIndex = new StringTokenizer(sIndexList,"#");
				String Index = stCompleteIndex.nextToken();
				// The volume is narrowed with a (short) cast, so values above 32767 wrap instead
				// of failing.
				sIndex.m_sVolumeId =(short) Integer.parseInt(stCompleteIndex.nextToken());
				sIndex.m_nDocIndex = new Integer(Index);
				try
				{
					CPISDocumentTxn.DeleteDoc_MT(null, oSession.getJtsIp(),(short) oSession.getJtsPort(),
		        						oXmlResponse.getVal("CabinetName"), sIndex);
				}
				catch(JPISException e)
				{	
					// A server rejection keeps its message in Error; other exceptions fall to the
					// outer catch and leave Error empty.
					sStatus = "4005";
					sErrorDesc = e.m_strMsg;
				}		
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			sStatus = "4005";
		}	
		WFInputXml oInputXml = new WFInputXml();
		oInputXml.appendStartCallName("NGODeleteDocument", "Output");
		oInputXml.appendTagAndValue("ISIndex", sIndexXml);
		oInputXml.appendTagAndValue("Status", sStatus);
		oInputXml.appendTagAndValue("Error", sErrorDesc);
		oInputXml.appendEndCallName("NGODeleteDocument", "Output");
		return oInputXml.toString();
	}
	
	/**
	 * Page binary data calls are forwarded unchanged as XML; no bytes are decoded in this class.
	 */
	public String getSetDocPageBinData(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	/**
	 * Forwards like getDocumentProperty above; both methods send the same request to the same
	 * server.
	 */
	public String getGetDocumentProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	public String getGetDocPageBinData(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
	/**
	 * Annotation group properties are forwarded unchanged, like getAnnotations and setAnnotations.
	 */
	public String getGetAnnotationGroupProperty(String sOutputXml, HttpSession session) {
		WFSession oSession = (WFSession) session.getAttribute("wfsession");
		String sXml = DMSXmlWrapper.execute(sOutputXml, oSession.getJtsIp(), oSession.getJtsPort(), 
				                            oSession.getDebugValue(), null);
		return sXml;		
	}
	
}
