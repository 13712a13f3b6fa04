// Stand-in for the JTS server: the DMS side of a workitem's documents. Folder tree and
// document lists (batches), copying documents into a folder, adding a document whose bytes the
// client has stored in the image-server volume, changing and reading document properties, and
// the annotation groups and stamp data of document pages. The stand-in also plays the image
// server's storage: at start it writes the seeded documents' bytes into the volume folder that
// the ISPack stand-in reads (system property ispack.volume.dir, default "isvolume"), and a copy
// gets a copy of the original's bytes there.
package jtsstub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jtsstub.Store.Annotation;
import jtsstub.Store.Document;
import jtsstub.Store.Folder;

final class DocumentOptions {
    /** FailedDocument StatusCode of a copy whose document is not in the given folder. */
    static final int DOCUMENT_NOT_FOUND = -50022;

    private static final Pattern DOCUMENT = Pattern.compile("<Document>(.*?)</Document>", Pattern.DOTALL);
    private static final Pattern GROUP = Pattern.compile("<AnnotationGroup>(.*?)</AnnotationGroup>", Pattern.DOTALL);

    private DocumentOptions() {
    }

    static void register(JtsServer s) {
        s.add("NGOGetFolderListExt", "UserDBId", DocumentOptions::folderList);
        s.add("NGOGetAncestorList", "UserDBId", DocumentOptions::ancestorList);
        s.add("NGOGetDocumentListExt", "UserDBId", DocumentOptions::documentList);
        s.add("NGOCopyDocumentExt", "UserDBId", DocumentOptions::copyDocuments);
        s.add("NGOChangeDocumentProperty", "UserDBId", DocumentOptions::changeProperty);
        s.add("NGOGetDocumentProperty", "UserDBId", DocumentOptions::property);
        s.add("NGOAddDocument", "UserDBId", DocumentOptions::addDocument);
        s.add("NGOGetAnnotationGroupList", "UserDBId", DocumentOptions::annotationGroups);
        s.add("NGOGetAnnotationGroupProperty", "UserDBId", DocumentOptions::annotationGroup);
        s.add("NGOSetAnnotations", "UserDBId", DocumentOptions::setAnnotations);
        s.add("NGOSetDocPageBinData", "UserDBId", DocumentOptions::setPageBinData);
        s.add("NGOGetDocPageBinData", "UserDBId", DocumentOptions::pageBinData);
    }

    // ---- folders

    static void folderList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Folder parent = folder(st, req.intValue("FolderIndex", 0));
        String type = req.value("FolderType", null);
        List<Folder> children = new ArrayList<>();
        for (Folder f : st.folders) {
            if (f.parentIndex == parent.index && (type == null || type.equalsIgnoreCase(f.type))) {
                children.add(f);
            }
        }
        Function<Folder, String> key = "3".equals(req.value("OrderBy", "2")) ? f -> f.owner : f -> f.name;
        Batch<Folder> b = new Batch<>(children, key, f -> String.valueOf(f.index), req.get("SortOrder"),
                req.get("LastSortField"), req.get("PreviousIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("NoOfRecordsFetched", b.rows.size()).tag("TotalNoOfRecords", b.remaining).open("Folders");
        for (Folder f : b.rows) {
            folderFields(st, f, out.open("Folder")).close("Folder");
        }
        out.close("Folders");
    }

    /** The folder's ancestors from the root down, and the folder itself. */
    static void ancestorList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        List<Folder> path = new ArrayList<>();
        for (Folder f = folder(st, req.intValue("FolderIndex", 0)); f != null; f = findFolder(st, f.parentIndex)) {
            path.add(0, f);
        }
        out.open("Folders");
        for (Folder f : path) {
            folderFields(st, f, out.open("Folder")).close("Folder");
        }
        out.close("Folders");
    }

    static Reply folderFields(Store st, Folder f, Reply out) {
        int subFolders = 0;
        for (Folder c : st.folders) {
            subFolders += c.parentIndex == f.index ? 1 : 0;
        }
        return out.tag("FolderIndex", f.index).tag("ParentFolderIndex", f.parentIndex).tag("FolderName", f.name)
                .tag("FolderType", f.type).tag("NoOfSubFolders", subFolders).tag("DataDefIndex", f.dataClassIndex)
                .tag("FolderLock", "N").tag("LoginUserRights", "111111").tag("Owner", f.owner)
                .tag("CreationDateTime", f.created + ".000");
    }

