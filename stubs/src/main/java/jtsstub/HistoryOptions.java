// Stand-in for the JTS server: a workitem's properties (WFGetWorkitemData) and its history
// (WFGetWorkItemHistory) from the audit log that the Options changing a workitem append to
// (Store.audit), paged by LogId in either direction.
package jtsstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jtsstub.Store.AuditEntry;
import jtsstub.Store.Workitem;

final class HistoryOptions {
    private HistoryOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFGetWorkitemData", "SessionId", HistoryOptions::workitemData);
        s.add("WFGetWorkItemHistory", "SessionId", HistoryOptions::history);
    }

    /** The workitem's worklist fields and queue variables, with who created it and when. */
    static void workitemData(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceID"), req.get("WorkItemID"));
        String[] created = created(req.store, w);
        out.tag("CreationDateTime", created[0]).tag("CreatedByUserName", created[1]).tag("Turnaroundtime", "");
        WorklistOptions.instrument(req.store, w, true, out);
    }

    /** Date and user of the instance's "created" entry; a seeded workitem: its introduction. */
    private static String[] created(Store st, Workitem w) {
        for (AuditEntry e : st.auditLog) {
            if (e.processInstanceId.equals(w.processInstanceId) && e.actionId == Store.CREATED) {
                return new String[] {e.dateTime, e.user};
            }
        }
        return new String[] {w.introductionDateTime, w.introducedBy};
    }

    /**
     * The instance's entries after LogId (SortOrder A, the default) or before it (D, newest
     * first), at most NoOfRecordsToFetch; ActionId: a comma list of the actions wanted.
     * TotalCount counts the entries on that side of LogId.
     */
    static void history(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem w = st.workitem(req.get("ProcessInstanceId"), null);
        boolean descending = "D".equalsIgnoreCase(req.value("SortOrder", "A"));
        int last = req.intValue("LogId", descending ? Integer.MAX_VALUE : 0);
        List<String> actions = Arrays.asList(req.value("ActionId", "").split("\\s*,\\s*"));
        List<AuditEntry> found = new ArrayList<>();
        for (AuditEntry e : st.auditLog) {
            if (e.processInstanceId.equals(w.processInstanceId) && (descending ? e.logId < last : e.logId > last)
                    && (actions.get(0).isEmpty() || actions.contains(String.valueOf(e.actionId)))) {
                found.add(e);
            }
        }
        if (descending) {
            Collections.reverse(found);
        }
        List<AuditEntry> rows = found.subList(0, Math.min(found.size(), Math.max(1, req.intValue("NoOfRecordsToFetch", 100))));
        String[] created = created(st, w);
        out.tag("CreatedDateTime", created[0]).tag("CreatedBy", created[1]).tag("TotalCount", found.size())
                .tag("RetrievedCount", rows.size()).open("HistoryList");
        for (AuditEntry e : rows) {
            out.open("HistoryInfo").tag("LogId", e.logId).tag("ActionId", e.actionId).tag("ActivityId", e.activityId)
                    .tag("ActivityName", e.activityName).tag("ActionDateTime", e.dateTime).tag("Username", e.user)
                    .tag("WorkitemId", e.workitemId).tags(e.details).close("HistoryInfo");
        }
        out.close("HistoryList");
        if (rows.isEmpty()) {
            out.noData();
        }
    }
}
