/*
 * user_setdiversion.js - the General tab's links (settings_general.jsp: winArray, userName and
 * userIndex) and the diversion window (setdiversion.jsp, setdiversion_process.jsp), which is the
 * window named setdiversionfromuserview.
 *
 * Provides: changepassword, setDiversion, Reload, and for setdiversion.jsp showUserList and
 * divert. Needs wdgeneral.js and wdconstants.js.
 */

function settingsPopupFeatures()
{
	return "resizable=yes,scrollbars=yes,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX;
}

// settings_general: the change-password window
function changepassword()
{
	var win = window.open("changepassword.jsp?rid=" + MakeUniqueNumber(), "ChangePassword", settingsPopupFeatures());
	addwindow(winArray, win);
	if (win != null)
		win.focus();
}

// settings_general: the user's diversion (dataForm1 posts the user to setdiversion.jsp)
function setDiversion()
{
	var f = document.forms["dataForm1"];
	f.DivertUserName.value = userName;
	f.DivertUserIndex.value = userIndex;
	var win = window.open("", "setdiversionfromuserview", settingsPopupFeatures());
	addwindow(winArray, win);
	f.action = "setdiversion.jsp";
	f.target = "setdiversionfromuserview";
	f.submit();
	if (win != null)
		win.focus();
}

// setdiversion_process: the diversion done, the window shows it again
function Reload()
{
	document.forms["dataForm"].submit();
}

// setdiversion.jsp: the user picker fills textForm's PersonalName, USERNAME and USERID
function showUserList()
{
	var f = document.forms["textForm"];
	var win = window.open("/webdesktop/userlist/userlist_single.jsp?UserPref=" + encode_utf8(f.USERNAME.value), "UserList",
		settingsPopupFeatures());
	addwindow(winArray, win);
}

// yyyy-mm-dd as yyyy-mm-dd with two-digit month and day; null when it is no date
function diversionDate(value)
{
	var m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(Trim(value));
	if (m == null)
		return null;
	return m[1] + "-" + (m[2].length < 2 ? "0" : "") + m[2] + "-" + (m[3].length < 2 ? "0" : "") + m[3];
}

// setdiversion.jsp: posts option Set, Update or Delete to setdiversion_process.jsp
function divert(option)
{
	var f = document.forms["textForm"], d = document.forms["divertForm"];
	var from = diversionDate(f.FromDate.value), to = diversionDate(f.ToDate.value);
	if (option != "Delete")
	{
		if (Trim(f.USERID.value) == "")
		{
			alert(DIVERSION_SELECT_USER);
			return;
		}
		if (from == null || to == null || from > to)
		{
			alert(DIVERSION_INVALID_DATES);
			return;
		}
	}
	d.Option.value = option;
	d.DivertToUserIndex.value = f.USERID.value;
	d.DivertFromDate.value = (from == null) ? "" : from;
	d.DivertToDate.value = (to == null) ? "" : to;
	d.DivertCurrentWorkitemFlag.value = f.CurrentWorkitems.checked ? "Y" : "N";
	d.submit();
}
