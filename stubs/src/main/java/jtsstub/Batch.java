// Stand-in for the JTS server: one batch of a list, the way the list Options page. Rows are
// sorted by an order value (then by id) ascending or descending, the batch starts after the
// cursor (LastValue/LastIndex of the last row shown) and holds at most NoOfRecordsToFetch rows.
package jtsstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Batch<T> {
    /** Rows returned. */
    final List<T> rows = new ArrayList<>();
    /** Rows that match, cursor ignored. */
    final int total;
    /** Rows that match from the cursor on (those returned and those after them). */
    int remaining;

    Batch(List<T> all, Function<T, String> key, Function<T, String> id,
            String sortOrder, String lastValue, String lastId, String size) {
        boolean ascending = !"D".equalsIgnoreCase(sortOrder);
        Comparator<T> order = (a, b) -> {
            int r = compare(key.apply(a), key.apply(b));
            return r != 0 ? r : compare(id.apply(a), id.apply(b));
        };
        List<T> sorted = new ArrayList<>(all);
        sorted.sort(ascending ? order : order.reversed());
        total = sorted.size();
        boolean cursor = !empty(lastValue) || !empty(lastId);
        int limit = Integer.MAX_VALUE;
        try {
            limit = Integer.parseInt(size.trim());
        } catch (RuntimeException e) {
            // no batch size: everything
        }
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        for (T row : sorted) {
            if (cursor) {
                int r = compare(key.apply(row), lastValue);
                if (r == 0) {
                    r = compare(id.apply(row), lastId);
                }
                if (ascending ? r <= 0 : r >= 0) {
                    continue;
                }
            }
            remaining++;
            if (rows.size() < limit) {
                rows.add(row);
            }
        }
    }

    /**
     * Writes one batch of rows (each a map of tags, its id under ID) in the request's order and
     * cursor: TotalCount counts the rows from the cursor on, RetrievedCount those sent.
     */
    static void list(Request req, Reply out, List<Map<String, String>> rows, String field, String list, String item) {
        Batch<Map<String, String>> b = new Batch<>(rows, r -> r.get(field), r -> r.get("ID"), req.get("SortOrder"),
                req.get("LastValue"), req.get("LastIndex"), req.get("NoOfRecordsToFetch"));
        out.tag("TotalCount", b.remaining).tag("RetrievedCount", b.rows.size()).open(list);
        for (Map<String, String> r : b.rows) {
            out.open(item).tags(r).close(item);
        }
        out.close(list);
        if (b.rows.isEmpty()) {
            out.noData();
        }
    }

    /** Numbers compare as numbers, anything else as text ignoring case. */
    static int compare(String a, String b) {
        a = a == null ? "" : a.trim();
        b = b == null ? "" : b.trim();
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }
}
