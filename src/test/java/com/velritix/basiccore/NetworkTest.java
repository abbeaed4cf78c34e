package com.velritix.basiccore;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP, the HTML screen, FTP, TCP and e-mail against servers on the loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    static final String PAGE = "<form action=\"/form\"><input name=\"who\"></form>";
    private final List<AutoCloseable> servers = new ArrayList<>();

    @After
    public void stopServers() throws Exception {
        for (AutoCloseable server : servers) server.close();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    static String ERR(String name) throws Exception {
        return RuntimeEnvironment.getApplication().getString(R.string.class.getField(name).getInt(null));
    }

    static String dataFile(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(BasicHost.runtime().getDataDir(), name)), UTF_8);
    }

    /** GET answers PAGE, POST answers "posted " and its body; returns "http://127.0.0.1:port". */
    private String http() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = (exchange.getRequestMethod().equals("POST") ? "posted " + new String(exchange.getRequestBody().readAllBytes(), UTF_8) : PAGE).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : out.length);
            if (!exchange.getRequestMethod().equals("HEAD")) exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        servers.add(() -> server.stop(0));
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** User "user", password "pw", home /home (empty); /pub/readme.txt holds "hello ftp". */
    private FakeFtpServer ftp() {
        FakeFtpServer server = new FakeFtpServer();
        server.setServerControlPort(0);
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/home"));
        files.add(new FileEntry("/pub/readme.txt", "hello ftp"));
        server.setFileSystem(files);
        server.addUserAccount(new UserAccount("user", "pw", "/home"));
        server.start();
        servers.add(server::stop);
        return server;
    }

    private static String contents(FakeFtpServer server, String path) throws Exception {
        try (InputStream in = ((FileEntry) server.getFileSystem().getEntry(path)).createInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void fetchesAPageAndPostsAForm() throws Exception {
        String host = http();
        String screen = BasicRun.screen("HttpGet \"" + host + "/page\", page$\n"
                + "Print page$\n"
                + "HttpPost \"" + host + "/form\", \"who=Bob Smith&n=1\", reply$\n"
                + "Print reply$\n"
                + "HttpDownload \"" + host + "/page\", \"page.html\"\n"
                + "HttpSetCookie \"" + host + "/\", \"k=v\"\n"
                + "Print HttpGetCookie$(\"" + host + "/\"); \" \"; UrlEncode$(\"a b&c\"); \" \"; UrlDecode$(\"a+b%26c\")\n"
                + "Print NetPing(\"" + host + "/\")\n");
        String[] lines = screen.split("\n");
        assertEquals(Arrays.asList(PAGE, "posted who=Bob+Smith&n=1", "k=v a+b%26c a b&c"), Arrays.asList(lines).subList(0, 3));
        assertTrue(screen, lines[3].matches("\\d+"));
        assertEquals(PAGE, dataFile("page.html"));
    }

    @Test
    public void showsTheHtmlScreenAndReadsItsForm() throws Exception {
        String host = http();
        BasicHost.Result result = BasicRun.run("HttpDownload \"" + host + "/page\", \"page.html\"\n"
                + "HtmlBrowser On\n"
                + "HtmlLoadFile \"page.html\"\n"
                + "HtmlLoadUrl \"" + host + "/page\"\n"
                + "HtmlInput type$, url$, data$\n"
                + "HtmlLoadData \"<p>Thanks</p>\"\n"
                + "HtmlBrowser Off\n"
                + "Print type$; \" \"; url$; \" \"; data$\n", "who=Bob");
        assertEquals(Arrays.asList("file://" + Paths.get(BasicHost.runtime().getDataDir(), "page.html"), host + "/page", "data:<p>Thanks</p>"), result.pages);
        assertEquals("FORM " + host + "/page who=Bob\n", result.screen);
    }

    @Test
    public void putsGetsAndListsFilesOnAnFtpServer() throws Exception {
        FakeFtpServer server = ftp();
        String screen = BasicRun.screen("FtpOpen 1, \"127.0.0.1\", " + server.getServerControlPort() + ", \"user\", \"pw\"\n"
                + "FtpGet 1, \"/pub/readme.txt\", \"local.txt\"\n"
                + "FtpPut 1, \"local.txt\", \"up.txt\"\n"
                + "FtpMkDir 1, \"docs\"\n"
                + "FtpRename 1, \"up.txt\", \"docs/up.txt\"\n"
                + "FtpChDir 1, \"/home/docs\"\n"
                + "Print FtpGetState(1); \" \"; FtpGetDir$(1); \" \"; FtpDir$(1)\n"
                + "FtpCmd$ 1, \"SYST\", \"\", reply$()\n"
                + "Print reply$()\n"
                + "FtpClose 1\n"
                + "Print FtpGetState(1)\n");
        assertEquals("1 /home/docs up.txt\n215 \"UNIX\"\n0\n", screen);
        assertEquals("hello ftp", contents(server, "/home/docs/up.txt"));
        assertEquals("hello ftp", dataFile("local.txt"));
    }

    @Test
    public void aRelativeFtpChDirReportsTheServerPath() throws Exception {
        FakeFtpServer server = ftp();
        assertEquals("/pub\n", BasicRun.screen("FtpOpen 1, \"127.0.0.1\", " + server.getServerControlPort() + ", \"user\", \"pw\"\n"
                + "FtpChDir 1, \"../pub\"\n"
                + "Print FtpGetDir$(1)\n"));
    }

    @Test
    public void httpGetDecodesUtf8() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "caf\u00e9 \u20ac".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        servers.add(() -> server.stop(0));
        assertEquals("caf\u00e9 \u20ac\n", BasicRun.screen("HttpGet \"http://127.0.0.1:" + server.getAddress().getPort() + "/\", page$\nPrint page$\n"));
    }

    @Test
    public void sendsALineAndReadsTheEcho() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        servers.add(server);
        new Thread(() -> {
            try (Socket peer = server.accept()) {
                peer.getInputStream().transferTo(peer.getOutputStream());
            } catch (Exception ignored) {
            }
        }).start();
        // the program polls until the echo is there
        BasicHost.Result r = BasicRun.run("TcpOpen 1, \"127.0.0.1\", " + server.getLocalPort() + ", \"c\"\n"
                + "TcpWriteln 1, \"hello\"\n"
                + "Do\n"
                + "Loop Until TcpGetSize(1) > 0\n"
                + "TcpReadln 1, line$\n"
                + "Print TcpGetState(1); \" \"; TCPGetAddr$(1); \" \"; line$\n"
                + "TcpClose 1\n"
                + "Print TcpGetState(1)\n");
        assertEquals(String.join("\n", r.dialogs), "1 /127.0.0.1 hello\n0\n", r.screen);
    }

    @Test
    public void sendsAMailWithAnAttachment() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        mail.setUser("me@example.com", "me", "secret");
        mail.start();
        servers.add(mail::stop);
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        String screen = BasicRun.screen("HttpDownload \"" + http() + "/page\", \"note.html\"\n"
                + "SendEmailAuto \"me\", \"secret\", \"me@example.com\", \"you@example.com\", \"Hello\", \"See the note.\", \"note.html\", sent\n"
                + "Print sent\n");
        assertEquals("1\n", screen);
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals("Hello", message.getSubject());
        assertEquals("you@example.com", message.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) message.getContent();
        assertEquals("See the note.", parts.getBodyPart(0).getContent());
        assertEquals("note.html", parts.getBodyPart(1).getFileName());
        assertEquals(PAGE, new String(parts.getBodyPart(1).getInputStream().readAllBytes(), UTF_8));
    }

    @Test
    public void handsAMailToTheMailApp() throws Exception {
        BasicHost.Result result = BasicRun.run("SendEmail \"you@example.com\", \"cc@example.com\", \"\", \"Hi\", \"Body\", \"\"\n"
                + "Print \"back\"\n");
        Intent mail = result.started.get(0);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "you@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] { "cc@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Hi Body", mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("back\n", result.screen);
    }

    @Test
    public void refusedConnectionsAreReportedToTheProgram() throws Exception {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closed = probe.getLocalPort();
        probe.close();
        String[] lines = BasicRun.screen("TcpOpen 1, \"127.0.0.1\", " + closed + ", \"c\"\n"
                + "Print TcpGetState(1); \" \"; TcpGetError$(1)\n"
                + "FtpOpen 1, \"127.0.0.1\", " + closed + ", \"user\", \"pw\"\n"
                + "Print FtpGetState(1); \" \"; FtpGetError$(1)\n"
                + "HttpGet \"http://127.0.0.1:" + closed + "/\", page$\n"
                + "Print \"[\"; page$; \"] \"; HttpGetError$()\n").split("\n");
        assertEquals("2 java.net.ConnectException: Connection refused", lines[0]);
        assertEquals("2 java.net.ConnectException: Connection refused", lines[1]);
        assertTrue(lines[2], lines[2].startsWith("[] ") && lines[2].endsWith("Connection refused"));
    }

    @Test
    public void aMissingRemoteFileLeavesAnFtpError() throws Exception {
        FakeFtpServer server = ftp();
        String screen = BasicRun.screen("FtpOpen 1, \"127.0.0.1\", " + server.getServerControlPort() + ", \"user\", \"pw\"\n"
                + "FtpGet 1, \"missing.txt\", \"local.txt\"\n"
                + "Print FtpGetError$(1); \" \"; FtpGetReply$(1)\n");
        assertTrue(screen, screen.startsWith("Download Failed 550 "));
    }

    @Test
    public void aBadSessionNumberStopsTheProgram() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("FtpGet 0, \"a\", \"b\"\n").dialogs);
        assertTrue(dialogs, dialogs.contains(ERR("ERR_FTPINVALIDSESSIONNUMBER")));
    }

    @Test
    public void theHtmlStatementsNeedTheHtmlScreen() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("HtmlLoadUrl \"x\"\n").dialogs);
        assertTrue(dialogs, dialogs.contains(ERR("ERR_NOTINBROWSERMODE")));
    }
}
