// Stand-in for the JTS server: builds one reply. Root <Option_Output>, then <Option> and the
// result code first: WF Options get <Exception><MainCode>, NGO Options <Status>/<Error> (and a
// MainCode with the same value). Explicit open and close tags, values never escaped.
package jtsstub;

import java.util.Map;

final class Reply {
    final String option;
    final boolean ngo;
    int code;
    int subCode;
    String description = "";
    private final StringBuilder body = new StringBuilder();

    Reply(String option) {
        this.option = option;
        this.ngo = option.startsWith("NGO");
    }

    static Reply error(String option, JtsError e) {
        Reply r = new Reply(option);
        r.code = e.code;
        r.subCode = e.subCode;
        r.description = e.getMessage();
        return r;
    }

    /** Marks an empty result: MainCode 18. */
    void noData() {
        code = JtsError.NO_MORE_DATA;
        description = "No more data";
    }

    Reply tag(String name, Object value) {
        body.append('<').append(name).append('>').append(value == null ? "" : value).append("</").append(name).append('>');
        return this;
    }

    Reply tags(Map<String, String> fields) {
        for (Map.Entry<String, String> f : fields.entrySet()) {
            tag(f.getKey(), f.getValue());
        }
        return this;
    }

    Reply open(String name) {
        body.append('<').append(name).append('>');
        return this;
    }

    Reply close(String name) {
        body.append("</").append(name).append('>');
        return this;
    }

    public String toString() {
        String root = option + "_Output";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>");
        sb.append('<').append(root).append("><Option>").append(option).append("</Option>");
        if (ngo) {
            sb.append("<Status>").append(code).append("</Status><Error>").append(code == 0 ? "" : description).append("</Error>");
            sb.append("<MainCode>").append(code).append("</MainCode>");
        } else {
            sb.append("<Exception><MainCode>").append(code).append("</MainCode>");
            if (code != 0) {
                sb.append("<SubErrorCode>").append(subCode).append("</SubErrorCode><TypeOfError>TEMPORARY</TypeOfError>");
                sb.append("<Subject>").append(description).append("</Subject><Description>").append(description).append("</Description>");
            }
            sb.append("</Exception>");
        }
        sb.append(body).append("</").append(root).append('>');
        return sb.toString();
    }
}
