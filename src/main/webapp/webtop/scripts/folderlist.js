/*
 * folderlist.js - selfolderlist.jsp, the tree of the folder picker: FoldSelect chooses one of
 * the folders above the listed ones (arr2/arr2Path: their names and paths).
 */

function FoldSelect(folderId, indent, i)
{
	window.top.frames['frmseloption'].selectFolder(folderId, arr2[i], arr2Path[i]);
}
