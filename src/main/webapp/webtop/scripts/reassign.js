/*
 * reassign.js - reassign.jsp (init, reassign) and reassign_process.jsp.
 * reassign.jsp's user picker (showUserList, limited to the queue UserQueueId) writes the
 * chosen user into its textForm (PersonalName, USERNAME = login, USERID = index). From the
 * worklist (viewflag "list") reassign() posts dataForm to reassign_process.jsp in this window;
 * from the workitem window it hands the user to the window's toolbar (reassignWorkitem, wi_view.js).
 */

function init()
{
	dataFrm = document.forms["dataForm"];
}

function reassign()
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
		dataFrm.action = "reassign_process.jsp";
		dataFrm.submit();
	}
	else
	{
		// from the workitem window's toolbar (ViewFlag S) or Tools menu (T): both have wi_object
		window.opener.wi_object.workitem_win.frames["wiview_top"].reassignWorkitem(user);
		window.close();
	}
}
