// Stand-in for the JTS server: check-out, check-in and versions of DMS documents. A document
// checked out by a user can be checked in or released only by that user; a check-in adds a
// version whose bytes the client has stored in the image-server volume. Each version keeps its
// own ISIndex, number (1.0, 1.1, ...), comment, creator and date; the last one is the document's
// current content. A new version made from an existing one gets a copy of its volume file.
package jtsstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jtsstub.Store.Document;
import jtsstub.Store.Version;

final class VersionOptions {
    /** The document is checked out by another user (a code of the stand-in's choosing). */
    static final int CHECKED_OUT_BY_OTHER = 50012;
    /** Undo check-out of a document that is not checked out (undocheckoutprocess tests for it). */
    static final int NOT_CHECKED_OUT = 50013;
    /** The document is locked (NGOProcessLocks) by another user. */
    static final int IN_USE = 50014;

    private static final Pattern DOCUMENT = Pattern.compile("<Document>(.*?)</Document>", Pattern.DOTALL);

    private VersionOptions() {
    }

    static void register(JtsServer s) {
        s.add("NGOCheckinCheckoutExt", "UserDBId", VersionOptions::checkinCheckout);
        s.add("NGOProcessLocks", "UserDBId", VersionOptions::processLocks);
        s.add("NGOCreateDocumentVersion", "UserDBId", VersionOptions::createVersion);
        s.add("NGOSetAsLatestVersion", "UserDBId", VersionOptions::setAsLatest);
        s.add("NGOGetVersionList", "UserDBId", VersionOptions::versionList);
        s.add("NGOModifyDocumentVersion", "UserDBId", VersionOptions::modifyVersion);
        s.add("NGODeleteDocumentVersion", "UserDBId", VersionOptions::deleteVersion);
    }

    /**
     * CheckInOutFlag Y checks each listed document out to the user, U releases it, N checks in
     * the new content given with it as a new version. Documents that fail are listed in
     * FailedDocuments; when all of them fail, the first failure is the reply's Status.
     */
    static void checkinCheckout(Request req, Reply out) throws JtsError {
        Store st = req.store;
        String user = req.session.user.login;
        String flag = req.value("CheckInOutFlag", "Y").toUpperCase();
        List<Document> done = new ArrayList<>();
        List<JtsError> failed = new ArrayList<>();
        List<Integer> failedIndexes = new ArrayList<>();
        for (String xml : Request.items(DOCUMENT, req.getOuter("Documents"))) {
            Request item = new Request(xml, st);
            int index = item.intValue("DocumentIndex", -1);
            try {
                Document d = DocumentOptions.document(st, index);
                if (flag.equals("U") && d.checkedOutBy.isEmpty()) {
                    throw new JtsError(NOT_CHECKED_OUT, "The document is not checked out.");
                }
                free(d, user);
                if (flag.equals("N")) {
                    Version v = addVersion(d, user, item.value("VersionComment", ""));
                    v.isIndex = item.value("ISIndex", d.isIndex);
                    v.ext = item.value("CreatedByAppName", d.ext);
                    v.pages = item.intValue("NoOfPages", 1);
                    v.size = Long.parseLong(item.value("DocumentSize", "0"));
                    makeCurrent(d, v);
                }
                d.checkedOutBy = flag.equals("Y") ? user : "";
                done.add(d);
            } catch (JtsError e) {
                failed.add(e);
                failedIndexes.add(index);
            }
        }
        if (done.isEmpty() && !failed.isEmpty()) {
            throw failed.get(0);
        }
        out.open("Documents");
        for (Document d : done) {
            DocumentOptions.documentFields(st, d, out.open("Document")).close("Document");
        }
        out.close("Documents").open("FailedDocuments");
        for (int i = 0; i < failed.size(); i++) {
            out.open("FailedDocument").tag("DocumentIndex", failedIndexes.get(i)).tag("StatusCode", failed.get(i).code)
                    .tag("Error", failed.get(i).getMessage()).close("FailedDocument");
        }
        out.close("FailedDocuments");
    }

    /** Type Y locks the document (ObjectType D) to the user, N releases the user's lock. */
    static void processLocks(Request req, Reply out) throws JtsError {
        Document d = DocumentOptions.document(req.store, req.intValue("ObjectIndex", -1));
        String user = req.session.user.login;
        if (!d.lockedBy.isEmpty() && !d.lockedBy.equals(user)) {
            throw new JtsError(IN_USE, "Document is in use. Locked by " + d.lockedBy + ".");
        }
        d.lockedBy = "Y".equalsIgnoreCase(req.value("Type", "Y")) ? user : "";
        out.tag("LockMessage", "");
    }

    /** A new latest version with the current content and the given comment. */
    static void createVersion(Request req, Reply out) throws JtsError {
        Document d = usableDocument(req);
        Version current = latest(d);
        Version v = addVersion(d, req.session.user.login, req.value("VersionComment", ""));
        copyContent(current, v);
        makeCurrent(d, v);
        out.tag("LockMessage", "");
    }

