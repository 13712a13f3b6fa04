/*
 * workitem.js - the object model of an open workitem (wi_object) and what works on it.
 *
 * workitem_frameset.jsp builds the model in the workitem window (wi_view_frameset.jsp, its
 * window.top) with new window.top.workitem(...), workitem_todolistitem, trigger, document_type,
 * scan_action, action, rule_condition, rule_action, exception, workitem_attribute, attachment,
 * exception_history and wi_interface, and (in its own frame) the trigger kinds mailTrigger,
 * executeTrigger, launchApplicationTrigger, dataEntryTrigger, dataSetTrigger,
 * generateResponseTrigger, ExceptionTrigger, CustomTrigger and workitem_form.
 *
 * Also provides: findIndex, findDocTypeAttribute, freeWorkitem (the frameset's onunload: saves
 * and releases the workitem), runAction (an action's rule actions), the trigger's fire(), and
 * the data lists that the save pages post (workitemDataLists).
 * Needs wdgeneral.js and wdsysconstants.js (SEPERATOR1, SEPERATOR2).
 */

var MAIL_TRIGGER_URL = "/webdesktop/workitem/misc/mail/mail_frameset.jsp";
var DONE_PROCESS_URL = "/webdesktop/workitem/view/doneworkitem_process.jsp";

// 40 arguments, in the order workitem_frameset.jsp writes them
function workitem(wiViewWin, workitemWin, processInstId, workitemId, activityId, workitemName, priority,
	userName, reassignAllowed, workstepName, entryDateTime, validTill, status, state, workableCount,
	folderId, auditStatus, checklistComplete, lockStatus, lockedTime, introductionDateTime, queueName,
	processName, assignedUser, viewMode, queueType, queueId, introducedBy, processId)
{
	this.wi_view_win = wiViewWin;
	this.workitem_win = workitemWin;
	this.process_inst_id = processInstId;
	this.workitem_id = workitemId;
	this.activity_id = activityId;
	this.workitem_name = workitemName;
	this.priority = priority;
	this.user_name = userName;
	this.reassign_allowed = reassignAllowed;
	this.workstep_name = workstepName;
	this.entry_date_time = entryDateTime;
	this.valid_till = validTill;
	this.status = status;
	this.state = state;
	this.workable_to_do_item_count = workableCount;
	this.folder_id = folderId;
	this.audit_status = auditStatus;
	this.checklist_complete = checklistComplete;
	this.lock_status = lockStatus;
	this.locked_time = lockedTime;
	this.introduction_date_time = introductionDateTime;
	this.queue_name = queueName;
	this.process_name = processName;
	this.assigned_user = assignedUser;
	this.view_mode = viewMode;
	this.queue_type = queueType;
	this.queue_id = queueId;
	this.introduced_by = introducedBy;
	this.process_id = processId;
	this.referred_by = arguments[39];
	this.assignment_type = "";
	this.workitem_form = null;
	this.to_do_item_list = new Array();
	this.doc_types_list = new Array();
	this.action_list = new Array();
	this.exception_list = new Array();
	this.interface_list = new Array();
	this.attachment_list = new Array();
	this.resp_tmpl_list = new Array();
	this.attribute_list = new Object();	// name -> workitem_attribute
	this.attribute_map = new Object();	// upper-case name -> name
}

function workitem_todolistitem(toDoIndex, externalObjectIndex, pickListCount, mandatory, viewType, name,
	description, value, associatedField, additional, trigger)
{
	this.to_do_index = toDoIndex;
	this.external_object_index = externalObjectIndex;
	this.picklist_count = pickListCount;
	this.mandatory = mandatory;
	this.view_type = viewType;
	this.name = name;
	this.description = description;
	this.value = value;
	this.associated_field = associatedField;
	this.additional = additional;	// "N": needed to complete the workitem
	this.todoitem_trigger = trigger;
	this.picklist = new Array();
	this.modified_flag = false;
}

