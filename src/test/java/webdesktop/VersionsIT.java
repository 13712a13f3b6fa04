/*
 * Tests check-out, check-in, undoing a check-out and managing versions through one admin Browser
 * from startAsAdmin. Each test works on a different seeded document (3, 6, 1, 4, 5 and 2), so
 * state left by one test does not reach another. checkOut and versions build the page requests,
 * content fetches the bytes a version's ISIndex points to, value pulls a JavaScript string out of
 * a reply, and upload posts a multipart body for check-in and new versions.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** Check-out, check-in, undo check-out and versions of the seed's documents (one document a test). */
public class VersionsIT
{
    private static final String DOCTYPES = "/webdesktop/workitem/interfaces/doctypes/";
    private static final String VERSION = DOCTYPES + "version/";
    private static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    @Test
    public void aCheckOutIsTheUsersAndAnotherUsersCheckOutIsRefused() throws Exception
    {
        assertTrue(checkOut(admin, 3).contains("You have checked out the document"));
        String list = admin.get("/webdesktop/workitem/operations/adddoc/cabinetfolderdoclist_main.jsp?DocListFolderId=101&FolderName=Contracts");
        // Folder 101's list now names admin as the holder of the check-out.
        assertTrue(list, list.contains("Checked Out By: admin"));

        Browser jdoe = new Browser();
        WebDesktop.login(jdoe, "jdoe", "jdoe");
        String refused = checkOut(jdoe, 3);
        // The refusal names admin, who keeps the document checked out after the test ends.
        assertTrue(refused, refused.contains("The document is checked out by admin."));
    }

    @Test
    public void aCheckedInFileIsTheNewVersionAndTheDocumentIsFree() throws Exception
    {
        checkOut(admin, 6);
        String reply = upload("checkin/checkinprocess.jsp", "file", "contract-2021.txt", "Contract of 2021.\n",
            "DocId", "6", "DocName", "Old contract", "AttachmentIndex", "0", "VersionComments", "renewed");
        // Check-in makes version 1.1 from 1.0 and sets the checkout status back to N.
        assertTrue(reply, reply.contains("var version_no=\"1.1\";") && reply.contains("var checkout_status=\"N\";"));
        // The reply's isindex points to the stored file, which must be the text that was uploaded.
        assertEquals("Contract of 2021.\n", content(value(reply, "isindex")));
        assertTrue(versions(6).contains("assignToArray(\"1.1\",decode_utf8(\"renewed\"))"));
    }

    @Test
    public void undoingACheckOutFreesTheDocumentWithItsContent() throws Exception
    {
        checkOut(admin, 1);
        String reply = admin.get(DOCTYPES + "checkin/undocheckoutprocess.jsp?DocId=1&AttachmentIndex=0");
        assertTrue(reply, reply.contains("window.top.close();"));
        String list = admin.get("/webdesktop/workitem/operations/adddoc/cabinetfolderdoclist_main.jsp?DocListFolderId=2&FolderName=LA");
        assertFalse(list, list.contains("Checked Out By"));
        String versions = versions(1);
        // Only the "1#1" download is listed, and no 1.1 exists, so undoing added no version.
        assertTrue("still the one version", versions.contains("download(\"1#1\",\"txt\"") && !versions.contains("\"1.1\""));

        String again = admin.get(DOCTYPES + "checkin/undocheckoutprocess.jsp?DocId=1&AttachmentIndex=0");
        // Undoing when nothing is checked out is no error; the page just refreshes the viewer with
        // status N.
        assertFalse("not checked out: the page refreshes the viewer", again.contains("An error has occurred"));
        assertTrue(again, again.contains("checkoutstatus='N'"));
    }

    @Test
    public void aCreatedVersionIsListed() throws Exception
    {
        admin.get(VERSION + "createversion_process.jsp?DocIndex=4&VersionComment=signed%20copy");
        String list = versions(4);
        // The version list shows the comment URL-encoded, so a space is %20.
        assertTrue(list, list.contains("assignToArray(\"1.0\"") && list.contains("assignToArray(\"1.1\",decode_utf8(\"signed%20copy\"))"));
    }

