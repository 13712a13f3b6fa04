/*
 * search_result.js - searchresult_batch.jsp and foldersearchres_batch.jsp, the hit count and the
 * batch buttons over the hits: the count is written by the hits page (frmSearchResultMain).
 */

function hitcountUpdate()
{
	var main = window.parent.frames['frmSearchResultMain'];
	if (main && main.hitcountUpdate)
		main.hitcountUpdate();
}

// The hits pages write the count through Netscape 4's document.layers when the browser names
// itself Netscape, as every current one does: here that layer writes into hitCountDiv.
if (!document.layers)
	document.layers = {hitCountLayer: {document: {open: function () {}, close: function () {},
		write: function (text) { document.getElementById('hitCountDiv').innerHTML = text; }}}};
