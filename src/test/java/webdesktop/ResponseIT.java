/*
 * Tests that turn a response template into a workitem document, stream the template, upload a
 * record built by a native client and render the graphical history. All of it runs through one
 * admin Browser from WebDesktop.startAsAdmin, shared by every test. A document that is added is
 * checked two ways: its content through getdocument by ISIndex, and its entry in folder 3's
 * document list. Tests never remove what they add, so only the unknown-template test compares the
 * list before and after, and it does so within a single test.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** Response templates (seed: LoanApproval's ReviewLetter.txt) and the native library WDGC's stand-in. */
public class ResponseIT
{
    private static final String SERVLET = "/webdesktop/servlet/";
    private static final String GENRESP = "/webdesktop/workitem/misc/genresponse/genresp_frameset.jsp";
    /**
     * The expected template text. Each &<Name>& placeholder is filled from the ArgList entry with
     * the same name.
     */
    private static final String TEMPLATE = "Dear &<Customer>&,\nyour loan application of &<Amount>& is under review.\n"
        + "Please repay it by &<DueDate>&.\n";
    private static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        browser = WebDesktop.startAsAdmin();
    }

    /** wi_view_bottom's form genResp, as generateResponse fills it for LA-0000000002-Loan (folder 3). */
    private static String generate(String templateFile) throws Exception
    {
        String page = browser.post(GENRESP, "TemplateFile", templateFile, "DocType", "Credit Report", "CreatedByAppName", "txt",
            "ParentFolderId", "3", "ProcessDefId", "1", "ArgList",
            "\u00FFCustomer\u00FCBob Jones\u00FD\u00FFAmount\u00FC1200\u00FD\u00FFDueDate\u00FC03/01/2024");
        // The post answers with a frameset, and the outcome of the generation is in its
        // "genresp_center" frame.
        return browser.get(WebDesktop.frame(page, GENRESP, "genresp_center"));
    }

    private static String document(String isIndex) throws Exception
    {
        // The ISIndex is URL-encoded because it goes into a query string. The raw bytes are
        // decoded as UTF-8 so they can be compared with expected text.
        return new String(browser.bytes(SERVLET + "getdocument?ISIndex=" + URLEncoder.encode(isIndex, "UTF-8") + "&DocExt=txt&PageNo=1"), "UTF-8");
    }

    private static String folderList() throws Exception
    {
        return browser.get("/webdesktop/workitem/operations/adddoc/cabinetfolderdoclist_main.jsp?DocListFolderId=3&FolderName=LA");
    }

    @Test
    public void aGeneratedResponseIsADocumentOfTheWorkitemHoldingItsValues() throws Exception
    {
        String reply = generate("ReviewLetter.txt");
        // Group 1 captures the new document's index and group 2 its ISIndex, both taken from the
        // refreshDocTypeList call that the reply makes.
        Matcher added = Pattern.compile("refreshDocTypeList\\(decode_utf8\\('Credit%20Report'\\),'(\\d+)',decode_utf8\\('Credit%20Report'\\),'([^']+)'")
            .matcher(reply);
        assertTrue(reply, added.find());
        assertTrue(reply, reply.contains("window.top.close();"));

        // Every placeholder is filled; for example, the line with &<Amount>& reads "of 1200" once
        // filled.
        assertEquals("Dear Bob Jones,\nyour loan application of 1200 is under review.\nPlease repay it by 03/01/2024.\n", document(added.group(2)));
        // Folder list entries quote the document index and then the parent folder id '3'.
        assertTrue(folderList().contains("'" + added.group(1) + "','3'"));
    }

    @Test
    public void anUnknownTemplateIsReportedAndAddsNothing() throws Exception
    {
        String before = folderList();
        String reply = generate("Missing.txt");
        // The whole reply is just the alert script, which names the missing template and process
        // 1.
        assertEquals("<script> alert('No response template Missing.txt in process 1.'); window.top.close(); </script>", reply);
        assertEquals(before, folderList());
    }

    @Test
    public void fetchTemplateStreamsTheTemplate() throws Exception
    {
        byte[] template = browser.bytes(SERVLET + "fetchTemplate?TemplateFile=ReviewLetter.txt&ProcessDefId=1");
        // The template comes back byte for byte, with its placeholders still unfilled.
        assertEquals(TEMPLATE, new String(template, "UTF-8"));
    }

    @Test
    public void uploadResponseTemplateAddsTheRecordAsADocument() throws Exception
    {
        byte[] xml = "<Data_Input></Data_Input>".getBytes("UTF-8");
        byte[] record = "Filled by the native client\n".getBytes("UTF-8");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body starts with an 8-byte header of two little-endian ints, the XML length and then
        // the record length, here 25 and 28, followed by the XML and the record.
        body.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(xml.length).putInt(record.length).array());
        body.write(xml);
        body.write(record);
        String reply = browser.post(SERVLET + "uploadResponseTemplate?ParentFolderId=3&DocType=Application%20Form&CreatedByAppName=txt",
            body.toByteArray(), "application/octet-stream");
        Matcher added = Pattern.compile("<Option>Data</Option><DocumentIndex>(\\d+)</DocumentIndex><DocumentName>Application Form</DocumentName>"
            + "<ISIndex>([^<]+)</ISIndex>").matcher(reply);
        assertTrue(reply, added.find());

        // Only the record part is stored as the document's content, not the XML part.
        assertEquals("Filled by the native client\n", document(added.group(2)));
        assertTrue(folderList().contains("'" + added.group(1) + "','3'"));
    }

    @Test
    public void theGraphicalHistoryIsAGifThatIsNotKept() throws Exception
    {
        // Option=H asks for the history of the process instance as an image.
        byte[] gif = browser.bytes(SERVLET + "FetchAndUploadTemplate?Option=H&ProcessInstanceId=LA-0000000001-Loan&ProcessName=LoanApproval");
        // The first six bytes are the GIF89a signature.
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // webapp.dir is a system property given to the test run, and no GIF for the instance may
        // be left under its WiHistory folder.
        assertFalse(new File(System.getProperty("webapp.dir"), "webtop/WiHistory/LA-0000000001-Loan_1.gif").exists());
    }
}
