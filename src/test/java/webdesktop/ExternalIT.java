/*
 * Tests that post XML calls to ExternalServlet the way another program would, and that check the
 * userprop page, all through one admin session opened before the tests. The first test logs a user
 * in through the servlet and passes the returned SessionId into its next call.
 */
package webdesktop;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** JTS calls that another program sends through ExternalServlet, and the user lookup of userprop. */
public class ExternalIT
{
    /**
     * The shared admin session that carries every servlet post and page request in this class.
     */
    static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    /**
     * Sends the XML as a UTF-8 text/xml body and returns the reply text.
     */
    static String external(String xml) throws Exception
    {
        return admin.post("/webdesktop/servlet/ExternalServlet", xml.getBytes("UTF-8"), "text/xml");
    }

    @Test
    public void externalServletPassesACallAndItsSessionThroughToTheServer() throws Exception
    {
        String reply = external("<?xml version=\"1.0\"?><WMConnect_Input><Option>WMConnect</Option><EngineName>wdcab</EngineName>"
            + "<Participant><Name>jdoe</Name><Password>jdoe</Password><UserExist>N</UserExist><ParticipantType>U</ParticipantType>"
            + "</Participant></WMConnect_Input>");
        // The SessionId captured here must go into the following call for that call to run as the
        // user who just logged in.
        Matcher session = Pattern.compile("<SessionId>(\\d+)</SessionId>").matcher(reply);
        assertTrue(reply, reply.contains("<MainCode>0</MainCode>") && session.find());
        reply = external("<?xml version=\"1.0\"?><WMGetQueueList_Input><Option>WMGetQueueList</Option><EngineName>wdcab</EngineName>"
            + "<SessionId>" + session.group(1) + "</SessionId><Filter><QueueAssociation>2</QueueAssociation></Filter>"
            + "</WMGetQueueList_Input>");
        // With that session and filter, only the review queue is listed and the intake queue is
        // not.
        assertTrue(reply, reply.contains("<Name>LoanApproval_Review</Name>") && !reply.contains("LoanApproval_Intake"));
    }

    @Test
    public void userpropAlertsTheUsersFullNameAndAnUnknownUserGetsTheErrorPage() throws Exception
    {
        String page = admin.get("/webdesktop/userlist/userprop.jsp?UserId=jdoe");
        assertTrue(page, page.contains("alert(\"UserName = \" +'John Doe')"));
        // For an unknown user id that contains an apostrophe, the error page shows the id with the
        // apostrophe escaped as &#39; and writes no alert.
        page = admin.get("/webdesktop/userlist/userprop.jsp?UserId=o'neil");
        assertTrue(page, page.contains("No user named o&#39;neil.") && !page.contains("alert("));
    }
}
