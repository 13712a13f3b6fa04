/*
 * Saves the annotations for one document page from a servlet request. DocId and PageNo come from
 * the request path, and the annotation text comes from the request body. The body is scanned once
 * to collect stamp property blocks, then split into groups, and each group becomes an
 * AnnotationGroup XML element for WFDms.setAnnotations. Each MASTER stamp has its image merged
 * into a per-session TIFF and its entry rewritten to STREAM with a page number. After the
 * annotations are saved, that TIFF is uploaded as the page's binary data and then deleted.
 */
import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class imageannotation extends HttpServlet {
	public void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Drops the leading slash of the path info, so a path such as "/DocId=5&PageNo=1" yields
		// the pairs DocId and PageNo; the path info must be present.
		String query = request.getPathInfo().substring(1);
		String option;
		Hashtable hashtab = new Hashtable();
		getHashtable(hashtab, query, "&");
		option = (String) hashtab.get("Option");
		try {
			// Any failure, including a session timeout or a bad name, reaches the container
			// wrapped in a ServletException.
			saveAnnotation(request, response, hashtab);
		} catch (Exception ex) {
			throw new ServletException(ex);
		} finally {
			hashtab = null;
		}
	}

	// Set Annotations
	private void saveAnnotation(HttpServletRequest request,
			HttpServletResponse response, Hashtable htab) throws IOException,
			WFException, Exception {
		
	 try	{	
		HttpSession v_session = request.getSession(true);
		WFSession v_wfsession = (WFSession) v_session
				.getAttribute("wfsession");
		String encoding ="";
		try {
			encoding = WFConfiguration.getConfValue("Encoding","UTF-8");
		} catch (WFException wfe) { 
		}
		request.setCharacterEncoding(encoding);
		response.setContentType("text/html;charset="+encoding);
		// A missing "wfsession" attribute is reported as error code 11 with SESSION_TIMEOUT.
		if (v_wfsession == null) {
			throw new WFException("11", null, null, null, null,
					"SESSION_TIMEOUT");
		}
		String v_objectid = (String) htab.get("DocId");
		String v_pageno = (String) htab.get("PageNo");
		if (!isSafeName(v_objectid) || !isSafeName(v_pageno)) {
			throw new Exception("Invalid document or page");
		}
		BufferedReader v_bufferreader = new BufferedReader(
				new InputStreamReader(request.getInputStream(),encoding));
		StringBuffer v_buffer = new StringBuffer();
		String v_loopData = v_bufferreader.readLine();
		String v_annotbuffer = "";
		Vector v_vector = new Vector();
		Properties v_prop = null;
		boolean isStamp = false;
		try {
			// Blank lines are skipped and not buffered. A line containing "Stamp" but no "=" opens
			// a new property block and stores the previous one. While a block is open, key=value
			// lines other than headers and counts go into it. Every other non-blank line is kept
			// trimmed in the buffer.
			while (v_loopData != null) {
				v_loopData = v_loopData.trim(); 
				if (v_loopData.length() == 0) {
					v_loopData = v_bufferreader.readLine();
					continue;
				}
				if ((v_loopData.length() > 0)
						&& (v_loopData.indexOf("Stamp") != -1)
						&& (v_loopData.indexOf("=") == -1)) {
					if (v_prop != null) {
						v_vector.add(v_prop);
					}
					v_prop = new Properties();
					v_prop.setProperty("Annotationname", v_loopData.trim());
					isStamp = true;
				}
				if ((v_loopData.length() > 0) && (isStamp)) {
					if ((v_loopData.indexOf("[") == -1)
							&& (v_loopData.indexOf("TotalGroups") == -1)
							&& (v_loopData.indexOf("TotalGroups") == -1)
							&& (!v_loopData.startsWith("Name"))
							&& (v_loopData.indexOf("LoginUserRights") == -1)
							&& (v_loopData.indexOf("AnnotationGroupIndex") == -1)
							&& (v_loopData.indexOf("TotalAnnotations") == -1)
							&& (v_loopData.indexOf("NoOfStamp") == -1)) {
						// Splits at the first "=" only, so "FileName=a=b" stores the key FileName
						// with the value "a=b".
						int i = v_loopData.indexOf("=");
						String key = v_loopData.substring(0, i);
						String val = v_loopData.substring(i + 1);
						v_prop.setProperty(key, val);
						// A DocName line closes the current stamp block, so later lines are not
						// stored until the next stamp header.
						if (v_loopData.startsWith("DocName")) {
							isStamp = false;
						}
					}
				}
				v_buffer.append(v_loopData + "\n");
				v_loopData = v_bufferreader.readLine();
			}

		} catch (Exception ex) {
			throw ex;
		} finally {  
			try {
				if (v_bufferreader != null) {
					v_bufferreader.close();
				}
				v_bufferreader = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// The last block is only added here, because the loop adds a block only when the next
		// header appears.
		if (v_prop != null) {
			v_vector.add(v_prop);
		}
		v_prop = null;

		// Now--> append the all the AnotationGroups
		v_annotbuffer = v_buffer.toString();

		v_buffer = null;
		String delimiter = "TotalGroups=";
		int endIndex = v_annotbuffer.indexOf(delimiter) + delimiter.length();
		int v_groupindex1 = v_annotbuffer.indexOf("[Group");
		int v_groupcount = 0;
		StringBuffer v_xml_buffer = new StringBuffer();
		File v_databasefile = null;
		// With DocId 5, PageNo 2 and DMS session 77, the file is stamp/<http session
		// id>/5_database/D5P2DB77.tif.
		String v_tifFile = "D" + v_objectid + "P" + v_pageno + "DB"
				+ v_wfsession.getDMSSessionId() + ".tif";
		String v_path = "stamp" + File.separator + v_session.getId()
				+ File.separator + v_objectid + "_database";
		File v_permpath = new File(v_path);
		if (!v_permpath.isDirectory()) {
			v_permpath.mkdirs();
		}
		v_databasefile = new File(v_path + File.separator + v_tifFile);
		//TIFF 6 support code
		int countStamp =0;
		// With no "[Group" after position 0, only PageNo, LimitCount 100 and VersionNo 0.01 are
		// sent.
		if (v_groupindex1 > 0) {
			String v_temp = v_annotbuffer.substring(endIndex, v_groupindex1);
			try {
				v_groupcount = Integer.parseInt(v_temp.trim());
			} catch (Exception ne) {
				throw new Exception(ne.getMessage());
			}
			int num = 1;
			// stamp properties are consumed in order across all groups
			int totalstamp = 0;
			for (int annotationno = 0; annotationno < v_groupcount; annotationno++) {
				num = annotationno + 1;
				v_xml_buffer.append("<AnnotationGroup>");
				delimiter = "[Group" + num + "]";
				// A group runs from "[GroupN]" to "[GroupN+1]". The buffer is then cut to start at
				// the next group, so later searches begin there, and the last group takes all
				// remaining text.
				int index1 = v_annotbuffer.indexOf(delimiter);
				delimiter = "[Group" + (num+1) + "]"; 
				int index2 = v_annotbuffer.indexOf(delimiter);
				String v_annotbufferGroup = "";
				if (index2 > 0) {
					v_annotbufferGroup = v_annotbuffer.substring(index1,index2);
					v_annotbuffer = v_annotbuffer.substring(index2);
				} else {
					v_annotbufferGroup = v_annotbuffer;
				}
				delimiter = "Name=";
				int len = delimiter.length();
				// The group name lies between "Name=" and "LoginUserRights=", and the group index
				// lies between "AnnotationGroupIndex=" and the "[<name>AnnotationHeader]" tag.
				index1 = v_annotbufferGroup.indexOf(delimiter) + len;
				String v_annotgroupname = v_annotbufferGroup.substring(index1,
						v_annotbufferGroup.indexOf("LoginUserRights="));
				delimiter = "AnnotationGroupIndex=";
				len = delimiter.length();
				index1 = v_annotbufferGroup.indexOf(delimiter) + len;
				String headerTag = "[" + v_annotgroupname.trim() + "AnnotationHeader]";
				int startIndex = v_annotbufferGroup.indexOf(headerTag);
				String v_annotationgroupindex = v_annotbufferGroup.substring(
						index1, startIndex);
				String annotTypes = "I";
				String v_annotationdata = "";
				// Group index "0" keeps AccessType "I"; any other index reads AccessType from the
				// server's properties for that group.
				if (!v_annotationgroupindex.trim().equals("0")) {
					String imgAnnotGrpInfo = WFDms.getGetAnnotationGroupPropertyXml(
															v_session,v_wfsession.getEngineName(),
															v_wfsession.getDMSSessionId(),
															null,
															null,
															v_annotationgroupindex.trim());
					WFXmlResponse annotgrpresponse = new WFXmlResponse( imgAnnotGrpInfo);
					annotTypes = annotgrpresponse.getVal("AccessType");
					v_annotationdata = annotgrpresponse.getVal("AnnotationBuffer");
				}
				v_xml_buffer.append("<AccessType>" + annotTypes + "</AccessType>");
				startIndex += headerTag.length();
				// The group's annotation data is everything after its header tag.
				v_annotationdata = (String) v_annotbufferGroup.substring(startIndex);
			
				if (v_annotationdata.indexOf("\r\n") == -1) {
					v_annotationdata = WFUtility.Replace(v_annotationdata,"\n","\r\n");
				}

				/* Steps to enter stamp data into TIFF Image */
				File v_masterfile = null;
				// The stamp count is read from between "NoOfStamp=" and the next "[<group name>"
				// tag of this group.
				if ((v_vector.size() > 0)
						&& (v_annotationdata.indexOf("StampFileSource") != -1)) {
					int index = v_annotationdata.indexOf("NoOfStamp=");
					v_temp = v_annotationdata.substring(index);
					int bracketIndex = v_temp.indexOf("["
							+ v_annotgroupname.trim());
					v_temp = v_temp.substring("NoOfStamp=".length(), bracketIndex)
							.trim();
					int stampCnt = Integer.parseInt(v_temp);
					String tempData = v_annotationdata;
					for (int x = 0; x < stampCnt; x++) {
						String strModified =null;
						tempData = v_annotationdata;
						// totalstamp runs across all groups, so stamp blocks must appear in the
						// body in the same order in which the groups count their stamps.
						v_prop = (Properties) v_vector.elementAt(totalstamp);
						totalstamp++;
						String tmpval_stampsource = v_prop.getProperty("StampFileSource");
						if (tmpval_stampsource!= null
								&& tmpval_stampsource.trim().equalsIgnoreCase("MASTER")) {
					
						
							index1 = v_annotationdata.indexOf(v_prop
									.getProperty("Annotationname"));
							String v_errmsg = "";
							String reason = "";
							boolean isFromDB=false;
							String docName = v_prop.getProperty("DocName");
							String masterFileName=v_prop.getProperty("FileName");
							String TomcatPath = "";
								// A DocName (not empty and not "null") names a master file in the
								// per-document directory, which is deleted after merging.
								// Otherwise, FileName is looked up in stamp.ini, and the image is
								// taken from the webtop/applet/stamps/AllImages folder under
								// TomcatPath.
								if (docName != null && !docName.equalsIgnoreCase("") && !docName.equalsIgnoreCase("null")) {
									
									if (!isSafeName(docName)) {
										throw new Exception("Invalid stamp document name");
									}
									isFromDB=true;
									strModified = docName;
							}else{
									TomcatPath = WFConfiguration.getConfValue("TomcatPath","");
									// Turns escaped "\:" sequences in the configured path into
									// plain colons.
									if(TomcatPath.indexOf("\\:")!=-1){
										TomcatPath =	WFUtility.Replace(TomcatPath,"\\:",":");
									}
									strModified =getTifFileName(masterFileName,TomcatPath);
									
								}
								if (strModified != null) {
									v_masterfile =null;
									
									if (docName != null	&& !docName.equalsIgnoreCase("")
												&& !docName.equalsIgnoreCase("null")) {
											v_masterfile = new File(v_path,strModified);
											isFromDB = true;
									} else{
										v_masterfile = new File(TomcatPath+File.separator+"webtop"+File.separator+"applet"+File.separator+"stamps"+ File.separator+ "AllImages",strModified);
									}
									// The first merged stamp copies its master file as the new
									// TIFF, which gives countStamp 1. Later stamps are appended,
									// and countStamp becomes the page count, which is this stamp's
									// 1-based page number. Copy and append errors are only
									// printed.
									if (!v_databasefile.exists()) {
										try {
											v_databasefile.createNewFile();
											boolean fileStatus =writeTifDataInNewFile( v_databasefile, v_masterfile);
											countStamp=1;
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											Tif6.appendTif6IntoTif6( v_masterfile.	getPath(), v_databasefile.getPath());
										} catch (Exception e) {
										e.printStackTrace();
										}
										
										countStamp = Tif6.getPageCount(v_databasefile.getPath());
										
									}
									if (v_masterfile.exists() && isFromDB) {
										v_masterfile.delete();
									}
							}
											// Replaces this stamp's text from "FileName=" through
											// the end of "StampFileSource=MASTER". For example,
											// "FileName=logo\r\nStampFileSource=MASTER" with
											// countStamp 2 becomes
											// "FileName=2\r\nStampFileSource=STREAM\n".
											int index13 = v_annotationdata.indexOf(v_prop.getProperty("Annotationname"));
											int index14 = v_annotationdata.indexOf( "FileName=", index13);
											
											index13 = v_annotationdata.indexOf( "StampFileSource=", index13)+ "StampFileSource=MASTER".length();
											String temp1 = v_annotationdata.substring(0, index14);
											String temp2 = v_annotationdata.substring(index13);
											
											String temp4 = temp1 + "FileName="+countStamp+ "\r\n" + "StampFileSource=STREAM" +"\n";
											v_annotationdata = temp4+temp2;
									}
						
					}
				}
				// Every group is sent with AnnotationType "A" and the current date and time.
				v_xml_buffer.append("<AnnotGroupIndex>" + v_annotationgroupindex.trim() + "</AnnotGroupIndex>");
				v_xml_buffer.append("<AnnotGroupName>" + v_annotgroupname.trim() + "</AnnotGroupName>");
				v_xml_buffer.append("<AnnotationType>" + "A" + "</AnnotationType>");
				v_xml_buffer.append("<PageNo>" + v_pageno + "</PageNo>");
				v_xml_buffer.append("<CreationDateTime>" + WFUtility.getCurrentDateTime()	+ "</CreationDateTime>");
				v_xml_buffer.append("<AnnotationBuffer>"+ v_annotationdata +"</AnnotationBuffer>");
				v_xml_buffer.append("</AnnotationGroup>");
			}
		} else {
			v_xml_buffer.append("<PageNo>" + v_pageno + "</PageNo>");
			v_xml_buffer.append("<LimitCount>" + 100 + "</LimitCount>");
			v_xml_buffer.append("<VersionNo>" + 0.01 + "</VersionNo>");
		}
		String v_annotationgroupstring = v_xml_buffer.toString().trim();
		// A Status other than "0" throws a WFException carrying the server's Error text.
		String v_annotation_response = WFDms.setAnnotations(v_session,
				v_wfsession.getEngineName(), v_wfsession.getDMSSessionId(),
				v_objectid, v_pageno, v_annotationgroupstring.trim());
		v_xml_buffer = null; 
		WFXmlResponse v_wfxml = new WFXmlResponse(v_annotation_response);
		if (!v_wfxml.getVal("Status").equals("0")) {
			throw new WFException(v_wfxml.getVal("Status"), "", "", "", v_wfxml
					.getVal("Error"), "Set Image Annotaitons");
		}
		if (v_wfxml.getVal("Status").equals("0")) {
			String v_docinfo_xml = WFDms.getGetDocumentPropertyXml(v_session,
					v_wfsession.getEngineName(), v_wfsession.getDMSSessionId(),
					null, v_objectid, "N", null);
			WFXmlResponse v_docinfo_response = new WFXmlResponse(
					v_docinfo_xml);
			String v_ImageReferenceNo = v_docinfo_response.getVal(
					"DocumentName");
			String v_version_no = v_docinfo_response.getVal(
					"DocumentVersionNo");
		
		// The TIFF exists only if some MASTER stamp created it. Its bytes are sent as Base64
		// unless the encoding is 8859_1, where each byte maps to one character. The file is
		// deleted afterwards, so the next save starts a fresh TIFF.
		if (v_databasefile.exists()) {
			byte[] annotData = getStampData(v_databasefile);
			if(!"8859_1".equalsIgnoreCase(encoding)) {
					StringBuffer sb1 = new StringBuffer();
					byte[] base64 = annotData;
					v_annotationgroupstring = EncodeImage.encodeImageData(base64).toString();
					
					
					v_annotation_response = WFDms.getSetDocPageBinDataXml(
							v_session,
							v_wfsession.getEngineName(),
							v_wfsession.getDMSSessionId(), v_pageno,
							v_objectid, "0", v_annotationgroupstring);
				}else {
					
					v_annotationgroupstring = new String(annotData,"8859_1");
					v_annotation_response = WFDms.getSetDocPageBinDataXml(
							v_session, v_wfsession.getEngineName(),
							v_wfsession.getDMSSessionId(), v_pageno,
							v_objectid, "0", v_annotationgroupstring);
			}
				if(v_databasefile.exists()) { 
					v_databasefile.delete();
				}
		}
	   }
	 } catch(Exception ex) {
		 throw ex;	 
	 }
	}

	// True when the name holds no path separator or parent-directory step
	private boolean isSafeName(String p_name) {
		// For example, "a/b", "a\b" and "x..y" are rejected, while null and "page1" are accepted.
		return p_name == null || (p_name.indexOf('/') == -1
				&& p_name.indexOf('\\') == -1 && p_name.indexOf("..") == -1);
	}

	// Splits the query on the delimiter into name=value pairs
	private void getHashtable(Hashtable p_table, String p_query,
			String p_delimit) {
		// Each token is split on "=", and a later duplicate name replaces an earlier one. A token
		// without "=" makes the second nextToken throw NoSuchElementException, and in "a=b=c" only
		// "b" is kept.
		StringTokenizer v_token = new StringTokenizer(p_query, p_delimit);
		String s;

		String var_part = null, var_val = null;
		while (v_token.hasMoreElements()) {
			s = (String) v_token.nextToken();
			StringTokenizer token_two = new StringTokenizer(s, "=");
			p_table.put(token_two.nextToken(), token_two.nextToken());
		}
		v_token = null;
		s = null;
	}
	 
	
	/**
	 * Finds the "[BmpStamp<name>]" header in stamp.ini whose text after "Stamp", minus the closing
	 * bracket, equals strData; "[BmpStamp3]" matches "3". It skips one line and returns the part
	 * after the last "/" of the following line, or null if no header matches.
	 */
	private String getTifFileName(String strData,
			String TomcatPath) throws IOException {

		File objFile = new File(TomcatPath,
				"webtop/applet/stamps/stamp.ini");
		FileReader objFileReader = null;
		BufferedReader objBufferReader = null;
		String strDataValSub = null;
		String strFinalDataVal = null;
		try {
			objFileReader = new FileReader(objFile);
			objBufferReader = new BufferedReader(objFileReader);
			String strline = null;
			while ((strline = objBufferReader.readLine()) != null) {
				strline = strline.trim();

				if (strline.startsWith("[BmpStamp")) {
					strDataValSub = strline.substring(strline.indexOf(
							"Stamp") + 5, strline.length() - 1);
					if (strDataValSub.equals(strData)) {
						strline = objBufferReader.readLine();
						strline = objBufferReader.readLine().trim();
						strFinalDataVal = strline.substring(strline
								.lastIndexOf("/") + 1);
						break;
					}
				}
			}
		} catch (IOException ioException) {
			throw ioException;
		} finally {
			try {
				if (objBufferReader != null) {
					objBufferReader.close();
				}
				if (objFileReader != null) {
					objFileReader.close();
				}
			} catch (IOException ioException) {
				throw ioException;
			}
		}
		return strFinalDataVal;
	}

	/**
	 * Reads the source with one read into an array sized by available(), then writes that array to
	 * the destination. It returns true once the write and flush have finished.
	 */
	private boolean writeTifDataInNewFile(File destFile, File sourceFile)
			throws IOException {
		FileInputStream objFileInputStream = null;
		FileOutputStream objFileOutputStream = null;
		boolean status = false;
		try {
			objFileInputStream = new FileInputStream(sourceFile);
			byte[] b2 = new byte[objFileInputStream.available()];
			objFileInputStream.read(b2);
			objFileOutputStream = new FileOutputStream(destFile);
			objFileOutputStream.write(b2);
			objFileOutputStream.flush();
			status = true;
		} catch (IOException ioException) {
			throw ioException;
		} finally {
			try {
				if (objFileInputStream != null) {
					objFileInputStream.close();
				}
				if (objFileOutputStream != null) {
					objFileOutputStream.close();
				}
			} catch (IOException ioException) {
				throw ioException;
			}
		}
		return status;
	}

	/**
	 * Returns the file's bytes, read with one read into an array sized by available().
	 */
	private byte[] getStampData(File objFLGetImage) throws IOException {
		FileInputStream objfis1 = new FileInputStream(objFLGetImage);
		byte[] b = new byte[objfis1.available()];
		
		try {
			objfis1.read(b);
		} catch (IOException ioException) {
			throw ioException;
		} finally {
			try {
				if (objfis1 != null) {
					objfis1.close();
				}
			} catch (IOException ioException) {
				
				throw ioException;
			}
	
		}
		return b;
	}
}
