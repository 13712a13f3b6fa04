/*
 * search.js - the pages of the DMS search window (newsearch.jsp): the tab pages searchmain_gen,
 * docsearchdate, searchmain_docclassdd/ddid, textquery, searchmain_globalindex_main/fields, the
 * toolbar search_toolbar and searchmain_opt. The criteria of every tab are kept in the form
 * docsearchform of the frame frmSearchOpt (optionframe); search_general.js (frame frmSearch)
 * copies a tab's fields into it when the tab is left or the search runs, getValues brings them back.
 *
 * Provides: optionframe, searchOptionFrame, getValues, change, loader, allAI, forDocs,
 * duringPrevious, between, SelectKeyword, showUserList, handler, getPickList, showDiv
 * (docsearchdate's ComboGeneral and ComboMonths are in wdgeneral.js).
 */

function searchOptionFrame()
{
	try
	{
		return window.top.frames['frmSearch'].frames['frmSearchOpt'];
	}
	catch (e)
	{
		return null;
	}
}

var optionframe = searchOptionFrame();

// The criteria form, or null while searchmain_opt.jsp is not loaded.
function searchCriteria()
{
	var opt = searchOptionFrame();
	return (opt && opt.document && opt.document.forms['docsearchform']) ? opt.document.forms['docsearchform'] : null;
}

function selectValue(combo, value)
{
	for (var i = 0; i < combo.options.length; i++)
		if (combo.options[i].value == value)
			combo.selectedIndex = i;
}

// Onload of a tab page (1 general, 2 date, 3 data class, 4 full text, 5 global index): shows the kept criteria.
function getValues(tab)
{
	var f = searchCriteria();
	if (f == null)
		return;
	if (tab == 1)
	{
		var g = document.forms['genForm'];
		g.docName.value = f.Name.value;
		g.docOwner.value = f.Owner.value;
		if (g.docAuthor)
		{
			g.docAuthor.value = f.Author.value;
			g.docType.value = f.Type.value;
			g.kwlist.value = f.KeyWords.value;
			g.docSize.selectedIndex = parseInt(f.SizeIndex.value, 10) || 0;
			g.RcheckedOut.checked = (f.checkStatus.value != '');
			if (g.RcheckedOut.checked && f.checkOutBy.value != '')
			{
				g.USERNAME.value = g.PersonalName.value = f.checkOutBy.value;
				g.USERID.value = f.checkIndex.value;
			}
			change();
		}
	}
	else if (tab == 2)
	{
		var d = document.forms['dateform'];
		d.R1[f.DurationSelect.value == 'V2' ? 1 : 0].checked = true;
		if (f.dateCriteria.value != '')
			selectValue(d.criteria, f.dateCriteria.value);
		if (f.thisMany.value != '')
		{
			d.R2[0].checked = true;
			selectValue(d.thisMany, f.thisMany.value);
			selectValue(d.MthWeekDay, f.MthWeekDay.value);
		}
		else if (f.DateFrom.value != '' && f.DateFrom.value != '0/0/0')
		{
			d.R2[1].checked = true;
			var from = f.DateFrom.value.split('/'), to = f.DateTo.value.split('/');
			selectValue(d.dFrom, from[0]); selectValue(d.mFrom, from[1]); selectValue(d.yFrom, from[2]);
			selectValue(d.dTo, to[0]); selectValue(d.mTo, to[1]); selectValue(d.yTo, to[2]);
		}
		enableDates(d);
	}
	else if (tab == 3 && typeof restoreDataClass == 'function')
		restoreDataClass(f);
	else if (tab == 4)
	{
		var t = document.forms['FtsForm'];
		t.txtQuery.value = f.QueryText.value;
		t.rdoption[f.queryOption.value == '1' ? 1 : 0].checked = true;
	}
}

// The general tab's "Checked out by": the user picker only when it is ticked.
function change()
{
	var g = document.forms['genForm'];
	g.pickuser.disabled = !g.RcheckedOut.checked;
	if (!g.RcheckedOut.checked)
	{
		g.USERNAME.value = g.USERID.value = '';
		g.PersonalName.value = LABEL_ANY_USER;
	}
}

