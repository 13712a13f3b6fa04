/*
 * validation.js - input checks of the worklist, workitem and settings pages.
 *
 * Provides: IsNumericVal, ValidateQueryName.
 */

// true for a whole number, optionally signed
function IsNumericVal(val)
{
	return /^\s*[-+]?\d+\s*$/.test(String(val));
}

// 0 when a saved query's or filter's name holds characters the saved XML can't carry, else 1
function ValidateQueryName(name)
{
	return /[<>&'"\u00FF\u00FC]/.test(String(name)) ? 0 : 1;
}
