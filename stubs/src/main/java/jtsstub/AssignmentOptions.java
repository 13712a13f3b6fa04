// Stand-in for the JTS server: who a workitem goes to. Refer and reassign a workitem, and the
// user and group lists of the user picker. (A changed priority is WMAssignWorkItemAttributes, in
// WorkitemWindowOptions.)
package jtsstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jtsstub.Store.Group;
import jtsstub.Store.Queue;
import jtsstub.Store.User;
import jtsstub.Store.Workitem;

final class AssignmentOptions {
    /** User list OrderBy code -> user field. */
    private static final String[] USER_ORDER = {"", "", "Name", "PersonalName", "FamilyName", "email"};

    private AssignmentOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFReferWorkItem", "SessionId", AssignmentOptions::refer);
        s.add("WMReassignWorkItem", "SessionId", AssignmentOptions::reassign);
        s.add("WMGetUserList", "SessionId", AssignmentOptions::userList);
        s.add("WFGetGroupList", "SessionId", AssignmentOptions::groupList);
    }

    /** Refers the workitem to TargetUser: it waits suspended with the caller, a copy goes to that user. */
    static void refer(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        req.store.checkLock(w, req.session.user);
        User target = target(req);
        if (!w.referredTo.isEmpty()) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The workitem " + w.processInstanceId + " is already referred to " + w.referredTo + ".");
        }
        req.store.audit(w, Store.REFERRED, target, "FieldName", req.store.activity(w.processId, w.activityId).name);
        req.store.refer(w, req.session.user.login, target.login);
    }

    /** Assigns the workitem, released, to TargetUser, unless its queue does not allow reassignment. */
    static void reassign(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        req.store.checkLock(w, req.session.user);
        Queue q = req.store.queue(w.queueId);
        if (q != null && "N".equalsIgnoreCase(q.allowReassignment)) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The queue " + q.name + " does not allow reassignment.");
        }
        w.assignedTo = target(req).login;
        req.store.audit(w, Store.REASSIGNED, req.session.user, "FieldName", w.assignedTo);
        w.assignmentType = "R";
        w.referredBy = "";
        w.referredTo = "";
        w.lockedBy = "";
        w.lockedTime = "";
    }

    /** The user named by TargetUser: a login, or a user index. */
    private static User target(Request req) throws JtsError {
        String name = req.value("TargetUser", "");
        User u = req.store.user(name);
        if (u == null && name.matches("\\d+")) {
            u = req.store.user(Integer.parseInt(name));
        }
        if (u == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No user " + name + ".");
        }
        return u;
    }

    /**
     * Users (UserInfo: ID, Name, PersonalName ...) that belong to the Filter's QueueID and GroupID
     * (0 or none: all) and whose login starts with Prefix.
     */
    static void userList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int queueId = req.intValue("QueueID", 0);
        Queue q = queueId > 0 ? st.queue(queueId) : null;
        if (queueId > 0 && q == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No queue with id " + queueId + ".");
        }
        int groupId = req.intValue("GroupID", 0);
        Group g = st.group(groupId);
        if (groupId > 0 && g == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No group with id " + groupId + ".");
        }
        String prefix = req.value("Prefix", "").toLowerCase();
        List<Map<String, String>> rows = new ArrayList<>();
        for (User u : st.users) {
            if ((q == null || st.isMember(q, u)) && (g == null || g.members.stream().anyMatch(u.login::equalsIgnoreCase))
                    && u.login.toLowerCase().startsWith(prefix)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("ID", String.valueOf(u.index));
                m.put("Name", u.login);
                m.put("PersonalName", u.personalName);
                m.put("FamilyName", u.familyName);
                m.put("email", u.email);
                rows.add(m);
            }
        }
        int code = req.intValue("OrderBy", 2);
        String field = code > 1 && code < USER_ORDER.length ? USER_ORDER[code] : "Name";
        Batch.list(req, out, rows, field, "UserList", "UserInfo");
    }

    /** Groups (GroupInfo: ID, GroupName); with a QueueID, the groups that are members of that queue. */
    static void groupList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int queueId = req.intValue("QueueID", 0);
        Queue q = queueId > 0 ? st.queue(queueId) : null;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Group g : st.groups) {
            if (q == null || q.members.stream().anyMatch(g.name::equalsIgnoreCase)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("ID", String.valueOf(g.index));
                m.put("GroupName", g.name);
                rows.add(m);
            }
        }
        Batch.list(req, out, rows, "GroupName", "GroupList", "GroupInfo");
    }
}
