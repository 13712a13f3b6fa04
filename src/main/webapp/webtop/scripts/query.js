/*
 * query.js - the workitem search window (query_frameset.jsp: frames query_top, query_center,
 * query_bottom, query_process) and the pages that save and delete its queries.
 *
 * Provides:
 * - query_top.jsp: data, addData, GenerateSearchXml, ChangeStatus, ValidateName, LocaleToDBValue;
 * - query_bottom.jsp: searchWin, saveQuery, deleteQuery;
 * - query_center1.jsp (General tab): getNoOfDays, getNoOfYears, refreshDays, parseDate,
 *   selectPriority, selectDate, selectReferredByUser, getValues (its ComboGeneral and ComboMonths
 *   and the user picker's size window2W/H/X/Y are in wdgeneral.js);
 * - query_center3.jsp and query_data_top.jsp (Data tab): handler, handler1, DbToLocaleValue,
 *   FieldForSearch, advSrchSel, addToList, removeFromList, getPickList, getVal1.
 *
 * A query is XML, saved as the Data of a preference of type Q and sent as the Filter of
 * WFSearchWorkItemList: one tag per criterion of query_top's customForm (values XML-escaped),
 * then <QueryList> with a <QueryInfo> (VarName, VarValue, VarType, Length, Operator,
 * JoinCondition) per data criterion. A criterion whose VarValue is empty is asked for when the
 * query is run from the worklist (showentrylist.jsp).
 */

// The SEPERATOR1 / SEPERATOR2 of wdsysconstants.js: closequery.jsp builds a data without it.
var QUERY_FIELD_SEPARATOR = '\u00FF';
var QUERY_ROW_SEPARATOR = '\u00FC';
// customForm's criteria that a query keeps (VarCriteria / AdvVarCriteria go to <QueryList>)
var QUERY_FIELDS = new Array("ProcessName", "ProcessDefId", "ProcessInstanceName", "Priority", "CreatedDateRange",
	"ExceptionId", "ReferByName", "ReferById", "QueueName", "QueueId", "AdvSearch", "Version", "VersionSort");

// ---- the query as XML

