/*
 * preference.js - the settings window (settings_frameset.jsp, frames top, middle and bottom).
 * The frameset holds the working copies of the settings (batchSize, notify, reminderPopup,
 * docOrder, docOrderBy, the wl_, fold_ and doc_ field lists, wd_fields) beside their originals
 * (o_*); each tab page shows them, and leaving a tab or OK copies the tab's values back.
 *
 * Provides: Doc_Order_Id and Sort_Order_Id (their names are in wdconstants.js), loadMidFrame and
 * change (settings_top), setValues and handler (settings_general), add, remove, up and down
 * (the field lists), saveSettings and savePreferences (settings_bottom).
 */

// Document orders (the codes workitem_frameset.jsp knows) and directions
var Doc_Order_Id = new Array("2", "3", "5", "9", "10", "11", "18");
var Sort_Order_Id = new Array("A", "D");

// The tab pages, by tab number (window.top.sel)
var SETTINGS_PAGES = new Array("settings_general.jsp", "settings_worklist.jsp", "settings_folder.jsp",
	"settings_document.jsp", "settings_workdesk.jsp");
var LIST_PREFIXES = new Array("", "wl", "fold", "doc");

// Worklist columns that always keep their place: the worklist tab does not list them
var FIXED_WORKLIST_FIELDS = ",WL_PRIORITY,WL_LOCKSTATUS,WL_EXCP_STATUS,";

function loadMidFrame()
{
	change(0);
}

// settings_top: shows tab tabNo (0 general, 1 worklist, 2 folder, 3 document, 4 workdesk)
function change(tabNo)
{
	if (!saveSettings())
		return;
	for (var i = 0; i < imgs.length; i++)
		document.images[imgs[i]].src = imgPath + (i == tabNo ? srcgrarray[i] : srcblarray[i]);
	window.top.frames["middle"].location.href = SETTINGS_PAGES[tabNo];
}

// settings_general: the working values into the form
function setValues()
{
	var f = document.forms["dataForm"];
	f.batchsize.value = window.top.batchSize;
	f.abc.checked = (window.top.notify == "Y");
	f.reminderpopup.checked = (window.top.reminderPopup == "Y");
}

// settings_general's document.onkeydown: Enter does not submit the tab's form
function handler(e)
{
	e = e || window.event;
	return (e.which || e.keyCode) != 13;
}

function optionValues(list)
{
	var values = new Array();
	for (var i = 0; i < list.options.length; i++)
		values[values.length] = list.options[i].value;
	return values;
}

function fixedFields(fields, prefix)
{
	var fixed = new Array();
	for (var i = 0; prefix == "wl" && i < fields.length; i++)
		if (FIXED_WORKLIST_FIELDS.indexOf("," + fields[i] + ",") != -1)
			fixed[fixed.length] = fields[i];
	return fixed;
}

// Copies the values of the tab shown in frame middle into the frameset's working copies;
// false, with an alert, when the batch size is no positive number or above the configured one.
function saveSettings()
{
	var t = window.top, mid = t.frames["middle"];
	if (t.sel < 0 || t.sel > 4)
		return true;
	var doc = mid.document;
	if (t.sel == 0)
	{
		var f = doc.forms["dataForm"];
		var size = Trim(f.batchsize.value);
		var max = parseInt(mid.strConfBatchSize, 10);
		if (!/^\d+$/.test(size) || parseInt(size, 10) < 1 || (max > 0 && parseInt(size, 10) > max))
		{
			alert(INVALID_BATCH_SIZE + (max > 0 ? " (1 - " + max + ")" : ""));
			f.batchsize.focus();
			return false;
		}
		t.batchSize = String(parseInt(size, 10));
		t.notify = f.abc.checked ? "Y" : "N";
		t.reminderPopup = f.reminderpopup.checked ? "Y" : "N";
	}
	else if (t.sel == 4)
	{
		var form = doc.forms["dataForm"];
		for (var name in t.wd_fields)
			if (form.elements[name] != null)
				t.wd_fields[name] = form.elements[name].checked ? "Y" : "N";
	}
	else
	{
		var lists = doc.forms["textfrm"], prefix = LIST_PREFIXES[t.sel];
		t[prefix + "_hide_fields"] = optionValues(lists.hidden).concat(fixedFields(t[prefix + "_hide_fields"], prefix));
		t[prefix + "_disp_fields"] = optionValues(lists.displayed).concat(fixedFields(t[prefix + "_disp_fields"], prefix));
		if (t.sel == 3)
		{
			t.docOrder = lists.docorder.value;
			t.docOrderBy = lists.docorderby.value;
		}
	}
	return true;
}

// Moves the selected options of one list to the end of the other.
function moveSelected(from, to)
{
	for (var i = 0; i < from.options.length; )
	{
		if (from.options[i].selected)
			to.appendChild(from.options[i]);
		else
			i++;
	}
}

// Add: the selected hidden fields are displayed
function add(displayed, hidden)
{
	moveSelected(hidden, displayed);
}

// Remove: the selected displayed fields are hidden
function remove(displayed, hidden)
{
	moveSelected(displayed, hidden);
}

function up(list)
{
	for (var i = 1; i < list.options.length; i++)
		if (list.options[i].selected && !list.options[i - 1].selected)
			list.insertBefore(list.options[i], list.options[i - 1]);
}

function down(list)
{
	for (var i = list.options.length - 2; i >= 0; i--)
		if (list.options[i].selected && !list.options[i + 1].selected)
			list.insertBefore(list.options[i + 1], list.options[i]);
}

function setFieldLists(f, prefix, oHide, oDisp, hide, disp)
{
	var modified = hide.join(",") != oHide.join(",") || disp.join(",") != oDisp.join(",");
	f.elements[prefix + "_modified"].value = modified ? "Y" : "N";
	f.elements[prefix + "_hide_fields"].value = hide.join(",");
	f.elements[prefix + "_disp_fields"].value = disp.join(",");
}

// settings_bottom's OK: posts every parameter closepref.jsp reads, the changed values (the
// others empty) and each field list as comma lists with its _modified flag.
function savePreferences()
{
	var t = window.top, f = document.forms["prefForm"];
	if (!saveSettings())
		return;
	var orderChanged = (t.docOrder != t.o_docOrder || t.docOrderBy != t.o_docOrderBy);
	f.NotifyByEmail.value = t.notify;
	f.ReminderPopup.value = t.reminderPopup;
	f.batchsize.value = (t.batchSize != t.o_batchSize) ? t.batchSize : "";
	f.docorder.value = orderChanged ? t.docOrder : "";
	f.docorderby.value = orderChanged ? t.docOrderBy : "";
	f.reminderinterval.value = "";
	setFieldLists(f, "wl", t.o_wl_hide_fields, t.o_wl_disp_fields, t.wl_hide_fields, t.wl_disp_fields);
	setFieldLists(f, "fold", t.o_fold_hide_fields, t.o_fold_disp_fields, t.fold_hide_fields, t.fold_disp_fields);
	setFieldLists(f, "doc", t.o_doc_hide_fields, t.o_doc_disp_fields, t.doc_hide_fields, t.doc_disp_fields);
	var wdHide = new Array(), wdDisp = new Array();
	for (var name in t.wd_fields)
	{
		if (t.wd_fields[name] == "Y")
			wdDisp[wdDisp.length] = name;
		else
			wdHide[wdHide.length] = name;
	}
	setFieldLists(f, "wd", t.o_wd_hide_fields, t.o_wd_disp_fields, wdHide, wdDisp);
	f.submit();
}
