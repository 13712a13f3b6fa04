/*
 * Sends a request XML string to a server through WFCallBroker, either by address and port or over
 * an already open socket, and returns the reply string. Both overloads pass the request through
 * processInputXml first and the reply through processOutputXml last. When the broker call throws,
 * they return a built failure reply instead of passing the exception on.
 */
package com.garlevel.wfdesktop.dmsinterface;

import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.net.Socket;

public class DMSXmlWrapper
{
	/**
	 * Returns its argument unchanged; both overloads route every request through it, so any
	 * rewrite added here applies to all calls.
	 */
	public static String processInputXml(String str)
	{
		return str;
	}

	public static String processOutputXml(String str)
	{
		return str;
	}
	
	public static String execute(String strInputXml, String serverAddress, int serverPort, int socketTimeOut,String loginDetail)
	{
		String strOutputXml ="";
		strInputXml = processInputXml(strInputXml);
		
		try
		{
			strOutputXml = WFCallBroker.execute(strInputXml, serverAddress, serverPort, socketTimeOut);
		}
		catch(Exception e)
		{
			// Build a generic failure response for the same engine
			WFXmlResponse objXmlResponse = new WFXmlResponse(strInputXml);
			// The engine name is copied from the request so that the failure reply names the same
			// engine the caller addressed.
			String strEngineName = objXmlResponse.getVal("EngineName");
			
			WFInputXml objInputXml = new WFInputXml();
			objInputXml.appendStartCallName("NGOGeneral", "Output");
			objInputXml.appendTagAndValue("EngineName", strEngineName);
			objInputXml.appendTagStart("Exception");
			// The caught exception is discarded, so every failure, whatever its cause, yields this
			// same status 4001.
			objInputXml.appendTagAndValue("Status", "4001");
			objInputXml.appendTagEnd("Exception");
			objInputXml.appendEndCallName("NGOGeneral", "Output");
			
			strOutputXml = objInputXml.toString();
		}
		strOutputXml = processOutputXml(strOutputXml);

		return strOutputXml;
	}

	/**
	 * Same flow as the address form, but it reuses the caller's socket; this method never closes
	 * it.
	 */
	public static String execute(String strInputXml, Socket socket, int socketTimeOut)
	{
		String strOutputXml ="";
		
		strInputXml = processInputXml(strInputXml);

		try
		{
			strOutputXml = WFCallBroker.execute(strInputXml, socket, socketTimeOut);
		}
		catch(Exception e)
		{
			// Build a generic failure response for the same engine
			WFXmlResponse objXmlResponse = new WFXmlResponse(strInputXml);
			String strEngineName = objXmlResponse.getVal("EngineName");
			
			WFInputXml objInputXml = new WFInputXml();
			objInputXml.appendStartCallName("NGOGeneral", "Output");
			objInputXml.appendTagAndValue("EngineName", strEngineName);
			objInputXml.appendTagStart("Exception");
			objInputXml.appendTagAndValue("Status", "4001");
			objInputXml.appendTagEnd("Exception");
			objInputXml.appendEndCallName("NGOGeneral", "Output");
			
			strOutputXml = objInputXml.toString();
		}

		strOutputXml = processOutputXml(strOutputXml);

		return strOutputXml;
	}
}
