/*
 * Builds request documents for connect, disconnect, lookup, preference, admin-check and
 * custom-query calls and sends each one, returning the reply text. Each method opens a root
 * element with a call name, adds its arguments as child elements in a fixed order, closes the
 * root, and hands the text to WFXmlWrapper.execute with the address, port, timeout and null.
 * Arguments passed as null are left out because appendTagAndValue skips them, while grouping
 * elements such as Participant and ObjectInfo are always written. Only WFGetPreferences changes
 * the reply, by decompressing it.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;

public class WFGeneral {
    /**
     * The request starts <?xml
     * version="1.0"?><WMConnect_Input><Option>WMConnect</Option><EngineName>…; eAuthAppName fills
     * ApplicationInfo and eAuthEnabled fills UserExist. The password goes in a Password element,
     * the tag that WFCallBroker.maskPassword hides in logs.
     */
    public static String WMConnect(String destIP, int destPort, int timeOut, String engineName, String userName, String password, String scope, String participantType, String eAuthEnabled, String eAuthAppName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMConnect", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("ApplicationInfo", eAuthAppName);
        inputXml.appendTagStart("Participant");
        inputXml.appendTagAndValue("Name", userName);
        inputXml.appendTagAndValue("Password", password);
        inputXml.appendTagAndValue("Scope", scope);
        inputXml.appendTagAndValue("UserExist", eAuthEnabled);
        inputXml.appendTagAndValue("ParticipantType", participantType);
        inputXml.appendTagEnd("Participant");
        inputXml.appendEndCallName("WMConnect", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
    }

    /**
     * The session element here is spelled SessionID, while the other methods in this file send
     * SessionId; tag names go out exactly as written, and XML tag names are case-sensitive.
     */
    public static String WMDisConnect(String destIP, int destPort, int timeOut, String engineName, String sessionId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WMDisConnect", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionID", sessionId);
        inputXml.appendEndCallName("WMDisConnect", "Input");
        return WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
    }

    /**
     * The call name sent is WFGetIdforName, with a lowercase f, so it differs from this method's
     * name; processDefnId goes out as ProcessDefID.
     */
    public static String WFGetIdForName(String destIP, int destPort, int timeOut, String engineName, String sessionId, String processDefnId, String objectType, String objectName) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetIdforName", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("ProcessDefID", processDefnId);
        inputXml.appendTagAndValue("ObjectType", objectType);
        inputXml.appendTagAndValue("ObjectName", objectName);
        inputXml.appendEndCallName("WFGetIdforName", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    } 

    /**
     * Sends the call name WFGetResponseFile rather than this method's name, with processDefnId in
     * ProcessDefId.
     */
    public static String WFGetTemplateFile(String destIP, int destPort, int timeOut, String engineName, String sessionId, String templateFileName, String processDefnId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetResponseFile", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("TemplateFileName", templateFileName);
        inputXml.appendTagAndValue("ProcessDefId", processDefnId);
        inputXml.appendEndCallName("WFGetResponseFile", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    }

    /**
     * opCode goes out as OperationFlag, and the object fields, notification flag and data are
     * nested inside ObjectInfo.
     */
    public static String WFSetPreferences(String destIP, int destPort, int timeOut, String engineName, String sessionId, String opCode, String objID, String objName, String objType, String notifyByEmail, String data) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFSetPreferences", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("OperationFlag", opCode);
        inputXml.appendTagStart("ObjectInfo");
        inputXml.appendTagAndValue("ObjectID", objID);
        inputXml.appendTagAndValue("ObjectName", objName);
        inputXml.appendTagAndValue("ObjectType", objType);
        inputXml.appendTagAndValue("NotifyByEmail", notifyByEmail);
        inputXml.appendTagAndValue("Data", data);
        inputXml.appendTagEnd("ObjectInfo");
        inputXml.appendEndCallName("WFSetPreferences", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    }

    /**
     * Asks for ZipBuffer Y and passes the reply through WFUtility.DeCompressData. If that throws
     * IOException, outputXml keeps the reply as received, because the assignment only happens on
     * success.
     */
    public static String WFGetPreferences(String destIP, int destPort, int timeOut, String engineName, String sessionId, String objID, String objName, String objType) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFGetPreferences", "Input");
        inputXml.appendTagAndValue("EngineName", engineName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("ZipBuffer", "Y");
        inputXml.appendTagAndValue("ObjectID", objID);
        inputXml.appendTagAndValue("ObjectName", objName);
        inputXml.appendTagAndValue("ObjectType", objType);
        inputXml.appendEndCallName("WFGetPreferences", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        try {
            outputXml = WFUtility.DeCompressData(outputXml);
        } catch (IOException ex) {
        }
        return outputXml;
    }

    /**
     * Uses CabinetName instead of EngineName and sends the session id in a UserDBId element.
     */
    public static String NGOIsAdmin(String destIP, int destPort, int timeOut, String cabinetName, String sessionId) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("NGOIsAdmin", "Input");
        inputXml.appendTagAndValue("CabinetName", cabinetName);
        inputXml.appendTagAndValue("UserDBId", sessionId);
        inputXml.appendEndCallName("NGOIsAdmin", "Input");
        String outputXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return outputXml;
    }

    /**
     * cabinetName is sent as EngineName, and the query text is placed in the Query element as
     * given.
     */
    public static String WFCustomQuery(String destIP, int destPort, int timeOut, String cabinetName, String sessionId, String query) {
        WFInputXml inputXml = new WFInputXml();
        inputXml.appendStartCallName("WFCustomQuery", "Input");
        inputXml.appendTagAndValue("EngineName", cabinetName);
        inputXml.appendTagAndValue("SessionId", sessionId);
        inputXml.appendTagAndValue("Query", query);
        inputXml.appendEndCallName("WFCustomQuery", "Input");
        String opXml = WFXmlWrapper.execute(inputXml.toString(), destIP, destPort, timeOut, null);
        return opXml;
    } 
}
