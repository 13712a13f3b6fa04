/*
 * Integration tests for a workitem's exceptions, links, conversation notes and reminders, sent to
 * the running webapp through one admin Browser. Each test posts the form fields the pages
 * themselves post, then checks the outcome a second way: it reopens the workitem with
 * WorkitemIT.open, reads the queue's worklist row, downloads the stored document, or asks
 * getreminder for its list at a given minute. The class reuses WorkitemIT's field separators and
 * view path, so the packed data strings it builds have the same shape as that class's.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** A workitem's exceptions, linked workitems, conversation notes and reminders. */
public class WorkitemExtrasIT
{
    /**
     * Within ExceptionData, S2 separates one exception's fields. In ReminderData, S1 separates one
     * reminder's fields.
     */
    static final String S1 = WorkitemIT.S1, S2 = WorkitemIT.S2;
    static final String REMINDER = "/webdesktop/workitem/operations/reminder/";
    /**
     * A single logged-in session shared by every test and helper here, so all their requests carry
     * the same session cookie.
     */
    static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /** The worklist row of the process instance (its table row). */
    static String worklistRow(String processInstanceId) throws Exception
    {
        // These are the fields the worklist posts when it shows queue 2, the same as WorklistIT's
        // worklist helper.
        String page = admin.post("/webdesktop/workitem/list/workitem_center.jsp", "InstrumentListCallFlag", "I", "QueueId", "2",
            "Flag", "Y", "RefreshFlag", "Y", "InstrumentListBatchOption", "");
        // Splitting on "<tr>" gives one piece per table row. Matching ">id<" requires the id to be
        // a cell's whole text, so a longer id that merely contains it does not match.
        for (String row : page.split("<tr>"))
            if (row.contains(">" + processInstanceId + "<"))
                return row;
        throw new AssertionError("no row " + processInstanceId + " in " + page);
    }

    static String saveException(String status, String comments) throws Exception
    {
        // ExceptionData holds one entry, "1" S2 name S2 status S2 comments, for the seeded
        // exception 1 "Missing documents". The other data fields are empty, so only the exception
        // changes.
        return admin.post(WorkitemIT.VIEW + "save_wi_bottom.jsp", "ProcessInstanceId", "LA-0000000001-Loan", "WorkitemId", "1",
            "ProcessDefId", "1", "ActivityId", "2", "AttributeData", "", "ToDoListData", "", "ActionData", "", "DocumentTypeData", "",
            "ExceptionData", "1" + S2 + "Missing documents" + S2 + status + S2 + comments);
    }

    @Test
    public void aRaisedExceptionSavedWithTheWorkitemComesBackOnReopenAndMarksTheWorklistRow() throws Exception
    {
        // The workitem is opened first, as the window is before its bottom frame saves.
        WorkitemIT.open(admin, "LA-0000000001-Loan", "2", "N");
        assertFalse(worklistRow("LA-0000000001-Loan").contains("In Exception"));
        String reply = saveException("R", "No ID copy");
        // A reply that closes the window with no alert( means the save went through without an
        // error message.
        assertTrue(reply, reply.contains("window.top.close()") && !reply.contains("alert("));
        String page = WorkitemIT.open(admin, "LA-0000000001-Loan", "2", "N");
        assertTrue(page, page.contains("wi_object.exception_list[index].status = \"R\""));
        // The reopened window lists the new history entry, recorded at activity Review by admin.
        assertTrue(page.contains("new window.top.exception_history(\"9\",\"Review\",decode_utf8('admin')"));
        // The comments come back URL-encoded in the page, so the spaces appear as %20.
        assertTrue(page.contains("No%20ID%20copy"));
        assertTrue(worklistRow("LA-0000000001-Loan").contains("In Exception"));

        // Status C closes the exception. The reopen should show the next history entry (10 after
        // 9) and the worklist row should lose its "In Exception" mark.
        saveException("C", "Copy received");
        page = WorkitemIT.open(admin, "LA-0000000001-Loan", "2", "N");
        assertTrue(page.contains("wi_object.exception_list[index].status = \"C\""));
        assertTrue(page.contains("new window.top.exception_history(\"10\",\"Review\",decode_utf8('admin')"));
        assertFalse(worklistRow("LA-0000000001-Loan").contains("In Exception"));
    }

