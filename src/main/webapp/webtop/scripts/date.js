/*
 * date.js - date helpers of the worklist, workitem and search pages.
 *
 * Provides: formatDate, DBToLocal, replaceVarsWithVals (mail_bottom.jsp: the trigger's subject and
 * message).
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

// A date-time the server sends (yyyy-MM-dd HH:mm:ss) in the configured DateFormat, with its time.
function DBToLocal(value, dateFormat)
{
	var s = (value == null) ? "" : String(value);
	var t = /^\d{4}-\d{1,2}-\d{1,2}\s+(\d{1,2}:\d{2}(:\d{2})?)/.exec(s);
	var d = formatDate(s, dateFormat);
	return (d == s || t == null) ? d : d + " " + t[1];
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
