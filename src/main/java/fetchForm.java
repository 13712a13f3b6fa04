/*
 * Sends the file named by FormDir and FormName from the configured TmpDir as an 8-byte big-endian
 * length from DataOutputStream.writeLong followed by the file bytes. A missing file or one whose
 * canonical path lies outside TmpDir produces an empty body, and every exception is swallowed.
 */
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class fetchForm extends HttpServlet
{
	 WFSession wfsession;

	 public void service(HttpServletRequest request, HttpServletResponse response) throws  ServletException, IOException
	 {
		 String FormDir = request.getParameter("FormDir");
		 String FormName = request.getParameter("FormName");
		 sendForm(request, response, FormDir, FormName);
	 }
	
	 private void sendForm(HttpServletRequest request, HttpServletResponse response, String FormDir, String FormName)
			throws IOException 
	 {
		String fileBuffer = null;
		FileInputStream fis = null;
		DataOutputStream dos = null;
		byte buffer [] = new byte [1024];
		int len = 0;
		response.setIntHeader("CONTENT_LENGTH",buffer.length);
		response.setContentType("Application/Unknown");
		
		try
		{
			String strFileName=FormName;
			String filUserPath = WFConfiguration.getConfValue("TmpDir");
			File baseDir = new File(filUserPath);
			filUserPath = filUserPath + File.separator + FormDir;

			File file = new File(filUserPath,strFileName) ;
			// only serve files below the configured temp directory
			if(file.exists() && file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
			{
				try
				{
					fis = new FileInputStream(file) ;
					ServletOutputStream ou = response.getOutputStream();
					dos = new DataOutputStream( new BufferedOutputStream( ou));
					dos.writeLong((long)file.length());
					int tempLength = 0;
					while((len = fis.read(buffer)) != -1)
					{
						tempLength = tempLength + len;
						// The running total turns negative only when the int overflows past about
						// 2 GB, and copying stops there.
						if(tempLength < 0) 
							break;
						dos.write(buffer,0,len);
					}
				}
				catch(Exception e) { }
			}
		}
		catch(Exception e){}
		finally 
		{
			try
			{
				// Flushing before close pushes buffered bytes out, and the streams are closed even
				// after an error.
				if (dos != null)
				{
					dos.flush();
					dos.close();
				}
				if (fis != null)
				{
					fis.close();
				}
				dos=null;	
			}
			catch (Exception ex){}
		}
	 }
}
