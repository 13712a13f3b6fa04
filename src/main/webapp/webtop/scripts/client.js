/*
 * client.js - the operations of the workitem window's toolbar (summary.jsp) and Tools menu
 * (tools.jsp, a window of its own). Each entry is written onClick="(XClick())?x(arg):''", so
 * XClick() says whether the operation is allowed and x() opens its page ('S' from the toolbar,
 * 'T' from Tools). The calling page has wi_object and winArray.
 *
 * Provides: the *Click guards, addConversation, addDoc, importDoc, scanDoc, viewLinkedWi,
 * viewPreference, showProperties, query, reassign, refer, revoke, searchDoc, excep, todolist,
 * displayDocumentTypes, OpenInterface and whetherShowLink.
 * Needs wdgeneral.js, wdsysconstants.js (READ_MODE) and workitem_view.js (openWorkitemPage).
 */

function writable()
{
	return wi_object.view_mode != READ_MODE;
}

function SaveClick() { return writable(); }
function DoneClick() { return writable(); }
function IntroduceClick() { return writable(); }
function AcceptClick() { return writable(); }
function RejectClick() { return writable(); }
function AddConversationClick() { return writable(); }
function AddDocClick() { return writable(); }
function ImportDocClick() { return writable(); }
function ScanDocClick() { return writable(); }
function ReassignClick() { return writable(); }
function ReferClick() { return writable(); }
function RevokeClick() { return true; }
function LinkedWiClick() { return true; }
function PreferenceClick() { return true; }
function QueryClick() { return true; }
function SearchDocClick() { return true; }
function SearchFolderClick() { return true; }
function ClientHelpClick() { return true; }
function DocumentClick() { return true; }
function ExceptionClick() { return true; }
function FormViewClick() { return true; }
function MoreActionsClick() { return true; }
function NextClick() { return true; }
function PrevClick() { return true; }
function ToDoListClick() { return true; }
function ToolsClick() { return true; }

function workitemParams(wi)
{
	return "ProcessInstanceId=" + encode_utf8(wi.process_inst_id) + "&WorkitemId=" + wi.workitem_id;
}

// the workitem's Conversation document, if it has one
function conversationDocument(wi)
{
	for (var i = 0; i < wi.attachment_list.length; i++)
		if (String(wi.attachment_list[i].name).toLowerCase() == "conversation")
			return wi.attachment_list[i];
	return null;
}

function addConversation()
{
	var wi = wi_object, doc = conversationDocument(wi);
	openWorkitemPage("/webdesktop/workitem/operations/conversation/conversation.jsp?FolderId=" + wi.folder_id
		+ "&ISIndex=" + encode_utf8(doc == null ? "" : doc.isindex) + "&DocIndex=" + (doc == null ? "" : doc.index)
		+ "&SiteId=&ActivityName=" + encode_utf8(wi.workstep_name) + "&maxIndex=" + wi.attachment_list.length
		+ "&ForceNew=" + (doc == null ? "Y" : "N"), "AddConversation");
}

function addDoc(from)
{
	openWorkitemPage("/webdesktop/workitem/operations/adddoc/cabinetfolderfirst.jsp?FolderId=" + wi_object.folder_id, "AddDocument");
}

function importDoc(from)
{
	openWorkitemPage("/webdesktop/workitem/operations/importdoc/import_doc.jsp?FolderId=" + wi_object.folder_id, "ImportDocument");
}

function scanDoc()
{
	openWorkitemPage("/webdesktop/workitem/operations/scan/scan_frameset.jsp?FolderId=" + wi_object.folder_id, "ScanDocument");
}

function viewLinkedWi()
{
	openWorkitemPage("/webdesktop/workitem/operations/link/link_frameset.jsp?Mode=" + wi_object.view_mode + "&"
		+ workitemParams(wi_object), "LinkedWorkitems");
}

function viewPreference()
{
	openWorkitemPage("/webdesktop/workitem/preferences/settings_frameset.jsp", "Preferences");
}

