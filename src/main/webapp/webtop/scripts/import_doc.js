/*
 * import_doc.js - import_doc.jsp, importing a file into the workitem's folder.
 *
 * Provides: importDoc (OK of the form importForm: posts the file and the chosen document type
 * to close_import_doc.jsp, once). Needs wdconstants.js (SELECT_FILE).
 */

function importDoc()
{
	var form = document.importForm;
	if (okClicked)
		return;
	if (Trim(form.file.value) == '')
	{
		alert(SELECT_FILE);
		return;
	}
	okClicked = true;
	form.submit();
}
