/*
 * Runs an in-process SMTP and IMAP server and puts two listeners on ADDRESS in front of it, which
 * add STARTTLS to the plain protocols. before takes a file lock shared across JVMs, starts
 * GreenMail on free loopback ports, creates each account with its folders, and builds a server TLS
 * context from GreenMail's key store. It then makes the JVM's default SSL context trust that key
 * store and opens the listeners; after undoes these steps in reverse order. Each accepted
 * connection gets its own thread, which relays lines until STARTTLS, then wraps the client in TLS
 * and pipes raw bytes both ways.
 */
package com.elnoren.backend;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.rules.ExternalResource;

/**
 * The mail server stand-in, for the tests that have it as a {@code @Rule} and for the start:
 * GreenMail (SMTP and IMAP in this JVM) with a mail account for each seeded user
 * ({@code student@acme.example} / {@code student123}, teacher, alice) and the folders the app's
 * mail host keeps. The app connects to its fixed hosts, smtp.exmail.qq.com:587 and
 * imap.exmail.qq.com:143, with STARTTLS required: build/hosts, the JVM's hosts file, puts both
 * names at {@link #ADDRESS}, where this rule listens on those ports, answers STARTTLS (which
 * GreenMail lacks) with GreenMail's own certificate and hands each connection on to GreenMail.
 * The app trusts the SMTP host by name; for IMAP the JVM's default SSL context is set to trust
 * that certificate while the rule runs. One JVM at a time holds the ports (a lock file in the
 * temp folder).
 */
public class MailRule extends ExternalResource {
    public static final String ADDRESS = "127.0.0.25";
    /**
     * Each row holds an address, which also serves as the login, and its password.
     */
    public static final String[][] ACCOUNTS = {
            {"student@acme.example", "student123"},
            {"teacher@acme.example", "teacher123"},
            {"alice@acme.example", "alice123"}};
    /**
     * These folders are created for every account, in addition to the inbox GreenMail makes
     * itself.
     */
    private static final String[] FOLDERS = {"Sent Messages", "Deleted Messages", "Drafts"};
    /**
     * Unlocks the private key in GreenMail's key store.
     */
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    private GreenMail greenMail;
    /**
     * The default SSL context from before trust replaced it; after puts it back.
     */
    private SSLContext savedDefault;
    private FileChannel lockFile;
    private FileLock lock;
    /**
     * The listening sockets, closed in after to end their accept loops.
     */
    private final List<ServerSocket> fronts = new ArrayList<>();
    /**
     * Every client, server and TLS socket of a live session. The list is synchronized because
     * session threads add to it while after may be iterating over it.
     */
    private final List<Socket> connections = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void before() throws Exception {
        // lock blocks until no other JVM holds the same file, so parallel test JVMs take the fixed
        // ports one after another.
        lockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "elnoren-mail-standin.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        lock = lockFile.lock();
        // Port 0 with dynamicPort lets GreenMail choose free ports; the fronts read them back with
        // getPort.
        greenMail = new GreenMail(new ServerSetup[] {
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
                new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort()});
        greenMail.start();
        ImapHostManager folders = greenMail.getManagers().getImapHostManager();
        for (String[] account : ACCOUNTS) {
            // The address serves as both the email and the login.
            GreenMailUser user = greenMail.setUser(account[0], account[0], account[1]);
            for (String folder : FOLDERS) {
                folders.createMailbox(user, folder);
            }
        }
        KeyStore keys = new DummySSLServerSocketFactory().getKeyStore();
        SSLContext tls = serverContext(keys);
        // Captured before trust replaces the default, so after can restore it.
        savedDefault = SSLContext.getDefault();
        trust(keys);
        // The SMTP front listens on 587 and the IMAP front on 143; only the IMAP one also rewrites
        // CAPABILITY lines.
        front(587, greenMail.getSmtp().getPort(), false, tls);
        front(143, greenMail.getImap().getPort(), true, tls);
        System.out.println("Mail stand-in on " + ADDRESS + ":587 (SMTP) and :143 (IMAP), STARTTLS");
    }

