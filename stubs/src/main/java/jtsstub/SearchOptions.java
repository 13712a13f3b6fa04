// Stand-in for the JTS server: the filter and search windows (their processes come from
// WorkitemWindowOptions' WMGetProcessList). Activities to choose from, a process's variables,
// the distinct values of a variable (pick list), the workitem search and the conditions of a
// worklist filter.
//
// A worklist filter (WMFetchWorkList's FilterString, built by the filter window, workitem_list.js)
// is SQL-like: `field op value` clauses (op = <> != < <= > >= LIKE; value 'text', N'text' or a
// number) joined by AND / OR; its scope clauses Q_UserId, QUEUETYPE and Q_QUEUEID are read by
// WorklistOptions. The search's Filter (query.js GenerateSearchXml) is the query as XML:
// <ProcessDefId>, <ProcessName>, <Version>, <QueueId>, <ProcessInstanceName>, <Priority>,
// <CreatedDateRange>'from','to'</CreatedDateRange>, <ReferByName>, <ReferById> and a
// <QueryList> of <QueryInfo> (VarName, VarValue, VarType, Length, Operator 1-7, JoinCondition);
// values are XML-escaped, empty ones select nothing.
package jtsstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jtsstub.Store.Activity;
import jtsstub.Store.Process;
import jtsstub.Store.Queue;
import jtsstub.Store.User;
import jtsstub.Store.Variable;
import jtsstub.Store.Workitem;