    @Test
    public void anOlderVersionSetAsLatestIsTheContentAgain() throws Exception
    {
        String uploaded = upload("version/uploadversion.jsp", "file", "letter.htm", "<p>Second letter</p>",
            "Option", "NewVersion", "DocId", "5", "DocName", "Letter to Acme", "VersionComment", "second", "QueryString", "DocId=5");
        assertTrue(uploaded, uploaded.contains("window.location.replace('docversionlist_frameset.jsp?DocId=5');"));
        // The second htm download link in the list belongs to the new version; its content is the
        // uploaded text.
        assertEquals("<p>Second letter</p>", content(value(versions(5), "download\\(\"([^\"]+)\",\"htm\",\"5\"", 2)));

        String reply = admin.get(VERSION + "setlatestversion.jsp?DocIndex=5&VersionNo=1.0&AttachmentIndex=0");
        // Setting 1.0 as latest adds version 1.2 with 1.0's content rather than removing 1.1: 1.0
        // is the seed, 1.1 the upload, 1.2 the copy.
        assertTrue(reply, reply.contains("var version_no=\"1.2\";"));
        assertTrue(content(value(reply, "isindex")).contains("your loan request is being reviewed"));
    }

    @Test
    public void aChangedCommentIsListed() throws Exception
    {
        admin.get(VERSION + "changeversioncomments_process.jsp?DocIndex=2&VersionNo=1.0&VersionComment=first%20scan");
        assertTrue(versions(2).contains("assignToArray(\"1.0\",decode_utf8(\"first%20scan\"))"));
    }

    private static String checkOut(Browser browser, int doc) throws Exception
    {
        // DocName "D" and an empty ISIndex are enough to get the check-out page.
        return browser.get(DOCTYPES + "checkout/checkout_main.jsp?DocName=D&Ext=txt&ISIndex=&DocId=" + doc + "&AttachmentIndex=0&docCommnt=d");
    }

    private static String versions(int doc) throws Exception
    {
        // Always fetched as admin, whoever checked the document out.
        return admin.get(VERSION + "docversionlist_main.jsp?DocName=D&DocId=" + doc + "&CheckoutBy=&DeleteFlag=true&AttachmentIndex=0");
    }

    private static String content(String isIndex) throws Exception
    {
        // DownloadFlag=Y, and the bytes are read as UTF-8 text.
        return new String(admin.bytes("/webdesktop/servlet/getdocument?ISIndex=" + URLEncoder.encode(isIndex, "UTF-8")
            + "&DocExt=txt&PageNo=1&DownloadFlag=Y"), "UTF-8");
    }

    /** The JavaScript string value of var name in a page. */
    private static String value(String page, String name)
    {
        return value(page, "var " + name + "=\"([^\"]*)\"", 1);
    }

    /** Group 1 of the n-th match. */
    private static String value(String page, String regex, int n)
    {
        // Each pass must find one more match, so fewer than n matches fails with the page as
        // message. With n of 0, group(1) throws IllegalStateException.
        Matcher m = Pattern.compile(regex).matcher(page);
        for (int i = 0; i < n; i++)
            assertTrue(page, m.find());
        return m.group(1);
    }

    /** A multipart POST of one file and the given fields. */
    private static String upload(String page, String field, String fileName, String text, String... nameValues) throws Exception
    {
        // The fixed boundary must never occur in a field value or the file text.
        String boundary = "----i14boundary";
        StringBuilder body = new StringBuilder();
        // Each field part is a boundary line, a Content-Disposition header, a blank line, the
        // value and CRLF.
        for (int i = 0; i < nameValues.length; i += 2)
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(nameValues[i])
                .append("\"\r\n\r\n").append(nameValues[i + 1]).append("\r\n");
        // The file part comes last and is followed by the closing boundary ending in "--".
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field).append("\"; filename=\"")
            .append(fileName).append("\"\r\nContent-Type: text/plain\r\n\r\n").append(text).append("\r\n--").append(boundary).append("--\r\n");
        // The Content-Type header must name the same boundary that the body uses.
        return admin.post(DOCTYPES + page, body.toString().getBytes("UTF-8"), "multipart/form-data; boundary=" + boundary);
    }
}
