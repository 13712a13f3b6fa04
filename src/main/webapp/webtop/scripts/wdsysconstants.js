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
