/*
 * wdgeneral.js - general helpers included by nearly every page.
 *
 * Provides: decode_utf8, encode_utf8, Trim, addwindow, closewindows, MakeUniqueNumber,
 * getShortComboName, getShortName, getShortNameWithoutImage, HelpClick, isNav, the popup sizes
 * windowW/H/X/Y, window1W/H/X/Y, window2W/H/X/Y and windowVW/VH, SEPERATOR1, replace, displayAction,
 * GroupBatch (the group lists of setreminders_mid.jsp and userlist_singletop.jsp), ComboGeneral
 * and ComboMonths (the date combos of query_center1.jsp and docsearchdate.jsp);
 * for the pages that add documents to a workitem (page global wi_object): doctypeCombo,
 * executeScanAction.
 */

// Same value as in wdsysconstants.js (and as the wdgen key SEPERATOR1): some pages
// include only this file and wdconstants.js but still split on SEPERATOR1.
var SEPERATOR1 = '\u00FF';

// True only for Netscape 4 (document.layers), whose event model needs
// document.captureEvents; every current browser takes the standard handlers.
var isNav = (document.layers) ? true : false;

// Popup geometry. Pages open popups with left=<...Y> and top=<...X>.
// windowW/H/X/Y: result lists and help; window1W/H/X/Y: the reminder list.
var windowW = 520;
var windowH = 360;
var windowX = Math.max(0, parseInt((window.screen.availHeight - windowH) / 2, 10));
var windowY = Math.max(0, parseInt((window.screen.availWidth - windowW) / 2, 10));
var window1W = 720;
var window1H = 480;
var window1X = Math.max(0, parseInt((window.screen.availHeight - window1H) / 2, 10));
var window1Y = Math.max(0, parseInt((window.screen.availWidth - window1W) / 2, 10));
// window2W/H/X/Y: the user picker (userlist_single.jsp).
var window2W = 420;
var window2H = 400;
var window2X = Math.max(0, parseInt((window.screen.availHeight - window2H) / 2, 10));
var window2Y = Math.max(0, parseInt((window.screen.availWidth - window2W) / 2, 10));
// the small "workitem processed" dialogs (close.jsp, wiclose.jsp)
var windowVW = 330;
var windowVH = 170;

// Inverse of the server's WFUtility.encode: letters and digits as they are, every
// other character as %XX bytes in the page's ENCODING (UTF-8 unless a page says
// otherwise), a space as %20. Malformed input is left as it is.
function decode_utf8(s)
{
	if (s == null)
		return "";
	s = String(s);
	if (s.indexOf("%") == -1)
		return s;
	var enc = (typeof ENCODING == "string" && ENCODING != "") ? ENCODING.toLowerCase().replace(/_/g, "-") : "utf-8";
	if (enc == "utf-8" || enc == "utf8")
	{
		try
		{
			return decodeURIComponent(s);
		}
		catch (e)
		{
			return s.replace(/(%[0-9A-Fa-f]{2})+/g, function(run) {
				try { return decodeURIComponent(run); } catch (e2) { return run; }
			});
		}
	}
	if (enc.indexOf("8859-") == 0)
		enc = "iso-" + enc;	// Java's alias 8859_1
	return s.replace(/(%[0-9A-Fa-f]{2})+/g, function(run) {
		var bytes = [];
		for (var i = 0; i < run.length; i += 3)
			bytes[bytes.length] = parseInt(run.substring(i + 1, i + 3), 16);
		try
		{
			return new TextDecoder(enc).decode(new Uint8Array(bytes));
		}
		catch (e)
		{
			return String.fromCharCode.apply(null, bytes);
		}
	});
}

// %-encodes s the way WFUtility.encode does (UTF-8): only letters and digits stay.
function encode_utf8(s)
{
	if (s == null)
		return "";
	s = String(s);
	var out;
	try
	{
		out = encodeURIComponent(s);
	}
	catch (e)	// a lone surrogate: the server writes '?' for it
	{
		out = "";
		for (var i = 0; i < s.length; i++)
		{
			try { out += encodeURIComponent(s.charAt(i)); } catch (e2) { out += "%3F"; }
		}
	}
	return out.replace(/[!'()*\-._~]/g, function(c) {
		return "%" + c.charCodeAt(0).toString(16).toUpperCase();
	});
}

function Trim(s)
{
	if (s == null)
		return "";
	return String(s).replace(/^\s+|\s+$/g, "");
}

// Remembers a popup so that closewindows can close it with its opener. A result list
// (Failed.jsp shows its opener's parent.strHtml) gets that html at once: doneworkitem_process
// closes its window right after opening it. The popup keeps this Window object when it loads
// its same-origin page.
function addwindow(winArray, win)
{
	if (winArray != null && win != null)
		winArray[winArray.length] = win;
	if (win != null && win.name == "FailureList" && win.opener != null)
		win.strHtml = win.opener.parent.strHtml;
}

function closewindows(winArray)
{
	if (winArray == null)
		return;
	for (var i = 0; i < winArray.length; i++)
	{
		try
		{
			if (winArray[i] != null && !winArray[i].closed)
				winArray[i].close();
		}
		catch (e) { }
	}
	winArray.length = 0;
}

// Unique value for the rid parameter that keeps URLs out of caches.
function MakeUniqueNumber()
{
	return new Date().getTime() + "" + Math.floor(Math.random() * 100000);
}

