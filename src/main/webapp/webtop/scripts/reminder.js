/*
 * reminder.js - the reminder list getreminder.jsp (checkboxes chkReminders<i> and
 * SelectAllCheckBox in form textForm, paging form dataForm, dismiss form dataForm1).
 *
 * Provides: init, AllSelected, setSelection, reminderBatch, Dismiss, openWin.
 * Needs wdgeneral.js (SEPERATOR1, encode_utf8, addwindow, MakeUniqueNumber, window1*) and
 * wdconstants.js (SELECT_REMINDER). Reads the page's globals dataFrm, checkBoxCount,
 * winArray, StartReminderId/Value and LastReminderId/Value.
 *
 * Also setreminders_frameset.jsp's frames: initReminderTime (setreminders_top: when),
 * init_mid, getlist (setreminders_mid: whom; myself, a user or a group; its GroupBatch is in
 * wdgeneral.js) and
 * saveReminder (setreminders_bottom: OK; also needs wdconstants.js SELECT_REMIND_WHOM,
 * SPECIFY_REMINDER_TIME).
 */

// Workitem window opened from a reminder
var REMINDER_WORKITEM_URL = "/webdesktop/workitem/view/wi_view_frameset.jsp";

// body onload
function init()
{
	dataFrm = document.forms["dataForm"];
	return false;
}

function reminderCheckBox(i)
{
	return document.forms["textForm"].elements["chkReminders" + i];
}

// "select all" checkbox clicked
function AllSelected()
{
	var frm = document.forms["textForm"];
	for (var i = 0; i < checkBoxCount; i++)
	{
		if (reminderCheckBox(i) != null)
			reminderCheckBox(i).checked = frm.SelectAllCheckBox.checked;
	}
}

// a row checkbox clicked: "select all" follows the rows
function setSelection()
{
	var all = checkBoxCount > 0;
	for (var i = 0; i < checkBoxCount; i++)
	{
		if (reminderCheckBox(i) != null && !reminderCheckBox(i).checked)
			all = false;
	}
	document.forms["textForm"].SelectAllCheckBox.checked = all;
}

// 'P' previous or 'N' next batch of reminders
function reminderBatch(option)
{
	if (dataFrm == null)
		dataFrm = document.forms["dataForm"];
	dataFrm.BatchOption.value = option;
	dataFrm.LastReminderIndex.value = (option == "P") ? StartReminderId : LastReminderId;
	dataFrm.LastReminderValue.value = (option == "P") ? StartReminderValue : LastReminderValue;
	dataFrm.submit();
}

// dismisses the selected reminders (setreminderprocess.jsp splits the list on SEPERATOR1)
function Dismiss()
{
	var ids = "";
	for (var i = 0; i < checkBoxCount; i++)
	{
		var chk = reminderCheckBox(i);
		if (chk != null && chk.checked)
			ids += (ids == "" ? "" : SEPERATOR1) + chk.value;
	}
	if (ids == "")
	{
		alert(SELECT_REMINDER);
		return false;
	}
	var frm = document.forms["dataForm1"];
	frm.RemindersIdList.value = ids;
	frm.TimeZone.value = new Date().getTimezoneOffset();
	frm.submit();
	return false;
}

// opens the workitem a reminder is about
function openWin(processInstanceId, workitemId)
{
	var url = REMINDER_WORKITEM_URL + "?ProcessInstanceId=" + encode_utf8(processInstanceId)
		+ "&WorkitemId=" + encode_utf8(workitemId) + "&BatchFlag=N&rid=" + MakeUniqueNumber();
	var win = window.open(url, "wi" + MakeUniqueNumber(),
		"resizable=yes,scrollbars=yes,width=" + window1W + ",height=" + window1H + ",left=" + window1Y + ",top=" + window1X);
	addwindow(winArray, win);
	return false;
}

// ---- setting a reminder (setreminders_frameset.jsp)

// setreminders_top onload: a minute from now
function initReminderTime()
{
	var d = new Date(new Date().getTime() + 60000);
	var pad = function(n) { return (n < 10) ? "0" + n : "" + n; };
	var frm = document.forms["textForm"];
	frm.RemDate.value = d.getFullYear() + "-" + pad(d.getMonth() + 1) + "-" + pad(d.getDate());
	frm.RemTime.value = pad(d.getHours()) + ":" + pad(d.getMinutes());
}

// setreminders_mid onload: "myself", or the group after the page was reloaded with the group list
function init_mid()
{
	getlist((sGroupListCallFlag == "Y") ? "3" : "1", true);
}

// whom to remind: '1' myself, '2' a user (the user picker), '3' a group (the list is loaded once)
function getlist(choice, loading)
{
	var frm = document.forms["textForm"];
	frm.remind[parseInt(choice, 10) - 1].checked = true;
	frm.pickuser.disabled = (choice != "2");
	frm.optGroups.disabled = (choice != "3");
	if (choice == "2" && frm.USERID.value == "" && loading != true)
		showUserList();
	else if (choice == "3" && sGroupListCallFlag != "Y")
	{
		document.forms["dataForm"].GroupListCallFlag.value = "Y";
		document.forms["dataForm"].submit();
	}
}

// setreminders_bottom OK: the reminder of the top and middle frames to setreminderprocess.jsp
function saveReminder()
{
	var when = window.parent.frames["reminder_top"].document.forms["textForm"];
	var mid = window.parent.frames["reminder_mid"].document.forms["textForm"];
	var whom = "", type = "U";
	if (mid.remind[0].checked)
		whom = sUserIndex;
	else if (mid.remind[1].checked)
		whom = mid.USERID.value;
	else if (mid.remind[2].checked && /^\d+$/.test(mid.optGroups.value))
	{
		whom = mid.optGroups.value;
		type = "G";
	}
	if (whom == "")
	{
		alert(SELECT_REMIND_WHOM);
		return;
	}
	if (when.RemDate.value == "" || when.RemTime.value == "")
	{
		alert(SPECIFY_REMINDER_TIME);
		return;
	}
	var frm = document.forms["dataForm"];
	frm.ReminderData.value = [whom, when.RemDate.value + " " + when.RemTime.value, when.Comment.value, type, sRegNo,
		sWorkitemId].join(SEPERATOR1);
	frm.TimeZone.value = new Date().getTimezoneOffset();
	frm.submit();
}
