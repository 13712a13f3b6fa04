/*
 * workitem_top.js - queue selector of workitem_top.jsp (frame wi_top of
 * worklist_frameset.jsp; frame wi_center shows the worklist, workitem_center.jsp).
 *
 * Provides: the queue arrays the page fills (queueNames, queueTypes, queueReassign,
 * queueFilter, instrumentListOrderBy; one entry per option of the QueueList combo),
 * SetVal, changeQueue, showPrevNext; the filter and the saved queries: openFilterWin,
 * applyFilter (called by the filter window), savedAdvFilter, deleteAdvFilter,
 * searchQueryDesktop, runQuery (called by showentrylist.jsp).
 * Needs wdsysconstants.js (SEPERATOR8) and wdconstants.js (ALT_PREV_BATCH, ALT_NEXT_BATCH);
 * reads the page's StartQueueValue/Id, LastQueueValue/Id and strI18nPath, and
 * worklist_frameset's SelQueue*, strPrevBatch, strNextBatch, isTopLoaded.
 */

var queueNames = new Array();
var queueTypes = new Array();
var queueReassign = new Array();
var queueFilter = new Array();
var instrumentListOrderBy = new Array();

// Queue id of a QueueList option: "All Queues" (my queues) is 0, "Comman Queues"
// (shared queues) -1, a queue "ID" + SEPERATOR8 + "Name"; null for the batch options.
function queueOptionId(value)
{
	if (value == "All Queues")
		return "0";
	if (value == "Comman Queues")
		return "-1";
	var i = value.indexOf(SEPERATOR8);
	return (i == -1) ? null : value.substring(0, i);
}

// body onload: selects the queue the worklist shows and its previous/next links.
function SetVal()
{
	var p = window.parent;
	var combo = document.forms["qpa"].QueueList;
	if (combo != null && typeof p.SelQueueId != "undefined")
	{
		for (var i = 0; i < combo.options.length; i++)
		{
			if (queueOptionId(combo.options[i].value) == p.SelQueueId)
			{
				combo.selectedIndex = i;
				break;
			}
		}
	}
	p.isTopLoaded = "true";
	showPrevNext(p.strPrevBatch, p.strNextBatch);
}

// QueueList changed: "P"/"N" fetch the previous/next batch of queues into this page,
// anything else shows that queue's worklist in wi_center.
function changeQueue()
{
	var combo = document.forms["qpa"].QueueList;
	var idx = combo.selectedIndex;
	var value = combo.options[idx].value;

	if (value == "P" || value == "N")
	{
		var dataFrm = document.forms["dataFrm"];
		dataFrm.QueueBatchOption.value = value;
		dataFrm.QueueLastValue.value = (value == "P") ? StartQueueValue : LastQueueValue;
		dataFrm.QueueLastId.value = (value == "P") ? StartQueueId : LastQueueId;
		dataFrm.QueueListCallFlag.value = "Y";
		dataFrm.submit();
		return;
	}

	var queueId = queueOptionId(value);
	var isQueue = (value != "All Queues" && value != "Comman Queues");
	var p = window.parent;
	p.SelQueueId = queueId;
	p.SelQueueName = queueNames[idx];
	p.SelQueueType = queueTypes[idx];
	p.SelQueueReassignStatus = queueReassign[idx];
	p.SelQueueFilter = queueFilter[idx];

	var frm = document.forms["wilistform"];
	frm.InstrumentListCallFlag.value = "I";
	// a FIFO queue shows only its next unlocked workitem, locked to the user
	frm.GetNextUnlockedWorkItemFlag.value = (isQueue && queueTypes[idx] == "F") ? "Y" : "";
	frm.QueueId.value = queueId;
	frm.QueueType.value = isQueue ? queueTypes[idx] : "";
	frm.QueueReassignStatus.value = queueReassign[idx];
	frm.FilterString.value = queueFilter[idx];
	frm.InstrumentListOrderBy.value = instrumentListOrderBy[idx];
	frm.InstrumentListSortOrder.value = "A";
	frm.InstrumentListBatchOption.value = "";
	frm.Flag.value = "Y";
	frm.submit();
}

