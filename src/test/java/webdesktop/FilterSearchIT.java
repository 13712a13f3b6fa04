/*
 * Tests that post the worklist filter and the workitem search the way their windows do, and
 * compare the workitems that workitem_center.jsp lists. They also save, list, update and delete
 * named filters and queries, and page through the pick list of a variable's values. Results are
 * compared as sorted id lists, so the order the server lists them in does not matter. Every test
 * shares the static admin Browser; one test replaces it with fresh logins to check that a saved
 * filter outlives the session that saved it.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** The worklist filter and the workitem search, as their windows post them. */
public class FilterSearchIT
{
    /**
     * Lists the workitems of a filter or a search; the listed helper posts to it.
     */
    private static final String CENTER = "/webdesktop/workitem/list/workitem_center.jsp";
    /**
     * The top frame of queue 2, which lists saved filters and queries as option elements.
     */
    private static final String TOP = "/webdesktop/workitem/list/workitem_top.jsp?QueueAssociation=2";
    private static final String FILTER = "/webdesktop/workitem/operations/filter/";
    private static final String QUERY = "/webdesktop/query/";
    /** A query as query.js builds it: LoanApproval's workitems of one customer. */
    private static final String ACME = "<ProcessName>LoanApproval</ProcessName><ProcessDefId>1</ProcessDefId><AdvSearch>N</AdvSearch>"
        + "<Version>Y</Version><QueryList><QueryInfo><VarName>Customer</VarName><VarValue>Acme Ltd</VarValue><VarType>10</VarType>"
        + "<Length>50</Length><Operator>3</Operator><JoinCondition>And</JoinCondition></QueryInfo></QueryList>";
    /**
     * Captures the id that the save pages write into their script as opt.id for the newly saved
     * object.
     */
    private static final Pattern OBJECT_ID = Pattern.compile("opt\\.id = '(\\d+)'");
    /**
     * Not final, because one test replaces it with a new login.
     */
    private static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /** The workitems workitem_center lists (sorted), with InstrumentListCallFlag I (filter) or S (search). */
    private static List<String> listed(String callFlag, String filter) throws Exception
    {
        // The flag chooses filter or search, and the remaining fields are sent as the list window
        // sends them.
        String page = admin.post(CENTER, "InstrumentListCallFlag", callFlag, "QueueId", "0", "FilterString", filter, "Flag", "N",
            "WIOption", "Wi");
        // The status is checked before the ids are taken, so a failing page shows up in the
        // assertion message.
        assertEquals(page, 200, admin.status);
        List<String> ids = WebDesktop.ids(page);
        // Sorted so the equality checks compare contents regardless of order.
        Collections.sort(ids);
        return ids;
    }

    private static String id(String page)
    {
        Matcher m = OBJECT_ID.matcher(page);
        // Only the first match counts, since each save reply describes one new object.
        assertTrue(page, m.find());
        return m.group(1);
    }

