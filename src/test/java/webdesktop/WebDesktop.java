package webdesktop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jtsstub.JtsServer;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The program as its start command runs it: the JTS stand-in on a free port and the packaged
 * webapp in Jetty with its JSP support, working on a copy of webdesktopconf; and a browser
 * that keeps its session cookie.
 */
public final class WebDesktop
{
    static final String CABINET = "wdcab";
    static int jtsPort;
    static JtsServer jts;
    private static String base;

    /** Starts the webapp once, and for each test class a stand-in of its own, fresh from the seed. */
    static synchronized void start() throws Exception
    {
        File basedir = new File(System.getProperty("project.basedir"));
        if (jts != null)
            jts.stop();
        jts = null;
        // Tries random ports until one binds. An IOException is taken to mean the port is in use,
        // so an IOException on every attempt would loop here forever.
        for (Random random = new Random(); jts == null; )
        {
            try
            {
                // The port lies in 20000..31999: 20000 plus nextInt(12000), which is 0..11999.
                jts = JtsServer.start(20000 + random.nextInt(12000), new File(basedir, "stubs/jts-seed.txt").getPath());
                jtsPort = jts.getPort();
            }
            catch (IOException portTaken)
            {
            }
        }
        if (base != null)
            return;
        // Paths here are relative to the working directory, not to project.basedir.
        deleteTree(new File("tmp"));    // the pages' caches of the stand-in's definitions (TmpDir), from an earlier run
        File conf = new File("webdesktopconf");
        conf.mkdirs();
        // listFiles gives null, and this loop throws, when basedir has no webdesktopconf. Only its
        // top-level entries are copied.
        for (File f : new File(basedir, "webdesktopconf").listFiles())
            Files.copy(f.toPath(), new File(conf, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // the stamp files (TomcatPath/webtop/applet/stamps) are in the packaged webapp here
        Files.write(new File(conf, "webdesktop.ini").toPath(), ("\nTomcatPath=" + System.getProperty("webapp.dir") + "\n").getBytes("UTF-8"),
            StandardOpenOption.APPEND);

        Server server = new Server();
        // No port is set, so Jetty binds a free one. Its number is known only after
        // server.start(), which is why base is built last.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext(System.getProperty("webapp.dir"), "/");
        // These three lines give the webapp JSP support: the Jasper initializer, the
        // InstanceManager that Jasper looks up as a context attribute, and the starter that runs
        // the initializers. They must be in place before server.start().
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
        // Set last. If the webapp fails to start, base stays null, so the next call runs the whole
        // setup again.
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    /** start(), then a browser that has registered this class's stand-in and logged in as admin. */
    static Browser startAsAdmin() throws Exception
    {
        start();
        Browser admin = new Browser();
        // Registration comes before login, because the login posts the cabinet name as its
        // EngineName.
        register(admin);
        login(admin, "admin", "admin");
        return admin;
    }

    /**
     * Depth first, since File.delete fails on a directory that still has children. Failures are
     * ignored, and a missing path is a no-op.
     */
    private static void deleteTree(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            deleteTree(children[i]);
        f.delete();
    }

    /**
     * Registers the seed cabinet at this class's stand-in, as jtsconnect's form posts it, after
     * dropping an entry an earlier class (or a dev server) left for another port.
     */
    static String register(Browser browser) throws IOException
    {
        // Its reply is ignored, so having no earlier entry is fine.
        browser.post("/webdesktop/wdregistration/unregistercabinet.jsp", "CabinetName", CABINET);
        return browser.post("/webdesktop/wdregistration/registercabinet.jsp", "UserName", "admin", "Password", "admin",
            "JTSIP", "127.0.0.1", "JTSPort", "" + jtsPort, "CabinetName", CABINET, "CabType", "W", "DataBaseType", "mssql",
            "SiteId", "1", "SiteName", "LocalSite", "VolId", "1", "VolName", "isvolume", "Encoding", "UTF-8");
    }

    /** Logs in as login_top's form does. */
    static String login(Browser browser, String user, String password) throws IOException
    {
        return login(browser, user, password, "Y");
    }

    /** A session of the user's own, ending the user's others, as the login's confirmation posts it (UserExist N). */
    static Browser newSession(String user, String password) throws IOException
    {
        Browser browser = new Browser();
        login(browser, user, password, "N");
        return browser;
    }

    private static String login(Browser browser, String user, String password, String userExist) throws IOException
    {
        return browser.post("/webdesktop/login/main_frameset.jsp", "UserName", user, "Password", password, "UserExist", userExist,
            "EngineName", CABINET, "Locale", "en-US", "Source", "Top", "DataFlag", "N", "TimeZone", "", "CurrDateTime", "");
    }

    static Properties ini() throws IOException
    {
        Properties props = new Properties();
        // Reads the working copy made by start(), including the appended TomcatPath. The stream
        // stays open if load throws.
        InputStream in = new FileInputStream("webdesktopconf/webdesktop.ini");
        props.load(in);
        in.close();
        return props;
    }

    /**
     * Matches wi[n]["Field"] = '...' with or without decode_utf8( before the quote, so a value
     * cannot hold a single quote. For example, wi[0]["ProcessInstanceId"] =
     * decode_utf8('LA%2D0000000001%2DLoan') gives row 0 ProcessInstanceId=LA-0000000001-Loan.
     */
    private static final Pattern ROW_FIELD = Pattern.compile("wi\\[(\\d+)\\]\\[\"(\\w+)\"\\]\\s*=\\s*(?:decode_utf8\\()?'([^']*)'");

    /** The rows of a worklist page (wi[]), by field name. */
    static List<Map<String, String>> rows(String page) throws IOException
    {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Matcher m = ROW_FIELD.matcher(page); m.find(); )
        {
            int i = Integer.parseInt(m.group(1));
            // Rows are padded up to index n, so fields may come in any order. An index that never
            // appears stays an empty map.
            while (rows.size() <= i)
                rows.add(new LinkedHashMap<String, String>());
            // URLDecoder also turns '+' into a space. A field repeated for the same row keeps its
            // last value.
            rows.get(i).put(m.group(2), URLDecoder.decode(m.group(3), "UTF-8"));
        }
        return rows;
    }

    /** The process instances of a worklist page's rows, in their order. */
    static List<String> ids(String page) throws IOException
    {
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> row : rows(page))
            ids.add(row.get("ProcessInstanceId"));
        return ids;
    }

    /** The src of the named frame, resolved against the page's path. */
    static String frame(String page, String pagePath, String name)
    {
        // The name goes into the regex unescaped. It must come before src in the same tag.
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*src=\"([^\"]*)\"").matcher(page);
        if (!m.find())
            throw new AssertionError("no frame " + name + " in " + page);
        String src = m.group(1);
        if (src.startsWith("/"))
            return src;
        // Each leading ../ drops one directory. For example, page /webdesktop/workitem/view/x.jsp
        // with src ../list/y.jsp gives /webdesktop/workitem/list/y.jsp.
        String dir = pagePath.substring(0, pagePath.lastIndexOf('/'));
        for (; src.startsWith("../"); src = src.substring(3))
            dir = dir.substring(0, dir.lastIndexOf('/'));
        return dir + "/" + src;
    }

