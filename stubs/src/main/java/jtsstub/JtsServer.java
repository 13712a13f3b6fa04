// Stand-in for the JTS server (workflow and document server) of the web desktop.
// Speaks WFCallBroker's framing on 127.0.0.1: one request per connection, a 4-byte big-endian
// length then the XML in UTF-8, both ways. A thread per connection; the state (Store) is in
// memory, loaded from the seed file, and every Option runs holding its lock.
//
//   java -cp target/classes jtsstub.JtsServer <port> <seedFile>
//
// Tests: JtsServer s = JtsServer.start(port, seedFile); ... s.stop();
package jtsstub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JtsServer {
    /** One Option: reads the request, writes the reply body or throws a JtsError. */
    interface Handler {
        void handle(Request req, Reply out) throws JtsError;
    }

    private static final class Entry {
        final String sessionTag;
        final Handler handler;

        Entry(String sessionTag, Handler handler) {
            this.sessionTag = sessionTag;
            this.handler = handler;
        }
    }

    private final Store store;
    private final ServerSocket server;
    private final Map<String, Entry> options = new HashMap<>();
    private Thread acceptor;

    private JtsServer(int port, Store store) throws IOException {
        this.store = store;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SessionOptions.register(this);
        PreferenceOptions.register(this);
        WorklistOptions.register(this);
        WorkitemOptions.register(this);
        AssignmentOptions.register(this);
        WorkitemWindowOptions.register(this);
        SearchOptions.register(this);
        DocumentOptions.register(this);
        LinkOptions.register(this);
        DmsSearchOptions.register(this);
        VersionOptions.register(this);
        HistoryOptions.register(this);
        SettingsOptions.register(this);
        TemplateOptions.register(this);
    }

    /**
     * Serves an Option. sessionTag names the request tag holding the session id
     * (SessionId, SessionID or the NGO UserDBId), or is null when the Option needs no session.
     */
    void add(String option, String sessionTag, Handler handler) {
        options.put(option, new Entry(sessionTag, handler));
    }

    /** Starts serving in background threads. */
    public static JtsServer start(int port, String seedFile) throws IOException {
        JtsServer s = new JtsServer(port, Store.load(seedFile));
        s.acceptor = new Thread(s::acceptLoop, "jts-accept");
        s.acceptor.setDaemon(true);
        s.acceptor.start();
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The mails queued by WFAddToMailQueue (the stand-in sends none), each "to|cc|from|subject|message". */
    public List<String> queuedMails() {
        List<String> mails = new ArrayList<>();
        synchronized (store) {
            for (Store.Mail m : store.mails) {
                mails.add(String.join("|", m.to, m.cc, m.from, m.subject, m.message));
            }
        }
        return mails;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length == 2 ? Integer.parseInt(args[0]) : -1;
        if (port < 1 || port > 32767) {
            System.err.println("usage: java jtsstub.JtsServer <port 1-32767> <seedFile>");
            System.exit(2);
        }
        JtsServer s = start(port, args[1]);
        System.out.println("JTS stand-in listening on 127.0.0.1:" + s.getPort());
        s.acceptor.join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                new Thread(() -> serve(c), "jts-conn").start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("JTS stand-in: " + e);
                }
            }
        }
    }

    private void serve(Socket c) {
        try (Socket conn = c) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            byte[] reply = dispatch(new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            out.writeInt(reply.length);
            out.write(reply);
            out.flush();
        } catch (IOException e) {
            System.err.println("JTS stand-in: " + e);
        }
    }

    /** Answers one request: the first <Option> picks the handler. */
    String dispatch(String xml) {
        Request req = new Request(xml, store);
        String option = req.option.isEmpty() ? "Unknown" : req.option;
        Reply out = new Reply(option);
        try {
            Entry e = options.get(req.option);
            if (e == null) {
                throw new JtsError(JtsError.UNSUPPORTED_OPTION, "Option not supported by the JTS stand-in: " + option);
            }
            synchronized (store) {
                if (e.sessionTag != null) {
                    String id = req.get(e.sessionTag);
                    req.session = id == null ? null : store.sessions.get(id.trim());
                    if (req.session == null) {
                        throw new JtsError(out.ngo ? JtsError.NGO_INVALID_SESSION : JtsError.INVALID_SESSION,
                                "Invalid session: " + (id == null ? "none given" : id));
                    }
                }
                e.handler.handle(req, out);
            }
        } catch (JtsError err) {
            out = Reply.error(option, err);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            out = Reply.error(option, new JtsError(JtsError.INVALID_PARAMETER, "Request could not be served: " + ex));
        }
        return out.toString();
    }
}
