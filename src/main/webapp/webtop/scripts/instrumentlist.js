/*
 * instrumentlist.js - the worklist grid workitem_center.jsp (frame wi_center of
 * worklist_frameset.jsp). Also included by workitem_top.jsp, which calls these
 * functions on the wi_center frame.
 *
 * Provides: LoadOptionFrame, AllSelected, setSelection, refreshList, prevBatch,
 * nextBatch, view_wi, view_wi_Non_FIFO, view_wi_FIFO, refreshself; hide and show (the
 * linked-workitems window's link_top.jsp calls them on this page in its frame link_center).
 * Reads the page's wi[] (one entry per row, checkbox "chk<i>" of form textform),
 * InstrumentListStartValue and InstrumentListLastValue; posts form wilistform to the page
 * itself and form dataForm to the workitem window. Needs wdgeneral.js; table.js (optional).
 */

// Workitem window (provisional: view_wi is completed with the workitem-window pages).
var WORKITEM_VIEW_URL = "/webdesktop/workitem/view/wi_view_frameset.jsp";

// body onload: lays out the grid and tells the action bar (frame wi_bottom) whether
// there are rows to act on.
function LoadOptionFrame()
{
	// the form names the worklist's frame; elsewhere (the linked list) the list pages in its own frame
	if (window.name != "wi_center")
		document.forms["wilistform"].target = "_self";
	var div = document.getElementById("testScrollTable");
	if (div != null && typeof scrollTableInit == "function")
		scrollTableInit(div);
	var p = window.parent;
	if (p != window && p.isbottomloaded == true && p.frames["wi_bottom"] != null
		&& typeof p.frames["wi_bottom"].setButtons == "function")
		p.frames["wi_bottom"].setButtons(wi.length > 0);
}

function rowCheckBox(i)
{
	return document.forms["textform"].elements["chk" + i];
}

// "select all" checkbox clicked
function AllSelected()
{
	var all = document.forms["textform"].SelectAllCheckBox.checked;
	for (var i = 0; i < wi.length; i++)
	{
		if (rowCheckBox(i) != null)
			rowCheckBox(i).checked = all;
	}
}

// a row checkbox clicked: "select all" follows the rows
function setSelection()
{
	var all = wi.length > 0;
	for (var i = 0; i < wi.length; i++)
	{
		if (rowCheckBox(i) != null && !rowCheckBox(i).checked)
			all = false;
	}
	var selectAll = document.forms["textform"].SelectAllCheckBox;
	if (selectAll != null)
		selectAll.checked = all;
}

// Column heading clicked: sort by that column (again: reverse the order), from the start.
function refreshList(orderBy, fieldName)
{
	var frm = document.forms["wilistform"];
	orderBy = String(orderBy);
	if (frm.InstrumentListOrderBy.value == orderBy)
		frm.InstrumentListSortOrder.value = (frm.InstrumentListSortOrder.value == "D") ? "A" : "D";
	else
	{
		frm.InstrumentListOrderBy.value = orderBy;
		frm.InstrumentListSortOrder.value = "A";
	}
	frm.boolPrevInstrumentListBatch.value = "false";
	frm.boolNextInstrumentListBatch.value = "false";
	refreshself();
}

function prevBatch(flag)
{
	instrumentListBatch("P");
}

function nextBatch(flag)
{
	instrumentListBatch("N");
}

// Fetches the batch before the first ('P') or after the last ('N') row shown. On an
// empty batch the anchor this batch was fetched with (echoed in the form) is kept.
function instrumentListBatch(option)
{
	var frm = document.forms["wilistform"];
	frm.InstrumentListBatchOption.value = option;
	if (wi.length > 0)
	{
		var row = (option == "P") ? wi[0] : wi[wi.length - 1];
		frm.InstrumentListLastValue.value = (option == "P") ? InstrumentListStartValue : InstrumentListLastValue;
		frm.InstrumentListLastProcessInstance.value = row["ProcessInstanceId"];
		frm.InstrumentListLastWorkItemId.value = row["WorkitemId"];
		frm.InstrumentListLastProcessDefId.value = row["RouteId"];
	}
	frm.RefreshFlag.value = "";
	frm.Option.value = "";
	frm.submit();
}

// Row clicked: opens the workitem in a window of its own (wi_view_frameset.jsp), which finds
// the rows before and after it through indexClicked and wi[].
function view_wi(index)
{
	var i = parseInt(index, 10);
	if (isNaN(i) || wi[i] == null)
		return;
	indexClicked = i;
	var frm = document.forms["dataForm"];
	frm.ProcessInstanceId.value = wi[i]["ProcessInstanceId"];
	frm.WorkitemId.value = wi[i]["WorkitemId"];
	frm.QueueId.value = wi[i]["QueueId"];
	frm.QueueType.value = wi[i]["QueueType"];
	var name = "wi" + MakeUniqueNumber();
	var win = window.open("", name, "resizable=yes,scrollbars=yes,left=0,top=0,width="
		+ (window.screen.availWidth - 10) + ",height=" + (window.screen.availHeight - 60));
	frm.action = WORKITEM_VIEW_URL;
	frm.target = name;
	frm.submit();
	if (window.top.winArray != null)
		addwindow(window.top.winArray, win);
}

// A workitem window that has shown its limit of workitems (configuration WICount) hands the
// next one on to a new window: a row of the list, or (FIFO queues) the window's own URL.
function view_wi_Non_FIFO(index, oldWindow)
{
	view_wi(index);
	oldWindow.close();
}

function view_wi_FIFO(url, oldWindow)
{
	var win = window.open("/webdesktop/workitem/view/" + url, "wi" + MakeUniqueNumber(), "resizable=yes,scrollbars=yes,left=0,top=0,width="
		+ (window.screen.availWidth - 10) + ",height=" + (window.screen.availHeight - 60));
	if (window.top.winArray != null)
		addwindow(window.top.winArray, win);
	oldWindow.close();
}

// The list again from its first batch, in its order: the workitem window calls it on its
// opener after completing or introducing a workitem (doneworkitem_process.jsp).
function refreshself()
{
	var frm = document.forms["wilistform"];
	var fields = ["InstrumentListBatchOption", "InstrumentListLastValue", "InstrumentListLastProcessInstance",
		"InstrumentListLastWorkItemId", "InstrumentListLastProcessDefId", "InstrumentListBatchNumber", "RefreshFlag", "Option"];
	for (var i = 0; i < fields.length; i++)
		frm.elements[fields[i]].value = "";
	frm.submit();
}

// Hide or show the details: the columns after the check box, the three status icons and the
// first field (the registration number).
function showDetails(visible)
{
	var rows = document.getElementById("testScrollTable").getElementsByTagName("tr");
	for (var i = 0; i < rows.length; i++)
		for (var j = 5; j < rows[i].cells.length; j++)
			rows[i].cells[j].style.display = visible ? "" : "none";
}

function hide()
{
	showDetails(false);
}

function show()
{
	showDetails(true);
}
