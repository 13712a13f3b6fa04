/*
 * Builds user, group and diversion request XML with WFInputXml, sends it to the server and returns
 * the reply XML as a string. The two list calls go through WFXmlWrapper.execute, so a failed call
 * yields that wrapper's WFGeneral reply with MainCode 4001. The two diversion calls use
 * WFCallBroker directly and, on any exception, build their own Output document with MainCode 8001
 * and a Description tag given null. None of the four methods throws on a broker failure, so
 * callers read errors from the returned XML.
 */
package com.garlevel.wfdesktop.xmlapi;

public class WFUser
{

    public WFUser()
    {
    }

    /**
     * DataFlag goes before Filter here, unlike WMGetQueueList, where it follows BatchInfo. Tags
     * are written in the order the append calls run.
     */
    public static String WMGetUserList(String sSocketIP, int iSocketPort, int iEncodingFlag, String sEngineName, String sSessionID, String sProcessDefID, String sActivityID, String sQueueID, String sDataFlag,
            String sDateFrom, String sDateTo, String  sUserStatus, String sSortOrder, String sOrderBy, String sLastValue, String sLastIndex, String sNoOfRecordsToFetch, String sGroupID, String sPrefix)
    {
        WFInputXml wfinputxml = new WFInputXml();
        wfinputxml.appendStartCallName("WMGetUserList", "Input");
        wfinputxml.appendTagAndValue("EngineName", sEngineName);
        wfinputxml.appendTagAndValue("SessionId", sSessionID);
        wfinputxml.appendTagAndValue("DataFlag", sDataFlag);
        // Filter is emitted when any of the seven filter-related arguments, including either date,
        // is non-null; for example, with only sGroupID set, Filter is written with GroupID and no
        // DateRange.
        if(sProcessDefID!=null || sActivityID!=null || sQueueID!=null || sUserStatus!=null || sGroupID!=null || sDateFrom!=null || sDateTo!=null)
        {
            wfinputxml.appendTagStart("Filter");
            wfinputxml.appendTagAndValue("ProcessDefinitionID",sProcessDefID);
            wfinputxml.appendTagAndValue("ActivityID",sActivityID);
            wfinputxml.appendTagAndValue("QueueID",sQueueID);
            wfinputxml.appendTagAndValue("UserStatus",sUserStatus);
            wfinputxml.appendTagAndValue("GroupID",sGroupID);

            // DateRange nests inside Filter and appears only when at least one bound is given;
            // with only sDateFrom set, the To tag is still appended with null passed as its value.
            if(sDateFrom!=null || sDateTo!=null)
            {
                wfinputxml.appendTagStart("DateRange");
                wfinputxml.appendTagAndValue("From",sDateFrom);
                wfinputxml.appendTagAndValue("To",sDateTo);
                wfinputxml.appendTagEnd("DateRange");
            }
            wfinputxml.appendTagEnd("Filter");
        }
        // Prefix is appended outside Filter, so it is sent whether or not any filter argument is
        // set.
        wfinputxml.appendTagAndValue("Prefix",sPrefix);
        wfinputxml.appendTagStart("BatchInfo");
        wfinputxml.appendTagAndValue("SortOrder", sSortOrder);
        wfinputxml.appendTagAndValue("OrderBy", sOrderBy);
        wfinputxml.appendTagAndValue("LastValue", sLastValue);
        wfinputxml.appendTagAndValue("LastIndex", sLastIndex);
        wfinputxml.appendTagAndValue("NoOfRecordsToFetch", sNoOfRecordsToFetch);
        wfinputxml.appendTagEnd("BatchInfo");
        wfinputxml.appendEndCallName("WMGetUserList", "Input");

        String sResult = null;
        String sInput = null;
        sInput = wfinputxml.toString();
        sResult = WFXmlWrapper.execute(sInput, sSocketIP, iSocketPort, iEncodingFlag, null);
        return sResult;
    }

