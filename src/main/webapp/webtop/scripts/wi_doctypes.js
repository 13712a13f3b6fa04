/*
 * wi_doctypes.js - the Document interface (wi_doctypes_frameset: frames doctypes_center =
 * doctypes_top.jsp, doctypes_bottom, doctypes_download) of a workitem.
 *
 * doctypes_top: AddedDocsDoctypeCombo, loadDocument, setDefaultDocName, setDocPref, download,
 * saveTransform, and refreshRightTopCombo (called by the pages that add or change a document).
 * checkout_main and docversionlist_main: download.
 * doctypes_bottom: getCookies, SetDocCookies, resizeApplet.
 * Reads wi_object.attachment_list (index, name, isindex, no_of_pages, document_type,
 * created_by_appname, versionno, comment) and the frameset's docTypeName, ObjectName,
 * ObjectId and viewFlag. Needs wdgeneral.js and wdconstants.js.
 */

// The attachment shown in doctypes_bottom (index into wi_object.attachment_list).
var currentAttachment = -1;

// <select> of the workitem's documents by document type; '' when the workitem has none.
// Selects the document the frameset asks for (selectedDocIndex), else the default type.
function AddedDocsDoctypeCombo()
{
	var list = (wi_object == null) ? null : wi_object.attachment_list;
	if (list == null || list.length == 0)
		return '';
	var wanted = window.parent.selectedDocIndex;
	var html = '<select name="DocTypes" class="EWCombo" onchange="loadDocument(\'1\');">';
	for (var i = 0; i < list.length; i++)
	{
		var selected = (wanted != null) ? (list[i].index == wanted) : (list[i].name == window.parent.docTypeName);
		html += '<option value="' + i + '"' + (selected ? ' selected' : '') + '>' + getShortComboName(list[i].name, 30) + '</option>';
	}
	return html + '</select>';
}

// Shows the document chosen in the combo: an image in the viewer applet of doctypes_bottom,
// anything else as the servlet getdocument sends it.
function loadDocument(flag)
{
	var combo = (document.textForm == null) ? null : document.textForm.DocTypes;
	if (combo == null || combo.selectedIndex < 0)
		return;
	currentAttachment = parseInt(combo.options[combo.selectedIndex].value, 10);
	var att = wi_object.attachment_list[currentAttachment];
	var bottom = window.parent.frames['doctypes_bottom'];
	if (att.document_type == 'I')
		bottom.location = '/webdesktop/workitem/interfaces/doctypes/doctypes_bottom.jsp?AttachmentIndex=' + currentAttachment + '&ViewFlag=' + window.parent.viewFlag + '&rid=' + MakeUniqueNumber();
	else
		bottom.location = '/webdesktop/servlet/getdocument?ISIndex=' + encode_utf8(att.isindex) + '&DocExt=' + att.created_by_appname
			+ '&DocIndex=' + att.index + '&NoOfPages=' + att.no_of_pages + '&PageNo=1';
	var name = document.getElementById('DocNameOrg');
	if (name != null)
		name.innerHTML = wdHtmlText(att.comment == null ? '' : att.comment);
	if (flag != '0')
		init();
}

// The default-type checkbox only takes effect when the window closes (setDocPref).
function setDefaultDocName()
{
}

// On unload: stores the shown type as the default of this process and activity, or removes
// the default when the box is cleared (doctypes_setpref.jsp, sent so that it survives the unload).
function setDocPref()
{
	var box = (document.textForm == null) ? null : document.textForm.setDefault;
	if (box == null || currentAttachment < 0)
		return;
	var type = wi_object.attachment_list[currentAttachment].name;
	var form = document.PrefForm;
	if (box.checked && type != window.parent.docTypeName)
		form.Operation.value = (window.parent.ObjectId == '') ? 'I' : 'U';
	else if (!box.checked && window.parent.ObjectId != '')
		form.Operation.value = 'D';
	else
		return;
	form.ObjectName.value = window.parent.ObjectName;
	form.Data.value = type;
	form.ObjectId.value = window.parent.ObjectId;
	var data = new URLSearchParams();
	for (var i = 0; i < form.elements.length; i++)
		data.append(form.elements[i].name, form.elements[i].value);
	navigator.sendBeacon(form.action, data);
}

