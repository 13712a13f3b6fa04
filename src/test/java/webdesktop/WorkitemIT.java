/*
 * Integration tests of the workitem window, on an admin browser shared by every test. Three
 * helpers are package-visible and also used by AssignmentIT. open reproduces a worklist row's
 * click, mode reads the view mode the window was filled with, and process builds
 * doneworkitem_process's form from defaults plus overrides. Done, save, introduce and unlock
 * change server state that stays for later tests, so most tests work on their own process instance
 * or on a newly created one.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** The workitem window: open, save, done, release, new workitem and introduce, to-do list, mail trigger, mail link. */
public class WorkitemIT
{
    static final String VIEW = "/webdesktop/workitem/view/";
    /**
     * S1 separates records and S2 separates the parts of a record: "3" S2 "Passed" S1 "4" S2
     * "checked twice" sends two to-do entries, each as an id and a value.
     */
    static final String S1 = "\u00ff", S2 = "\u00fc";
    static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /** Opens the workitem as the worklist's row does: the workitem window and its frame "workitem". */
    static String open(Browser browser, String processInstanceId, String queueId, String queueType) throws Exception
    {
        // Always opens workitem 1 as a single-item batch.
        String window = browser.post(VIEW + "wi_view_frameset.jsp", "ProcessInstanceId", processInstanceId, "WorkitemId", "1",
            "QueueId", queueId, "QueueType", queueType, "BatchFlag", "Y", "Option", "", "WICount", "1");
        // The data the tests check is in the window's "workitem" frame, so that frame is fetched
        // and returned instead of the outer frameset.
        return browser.get(WebDesktop.frame(window, VIEW + "wi_view_frameset.jsp", "workitem"));
    }

    static String mode(String workitemFrameset)
    {
        // The tab before "=" is part of the script text being matched. The page is the failure
        // message when no view_mode is written.
        Matcher m = Pattern.compile("wi_object.view_mode\t= \"(\\w)\"").matcher(workitemFrameset);
        assertTrue(workitemFrameset, m.find());
        return m.group(1);
    }

