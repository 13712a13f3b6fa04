/*
 * operations.js - result list of the bulk worklist operations (workitem_center.jsp after
 * Done/Delete/Introduce/Revoke; revoke_close.jsp). The page collects one row per workitem
 * in its global strHtml and opens Failed.jsp, which shows window.parent.strHtml.
 *
 * Provides: genHtml, genStartHtml, genEndHtml.
 * Needs wdgeneral.js and wdconstants.js (LABEL_WORKITEM, LABEL_STATUS, LABEL_REASON, BUTTON_CLOSE).
 */

// the rows collected so far (doneworkitem_process.jsp and workitem_center.jsp do not declare it)
var strHtml = "";

function operationText(s)
{
	return (s == null) ? "" : wdHtmlText(s);
}

// appends the row of one workitem to the page's strHtml
function genHtml(workitem, status, reason)
{
	strHtml += '<tr><td class="EWTableContentsText">' + operationText(workitem)
		+ '</td><td class="EWTableContentsText">' + operationText(status)
		+ '</td><td class="EWTableContentsText">' + operationText(reason) + '</td></tr>';
}

// table start and heading row
function genStartHtml()
{
	return '<table border="0" cellspacing="1" cellpadding="2" width="100%"><tr>'
		+ '<td class="EWSubHeader">' + LABEL_WORKITEM + '</td>'
		+ '<td class="EWSubHeader">' + LABEL_STATUS + '</td>'
		+ '<td class="EWSubHeader">' + LABEL_REASON + '</td></tr>';
}

// table end and a close button
function genEndHtml()
{
	return '</table><p align="center"><input type="button" value="' + BUTTON_CLOSE
		+ '" class="EWButton" onclick="window.close();"></p>';
}
