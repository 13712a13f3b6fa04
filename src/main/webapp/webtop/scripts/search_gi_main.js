/*
 * search_gi_main.js - searchmain_globalindex_main.jsp, the global-index tab of the DMS search:
 * the global indexes of the cabinet (GlobalIndexArray) and Add, which puts the chosen one into
 * the rows of the frame below (parent.frames[1], searchmain_globalindex_fields.jsp, or the
 * _fieldsnet variant that search_gi_net.js names). The chosen indexes are kept in globIdArr of
 * the frame frmSearchOpt, from 1 on.
 *
 * Provides: add, init, giMainInit, giFieldsPage.
 */

var giFieldsPage = 'searchmain_globalindex_fields.jsp';

function init()
{
	giMainInit();
}

// The rows of the indexes chosen so far.
function giMainInit()
{
	parent.frames[1].location = giFieldsPage + '?randomid=' + MakeUniqueNumber();
}

function add()
{
	var combo = document.forms['classform'].cboGlobalIndex;
	var id = combo.options[combo.selectedIndex].value;
	if (id == '')
	{
		alert(SELECT_GLOBAL_INDEX);
		return;
	}
	var search = window.top.frames['frmSearch'];
	var fields = parent.frames[1];
	if (fields.document.forms.length > 0)
		search.storeGlobalIndexes(fields);
	var chosen = searchOptionFrame().globIdArr;
	for (var i = 1; i < chosen.length; i++)
		if (chosen[i] != null && chosen[i].globalIndexId == id)
			return;
	for (var i = 1; i < GlobalIndexArray.length; i++)
	{
		if (GlobalIndexArray[i].globalIndexId != id)
			continue;
		var g = new search.GlobalIndexField();
		for (var name in GlobalIndexArray[i])
			g[name] = GlobalIndexArray[i][name];
		chosen[chosen.length == 0 ? 1 : chosen.length] = g;
	}
	giMainInit();
}
