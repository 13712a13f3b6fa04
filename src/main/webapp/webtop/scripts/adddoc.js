/*
 * adddoc.js - the window that adds documents from cabinet folders to a workitem.
 *
 * cabinetfolderfirst.jsp (window.top: docList, docIdsToLink, selDocs, destFolderId, wi_object)
 *   adddoc_top = cabinetfoldertop.jsp: document type combo, "Locate folder" (searchFolder)
 *   bottom = cabinetfolderdivision.jsp
 *     split = <Path>html/cabinetfoldernextprev.html: folder batches, iframe folderlist =
 *             cabinetfolderlist.jsp (the tree: loadBottom, viewSubFolders, FoldClick, AnchorClick)
 *     splitdocuments = <Path>html/cabinetfolderokcancel.html: frames doclist =
 *             cabinetfolderdoclist_main.jsp (docAttachment, setSelection, selectAll, NextClick,
 *             PrevClick) and okcancel = cabinetfolderokcancel.jsp (addDocuments, cancelAddDocuments)
 *   blank: dataform.jsp, which posts the chosen documents to close_add_doc.jsp
 * Needs wdgeneral.js and wdconstants.js.
 */

var ADDDOC_PATH = '/webdesktop/workitem/operations/adddoc/';

function addDocWindow()
{
	return window.top;
}

function folderListFrame()
{
	return addDocWindow().frames['bottom'].frames['split'].frames['folderlist'];
}

function docListFrame()
{
	return addDocWindow().frames['bottom'].frames['splitdocuments'].frames['doclist'];
}

// ---- the folder tree (cabinetfolderlist.jsp) and its batches (cabinetfoldernextprev.html)

// Tree loaded: the batch buttons of the bar follow this batch.
function loadBottom()
{
	var batch = (BatchOption == 'null' || BatchOption == '') ? '' : BatchOption;
	var more = (NoOfRecordsFetched != TotalNoOfRecords);
	var prev = (batch == 'Next') || (batch == 'Prev' && more);
	var next = (batch == 'Prev') || (batch != 'Prev' && more);
	if (window.parent.setFolderBatchButtons != null)
		window.parent.setFolderBatchButtons(prev, next);
}

// Shows the subfolders of folderId (with its ancestors above them).
function viewSubFolders(folderId, level)
{
	window.location = ADDDOC_PATH + 'cabinetfolderlist.jsp?ParentFolderId=' + folderId + '&level=' + level
		+ '&DocListFolderId=' + DoclistFolderId + '&rid=' + MakeUniqueNumber();
}

// An ancestor of the listed folders: its documents.
function FoldClick(folderId, folderName, level, imageId)
{
	showFolderDocuments(folderId, folderName);
}

// A listed folder: its documents.
function AnchorClick(folderId, folderName, imageId)
{
	showFolderDocuments(folderId, folderName);
}

// Lists the folder's documents (folderName as the server encoded it) and marks it open in the tree.
function showFolderDocuments(folderId, folderName)
{
	var tree = folderListFrame();
	if (tree.document.images['_' + tree.DoclistFolderId] != null)
		tree.document.images['_' + tree.DoclistFolderId].src = '/webtop/images/folder.gif';
	if (tree.document.images['_' + folderId] != null)
		tree.document.images['_' + folderId].src = '/webtop/images/open.gif';
	tree.DoclistFolderId = folderId;
	docListFrame().location = ADDDOC_PATH + 'cabinetfolderdoclist_main.jsp?DocListFolderId=' + folderId
		+ '&FolderName=' + encodeURIComponent(folderName) + '&rid=' + MakeUniqueNumber();
}

// The bar's Prev/Next: the tree's previous or next batch of folders.
function folderBatch(option)
{
	var tree = folderListFrame();
	var enabled = (option == 'Next') ? nextFolderBatch : prevFolderBatch;
	if (!enabled)
		return;
	var next = (option == 'Next');
	tree.location = ADDDOC_PATH + 'cabinetfolderlist.jsp?ParentFolderId=' + tree.ParentFolderIndex + '&BatchOption=' + option
		+ '&PrevIndex=' + (next ? tree.EndFolderID : tree.StartFolderID)
		+ '&LastSortFld=' + encode_utf8(next ? tree.EndFolderName : tree.StartFolderName)
		+ '&DocListFolderId=' + tree.DoclistFolderId + '&level=' + tree.tempLevel + '&rid=' + MakeUniqueNumber();
}

