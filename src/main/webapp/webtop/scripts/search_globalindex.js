/*
 * search_globalindex.js - the rows of the chosen global indexes (searchmain_globalindex_fields.jsp
 * and _fieldsnet.jsp) and, in Internet Explorer, the global-index tab's main page: init shows the
 * kept operators and values again.
 *
 * Provides: init, giFieldsInit (the pages' replace is in wdgeneral.js).
 */

function init()
{
	if (document.forms[0] && document.forms[0].cboGlobalIndex)
		giMainInit();
	else
		giFieldsInit();
}

function giFieldsInit()
{
	var form = document.forms[0];
	var chosen = optionframe.globIdArr;
	for (var i = 1; i < chosen.length; i++)
	{
		var g = chosen[i];
		if (g == null)
			continue;
		var suffix = i + 'G' + g.globalIndexId;
		var value = form.elements['T' + suffix + g.globalIndexType];
		if (value)
			value.value = g.globalIndexValue;
		var oper = form.elements['O' + suffix + '#' + g.globalIndexType];
		if (oper == null)
			continue;
		oper.selectedIndex = g.searchoperator;
		if (g.searchoperator == 3)
		{
			showDiv(oper, '' + i, g.globalIndexId, g.globalIndexType);
			form.elements['S' + suffix + g.globalIndexType].value = g.globalIndexExtraVal;
		}
	}
}