    private static String unescapeHtml(String s)
    {
        // &amp; is replaced last; done first, &amp;lt; would turn into &lt; and then into <,
        // unescaping twice.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    @Test
    public void aFilterOnAQueueVariableListsOnlyTheMatchingWorkitems() throws Exception
    {
        // The filter string is a condition on queue variables, here a numeric comparison on Amount
        // that matches five workitems.
        assertEquals(Arrays.asList("LA-0000000001-Loan", "LA-0000000008-Loan", "LA-0000000010-Loan", "LA-0000000012-Loan",
            "LA-0000000014-Loan"), listed("I", "Q_QUEUEID = '2' AND Amount > 10000"));
        // The N'...' literals and the % in the LIKE pattern are passed to the server as written.
        assertEquals(Arrays.asList("LA-0000000001-Loan", "LA-0000000010-Loan", "LA-0000000011-Loan", "LA-0000000014-Loan"),
            listed("I", "Q_QUEUEID = '2' AND Customer LIKE N'%corp' OR Customer = N'Acme Ltd'"));
    }

    @Test
    public void theFilterWindowOffersLikeForTextVariablesOnly() throws Exception
    {
        String page = admin.get(FILTER + "filter_bottom.jsp?&QueueId=2");
        // Cuts out the operator list of each variable, from its name attribute to the next
        // </select>, so options of other lists are not counted.
        String customer = page.substring(page.indexOf("name=\"oprCustomer\""), page.indexOf("</select>", page.indexOf("name=\"oprCustomer\"")));
        String amount = page.substring(page.indexOf("name=\"oprAmount\""), page.indexOf("</select>", page.indexOf("name=\"oprAmount\"")));
        assertTrue(customer, customer.contains("\" LIKE \""));
        assertFalse(amount, amount.contains("\" LIKE \""));
        assertTrue(amount, amount.contains("\" > \""));
    }

    @Test
    public void aSavedFilterIsListedAfterANewLoginUntilItIsDeleted() throws Exception
    {
        // Saves a new filter of object type A; the reply's script carries its id.
        String saved = admin.post(FILTER + "closefilter.jsp", "ObjectName", "Big loans", "Descrip", "", "Data",
            "Q_QUEUEID = '2' AND Amount > 10000", "Operation", "I", "ObjectType", "A", "Option", "new");
        String id = id(saved);
        // A new login must still list the saved filter in the top frame.
        admin = WebDesktop.newSession("admin", "admin");
        String top = admin.get(TOP);
        // The option value is the filter condition HTML-escaped: quotes become &#39; and > becomes
        // &gt;.
        assertTrue(top, top.contains("<option id = \"" + id + "\" value=\"Q_QUEUEID = &#39;2&#39; AND Amount &gt; 10000\">"));
        assertTrue(top, top.contains("decode_utf8('Big%20loans')"));

        // Deletes by the captured id; a login after that no longer lists the filter's name.
        admin.post("/webdesktop/workitem/list/delete_adv_filter.jsp", "Operation", "D", "ObjectType", "A", "ObjectId", id);
        admin = WebDesktop.newSession("admin", "admin");
        assertFalse(admin.get(TOP).contains("Big%20loans"));
    }

    @Test
    public void aSearchByAVariablesValueReturnsJustThoseWorkitems() throws Exception
    {
        // The stored query against one customer finds exactly one workitem.
        assertEquals(Arrays.asList("LA-0000000001-Loan"), listed("S", ACME));
        assertEquals(Arrays.asList("LA-0000000008-Loan"), listed("S", "<ReferByName>admin</ReferByName><ReferById>1</ReferById>"));
        // Advanced search: a name pattern with *, a priority, a created-date range, and two
        // variable conditions joined by Or.
        assertEquals(Arrays.asList("LA-0000000003-Loan", "LA-0000000009-Loan"), listed("S", "<ProcessInstanceName>LA-00000000*</ProcessInstanceName>"
            + "<Priority>2</Priority><CreatedDateRange>'2024-1-1','2024-1-15 23:59:59'</CreatedDateRange><AdvSearch>Y</AdvSearch><QueryList>"
            + "<QueryInfo><VarName>Amount</VarName><VarValue>20000</VarValue><Operator>5</Operator><JoinCondition>Or</JoinCondition></QueryInfo>"
            + "<QueryInfo><VarName>Customer</VarName><VarValue>Cyber*</VarValue><Operator>7</Operator></QueryInfo></QueryList>"));
    }

    @Test
    public void aSavedQueryIsListedRunsTheSameCanBeUpdatedAndIsGoneAfterDelete() throws Exception
    {
        // Saves the query as a new object and captures its id from the reply.
        String id = id(admin.post(QUERY + "closequery.jsp", "ObjectName", "Acme", "Data", ACME, "Operation", "I", "ObjectType", "Q",
            "Option", "null", "Type", "new"));
        assertTrue(admin.get(QUERY + "query_top.jsp?Option=null").contains("[\"QueryName\"] = decode_utf8('Acme')"));
        // The top frame lists the saved query as an option whose value is the stored query data,
        // HTML-escaped.
        Matcher m = Pattern.compile("<option id=\"" + id + "\" value=\"([^\"]*)\">").matcher(admin.get(TOP));
        assertTrue(m.find());
        // Running the unescaped stored value gives the same workitems as the original, which shows
        // the query was stored unchanged.
        assertEquals(listed("S", ACME), listed("S", unescapeHtml(m.group(1))));

        String updated = ACME.replace("Acme Ltd", "Hooli");
        // An update keeps the same id and is sent with Operation U and Type old.
        admin.post(QUERY + "closequery.jsp", "ObjectId", id, "ObjectName", "Acme", "Data", updated, "Operation", "U", "ObjectType", "Q",
            "Option", "null", "Type", "old");
        m = Pattern.compile("<option id=\"" + id + "\" value=\"([^\"]*)\">").matcher(admin.get(TOP));
        assertTrue(m.find());
        // The updated data now names a different customer and finds a different single workitem.
        assertEquals(Arrays.asList("LA-0000000012-Loan"), listed("S", unescapeHtml(m.group(1))));

        // After the delete the query appears neither in query_top nor in the top frame.
        admin.post(QUERY + "deletequery.jsp", "Operation", "D", "ObjectType", "Q", "ObjectId", id, "Option", "null");
        assertFalse(admin.get(QUERY + "query_top.jsp?Option=null").contains("decode_utf8('Acme')"));
        assertFalse(admin.get(TOP).contains("<option id=\"" + id + "\""));
    }

    @Test
    public void deletingTheSecondOfTwoQueriesTakesThatOneOffQueryTopsList() throws Exception
    {
        // The first query's id is not needed; it only has to remain listed.
        admin.post(QUERY + "closequery.jsp", "ObjectName", "One", "Data", ACME, "Operation", "I", "ObjectType", "Q", "Option", "null", "Type", "new");
        String second = id(admin.post(QUERY + "closequery.jsp", "ObjectName", "Two", "Data", ACME, "Operation", "I", "ObjectType", "Q",
            "Option", "null", "Type", "new"));
        String page = admin.post(QUERY + "deletequery.jsp", "Operation", "D", "ObjectType", "Q", "ObjectId", second, "Option", "null");
        // The reply's script removes whichever option is selected in query_top; the fresh
        // query_top request that follows checks that the server removed Two and kept One.
        assertTrue(page, page.contains("QueryName.options[window.top.frames.query_top.document.forms[0].QueryName.selectedIndex] = null"));
        String top = admin.get(QUERY + "query_top.jsp?Option=null");
        assertTrue(top.contains("decode_utf8('One')"));
        assertFalse(top.contains("decode_utf8('Two')"));
    }

    @Test
    public void thePickListReturnsAVariablesValuesInBatches() throws Exception
    {
        // First batch of Customer values with an empty prefix: ten values in alphabetical order.
        String first = admin.get(QUERY + "querypicklist.jsp?ProcessDefID=1&QueueId=0&Attribute=Customer&Prefix=&TextBoxName=V_0&FieldType=10");
        List<String> values = new ArrayList<String>();
        for (Matcher m = Pattern.compile("<option value=\"([^\"]*)\">").matcher(first); m.find(); )
            values.add(m.group(1));
        assertEquals(Arrays.asList("Acme Ltd", "Bob Jones", "Cyberdyne", "Globex Corp", "Hooli", "Initech", "Massive Dynamic",
            "New Applicant", "Oscorp", "Soylent Corp"), values);
        // NextClick is offered only while more values remain.
        assertTrue("Next is offered", first.contains("NextClick()"));
        // The next batch is posted with StartFrom set to the last value shown and BatchOption N;
        // it begins after that value, so the value is not repeated.
        String next = admin.post(QUERY + "querypicklist.jsp", "ProcessDefID", "1", "QueueId", "0", "Attribute", "Customer", "Prefix", "",
            "StartFrom", "Soylent Corp", "TextBoxName", "V_0", "BatchOption", "N", "FieldType", "10");
        assertTrue(next.contains("<option value=\"Stark Industries\">"));
        assertFalse(next.contains("<option value=\"Soylent Corp\">"));
        // The prefix s matches the values that start with S and leaves out others such as Hooli.
        String prefixed = admin.get(QUERY + "querypicklist.jsp?ProcessDefID=1&QueueId=0&Attribute=Customer&Prefix=s&TextBoxName=V_0&FieldType=10");
        assertTrue(prefixed.contains("<option value=\"Soylent Corp\">") && prefixed.contains("<option value=\"Stark Industries\">"));
        assertFalse(prefixed.contains("<option value=\"Hooli\">"));
        // A prefix with an apostrophe must come back unchanged in the hidden Prefix field, so the
        // next batch uses it as typed.
        String quoted = admin.post(QUERY + "querypicklist.jsp", "ProcessDefID", "1", "QueueId", "0", "Attribute", "Customer", "Prefix", "O'",
            "StartFrom", "", "TextBoxName", "V_0", "BatchOption", "N", "FieldType", "10");
        assertTrue("the prefix goes to the next batch as typed", quoted.contains("name=\"Prefix\" value=\"O'\""));
    }
}