    @Override
    protected void after() {
        // Closing a listener makes its blocked accept throw, which ends its acceptor thread.
        for (ServerSocket front : fronts) {
            close(front);
        }
        // Iterating a synchronized list requires holding its lock. Closing the sockets breaks the
        // reads the session threads are blocked on.
        synchronized (connections) {
            for (Socket socket : connections) {
                close(socket);
            }
        }
        greenMail.stop();
        // Restored only once the sessions are closed and GreenMail is down.
        SSLContext.setDefault(savedDefault);
        try {
            // Releasing the lock lets the next JVM waiting in before carry on.
            lock.release();
            lockFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The server, to deliver mail to an account or to read what it holds. */
    public GreenMail server() {
        return greenMail;
    }

    /** An account's user on the server. */
    public GreenMailUser user(String address) {
        return greenMail.getUserManager().getUserByEmail(address);
    }

    /**
     * Builds a server-side TLS context whose key managers hold GreenMail's certificate and key.
     * The null trust managers and null random source leave those to the provider's defaults.
     */
    private static SSLContext serverContext(KeyStore keys) throws Exception {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    /** Makes the JVM's default SSL context trust the certificates of the given key store. */
    private static void trust(KeyStore keys) throws Exception {
        // load with null arguments gives an empty in-memory store to fill.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        // Copies the certificate under every alias as a trusted entry; private keys are left out.
        for (String alias : Collections.list(keys.aliases())) {
            trusted.setCertificateEntry(alias, keys.getCertificate(alias));
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        // Replaces the default for the whole process, so every client that uses
        // SSLContext.getDefault trusts these certificates until after restores the saved context.
        SSLContext.setDefault(context);
    }

    /** Listens on ADDRESS:port and serves each connection with STARTTLS in front of GreenMail's target port. */
    private void front(int port, int target, boolean imap, SSLContext tls) throws IOException {
        ServerSocket listener = new ServerSocket();
        // Lets the port be bound again right after an earlier test closed it, while its old
        // connections still linger.
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(ADDRESS, port));
        fronts.add(listener);
        Thread acceptor = new Thread(() -> {
            // Accepts until after closes the socket; the IOException that follows returns and ends
            // the thread.
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    connections.add(client);
                    // One daemon thread per connection, so a slow session never holds up accepting
                    // and no session thread keeps the JVM alive.
                    Thread session = new Thread(() -> serve(client, target, imap, tls), "mail-front-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "mail-front-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Relays the plain exchange line by line, adding STARTTLS to the server's capabilities (the
     * EHLO reply, IMAP's CAPABILITY), answers the client's STARTTLS itself, then starts TLS on
     * the client's side and copies both ways.
     */
    private void serve(Socket client, int target, boolean imap, SSLContext tls) {
        // try-with-resources closes the GreenMail-side socket however the session ends.
        try (Socket server = new Socket("127.0.0.1", target)) {
            connections.add(server);
            InputStream serverIn = server.getInputStream();
            OutputStream serverOut = server.getOutputStream();
            InputStream clientIn = client.getInputStream();
            OutputStream clientOut = client.getOutputStream();
            // Passes on GreenMail's greeting; for IMAP, a CAPABILITY list inside it gets STARTTLS
            // added.
            write(clientOut, withStartTls(line(serverIn), imap));
            while (true) {
                String command = line(clientIn);
                if (command == null) {
                    return;
                }
                // An IMAP command starts with a tag that the tagged reply repeats: a1 STARTTLS
                // gives the tag a1, leaving STARTTLS to compare. SMTP has no tag, so the whole
                // command is compared.
                String tag = imap ? command.split(" ", 2)[0] : "";
                if (command.substring(tag.length()).trim().equalsIgnoreCase("STARTTLS")) {
                    // STARTTLS is answered here and never reaches GreenMail, which keeps talking
                    // plain text while only the client side of the connection is encrypted.
                    write(clientOut, imap ? tag + " OK Begin TLS negotiation now" : "220 2.0.0 Ready to start TLS");
                    break;
                }
                write(serverOut, command);
                // Only the EHLO reply is extended, because that is the reply in which SMTP
                // announces STARTTLS.
                boolean ehlo = !imap && command.toUpperCase().startsWith("EHLO");
                String reply;
                do {
                    reply = line(serverIn);
                    if (reply == null) {
                        return;
                    }
                    // Finds the last line of a reply. For IMAP it is the line that starts with the
                    // command's tag. For SMTP it is the line whose fourth character is not a
                    // hyphen, as with 250-SIZE followed by 250 HELP.
                    boolean last = imap ? reply.startsWith(tag + " ") : reply.length() < 4 || reply.charAt(3) != '-';
                    if (last && ehlo && reply.startsWith("250")) {
                        // The final 250 line becomes a continuation line, and STARTTLS is added as
                        // the new last line: 250 AUTH PLAIN turns into 250-AUTH PLAIN followed by
                        // 250 STARTTLS.
                        write(clientOut, "250-" + reply.substring(4));
                        write(clientOut, "250 STARTTLS");
                    } else {
                        write(clientOut, withStartTls(reply, imap));
                    }
                    if (last) {
                        break;
                    }
                } while (true);
            }
            // Layers TLS over the existing client socket, and autoClose makes closing the TLS
            // socket close the client socket too. The client's handshake bytes are still unread in
            // its stream because line reads one byte at a time.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client,
                    client.getInetAddress().getHostAddress(), client.getPort(), true);
            connections.add(secure);
            // This side plays the server in the handshake and presents GreenMail's certificate.
            secure.setUseClientMode(false);
            secure.startHandshake();
            // Client-to-server copying runs on its own thread while this thread copies
            // server-to-client. When either direction ends, copy closes both sockets, so the other
            // direction's read fails and ends as well.
            Thread up = new Thread(() -> copy(secure, server), "mail-front-up");
            up.setDaemon(true);
            up.start();
            copy(server, secure);
        } catch (IOException e) {
            // the client or the server closed the connection
        } finally {
            close(client);
        }
    }

    private static String withStartTls(String line, boolean imap) {
        // Inserts STARTTLS after the first IMAP4rev1 in an IMAP line that mentions CAPABILITY.
        // SMTP lines and null pass through unchanged.
        return imap && line != null && line.contains("CAPABILITY") ? line.replaceFirst("IMAP4rev1", "IMAP4rev1 STARTTLS") : line;
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            // read returns -1 at the end of the stream. Flushing each chunk keeps the protocols'
            // short exchanges moving.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        } finally {
            // Closing both ends also stops the copy running in the opposite direction.
            close(from);
            close(to);
        }
    }

    /** One line without its end, read byte by byte so nothing past it is taken; null at the end. */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return line.toString();
            }
            if (c != '\r') {
                // Carriage returns are dropped wherever they appear. Each byte becomes the char of
                // the same value, which is the ISO-8859-1 mapping write uses, so bytes pass
                // through a relay unchanged.
                line.append((char) c);
            }
        }
        // A partial last line is still returned. null comes back only when the stream ends with
        // nothing read, while a blank line gives an empty string.
        return line.length() > 0 ? line.toString() : null;
    }

    private static void write(OutputStream out, String line) throws IOException {
        // A null line, such as a missing greeting passed through withStartTls, writes nothing.
        if (line != null) {
            out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            // Errors on close are ignored, because the other side may already have closed the
            // socket.
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