    /** A new latest version with the content of version VersionNo. */
    static void setAsLatest(Request req, Reply out) throws JtsError {
        Document d = usableDocument(req);
        Version old = version(d, req.get("VersionNo"));
        Version v = addVersion(d, req.session.user.login, req.value("VersionComment", ""));
        copyContent(old, v);
        makeCurrent(d, v);
        DocumentOptions.documentFields(req.store, d, out.tag("LockMessage", ""));
    }

    /** The versions from StartVersion on, oldest first. */
    static void versionList(Request req, Reply out) throws JtsError {
        Document d = DocumentOptions.document(req.store, req.intValue("DocumentIndex", -1));
        BigDecimal start = number(req.value("StartVersion", "0"));
        int max = req.intValue("NoOfRecordsToFetch", Integer.MAX_VALUE);
        List<Version> rows = new ArrayList<>();
        for (Version v : versions(d)) {
            if (number(v.number).compareTo(start) >= 0 && rows.size() < max) {
                rows.add(v);
            }
        }
        out.tag("TotalNoOfRecords", rows.size()).tag("NoOfRecordsFetched", rows.size()).open("Versions");
        for (Version v : rows) {
            boolean checkedOut = v == latest(d) && !d.checkedOutBy.isEmpty();
            out.open("Version").tag("VersionNo", v.number).tag("Name", d.name).tag("ISIndex", v.isIndex)
                    .tag("CreatedByAppName", v.ext).tag("CheckoutStatus", checkedOut ? "Y" : "N").tag("Owner", d.owner)
                    .tag("CreatedByUser", v.creator).tag("CreationDateTime", v.created + ".000")
                    .tag("VersionComment", v.comment).close("Version");
        }
        out.close("Versions");
    }

    static void modifyVersion(Request req, Reply out) throws JtsError {
        Document d = DocumentOptions.document(req.store, req.intValue("DocumentIndex", -1));
        version(d, req.get("VersionNo")).comment = req.value("VersionComment", "");
    }

    /** Removes an older version; the latest one is the document's content and stays. */
    static void deleteVersion(Request req, Reply out) throws JtsError {
        Document d = usableDocument(req);
        Version v = version(d, req.get("VersionNo"));
        if (v == latest(d)) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "The latest version of a document cannot be deleted.");
        }
        d.versions.remove(v);
    }

    // ---- helpers

    /** The document's versions; a document without any gets its current content as the first. */
    static List<Version> versions(Document d) {
        if (d.versions.isEmpty()) {
            Version v = new Version();
            v.number = d.version;
            v.comment = "";
            v.creator = d.owner;
            v.created = d.created;
            d.versions.add(v);
        }
        Version current = d.versions.get(d.versions.size() - 1);
        current.isIndex = d.isIndex;
        current.ext = d.ext;
        current.pages = d.pages;
        current.size = d.size;
        return d.versions;
    }

    private static Version latest(Document d) {
        List<Version> all = versions(d);
        return all.get(all.size() - 1);
    }

    private static Version version(Document d, String number) throws JtsError {
        for (Version v : versions(d)) {
            if (number != null && number(v.number).compareTo(number(number)) == 0) {
                return v;
            }
        }
        throw new JtsError(JtsError.INVALID_PARAMETER, "No version " + number + " of document " + d.index + ".");
    }

    /** The document of DocumentIndex, when no other user has it checked out or locked. */
    private static Document usableDocument(Request req) throws JtsError {
        Document d = DocumentOptions.document(req.store, req.intValue("DocumentIndex", -1));
        String user = req.session.user.login;
        free(d, user);
        if (!d.lockedBy.isEmpty() && !d.lockedBy.equals(user)) {
            throw new JtsError(IN_USE, "Document is in use. Locked by " + d.lockedBy + ".");
        }
        return d;
    }

    private static void free(Document d, String user) throws JtsError {
        if (!d.checkedOutBy.isEmpty() && !d.checkedOutBy.equals(user)) {
            throw new JtsError(CHECKED_OUT_BY_OTHER, "The document is checked out by " + d.checkedOutBy + ".");
        }
    }

    /** A new version numbered one tenth above the highest. */
    private static Version addVersion(Document d, String user, String comment) {
        BigDecimal max = BigDecimal.ZERO;
        for (Version v : versions(d)) {
            max = max.max(number(v.number));
        }
        Version v = new Version();
        v.number = max.add(new BigDecimal("0.1")).setScale(1, RoundingMode.HALF_UP).toPlainString();
        v.comment = comment;
        v.creator = user;
        v.created = Store.now();
        return v;
    }

    private static void copyContent(Version from, Version to) {
        to.isIndex = DocumentOptions.copyVolumeFile(from.isIndex);
        to.ext = from.ext;
        to.pages = from.pages;
        to.size = from.size;
    }

    private static void makeCurrent(Document d, Version v) {
        d.versions.add(v);
        d.version = v.number;
        d.isIndex = v.isIndex;
        d.ext = v.ext;
        d.pages = v.pages;
        d.size = v.size;
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
