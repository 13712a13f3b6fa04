/*
 * Renders the HTML page that hosts the wdgc form control for a work item and feeds it user,
 * session, process and document data. Each request reuses or creates a session-scoped WFSession
 * and an application-scoped WFApplication, loads localized bundles into the session if it has
 * none, and sets the response encoding and no-cache headers. It then writes a script that takes
 * the work item object from a parent or opener window and sends an XML string to the control on
 * load. Handlers bound to the control's events pass zone focus to an image applet and done or save
 * actions to the work item frame.
 */
package jsp;

import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class ngform_0005fcenter extends org.apache.jasper.runtime.HttpJspBase {





	/**
	 * Integer division truncates and then adds one, so 30 gives 3, 0 and 14 both give 1, and -15
	 * gives 0.
	 */
	int twispToPixel(int nData)
	{
		int nPixel = (int)(nData/15)+1;
		return(nPixel);
	}


  /**
   * Static, so every instance of this page shares it and _jspx_init runs once, not once per
   * instance.
   */
  private static boolean inited = false;

  public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

  
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked: the inner test stops a thread that was waiting on the lock from running
      // the init a second time after another thread has finished it.
      if (!inited) {
        synchronized (this) {
          if (!inited) {
            _jspx_init();
            inited = true;
          }
        }
      }

      _jspxFactory = JspFactory.getDefaultFactory();

      response.setContentType("text/html;charset=ISO-8859-1");
      // Buffer of 8192 bytes with autoflush; only a few newlines are written before the headers at
      // 161-165, so those headers can still be changed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);

      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");

      out.write("\r\n\r\n");
 		WFSession wfsession=null;
		 boolean beanInstantiated_wfsession = false;
	  
	  // Locking the session makes the lookup and the store one step, so two concurrent requests in
	  // the same session cannot each create and store their own WFSession.
	  synchronized (session) {
	    wfsession = (com.garlevel.wfdesktop.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
	    if (wfsession == null){         		
	      beanInstantiated_wfsession = true;
	      try {
	        wfsession = (com.garlevel.wfdesktop.session.WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.session.WFSession");
	      } catch (ClassNotFoundException exc) {
	        // The java.lang.InstantiationException thrown here is caught by the outer catch and
	        // sent to the error page, like any other failure.
	        throw new InstantiationException(exc.getMessage());
	      } catch (Exception exc) {
	        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.session.WFSession", exc);
	      }										
			
																																												
			pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);			
	    } 
	  }out.write("\r\n");
 		WFApplication wfapplication=null;
		 boolean beanInstantiated_wfapplication = false;
	  
		  // Same pattern at application scope: one WFApplication is shared by every session, so
		  // the lock is on the servlet context.
		  synchronized (application) {
	    wfapplication = (com.garlevel.wfdesktop.application.WFApplication) pageContext.getAttribute("wfapplication", PageContext.APPLICATION_SCOPE);
	    if (wfapplication == null){         		
	      beanInstantiated_wfapplication = true;
	      try {
	        wfapplication = (com.garlevel.wfdesktop.application.WFApplication) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfdesktop.application.WFApplication");
	      } catch (ClassNotFoundException exc) {
	        throw new InstantiationException(exc.getMessage());
	      } catch (Exception exc) {
	        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfdesktop.application.WFApplication", exc);
	      }										
			
																																												
			pageContext.setAttribute("wfapplication", wfapplication, PageContext.APPLICATION_SCOPE);			
	    } 
	  }out.write("\r\n");

			// Appends a trailing separator only when it is missing, e.g. "/srv/app" becomes
			// "/srv/app/".
			String strApplicationPath = pageContext.getServletContext().getRealPath("/");
			if(!strApplicationPath.endsWith(java.io.File.separator))
				strApplicationPath = strApplicationPath+java.io.File.separator;
		
			ResourceBundle genRSB = wfsession.getRSB();
			ResourceBundle errRSB = wfsession.getErrRSB();


	
			String strEncoding="" ;
			String strLocale="";
		
			// Bundles are loaded only once per session; later requests reuse what was stored at
			// 152 and 154.
			if(genRSB==null)
			{
				// A null or empty value, or the literal text "null", falls back to the JVM's
				// default language.
				strLocale = request.getParameter("Locale");			
				if((strLocale == null) || (strLocale.equalsIgnoreCase("")) || (strLocale.equalsIgnoreCase("null")))
					strLocale = Locale.getDefault().getLanguage()+"";
			
				Locale userLocale = null;
			
				// Only the first comma-separated token is used, so "en-US,fr" becomes "en-US".
				StringTokenizer st = new StringTokenizer(strLocale,",");
				if(st.hasMoreTokens())
				{
					strLocale = st.nextToken();
				}
				int i = strLocale.indexOf("-");		
			
				// Splits at the first hyphen: "en-US" gives Locale("en","US"), and "fr" gives
				// Locale("fr","").
				if(i==-1)			
					userLocale = new Locale(strLocale,"");
				else
					userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
				// Get the bundle
				PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen",userLocale);
				// The cast above throws ClassCastException if the bundle found is not
				// property-based, and the page then goes to the error page.
				wfsession.setRSB(genRSB1);
				PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes",userLocale);
				wfsession.setErrRSB(errRSB1);		
			
				// Re-read from the session so the locals hold the same objects that later requests
				// will get.
				genRSB = wfsession.getRSB();
				errRSB = wfsession.getErrRSB();
			}

			// The bundle's Encoding entry is passed as the second argument, in the same way "170"
			// is passed for ZoneColor further down.
			strEncoding=WFConfiguration.getConfValue("Encoding",genRSB.getString("Encoding"));
			// Applies only to parameters read after this call; FormViewFlag at 178 is decoded with
			// it, Locale at 133 was not.
			request.setCharacterEncoding(strEncoding);
			response.setContentType("text/html;charset="+strEncoding);
			response.setHeader("Cache-Control","no-store");
				response.setHeader("Pragma","no-cache");
				response.setDateHeader ("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

		    String servletPath = (WFUtility.getProtocol(request.getProtocol()))+"://"+request.getServerName()+":"+request.getServerPort()+"/"+"webdesktop/servlet";
		    String serverUrl = servletPath+"/ngfuserservlet";

	
	
			// With no parameter the flag is "N", which makes the script take wi_object from the
			// opener window.
			String strFormViewFlag = request.getParameter("FormViewFlag");
			if(strFormViewFlag==null)
				strFormViewFlag = "N";


      // Text direction, title and the static-resource path prefix all come from the locale's
      // general bundle.
      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_DATAENTRY"));
      out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<link href=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=javascript src=\"/webtop/scripts/workitem.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdgeneral.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/wdsysconstants.js\"></script>\r\n<script language=javascript src=\"/webtop/scripts/form.js\"></script>\r\n<script src=\"/webtop/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/wdconstants.js\"></script>\r\n<script>\r\nvar closeFlag = false;\r\nvar myBrowser=navigator.appName;\r\nvar wi_object;\r\nvar formviewFlag=\"");
   // request value is escaped before it goes into the script string
   out.print(strFormViewFlag.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c").replace(">", "\\x3e").replace("\r", "\\r").replace("\n", "\\n"));
      // User index and session id are printed as they are, while names, password, engine and URLs
      // go through WFUtility.encode and are turned back on the client by decode_utf8.
      out.write("\";\r\nvar UserIndex=\"");
      out.print(wfsession.getUserIndex());
      out.write("\";\r\nvar UserName=decode_utf8('");
      out.print(WFUtility.encode(wfsession.getUserName()));
      out.write("');\r\nvar UserPasswd=decode_utf8('");
      out.print(WFUtility.encode(wfsession.getUserPassword()));
      out.write("');\r\nvar UserSessionId='");
      out.print(wfsession.getSessionId());
      out.write("';\r\nvar sEngineName = decode_utf8('");
      out.print(WFUtility.encode(wfsession.getEngineName()));
      out.write("');\r\nvar ServletPath = decode_utf8('");
      out.print(WFUtility.encode(servletPath));
      // setParameters runs on body load. It builds strInfo with one DocumentType entry for each
      // attachment whose name matches a doc type entry. Because the loops are nested, 2 doc types
      // and 3 attachments with one match give NoOfDocType 1, and an attachment matching two doc
      // type entries is counted twice. The cache file name is engine_processid_activityid.
      // FieldValueBag is set only when it is defined and not blank, and unloadForm ignores any
      // error from the control.
      out.write("');\r\n\r\nif (formviewFlag ==\"N\")\r\n\twi_object= window.top.opener.top.wi_object;\r\nelse if (formviewFlag ==\"P\")\r\n\twi_object= window.top.wi_object;\r\nelse\r\n\twi_object= window.top.wi_object;\r\n\r\nvar wfCacheFile = sEngineName+'_'+wi_object.process_id+'_'+wi_object.activity_id;\r\n\r\nfunction setParameters()\r\n{\r\n//WCL_4.0.1_110 - Begin Code is commented to stop it from calling jsp in case of web control instead it will call dll.\r\n//\tdocument.wdgc.CallWebForUserFunction=true;\r\n//WCL_4.0.1_110 - End\r\n\r\n\t// Start for WCL_5.1.1.002\r\n\tdocument.wdgc.URLforUserFunction=decode_utf8('");
      out.print(WFUtility.encode(serverUrl));
      out.write("');\r\n\tdocument.wdgc.UserId=UserIndex;\r\n\tdocument.wdgc.UserName=UserName;\r\n\r\n\tdocument.wdgc.WFProcessName=wi_object.process_name;\r\n\tdocument.wdgc.WFActivityName=wi_object.workstep_name;\r\n\tdocument.wdgc.WFFolderId=wi_object.folder_id;\r\n\t\r\n\tvar strInfo = \"<UserName>\"+UserName+\"</UserName>\";\r\n\tstrInfo+=\"<Password>\"+UserPasswd+\"</Password>\";\r\n\tstrInfo+=\"<DMSSessionId>\"+UserSessionId+\"</DMSSessionId>\";\r\n\tstrInfo+=\"<EngineName>\"+sEngineName+\"</EngineName>\";\r\n\tstrInfo+=\"<ServletPath>\"+ServletPath+\"</ServletPath>\";\r\n\tstrInfo+=\"<ProcessName>\"+wi_object.process_name+\"</ProcessName>\";\r\n\tstrInfo+=\"<ProcessDefId>\"+wi_object.process_id+\"</ProcessDefId>\";\r\n\tstrInfo+=\"<ActivityName>\"+wi_object.workstep_name+\"</ActivityName>\";\r\n\tstrInfo+=\"<ActivityId>\"+wi_object.activity_id+\"</ActivityId>\";\r\n\tstrInfo+=\"<ProcessInstanceId>\"+wi_object.process_inst_id+\"</ProcessInstanceId>\";\r\n\tstrInfo+=\"<WorkitemId>\"+wi_object.workitem_id+\"</WorkitemId>\";\r\n\tstrInfo+=\"<QueueName>\"+wi_object.queue_name+\"</QueueName>\";\r\n\tstrInfo+=\"<FolderId>\"+wi_object.folder_id+\"</FolderId>\";\r\n\tstrInfo+=\"<Mode>\"+wi_object.view_mode+\"</Mode>\";\r\n\tstrInfo+=\"<DocumentTypes>\";\r\n\tvar count = 0;\r\n\tfor(var i= 0; i<wi_object.doc_types_list.length; i++)\r\n\t{\r\n\t\tfor (var j=0; j< wi_object.attachment_list.length; j++)\r\n\t\t{\r\n\t\t\tif (wi_object.attachment_list[j].name != wi_object.doc_types_list[i].doctype_name)\r\n\t\t\t\tcontinue;\r\n\t\t\tstrInfo+=\"<DocumentType>\";\r\n\t\t\tstrInfo+=\"<DocId>\"+wi_object.attachment_list[j].index+\"</DocId>\";\r\n\t\t\tstrInfo+=\"<DocName>\"+wi_object.attachment_list[j].name+\"</DocName>\";\r\n\t\t\tstrInfo+=\"<DocType>\"+wi_object.attachment_list[j].created_by_appname+\"</DocType>\";\r\n\t\t\tstrInfo+=\"<DocTypeName>\"+wi_object.attachment_list[j].document_type+\"</DocTypeName>\";\r\n\t\t\tstrInfo+=\"<NoOfPages>\"+wi_object.attachment_list[j].no_of_pages+\"</NoOfPages>\";\r\n\t\t\tstrInfo+=\"<CreationDateTime>\"+wi_object.attachment_list[j].created_time+\"</CreationDateTime>\";\r\n\t\t\tstrInfo+=\"<CheckoutStatus>\"+wi_object.attachment_list[j].checkoutstatus+\"</CheckoutStatus>\";\r\n\t\t\tstrInfo+=\"<CheckoutBy>\"+wi_object.attachment_list[j].checkoutby+\"</CheckoutBy>\";\r\n\t\t\tstrInfo+=\"</DocumentType>\";\r\n\t\t\tcount++;\r\n\t\t}\r\n\t}\r\n\tstrInfo+=\"</DocumentTypes>\";\r\n\tstrInfo+=\"<NoOfDocType>\"+count+\"</NoOfDocType>\";\r\n\tdocument.wdgc.PassDataToNgfUsr(strInfo);\r\n\tdocument.wdgc.WFGeneralData = strInfo;\r\n\r\n\tvar ctst = \" - Microsoft Internet Explorer\";\r\n\r\n\tif (formviewFlag == \"S\")\r\n\t\tdocument.wdgc.WindowTitle=window.top.document.title + ctst;\r\n\telse if (formviewFlag ==\"P\")\r\n\t\tdocument.wdgc.WindowTitle=window.top.document.title + ctst;\r\n\telse\r\n\t\tdocument.wdgc.WindowTitle=window.top.opener.top.document.title + ctst;\r\n\t// End for WCL_5.1.1.002\r\n\r\n\t// Made changes by Dev on 27/08/2003 for WCL_5.0.1_006\r\n\tdocument.wdgc.UseServerDateFormat = true;\r\n\tdocument.wdgc.bsenddataontabclick = false;\r\n\r\n\t// Exposed properties for removing applet\r\n\tdocument.wdgc.WFCacheTime='unknown';\r\n\tdocument.wdgc.WFCacheFile=wfCacheFile;\r\n\tdocument.wdgc.FileCompressed = true;\r\n\tdocument.wdgc.FileUrl=ServletPath + \"/fetchForm?FormDir=\"+wfCacheFile+\"&FormName=\"+wi_object.workitem_form.id;\r\n\r\n\tvar fvb = wi_object.getFieldValueBag(document.wdgc.NGClassString);\r\n\tif(typeof fvb !='undefined' && Trim(fvb)!='')\r\n\t\tdocument.wdgc.FieldValueBag = fvb;\r\n}\r\n\r\nfunction unloadForm()\r\n{\r\n\ttry\r\n\t{\r\n\t\tdocument.wdgc.UnloadForm();\r\n\t}\r\n\tcatch(e)\r\n\t{\r\n\t\t;\r\n\t}\r\n}\r\n\r\n</script>\r\n</head>\r\n<BODY topmargin=\"0\" leftmargin=\"0\" onload=\"setParameters();\" onunload=\"unloadForm();\"><center>\r\n");

	  	// A User-Agent containing "MSIE" gets an OBJECT element and any other gets an embed of the
	  	// plugin type; both are named wdgc, so document.wdgc in the script finds the control
	  	// either way.
	  	if(request.getHeader("User-Agent").indexOf("MSIE")!=-1)
		{

      out.write("\r\n\t\t<OBJECT ID=\"wdgc\" WIDTH=\"1\" HEIGHT=\"1\" CLASSID=\"CLSID:46FF54F7-E485-316F-A2A0-C425A4F3CB46\"></OBJECT>\r\n");
   
		}
		else
		{

      out.write("\r\n\t<embed type=\"application/x-wdgc\" name=\"wdgc\" width=\"1\" height=\"1\"></embed>\r\n");
   
		}

      // The zone handler works only when the document types window is open and its bottom frame
      // shows doctypes_bottom.jsp. Coordinates are scaled by image DPI over 96 and then by
      // 39.37007874/40, so X1=96 at 200 DPI gives 200 and then about 196.85. The page number is
      // the zone name up to the first underscore ("2_Total" gives "2"), and the page is drawn only
      // if it does not exceed the frame's page count.
      out.write("\r\n</form>\r\n<script for=\"wdgc\" event=\"ZoneGotFocus(X1,Y1,X2,Y2)\">\r\n\tvar dtWin = wi_object.wi_view_win.documenttypesWin;\r\n\tvar frm=null,app=null;\r\n\tif(dtWin!=null && !dtWin.closed)\r\n\t{\r\n\t\tfrm = dtWin.frames['doctypes_bottom'];\r\n\r\n\t\tif(typeof frm!='undefined' && frm.location.href.indexOf('doctypes_bottom.jsp')!=-1)\r\n\t\t\tapp=frm.document.IVApplet;\r\n\t\telse\r\n\t\t\treturn;\r\n\t}\r\n\telse\r\n\t\treturn;\r\n\tif(typeof app == 'unedfined')\r\n\t\treturn;\r\n\tvar nX1 = (X1*app.getImageXDpi())/96;\r\n\tvar nX2 = (X2*app.getImageXDpi())/96;\r\n\tvar nY1 = (Y1*app.getImageYDpi())/96;\r\n\tvar nY2 = (Y2*app.getImageYDpi())/96;\r\n\tnX1 = nX1 * (39.37007874 / 40);\r\n\tnX2 = nX2 * (39.37007874 / 40);\r\n\tnY1 = nY1 * (39.37007874 / 40);\r\n\tnY2 = nY2 * (39.37007874 / 40);\r\n\r\n\tvar NumberOfPages = frm.noofpages;\r\n\tvar ZoneName = document.wdgc.CurrentZoneName();\r\n\tvar PageNumber = ZoneName.substring(0, ZoneName.indexOf(\"_\"));\r\n\tif (NumberOfPages >= PageNumber)\r\n\t{\r\n\t\tapp.showPage(PageNumber);\r\n\t\tvar extractstatus = app.DrawExtractZone(1,nX1,nY1,nX2,nY2,");
      // The configured ZoneColor value is written straight into the script as the colour argument,
      // with "170" passed as the second argument.
      out.print(WFConfiguration.getConfValue("ZoneColor", "170"));
      out.write(",3,false);\r\n\t\tvar displaystatus = app.SetRectDisplayPosition(nX1, nY1, nX2, nY2, 1, 0, 0, 0, 0);\r\n\t}\r\n\r\n</script>\r\n\r\n<script for=\"wdgc\" event=\"ZoneLostFocus()\">\r\n\tvar dtWin = wi_object.wi_view_win.documenttypesWin;\r\n\tvar frm=null,app=null;\r\n\tif(dtWin!=null && !dtWin.closed)\r\n\t{\r\n\t\tfrm = dtWin.frames['doctypes_bottom'];\r\n\t\tif(typeof frm!='undefined' && frm.location.href.indexOf('doctypes_bottom.jsp')!=-1)\r\n\t\t\tapp=frm.document.IVApplet;\r\n\t\telse\r\n\t\t\treturn;\r\n\t}\r\n\telse\r\n\t\treturn;\r\n\tvar deletestatus =  app.deleteExtractZone(0);  //0 deletes all zones.\r\n</script>\r\n\r\n<script for=\"wdgc\" event=\"WFGeneral(sEventName,sXML)\">\r\n\tNGGeneral(sEventName,sXML);\r\n// code to be written for general event\r\n</script>\r\n\r\n");

      // WFDone acts on the first frame's operationOption; for "done", "introduction" and "audit",
      // the matching action runs only when its *Click check returns a true value, and any other
      // option does nothing.
      out.write("\r\n\r\n<script for=\"wdgc\" event=\"WFDone(sXML)\">\r\n\tif(wi_object.workitem_win.frames[0].operationOption == 'done')\r\n\t\t(wi_object.workitem_win.frames[0].DoneClick())?wi_object.workitem_win.frames[0].done():'';\r\n\telse if(wi_object.workitem_win.frames[0].operationOption == 'introduction')\r\n\t(wi_object.workitem_win.frames[0].IntroduceClick())?wi_object.workitem_win.frames[0].introduce():''; \r\n\telse if(wi_object.workitem_win.frames[0].operationOption == 'audit')\r\n\t(wi_object.workitem_win.frames[0].AcceptClick())?wi_object.workitem_win.frames[0].setAuditStatus('A'):''; \r\n</script>\r\n\r\n<script for=\"wdgc\" event=\"WFSave(sXML)\">\r\nif(wi_object.view_mode != \"");
      // Saving is skipped when the work item's view_mode equals this printed "R".
      out.print("R");
      out.write("\")\r\n\t(wi_object.workitem_win.frames[0].SaveClick())?wi_object.workitem_win.frames[0].saveData('SAVE'):''; \r\n</script>\r\n\r\n");

      out.write("\r\n</BODY>\r\n</HTML>");
    } catch (Throwable t) {
      // Dropping buffered output keeps a half-written page from reaching the client before the
      // error page; this works only while the 8192-byte buffer has not been flushed.
      if (out != null && out.getBufferSize() != 0) {
        out.clearBuffer();
      }
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, so the page context taken at 68 is always given back to
      // the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