    // ---- documents

    static void documentList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int folderIndex = folder(st, req.intValue("FolderIndex", 0)).index;
        List<Document> docs = new ArrayList<>();
        for (Document d : st.documents) {
            if (d.folderIndex == folderIndex) {
                docs.add(d);
            }
        }
        Batch<Document> b = new Batch<>(docs, orderKey(req.value("OrderBy", "2")), d -> String.valueOf(d.index),
                req.get("SortOrder"), req.get("LastSortField"), req.get("PreviousIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("NoOfRecordsFetched", b.rows.size()).tag("TotalNoOfRecords", b.remaining).open("Documents");
        for (Document d : b.rows) {
            documentFields(st, d, out.open("Document")).close("Document");
        }
        out.close("Documents");
    }

    /** The list's OrderBy codes: 3 owner, 4 created, 9 extension, 10 pages, 11 size, 18 order; else the name. */
    static Function<Document, String> orderKey(String orderBy) {
        switch (orderBy) {
            case "3": return d -> d.owner;
            case "4": case "5": case "6": case "7": return d -> d.created;
            case "9": return d -> d.ext;
            case "10": return d -> String.valueOf(d.pages);
            case "11": return d -> String.valueOf(d.size);
            case "18": return d -> String.valueOf(d.index);
            default: return d -> d.name;
        }
    }

    /** Copies each listed document into DestFolderIndex; a document not in its given folder fails. */
    static void copyDocuments(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Folder dest = folder(st, req.intValue("DestFolderIndex", -1));
        List<Integer> failed = new ArrayList<>();
        List<Document> copies = new ArrayList<>();
        for (String xml : Request.items(DOCUMENT, req.getOuter("Documents"))) {
            Request item = new Request(xml, st);
            int index = item.intValue("DocumentIndex", -1);
            Document d = findDocument(st, index, item.intValue("ParentFolderIndex", -1));
            if (d == null) {
                failed.add(index);
                continue;
            }
            Document c = newDocument(st, dest.index, d.name, d.ext, req.session.user.login, d.comment);
            c.pages = d.pages;
            c.size = d.size;
            c.isIndex = copyVolumeFile(d.isIndex);
            copies.add(c);
        }
        st.documents.addAll(copies);
        out.open("Documents");
        for (Document c : copies) {
            documentFields(st, c, out.open("Document")).close("Document");
        }
        out.close("Documents").open("FailedDocuments");
        for (int index : failed) {
            out.open("FailedDocument").tag("DocumentIndex", index).tag("StatusCode", DOCUMENT_NOT_FOUND).close("FailedDocument");
        }
        out.close("FailedDocuments");
    }

    /** Empty or absent fields leave the property as it is. */
    static void changeProperty(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Document d = document(st, req.intValue("DocumentIndex", -1));
        d.name = req.value("DocumentName", d.name);
        d.comment = req.value("Comment", d.comment);
        d.ext = req.value("CreatedByAppName", d.ext);
        d.isIndex = req.value("ISIndex", d.isIndex);
        d.pages = req.intValue("NoOfPages", d.pages);
        d.size = Long.parseLong(req.value("DocumentSize", String.valueOf(d.size)));
        documentFields(st, d, out.open("Document")).close("Document");
    }

    static void property(Request req, Reply out) throws JtsError {
        documentFields(req.store, document(req.store, req.intValue("DocumentIndex", -1)), out.open("Document")).close("Document");
    }

    /** The client stored the bytes and appended ISIndex, NoOfPages and DocumentSize last: the last ones count. */
    static void addDocument(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Folder parent = folder(st, req.intValue("ParentFolderIndex", -1));
        String isIndex = req.last("ISIndex");
        if (isIndex == null || isIndex.trim().isEmpty()) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No ISIndex: the document's bytes are not stored.");
        }
        Document d = newDocument(st, parent.index, req.value("DocumentName", "Document"), req.value("CreatedByAppName", ""),
                req.session.user.login, req.value("Comment", ""));
        d.isIndex = isIndex.trim();
        d.pages = Integer.parseInt(req.last("NoOfPages").trim());
        d.size = Long.parseLong(req.last("DocumentSize").trim());
        st.documents.add(d);
        documentFields(st, d, out.open("Document")).close("Document");
    }

