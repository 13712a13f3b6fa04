/*
 * workitem_list.js - the worklist filter: its window (filter_frameset.jsp: filter_top,
 * filter_middle, filter_bottom, filter_button) and save_filter.jsp.
 *
 * Provides: populateOperatorArray, handler (filter_bottom); buildFilter, applyWorklistFilter,
 * openSaveFilter (filter_button); saveFilter, setFocus, handlersave (save_filter).
 * The filter is the FilterString that workitem_center.jsp hands to WMFetchWorkList: the scope
 * (Q_QUEUEID = 'id', or the user's queues as workitem_center's default) and then one
 * `field op value` clause per condition, joined by AND. Needs wdgeneral.js, wdsysconstants.js,
 * date.js, validation.js and wdconstants.js.
 */

// an operator chosen in filter_bottom
function populateOperatorArray(name)
{
	elemOperator["opr" + name] = document.forms["textForm"].elements["opr" + name].value;
}

// filter_bottom: Enter applies the filter
function handler(e)
{
	e = e || window.event;
	if (e.keyCode != 13)
		return true;
	window.parent.frames["filter_button"].applyWorklistFilter();
	return false;
}

// a text value as the filter writes it
function sqlText(s)
{
	return "N'" + String(s).replace(/'/g, "''") + "'";
}

// The filter the window's frames describe, or null (the user was told why). Runs in a frame of
// the filter window, whose opener is the worklist's wi_top (workitem_top.jsp).
function buildFilter()
{
	var frames = window.top.frames;
	var queueId = String(frames["filter_top"].queueId);
	var parts = new Array();
	parts[0] = (queueId == "" || queueId == "0")
		? "Q_UserId = '" + window.top.opener.UserID + "' and QUEUETYPE <> N'I'"
		: "Q_QUEUEID = '" + queueId + "'";
	var process = frames["filter_top"].document.forms["textForm"].ProcessList.value;
	if (process != "-1" && process != "P" && process != "N")
		parts[parts.length] = "ProcessDefId = " + parseInt(process, 10);
	var middle = frames["filter_middle"];
	var activity = (middle.document.forms["textForm"] != null) ? middle.document.forms["textForm"].ActivityList : null;
	if (activity != null && activity.value != "-1" && activity.value != "P" && activity.value != "N")
		parts[parts.length] = "ActivityName = " + sqlText(middle.activityNames[activity.selectedIndex]);
	var bottom = frames["filter_bottom"];
	var frm = bottom.document.forms["textForm"];
	for (var name in bottom.elemNames)
	{
		var field = frm.elements[name];
		var value = Trim(field.value);
		if (value == "" || value == "-1")
			continue;
		var op = Trim(frm.elements["opr" + name].value);
		var type = parseInt(bottom.elemTypes[name], 10);
		if (type == NG_VAR_DATE)
		{
			if (ValidateDateFormat(value, bottom.DateFormat) == 0)
			{
				field.focus();
				return null;
			}
			value = sqlText(LocalToDB(value, bottom.DateFormat));
		}
		else if (type == NG_VAR_STRING || op == "LIKE")
			value = sqlText((op == "LIKE") ? value.replace(/\*/g, "%") : value);
		else if (isNaN(Number(value)))
		{
			alert(INVALID_NUMERIC_VALUE);
			field.focus();
			return null;
		}
		parts[parts.length] = name + " " + op + " " + value;
	}
	return parts.join(" AND ");
}

// filter_button's Apply: the worklist shows what the filter selects
function applyWorklistFilter()
{
	var filter = buildFilter();
	if (filter != null)
		window.top.opener.applyFilter(filter);
}

// filter_button's Save: save_filter.jsp, whose opener is this frame
function openSaveFilter()
{
	var win = window.open("save_filter.jsp", "SaveFilter", "resizable=yes,scrollbars=yes,width=" + windowW
		+ ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
	addwindow(window.top.winArray, win);
}

// save_filter: closefilter.jsp stores the filter under the name given
function saveFilter()
{
	var frm = document.forms["saveQueryForm"];
	if (Trim(frm.ObjectName.value) == "")
	{
		alert(ALERT_NO_QUERY_NAME);
		setFocus();
		return;
	}
	if (/[<>&'"]/.test(frm.ObjectName.value))
	{
		alert(INVALID_CHARS_SRCH_QUERYNAME);
		setFocus();
		return;
	}
	var filter = window.opener.buildFilter();
	if (filter == null)
		return;
	frm.Data.value = filter;
	frm.submit();
}

function setFocus()
{
	document.forms["saveQueryForm"].ObjectName.focus();
}

// save_filter: Enter saves, except in the description
function handlersave(e)
{
	e = e || window.event;
	var target = e.target || e.srcElement;
	if (e.keyCode != 13 || (target != null && target.type == "textarea"))
		return true;
	saveFilter();
	return false;
}