    /** doneworkitem_process's request as the toolbar's form (dataForm) posts it, with more fields set. */
    static String process(Browser browser, String option, String processInstanceId, String... more) throws Exception
    {
        // LinkedHashMap lets an override such as CloseWindow or BatchFlag replace its default
        // value in its original position, so the name is posted once.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String[] defaults = {"Option", option, "ProcessInstanceId", processInstanceId, "WorkitemId", "1", "ProcessDefId", "1",
            "QueueType", "N", "CloseWindow", "true", "BatchFlag", "N", "strCallSetWin", "Y", "ErrorFlag", "Y", "ToDoListData", "",
            "ExceptionData", "", "ActionData", "", "DocumentTypeData", "", "AttributeData", ""};
        // One loop walks defaults and then more. The 28 default entries are read for i below 28;
        // from i = 28 on, more[0] and more[1] are read, and so on. An odd-length more throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < defaults.length + more.length; i += 2)
            fields.put(i < defaults.length ? defaults[i] : more[i - defaults.length],
                i < defaults.length ? defaults[i + 1] : more[i - defaults.length + 1]);
        List<String> all = new ArrayList<String>();
        for (Map.Entry<String, String> f : fields.entrySet())
        {
            all.add(f.getKey());
            all.add(f.getValue());
        }
        return browser.post(VIEW + "doneworkitem_process.jsp", all.toArray(new String[0]));
    }

    @Test
    public void opensAWorkitemWithItsDefinitionsInItsInterfaceFrames() throws Exception
    {
        String page = open(admin, "LA-0000000001-Loan", "2", "N");
        // The frame's script must build the workitem object with its to-do item, exception and
        // attribute definitions, with values URL-encoded as %20.
        assertTrue(page, page.contains("new window.top.workitem(window.top"));
        assertTrue(page.contains("workitem_todolistitem(\"3\",\"0\",\"3\",\"N\",\"P\",decode_utf8('Credit%20check')"));
        assertTrue(page.contains("new window.top.exception(\"1\",decode_utf8('Missing%20documents')"));
        assertTrue(page.contains("workitem_attribute(sName,'10','50',decode_utf8('Acme%20Ltd'),\"\")"));
        assertEquals("W", mode(page));
        String path = VIEW + "workitem_frameset.jsp";
        // The number of to-do items is passed to the left frame's URL, and the right frame holds
        // the document types.
        assertTrue(WebDesktop.frame(page, path, "left").startsWith("/webdesktop/workitem/interfaces/todolist/todolist.jsp?NoOfToDoItems=2"));
        assertTrue(WebDesktop.frame(page, path, "right").startsWith("/webdesktop/workitem/interfaces/doctypes/wi_doctypes_frameset.jsp"));
        admin.get(WebDesktop.frame(page, path, "wiview_top"));
        assertEquals(200, admin.status);
        // the user's password is not written into the window's script
        String bottom = admin.get(WebDesktop.frame(page, path, "bottom"));
        assertTrue(bottom, bottom.contains("var UserPasswd=decode_utf8('');"));
    }

    @Test
    public void aWorkitemLockedByAnotherUserOpensReadOnly() throws Exception
    {
        // Instance 7 is held by another user, so the window opens read only.
        assertEquals("R", mode(open(admin, "LA-0000000007-Loan", "2", "N")));
    }

    @Test
    public void aWorkitemThatLeftItsQueueGivesTheIntermediatePage() throws Exception
    {
        String page = open(admin, "LA-0000000012-Loan", "3", "N");
        // Instance 12 is no longer in queue 3, so the window is redirected to the intermediate
        // close page.
        assertTrue(page, page.contains("close.jsp?flag=TEXT_PROCESSED_WORKITEM"));
    }

    @Test
    public void savesChangedAttributesAndToDoValuesThatAReopenShows() throws Exception
    {
        // Opened first so that this session holds the workitem when it saves.
        open(admin, "LA-0000000009-Loan", "2", "N");
        String reply = admin.post(VIEW + "save_wi_bottom.jsp", "ProcessInstanceId", "LA-0000000009-Loan", "WorkitemId", "1",
            "ProcessDefId", "1", "ActivityId", "2", "AttributeData", "Amount" + S2 + "3" + S2 + "30000",
            "ToDoListData", "3" + S2 + "Passed" + S1 + "4" + S2 + "checked twice", "ExceptionData", "", "ActionData", "",
            "DocumentTypeData", "");
        // A successful save closes the window and shows no alert.
        assertTrue(reply, reply.contains("window.top.close()") && !reply.contains("alert("));
        String page = open(admin, "LA-0000000009-Loan", "2", "N");
        // The reopened window must show the saved amount and both saved to-do values.
        assertTrue(page.contains("workitem_attribute(sName,'3','4',decode_utf8('30000'),\"\")"));
        assertTrue(page.contains("to_do_item_list[index].value = decode_utf8('Passed')"));
        assertTrue(page.contains("to_do_item_list[index].value = decode_utf8('checked%20twice')"));
    }

    @Test
    public void doneMovesTheWorkitemToTheNextActivitysQueue() throws Exception
    {
        open(admin, "LA-0000000013-Loan", "2", "N");
        String reply = process(admin, "DONE", "LA-0000000013-Loan", "ActivityId", "2", "AuditStatus", "");
        // Done refreshes the opener's worklist. The workitem then leaves queue 2's list and
        // appears in queue 3's.
        assertTrue(reply, reply.contains("window.top.opener.refreshself()"));
        assertFalse(admin.get("/webdesktop/workitem/list/workitem_center.jsp?QueueId=2").contains("0000000013"));
        assertTrue(admin.get("/webdesktop/workitem/list/workitem_center.jsp?QueueId=3").contains("0000000013"));
    }

    @Test
    public void doneOnTheLastWorkitemOfTheBatchGivesNoWorkitemLeft() throws Exception
    {
        open(admin, "LA-0000000010-Loan", "2", "N");
        // With batch mode on and empty current ids, no next workitem exists, so the reply says
        // that none are left.
        String reply = process(admin, "DONE", "LA-0000000010-Loan", "ActivityId", "2", "AuditStatus", "", "BatchFlag", "Y",
            "CloseWindow", "false", "CurrProcessInstanceId", "", "CurrWorkitemId", "");
        assertTrue(reply, reply.contains("No more workitems are left in this queue."));
    }

    @Test
    public void releasingTheWindowUnlocksTheWorkitemAndKeepsItsLayout() throws Exception
    {
        Browser jdoe = WebDesktop.newSession("jdoe", "jdoe");
        open(admin, "LA-0000000011-Loan", "2", "N");
        // The second user opens it read only while the admin holds it.
        assertEquals("R", mode(open(jdoe, "LA-0000000011-Loan", "2", "N")));
        // SAVEUNLOCK releases the lock and stores the window geometry. After it the second user
        // gets write mode, and the admin's frameset uses the saved Left and Right values as its
        // columns.
        process(admin, "SAVEUNLOCK", "LA-0000000011-Loan", "ActivityId", "2", "Width", "900", "Height", "700", "Left", "250", "Right", "600");
        String page = open(jdoe, "LA-0000000011-Loan", "2", "N");
        assertEquals("W", mode(page));
        assertTrue(open(admin, "LA-0000000011-Loan", "2", "N").contains("cols=\"250,600*\""));
    }

    /** createinstancesprocess as newwi forwards to it: the new workitem's id. */
    static String createWorkitem() throws Exception
    {
        // The new-workitem page must offer process 1 before an instance of it is created.
        assertTrue(admin.get("/webdesktop/workitem/list/newwi.jsp").contains("<option value=1>"));
        String created = admin.get("/webdesktop/workitem/list/createinstancesprocess.jsp?QueueId=&SortOrder=&CreateProcessId=1");
        // The new instance id is read from the hidden ProcessInstanceId field of the reply.
        Matcher m = Pattern.compile("name=\"ProcessInstanceId\" value=\"([^\"]+)\"").matcher(created);
        assertTrue(created, m.find());
        return m.group(1);
    }

    @Test
    public void aNewWorkitemIsIntroducedIntoTheNextQueue() throws Exception
    {
        String pi = createWorkitem();
        // A new workitem opened from the introduction queue type I, with no queue id, shows mode
        // N.
        assertEquals("N", mode(open(admin, pi, "", "I")));
        // To-do item 1 is completed with Yes, so introduce succeeds and the instance reaches queue
        // 2.
        String reply = process(admin, "INTRODUCE", pi, "ActivityId", "1", "ToDoListData", "1" + S2 + "Yes",
            "IntroducePIdList", pi, "ProcessDefIdList", "1", "IntroduceWorkStageIdList", "1");
        assertTrue(reply, reply.contains("decode_utf8('Success')"));
        assertTrue(admin.get("/webdesktop/workitem/list/workitem_center.jsp?QueueId=2").contains(pi));
    }

    @Test
    public void anEmptyMandatoryToDoItemBlocksIntroduce() throws Exception
    {
        String pi = createWorkitem();
        open(admin, pi, "", "I");
        // Only item 2 is filled, so a mandatory item stays empty. Introduce then fails with the
        // mandatory-items message, and the workitem stays in mode N.
        String reply = process(admin, "INTRODUCE", pi, "ActivityId", "1", "ToDoListData", "2" + S2 + "notes only",
            "IntroducePIdList", pi, "ProcessDefIdList", "1", "IntroduceWorkStageIdList", "1");
        assertTrue(reply, reply.contains("decode_utf8('Failed')"));
        assertTrue(reply.contains("All%20mandatory%20to%2Ddo%20items%20must%20be%20completed"));
        assertEquals("N", mode(open(admin, pi, "", "I")));
    }

    @Test
    public void theToDoListFramesShowTheWorkableItems() throws Exception
    {
        String list = admin.get("/webdesktop/workitem/interfaces/todolist/todolist.jsp?NoOfToDoItems=2&ToDoListViewFlag=S");
        String center = WebDesktop.frame(list, "/webdesktop/workitem/interfaces/todolist/todolist.jsp", "todolist_center");
        assertEquals("/webdesktop/workitem/interfaces/todolist/todolist_center.jsp?NoOfToDoItems=2&ToDoListViewFlag=S&ToDoListFlag=N", center);
        String rows = admin.get(center);
        assertTrue(rows, rows.contains("<form name=\"todoListForm\">"));
        // Splitting at each call and subtracting one counts the calls: "a()b()c" splits into 3
        // parts, giving 2.
        assertEquals(2, rows.split("displayToDoItemProperty\\(\\)").length - 1);
    }

    @Test
    public void theToolsMenuAndMoreActionsListTheirEntries() throws Exception
    {
        String tools = admin.get(VIEW + "tools.jsp?addable=true&Mode=W&AllowReassignment=Y&AssignmentType=N&WiState=active&QueueType=N");
        // With addable, write mode and reassignment allowed, the tools menu offers adding a
        // document, reassign and refer.
        assertTrue(tools, tools.contains("addDoc('T')") && tools.contains("reassign('T')") && tools.contains("refer('T')"));
        assertTrue(admin.get(VIEW + "showactions.jsp?ActionCount=1&DisplayActionCount=0").contains("displayAction(0)"));
    }

    @Test
    public void aMailTriggersMailReachesTheMailQueue() throws Exception
    {
        String trigger = admin.get("/webdesktop/workitem/misc/mail/mail_frameset.jsp?a=to_do_item_list%5B0%5D.todoitem_trigger&flag=N");
        assertTrue(trigger, trigger.contains("mail_top.jsp") && trigger.contains("mail_bottom.jsp?a=to_do_item_list%5B0%5D.todoitem_trigger"));
        // Mailing from a to-do item's trigger must close the window.
        String reply = admin.post("/webdesktop/processjsp/mail_process.jsp", "To", "credit@wdcab.example", "From", "loans@wdcab.example",
            "CC", "", "Subject", "Credit check for Acme Ltd", "Message", "Acme Ltd applied for 25000", "ProcessDefId", "1",
            "ActivityId", "2", "ProcessInstanceId", "LA-0000000001-Loan", "WorkitemId", "1", "InterfaceTrigger", "to_do_item_list[0].todoitem_trigger");
        assertTrue(reply, reply.contains("window.top.close()"));
        List<String> mails = WebDesktop.jts.queuedMails();
        assertEquals("credit@wdcab.example||loans@wdcab.example|Credit check for Acme Ltd|Acme Ltd applied for 25000", mails.get(mails.size() - 1));
    }

    @Test
    public void aMailLinkLogsInAndOpensTheWorkitem() throws Exception
    {
        // A fresh browser with no login: mailclient logs in with the posted cabinet and
        // credentials and then opens the workitem.
        Browser mail = new Browser();
        String window = mail.post(VIEW + "mailclient.jsp", "CalledFrom", "M", "EngineName", WebDesktop.CABINET, "UserName", "jdoe",
            "Password", "jdoe", "UserExist", "N", "ProcessInstanceId", "LA-0000000015-Loan", "WorkitemId", "1");
        String page = mail.get(WebDesktop.frame(window, VIEW + "mailclient.jsp", "workitem"));
        assertTrue(page, page.contains("decode_utf8('LA%2D0000000015%2DLoan')"));
        // The workitem opened from the mail link must be writable.
        assertEquals("W", mode(page));
    }
}