    static String linked(String processInstanceId) throws Exception
    {
        // InstrumentListCallFlag L makes the worklist centre list the workitems linked to the
        // given instance, rather than a queue.
        return admin.get("/webdesktop/workitem/list/workitem_center.jsp?ProcessInstanceId=" + processInstanceId
            + "&InstrumentListCallFlag=L&Mode=W&WIOption=Wi");
    }

    @Test
    public void delinkRemovesTheLinkAndTheLinkedListNoLongerShowsIt() throws Exception
    {
        String list = linked("LA-0000000001-Loan");
        // In the seed, LA-0000000001 is linked to both LA-0000000003 and LA-0000000006.
        assertTrue(list, list.contains(">LA-0000000003-Loan<") && list.contains(">LA-0000000006-Loan<"));
        String reply = admin.post("/webdesktop/processjsp/linkwi_process.jsp", "ProcessInstanceId", "LA-0000000001-Loan",
            "Operation", "D", "ProcessInstanceIdList", "LA-0000000003-Loan", "WorkitemId", "1");
        // After the delink, the reply sends the frame back to link_frameset with the instance id
        // percent-encoded; each hyphen becomes %2D.
        assertTrue(reply, reply.contains("link_frameset.jsp?ProcessInstanceId=LA%2D0000000001%2DLoan"));
        list = linked("LA-0000000001-Loan");
        assertFalse(list.contains(">LA-0000000003-Loan<"));
        assertTrue(list.contains(">LA-0000000006-Loan<"));
        // The delink removes the link in both directions, so LA-0000000003's own linked list no
        // longer shows LA-0000000001.
        assertFalse(linked("LA-0000000003-Loan").contains(">LA-0000000001-Loan<"));
    }

    static String conversation(String addAsNew, String text, String isIndex, String docIndex) throws Exception
    {
        // With AddAsNew Y, a new Conversation document is created in folder 3 and ISIndex and
        // DocIndex are empty. With N, the text is appended to the document that ISIndex and
        // DocIndex name.
        return admin.post("/webdesktop/workitem/operations/conversation/conversation_process.jsp", "AddAsNew", addAsNew,
            "TextMessage", text, "FolderId", "3", "ISIndex", isIndex, "DocIndex", docIndex, "SiteId", "", "ActivityName", "Review",
            "maxIndex", "0");
    }

    static String content(String isIndex) throws Exception
    {
        // The document is fetched by its ISIndex, URL-encoded as a query value, as a txt page 1
        // that is not offered as a download.
        return new String(admin.bytes("/webdesktop/servlet/getdocument?ISIndex=" + URLEncoder.encode(isIndex, "UTF-8")
            + "&DocExt=txt&PageNo=1&DownloadFlag=N"), "UTF-8");
    }

    @Test
    public void aConversationNoteBecomesADocumentOfTheFolderAndAnAppendedNoteHoldsBothTexts() throws Exception
    {
        String reply = conversation("Y", "First note", "", "");
        // The reply's refreshDocTypeList call carries the new document's DocIndex (digits) and its
        // ISIndex (quoted). The second value is what the getdocument servlet needs.
        Matcher m = Pattern.compile("refreshDocTypeList\\(doctype,(\\d+),decode_utf8\\('Conversation'\\),'([^']+)'").matcher(reply);
        assertTrue(reply, m.find());
        String docIndex = m.group(1), isIndex = m.group(2);
        assertTrue(content(isIndex).startsWith("First note"));
        String page = WorkitemIT.open(admin, "LA-0000000002-Loan", "2", "N");
        // The note's document appears as a Conversation attachment in LA-0000000002's window.
        assertTrue(page, page.contains("new window.top.attachment(" + docIndex + ",decode_utf8('Conversation')"));

        // Appending yields a new stored version, whose ISIndex the reply puts in
        // attachment_list[maxIndex].isindex. The newest text comes first, so "Second note"
        // precedes "First note".
        reply = conversation("N", "Second note", isIndex, docIndex);
        m = Pattern.compile("attachment_list\\[maxIndex\\].isindex = '([^']+)'").matcher(reply);
        assertTrue(reply, m.find());
        String both = content(m.group(1));
        assertTrue(both, both.startsWith("Second note") && both.indexOf("First note") > both.indexOf("Second note"));
    }

