// Stand-in for the JTS server: preference objects, kept per user. Types as the pages use them:
// U user settings, Q saved query, A advanced filter, W window layout, D document-type preference.
// ObjectID and ObjectName "*" (or omitted) select all.
package jtsstub;

import java.util.ArrayList;
import java.util.List;

import jtsstub.Store.Preference;

final class PreferenceOptions {
    private PreferenceOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFGetPreferences", "SessionId", PreferenceOptions::get);
        s.add("WFSetPreferences", "SessionId", PreferenceOptions::set);
    }

    static void get(Request req, Reply out) {
        String id = req.value("ObjectID", "*");
        String name = req.value("ObjectName", "*");
        String type = req.value("ObjectType", "*");
        List<Preference> found = new ArrayList<>();
        for (Preference p : req.store.preferences) {
            if (p.user.equalsIgnoreCase(req.session.user.login)
                    && (id.equals("*") || id.equals(String.valueOf(p.id)))
                    && (name.equals("*") || name.equals(p.name))
                    && (type.equals("*") || type.equalsIgnoreCase(p.type))) {
                found.add(p);
            }
        }
        out.open("Preferences");
        for (Preference p : found) {
            out.open("Preference").tag("ObjectId", p.id).tag("ObjectName", p.name).tag("ObjectType", p.type)
                    .tag("NotifyByEmail", p.notifyByEmail).tag("Data", p.data).close("Preference");
        }
        out.close("Preferences");
        if (found.isEmpty()) {
            out.noData();
        }
    }

    /** OperationFlag I inserts, U updates (inserts when the id is unknown), D deletes. */
    static void set(Request req, Reply out) {
        String op = req.value("OperationFlag", "I").toUpperCase();
        String id = req.value("ObjectID", "");
        Preference p = null;
        for (Preference q : req.store.preferences) {
            if (q.user.equalsIgnoreCase(req.session.user.login) && String.valueOf(q.id).equals(id)) {
                p = q;
            }
        }
        if (op.equals("D")) {
            req.store.preferences.remove(p);
            out.tag("ObjectId", id);
            return;
        }
        if (op.equals("I") || p == null) {
            p = new Preference();
            p.id = req.store.nextPreference++;
            p.user = req.session.user.login;
            p.name = "";
            p.type = "";
            p.notifyByEmail = "N";
            p.data = "";
            req.store.preferences.add(p);
        }
        p.name = req.value("ObjectName", p.name);
        p.type = req.value("ObjectType", p.type);
        p.notifyByEmail = req.value("NotifyByEmail", p.notifyByEmail);
        String data = req.getOuter("Data");
        if (data != null) {
            p.data = data;
        }
        out.tag("ObjectId", p.id);
    }
}
