// Stand-in for the portal's server: an HTTP and HTTPS server on 127.0.0.1 that the app reaches as its proxy.
package example.portal.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The portal's server for tests and the start: {@code PortalServer.start()} loads the seed
 * {@code /portal-data.json} (stubs/data) and listens on a free port of 127.0.0.1; {@link #useAsProxy()}
 * points http.proxyHost/http.proxyPort at it, so every app request (absolute URI) lands here and is
 * answered by host, path and the {@code ac} parameter. HTTPS requests (the API host) come as
 * CONNECT to a second port and are piped to an HTTPS server with its own certificate for
 * {@code mobile.portal.example}, made by the JDK's keytool; the JVM trusts it as the device would.
 * <p>
 * Seeded users (name / plain password): {@code xiaoming / xm123456} (userId 1) and
 * {@code xiaohong / xh654321} (userId 2). Helper/SendSms codes are only written to {@link #log()};
 * read one with {@link #lastSmsCode(String)}.
 */
public final class PortalServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern SMS = Pattern.compile("^SMS (\\S+) (\\d{6})$");

    private final PortalData data;
    private final PortalApi api;
    private final PortalPages pages;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private static SSLContext tls;
    private final ExecutorService executor;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<String, byte[]> placeholders = Collections.synchronizedMap(new HashMap<>());

    private PortalServer(PortalData data) throws IOException {
        this.data = data;
        this.api = new PortalApi(data, this);
        this.pages = new PortalPages(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** A key and self-signed certificate for the API host, made once a JVM. */
    static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File ks = File.createTempFile("portal-tls", ".p12");
                ks.delete();
                ks.deleteOnExit();
                Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=mobile.portal.example", "-ext", "SAN=dns:mobile.portal.example",
                        "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "portal", "-keypass", "portal")
                        .redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                p.waitFor();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, "portal".toCharArray());
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, "portal".toCharArray());
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(store);
                SSLContext c = SSLContext.getInstance("TLS");
                c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
                tls = c;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** Answers one CONNECT and pipes the connection to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int ends = 0;
            while (ends < 4) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> pipe(in, s));
            pipe(s.getInputStream(), c);
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    /** Loads the seed (classpath /portal-data.json, else stubs/data/portal-data.json) and starts on a free port. */
    public static PortalServer start() {
        try (InputStream in = seed()) {
            PortalData d = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PortalData.class);
            d.init();
            PortalServer s = new PortalServer(d);
            s.http.start();
            s.https.start();
            s.executor.execute(() -> {
                while (!s.tunnel.isClosed()) {
                    try {
                        Socket c = s.tunnel.accept();
                        s.executor.execute(() -> s.tunnel(c));
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            });
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream seed() throws IOException {
        InputStream in = PortalServer.class.getResourceAsStream("/portal-data.json");
        if (in != null) {
            return in;
        }
        File f = new File("stubs/data/portal-data.json");
        if (f.isFile()) {
            return new FileInputStream(f);
        }
        throw new IOException("portal-data.json not found");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Makes this JVM's HttpURLConnection requests go through the stand-in. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** Everything logged so far: one line per request ("GET host/path?query") and events such as "SMS <phone> <code>". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last code Helper/SendSms made for that phone, or null. */
    public String lastSmsCode(String phone) {
        List<String> lines = log();
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = SMS.matcher(lines.get(i));
            if (m.matches() && m.group(1).equals(phone)) {
                return m.group(2);
            }
        }
        return null;
    }

    void log(String line) {
        log.add(line);
    }

    // ---- requests

    /** One request: host, path and the parameters of query and body (text fields; file parts in files). */
    static final class Req {
        String method, host, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String key) {
            return params.get(key);
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    static final class Reply {
        int status = 200;
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String s) {
            return new Reply("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            log("%s %s%s%s".formatted(r.method, r.host, ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            reply = route(r);
        } catch (RuntimeException e) {
            log("error " + e);
            reply = Reply.json(PortalApi.obj("code", -500, "msg", "服务器错误"));
            reply.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) {
        if (isPicture(r.path)) {
            return picture(r.host, r.path);
        }
        if (r.host.equals("mobile.portal.example") && r.get("ac") != null) {
            return api.answer(r);
        }
        if (r.host.equals("mobile.portal.example") && r.path.equals("/")) {
            return Reply.json(PortalApi.obj("code", -1, "msg", "缺少ac参数"));
        }
        return pages.plain(r.host, r.path);
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        host = host.toLowerCase(Locale.ROOT);
        r.host = host.equals("127.0.0.1") || host.equals("localhost") ? "mobile.portal.example" : host;
        r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
        form(uri.getRawQuery(), r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                Matcher m = BOUNDARY.matcher(type);
                if (m.find()) {
                    multipart(body, m.group(1), r);
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    r.files.put(name.group(1), value);
                } else {
                    r.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- pictures

    static boolean isPicture(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif");
    }

    private Reply picture(String host, String path) {
        byte[] uploaded = data.uploads.get("http://" + host + path);
        if (uploaded != null) {
            String p = path.toLowerCase(Locale.ROOT);
            return new Reply(p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : "image/jpeg", uploaded);
        }
        String key = host + path;
        byte[] png = placeholders.computeIfAbsent(key, k -> {
            int[] wh = PortalApi.size(path, 400, 300);
            return png(Math.min(2000, Math.max(1, wh[0])), Math.min(2000, Math.max(1, wh[1])), k.hashCode());
        });
        return new Reply("image/png", png);
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int w, int h, int seed) {
        int rgb = (seed * 0x9E3779B1) >>> 8;
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16 | 0x40);
            row[2 + x * 3] = (byte) (rgb >> 8 | 0x40);
            row[3 + x * 3] = (byte) (rgb | 0x40);
        }
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
