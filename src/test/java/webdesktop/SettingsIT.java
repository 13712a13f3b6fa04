/*
 * Tests the settings window: saving preferences, diverting a user's work and changing a password.
 * The class starts the desktop and registers the cabinet once, and each test opens its own login
 * sessions with WebDesktop.newSession. closepref posts settings_bottom's whole form with every
 * field at its default except the ones a test names; rows counts the worklist rows that
 * WebDesktop.rows finds on the center page. The settings are saved per user and last beyond a
 * session, so the tests use different users or put back what they changed.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** The settings window: preferences saved through closepref, the user's diversion, the password. */
public class SettingsIT
{
    static final String PREFS = "/webdesktop/workitem/preferences/";
    static final String CENTER = "/webdesktop/workitem/list/workitem_center.jsp";
    /**
     * The fixed columns added to the end of every display list these tests post.
     */
    static final String FIXED = ",WL_PRIORITY,WL_LOCKSTATUS,WL_EXCP_STATUS";
    @BeforeClass
    public static void start() throws Exception
    {
        WebDesktop.start();
        WebDesktop.register(new Browser());
    }

    /** The worklist of all queues as the worklist frame first shows it: its row count. */
    static int rows(Browser browser) throws Exception
    {
        return WebDesktop.rows(browser.get(CENTER)).size();
    }

    /** closepref's request as settings_bottom posts it, with the given fields set. */
    static String closepref(Browser browser, String... set) throws Exception
    {
        // Every *_modified flag defaults to "N", and the tests set wl_modified to "Y" together
        // with their column lists.
        String[] fields = {"NotifyByEmail", "N", "ReminderPopup", "N", "batchsize", "", "docorder", "", "docorderby", "",
            "reminderinterval", "", "wl_modified", "N", "wl_hide_fields", "", "wl_disp_fields", "", "fold_modified", "N",
            "fold_hide_fields", "", "fold_disp_fields", "", "doc_modified", "N", "doc_hide_fields", "", "doc_disp_fields", "",
            "wd_modified", "N", "wd_hide_fields", "", "wd_disp_fields", ""};
        // A name that is not in fields is ignored. If a name appears twice in set, the later value
        // wins.
        for (int i = 0; i < set.length; i += 2)
            for (int j = 0; j < fields.length; j += 2)
                if (fields[j].equals(set[i]))
                    fields[j + 1] = set[i + 1];
        return browser.post(PREFS + "closepref.jsp", fields);
    }

    @Test
    public void aSavedBatchSizeAndHiddenColumnApplyToTheWorklistAndTheNextLogin() throws Exception
    {
        Browser jdoe = WebDesktop.newSession("jdoe", "jdoe");
        // Before anything is saved the worklist shows 10 rows, the same as the o_batchSize of '10'
        // below.
        assertEquals(10, rows(jdoe));
        String frameset = jdoe.get(PREFS + "settings_frameset.jsp");
        assertTrue(frameset, frameset.contains("var o_batchSize = '10';"));
        String reply = closepref(jdoe, "batchsize", "4", "NotifyByEmail", "Y", "wl_modified", "Y",
            "wl_hide_fields", "WL_WORKSTEP_NAME,WL_STATE", "wl_disp_fields", "WL_REGISTRATION_NO,WL_ENTRY_DATE" + FIXED);
        assertTrue(reply, reply.contains("window.close();"));
        // The saved batch size of 4 applies at once within the same session.
        assertEquals(4, rows(jdoe));
        // With the Workstep column hidden, no cell for column '3' is written.
        assertFalse("the Workstep column is hidden", jdoe.get(CENTER).contains("refreshList('3',"));

        // A new session reads the saved values, so they are stored and not kept only in the
        // session.
        Browser again = WebDesktop.newSession("jdoe", "jdoe");
        assertEquals(4, rows(again));
        frameset = again.get(PREFS + "settings_frameset.jsp");
        assertTrue(frameset, frameset.contains("var o_batchSize = '4';") && frameset.contains("var o_notify = 'Y';"));
        assertTrue(frameset, frameset.contains("var o_wl_hide_fields=new Array(\"WL_WORKSTEP_NAME\",\"WL_STATE\");"));
    }

