// Stand-in for the JTS server: the DMS search. Document search (NGOSearchDocumentExt) and folder
// search (NGOSearchFolder) over the Store's documents and folders, applying the criteria the
// search pages send (look-in folder and subfolders, name and owner with * and ? wildcards,
// dates, data-class and global-index conditions, keywords, the words of text documents, check-out,
// size, type), sorted and in batches; the data classes with their fields, the global indexes,
// the cabinet's keywords and the pick lists of field values that the criteria pages offer.
// The stand-in keeps no authors: the Author criterion is not applied.
package jtsstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Pattern;

import jtsstub.Store.DataClass;
import jtsstub.Store.Document;
import jtsstub.Store.Folder;
import jtsstub.Store.GlobalIndex;

final class DmsSearchOptions {
    private static final Pattern DATA_DEF_INDEX = Pattern.compile("<DataDefIndex>(.*?)</DataDefIndex>");
    private static final Pattern KEYWORD = Pattern.compile("<Keyword>(.*?)</Keyword>");

    private DmsSearchOptions() {
    }

    static void register(JtsServer s) {
        s.add("NGOSearchDocumentExt", "UserDBId", DmsSearchOptions::searchDocuments);
        s.add("NGOSearchFolder", "UserDBId", DmsSearchOptions::searchFolders);
        s.add("NGOGetDataDefListExt", "UserDBId", DmsSearchOptions::dataClasses);
        s.add("NGOGetDataDefProperty", "UserDBId", DmsSearchOptions::dataClassFields);
        s.add("NGOGetGlobalIndexList", "UserDBId", DmsSearchOptions::globalIndexes);
        s.add("NGOGetKeywordsListExt", "UserDBId", DmsSearchOptions::keywords);
        s.add("NGOPickList", "UserDBId", DmsSearchOptions::pickList);
    }

    // ---- documents

    static void searchDocuments(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Set<Integer> folders = lookIn(req);
        String[] range = dateRange(req);
        Set<Integer> classes = dataClassIndexes(req);
        List<Request> dataConditions = criteria(req, "DataDefCriterion", "DataDefCriteria");
        List<Request> globalConditions = criteria(req, "GlobalIndexCriterion", "GlobalIndexCriteria");
        List<String> keywords = Request.items(KEYWORD, req.get("Keywords"));
        String[] words = req.value("SearchText", "").toLowerCase().replace("\"", " ").trim().split("\\s+");
        // the document search sends DocumentSizeCriteria and CreatedByAppName twice, the last counts
        String[] size = Objects.toString(req.last("DocumentSizeCriteria"), "").split(",");
        String ext = Objects.toString(req.last("CreatedByAppName"), "");
        String checkedOutBy = req.value("CheckOutByUser", "");
        boolean checkedOut = "Y".equalsIgnoreCase(req.value("CheckOutStatus", ""));
        List<Document> hits = new ArrayList<>();
        Map<Document, String> snippets = new HashMap<>();
        for (Document d : st.documents) {
            if ((folders != null && !folders.contains(d.folderIndex))
                    || !glob(req.value("Name", "*"), d.name) || !glob(req.value("Owner", "*"), d.owner)
                    || (range != null && (d.created.compareTo(range[0]) < 0 || d.created.compareTo(range[1]) > 0))
                    || (!classes.isEmpty() && !classes.contains(d.dataClassIndex))
                    || !conditions(dataConditions, c -> dataValue(st, c, d.values), c -> fieldType(st, c))
                    || !conditions(globalConditions, c -> d.globalValues.get(globalIndexName(st, c.intValue("IndexId", -1))),
                            c -> c.value("IndexType", "S"))
                    || !keywords.stream().allMatch(k -> d.keywords.stream().anyMatch(dk -> glob(k, dk)))
                    || (checkedOut && d.checkedOutBy.isEmpty())
                    || (!checkedOutBy.isEmpty() && !checkedOutBy.equalsIgnoreCase(d.checkedOutBy))
                    || (size.length == 2 && !compare(String.valueOf(d.size), size[0], size[1], "L"))
                    || (!ext.trim().isEmpty() && !glob(ext.trim(), d.ext))) {
                continue;
            }
            String snippet = "";
            if (!words[0].isEmpty()) {
                snippet = textMatch(d, words);
                if (snippet == null) {
                    continue;
                }
            }
            snippets.put(d, snippet);
            hits.add(d);
        }
        List<Document> rows = page(req, out, hits, DocumentOptions.orderKey(req.value("OrderBy", "2")), d -> String.valueOf(d.index));
        out.open("SearchResults");
        for (Document d : rows) {
            DocumentOptions.documentFields(st, d, out.open("SearchResult")).tag("TextValue", snippets.get(d)).close("SearchResult");
        }
        out.close("SearchResults");
    }

