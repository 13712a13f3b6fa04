/*
 * docversion.js - the versions window (docversionlist_frameset: frames DocVersionListToolbar =
 * docversionlist_top, DocVersionList_Main = docversionlist_main, DocVersionListOpt =
 * docversionlist_bottom, version_blank) of a document of the viewer.
 * docversionlist_main: loadDocument (onload: loads docversionlist_bottom), assignToArray.
 * docversionlist_bottom: createVersion, setAsLatest, changeComments, Cancel.
 * docversionlist_top: uploadVersion (posts docversionlist_bottom's form to uploadversion.jsp).
 * The version chosen in the list is the frameset's versionNo. Needs wdgeneral.js, wdconstants.js.
 */

// Overrides wi_doctypes.js's loadDocument in docversionlist_main, whose onload calls it.
function loadDocument()
{
	parent.onlyOneVersion = parseInt(DocCount, 10) < 2;
	parent.versionNo = '';
	parent.frames['DocVersionListOpt'].location = 'docversionlist_bottom.jsp?DocId=' + encode_utf8(DocId)
		+ '&AttachmentIndex=' + encode_utf8(AttachmentIndex) + '&DeleteFlag=' + encode_utf8(DeleteFlag)
		+ '&DocName=' + encode_utf8(parent.docName) + '&QueryString=' + encode_utf8(parent.location.search.substring(1));
}

function assignToArray(versionNo, comment)
{
	arrNo[arrNo.length] = versionNo;
	arrComment[arrComment.length] = comment;
}

function openVersionWindow(page, name)
{
	var win = window.open(page, name, 'resizable=yes,width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	addwindow(winArray, win);
	return win;
}

function createVersion()
{
	openVersionWindow('createversion.jsp?DocIndex=' + encode_utf8(docIndex) + '&AttachmentIndex=' + encode_utf8(AttachmentIndex), 'CreateVersion');
}

function selectedVersion()
{
	if (parent.versionNo == null || parent.versionNo == '')
	{
		alert(SELECT_VERSION);
		return null;
	}
	return parent.versionNo;
}

function setAsLatest()
{
	var versionNo = selectedVersion();
	if (versionNo != null)
		parent.frames['version_blank'].location = 'setlatestversion.jsp?DocIndex=' + encode_utf8(docIndex)
			+ '&VersionNo=' + encode_utf8(versionNo) + '&AttachmentIndex=' + encode_utf8(AttachmentIndex);
}

function changeComments()
{
	var versionNo = selectedVersion();
	if (versionNo == null)
		return;
	var list = parent.frames['DocVersionList_Main'];
	var form = document.changecomments;
	form.DocIndex.value = docIndex;
	form.VersionNo.value = versionNo;
	for (var i = 0; i < list.arrNo.length; i++)
		if (list.arrNo[i] == versionNo)
			form.VersionComment.value = list.arrComment[i];
	openVersionWindow('', 'ChangeComments');
	form.target = 'ChangeComments';
	form.submit();
}

function Cancel()
{
	window.top.close();
}

// A new version from a file: uploadversion.jsp replaces the window and comes back to the list.
function uploadVersion()
{
	var bottom = parent.frames['DocVersionListOpt'];
	var list = parent.frames['DocVersionList_Main'].arrNo;
	if (bottom.document.forms.length == 0 || !bottom.allowDelete || list == null)
		return;
	bottom.document.forms[0].VersionNo.value = (parseFloat(list[list.length - 1]) + 0.1).toFixed(1);
	bottom.document.forms[0].submit();
}
