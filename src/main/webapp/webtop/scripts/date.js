/*
 * date.js - date helpers of the worklist, workitem and search pages.
 *
 * Provides: formatDate, replaceVarsWithVals (mail_bottom.jsp: the trigger's subject and message);
 * DBToLocal, LocalToDB, ValidateDateFormat (dates between the server's yyyy-mm-dd and the
 * configured DateFormat), isDateType, GetTitles (these two read the page's dateFormat).
 */

// A date the server sends (yyyy-MM-dd[ HH:mm:ss]) in the configured DateFormat (e.g. MM/DD/YYYY).
function formatDate(value, dateFormat)
{
	var m = /^(\d{4})-(\d{1,2})-(\d{1,2})/.exec(String(value));
	if (m == null || dateFormat == null || dateFormat == "")
		return value;
	var pad = function(s) { return (s.length < 2) ? "0" + s : s; };
	return String(dateFormat).toUpperCase().replace("YYYY", m[1]).replace("MM", pad(m[2])).replace("DD", pad(m[3]));
}

// text with each &Variable& replaced by the value of that workitem attribute (dates in
// dateFormat); the page has wi_object. Unknown names stay as they are.
function replaceVarsWithVals(text, dateFormat)
{
	return String(text == null ? "" : text).replace(/&([^&\s]+)&/g, function(whole, name) {
		var key = wi_object.attribute_map[name.toUpperCase()];
		var attr = (key == null) ? null : wi_object.attribute_list[key];
		if (attr == null)
			return whole;
		return (String(attr.type) == "8") ? formatDate(attr.value, dateFormat) : attr.value;
	});
}

// separator ("/" unless the format has none, then "-") and field order of a date format
function dateFormatParts(fmt)
{
	var f = String(fmt).toUpperCase();
	var sep = (f.indexOf("/") != -1) ? "/" : "-";
	return { sep: sep, order: f.split(sep) };
}

// a server date's date part in fmt (the search pages' name for formatDate)
function DBToLocal(val, fmt)
{
	return formatDate(val, fmt);
}

// a date typed in fmt as yyyy-mm-dd; anything else as it is
function LocalToDB(val, fmt)
{
	var f = dateFormatParts(fmt);
	var pieces = Trim(val).split(f.sep);
	if (pieces.length != 3 || f.order.length != 3)
		return val;
	var parts = {};
	for (var i = 0; i < 3; i++)
		parts[f.order[i].charAt(0)] = pieces[i];
	return parts.Y + "-" + parts.M + "-" + parts.D;
}

// 1 when val is a date in fmt, else 0 after telling the user
function ValidateDateFormat(val, fmt)
{
	var d = LocalToDB(val, fmt).split("-");
	var y = parseInt(d[0], 10), m = parseInt(d[1], 10), day = parseInt(d[2], 10);
	if (d.length == 3 && /^\d{4}$/.test(d[0]) && /^\d{1,2}$/.test(d[1]) && /^\d{1,2}$/.test(d[2])
		&& m >= 1 && m <= 12 && day >= 1 && day <= new Date(y, m, 0).getDate())
		return 1;
	alert(INVALID_DATE + " " + fmt);
	return 0;
}

// label suffix of a variable type: the date format for dates
function isDateType(type)
{
	return (parseInt(type, 10) == NG_VAR_DATE) ? "(" + dateFormat + ")" : "";
}

// tooltip of a criteria field: the date format for dates, else the value typed
function GetTitles(obj, type)
{
	obj.title = (parseInt(type, 10) == NG_VAR_DATE) ? dateFormat : obj.value;
}
