/*
 * searchdms_userlist.js - the frames of the user picker (userlist_single.jsp).
 * userlist_singletop.jsp (frame userlist_top): nextPrevImages (its GroupBatch is in wdgeneral.js).
 * userlist_singlemid.jsp (frames[1]): putValue, userBatch.
 * Needs wdgeneral.js and wdconstants.js (HTML_FOLDER, ALT_PREV_BATCH, ALT_NEXT_BATCH).
 */

// top: the previous and next batch links of the user list shown in frames[1]
function nextPrevImages(prev, next)
{
	var path = HTML_FOLDER.replace(/html\/$/, "images/");
	var html = prev
		? '<a href="#" onclick="window.parent.frames[1].userBatch(\'P\');return false;"><img border="0" src="' + path + 'prev.gif" alt="' + ALT_PREV_BATCH + '"></a>'
		: '<img border="0" src="' + path + 'prev_dis.gif" alt="' + ALT_PREV_BATCH + '">';
	html += next
		? '<a href="#" onclick="window.parent.frames[1].userBatch(\'N\');return false;"><img border="0" src="' + path + 'next.gif" alt="' + ALT_NEXT_BATCH + '"></a>'
		: '<img border="0" src="' + path + 'next_dis.gif" alt="' + ALT_NEXT_BATCH + '">';
	var div = document.getElementById("nextPrevDiv");
	if (div != null)
		div.innerHTML = html;
}

// mid: a user's radio button was clicked; sendClick hands the choice to the opener
function putValue(userId, userIndex, userName)
{
	selUserId = userId;
	selUserIndex = userIndex;
	selUserName = userName;
}

// mid: previous ('P') or next ('N') batch of users of the group shown
function userBatch(option)
{
	var frm = document.forms["userlist"];
	frm.UserBatchOption.value = option;
	frm.UserLastValue.value = (option == "P") ? StartUserValue : LastUserValue;
	frm.UserLastId.value = (option == "P") ? StartUserId : LastUserId;
	frm.UserGroupIndex.value = GroupIndex;
	frm.SelectedGroup.value = selectedGroup;
	frm.submit();
}
