/*
 * Fetches the binary data of one document page through WFDms.getGetDocPageBinDataXml, checks its
 * Status, and turns the AnnotationData text into bytes. The bytes are saved as a tif file under a
 * per-session stamp directory and then streamed unchanged as the response. Any failure is printed
 * and rethrown as a ServletException.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class viewimagestamp extends HttpServlet
{   
	public viewimagestamp()
	{
	}
	public void service(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)throws ServletException, IOException
	{
		try
		{	
			viewAnnotation(httpservletrequest, httpservletresponse);
		}	
		catch( Exception ex ) 
		{
			System.out.println( "Error in retreiving image Stamp Annotations : " +ex.getMessage());
			throw new ServletException(ex);
		}
	}
	private void viewAnnotation(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
    						 throws IOException, WFException, Exception
	{
		HttpSession session=httpservletrequest.getSession(true);
		System.out.println("QUERY STRING IN GET IMAGE "+httpservletrequest.getQueryString());
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
		if(wfsession==null)
		{
			throw new WFException("11", null, null, null, null, "SESSION_TIMEOUT");
		}
		String szStatus="";
		String szOutputEncoding = "";
		OutputStream sos=null;
		try
		{
			szOutputEncoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
		}catch (WFException e) {}
		httpservletrequest.setCharacterEncoding(szOutputEncoding);
		httpservletresponse.setContentType("text/html;charset="+szOutputEncoding);
		String sDocId=httpservletrequest.getParameter("DocId");
		String sPageNumber=httpservletrequest.getParameter("PageNo");
		String sVersionNo=httpservletrequest.getParameter("Version");
		byte b[]=new byte[0];
		String  szAnnotationData = new String(b,"8859_1");
		szAnnotationData = WFDms.getGetDocPageBinDataXml(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),sPageNumber,"0",sDocId);
		WFXmlResponse rsp = new WFXmlResponse(szAnnotationData);
		int nIdx = szAnnotationData.indexOf("<AnnotationData>",0);
		szStatus=rsp.getVal("Status");
		if(!szStatus.equals("0"))
		{
			throw new WFException(rsp.getVal("Status"),"","","",rsp.getVal("Error"),"Get Image Stamp Annotations" );
		}
		szAnnotationData = rsp.getVal("AnnotationData");
		rsp = null;
		byte bData[] = null;
		// The text is decoded by EncodeImage unless it is empty or the configured encoding is
		// 8859_1; in those cases each character maps to one byte, and empty data gives zero bytes.
		if(szAnnotationData.length() > 0 && (!"8859_1".equalsIgnoreCase(szOutputEncoding)))
		{
			bData = EncodeImage.decodeImageData(szAnnotationData); 
		}
		else
		{
			bData = szAnnotationData.getBytes("8859_1");
		}
		szAnnotationData = null;
		// Both values go into the file path below, so they are checked before any path is built.
		if(!isSafeName(sDocId) || !isSafeName(sPageNumber))
		{
			throw new IOException("Invalid document or page parameter");
		}
		// Example: DocId 12, PageNo 3 and DMS session id 77 give D12P3DB77.tif.
		String fileName = "D"+sDocId+"P"+sPageNumber+"DB"+wfsession.getDMSSessionId()+".tif";
		// A relative path, resolved against the working directory of the process, with one
		// directory per HTTP session and document.
		String dir = "stamp"+File.separator+session.getId()+File.separator+sDocId+"_database";
		File di = new File(dir);
		if (!di.isDirectory())
		{
			di.mkdirs();
		}
		File fi = new File(dir+File.separator+fileName);
		// An existing file of the same name is overwritten.
		FileOutputStream fos = new FileOutputStream(fi);
		fos.write(bData);
		fos.close();

		sos=httpservletresponse.getOutputStream();
		sos.write(bData,0,bData.length);
		sos.close();
		sos=null;
		bData=null;
	}
	private static boolean isSafeName(String s)
	{
		// Rejects null and any value containing a slash, a backslash or two dots, so 12 passes and
		// a..b fails.
		return s != null && s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf("..") < 0;
	}
}