function showProperties()
{
	var wi = wi_object;
	openWorkitemPage("/webdesktop/workitem/operations/properties/wi_properties_frameset.jsp?RegistrationNumber="
		+ encode_utf8(wi.process_inst_id) + "&WorkitemId=" + wi.workitem_id + "&QueueId=" + wi.queue_id
		+ "&ProcessName=" + encode_utf8(wi.process_name) + "&DataFlag=Y", "Properties");
}

// 'S' from the toolbar, 'WI' from Tools
function query(option)
{
	openWorkitemPage("/webdesktop/query/query_frameset.jsp?Option=" + option + "&" + workitemParams(wi_object), "SearchWorkitems");
}

function reassign(from)
{
	var wi = wi_object;
	openWorkitemPage("/webdesktop/workitem/operations/reassign/reassign.jsp?RegNo=" + encode_utf8(wi.process_inst_id)
		+ "&WorkitemId=" + wi.workitem_id + "&AssignedTo=" + encode_utf8(wi.assigned_user) + "&QueueType=" + wi.queue_type
		+ "&UserQueueId=" + wi.queue_id + "&ViewFlag=" + from, "Reassign");
}

function refer(from)
{
	var wi = wi_object;
	openWorkitemPage("/webdesktop/workitem/operations/refer/refer.jsp?ReferRegNo=" + encode_utf8(wi.process_inst_id)
		+ "&ReferWorkitemId=" + wi.workitem_id + "&ReferAssignedTo=" + encode_utf8(wi.assigned_user)
		+ "&QueueType=" + wi.queue_type + "&ViewFlag=" + from + "&Flag=O", "Refer");
}

function revoke(from)
{
	openWorkitemPage("/webdesktop/workitem/operations/revoke/revoke_close.jsp?RevokeRegNo=" + encode_utf8(wi_object.process_inst_id)
		+ "&RevokeWorkitemId=" + wi_object.workitem_id + "&Option=" + from, "Revoke");
}

function searchDoc()
{
	openWorkitemPage("/webdesktop/search/newsearch.jsp?FoldDocFlag=DS&Addable=" + writable(), "SearchDocuments");
}

// the interfaces in windows of their own ('newwin')
function excep(how)
{
	var n = 0;
	for (var i = 0; i < wi_object.exception_list.length; i++)
		n += (wi_object.exception_list[i].status == "R") ? 1 : 0;
	openWorkitemPage("/webdesktop/workitem/operations/exception/exception_frameset.jsp?Count=" + n + "&Mode="
		+ wi_object.view_mode + "&ViewFlag=N", "Exceptions");
}

function todolist(how)
{
	openWorkitemPage("/webdesktop/workitem/interfaces/todolist/todolist.jsp?NoOfToDoItems="
		+ wi_object.workable_to_do_item_count + "&ToDoListViewFlag=N", "ToDoList");
}

function displayDocumentTypes(how)
{
	openWorkitemPage("/webdesktop/workitem/interfaces/doctypes/wi_doctypes_frameset.jsp?ProcessDefId=" + wi_object.process_id
		+ "&ActivityId=" + wi_object.activity_id + "&ViewFlag=N", "DocumentTypes");
}

// a custom interface of the activity
function OpenInterface(url)
{
	var win = window.open(url, "interface");
	addwindow(winArray, win);
}

// Whether a link for the associated interface is still to be written: not yet written
// (shownLinks) and not shown in one of the window's interface frames.
function whetherShowLink(interfaceName, shownLinks, toolbar)
{
	var name = Trim(interfaceName).toLowerCase();
	if (name == "")
		return false;
	var key = {todolist: "todo", formview: "form"}[name] || name;
	if (String(shownLinks).indexOf(key + ";") != -1)
		return false;
	var top = wi_object.wi_view_win;
	return name != String(top.iName1).toLowerCase() && name != String(top.iName2).toLowerCase();
}
