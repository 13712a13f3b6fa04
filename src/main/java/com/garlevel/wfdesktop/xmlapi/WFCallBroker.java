/*
 * Sends XML requests to a server over TCP and returns its replies, optionally logging each
 * exchange to size-limited log files. Each execute overload either opens its own socket from an
 * address and port or uses a socket the caller supplies, then hands the payload to a
 * readWriteObject overload. That overload writes the payload behind a four-byte length and reads
 * back one reply framed the same way. Text is encoded with the "Encoding" configuration value,
 * which defaults to UTF-8, and requests pass through maskPassword before they are logged.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WFCallBroker {
    /**
     * Connects with up to three attempts, sends the request, times the exchange and reports it by
     * bLog: 0 prints a summary to standard output, 1 appends the masked request and the reply to
     * webxml.log, and any other value reports nothing.
     */
    public static String execute(String inputXml, String destIP, int destPort, int bLog) throws IOException, Exception {
        String encoding = "";
        try {
            // A WFException from the lookup is swallowed and the call carries on with whatever
            // encoding holds.
            encoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
        } catch (WFException wfe) {
        }
        byte[] bytes = new byte[0];
        // fails early when the configured encoding is not supported
        String inputXmlCopy = new String(bytes, encoding);
        Socket socketConn = null;
        // tryCount only advances on failure, so a successful connect breaks out with socketConn
        // set; two failures then a success returns with tryCount 2, while three failures throw on
        // the third without sleeping.
        for (int tryCount = 0; tryCount < 3; ) {
            try {
                socketConn = new Socket(destIP, destPort);
                break;
            } catch (Exception e) {
                tryCount++;
                // Only the first failed attempt is logged (masked request, target, local time and
                // stack trace), so one retry burst writes a single entry.
                if (tryCount == 1) {
                    Calendar cal = new GregorianCalendar();
                    String date = "" + cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.YEAR) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
                    generateLog("webxml", maskPassword(inputXml) + "\r\n\r\n");
                    generateLog("webxml", "Error while connecting to JTS running at " + destIP + ":" + destPort + " at time " + date + "\r\n\r\n");
                    ByteArrayOutputStream log= new ByteArrayOutputStream();
                    PrintStream out = new PrintStream(log);
                    e.printStackTrace(out);
                    generateLog("webxml", log.toString());
                }
                if (tryCount == 3) {
                    throw new Exception("Workflow Server Down");
                }
                Thread.sleep(100L);
            }
        }
        // The timed span covers reading Option and the full send and receive, not the connection
        // retries above.
        long iTime = System.currentTimeMillis();
        WFXmlResponse tempXmlResponse = new WFXmlResponse(inputXml);
        String sOption = tempXmlResponse.getVal("Option");
        String outputXml = readWriteObject(inputXml, socketConn);
        long oTime = System.currentTimeMillis();
        String timetaken = " Time Taken in " + sOption + " is  :   " + (oTime - iTime);
        if (bLog == 0) {
            // The sizes come from String.length(), so they count characters, not encoded bytes.
            System.out.println("\n Omniflow Web Client Call - " + timetaken + "\nData Sent in bytes= " + inputXml.length() + "   Data Received= " + outputXml.length());
        }
        socketConn.close();
        switch(bLog) {
            case 1:
                generateLog("webxml", timetaken + "\r\n" + "Data Sent in bytes= " + inputXml.length() + "   Data Received= " + outputXml.length() + "\r\n" + maskPassword(inputXml) + "\r\n\r\n" + outputXml + "\r\n\r\n");
                break;
        }
        return outputXml;
    }

    /**
     * Sends raw bytes with no encoding step and no retry; this overload opens and closes its own
     * socket.
     */
    public static byte[] execute(byte[] inputXml, String destIP, int destPort, int bLog) throws IOException {
        Socket socketConn = new Socket(destIP, destPort);
        byte[] xmlBuffer = readWriteObject(inputXml, socketConn);
        socketConn.close();
        if (bLog == 1) {
            generateLog("webxml", inputXml + "\r\n\r\n" + xmlBuffer + "\r\n\r\n");
        }
        return xmlBuffer;
    }

    /**
     * Works on the caller's socket and leaves it open, so one connection can carry several
     * requests in turn; closing it is the caller's job.
     */
    public static byte[] execute(byte[] inputXml, Socket socketConn, int bLog) throws IOException {
        byte[] xmlBuffer = readWriteObject(inputXml, socketConn);
        if (bLog == 1) {
            generateLog("webxml", inputXml + "\r\n\r\n" + xmlBuffer + "\r\n\r\n");
        }
        return xmlBuffer;
    }

    /**
     * String form of the caller-socket overload: the socket stays open, and only bLog 1 writes to
     * the log.
     */
    public static String execute(String inputXml, Socket socketConn, int bLog) throws IOException {
        String encoding = "";
        try {
            encoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
        } catch (WFException wfe) {
        }
        byte[] bytes = new byte[0];
        // fails early when the configured encoding is not supported
        String inputXmlCopy = new String(bytes, encoding);
        String outputXml = readWriteObject(inputXml, socketConn);
        if (bLog == 1) {
            generateLog("webxml", maskPassword(inputXml) + "\r\n\r\n" + outputXml + "\r\n\r\n");
        }
        return outputXml;
    }

    // Hides participant passwords before request XML is written to the log
    private static String maskPassword(String xml) {
        if (xml == null) {
            return xml;
        }
        // (?s) lets the dot match line breaks, and the lazy .*? stops at the first closing tag, so
        // "<Password>a</Password><N/><Password>b</Password>" becomes two masked elements with <N/>
        // kept.
        return xml.replaceAll("(?s)<Password>.*?</Password>", "<Password>****</Password>");
    }

    /**
     * Frames the request: writeInt sends the byte length as four big-endian bytes, then the
     * payload follows, so "<a/>" in UTF-8 goes out as 00 00 00 04 and four bytes.
     */
    private static String readWriteObject(String inputXML, Socket socket) throws IOException {
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        String outXML = "";
        String encoding = "";
        try {
            encoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
        } catch (WFException wfe) {
        }
        byte[] outXMLBuffer = inputXML.getBytes(encoding);
        int xmlLen = outXMLBuffer.length;
        dos.writeInt(xmlLen);
        dos.write(outXMLBuffer, 0, xmlLen);
        // The streams are buffered, so without this flush the request could sit unsent while the
        // read below waits for a reply.
        dos.flush();
        int responseLen = 0;
        responseLen = dis.readInt();
        byte[] responseBytes = new byte[responseLen];
        // readFully blocks until responseLen bytes arrive and throws EOFException if the stream
        // ends first.
        dis.readFully(responseBytes);
        int responseOffset = 0;
        outXML = new String(responseBytes, encoding);
        return outXML;
    }

    /**
     * Uses the same length-prefixed framing as the String overload but passes bytes through
     * unchanged.
     */
    private static byte[] readWriteObject(byte[] inputXML, Socket socket) throws IOException {
         DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        byte[] outXML = null;
        int xmlLen = inputXML.length;
        dos.writeInt(xmlLen);
        dos.write(inputXML, 0, xmlLen);
        dos.flush();
        int responseLen = 0;
        responseLen = dis.readInt();
        byte[] responseBytes = new byte[responseLen];
        dis.readFully(responseBytes);
        int responseOffset = 0;
        outXML = responseBytes;
        return outXML;
    }

    /**
     * When name.log exceeds 2,048,000 bytes, it is renamed to name_1.log, an existing name_1.log
     * moves to name_2.log, and an older name_2.log is deleted, so at most three files remain.
     * Content is written in the platform default charset, and an IOException only prints "Log File
     * Error".
     */
    public static void generateLog(String filename, String content) {
        try {
            File f = new File(filename + ".log");
            long actLogSize = 2048000L;
            if (f.length() > actLogSize) {
                File f2 = new File(filename + "_1.log");
                if (f2.exists()) {
                    File f3 = new File(filename + "_2.log");
                    if (f3.exists()) {
                        f3.delete();
                        f3 = new File(filename + "_2.log");
                    }
                    f2.renameTo(f3);
                }
                f.renameTo(f2);
            }
            RandomAccessFile file = new RandomAccessFile(f, "rw");
            // Seeking to the end appends; after a rotation the file no longer exists, so its
            // length is 0 and writing starts a fresh file.
            if (f.length() < actLogSize) {
                file.seek(file.length());
            }
            file.write(content.getBytes());
            file.close();
        } catch (IOException e) {
            System.out.println("Log File Error");
        }
    }
}