    static Reply documentFields(Store st, Document d, Reply out) {
        Store.User owner = st.user(d.owner);
        boolean annotated = st.annotations.stream().anyMatch(a -> a.documentIndex == d.index);
        return out.tag("DocumentIndex", d.index).tag("DocumentName", d.name).tag("ParentFolderIndex", d.folderIndex)
                .tag("ISIndex", d.isIndex).tag("NoOfPages", d.pages).tag("DocumentSize", d.size)
                .tag("DocumentType", isImage(d.ext) ? "I" : "N").tag("CreatedByAppName", d.ext)
                .tag("Owner", d.owner).tag("OwnerIndex", owner == null ? 0 : owner.index)
                .tag("CreationDateTime", d.created + ".000").tag("RevisedDateTime", d.created + ".000")
                .tag("AccessDateTime", d.created + ".000").tag("VersionFlag", "N").tag("DocumentVersionNo", d.version)
                .tag("CheckoutStatus", d.checkedOutBy.isEmpty() ? "N" : "Y").tag("CheckoutBy", d.checkedOutBy)
                .tag("AnnotationFlag", annotated ? "Y" : "N").tag("Comment", d.comment).tag("ReferenceFlag", "O")
                .tag("DocOrderNo", d.index).tag("DataDefName", "").tag("Rank", "0").tag("UsefulInfo", "")
                .tag("LinkDocFlag", "N");
    }

    private static Document newDocument(Store st, int folderIndex, String name, String ext, String owner, String comment) {
        Document d = new Document();
        for (Document o : st.documents) {
            d.index = Math.max(d.index, o.index);
        }
        d.index++;
        d.folderIndex = folderIndex;
        d.name = name;
        d.ext = ext;
        d.owner = owner;
        d.comment = comment;
        d.created = Store.now();
        return d;
    }

    // ---- annotations and stamps

    /** Groups of one page; Status 0 also when there are none. */
    static void annotationGroups(Request req, Reply out) {
        int doc = req.intValue("DocumentIndex", -1);
        int page = req.intValue("PageNo", 1);
        out.open("AnnotationGroups");
        for (Annotation a : req.store.annotations) {
            if (a.documentIndex == doc && a.page == page) {
                annotationFields(a, out.open("AnnotationGroup")).close("AnnotationGroup");
            }
        }
        out.close("AnnotationGroups");
    }

    static void annotationGroup(Request req, Reply out) throws JtsError {
        int index = req.intValue("AnnotationIndex", -1);
        for (Annotation a : req.store.annotations) {
            if (a.index == index) {
                annotationFields(a, out);
                return;
            }
        }
        throw new JtsError(JtsError.INVALID_PARAMETER, "No annotation group " + index + ".");
    }

    /** AnnotGroupIndex is followed by AnnotGroupName: SAVEImageOperations splices between the two. */
    private static Reply annotationFields(Annotation a, Reply out) {
        return out.tag("AccessType", a.accessType).tag("AnnotGroupIndex", a.index).tag("AnnotGroupName", a.name)
                .tag("AnnotationType", "A").tag("PageNo", a.page).tag("LoginUserRights", "11111")
                .tag("CreationDateTime", a.created).tag("AnnotationBuffer", a.buffer);
    }

    /** Replaces the page's groups with the given ones; index 0 is a new group. No group clears the page. */
    static void setAnnotations(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int doc = document(st, req.intValue("DocumentIndex", -1)).index;
        int page = req.intValue("PageNo", 1);
        st.annotations.removeIf(a -> a.documentIndex == doc && a.page == page);
        for (String xml : Request.items(GROUP, req.xml)) {
            Request g = new Request(xml, st);
            Annotation a = new Annotation();
            a.index = g.intValue("AnnotGroupIndex", 0);
            a.index = a.index == 0 ? st.nextAnnotation++ : a.index;
            a.documentIndex = doc;
            a.page = page;
            a.name = g.value("AnnotGroupName", req.session.user.login);
            a.accessType = g.value("AccessType", "I");
            a.buffer = g.get("AnnotationBuffer") == null ? "" : g.get("AnnotationBuffer");
            a.created = Store.now() + ".000";
            st.annotations.add(a);
        }
    }