var prevFolderBatch = false;
var nextFolderBatch = false;

function setFolderBatchButtons(prev, next)
{
	prevFolderBatch = prev;
	nextFolderBatch = next;
	document.images['prevImg'].src = '../images/' + (prev ? 'prev.gif' : 'prev_dis.gif');
	document.images['nextImg'].src = '../images/' + (next ? 'next.gif' : 'next_dis.gif');
}

// "Locate folder" of cabinetfoldertop: the folder picker, which calls folderSelected.
function searchFolder()
{
	var win = window.open(HTML_FOLDER + 'selectfolder.html', 'SelectFolder',
		'resizable=yes,scrollbars=yes,width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	addwindow(winArray, win);
}

function folderSelected(folderId, folderName)
{
	folderListFrame().location = ADDDOC_PATH + 'cabinetfolderlist.jsp?ParentFolderId=' + folderId + '&DocListFolderId=' + folderId
		+ '&rid=' + MakeUniqueNumber();
	showFolderDocuments(folderId, encode_utf8(folderName));
}

// ---- the documents of a folder (cabinetfolderdoclist_main.jsp)

function docAttachment(docIndex, parentFolderIndex, docName, docType)
{
	this.docIndex = docIndex;
	this.parentFolderIndex = parentFolderIndex;
	this.docName = docName;
	this.docType = docType;
}

// A document's checkbox: window.top.docIdsToLink holds ",pos," for each chosen row.
function setSelection(box)
{
	var top = addDocWindow();
	var key = ',' + box.value + ',';
	top.docIdsToLink = top.docIdsToLink.split(key).join(',');
	if (box.checked)
		top.docIdsToLink = (top.docIdsToLink == '' ? ',' : top.docIdsToLink) + box.value + ',';
	if (top.docIdsToLink == ',')
		top.docIdsToLink = '';
}

function selectAll()
{
	var form = document.forms[0];
	for (var i = 0; i < form.elements.length; i++)
	{
		var box = form.elements[i];
		if (box.type == 'checkbox' && box.name != 'selAll' && box.checked != form.selAll.checked)
		{
			box.checked = form.selAll.checked;
			setSelection(box);
		}
	}
}

function docBatch(option, prevIndex, lastSortField)
{
	window.location = ADDDOC_PATH + 'cabinetfolderdoclist_main.jsp?DocListFolderId=' + SelFolderId + '&FolderName=' + encodeURIComponent(encode_utf8(SelFolderName))
		+ '&OrderBy=' + CurrentOrderBy + '&SortOrder=' + SortOrder + '&BatchOption=' + option + '&PrevIndex=' + prevIndex
		+ '&LastSortFld=' + encode_utf8(lastSortField) + '&rid=' + MakeUniqueNumber();
}

function NextClick()
{
	docBatch('Next', EndDocId, EndDocName);
}

function PrevClick()
{
	docBatch('Prev', StartDocId, StartDocName);
}

// ---- OK and Cancel (cabinetfolderokcancel.jsp)

// The chosen documents go to window.top.selDocs, and dataform.jsp posts them to close_add_doc.jsp.
function addDocuments()
{
	var top = addDocWindow();
	top.selDocs = new Array();
	for (var i = 0; i < top.docList.length; i++)
		if (top.docList[i] != null && top.docIdsToLink.indexOf(',' + i + ',') != -1)
			top.selDocs[top.selDocs.length] = top.docList[i];
	if (top.selDocs.length == 0)
	{
		alert(SELECT_DOCUMENT);
		return;
	}
	top.frames['blank'].location = ADDDOC_PATH + 'dataform.jsp?DocCount=' + top.selDocs.length + '&DestFolderId=' + top.destFolderId
		+ '&rid=' + MakeUniqueNumber();
}

function cancelAddDocuments()
{
	addDocWindow().close();
}
