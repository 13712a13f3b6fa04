/*
 * exception.js - the exceptions of an open workitem: exception_frameset.jsp (its frames
 * exception_center.jsp and exception_bottom.jsp) and the popups raise_exception.jsp,
 * clear_exception.jsp and modify_exception.jsp, which the bottom frame opens.
 *
 * The changes are made to the frameset's wi_object_New.exception_list: the workitem's own
 * wi_object in the workitem window's frame (ViewFlag S), a copy in a window of its own (N/P),
 * which OK copies back. A changed exception is marked added_flag, so that the workitem's save
 * sends it (workitemDataLists in workitem.js), and gets a history entry (action 9 raised,
 * 10 cleared).
 *
 * Provides: textareaLimiter, copyObject; center: showExceptions, selectException; bottom:
 * initExceptionButtons, openExceptionPage, closeExceptions; popups: displayRaiseExpCombo,
 * RaiseExp, displayClearExpCombo, ClearExp, setValue, ModifyException.
 * Needs wdgeneral.js and wdconstants.js (SELECT_EXCEPTION).
 */

var EXCEPTION_RAISED = "9";
var EXCEPTION_CLEARED = "10";

// cuts the text of a textarea to max characters
function textareaLimiter(field, max)
{
	if (field.value.length > max)
		field.value = field.value.substring(0, max);
}

// copies the exceptions of src into dest (into its existing elements, else new objects)
function copyObject(src, dest)
{
	for (var i = 0; i < src.length; i++)
	{
		var s = src[i];
		var d = (dest[i] == null) ? new Object() : dest[i];
		for (var name in s)
			if (name != "history_list")
				d[name] = s[name];
		if (d.history_list == null)
			d.history_list = new Array();
		d.history_list.length = 0;
		for (var j = 0; j < s.history_list.length; j++)
		{
			var h = new Object();
			for (var hname in s.history_list[j])
				h[hname] = s.history_list[j][hname];
			d.history_list[j] = h;
		}
		dest[i] = d;
	}
}

// ---- center frame: the list of the activity's exceptions, one radio button each

function showExceptions()
{
	var list = window.parent.wi_object_New.exception_list;
	var html = "<table border=\"0\" width=\"100%\" cellspacing=\"1\">";
	nCount = 0;
	for (var i = 0; i < list.length; i++)
	{
		var status = (list[i].status == "R") ? TEXT_RAISED : (list[i].status == "C") ? TEXT_CLEARED : "";
		nCount += (list[i].status == "R") ? 1 : 0;
		html += "<tr><td class=\"EWTableContents\" width=\"60%\"><input type=\"radio\" name=\"exception\" value=\"" + i + "\""
			+ ((i == selected) ? " checked" : "") + " onclick=\"selectException(" + i + ");\">" + wdHtmlText(list[i].name)
			+ "</td><td class=\"EWTableContents\">" + status + "</td></tr>";
	}
	document.getElementById("exceptionList").innerHTML = html + "</table>";
	if (selected >= 0)
		selectException(selected);
}

// an exception chosen: its history in frame "right"
function selectException(i)
{
	selected = i;
	var e = window.parent.wi_object_New.exception_list[i];
	window.parent.frames["right"].location.replace("exception_history.jsp?HistoryCount=" + e.history_list.length
		+ "&SubScript=" + i + "&rid=" + MakeUniqueNumber());
}

// ---- bottom frame

// no changes in a read-only or audit view
function initExceptionButtons()
{
	var frm = document.forms["buttonForm"];
	var locked = window.parent.bReadOnly || window.parent.bAudit;
	frm.Raise.disabled = frm.Clear.disabled = frm.Modify.disabled = locked;
}

