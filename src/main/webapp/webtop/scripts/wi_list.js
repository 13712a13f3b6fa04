/*
 * wi_list.js - saved-query and new-workitem helpers of the worklist pages.
 * workitem_top.jsp includes it but calls none of its names yet.
 *
 * Provides: createwi (newwi.jsp: create a workitem of the chosen process, or page the list).
 */

// The process chosen in newwi's list: createinstancesprocess.jsp creates its workitem; the
// list's "previous/next batch" entries (P, N) fetch that batch instead (form dataForm).
function createwi()
{
	var choice = document.forms["textForm"].ProcessList.value;
	if (choice == "P" || choice == "N")
	{
		var frm = document.forms["dataForm"];
		frm.ProcessBatchOption.value = choice;
		frm.ProcessLastValue.value = (choice == "P") ? StartProcessValue : LastProcessValue;
		frm.ProcessLastId.value = (choice == "P") ? StartProcessId : LastProcessId;
		frm.ProcessListCallFlag.value = "Y";
		frm.submit();
		return;
	}
	window.location = "createinstancesprocess.jsp?QueueId=" + encode_utf8(QueueId) + "&SortOrder=" + encode_utf8(SortOrder)
		+ "&CreateProcessId=" + choice;
}
