/*
 * chekcindoc.js - checkin.jsp (check in a file as the document's new version, or undo the
 * check-out: undocheckoutprocess.jsp) and createversion.jsp (the comment of a new version,
 * sent to createversion_process.jsp). Needs wdgeneral.js and wdconstants.js.
 */

// The number the check-in gives: a tenth above the current version.
function getNewVersionNo()
{
	var current = parseFloat(version);
	return ((isNaN(current) ? 1 : current) + 0.1).toFixed(1);
}

function Add()
{
	var form = document.forms[0];
	var file = Trim(form.file.value);
	if (checkInClicked)
		return;
	if (file == '')
	{
		alert(SELECT_CHECKIN_FILE);
		return;
	}
	form.Ext.value = (file.lastIndexOf('.') == -1) ? '' : file.substring(file.lastIndexOf('.') + 1);
	form.VersionComments.value = form.txtVersionComment.value;
	checkInClicked = true;
	form.submit();
}

function undoCheckout()
{
	window.location = 'undocheckoutprocess.jsp?DocId=' + encode_utf8(DocId) + '&AttachmentIndex=' + encode_utf8(AttachmentIndex);
}

function loader()
{
	document.forms[0].VComment.focus();
}

function createVersion()
{
	window.location = 'createversion_process.jsp?DocIndex=' + encode_utf8(docIndex) + '&VersionComment=' + encode_utf8(document.forms[0].VComment.value);
}