    static void setPageBinData(Request req, Reply out) throws JtsError {
        int doc = document(req.store, req.intValue("DocumentIndex", -1)).index;
        String data = req.get("AnnotationData");
        req.store.pageBinData.put(doc + "#" + req.intValue("PageNo", 1), data == null ? "" : data);
    }

    static void pageBinData(Request req, Reply out) {
        String data = req.store.pageBinData.get(req.intValue("DocumentIndex", -1) + "#" + req.intValue("PageNo", 1));
        out.tag("AnnotationData", data == null ? "" : data);
    }

    // ---- lookups

    static Folder findFolder(Store st, int index) {
        for (Folder f : st.folders) {
            if (f.index == index) {
                return f;
            }
        }
        return null;
    }

    static Folder folder(Store st, int index) throws JtsError {
        Folder f = findFolder(st, index);
        if (f == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No folder with index " + index + ".");
        }
        return f;
    }

    /** The document with the index, in the folder unless folderIndex is -1. */
    static Document findDocument(Store st, int index, int folderIndex) {
        for (Document d : st.documents) {
            if (d.index == index && (folderIndex == -1 || d.folderIndex == folderIndex)) {
                return d;
            }
        }
        return null;
    }

    static Document document(Store st, int index) throws JtsError {
        Document d = findDocument(st, index, -1);
        if (d == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No document with index " + index + ".");
        }
        return d;
    }

    static boolean isImage(String ext) {
        return ext != null && ext.toLowerCase().matches("tif|tiff|bmp|jpeg|jpg|jif|gif");
    }

    // ---- the image-server volume

    static File volumeDir() {
        return new File(System.getProperty("ispack.volume.dir", "isvolume"));
    }

    /** A copy of the volume file that isIndex ("image#volume#") names, as a new isIndex. */
    static String copyVolumeFile(String isIndex) {
        File src = new File(volumeDir(), isIndex.split("#")[0]);
        if (!src.isFile()) {
            return isIndex;
        }
        int next = 1;
        for (String name : volumeDir().list()) {
            next = name.matches("\\d+") ? Math.max(next, Integer.parseInt(name) + 1) : next;
        }
        try {
            Files.copy(src.toPath(), new File(volumeDir(), String.valueOf(next)).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return next + isIndex.substring(isIndex.indexOf('#'));
    }

    /**
     * A volume record of the seed: writes the bytes of image index `image` into the volume. Kind
     * "text": the data with \n as line breaks, in UTF-8. Kind "tiff": a TIFF with one page per
     * WIDTHxHEIGHT of the comma-separated data, each framed and labelled with its number.
     * The documents stored under the image get its size and page count.
     */
    static void seedVolume(Store st, int image, String kind, String data) {
        File f = new File(volumeDir(), String.valueOf(image));
        String[] pages = data.split(",");
        try {
            Files.createDirectories(volumeDir().toPath());
            if (kind.equals("tiff")) {
                writeTiff(f, pages);
            } else {
                Files.write(f.toPath(), data.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Document d : st.documents) {
            if (d.isIndex.startsWith(image + "#")) {
                d.size = f.length();
                d.pages = kind.equals("tiff") ? pages.length : 1;
            }
        }
    }

    private static void writeTiff(File f, String[] pages) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        Files.deleteIfExists(f.toPath());
        try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < pages.length; i++) {
                String[] size = pages[i].trim().split("x");
                int w = Integer.parseInt(size[0]);
                int h = Integer.parseInt(size[1]);
                BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
                Graphics2D g = page.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
                g.setColor(Color.BLACK);
                g.drawRect(10, 10, w - 21, h - 21);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
                g.drawString("Page " + (i + 1), 40, 80);
                g.dispose();
                writer.writeToSequence(new IIOImage(page, null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }
}
