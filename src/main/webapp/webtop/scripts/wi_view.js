/*
 * wi_view.js - what the workitem window's toolbar (summary.jsp, frame wiview_top) does with the
 * workitem itself, and its dialogs.
 *
 * Provides: confirmComplete, done, introduce, setAuditStatus, saveData, browseWorkitem,
 * showActions, showAddMenu, closewin (close.jsp, wiclose.jsp), workitemChoice (wiclose.jsp's
 * choice, handed back by closewin), showExceptionCount (wi_view_bottom.jsp), FromView and
 * FromView1 (the form view, called on frame 1 = wi_view_bottom.jsp), yes (toinstallwc.jsp) and
 * setSt (waitwin_web_control.jsp), the form control's install windows; referWorkitem and
 * reassignWorkitem (refer.jsp and reassign.jsp, opened from the toolbar or Tools, hand the
 * chosen user to them); generateResponse (a generate-response trigger, on wi_view_bottom.jsp).
 * The toolbar page has wi_object, winArray and the forms dataForm (to doneworkitem_process.jsp,
 * target "workitem") and saveForm (to save_wi_frameset.jsp). Needs wdgeneral.js, workitem.js,
 * wdsysconstants.js.
 */

var WICLOSE_URL = "/webdesktop/workitem/view/wiclose.jsp";

// The worklist row step rows after the one shown (the opener is the worklist frame), or null.
function neighbour(wi, step)
{
	var list = null;
	try
	{
		list = wi.wi_view_win.opener;
		if (list == null || list.closed || list.wi == null)
			return null;
	}
	catch (e)
	{
		return null;
	}
	var i = parseInt(list.indexClicked, 10) + step;
	return (i >= 0 && i < list.wi.length) ? {list: list, index: i, row: list.wi[i]} : null;
}

// Posts dataForm to doneworkitem_process.jsp in the window's "workitem" frame: option, the
// changed data, the window layout, and the workitem to go on with (next: a neighbour or null).
function submitWorkitem(option, closeWindow, next)
{
	var wi = wi_object, top = wi.wi_view_win, frm = document.forms["dataForm"];
	var values = workitemDataLists(wi), geometry = workitemGeometry(wi), name;
	for (name in values)
		frm.elements[name].value = values[name];
	for (name in geometry)
		frm.elements[name].value = geometry[name];
	frm.Option.value = option;
	frm.CloseWindow.value = closeWindow ? "true" : "false";
	// completing and closing: doneworkitem_process closes the window and refreshes the worklist
	if (closeWindow && option == "DONE")
		frm.BatchFlag.value = "N";
	frm.ProcessInstanceId.value = wi.process_inst_id;
	frm.WorkitemId.value = wi.workitem_id;
	frm.ProcessDefId.value = wi.process_id;
	frm.RouteId.value = wi.process_id;
	frm.ActivityId.value = wi.activity_id;
	frm.QueueType.value = wi.queue_type;
	frm.QueueId.value = (next != null) ? next.row["QueueId"] : wi.queue_id;
	frm.CurrProcessInstanceId.value = (next != null) ? next.row["ProcessInstanceId"] : "";
	frm.CurrWorkitemId.value = (next != null) ? next.row["WorkitemId"] : "";
	frm.Index.value = (next != null) ? next.index : -1;
	frm.WICount.value = top.WICount = parseInt(top.WICount, 10) + 1;
	frm.IntroducePIdList.value = wi.process_inst_id;
	frm.ProcessDefIdList.value = wi.process_id;
	frm.IntroduceWorkStageIdList.value = wi.activity_id;
	frm.ErrorFlag.value = "Y";
	frm.FilterString.value = (top.filterString == null) ? "" : top.filterString;
	frm.InstrumentListCallFlag.value = (top.instrumentlistcallflag == null) ? "" : top.instrumentlistcallflag;
	frm.InstrumentFilterString.value = (top.instrumentfilterString == null) ? "" : top.instrumentfilterString;
	if (next != null)
		next.list.indexClicked = next.index;
	top.unlockFlag = false;
	frm.submit();
}

