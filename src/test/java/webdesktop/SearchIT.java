/*
 * Integration tests of the DMS search that compare searches by the sets of document or folder ids
 * they hit. search reproduces the browser's two-step request on the shared admin browser. hits
 * reduces a hits page to a sorted, duplicate-free id set printed like "[3, 4]", so assertions
 * compare plain strings. all keeps every captured group in page order, for lists whose order and
 * repeats matter.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/**
 * The DMS search (seed: documents 1-7 with data-class values, global indexes and keywords; the
 * Archive folders 100-104). A search posts searchmain_opt's criteria form to searchresult.jsp and,
 * as searchresult_maintemp.jsp does, its urlForMain to the hits page.
 */
public class SearchIT
{
    private static final String SEARCH = "/webdesktop/search/";
    /**
     * Captures the number after the second # in a setSelection call, which is the hit's id:
     * setSelection('x#5#3') yields 3.
     */
    private static final Pattern HIT = Pattern.compile("setSelection\\('[^#']*#\\d+#(\\d+)'\\)");
    private static Browser browser;

    @BeforeClass
    public static void start() throws Exception
    {
        browser = WebDesktop.startAsAdmin();
    }

    @Test
    public void aDocumentSearchByNameFindsTheMatchingDocumentsOnly() throws Exception
    {
        // Only documents 3 and 4 have names matching the wildcard pattern.
        assertEquals("[3, 4]", hits(search("DS", "Name", "*agreement*")));
        // a hits request without QueryText or DDCriteria searches without a full-text or data-class condition
        assertEquals("[3, 4]", hits(browser.post(SEARCH + "searchresult_main.jsp", ("CurrentBatch=1&CallerFlag=1&SortOrder=A&CurrentDocBatch=1"
            + "&SortBy=2&CurrentFolderName=wdcab&DocListFolderId=0&DateFrom=&DateTo=&SelectedDataDefIndex=&KeyWords=&Name=*agreement*&Owner="
            + "&checkStatus=&checkOutBy=&LookInFolder=0&dateCriteria=&KWList=&qryOpt=&Size=&Type=&incsubfolder=Y&increferences=N"
            + "&GICriteria=&Author=").split("[&=]", -1))));
    }

    @Test
    public void aFolderSearchByNameShowsTheFolderWithItsPath() throws Exception
    {
        // A folder search answers with setSel calls rather than setSelection, so it uses its own
        // pattern.
        String page = search("F", "Name", "Expired");
        Matcher m = Pattern.compile("setSel\\('(\\d+)'\\)").matcher(page);
        assertTrue(page, m.find());
        assertEquals("103", m.group(1));
        // A second match would mean more than one folder was found.
        assertFalse("one folder", m.find());
        m = Pattern.compile("writeTDContents\\(decode_utf8\\('([^']*)'\\),'F_NAME'\\)").matcher(page);
        assertTrue(page, m.find());
        // URLDecoder turns the %-escapes back into characters, leaving the &nbsp; separators of
        // the folder path as they are.
        assertEquals("Archive&nbsp;/&nbsp;Contracts&nbsp;/&nbsp;Expired", URLDecoder.decode(m.group(1), "UTF-8"));
        // a folder hits request without DDCriteria searches without a data-class condition
        assertTrue(browser.post(SEARCH + "foldersearchres_main.jsp", "CurrentBatch", "1", "CallerFlag", "1", "SortOrder", "A", "SortBy", "2",
            "Name", "Expired", "SelectedDataDefIndex", "", "LookInFolder", "0", "incsubfolder", "Y", "DateFrom", "", "DateTo", "").contains("setSel('103')"));
        // a folder search's criteria come raw: in urlForOption's query string they are URL-encoded
        String frameset = browser.post(SEARCH + "searchresult.jsp", "Name", "Smith & Sons", "DurationSelect", "V1", "FoldDocFlag", "F");
        // The raw ampersand is sent on as %26 and the spaces as +, so the value stays one
        // parameter instead of splitting the query string.
        assertTrue(frameset, frameset.contains("&Name=Smith+%26+Sons&"));
    }