// Called by workitem_center.jsp (and by SetVal) with "true"/"false": the previous and
// next batch links of the worklist, in div BView.
function showPrevNext(prev, next)
{
	imgPrevFlag = (String(prev) == "true");
	imgNextFlag = (String(next) == "true");
	var path = "/webtop/" + strI18nPath + "images/";
	var html = imgPrevFlag
		? '<a href="#" class="EWTableContents" onclick="worklistBatch(\'P\');return false;"><img border="0" src="' + path + 'prev.gif">' + ALT_PREV_BATCH + '</a>'
		: '<span class="EWDisabledLink"><img border="0" src="' + path + 'prev_dis.gif">' + ALT_PREV_BATCH + '</span>';
	html += '&nbsp;&nbsp;';
	html += imgNextFlag
		? '<a href="#" class="EWTableContents" onclick="worklistBatch(\'N\');return false;">' + ALT_NEXT_BATCH + '<img border="0" src="' + path + 'next.gif"></a>'
		: '<span class="EWDisabledLink">' + ALT_NEXT_BATCH + '<img border="0" src="' + path + 'next_dis.gif"></span>';
	var div = document.getElementById("BView");
	if (div != null)
		div.innerHTML = html;
}

// previous ('P') or next ('N') batch of the worklist shown in wi_center
function worklistBatch(option)
{
	var center = window.parent.frames["wi_center"];
	if (option == "P")
		center.prevBatch("Y");
	else
		center.nextBatch("Y");
}

// ---- filter and saved queries

var FILTER_URL = "/webdesktop/workitem/operations/filter/filter_frameset.jsp";

// "Set Filter": the filter window for the queue shown (its opener is this page)
function openFilterWin()
{
	var combo = document.forms["qpa"].QueueList;
	var queueId = queueOptionId(combo.options[combo.selectedIndex].value);
	if (queueId == null)
		return;
	var win = window.open(FILTER_URL + "?QueueId=" + queueId + "&ProcessQueueName=" + encode_utf8(queueNames[combo.selectedIndex]),
		"Filter", "resizable=yes,scrollbars=yes,width=" + window1W + ",height=" + window1H + ",left=" + window1Y + ",top=" + window1X);
	addwindow(allWindows, win);
}

// wi_center lists the workitems of a filter (InstrumentListCallFlag I) or of a saved query (S)
function listWorkitems(callFlag, filter, queueId)
{
	FilterString = filter;
	var frm = document.forms["wilistform"];
	frm.InstrumentListCallFlag.value = callFlag;
	frm.GetNextUnlockedWorkItemFlag.value = "";
	frm.QueueId.value = queueId;
	frm.QueueType.value = "";
	frm.FilterString.value = filter;
	frm.InstrumentListOrderBy.value = "";
	frm.InstrumentListSortOrder.value = "";
	frm.InstrumentListBatchOption.value = "";
	frm.Flag.value = "Y";
	frm.submit();
}

// a filter (built by the filter window or saved) applied to the worklist
function applyFilter(filter)
{
	var m = /Q_QUEUEID\s*=\s*'(-?\d+)'/i.exec(filter);
	listWorkitems("I", filter, (m == null) ? "0" : m[1]);
}

// a saved filter chosen: applied, and Delete Filter offered; none: the queue as it is
function savedAdvFilter()
{
	var combo = document.forms["qpa"].advfilter;
	var span = document.getElementById("deletefilter");
	if (combo.selectedIndex <= 0)
	{
		span.innerHTML = '<a href="#" disabled class="EWTableContents">' + LABEL_DELETE_FILTER + '</a>';
		changeQueue();
		return;
	}
	span.innerHTML = '<a href="#" class="EWTableContents" onclick="deleteAdvFilter();return false;">' + LABEL_DELETE_FILTER + '</a>';
	applyFilter(combo.options[combo.selectedIndex].value);
}

// "Delete Filter": delete_adv_filter.jsp (frame wi_savereport) deletes the chosen filter and
// takes it off the list; the queue is shown unfiltered
function deleteAdvFilter()
{
	var combo = document.forms["qpa"].advfilter;
	if (combo.selectedIndex <= 0)
		return;
	var frm = document.forms["deleteadvfilter"];
	frm.ObjectId.value = combo.options[combo.selectedIndex].id;
	frm.submit();
	changeQueue();
}

// a saved query chosen: its workitems; a query with criteria left empty first asks for their
// values (showentrylist.jsp, which calls runQuery)
function searchQueryDesktop()
{
	var combo = document.forms["qpa"].queries;
	if (combo.selectedIndex <= 0)
	{
		changeQueue();
		return;
	}
	var query = combo.options[combo.selectedIndex].value;
	if (/<VarValue>\s*<\/VarValue>/.test(query))
	{
		document.forms["queryForm"].Data.value = query;
		document.forms["queryForm"].submit();
		return;
	}
	runQuery(query);
}

function runQuery(query)
{
	listWorkitems("S", query, "0");
}
