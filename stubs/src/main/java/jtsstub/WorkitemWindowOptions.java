// Stand-in for the JTS server: the Options of the workitem window. Open a workitem (its data,
// locked to the caller), the activity's properties and definitions (interfaces, to-do items,
// triggers, actions, exception definitions, document types), save its to-do values, exceptions
// and attributes, create a process instance with its folder, list the processes, and queue a
// trigger's mail (kept in the state; the stand-in sends no mail).
package jtsstub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jtsstub.Store.Action;
import jtsstub.Store.Activity;
import jtsstub.Store.DataClass;
import jtsstub.Store.Document;
import jtsstub.Store.Folder;
import jtsstub.Store.Preference;
import jtsstub.Store.Process;
import jtsstub.Store.Queue;
import jtsstub.Store.ToDoItem;
import jtsstub.Store.Trigger;
import jtsstub.Store.User;
import jtsstub.Store.Variable;
import jtsstub.Store.Workitem;

final class WorkitemWindowOptions {
    /** NGOAddFolder: the parent folder does not exist (the client then refetches it and retries). */
    static final int NGO_NO_PARENT_FOLDER = -50017;
    /** NGOGetDataDefIdForName: no data class of that name (the client then goes on without one). */
    static final int NGO_NO_DATA_CLASS = -50028;
    /** WFGetWorkitemDataExt: the workitem has left the queue it was listed in. */
    static final int PROCESSED = 810;
    /** WFGetWorkitemDataExt: the caller is no member of the workitem's queue (opened read only). */
    static final int NO_RIGHTS = 300;
    /** WMAssignWorkItemAttributes: some names are no variables of the process (the others are set). */
    static final int NOT_ALL_SET = 400;

    private static final Pattern INSTANCE_NUMBER = Pattern.compile("^(.*?)(\\d+)(\\D*)$");