// raise_exception.jsp, clear_exception.jsp or modify_exception.jsp for the chosen exception
function openExceptionPage(page)
{
	var selected = window.parent.frames["center"].selected;
	var list = window.parent.wi_object_New.exception_list;
	if (page == "modify_exception.jsp" && (selected < 0 || list[selected].status == "" || list[selected].status == null))
	{
		alert(SELECT_EXCEPTION);
		return;
	}
	var win = window.open(page + "?Selected=" + selected + "&rid=" + MakeUniqueNumber(), "ExceptionOperation",
		"resizable=yes,scrollbars=yes,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
	addwindow(window.parent.winArray, win);
}

// N/P: OK hands the changes to the workitem, Cancel drops them
function closeExceptions(ok)
{
	var p = window.parent;
	if (ok && (p.bRaise || p.bClear || p.bModify))
	{
		copyObject(p.wi_object_New.exception_list, p.wi_object.exception_list);
		showWorkitemExceptionCount(p.wi_object);
	}
	closewindows(p.winArray);
	window.top.close();
}

// the count of raised exceptions in the workitem window's bottom frame
function showWorkitemExceptionCount(wi)
{
	try
	{
		wi.workitem_win.frames["bottom"].showExceptionCount();
	}
	catch (e)
	{
	}
}

// ---- popups (their opener is the bottom frame of exception_frameset.jsp)

function exceptionFrameset()
{
	return window.opener.parent;
}

// the options of the exceptions with (raised true) or without status R; selects strSelected
// when it is one of them, and keeps the description of the selected one in strdesc
function exceptionOptions(raised)
{
	var list = wi_object_New.exception_list, html = "", first = -1;
	for (var i = 0; i < list.length; i++)
	{
		if ((list[i].status == "R") != raised)
			continue;
		var chosen = (String(i) == strSelected);
		if (first == -1 || chosen)
			first = i;
		html += "<option value=\"" + i + "\"" + (chosen ? " selected" : "") + ">" + wdHtmlText(list[i].name) + "</option>";
	}
	strdesc = "<span id=\"expdesc\">" + ((first == -1) ? "" : wdHtmlText(list[first].description)) + "</span>";
	return {html: html, first: first};
}

function exceptionCombo(options)
{
	return "<select name=\"exceptions\" class=\"EWCombo\" style=\"width:230px\" onchange=\"exceptionChosen(this);\">"
		+ options.html + "</select>";
}

function exceptionChosen(combo)
{
	var e = wi_object_New.exception_list[combo.value];
	document.getElementById("expdesc").innerHTML = wdHtmlText(e.description);
	var comments = document.getElementById("expcomments");
	if (comments != null)
		comments.innerHTML = wdHtmlText(lastComments(e));
}

// the comments of the exception's last history entry (the raising ones for a raised exception)
function lastComments(e)
{
	var n = e.history_list.length;
	return (n > 0) ? e.history_list[n - 1].comments : (e.comments == null ? "" : e.comments);
}

function displayRaiseExpCombo()
{
	return exceptionCombo(exceptionOptions(false));
}

function displayClearExpCombo()
{
	var options = exceptionOptions(true);
	strRaisingComments = "<span id=\"expcomments\">" + ((options.first == -1) ? ""
		: wdHtmlText(lastComments(wi_object_New.exception_list[options.first]))) + "</span>";
	return exceptionCombo(options);
}

// sets the exception's status and comments for the save and adds the history entry
function changeException(i, status, comments, action)
{
	var f = exceptionFrameset();
	var e = wi_object_New.exception_list[i];
	var d = new Date();
	var pad = function(n) { return (n < 10) ? "0" + n : "" + n; };
	var now = d.getFullYear() + "-" + pad(d.getMonth() + 1) + "-" + pad(d.getDate()) + " " + pad(d.getHours()) + ":"
		+ pad(d.getMinutes()) + ":" + pad(d.getSeconds());
	e.status = status;
	e.comments = comments;
	e.added_flag = true;
	e.history_list[e.history_list.length] = new f.exception_history(action, f.wi_object.workstep_name,
		f.wi_object.user_name, now, comments);
	f.frames["center"].showExceptions();
	if (f.ViewFlag != "N" && f.ViewFlag != "P")
		showWorkitemExceptionCount(f.wi_object);
	window.close();
}

function chosenException()
{
	var combo = document.forms["textform"].exceptions;
	if (combo == null || combo.selectedIndex < 0)
	{
		alert(SELECT_EXCEPTION);
		return -1;
	}
	return parseInt(combo.value, 10);
}

function RaiseExp()
{
	var i = chosenException();
	if (i < 0)
		return;
	exceptionFrameset().bRaise = true;
	changeException(i, "R", document.forms["textform"].comments.value, EXCEPTION_RAISED);
}

function ClearExp()
{
	var i = chosenException();
	if (i < 0)
		return;
	exceptionFrameset().bClear = true;
	changeException(i, "C", document.forms["textform"].Clearcomments.value, EXCEPTION_CLEARED);
}

// modify_exception.jsp onload: the comments so far
function setValue()
{
	var e = window.opener.parent.wi_object_New.exception_list[strSelected];
	strComments = (histcount >= 0) ? e.history_list[histcount].comments : e.comments;
	document.forms["textform"].comments.value = (strComments == null) ? "" : strComments;
}

function ModifyException()
{
	var f = exceptionFrameset();
	wi_object_New = f.wi_object_New;
	var e = wi_object_New.exception_list[strSelected];
	f.bModify = true;
	changeException(parseInt(strSelected, 10), e.status, document.forms["textform"].comments.value,
		(e.status == "C") ? EXCEPTION_CLEARED : EXCEPTION_RAISED);
}