    /** Some text around the first word, when every word is in the document's text (tags left out); else null. */
    private static String textMatch(Document d, String[] words) {
        String text;
        try {
            File f = new File(DocumentOptions.volumeDir(), d.isIndex.split("#")[0]);
            text = DocumentOptions.isImage(d.ext) || !f.isFile() ? ""
                    : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ");
        } catch (IOException e) {
            text = "";
        }
        text = text.replaceAll("[<>&\\s]+", " ");
        String lower = text.toLowerCase();
        for (String w : words) {
            if (!lower.contains(w)) {
                return null;
            }
        }
        int at = lower.indexOf(words[0]);
        int from = Math.max(0, text.lastIndexOf(' ', Math.max(0, at - 30)));
        int to = text.indexOf(' ', Math.min(text.length(), at + 50));
        return text.substring(from, to < 0 ? text.length() : to).trim();
    }

    // ---- folders

    static void searchFolders(Request req, Reply out) throws JtsError {
        Store st = req.store;
        Set<Integer> below = lookIn(req);
        String[] range = dateRange(req);
        Set<Integer> classes = dataClassIndexes(req);
        List<Request> dataConditions = criteria(req, "DataDefCriterion", "DataDefCriteria");
        String type = req.value("FolderType", null);
        int lookIn = req.intValue("LookInFolder", 0);
        List<Folder> hits = new ArrayList<>();
        for (Folder f : st.folders) {
            if (f.index != lookIn && f.parentIndex != -1 && (below == null || below.contains(f.parentIndex))
                    && (type == null || type.equalsIgnoreCase(f.type))
                    && glob(req.value("Name", "*"), f.name) && glob(req.value("Owner", "*"), f.owner)
                    && (range == null || (f.created.compareTo(range[0]) >= 0 && f.created.compareTo(range[1]) <= 0))
                    && (classes.isEmpty() || classes.contains(f.dataClassIndex))
                    && conditions(dataConditions, c -> dataValue(st, c, f.values), c -> fieldType(st, c))) {
                hits.add(f);
            }
        }
        String orderBy = req.value("OrderBy", "2");
        Function<Folder, String> key = orderBy.equals("3") ? f -> f.owner : orderBy.matches("[4-7]") ? f -> f.created : f -> f.name;
        List<Folder> rows = page(req, out, hits, key, f -> String.valueOf(f.index));
        out.open("Folders");
        for (Folder f : rows) {
            DataClass c = dataClass(st, f.dataClassIndex);
            DocumentOptions.folderFields(st, f, out.open("Folder")).tag("DataDefName", c == null ? "" : c.name)
                    .tag("RevisedDateTime", f.created + ".000").tag("AccessDateTime", f.created + ".000").close("Folder");
        }
        out.close("Folders");
    }

    // ---- criteria

    /** The folders whose documents (or subfolders) are searched: LookInFolder, and its subtree with IncludeSubFolder Y; null for all. */
    private static Set<Integer> lookIn(Request req) throws JtsError {
        int root = DocumentOptions.folder(req.store, req.intValue("LookInFolder", 0)).index;
        boolean subFolders = "Y".equalsIgnoreCase(req.value("IncludeSubFolder", "N"));
        if (root == 0 && subFolders) {
            return null;
        }
        Set<Integer> set = new HashSet<>();
        set.add(root);
        for (boolean grew = subFolders; grew; ) {
            grew = false;
            for (Folder f : req.store.folders) {
                grew |= set.contains(f.parentIndex) && set.add(f.index);
            }
        }
        return set;
    }

    /** The first date range given ("BETWEEN,from,to"), as [from, to] in the Store's format; null for none. */
    private static String[] dateRange(Request req) {
        for (String tag : new String[] {"CreationDateRange", "RevisedDateRange", "AccessDateRange"}) {
            String[] r = req.value(tag, "").split(",");
            if (r.length == 3) {
                return new String[] {Store.normDate(r[1]), Store.normDate(r[2])};
            }
        }
        return null;
    }

    private static Set<Integer> dataClassIndexes(Request req) {
        Set<Integer> set = new HashSet<>();
        for (String index : Request.items(DATA_DEF_INDEX, req.get("DataDefinitions"))) {
            if (index.trim().matches("\\d+") && Integer.parseInt(index.trim()) > 0) {
                set.add(Integer.parseInt(index.trim()));
            }
        }
        return set;
    }

