/*
 * priority.js - changepriority.jsp (init, changePriority) and changepriority_process.jsp.
 * changepriority.jsp gets the checked worklist rows as PriorityRegNo and WorkitemId
 * (SEPERATOR1 lists) and their current Priority (sPriority); its dataForm carries them on.
 */

// shows the current priority in the list
function init()
{
	var list = document.forms["textForm"].priorityList;
	for (var i = 0; i < list.options.length; i++)
	{
		if (list.options[i].value == sPriority)
			list.selectedIndex = i;
	}
}

// posts the chosen priority to changepriority_process.jsp in this window
function changePriority()
{
	var list = document.forms["textForm"].priorityList;
	var frm = document.forms["dataForm"];
	frm.Priority.value = list.options[list.selectedIndex].value;
	frm.action = "changepriority_process.jsp";
	frm.submit();
}
