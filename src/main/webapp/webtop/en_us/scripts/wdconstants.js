/*
 * wdconstants.js (en_us) - message and label texts of the pages' scripts.
 * Every language folder has its own copy with the same names.
 */

// Registration: register_top.jsp, jtsconnect.jsp, registercabinet.jsp, unregister.jsp (register.js)
var SPECIFY_WFS_IP = "Please specify the IP address of the workflow server.";
var SPECIFY_WFS_PORT = "Please specify the port number of the workflow server.";
var SPECIFY_USER_NAME = "Please specify the user name.";
var SPECIFY_USER_PASSWORD = "Please specify the password.";
var CAB_ALREADY_REGISTERED = "This cabinet is already registered with another workflow server.";
var CONFIRM_UNREGISTER_CABINET = "Do you want to unregister the cabinet";

// Login: login.js, main_frameset.jsp
var NO_CABINET_REGISTERED = "No cabinet is registered. Please register a cabinet first.";
var CONFIRM_LOGIN = "This user is already logged in. Do you want to end that session and log in again?";

// Worklist: workitem_top.js, html/main/workitem_bottom.html
var ALT_PREV_BATCH = "Previous batch";
var ALT_NEXT_BATCH = "Next batch";
var SELECT_WORKITEM = "Please select at least one workitem.";
var CONFIRM_DONE_WORKITEMS = "Do you want to complete the selected workitems?";
var CONFIRM_DELETE_WORKITEMS = "Do you want to delete the selected workitems?";
var CONFIRM_INTRODUCE_WORKITEMS = "Do you want to introduce the selected workitems?";
var CONFIRM_REVOKE_WORKITEMS = "Do you want to revoke the selected referred workitems?";

// Results of the worklist operations: operations.js
var LABEL_WORKITEM = "Workitem";
var LABEL_STATUS = "Status";
var LABEL_REASON = "Reason";
var BUTTON_CLOSE = "Close";

// Reminders: reminder.js
var SELECT_REMINDER = "Please select at least one reminder.";
var SELECT_REMIND_WHOM = "Please choose whom to remind.";
var SPECIFY_REMINDER_TIME = "Please specify the date and time of the reminder.";

// Exceptions: exception.js
var SELECT_EXCEPTION = "Please select an exception.";

// Conversation: document.js
var SPECIFY_CONVERSATION = "Please type the conversation note.";

// Change priority, refer, reassign and the user picker: priority.js, refer.js, reassign.js,
// html/main/workitem_bottom.html, html/userlist/userlist_bottom.html (also BUTTON_OK, BUTTON_CANCEL),
// wi_view.js (referWorkitem, reassignWorkitem)
var SELECT_USER = "Please select a user.";
var CONFIRM_SAVE_WORKITEM = "Do you want to save the changes of the workitem first?";

// Workitem window: wi_view.js
var TEXT_RAISED_EXCEPTIONS = "raised exception(s)";

// Help pages of this language: HelpClick (wdgeneral.js)
var HELP_FOLDER = "/webtop/en_us/help/";

// A workitem's documents: wi_doctypes.js, doctypes.js, adddoc.js, import_doc.js, scandoc.js,
// select_folder.js, close_import_doc.jsp
var LABEL_SAVE_TRANSFORMATIONS = "Save rotation";
var SELECT_DOCUMENT = "Please select at least one document.";
var SELECT_FILE = "Please choose a file to import.";
var SELECT_FOLDER = "Please select a folder.";
var ALERT_FILE_NOT_FOUND = "The file was not received.";
var ALERT_FILE_NOT_EXIST = "The file <filename> is empty or does not exist.";
var ALERT_LENGTH_EXCEEDED_MAX = "The file is larger than 10 MB.";
var LABEL_ALL_FOLDERS = "All folders";
var BUTTON_OK = "OK";
var BUTTON_CANCEL = "Cancel";
var HTML_FOLDER = "/webtop/en_us/html/";

// Check-out, check-in and versions: doctypes.js, chekcindoc.js, docversion.js
var LABEL_CHECKED_OUT_BY = "Checked out by";
var SELECT_CHECKIN_FILE = "Please choose the file to check in.";
var SELECT_VERSION = "Please select a version.";

// Column labels of document lists, by preference field (preferencemappings.js)
var D_NAME = "Name";
var D_TYPE = "Type";
var D_SIZE = "Size";
var D_PAGES = "Pages";
var D_OWNER = "Owner";
var D_ORDER_NO = "Order";
var D_DATACLASS = "Data class";
var D_COMMENT = "Comment";
var D_RANK = "Rank";
var D_USEFUL_INFO = "Useful info";
var D_ANNOTATED = "Annotated";
var D_LINKED = "Linked";
var D_VERSION = "Version";
var D_CREATED_DATE = "Created";
var D_MODIFIED_DATE = "Modified";
var D_ACCESSED_DATE = "Accessed";
var D_REVISED_DATE = "Revised";
var D_CHECKED_OUT = "Checked out";
var D_CREATEBY = "Created by";

