/*
 * Answers a request for the number of workitems in the queue given by QueueId, using the server
 * address, engine and session id held in the session's wfsession. The reply is
 * <WiCount>n</WiCount> sent as text/xml with no-cache, and POST requests get an empty response.
 */
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WICountServlet extends HttpServlet
{
	private ServletContext context;
	private HashMap accounts = new HashMap();
	
	public void init(ServletConfig config) throws ServletException
	{
		context = config.getServletContext();
	}
		
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException
	{
		String str_xml = "";
		String queueId = request.getParameter("QueueId");
		HttpSession session = request.getSession(true);
		WFSession wfsession = (WFSession)session.getAttribute("wfsession");
		String status = "";
		String fetchedWICount = "";
		String encoding = "" , strInXml ="";
		try
		{
			encoding = WFConfiguration.getConfValue("Encoding","UTF-8");
		}
		catch(WFException we){}
		
		request.setCharacterEncoding( encoding );
		
		try
		{
			strInXml = WFWorkitem.WFFetchWorkItem(wfsession.getJtsIp(), wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getSessionId(),queueId);
			WFXmlResponse xmlParser = new WFXmlResponse(strInXml);
			status 	= xmlParser.getVal("MainCode");
			fetchedWICount = xmlParser.getVal("WorkitemCount");
			// A non-zero MainCode reports 0 instead of whatever WorkitemCount held.
			if(Integer.parseInt(status) != 0)
			{
				fetchedWICount = "0";
			}
		}
		catch(Exception e)
		{
			// Any exception here, including a null wfsession or an unparsable MainCode, also
			// reports 0 rather than failing the request.
			fetchedWICount = "0";
		}
		
		str_xml = "<WiCount>" + fetchedWICount + "</WiCount>";
		 
		response.setContentType("text/xml");
		
		// no-cache keeps repeated count requests from being answered from a cache.
		response.setHeader("Cache-Control", "no-cache");
			
		response.getWriter().write(str_xml);
		return;
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, javax.servlet.ServletException
	{
	}
}
