// Stand-in for the JTS server: the Options that act on one workitem or process instance. Lock
// and unlock, complete (route to the next activity), start an introduced instance, the
// instance's folder attribute, delete an instance and its folder, and withdraw a referral (a
// completed referred workitem also goes back to its referrer). The activity's external data is
// served with the workitem window's Options (WorkitemWindowOptions).
package jtsstub;

import java.util.ArrayList;
import java.util.List;

import jtsstub.Store.Folder;
import jtsstub.Store.Workitem;

final class WorkitemOptions {
    private WorkitemOptions() {
    }

    static void register(JtsServer s) {
        s.add("WMGetWorkItem", "SessionId", WorkitemOptions::getWorkitem);
        s.add("WMUnlockWorkItem", "SessionId", WorkitemOptions::unlock);
        s.add("WMCompleteWorkItem", "SessionId", WorkitemOptions::complete);
        s.add("WMStartProcess", "SessionId", WorkitemOptions::startProcess);
        s.add("WMGetProcessInstanceAttributeValue", "SessionId", WorkitemOptions::instanceAttribute);
        s.add("WFDeleteWorkItem", "SessionId", WorkitemOptions::deleteInstance);
        s.add("NGODeleteFolder", "UserDBId", WorkitemOptions::deleteFolder);
        s.add("WFWithdrawWorkitem", "SessionId", WorkitemOptions::withdraw);
    }

    /** Locks the workitem to the caller (16 when another user holds it). */
    static void getWorkitem(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        req.store.lock(w, req.session.user);
    }

    static void unlock(Request req, Reply out) throws JtsError {
        req.store.unlock(req.store.workitem(req.get("ProcessInstanceID"), req.get("WorkItemID")), req.session.user);
    }

    /** Routes the workitem to the next activity's queue (the Exit activity ends it), unlocked. */
    static void complete(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        req.store.checkLock(w, req.session.user);
        req.store.audit(w, Store.COMPLETED, req.session.user);
        if (w.referredFrom != null) {
            // a referred workitem goes back to the user who referred it
            w.referredFrom.attributes.putAll(w.attributes);
            req.store.endReferral(w);
            return;
        }
        req.store.moveToNext(w);
    }

    /** Moves the instance's workitem from the introduction queue to the next activity. */
    static void startProcess(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem w = st.workitem(req.get("ProcessInstanceID"), null);
        Store.Queue q = st.queue(w.queueId);
        if (q == null || !"I".equalsIgnoreCase(q.type)) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The process instance " + w.processInstanceId + " is not in an introduction queue.");
        }
        st.checkLock(w, req.session.user);
        w.introducedBy = req.session.user.login;
        w.introductionDateTime = Store.now();
        st.audit(w, Store.INTRODUCED, req.session.user);
        st.moveToNext(w);
    }

    /** ITEMINDEX is the instance's folder; other names are its variables. */
    static void instanceAttribute(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), null);
        String name = req.value("Name", "");
        String value = name.equalsIgnoreCase("ITEMINDEX") ? String.valueOf(w.folderIndex) : w.attributes.get(name);
        if (value == null) {
            out.noData();
        }
        out.tag("Name", name).tag("Value", value);
    }

    /** Deletes the instance's workitems and their reminders. */
    static void deleteInstance(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Workitem w = st.workitem(req.get("ProcessInstanceID"), null);
        st.audit(w, Store.DELETED, req.session.user);
        st.workitems.removeIf(x -> x.processInstanceId.equals(w.processInstanceId));
        st.reminders.removeIf(r -> r.processInstanceId.equals(w.processInstanceId));
    }

    /** Deletes the folder, its subfolders and their documents. */
    static void deleteFolder(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int index = req.intValue("FolderIndex", -1);
        List<Integer> gone = new ArrayList<>();
        gone.add(DocumentOptions.folder(st, index).index);
        for (int i = 0; i < gone.size(); i++) {
            for (Folder f : st.folders) {
                if (f.parentIndex == gone.get(i)) {
                    gone.add(f.index);
                }
            }
        }
        st.folders.removeIf(f -> gone.contains(f.index));
        st.documents.removeIf(d -> gone.contains(d.folderIndex));
    }

    /** Takes a referred workitem back to the user who referred it: only that user may. */
    static void withdraw(Request req, Reply out) throws JtsError {
        Workitem w = req.store.workitem(req.get("ProcessInstanceId"), req.get("WorkItemId"));
        Workitem original = w.referredFrom == null ? w : w.referredFrom;
        if (original.referredTo.isEmpty() || !original.assignedTo.equalsIgnoreCase(req.session.user.login)) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The workitem " + w.processInstanceId + " was not referred by " + req.session.user.login + ".");
        }
        req.store.audit(original, Store.WITHDRAWN, req.session.user);
        req.store.endReferral(original);
    }
}
