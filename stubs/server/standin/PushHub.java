package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in push hub (SignalR 1.x long polling, as the app's SignalA client speaks it under
 * http://push.example/signalr): negotiate, connect, send (hub method calls) and poll.
 * MyService joins with "userConnected"; push(...) sends a "pushMsg" to every connection.
 */
public class PushHub {
    private static final JsonObject CLOSED = new JsonObject();
    private final Map<String, BlockingQueue<JsonObject>> connections = new ConcurrentHashMap<>();
    private final AtomicLong cursor = new AtomicLong();
    /** The arguments of every "userConnected" call, newest last. */
    public final List<JsonArray> joined = new ArrayList<>();

    void serve(HttpExchange ex, String path, Map<String, String> query, Map<String, String> form) throws IOException {
        String token = query.get("connectionToken");
        BlockingQueue<JsonObject> queue = token == null ? null : connections.get(token);
        JsonObject reply = new JsonObject();
        if (path.endsWith("/negotiate")) {
            String id = "c" + cursor.incrementAndGet();
            connections.put(id, new LinkedBlockingQueue<>());
            // The negotiate reply here carries only the token and the connection id, both set to
            // the same value; a SignalR 1.x server also returns the protocol version, the URL and
            // its timeouts, and gives a token that differs from the id.
            reply.addProperty("ConnectionToken", id);
            reply.addProperty("ConnectionId", id);
        } else if (queue == null) {
            StandInServer.send(ex, 404, "text/plain", "unknown connection");
            return;
        } else if (path.endsWith("/connect")) {
            reply.addProperty("C", String.valueOf(cursor.get()));
            reply.addProperty("S", 1);
            reply.add("M", new JsonArray());
        } else if (path.endsWith("/send")) {
            JsonObject call = new JsonParser().parse(form.get("data")).getAsJsonObject();
            if ("userConnected".equalsIgnoreCase(call.get("M").getAsString())) {
                synchronized (joined) {
                    joined.add(call.getAsJsonArray("A"));
                }
            }
            reply.add("I", call.get("I"));
            // R is always true here, whatever hub method was called; in SignalR, R carries that
            // hub method's own return value.
            reply.addProperty("R", true);
        } else if (path.endsWith("/poll")) {
            JsonArray messages = new JsonArray();
            try {
                JsonObject first = queue.poll(10, TimeUnit.SECONDS);
                for (JsonObject m = first; m != null; m = queue.poll()) {
                    if (m == CLOSED) {
                        StandInServer.send(ex, 404, "text/plain", "connection closed");
                        return;
                    }
                    messages.add(m);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply.addProperty("C", String.valueOf(cursor.incrementAndGet()));
            reply.add("M", messages);
        }
        StandInServer.send(ex, 200, "application/json", reply.toString());
    }

    /** Sends one pushMsg (a PushBean: maintitle, subtitle, jumptype, jumpparam...) to every connection. */
    public void push(JsonObject pushBean) {
        JsonObject message = new JsonObject();
        message.addProperty("H", "airlines");
        message.addProperty("M", "pushMsg");
        JsonArray args = new JsonArray();
        args.add(pushBean);
        message.add("A", args);
        for (BlockingQueue<JsonObject> queue : connections.values()) {
            queue.add(message);
        }
    }

    public int connectionCount() {
        return connections.size();
    }

    /** Ends every connection: their pending and later polls fail, so the clients stop. */
    void reset() {
        for (BlockingQueue<JsonObject> queue : connections.values()) {
            queue.add(CLOSED);
        }
        connections.clear();
        synchronized (joined) {
            joined.clear();
        }
    }
}
