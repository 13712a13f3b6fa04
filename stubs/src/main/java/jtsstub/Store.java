// Stand-in for the JTS server: its whole state in memory (cabinet, users, groups, processes
// with activities and variables, queues, workitems, folders, data classes, documents,
// preferences, reminders, sessions, the workitems' audit log, diversions), loaded from the plain
// seed file (format in its header).
// Callers hold the Store's lock while they read or change it.
package jtsstub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final class Cabinet {
        String name, databaseType, cabinetType, encoding;
    }

    static final class User {
        int index;
        String login, password, personalName, familyName, email;
        boolean admin;
    }

    static final class Group {
        int index;
        String name;
        List<String> members;
    }

    static final class Process {
        int id;
        String name, version, dataClass;
        int folderIndex;
        final List<Activity> activities = new ArrayList<>();
        final List<Variable> variables = new ArrayList<>();
        final Map<Integer, Trigger> triggers = new LinkedHashMap<>();
        /** Response templates (WFGetResponseFile): file name -> content. */
        final Map<String, String> templates = new LinkedHashMap<>();
    }

    static final class Activity {
        int processId, id, nextId;
        String name, type;
        // the workitem window's definitions (WFGetExternalData)
        final List<String[]> interfaces = new ArrayList<>();
        final List<ToDoItem> toDoItems = new ArrayList<>();
        final List<String[]> docTypes = new ArrayList<>();
        final List<Action> actions = new ArrayList<>();
        final List<String[]> exceptionDefs = new ArrayList<>();
        // the activity's form (FormIndex, FormName, the form file's bytes); none when formIndex is empty
        String formIndex = "", formName = "";
        byte[] formBuffer = new byte[0];
    }

    /** A to-do item of an activity; indexes are unique within the process. */
    static final class ToDoItem {
        int index;
        String name, description, mandatory, viewType, additional;
        List<String> pickList;
        Trigger trigger;
    }

    /** A trigger of a process: type M (mail) with its fields (FromType, ToUser, Subject ...). */
    static final class Trigger {
        int index;
        String name, type;
        Map<String, String> fields;
    }

    static final class Action {
        int index;
        String name, viewAs;
        Trigger trigger;
    }

    static final class Variable {
        String name, alias, length;
        int type;
    }

    static final class Queue {
        int id, processId, activityId;
        String name, type, orderBy, allowReassignment;
        List<String> members;
    }

    static final class Workitem {
        String processInstanceId;
        int workitemId, processId, activityId, queueId, priority, folderIndex;
        String state = "active";
        String lockedBy = "", lockedTime = "";
        String assignedTo = "", assignmentType = "N", referredBy = "", referredTo = "";
        String introducedBy, introductionDateTime, entryDateTime, validTill = "";
        String instrumentStatus = "N", checkListComplete = "N";
        final Map<String, String> attributes = new LinkedHashMap<>();
        /** For a referred copy: the workitem that waits, suspended, until the referral ends. */
        Workitem referredFrom;
        final Map<Integer, String> toDoValues = new LinkedHashMap<>();
        /** Exception definition index -> status (R raised, C cleared). */
        final Map<Integer, String> exceptionStatus = new LinkedHashMap<>();
        /** Exception history rows: definition index, action (9 raised, 10 cleared), activity, user, date, comments. */
        final List<String[]> exceptionHistory = new ArrayList<>();
    }

    static final class Folder {
        int index, parentIndex, dataClassIndex;
        String name, type, owner, created;
        /** Data-class field values by field name. */
        final Map<String, String> values = new LinkedHashMap<>();
    }

    static final class DataClass {
        int index;
        String name;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    static final class Document {
        int index, folderIndex, pages;
        long size;
        String name, ext, isIndex, owner, created, comment;
        String version = "1.0", checkedOutBy = "";
        int dataClassIndex;
        /** Data-class field values by field name, global index values by index name, keywords. */
        final Map<String, String> values = new LinkedHashMap<>();
        final Map<String, String> globalValues = new LinkedHashMap<>();
        final List<String> keywords = new ArrayList<>();
        /** Oldest first; the last is the current content. Filled on first use (VersionOptions.versions). */
        final List<Version> versions = new ArrayList<>();
        /** Login of the user holding the NGOProcessLocks lock, or "". */
        String lockedBy = "";
    }

    /** A version of a document: its own bytes in the image-server volume. */
    static final class Version {
        String number, isIndex, ext, comment, creator, created;
        int pages;
        long size;
    }

    /** A global index: a field every document may have a value for. */
    static final class GlobalIndex {
        int index, length;
        String name, type;
    }

    /** An annotation group of a document page, as the image viewer saved it. */
    static final class Annotation {
        int index, documentIndex, page;
        String name, accessType, buffer, created;
    }

    static final class Preference {
        int id;
        String user, type, name, notifyByEmail, data;
    }

    static final class Reminder {
        int index, workitemId;
        String user, dateTime, processInstanceId, setBy, comment;
    }

    static final class Session {
        String id, created;
        User user;
    }

    /** A mail queued by WFAddToMailQueue (the stand-in sends no mail). */
    static final class Mail {
        String processInstanceId, workitemId, from, to, cc, subject, message, queuedBy, queuedOn;
    }

    /** An action done on a workitem (WFGetWorkItemHistory); details: FieldName, Name, Value, ExceptionName ... */
    static final class AuditEntry {
        int logId, workitemId, activityId, actionId;
        String processInstanceId, activityName, user, dateTime;
        final Map<String, String> details = new LinkedHashMap<>();
    }

    /** A user's diversion (WFSetDiversionforUser): the workitems of user go to toUser between the dates. */
    static final class Diversion {
        int user, toUser;
        String from, to, currentWorkitems;
    }

    // ActionIds of the audit log, as the history pages print them
    static final int CREATED = 1, COMPLETED = 2, REFERRED = 6, DELETED = 7, WITHDRAWN = 8, EXCEPTION_RAISED = 9,
        EXCEPTION_CLEARED = 10, SAVED = 13, INTRODUCED = 14, REASSIGNED = 17, PRIORITY_CHANGED = 19, DIVERTED = 34;

    Cabinet cabinet;
    final List<User> users = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<Process> processes = new ArrayList<>();
    final List<Queue> queues = new ArrayList<>();
    final List<Workitem> workitems = new ArrayList<>();
    final List<Folder> folders = new ArrayList<>();
    final List<DataClass> dataClasses = new ArrayList<>();
    final List<GlobalIndex> globalIndexes = new ArrayList<>();
    /** The cabinet's keywords by KeywordIndex. */
    final Map<Integer, String> keywords = new LinkedHashMap<>();
    final List<Document> documents = new ArrayList<>();
    final List<Annotation> annotations = new ArrayList<>();
    /** Stamp image data per "documentIndex#page", stored as sent. */
    final Map<String, String> pageBinData = new HashMap<>();
    final List<Preference> preferences = new ArrayList<>();
    final List<Reminder> reminders = new ArrayList<>();
    /** Linked process instances, each link as the pair of ids. */
    final List<String[]> links = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Mail> mails = new ArrayList<>();
    final List<AuditEntry> auditLog = new ArrayList<>();
    final Map<Integer, Diversion> diversions = new HashMap<>();
    int nextLogId = 1;
    int nextPreference = 1;
    int nextReminder = 1;
    int nextAnnotation = 1;
    long nextSession = 100000 + new Random().nextInt(800000);

    // ---- lookups

    User user(String login) {
        for (User u : users) {
            if (u.login.equalsIgnoreCase(login == null ? "" : login.trim())) {
                return u;
            }
        }
        return null;
    }

    User user(int index) {
        for (User u : users) {
            if (u.index == index) {
                return u;
            }
        }
        return null;
    }

    Group group(int index) {
        for (Group g : groups) {
            if (g.index == index) {
                return g;
            }
        }
        return null;
    }

    Process process(int id) {
        for (Process p : processes) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Process process(String name) {
        for (Process p : processes) {
            if (p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    Activity activity(int processId, int activityId) {
        Process p = process(processId);
        if (p != null) {
            for (Activity a : p.activities) {
                if (a.id == activityId) {
                    return a;
                }
            }
        }
        return null;
    }

    Queue queue(int id) {
        for (Queue q : queues) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    Queue queueOf(int processId, int activityId) {
        for (Queue q : queues) {
            if (q.processId == processId && q.activityId == activityId) {
                return q;
            }
        }
        return null;
    }

    /** A queue's members are user logins or group names. */
    boolean isMember(Queue q, User u) {
        for (String m : q.members) {
            if (m.equalsIgnoreCase(u.login)) {
                return true;
            }
            for (Group g : groups) {
                if (g.name.equalsIgnoreCase(m) && g.members.stream().anyMatch(u.login::equalsIgnoreCase)) {
                    return true;
                }
            }
        }
        return false;
    }

    List<Queue> queuesOf(User u) {
        List<Queue> list = new ArrayList<>();
        for (Queue q : queues) {
            if (isMember(q, u)) {
                list.add(q);
            }
        }
        return list;
    }

    /** The workitem of an instance; workitemId null or empty: the instance's first workitem. */
    Workitem workitem(String processInstanceId, String workitemId) throws JtsError {
        for (Workitem w : workitems) {
            if (w.processInstanceId.equalsIgnoreCase(processInstanceId == null ? "" : processInstanceId.trim())
                    && (workitemId == null || workitemId.trim().isEmpty() || workitemId.trim().equals(String.valueOf(w.workitemId)))) {
                return w;
            }
        }
        throw new JtsError(JtsError.INVALID_PARAMETER, "No workitem " + processInstanceId + " / " + workitemId + ".");
    }

    /** Locks the workitem to the user; MainCode 16 when another user holds the lock. */
    void lock(Workitem w, User u) throws JtsError {
        checkLock(w, u);
        if (w.lockedBy.isEmpty()) {
            w.lockedBy = u.login;
            w.lockedTime = now();
        }
    }

    /** Releases the user's lock; MainCode 16 when another user holds it. */
    void unlock(Workitem w, User u) throws JtsError {
        checkLock(w, u);
        w.lockedBy = "";
        w.lockedTime = "";
    }

    void checkLock(Workitem w, User u) throws JtsError {
        if (!w.lockedBy.isEmpty() && !w.lockedBy.equalsIgnoreCase(u.login)) {
            throw new JtsError(JtsError.LOCKED, "The workitem " + w.processInstanceId + " is locked by " + w.lockedBy + ".");
        }
    }

    /**
     * Routes the workitem to its activity's next activity, into that activity's queue, unlocked
     * and unassigned. An activity without a queue (the Exit activity) takes it out of the worklists.
     */
    void moveToNext(Workitem w) {
        Activity a = activity(w.processId, w.activityId);
        Activity next = a == null ? null : activity(w.processId, a.nextId);
        Queue q = next == null ? null : queueOf(w.processId, next.id);
        if (next != null) {
            w.activityId = next.id;
        }
        w.queueId = q == null ? 0 : q.id;
        w.state = q == null ? "completed" : "active";
        w.entryDateTime = now();
        w.lockedBy = "";
        w.lockedTime = "";
        w.assignedTo = "";
        w.assignmentType = "N";
        w.referredBy = "";
        w.referredTo = "";
    }

    /** Appends an action on the workitem, at its current activity, to the audit log; details are tag, value pairs. */
    void audit(Workitem w, int actionId, User u, String... details) {
        AuditEntry e = new AuditEntry();
        Activity a = activity(w.processId, w.activityId);
        e.logId = nextLogId++;
        e.processInstanceId = w.processInstanceId;
        e.workitemId = w.workitemId;
        e.activityId = w.activityId;
        e.activityName = a == null ? "" : a.name;
        e.actionId = actionId;
        e.user = u == null ? "" : u.login;
        e.dateTime = now();
        for (int i = 0; i + 1 < details.length; i += 2) {
            e.details.put(details[i], details[i + 1]);
        }
        auditLog.add(e);
    }

    /**
     * Refers w from user by to user to: w waits suspended with by, and a copy of it (the next
     * workitem id of the instance) is assigned to to, marked as referred by by.
     */
    Workitem refer(Workitem w, String by, String to) {
        Workitem c = new Workitem();
        c.processInstanceId = w.processInstanceId;
        for (Workitem x : workitems) {
            if (x.processInstanceId.equals(w.processInstanceId)) {
                c.workitemId = Math.max(c.workitemId, x.workitemId + 1);
            }
        }
        c.processId = w.processId;
        c.activityId = w.activityId;
        c.queueId = w.queueId;
        c.priority = w.priority;
        c.folderIndex = w.folderIndex;
        c.introducedBy = w.introducedBy;
        c.introductionDateTime = w.introductionDateTime;
        c.entryDateTime = now();
        c.validTill = w.validTill;
        c.attributes.putAll(w.attributes);
        c.assignedTo = to;
        c.assignmentType = "E";
        c.referredBy = by;
        c.referredFrom = w;
        workitems.add(c);
        w.state = "suspended";
        w.assignmentType = "E";
        w.assignedTo = by;
        w.referredTo = to;
        return c;
    }

    /** Ends the referral of w (the suspended workitem or its referred copy): the copy goes, the workitem is active again. */
    Workitem endReferral(Workitem w) {
        Workitem original = w.referredFrom == null ? w : w.referredFrom;
        workitems.removeIf(x -> x.referredFrom == original);
        original.state = "active";
        original.assignmentType = "N";
        original.referredTo = "";
        return original;
    }

    Session newSession(User u) {
        Session s = new Session();
        s.id = String.valueOf(nextSession++);
        s.user = u;
        s.created = now();
        sessions.put(s.id, s);
        return s;
    }

    boolean hasSession(User u) {
        for (Session s : sessions.values()) {
            if (s.user == u) {
                return true;
            }
        }
        return false;
    }

    // ---- dates

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Any date the client sends ("2024-3-5 9:07", "2024-03-05") as yyyy-MM-dd HH:mm:ss. */
    static String normDate(String s) {
        int[] parts = {0, 0, 0, 0, 0, 0};
        Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
        for (int i = 0; i < parts.length && m.find(); i++) {
            parts[i] = Integer.parseInt(m.group());
        }
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
    }

    /** Variable type names of the seed as the client's type codes. */
    static int varType(String s) {
        switch (s.trim().toUpperCase()) {
            case "INT": return 3;
            case "LONG": return 4;
            case "FLOAT": return 6;
            case "DATE": return 8;
            case "STRING": return 10;
            default: return Integer.parseInt(s.trim());
        }
    }

    // ---- seed

    static Store load(String seedFile) throws IOException {
        Store st = new Store();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8))) {
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                try {
                    st.add(line.split("\\|", -1));
                } catch (RuntimeException e) {
                    throw new IOException(seedFile + " line " + lineNo + ": " + e, e);
                }
            }
        }
        return st;
    }

    private void add(String[] f) {
        switch (f[0].trim()) {
            case "cabinet": {
                cabinet = new Cabinet();
                cabinet.name = f[1];
                cabinet.databaseType = f[2];
                cabinet.cabinetType = f[3];
                cabinet.encoding = f[4];
                break;
            }
            case "user": {
                User u = new User();
                u.index = Integer.parseInt(f[1]);
                u.login = f[2];
                u.password = f[3];
                u.personalName = f[4];
                u.familyName = f[5];
                u.email = f[6];
                u.admin = "Y".equalsIgnoreCase(f[7]);
                users.add(u);
                break;
            }
            case "group": {
                Group g = new Group();
                g.index = Integer.parseInt(f[1]);
                g.name = f[2];
                g.members = list(f[3]);
                groups.add(g);
                break;
            }
            case "process": {
                Process p = new Process();
                p.id = Integer.parseInt(f[1]);
                p.name = f[2];
                p.version = f[3];
                p.folderIndex = Integer.parseInt(f[4]);
                p.dataClass = f[5];
                processes.add(p);
                break;
            }
            case "activity": {
                Activity a = new Activity();
                a.processId = Integer.parseInt(f[1]);
                a.id = Integer.parseInt(f[2]);
                a.name = f[3];
                a.type = f[4];
                a.nextId = Integer.parseInt(f[5]);
                process(a.processId).activities.add(a);
                break;
            }
            case "variable": {
                Variable v = new Variable();
                v.name = f[2];
                v.alias = f[3];
                v.type = varType(f[4]);
                v.length = f[5];
                process(Integer.parseInt(f[1])).variables.add(v);
                break;
            }
            case "queue": {
                Queue q = new Queue();
                q.id = Integer.parseInt(f[1]);
                q.name = f[2];
                q.type = f[3];
                q.processId = Integer.parseInt(f[4]);
                q.activityId = Integer.parseInt(f[5]);
                q.orderBy = f[6];
                q.allowReassignment = f[7];
                q.members = list(f[8]);
                queues.add(q);
                break;
            }
            case "workitem": {
                Workitem w = new Workitem();
                w.processInstanceId = f[1];
                w.workitemId = Integer.parseInt(f[2]);
                w.processId = Integer.parseInt(f[3]);
                w.activityId = Integer.parseInt(f[4]);
                Queue q = queueOf(w.processId, w.activityId);
                w.queueId = q == null ? 0 : q.id;
                w.priority = Integer.parseInt(f[5]);
                w.introducedBy = f[6];
                w.introductionDateTime = f[7];
                w.entryDateTime = f[8];
                w.folderIndex = Integer.parseInt(f[9]);
                w.attributes.putAll(pairs(f[10]));
                workitems.add(w);
                break;
            }
            case "folder": {
                Folder d = new Folder();
                d.index = Integer.parseInt(f[1]);
                d.parentIndex = Integer.parseInt(f[2]);
                d.name = f[3];
                d.type = f[4];
                d.owner = f[5];
                d.dataClassIndex = Integer.parseInt(f[6]);
                d.created = f[7];
                folders.add(d);
                break;
            }
            case "dataclass": {
                DataClass c = new DataClass();
                c.index = Integer.parseInt(f[1]);
                c.name = f[2];
                for (String field : list(f[3])) {
                    String[] nt = field.split(":", 2);
                    c.fields.put(nt[0].trim(), nt.length > 1 ? nt[1].trim() : "S");
                }
                dataClasses.add(c);
                break;
            }
            case "document": {
                Document d = new Document();
                d.index = Integer.parseInt(f[1]);
                d.folderIndex = Integer.parseInt(f[2]);
                d.name = f[3];
                d.ext = f[4];
                d.pages = Integer.parseInt(f[5]);
                d.size = Long.parseLong(f[6]);
                d.isIndex = f[7];
                d.owner = f[8];
                d.created = f[9];
                d.comment = f[10];
                documents.add(d);
                break;
            }
            case "globalindex": {
                GlobalIndex g = new GlobalIndex();
                g.index = Integer.parseInt(f[1]);
                g.name = f[2];
                g.type = f[3];
                g.length = Integer.parseInt(f[4]);
                globalIndexes.add(g);
                break;
            }
            case "keyword": {
                keywords.put(Integer.parseInt(f[1]), f[2]);
                break;
            }
            case "docvalues": {
                Document d = DocumentOptions.findDocument(this, Integer.parseInt(f[1]), -1);
                d.dataClassIndex = Integer.parseInt(f[2]);
                d.values.putAll(pairs(f[3]));
                d.globalValues.putAll(pairs(f[4]));
                d.keywords.addAll(list(f[5]));
                break;
            }
            case "foldervalues": {
                DocumentOptions.findFolder(this, Integer.parseInt(f[1])).values.putAll(pairs(f[2]));
                break;
            }
            case "volume": {
                DocumentOptions.seedVolume(this, Integer.parseInt(f[1]), f[2], f[3]);
                break;
            }
            case "preference": {
                Preference p = new Preference();
                p.id = nextPreference++;
                p.user = f[1];
                p.type = f[2];
                p.name = f[3];
                p.notifyByEmail = f[4];
                p.data = f[5];
                preferences.add(p);
                break;
            }
            case "interface":
                activity(f).interfaces.add(new String[] {f[3], f[4], f[5]});
                break;
            case "trigger": {
                Trigger t = new Trigger();
                t.index = Integer.parseInt(f[2]);
                t.name = f[3];
                t.type = f[4];
                t.fields = pairs(f[5]);
                process(Integer.parseInt(f[1])).triggers.put(t.index, t);
                break;
            }
            case "template":
                process(Integer.parseInt(f[1])).templates.put(f[2], f[3].replace("\\n", "\n"));
                break;
            case "todoitem": {
                ToDoItem t = new ToDoItem();
                t.index = Integer.parseInt(f[3]);
                t.name = f[4];
                t.description = f[5];
                t.mandatory = f[6];
                t.viewType = f[7];
                t.pickList = list(f[8]);
                t.additional = f[9];
                t.trigger = process(Integer.parseInt(f[1])).triggers.get(Integer.parseInt(f[10]));
                activity(f).toDoItems.add(t);
                break;
            }
            case "doctype":
                activity(f).docTypes.add(new String[] {f[3], f[4], f[5]});
                break;
            case "action": {
                Action a = new Action();
                a.index = Integer.parseInt(f[3]);
                a.name = f[4];
                a.viewAs = f[5];
                a.trigger = process(Integer.parseInt(f[1])).triggers.get(Integer.parseInt(f[6]));
                activity(f).actions.add(a);
                break;
            }
            case "exceptiondef":
                activity(f).exceptionDefs.add(new String[] {f[3], f[4], f[5], f[6]});
                break;
            case "form": {
                Activity a = activity(f);
                a.formIndex = f[3];
                a.formName = f[4];
                a.formBuffer = f[5].replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
                break;
            }
            case "todovalue":
                workitemOf(f[1], f[2]).toDoValues.put(Integer.parseInt(f[3]), f[4]);
                break;
            case "lock": {
                Workitem w = workitemOf(f[1], f[2]);
                w.lockedBy = f[3];
                w.lockedTime = f[4];
                break;
            }
            case "referral": {
                refer(workitemOf(f[1], f[2]), f[3], f[4]);
                break;
            }
            case "reminder": {
                Reminder r = new Reminder();
                r.index = nextReminder++;
                r.user = f[1];
                r.dateTime = f[2];
                r.processInstanceId = f[3];
                r.workitemId = Integer.parseInt(f[4]);
                r.setBy = f[5];
                r.comment = f[6];
                reminders.add(r);
                break;
            }
            case "link":
                links.add(new String[] {f[1], f[2]});
                break;
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    /** The activity a definition record names in its fields 1 (process) and 2 (activity). */
    private Activity activity(String[] f) {
        Activity a = activity(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        if (a == null) {
            throw new IllegalArgumentException("no activity " + f[1] + "/" + f[2]);
        }
        return a;
    }

    private Workitem workitemOf(String processInstanceId, String workitemId) {
        try {
            return workitem(processInstanceId, workitemId);
        } catch (JtsError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static List<String> list(String s) {
        List<String> l = new ArrayList<>();
        for (String item : Arrays.asList(s.split(","))) {
            if (!item.trim().isEmpty()) {
                l.add(item.trim());
            }
        }
        return l;
    }

    private static Map<String, String> pairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return m;
    }
}