    /** The conditions inside the list tag, each as a Request over its own XML. */
    private static List<Request> criteria(Request req, String listTag, String itemTag) {
        List<Request> list = new ArrayList<>();
        for (String item : Request.items(Pattern.compile("<" + itemTag + ">(.*?)</" + itemTag + ">", Pattern.DOTALL), req.get(listTag))) {
            list.add(new Request(item, req.store));
        }
        return list;
    }

    /** Conditions joined from left to right by each one's JoinCondition (AND unless OR); none is true. */
    private static boolean conditions(List<Request> criteria, Function<Request, String> value, Function<Request, String> type) {
        boolean result = true;
        String join = null;
        for (Request c : criteria) {
            String wanted = c.get("IndexValue") == null ? "" : c.get("IndexValue").replace("''", "'");
            boolean ok = compare(value.apply(c), c.value("Operator", "="), wanted, type.apply(c));
            result = join == null ? ok : join.equalsIgnoreCase("OR") ? result || ok : result && ok;
            join = c.value("JoinCondition", "AND");
        }
        return result;
    }

    /** actual op wanted: = and <> with wildcards match patterns; numbers by value, dates as dates, text ignoring case. */
    static boolean compare(String actual, String op, String wanted, String type) {
        if (actual == null) {
            return false;
        }
        op = op.trim();
        if ((op.equals("=") || op.equals("<>")) && (wanted.contains("*") || wanted.contains("?"))) {
            return glob(wanted, actual) == op.equals("=");
        }
        int r = "D".equalsIgnoreCase(type) ? Store.normDate(actual).compareTo(Store.normDate(wanted)) : Batch.compare(actual, wanted);
        switch (op) {
            case "<>": return r != 0;
            case "<": return r < 0;
            case ">": return r > 0;
            case "<=": return r <= 0;
            case ">=": return r >= 0;
            default: return r == 0;
        }
    }

    /** A pattern with * (any text) and ? (one character), ignoring case; empty or * matches everything. */
    static boolean glob(String pattern, String text) {
        pattern = pattern == null ? "" : pattern.trim();
        if (pattern.isEmpty() || pattern.equals("*")) {
            return true;
        }
        StringBuilder re = new StringBuilder();
        for (String part : pattern.split("(?=[*?])|(?<=[*?])")) {
            re.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        return text != null && Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text.trim()).matches();
    }

    private static String dataValue(Store st, Request c, Map<String, String> values) {
        String[] field = field(dataClass(st, c.intValue("DataDefIndex", -1)), c.intValue("IndexId", -1));
        return field == null ? null : values.get(field[0]);
    }

    private static String fieldType(Store st, Request c) {
        String[] field = field(dataClass(st, c.intValue("DataDefIndex", -1)), c.intValue("IndexId", -1));
        return field == null ? "S" : field[1];
    }

    // ---- data classes, global indexes, keywords, pick lists

    static void dataClasses(Request req, Reply out) {
        List<DataClass> list = new ArrayList<>(req.store.dataClasses);
        list.sort(Comparator.comparing(c -> c.name.toLowerCase()));
        out.open("DataDefinitions");
        for (DataClass c : list) {
            out.open("DataDefinition").tag("DataDefIndex", c.index).tag("DataDefName", c.name).close("DataDefinition");
        }
        out.close("DataDefinitions");
    }

    static void dataClassFields(Request req, Reply out) throws JtsError {
        DataClass c = dataClass(req.store, req.intValue("DataDefIndex", -1));
        if (c == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No data class " + req.get("DataDefIndex") + ".");
        }
        out.open("Fields");
        for (int id = 1; id <= c.fields.size(); id++) {
            String[] f = field(c, id);
            out.open("Field").tag("IndexId", id).tag("IndexName", f[0]).tag("IndexType", f[1]).tag("IndexLength", f[2])
                    .tag("IndexAttribute", "0").tag("IndexValue", "").close("Field");
        }
        out.close("Fields");
    }

    static void globalIndexes(Request req, Reply out) {
        out.tag("NoOfRecordsFetched", req.store.globalIndexes.size()).open("GlobalIndexes");
        for (GlobalIndex g : req.store.globalIndexes) {
            out.open("Field").tag("IndexId", g.index).tag("IndexName", g.name).tag("IndexType", g.type)
                    .tag("IndexLength", g.length).tag("IndexValue", "").tag("IndexFlag", "G").close("Field");
        }
        out.close("GlobalIndexes");
    }

