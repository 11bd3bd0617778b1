// Stand-in for the course shop's backend server: every APIProtocol endpoint over HTTP, state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import stubserver.Model.*;

/**
 * The stand-in server. Endpoints answer POST (or GET) form params with JSON in the envelopes the app
 * reads: every reply carries "code", "state" (same value) and "message", plus "obj" or "content".
 * Class data for the classroom downloader is served at /gk/classdata, pages under /page and /views.
 */
public class StubServer {

    /** How long an SMS code stays valid; tests may shorten it. */
    public long smsTtlMillis = 5 * 60 * 1000L;

    /** Pause after each 64 KB of class data, as a slow line would; tests may set it to watch a download run. */
    public volatile long classDataChunkDelayMillis = 0;

    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;
    final Catalogue cat;
    final Api api;
    final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public StubServer(int port) {
        this.requestedPort = port;
        this.cat = Catalogue.load();
        this.api = new Api(this);
        api.register(routes);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        StubServer s = new StubServer(port);
        s.start();
        System.out.println("stub server listening on " + s.base());
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The SMS code last issued to this mobile (printed on the console in place of an SMS). */
    public synchronized String lastSmsCode(String mobile) {
        return api.lastSms.get(mobile);
    }

    /** Creates a user as registration does (with the welcome coupons, points and messages); returns its id. */
    public synchronized long createUser(String name, String mobile, String password) {
        return api.createUser(name, mobile, password).id;
    }

    /** Logs the user in and returns a new sid. */
    public synchronized String newSid(long userId) {
        return api.login(api.userById(userId));
    }

    /** Marks an unpaid order as paid, as the payment provider's notification would. */
    public synchronized boolean markPaid(String orderNo) {
        return api.markPaid(orderNo);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            Function<Map<String, String>, Map<String, Object>> h = routes.get(path);
            if (h != null) {
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        reply = h.apply(params);
                    } catch (Api.Reply r) {
                        reply = r.body;
                    }
                }
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/gk/classdata")) {
                classData(ex, params);
            } else if (path.equals("/download/app.apk")) {
                byte[] apk = new byte[200 * 1024];
                fill(apk, 0, 7);
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("/pay/notify")) {
                boolean ok = markPaid(params.getOrDefault("out_trade_no", ""));
                send(ex, ok ? 200 : 404, "text/plain", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
            } else {
                String html;
                synchronized (this) {
                    html = api.html(path, params);
                }
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET /gk/classdata?classId=&t= : the class's bytes (Range: bytes=N- gives 206), or 4xx {"error":code}. */
    private void classData(HttpExchange ex, Map<String, String> p) throws IOException {
        int error;
        long size = 0;
        int classId = 0;
        synchronized (this) {
            try {
                classId = Integer.parseInt(p.getOrDefault("classId", ""));
            } catch (NumberFormatException e) {
                classId = -1;
            }
            error = api.classDataError(classId, p.getOrDefault("t", ""));
            if (error == 0) size = classSize(classId);
        }
        if (error != 0) {
            send(ex, error == 1006 ? 403 : 404, "application/json", ("{\"error\":" + error + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String r = range.substring(6);
            from = Long.parseLong(r.substring(0, r.indexOf('-')).trim());
            if (from >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "application/json", "{\"error\":1006}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(range != null ? 206 : 200, size - from);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] buf = new byte[64 * 1024];
            for (long pos = from; pos < size; ) {
                int n = (int) Math.min(buf.length, size - pos);
                fill(buf, pos, classId);
                out.write(buf, 0, n);
                pos += n;
                if (classDataChunkDelayMillis > 0) {
                    out.flush();
                    try {
                        Thread.sleep(classDataChunkDelayMillis);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /** Size of a class's data: between 1 and 3 MB, fixed per class id. */
    static long classSize(int classId) {
        return 1_000_000L + (classId * 7919L) % 2_000_000L;
    }

    /** Byte i of a data stream with the given seed; the same every time. */
    static void fill(byte[] buf, long offset, int seed) {
        for (int i = 0; i < buf.length; i++) {
            long x = offset + i;
            buf[i] = (byte) (x * 31 + seed + (x >> 8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- small helpers shared with Api ----

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final Random RANDOM = new Random();

    static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String time(long ms) {
        return ms == 0 ? "" : LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(MINUTE);
    }

    static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String b64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A map from alternating keys and values, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
