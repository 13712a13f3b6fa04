/*
 * Tests the workitem form view. For an activity without a form, a value saved from the HTML form
 * view must reappear when the workitem is reopened. For an activity with a form, fetchForm sends
 * that form's file with a length header. Workitems are opened through WorkitemIT.open in the
 * shared admin session before their form pages are requested.
 */
package webdesktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import webdesktop.WebDesktop.Browser;

/** The form view: the HTML form view of an activity without a form, the form file of one with a form. */
public class FormViewIT
{
    /**
     * Base path of the form pages.
     */
    static final String FORM = "/webdesktop/workitem/interfaces/form/";
    static Browser admin;

    @BeforeClass
    public static void start() throws Exception
    {
        admin = WebDesktop.startAsAdmin();
    }

    @Test
    public void aValueChangedInTheHtmlFormViewAndSavedComesBackOnReopen() throws Exception
    {
        // Opens the workitem in this session before its form is requested.
        WorkitemIT.open(admin, "LA-0000000006-Loan", "2", "N");
        String path = FORM + "htmlform.jsp";
        String form = admin.get(path + "?ProcessInstanceId=LA-0000000006-Loan&WorkitemId=1&Mode=W&FormViewFlag=N");
        // The top frame's URL must start with the toolbar page and keep FormViewFlag=N.
        assertTrue(WebDesktop.frame(form, path, "form_top").startsWith(FORM + "htmlform_top.jsp?FormViewFlag=N"));
        // The center frame holds the data form and loads form.js.
        String fields = admin.get(WebDesktop.frame(form, path, "form_center"));
        assertTrue(fields, fields.contains("name=\"dataform\"") && fields.contains("/webtop/scripts/form.js"));
        // the changed field as form.js marks it in wi_object, posted by the toolbar's Save
        String reply = admin.post(WorkitemIT.VIEW + "save_wi_bottom.jsp", "ProcessInstanceId", "LA-0000000006-Loan", "WorkitemId", "1",
            "ProcessDefId", "1", "ActivityId", "2", "AttributeData", "Customer" + WorkitemIT.S2 + "10" + WorkitemIT.S2 + "Form View Ltd",
            "ToDoListData", "", "ExceptionData", "", "ActionData", "", "DocumentTypeData", "");
        // A reply with no alert means the save went through.
        assertTrue(reply, !reply.contains("alert("));
        String page = WorkitemIT.open(admin, "LA-0000000006-Loan", "2", "N");
        // On reopen the Customer attribute carries the saved value, URL-encoded inside
        // decode_utf8.
        assertTrue(page.contains("workitem_attribute(sName,'10','50',decode_utf8('Form%20View%20Ltd'),\"\")"));
    }

    @Test
    public void theHtmlFormIsServedAsTheFirstPageOfASession() throws Exception
    {
        // A new Browser with no login requests the form page as the first page of its session.
        String fields = new Browser().get(FORM + "custom.jsp?FormViewFlag=N");
        assertTrue(fields, fields.contains("name=\"dataform\""));
    }

    @Test
    public void fetchFormReturnsTheFormFileOfAnActivityWithAForm() throws Exception
    {
        String page = WorkitemIT.open(admin, "WC-0000000001-Claim", "4", "F");
        // The workitem's form id is 7, which is the FormName asked for below.
        assertTrue(page, page.contains("wi_object.workitem_form = new workitem_form(\"7\""));
        byte[] form = "[Form]\nName=ClaimForm\nFields=Claimant,Amount\n".getBytes("UTF-8");
        // The expected reply is an 8-byte big-endian length from writeLong followed by the form
        // text; this 45-byte text gives the header 00 00 00 00 00 00 00 2D.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        out.writeLong(form.length);
        out.write(form);
        assertArrayEquals(expected.toByteArray(), admin.bytes("/webdesktop/servlet/fetchForm?FormDir=wdcab_2_1&FormName=7"));
        // only files under TmpDir
        assertEquals(0, admin.bytes("/webdesktop/servlet/fetchForm?FormDir=..&FormName=webdesktopconf/webdesktop.ini").length);
    }
}