    /** getreminder's list at that time (yyyy-MM-dd HH:mm) of the browser (here in the server's zone). */
    static String reminders(String currDateTime) throws Exception
    {
        // DataFlag Y asks for the list itself. CurrDateTime is the minute against which due
        // reminders are chosen.
        return admin.post(REMINDER + "getreminder.jsp", "DataFlag", "Y", "TimeZone", timeZone(), "CurrDateTime", currDateTime);
    }

    static String timeZone()
    {
        // This is the default zone's raw offset in minutes with its sign flipped, the same
        // convention as JavaScript's Date.getTimezoneOffset. For example, UTC+1 gives -3600000 /
        // 60000 = 60, sent as "-60".
        return String.valueOf(-TimeZone.getDefault().getRawOffset() / 60000);
    }

    @Test
    public void aReminderSetForTheUserIsListedOnceDueAndDismissRemovesIt() throws Exception
    {
        // ReminderData is one reminder: id "1", due time, text, "U" for the user, the process
        // instance and workitem 1, joined by S1. A reply that closes the window means it was
        // stored.
        String reply = admin.post(REMINDER + "setreminderprocess.jsp", "TimeZone", timeZone(), "ReminderData",
            "1" + S1 + "2024-01-15 10:30" + S1 + "Call the customer's bank" + S1 + "U" + S1 + "LA-0000000004-Loan" + S1 + "1");
        assertTrue(reply, reply.contains("window.close()"));
        // The reminder is listed from its due minute onward: it is absent at 10:29 and present at
        // 10:30.
        assertFalse("not due yet", reminders("2024-01-15 10:29").contains("openWin('LA-0000000004-Loan'"));
        String list = reminders("2024-01-15 10:30");
        // This captures the value of the reminder's checkbox in the row whose link opens
        // LA-0000000004 workitem 1; that value is the id the dismiss needs.
        Matcher m = Pattern.compile("value=\"(\\d+)\" onclick=\"setSelection\\(\\);\"></td>\\s*<td[^>]*><a href=\"\" "
            + "onclick=\"openWin\\('LA-0000000004-Loan','1'\\)").matcher(list);
        assertTrue(list, m.find());
        // The apostrophe may come back either raw or as %27; only the spaces are sure to be
        // encoded.
        assertTrue(list.contains("Call%20the%20customer's%20bank") || list.contains("Call%20the%20customer%27s%20bank"));

        // Posting RemindersIdList instead of ReminderData dismisses the listed reminders. The
        // reply redirects to the reminder list.
        reply = admin.post(REMINDER + "setreminderprocess.jsp", "RemindersIdList", m.group(1), "TimeZone", timeZone(),
            "CurrDateTime", "2024-01-15 10:30");
        assertTrue(reply, reply.contains("getreminder.jsp?DataFlag=Y"));
        list = reminders("2024-01-15 10:30");
        assertFalse(list.contains("openWin('LA-0000000004-Loan'"));
        // A reminder for LA-0000000001 that this test did not set must still be listed, so the
        // dismiss removed only the chosen id.
        assertTrue("the other reminders stay", list.contains("openWin('LA-0000000001-Loan'"));
    }

    @Test
    public void aReminderForAGroupReachesEachMember() throws Exception
    {
        // Type "G" addresses the reminder to a group instead of the user.
        admin.post(REMINDER + "setreminderprocess.jsp", "TimeZone", timeZone(), "ReminderData",
            "1" + S1 + "2024-01-16 09:00" + S1 + "Team review" + S1 + "G" + S1 + "LA-0000000005-Loan" + S1 + "1");
        // jdoe gets a session of his own (UserExist N) and asks for his list at the due minute.
        // Admin, who set the reminder, must also still see it.
        Browser jdoe = WebDesktop.newSession("jdoe", "jdoe");
        String list = jdoe.post(REMINDER + "getreminder.jsp", "DataFlag", "Y", "TimeZone", timeZone(), "CurrDateTime", "2024-01-16 09:00");
        assertTrue(list, list.contains("openWin('LA-0000000005-Loan'"));
        assertTrue(reminders("2024-01-16 09:00").contains("openWin('LA-0000000005-Loan'"));
    }
}
