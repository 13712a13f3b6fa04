/*
 * Returns the annotation groups of one document page as plain text sections. The groups are
 * fetched with WFDms.getAnnotations for the DocId, PageNo and Version parameters. Each group of
 * AnnotationType A becomes a numbered section holding its name, a rights flag, its index and its
 * annotation buffer with marked segments cut out, and the joined text is written in the configured
 * encoding. Any exception is logged and handed to the PageContext, which routes it to
 * /general/errorpage.jsp.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public class viewimageannotation extends HttpServlet
{   
	public viewimageannotation()
	{
	}
	public void service(HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)throws ServletException, IOException
	{
		JspFactory _jspxFactory = JspFactory.getDefaultFactory();
		PageContext pageContext = _jspxFactory.getPageContext(this,httpservletrequest,httpservletresponse,"/general/errorpage.jsp",true,8192,true);
		try
		{	
			viewAnnotation(pageContext, httpservletrequest, httpservletresponse);
		}	
		catch( Exception ex ) 
		{
			System.out.println( "Error in retreiving Annotations : " +ex.getMessage());
			pageContext.handlePageException(ex);
		}
	}
	private void viewAnnotation(PageContext pageContext, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
    						 throws IOException, WFException, Exception
	{
		HttpSession session=httpservletrequest.getSession(true);
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
     
		if(wfsession==null)
		{
			// A missing wfsession is reported as WFException code 11 with SESSION_TIMEOUT, which
			// then reaches the error page.
			throw new WFException("11", null, null, null, null, "SESSION_TIMEOUT");
		}
		String szStatus="";
		String sResponseXML="";
		String result="";
		String szOutputEncoding = "";
		try
		{
			szOutputEncoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
		}catch (WFException e) {}
		httpservletrequest.setCharacterEncoding(szOutputEncoding);
		httpservletresponse.setContentType("text/html;charset="+szOutputEncoding);
		String sDocId=httpservletrequest.getParameter("DocId");
		String sPageNumber=httpservletrequest.getParameter("PageNo");
		String sVersionNo=httpservletrequest.getParameter("Version");
		// The three request parameters are passed through unchecked; the remaining arguments are
		// the same for every call.
		sResponseXML=WFDms.getAnnotations(session,wfsession.getEngineName(),wfsession.getDMSSessionId(),sDocId,sPageNumber,"0",sVersionNo,"255","A","A");
		WFXmlResponse rsp = new WFXmlResponse( sResponseXML);
		szStatus=rsp.getVal("Status");
		sResponseXML=null;
		if(!szStatus.equals("0"))
		{
			throw new WFException(rsp.getVal("Status"),"","","",rsp.getVal("Error"),"Get Image Annotations" );
		}
		WFXmlList list = rsp.createList("AnnotationGroups","AnnotationGroup");
		String szAnnotGroupName="";
		String szLoginUserRights="";
		String szAnnotationBuffer="";
		String szAnnotGroupIndex="";
		int CurrIndex = 0;
		StringBuffer strBuffer = new StringBuffer();
		list.reInitialize(true);
		// skip advances past every group, but only type A groups raise CurrIndex, so the types A,
		// B, A produce the sections Group1 and Group2.
		while(list.hasMoreElements(true))
		{     
			if(list.getVal("AnnotationType").equalsIgnoreCase("A"))  
			{
				CurrIndex = CurrIndex + 1;
				strBuffer.append("\n[Group"+CurrIndex+"]\n");
				szAnnotGroupName=list.getVal("AnnotGroupName");
				strBuffer.append("Name="+szAnnotGroupName+"\n");
				szLoginUserRights=list.getVal("LoginUserRights");
				// Padding guarantees a third character even for short rights: an empty value
				// becomes 00000 and gives V, while 101 becomes 10100 and gives VM.
				szLoginUserRights=szLoginUserRights+"00000";
					if(szLoginUserRights.charAt(2)=='1')
						strBuffer.append("LoginUserRights=VM\n");
					else
						strBuffer.append("LoginUserRights=V\n");
				szAnnotGroupIndex=list.getVal("AnnotGroupIndex");
				strBuffer.append("AnnotationGroupIndex="+szAnnotGroupIndex+"\n");
				szAnnotationBuffer=list.getVal("AnnotationBuffer");
				StringBuffer strBufAnnotData=new StringBuffer(szAnnotationBuffer);
				// strip each "*...#" segment, keeping the character just before the '*'
				String szToRemove=null;
				// Worked example: ab*xy#c finds the star at index 2 and the hash at index 5, takes
				// b*xy#, keeps b and writes it back, giving abc; the loop repeats until no star is
				// left.
				while(strBufAnnotData.toString().indexOf("*") != -1)
				{
					szToRemove=strBufAnnotData.substring((strBufAnnotData.toString().indexOf("*")-1),(strBufAnnotData.toString().indexOf("#")+1));
					szToRemove=szToRemove.substring(0,szToRemove.indexOf("*"));
					strBufAnnotData.replace((strBufAnnotData.toString().indexOf("*")-1),(strBufAnnotData.toString().indexOf("#")+1),szToRemove);
				}
				strBuffer.append(strBufAnnotData.toString());
			}
			list.skip(true);
		}
		result=strBuffer.toString();
		// When no type A group exists, the reply is a header that reports zero annotations.
		if(result.equals(""))
			result="[AnnotationHeader]\nTotalAnnotations=0";
		BufferedWriter out=new BufferedWriter(new OutputStreamWriter(httpservletresponse.getOutputStream(),szOutputEncoding));
		out.write(result,0,result.length());
		out.close();
		out=null;
		rsp=null;
		list=null;
		strBuffer=null;
	}
}
