/*
 * Handles two request kinds, both through native routines in the "WDGC" library. With no Option
 * parameter, sendTemplate fetches a template file and writes it to a temporary file. The native
 * fetchAndReplaceTemplate then fills the file with ArgList values, and the result is added as a
 * document. The reply is a script that refreshes the opener window. With Option "H", imageWriter
 * fetches the process definition and the work item history, has the native showPreview draw them
 * as a GIF, and streams that image. The wfsession field is reset on every call and read by the
 * helpers, which relies on service being synchronized.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FetchAndUploadTemplate extends HttpServlet 
{
    /**
     * One instance is shared by all requests, so this field holds the session of whichever request
     * is running now. Every method below reads it.
     */
    WFSession wfsession;
    
    /**
     * These bind to the library that service loads. The ints they return are only logged by the
     * callers, never checked.
     */
    public native int fetchAndReplaceTemplate(String sFileName,String sArgList);
    public native int showPreview(String sProcDefIn,String sWIHDataIn,String strImageName);


    /**
     * Synchronized so that only one request at a time sets and uses the shared wfsession field.
     */
    public synchronized void service(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException,SecurityException,UnsatisfiedLinkError
    {
       String encoding="";
       try{
         encoding=WFConfiguration.getConfValue("Encoding","UTF-8");
        }catch(WFException e){}

       // Set before any parameter is read so that parameters decode in the configured encoding. If
       // the configuration lookup throws, encoding stays empty.
       request.setCharacterEncoding(encoding);
      
       boolean bLoadLib = true;
      
       String strErrorHTML = "";
      
       try 
       {
			// Runs on every request; the JVM ignores repeat loads of the same library by the same
			// class loader. On failure, bLoadLib is cleared and the error script is written
			// instead.
			System.loadLibrary("WDGC"); 		
       } catch(SecurityException e) 
       {
		  strErrorHTML = "<script> alert('"+e.getMessage()+"'); window.top.close(); </script>";
		  WFCallBroker.generateLog("webxml","SecurityException = " + e.getMessage());
		  bLoadLib = false;
       }
       catch(UnsatisfiedLinkError e) 
       {
          strErrorHTML = "<script> alert('"+e.getMessage()+"'); window.top.close(); </script>";
		  WFCallBroker.generateLog("webxml","UnsatisfiedLinkError = " + e.getMessage());
		  bLoadLib = false;
       }
     
       // This may be null; both branches below check it before use.
       wfsession=(WFSession)request.getSession(true).getAttribute("wfsession");


       if(bLoadLib)
       {
         String strOption = request.getParameter("Option");
         // A missing Option, or the literal text "null", selects the template upload. "H" selects
         // the history image. Any other value writes nothing.
         if(strOption == null || strOption.equalsIgnoreCase("null") || strOption.equals(""))
         {
           String strTemplateFile = request.getParameter("TemplateFile");
	     String strProcessDefId = request.getParameter("ProcessDefId");
	     if(wfsession != null)
	     {
		   if(strTemplateFile != null && strProcessDefId != null)
	       {
		     String strHTML = sendTemplate(request,response,strTemplateFile,strProcessDefId,encoding);
		     BufferedWriter pw = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), encoding));
		     pw.write(strHTML,0,strHTML.length());
		     pw.close();
		     pw = null;
            }
		    else
            {
		      // Without TemplateFile and ProcessDefId the request is only logged, and the response
		      // body stays empty.
		      WFCallBroker.generateLog("webxml",wfsession.getRSB().getString("NO_TEMPLATE_FILE_SPECIFIED"));
            }
	     }
       }
       else if(strOption.equalsIgnoreCase("H") && wfsession != null)
	   {
         imageWriter(request,response,encoding);
	   }
       }
       else
       {
         BufferedWriter pw = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), encoding));
         pw.write(strErrorHTML,0,strErrorHTML.length());
         pw.close();
         pw = null;
       }
    }

    private String sendTemplate(HttpServletRequest request,HttpServletResponse response,String sTemplateName,String sProcessDefId,String sEncoding) throws IOException, ServletException
    {
	   boolean bIsIE = request.getHeader("User-Agent").indexOf("MSIE") != -1;
	   HttpSession session = request.getSession(true);
	   ResourceBundle rsb=wfsession.getRSB();
	   String strHTML = "";

          try
          {
		// Fetches the template from the back end; MainCode "0" means the file came back. Otherwise
		// the Description is shown in an alert.
		String strGetTemplateFileOput=WFGeneral.WFGetTemplateFile(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),sTemplateName,sProcessDefId);
		WFXmlResponse xmlGetTemplateResponse = new WFXmlResponse(strGetTemplateFileOput);
		if(xmlGetTemplateResponse.getVal("MainCode").equals("0"))
		{		
			int encoded=0;
			
			String strEncodedBinaryData="N";
			strEncodedBinaryData=xmlGetTemplateResponse.getVal("EncodedBinaryData");

          // A missing or "null" flag becomes empty, so only "Y" (in any case) selects
          // EncodeImage.decodeImageData. Any other value turns the text into bytes in the
          // configured encoding.
          if(strEncodedBinaryData==null || strEncodedBinaryData.equalsIgnoreCase("null") || strEncodedBinaryData.equals(""))
                    {
                        strEncodedBinaryData="";
                    }
			
			if(strEncodedBinaryData.equalsIgnoreCase("Y"))
				encoded=1;

			String strfileBuffer=xmlGetTemplateResponse.getVal("FileBuffer");
			byte[] strFileBuf=null;
			
            if(encoded==1)
			{

				strFileBuf=EncodeImage.decodeImageData(strfileBuffer);
				
			}
			else
            {
               strFileBuf=strfileBuffer.getBytes(sEncoding);
            }

			strfileBuffer=null;
			File f1;
			try
			{
                         // The template is staged under the configured TmpDir, in a "wdtemp"
                         // folder. A failed configuration lookup comes out as an IOException.
                         f1= new File(WFConfiguration.getConfValue("TmpDir"),"wdtemp");
			}
			catch(WFException e)
			{ 
			 	throw new IOException(e.getMessage()); 
			}
			boolean bReturn = true;
			if (!f1.exists())
                bReturn = f1.mkdirs();
			// mkdirs returns false when the folder cannot be made. An alert script is then
			// returned for service to write.
			if(!bReturn) 
			{
				strHTML = "<script> alert('unable to create temp directory'); window.top.close(); </script>";
				return strHTML;
			}
            // createTempFile gives a unique name starting "wd_"; a null suffix makes it end
            // ".tmp".
            File   f2=File.createTempFile("wd_",null,f1);
			FileOutputStream fo=new FileOutputStream(f2); 
			fo.write(strFileBuf,0,strFileBuf.length);
			fo.flush();
			fo.close();

			// Each separator from the resource bundle is swapped for the token the native routine
			// reads. If SEPERATOR1 were "~", then "a~b" would become "a&<b". The three swaps run
			// in this order.
			String strArgList = request.getParameter("ArgList");
			strArgList = WFUtility.Replace(strArgList,rsb.getString("SEPERATOR1"),"&<");
            strArgList = WFUtility.Replace(strArgList,rsb.getString("SEPERATOR4"),"@");
			strArgList = WFUtility.Replace(strArgList,rsb.getString("SEPERATOR2"),">&");

			WFCallBroker.generateLog("webxml","\n\r strArgList = " + strArgList);
			// Fills the temporary file in place. The result is only logged, and the upload below
			// runs whatever it returns.
			int res = fetchAndReplaceTemplate(f2.getAbsolutePath(),strArgList);
			WFCallBroker.generateLog("webxml","\n\r res = " + res);

            String strVolume = wfsession.getVolumeId();

			// The document is named after the template up to its first dot, so "Invoice.v2.doc" is
			// added as "Invoice". Folder, type and application name come straight from request
			// parameters.
			String strOutput=WFDms.AddDocument(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),"0",request.getParameter("ParentFolderId"),null,null,request.getParameter("DocType"),null,null,null,null,null,null,request.getParameter("CreatedByAppName"),null,null,null,sTemplateName.substring(0,sTemplateName.indexOf(".")),null,null,null,null,null,null,strVolume,f2.getAbsolutePath());

			WFXmlResponse xmlAddResponse = new WFXmlResponse(strOutput);
			// Status 0 means the document was added. A Status that is not a number throws
			// NumberFormatException out of this method.
			if(Integer.parseInt(xmlAddResponse.getVal("Status")) == 0)
			{
				// Loads the client helper scripts, then calls the opener window to add the new
				// document, with its metadata, to its list. It then refreshes any open
				// document-types window and closes this one. Text values go through
				// WFUtility.encode and decode_utf8 on the page.
				strHTML =  "<script language='javascript' src='/webtop/"+rsb.getString("Path")+"scripts/wdconstants.js'></script>";
                strHTML += "<script language='javascript' src='/webtop/scripts/wdgeneral.js'></script>";
				strHTML += "<script language='javascript' src='/webtop/scripts/wdsysconstants.js'></script>";
                strHTML += "<script language='javascript' src='/webtop/scripts/date.js'></script>";
				strHTML += "<script language='javascript' src='/webtop/scripts/validation.js'></script>";
				strHTML += "<script>var ENCODING='"+sEncoding+"'</script>";
				strHTML += "<script>var sDateFormat = decode_utf8('"+WFUtility.encode(WFConfiguration.getConfValue("DateFormat"))+"');</script>";
				strHTML += "<script>window.top.opener.top.wi_object.wi_view_win.refreshDocTypeList(decode_utf8('" + WFUtility.encode(request.getParameter("DocType")) + "'),'" + xmlAddResponse.getVal("DocumentIndex") + "',decode_utf8('" + WFUtility.encode(xmlAddResponse.getVal("DocumentName")) + "'),'" + xmlAddResponse.getVal("ISIndex") + "','" + xmlAddResponse.getVal("NoOfPages") + "','" + xmlAddResponse.getVal("AnnotationFlag") + "','" + xmlAddResponse.getVal("DocumentType") + "','" + xmlAddResponse.getVal("CreatedByAppName") + "','" + WFUtility.getDateString(xmlAddResponse.getVal("CreationDateTime")) + "','" + xmlAddResponse.getVal("VersionFlag") + "','" + xmlAddResponse.getVal("DocumentVersionNo") + "','" + xmlAddResponse.getVal("CheckoutStatus") + "',decode_utf8('" + WFUtility.encode(xmlAddResponse.getVal("CheckoutBy")) + "'),'',decode_utf8('" + WFUtility.encode(xmlAddResponse.getVal("Comment")) + "'));";
				strHTML += "executeScanAction(window.top.opener.top.wi_object,decode_utf8('" + WFUtility.encode(request.getParameter("DocType")) + "'));";
				strHTML += "if(window.top.opener.top.wi_object.wi_view_win.documenttypesWin != null && !window.top.opener.top.wi_object.wi_view_win.documenttypesWin.closed) ";
				strHTML += "window.top.opener.top.wi_object.wi_view_win.documenttypesWin.frames['doctypes_center'].refreshRightTopCombo(" + xmlAddResponse.getVal("DocumentIndex") + ", decode_utf8('" + WFUtility.encode(request.getParameter("DocType")) + "'));";
				strHTML += " window.top.close(); </script>";
				// The temporary file is removed once the upload result is known, in both branches.
				f2.delete();
			}
			else
			{
				f2.delete();
				strHTML = "<script> alert('"+xmlAddResponse.getVal("Error")+"'); window.top.close(); </script>";
            }
		}
		else
		{
			strHTML = "<script> alert('"+xmlGetTemplateResponse.getVal("Description")+"'); window.top.close(); </script>";
		}
	  }catch(WFException e)
      {
		// Back-end errors are passed to the container wrapped in a ServletException.
		throw new ServletException(e);
	  }
	  return strHTML;      
      }
   
       /**
        * Builds the fetch request by joining strings, with the process name inserted as given. Any
        * failure is printed, and the empty string is returned.
        */
       public String getProcessDefinition(String sProcessName)
       {
	    String sFetchProcDefXML = "";
	    StringBuffer sbProcDefXML = new StringBuffer();
	    
	    sbProcDefXML.append("<?Xml Version=\"1.0\"? >");
	    sbProcDefXML.append("<WFFetchProcessDefinition_Input>");										
	    sbProcDefXML.append("<Option>WFFetchProcessDefinition</Option>");
		sbProcDefXML.append("<EngineName>" + wfsession.getEngineName() + "</EngineName>");
		sbProcDefXML.append("<SessionId>" + wfsession.getDMSSessionId() + "</SessionId>");
		sbProcDefXML.append("<Report>");
		sbProcDefXML.append("<Name>" + sProcessName + "</Name>");
		sbProcDefXML.append("</Report>");
		sbProcDefXML.append("</WFFetchProcessDefinition_Input>");
	
		String sInputXML = sbProcDefXML.toString();
		try
		{
			sFetchProcDefXML  = WFCallBroker.execute(sInputXML,wfsession.getJtsIp(),wfsession.getJtsPort(),1);
		}
		catch(Exception e)
		{
		   e.printStackTrace();
        }
	    return sFetchProcDefXML;
       }
       
       /**
        * Requests the history of one process instance with fixed arguments: audit trail "0", no
        * field ids, no filter, and the entry types and row limit shown. The call goes to the back
        * end named in the session.
        */
       public String WFGetWorkItemHistory(String sProcessInstanceId)
       {
		boolean bUseHTTP = true;

		String sAuditTrail = "0";
		String sFieldIds = "";
		String sRequiredAuditTrail = "4,6,3,20"; // The audit history entries requested
		String sMaxRows ="500";   // The maximum number of history rows fetched
		String sFilter =""; 
			
		return WFWorkitem.WFGetWorkItemHistory(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
		wfsession.getEngineName(),wfsession.getDMSSessionId(),sProcessInstanceId,sFieldIds,sAuditTrail,sRequiredAuditTrail,sMaxRows,sFilter);

       }
	   
       public void imageWriter(HttpServletRequest request,HttpServletResponse response,String sEncoding) throws IOException
       {
		String sImageName = request.getParameter("ProcessInstanceId");
		String sProcessName = request.getParameter("ProcessName");
		StringBuffer sbTemp = new StringBuffer();
		String strErrorHTML = "";
		boolean bError = false;

          String sProcessDefOut = getProcessDefinition(sProcessName);
		
          WFXmlResponse xmlrprr = new WFXmlResponse(sProcessDefOut);
		
          int nRet = Integer.parseInt(xmlrprr.getVal("MainCode"));
		// MainCode values of zero or less, and 18, are accepted; any other value produces an alert
		// with the Description.
		if(!(nRet<=0 || nRet == 18)) 
		{
		   strErrorHTML = "<script> alert('" + xmlrprr.getVal("Description") +"'); </script>";
		   bError = true;
		}
		String strWIHstoryOut = WFGetWorkItemHistory(sImageName);
		xmlrprr = new WFXmlResponse(strWIHstoryOut);
		nRet = Integer.parseInt(xmlrprr.getVal("MainCode"));
		if(!(nRet<=0 || nRet == 18)) 
		{
			strErrorHTML = "<script> alert('" + xmlrprr.getVal("Description") +"'); </script>";
			bError = true;
		}
		// On error the alert is written and the response stream closed. Execution still goes on to
		// the image step below.
		if(bError)
		{
			BufferedWriter pw = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), sEncoding));
			pw.write(strErrorHTML,0,strErrorHTML.length());
			pw.close();
			pw = null;
		}

		int Status = -1;
		try
		{
				  // Images go under the web application's root, or under TomcatPath/webtop when
				  // that is configured, in a "WiHistory" folder that is created if missing.
				  String strPath = getServletContext().getRealPath("/");
				  
				  if(!strPath.endsWith("" + File.separator))
					strPath += File.separator;

                  String strTomcatPath = WFConfiguration.getConfValue("TomcatPath","");
								
				  String strImageFolder = "WiHistory";
				  if(strTomcatPath == null || strTomcatPath.equalsIgnoreCase("null") || strTomcatPath.equalsIgnoreCase("") )
				  {
					strImageFolder = strPath + strImageFolder;
				  }
				  else
				  {
					 strImageFolder = strTomcatPath + File.separator + "webtop" + File.separator + strImageFolder;
				  }

                File f=new File(strImageFolder);
				if(!f.exists() || !f.isDirectory())
	            f.mkdirs();

                // getName keeps only the last path part of the instance id, and the user index is
                // appended. Id "PI-12" for user 7 gives "PI-12_7.gif". A null id becomes "null".
                strImageFolder += File.separator + new File(String.valueOf(sImageName)).getName() + "_" + wfsession.getUserIndex() + ".gif";
                
				WFCallBroker.generateLog("webxml","\n\t strImageFolder = " + strImageFolder);

				// The native routine is expected to write the GIF at this path. Its status is only
				// logged, and streaming happens only if the file exists.
				Status = showPreview(sProcessDefOut,strWIHstoryOut,strImageFolder);

				WFCallBroker.generateLog("webxml","\n\t Status = " + Status);

                FileInputStream in = null;
                ServletOutputStream out = null;
                byte[] buffer=new byte[1024];
				try
                {                           
						File  imgFile = new File(strImageFolder);
						if(imgFile.exists())
						{
						  in = new FileInputStream(imgFile);
						  out = response.getOutputStream();
						  DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(out));
						  int logLength = 0;
						  int i;
						  // Copies in 1024-byte chunks. logLength turns negative if the total
						  // passes Integer.MAX_VALUE, and the loop then stops.
						  while ((i = in.read(buffer)) != -1) {
							logLength += i;
							if (logLength < 0) break;
							stream.write(buffer, 0, i);
						  }
						  stream.flush();
						  in.close();
						  // The image is deleted once sent, so each request renders a fresh one.
						  imgFile.delete();
						  stream.close();
						  out = null;
						}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
      }
}
