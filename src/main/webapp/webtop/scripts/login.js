/*
 * login.js - the login form of login_top.jsp and invalidlogin.jsp (form "main",
 * posted to main_frameset.jsp).
 *
 * Provides: SetFocus, LoginClick, cabChange, handler.
 * Needs wdgeneral.js (Trim) and wdconstants.js (SPECIFY_USER_NAME, SPECIFY_USER_PASSWORD,
 * NO_CABINET_REGISTERED).
 */

// Name given to the desktop's top window. errorpage.jsp reads it from the cookie
// WebdesktopWindowName and opens invalidlogin/logout/session_timeout pages in that window.
var WD_WINDOW_NAME = "WebDesktop";
// Cookies of "Remember my User Id & Cabinet" (checkbox CookieCheckBox).
var WD_USER_COOKIE = "WDUserName";
var WD_CABINET_COOKIE = "WDCabinetName";
var loginSubmitted = false;
// a page brought back from the history cache may log in again
if (window.addEventListener)
	window.addEventListener("pageshow", function() { loginSubmitted = false; }, false);

function getLoginCookie(name)
{
	var parts = document.cookie.split(";");
	for (var i = 0; i < parts.length; i++)
	{
		var pair = Trim(parts[i]);
		if (pair.indexOf(name + "=") == 0)
			return decode_utf8(pair.substring(name.length + 1));
	}
	return "";
}

function setLoginCookie(name, value, days)
{
	var expires = new Date(new Date().getTime() + days * 24 * 60 * 60 * 1000);
	document.cookie = name + "=" + encode_utf8(value) + "; expires=" + expires.toUTCString() + "; path=/";
}

// body onload: fills in the remembered user and cabinet, then focuses the first empty field.
function SetFocus()
{
	var frm = document.forms["main"];
	if (frm == null || frm.UserName == null || frm.UserName.type == "hidden")
		return false;
	var savedUser = getLoginCookie(WD_USER_COOKIE);
	var savedCabinet = getLoginCookie(WD_CABINET_COOKIE);
	if (savedUser != "")
	{
		if (frm.CookieCheckBox != null)
			frm.CookieCheckBox.checked = true;
		if (Trim(frm.UserName.value) == "")
			frm.UserName.value = savedUser;
		if (savedCabinet != "" && frm.EngineName != null && frm.EngineName.options != null)
		{
			for (var i = 0; i < frm.EngineName.options.length; i++)
			{
				if (frm.EngineName.options[i].value == savedCabinet)
					frm.EngineName.selectedIndex = i;
			}
		}
	}
	if (Trim(frm.UserName.value) == "")
		frm.UserName.focus();
	else if (frm.Password != null)
		frm.Password.focus();
	return false;
}

// Cabinet combo changed: the user remembered for that cabinet, if any, is filled in.
function cabChange(selectElem)
{
	var frm = document.forms["main"];
	if (selectElem.value == getLoginCookie(WD_CABINET_COOKIE) && Trim(frm.UserName.value) == "")
		frm.UserName.value = getLoginCookie(WD_USER_COOKIE);
	return false;
}

function LoginClick()
{
	var frm = document.forms["main"];
	if (loginSubmitted || frm.UserName == null || frm.Password == null)
		return false;
	if (Trim(frm.UserName.value) == "")
	{
		alert(SPECIFY_USER_NAME);
		frm.UserName.focus();
		return false;
	}
	if (Trim(frm.Password.value) == "")
	{
		alert(SPECIFY_USER_PASSWORD);
		frm.Password.focus();
		return false;
	}
	if (frm.EngineName == null || frm.EngineName.value == "")
	{
		alert(NO_CABINET_REGISTERED);
		return false;
	}

	if (frm.CookieCheckBox != null && frm.CookieCheckBox.checked)
	{
		setLoginCookie(WD_USER_COOKIE, Trim(frm.UserName.value), 30);
		setLoginCookie(WD_CABINET_COOKIE, frm.EngineName.value, 30);
	}
	else
	{
		setLoginCookie(WD_USER_COOKIE, "", -1);
		setLoginCookie(WD_CABINET_COOKIE, "", -1);
	}

	window.top.name = WD_WINDOW_NAME;
	document.cookie = "WebdesktopWindowName=" + WD_WINDOW_NAME + "; path=/";

	// the same values main_frameset.jsp's own ForceConnect form sends
	var dt = new Date();
	if (frm.TimeZone != null)
		frm.TimeZone.value = dt.getTimezoneOffset();
	if (frm.CurrDateTime != null)
		frm.CurrDateTime.value = dt.getFullYear() + "-" + (dt.getMonth() + 1) + "-" + dt.getDate() + " " + dt.getHours() + ":" + dt.getMinutes();

	loginSubmitted = true;
	frm.submit();
	return false;
}

// document.onkeydown of the login pages: Enter logs in.
function handler(e)
{
	e = e || window.event;
	var key = e.which || e.keyCode;
	if (key == 13)
	{
		LoginClick();
		return false;
	}
	return true;
}
