/*
 * Downloads the process template named by TemplateFile and ProcessDefId from the workflow server
 * and streams its bytes to the client. service needs a wfsession and both parameters, otherwise it
 * writes nothing. sendTemplate extracts the FileBuffer element from the response XML,
 * base64-decoding it when EncodedBinaryData is Y and otherwise encoding its text in the configured
 * encoding. MSIE clients get the byte count as a 4-byte big-endian int before the data.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class fetchTemplate extends HttpServlet
{
	
	 
	 public void service(HttpServletRequest request, HttpServletResponse response) throws  ServletException, IOException
	 {
	    HttpSession session = request.getSession(true);
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
		String encoding = "";
		try
		{
			encoding = WFConfiguration.getConfValue("Encoding","UTF-8");
		}
		catch(WFException we){}
		
		request.setCharacterEncoding( encoding);

		String TemplateFile = request.getParameter("TemplateFile");
		String ProcessDefId = request.getParameter("ProcessDefId");
		
		if(wfsession != null && TemplateFile!=null && ProcessDefId!=null)
			sendTemplate(request, response, TemplateFile, ProcessDefId, encoding);
    }
	
	private void sendTemplate(HttpServletRequest request, HttpServletResponse response, String TemplateFile, String ProcessDefId, String encoding)
			throws IOException, ServletException 
	{
		DataOutputStream dos = null;
		WFSession wfsession = (WFSession)request.getSession(true).getAttribute("wfsession");
		String strUserAgent = request.getHeader("User-Agent");
		boolean isMsie = false;
		
		if(strUserAgent.indexOf("MSIE") != -1) isMsie = true;
		
		try
		{
			String strOutXml = WFGeneral.WFGetTemplateFile(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),TemplateFile,ProcessDefId);
			
			boolean isBase64 = false;
			String encodedData = "N";
			int fBufStartIndex = strOutXml.indexOf("<EncodedBinaryData>") + "<EncodedBinaryData>".length();
			int fBufEndIndex = strOutXml.indexOf("</EncodedBinaryData>");
			
			// indexOf returns -1 for a missing tag, making the start equal to the tag length minus
			// 1, so this comparison detects absence; without the tag encodedData stays N and the
			// buffer is treated as text.
			if(fBufStartIndex != "<EncodedBinaryData>".length() - 1 && fBufEndIndex != -1)
				encodedData = strOutXml.substring(fBufStartIndex, fBufEndIndex);
				
			if(encodedData.equalsIgnoreCase("Y")) isBase64 = true;
			
			fBufStartIndex = strOutXml.indexOf("<FileBuffer>") + "<FileBuffer>".length();
			fBufEndIndex = strOutXml.indexOf("</FileBuffer>");
						
			byte[] buffer;
			// A missing FileBuffer gives an empty array, so the client gets no data and, for MSIE,
			// a length of 0.
			if(fBufStartIndex != "<FileBuffer>".length() - 1 && fBufEndIndex != -1)
			{
				String strTemp = strOutXml.substring(fBufStartIndex, fBufEndIndex);
				
				if(isBase64)
					buffer = EncodeImage.decodeImageData(strTemp);
				else
					buffer = strTemp.getBytes(encoding);
			}
			else
				buffer = new byte[0];
	
			response.setIntHeader("CONTENT_LENGTH",buffer.length);
			response.setContentType("Application/Unknown");
			
			ServletOutputStream ou = response.getOutputStream();
			dos = new DataOutputStream( new BufferedOutputStream( ou));
			
			// Only user agents containing MSIE get the length prefix; others receive the raw
			// bytes.
			if(isMsie)
			{	
				dos.writeInt(buffer.length);
			}
			
			dos.write(buffer,0,buffer.length);
			dos.flush();
			dos.close();
		}
		catch (WFException e)
		{
			throw new ServletException(e.getMessage(), e);
		}
	
	}
}
