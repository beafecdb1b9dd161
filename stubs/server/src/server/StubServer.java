/*
 * Stand-in for the app's backend (the ntclient HTTP API and the image and video upload servers):
 * a small HTTP server on 127.0.0.1 that answers from an in-memory Store. Tests and the start
 * command run it in-process; main() runs it alone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request: its path (no leading slash), form and query parameters, uploaded files, cookies. */
    public static class Req {
        public String path, method, contentType = "", base;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        public byte[] body = new byte[0];

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long l(String name, long def) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The session: the BDUSS cookie, else a BDUSS parameter. */
        public String bduss() {
            String b = cookies.get("BDUSS");
            if (b == null || b.isEmpty() || "null".equals(b)) b = params.get("BDUSS");
            return b == null || b.isEmpty() || "null".equals(b) ? null : b;
        }

        /** The first uploaded file, else the raw body of a non-form request. */
        public byte[] file() {
            if (!files.isEmpty()) return files.values().iterator().next();
            return contentType.startsWith("application/x-www-form-urlencoded") || contentType.startsWith("multipart/") ? null : body;
        }
    }

    private static StubServer shared;

    private final Store store;
    private final Api api;
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    public StubServer() {
        this(new Store());
    }

    public StubServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    public Store store() {
        return store;
    }

    public String getBaseUrl() {
        return base;
    }

    /**
     * Starts on a free port of 127.0.0.1 and gives the base URL, http://127.0.0.1:PORT/api/.
     */
    public String start() {
        return start(0);
    }

    public String start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        // The IM long link (ImServer, same package) starts here over the same store.
        ImServer.start(store);
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /**
     * The server of this class loader, started on first use. It sets the "tb.server" and
     * "tb.image.server" properties that TbConfig and ClientConfig read, so call it before the app
     * classes load.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer();
            String url = shared.start();
            System.setProperty("tb.server", url);
            System.setProperty("tb.image.server", url);
        }
        return shared;
    }

    /** Runs alone until stopped: java -cp ... server.StubServer [port]; prints the base URL. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Api.Answer a = api.handle(r);
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            if (a.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(a.body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = ("{\"errno\":500,\"errmsg\":\"" + e + "\"}").replace("\\", "/").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.base = base;
        r.method = ex.getRequestMethod();
        // "api//ntclient/..." (the base followed by "/" + path) is the same path.
        r.path = ex.getRequestURI().getPath().replaceAll("^/+(api/+)?", "");
        form(ex.getRequestURI().getRawQuery(), r);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            r.body = out.toByteArray();
        }
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            form(new String(r.body, StandardCharsets.UTF_8), r);
        } else if (r.contentType.startsWith("multipart/form-data")) {
            multipart(r);
        }
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String c : header.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        return r;
    }

    private static void form(String s, Req r) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(Req r) {
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = r.contentType.substring(at + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(b, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                r.files.put(name == null ? filename : name, content);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