    @Test
    public void everyRowLinksToItsWorkitemAlsoAfterTheColumnsChanged() throws Exception
    {
        Browser msmith = WebDesktop.newSession("msmith", "msmith");
        // The first pass uses the current columns; the second saves a new column list first and
        // then checks again.
        for (String columns : new String[] {null, "WL_WORKSTEP_NAME,WL_REGISTRATION_NO" + FIXED})
        {
            if (columns != null)
                closepref(msmith, "wl_modified", "Y", "wl_hide_fields", "WL_ENTRY_DATE", "wl_disp_fields", columns);
            String page = msmith.get(CENTER);
            int rows = WebDesktop.rows(page).size();
            assertTrue(rows > 0);
            // Splitting with limit -1 gives one more part than there are links, so the row count
            // must equal the number of view_wi links.
            assertEquals(page, rows, page.split("javascript:view_wi\\(", -1).length - 1);
        }
    }

    @Test
    public void aDiversionStandsUntilDeletedAndASecondOneIsRefused() throws Exception
    {
        // Diverts user index 1 to user index 2 for a range of dates, without the workitems the
        // user already holds.
        String[] set = {"Option", "Set", "DivertUserIndex", "1", "DivertToUserIndex", "2", "DivertFromDate", "2030-01-01",
            "DivertToDate", "2030-01-31", "DivertCurrentWorkitemFlag", "N"};
        Browser admin = WebDesktop.newSession("admin", "admin");
        assertTrue(admin.post(PREFS + "setdiversion.jsp", "DivertUserIndex", "1", "DivertUserName", "admin").contains("No diversion is set."));
        String reply = admin.post(PREFS + "setdiversion_process.jsp", set);
        // A successful set reloads the page and targets the setdiversionfromuserview frame.
        assertTrue(reply, reply.contains("onload=\"Reload();") && reply.contains("TARGET=\"setdiversionfromuserview\""));
        String page = admin.post(PREFS + "setdiversion.jsp", "DivertUserIndex", "1");
        assertTrue(page, page.contains("diverted to <b>John Doe</b> (2030-01-01 - 2030-01-31)"));

        // A second set is refused while the first diversion stands.
        assertTrue(admin.post(PREFS + "setdiversion_process.jsp", set).contains("A diversion is already set for this user."));
        // Option Delete needs only the user index; the other fields go empty.
        admin.post(PREFS + "setdiversion_process.jsp", "Option", "Delete", "DivertUserIndex", "1", "DivertToUserIndex", "",
            "DivertFromDate", "", "DivertToDate", "", "DivertCurrentWorkitemFlag", "N");
        assertTrue(admin.post(PREFS + "setdiversion.jsp", "DivertUserIndex", "1").contains("No diversion is set."));
        // Once deleted, the same request is accepted again.
        assertFalse(admin.post(PREFS + "setdiversion_process.jsp", set).contains("already set"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() throws Exception
    {
        Browser jdoe = WebDesktop.newSession("jdoe", "jdoe");
        String page = jdoe.post(PREFS + "changepassword.jsp", "OldPassword", "wrong", "NewPassword", "s3cret", "ConfirmPassword", "s3cret");
        assertTrue(page, page.contains("The old password is wrong."));
        page = jdoe.post(PREFS + "changepassword.jsp", "OldPassword", "jdoe", "NewPassword", "s3cret", "ConfirmPassword", "s3cret");
        assertTrue(page, page.contains("Your password has been changed."));
        // Only a new session proves the new password is the one that logs in.
        Browser again = WebDesktop.newSession("jdoe", "s3cret");
        assertTrue(again.get(CENTER).contains("wi[0]"));
        // back to the seed's password for the other tests
        again.post(PREFS + "changepassword.jsp", "OldPassword", "s3cret", "NewPassword", "jdoe", "ConfirmPassword", "jdoe");
    }
}
