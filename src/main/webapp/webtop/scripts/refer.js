/*
 * refer.js - refer.jsp (init, refer), refer_process.jsp and revoke_failed.jsp (WriteHtml).
 * refer.jsp's user picker (showUserList) writes the chosen user into its textForm
 * (PersonalName, USERNAME = login, USERID = index). From the worklist (viewflag "list")
 * refer() posts dataForm to refer_process.jsp in this window.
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
}

// revoke_failed.jsp: the result table its opener (revoke_close.jsp) built in strHtml
function WriteHtml()
{
	if (window.opener != null && window.opener.strHtml != null)
		document.write(window.opener.strHtml);
}
