/*
 * Integration tests that post the workitem operation pages (priority, refer, revoke, reassign) and
 * the user-picker pages, then check each effect through row, which finds a workitem in a user's
 * worklist. Two browsers are opened once in start and shared by every test: the admin session and
 * a second user's session. Server state changed by one test stays for the others, so each test
 * mostly works on its own process instance. The workitem-window test reuses WorkitemIT's open,
 * process and mode helpers to post as that window does.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** Change priority, refer, revoke, reassign and the user picker, as their pages post them. */
public class AssignmentIT
{
    /**
     * Joins several values into one form field: the priority post sends two instance ids and two
     * workitem ids this way.
     */
    private static final String S1 = "\u00ff";
    private static final String OPERATIONS = "/webdesktop/workitem/operations/";
    /**
     * Script text the operation pages reply with when they succeed; the tests take its presence as
     * the sign that the post went through.
     */
    private static final String REFRESH = "centerform.FormFlag.value=\"T\"";
    private static Browser admin;
    private static Browser jdoe;

    @BeforeClass
    public static void start() throws Exception
    {
        // The second user logs in separately, so both sessions are live at once and each user's
        // worklist can be read.
        admin = WebDesktop.startAsAdmin();
        jdoe = new Browser();
        WebDesktop.login(jdoe, "jdoe", "jdoe");
    }

    /** The row of the workitem in the user's worklist of all queues, batch after batch by name, or null. */
    private static Map<String, String> row(Browser user, String processInstanceId) throws Exception
    {
        // Hold the last row of the previous batch; the next request asks for the batch after them.
        // The first request sends them empty with an empty batch option.
        String lastId = "";
        String lastWorkitem = "";
        // At most five batches are read, so a workitem lying further down is reported as null,
        // like one that is absent.
        for (int batch = 0; batch < 5; batch++)
        {
            String page = user.post("/webdesktop/workitem/list/workitem_center.jsp", "InstrumentListCallFlag", "I", "QueueId", "0",
                "InstrumentListOrderBy", "2", "InstrumentListSortOrder", "A", "InstrumentListBatchOption", batch == 0 ? "" : "N",
                "InstrumentListLastValue", lastId, "InstrumentListLastProcessInstance", lastId, "InstrumentListLastWorkItemId", lastWorkitem);
            // The page is the assertion message, so a failed request shows its body.
            assertEquals(page, 200, user.status);
            List<Map<String, String>> rows = WebDesktop.rows(page);
            for (Map<String, String> row : rows)
            {
                if (row.get("ProcessInstanceId").equals(processInstanceId))
                    return row;
                lastId = row.get("ProcessInstanceId");
                lastWorkitem = row.get("WorkitemId");
            }
            // An empty batch ends the paging early; a non-empty batch without the workitem moves
            // on to the next.
            if (rows.isEmpty())
                break;
        }
        // Tests use this null to prove that a workitem has left a worklist.
        return null;
    }

    @Test
    public void aChangedPriorityShowsInTheNextWorklist() throws Exception
    {
        // One post changes both workitems at once: the instance ids and workitem ids are parallel
        // lists joined by S1.
        String done = admin.post(OPERATIONS + "priority/changepriority_process.jsp", "PriorityRegNo",
            "LA-0000000001-Loan" + S1 + "LA-0000000003-Loan", "WorkitemId", "1" + S1 + "1", "Priority", "1");
        assertTrue(done, done.contains(REFRESH));
        assertEquals("1", row(admin, "LA-0000000001-Loan").get("PriorityLevel"));
        assertEquals("1", row(admin, "LA-0000000003-Loan").get("PriorityLevel"));
    }

    @Test
    public void aReferredWorkitemShowsToItsTargetUntilItIsRevoked() throws Exception
    {
        String referred = admin.post(OPERATIONS + "refer/refer_process.jsp", "ReferRegNo", "LA-0000000013-Loan",
            "ReferWorkitemId", "1", "TargetUser", "jdoe", "ReferQueueType", "N");
        assertTrue(referred, referred.contains(REFRESH));
        // A referral suspends the sender's workitem and gives the target a row with assignment
        // type E.
        Map<String, String> waiting = row(admin, "LA-0000000013-Loan");
        assertEquals("suspended", waiting.get("WorkitemState"));
        Map<String, String> copy = row(jdoe, "LA-0000000013-Loan");
        assertEquals("E", copy.get("AssignmentType"));
        assertEquals("jdoe", copy.get("AssignedTo"));

        // Instance 12 is never referred in this class, so revoking it must fail and open
        // revoke_failed.
        String failed = admin.post(OPERATIONS + "revoke/revoke_close.jsp", "RevokeRegNo", "LA-0000000012-Loan",
            "RevokeWorkitemId", "1", "Option", "S");
        // The expected text holds escaped quotes because the reply builds this HTML inside a
        // script string literal.
        assertTrue("an unreferred workitem opens revoke_failed", failed.contains("endHtml += \"<p align=\\\"center\\\"><input"));
        assertTrue(failed.contains("window.open('revoke_failed.jsp"));

        String revoked = admin.post(OPERATIONS + "revoke/revoke_close.jsp", "RevokeRegNo", "LA-0000000013-Loan",
            "RevokeWorkitemId", "1", "Option", "S");
        assertFalse(revoked, revoked.contains("revoke_failed.jsp"));
        // After the revoke, the target's row is gone and the sender's workitem is active again.
        assertEquals(null, row(jdoe, "LA-0000000013-Loan"));
        assertEquals("active", row(admin, "LA-0000000013-Loan").get("WorkitemState"));
    }

