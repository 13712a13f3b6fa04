/*
 * doctypes.js - doctypes_top.jsp's actions on the shown document.
 *
 * Provides: init (body onload, and after each change of document): the span "savetransform"
 * offers to save the viewer's rotations when the shown document is an image that the user
 * may change. Needs wi_doctypes.js (currentAttachment, saveTransform) and wdconstants.js.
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
}
