/*
 * table.js - the scroll table of workitem_center.jsp (div.scrollTable holding a heading
 * table in span.scrollTableHead and a row table in span.scrollTableBody; see style.css).
 *
 * Provides: scrollTableInit (called by LoadOptionFrame of instrumentlist.js).
 */

// Moves the heading row into the row table as its <thead>, so that the columns line
// up (style.css keeps the heading in view while the rows scroll), and fits the div to
// the window.
function scrollTableInit(div)
{
	var tables = div.getElementsByTagName("table");
	if (tables.length >= 2 && tables[0].rows.length > 0)
	{
		var head = tables[1].createTHead();
		while (tables[0].rows.length > 0)
			head.appendChild(tables[0].rows[0]);
		tables[0].parentNode.style.display = "none";
	}
	scrollTableFit(div);
	if (window.addEventListener)
		window.addEventListener("resize", function() { scrollTableFit(div); }, false);
}

function scrollTableFit(div)
{
	var height = (window.innerHeight || document.documentElement.clientHeight) - div.getBoundingClientRect().top - 2;
	div.style.height = Math.max(40, height) + "px";
}
