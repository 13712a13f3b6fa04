/*
 * Checks WFXmlList as a cursor over repeated items. A new list stands on its first item, and
 * walking works in both directions. A list built from the current item sees only that item, and a
 * missing or unclosed list has no items.
 */
package com.garlevel.wfdesktop.xmlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class WFXmlListTest
{
    /**
     * Three items: the first with two filters, the second with an empty Filters element, the third
     * with none.
     */
    private static final String REPLY = "<WMGetQueueList_Output><Option>WMGetQueueList</Option><MainCode>0</MainCode>"
        + "<QueueList>"
        + "<QueueInfo><ID>1</ID><Name>Intake</Name><Filters><Filter><Value>a</Value></Filter><Filter><Value>b</Value></Filter></Filters></QueueInfo>"
        + "<QueueInfo><ID>2</ID><Name>Review</Name><Filters></Filters></QueueInfo>"
        + "<QueueInfo><ID>3</ID><Name>Approval</Name></QueueInfo>"
        + "</QueueList><Fields><Field><Name>F</Name></Field></Fields></WMGetQueueList_Output>";

    private static String walk(WFXmlList list, boolean forward)
    {
        StringBuffer sb = new StringBuffer();
        // reInitialize(true) starts at the first item and reInitialize(false) at the last; each
        // step appends ID and Name, so forward gives "1Intake;2Review;3Approval;".
        for(list.reInitialize(forward); list.hasMoreElements(forward); list.skip(forward))
            sb.append(list.getVal("ID")).append(list.getVal("Name")).append(';');
        return sb.toString();
    }

    @Test
    public void walksItemsForwardAndBackwardAndReadsNestedLists()
    {
        WFXmlList queues = new WFXmlResponse(REPLY).createList("QueueList", "QueueInfo");
        assertEquals("a new list stands on its first item", "Intake", queues.getVal("Name"));
        WFXmlList filters = queues.createList("Filters", "Filter");
        assertEquals("a", filters.getVal("Value"));
        filters.skip();
        assertEquals("b", filters.getVal("Value"));
        filters.skip();
        assertFalse(filters.hasMoreElements());

        assertEquals("1Intake;2Review;3Approval;", walk(queues, true));
        assertEquals("3Approval;2Review;1Intake;", walk(queues, false));

        queues.reInitialize();
        // One skip from the start lands on the second item, as its XML below shows.
        queues.skip();
        assertFalse("an empty nested list", queues.createList("Filters", "Filter").hasMoreElements());
        // An absent tag reads as an empty string, not null.
        assertEquals("", queues.getVal("Missing"));
        assertEquals("<QueueInfo><ID>2</ID><Name>Review</Name><Filters></Filters></QueueInfo>", queues.getCurrentXml());
        queues.skip();
        assertFalse("no list inside the item, none from the next one", queues.createList("Filters", "Filter").hasMoreElements());
    }

    @Test
    public void absentOrUnclosedListIsEmpty()
    {
        WFXmlResponse response = new WFXmlResponse(REPLY);
        assertEquals("", walk(response.createList("Queues", "QueueInfo"), true));
        // The QueueList element is never closed, so no items are found.
        assertEquals("", walk(new WFXmlResponse("<A><QueueList><QueueInfo><ID>1</ID></QueueInfo>").createList("QueueList", "QueueInfo"), true));
        assertEquals("", walk(new WFXmlList("<Fields></Fields>", "Field", 8, 0), true));
    }
}
