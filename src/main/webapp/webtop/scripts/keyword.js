/*
 * keyword.js - the keyword window keyword.jsp: keyword_top.jsp (frame 0: select all, the batch
 * buttons) and keyword_mid.jsp (frame 1: a batch of the cabinet's keywords). The chosen keywords
 * are kept in the window (window.top.UNs and UIs: ",name,name," and ",index,index,") across batches.
 *
 * Provides: setSelection, showSelected, adddelvalue, selAll, nextPrevImages, keywordBatch.
 */

function keywordWindow()
{
	return window.top;
}

function removeFromList(list, item)
{
	return list.split(',' + item + ',').join(',');
}

// A keyword's check box (value "name#index").
function setSelection(box, flag)
{
	var w = keywordWindow();
	var data = box.value.split('#');
	w.UNs = removeFromList(w.UNs, data[0]);
	w.UIs = removeFromList(w.UIs, data[1]);
	if (box.checked)
	{
		w.UNs += data[0] + ',';
		w.UIs += data[1] + ',';
	}
}

// Ticks the keywords of this batch that are chosen.
function showSelected()
{
	var w = keywordWindow();
	var elements = document.forms[0].elements;
	for (var i = 0; i < elements.length; i++)
		if (elements[i].type == 'checkbox')
			elements[i].checked = (w.UNs.indexOf(',' + elements[i].value.split('#')[0] + ',') != -1);
}

// The choice is done: window.parent.selKeywords is the chosen keywords, comma-separated.
function adddelvalue(loggedUser, flag)
{
	var w = keywordWindow();
	w.selKeywords = w.UNs.substring(1, Math.max(1, w.UNs.length - 1));
}

// "Select all" of keyword_top: every keyword of the batch on show, or none of them.
function selAll()
{
	var mid = window.parent.frames[1];
	var on = document.forms[0].SelectAllCheckBox.checked;
	mid.AllSelected(on);
	var elements = mid.document.forms[0].elements;
	for (var i = 0; i < elements.length; i++)
		if (elements[i].type == 'checkbox')
			mid.setSelection(elements[i], true);
}

// The batch buttons of keyword_top.
function nextPrevImages(prev, next)
{
	var path = HTML_FOLDER.replace(/html\/$/, 'images/');
	var html = prev ? '<a href="#" onclick="keywordBatch(\'Prev\'); return false;"><img src="' + path + 'prev.gif" border="0"></a>'
		: '<img src="' + path + 'prev_dis.gif" border="0">';
	html += next ? '<a href="#" onclick="keywordBatch(\'Next\'); return false;"><img src="' + path + 'next.gif" border="0"></a>'
		: '<img src="' + path + 'next_dis.gif" border="0">';
	document.getElementById('nextPrevDiv').innerHTML = html;
}

// The batch before (from the first keyword on show) or after (from the last one).
function keywordBatch(option)
{
	var mid = window.parent.frames[1];
	var form = mid.document.forms['keywordlist'];
	form.BatchOption.value = option;
	form.PrevIndex.value = (option == 'Prev') ? mid.uIndexFirst : mid.prevIndex;
	form.LastSortFld.value = (option == 'Prev') ? mid.uNFirst : mid.lastSortFld;
	form.submit();
}
