/*
 * filter.js - the process and activity choosers of the worklist filter window
 * (filter_frameset.jsp: frames filter_top, filter_middle, filter_bottom, filter_button).
 *
 * Provides: loadActivityFrame, unloadActivityFrame, ChangeProcessVal (filter_top.jsp),
 * changeActivity (filter_middle.jsp). Reads the pages' Start/Last Process/Activity Value/Id.
 */

// filter_top onload: the activities of the chosen process (all processes: every activity)
function loadActivityFrame()
{
	var process = document.forms["textForm"].ProcessList.value;
	window.parent.frames["filter_middle"].location = "filter_middle.jsp?ActivityProcessDefId=" + encode_utf8(process);
}

function unloadActivityFrame()
{
	var middle = window.parent.frames["filter_middle"];
	if (middle != null)
		middle.location = "/webtop/html/blank.htm";
}

// process chosen: "P"/"N" fetch the previous/next batch of processes, else its activities
function ChangeProcessVal()
{
	var value = document.forms["textForm"].ProcessList.value;
	if (value == "P" || value == "N")
	{
		var frm = document.forms["dataFrm"];
		frm.ProcessBatchOption.value = value;
		frm.ProcessLastValue.value = (value == "P") ? StartProcessValue : LastProcessValue;
		frm.ProcessLastId.value = (value == "P") ? StartProcessId : LastProcessId;
		frm.ProcessListCallFlag.value = "Y";
		frm.submit();
		return;
	}
	loadActivityFrame();
}

// activity chosen: "P"/"N" fetch the previous/next batch of activities
function changeActivity()
{
	var value = document.forms["textForm"].ActivityList.value;
	if (value != "P" && value != "N")
		return;
	var frm = document.forms["dataFrm"];
	frm.ActivityBatchOption.value = value;
	frm.ActivityLastValue.value = (value == "P") ? StartActivityValue : LastActivityValue;
	frm.ActivityLastId.value = (value == "P") ? StartActivityId : LastActivityId;
	frm.ActivityListCallFlag.value = "Y";
	frm.submit();
}