    @Test
    public void aSearchInAFolderFindsTheDocumentsOfItsSubtreeOnly() throws Exception
    {
        // Document 6 lies in a subfolder of folder 101: it is hit only when subfolders are
        // included.
        assertEquals("[3, 4, 6]", hits(search("DS", "LookInFolder", "101", "incsubfolder", "Y")));
        assertEquals("[3, 4]", hits(search("DS", "LookInFolder", "101", "incsubfolder", "N")));
    }

    @Test
    public void theKeywordsAndADataClassPickListHoldTheSeededValues() throws Exception
    {
        String keywords = browser.get(SEARCH + "keyword_mid.jsp?Keywords=-1");
        // all keeps page order, so this also checks that the keywords come sorted by word and not
        // by id.
        assertEquals("[contract#1, credit#6, expired#5, letter#4, loan#2, signed#3]", all(keywords, "value=\"([a-z]+#\\d+)\""));
        String pickList = browser.get(SEARCH + "picklist.jsp?DataDefId=1&FieldId=1&FieldType=S&TextBoxName=T1&ObjectType=DS");
        assertEquals("[Acme Ltd, Globex Corp]", all(pickList, "<option value=\"([^\"]*)\""));
        String filtered = browser.get(SEARCH + "picklist.jsp?DataDefId=1&FieldId=1&FieldType=S&TextBoxName=T1&ObjectType=DS&Prefix=A&Option=Read");
        // The filtered pick list must repeat the prefix and the mode in both of its batch links,
        // so paging keeps them.
        assertEquals("both batch links keep the filter and the mode", "[&Prefix=A&Option=Read, &Prefix=A&Option=Read]",
            all(filtered, "(&Prefix=A&Option=Read)"));
    }

    @Test
    public void aSavedQueryIsListedRunsWithTheSameHitsAndIsDeleted() throws Exception
    {
        // Each field's value is %-encoded inside its tag, as the toolbar later expects; %2A is the
        // * wildcard.
        String data = "<Name>%2Aagreement%2A</Name><KeyWords>contract</KeyWords><LookInFolder>0</LookInFolder>";
        String saved = browser.post(SEARCH + "savequery_process.jsp", "QueryName", "Agreements", "QueryId", "", "QueryText", data,
            "FoldDocFlag", "DS", "Operation", "U");
        // An empty QueryId with Operation U creates a new query, and the reply's addQry call
        // carries its new id.
        Matcher id = Pattern.compile("addQry\\(decode_utf8\\('(\\d+)'\\)").matcher(saved);
        assertTrue(saved, id.find());

        String toolbar = browser.get(SEARCH + "search_toolbar.jsp?ObjectType=DS");
        // Finds the toolbar entry that has this name and id, and captures its data string.
        Matcher listed = Pattern.compile("'ObjectName'\\] = decode_utf8\\('Agreements'\\);\\s*preferences\\[[^\\]]*\\]\\['ObjectId'\\] = '"
            + id.group(1) + "';\\s*preferences\\[[^\\]]*\\]\\['Data'\\] = new data\\(decode_utf8\\('([^']*)'\\)\\)").matcher(toolbar);
        assertTrue(toolbar, listed.find());
        // the toolbar's data(): each <field>%-encoded value</field> into the criteria form
        List<String> criteria = new ArrayList<>();
        // Two decodings: one for the whole data string taken from decode_utf8's argument, then one
        // for each field's value.
        Matcher field = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(URLDecoder.decode(listed.group(1), "UTF-8"));
        while (field.find())
            criteria.addAll(Arrays.asList(field.group(1), URLDecoder.decode(field.group(2), "UTF-8")));
        // The criteria rebuilt from the saved query must give the same hits as typing them
        // directly.
        assertEquals(hits(search("DS", "Name", "*agreement*", "KeyWords", "contract")), hits(search("DS", criteria.toArray(new String[0]))));

        String deleted = browser.get(SEARCH + "delete_query.jsp?Id=" + id.group(1) + "&Name=Agreements&Type=DS");
        assertTrue(deleted, deleted.contains("remQry('" + id.group(1) + "')"));
        // After deletion, the toolbar no longer lists the query at all.
        assertFalse(browser.get(SEARCH + "search_toolbar.jsp?ObjectType=DS").contains("Agreements"));
    }

