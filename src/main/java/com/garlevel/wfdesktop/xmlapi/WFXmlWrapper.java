/*
 * Sends request XML through WFCallBroker, either over a given Socket or to an IP and port, and
 * turns any exception from that call into a reply string. processInputXml and processOutputXml are
 * pass-through hooks applied before and after each call.
 */
package com.garlevel.wfdesktop.xmlapi;

import java.net.Socket;

public class WFXmlWrapper
{

    public WFXmlWrapper()
    {
    }

    public static String processInputXml(String sInput)
    {
        return sInput;
    }

    public static String processOutputXml(String sOutput)
    {
        return sOutput;
    }

    public static String execute(String inputXml,Socket connector ,int encoding)
    {
        String doc = "";
        String sInput = processInputXml(inputXml);
        try
        {
            doc = WFCallBroker.execute(sInput, connector, encoding);
        }
        catch(Exception e)
        {
            // The request itself is searched for EngineName so that the substitute WFGeneral reply
            // with MainCode 4001 names the same engine. If the request has no EngineName tag,
            // getVal returns "".
            WFXmlResponse response = new WFXmlResponse(sInput);
            String engine = response.getVal("EngineName");
            WFInputXml xml = new WFInputXml();
            xml.appendStartCallName("WFGeneral","Output");
            xml.appendTagAndValue("EngineName",engine);
            xml.appendTagStart("Exception");
            xml.appendTagAndValue("MainCode","4001");
            xml.appendTagEnd("Exception");
            xml.appendEndCallName("WFGeneral", "Output");
            doc = xml.toString();
        }
        return processOutputXml(doc);
    }

    public static String execute(String inputXml, String sIP, int iPort, int encoding,String sCabName)
    {
        String doc = null;
        String sInput = processInputXml(inputXml);
        try
        {
            doc = WFCallBroker.execute(sInput, sIP, iPort, encoding);
        }
        catch(Exception e)
        {
            // Same fallback as the Socket overload: a WFGeneral Output with MainCode 4001 and the
            // request's EngineName.
            WFXmlResponse response = new WFXmlResponse(sInput);
            String engine = response.getVal("EngineName");
            WFInputXml xml = new WFInputXml();
            xml.appendStartCallName("WFGeneral","Output");
            xml.appendTagAndValue("EngineName",engine);
            xml.appendTagStart("Exception");
            xml.appendTagAndValue("MainCode","4001");
            xml.appendTagEnd("Exception");
            xml.appendEndCallName("WFGeneral", "Output");
            doc = xml.toString();
        }
        return processOutputXml(doc);
    }
}