    /**
     * sQueueID is added as a top-level tag, not inside a Filter element, and BatchInfo is always
     * written.
     */
    public static String WFGetGroupList(String sSocketIP, int iSocketPort, int iEncodingFlag, String sEngineName, String sSessionID, String sSortOrder, String sOrderBy, String sLastValue,
            String sLastIndex, String sNoOfRecordsToFetch,String sQueueID)
    {
        WFInputXml wfinputxml = new WFInputXml();
        wfinputxml.appendStartCallName("WFGetGroupList", "Input");
        wfinputxml.appendTagAndValue("EngineName", sEngineName);
        wfinputxml.appendTagAndValue("SessionId", sSessionID);
        wfinputxml.appendTagAndValue("QueueID",sQueueID);
        wfinputxml.appendTagStart("BatchInfo");
        wfinputxml.appendTagAndValue("SortOrder", sSortOrder);
        wfinputxml.appendTagAndValue("OrderBy", sOrderBy);
        wfinputxml.appendTagAndValue("LastValue", sLastValue);
        wfinputxml.appendTagAndValue("LastIndex", sLastIndex);
        wfinputxml.appendTagAndValue("NoOfRecordsToFetch", sNoOfRecordsToFetch);
        wfinputxml.appendTagEnd("BatchInfo");
        wfinputxml.appendEndCallName("WFGetGroupList", "Input");
        String sResult = null;
        String sInput = null;
        sInput = wfinputxml.toString();
        sResult = WFXmlWrapper.execute(sInput, sSocketIP, iSocketPort, iEncodingFlag, null);
        return sResult;
    }

    /**
     * sFromUserID is sent as UserId and sToUserID as AssignedToUserId; sFrom and sTo become the
     * From and To tags, and sCurrentUserWI becomes CurrentWorkitemsFlag.
     */
    public static String WFSetDiversionforUser(String sSocketIP, int iSocketPort, int iEncodingFlag, String sEngineName, String sSessionID, String sFromUserID, String sToUserID, String sFrom,
            String sTo, String sCurrentUserWI, String sOperation)
    {
              String sResult = null;
              WFInputXml objXMLIn = new WFInputXml();
              objXMLIn.appendStartCallName("WFSetDiversionforUser","Input");
              objXMLIn.appendTagAndValue("EngineName",sEngineName);
              objXMLIn.appendTagAndValue("SessionId",sSessionID);
              objXMLIn.appendTagAndValue("UserId",sFromUserID);
              objXMLIn.appendTagAndValue("AssignedToUserId",sToUserID);
              objXMLIn.appendTagAndValue("From",sFrom);
              objXMLIn.appendTagAndValue("To",sTo);
              objXMLIn.appendTagAndValue("CurrentWorkitemsFlag",sCurrentUserWI);
              objXMLIn.appendTagAndValue("Operation",sOperation);
              objXMLIn.appendEndCallName("WFSetDiversionforUser","Input");
              try
              {
                  sResult = WFCallBroker.execute(objXMLIn.toString(),sSocketIP,iSocketPort,iEncodingFlag);
              }
              catch(Exception e)
              {
                  // Clearing the builder lets the same object carry the error reply, which repeats
                  // only EngineName from the request.
                  objXMLIn.setXml("");
                  objXMLIn.appendStartCallName("WFSetDiversionforUser","Output");
                  objXMLIn.appendTagAndValue("EngineName",sEngineName);
                  objXMLIn.appendTagStart("Exception");
                  objXMLIn.appendTagAndValue("MainCode","8001");
                  objXMLIn.appendTagAndValue("Description",null);
                  objXMLIn.appendTagEnd("Exception");
                  objXMLIn.appendEndCallName("WFSetDiversionforUser","Output");
                  sResult = objXMLIn.toString();
              }
              return sResult;
    }

    /**
     * Sends only EngineName, SessionId and UserId. Error handling matches WFSetDiversionforUser,
     * so a broker exception returns an Output document with MainCode 8001 instead of propagating.
     */
    public static String WFGetDiversionforUser(String sSocketIP, int iSocketPort, int iEncodingFlag, String sEngineName, String sSessionID, String sUserID)
    {
        String sResult = null;
        WFInputXml wfinputxml = new WFInputXml();
        wfinputxml.appendStartCallName("WFGetDiversionforUser", "Input");
        wfinputxml.appendTagAndValue("EngineName", sEngineName);
        wfinputxml.appendTagAndValue("SessionId", sSessionID);
        wfinputxml.appendTagAndValue("UserId", sUserID);
        wfinputxml.appendEndCallName("WFGetDiversionforUser", "Input");
        try
        {
            sResult = WFCallBroker.execute(wfinputxml.toString(), sSocketIP, iSocketPort, iEncodingFlag);
        }
        catch(Exception e)
        {
            wfinputxml.setXml("");
            wfinputxml.appendStartCallName("WFGetDiversionforUser", "Output");
            wfinputxml.appendTagAndValue("EngineName", sEngineName);
            wfinputxml.appendTagStart("Exception");
            wfinputxml.appendTagAndValue("MainCode", "8001");
            wfinputxml.appendTagAndValue("Description", null);
            wfinputxml.appendTagEnd("Exception");
            wfinputxml.appendEndCallName("WFGetDiversionforUser", "Output");
            sResult = wfinputxml.toString();
        }
        return sResult;
    }
}