    private WorkitemWindowOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFGetWorkitemDataExt", "SessionId", WorkitemWindowOptions::workitemData);
        s.add("GetActivityProperty", "SessionId", WorkitemWindowOptions::activityProperty);
        s.add("WFGetExternalData", "SessionId", WorkitemWindowOptions::externalData);
        s.add("WFSetExternalData", "SessionId", WorkitemWindowOptions::setExternalData);
        s.add("WMAssignWorkItemAttributes", "SessionId", WorkitemWindowOptions::assignAttributes);
        s.add("WMGetProcessList", "SessionId", WorkitemWindowOptions::processList);
        s.add("WMCreateProcessInstance", "SessionId", WorkitemWindowOptions::createInstance);
        s.add("WFGetDMSFolderDefinition", "SessionId", WorkitemWindowOptions::folderDefinition);
        s.add("NGOGetDataDefIdForName", "UserDBId", WorkitemWindowOptions::dataDefId);
        s.add("NGOAddFolder", "UserDBId", WorkitemWindowOptions::addFolder);
        s.add("WMAssignProcessInstanceAttribute", "SessionId", WorkitemWindowOptions::assignInstanceAttribute);
        s.add("WFAddToMailQueue", "SessionId", WorkitemWindowOptions::addToMailQueue);
    }

    // ---- open a workitem

    /**
     * The workitem, locked to the caller: MainCode 16 (read only) when another user holds the
     * lock, 300 when the caller is no member of its queue (nor its assignee), 810 when it has left the queue it was
     * listed in (or is completed). On a FIFO queue without ids: its first workitem the caller may lock.
     */
    static void workitemData(Request req, Reply out) throws JtsError {
        Store st = req.store;
        User u = req.session.user;
        int queueId = req.intValue("QueueId", 0);
        String pi = req.value("ProcessInstanceId", null);
        Workitem w = null;
        if (pi == null && "F".equalsIgnoreCase(req.value("QueueType", ""))) {
            for (Workitem x : st.workitems) {
                if (x.queueId == queueId && (x.lockedBy.isEmpty() || x.lockedBy.equalsIgnoreCase(u.login))) {
                    w = x;
                    break;
                }
            }
            if (w == null) {
                throw new JtsError(JtsError.NO_MORE_DATA, "No workitem left in the queue.");
            }
        } else {
            w = st.workitem(pi, req.get("WorkitemId"));
        }
        Queue q = st.queue(w.queueId);
        boolean assignedToOther = !w.assignedTo.isEmpty() && !w.assignedTo.equalsIgnoreCase(u.login);
        if (q == null || (queueId > 0 && queueId != w.queueId)) {
            out.code = PROCESSED;
            out.description = "The workitem " + w.processInstanceId + " has already been processed.";
            return;
        }
        if (!w.lockedBy.isEmpty() && !w.lockedBy.equalsIgnoreCase(u.login)) {
            out.code = JtsError.LOCKED;
            out.description = "The workitem is locked by " + w.lockedBy + ".";
        } else if (w.assignedTo.isEmpty() && !st.isMember(q, u)) {
            out.code = NO_RIGHTS;
            out.description = "You are no member of the queue " + q.name + ".";
        } else if (!assignedToOther) {
            st.lock(w, u);
        }
        workitem(st, w, q, out);
        out.open("WorkitemData").open("Attributes");
        for (Map.Entry<String, String[]> a : attributes(st, w).entrySet()) {
            out.open("Attribute").tag("Name", a.getKey()).tag("Type", a.getValue()[0]).tag("Length", a.getValue()[1])
                    .tag("Value", a.getValue()[2]).close("Attribute");
        }
        out.close("Attributes").open("ExternalData").open("ToDoListInterface");
        toDoStatus(w, out);
        out.close("ToDoListInterface").open("ExceptionInterface").open("Status").open("ExceptionStats");
        for (Map.Entry<Integer, String> e : w.exceptionStatus.entrySet()) {
            out.open("ExceptionStat").tag("ExceptionDefIndex", e.getKey()).tag("Status", e.getValue()).open("ExceptionHistories");
            for (String[] h : w.exceptionHistory) {
                if (h[0].equals(String.valueOf(e.getKey()))) {
                    out.open("ExceptionHistory").tag("ActionIndex", h[1]).tag("ActivityName", h[2]).tag("UserName", h[3])
                            .tag("ActionDateTime", h[4]).tag("ExceptionComments", h[5]).close("ExceptionHistory");
                }
            }
            out.close("ExceptionHistories").close("ExceptionStat");
        }
        out.close("ExceptionStats").close("Status").close("ExceptionInterface").close("ExternalData").open("Documents");
        for (Document d : st.documents) {
            if (d.folderIndex == w.folderIndex) {
                document(d, out);
            }
        }
        out.close("Documents").close("WorkitemData").open("Preferences");
        String layout = w.processId + "@" + w.activityId;
        for (Preference p : st.preferences) {
            if (p.user.equalsIgnoreCase(u.login) && ("D".equalsIgnoreCase(p.type) || ("W".equalsIgnoreCase(p.type) && layout.equals(p.name)))) {
                out.open("Preference").tag("ObjectType", p.type).tag("ObjectId", p.id).tag("ObjectName", p.name)
                        .tag("Data", p.data).close("Preference");
            }
        }
        out.close("Preferences");
    }

    private static void workitem(Store st, Workitem w, Queue q, Reply out) {
        Process p = st.process(w.processId);
        Activity a = st.activity(w.processId, w.activityId);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ProcessInstanceId", w.processInstanceId);
        m.put("WorkitemId", String.valueOf(w.workitemId));
        m.put("ProcessDefId", String.valueOf(w.processId));
        m.put("ProcessName", p.name);
        m.put("ProcessVersion", p.version);
        m.put("ActivityId", String.valueOf(w.activityId));
        m.put("ActivityName", a == null ? "" : a.name);
        m.put("QueueType", q.type);
        m.put("QueueId", String.valueOf(q.id));
        m.put("QueueName", q.name);
        m.put("CurrentDateTime", Store.now());
        m.put("EntryDateTime", w.entryDateTime);
        m.put("AssignedTo", w.assignedTo);
        m.put("AssignmentType", w.assignmentType);
        m.put("PriorityLevel", String.valueOf(w.priority));
        m.put("ValidTill", w.validTill);
        m.put("WorkitemState", w.state);
        m.put("WorkitemStateId", "2");
        m.put("InstrumentStatus", w.instrumentStatus);
        m.put("LockStatus", w.lockedBy.isEmpty() ? "N" : "Y");
        m.put("LockedTime", w.lockedTime);
        m.put("CheckListCompleteFlag", w.checkListComplete);
        m.put("IntroducedBy", w.introducedBy);
        m.put("IntroductionDateTime", w.introductionDateTime);
        m.put("ReferredTo", w.referredTo);
        m.put("ReferredBy", w.referredBy);
        out.open("Workitem").tags(m).close("Workitem");
    }

    /** Name -> type, length, value: ItemIndex (the folder), AssignmentType, the process's variables, other attributes. */
    private static Map<String, String[]> attributes(Store st, Workitem w) {
        Map<String, String[]> m = new LinkedHashMap<>();
        m.put("ItemIndex", new String[] {"10", "0", String.valueOf(w.folderIndex)});
        m.put("AssignmentType", new String[] {"10", "1", w.assignmentType});
        for (Variable v : st.process(w.processId).variables) {
            String value = w.attributes.get(v.name);
            m.put(v.name, new String[] {String.valueOf(v.type), v.length, value == null ? "" : value});
        }
        for (Map.Entry<String, String> a : w.attributes.entrySet()) {
            m.putIfAbsent(a.getKey(), new String[] {"10", "0", a.getValue()});
        }
        return m;
    }

    /** The workitem's to-do values, as the Status of a ToDoListInterface. */
    private static void toDoStatus(Workitem w, Reply out) {
        out.open("Status").open("ToDoListStats");
        for (Map.Entry<Integer, String> v : w.toDoValues.entrySet()) {
            out.open("ToDoListStat").tag("ToDoIndex", v.getKey()).tag("Value", v.getValue()).close("ToDoListStat");
        }
        out.close("ToDoListStats").close("Status");
    }

    private static void document(Document d, Reply out) {
        out.open("Document").tag("DocumentIndex", d.index).tag("DocumentName", d.name).tag("ISIndex", d.isIndex)
                .tag("NoOfPages", d.pages).tag("AnnotationFlag", "N").tag("DocumentType", DocumentOptions.isImage(d.ext) ? "I" : "N")
                .tag("CreatedByAppName", d.ext).tag("CreationDateTime", d.created.contains(".") ? d.created : d.created + ".0")
                .tag("VersionFlag", "N").tag("DocumentVersionNo", d.version)
                .tag("CheckoutStatus", d.checkedOutBy.isEmpty() ? "N" : "Y").tag("CheckoutBy", d.checkedOutBy)
                .tag("Comment", d.comment).close("Document");
    }

    static void activityProperty(Request req, Reply out) throws JtsError {
        Activity a = activity(req, "ProcessDefId", "ActivityId");
        out.tag("ActivityType", a.type).tag("WebClientInterface", "").tag("ActivityName", a.name);
    }

    private static Activity activity(Request req, String processTag, String activityTag) throws JtsError {
        Activity a = req.store.activity(req.intValue(processTag, -1), req.intValue(activityTag, -1));
        if (a == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No activity " + req.get(activityTag) + " in process " + req.get(processTag) + ".");
        }
        return a;
    }

    // ---- the activity's definitions

    /** With DefinitionFlag Y the activity's definitions; always the workitem's to-do values. */
    static void externalData(Request req, Reply out) throws JtsError {
        Activity a = activity(req, "ProcessDefinitionID", "ActivityID");
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        boolean definitions = "Y".equalsIgnoreCase(req.value("DefinitionFlag", "Y"));
        out.tag("FormIndex", a.formIndex).tag("FormName", a.formName);
        if (definitions && !a.formIndex.isEmpty()) {
            out.tag("FormBuffer", Base64.getEncoder().encodeToString(a.formBuffer)).tag("EncodedBinaryData", "Y")
                    .tag("LengthFormBuffer", a.formBuffer.length);
        }
        out.open("ToDoListInterface");
        if (definitions) {
            out.open("Definition").open("ToDoListDefs");
            for (ToDoItem t : a.toDoItems) {
                out.open("ToDoListDef").tag("ToDoIndex", t.index).tag("ToDoExternalObjectIndex", "0")
                        .tag("PickListCount", t.pickList.size()).tag("Mandatory", t.mandatory).tag("ViewType", t.viewType)
                        .tag("Name", t.name).tag("Description", t.description).tag("AssociatedField", "")
                        .tag("AdditionalToDoItem", t.additional).open("PickLists");
                for (String v : t.pickList) {
                    out.tag("PickList", v);
                }
                out.close("PickLists");
                trigger(t.trigger, out);
                out.close("ToDoListDef");
            }
            out.close("ToDoListDefs").close("Definition");
        }
        toDoStatus(w, out);
        out.close("ToDoListInterface");
        if (!definitions) {
            return;
        }
        out.open("DocumentTypeInterface").open("Definition").open("DocumentTypes");
        for (String[] d : a.docTypes) {
            out.open("DocumentType").tag("DocumentTypeDefIndex", d[0]).tag("DocumentTypeDefName", d[1]).tag("Attribute", d[2])
                    .tag("ScanActions", "").close("DocumentType");
        }
        out.close("DocumentTypes").close("Definition").close("DocumentTypeInterface").open("Actions");
        for (Action x : a.actions) {
            out.open("Action").tag("ActionName", x.name).tag("ActionIndex", x.index).tag("ActionIcon", "")
                    .tag("ActionViewAs", x.viewAs).tag("RuleConditions", "").open("RuleActions");
            if (x.trigger != null) {
                out.open("RuleAction").tag("OperatorIndex", "1").tag("Operator", "15").tag("ExprOperator", "")
                        .tag("Operand1", x.trigger.name).tag("Operand2", "").tag("Operand3", "")
                        .tag("Type1", "").tag("Type2", "").tag("Type3", "");
                trigger(x.trigger, out);
                out.close("RuleAction");
            }
            out.close("RuleActions").close("Action");
        }
        out.close("Actions").open("ExceptionInterface").open("Definition").open("ExceptionDefs");
        for (String[] e : a.exceptionDefs) {
            out.open("ExceptionDef").tag("ExceptionDefIndex", e[0]).tag("ExceptionDefName", e[1])
                    .tag("Description", e[2]).tag("Type", e[3]).close("ExceptionDef");
        }
        out.close("ExceptionDefs").close("Definition").close("ExceptionInterface");
        for (String[] i : a.interfaces) {
            out.open("Interface").tag("Name", i[0]).tag("Coordinates", i[1]).tag("Url", i[2]).close("Interface");
        }
    }

    private static void trigger(Trigger t, Reply out) {
        if (t != null) {
            out.tag("TriggerIndex", t.index).tag("TriggerName", t.name).tag("TriggerType", t.type).tag("ClassName", "")
                    .tags(t.fields);
        }
    }

    // ---- save

    private static final Pattern TODO = Pattern.compile("<ToDoList>(.*?)</ToDoList>", Pattern.DOTALL);
    private static final Pattern EXCEPTION = Pattern.compile("<Exception>(.*?)</Exception>", Pattern.DOTALL);
    private static final Pattern ATTRIBUTE = Pattern.compile("<Attribute>(.*?)</Attribute>", Pattern.DOTALL);

    /** Stores the to-do values (a missing Value clears one) and the raised or cleared exceptions. */
    static void setExternalData(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem w = st.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        st.checkLock(w, req.session.user);
        Activity a = st.activity(w.processId, w.activityId);
        List<String> toDos = Request.items(TODO, req.getOuter("ToDoLists"));
        List<String> exceptions = Request.items(EXCEPTION, req.getOuter("Exceptions"));
        if (!toDos.isEmpty() || !exceptions.isEmpty()) {
            auditSave(st, w, req.session.user);
        }
        for (String item : toDos) {
            Request t = new Request(item, st);
            w.toDoValues.put(t.intValue("ToDoIndex", -1), t.get("Value") == null ? "" : t.get("Value"));
        }
        for (String item : exceptions) {
            Request e = new Request(item, st);
            int index = e.intValue("ExceptionDefIndex", -1);
            String status = e.value("Status", "R");
            w.exceptionStatus.put(index, status);
            w.exceptionHistory.add(new String[] {String.valueOf(index), String.valueOf("C".equalsIgnoreCase(status) ? Store.EXCEPTION_CLEARED : Store.EXCEPTION_RAISED),
                a == null ? "" : a.name, req.session.user.login, Store.now(), e.value("ExceptionComments", "")});
            if (status.equals("R") || status.equals("C")) {
                st.audit(w, status.equals("R") ? Store.EXCEPTION_RAISED : Store.EXCEPTION_CLEARED, req.session.user,
                    "ExceptionName", e.value("ExceptionDefName", ""), "ExceptionComments", e.value("ExceptionComments", ""));
            }
        }
        w.instrumentStatus = w.exceptionStatus.containsValue("R") ? "E" : "N";
    }

    /** Logs a save that stores something, once for the Options of the same save (the same second). */
    private static void auditSave(Store st, Workitem w, User u) {
        String now = Store.now();
        for (int i = st.auditLog.size() - 1; i >= 0 && st.auditLog.get(i).dateTime.equals(now); i--) {
            Store.AuditEntry e = st.auditLog.get(i);
            if (e.actionId == Store.SAVED && e.processInstanceId.equals(w.processInstanceId) && e.user.equals(u.login)) {
                return;
            }
        }
        st.audit(w, Store.SAVED, u);
    }

    /** Sets the workitem's variables; PriorityLevel is its priority (1 to 4). */
    static void assignAttributes(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem w = st.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        st.checkLock(w, req.session.user);
        List<String> unknown = new ArrayList<>();
        for (String item : Request.items(ATTRIBUTE, req.getOuter("Attributes"))) {
            Request at = new Request(item, st);
            String name = at.value("Name", "");
            String value = at.get("Value") == null ? "" : at.get("Value");
            if (name.equalsIgnoreCase("PriorityLevel")) {
                int old = w.priority;
                w.priority = Math.max(1, Math.min(4, at.intValue("Value", w.priority)));
                if (w.priority != old) {
                    st.audit(w, Store.PRIORITY_CHANGED, req.session.user);
                }
            } else if (st.process(w.processId).variables.stream().anyMatch(v -> v.name.equals(name))) {
                w.attributes.put(name, value);
                auditSave(st, w, req.session.user);
            } else {
                unknown.add(name);
            }
        }
        if (!unknown.isEmpty()) {
            out.code = NOT_ALL_SET;
            out.description = "No variables of the process: " + String.join(", ", unknown) + ".";
        }
    }

    // ---- new process instance

    /** All processes; with a RightFlag, those the caller may create workitems of (member of the introduction queue). */
    static void processList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        String queueName = req.value("QueueName", null);
        boolean rights = req.value("RightFlag", null) != null;
        List<Process> list = new ArrayList<>();
        for (Process p : st.processes) {
            Queue intro = introductionQueue(st, p);
            boolean inQueue = queueName == null || st.queues.stream().anyMatch(q -> q.processId == p.id && q.name.equalsIgnoreCase(queueName));
            if (inQueue && (!rights || (intro != null && st.isMember(intro, req.session.user)))) {
                list.add(p);
            }
        }
        Batch<Process> b = new Batch<>(list, p -> p.name, p -> String.valueOf(p.id), req.get("SortOrder"),
                req.get("LastValue"), req.get("LastIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("TotalCount", b.total).tag("RetrievedCount", b.rows.size()).open("ProcessList");
        for (Process p : b.rows) {
            int instances = (int) st.workitems.stream().filter(w -> w.processId == p.id).count();
            out.open("ProcessInfo").tag("ID", p.id).tag("Name", p.name).tag("Version", p.version).tag("State", "E")
                    .tag("NoofInstances", instances).close("ProcessInfo");
        }
        out.close("ProcessList");
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    private static Queue introductionQueue(Store st, Process p) {
        for (Activity a : p.activities) {
            Queue q = st.queueOf(p.id, a.id);
            if (q != null && "I".equalsIgnoreCase(q.type)) {
                return q;
            }
        }
        return null;
    }

    /** A new instance whose workitem 1 waits in the process's introduction queue, numbered after the last one. */
    static void createInstance(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Process p = st.process(req.intValue("ProcessDefinitionID", -1));
        if (p == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No process " + req.get("ProcessDefinitionID") + ".");
        }
        Queue intro = introductionQueue(st, p);
        if (intro == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The process " + p.name + " has no introduction queue.");
        }
        String prefix = p.name + "-", suffix = "";
        long number = 0;
        int digits = 10;
        for (Workitem x : st.workitems) {
            Matcher m = INSTANCE_NUMBER.matcher(x.processInstanceId);
            if (x.processId == p.id && m.matches() && Long.parseLong(m.group(2)) >= number) {
                prefix = m.group(1);
                number = Long.parseLong(m.group(2));
                digits = m.group(2).length();
                suffix = m.group(3);
            }
        }
        Workitem w = new Workitem();
        w.processInstanceId = prefix + String.format("%0" + digits + "d", number + 1) + suffix;
        w.workitemId = 1;
        w.processId = p.id;
        w.activityId = intro.activityId;
        w.queueId = intro.id;
        w.priority = 1;
        w.introducedBy = "";
        w.introductionDateTime = "";
        w.entryDateTime = Store.now();
        st.workitems.add(w);
        st.audit(w, Store.CREATED, req.session.user);
        out.tag("ProcessInstanceId", w.processInstanceId);
    }

    static void folderDefinition(Request req, Reply out) throws JtsError {
        Process p = req.store.process(req.intValue("ProcessDefinitionId", -1));
        if (p == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No process " + req.get("ProcessDefinitionId") + ".");
        }
        out.tag("WorkFlowFolderId", p.folderIndex).tag("DataClass", p.dataClass.isEmpty() ? "" : "DDT_" + p.dataClass);
    }

    static void dataDefId(Request req, Reply out) throws JtsError {
        String name = req.value("DataDefName", "");
        for (DataClass c : req.store.dataClasses) {
            if (c.name.equalsIgnoreCase(name)) {
                out.tag("DataDefIndex", c.index).tag("DataDefName", c.name);
                return;
            }
        }
        throw new JtsError(NGO_NO_DATA_CLASS, "No data class " + name + ".");
    }

    static void addFolder(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int parent = req.intValue("ParentFolderIndex", -1);
        if (DocumentOptions.findFolder(st, parent) == null) {
            throw new JtsError(NGO_NO_PARENT_FOLDER, "No folder with index " + parent + ".");
        }
        int index = 0;
        for (Folder f : st.folders) {
            index = Math.max(index, f.index + 1);
        }
        Folder f = new Folder();
        f.index = index;
        f.parentIndex = parent;
        f.name = req.value("FolderName", "New Folder");
        f.type = "G";
        f.owner = req.session.user.login;
        f.dataClassIndex = req.intValue("DataDefIndex", 0);
        f.created = Store.now();
        st.folders.add(f);
        out.open("Folder").tag("FolderIndex", f.index).tag("FolderName", f.name).tag("ParentFolderIndex", parent).close("Folder");
    }

    /** ITEMINDEX is the instance's folder; other names are attributes of its workitems. */
    static void assignInstanceAttribute(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem first = st.workitem(req.get("ProcessInstanceId"), null);
        String name = req.value("Name", "");
        String value = req.get("Value") == null ? "" : req.get("Value");
        for (Workitem w : st.workitems) {
            if (w.processInstanceId.equals(first.processInstanceId)) {
                if (name.equalsIgnoreCase("ITEMINDEX")) {
                    w.folderIndex = req.intValue("Value", w.folderIndex);
                } else {
                    w.attributes.put(name, value);
                }
            }
        }
    }

    // ---- mail

    /** Queues the mail of a trigger; a mail without a recipient is refused. */
    static void addToMailQueue(Request req, Reply out) throws JtsError {
        Store.Mail m = new Store.Mail();
        m.to = req.value("MailTo", "");
        if (m.to.isEmpty()) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The mail has no recipient.");
        }
        m.processInstanceId = req.value("ProcessInstanceId", "");
        m.workitemId = req.value("WorkItemId", "");
        m.from = req.value("MailFrom", "");
        m.cc = req.value("MailCC", "");
        m.subject = req.get("MailSubject") == null ? "" : req.get("MailSubject");
        m.message = req.get("MailMessage") == null ? "" : req.get("MailMessage");
        m.queuedBy = req.session.user.login;
        m.queuedOn = Store.now();
        req.store.mails.add(m);
        out.tag("MailCount", req.store.mails.size());
    }
}
