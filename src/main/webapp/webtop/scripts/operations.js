/*
 * operations.js - result list of the bulk worklist operations (workitem_center.jsp after
 * Done/Delete/Introduce/Revoke; revoke_close.jsp). The page collects one row per workitem
 * in its global strHtml and opens Failed.jsp, which shows window.parent.strHtml.
 *
 * changepriority_process, refer_process and reassign_process write the table themselves,
 * with a Close button calling closeWin.
 *
 * Provides: genHtml, genStartHtml, genEndHtml, closeWin; fillValues (dataform.jsp, adding documents from
 * cabinet folders: the chosen documents of window.top.selDocs and the document type of adddoc_top).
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

// Close of an operation's result list: when some workitems succeeded ("true"), the
// worklist that opened the operation (wi_center) is fetched again.
function closeWin(success)
{
	if (success == "true" && window.opener != null && !window.opener.closed
		&& window.opener.document.forms["wilistform"] != null)
	{
		var frm = window.opener.document.forms["wilistform"];
		frm.FormFlag.value = "T";
		frm.submit();
	}
	window.close();
}

// dataform.jsp's onload: fills its fields with the documents chosen in the add-document window and
// the type they take, then posts them (target _top: the window shows the result).
function fillValues()
{
	var top = window.top;
	var form = document.data;
	var type = top.frames['adddoc_top'].document.data.DocName;
	form.DocType0.value = (type == null) ? '' : type.value;
	for (var i = 0; i < top.selDocs.length; i++)
	{
		form.elements['DocId' + i].value = top.selDocs[i].docIndex;
		form.elements['ParentFolderId' + i].value = top.selDocs[i].parentFolderIndex;
		form.elements['DocName' + i].value = top.selDocs[i].docName;
	}
	form.submit();
}
