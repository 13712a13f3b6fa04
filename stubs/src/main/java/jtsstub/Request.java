// Stand-in for the JTS server: one request as received. Requests are often not well-formed
// XML (raw values, wrong root close tags), so tags are found by substring search, the way the
// client reads replies.
package jtsstub;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    final String xml;
    final String option;
    final Store store;
    /** The caller's session, set by the dispatcher for Options that carry one. */
    Store.Session session;

    Request(String xml, Store store) {
        this.xml = xml;
        this.store = store;
        String o = get("Option");
        this.option = o == null ? "" : o.trim();
    }

    /** Text between the first <tag> and the next </tag>; null when the tag is absent. */
    String get(String tag) {
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0) {
            return null;
        }
        start += tag.length() + 2;
        int end = xml.indexOf("</" + tag + ">", start);
        return end < 0 ? xml.substring(start) : xml.substring(start, end);
    }

    /** Text between the first <tag> and the last </tag>: for values that carry raw XML. */
    String getOuter(String tag) {
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0) {
            return null;
        }
        start += tag.length() + 2;
        int end = xml.lastIndexOf("</" + tag + ">");
        return end < start ? xml.substring(start) : xml.substring(start, end);
    }

    /** Text between the last <tag> and the next </tag>: for values the client sends twice, the last counting. */
    String last(String tag) {
        int start = xml.lastIndexOf("<" + tag + ">");
        if (start < 0) {
            return null;
        }
        start += tag.length() + 2;
        int end = xml.indexOf("</" + tag + ">", start);
        return end < 0 ? xml.substring(start) : xml.substring(start, end);
    }

    /** The text of each match of the item pattern (its group 1) in xml; none when xml is null. */
    static List<String> items(Pattern p, String xml) {
        List<String> l = new ArrayList<>();
        Matcher m = p.matcher(xml == null ? "" : xml);
        while (m.find()) {
            l.add(m.group(1));
        }
        return l;
    }

    /** The tag's text, or dflt when it is absent, empty or "null". */
    String value(String tag, String dflt) {
        String v = get(tag);
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? dflt : v.trim();
    }

    int intValue(String tag, int dflt) {
        try {
            return Integer.parseInt(value(tag, String.valueOf(dflt)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
