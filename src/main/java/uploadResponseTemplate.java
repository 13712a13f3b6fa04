/*
 * Accepts a binary upload framed as two 4-byte little-endian lengths, followed by an XML block and
 * a record of those sizes. The record is stored in a temporary file under the configured TmpDir
 * and registered as a document through WFDms.AddDocument, using the session's engine, DMS session
 * and volume. service proceeds only when the HTTP session holds a wfsession, and it turns any
 * failure into a ServletException. On success the temporary file is deleted, and a small Data XML
 * built from the AddDocument reply is written back in the configured encoding.
 */
import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class uploadResponseTemplate extends HttpServlet
{
    WFApplication wfapplication;
	public uploadResponseTemplate() 
	{
	}
	public void service(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)throws ServletException, IOException
	{
		HttpSession session=httpservletrequest.getSession(true);
		WFSession wfsession=(WFSession)session.getAttribute("wfsession");
		// Without a wfsession the request ends with an empty response and no error.
		if(wfsession!=null)
		{
			wfapplication=(WFApplication)getServletContext().getAttribute("wfapplication");
			try
			{	
				uploadTemplate( httpservletrequest, httpservletresponse);
			}	
			catch( Exception ex ) 
			{
				throw new ServletException(ex.getMessage(), ex);
			}		
		}
	}
	private void uploadTemplate(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
							  	   throws IOException, WFException
	{
		ServletInputStream dataIn = httpservletrequest.getInputStream();
		byte[]	lenBuf = new byte[4];
		HttpSession session=httpservletrequest.getSession(true);
		WFSession wfsession=(WFSession)session.getAttribute("wfsession");
		String szOutputEncoding = "";
		try
		{
			szOutputEncoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
		}catch (WFException e) {}
		httpservletrequest.setCharacterEncoding(szOutputEncoding);
		httpservletresponse.setContentType("text/html;charset="+szOutputEncoding);

		// Header order is fixed: first the XML length, then the record length; the bytes 10 00 00
		// 00 decode to 16.
		getBytes( dataIn, lenBuf, 4);
		int xmlLen = getNumber(lenBuf);
		getBytes( dataIn, lenBuf, 4);
		int recordLen = getNumber(lenBuf);
		// Both lengths must be non-negative and, when the container reports a content length, must
		// fit together after the 8 header bytes; the long cast keeps the sum from wrapping. With a
		// content length of 108, at most 100 bytes of XML plus record are accepted.
		if(xmlLen < 0 || recordLen < 0 || (httpservletrequest.getContentLength() >= 0 && (long)xmlLen + recordLen > httpservletrequest.getContentLength() - 8))
			throw new IOException("Invalid template sizes");
		byte[]	xmlBuf = new byte[xmlLen];
		getBytes( dataIn, xmlBuf, xmlLen);
		// The XML bytes are decoded with the platform default charset, not with szOutputEncoding.
		WFXmlResponse xmlResponse = new WFXmlResponse(new String(xmlBuf));
		String szServerOutputXML = null;
		
		// create the temporary directory to store the record
		// get the 'wdtemp' file path
		File	tempDirFile;
		try
		{
			tempDirFile = new File (WFConfiguration.getConfValue("TmpDir"),"wdtemp");
		}catch (WFException e)
		{
			throw new IOException(e.getMessage());
		}
		boolean	createdTempDir = true;

		if(!tempDirFile.exists())
			createdTempDir = tempDirFile.mkdirs();
		if (!createdTempDir )
			throw new IOException("unable to create temp directory");

		String szVolId = wfsession.getVolumeId();
		// create the temporary file to store the record

		File	createdTempFile = File.createTempFile("wd_",null,tempDirFile);

		BufferedOutputStream bos 
			= new BufferedOutputStream(new java.io.FileOutputStream(createdTempFile));
		// receive the record and store into the temporary file
		byte[]	recordBuf = new byte[recordLen];
		getBytes( dataIn, recordBuf, recordLen);

		bos.write(recordBuf,0,recordLen);
		bos.close();
		// Only ParentFolderId, DocType and CreatedByAppName come from request parameters; the
		// stored record reaches AddDocument by its absolute temp path, together with the session's
		// volume id.
		szServerOutputXML = WFDms.AddDocument(session,wfsession.getEngineName(), wfsession.getDMSSessionId(), 	
			"0", 
			httpservletrequest.getParameter("ParentFolderId"),//parentfolid
			null, 
			null,
		 	httpservletrequest.getParameter("DocType"), 
			null, null, 
			null, 
			null, 
			null, 
			null, 
			httpservletrequest.getParameter("CreatedByAppName"),
			null, null, null, null, null, null, null, null, null, null, szVolId, createdTempFile.getAbsolutePath());
			
		xmlResponse = new WFXmlResponse(szServerOutputXML);
		// Status must parse as an integer; 0 counts as success, and any other value becomes a
		// WFException carrying the server's Status and Error.
		if( Integer.parseInt(xmlResponse.getVal("Status")) != 0)
		{
			createdTempFile.delete();
			throw new WFException(xmlResponse.getVal("Status"),"","","",xmlResponse.getVal("Error"),"Add Upload Document" );
		}

		WFInputXml outputXML =  new WFInputXml();
		outputXML.appendStartCallName("Data","Input");
		outputXML.appendTagAndValue("DocumentIndex",xmlResponse.getVal("DocumentIndex"));
		outputXML.appendTagAndValue("DocumentName",xmlResponse.getVal("DocumentName"));
		outputXML.appendTagAndValue("ISIndex",xmlResponse.getVal("ISIndex"));
		outputXML.appendTagAndValue("NoOfPages",xmlResponse.getVal("NoOfPages"));
		outputXML.appendTagAndValue("AnnotationFlag",xmlResponse.getVal("AnnotationFlag"));
		outputXML.appendTagAndValue("DocumentType",xmlResponse.getVal("DocumentType"));
		outputXML.appendTagAndValue("CreatedByAppName",xmlResponse.getVal("CreatedByAppName"));
		outputXML.appendEndCallName("Data","Input");
		createdTempFile.delete();
		BufferedWriter out=new BufferedWriter(new OutputStreamWriter(httpservletresponse.getOutputStream(),szOutputEncoding));
		out.write(outputXML.toString(),0,outputXML.toString().length());
		out.close();
		out=null;
		xmlResponse = null;
	}
	/**
	 *	Read a 4byte-number from the sepcified byte array.
	 *  ( this number is in little endian order )
	 */
	private int getNumber( byte[] buf )
	{
		// Example: the bytes 00 01 00 00 give 256; a last byte of 0x80 or more makes the result
		// negative, which the size check in uploadTemplate rejects.
		return ( ((buf[0]&0xff) | ((buf[1]&0xff) << 8) |
				((buf[2]&0xff) << 16) | ((buf[3]&0xff) << 24) ));
	}

	/**
	 *	Read specified number of bytes from the data stream, to the specied buffer.
	 */
	private void getBytes( InputStream dataIn, byte[] buf, int len) throws IOException
	{
		// Every caller passes a buffer exactly len bytes long, so the first read(buf) cannot
		// overshoot, and the loop then asks only for the bytes still missing. A stream that ends
		// early throws IOException, while a len of 0 reads nothing and returns normally.
		int bytesRead= 0;
		int offset = 0;

		bytesRead = dataIn.read(buf);

		while( (bytesRead != -1) && ((offset+bytesRead) < len) )
		{
			offset += bytesRead;
			bytesRead = dataIn.read( buf, offset, len - offset);
		}
		if( bytesRead == -1 )
		{
			throw new IOException();
		}
	}
}