function wdHtmlText(s)
{
	return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;")
		.replace(/"/g, "&quot;").replace(/'/g, "&#39;");
}

// Option text of a combo: at most len characters, HTML-escaped.
function getShortComboName(name, len)
{
	var s = (name == null) ? "" : String(name);
	if (len > 3 && s.length > len)
		s = s.substring(0, len - 3) + "...";
	return wdHtmlText(s);
}

// Like the server's WFUtility.getShortName: text longer than len+5 characters is cut
// to len characters followed by "..." and an arrow whose title shows the whole text.
function getShortName(str, len)
{
	var s = (str == null) ? "" : String(str);
	if (len == null)
		len = 15;
	var whole = wdHtmlText(s).replace(/\r\n/g, "\n").replace(/\n/g, "<BR>");
	if (s.length > len + 5)
	{
		var part = wdHtmlText(s.substring(0, len)).replace(/\r\n/g, "\n").replace(/\n/g, "<BR>");
		return part + "...&nbsp;<img align=absbottom border=0 src=/webtop/images/arrow1.gif title='" + whole + "'>";
	}
	return whole;
}

// Text for an option: longer than len characters, cut to len followed by "...".
function getShortNameWithoutImage(str, len)
{
	var s = (str == null) ? "" : String(str);
	return (s.length > len) ? s.substring(0, len) + "..." : s;
}

// Opens a help page of the language folder (HELP_FOLDER in wdconstants.js).
function HelpClick(helpPage, winArray)
{
	var folder = (typeof HELP_FOLDER != "undefined") ? HELP_FOLDER : "/webtop/en_us/help/";
	var win = window.open(folder + helpPage, "WDHelp",
		"resizable=yes,scrollbars=yes,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
	addwindow(winArray, win);
	if (win != null)
		win.focus();
	return false;
}

// str with every occurrence of find replaced by repl
function replace(str, find, repl)
{
	return String(str).split(find).join(repl);
}

// Previous ('P') or next ('N') batch of a page's group list: the page posts its dataForm to
// itself from its StartGroupValue/Id or LastGroupValue/Id.
function GroupBatch(option)
{
	var frm = document.forms["dataForm"];
	frm.GroupBatchOption.value = option;
	frm.GroupLastValue.value = (option == "P") ? StartGroupValue : LastGroupValue;
	frm.GroupLastId.value = (option == "P") ? StartGroupId : LastGroupId;
	frm.GroupListCallFlag.value = "Y";
	frm.submit();
}

// '<option>' list of the numbers from..to (days, years).
function ComboGeneral(from, to)
{
	var s = "";
	for (var i = from; i <= to; i++)
		s += '<option value="' + i + '">' + i + '</option>';
	return s;
}

// '<option>' list of the months, values 1..12 (MONTH_NAMES: wdconstants.js).
function ComboMonths()
{
	var s = "";
	for (var i = 0; i < 12; i++)
		s += '<option value="' + (i + 1) + '">' + MONTH_NAMES[i] + '</option>';
	return s;
}

// The link that runs action n of the page's wi_object (summary.jsp, showactions.jsp): its
// icon, its name or both, as the action's view-as says (I, T or B).
function displayAction(n)
{
	var a = wi_object.action_list[n];
	if (a == null)
		return "";
	var label = (a.action_view_as == "I" || a.action_view_as == "B")
		? '<img border="0" src="' + wdHtmlText(a.action_icon) + '" title="' + wdHtmlText(a.action_name) + '">' : "";
	if (a.action_view_as != "I")
		label += wdHtmlText(a.action_name);
	return '<a href="#" class="EWEnabledLink" onclick="wi_object.wi_view_win.runAction(' + n + ');return false;">' + label + '</a>';
}

// <select name="DocName"> of the workitem's document types that documents may be added as
// (attribute A, B or T; "All" stands for any name and is not offered).
function doctypeCombo()
{
	var html = '<select name="DocName" class="EWCombo">';
	var types = wi_object.doc_types_list;
	for (var i = 0; types != null && i < types.length; i++)
	{
		var attribute = String(types[i].doctype_attribute).toUpperCase();
		if (types[i].doctype_name != 'All' && (attribute == 'A' || attribute == 'B' || attribute == 'T'))
			html += '<option value="' + wdHtmlText(types[i].doctype_name) + '">' + getShortComboName(types[i].doctype_name, 30) + '</option>';
	}
	return html + '</select>';
}

// After a document of type docType was added: the type's scan actions set workitem attributes.
// An action sets the attribute named param1 to param2 (type2 C: a constant) or to the value of
// the attribute named param2.
function executeScanAction(wi_object, docType)
{
	var types = wi_object.doc_types_list;
	for (var i = 0; types != null && i < types.length; i++)
	{
		var actions = (types[i].doctype_name == docType) ? types[i].doctype_scanactions : null;
		for (var j = 0; actions != null && j < actions.length; j++)
		{
			var target = findWorkitemAttribute(wi_object, actions[j].param1);
			var source = findWorkitemAttribute(wi_object, actions[j].param2);
			if (target == null)
				continue;
			target.value = (actions[j].type2 == 'C' || source == null) ? actions[j].param2 : source.value;
			target.modified_flag = true;
		}
	}
}

function findWorkitemAttribute(wi_object, name)
{
	var list = wi_object.attribute_list;	// name -> workitem_attribute
	return (list == null || list[name] == null) ? null : list[name];
}
