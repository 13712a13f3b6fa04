package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** The worklist frames as the browser posts them: paging, bulk operations, export. */
public class WorklistIT
{
    private static final String CENTER = "/webdesktop/workitem/list/workitem_center.jsp";
    /**
     * S8 separates the entries of the Complete* lists; S1 separates those of the Revoke lists.
     */
    private static final String S8 = "\u00f8";
    private static final String S1 = "\u00ff";
    private static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /** A queue's worklist as workitem_top's changeQueue shows it, with an operation's fields. */
    private static String worklist(String queueId, String... operation) throws Exception
    {
        return worklist(admin, queueId, operation);
    }

    private static String worklist(Browser user, String queueId, String... operation) throws Exception
    {
        String[] fields = {"InstrumentListCallFlag", "I", "QueueId", queueId, "Flag", "Y", "RefreshFlag", "Y", "InstrumentListBatchOption", ""};
        // The queue fields come first and the operation's fields follow, so a request without an
        // operation is a plain display of the queue.
        String[] all = new String[fields.length + operation.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(operation, 0, all, fields.length, operation.length);
        String page = user.post(CENTER, all);
        // The page is used as the assertion message, so a failing status shows the server's error
        // page.
        assertEquals(page, 200, user.status);
        return page;
    }

    @Test
    public void nextAndPreviousMoveThroughTheBatchesOfAllQueuesAndTheCountIsTheRows() throws Exception
    {
        String first = worklist("0");
        List<Map<String, String>> batch1 = WebDesktop.rows(first);
        // The first batch of queue 0 (all queues) holds 10 rows, and the page says a next batch
        // exists.
        assertEquals(10, batch1.size());
        assertTrue("Next is offered", first.contains("window.parent.strNextBatch = \"true\""));
        String second = batch(admin, "0", first, "N", 1);
        List<String> batch2 = WebDesktop.ids(second);
        assertFalse(batch2.isEmpty());
        Set<String> both = new HashSet<String>(WebDesktop.ids(first));
        both.addAll(batch2);
        // If the second batch repeated any id from the first, the set would be smaller than 10
        // plus its size.
        assertEquals("the second batch holds other rows", 10 + batch2.size(), both.size());

        String back = batch(admin, "0", second, "P", 2);
        // Previous, taken from the second batch's first row, must give back the first batch in the
        // same order.
        assertEquals("Previous returns the first batch", WebDesktop.ids(first), WebDesktop.ids(back));

        // admin referred a Review workitem to jdoe, who sees the copy and not the original
        for (Browser user : new Browser[] {admin, WebDesktop.newSession("jdoe", "jdoe")})
            for (String queue : new String[] {"0", "2"})
            {
                List<String> ids = new ArrayList<String>();
                String page = worklist(user, queue);
                // batch++ passes 1 for the first Next and counts up by one after each request. The
                // loop stops on the first page that does not offer Next.
                for (int batch = 1; ; page = batch(user, queue, page, "N", batch++))
                {
                    ids.addAll(WebDesktop.ids(page));
                    if (!page.contains("window.parent.strNextBatch = \"true\""))
                        break;
                }
                // WICountServlet replies with <WiCount>n</WiCount>, and n must equal the rows
                // collected over every batch for that user and queue.
                assertEquals("the count of queue " + queue + " is its rows", "<WiCount>" + ids.size() + "</WiCount>",
                    user.get("/webdesktop/servlet/WICountServlet?QueueId=" + queue));
            }
    }

    /** The batch after (option N, from its last row) or before (P, from its first row) a worklist page, as Next and Previous post it. */
    private static String batch(Browser user, String queueId, String page, String option, int batchNumber) throws Exception
    {
        List<Map<String, String>> rows = WebDesktop.rows(page);
        // The cursor row is the last row for N and the first row for P; its PriorityLevel,
        // ProcessInstanceId and WorkitemId tell the server where the batch starts. A page with no
        // rows makes this lookup throw for either option.
        Map<String, String> cursor = rows.get(option.equals("N") ? rows.size() - 1 : 0);
        return user.post(CENTER, "InstrumentListCallFlag", "I", "QueueId", queueId, "InstrumentListOrderBy", "1",
            "InstrumentListSortOrder", "A", "InstrumentListBatchOption", option, "InstrumentListBatchNumber", "" + batchNumber,
            "InstrumentListLastValue", cursor.get("PriorityLevel"), "InstrumentListLastProcessInstance", cursor.get("ProcessInstanceId"),
            "InstrumentListLastWorkItemId", cursor.get("WorkitemId"));
    }

    @Test
    public void doneMovesTheCheckedWorkitemsToTheNextActivitysQueue() throws Exception
    {
        // The four Complete lists are matched by position, so entry k of each describes one
        // workitem. Here both entries are workitem 1 of definition 1 at work stage 2.
        String page = worklist("2", "Option", "Done", "CompletePIdList", "LA-0000000002-Loan" + S8 + "LA-0000000006-Loan",
            "CompleteWIdList", "1" + S8 + "1", "CompleteProcessDefIdList", "1" + S8 + "1", "CompleteWorkStageIdList", "2" + S8 + "2");
        // A reply that does not open Failed.jsp means no workitem failed.
        assertFalse(page, page.contains("Failed.jsp"));
        assertFalse(WebDesktop.ids(page).contains("LA-0000000002-Loan"));
        assertFalse(WebDesktop.ids(page).contains("LA-0000000006-Loan"));
        List<String> approval = WebDesktop.ids(worklist("3"));
        assertTrue(approval.toString(), approval.contains("LA-0000000002-Loan") && approval.contains("LA-0000000006-Loan"));
    }

    @Test
    public void exportAnswersTheListedWorkitemsAsASpreadsheet() throws Exception
    {
        List<String> listed = WebDesktop.ids(worklist("2"));
        // The report is requested with the same fields as the queue display, so its rows must
        // include every listed id.
        String report = admin.post("/webdesktop/workitem/list/workitemlistreport.jsp", "InstrumentListCallFlag", "I", "QueueId", "2",
            "Flag", "Y", "RefreshFlag", "Y", "InstrumentListBatchOption", "");
        assertEquals(200, admin.status);
        assertEquals("attachment; filename=WorkitemList.xls", admin.connection.getHeaderField("Content-Disposition"));
        // Requiring a non-empty list keeps the loop below from passing with nothing checked.
        assertFalse(listed.isEmpty());
        for (String id : listed)
            assertTrue(id, report.contains(id));
    }

    @Test
    public void deleteIntroduceRevokeAndALockedDone() throws Exception
    {
        String deleted = worklist("2", "Option", "Delete", "ProcessInstanceIdList", "LA-0000000009-Loan");
        assertFalse("the instance and its folder are deleted", deleted.contains("Failed.jsp"));
        assertFalse(WebDesktop.ids(deleted).contains("LA-0000000009-Loan"));

        String introduced = worklist("1", "Option", "Introduce", "IntroducePIdList", "LA-0000000005-Loan", "ProcessDefIdList", "1",
            "IntroduceWorkStageIdList", "1");
        assertFalse(introduced, introduced.contains("Failed.jsp"));
        // Introducing from queue 1 empties that page, and the instance shows up in queue 2.
        assertTrue(WebDesktop.ids(introduced).isEmpty());
        assertTrue(WebDesktop.ids(worklist("2")).contains("LA-0000000005-Loan"));

        // Two revokes are joined by S1. LA-0000000008 is revoked, while LA-0000000010 fails
        // because only a referred workitem can be revoked, and the reply adds its closing button
        // to endHtml.
        String revoked = worklist("2", "Option", "Revoke", "RevokeRegNo", "LA-0000000008-Loan" + S1 + "LA-0000000010-Loan",
            "RevokeWorkitemId", "1" + S1 + "1");
        assertTrue(revoked.contains("genHtml(decode_utf8('LA%2D0000000008%2DLoan'),'Success'"));
        assertTrue("only a referred workitem is revoked", revoked.contains("genHtml(decode_utf8('LA%2D0000000010%2DLoan'),'Failed'"));
        assertTrue(revoked.contains("endHtml += \"<p align=\\\"center\\\"><input"));
        for (Map<String, String> row : WebDesktop.rows(revoked))
        {
            if (row.get("ProcessInstanceId").equals("LA-0000000008-Loan"))
                assertEquals("back to the user who referred it", "admin", row.get("AssignedTo"));
        }

        String locked = worklist("2", "Option", "Done", "CompletePIdList", "LA-0000000007-Loan", "CompleteWIdList", "1",
            "CompleteProcessDefIdList", "1", "CompleteWorkStageIdList", "2");
        // A Done on a locked workitem is reported as Failed with the lock message, Failed.jsp is
        // opened, and the workitem stays in the list.
        assertTrue(locked.contains("genHtml(decode_utf8('LA%2D0000000007%2DLoan'),'Failed',decode_utf8('The%20workitem%20is%20locked"));
        assertTrue(locked.contains("window.open('Failed.jsp'"));
        assertTrue(WebDesktop.ids(locked).contains("LA-0000000007-Loan"));
        // Failed.jsp builds its content from strHtml, which it reads from its opener's parent
        // window.
        assertTrue(admin.get("/webdesktop/workitem/list/Failed.jsp").contains("window.opener.parent.strHtml"));
    }
}
