/*
 * doctypes.js - doctypes_top.jsp's actions on the shown document.
 *
 * Provides: init (body onload, and after each change of document): the span "savetransform"
 * offers to save the viewer's rotations when the shown document is an image that the user
 * may change; the span "checkout" offers check-out, or check-in to the user who has it checked
 * out, and names that user to the others; the span "version" opens the versions window.
 * checkoutDocument, checkinDocument and showVersions open the windows of those links.
 * Needs wi_doctypes.js (currentAttachment, saveTransform), wdgeneral.js and wdconstants.js, and
 * doctypes_top's globals checkIn, checkOut, version and loggedinuser.
 */

function init()
{
	var span = document.getElementById('savetransform');
	if (span == null || currentAttachment < 0)
		return;
	var att = wi_object.attachment_list[currentAttachment];
	var readOnly = (wi_object.view_mode != null && wi_object.view_mode.toLowerCase() == 'r');
	span.innerHTML = (att.document_type == 'I' && !readOnly)
		? '<a href="" onclick="saveTransform();return false;" class="EWTableContents">' + LABEL_SAVE_TRANSFORMATIONS + '</a>'
		: '';
	window.parent.selectedDocIndex = att.index;
	var checkout = document.getElementById('checkout');
	if (checkout != null)
		checkout.innerHTML = readOnly ? ''
			: (att.checkoutstatus != 'Y') ? docLink('checkoutDocument', checkOut)
			: ((att.checkoutby || '').toLowerCase() == loggedinuser.toLowerCase()) ? docLink('checkinDocument', checkIn)
			: '<span class="EWLabel">' + LABEL_CHECKED_OUT_BY + ' ' + wdHtmlText(att.checkoutby) + '</span>';
	var versions = document.getElementById('version');
	if (versions != null)
		versions.innerHTML = docLink('showVersions', version);
}

function docLink(action, label)
{
	return '<a href="" onclick="' + action + '();return false;" class="EWTableContents">' + label + '</a>';
}

// The windows of the shown document (checkout/, checkin/ and version/ below this page's folder).
function openDocumentWindow(page, name)
{
	var win = window.open(page, name, 'resizable=yes,width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	addwindow(winArray, win);
}

function checkoutDocument()
{
	var att = wi_object.attachment_list[currentAttachment];
	openDocumentWindow('checkout/checkout_frameset.jsp?DocName=' + encode_utf8(att.name) + '&Ext=' + encode_utf8(att.created_by_appname)
		+ '&ISIndex=' + encode_utf8(att.isindex) + '&DocIndex=' + att.index + '&AttachmentIndex=' + currentAttachment
		+ '&docCommnt=' + encode_utf8(att.comment), 'Checkout');
}

function checkinDocument()
{
	var att = wi_object.attachment_list[currentAttachment];
	openDocumentWindow('checkin/checkin_frameset.jsp?DocName=' + encode_utf8(att.name) + '&AttachmentIndex=' + currentAttachment
		+ '&Extension=' + encode_utf8(att.created_by_appname) + '&VersionNo=' + encode_utf8(att.versionno) + '&DocId=' + att.index, 'Checkin');
}

// DeleteFlag 'true' lets the versions window change versions: not in a read-only workitem.
function showVersions()
{
	var att = wi_object.attachment_list[currentAttachment];
	var readOnly = (wi_object.view_mode != null && wi_object.view_mode.toLowerCase() == 'r');
	openDocumentWindow('version/docversionlist_frameset.jsp?DocName=' + encode_utf8(att.name) + '&DocId=' + att.index
		+ '&CheckoutBy=' + encode_utf8(att.checkoutstatus == 'Y' ? att.checkoutby : '') + '&DeleteFlag=' + !readOnly + '&AttachmentIndex=' + currentAttachment, 'Versions');
}
