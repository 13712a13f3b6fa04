/*
 * search_docclass.js - searchmain_docclassdd.jsp, the data class of the data-class tab. Simple
 * search: the class's fields are searchmain_docclassddid.jsp in the frame below (parent.frames[1]).
 * Advanced search (Adv=1): the fields added with Add (AddedFields) are written into that frame by
 * the page's refreshList, each with an operator and AND/OR; getVal reads them.
 *
 * Provides: isIE, DataDefField, dataDefOnChange, advSrchSel, addToList, removeFromList,
 * getPickList1, deletewindow, restoreDataClass.
 */

// handler1 takes the key event of the fields' frame through window.event.
var isIE = ('event' in window) || navigator.appName.indexOf('Microsoft') != -1;

function DataDefField()
{
	this.dataFieldName = '';
	this.dataFieldId = '';
	this.dataFieldAttr = '';
	this.dataFieldType = '';
	this.dataFieldLength = '';
	this.dataFieldValue = '';
	this.oper = '';
	this.LogOper = '';
}

function chosenDataClass()
{
	var combo = document.forms['classform'].cboDataDef;
	var id = combo.options[combo.selectedIndex].value;
	return /^\d+$/.test(id) && id != '0' ? id : '';
}

function isAdvanced()
{
	return document.forms['classform'].cboDataFields != null;
}

// Another data class: its fields, with nothing kept from the one before.
function dataDefOnChange(flag)
{
	var id = chosenDataClass();
	var f = searchCriteria();
	searchOptionFrame().DocClassClicked = false;
	f.SelectedDataDefIndex.value = id;
	f.DDCriteria.value = '';
	if (isAdvanced())
		location = 'searchmain_docclassdd.jsp?DataDefId=' + id + (id == '' ? '&Adv=' : '&Adv=1');
	else
		parent.frames[1].location = (id == '') ? '/webtop/html/blank.htm' : 'searchmain_docclassddid.jsp?DataDefId=' + id;
}

// The advanced-search check box: the page again in the other mode (a data class is needed for it).
function advSrchSel()
{
	var id = chosenDataClass();
	if (!isAdvanced() && id == '')
	{
		alert(SELECT_DATA_CLASS);
		return;
	}
	searchOptionFrame().DocClassClicked = false;
	searchCriteria().DDCriteria.value = '';
	parent.frames[1].location = '/webtop/html/blank.htm';
	location = 'searchmain_docclassdd.jsp?DataDefId=' + id + '&Adv=' + (isAdvanced() ? '' : '1');
}

// Keeps what is typed in the added fields' rows.
function keepAddedValues()
{
	var form = parent.frames[1].document.forms['dumForm'];
	if (!form)
		return;
	for (var i = 0; i < AddedFields.length; i++)
	{
		var value = form.elements['V_' + i + '_' + AddedFields[i].dataFieldId];
		if (value == null)
			continue;
		AddedFields[i].dataFieldValue = value.value;
		AddedFields[i].oper = form.elements['opr_' + i].value;
		AddedFields[i].LogOper = form.elements['Logical_' + i].value;
	}
}

function copyField(field)
{
	var f = new DataDefField();
	for (var name in field)
		f[name] = field[name];
	return f;
}

function addToList()
{
	keepAddedValues();
	var combo = document.forms['classform'].cboDataFields;
	var id = combo.options[combo.selectedIndex].value.split('#')[0];
	for (var i = 0; i < ArrayOfFields.length; i++)
		if (ArrayOfFields[i].dataFieldId == id)
			AddedFields[AddedFields.length] = copyField(ArrayOfFields[i]);
	refreshList();
}

function removeFromList()
{
	keepAddedValues();
	var form = parent.frames[1].document.forms['dumForm'];
	var kept = new Array();
	for (var i = 0; i < AddedFields.length; i++)
		if (!form.elements['opt_' + i].checked)
			kept[kept.length] = AddedFields[i];
	AddedFields = kept;
	refreshList();
}

// The pick list of an added field: picklist.jsp writes the value through documentobject.
function getPickList1(dataDefId, fieldId, type, textBoxName)
{
	documentobject = 'window.opener.parent.frames[1].document.forms[0].' + textBoxName;
	searchPopup('picklist.jsp?DataDefId=' + dataDefId + '&FieldId=' + fieldId + '&FieldType=' + type
		+ '&ObjectType=' + searchCriteria().FoldDocFlag.value, 'SearchPickList');
}

function deletewindow()
{
	closewindows(handle);
}

// getValues(3): the fields of the chosen class, with the kept criteria when they are this class's.
function restoreDataClass(f)
{
	var id = chosenDataClass();
	if (id == '')
		return;
	if (!isAdvanced())
	{
		parent.frames[1].location = 'searchmain_docclassddid.jsp?DataDefId=' + id;
		return;
	}
	AddedFields = new Array();
	if (searchOptionFrame().DocClassClicked && f.SelectedDataDefIndex.value == id && f.AdvSearch.value == 'Y')
	{
		var list = f.DDCriteria.value.split('\u00fc');
		for (var i = 0; i < list.length; i++)
		{
			var c = list[i].split('\u00ff');
			for (var j = 0; c.length > 4 && j < ArrayOfFields.length; j++)
			{
				if (ArrayOfFields[j].dataFieldId != c[1])
					continue;
				var field = copyField(ArrayOfFields[j]);
				field.oper = c[2];
				field.dataFieldValue = (c[0].toUpperCase() == 'D') ? DBToLocal(c[3], dateFormat) : c[3];
				field.LogOper = c[4];
				AddedFields[AddedFields.length] = field;
			}
		}
	}
	refreshList();
}
