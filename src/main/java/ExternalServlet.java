/*
 * Relays an XML request body from the client to a back-end server and sends that server's XML
 * reply back unchanged. The back-end host and port come from the "wfsession" attribute of the HTTP
 * session. The body is read in full as UTF-8, logged, passed to WFCallBroker.execute, logged
 * again, then written to the response as UTF-8.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExternalServlet extends HttpServlet 
{
  public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException
  {  
     WFSession wfsession=(WFSession)request.getSession(true).getAttribute("wfsession"); 
	 String encoding="";
	 try{
          encoding=WFConfiguration.getConfValue("Encoding","UTF-8");
	 }catch(WFException e){}
		
            StringBuffer entireFileTxt=new StringBuffer();
            BufferedReader entryIn = null;
            String responseXml="";

		
			// These headers are set before any body is written, so they still reach the client and
			// stop the reply from being cached.
			response.setHeader("Cache-Control","no-cache, post-check=0, pre-check=0");
			response.setHeader("Pragma", "no-cache");
		

			try 
		    {		 entryIn = new BufferedReader(new InputStreamReader(request.getInputStream(),"UTF-8")); 
			 String temp;
			 // readLine drops line terminators, so lines are joined with nothing between them:
			 // "<a>\n<b/>\n</a>" becomes "<a><b/></a>".
			 while ((temp = entryIn.readLine()) != null)
			 {
		    	entireFileTxt.append(temp);
			 }
			 String strSendXml=entireFileTxt.toString();
	
      WFCallBroker.generateLog("webxml","External Servlet : Input XML : " + strSendXml);
			strSendXml = WFCallBroker.execute(strSendXml,wfsession.getJtsIp(),wfsession.getJtsPort(),1);
							
      WFCallBroker.generateLog("webxml","External Servlet : Output XML : " + strSendXml);
			 BufferedWriter pw1 = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(),"UTF-8"));
			 pw1.write(strSendXml,0,strSendXml.length());
			 pw1.close();
             pw1 = null;
			}
			catch(IOException i)
			{
		       // Failures are only printed to standard error, so the client gets whatever was
		       // written before the failure, usually an empty body.
		       i.printStackTrace();
			}
			catch(SecurityException sec)
			{
		       sec.printStackTrace();
			}
			catch(Exception e)
			{
		       e.printStackTrace();
			}
	
  }
}
