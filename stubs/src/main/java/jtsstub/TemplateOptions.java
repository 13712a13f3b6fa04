// Stand-in for the JTS server: a process's response templates (WFGetResponseFile, the seed's
// template records) and its definition for the graphical history (WFFetchProcessDefinition,
// whose request is not well-formed XML).
package jtsstub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import jtsstub.Store.Activity;
import jtsstub.Store.Process;

final class TemplateOptions {
    private TemplateOptions() {
    }

    static void register(JtsServer s) {
        s.add("WFGetResponseFile", "SessionId", TemplateOptions::responseFile);
        s.add("WFFetchProcessDefinition", "SessionId", TemplateOptions::processDefinition);
    }

    /** The template file's bytes, base64-encoded (EncodedBinaryData Y). */
    static void responseFile(Request req, Reply out) throws JtsError {
        Process p = req.store.process(req.intValue("ProcessDefId", 0));
        String name = req.value("TemplateFileName", "");
        String template = p == null ? null : p.templates.get(name);
        if (template == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No response template " + name + " in process " + req.get("ProcessDefId") + ".");
        }
        out.tag("TemplateFileName", name).tag("EncodedBinaryData", "Y")
                .tag("FileBuffer", Base64.getEncoder().encodeToString(template.getBytes(StandardCharsets.UTF_8)));
    }

    /** The process named in Report/Name with its activities, in the order of the seed. */
    static void processDefinition(Request req, Reply out) throws JtsError {
        String name = req.value("Name", "");
        Process p = req.store.process(name);
        if (p == null) {
            throw new JtsError(JtsError.INVALID_PARAMETER, "No process named " + name + ".");
        }
        out.open("ProcessDefinition").tag("ProcessDefId", p.id).tag("ProcessName", p.name).tag("Version", p.version)
                .open("Activities");
        for (Activity a : p.activities) {
            out.open("Activity").tag("ActivityId", a.id).tag("ActivityName", a.name).tag("ActivityType", a.type)
                    .tag("NextActivityId", a.nextId).close("Activity");
        }
        out.close("Activities").close("ProcessDefinition");
    }
}
