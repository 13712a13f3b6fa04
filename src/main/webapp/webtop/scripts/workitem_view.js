/*
 * workitem_view.js - opening the workitem window's pages.
 *
 * Provides: openWorkitemPage (a page of the workitem in a window of its own, closed with the
 * window that opened it), searchFolder (the DMS folder search).
 * The calling page has winArray. Needs wdgeneral.js.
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
