/*
 * Builds and sends requests for process lists, process definitions, activity lists, activity
 * properties, folder definitions, external interfaces, process variables and variable mappings.
 * Each static method writes a root element named after its call, adds child elements from its
 * arguments in a fixed order, and passes the text to WFXmlWrapper.execute with null, returning the
 * reply unchanged. Many parameter names do not match the element they fill, so the
 * argument-to-element mapping is noted per method. Arguments passed as null are omitted, while
 * grouping elements such as Filter, DateRange and BatchInfo are always written.
 */
package com.garlevel.wfdesktop.xmlapi;

public class WFProcess {
    public WFProcess() {
    }

    /**
     * cabinetName fills EngineName, activeProcess fills LatestVersionFlag, and queueType fills
     * StateFlag inside Filter; from and to sit in Filter/DateRange. With every filter argument
     * null, the request still carries <Filter><QueueName>…</QueueName> only if given, and at
     * minimum <Filter><DateRange></DateRange></Filter>.
     */
    public static String WMGetProcessList(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag, String queueName, String queueType, String from, String to, String sortOrder, String orderBy, String lastValue, String lastIndex, String chunkSize, String activeProcess, String rightFlag) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMGetProcessList", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("DataFlag", dataFlag);
        inputXml.appendTagAndValue("RightFlag", rightFlag);
        inputXml.appendTagAndValue("LatestVersionFlag", activeProcess);
        inputXml.appendTagStart("Filter");
        inputXml.appendTagAndValue("QueueName", queueName);
        inputXml.appendTagAndValue("StateFlag", queueType);
        inputXml.appendTagStart("DateRange");
        inputXml.appendTagAndValue("From", from);
        inputXml.appendTagAndValue("To", to);
        inputXml.appendTagEnd("DateRange");
        inputXml.appendTagEnd("Filter");
        // BatchInfo carries sortOrder, orderBy, lastValue and lastIndex under their own names, and
        // chunkSize as NoOfRecordsToFetch.
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", sortOrder);
        inputXml.appendTagAndValue("OrderBy", orderBy);
        inputXml.appendTagAndValue("LastValue", lastValue);
        inputXml.appendTagAndValue("LastIndex", lastIndex);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", chunkSize);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMGetProcessList", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag is sent as CountFlag. Inside Filter, dateFilterOption becomes Type, operatorName
     * becomes Comparison and filterValue becomes FilterString. BatchInfo here holds only LastValue
     * and NoOfRecordsToFetch.
     */
    public static String WMFetchProcessDefinition(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag, String dateFilterOption, String attributeName, String operatorName, String filterValue, String lastValue, String chunkSize) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMFetchProcessDefinition", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("CountFlag", dataFlag);
        inputXml.appendTagStart("Filter");
        inputXml.appendTagAndValue("Type", dateFilterOption);
        inputXml.appendTagAndValue("AttributeName", attributeName);
        inputXml.appendTagAndValue("Comparison", operatorName);
        inputXml.appendTagAndValue("FilterString", filterValue);
        inputXml.appendTagEnd("Filter");
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("LastValue", lastValue);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", chunkSize);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMFetchProcessDefinition", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag fills ProcessDefinitionID (capital ID), activityFlag fills QueueId and queueType
     * fills ActivityType; this request has no Filter, only BatchInfo.
     */
    public static String WMGetActivityList(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag, String activityFlag, String queueType, String sortOrder, String orderBy, String lastValue, String lastIndex, String chunkSize) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMGetActivityList", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("ProcessDefinitionID", dataFlag);
        inputXml.appendTagAndValue("QueueId", activityFlag);
        inputXml.appendTagAndValue("ActivityType", queueType);
        inputXml.appendTagStart("BatchInfo");
        inputXml.appendTagAndValue("SortOrder", sortOrder);
        inputXml.appendTagAndValue("OrderBy", orderBy);
        inputXml.appendTagAndValue("LastValue", lastValue);
        inputXml.appendTagAndValue("LastIndex", lastIndex);
        inputXml.appendTagAndValue("NoOfRecordsToFetch", chunkSize);
        inputXml.appendTagEnd("BatchInfo");
        inputXml.appendEndCallName("WMGetActivityList", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag is sent as ProcessDefId and activityFlag as ActivityId.
     */
    public static String GetActivityProperty(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag, String activityFlag) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("GetActivityProperty", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("ProcessDefId", dataFlag);
        inputXml.appendTagAndValue("ActivityId", activityFlag);
        inputXml.appendEndCallName("GetActivityProperty", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag is sent as ProcessDefinitionId; this is the only argument besides the engine and
     * session.
     */
    public static String WFGetDMSFolderDefinition(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetDMSFolderDefinition", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("ProcessDefinitionId", dataFlag);
        inputXml.appendEndCallName("WFGetDMSFolderDefinition", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag fills ProcessName, processDefId fills ProcessDefinitionId, activityFlag fills
     * ActivityId and queueType fills InterfaceId.
     */
    public static String WFGetExternalInterfaceList(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String dataFlag, String processDefId, String activityFlag, String queueType) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetExternalInterfaceList", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("ProcessName", dataFlag);
        inputXml.appendTagAndValue("ProcessDefinitionId", processDefId);
        inputXml.appendTagAndValue("ActivityId", activityFlag);
        inputXml.appendTagAndValue("InterfaceId", queueType);
        inputXml.appendEndCallName("WFGetExternalInterfaceList", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * dataFlag fills ProcessName and activityFlag fills ActivityId, while the parameter named
     * activityId goes into ActivityType, so those two names cross over.
     */
    public static String WFGetProcessVariables(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String processDefinitionId, String dataFlag, String activityFlag, String activityId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetProcessVariables", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("ProcessDefinitionId", processDefinitionId);
        inputXml.appendTagAndValue("ProcessName", dataFlag);
        inputXml.appendTagAndValue("ActivityId", activityFlag);
        inputXml.appendTagAndValue("ActivityType", activityId);
        inputXml.appendEndCallName("WFGetProcessVariables", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    }
 

    /**
     * queueId is sent as QueueId, and activityName goes into the DataFlag element.
     */
    public static String WFGetVariableMapping(String destIP, int destPort, int timeOut, String cabinetName, String sessionID, String queueId, String activityName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetVariableMapping", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionID);
        inputXml.appendTagAndValue("QueueId", queueId);
        inputXml.appendTagAndValue("DataFlag", activityName);
        inputXml.appendEndCallName("WFGetVariableMapping", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    }
}
