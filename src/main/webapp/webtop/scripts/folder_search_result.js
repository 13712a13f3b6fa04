/*
 * folder_search_result.js - foldersearchres_main.jsp, the folders found by a folder search: the
 * columns the user's preferences choose (F_NAME ...; labels of the same names in wdconstants.js),
 * sorting by a column (MainForm posts the page again) and a value cell.
 *
 * Provides: f_orderByArray, f_widthMappings, MainSubmit, writeTDContents.
 */

// OrderBy code of each column; F_DATACLASS does not sort.
var f_orderByArray = {F_NAME: '2', F_OWNER: '3', F_CREATION_DATE: '4', F_MODIFIED_DATE: '5', F_ACCESSED_DATE: '6', F_REVISED_DATE: '7'};
var f_widthMappings = {F_NAME: '40%', F_OWNER: '15%', F_DATACLASS: '15%', F_CREATION_DATE: '15%', F_MODIFIED_DATE: '15%',
	F_ACCESSED_DATE: '15%', F_REVISED_DATE: '15%'};

// A column heading clicked: sorted by it, the other way round when it was sorted by it already.
function MainSubmit(orderBy, sortOrder)
{
	var form = document.forms['MainForm'];
	if (form.SortBy.value == orderBy)
		form.SortOrder.value = (sortOrder == 'A') ? 'D' : 'A';
	else
		form.SortOrder.value = 'A';
	form.SortBy.value = orderBy;
	form.CurrentBatch.value = '1';
	form.submit();
}

// A value; F_NAME comes as HTML (the folder's path), dates without seconds.
function writeTDContents(value, field)
{
	var text = (value == null) ? '' : String(value);
	if (field != 'F_NAME')
		text = wdHtmlText(field.indexOf('_DATE') != -1 ? text.substring(0, 16) : text);
	document.write('<td class="EWTableContents" nowrap>' + text + '</td>');
}
