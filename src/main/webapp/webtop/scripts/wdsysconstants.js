/*
 * wdsysconstants.js - language-neutral codes shared by the client and the server.
 *
 * The separators split strings that the server builds and the client takes apart
 * (and the other way round), so each value MUST equal the wdgen bundle key of the
 * same name (e.g. workitem_top.jsp writes queue option values as
 * "ID" + SEPERATOR8 + "Name"; setreminderprocess.jsp splits RemindersIdList on SEPERATOR1).
 */
var SEPERATOR1 = '\u00FF';
var SEPERATOR2 = '\u00FC';
var SEPERATOR3 = '\u00FE';
var SEPERATOR4 = '\u00FD';
var SEPERATOR5 = '\u00FB';
var SEPERATOR6 = '\u00FA';
var SEPERATOR7 = '\u00F9';
var SEPERATOR8 = '\u00F8';
var SEPERATOR9 = '\u00F7';

// wi_object.view_mode of a workitem opened read only, and of one to accept or reject
var READ_MODE = "R";
var AUDIT_MODE = "A";

// Variable type codes: WFGetVariableMapping's Type, WFGetProcessVariables' Type after its
// 2-character prefix, and the VarType of a saved search's criteria.
var NG_VAR_INT = 3;
var NG_VAR_LONG = 4;
var NG_VAR_FLOAT = 6;
var NG_VAR_DATE = 8;
var NG_VAR_STRING = 10;

// Operator codes of the workitem search's data criteria (query_data_top, showentrylist).
var OP_LESSTHAN = "1";
var OP_LESSTHANEQUALTO = "2";
var OP_EQUALTO = "3";
var OP_NOTEQUALTO = "4";
var OP_GREATERTHAN = "5";
var OP_GREATERTHANEQUALTO = "6";
var OP_LIKE = "7";

// custom.jsp (the HTML form view) leaves out a workitem attribute whose scope is the system's,
// and shows one whose rw is read only as text.
var DATA_TYPE_SYS_OBJECTS = "S";
var DATA_ATTRIB_READ_ONLY = "R";
