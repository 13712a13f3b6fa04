/*
 * preferencemappings.js - the columns of document lists that the user's preferences choose
 * (wfsession.getPrefObject().getDocSearchSettings: field names D_NAME, D_TYPE, ...; their labels
 * are the globals of the same names in wdconstants.js).
 *
 * Provides: writeTRContents (a heading cell), writeTDContents (a value cell).
 */

// OrderBy code of the list that sorts by the field.
var DOC_ORDER_BY = {D_NAME: '2', D_OWNER: '3', D_CREATED_DATE: '4', D_MODIFIED_DATE: '5', D_ACCESSED_DATE: '6',
	D_REVISED_DATE: '7', D_TYPE: '9', D_PAGES: '10', D_SIZE: '11', D_ORDER_NO: '18'};

function fieldLabel(field)
{
	return (typeof window[field] == 'undefined') ? field : window[field];
}

// Heading of a column; the column the list is sorted by is marked.
function writeTRContents(field, orderBy, sortOrder)
{
	var sorted = (DOC_ORDER_BY[field] == orderBy);
	document.write('<td class="' + (sorted ? 'EWSortedBy' : 'EWSubHeader') + '" nowrap>' + wdHtmlText(fieldLabel(field))
		+ (sorted ? (sortOrder == 'D' ? ' &#9660;' : ' &#9650;') : '') + '</td>');
}

// A value; D_NAME comes as HTML (shortened name with its arrow), dates without seconds.
function writeTDContents(column, value, field, orderBy)
{
	var text = (value == null) ? '' : String(value);
	if (field != 'D_NAME')
		text = wdHtmlText(field.indexOf('_DATE') != -1 ? text.substring(0, 16) : text);
	document.write('<td class="EWTableContents" nowrap>' + text + '</td>');
}