// ---- the date tab (docsearchdate.jsp)

// Defaults before the kept criteria: all documents; between three months ago and today.
function loader()
{
	var d = document.forms['dateform'];
	d.R1[0].checked = true;
	d.R2[0].checked = true;
	var from = tempFromDate.split('/'), to = tempToDate.split('/');
	selectValue(d.dFrom, from[0]); selectValue(d.mFrom, from[1]); selectValue(d.yFrom, from[2]);
	selectValue(d.dTo, to[0]); selectValue(d.mTo, to[1]); selectValue(d.yTo, to[2]);
	enableDates(d);
}

function enableDates(d)
{
	var on = d.R1[1].checked;
	d.criteria.disabled = !on;
	d.R2[0].disabled = d.R2[1].disabled = !on;
	d.thisMany.disabled = d.MthWeekDay.disabled = !(on && d.R2[0].checked);
	var names = ['dFrom', 'mFrom', 'yFrom', 'dTo', 'mTo', 'yTo'];
	for (var i = 0; i < names.length; i++)
		d.elements[names[i]].disabled = !(on && d.R2[1].checked);
}

function allAI(radio) { enableDates(radio.form); }
function forDocs(radio) { enableDates(radio.form); }
function duringPrevious(radio) { enableDates(radio.form); }
function between(radio) { enableDates(radio.form); }

// ---- pickers

function searchPopup(url, name)
{
	var win = window.open(url, name, 'resizable=yes,scrollbars=yes,width=' + windowW + ',height=' + windowH + ',left=' + windowY + ',top=' + windowX);
	if (typeof handle != 'undefined')
		addwindow(handle, win);
	return win;
}

// The keyword window (keyword.jsp) with the keywords typed so far ticked.
function SelectKeyword()
{
	var k = document.forms['KeywordForm'];
	var typed = Trim(document.forms['genForm'].kwlist.value);
	k.Keywords.value = (typed == '') ? '-1' : typed;
	searchPopup('', 'SearchKeywords');
	k.target = 'SearchKeywords';
	k.submit();
}

// The user picker; it writes the user into genForm's PersonalName, USERNAME and USERID.
function showUserList()
{
	searchPopup('/webdesktop/userlist/userlist_single.jsp?Option=DocSearch', 'SearchUserList');
}

// Enter in a criteria field runs the search.
function handler(e)
{
	e = e || window.event;
	if (e && e.keyCode == 13)
	{
		searchOptionFrame().Search();
		return false;
	}
	return true;
}

// The values of a field (picklist.jsp): (dataDefId, fieldId, type, textBoxName, attribute) for a
// data-class field, (indexId, type, textBoxName) for a global index.
function getPickList(a, b, c, d, e)
{
	var url = (arguments.length >= 4) ? 'DataDefId=' + a + '&FieldId=' + b + '&FieldType=' + c + '&TextBoxName=' + d
		: 'DataDefId=0&FieldId=' + a + '&FieldType=' + b + '&TextBoxName=' + c;
	var f = searchCriteria();
	searchPopup('picklist.jsp?' + url + '&ObjectType=' + (f == null ? 'DS' : f.FoldDocFlag.value), 'SearchPickList');
}

// An operator combo changed: Between (its 4th option) shows a field for the second value, in the
// span of the field: (combo, dataDefId, fieldId, type, attribute) for a data-class field, (combo,
// row, indexId, type) for a global index.
function showDiv(combo, a, b, c, d)
{
	var name = (arguments.length >= 5) ? 'S' + b : 'S' + a + 'G' + b + c;
	var span = document.getElementById((arguments.length >= 5) ? 'span' + b : 'spanO' + a + 'G' + b + c);
	if (span)
		span.innerHTML = (combo.selectedIndex == 3) ? '<input type="text" class="EWLabel3" size="15" name="' + name + '">' : '';
}
