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

// Change priority, refer, reassign and the user picker: priority.js, refer.js, reassign.js,
// html/main/workitem_bottom.html, html/userlist/userlist_bottom.html
var SELECT_USER = "Please select a user.";
var BUTTON_OK = "OK";
var BUTTON_CANCEL = "Cancel";

// Help pages of this language: HelpClick (wdgeneral.js)
var HELP_FOLDER = "/webtop/en_us/help/";
