/*
 * workitem_view.js - opening the workitem window's pages.
 *
 * Provides: openWorkitemPage (a page of the workitem in a window of its own, closed with the
 * window that opened it), searchFolder (the DMS folder search), refreshDocTypeList (the pages
 * that add a document call it on the workitem window, wi_object.wi_view_win), and
 * MakeUniqueNumber for checkinprocess.jsp, which includes this script without wdgeneral.js.
 * The calling page has winArray. Needs wdgeneral.js; refreshDocTypeList also workitem.js.
 */

function openWorkitemPage(url, name)
{
	var win = window.open(url + (url.indexOf("?") == -1 ? "?" : "&") + "rid=" + MakeUniqueNumber(), name,
		"resizable=yes,scrollbars=yes,width=" + window1W + ",height=" + window1H + ",left=" + window1Y + ",top=" + window1X);
	if (typeof winArray != "undefined")
		addwindow(winArray, win);
	if (win != null)
		win.focus();
	return win;
}

function searchFolder()
{
	openWorkitemPage("/webdesktop/search/newsearch.jsp?FoldDocFlag=F", "SearchFolders");
}

// A document added to (or changed in) the workitem's folder: its entry in wi_object's
// attachment_list, replaced when the list has that document index already.
function refreshDocTypeList(docType, docIndex, docName, isIndex, noOfPages, annotationFlag, documentType, createdByAppName,
	creationDate, versionFlag, versionNo, checkoutStatus, checkoutBy, unused, comment)
{
	var list = wi_object.attachment_list;
	var i = findIndex(list, docIndex, "index");
	list[(i == -1) ? list.length : i] = new attachment(docIndex, docName, isIndex, noOfPages, annotationFlag, documentType,
		createdByAppName, creationDate, versionFlag, versionNo, checkoutStatus, checkoutBy, "", findDocTypeAttribute(docType), comment);
}

// The same as wdgeneral.js's: a number for a URL that the browser must not take from its cache.
function MakeUniqueNumber()
{
	return new Date().getTime() + "" + Math.floor(Math.random() * 100000);
}
