/*
 * searchtext.js - the full-text tab of the DMS search (textquery.jsp; also included by
 * search_toolbar.jsp and searchmain_opt.jsp).
 *
 * Provides: showReqQuery, SelectText.
 */

// The query the page was opened with, unless the kept criteria have one.
function showReqQuery()
{
	var field = document.forms['FtsForm'].txtQuery;
	if (Trim(field.value) == '' && typeof reqQuery != 'undefined')
		field.value = reqQuery;
}

function SelectText()
{
	var field = document.forms['FtsForm'].txtQuery;
	field.focus();
	field.select();
}
