/*
 * date.js - date helpers of the worklist, workitem and search pages.
 *
 * Provides: formatDate, replaceVarsWithVals (mail_bottom.jsp: the trigger's subject and message);
 * ComboGeneral, ComboMonths, ValidateDateFormat, LocalToDB, DBToLocal (the search pages).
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

// ---- the search pages (docsearchdate, searchmain_docclassdd/ddid, the global-index fields)

var MONTH_NAMES = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];

// '<option>' list of the numbers from..to (days, years).
function ComboGeneral(from, to)
{
	var s = '';
	for (var i = from; i <= to; i++)
		s += '<option value="' + i + '">' + i + '</option>';
	return s;
}

// '<option>' list of the months, values 1..12.
function ComboMonths()
{
	var s = '';
	for (var i = 0; i < 12; i++)
		s += '<option value="' + (i + 1) + '">' + MONTH_NAMES[i] + '</option>';
	return s;
}

// [year, month, day] of a date written in the user's format (DateFormat: DD, MM or MMM, YYYY in any
// order with any separators), or null when it is not such a date.
function parseLocalDate(val, dateFormat)
{
	var parts = Trim(val).split(/[^0-9A-Za-z]+/);
	var order = Trim(dateFormat).toUpperCase().split(/[^A-Z]+/);
	if (parts.length != 3 || order.length != 3)
		return null;
	var y = 0, m = 0, d = 0;
	for (var i = 0; i < 3; i++)
	{
		if (order[i] == 'MMM')
		{
			for (m = 12; m > 0 && MONTH_NAMES[m - 1].toUpperCase() != parts[i].toUpperCase(); m--);
		}
		else if (!/^\d+$/.test(parts[i]))
			return null;
		else if (order[i].charAt(0) == 'Y')
			y = parseInt(parts[i], 10);
		else if (order[i].charAt(0) == 'M')
			m = parseInt(parts[i], 10);
		else
			d = parseInt(parts[i], 10);
	}
	var date = new Date(y, m - 1, d);
	if (y < 1000 || date.getFullYear() != y || date.getMonth() != m - 1 || date.getDate() != d)
		return null;
	return [y, m, d];
}

// 1 when val is a date in the user's format, else 0.
function ValidateDateFormat(val, dateFormat)
{
	return parseLocalDate(val, dateFormat) == null ? 0 : 1;
}

// A date in the user's format as the server's yyyy-mm-dd (as it is when it is no such date).
function LocalToDB(val, dateFormat)
{
	var p = parseLocalDate(val, dateFormat);
	if (p == null)
		return val;
	return p[0] + '-' + (p[1] < 10 ? '0' : '') + p[1] + '-' + (p[2] < 10 ? '0' : '') + p[2];
}

// The server's yyyy-mm-dd[ time] in the user's format.
function DBToLocal(val, dateFormat)
{
	var p = Trim(val).split(/[^0-9]+/);
	if (p.length < 3 || p[0].length != 4)
		return val == null ? '' : val;
	var y = p[0], m = parseInt(p[1], 10), d = parseInt(p[2], 10);
	return Trim(dateFormat).toUpperCase().replace('YYYY', y).replace('MMM', MONTH_NAMES[m - 1])
		.replace('MM', (m < 10 ? '0' : '') + m).replace('DD', (d < 10 ? '0' : '') + d);
}