    /** A batch of the cabinet's keywords by name; the items stand right under the root. */
    static void keywords(Request req, Reply out) {
        List<Map.Entry<Integer, String>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> k : req.store.keywords.entrySet()) {
            if (glob(req.value("QueryOnName", "*"), k.getValue())) {
                list.add(k);
            }
        }
        Batch<Map.Entry<Integer, String>> b = new Batch<>(list, Map.Entry::getValue, k -> String.valueOf(k.getKey()),
                req.get("SortOrder"), req.get("LastSortField"), req.get("PreviousIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("NoOfRecordsFetched", b.rows.size()).tag("TotalNoOfRecords", b.remaining);
        for (Map.Entry<Integer, String> k : b.rows) {
            out.open("KeywordProperty").tag("Keyword", k.getValue()).tag("KeywordIndex", k.getKey()).close("KeywordProperty");
        }
    }

    /**
     * The distinct values of a field, sorted, from StartFrom on: a data-class field of the documents
     * (ObjectType D) or folders (F) of the class, or with DataDefIndex 0 a global index of the documents.
     */
    static void pickList(Request req, Reply out) throws JtsError {
        Store st = req.store;
        int classIndex = req.intValue("DataDefIndex", 0);
        int fieldId = req.intValue("FieldIndex", -1);
        String prefix = req.value("Prefixstring", "").toLowerCase();
        List<String> all = new ArrayList<>();
        if (classIndex <= 0) {
            for (Document d : st.documents) {
                all.add(d.globalValues.get(globalIndexName(st, fieldId)));
            }
        } else {
            String[] field = field(dataClass(st, classIndex), fieldId);
            if (field == null) {
                throw new JtsError(JtsError.INVALID_PARAMETER, "No field " + fieldId + " in data class " + classIndex + ".");
            }
            if ("F".equalsIgnoreCase(req.value("ObjectType", "D"))) {
                st.folders.stream().filter(f -> f.dataClassIndex == classIndex).forEach(f -> all.add(f.values.get(field[0])));
            } else {
                st.documents.stream().filter(d -> d.dataClassIndex == classIndex).forEach(d -> all.add(d.values.get(field[0])));
            }
        }
        Set<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (String v : all) {
            if (v != null && v.toLowerCase().startsWith(prefix)) {
                values.add(v);
            }
        }
        List<String> rows = slice(req, new ArrayList<>(values));
        out.tag("NoOfRecordsFetched", rows.size()).tag("TotalNoOfRecords", values.size());
        for (String v : rows) {
            out.tag("FieldValue", v);
        }
    }

    // ---- helpers

    static DataClass dataClass(Store st, int index) {
        for (DataClass c : st.dataClasses) {
            if (c.index == index) {
                return c;
            }
        }
        return null;
    }

    /** Field id (its position, from 1) of the class as {name, type, length}; null when there is none. */
    static String[] field(DataClass c, int id) {
        if (c == null || id < 1 || id > c.fields.size()) {
            return null;
        }
        Map.Entry<String, String> e = new ArrayList<>(c.fields.entrySet()).get(id - 1);
        String[] typeLength = e.getValue().split(":");
        String type = typeLength[0].trim().toUpperCase();
        String length = typeLength.length > 1 ? typeLength[1].trim() : type.equals("S") ? "50" : "8";
        return new String[] {e.getKey(), type, length};
    }

    private static String globalIndexName(Store st, int index) {
        for (GlobalIndex g : st.globalIndexes) {
            if (g.index == index) {
                return g.name;
            }
        }
        return null;
    }

    private static int start(Request req) {
        return Math.max(1, req.intValue("StartFrom", 1));
    }

    /** The hits sorted by OrderBy's key in SortOrder (as Batch sorts), sliced; their counts are written to the reply. */
    private static <T> List<T> page(Request req, Reply out, List<T> hits, Function<T, String> key, Function<T, String> id) {
        List<T> rows = slice(req, new Batch<>(hits, key, id, req.value("SortOrder", "A"), null, null, null).rows);
        out.tag("TotalNoOfRecords", Math.max(0, hits.size() - start(req) + 1)).tag("MaximumHitCount", hits.size())
                .tag("NoOfRecordsFetched", rows.size());
        return rows;
    }

    /** The rows from StartFrom (1-based) on, at most NoOfRecordsToFetch. */
    private static <T> List<T> slice(Request req, List<T> list) {
        int from = Math.min(list.size(), start(req) - 1);
        int size = req.intValue("NoOfRecordsToFetch", list.size());
        return list.subList(from, Math.min(list.size(), from + (size <= 0 ? list.size() : size)));
    }
}
