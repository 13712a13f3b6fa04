/*
 * foldersearchresult.js - foldersearchres_main.jsp: the documents of the chosen folder, for the
 * Documents tab of searchresult_tab.jsp.
 */

// The chosen folder's documents in this frame (searchresult_main.jsp lists a folder unless OpFlag is S); false when none is chosen.
function showFolderDocuments()
{
	if (SelId == null || SelId == '')
		return false;
	location = 'searchresult_main.jsp?OpFlag=L&DocListFolderId=' + encode_utf8(SelId) + '&CurrentBatch=1&SortBy=2&SortOrder=A&CallerFlag=1';
	return true;
}