// Done or Introduce: asks (wiclose.jsp) whether to complete and close, or go on with the next
// workitem of the worklist, unless the configuration ConfirmDone is N.
function confirmComplete(option)
{
	var wi = wi_object;
	if (wi.wi_view_win.ConfirmDone == "N")
	{
		workitemChoice(2, option);
		return;
	}
	var hasNext = wi.queue_type == "F" || neighbour(wi, 1) != null;
	var url = WICLOSE_URL + "?Message=" + (option == "INTRODUCE" ? "TEXT_CONFIRM_INTRODUCE" : "TEXT_CONFIRM_DONE")
		+ "&Option=" + (hasNext ? "N" : "S") + "&PName=" + option + "&rid=" + MakeUniqueNumber();
	var win = window.open(url, "CloseWorkitem", "width=" + (windowVW + 150) + ",height=" + windowVH
		+ ",left=" + windowY + ",top=" + windowX);
	addwindow(winArray, win);
}

// wiclose.jsp's choice: 1 complete and bring the next workitem, 2 complete and close, 3 cancel
function workitemChoice(choice, option)
{
	if (choice == 1)
		submitWorkitem(option, false, neighbour(wi_object, 1));
	else if (choice == 2)
		submitWorkitem(option, true, null);
}

function done()
{
	confirmComplete("DONE");
}

function introduce()
{
	confirmComplete("INTRODUCE");
}

// Accept (A) or Reject (R): completes the workitem with that audit status.
function setAuditStatus(status)
{
	document.forms["dataForm"].AuditStatus.value = status;
	confirmComplete("DONE");
}

// Save: save_wi_frameset.jsp in a window of its own, which saves and closes.
function saveData(option)
{
	var wi = wi_object, frm = document.forms["saveForm"];
	var values = workitemDataLists(wi);
	for (var name in values)
		frm.elements[name].value = values[name];
	frm.ProcessInstanceId.value = wi.process_inst_id;
	frm.WorkitemId.value = wi.workitem_id;
	frm.ProcessDefId.value = wi.process_id;
	frm.ActivityId.value = wi.activity_id;
	var target = "SaveWorkitem" + MakeUniqueNumber();
	var win = window.open("", target, "width=" + windowW + ",height=" + windowVH + ",left=" + windowY + ",top=" + windowX);
	frm.target = target;
	frm.submit();
	addwindow(winArray, win);
	clearModified(wi);
}

// after a save the changes are the workitem's own
function clearModified(wi)
{
	var i;
	for (i = 0; i < wi.to_do_item_list.length; i++)
		wi.to_do_item_list[i].modified_flag = false;
	for (i = 0; i < wi.exception_list.length; i++)
		wi.exception_list[i].added_flag = false;
	for (i = 0; i < wi.action_list.length; i++)
		wi.action_list[i].actionExecuted = false;
	for (i = 0; i < wi.doc_types_list.length; i++)
		wi.doc_types_list[i].modified_flag = false;
	for (var name in wi.attribute_list)
		wi.attribute_list[name].modified_flag = false;
}

// Previous ('P') or next ('N') workitem of the worklist, saving this one first when save is true.
function browseWorkitem(direction, save)
{
	document.forms["dataForm"].BatchOption.value = direction;
	submitWorkitem(save ? "BATCHSAVE" : "BATCHNOSAVE", false, neighbour(wi_object, direction == "P" ? -1 : 1));
}

// the actions that do not fit on the toolbar, from the displayCount-th on
function showActions(displayCount)
{
	var win = window.open("showactions.jsp?ActionCount=" + wi_object.action_list.length + "&DisplayActionCount=" + displayCount
		+ "&rid=" + MakeUniqueNumber(), "MoreActions", "resizable=yes,scrollbars=yes,width=" + windowW + ",height="
		+ windowVH + ",left=" + windowY + ",top=" + windowX);
	addwindow(winArray, win);
}

