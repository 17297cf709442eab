package standin;

import com.alsanix.chexinbang.helper.http.XXTEA;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's servers, which can't be had here: the backend API (api.service.example), the image
 * upload host (cloud.appserver.example), the images it keeps and the push hub (push.example). One JDK HttpServer
 * on 127.0.0.1; the app reaches it through the JVM proxy properties http.proxyHost/http.proxyPort, so its URLs stay.
 * API protocol, as the app sends and parses it: query appkey and timestamp, form field data = XXTEA(request) with
 * the app's key; the reply is the XXTEA of {code, Message, ResultJson}, in quotes.
 */
public class StandInServer {
    public static final String KEY = "YOUR_XXTEA_KEY";
    public static final String IMAGE_HOST = "http://img.service.example/";
    private static StandInServer running;

    public final Store store = new Store();
    public final PushHub hub = new PushHub();
    private final Map<String, Endpoint> api = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    /** The API paths answered since the last reset, in order. */
    public final List<String> answered = new CopyOnWriteArrayList<>();
    /** The last request each API path got since the last reset, decrypted. */
    public final Map<String, String> sent = new ConcurrentHashMap<>();
    /** Paths whose replies wait until the test counts the latch down, as on a slow network. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** One API path: gets the decrypted request, returns what Call.ok/fail build. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** Starts the stand-in once (port -Dstandin.port, else a free one) and points the JVM's HTTP proxy at it. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer(Integer.getInteger("standin.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    private StandInServer(int port) throws IOException {
        AccountApi.register(this);
        TabsApi.register(this);
        CarFriendApi.register(this);
        MemberApi.register(this);
        HomeApi.register(this);
        ShiyingApi.register(this);
        RightsApi.register(this);
        GarageApi.register(this);
        CarApi.register(this);
        OrderApi.register(this);
        WalletApi.register(this);
        CouponApi.register(this);
        MallApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        System.out.println("[stand-in] listening on 127.0.0.1:" + port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the seed data: a test starts from here. */
    public void reset() {
        store.load();
        hub.reset();
        answered.clear();
        sent.clear();
        held.clear();
    }

    public void on(String path, Endpoint endpoint) {
        api.put(path, endpoint);
    }

    /** A path whose requests the app encrypts with a key of its own; the reply keeps KEY, which PraseUtil reads. */
    public void on(String path, String key, Endpoint endpoint) {
        keys.put(path, key);
        api.put(path, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (host.equals("push.example")) {
                hub.serve(ex, path, query(uri.getRawQuery()), form(body));
            } else if (host.equals("cloud.appserver.example")) {
                Uploads.upload(this, ex, body);
            } else if (host.equals("api.service.example")) {
                answerApi(ex, path.substring(1), form(body).get("data"));
            } else {
                Uploads.image(this, ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void answerApi(HttpExchange ex, String path, String data) throws Exception {
        Endpoint endpoint = api.get(path);
        if (endpoint == null) {
            System.out.println("[stand-in] no such API: " + path);
            send(ex, 404, "text/plain", "no such API: " + path);
            return;
        }
        String plain = data == null ? null : XXTEA.Decrypt(data, keys.getOrDefault(path, KEY));
        if (plain != null) {
            sent.put(path, plain);
        }
        CountDownLatch gate = held.get(path);
        if (gate != null) {
            gate.await(10, TimeUnit.SECONDS);
        }
        Reply reply = endpoint.handle(new Call(this, path, plain));
        JsonObject bean = new JsonObject();
        bean.addProperty("code", reply.code);
        bean.addProperty("Message", reply.message);
        bean.addProperty("ResultJson", reply.result);
        send(ex, 200, "application/json", "\"" + XXTEA.Encrypt(bean.toString(), KEY) + "\"");
        answered.add(path);
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(byte[] body) {
        return query(new String(body, StandardCharsets.UTF_8));
    }

    /** What an endpoint answers: the BasicRequestBean fields. */
    public static class Reply {
        final boolean code;
        final String message;
        final String result;

        Reply(boolean code, String message, String result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }
    }

    /** One API request: its path, decrypted data and, when that is a JSON object, the object. */
    public static class Call {
        public final StandInServer server;
        public final Store store;
        public final String path;
        public final String data;
        public final JsonObject json;

        Call(StandInServer server, String path, String data) {
            this.server = server;
            this.store = server.store;
            this.path = path;
            this.data = data;
            JsonObject parsed = null;
            try {
                JsonElement e = data == null ? null : new JsonParser().parse(data);
                parsed = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException ignore) {
                // a bare string such as an OpenCode
            }
            json = parsed == null ? new JsonObject() : parsed;
        }

        public String str(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        }

        public double dbl(String key) {
            String s = str(key);
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        }

        /** The member that the request's OpenCode names, or null. */
        public JsonObject member() {
            return store.memberByOpenCode(str("OpenCode"));
        }

        public Reply ok(Object result) {
            String text = result == null ? "" : result instanceof String ? (String) result
                    : result instanceof JsonElement ? result.toString() : new Gson().toJson(result);
            return new Reply(true, "操作成功", text);
        }

        public Reply fail(String message) {
            return new Reply(false, message, "");
        }
    }
}
