/*
 * search_toolbar.js - search_toolbar.jsp (frame frmtab of newsearch.jsp): the folder to search in
 * (the folder picker <Path>html/selectfolder.html, which calls folderSelected) and the saved
 * queries (preferences: ObjectId, ObjectName, Data). Choosing a query fills the criteria and runs
 * the search; savequery_process.jsp and delete_query.jsp report through addQry and remQry.
 *
 * Provides: data, viewFolders, folderSelected, showQuery, selectedQuery, addQry, remQry.
 */

// A saved query's data "<field>%-encoded value</field>..." as an object of fields.
function data(xml)
{
	var re = /<([A-Za-z0-9_]+)>([^<]*)<\/\1>/g;
	for (var m = re.exec(xml); m != null; m = re.exec(xml))
		this[m[1]] = decode_utf8(m[2]);
}

function viewFolders()
{
	var win = window.open(HTML_FOLDER + 'selectfolder.html', 'SearchSelectFolder',
		'resizable=yes,scrollbars=yes,width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	addwindow(winArray, win);
}

function folderSelected(folderId, folderName)
{
	document.forms['textForm'].selectedFolderId.value = folderId;
	document.forms['textForm'].selectedFolder.value = folderName;
}

// The query chosen in the combo, or null.
function selectedQuery()
{
	var combo = document.forms['textForm'].Queries;
	var index = combo.options[combo.selectedIndex].value;
	return /^\d+$/.test(index) ? preferences[parseInt(index, 10)] : null;
}

function showQuery()
{
	var q = selectedQuery();
	if (q == null)
		return;
	var search = window.top.frames['frmSearch'];
	var opt = search.frames['frmSearchOpt'];
	var f = opt.document.forms['docsearchform'];
	var d = q['Data'];
	opt.clearCriteria();
	for (var name in d)
		if (f.elements[name] && typeof d[name] == 'string')
			f.elements[name].value = d[name];
	var bar = document.forms['textForm'];
	bar.selectedFolderId.value = f.LookInFolder.value;
	bar.selectedFolder.value = (f.LookInFolName.value == '') ? LABEL_ALL_FOLDERS : f.LookInFolName.value;
	bar.CsubFolder.checked = (f.incsubfolder.value != 'N');
	// the global-index rows again, from the criteria "name ü id ü type ü operator ü value [ü value]"
	var criteria = (f.GICriteria.value == '') ? [] : f.GICriteria.value.split('\u00ff');
	for (var i = 0; i < criteria.length; i++)
	{
		var c = criteria[i].split('\u00fc');
		var g = new search.GlobalIndexField();
		var type = c[2].toUpperCase();
		var opers = (type == 'S') ? ['Contains', 'Equals'] : ['Equals', 'Less than', 'Greater than', 'Between'];
		g.globalIndexName = c[0];
		g.globalIndexId = c[1];
		g.globalIndexType = c[2];
		g.searchoperator = Math.max(0, opers.indexOf(c[3]));
		g.globalIndexValue = (type == 'D') ? opt.DBToLocal(c[4], opt.dateFormat) : c[4];
		g.globalIndexExtraVal = (c.length > 5) ? ((type == 'D') ? opt.DBToLocal(c[5], opt.dateFormat) : c[5]) : '';
		opt.globIdArr[i + 1] = g;
	}
	opt.DocClassClicked = true;
	search.showTab(search.loadedframe, false);
	opt.Search(false);
}

function fillQueries(selectedId)
{
	var combo = document.forms['textForm'].Queries;
	combo.options.length = 0;
	combo.options[0] = new Option(preferences.length == 0 ? '<' + LABEL_NO_SAVED_QUERY + '>' : '<' + LABEL_SELECT_QUERY + '>',
		preferences.length == 0 ? 'None' : 'Select');
	for (var i = 0; i < preferences.length; i++)
	{
		combo.options[i + 1] = new Option(getShortComboName(preferences[i]['ObjectName'], 25), '' + i);
		if (preferences[i]['ObjectId'] == selectedId)
			combo.selectedIndex = i + 1;
	}
}

// A query saved (savequery_process.jsp): listed, or its entry updated, and chosen.
function addQry(id, name, xml)
{
	var q = null;
	for (var i = 0; i < preferences.length; i++)
		if (preferences[i]['ObjectId'] == id)
			q = preferences[i];
	if (q == null)
		q = preferences[preferences.length] = new Array();
	q['ObjectId'] = '' + id;
	q['ObjectName'] = name;
	q['Data'] = new data(xml);
	fillQueries(id);
}

// A query deleted (delete_query.jsp).
function remQry(id)
{
	var kept = new Array();
	for (var i = 0; i < preferences.length; i++)
		if (preferences[i]['ObjectId'] != id)
			kept[kept.length] = preferences[i];
	preferences = kept;
	fillQueries('');
}
