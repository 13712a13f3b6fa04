/*
 * refer.js - refer.jsp (init, refer), refer_process.jsp and revoke_failed.jsp (WriteHtml).
 * refer.jsp's user picker (showUserList) writes the chosen user into its textForm
 * (PersonalName, USERNAME = login, USERID = index). From the worklist (viewflag "list")
 * refer() posts dataForm to refer_process.jsp in this window; from the workitem window it
 * hands the user to the window's toolbar (referWorkitem, wi_view.js).
 */

function init()
{
	dataFrm = document.forms["dataForm"];
}

function refer()
{
	var user = document.forms["textForm"].USERNAME.value;
	if (Trim(user) == "")
	{
		alert(SELECT_USER);
		return;
	}
	if (viewflag == "list")
	{
		dataFrm.TargetUser.value = user;
		dataFrm.action = "refer_process.jsp";
		dataFrm.submit();
	}
	else
	{
		// from the workitem window's toolbar (ViewFlag S) or Tools menu (T): both have wi_object
		window.opener.wi_object.workitem_win.frames["wiview_top"].referWorkitem(user, document.forms["reassignForm"]);
		window.close();
	}
}

// revoke_failed.jsp: the result table its opener (revoke_close.jsp) built in strHtml
function WriteHtml()
{
	if (window.opener != null && window.opener.strHtml != null)
		document.write(window.opener.strHtml);
}
