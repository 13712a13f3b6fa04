/*
 * form.js - the form view's scripts.
 *
 * Provides: ngFormOk and ngFormClose, which ngform_bottom.jsp's OK, Cancel and Close call on the
 * frame form_center (ngform_center.jsp, which hosts the form control wdgc); NGGeneral, the
 * control's general event (WFGeneral). In the HTML form view (custom.jsp: form "dataform", one
 * field per workitem attribute, named after it) a changed field sets that attribute of
 * wi_object and marks it modified, so that the workitem's Save and Done send it.
 * The page has wi_object and formviewFlag (custom.jsp also sDateFormat); needs wdsysconstants.js
 * and, in custom.jsp, date.js.
 */

// OK: the control keeps the form's values itself (its WFSave and WFDone events save them);
// a form window closes.
function ngFormOk()
{
	ngFormClose();
}

// Cancel, Close: a form window (N: opened from the workitem window, P: a dialog) closes.
function ngFormClose()
{
	if (formviewFlag == "N" || formviewFlag == "P")
		window.top.close();
}

// The control's general event: the name of the event and its XML. A deployment handles its
// own events here; the web desktop has none.
function NGGeneral(sEventName, sXML)
{
}

// custom.jsp: a changed field sets the workitem attribute of its name (a date typed in sDateFormat).
if (window.addEventListener)
	document.addEventListener("change", function(e) {
		var field = e.target;
		var attr = (field.form == null || field.form.name != "dataform") ? null : wi_object.attribute_list[field.name];
		if (attr == null)
			return;
		attr.value = (attr.type == NG_VAR_DATE) ? LocalToDB(field.value, sDateFormat) : field.value;
		attr.modified_flag = true;
	}, false);