// the Tools menu: the operations that are not on the toolbar
function showAddMenu()
{
	var wi = wi_object, addable = false;
	for (var i = 0; i < wi.doc_types_list.length; i++)
		addable = addable || "ABT".indexOf(String(wi.doc_types_list[i].doctype_attribute).toUpperCase()) != -1;
	var win = window.open("tools.jsp?addable=" + addable + "&Mode=" + wi.view_mode + "&AllowReassignment=" + wi.reassign_allowed
		+ "&AssignmentType=" + wi.assignment_type + "&WiState=" + encode_utf8(wi.state) + "&QueueType=" + wi.queue_type
		+ "&rid=" + MakeUniqueNumber(), "Tools", "resizable=yes,scrollbars=yes,width=" + windowW + ",height=" + window1H
		+ ",left=" + windowY + ",top=" + windowX);
	addwindow(winArray, win);
}

// close.jsp, wiclose.jsp: hands the choice (and wiclose's PName) to the opener, then closes
function closewin(choice, pName)
{
	window.returnValue = choice;
	try
	{
		if (window.opener != null && !window.opener.closed && typeof window.opener.workitemChoice == "function")
			window.opener.workitemChoice(parseInt(choice, 10), pName);
	}
	catch (e)
	{
	}
	window.close();
}

// wi_view_bottom.jsp: the number of raised exceptions
function showExceptionCount()
{
	var n = 0;
	for (var i = 0; i < wi_object.exception_list.length; i++)
		n += (wi_object.exception_list[i].status == "R") ? 1 : 0;
	var view = document.getElementById("BView");
	if (view != null)
		view.innerHTML = (n > 0) ? n + " " + TEXT_RAISED_EXCEPTIONS : "";
}

// The form view in a window of its own (FromView from the toolbar, FromView1 from Tools).
function FromView()
{
	var wi = wi_object;
	var url = (wi.workitem_form != null) ? "/webdesktop/workitem/interfaces/form/ngform.jsp?Mode=" + wi.view_mode + "&FormViewFlag=N"
		: "/webdesktop/workitem/interfaces/form/htmlform.jsp?ProcessInstanceId=" + encode_utf8(wi.process_inst_id)
		+ "&WorkitemId=" + wi.workitem_id + "&ProcessDefId=" + wi.process_id + "&ActivityId=" + wi.activity_id
		+ "&QueueId=" + wi.queue_id + "&Mode=" + wi.view_mode + "&FormViewFlag=N";
	var win = window.open(url + "&rid=" + MakeUniqueNumber(), "FormView", "resizable=yes,scrollbars=yes,width=" + window1W
		+ ",height=" + window1H + ",left=" + window1Y + ",top=" + window1X);
	addwindow(wi.workitem_win.winArray, win);
}

function FromView1()
{
	FromView();
}

// toinstallwc.jsp's Yes: the window goes on to install the form control (waitwin_web_control.jsp).
function yes()
{
	window.location = serverPath + "/webdesktop/workitem/view/waitwin_web_control.jsp?rid=" + MakeUniqueNumber();
}

// waitwin_web_control.jsp: once the control (wdgc) has loaded, the window closes; until then it waits.
function setSt()
{
	if (document.wdgc != null && document.wdgc.readyState == 4)
		window.close();
	else
		setTimeout(setSt, 1000);
}

// whether wi has changes that are not saved yet
function workitemChanged(wi)
{
	var values = workitemDataLists(wi);
	for (var name in values)
		if (values[name] != "")
			return true;
	return false;
}

// Posts dataForm with the operation's fields to doneworkitem_process.jsp, which saves the
// changes (unless option has NOSAVE) and hands on to the operation's page.
function assignWorkitem(option, fields)
{
	var frm = document.forms["dataForm"];
	for (var name in fields)
		frm.elements[name].value = fields[name];
	submitWorkitem(option, false, null);
}