function queryTagValue(xml, tag)
{
	var m = new RegExp("<" + tag + ">([\\s\\S]*?)</" + tag + ">").exec(xml);
	return (m == null) ? "" : m[1].replace(/&lt;/g, "<").replace(/&gt;/g, ">").replace(/&quot;/g, '"')
		.replace(/&#39;/g, "'").replace(/&amp;/g, "&");
}

// A saved query as customForm's values: one property per customForm field (query_top's
// showQuery copies them all into the form).
function data(xml)
{
	xml = (xml == null) ? "" : String(xml);
	for (var i = 0; i < QUERY_FIELDS.length; i++)
		this[QUERY_FIELDS[i]] = queryTagValue(xml, QUERY_FIELDS[i]);
	var rows = new Array();
	var re = /<QueryInfo>([\s\S]*?)<\/QueryInfo>/g;
	var m;
	while ((m = re.exec(xml)) != null)
	{
		var adv = (this.AdvSearch == "Y");
		rows[rows.length] = new Array(queryTagValue(m[1], "VarName"), queryTagValue(m[1], "VarValue"), queryTagValue(m[1], "VarType"),
			queryTagValue(m[1], "Length"), adv ? queryTagValue(m[1], "Operator") : "", adv ? queryTagValue(m[1], "JoinCondition") : "")
			.join(QUERY_FIELD_SEPARATOR);
	}
	this.VarCriteria = (this.AdvSearch == "Y") ? "" : rows.join(QUERY_ROW_SEPARATOR);
	this.AdvVarCriteria = (this.AdvSearch == "Y") ? encode_utf8(rows.join(QUERY_ROW_SEPARATOR)) : "";
}

// a query saved by closequery.jsp joins query_top's list (QueryArray)
function addData(id, name, xml)
{
	var q = new Array();
	q["QueryId"] = id;
	q["QueryName"] = name;
	q["Data"] = new data(xml);
	QueryArray[QueryArray.length] = q;
}

// query_top: the criteria of both tabs as a query, or false when the tab shown has a wrong value
function GenerateSearchXml()
{
	if (!saveValues(window.top.loadedframe))
		return false;
	var frm = document.forms["customForm"];
	var xml = "";
	for (var i = 0; i < QUERY_FIELDS.length; i++)
		xml += appendTagAndValue(QUERY_FIELDS[i], wdHtmlText(frm.elements[QUERY_FIELDS[i]].value));
	var adv = (frm.AdvSearch.value == "Y");
	var rows = adv ? decode_utf8(frm.AdvVarCriteria.value) : frm.VarCriteria.value;
	xml += "<QueryList>";
	if (rows != "" && rows != "true")
	{
		rows = rows.split(QUERY_ROW_SEPARATOR);
		for (var r = 0; r < rows.length; r++)
		{
			var f = rows[r].split(QUERY_FIELD_SEPARATOR);
			xml += "<QueryInfo>" + appendTagAndValue("VarName", wdHtmlText(f[0])) + appendTagAndValue("VarValue", wdHtmlText(f[1]))
				+ appendTagAndValue("VarType", f[2]) + appendTagAndValue("Length", f[3])
				+ appendTagAndValue("Operator", (adv && f[4]) ? f[4] : OP_EQUALTO)
				+ appendTagAndValue("JoinCondition", (adv && f[5]) ? f[5] : "And") + "</QueryInfo>";
		}
	}
	return xml + "</QueryList>";
}

// "Search previous versions": read with the other criteria when they are saved (saveValues)
function ChangeStatus()
{
	return true;
}

// a workitem name to search for: no markup or separator characters
function ValidateName(name)
{
	return !/[<>"'\u00FF\u00FC]/.test(String(name));
}

// decimal separator of the locale
function localeDecimal(locale)
{
	try
	{
		return (1.5).toLocaleString(locale).charAt(1);
	}
	catch (e)
	{
		return ".";
	}
}

// a number typed in the locale as the server writes it
function LocaleToDBValue(val, locale)
{
	var dec = localeDecimal(locale);
	var s = Trim(val);
	return (dec == ".") ? s : s.split(".").join("").replace(dec, ".");
}

// a number from the server as the locale writes it
function DbToLocaleValue(val, locale)
{
	return (val == null) ? "" : String(val).replace(".", localeDecimal(locale));
}

// ---- query_bottom

// the results of the criteria in a window of their own (results_frameset.jsp, whose
// results_center.jsp posts this frame's SearchForm to workitem_center.jsp)
function searchWin()
{
	var query = window.top.frames["query_top"].GenerateSearchXml();
	if (query === false)
		return;
	document.forms["SearchForm"].FilterString.value = query;
	var win = window.open("results_frameset.jsp?Mode=" + encode_utf8(opt) + "&ProcessInstanceId=" + encode_utf8(pid)
		+ "&WorkitemId=" + encode_utf8(wid), "WISearchResults", "resizable=yes,scrollbars=yes,width=" + window1W
		+ ",height=" + window1H + ",left=" + window1Y + ",top=" + window1X);
	addwindow(window.top.winArray, win);
	if (win != null)
		win.focus();
}

// the query chosen in query_top, as QueryArray holds it; null for "new"
function chosenQuery()
{
	var top = window.top.frames["query_top"];
	var value = top.document.forms["textForm"].QueryName.value;
	return (value == "new") ? null : top.QueryArray[parseInt(value, 10)];
}

// "Save Query": a new query is named in save_query.jsp; a chosen one is updated (closequery.jsp)
function saveQuery()
{
	var query = window.top.frames["query_top"].GenerateSearchXml();
	if (query === false)
		return;
	var chosen = chosenQuery();
	if (chosen == null)
	{
		var win = window.open("save_query.jsp?Option=" + encode_utf8(opt), "SaveQuery", "resizable=yes,scrollbars=yes,width="
			+ windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
		addwindow(window.top.winArray, win);
		return;
	}
	var frm = document.forms["saveQueryForm"];
	frm.ObjectId.value = chosen["QueryId"];
	frm.ObjectName.value = chosen["QueryName"];
	frm.Data.value = query;
	frm.submit();
}

// "Delete Query": deletequery.jsp deletes the query chosen in query_top
function deleteQuery()
{
	var chosen = chosenQuery();
	if (chosen == null)
	{
		alert(ALERT_SELECT_QUERY);
		return;
	}
	var frm = document.forms["deleteForm"];
	frm.ObjectId.value = chosen["QueryId"];
	frm.submit();
}

// ---- query_center1 (General tab)

// days of a month (1-12) of a year (Date.getYear() values count from 1900)
function getNoOfDays(month, year)
{
	year = parseInt(year, 10);
	return new Date((year < 1000) ? year + 1900 : year, parseInt(month, 10), 0).getDate();
}

// the last year of the year combos, ComboGeneral(2000, getNoOfYears()): this year
function getNoOfYears()
{
	return new Date().getFullYear();
}

// the day combo of 'from' or 'to' follows its month and year
function refreshDays(which)
{
	var frm = document.forms["genForm"];
	var prefix = (which == "from") ? "From" : "To";
	var days = frm.elements[prefix + "Day"];
	var count = getNoOfDays(frm.elements[prefix + "Month"].value, frm.elements[prefix + "Year"].value);
	var chosen = Math.min(days.selectedIndex + 1, count);
	days.options.length = 0;
	for (var i = 1; i <= count; i++)
		days.options[days.options.length] = new Option(i, i);
	days.selectedIndex = chosen - 1;
}

// "yyyy-m-d" as a Date
function parseDate(s)
{
	var p = String(s).split("-");
	return new Date(parseInt(p[0], 10), parseInt(p[1], 10) - 1, parseInt(p[2], 10));
}

function selectPriority()
{
	var frm = document.forms["genForm"];
	frm.priority.disabled = !frm.priorityCB.checked;
}

function selectDate()
{
	var frm = document.forms["genForm"];
	var names = new Array("FromDay", "FromMonth", "FromYear", "ToDay", "ToMonth", "ToYear");
	for (var i = 0; i < names.length; i++)
		frm.elements[names[i]].disabled = !frm.dateCB.checked;
}

function selectReferredByUser()
{
	var frm = document.forms["genForm"];
	frm.ReferedByUserName.disabled = !frm.refCheckBox.checked;
	frm.ReferedUser.disabled = !frm.refCheckBox.checked;
	return true;
}

function setDateCombos(prefix, date)
{
	var frm = document.forms["genForm"];
	frm.elements[prefix + "Year"].value = date.getFullYear();
	frm.elements[prefix + "Month"].value = date.getMonth() + 1;
	refreshDays((prefix == "From") ? "from" : "to");
	frm.elements[prefix + "Day"].value = date.getDate();
}

// body onload of a tab: the criteria saved in query_top's customForm (1: the General tab)
function getValues(tab)
{
	var saved = window.top.frames["query_top"].document.forms["customForm"];
	var frm = document.forms["genForm"];
	frm.WorkitemName.value = saved.ProcessInstanceName.value;
	frm.priorityCB.checked = (saved.Priority.value != "");
	if (saved.Priority.value != "")
		frm.priority.value = saved.Priority.value;
	var range = saved.CreatedDateRange.value.replace(/'/g, "").split(",");
	frm.dateCB.checked = (range.length == 2);
	setDateCombos("From", (range.length == 2) ? parseDate(range[0]) : FromDate);
	setDateCombos("To", (range.length == 2) ? parseDate(range[1]) : ToDate);
	frm.refCheckBox.checked = (saved.ReferByName.value != "");
	frm.ReferedByUser.value = saved.ReferByName.value;
	frm.ReferedByUserName.value = saved.ReferByName.value;
	frm.ReferedUsedId.value = saved.ReferById.value;
	selectPriority();
	selectDate();
	selectReferredByUser();
}

// Enter in a criteria tab searches
function handler(e)
{
	e = e || window.event;
	if (e == null || e.keyCode != 13)
		return true;
	window.top.frames["query_bottom"].searchWin();
	return false;
}

// ---- query_data_top (advanced data criteria; the rows are written into parent.frames[1])

// also called by the rows' fields in parent.frames[1], with no event
function handler1(e)
{
	return handler(e || parent.frames[1].event);
}

function FieldForSearch()
{
	this.dataFieldName = "";
	this.dataFieldType = "";
	this.dataFieldValue = "";
	this.dataFieldLength = "";
	this.oper = OP_EQUALTO;
	this.LogOper = "And";
}

// the values, operators and joins shown copied into AddedFields; false when a value is wrong
function captureValues()
{
	var frm = parent.frames[1].document.forms["dumForm"];
	if (frm == null)
		return true;
	for (var i = 0; i < AddedFields.length; i++)
	{
		var f = AddedFields[i];
		var field = frm.elements["V_" + i];
		var value = Trim(field.value);
		var type = parseInt(f.dataFieldType, 10);
		if (value != "" && type == NG_VAR_DATE)
		{
			if (ValidateDateFormat(value, dateFormat) == 0)
			{
				field.focus();
				return false;
			}
			value = LocalToDB(value, dateFormat);
		}
		else if (value != "" && type != NG_VAR_STRING)
		{
			value = (type == NG_VAR_FLOAT) ? LocaleToDBValue(value, Locale) : value;
			if (isNaN(Number(value)))
			{
				alert(INVALID_NUMERIC_VALUE);
				field.focus();
				return false;
			}
		}
		f.dataFieldValue = value;
		f.oper = frm.elements["opr_" + i].value;
		f.LogOper = frm.elements["Logical_" + i].value;
	}
	return true;
}

// the advanced list on or off: the Data tab again in the other mode, keeping its criteria
function advSrchSel()
{
	var on = document.forms["textForm"].chkAdvancedSearch.checked;
	var top = window.top.frames["query_top"];
	if (!top.saveValues("2"))
		return;
	top.document.forms["customForm"].AdvSearch.value = on ? "Y" : "N";
	window.parent.location = String(window.parent.location.href).replace(/AdvSearch=[^&]*/, "AdvSearch=" + (on ? "Y" : "N"));
}

// the variable chosen in VarList joins the list
function addToList()
{
	var list = document.forms["textForm"].VarList;
	if (list == null || list.selectedIndex < 0 || !captureValues())
		return;
	var def = list.value.split(SEPERATOR1);
	var f = new FieldForSearch();
	f.dataFieldName = def[0];
	f.dataFieldType = def[1];
	f.dataFieldLength = def[2];
	AddedFields[AddedFields.length] = f;
	refreshList();
}

// the rows ticked leave the list
function removeFromList()
{
	if (!captureValues())
		return;
	var frm = parent.frames[1].document.forms["dumForm"];
	var kept = new Array();
	for (var i = 0; i < AddedFields.length; i++)
	{
		if (!frm.elements["opt_" + i].checked)
			kept[kept.length] = AddedFields[i];
	}
	AddedFields = kept;
	refreshList();
}

// the values the variable has, to pick one for row i (querypicklist.jsp writes it into V_i)
function getPickList(i, name)
{
	var process = window.top.frames["query_top"].document.forms["textForm"].ProcessName.value;
	var processId = process.substring(0, process.indexOf(SEPERATOR1));
	var win = window.open("querypicklist.jsp?ProcessDefID=" + encode_utf8(processId) + "&QueueId=0&Attribute=" + encode_utf8(name)
		+ "&Prefix=&TextBoxName=V_" + i + "&FieldType=" + encode_utf8(AddedFields[parseInt(i, 10)].dataFieldType) + "&Option=Write",
		"PickList", "resizable=yes,scrollbars=yes,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
	addwindow(window.top.winArray, win);
}

// the advanced criteria: rows of name, value, type, length, operator and join; "true" for none;
// false when a value is wrong
function getVal1()
{
	if (!captureValues())
		return false;
	var rows = new Array();
	for (var i = 0; i < AddedFields.length; i++)
	{
		var f = AddedFields[i];
		rows[rows.length] = new Array(f.dataFieldName, f.dataFieldValue, f.dataFieldType, f.dataFieldLength, f.oper, f.LogOper)
			.join(SEPERATOR1);
	}
	return (rows.length == 0) ? "true" : rows.join(SEPERATOR2);
}
