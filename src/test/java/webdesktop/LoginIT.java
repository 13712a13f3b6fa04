/*
 * Integration tests of cabinet registration, the webdesktop.ini file it writes, login and logout.
 * Each test makes its own Browser and usually registers first. What registration and
 * unregistration stored is checked through WebDesktop.ini(). The test that breaks the ini file
 * restores its original bytes in a finally block, so a failure there cannot leave a broken file
 * for later tests.
 */
package webdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

public class LoginIT
{
    @BeforeClass
    public static void start() throws Exception
    {
        // Only start, not startAsAdmin, because these tests do their own registration and login.
        WebDesktop.start();
    }

    @Test
    public void registersTheCabinetsOfTheJtsAddress() throws Exception
    {
        Browser browser = new Browser();
        // Connecting to the local JTS address and port lists its cabinets. The selected option's
        // value carries the cabinet name together with the database type that the ini later
        // stores.
        String cabinets = browser.get("/webdesktop/wdregistration/jtsconnect.jsp?jtsip=127.0.0.1&jtsport=" + WebDesktop.jtsPort);
        assertTrue(cabinets, cabinets.contains("<option value=\"wdcab\u00f8W\u00f8mssql\" selected>wdcab</option>"));

        assertTrue(WebDesktop.register(browser).contains("window.self.parent.location = \"register.jsp\""));
        assertEquals("mssql", WebDesktop.ini().getProperty("wdcab"));
        assertEquals("127.0.0.1\u00f7" + WebDesktop.jtsPort + "\u00f71\u00f7LocalSite\u00f71\u00f7isvolume\u00f7UTF-8\u00f7,",
            WebDesktop.ini().getProperty("wdcab$JTS"));
        assertTrue(browser.get("/webdesktop/login/login_top.jsp").contains("<option value=\"wdcab\">wdcab</option>"));
    }

    @Test
    public void anIniThatCantBeParsedIsNotRewrittenByARegistrationOrALogin() throws Exception
    {
        Browser browser = new Browser();
        WebDesktop.register(browser);
        Path ini = Paths.get("webdesktopconf", "webdesktop.ini");
        byte[] kept = Files.readAllBytes(ini);
        // Inserts a LogDir line holding backslashes right after the wdcab$JTS line; $0 keeps the
        // matched line itself. ISO-8859-1 maps each byte to one char and back, so every other byte
        // of the file is written back unchanged.
        String broken = new String(kept, "ISO-8859-1").replaceFirst("\nwdcab\\$JTS=[^\n]*\n", "$0LogDir=C:\\\\users\\\\logs\n");
        Files.write(ini, broken.getBytes("ISO-8859-1"));
        try
        {
            String reply = WebDesktop.register(browser);
            assertTrue(reply, reply.contains("Malformed"));
            assertEquals(broken, new String(Files.readAllBytes(ini), "ISO-8859-1"));
            reply = WebDesktop.login(browser, "admin", "admin");
            assertTrue(reply, reply.contains("Malformed"));
            assertEquals(broken, new String(Files.readAllBytes(ini), "ISO-8859-1"));
        }
        finally
        {
            // Restores the exact original bytes even when an assertion above fails.
            Files.write(ini, kept);
        }
    }

    @Test
    public void unregisteringDropsTheCabinetsEntries() throws Exception
    {
        Browser browser = new Browser();
        WebDesktop.register(browser);
        // Unregistering removes both of the cabinet's keys. The DateFormat check shows that the
        // rest of the file stays.
        String reply = browser.post("/webdesktop/wdregistration/unregistercabinet.jsp", "CabinetName", "wdcab");
        assertTrue(reply, reply.contains("window.location = \"unregister.jsp\""));
        assertFalse(WebDesktop.ini().containsKey("wdcab"));
        assertFalse(WebDesktop.ini().containsKey("wdcab$JTS"));
        assertTrue(WebDesktop.ini().containsKey("DateFormat"));
    }

    @Test
    public void logsInToTheWorklistOfTheUsersQueues() throws Exception
    {
        Browser browser = new Browser();
        WebDesktop.register(browser);
        String frameset = WebDesktop.login(browser, "admin", "admin");
        assertTrue(frameset, frameset.contains("/webtop/en_us/html/main/main_top.html"));
        // The worklist is reached the way a browser reaches it: from the login frameset's bottom
        // frame to its wi_center frame.
        String worklistPath = WebDesktop.frame(frameset, "/webdesktop/login/main_frameset.jsp", "bottom");
        String centerPath = WebDesktop.frame(browser.get(worklistPath), worklistPath, "wi_center");
        String worklist = browser.get(centerPath);
        assertEquals(200, browser.status);
        for (String item : new String[] {"0000000001", "0000000002", "0000000003", "0000000004"})
            assertTrue(item, worklist.contains(item));
        // Instance 5 sits only in an introduction queue, so the worklist must not show it.
        assertFalse("introduction queues are not listed", worklist.contains("0000000005"));
    }

    @Test
    public void aWrongPasswordGivesTheInvalidLoginPage() throws Exception
    {
        Browser browser = new Browser();
        WebDesktop.register(browser);
        String reply = WebDesktop.login(browser, "jdoe", "wrong");
        assertTrue(reply, reply.contains("webdesktop/login/invalidlogin.jsp?Error="));
    }

    @Test
    public void logoutEndsTheJtsSessionAndTheWebSession() throws Exception
    {
        Browser browser = new Browser();
        WebDesktop.register(browser);
        assertTrue(WebDesktop.login(browser, "jdoe", "jdoe").contains("main_top.html"));
        // A login from a second browser while the first session is live is asked to confirm
        // forcing the first one out, and is not logged in.
        String confirm = WebDesktop.login(new Browser(), "jdoe", "jdoe");
        assertTrue("a second login is asked to force the first out", confirm.contains("CONFIRM_LOGIN"));
        assertFalse("and is not logged in as well", confirm.contains("main_top.html"));

        assertTrue(browser.get("/webdesktop/login/logout.jsp").contains("window.top.location = \"login.jsp\""));
        // After logout, a worklist page answers with the session-timeout page.
        assertTrue(browser.get("/webdesktop/workitem/list/workitem_top.jsp").contains("html/main/session_timeout.html"));
        // No confirmation prompt on a fresh login shows that logout also ended the server-side JTS
        // session.
        assertFalse("the JTS session is gone", WebDesktop.login(new Browser(), "jdoe", "jdoe").contains("CONFIRM_LOGIN"));
    }
}
