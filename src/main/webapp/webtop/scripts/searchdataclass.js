/*
 * searchdataclass.js - the data-class tab of the DMS search: searchmain_docclassdd.jsp (the data
 * class) and searchmain_docclassddid.jsp (the fields of one data class, with their operators).
 * A field's criterion is kept as "type ÿ id ÿ operator ÿ value[$second value] ÿ AND ÿ ü".
 *
 * Provides: GetTitle, cmpVal, cmpVal1, Comparedate, FindPos, getOpr, createDiv, IsNumericVal.
 */

// A field's tooltip: what its type takes.
function GetTitle(field, type)
{
	type = (type == null) ? '' : type.toUpperCase();
	field.title = (type == 'D') ? dateFormat : (type == 'I' || type == 'L') ? TITLE_WHOLE_NUMBER
		: (type == 'F') ? TITLE_NUMBER : (type == 'B') ? TITLE_BOOLEAN : TITLE_TEXT;
}

// 0 when the range from..to of whole numbers is in order, else 1.
function cmpVal(from, to)
{
	return parseInt(from, 10) <= parseInt(to, 10) ? 0 : 1;
}

// 0 when the range from..to of numbers is in order, else 1.
function cmpVal1(from, to)
{
	return parseFloat(from) <= parseFloat(to) ? 0 : 1;
}

// 0 when the range from..to of dates in the user's format is in order, else 1.
function Comparedate(from, to, dateFormat)
{
	return LocalToDB(from, dateFormat) <= LocalToDB(to, dateFormat) ? 0 : 1;
}

function FindPos(text, separator)
{
	return text.indexOf(separator);
}

// The position of a kept operator in the field's operator combo.
function getOpr(oper, type)
{
	type = type.toUpperCase();
	if (type == 'S' || type == 'T')
		return (oper == 'Contains') ? 0 : 1;
	return (oper == '<') ? 1 : (oper == '>') ? 2 : (oper == 'bt') ? 3 : 0;
}

// Shows the second value of a kept Between criterion beside field id.
function createDiv(comboName, dataDefId, id, type, value, attribute)
{
	var span = document.getElementById('span' + id);
	if (span)
		span.innerHTML = '<input type="text" class="EWLabel3" size="15" name="S' + id + '" value="' + wdHtmlText(value) + '">';
}

// True when v is a whole number (an optional sign and digits); the empty string counts as one.
function IsNumericVal(v)
{
	return /^\s*[-+]?\d*\s*$/.test(v == null ? '' : String(v));
}
