/*
 * register.js - unregister.jsp: choose a registered cabinet and unregister it.
 *
 * Provides: init, cabChange, unregcabinet.
 * Needs wdgeneral.js (encode_utf8) and wdconstants.js (CONFIRM_UNREGISTER_CABINET).
 */

// body onload
function init()
{
	var frm = document.forms["textForm"];
	if (frm != null && frm.cabinetList != null)
		frm.cabinetList.focus();
	return false;
}

// Cabinet combo changed: show the workflow servers of that cabinet.
function cabChange(selectElem)
{
	window.location = "unregister.jsp?CabinetName=" + encode_utf8(selectElem.value);
	return false;
}

// 'jts': drop the selected cabinet and its workflow-server entry from webdesktop.ini
// (unregistercabinet.jsp, which then reloads unregister.jsp).
function unregcabinet(type)
{
	var frm = document.forms["textForm"];
	if (frm == null || frm.cabinetList == null || frm.cabinetList.selectedIndex < 0)
		return false;
	var cabinet = frm.cabinetList.options[frm.cabinetList.selectedIndex].value;
	if (!confirm(CONFIRM_UNREGISTER_CABINET + " " + cabinet + "?"))
		return false;
	var unregFrm = document.forms["UnregisterForm"];
	unregFrm.CabinetName.value = cabinet;
	unregFrm.action = "unregistercabinet.jsp";
	unregFrm.submit();
	return false;
}
