/*
 * checkout.js - checkout_main.jsp, shown once the document is checked out to the user.
 * At load it marks the attachment checked out in wi_object and refreshes the toolbar of the
 * viewer that opened the window; download() (wi_doctypes.js) then sends the attachment into
 * the frame checkout_download. Provides cancel and getShortDownloadName.
 * Needs wi_doctypes.js, wdgeneral.js and checkout_main's globals.
 */

currentAttachment = parseInt(attachmentIndex, 10);
wi_object.attachment_list[currentAttachment].checkoutstatus = 'Y';
wi_object.attachment_list[currentAttachment].checkoutby = username;
if (window.top.opener != null && !window.top.opener.closed)
	window.top.opener.init();

function cancel()
{
	refresh = "true";
	window.top.close();
}

function getShortDownloadName()
{
	return getShortName(docCommnt + '.' + extension, 25);
}
