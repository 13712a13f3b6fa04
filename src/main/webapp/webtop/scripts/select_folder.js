/*
 * select_folder.js - the folder picker (<Path>html/selectfolder.html). Its frame frmseloption
 * holds the choice: selFolderId, FoldSel, FoldSelect's target selectFolder, setFolderPath and
 * folderOk, which hands the folder to window.top.opener.folderSelected(folderId, folderName).
 * The tree is selfolderlist.jsp in the frame frmselfolderlist (arr/arrPath: names and paths).
 */

var selFolderId = '';
var selFolderName = '';
var selFolderPath = '';

// A folder listed in the tree: i is its row (arr[i], arrPath[i] of the tree page).
function FoldSel(folderId, i, indent)
{
	var tree = window.top.frames['frmselfolderlist'];
	var parentPath = tree.arrPath[i];
	selectFolder(folderId, tree.arr[i], (parentPath == null || parentPath == '') ? tree.arr[i] : parentPath + ' / ' + tree.arr[i]);
}

function selectFolder(folderId, folderName, folderPath)
{
	selFolderId = folderId;
	selFolderName = folderName;
	setFolderPath(folderPath);
}

// Shows the chosen folder's path (the one given, else the last one).
function setFolderPath(folderPath)
{
	if (folderPath != null)
		selFolderPath = folderPath;
	if (document.selForm != null)
		document.selForm.folderPath.value = selFolderPath;
}

function folderOk()
{
	if (selFolderId == '')
	{
		alert(SELECT_FOLDER);
		return;
	}
	window.top.opener.folderSelected(selFolderId, selFolderName);
	window.top.close();
}
