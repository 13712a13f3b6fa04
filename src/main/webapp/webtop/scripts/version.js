/*
 * version.js - the version actions' pages. docversionlist_main: selectVersion.
 * changeversioncomments: loader2, modify (to changeversioncomments_process.jsp). After a change
 * the version list is shown again: reloadversionlist (dialogs: changeversioncomments_process,
 * loader of createversion_process, loader1 of deleteversion) lists them again and closes the
 * dialog; reloadversionlist1 (setlatestversion, in the window's frame version_blank) only lists.
 * reloadversionlist uses no other script: changeversioncomments_process includes only this one.
 */

function selectVersion(versionNo)
{
	parent.versionNo = versionNo;
}

// A dialog's opener is docversionlist_bottom; a frame's parent is the versions window.
function reloadversionlist1()
{
	var win = (window.opener != null && !window.opener.closed) ? window.opener.parent : window.parent;
	if (win == window.parent)
		window.name = 'version_blank';	// setlatestversion's global variable "name" renamed the frame
	if (win.frames['DocVersionList_Main'] != null)
		win.frames['DocVersionList_Main'].location.reload();
}

function reloadversionlist()
{
	reloadversionlist1();
	if (window.opener != null)
		window.close();
}

function loader()
{
	reloadversionlist();
}

function loader1()
{
	reloadversionlist();
}

function loader2()
{
	document.forms[0].VComment.value = versionComment;
	document.forms[0].VComment.focus();
}

function modify()
{
	window.location = 'changeversioncomments_process.jsp?DocIndex=' + encode_utf8(docIndex) + '&VersionNo='
		+ encode_utf8(versionNo) + '&VersionComment=' + encode_utf8(document.forms[0].VComment.value);
}
