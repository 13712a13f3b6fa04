// Stand-in for the JTS server: the settings window's Options. A user's diversion (kept per
// user; with the current-workitems flag the user's assigned workitems go to the other user at
// once) and the change of a user's own password.
package jtsstub;

import jtsstub.Store.Diversion;
import jtsstub.Store.User;
import jtsstub.Store.Workitem;

final class SettingsOptions {
    /** NGOChangeUserProperty: the old password is wrong. */
    static final int NGO_WRONG_PASSWORD = -50011;

    private SettingsOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFSetDiversionforUser", "SessionId", SettingsOptions::setDiversion);
        s.add("WFGetDiversionforUser", "SessionId", SettingsOptions::getDiversion);
        s.add("NGOChangeUserProperty", "UserDBId", SettingsOptions::changeUserProperty);
    }

    /** Operation I sets the diversion (FailedInfo while one stands), D deletes it. */
    static void setDiversion(Request req, Reply out) throws JtsError {
        Store st = req.store;
        User u = user(st, req.get("UserId"));
        Diversion old = st.diversions.get(u.index);
        if ("D".equalsIgnoreCase(req.value("Operation", "I"))) {
            if (st.diversions.remove(u.index) == null) {
                out.noData();
            }
            return;
        }
        if (old != null) {
            out.open("FailedInfo").tag("UserId", old.user).tag("AssignedToUserId", old.toUser).close("FailedInfo");
            return;
        }
        User to = user(st, req.get("AssignedToUserId"));
        if (to == u) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "A user cannot be diverted to himself.");
        }
        Diversion d = new Diversion();
        d.user = u.index;
        d.toUser = to.index;
        d.from = req.value("From", "").isEmpty() ? "" : Store.normDate(req.get("From"));
        d.to = req.value("To", "").isEmpty() ? "" : Store.normDate(req.get("To"));
        d.currentWorkitems = req.value("CurrentWorkitemsFlag", "N");
        st.diversions.put(u.index, d);
        for (Workitem w : st.workitems) {
            if ("Y".equalsIgnoreCase(d.currentWorkitems) && w.assignedTo.equalsIgnoreCase(u.login)) {
                st.audit(w, Store.DIVERTED, req.session.user);
                w.assignedTo = to.login;
            }
        }
    }

    static void getDiversion(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Diversion d = st.diversions.get(user(st, req.get("UserId")).index);
        if (d == null) {
            out.noData();
            return;
        }
        User to = st.user(d.toUser);
        out.open("Diversion").tag("UserId", d.user).tag("AssignedToUserId", d.toUser).tag("AssignedToUserName", to.login)
                .tag("AssignedToPersonalName", to.personalName + " " + to.familyName).tag("From", d.from).tag("To", d.to)
                .tag("CurrentWorkitemsFlag", d.currentWorkitems).close("Diversion");
    }

    /** The caller's own password, when OldPassword is the current one. */
    static void changeUserProperty(Request req, Reply out) throws JtsError {
        User u = user(req.store, req.get("UserIndex"));
        if (u != req.session.user) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "Only the user may change the password.");
        }
        if (!u.password.equals(req.get("OldPassword"))) {
            throw new JtsError(NGO_WRONG_PASSWORD, "The old password is wrong.");
        }
        String password = req.value("Password", "");
        if (password.isEmpty()) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The new password is empty.");
        }
        u.password = password;
    }

    private static User user(Store st, String index) throws JtsError {
        User u = null;
        try {
            u = st.user(Integer.parseInt(index == null ? "" : index.trim()));
        } catch (NumberFormatException e) {
            // no user
        }
        if (u == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No user with index " + index + ".");
        }
        return u;
    }
}
