// Stand-in for the JTS server: the main window's lists. The user's queues, the worklist of
// those queues (filtered by the FilterString's Q_UserId, QUEUETYPE <> and Q_QUEUEID parts, by
// QueueId and by the filter's conditions, SearchOptions), the next unlocked workitem, workitem
// counts, queue variables and reminders.
package jtsstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jtsstub.Store.Process;
import jtsstub.Store.Queue;
import jtsstub.Store.Reminder;
import jtsstub.Store.User;
import jtsstub.Store.Variable;
import jtsstub.Store.Workitem;

final class WorklistOptions {
    private static final Pattern FILTER_USER = Pattern.compile("Q_UserId\\s*=\\s*N?'?(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILTER_NOT_TYPE = Pattern.compile("QUEUETYPE\\s*<>\\s*N?'(\\w)'", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILTER_QUEUE = Pattern.compile("Q_QUEUEID\\s*=\\s*N?'?(-?\\d+)", Pattern.CASE_INSENSITIVE);

    /** Worklist OrderBy code -> instrument field holding the order value. */
    private static final String[] WORKLIST_ORDER = {"", "PriorityLevel", "WorkItemName", "ActivityName", "LockedByUserName",
        "IntroducedBy", "InstrumentStatus", "CheckListCompleteFlag", "LockStatus", "WorkitemState", "EntryDateTime",
        "ValidTill", "LockedTime", "IntroductionDateTime", "QueueName", "", "", "Status"};
    /** Queue list OrderBy code -> queue field. */
    private static final String[] QUEUE_ORDER = {"", "", "Name", "Type", "NoofWorkitems", "NoOfActiveUsers",
        "NoOfLoggedInActiveUsers", "NoOfDelayedWorkitems"};

    private WorklistOptions() {
    }

    static void register(JtsServer s) {
        s.add("WMGetQueueList", "SessionId", WorklistOptions::queueList);
        s.add("WMFetchWorkList", "SessionId", WorklistOptions::workList);
        s.add("WFGetNextUnlockedWorkitem", "SessionId", WorklistOptions::nextUnlocked);
        s.add("WFFetchWorkItemCount", "SessionId", WorklistOptions::workitemCount);
        s.add("WFGetVariableMapping", "SessionId", WorklistOptions::variableMapping);
        s.add("WFGetReminders", "SessionId", WorklistOptions::reminders);
        s.add("WFSetReminders", "SessionId", WorklistOptions::setReminders);
    }

    // ---- queues

    static void queueList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        User u = req.session.user;
        String userId = req.value("UserId", null);
        if (userId != null) {
            u = st.user(Integer.parseInt(userId));
            if (u == null) {
                throw new JtsError(JtsError.INVALID_PARAMETER, "No user with index " + userId + ".");
            }
        }
        String processId = req.value("ProcessDefinitionID", null);
        String activityId = req.value("ActivityID", null);
        String type = req.value("QueueType", null);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Queue q : st.queuesOf(u)) {
            if ((processId == null || processId.equals(String.valueOf(q.processId)))
                    && (activityId == null || activityId.equals(String.valueOf(q.activityId)))
                    && (type == null || type.equalsIgnoreCase(q.type))) {
                rows.add(queueFields(st, q));
            }
        }
        Batch.list(req, out, rows, field(QUEUE_ORDER, req.intValue("OrderBy", 2), "Name"), "QueueList", "QueueInfo");
    }

    private static Map<String, String> queueFields(Store st, Queue q) {
        int items = 0;
        for (Workitem w : st.workitems) {
            if (w.queueId == q.id) {
                items++;
            }
        }
        int users = 0;
        int loggedIn = 0;
        for (User u : st.users) {
            if (st.isMember(q, u)) {
                users++;
                loggedIn += st.hasSession(u) ? 1 : 0;
            }
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ID", String.valueOf(q.id));
        m.put("Name", q.name);
        m.put("Type", q.type);
        m.put("ProcessDefinitionID", String.valueOf(q.processId));
        m.put("ActivityID", String.valueOf(q.activityId));
        m.put("AllowReassignment", q.allowReassignment);
        m.put("OrderBy", q.orderBy);
        m.put("FilterOption", "1");
        m.put("FilterValue", "");
        m.put("NoofWorkitems", String.valueOf(items));
        m.put("NoOfActiveUsers", String.valueOf(users));
        m.put("NoOfLoggedInActiveUsers", String.valueOf(loggedIn));
        m.put("NoOfDelayedWorkitems", "0");
        return m;
    }

    // ---- worklist

    static void workList(Request req, Reply out) throws JtsError {
        Batch<Workitem> b = batch(req, worklist(req, false));
        boolean data = "Y".equalsIgnoreCase(req.value("DataFlag", "Y"));
        // RetrievedCount: rows from the cursor on (more than one batch means "Next"); Count: all rows.
        out.tag("RetrievedCount", b.remaining).tag("Count", b.total).open("Instruments");
        for (Workitem w : b.rows) {
            instrument(req.store, w, data, out);
        }
        out.close("Instruments");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    /** Locks the first unlocked workitem of the list to the caller. */
    static void nextUnlocked(Request req, Reply out) throws JtsError {
        Batch<Workitem> b = batch(req, worklist(req, true));
        if (b.rows.isEmpty()) {
            out.noData();
            return;
        }
        Workitem w = b.rows.get(0);
        w.lockedBy = req.session.user.login;
        w.lockedTime = Store.now();
        instrument(req.store, w, "Y".equalsIgnoreCase(req.value("DataFlag", "Y")), out);
    }

    /** The number of workitems the caller's worklist of the queue (QueueID; 0: all queues) holds. */
    static void workitemCount(Request req, Reply out) throws JtsError {
        out.tag("WorkitemCount", worklist(req, false).size());
    }

    /**
     * The workitems the request's filter selects: those in the queues of the filter's
     * Q_UserId (else the caller), in Q_QUEUEID or QueueId (QueueID) when one (> 0) is given,
     * else without QUEUETYPE <> 'x' queues; QueueId -1: the shared queues (of several users).
     */
    private static List<Workitem> worklist(Request req, boolean unlockedOnly) throws JtsError {
        Store st = req.store;
        String filter = req.value("FilterString", "Q_UserId = '" + req.session.user.index + "' and QUEUETYPE <> N'I'");
        User u = req.session.user;
        Matcher m = FILTER_USER.matcher(filter);
        if (m.find()) {
            u = st.user(Integer.parseInt(m.group(1)));
            if (u == null) {
                throw new JtsError(JtsError.INVALID_PARAMETER, "No user with index " + m.group(1) + ".");
            }
        }
        m = FILTER_NOT_TYPE.matcher(filter);
        String notType = m.find() ? m.group(1) : null;
        int queueId = req.intValue("QueueId", req.intValue("QueueID", 0));
        m = FILTER_QUEUE.matcher(filter);
        if (m.find()) {
            queueId = Integer.parseInt(m.group(1));
        }
        List<Queue> queues = st.queuesOf(u);
        List<SearchOptions.Condition> conditions = SearchOptions.conditions(filter);
        List<Workitem> list = new ArrayList<>();
        for (Workitem w : st.workitems) {
            Queue q = st.queue(w.queueId);
            if (q == null || !visible(w, q, queues, u) || !SearchOptions.matches(st, w, conditions)
                    || (queueId <= 0 && notType != null && notType.equalsIgnoreCase(q.type))
                    || (queueId > 0 && q.id != queueId) || (queueId == -1 && !shared(st, q))
                    || (unlockedOnly && !w.lockedBy.isEmpty() && !w.lockedBy.equalsIgnoreCase(req.session.user.login))) {
                continue;
            }
            list.add(w);
        }
        return list;
    }

    /** A workitem assigned to a user (referred, reassigned) shows to that user only, else to its queue's members. */
    private static boolean visible(Workitem w, Queue q, List<Queue> queues, User u) {
        return w.assignedTo.isEmpty() ? queues.contains(q) : w.assignedTo.equalsIgnoreCase(u.login);
    }

    private static boolean shared(Store st, Queue q) {
        int users = 0;
        for (User u : st.users) {
            users += st.isMember(q, u) ? 1 : 0;
        }
        return users > 1;
    }

    private static Batch<Workitem> batch(Request req, List<Workitem> items) {
        return batch(req, items, "LastProcessInstance", "LastWorkItem");
    }

    /** The batch of the workitems in the request's order; the cursor's instance and workitem tags are named. */
    static Batch<Workitem> batch(Request req, List<Workitem> items, String lastInstanceTag, String lastWorkitemTag) {
        Store st = req.store;
        int code = req.intValue("OrderBy", 1);
        Function<Workitem, String> key;
        if (code > 100) {
            key = w -> {
                List<Variable> vars = st.process(w.processId).variables;
                return code - 101 < vars.size() ? w.attributes.get(vars.get(code - 101).name) : "";
            };
        } else {
            String field = field(WORKLIST_ORDER, code, "PriorityLevel");
            key = w -> instrumentFields(st, w).get(field);
        }
        String lastPi = req.value(lastInstanceTag, null);
        String lastId = lastPi == null ? null : lastPi + "/" + req.value(lastWorkitemTag, "");
        return new Batch<>(items, key, w -> w.processInstanceId + "/" + w.workitemId, req.get("SortOrder"),
                req.get("LastValue"), lastId, req.get("NoOfRecordsToFetch"));
    }

    static void instrument(Store st, Workitem w, boolean data, Reply out) {
        out.open("Instrument").tags(instrumentFields(st, w));
        if (data) {
            queueData(st, w, out);
        }
        out.close("Instrument");
    }

    /** The workitem's variables: <Data><QueueData><Name>alias</Name><Value>..</Value></QueueData>...</Data>. */
    static void queueData(Store st, Workitem w, Reply out) {
        out.open("Data");
        for (Variable v : st.process(w.processId).variables) {
            String value = w.attributes.get(v.name);
            out.open("QueueData").tag("Name", v.alias).tag("Value", value == null ? "" : value).close("QueueData");
        }
        out.close("Data");
    }

    static Map<String, String> instrumentFields(Store st, Workitem w) {
        Process p = st.process(w.processId);
        Store.Activity a = st.activity(w.processId, w.activityId);
        Queue q = st.queue(w.queueId);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ProcessInstanceId", w.processInstanceId);
        m.put("WorkItemId", String.valueOf(w.workitemId));
        m.put("ProcessInstanceState", "2");
        m.put("QueueId", String.valueOf(w.queueId));
        m.put("QueueType", q == null ? "" : q.type);
        m.put("QueueName", q == null ? "" : q.name);
        m.put("WorkStageId", String.valueOf(w.activityId));
        m.put("ActivityName", a == null ? "" : a.name);
        m.put("RouteId", String.valueOf(w.processId));
        m.put("RouteName", p.name);
        m.put("PriorityLevel", String.valueOf(w.priority));
        m.put("LockStatus", w.lockedBy.isEmpty() ? "N" : "Y");
        m.put("LockedByUserName", w.lockedBy);
        m.put("LockedTime", w.lockedTime);
        m.put("AssignmentType", w.assignmentType);
        m.put("Referredby", w.referredBy);
        m.put("AssignedTo", w.assignedTo);
        m.put("WorkitemState", w.state);
        m.put("InstrumentStatus", w.instrumentStatus);
        m.put("CheckListCompleteFlag", w.checkListComplete);
        m.put("WorkItemName", w.processInstanceId);
        m.put("EntryDateTime", w.entryDateTime);
        m.put("ExpiryDateTime", w.validTill);
        m.put("ValidTill", w.validTill);
        m.put("IntroductionDateTime", w.introductionDateTime);
        m.put("IntroducedBy", w.introducedBy);
        m.put("Status", "");
        return m;
    }

    // ---- variables

    /** The variables of the queue's process; QueueId 0: of the processes of the caller's queues. */
    static void variableMapping(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int queueId = req.intValue("QueueId", req.intValue("QueueID", 0));
        List<Queue> queues = new ArrayList<>();
        if (queueId > 0) {
            Queue q = st.queue(queueId);
            if (q == null) {
                throw new JtsError(JtsError.INVALID_PARAMETER, "No queue with id " + queueId + ".");
            }
            queues.add(q);
        } else {
            queues.addAll(st.queuesOf(req.session.user));
        }
        List<Process> processes = new ArrayList<>();
        for (Queue q : queues) {
            Process p = st.process(q.processId);
            if (!processes.contains(p)) {
                processes.add(p);
            }
        }
        List<String> aliases = new ArrayList<>();
        out.open("VarList");
        for (Process p : processes) {
            for (Variable v : p.variables) {
                if (!aliases.contains(v.alias)) {
                    aliases.add(v.alias);
                    out.open("Var").tag("Name", v.name).tag("Alias", v.alias).tag("Type", v.type).tag("Length", v.length).close("Var");
                }
            }
        }
        out.close("VarList");
        if (aliases.isEmpty()) {
            out.noData();
        }
    }

    // ---- reminders

    /** The caller's reminders due by CurrDateTime (all when it is absent); OrderBy 1 index, 2 time. */
    static void reminders(Request req, Reply out) {
        String current = req.value("CurrentDateTime", null);
        String due = current == null ? null : Store.normDate(current);
        List<Reminder> list = new ArrayList<>();
        for (Reminder r : req.store.reminders) {
            if (r.user.equalsIgnoreCase(req.session.user.login) && (due == null || Store.normDate(r.dateTime).compareTo(due) <= 0)) {
                list.add(r);
            }
        }
        boolean byIndex = req.intValue("OrderBy", 2) == 1;
        Batch<Reminder> b = new Batch<>(list, r -> byIndex ? String.valueOf(r.index) : r.dateTime, r -> String.valueOf(r.index),
                req.get("SortOrder"), req.get("LastValue"), req.get("LastIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("TotalCount", b.remaining).tag("RetrievedCount", b.rows.size()).tag("Count", b.total).open("Reminders");
        for (Reminder r : b.rows) {
            out.open("Reminder").tag("RemIndex", r.index).tag("RemDateTime", r.dateTime).tag("ProcessInstanceId", r.processInstanceId)
                    .tag("WorkItemId", r.workitemId).tag("SetByUser", r.setBy).tag("Comment", r.comment).close("Reminder");
        }
        out.close("Reminders");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    private static final Pattern REMINDER = Pattern.compile("<Reminder>(.*?)</Reminder>", Pattern.DOTALL);

    /**
     * Deletes reminders (RemIndex, Operation D) or sets them: for a user (UserType U) or for each
     * member of a group (G), set by the caller. The client doubles quotes in Comment.
     */
    static void setReminders(Request req, Reply out) throws JtsError {
        Store st = req.store;
        for (String item : Request.items(REMINDER, req.getOuter("Reminders"))) {
            Request r = new Request(item, st);
            if ("D".equalsIgnoreCase(r.value("Operation", ""))) {
                int index = r.intValue("RemIndex", -1);
                if (!st.reminders.removeIf(x -> x.index == index)) {
                    throw new JtsError(JtsError.INVALID_PARAMETER, "No reminder " + index + ".");
                }
                continue;
            }
            int id = r.intValue("UserIndex", -1);
            List<String> logins = new ArrayList<>();
            if ("G".equalsIgnoreCase(r.value("UserType", "U"))) {
                if (st.group(id) != null) {
                    logins.addAll(st.group(id).members);
                }
            } else if (st.user(id) != null) {
                logins.add(st.user(id).login);
            }
            if (logins.isEmpty()) {
                throw new JtsError(JtsError.INVALID_PARAMETER, "No user or group " + id + " to remind.");
            }
            for (String login : logins) {
                Reminder x = new Reminder();
                x.index = st.nextReminder++;
                x.user = login;
                x.dateTime = Store.normDate(r.value("ReminderDateTime", Store.now()));
                x.processInstanceId = r.value("ProcessInstanceId", "");
                x.workitemId = r.intValue("WorkitemId", 0);
                x.setBy = req.session.user.login;
                x.comment = r.get("Comment") == null ? "" : r.get("Comment").replace("''", "'");
                st.reminders.add(x);
            }
        }
    }

    private static String field(String[] fields, int code, String dflt) {
        return code > 0 && code < fields.length && !fields[code].isEmpty() ? fields[code] : dflt;
    }
}
