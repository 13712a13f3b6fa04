/*
 * searchmain_option.js - searchmain_opt.jsp (frame frmSearchOpt of search.jsp): Search, Save
 * Query, Delete Query and Clear All. Its form docsearchform keeps the criteria of every tab and is
 * posted to searchresult.jsp (frame frmSearchResult); the form query posts a query to save to
 * savequery_process.jsp. A saved query's data is docsearchform's fields as <field>value</field>
 * with each value %-encoded.
 *
 * Provides: Search, SaveQuery, DeleteQuery, NewSearch, IsDocClassClicked, clearCriteria.
 */

var QUERY_FIELDS = ['Name', 'Owner', 'Author', 'Type', 'KeyWords', 'KWList', 'Size', 'SizeIndex', 'checkStatus', 'checkOutBy',
	'checkIndex', 'DurationSelect', 'dateCriteria', 'thisMany', 'MthWeekDay', 'DateFrom', 'DateTo', 'SelectedDataDefIndex',
	'AdvSearch', 'DDCriteria', 'GICriteria', 'QueryText', 'QueryTextFinal', 'queryOption', 'LookInFolder', 'LookInFolName',
	'incsubfolder'];

// The toolbar's folder and its options.
function takeToolbar(f)
{
	var bar = window.top.frames['frmtab'].document.forms['textForm'];
	f.LookInFolder.value = (bar.selectedFolderId.value == '') ? '0' : bar.selectedFolderId.value;
	f.LookInFolName.value = bar.selectedFolder.value;
	f.incsubfolder.value = bar.CsubFolder.checked ? 'Y' : 'N';
	f.increferences.value = bar.IncReference.checked ? 'Y' : 'N';
}

// Runs the search; keep false: the criteria are already in docsearchform (a saved query).
function Search(keep)
{
	if (keep != false && window.parent.storeTab() == false)
		return;
	var f = document.forms['docsearchform'];
	if (keep != false)
		takeToolbar(f);
	// searchresult_main.jsp URL-decodes these for a document search
	var encoded = (f.FoldDocFlag.value.toUpperCase() == 'F') ? [] : ['Name', 'Owner', 'KeyWords', 'QueryTextFinal'];
	var raw = new Array();
	for (var i = 0; i < encoded.length; i++)
	{
		raw[i] = f.elements[encoded[i]].value;
		f.elements[encoded[i]].value = encode_utf8(raw[i]);
	}
	f.submit();
	for (var i = 0; i < encoded.length; i++)
		f.elements[encoded[i]].value = raw[i];
}

function SaveQuery()
{
	if (window.parent.storeTab() == false)
		return;
	var f = document.forms['docsearchform'];
	takeToolbar(f);
	var current = window.top.frames['frmtab'].selectedQuery();
	var name = prompt(PROMPT_QUERY_NAME, current == null ? '' : current['ObjectName']);
	if (name == null)
		return;
	name = Trim(name);
	if (name == '')
	{
		alert(PROMPT_QUERY_NAME);
		return;
	}
	var data = '';
	for (var i = 0; i < QUERY_FIELDS.length; i++)
		data += '<' + QUERY_FIELDS[i] + '>' + encode_utf8(f.elements[QUERY_FIELDS[i]].value) + '</' + QUERY_FIELDS[i] + '>';
	var q = document.forms['query'];
	q.QueryName.value = name;
	q.QueryId.value = (current != null && current['ObjectName'] == name) ? current['ObjectId'] : '';
	q.QueryText.value = data;
	q.submit();
}

function DeleteQuery()
{
	var current = window.top.frames['frmtab'].selectedQuery();
	if (current == null)
	{
		alert(SELECT_QUERY);
		return;
	}
	if (!confirm(CONFIRM_DELETE_QUERY))
		return;
	window.parent.frames['frmTemp'].location = 'delete_query.jsp?Id=' + encode_utf8(current['ObjectId']) + '&Name='
		+ encode_utf8(current['ObjectName']) + '&Type=' + encode_utf8(document.forms['docsearchform'].FoldDocFlag.value);
}

// Empties the criteria of every tab.
function clearCriteria()
{
	var f = document.forms['docsearchform'];
	var defaults = {DurationSelect: 'V1', DateFrom: '0/0/0', DateTo: '0/0/0', SizeIndex: '0', checkIndex: '0', incsubfolder: 'N',
		increferences: 'N', AdvSearch: 'N', LookInFolder: '0'};
	for (var i = 0; i < QUERY_FIELDS.length; i++)
		f.elements[QUERY_FIELDS[i]].value = defaults[QUERY_FIELDS[i]] || '';
	globIdArr = new Array();
	DocClassClicked = false;
}

// Clear All: no criteria, all folders, the tab on show empty, no results.
function NewSearch()
{
	clearCriteria();
	var bar = window.top.frames['frmtab'].document.forms['textForm'];
	bar.selectedFolderId.value = '0';
	bar.selectedFolder.value = LABEL_ALL_FOLDERS;
	bar.Queries.selectedIndex = 0;
	window.parent.showTab(window.parent.loadedframe, false);
	window.parent.frames['frmSearchResult'].location = '/webtop/html/blank.htm';
}

// 1 when the data-class tab's kept criteria are to be shown again (searchmain_docclassddid.jsp).
function IsDocClassClicked()
{
	return DocClassClicked ? 1 : 0;
}