// parentElem: the trigger's path in wi_object (e.g. "to_do_item_list[2].todoitem_trigger"),
// which the mail page resolves again
function trigger(index, type, name, className, parentElem, triggerObject)
{
	this.trigger_index = index;
	this.trigger_type = type;
	this.trigger_name = name;
	this.class_name = className;
	this.parent_elem = parentElem;
	this.triggerObject = triggerObject;
}

// Runs the trigger on the workitem window's wi_object.
trigger.prototype.fire = function()
{
	var wi = window.wi_object;
	var t = this.triggerObject;
	var type = String(this.trigger_type).toUpperCase();
	if (type == "M")
	{
		var win = window.open(MAIL_TRIGGER_URL + "?a=" + encodeURIComponent(this.parent_elem) + "&flag=N&rid=" + MakeUniqueNumber(),
			"MailTrigger" + MakeUniqueNumber(), "resizable=yes,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
		if (wi.workitem_win != null)
			addwindow(wi.workitem_win.winArray, win);
	}
	else if (type == "D")
	{
		for (var name in t.variableName)
		{
			var attr = wi.attribute_list[name];
			if (attr == null)
				continue;
			var v = window.prompt(name, attr.value);
			if (v != null)
				setAttributeValue(wi, name, v);
		}
	}
	else if (type == "S")
	{
		for (var i = 0; i < t.length; i++)
		{
			var source = wi.attribute_list[t[i].param2];
			setAttributeValue(wi, t[i].var1, (t[i].type2 == "V" && source != null) ? source.value : t[i].param2);
		}
	}
	else if (type == "X")
	{
		var e = findIndex(wi.exception_list, t.exceptionId, "index");
		if (e != -1)
		{
			wi.exception_list[e].status = "R";
			wi.exception_list[e].comments = t.comment;
			wi.exception_list[e].added_flag = true;
		}
	}
	else if (type == "G")
		wi.workitem_win.frames["bottom"].generateResponse(t);
	else if ((type == "U" || type == "E") && t.httpPath != "")
		window.open(t.httpPath, "Trigger" + MakeUniqueNumber());
};

function setAttributeValue(wi, name, value)
{
	var attr = wi.attribute_list[name];
	if (attr == null)
		return;
	attr.value = value;
	attr.modified_flag = true;
}

function mailTrigger(externalFrom, externalTo, externalCC, fromType, toType, ccType, subject, fromUser, toUser, ccUser, message)
{
	this.externalFrom = externalFrom;
	this.externalTo = externalTo;
	this.externalCC = externalCC;
	this.fromType = fromType;
	this.toType = toType;
	this.ccType = ccType;
	this.subject = subject;
	this.fromUser = fromUser;
	this.toUser = toUser;
	this.ccUser = ccUser;
	this.message = message;
}

function executeTrigger(httpPath, functionName, argList)
{
	this.httpPath = httpPath;
	this.functionName = functionName;
	this.argList = argList;
}

function launchApplicationTrigger(applicationName, argumentList)
{
	this.applicationName = applicationName;
	this.argumentList = argumentList;
}

// further variables are added as variableName[name] = name
function dataEntryTrigger(variableName)
{
	this.variableName = new Object();
	this.variableName[variableName] = variableName;
}

function dataSetTrigger(var1, type1, param2, type2)
{
	this.var1 = var1;
	this.type1 = type1;
	this.param2 = param2;
	this.type2 = type2;
}

function generateResponseTrigger(fileName, appName, argList, docType)
{
	this.fileName = fileName;
	this.appName = appName;
	this.argList = argList;
	this.docType = docType;
}

function ExceptionTrigger(exceptionId, exceptionName, exceptionType, comment)
{
	this.exceptionId = exceptionId;
	this.exceptionName = exceptionName;
	this.exceptionType = exceptionType;
	this.comment = comment;
}

function CustomTrigger(httpPath)
{
	this.httpPath = httpPath;
}

function workitem_form(id, name, length)
{
	this.id = id;
	this.name = name;
	this.length = length;
}

function document_type(index, name, attribute)
{
	this.doctype_index = index;
	this.doctype_name = name;
	this.doctype_attribute = attribute;	// A add, V view, B/T both, M view
	this.doctype_scanactions = new Array();
	this.modified_flag = false;
}

// sets the attribute param1 to param2 (type2 C: a constant) or to the attribute param2's value
function scan_action(externalObjectId1, externalObjectId2, param1, param2, type1, type2)
{
	this.external_object_id1 = externalObjectId1;
	this.external_object_id2 = externalObjectId2;
	this.param1 = param1;
	this.param2 = param2;
	this.type1 = type1;
	this.type2 = type2;
}

function action(index, name, icon, viewAs, conditions, ruleActions, xml)
{
	this.action_index = index;
	this.action_name = name;
	this.action_icon = icon;
	this.action_view_as = viewAs;
	this.action_xml = xml;
	this.rule_condition_list = new Array();
	this.rule_action_list = new Array();
	this.actionExecuted = false;
}

function rule_condition(operator, operand1, operand2, logFlag, type1, type2)
{
	this.operator = operator;
	this.operand1 = operand1;
	this.operand2 = operand2;
	this.log_flag = logFlag;
	this.type1 = type1;
	this.type2 = type2;
}

// operator 15 carries a trigger (ruleActionTrigger)
function rule_action(operatorIndex, operator, exprOperator, operand1, operand2, operand3, type1, type2, type3)
{
	this.operator_index = operatorIndex;
	this.operator = operator;
	this.expr_operator = exprOperator;
	this.operand1 = operand1;
	this.operand2 = operand2;
	this.operand3 = operand3;
	this.type1 = type1;
	this.type2 = type2;
	this.type3 = type3;
	this.ruleActionTrigger = null;
}

function exception(index, name, description, status, type, addedFlag, historyList, comments)
{
	this.index = index;
	this.name = name;
	this.description = description;
	this.status = status;	// R raised
	this.type = type;
	this.added_flag = addedFlag;	// raised or cleared in this window, to be saved
	this.history_list = (historyList == null) ? new Array() : historyList;
	this.comments = comments;
}

function exception_history(actionIndex, activityName, userName, actionDateTime, comments)
{
	this.action = actionIndex;	// 9 raised, 10 cleared (exception_history.jsp)
	this.activity_name = activityName;
	this.user_name = userName;
	this.action_date_time = actionDateTime;
	this.comments = comments;
}

function workitem_attribute(name, type, length, value)
{
	this.name = name;
	this.type = type;
	this.length = length;
	this.value = value;
	this.modified_flag = false;
}

function attachment(index, name, isIndex, noOfPages, annotationFlag, documentType, createdByAppName, createdTime,
	versionFlag, versionNo, checkoutStatus, checkoutBy, unused, doctypeAttribute, comment)
{
	this.index = index;
	this.name = name;
	this.isindex = isIndex;
	this.no_of_pages = noOfPages;
	this.annotation_flag = annotationFlag;
	this.document_type = documentType;
	this.created_by_appname = createdByAppName;
	this.created_time = createdTime;
	this.version_flag = versionFlag;
	this.versionno = versionNo;
	this.checkoutstatus = checkoutStatus;
	this.checkoutby = checkoutBy;
	this.doctype_attribute = doctypeAttribute;
	this.comment = comment;
}

// standard: one of ToDoList, Document, Exceptions, FormView; view_flag: shown in a frame
function wi_interface(name, standard, url)
{
	this.name = name;
	this.standard = standard;
	this.url = url;
	this.view_flag = false;
}

// Index of the element of list whose property prop equals value (ignoring case when
// caseSensitive is false), or -1.
function findIndex(list, value, prop, caseSensitive)
{
	if (list == null)
		return -1;
	for (var i = 0; i < list.length; i++)
	{
		var v = (list[i] == null) ? null : list[i][prop];
		if (v == value || (caseSensitive === false && v != null && value != null
			&& String(v).toLowerCase() == String(value).toLowerCase()))
			return i;
	}
	return -1;
}

// The attribute of the workitem's document type of that name, or -1.
function findDocTypeAttribute(docTypeName)
{
	var i = findIndex(wi_object.doc_types_list, docTypeName, "doctype_name", false);
	return (i == -1) ? -1 : wi_object.doc_types_list[i].doctype_attribute;
}

// Runs the rule actions of action n (its triggers), and marks it executed for the save.
function runAction(n)
{
	var a = wi_object.action_list[n];
	if (a == null)
		return;
	a.actionExecuted = true;
	for (var i = 0; i < a.rule_action_list.length; i++)
	{
		if (a.rule_action_list[i].ruleActionTrigger != null)
			a.rule_action_list[i].ruleActionTrigger.fire();
	}
}

// rows joined by SEPERATOR1, columns by SEPERATOR2, as the save pages split them
function dataRows(rows)
{
	for (var i = 0; i < rows.length; i++)
		rows[i] = rows[i].join(SEPERATOR2);
	return rows.join(SEPERATOR1);
}

// The changed parts of wi: ToDoListData, ExceptionData, ActionData, DocumentTypeData, AttributeData.
function workitemDataLists(wi)
{
	var todo = [], exc = [], act = [], doc = [], attr = [];
	var i, j;
	for (i = 0; i < wi.to_do_item_list.length; i++)
		if (wi.to_do_item_list[i].modified_flag)
			todo[todo.length] = [wi.to_do_item_list[i].to_do_index, wi.to_do_item_list[i].value];
	for (i = 0; i < wi.exception_list.length; i++)
	{
		var e = wi.exception_list[i];
		if (e.added_flag)
			exc[exc.length] = [e.index, e.name, e.status, e.comments];
	}
	for (i = 0; i < wi.action_list.length; i++)
	{
		var a = wi.action_list[i];
		for (j = 0; a.actionExecuted && j < a.rule_action_list.length; j++)
			act[act.length] = [a.action_index, a.rule_action_list[j].operator_index, a.action_name, a.rule_action_list[j].operand1];
	}
	for (i = 0; i < wi.doc_types_list.length; i++)
	{
		var d = wi.doc_types_list[i];
		if (d.modified_flag)
			doc[doc.length] = [d.doctype_index, d.doctype_name, d.doctype_attribute];
	}
	for (var name in wi.attribute_list)
	{
		var at = wi.attribute_list[name];
		if (at.modified_flag)
			attr[attr.length] = [at.name, at.type, at.value];
	}
	return {ToDoListData: dataRows(todo), ExceptionData: dataRows(exc), ActionData: dataRows(act),
		DocumentTypeData: dataRows(doc), AttributeData: dataRows(attr)};
}

// The window layout that the window preference stores: size, and the widths of the two interface frames.
function workitemGeometry(wi)
{
	var win = wi.wi_view_win, frames = wi.workitem_win.frames;
	return {Width: win.outerWidth, Height: win.outerHeight,
		Left: (frames["left"] != null) ? frames["left"].innerWidth : "",
		Right: (frames["right"] != null) ? frames["right"].innerWidth : ""};
}

// onunload of workitem_frameset: unless the window goes on to another page of its own
// (unlockFlag false), saves the changes (SaveOnCLose Y) and releases the workitem, storing the
// window layout; sent as a beacon, so that it survives the closing window.
function freeWorkitem()
{
	var top = window.top;
	if (top.unlockFlag != true || wi_object == null)
		return;
	top.unlockFlag = false;
	var wi = wi_object;
	var params = new URLSearchParams();
	var data = (typeof SaveOnCLose == "undefined" || SaveOnCLose == "Y") ? workitemDataLists(wi) : {};
	var geometry = workitemGeometry(wi);
	var fields = {Option: "SAVEUNLOCK", CloseWindow: "true", ProcessInstanceId: wi.process_inst_id,
		WorkitemId: wi.workitem_id, ProcessDefId: wi.process_id, ActivityId: wi.activity_id,
		QueueType: wi.queue_type, QueueId: wi.queue_id, BatchFlag: "N", strCallSetWin: "Y"};
	var name;
	for (name in fields)
		params.append(name, fields[name]);
	for (name in data)
		params.append(name, data[name]);
	for (name in geometry)
		params.append(name, geometry[name]);
	navigator.sendBeacon(DONE_PROCESS_URL, params);
}