    static final class Browser
    {
        /**
         * Only the name=value part of the last Set-Cookie seen is kept and sent back. This is what
         * keeps the session across requests.
         */
        private String cookie;
        int status;
        /** The last response's connection (its headers). */
        HttpURLConnection connection;

        String get(String path) throws IOException
        {
            return send(path, null);
        }

        String post(String path, String... nameValues) throws IOException
        {
            StringBuffer body = new StringBuffer();
            // nameValues alternate name and value, and an odd count throws. Only values are
            // URL-encoded, so names must already be form-safe.
            for (int i = 0; i < nameValues.length; i += 2)
                body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            return send(path, body.toString());
        }

        /** A binary reply (documents, images). */
        byte[] bytes(String path) throws IOException
        {
            return exchange(path, null, null);
        }

        /** A POST of a body of its own (multipart forms, uploads). */
        String post(String path, byte[] body, String type) throws IOException
        {
            return new String(exchange(path, body, type), "UTF-8");
        }

        private String send(String path, String body) throws IOException
        {
            // With no body this is a GET, and the Content-Type passed is not used.
            return new String(exchange(path, body == null ? null : body.getBytes("UTF-8"), "application/x-www-form-urlencoded"), "UTF-8");
        }

        private byte[] exchange(String path, byte[] body, String type) throws IOException
        {
            // start() must have run first, or base is null.
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            if (cookie != null)
                c.setRequestProperty("Cookie", cookie);
            if (body != null)
            {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            // Sends the request. status and connection always describe the last exchange.
            status = c.getResponseCode();
            connection = c;
            String setCookie = c.getHeaderField("Set-Cookie");
            if (setCookie != null)
                cookie = setCookie.substring(0, setCookie.indexOf(';'));
            // Error replies are read too. When there is no error stream, the reply is empty.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }
}
