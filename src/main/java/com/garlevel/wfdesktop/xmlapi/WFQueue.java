/*
 * Builds queue request XML with WFInputXml, sends it to the server and returns the reply XML as a
 * string. WFGetQueueProperty calls WFCallBroker directly and, on any exception, builds its own
 * Output document with MainCode 8001. WMGetQueueList sends through WFXmlWrapper.execute, which
 * swaps in its own error reply on failure, and then passes the reply through
 * WFUtility.DeCompressData.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;

public class WFQueue
{
    public WFQueue()
    {
    }

    /**
     * Any Exception from the broker call is caught and turned into a reply, so callers must look
     * for an Exception element in the returned XML rather than catch one.
     */
    public static String WFGetQueueProperty(String sSocketIP, int iSocketPort, int iEncodingFlag, String sEngineName, String sSessionID, String sQueueID, String sDataFlag)
    {
        String sResult = null;
        WFInputXml obj = new WFInputXml();
        obj.appendStartCallName("WFGetQueueProperty", "Input");
        obj.appendTagAndValue("EngineName", sEngineName);
        obj.appendTagAndValue("SessionId", sSessionID);
        obj.appendTagAndValue("QueueID", sQueueID);
        obj.appendTagAndValue("DataFlag", sDataFlag);
        obj.appendEndCallName("WFGetQueueProperty", "Input");
        try
        {
            sResult = WFCallBroker.execute(obj.toString(), sSocketIP, iSocketPort, iEncodingFlag);
        }
        catch(Exception e)
        {
            // Setting the XML to an empty string lets the same builder carry the error reply,
            // which repeats only EngineName and has no Description tag, unlike the diversion calls
            // in WFUser.
            obj.setXml("");
            obj.appendStartCallName("WFGetQueueProperty", "Output");
            obj.appendTagAndValue("EngineName", sEngineName);
            obj.appendTagStart("Exception");
            obj.appendTagAndValue("MainCode", "8001");
            obj.appendTagEnd("Exception");
            obj.appendEndCallName("WFGetQueueProperty", "Output");
            sResult = obj.toString();
        }
        return sResult;
    }

    public static String WMGetQueueList(String sSocketIP,int  iSocketPort,int  iEncodingFlag,String  sEngineName,String  sSessionID,String  sProcessDefID,String  sQueueAssociation,String  sActivityID,String  sStreamID,String  sSortOrder,String  sOrderBy,String  sLastValue,String  sLastIndex,String  sNoOfRecordsToFetch,String  sDataFlag,String  sQueueType,String  sUserID)
    {
        WFInputXml obj = new WFInputXml();
        obj.appendStartCallName("WMGetQueueList","Input");
        obj.appendTagAndValue("EngineName",sEngineName);
        obj.appendTagAndValue("SessionId",sSessionID);
        // ZipBuffer is always sent as Y, and the reply is then handed to DeCompressData below.
        obj.appendTagAndValue("ZipBuffer","Y");
        // Filter is written only when at least one of the six filter arguments is non-null; with
        // all six null the request holds just EngineName, SessionId, ZipBuffer, BatchInfo and
        // DataFlag.
        if(sProcessDefID!=null || sQueueAssociation!=null || sStreamID!=null || sActivityID!=null || sQueueType!=null || sUserID!=null )
        {
            obj.appendTagStart("Filter");
            obj.appendTagAndValue("UserId",sUserID);
            obj.appendTagAndValue("ProcessDefinitionID",sProcessDefID);
            obj.appendTagAndValue("QueueAssociation",sQueueAssociation);
            obj.appendTagAndValue("ActivityID",sActivityID);
            obj.appendTagAndValue("StreamID",sStreamID);
            obj.appendTagAndValue("QueueType",sQueueType);
            obj.appendTagEnd("Filter");
        }
        obj.appendTagStart("BatchInfo");
        obj.appendTagAndValue("SortOrder",sSortOrder);
        obj.appendTagAndValue("OrderBy",sOrderBy);
        obj.appendTagAndValue("LastValue",sLastValue);
        obj.appendTagAndValue("LastIndex",sLastIndex);
        obj.appendTagAndValue("NoOfRecordsToFetch",sNoOfRecordsToFetch);
        obj.appendTagEnd("BatchInfo");
        obj.appendTagAndValue("DataFlag",sDataFlag);
        obj.appendEndCallName("WMGetQueueList","Input");
        String sResult = null;
        sResult = WFXmlWrapper.execute(obj.toString(),sSocketIP,iSocketPort,iEncodingFlag,null);

        try
        {
                 // If DeCompressData throws IOException, the empty catch leaves sResult holding
                 // the reply exactly as the wrapper returned it.
                 sResult = WFUtility.DeCompressData(sResult);
         }
        catch(IOException ie)
        {}

        return sResult;
    }

}
