// Stand-in for the JTS server: cabinet list, connect and disconnect, and the user calls of
// registration and login. The WMConnect SessionId is also the NGO UserDBId.
package jtsstub;

import jtsstub.Store.Session;
import jtsstub.Store.User;

final class SessionOptions {
    private SessionOptions() {
    }

    static void register(JtsServer s) {
        s.add("NGOGetListOfCabinets", null, SessionOptions::cabinets);
        s.add("WMConnect", null, SessionOptions::connect);
        s.add("WMDisConnect", "SessionID", SessionOptions::disconnect);
        s.add("NGOIsAdmin", "UserDBId", SessionOptions::isAdmin);
        s.add("NGOGetUserProperty", "UserDBId", SessionOptions::userProperty);
    }

    static void cabinets(Request req, Reply out) {
        Store.Cabinet c = req.store.cabinet;
        out.tag("Encoding", c.encoding).open("Cabinets").open("CabinetStructure")
                .tag("CabinetName", c.name).tag("CabinetType", c.cabinetType).tag("DatabaseType", c.databaseType)
                .close("CabinetStructure").close("Cabinets");
    }

    /** UserExist N replaces the user's live sessions; otherwise a live session is refused (-50167). */
    static void connect(Request req, Reply out) throws JtsError {
        Store st = req.store;
        User u = st.user(req.get("Name"));
        String password = req.get("Password");
        if (u == null || !u.password.equals(password)) {
            throw new JtsError(JtsError.CONNECT_FAILED, "Invalid user name or password.");
        }
        if ("N".equalsIgnoreCase(req.value("UserExist", "Y"))) {
            st.sessions.values().removeIf(s -> s.user == u);
        } else if (st.hasSession(u)) {
            throw new JtsError(JtsError.CONNECT_FAILED, JtsError.ALREADY_LOGGED_IN, "User " + u.login + " is already logged in.");
        }
        Session s = st.newSession(u);
        out.tag("SessionId", s.id).tag("UserDBId", s.id).open("Participant")
                .tag("ID", u.index).tag("Name", u.login).tag("PersonalName", u.personalName).tag("FamilyName", u.familyName)
                .close("Participant");
    }

    static void disconnect(Request req, Reply out) {
        req.store.sessions.remove(req.session.id);
    }

    static void isAdmin(Request req, Reply out) {
        out.tag("IsAdmin", req.session.user.admin ? "Y" : "N");
    }

    static void userProperty(Request req, Reply out) throws JtsError {
        int index = req.intValue("UserIndex", req.session.user.index);
        User u = req.store.user(index);
        if (u == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No user with index " + index + ".");
        }
        out.tag("UserIndex", u.index).tag("UserName", u.login).tag("PersonalName", u.personalName)
                .tag("FamilyName", u.familyName).tag("EmailId", u.email);
    }
}