// refer.jsp's Refer: changes to keep are saved by doneworkitem_process (REFERSAVE); else
// refer.jsp's referForm (reassignForm) goes to refer_dummy.jsp (REFERNOSAVE). Both hand on to
// refer_view_process.jsp, which refers the workitem and shows it again in frame "workitem".
function referWorkitem(targetUser, referForm)
{
	var wi = wi_object;
	var fields = {ReferRegNo: wi.process_inst_id, ReferWorkitemId: wi.workitem_id, ReferAssignedTo: wi.assigned_user,
		ReferQueueType: wi.queue_type, TargetUser: targetUser};
	if (workitemChanged(wi) && confirm(CONFIRM_SAVE_WORKITEM))
	{
		assignWorkitem("REFERSAVE", fields);
		return;
	}
	var from = document.forms["dataForm"];
	for (var i = 0; i < referForm.elements.length; i++)
	{
		var e = referForm.elements[i], f = from.elements[e.name];
		if (f != null && f.type == "hidden" && e.name != "Flag")
			e.value = f.value;
	}
	fields.ProcessInstanceId = wi.process_inst_id;
	fields.WorkitemId = wi.workitem_id;
	fields.ProcessDefId = fields.RouteId = wi.process_id;
	fields.ActivityId = wi.activity_id;
	fields.QueueType = wi.queue_type;
	fields.QueueId = wi.queue_id;
	fields.Option = "REFERNOSAVE";
	for (var name in fields)
		referForm.elements[name].value = fields[name];
	wi.wi_view_win.unlockFlag = false;
	referForm.submit();
}

// reassign.jsp's Assign: doneworkitem_process saves the changes unless they are to be dropped
// (REASSIGNSAVE, REASSIGNNOSAVE) and hands on to reassign_view_process.jsp.
function reassignWorkitem(targetUser)
{
	var wi = wi_object;
	var save = workitemChanged(wi) && confirm(CONFIRM_SAVE_WORKITEM);
	assignWorkitem(save ? "REASSIGNSAVE" : "REASSIGNNOSAVE", {RegNo: wi.process_inst_id,
		AssignedTo: (wi.assigned_user != "") ? wi.assigned_user : wi.user_name, TargetUser: targetUser});
}

var DOCTYPE_GEN_RESP_URL = "/webdesktop/workitem/view/doctype_gen_resp.jsp";

// A generate-response trigger t (wi_view_bottom.jsp): the new document's type is the trigger's,
// or the one picked in doctype_gen_resp.jsp, a dialog that takes wi_object as its
// dialogArguments and closes with the choice in its returnValue.
function generateResponse(t)
{
	var argList = responseArgList(t.argList);
	if (t.docType != "")
	{
		submitGenResp(t, t.docType, argList);
		return;
	}
	var win = window.open(DOCTYPE_GEN_RESP_URL + "?url=" + encode_utf8(document.forms["genResp"].action) + "&params="
		+ encode_utf8(argList) + "&rid=" + MakeUniqueNumber(), "GenRespDocType", "width=" + (windowVW + 150) + ",height="
		+ windowVH + ",left=" + windowY + ",top=" + windowX);
	win.dialogArguments = wi_object;
	addwindow(wi_object.workitem_win.winArray, win);
	var timer = window.setInterval(function() {
		if (!win.closed)
			return;
		window.clearInterval(timer);
		if (win.returnValue != null && win.returnValue != "")
			submitGenResp(t, win.returnValue, argList);
	}, 300);
}

// Form genResp to genresp_frameset.jsp in a window of its own, whose frame adds the response.
function submitGenResp(t, docType, argList)
{
	var wi = wi_object, frm = document.forms["genResp"], target = "GenResponse" + MakeUniqueNumber();
	frm.TemplateFile.value = t.fileName;
	frm.DocType.value = docType;
	frm.CreatedByAppName.value = t.appName;
	frm.ParentFolderId.value = wi.folder_id;
	frm.ProcessDefId.value = wi.process_id;
	frm.ArgList.value = argList;
	var win = window.open("", target, "width=" + windowW + ",height=" + windowVH + ",left=" + windowY + ",top=" + windowX);
	frm.target = target;
	frm.submit();
	addwindow(wi.workitem_win.winArray, win);
}

// The trigger's GenArgList (variable names separated by ',') with the workitem's values: each
// SEPERATOR1 name SEPERATOR2 value, joined by SEPERATOR4, which FetchAndUploadTemplate turns
// into the template's placeholders &<name>& and their values.
function responseArgList(names)
{
	var list = String(names).split(","), args = new Array();
	for (var i = 0; i < list.length; i++)
	{
		var name = Trim(list[i]);
		if (name != "")
			args[args.length] = SEPERATOR1 + name + SEPERATOR2 + replaceVarsWithVals("&" + name + "&", sDateFormat);
	}
	return args.join(SEPERATOR4);
}
