/*
 * workitem_top.js - queue selector of workitem_top.jsp (frame wi_top of
 * worklist_frameset.jsp; frame wi_center shows the worklist, workitem_center.jsp).
 *
 * Provides: the queue arrays the page fills (queueNames, queueTypes, queueReassign,
 * queueFilter, instrumentListOrderBy; one entry per option of the QueueList combo),
 * SetVal, changeQueue, showPrevNext.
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
