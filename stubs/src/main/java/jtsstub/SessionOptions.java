// Stand-in for the JTS server: cabinet list, connect and disconnect, and the user calls of
// registration and login, and userprop's custom query on the users. The WMConnect SessionId is
// also the NGO UserDBId.
package jtsstub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        s.add("WFCustomQuery", "SessionId", SessionOptions::customQuery);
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

    /** The one query shape that is sent: Select <columns> from pdbuser [with (NOLOCK)] Where UserName = '<login>'. */
    private static final Pattern USER_QUERY = Pattern.compile(
            "(?is)\\s*select\\s+(.+?)\\s+from\\s+pdbuser\\b.*?\\bwhere\\s+username\\s*=\\s*'((?:[^']|'')*)'\\s*");

    /** A row per matching user, a Row/Value per selected column; an unknown user is an error. */
    static void customQuery(Request req, Reply out) throws JtsError {
        Matcher m = USER_QUERY.matcher(req.value("Query", ""));
        if (!m.matches()) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "Only the query of a user by name on pdbuser is served.");
        }
        String login = m.group(2).replace("''", "'");
        User u = req.store.user(login);
        if (u == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No user named " + login + ".");
        }
        out.open("Rows");
        for (String column : m.group(1).split(",")) {
            out.open("Row").tag("Value", column(u, column.trim())).close("Row");
        }
        out.close("Rows");
    }

    private static Object column(User u, String column) throws JtsError {
        switch (column.toLowerCase()) {
            case "userindex": return u.index;
            case "username": return u.login;
            case "personalname": return u.personalName;
            case "familyname": return u.familyName;
            default: throw new JtsError(JtsError.INVALID_PARAMETER, "Unknown column " + column + " of pdbuser.");
        }
    }
}
