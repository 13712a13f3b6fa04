/*
 * Tests a workitem's properties pages, its history list and the spreadsheet reports built from
 * them, all through the shared admin session. The save helper writes a to-do value so the history
 * gains a saved entry. The history test then completes the workitem, so a save and a completion
 * appear in that order, and pages through those two entries one at a time using the LastLogId and
 * StartLogId the page hands out. assertAttachment checks the headers of the last request after
 * each report.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.garlevel.wfdesktop.util.WFUtility;

import webdesktop.WebDesktop.Browser;

/** A workitem's properties and its history from the stand-in's audit log, and their reports. */
public class HistoryIT
{
    static final String PROPS = "/webdesktop/workitem/operations/properties/";
    /**
     * The separators come from WorkitemIT, so posted data is built the same way as in those tests.
     */
    static final String S1 = WorkitemIT.S1, S2 = WorkitemIT.S2;
    static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /** Saves a to-do value of the Review workitem as the save window does. */
    static void save(String processInstanceId) throws Exception
    {
        // The workitem is opened in activity 2 before the save is posted.
        WorkitemIT.open(admin, processInstanceId, "2", "N");
        String reply = admin.post(WorkitemIT.VIEW + "save_wi_bottom.jsp", "ProcessInstanceId", processInstanceId, "WorkitemId", "1",
            "ProcessDefId", "1", "ActivityId", "2", "AttributeData", "", "ToDoListData", "3" + S2 + "Passed", "ExceptionData", "",
            "ActionData", "", "DocumentTypeData", "");
        // A successful save closes the workitem window through its script.
        assertTrue(reply, reply.contains("window.top.close()"));
    }

    @Test
    public void thePropertiesShowTheQueueVariablesWithTheirValues() throws Exception
    {
        String query = "RegistrationNumber=LA-0000000001-Loan&WorkitemId=1&QueueId=2&ProcessName=LoanApproval&DataFlag=Y";
        String frameset = admin.get(PROPS + "wi_properties_frameset.jsp?" + query);
        // The frame URL holds &amp; between its parameters, which is turned back into & before the
        // request.
        String top = admin.get(WebDesktop.frame(frameset, PROPS + "x", "wi_topfrm").replace("&amp;", "&"));
        assertTrue(top, top.contains("&nbsp;&nbsp;LA-0000000001-Loan</font>"));
        String page = admin.get(WebDesktop.frame(frameset, PROPS + "x", "wi_bottomfrm").replace("&amp;", "&"));
        assertTrue(page, page.contains("<b>Amount</b>") && page.contains("decode_utf8('25000')"));
        // The customer value appears in the form produced by WFUtility.encode.
        assertTrue(page, page.contains("<b>Customer</b>") && page.contains(WFUtility.encode("Acme Ltd")));
        assertTrue(page, page.contains("LoanApproval_Review"));
    }

    @Test
    public void theHistoryListsTheSaveAndTheCompletionPagedByBatch() throws Exception
    {
        save("LA-0000000006-Loan");
        // DONE completes the workitem in activity 2; the reply refreshes the list.
        String reply = WorkitemIT.process(admin, "DONE", "LA-0000000006-Loan", "ActivityId", "2", "AuditStatus", "");
        assertTrue(reply, reply.contains("refreshself()"));
        String history = admin.get(PROPS + "wi_history_display.jsp?RegistrationNumber=LA-0000000006-Loan&WorkitemId=1");
        // indexOf gives -1 for a missing entry, so saved > 0 and completed > saved prove that both
        // entries are present and in order.
        int saved = history.indexOf("Workitem saved by admin"), completed = history.indexOf("Workitem completed by admin");
        assertTrue(history, history.contains("<b>Review</td>") && saved > 0 && completed > saved);
        String graphical = admin.get(PROPS + "wi_history_graphical_display.jsp?RegistrationNumber=LA-0000000006-Loan");
        assertTrue(graphical, graphical.indexOf("Workitem completed by admin") > graphical.indexOf("Workitem saved by admin"));

        // one entry a batch: Next gives the completion, Previous the save again
        String first = admin.post(PROPS + "wi_history_display.jsp", "RegistrationNumber", "LA-0000000006-Loan", "HistoryBatchSize", "1");
        // With a batch size of 1, the first batch holds only the save and offers Next.
        assertTrue(first, first.contains("saved by") && !first.contains("completed by") && first.contains("WorkitemHistoryBatch('N')"));
        // LastLogId is taken from its attribute in the page and starts the following batch.
        String logId = between(first, "LastLogId=\"", "\"");
        String next = admin.post(PROPS + "wi_history_display.jsp", "RegistrationNumber", "LA-0000000006-Loan", "HistoryBatchSize", "1",
            "LastLogId", logId, "HistoryBatchOption", "N");
        // The last batch offers Previous but no Next.
        assertTrue(next, next.contains("completed by") && next.contains("WorkitemHistoryBatch('P')") && !next.contains("WorkitemHistoryBatch('N')"));
        String previous = admin.post(PROPS + "wi_history_display.jsp", "RegistrationNumber", "LA-0000000006-Loan", "HistoryBatchSize", "1",
            "LastLogId", between(next, "StartLogId=\"", "\""), "HistoryBatchOption", "P");
        assertTrue(previous, previous.contains("saved by") && !previous.contains("completed by"));
    }

    @Test
    public void eachReportIsAnAttachmentWithThoseValues() throws Exception
    {
        // Saves first, so the history reports have a saved entry to show.
        save("LA-0000000009-Loan");
        String query = "?RegistrationNumber=LA-0000000009-Loan&WorkitemId=1&QueueId=2&DataFlag=Y";
        String properties = admin.get(PROPS + "savepropertyreport.jsp" + query);
        assertAttachment("WorkitemProperties.xls");
        // Reports are tab-separated text; each label is followed by a tab and its value.
        assertTrue(properties, properties.contains("Customer\tCyberdyne") && properties.contains("Amount\t2200"));
        String history = admin.get(PROPS + "savewihistoryreport.jsp" + query);
        assertAttachment("WorkitemHistoryReport.xls");
        assertTrue(history, history.contains("At Review") && history.contains("\tWorkitem saved by admin"));
        String both = admin.get(PROPS + "savepropertyandhistoryreport.jsp" + query);
        assertAttachment("WorkitemPropertiesAndHistory.xls");
        assertTrue(both, both.contains("Customer\tCyberdyne") && both.contains("\tWorkitem saved by admin"));
        String activities = admin.post(PROPS + "saveactivityreport.jsp", "RegistrationNumber", "LA-0000000009-Loan", "WorkitemId", "1",
            "HistoryBatchSize", "", "ProcessName", "LoanApproval");
        assertAttachment("ActivityReport.xls");
        // (?s) lets the dots cross lines; the activity row must read Review, two fields, the count
        // 1 and admin, and end with CRLF.
        assertTrue(activities, activities.contains("LoanApproval\tLA-0000000009-Loan") && activities.matches("(?s).*\nReview\t[^\t]+\t[^\t]+\t1\tadmin\r\n.*"));
    }

    static void assertAttachment(String name)
    {
        // Checks the last request made through admin, so it must follow the report request
        // directly.
        assertEquals(200, admin.status);
        assertEquals("attachment; filename=" + name, admin.connection.getHeaderField("Content-Disposition"));
    }

    static String between(String s, String from, String to)
    {
        // Returns the text after the first occurrence of from, up to the next occurrence of to.
        int start = s.indexOf(from) + from.length();
        return s.substring(start, s.indexOf(to, start));
    }
}
