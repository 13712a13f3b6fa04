/*
 * searchresult.js - searchresult_main.jsp, the hits of a document search (or the documents of a
 * folder found by a folder search): the chosen hit, for the actions of searchresult_options.jsp.
 *
 * Provides: setSelection, selectedHit.
 */

var selectedDocument = '';

// A hit's radio button: "name#parentFolderIndex#documentIndex".
function setSelection(value)
{
	selectedDocument = value;
}

// The chosen hit as the arguments of displayDocumentTypes (isIndex, extension, index, type, pages)
// and its name, read from its row's link; null when none is chosen.
function selectedHit()
{
	var radios = document.getElementsByName('rbSel');
	for (var i = 0; i < radios.length; i++)
	{
		if (!radios[i].checked)
			continue;
		var row = radios[i].parentNode;
		while (row != null && row.tagName != 'TR')
			row = row.parentNode;
		var links = row.getElementsByTagName('A');
		for (var j = 0; j < links.length; j++)
		{
			var m = /displayDocumentTypes\('([^']*)','([^']*)','([^']*)','([^']*)','([^']*)'\)/.exec(links[j].getAttribute('onclick'));
			if (m)
				return [m[1], m[2], m[3], m[4], m[5], links[j].innerText];
		}
	}
	return null;
}
