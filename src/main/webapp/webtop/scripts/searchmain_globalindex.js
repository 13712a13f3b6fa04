/*
 * searchmain_globalindex.js - the rows of the chosen global indexes (searchmain_globalindex_fields.jsp,
 * _fieldsnet.jsp): Remove takes the ticked ones out of globIdArr.
 */

function remove()
{
	var search = window.top.frames['frmSearch'];
	var chosen = optionframe.globIdArr;
	var form = document.forms[0];
	search.storeGlobalIndexes(window);
	for (var i = 1; i < chosen.length; i++)
	{
		if (chosen[i] == null)
			continue;
		var box = form.elements['Newchk' + i + 'G' + chosen[i].globalIndexId + '#' + chosen[i].globalIndexType];
		if (box && box.checked)
			chosen[i] = null;
	}
	search.storeGlobalIndexes(window);
	location.reload();
}
