/*
 * search_general.js - search.jsp, the frame frmSearch of the DMS search window (newsearch.jsp).
 * Its frames: frmSearchToolbar (tabsearch.jsp, the tabs), frmSearchMain (the page of the chosen
 * tab), frmSearchOpt (searchmain_opt.jsp: the buttons and the form docsearchform, which keeps the
 * criteria of every tab while the tabs come and go), frmSearchResult and frmTemp.
 * Tabs: 1 general, 2 date, 3 data class, 4 full text, 5 global index (documents only).
 *
 * Provides: GlobalIndexField, showTab, storeTab, storeGlobalIndexes.
 */

// A global index chosen on the global-index tab; searchoperator is the position of its operator,
// globalIndexExtraVal the second value of Between.
function GlobalIndexField()
{
	this.globalIndexName = '';
	this.globalIndexId = '';
	this.globalIndexType = '';
	this.globalIndexValue = '';
	this.globalIndexLength = '';
	this.searchoperator = 0;
	this.globalIndexExtraVal = '';
}

function searchOptionForm()
{
	return frames['frmSearchOpt'].document.forms['docsearchform'];
}

// Today as the date pages take it, d/m/yyyy.
function searchToday()
{
	var d = new Date();
	return d.getDate() + '/' + (d.getMonth() + 1) + '/' + d.getFullYear();
}

// Shows a tab: the criteria of the tab shown so far are kept first, unless keep is false.
function showTab(tab, keep)
{
	if (keep != false && storeTab() == false)
		return;
	var f = searchOptionForm();
	var flag = encode_utf8(f.FoldDocFlag.value);
	var url = 'searchmain_gen.jsp?FoldDocFlag=' + flag;
	if (tab == '2')
		url = 'docsearchdate.jsp?FoldDocFlag=' + flag + '&Date=' + encode_utf8(searchToday());
	else if (tab == '3')
		url = 'searchmain_docclass.jsp?DataDefId=' + encode_utf8(f.SelectedDataDefIndex.value) + '&Adv=' + (f.AdvSearch.value == 'Y' ? '1' : '');
	else if (tab == '4')
		url = 'textquery.jsp?FTSQuery=' + encode_utf8(f.QueryText.value) + '&CurrentFolderName=' + encode_utf8(currentFolderName)
			+ '&DocListFolderId=' + encode_utf8(docListFolderId);
	else if (tab == '5')
		url = 'searchmain_globalindex.jsp?FoldDocFlag=' + flag;
	loadedframe = tab;
	ismainloaded = false;
	frames['frmSearchMain'].location = url + '&randomid=' + MakeUniqueNumber();
	var bar = frames['frmSearchToolbar'];
	if (bar.markTab)
		bar.markTab(tab);
}

