/*
 * Integration tests that drive a running web desktop over HTTP as the admin user and check how a
 * workitem's documents are fetched, annotated, stamped, transformed, copied between folders,
 * imported and uploaded from a scan. One Browser is logged in before any test runs, and every test
 * shares it, so all requests travel in that single session. Several tests write to the server:
 * annotations on document 2 page 3, a stamp on document 1, a saved transform on document 4, and
 * new documents in folder 2. None of them undoes its write. TIFF replies are checked through the
 * tiff helper, which parses them with ImageIO rather than comparing raw bytes.
 */
package webdesktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** A workitem's documents (seed: LA-0000000001-Loan's folder 2, the Archive folders 100-103). */
public class DocumentsIT
{
    /**
     * Servlet base path; each test appends a servlet name and its query string.
     */
    private static final String SERVLET = "/webdesktop/servlet/";
    /**
     * Pages of the add-document windows; the tests request them directly with the parameters those
     * windows send.
     */
    private static final String ADDDOC = "/webdesktop/workitem/operations/adddoc/";
    private static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        // Logs in once for the whole class, so a test may see documents or annotations that an
        // earlier test stored.
        browser = WebDesktop.startAsAdmin();
    }

    @Test
    public void getdocumentSendsATextDocumentAndOnePageOfATiff() throws Exception
    {
        // The ISIndex value 1#1# is sent as 1%231%23, because an unescaped # would begin a URL
        // fragment and the rest of the index would never reach the server.
        String text = new String(browser.bytes(SERVLET + "getdocument?ISIndex=1%231%23&DocExt=txt&DocIndex=1&NoOfPages=1&PageNo=1"), "UTF-8");
        // browser.connection belongs to the last request, so the content type is read right after
        // the bytes call and before any other request.
        assertEquals("text/plain", browser.connection.getContentType());
        assertEquals("Loan application\nCustomer: Acme Ltd\nAmount: 25000\n", text);

        // No NoOfPages is sent here, and only page 2 of a multi-page TIFF is asked for.
        byte[] page = browser.bytes(SERVLET + "getdocument?ISIndex=2%231%23&DocExt=tif&DocIndex=2&PageNo=2");
        assertEquals("image/tiff", browser.connection.getContentType());
        // tiff returns {page count, width, height}; a count of 1 shows the server cut out the
        // single requested page instead of sending the whole file.
        assertArrayEquals("pages, width, height", new int[] {1, 600, 400}, tiff(page));
    }

    @Test
    public void savedAnnotationsComeBackOnTheNextView() throws Exception
    {
        // INI-style annotation data with one group and one line annotation from (10,20) to
        // (200,20).
        String ini = "TotalGroups=1\n[Group1]\nName=admin\nLoginUserRights=VM\nAnnotationGroupIndex=0\n[adminAnnotationHeader]\n"
            + "TotalAnnotations=1\nNoOfLine=1\n[adminLine1]\nX1=10\nY1=20\nX2=200\nY2=20\n";
        // The option, version and page are part of the path after imageannotation/, not a query
        // string, and the INI text is the request body.
        browser.post(SERVLET + "imageannotation/DocId=2&Option=SaveAnnot&VersionNo=1.0&PageNo=3", ini.getBytes("UTF-8"), "text/plain");
        // status holds the HTTP code of the last request.
        assertEquals("the applet is told the save went through", 200, browser.status);

        String view = new String(browser.bytes(SERVLET + "viewimageannotation?DocId=2&Version=1.0&PageNo=3"), "UTF-8");
        // The stored data comes back without its TotalGroups line and starts with a newline; the
        // value of AnnotationGroupIndex is left unchecked.
        assertTrue(view, view.startsWith("\n[Group1]\nName=admin\nLoginUserRights=VM\nAnnotationGroupIndex="));
        // The post used LF line ends, but the stored lines come back with CRLF, so the check looks
        // for \r\n.
        assertTrue(view, view.contains("[adminLine1]\r\nX1=10\r\nY1=20\r\nX2=200"));
    }

    @Test
    public void aMasterStampIsStoredWithItsPageAndTheDynamicStampIsMadeFromIt() throws Exception
    {
        // A stamp annotation at (40,60) that points at the master stamp named Approved, with an
        // empty DocName.
        String ini = "TotalGroups=1\n[Group1]\nName=admin\nLoginUserRights=VM\nAnnotationGroupIndex=0\n[adminAnnotationHeader]\n"
            + "TotalAnnotations=1\nNoOfStamp=1\n[adminStamp1]\nX1=40\nY1=60\nFileName=Approved\nStampFileSource=MASTER\nDocName=\n";
        browser.post(SERVLET + "imageannotation/DocId=1&Option=SaveAnnot&VersionNo=1.0&PageNo=1", ini.getBytes("UTF-8"), "text/plain");
        // The master stamp is read from the web application directory named by the webapp.dir
        // system property, so that property must be set for this test.
        byte[] stamp = Files.readAllBytes(new File(System.getProperty("webapp.dir"), "webtop/applet/stamps/AllImages/approved.tif").toPath());

        // viewimagestamp must return exactly the master file's bytes, which shows the stamp image
        // was stored together with the page.
        assertArrayEquals(stamp, browser.bytes(SERVLET + "viewimagestamp?DocId=1&Version=1.0&PageNo=1"));
        String view = new String(browser.bytes(SERVLET + "viewimageannotation?DocId=1&Version=1.0&PageNo=1"), "UTF-8");
        // After the save the annotation no longer names the master file: FileName becomes 1 and
        // the source becomes STREAM, pointing at the stored copy.
        assertTrue(view, view.contains("FileName=1\r\nStampFileSource=STREAM"));

        byte[] dynamic = browser.bytes(SERVLET + "generateImage?FamilyName=Admin&DocIndex=1&DocType=Application&StampName=Approved");
        String name = "D1_DBSingleApproved.tif";
        // The reply starts with a 4-byte big-endian int (ByteBuffer's default order) holding the
        // name's length. For this 23-character ASCII name the name fills bytes 4 to 26 and the
        // image starts at byte 27.
        assertEquals(name.length(), ByteBuffer.wrap(dynamic).getInt());
        assertEquals(name, new String(dynamic, 4, name.length(), "UTF-8"));
        // The bytes after the name are the master stamp unchanged.
        assertArrayEquals(stamp, Arrays.copyOfRange(dynamic, 4 + name.length(), dynamic.length));
    }

    @Test
    public void savingARotationTurnsThePageInTheNextGetdocument() throws Exception
    {
        // Posts the image-operations form field by field as name/value pairs; ImgTransfrm carries
        // the transform that is applied to the current page.
        String reply = browser.post(SERVLET + "SAVEImageOperations", "ISIndex", "4#1#", "DocumentName", "Signed agreement",
            "DocType", "I", "DocExt", "tif", "DocIndex", "4", "NoOfPages", "1", "ImgTransfrm", "1,1,2", "CurrentPage", "1",
            "ComboIndex", "0", "DocTypeVal", "Signed agreement", "versionno", "1.0");
        // The save gives the document a new ISIndex, reported as attachment_list[0].isindex in the
        // reply's script, and the next fetch must use that value rather than 4#1#.
        Matcher isIndex = Pattern.compile("attachment_list\\[0\\]\\.isindex = '([^']+)'").matcher(reply);
        assertTrue(reply, isIndex.find());

        // URLEncoder turns each # of the new index into %23, so the whole index reaches the
        // server.
        byte[] page = browser.bytes(SERVLET + "getdocument?ISIndex=" + URLEncoder.encode(isIndex.group(1), "UTF-8") + "&DocExt=tif&DocIndex=4&PageNo=1");
        assertArrayEquals("pages, width, height", new int[] {1, 600, 400}, tiff(page));
    }

    @Test
    public void aFolderDocumentAddedThroughTheAddDocumentPagesJoinsTheWorkitemFolder() throws Exception
    {
        // Documents are listed as docAttachment script calls, and each name is URL-encoded inside
        // decode_utf8, so a space shows as %20.
        String list = browser.get(ADDDOC + "cabinetfolderdoclist_main.jsp?DocListFolderId=102&FolderName=Correspondence");
        assertTrue(list, list.contains("new docAttachment('5','102',decode_utf8('Letter%20to%20Acme'),'')"));
        // An apostrophe in the folder name comes back backslash-escaped inside the script string,
        // so it cannot close the string early.
        assertTrue(browser.get(ADDDOC + "cabinetfolderdoclist_main.jsp?DocListFolderId=102&FolderName=Smith's").contains("decode_utf8('Smith\\'s')"));
        // The data form for one document into folder 2 must post its fields to close_add_doc.jsp.
        assertTrue(browser.get(ADDDOC + "dataform.jsp?DocCount=1&DestFolderId=2").contains("action=\"close_add_doc.jsp\""));

        // Fields carry the index of the document they belong to as a suffix, 0 to DocCount-1; this
        // copies document 5 from folder 102 into folder 2 with the type Contract.
        String reply = browser.post(ADDDOC + "close_add_doc.jsp", "DocCount", "1", "DestFolderId", "2", "DocType0", "Contract",
            "DocId0", "5", "ParentFolderId0", "102", "DocName0", "Letter to Acme");
        // On success the reply refreshes the opener's document-type list and then closes its
        // window.
        assertTrue(reply, reply.contains("refreshDocTypeList(doctype,docIndex,decode_utf8('Contract')"));
        assertTrue(reply, reply.contains("window.close();"));

        String folder = browser.get(ADDDOC + "cabinetfolderdoclist_main.jsp?DocListFolderId=2&FolderName=LA");
        // The new copy's document index is not known here, so only the tail of its entry is
        // matched.
        assertTrue(folder, folder.contains(",'2',decode_utf8('Contract'),'')"));
        // Document 5 is still listed in folder 102, so adding it copies the document rather than
        // moving it.
        assertTrue("the original stays", browser.get(ADDDOC + "cabinetfolderdoclist_main.jsp?DocListFolderId=102&FolderName=C").contains("'5','102'"));
    }

    @Test
    public void aCopyThatFailsIsListedWithItsReason() throws Exception
    {
        // Asks for document 3 in folder 102, where the server does not find it.
        String reply = browser.post(ADDDOC + "close_add_doc.jsp", "DocCount", "1", "DestFolderId", "2", "DocType0", "Contract",
            "DocId0", "3", "ParentFolderId0", "102", "DocName0", "Loan agreement");
        assertTrue(reply, reply.contains("getShortName(decode_utf8('Loan%20agreement'))"));
        assertTrue(reply, reply.contains("The document was not found in its folder."));
        // On a failure the window stays open, so the user can read the listed reason.
        assertFalse(reply, reply.contains("window.close();"));
    }

    @Test
    public void anImportedFileIsAddedWithTheChosenType() throws Exception
    {
        // Hand-built multipart body: each part opens with -- plus the boundary, a blank CRLF line
        // separates the part headers from the content, and the closing boundary ends with --.
        String boundary = "----i12boundary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"FolderId\"\r\n\r\n2\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\nContent-Type: text/plain\r\n\r\n"
            + "Call notes\n\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"DocName\"\r\n\r\nApplication\r\n--" + boundary + "--\r\n";
        String reply = browser.post("/webdesktop/workitem/operations/importdoc/close_import_doc.jsp", body.getBytes("UTF-8"),
            "multipart/form-data; boundary=" + boundary);
        // Group 1 is the new document's index and group 2 its ISIndex as it is written in the
        // script.
        Matcher added = Pattern.compile("refreshDocTypeList\\(doctype,(\\d+),decode_utf8\\('Application'\\),'([^']+)'").matcher(reply);
        assertTrue(reply, added.find());
        // The reply leads back to import_doc.jsp for the same folder.
        assertTrue(reply, reply.contains("import_doc.jsp?FolderId=2"));

        String isIndex = added.group(2).replace("\\u0023", "#");
        byte[] content = browser.bytes(SERVLET + "getdocument?ISIndex=" + URLEncoder.encode(isIndex, "UTF-8") + "&DocExt=txt&PageNo=1");
        assertEquals("Call notes\n", new String(content, "UTF-8"));
        // The imported document is listed in folder 2 under the index taken from the reply.
        assertTrue(browser.get(ADDDOC + "cabinetfolderdoclist_main.jsp?DocListFolderId=2&FolderName=LA").contains("'" + added.group(1) + "','2'"));
    }

    @Test
    public void aScanUploadAddsATiffDocument() throws Exception
    {
        // Requests the scan page for a document named Statement in folder 2; the reply carries the
        // document info in an HTML-escaped DocumentInfo attribute.
        String plugin = browser.get("/webdesktop/workitem/operations/scan/scanforne.jsp?DocumentInfo="
            + URLEncoder.encode("<DocName>Statement</DocName><FolderID>2</FolderID>", "UTF-8") + "&Pages=S&Protocol=http");
        Matcher info = Pattern.compile("DocumentInfo=\"([^\"]+)\"").matcher(plugin);
        assertTrue(plugin, info.find());
        // Unescapes &lt; and &gt; to get back the XML that the scanner sends with its upload.
        byte[] xml = info.group(1).replace("&lt;", "<").replace("&gt;", ">").getBytes("UTF-8");
        // Page 3 of document 2 serves as the scanned image.
        byte[] tif = browser.bytes(SERVLET + "getdocument?ISIndex=2%231%23&DocExt=tif&DocIndex=2&PageNo=3");

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The upload starts with an 8-byte header of two little-endian ints, the XML length and
        // then the TIFF length. An XML of 100 bytes, for example, would give the bytes 64 00 00
        // 00.
        body.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(xml.length).putInt(tif.length).array());
        body.write(xml);
        body.write(tif);
        String reply = browser.post("/webdesktop/workitem/operations/scan/scanupload.jsp", body.toByteArray(), "application/octet-stream");
        // The reply must hold status 0 and a one-page Statement document; the dot in .* does not
        // match newlines, so both parts must sit on the same line.
        Matcher isIndex = Pattern.compile("<Status>0</Status>.*<DocType>Statement</DocType><ISIndex>([^<]+)</ISIndex><NoOfPages>1</NoOfPages>").matcher(reply);
        assertTrue(reply, isIndex.find());

        // The stored document equals the uploaded TIFF byte for byte.
        assertArrayEquals(tif, browser.bytes(SERVLET + "getdocument?ISIndex=" + URLEncoder.encode(isIndex.group(1), "UTF-8") + "&DocExt=tif&PageNo=1"));
    }

    /** Page count, and width and height of the first page. */
    private static int[] tiff(byte[] data) throws Exception
    {
        // Takes the first ImageIO reader registered for tiff; next() throws NoSuchElementException
        // if no such reader exists.
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)));
        // getNumImages(true) lets the reader scan the whole stream to count the pages; width and
        // height come from page 0.
        return new int[] {reader.getNumImages(true), reader.getWidth(0), reader.getHeight(0)};
    }
}
