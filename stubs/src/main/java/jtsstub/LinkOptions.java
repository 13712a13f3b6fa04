// Stand-in for the JTS server: links between process instances (seeded; nothing in the client
// creates one). The workitems of the instances linked to one, paged like the worklist, and
// delinking two instances (WFLinkWorkitem, Operation D).
package jtsstub;

import java.util.ArrayList;
import java.util.List;

import jtsstub.Store.Workitem;

final class LinkOptions {
    private LinkOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFGetLinkedWorkitems", "SessionId", LinkOptions::linkedWorkitems);
        s.add("WFLinkWorkitem", "SessionId", LinkOptions::link);
    }

    private static boolean linked(String[] link, String a, String b) {
        return (link[0].equalsIgnoreCase(a) && link[1].equalsIgnoreCase(b)) || (link[0].equalsIgnoreCase(b) && link[1].equalsIgnoreCase(a));
    }

    static void linkedWorkitems(Request req, Reply out) throws JtsError {
        Store st = req.store;
        String pi = req.value("ProcessInstanceID", "");
        List<Workitem> items = new ArrayList<>();
        for (Workitem w : st.workitems) {
            if (st.links.stream().anyMatch(l -> linked(l, pi, w.processInstanceId))) {
                items.add(w);
            }
        }
        Batch<Workitem> b = WorklistOptions.batch(req, items, "LastProcessInstance", "LastWorkItem");
        out.tag("NoOfRecordsFetched", b.rows.size()).tag("TotalNoOfRecords", b.remaining).open("LinkedWorkItems");
        for (Workitem w : b.rows) {
            out.open("WorkItem").tags(WorklistOptions.instrumentFields(st, w)).close("WorkItem");
        }
        out.close("LinkedWorkItems");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    static void link(Request req, Reply out) throws JtsError {
        Store st = req.store;
        String pi = req.value("ProcessInstanceID", "");
        String other = req.value("LinkedProcessInstanceID", "");
        if (!"D".equalsIgnoreCase(req.value("Operation", ""))) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The stand-in only delinks (Operation D).");
        }
        if (!st.links.removeIf(l -> linked(l, pi, other))) {
            throw new JtsError(JtsError.INVALID_PARAMETER, pi + " is not linked to " + other + ".");
        }
    }
}
