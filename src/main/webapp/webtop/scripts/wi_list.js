/*
 * wi_list.js - saved-query and new-workitem helpers of the worklist pages.
 *
 * Provides: createwi (newwi.jsp: create a workitem of the chosen process, or page the list);
 * getVal, SetFoc, handler1, Search (showentrylist.jsp: the values of a saved query's empty
 * criteria; its opener is the worklist's wi_top, whose runQuery runs the query).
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

// the text of the first <tag> in an XML string, "" when absent
function getVal(xml, tag)
{
	var start = xml.indexOf("<" + tag + ">");
	var end = (start == -1) ? -1 : xml.indexOf("</" + tag + ">", start);
	return (end == -1) ? "" : xml.substring(start + tag.length + 2, end);
}

function SetFoc()
{
	var first = document.forms["dumForm"].elements["T_0"];
	if (first != null)
		first.focus();
}

// Enter runs the query
function handler1(e)
{
	e = e || window.event;
	if (e.keyCode != 13)
		return true;
	Search();
	return false;
}

// The query with the values entered (page globals beforeQueryData, ActualQuery,
// afterQueryData; row n: hidden input "n" = VarType SEPERATOR1 VarName, opr_n, T_n, Logical_n)
// runs in the worklist.
function Search()
{
	var frm = document.forms["dumForm"];
	var entered = "";
	for (var i = 0; document.getElementsByName(String(i)).length > 0; i++)
	{
		var def = document.getElementsByName(String(i))[0].value.split(SEPERATOR1);
		var field = frm.elements["T_" + i];
		var value = Trim(field.value);
		var type = parseInt(def[0], 10);
		if (value == "")
		{
			alert(ALERT_ENTER_VALUE);
			field.focus();
			return;
		}
		if (type == NG_VAR_DATE)
		{
			if (ValidateDateFormat(value, dateFormat) == 0)
			{
				field.focus();
				return;
			}
			value = LocalToDB(value, dateFormat);
		}
		else if (type != NG_VAR_STRING && isNaN(Number(value)))
		{
			alert(INVALID_NUMERIC_VALUE);
			field.focus();
			return;
		}
		entered += "<QueryInfo><VarName>" + def[1] + "</VarName><VarValue>" + wdHtmlText(value) + "</VarValue><VarType>" + def[0]
			+ "</VarType><Length></Length><Operator>" + frm.elements["opr_" + i].value + "</Operator><JoinCondition>"
			+ frm.elements["Logical_" + i].value + "</JoinCondition></QueryInfo>";
	}
	window.opener.runQuery(beforeQueryData + ActualQuery + entered + afterQueryData);
	window.close();
}
