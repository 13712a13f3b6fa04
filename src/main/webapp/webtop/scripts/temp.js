/*
 * temp.js - included by getreminder.jsp, link_bottom.jsp and refer.jsp.
 * getreminder's init() is in reminder.js. link_bottom: delinkWorkitem.
 * Needs wdgeneral.js, wdsysconstants.js (SEPERATOR1) and wdconstants.js (SELECT_WORKITEM).
 */

// link_bottom.jsp: delinks the workitems checked in the list of frame link_center
// (workitem_center.jsp) through linkwi_process.jsp
function delinkWorkitem()
{
	var center = window.top.frames["link_center"];
	var ids = "";
	for (var i = 0; i < center.wi.length; i++)
	{
		var chk = center.rowCheckBox(i);
		if (chk != null && chk.checked)
			ids += (ids == "" ? "" : SEPERATOR1) + center.wi[i]["ProcessInstanceId"];
	}
	if (ids == "")
	{
		alert(SELECT_WORKITEM);
		return;
	}
	var frm = document.forms["dataForm"];
	frm.ProcessInstanceIdList.value = ids;
	frm.submit();
}