// The settings window: preference.js, user_setdiversion.js, changepassword.jsp
var INVALID_BATCH_SIZE = "Please enter a batch size of one or more.";
var DIVERSION_SELECT_USER = "Please select the user to divert to.";
var DIVERSION_INVALID_DATES = "Please enter the dates as yyyy-mm-dd, the first not after the second.";
var PASSWORD_MISMATCH = "The new password and its confirmation differ.";
var Doc_Order_Name = new Array("Name", "Owner", "Revised", "Type", "Pages", "Size", "Order");
var Sort_Order_Name = new Array("Ascending", "Descending");

// Column labels of the worklist, by preference field (settings tabs)
var WL_PRIORITY = "Priority";
var WL_LOCKSTATUS = "Lock Status";
var WL_EXCP_STATUS = "Exception Status";
var WL_REGISTRATION_NO = "Registration No.";
var WL_WORKSTEP_NAME = "Workstep";
var WL_ENTRY_DATE = "Entry Date";
var WL_STATUS = "Status";
var WL_LOCKED_BY = "Locked By";
var WL_STATE = "State";
var WL_VALID_TILL = "Valid Till";
var WL_INTRODUCED_BY = "Introduced By";
var WL_INTRODUCED_ON = "Introduced On";
var WL_LOCKED_DATE = "Locked On";
var WL_CHECKLIST_STATUS = "Checklist Complete";
var WL_WORKITEM_NAME = "Workitem Name";
var QUEUE_VARIABLES = "Queue Variables";

// Worklist filter and workitem search: workitem_list.js, workitem_top.js, query.js, wi_list.js,
// save_query.jsp, query_top.jsp, delete_adv_filter.jsp, showentrylist.jsp
var LABEL_DELETE_FILTER = "Delete Filter";
var LIKE = "Like";
var MONTH_NAMES = new Array("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");
var ALERT_NO_QUERY_NAME = "Please specify a name.";
var ALERT_QUERY_ALREADY_EXISTS = "A query with this name already exists.";
var INVALID_CHARS_SRCH_QUERYNAME = "The name contains characters that are not allowed.";
var INVALID_CHARS_SRCH_QUERY = "The workitem name contains characters that are not allowed.";
var ALERT_SELECT_A_PROCESS_TO_FETCH_DATA = "Please select a process to search on its data.";
var ALERT_SELECT_PRIORITY = "Please select a priority.";
var ALERT_SELECT_USER = "Please select a user.";
var ALERT_SELECT_QUERY = "Please select a saved query.";
var ALERT_ENTER_VALUE = "Please enter a value.";
var INDEX_VALUE_OUT_OF_RANGE = "The value is out of range.";
var INVALID_DATE_RANGE = "The start date is after the end date.";
var INVALID_DATE = "Please enter a valid date in the format";
var INVALID_NUMERIC_VALUE = "Please enter a numeric value.";
var INVALID_STRING = "The value contains characters that are not allowed.";
var MAX_LENGTH_DOCNAME = "The name is too long.";

// Document and folder search: search.js, search_general.js, searchmain_option.js, search_toolbar.js,
// searchdataclass.js, search_docclass.js, search_gi_main.js, searchresult_options.jsp, delete_query.jsp
var LABEL_ANY_USER = "Any User";
var LABEL_NO_SAVED_QUERY = "No saved query";
var LABEL_SELECT_QUERY = "Select Query";
var PROMPT_QUERY_NAME = "Please enter a name for the query.";
var SELECT_QUERY = "Please select a saved query.";
var CONFIRM_DELETE_QUERY = "Do you want to delete the selected query?";
var ALERT_QRY_NOT_DEL = "The query could not be deleted.";
var ALERT_FROM_DATE_AFTER_TO_DATE = "The first date is after the second one.";
var INVALID_FIELD_VALUE = "Please enter a valid value for the field.";
var SELECT_DATA_CLASS = "Please select a data class.";
var SELECT_GLOBAL_INDEX = "Please select a global index.";
var TITLE_WHOLE_NUMBER = "A whole number";
var TITLE_NUMBER = "A number";
var TITLE_BOOLEAN = "1 for yes, 0 for no";
var TITLE_TEXT = "Text";
var F_NAME = "Name";
var F_OWNER = "Owner";
var F_DATACLASS = "Data class";

// The settings tabs' other folder columns (F_NAME, F_OWNER, F_DATACLASS above) and workdesk buttons
var F_CREATION_DATE = "Created";
var F_MODIFIED_DATE = "Modified";
var F_ACCESSED_DATE = "Accessed";
var F_REVISED_DATE = "Revised";
var WD_DONE_INTRO = "Done / Introduce";
var WD_ACCEPT_REJECT = "Accept / Reject";
var WD_SAVE = "Save";
var WD_TOOLS = "Tools";
var WD_PREV = "Previous workitem";
var WD_NEXT = "Next workitem";
var WD_HELP = "Help";

// Workitem history: wi_history_display.jsp
var CREATED_ON = "Created on";
var BY = "by";
var AT = "At";


// Form view: workitem_frameset.jsp (the form control is not installed), custom.jsp (the align of its fields)
var CONFIRM_WEB_CONTROL_INSTALLATION = "The form needs the web control, which is not installed. Do you want to install it now?";
var LEFT = "left";