final class SearchOptions {
    private static final Pattern CLAUSE = Pattern.compile(
            "(\\w+)\\s*(<=|>=|<>|!=|=|<|>|\\bLIKE\\b)\\s*(N?'((?:[^']|'')*)'|[^\\s']+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern OR = Pattern.compile("\\bOR\\b", Pattern.CASE_INSENSITIVE);
    private static final List<String> SCOPE = Arrays.asList("q_userid", "queuetype", "q_queueid");
    /** The search's Operator codes (query_data_top, showentrylist). */
    private static final String[] OPERATORS = {"", "<", "<=", "=", "<>", ">", ">=", "LIKE"};

    /** One condition; or: it joins the next one with OR (else AND). */
    static final class Condition {
        final String field, op, value;
        boolean or;

        Condition(String field, String op, String value) {
            this.field = field;
            this.op = op.toUpperCase();
            this.value = value;
        }
    }

    private SearchOptions() {
    }

    static void register(JtsServer s) {
        s.add("WMGetActivityList", "SessionId", SearchOptions::activityList);
        s.add("WFGetProcessVariables", "SessionId", SearchOptions::processVariables);
        s.add("WFPickList", "SessionId", SearchOptions::pickList);
        s.add("WFSearchWorkItemList", "SessionId", SearchOptions::search);
    }

    // ---- lists

    /** The activities of ProcessDefinitionID (none or below 1: of every process), by name. */
    static void activityList(Request req, Reply out) {
        int processId = req.intValue("ProcessDefinitionID", 0);
        String type = req.value("ActivityType", null);
        List<Activity> list = new ArrayList<>();
        for (Process p : req.store.processes) {
            for (Activity a : p.activities) {
                if ((processId < 1 || p.id == processId) && (type == null || type.equals(a.type))) {
                    list.add(a);
                }
            }
        }
        Batch<Activity> b = new Batch<>(list, a -> a.name, a -> String.valueOf(a.id), req.get("SortOrder"),
                req.get("LastValue"), req.get("LastIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("TotalCount", b.remaining).tag("RetrievedCount", b.rows.size()).open("ActivityList");
        for (Activity a : b.rows) {
            out.open("ActivityInfo").tag("ID", a.id).tag("Name", a.name).close("ActivityInfo");
        }
        out.close("ActivityList");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    /**
     * The variables of ProcessDefinitionId, or (id 0) of the process named ProcessName. Type is
     * "NG" and the type code (3 INT, 4 LONG, 6 FLOAT, 8 DATE, 10 STRING): the page drops 2 characters.
     */
    static void processVariables(Request req, Reply out) throws JtsError {
        int id = req.intValue("ProcessDefinitionId", 0);
        String name = req.value("ProcessName", "");
        Process found = id > 0 ? req.store.process(id) : req.store.process(name);
        if (found == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No process " + (id > 0 ? String.valueOf(id) : name) + ".");
        }
        out.open("Attributes");
        for (Variable v : found.variables) {
            out.open("Attribute").tag("Name", v.name).tag("Type", "NG" + v.type).tag("Length", v.length).close("Attribute");
        }
        out.close("Attributes");
        if (found.variables.isEmpty()) {
            out.noData();
        }
    }

    /** The distinct values of the variable Attribute (of ProcessDefID, of QueueId) that start with Prefix. */
    static void pickList(Request req, Reply out) {
        int processId = req.intValue("ProcessDefID", 0);
        int queueId = req.intValue("QueueId", 0);
        String attribute = req.value("Attribute", "");
        String prefix = req.value("Prefix", "").replace("''", "'").toLowerCase();
        List<String> values = new ArrayList<>();
        for (Workitem w : req.store.workitems) {
            String v = (processId > 0 && w.processId != processId) || (queueId > 0 && w.queueId != queueId)
                    ? null : variable(req.store, w, attribute);
            if (v != null && !v.isEmpty() && v.toLowerCase().startsWith(prefix) && !values.contains(v)) {
                values.add(v);
            }
        }
        Batch<String> b = new Batch<>(values, v -> v, v -> v, req.get("SortOrder"), req.get("LastValue"),
                req.get("LastValue"), req.get("NoOfRecordsToFetch"));
        out.tag("TotalCount", b.remaining).tag("RetrievedCount", b.rows.size()).open("Values");
        for (String v : b.rows) {
            out.tag("Value", v);
        }
        out.close("Values");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    // ---- search

    /** The workitems of the caller's queues (or assigned to the caller) that the query selects. */
    static void search(Request req, Reply out) {
        Store st = req.store;
        User u = req.session.user;
        String query = req.get("Filter");
        query = query == null ? "" : query;
        List<Condition> general = new ArrayList<>();
        String processName = tag(query, "ProcessName");
        if ("Y".equalsIgnoreCase(tag(query, "Version")) && !processName.isEmpty()) {
            general.add(new Condition("RouteName", "=", processName));
        } else if (!tag(query, "ProcessDefId").isEmpty()) {
            general.add(new Condition("RouteId", "=", tag(query, "ProcessDefId")));
        }
        if (!tag(query, "QueueId").isEmpty() && !tag(query, "QueueId").equals("0")) {
            general.add(new Condition("QueueId", "=", tag(query, "QueueId")));
        }
        if (!tag(query, "ProcessInstanceName").isEmpty()) {
            general.add(new Condition("WorkItemName", "LIKE", tag(query, "ProcessInstanceName")));
        }
        if (!tag(query, "Priority").isEmpty()) {
            general.add(new Condition("PriorityLevel", "=", tag(query, "Priority")));
        }
        String[] range = tag(query, "CreatedDateRange").replace("'", "").split(",");
        if (range.length == 2) {
            general.add(new Condition("IntroductionDateTime", ">=", range[0]));
            general.add(new Condition("IntroductionDateTime", "<=", range[1]));
        }
        User referrer = tag(query, "ReferById").isEmpty() ? null : st.user(Integer.parseInt(tag(query, "ReferById")));
        String referredBy = referrer != null ? referrer.login : tag(query, "ReferByName");
        if (!referredBy.isEmpty()) {
            general.add(new Condition("Referredby", "=", referredBy));
        }
        List<Condition> variables = new ArrayList<>();
        Matcher m = Pattern.compile("<QueryInfo>(.*?)</QueryInfo>", Pattern.DOTALL).matcher(query);
        while (m.find()) {
            String value = tag(m.group(1), "VarValue");
            int op = parse(tag(m.group(1), "Operator"), 3);
            if (!value.isEmpty()) {
                Condition c = new Condition(tag(m.group(1), "VarName"), OPERATORS[op > 0 && op < OPERATORS.length ? op : 3], value);
                c.or = "OR".equalsIgnoreCase(tag(m.group(1), "JoinCondition"));
                variables.add(c);
            }
        }
        List<Queue> queues = st.queuesOf(u);
        List<Workitem> found = new ArrayList<>();
        for (Workitem w : st.workitems) {
            boolean visible = queues.contains(st.queue(w.queueId)) || w.assignedTo.equalsIgnoreCase(u.login);
            if (visible && matches(st, w, general) && matches(st, w, variables)) {
                found.add(w);
            }
        }
        Batch<Workitem> b = WorklistOptions.batch(req, found, "ProcessInstanceId", "WorkitemID");
        out.tag("TotalCount", b.remaining).tag("RetrievedCount", b.rows.size()).open("WorkItemList");
        for (Workitem w : b.rows) {
            Map<String, String> f = WorklistOptions.instrumentFields(st, w);
            f.put("RegistrationNo", w.processInstanceId);
            f.put("ActivityId", String.valueOf(w.activityId));
            f.put("ProcessDefinitionId", String.valueOf(w.processId));
            f.put("ProcessName", f.get("RouteName"));
            f.put("WorkItemState", w.state);
            f.put("PendingSince", w.entryDateTime);
            f.put("CheckListStatus", w.checkListComplete);
            out.open("WorkItemInfo").tags(f);
            WorklistOptions.queueData(st, w, out);
            out.close("WorkItemInfo");
        }
        out.close("WorkItemList");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    // ---- conditions

    /** The conditions of a worklist FilterString, its scope clauses left out. */
    static List<Condition> conditions(String filter) {
        List<Condition> list = new ArrayList<>();
        Matcher m = CLAUSE.matcher(filter == null ? "" : filter);
        int end = 0;
        while (m.find()) {
            if (!list.isEmpty() && OR.matcher(filter.substring(end, m.start())).find()) {
                list.get(list.size() - 1).or = true;
            }
            end = m.end();
            if (!SCOPE.contains(m.group(1).toLowerCase())) {
                list.add(new Condition(m.group(1), m.group(2), m.group(4) != null ? m.group(4).replace("''", "'") : m.group(3)));
            }
        }
        return list;
    }

    /** The conditions hold for the workitem (AND binds closer than OR); none: true. */
    static boolean matches(Store st, Workitem w, List<Condition> conditions) {
        boolean any = conditions.isEmpty();
        boolean group = true;
        for (int i = 0; i < conditions.size(); i++) {
            Condition c = conditions.get(i);
            group &= holds(st, w, c);
            if (c.or || i == conditions.size() - 1) {
                any |= group;
                group = true;
            }
        }
        return any;
    }

    private static boolean holds(Store st, Workitem w, Condition c) {
        String actual = null;
        String field = c.field.equalsIgnoreCase("ProcessInstanceName") ? "WorkItemName"
                : c.field.equalsIgnoreCase("LockedByName") ? "LockedByUserName"
                : c.field.equalsIgnoreCase("ProcessDefId") ? "RouteId" : c.field;
        for (Map.Entry<String, String> f : WorklistOptions.instrumentFields(st, w).entrySet()) {
            actual = f.getKey().equalsIgnoreCase(field) ? f.getValue() : actual;
        }
        actual = actual != null ? actual : variable(st, w, c.field);
        if (actual == null) {
            return false;
        }
        if (c.op.equals("LIKE")) {
            StringBuilder regex = new StringBuilder();
            for (char ch : c.value.toCharArray()) {
                regex.append(ch == '%' || ch == '*' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(actual).matches();
        }
        int r;
        if (c.value.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            int length = c.value.trim().contains(" ") ? 19 : 10;
            r = Store.normDate(actual).substring(0, length).compareTo(Store.normDate(c.value).substring(0, length));
        } else {
            r = Batch.compare(actual, c.value);
        }
        switch (c.op) {
            case "=": return r == 0;
            case "<": return r < 0;
            case "<=": return r <= 0;
            case ">": return r > 0;
            case ">=": return r >= 0;
            default: return r != 0;
        }
    }

    /** The workitem's value of the variable with that name or alias; null: its process has none. */
    private static String variable(Store st, Workitem w, String name) {
        for (Variable v : st.process(w.processId).variables) {
            if (v.name.equalsIgnoreCase(name) || v.alias.equalsIgnoreCase(name)) {
                String value = w.attributes.get(v.name);
                return value == null ? "" : value;
            }
        }
        return null;
    }

    /** The XML-escaped text of the first <name> in xml, unescaped; "" when absent. */
    private static String tag(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + name + ">", start);
        String v = end < 0 ? "" : xml.substring(start + name.length() + 2, end).trim();
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
