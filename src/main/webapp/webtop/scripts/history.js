/*
 * history.js - the properties and history window (wi_properties_frameset.jsp: frames
 * wi_topfrm, wi_bottomfrm, button_frame and blank_frame; its query string names the workitem),
 * the text history (wi_history_display.jsp) and the save dialog (savereport.jsp).
 *
 * Provides: change, toggleView and Save (wi_properties_top), init and WorkitemHistoryBatch
 * (wi_history_display), onSave (savereport). The frameset keeps reportType (P or H), viewFlag
 * (the configured HistoryFlag) and historyView (G graphical or T text).
 */

// Shows tab P (properties) or H (history, graphical or text) in wi_bottomfrm and the matching
// tab images and view switch in wi_topfrm.
function showView(tab, graphical)
{
	var t = window.top;
	t.reportType = tab;
	if (tab == "H")
		t.historyView = graphical ? "G" : "T";
	var page = (tab == "P") ? "wi_properties_display.jsp" : graphical ? "wi_history_graphical_display.jsp" : "wi_history_display.jsp";
	t.frames["wi_bottomfrm"].location.href = page + "?" + t.location.search.substring(1);
	var f = t.frames["wi_topfrm"].document.forms["TitleForm"];
	f.ImageFlag.value = tab;
	f.ReportFlag.value = (tab == "H" && graphical) ? "G" : "T";
	f.submit();
}

// wi_properties_top: the Properties (P) or History (H) tab
function change(tab)
{
	var t = window.top;
	var view = (t.historyView == null) ? t.viewFlag : t.historyView;
	showView(tab, view == "G");
}

// true: the graphical history, false: the text history
function toggleView(graphical)
{
	showView("H", graphical);
}

// wi_properties_top: the graphical history saves the activity report (ProcessForm); the other
// views open savereport.jsp.
function Save()
{
	var t = window.top;
	if (t.reportType == "H" && t.historyView == "G")
	{
		var f = document.forms["ProcessForm"];
		f.HistoryBatchSize.value = (t.historyBatchSize == null) ? "" : t.historyBatchSize;
		f.ProcessName.value = (t.processName != "") ? t.processName : (t.processname == null ? "" : t.processname);
		f.submit();
		return;
	}
	reportWin = window.open("savereport.jsp", "SaveReport",
		"resizable=yes,scrollbars=no,width=" + windowW + ",height=" + windowH + ",left=" + windowY + ",top=" + windowX);
	addwindow(allWindows, reportWin);
}

// wi_history_display: its paging form
function init()
{
	dataFrm = document.forms["dataForm"];
}

// wi_history_display: the next (N) or previous (P) batch of the history
function WorkitemHistoryBatch(option)
{
	dataFrm.LastActionDateTime.value = (option == "P") ? StartActionDateTime : LastActionDateTime;
	dataFrm.LastLogId.value = (option == "P") ? StartLogId : LastLogId;
	dataFrm.HistoryBatchOption.value = option;
	dataFrm.submit();
}

// savereport: loads the chosen report (an attachment) into the window's hidden frame
function onSave()
{
	var f = document.forms["textForm"], option = "P";
	for (var i = 0; i < f.saveOption.length; i++)
		if (f.saveOption[i].checked)
			option = f.saveOption[i].value;
	var page = (option == "H") ? "savewihistoryreport.jsp" : (option == "B") ? "savepropertyandhistoryreport.jsp" : "savepropertyreport.jsp";
	var t = window.opener.top;
	t.frames["blank_frame"].location.href = page + "?" + t.location.search.substring(1);
	window.close();
}