    @Test
    public void aReassignedWorkitemLeavesTheWorklistForTheTargets() throws Exception
    {
        // Reassigning moves the workitem off the admin's worklist entirely, unlike a refer, which
        // leaves a suspended row.
        String reassigned = admin.post(OPERATIONS + "reassign/reassign_process.jsp", "RegNo", "LA-0000000011-Loan",
            "WorkitemId", "1", "AssignedTo", "", "TargetUser", "jdoe", "QueueType", "N");
        assertTrue(reassigned, reassigned.contains(REFRESH));
        assertEquals(null, row(admin, "LA-0000000011-Loan"));
        assertEquals("jdoe", row(jdoe, "LA-0000000011-Loan").get("AssignedTo"));
    }

    @Test
    public void fromTheWorkitemWindowAReferSavesFirstAndAReassignMovesIt() throws Exception
    {
        // The window is opened first so that the later process post works on a workitem this
        // session has opened.
        WorkitemIT.open(admin, "LA-0000000004-Loan", "3", "N");
        String referred = WorkitemIT.process(admin, "REFERSAVE", "LA-0000000004-Loan", "QueueId", "3", "ActivityId", "3",
            "CloseWindow", "false", "AttributeData", "Customer" + WorkitemIT.S2 + "10" + WorkitemIT.S2 + "Initech Ltd",
            "ReferRegNo", "LA-0000000004-Loan", "ReferWorkitemId", "1", "TargetUser", "jdoe");
        // After the refer, the window shows the workitem again but read only.
        assertEquals("shown again, read only", "R", WorkitemIT.mode(referred));
        assertEquals("suspended", row(admin, "LA-0000000004-Loan").get("WorkitemState"));
        assertEquals("E", row(jdoe, "LA-0000000004-Loan").get("AssignmentType"));
        assertTrue(WorkitemIT.open(jdoe, "LA-0000000004-Loan", "3", "N").contains("Initech%20Ltd"));

        WorkitemIT.open(admin, "LA-0000000010-Loan", "2", "N");
        String reassigned = WorkitemIT.process(admin, "REASSIGNNOSAVE", "LA-0000000010-Loan", "QueueId", "2", "ActivityId", "2",
            "CloseWindow", "false", "RegNo", "LA-0000000010-Loan", "AssignedTo", "admin", "TargetUser", "jdoe");
        assertEquals("R", WorkitemIT.mode(reassigned));
        assertEquals(null, row(admin, "LA-0000000010-Loan"));
        assertEquals("jdoe", row(jdoe, "LA-0000000010-Loan").get("AssignedTo"));

        // Flag S: the window is closed instead of showing the workitem again
        WorkitemIT.open(jdoe, "LA-0000000010-Loan", "2", "N");
        // The second user reassigns the workitem back. With Flag S the reply carries the flag and
        // writes no view_mode, so the window is not refilled.
        String closing = WorkitemIT.process(jdoe, "REASSIGNNOSAVE", "LA-0000000010-Loan", "QueueId", "2", "ActivityId", "2",
            "CloseWindow", "false", "RegNo", "LA-0000000010-Loan", "AssignedTo", "jdoe", "TargetUser", "admin", "Flag", "S");
        assertTrue(closing, closing.contains("var Flag = 'S';") && !closing.contains("wi_object.view_mode"));
        assertEquals("admin", row(admin, "LA-0000000010-Loan").get("AssignedTo"));
    }

    @Test
    public void aReferOfAWorkitemLockedByAnotherUserIsListedAsFailed() throws Exception
    {
        // Instance 7 is held by another user (WorkitemIT opens it read only), so the refer is
        // reported as Failed. The workitem keeps assignment type N in the second user's worklist.
        String referred = admin.post(OPERATIONS + "refer/refer_process.jsp", "ReferRegNo", "LA-0000000007-Loan",
            "ReferWorkitemId", "1", "TargetUser", "msmith", "ReferQueueType", "N");
        // The instance id appears URL-encoded in the reply, with its dashes as %2D.
        assertTrue(referred, referred.contains("genHtml(decode_utf8('LA%2D0000000007%2DLoan'),'Failed'"));
        assertTrue(referred.contains("closeWin(\\'false\\')"));
        assertEquals("N", row(jdoe, "LA-0000000007-Loan").get("AssignmentType"));
    }

    @Test
    public void theUserPickerListsTheMembersOfTheGroupWithThePrefix() throws Exception
    {
        // The frameset must pass the queue and the prefix on to its top frame, adding an empty
        // Option.
        String frameset = admin.get("/webdesktop/userlist/userlist_single.jsp?UserQueueId=2&UserPref=j");
        assertEquals("/webdesktop/userlist/userlist_singletop.jsp?UserQueueId=2&Option=&UserPref=j",
            WebDesktop.frame(frameset, "/webdesktop/userlist/userlist_single.jsp", "userlist_top"));

        // Group index 2 with SelectedGroup lists only that group's members: a third user, and not
        // the second user.
        String auditors = admin.get("/webdesktop/userlist/userlist_singlemid.jsp?UserGroupIndex=2&SelectedGroup=Selected");
        assertTrue(auditors, auditors.contains("putValue(decode_utf8('msmith')"));
        assertFalse(auditors.contains("putValue(decode_utf8('jdoe')"));
        // Group index 0 with a prefix lists only users whose names start with it, so admin is left
        // out.
        String prefix = admin.get("/webdesktop/userlist/userlist_singlemid.jsp?UserGroupIndex=0&UserPref=j");
        assertTrue(prefix.contains("putValue(decode_utf8('jdoe')"));
        assertFalse(prefix.contains("putValue(decode_utf8('admin')"));
    }
}
