/*
 * date.js - date helpers of the worklist, workitem and search pages.
 *
 * Provides: DBToLocal, LocalToDB, ValidateDateFormat (dates between the server's yyyy-mm-dd
 * and the configured DateFormat, e.g. MM/DD/YYYY), isDateType, GetTitles.
 * isDateType and GetTitles read the page's dateFormat.
 */

// separator ("/" unless the format has none, then "-") and field order of a date format
function dateFormatParts(fmt)
{
	var f = String(fmt).toUpperCase();
	var sep = (f.indexOf("/") != -1) ? "/" : "-";
	return { sep: sep, order: f.split(sep) };
}

// "2024-01-05[ 10:00:00]" as the date part in fmt; anything else as it is
function DBToLocal(val, fmt)
{
	var m = /^\s*(\d{4})-(\d{1,2})-(\d{1,2})/.exec(val == null ? "" : String(val));
	if (m == null)
		return (val == null) ? "" : String(val);
	var f = dateFormatParts(fmt);
	var parts = { Y: m[1], M: (m[2].length < 2 ? "0" : "") + m[2], D: (m[3].length < 2 ? "0" : "") + m[3] };
	var out = new Array();
	for (var i = 0; i < f.order.length; i++)
		out[out.length] = parts[f.order[i].charAt(0)];
	return out.join(f.sep);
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
