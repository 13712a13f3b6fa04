// Stand-in for the Jdts data-object library's string holder. The callers only pass it as
// the document-info out-parameter of CPISDocumentTxn.GetDocInFile_MT and never read it.
package Jdts.DataObject;

public class JPDBString
{
}
