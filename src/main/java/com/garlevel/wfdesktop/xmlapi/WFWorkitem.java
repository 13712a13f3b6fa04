/*
 * Builds and sends request documents for a remote workflow engine, one static method per engine
 * call, with no state shared between calls. Each method takes a fresh WFInputXml and opens it with
 * the call name and "Input". It appends EngineName and SessionId first, then the call's own tags,
 * some of them grouped in Filter, BatchInfo or Attribute blocks. It then closes with the same call
 * name, passes the text to WFXmlWrapper.execute along with server, port and session type, and
 * returns the reply string. Several calls ask for a zipped reply and pass it through
 * WFUtility.DeCompressData before returning it.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.util.WFUtility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Has no fields, so nothing carries over between calls. Every value a call needs, including the
 * session ID, must be passed in each time.
 */
public class WFWorkitem {

	/**
	 * Sets one process-instance attribute. Name, type, length and value all arrive as strings, so
	 * the caller formats the length and the value before calling. The reply is returned without
	 * decompression, because this request sends no ZipBuffer tag.
	 */
	public static String WMAssignProcessInstanceAttribute(
			String serverName, int port, int sessionType,
			String engineName, String sessionId, String processInstanceId,
			String AttributeName, String AttributeType,
			String AttributeLength, String AttributeValue) {
		// The empty start value is always replaced by the result of execute before the return; no
		// path here returns it unchanged.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		// The start and end call names must be the same string. Every method here passes one
		// literal to both calls, so renaming a call means changing both lines together.
		ipXml.appendStartCallName("WMAssignProcessInstanceAttribute", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		// The four attribute tags go between appendTagStart and appendTagEnd. Moving a tag outside
		// this pair, or dropping the end call, changes how the tags are grouped in the request.
		ipXml.appendTagStart("Attribute");
		ipXml.appendTagAndValue("Name", AttributeName); 
		ipXml.appendTagAndValue("Type", AttributeType);
		ipXml.appendTagAndValue("Length", AttributeLength);
		ipXml.appendTagAndValue("Value", AttributeValue); 
		ipXml.appendTagEnd("Attribute");
						
		ipXml.appendEndCallName("WMAssignProcessInstanceAttribute", "Input");
		// The final argument to execute is null in every method of this class. The reply is handed
		// back exactly as execute returns it.
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}

	/**
	 * Moves one work item from sourceUser to targetUser. Both the process instance and the work
	 * item ID are sent, and no argument is checked before it goes into the request.
	 */
	public static String WMReassignWorkItem(String serverName,
			int port, int sessionType, String engineName,
			String sessionId, String processInstanceId, String workitemId,
			String sourceUser, String targetUser) {

		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMReassignWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workitemId);
		ipXml.appendTagAndValue("SourceUser", sourceUser); 
		ipXml.appendTagAndValue("TargetUser", targetUser);
		
		ipXml.appendEndCallName("WMReassignWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}

	/**
	 * The batch arguments are forwarded as given, and the method keeps no cursor between calls.
	 * Any paging position (lastValue, logId) must be supplied by the caller on every call.
	 */
	public static String WFGetWorkItemHistory(
			String serverName, int port, int sessionType, String engineName,
			String sessionId, String processInstanceId, String lastValue,
			String logId, String actionId, String noOfRecordsToFetch,
			String sortOrder) {

		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetWorkItemHistory", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		// Unlike the other fetch calls, these paging tags sit directly under the call with no
		// BatchInfo block around them.
		ipXml.appendTagAndValue("LastValue", lastValue);
		ipXml.appendTagAndValue("LogId", logId);
		ipXml.appendTagAndValue("ActionId", actionId);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
		ipXml.appendTagAndValue("SortOrder", sortOrder);

		ipXml.appendEndCallName("WFGetWorkItemHistory", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * Needs both the process instance ID and the work item ID. The reply is returned raw.
	 */
	public static String WMGetWorkItem(
			String serverName, int port, int sessionType, String engineName,
			String sessionId, String processInstanceId, String workitemId) {

		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMGetWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workitemId);
		ipXml.appendEndCallName("WMGetWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}

	/**
	 * Fetches work-item attributes filtered by type, comparison, string and length, with paging in
	 * a BatchInfo block. It always asks for a zipped reply and then decompresses it.
	 */
	public static String WMFetchWorkItemAttribute(String serverName, int port, int sessionType,String engineName, String sessionId,
			String processInstanceId,String workItemId, String countFlag, String filterType, String filterComparison,
			String filterString, String filterLength, 
			String NoOfRecordsToFetch, String lastValue)			
	{
			String outXml = "";
			WFInputXml ipXml = new WFInputXml();
			ipXml.appendStartCallName("WMFetchWorkItemAttribute", "Input");

			ipXml.appendTagAndValue("EngineName", engineName);
			ipXml.appendTagAndValue("SessionId", sessionId);
			ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
			ipXml.appendTagAndValue("WorkItemId", workItemId);
			// Fixed to "Y" here and not a parameter. It is paired with the DeCompressData call
			// below: each method in this class that sends a literal "Y" also decompresses the
			// reply.
			ipXml.appendTagAndValue("ZipBuffer", "Y");
			ipXml.appendTagAndValue("CountFlag", countFlag); 
			
			// This Filter block has no AttributeName tag, unlike the Filter blocks in
			// WMFetchProcessInstance and the work-list calls.
			ipXml.appendTagStart("Filter");
			ipXml.appendTagAndValue("Type", filterType); 
			ipXml.appendTagAndValue("Comparison", filterComparison);
			ipXml.appendTagAndValue("FilterString",filterString); 
			ipXml.appendTagAndValue("Length", filterLength); 
			ipXml.appendTagEnd("Filter");
											
			// NoOfRecordsToFetch comes before LastValue here. The order of the append calls sets
			// the order of the tags in the request.
			ipXml.appendTagStart("BatchInfo");
			ipXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch); 
			ipXml.appendTagAndValue("LastValue", lastValue);
			ipXml.appendTagEnd("BatchInfo");
			
			ipXml.appendEndCallName("WMFetchWorkItemAttribute", "Input");		
			
			outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port, sessionType, null);
			// If DeCompressData throws IOException, the catch is empty and the assignment never
			// happens. outXml then still holds the reply exactly as execute returned it, so the
			// caller gets undecoded text with no signal. Other exception types are not caught and
			// propagate.
			try {
				outXml = WFUtility.DeCompressData(outXml);
			}
			catch (IOException e) {
			}
			
			return outXml;
	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processDefinitionId
	 * @param activityId
	 * @param processInstanceId
	 * @param workItemId
	 * @param definitionFlag
	 * @return
	 */
	public static String WFGetExternalData(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processDefinitionId, String activityId,
			String processInstanceId, String workItemId, String definitionFlag) {
		// Sends both definition-level IDs (process definition, activity) and instance-level IDs
		// (process instance, work item), plus a caller-chosen definitionFlag. The reply is
		// requested zipped.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetExternalData", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessDefinitionID", processDefinitionId);
		ipXml.appendTagAndValue("ActivityID", activityId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workItemId);
		// A literal "Y", paired with the decompression step after execute.
		ipXml.appendTagAndValue("ZipBuffer", "Y");
		ipXml.appendTagAndValue("DefinitionFlag", definitionFlag);

		ipXml.appendEndCallName("WFGetExternalData", "Input");

		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		// Same handling as in WMFetchWorkItemAttribute: an IOException leaves the raw reply in
		// outXml.
		try {
			outXml = WFUtility.DeCompressData(outXml);
		} catch (IOException e) {
		}

		return outXml;
	}

	/**
	 * 
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param countFlag
	 * @param filterType
	 * @param attributeName
	 * @param filterComparison
	 * @param filterString
	 * @param filterLength
	 * @param lastValue
	 * @param noOfRecordsToFetch
	 * @param priority
	 * @return
	 */
	public static String WMFetchProcessInstance(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String countFlag, String filterType, String attributeName,
			String filterComparison, String filterString, String filterLength,
			String lastValue, String noOfRecordsToFetch, String priority) {
		// Takes no process instance ID and selects instances through the Filter block instead. The
		// BatchInfo block also carries a Priority value. No ZipBuffer tag is sent, so the reply is
		// returned without decompression.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMFetchProcessInstance", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("CountFlag", countFlag);
		ipXml.appendTagStart("Filter");
		ipXml.appendTagAndValue("Type", filterType);
		ipXml.appendTagAndValue("AttributeName", attributeName);
		ipXml.appendTagAndValue("Comparison", filterComparison);
		ipXml.appendTagAndValue("FilterString", filterString);
		ipXml.appendTagAndValue("Length", filterLength);
		ipXml.appendTagEnd("Filter");
		// Here LastValue is appended before NoOfRecordsToFetch, the reverse of
		// WMFetchWorkItemAttribute. Each method fixes its own tag order.
		ipXml.appendTagStart("BatchInfo");
		ipXml.appendTagAndValue("LastValue", lastValue);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
		ipXml.appendTagAndValue("Priority", priority);
		ipXml.appendTagEnd("BatchInfo");
		ipXml.appendEndCallName("WMFetchProcessInstance", "Input");

		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceId
	 * @param attributeName
	 * @return
	 */
	public static String WMGetProcessInstanceAttributeValue(String serverName,
			int port, int sessionType, String engineName, String sessionId,
			String processInstanceId, String attributeName) {

		// The attribute name goes into a tag called Name, not AttributeName.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMGetProcessInstanceAttributeValue", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("Name", attributeName);
		ipXml.appendEndCallName("WMGetProcessInstanceAttributeValue", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceID
	 * @return
	 */
	public static String WMTerminateProcessInstance(String serverName,
			int port, int sessionType, String engineName, String sessionId,
			String processInstanceID) {

		// The instance ID is sent under ProcessInstanceID, with a capital D. Tag spellings differ
		// between methods in this class and each is sent verbatim, so copy them exactly when
		// adding or editing calls.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMTerminateProcessInstance", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendEndCallName("WMTerminateProcessInstance", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceID
	 * @return
	 */
	public static String WMStartProcess(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processInstanceID) {
		// Takes an existing process instance ID rather than a definition ID.
		// WMCreateProcessInstance is the method that takes a definition ID.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMStartProcess", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendEndCallName("WMStartProcess", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param countFlag
	 * @param queueId
	 * @param filterType
	 * @param filterComparison
	 * @param attributeName
	 * @param filterString
	 * @param filterLength
	 * @param noOfRecordsToFetch
	 * @param orderBy
	 * @param sortOrder
	 * @param lastValue
	 * @param lastProcessInstance
	 * @param lastWorkItem
	 * @param dataFlag
	 * @return
	 */
	public static String WFFetchInstrumentsList(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String countFlag, String queueId, String filterType,
			String filterComparison, String attributeName,
			String filterString, String filterLength, String noOfRecordsToFetch,
			String orderBy, String sortOrder, String lastValue,
			String lastProcessInstance, String lastWorkItem, String dataFlag) {

		// Despite the method name, the call sent to the engine is WMFetchWorkList. A second
		// overload at the end of the class sends the same call with two extra tags.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMFetchWorkList", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("CountFlag", countFlag);
		ipXml.appendTagAndValue("DataFlag", dataFlag);
		// Zipped reply requested; the matching decompression follows execute.
		ipXml.appendTagAndValue("ZipBuffer", "Y");
		ipXml.appendTagStart("Filter");
		// QueueId sits inside the Filter block here. WFGetNextUnlockedWorkItem sends it outside
		// the block.
		ipXml.appendTagAndValue("QueueId", queueId);
		ipXml.appendTagAndValue("Type", filterType);
		ipXml.appendTagAndValue("Comparison", filterComparison);
		ipXml.appendTagAndValue("AttributeName", attributeName);
		ipXml.appendTagAndValue("FilterString", filterString);
		ipXml.appendTagAndValue("Length", filterLength);
		ipXml.appendTagEnd("Filter");
		// The paging block carries three position values (LastValue, LastProcessInstance,
		// LastWorkItem) alongside the count, order column and sort direction.
		ipXml.appendTagStart("BatchInfo");
		ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
		ipXml.appendTagAndValue("OrderBy", orderBy);
		ipXml.appendTagAndValue("SortOrder", sortOrder);
		ipXml.appendTagAndValue("LastValue", lastValue);
		ipXml.appendTagAndValue("LastProcessInstance", lastProcessInstance);
		ipXml.appendTagAndValue("LastWorkItem", lastWorkItem);
		ipXml.appendTagEnd("BatchInfo");
		ipXml.appendEndCallName("WMFetchWorkList", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		// An IOException during decompression is swallowed, and the raw reply from execute is
		// returned.
		try {
			outXml = WFUtility.DeCompressData(outXml);

		} catch (IOException e) {

		}
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param countFlag
	 * @param filterType
	 * @param filterComparison
	 * @param attributeName
	 * @param filterString
	 * @param filterLength
	 * @param noOfRecordsToFetch
	 * @param orderBy
	 * @param sortOrder
	 * @param dataFlag
	 * @param lastValue
	 * @param lastProcessInstance
	 * @param lastWorkItem
	 * @param queueId
	 * @return
	 */
	public static String WFGetNextUnlockedWorkItem(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String countFlag, String filterType, String filterComparison,
			String attributeName, String filterString, String filterLength,
			String noOfRecordsToFetch, String orderBy, String sortOrder,
			String dataFlag, String lastValue, String lastProcessInstance,
			String lastWorkItem, String queueId) throws Exception {

		// Stays empty if building the request or execute throws. In that case the caller receives
		// "" rather than an exception from this method.
		String outXml = "";
		// The try covers both building the request and execute, so a failure in any append call
		// also lands in the catch.
		try {
			WFInputXml ipXml = new WFInputXml();
			// The call name is sent as "WFGetNextUnlockedWorkitem", with a lower-case i in "item",
			// and the end call below uses the same spelling.
			ipXml.appendStartCallName("WFGetNextUnlockedWorkitem", "Input");

			ipXml.appendTagAndValue("EngineName", engineName);
			ipXml.appendTagAndValue("SessionId", sessionId);
			ipXml.appendTagAndValue("CountFlag", countFlag);
			ipXml.appendTagAndValue("DataFlag", dataFlag);
			// QueueId is a top-level tag here, placed before the Filter block.
			ipXml.appendTagAndValue("QueueId", queueId);
			ipXml.appendTagStart("Filter");
			ipXml.appendTagAndValue("Type", filterType);
			ipXml.appendTagAndValue("Comparison", filterComparison);
			ipXml.appendTagAndValue("AttributeName", attributeName);
			ipXml.appendTagAndValue("FilterString", filterString);
			ipXml.appendTagAndValue("Length", filterLength);
			ipXml.appendTagEnd("Filter");
			ipXml.appendTagStart("BatchInfo");
			ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
			ipXml.appendTagAndValue("OrderBy", orderBy);
			ipXml.appendTagAndValue("SortOrder", sortOrder);
			ipXml.appendTagAndValue("LastValue", lastValue);
			ipXml.appendTagAndValue("LastProcessInstance", lastProcessInstance);
			ipXml.appendTagAndValue("LastWorkItem", lastWorkItem);
			ipXml.appendTagEnd("BatchInfo");
			ipXml.appendEndCallName("WFGetNextUnlockedWorkitem", "Input");
			outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
					sessionType, null);
		} catch (Exception e) {

			// The second argument true opens beanerror.txt in append mode, relative to the
			// process's working directory, so traces from repeated failures accumulate. If the
			// file cannot be opened, the FileNotFoundException leaves through the throws clause
			// and the original exception is lost.
			FileOutputStream fop = new FileOutputStream("beanerror.txt", true);
			PrintWriter wt = new PrintWriter(fop);
			e.printStackTrace(wt);
			// Closing the PrintWriter flushes the trace and also closes the underlying
			// FileOutputStream.
			wt.close();

		}
		// Either the engine reply or "" after a logged failure; no decompression is applied on
		// either path.
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceId
	 * @param workItemId
	 * @param auditStatus
	 * @return
	 */
	public static String WMCompleteWorkItem(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processInstanceId, String workItemId, String auditStatus) {
		// The auditStatus string is forwarded unchanged with the two IDs.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMCompleteWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workItemId);
		ipXml.appendTagAndValue("AuditStatus", auditStatus);
		ipXml.appendEndCallName("WMCompleteWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionID
	 * @param processdefinitionID
	 * @param activityID
	 * @param processInstanceId
	 * @param workitemId
	 * @param exceptions
	 * @param ToDolList
	 * @param Action
	 * @param DocType
	 * @return
	 */
	public static String WFSetExternalData(String serverName, int port,
			int sessionType, String engineName, String sessionID,
			String processdefinitionID, String activityID,
			String processInstanceId, String workitemId, String exceptions,
			String ToDolList, String Action, String DocType) {
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFSetExternalData", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionID);
		ipXml.appendTagAndValue("ProcessDefinitionID", processdefinitionID);
		ipXml.appendTagAndValue("ActivityID", activityID);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workitemId);
		ipXml.appendTagAndValue("Exceptions", exceptions);
		ipXml.appendTagAndValue("ToDoLists", ToDolList);
		ipXml.appendTagAndValue("Actions", Action);
		ipXml.appendTagAndValue("DocumentTypes", DocType);
		ipXml.appendEndCallName("WFSetExternalData", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionID
	 * @param processInstanceId
	 * @param workitemID
	 * @param attributes
	 * @return
	 */
	public static String WFSetAttributes(String serverName, int port,
			int sessionType, String engineName, String sessionID,
			String processInstanceId, String workitemID, String attributes) {
		// Despite the method name, the call sent is WMAssignWorkItemAttributes. All attributes
		// travel as one caller-built string under Attributes.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMAssignWorkItemAttributes", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionID);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workitemID);
		ipXml.appendTagAndValue("Attributes", attributes);
		ipXml.appendEndCallName("WMAssignWorkItemAttributes", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processDefinitionID
	 * @return
	 */
	public static String WMCreateProcessInstance(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processDefinitionID) {

		// Needs only a process definition ID and returns the raw reply.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMCreateProcessInstance", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessDefinitionID", processDefinitionID);
		ipXml.appendEndCallName("WMCreateProcessInstance", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceID
	 * @param workitemID
	 * @return
	 */
	public static String WMUnlockWorkItem(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processInstanceID, String workitemID) {

		// Both ID tags end in a capital D (ProcessInstanceID, WorkItemID), unlike WMGetWorkItem
		// and WMCompleteWorkItem.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WMUnlockWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendTagAndValue("WorkItemID", workitemID);
		ipXml.appendEndCallName("WMUnlockWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param operation
	 * @param processInstanceId
	 * @param linkedProcessInstanceId
	 * @param workItemId
	 * @return
	 */
	public static String WFLinkWorkItems(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String operation, String processInstanceId,
			String linkedProcessInstanceId, String workItemId) {
		// The call sent is WFLinkWorkitem. The operation string, the two process instance IDs and
		// the work item ID are forwarded as given.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFLinkWorkitem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("Operation", operation);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceId);
		ipXml.appendTagAndValue("LinkedProcessInstanceID", linkedProcessInstanceId);
		ipXml.appendTagAndValue("WorkItemID", workItemId);
		ipXml.appendEndCallName("WFLinkWorkitem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceId
	 * @param sortOrder
	 * @param orderBy
	 * @param lastValue
	 * @param lastWorkitem
	 * @param lastProcessInstance
	 * @param noOfRecordsToUpdate
	 * @return
	 */
	public static String WFGetLinkedWorkitems(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processInstanceId, String sortOrder, String orderBy,
			String lastValue, String lastWorkitem, String lastProcessInstance,
			String noOfRecordsToUpdate) {

		// All paging values go into a BatchInfo block. The noOfRecordsToUpdate argument is sent
		// under the NoOfRecordsToFetch tag.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetLinkedWorkitems", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceId);
		ipXml.appendTagStart("BatchInfo");
		ipXml.appendTagAndValue("SortOrder", sortOrder);
		ipXml.appendTagAndValue("OrderBy", orderBy);
		ipXml.appendTagAndValue("LastValue", lastValue);
		ipXml.appendTagAndValue("LastWorkItem", lastWorkitem);
		ipXml.appendTagAndValue("LastProcessInstance", lastProcessInstance);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToUpdate);
		ipXml.appendTagEnd("BatchInfo");
		ipXml.appendEndCallName("WFGetLinkedWorkitems", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param filter
	 * @param NoOfRecordsToFetch
	 * @param orderBy
	 * @param SortOrder
	 * @param LastValue
	 * @param ProcessInstanceId
	 * @param WorkItemId
	 * @param lastDefinitionId
	 * @param dataflag
	 * @param UserIndex
	 * @param UserName
	 * @return
	 */
	public static String WFSearchWorkItem(String serverName, int port,
			int sessionType, String engineName, String sessionId, String filter,
			String NoOfRecordsToFetch, String orderBy, String SortOrder, 
			String LastValue,String ProcessInstanceId,String WorkItemId,
			String lastDefinitionId, String dataflag, String UserIndex, 
			String UserName) {

		// The call sent is WFSearchWorkItemList. The filter is one caller-built string under a
		// plain Filter tag, not a Filter block built from separate parts as in the fetch calls.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFSearchWorkItemList", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ZipBuffer", "Y");
		ipXml.appendTagAndValue("Filter", filter);
		ipXml.appendTagAndValue("DataFlag", dataflag);
		ipXml.appendTagStart("BatchInfo");
		ipXml.appendTagAndValue("SortOrder", SortOrder);
		ipXml.appendTagAndValue("OrderBy", orderBy);		
		ipXml.appendTagAndValue("LastValue", LastValue);		
		// The user and item identifiers are placed inside BatchInfo, after the sort and position
		// tags. The work item ID is sent as WorkitemID.
		ipXml.appendTagAndValue("LastProcessDefId", lastDefinitionId);
		ipXml.appendTagAndValue("UserIndex", UserIndex);
		ipXml.appendTagAndValue("UserName", UserName);
		ipXml.appendTagAndValue("WorkitemID", WorkItemId);
		ipXml.appendTagAndValue("ProcessInstanceId", ProcessInstanceId);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
		ipXml.appendTagEnd("BatchInfo");
		ipXml.appendEndCallName("WFSearchWorkItemList", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		// Decompression pairs with the literal ZipBuffer "Y" above. An IOException leaves the raw
		// reply in place.
		try {
			outXml = WFUtility.DeCompressData(outXml);

		} catch (IOException e) {

		}
		return outXml;

	}

	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param filter
	 * @param NoOfRecordsToFetch
	 * @param orderBy
	 * @param SortOrder
	 * @param LastValue
	 * @param ProcessInstanceId
	 * @param WorkItemId
	 * @param lastDefinitionId
	 * @param dataflag
	 * @param UserIndex
	 * @param UserName
	 * @return
	 */
	public static String WFSearchWorkItemOptimized(String serverName, int port,
			int sessionType, String engineName, String sessionId, String filter,
			String NoOfRecordsToFetch, String orderBy, String SortOrder, 
			String LastValue,String ProcessInstanceId,String WorkItemId,
			String lastDefinitionId, String dataflag, String UserIndex, 
			String UserName) {

		// Line for line the same as WFSearchWorkItem except for the call name
		// WFSearchWorkItemsOptimized. A tag change made to one body is not picked up by the other.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFSearchWorkItemsOptimized", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ZipBuffer", "Y");
		ipXml.appendTagAndValue("Filter", filter);
		ipXml.appendTagAndValue("DataFlag", dataflag);
		ipXml.appendTagStart("BatchInfo");
		ipXml.appendTagAndValue("SortOrder", SortOrder);
		ipXml.appendTagAndValue("OrderBy", orderBy);		
		ipXml.appendTagAndValue("LastValue", LastValue);		
		ipXml.appendTagAndValue("LastProcessDefId", lastDefinitionId);
		ipXml.appendTagAndValue("UserIndex", UserIndex);
		ipXml.appendTagAndValue("UserName", UserName);
		ipXml.appendTagAndValue("WorkitemID", WorkItemId);
		ipXml.appendTagAndValue("ProcessInstanceId", ProcessInstanceId);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
		ipXml.appendTagEnd("BatchInfo");
		ipXml.appendEndCallName("WFSearchWorkItemsOptimized", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		// The same swallowed-IOException handling as the other zipped calls.
		try {
			outXml = WFUtility.DeCompressData(outXml);

		} catch (IOException e) {

		}
		return outXml;

	}
	
	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param engineName
	 * @param sessionId
	 * @param processInstanceId
	 * @param workItemId
	 * @param targetUser
	 * @return
	 */
	public static String WFReferWorkItem(String serverName, int port,
			int sessionType, String engineName, String sessionId,
			String processInstanceId, String workItemId, String targetUser) {

		// Sends only a target user, with no source user, unlike WMReassignWorkItem.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFReferWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workItemId);
		ipXml.appendTagAndValue("TargetUser", targetUser);
		ipXml.appendEndCallName("WFReferWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}
	
	public static String WFWithdrawWorkitem(String serverName, int port,
			int sessionType, String engineName, String sessionId, String processInstanceId, String workItemId) {

		// Identifies the item by process instance and work item ID and returns the raw reply.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFWithdrawWorkitem", "Input");

		ipXml.appendTagAndValue("EngineName", engineName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workItemId);
		ipXml.appendEndCallName("WFWithdrawWorkitem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	
	/**
	 * 
	 * @param serverName
	 * @param port
	 * @param sessionType
	 * @param cabinetName
	 * @param sassionId
	 * @param reminders
	 * @return
	 */
	public static String WFSetReminder(String serverName, int port,
			int sessionType, String cabinetName, String sassionId, String reminders) {
		// The call sent is WFSetReminders. The cabinetName argument fills the EngineName tag and
		// sassionId fills SessionId. All reminders travel as one string.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFSetReminders", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sassionId);
		ipXml.appendTagAndValue("Reminders", reminders);
		ipXml.appendEndCallName("WFSetReminders", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}

	public static String WFGetReminder(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String CurrentDateTime, String LastIndex, String SortOrder,
			String LastValue, String NoOfRecordsToFetch, String DataFlag,
			String OrderBy) {
		// The call sent is WFGetReminders. CurrentDateTime is forwarded as a string with no
		// formatting here, and the paging tags are flat rather than inside BatchInfo.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetReminders", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("CurrentDateTime", CurrentDateTime);
		ipXml.appendTagAndValue("LastIndex", LastIndex);
		ipXml.appendTagAndValue("SortOrder", SortOrder);
		ipXml.appendTagAndValue("LastValue", LastValue);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
		ipXml.appendTagAndValue("DataFlag", DataFlag);
		ipXml.appendTagAndValue("OrderBy", OrderBy);
		ipXml.appendEndCallName("WFGetReminders", "Input");

		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}
	
	public static String WFPickList(String serverName, int port,
			int sessionType, String cabinetName, String sessionId, String processDefId,
			String queueId, String Attribute, String Prefix, String lastValue,
			String NoOfRecordsToFetch, String SortOrder) {
		// SortOrder is appended before NoOfRecordsToFetch, although the parameters come in the
		// opposite order. The tag order follows the append calls, not the parameter list.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFPickList", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessDefID", processDefId);
		ipXml.appendTagAndValue("QueueId", queueId);
		ipXml.appendTagAndValue("Attribute", Attribute);
		ipXml.appendTagAndValue("Prefix", Prefix);
		ipXml.appendTagAndValue("LastValue", lastValue);
		ipXml.appendTagAndValue("SortOrder", SortOrder);
		ipXml.appendTagAndValue("NoOfRecordsToFetch", NoOfRecordsToFetch);
		ipXml.appendEndCallName("WFPickList", "Input");

		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;

	}
	
	public static String WFGetWorkitemData(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String processInstanceID, String workitemID, String dataFlag) {
		// A minimal read by process instance and work item ID, with a caller-chosen dataFlag.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetWorkitemData", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendTagAndValue("WorkItemID", workitemID);
		ipXml.appendTagAndValue("DataFlag", dataFlag);
		ipXml.appendEndCallName("WFGetWorkitemData", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}

	
	public static String WFAddToMailQueue(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String processDefId, String activityId, String processInstanceId,
			String workItemId, String mailFrom, String mailTo, String mailCc,
			String mailSubject, String mailMessage, String mailActionType,
			String agentName) {
		// Forwards thirteen tags in the order the parameters arrive. mailCc is sent under MailCC.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFAddToMailQueue", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessDefId", processDefId);
		ipXml.appendTagAndValue("ActivityId", activityId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceId);
		ipXml.appendTagAndValue("WorkItemId", workItemId);
		ipXml.appendTagAndValue("MailFrom", mailFrom);
		ipXml.appendTagAndValue("MailTo", mailTo);
		ipXml.appendTagAndValue("MailCC", mailCc);
		ipXml.appendTagAndValue("MailSubject", mailSubject);
		ipXml.appendTagAndValue("MailMessage", mailMessage);
		ipXml.appendTagAndValue("MailActionType", mailActionType);
		ipXml.appendTagAndValue("AgentName", agentName);
		ipXml.appendEndCallName("WFAddToMailQueue", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}	
	
	public static String WFGenerateLog(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String processInstanceID, String workitemID, String processDefID,
			String activityID, String actionID, String fieldName) 
	{
		// ProcessDefID and ActivityID are appended before ProcessInstanceID and WorkItemID,
		// although the parameter list gives the instance IDs first.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGenerateLog", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessDefID", processDefID);
		ipXml.appendTagAndValue("ActivityID", activityID);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendTagAndValue("WorkItemID", workitemID);
		ipXml.appendTagAndValue("ActionID", actionID);
		ipXml.appendTagAndValue("FieldName", fieldName);
		ipXml.appendEndCallName("WFGenerateLog", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}
	
	public static String WFGetWorkitemDataExt(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String processInstanceID, String workitemID, String queueID,
			String queueType, String lastProcessInstance,
			String lastWorkItem, String docOrderBy, String docSortOrder,
			String objectPreferenceList, String generateLog, String zipBuffer) {
		// The only method here where the caller chooses whether the reply is zipped. The same
		// zipBuffer value is sent to the engine and decides the decompression step below.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFGetWorkitemDataExt", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceId", processInstanceID);
		ipXml.appendTagAndValue("WorkitemId", workitemID);
		ipXml.appendTagAndValue("QueueId", queueID);
		ipXml.appendTagAndValue("QueueType", queueType);

		ipXml.appendTagAndValue("LastProcessInstance", lastProcessInstance);
		ipXml.appendTagAndValue("LastWorkItem", lastWorkItem);
		ipXml.appendTagAndValue("DocOrderBy", docOrderBy);
		ipXml.appendTagAndValue("DocSortOrder", docSortOrder);
		ipXml.appendTagAndValue("ObjectPreferenceList", objectPreferenceList);
		ipXml.appendTagAndValue("GenerateLog", generateLog);
		// Sent exactly as given; the same string is tested after execute.
		ipXml.appendTagAndValue("ZipBuffer", zipBuffer);
		ipXml.appendEndCallName("WFGetWorkitemDataExt", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		
		try {
			// The check ignores case, so "Y" and "y" both trigger decompression and any other
			// value such as "N" returns the reply raw. A null zipBuffer throws
			// NullPointerException here, which the IOException catch does not handle, so callers
			// must pass a non-null value.
			if (zipBuffer.equalsIgnoreCase("Y")) {
				outXml = WFUtility.DeCompressData(outXml);
			}
		} catch (IOException e) {
		}
		return outXml;
	}

	
	public static String WFDeleteWorkItem(String serverName, int port,
			int sessionType, String cabinetName, String sessionId,
			String processInstanceID, String deleteHistoryFlag) {

		// Sends only the process instance ID, with no work item ID, together with
		// deleteHistoryFlag.
		String outXml = "";
		WFInputXml ipXml = new WFInputXml();
		ipXml.appendStartCallName("WFDeleteWorkItem", "Input");

		ipXml.appendTagAndValue("EngineName", cabinetName);
		ipXml.appendTagAndValue("SessionId", sessionId);
		ipXml.appendTagAndValue("ProcessInstanceID", processInstanceID);
		ipXml.appendTagAndValue("DeleteHistoryFlag", deleteHistoryFlag);
		ipXml.appendEndCallName("WFDeleteWorkItem", "Input");
		outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				sessionType, null);
		return outXml;
	}
	

   public static String WFFetchWorkItem(String serverName, int port, int sessionType,
			                                         String cabinetName, String sessionId, String queueId
                                                )
    


{

	// Despite the method name, the call sent is WFFetchWorkItemCount, with only the queue ID under
	// QueueID.
	String outXml = "";
	WFInputXml ipXml = new WFInputXml(); 
	ipXml.appendStartCallName("WFFetchWorkItemCount", "Input");

	ipXml.appendTagAndValue("EngineName", cabinetName); 
	ipXml.appendTagAndValue("SessionId", sessionId); 
	ipXml.appendTagAndValue("QueueID", queueId);									 
	ipXml.appendEndCallName("WFFetchWorkItemCount", "Input");
	outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
				                        sessionType, null);
	return outXml;

    }



public static String WFFetchInstrumentsList(String serverName, int port, int sessionType,
															 String cabinetName, String sessionId, String countFlag, 
															 String queueId, String filterType, String filterComparison,	String attributeName,
															 String filterString, String filterLength, String noOfRecordsToFetch, String orderBy,
															 String sortOrder, String lastValue, String lastProcessInstance, String lastWorkItem, 
															 String dataFlag,String userIndex,String queueType) 
{

	// Builds the same WMFetchWorkList request as the earlier overload, then adds user index and
	// queue type. The zipped reply is decompressed as before.
	String outXml = "";
	WFInputXml ipXml = new WFInputXml(); 
	ipXml.appendStartCallName("WMFetchWorkList", "Input");

	ipXml.appendTagAndValue("EngineName", cabinetName); 
	ipXml.appendTagAndValue("SessionId", sessionId); 
	ipXml.appendTagAndValue("CountFlag", countFlag);
	ipXml.appendTagAndValue("DataFlag", dataFlag);
	ipXml.appendTagAndValue("ZipBuffer", "Y");

	ipXml.appendTagStart("Filter"); 
	ipXml.appendTagAndValue("QueueId", queueId); 
	ipXml.appendTagAndValue("Type", filterType); 
	ipXml.appendTagAndValue("Comparison", filterComparison); 
	ipXml.appendTagAndValue("AttributeName", attributeName); 
	ipXml.appendTagAndValue("FilterString", filterString); 
	ipXml.appendTagAndValue("Length", filterLength);
	ipXml.appendTagEnd("Filter");

	ipXml.appendTagStart("BatchInfo");
	ipXml.appendTagAndValue("NoOfRecordsToFetch", noOfRecordsToFetch);
	ipXml.appendTagAndValue("OrderBy", orderBy);
	ipXml.appendTagAndValue("SortOrder", sortOrder);
	ipXml.appendTagAndValue("LastValue", lastValue);
	ipXml.appendTagAndValue("LastProcessInstance", lastProcessInstance);
	ipXml.appendTagAndValue("LastWorkItem", lastWorkItem);
	ipXml.appendTagEnd("BatchInfo");

	// These two tags are appended after BatchInfo closes, so they sit at the top level of the
	// request rather than inside the paging block.
	ipXml.appendTagAndValue("UserIndex", userIndex);
	ipXml.appendTagAndValue("QueueType", queueType);

	ipXml.appendEndCallName("WMFetchWorkList", "Input");

	outXml = WFXmlWrapper.execute(ipXml.toString(), serverName, port,
                                                                    sessionType, null);
	try {
		// An IOException is swallowed, and the raw reply from execute is returned.
		outXml = WFUtility.DeCompressData(outXml);
		} catch (IOException e) {
			}
		return outXml;

	}
}
