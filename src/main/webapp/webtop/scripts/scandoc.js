/*
 * scandoc.js - scanning documents into a workitem's folder (scan_frameset.jsp: window.top holds
 * wi_object and folderId).
 *
 * scandoc.jsp: scanDocument loads scanforne.jsp into scan_bottom with the document's info;
 * there the scan plug-in (application/x-scanupld) scans and posts the pages to scanupload.jsp.
 * scanforne.jsp: scanUploaded, which the plug-in calls with scanupload's reply, hands the new
 * document to the workitem window. waitwin.jsp (the plug-in's installation): setSt.
 */

function scanDocument()
{
	var form = document.scanForm;
	if (form.DocName.selectedIndex < 0)
		return;
	var info = '<DocName>' + encode_utf8(form.DocName.value) + '</DocName><FolderID>' + window.top.folderId + '</FolderID>';
	window.top.frames['scan_bottom'].location = 'scanforne.jsp?DocumentInfo=' + encodeURIComponent(info)
		+ '&Pages=' + form.Pages.value + '&Protocol=' + window.location.protocol.replace(':', '');
}

function replyValue(reply, tag)
{
	var m = new RegExp('<' + tag + '>([^<]*)</' + tag + '>').exec(reply);
	return (m == null) ? '' : m[1];
}

// The scanned document is stored: the workitem lists it (reply: Status, DocumentName, DocumentIndex,
// DocType, ISIndex, NoOfPages, AnnotationFlag, DocumentType, CreatedByAppName).
function scanUploaded(reply)
{
	if (replyValue(reply, 'Status') != '0')
	{
		alert(replyValue(reply, 'Error'));
		return;
	}
	var wi_object = window.top.wi_object;
	var docType = decodeURIComponent(replyValue(reply, 'DocType'));
	var docIndex = replyValue(reply, 'DocumentIndex');
	var isIndex = replyValue(reply, 'ISIndex').replace(/#$/, '');
	wi_object.wi_view_win.refreshDocTypeList(docType, docIndex, decodeURIComponent(replyValue(reply, 'DocumentName')), isIndex,
		replyValue(reply, 'NoOfPages'), replyValue(reply, 'AnnotationFlag'), replyValue(reply, 'DocumentType'),
		replyValue(reply, 'CreatedByAppName'), '', 'N', '1.0', 'N', '', '', '');
	var docWin = wi_object.wi_view_win.documenttypesWin;
	if (docWin != null && !docWin.closed)
		docWin.frames['doctypes_center'].refreshRightTopCombo(docIndex, docType);
	window.top.frames['scan_center'].executeScanAction(wi_object, docType);
}

// The installation window closes once its opener has the scan plug-in.
function setSt()
{
	window.setInterval(function ()
	{
		if (window.opener == null || window.opener.closed || navigator.mimeTypes['application/x-scanupld'] != null)
			window.close();
	}, 1000);
}