// Copies the criteria of the tab on show into docsearchform; false when they are not valid.
function storeTab()
{
	var main = frames['frmSearchMain'];
	var f = searchOptionForm();
	if (!ismainloaded)
		return true;
	if (loadedframe == '1')
	{
		var g = main.document.forms['genForm'];
		f.Name.value = Trim(g.docName.value);
		f.Owner.value = Trim(g.docOwner.value);
		if (g.docAuthor)
		{
			f.Author.value = Trim(g.docAuthor.value);
			f.Type.value = Trim(g.docType.value);
			f.KeyWords.value = f.KWList.value = Trim(g.kwlist.value);
			f.SizeIndex.value = g.docSize.selectedIndex;
			f.Size.value = g.docSize.selectedIndex == 0 ? '' : g.docSize.options[g.docSize.selectedIndex].value;
			f.checkStatus.value = g.RcheckedOut.checked ? g.RcheckedOut.value : '';
			f.checkOutBy.value = g.RcheckedOut.checked ? g.USERNAME.value : '';
			f.checkIndex.value = g.RcheckedOut.checked ? g.USERID.value : '0';
		}
	}
	else if (loadedframe == '2')
	{
		var d = main.document.forms['dateform'];
		f.DurationSelect.value = d.R1[1].checked ? 'V2' : 'V1';
		f.dateCriteria.value = d.criteria.options[d.criteria.selectedIndex].value;
		if (d.R2[1].checked)
		{
			f.thisMany.value = f.MthWeekDay.value = '';
			f.DateFrom.value = d.dFrom.value + '/' + d.mFrom.value + '/' + d.yFrom.value;
			f.DateTo.value = d.dTo.value + '/' + d.mTo.value + '/' + d.yTo.value;
			if (new Date(d.yFrom.value, d.mFrom.value - 1, d.dFrom.value) > new Date(d.yTo.value, d.mTo.value - 1, d.dTo.value))
			{
				alert(ALERT_FROM_DATE_AFTER_TO_DATE);
				return false;
			}
		}
		else
		{
			f.thisMany.value = d.thisMany.options[d.thisMany.selectedIndex].value;
			f.MthWeekDay.value = d.MthWeekDay.options[d.MthWeekDay.selectedIndex].value;
			f.DateFrom.value = '';
			f.DateTo.value = searchToday();
		}
	}
	else if (loadedframe == '3')
	{
		var dd = main.frames[0];
		if (!dd.document.forms['classform'])
			return true;
		var combo = dd.document.forms['classform'].cboDataDef;
		var index = combo.options[combo.selectedIndex].value;
		f.SelectedDataDefIndex.value = /^\d+$/.test(index) ? index : '';
		f.AdvSearch.value = dd.document.forms['classform'].cboDataFields ? 'Y' : 'N';
		var fields = main.frames[1];
		var criteria = '';
		if (f.AdvSearch.value == 'Y')
			criteria = dd.getVal();
		else if (fields.IntValidate)
		{
			var valid = fields.IntValidate();
			if (valid != 1)
			{
				alert(INVALID_FIELD_VALUE);
				fields.SetFocusTo();
				return false;
			}
			criteria = fields.getValues();
			if (criteria == 'invalidinput')
			{
				alert(INVALID_FIELD_VALUE);
				return false;
			}
		}
		f.DDCriteria.value = decode_utf8(criteria);
		frames['frmSearchOpt'].DocClassClicked = true;
	}
	else if (loadedframe == '4')
	{
		var t = main.document.forms['FtsForm'];
		f.QueryText.value = f.QueryTextFinal.value = Trim(t.txtQuery.value);
		f.queryOption.value = t.rdoption[1].checked ? '1' : '0';
	}
	else if (loadedframe == '5' && main.frames[1].document.forms.length > 0)
		storeGlobalIndexes(main.frames[1]);
	return true;
}

// Keeps the values and operators typed on the global-index fields page (win) in globIdArr and
// writes the criteria into GICriteria: per index with a value "name ü id ü type ü operator ü value
// [ü second value]", joined by ÿ (searchresult_main.jsp reads it so).
function storeGlobalIndexes(win)
{
	var opt = frames['frmSearchOpt'];
	var arr = opt.globIdArr;
	var form = win.document.forms[0];
	var criteria = [];
	for (var i = 1; i < arr.length; i++)
	{
		var g = arr[i];
		if (g == null)
			continue;
		var suffix = i + 'G' + g.globalIndexId;
		var value = form.elements['T' + suffix + g.globalIndexType];
		var oper = form.elements['O' + suffix + '#' + g.globalIndexType];
		var extra = form.elements['S' + suffix + g.globalIndexType];
		if (value)
			g.globalIndexValue = Trim(value.value);
		if (oper)
			g.searchoperator = oper.selectedIndex;
		g.globalIndexExtraVal = extra ? Trim(extra.value) : '';
	}
	for (var i = 1; i < arr.length; i++)
	{
		var g = arr[i];
		if (g == null || g.globalIndexValue == '')
			continue;
		var type = g.globalIndexType.toUpperCase();
		var opers = (type == 'S') ? ['Contains', 'Equals'] : (type == 'B') ? ['Equals'] : ['Equals', 'Less than', 'Greater than', 'Between'];
		var oper = opers[g.searchoperator] || opers[0];
		var value = (type == 'D') ? LocalToDB(g.globalIndexValue, win.dateFormat) : g.globalIndexValue;
		var c = g.globalIndexName + '\u00fc' + g.globalIndexId + '\u00fc' + g.globalIndexType + '\u00fc' + oper + '\u00fc' + value;
		if (oper == 'Between' && g.globalIndexExtraVal != '')
			c += '\u00fc' + ((type == 'D') ? LocalToDB(g.globalIndexExtraVal, win.dateFormat) : g.globalIndexExtraVal);
		criteria[criteria.length] = c;
	}
	searchOptionForm().GICriteria.value = criteria.join('\u00ff');
}