// Downloads a document (the shown one when no arguments are given) into doctypes_download,
// or the hidden frame of the check-out or versions window.
function download(isIndex, docExt, docIndex, docName)
{
	if (isIndex == null)
	{
		if (currentAttachment < 0)
			return;
		var att = wi_object.attachment_list[currentAttachment];
		isIndex = att.isindex;
		docExt = att.created_by_appname;
		docIndex = att.index;
		docName = att.name;
	}
	var frames = window.parent.frames;
	(frames['doctypes_download'] || frames['checkout_download'] || frames['version_blank']).location = '/webdesktop/servlet/getdocument?ISIndex=' + encode_utf8(isIndex)
		+ '&DocExt=' + docExt + '&DocIndex=' + docIndex + '&PageNo=1&DownloadFlag=Y&DocumentName=' + encode_utf8(docName + '.' + docExt);
}

// Saves the viewer's rotations of the current page (ImgTransfrm: 1 right, 2 left, comma
// separated) in a window of its own: save_transform_frameset.jsp -> SAVEImageOperations.
// The viewer applet passes them; without arguments they are asked from the applet.
function saveTransform(imgTransfrm, currentPage)
{
	if (currentAttachment < 0)
		return;
	if (imgTransfrm == null)
	{
		try
		{
			var applet = window.parent.frames['doctypes_bottom'].document.IVApplet;
			imgTransfrm = applet.getImgTransform();
			currentPage = applet.getCurrentPage();
		}
		catch (e)
		{
			return;
		}
	}
	var att = wi_object.attachment_list[currentAttachment];
	var form = document.saveTransForm;
	form.ISIndex.value = att.isindex;
	form.DocumentName.value = att.name;
	form.DocType.value = att.document_type;
	form.DocExt.value = att.created_by_appname;
	form.DocIndex.value = att.index;
	form.NoOfPages.value = att.no_of_pages;
	form.ImgTransfrm.value = imgTransfrm;
	form.CurrentPage.value = currentPage;
	form.ComboIndex.value = currentAttachment;
	form.DocTypeVal.value = att.name;
	form.versionno.value = att.versionno;
	var win = window.open('', 'SaveTransform', 'width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	addwindow(winArray, win);
	form.target = 'SaveTransform';
	form.submit();
}

// After a document of the workitem was added or changed: lists the documents again and shows
// docIndex. The first document of a workitem needs the whole page, so it is loaded again.
function refreshRightTopCombo(docIndex, docType)
{
	window.parent.selectedDocIndex = docIndex;
	var combo = (document.textForm == null) ? null : document.textForm.DocTypes;
	if (combo == null)
	{
		window.location.replace(url);
		return;
	}
	var list = wi_object.attachment_list;
	combo.options.length = 0;
	for (var i = 0; i < list.length; i++)
		combo.options[i] = new Option(list[i].name, i, false, list[i].index == docIndex);
	loadDocument('1');
}

function getCookies(name)
{
	var cookies = document.cookie.split(';');
	for (var i = 0; i < cookies.length; i++)
	{
		var pair = cookies[i].split('=');
		if (Trim(pair[0]) == name)
			return unescape(pair[1]);
	}
	return undefined;
}

// Keeps the viewer's zoom settings for the next document.
function SetDocCookies()
{
	var expires = new Date(new Date().getTime() + 365 * 24 * 3600 * 1000).toGMTString();
	document.cookie = 'ResizePercentage=' + escape(ResizePercentage) + ';expires=' + expires + ';path=/';
	document.cookie = 'ZoomLens=' + escape(ZoomLens) + ';expires=' + expires + ';path=/';
	document.cookie = 'ZoomLensPercentage=' + escape(ZoomLensPercentage) + ';expires=' + expires + ';path=/';
}

// Fits the viewer to the frame, unless the box "resize applet" of doctypes_center is cleared.
function resizeApplet()
{
	var applet = document.IVApplet;
	var top = window.parent.frames['doctypes_center'];
	var box = (top == null || top.document.textForm == null) ? null : top.document.textForm.resizeApplet;
	if (applet == null || (box != null && !box.checked))
		return;
	applet.width = document.body.clientWidth;
	applet.height = document.body.clientHeight;
}
