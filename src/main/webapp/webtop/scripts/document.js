/*
 * document.js - conversation.jsp: a note for the workitem's Conversation document, posted to
 * conversation_process.jsp, which appends it (AddAsNew N) or adds it as a new document (Y:
 * the checkbox abcd, checked and fixed when the workitem has no Conversation document yet).
 *
 * Provides: ok, update. Needs wdgeneral.js (Trim) and wdconstants.js (SPECIFY_CONVERSATION).
 */

// the checkbox "add as new document" clicked
function update()
{
	var frm = document.forms["textForm"];
	frm.AddAsNew.value = frm.abcd.checked ? "Y" : "N";
}

function ok()
{
	var frm = document.forms["textForm"];
	if (Trim(frm.TextMessage.value) == "")
	{
		alert(SPECIFY_CONVERSATION);
		frm.TextMessage.focus();
		return;
	}
	update();
	frm.submit();
}
