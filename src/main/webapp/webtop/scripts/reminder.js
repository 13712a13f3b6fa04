/*
 * reminder.js - the reminder list getreminder.jsp (checkboxes chkReminders<i> and
 * SelectAllCheckBox in form textForm, paging form dataForm, dismiss form dataForm1).
 *
 * Provides: init, AllSelected, setSelection, reminderBatch, Dismiss, openWin.
 * Needs wdgeneral.js (SEPERATOR1, encode_utf8, addwindow, MakeUniqueNumber, window1*) and
 * wdconstants.js (SELECT_REMINDER). Reads the page's globals dataFrm, checkBoxCount,
 * winArray, StartReminderId/Value and LastReminderId/Value.
 */

// Workitem window opened from a reminder (provisional: the workitem-window pages
// settle its parameters).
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
