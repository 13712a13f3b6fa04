/*
 * Streams a stored document to the browser for the user in the HTTP session. service reads the
 * item and volume ids from the ISIndex parameter and fetches the bytes through WFDms.getDocument
 * using ids from the WFSession. It then sets the headers, either inline with the extension's MIME
 * type and a content length, or as a download attachment with a cleaned file name and a
 * browser-dependent content type. Last, it writes the bytes out. A WFException sends its
 * description as the response body instead.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class getdocument extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession(true);
		WFSession WFSession = (WFSession) session.getAttribute("wfsession");
		String encoding ="";
		try
		{
			// The second argument, UTF-8, is passed as the default encoding for the configuration
			// lookup.
			encoding = WFConfiguration.getConfValue("Encoding","UTF-8");		
		}
		catch(WFException wfe)
		{
	
		}
	
		request.setCharacterEncoding(encoding);	
		String option = (String) request.getParameter("Option");
		ServletOutputStream op = null;
		String sISIndex = request.getParameter("ISIndex");
		// ISIndex has the form item#volume, optionally followed by #more. For example, 12#3#x
		// gives volume 3 and item 12.
		String sVolumeID = sISIndex.substring( sISIndex.indexOf("#") + 1, sISIndex.length());
		if(sVolumeID.indexOf("#") != -1 )
			sVolumeID = sVolumeID.substring(0, sVolumeID.indexOf("#") ); 	
		String sItemID = sISIndex.substring(0, sISIndex.indexOf("#"));
		String sDocExt = (String) request.getParameter("DocExt");
		String sPageNumber = (String) request.getParameter("PageNo");
		// The site id, turned into a string, is what gets passed to getDocument as the session id
		// argument.
		String sSessionID = WFSession.getSiteId()+"";
		String sDocIndex =  request.getParameter("DocIndex");
		String sDownloadFlag = request.getParameter("DownloadFlag");
		byte arrDocument[] = null;		

		try
		{		
			arrDocument = WFDms.getDocument(session, WFSession.getEngineName(), WFSession.getDMSSessionId(), sVolumeID, sItemID, sSessionID, sDocExt, sPageNumber, sDownloadFlag);
			response.setStatus(HttpServletResponse.SC_OK);
			response.setDateHeader("Date",System.currentTimeMillis());
			response.setContentType(WFConfiguration.getMimeType(sDocExt.toLowerCase()));
			// Zip files are always sent as attachments, whatever DownloadFlag says.
			if(sDocExt.equalsIgnoreCase("zip"))
			{
				sDownloadFlag = "Y";
			}
			
			if ("Y".equalsIgnoreCase(sDownloadFlag))
			{
				String sDocumentName = request.getParameter("DocumentName");
				if (sDocumentName == null)
					sDocumentName = "";
				String replace = "";
				// semicolons in the document name are encoded for MSIE and dropped otherwise
				StringBuffer strDocName = new StringBuffer(sDocumentName);
				int posn =0;
				if(request.getHeader("User-Agent").indexOf("MSIE") != -1)
				{
					replace=WFUtility.encode(";");
				}
				// Replaces each semicolon, one at a time, until indexOf finds none left.
				for(; (posn = strDocName.toString().indexOf(';')) != -1; )
					strDocName.replace(posn, posn+1, replace);
				
				sDocumentName = strDocName.toString();
				
				// A name made only of an extension, such as .pdf, becomes document.pdf.
				if (sDocumentName.lastIndexOf('.') == 0)
				{
					sDocumentName = "document" + sDocumentName;
				}
				// A zip name with no dot gets the extension added, so report becomes report.zip.
				if(sDocExt.equalsIgnoreCase("zip") && sDocumentName.lastIndexOf('.') == (-1))
				{
					sDocumentName = sDocumentName + "."+sDocExt;
				}

   				response.setHeader("Content-Disposition", "attachment;filename=\"" + WFUtility.encode(sDocumentName) + "\"" );
			
	   			//To get the language code of the default language
				String sLang = System.getProperty("user.language");
				
				// The download content type depends on the server's default language and on the
				// browser version in User-Agent. MSIE 5.0 keeps the real MIME type, and the others
				// get a generic type, with a BIG5 charset when the language is zh.
				if(sLang.equals("zh"))
				{		
					//if it is chinese language.
					if (request.getHeader("User-Agent").indexOf("MSIE 5.0") != -1) 
					{  
						response.setContentType(WFConfiguration.getMimeType(sDocExt.toLowerCase()));		
					}
					else if (request.getHeader("User-Agent").indexOf("MSIE 5.5") != -1)
					{  
						response.setContentType("Application/unknown; charset=BIG5");
					}
					else
					{  
						response.setContentType("Application/octet-stream; charset=BIG5");
					}
				}
				else
				{
					//if language is other than Chinese
					if (request.getHeader("User-Agent").indexOf("MSIE 5.0") != -1) 
					{  
						response.setContentType(WFConfiguration.getMimeType(sDocExt.toLowerCase()));
					}
					else if (request.getHeader("User-Agent").indexOf("MSIE 5.5") != -1)
					{  
						response.setContentType("Application/unknown");	
					}
					else
					{  
						response.setContentType("Application/octet-stream");
					}
				}
			}
			else
			{				
				response.setContentType(WFConfiguration.getMimeType(sDocExt.toLowerCase()));	
				// Content length is set only on the inline path; the attachment path sends no
				// length header.
				response.setContentLength(arrDocument.length);
			}
			
			op = response.getOutputStream();

			for (int i = 0; i < arrDocument.length; i++)
				op.write(arrDocument[i]);
		}
		catch (WFException excp)
		{
			// The error description is written as the body, after status 200 and the content type
			// may already have been set above.
			op = response.getOutputStream();
			op.println(excp.getDescription());
		}
		catch (IOException ie)
		{
			System.out.println("Error = " + ie.getMessage());
		}
		finally
		{
			try
			{
				op.flush();
				op.close();
			}
			catch (IOException ie)
			{
			}
		}
	}
}