    @Test
    public void aDataClassConditionAndAFullTextConditionEachNarrowTheHits() throws Exception
    {
        // With no criteria, every seeded document is hit.
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", hits(search("DS")));
        // searchmain_docclassddid's getValues: type ÿ id ÿ operator ÿ value ÿ AND ÿ ü
        assertEquals("[6]", hits(search("DS", "SelectedDataDefIndex", "1", "DDCriteria", "S\u00ff1\u00ffContains\u00ffGlobex\u00ffAND\u00ff\u00fc")));
        // Only document 7 contains the full-text term.
        assertEquals("[7]", hits(search("DS", "QueryTextFinal", "collateral")));
    }

    /** The hits page of a search with searchmain_opt's criteria form changed by the name-value pairs. */
    private static String search(String flag, String... changes) throws Exception
    {
        // LinkedHashMap keeps the form's field order, and a change to a default replaces its value
        // in place, so each name is posted once. Names that are not among the defaults are added
        // at the end.
        Map<String, String> form = new LinkedHashMap<>();
        String[] defaults = {"Option", "ExecuteDocSearch", "LookInFolder", "0", "LookInFolName", "", "AdvSearch", "N",
            "SelectedDataDefIndex", "", "DDCriteria", "", "GICriteria", "", "dateCriteria", "", "thisMany", "", "MthWeekDay", "",
            "DurationSelect", "V1", "DateFrom", "0/0/0", "DateTo", "0/0/0", "Name", "", "Owner", "", "Author", "", "QueryText", "",
            "QueryTextFinal", "", "KWList", "", "Type", "", "Size", "", "SizeIndex", "0", "incsubfolder", "Y", "increferences", "N",
            "queryOption", "", "checkStatus", "", "checkOutBy", "", "checkIndex", "0", "KeyWords", "", "CurrentFolderName", "wdcab",
            "SortBy", "2", "DocListFolderId", "0", "CallerFlag", "1", "FoldDocFlag", flag};
        // defaults and changes must come in name-value pairs; an odd count of changes throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < defaults.length; i += 2)
            form.put(defaults[i], defaults[i + 1]);
        for (int i = 0; i < changes.length; i += 2)
            form.put(changes[i], changes[i + 1]);
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : form.entrySet())
            pairs.addAll(Arrays.asList(e.getKey(), e.getValue()));
        String frameset = browser.post(SEARCH + "searchresult.jsp", pairs.toArray(new String[0]));
        // The lazy group stops at the first closing "'));", capturing the rest of the hits URL
        // that the frameset script builds.
        Matcher url = Pattern.compile("var urlForMain = decode_utf8\\(encode_utf8\\('CurrentBatch=1'\\+SEPERATOR1\\+'(.*?)'\\)\\);").matcher(frameset);
        assertTrue(frameset, url.find());
        StringBuffer unescaped = new StringBuffer();
        Matcher u = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url.group(1));
        while (u.find())
            u.appendReplacement(unescaped, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(u.group(1), 16))));
        u.appendTail(unescaped);
        pairs.clear();
        for (String pair : ("CurrentBatch=1\u00ff" + unescaped).split("\u00ff(?=[A-Za-z]+=)"))
            pairs.addAll(Arrays.asList(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1)));
        // The F flag sends the pairs to the folder hits page; any other flag sends them to the
        // document hits page.
        String page = browser.post(SEARCH + (flag.equals("F") ? "foldersearchres_main.jsp" : "searchresult_main.jsp"), pairs.toArray(new String[0]));
        assertEquals(page, 200, browser.status);
        return page;
    }

    private static String hits(String page)
    {
        // TreeSet sorts the ids numerically and drops repeats, so the order of the page does not
        // matter.
        TreeSet<Integer> set = new TreeSet<>();
        Matcher m = HIT.matcher(page);
        while (m.find())
            set.add(Integer.valueOf(m.group(1)));
        return set.toString();
    }

    private static String all(String page, String regex)
    {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(page);
        while (m.find())
            list.add(m.group(1));
        // Unlike hits, this keeps duplicates and the order of the page.
        return list.toString();
    }
}
