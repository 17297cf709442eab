/*
 * Stand-in for SignalA's HubConnection (SignalR 1.x client, not served): hubs over long polling (HttpURLConnection).
 * Protocol: base = url without a trailing "/hubs"; every request has the query
 *   clientProtocol=1.3&connectionData=<urlencoded [{"name":"<hub name lower-cased>"}]>
 *   and, after negotiate, &transport=longPolling&connectionToken=<urlencoded token>.
 *   GET  base/negotiate  -> {"ConnectionToken":"..","ConnectionId":".."}
 *   GET  base/connect    -> {"C":"<cursor>","S":1,"M":[]}; state Disconnected -> Connecting -> Connected
 *   POST base/send, form field data={"H":"<hub>","M":"<method>","A":<args>,"I":"<n>"}
 *                        -> {"I":"<n>","R":<result>} (OnResult(true, R)) or {"I":"<n>","E":"<error>"} (OnResult(false, E))
 *   GET  base/poll ...&messageId=<cursor> (may be held ~20 s) -> {"C":"<cursor>","M":[{"H":"<hub>","M":"<event>","A":[..]}]}
 *        each message goes to the On() callback of its hub and event (case-insensitive); then poll again.
 * An IO error while connecting or polling: OnError, state -> Disconnected, no reconnect.
 * Every callback runs on the main Looper.
 */
package com.bralabex.SignalA.Hubs;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;

import com.bralabex.SignalA.ConnectionState;
import com.bralabex.SignalA.Transport.ITransport;
import com.bralabex.SignalA.Transport.Longpolling.JSONHelper;
import com.bralabex.SignalA.Transport.StateBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HubConnection {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private final String baseUrl;
    private final ITransport transport;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, HubProxy> hubs = new ConcurrentHashMap<String, HubProxy>();
    private final AtomicInteger invokeId = new AtomicInteger();
    private StateBase state = new StateBase(ConnectionState.Disconnected);
    private volatile Thread pollThread;
    private volatile HttpURLConnection pollConnection;
    private volatile String connectionToken;
    private String cursor;

    public HubConnection(String url, Context context, ITransport transport) {
        this.baseUrl = url.endsWith("/hubs") ? url.substring(0, url.length() - "/hubs".length()) : url;
        this.transport = transport;
    }

    public abstract void OnError(Exception exception);

    public abstract void OnStateChanged(StateBase oldState, StateBase newState);

    public synchronized IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
        if (state.getState() != ConnectionState.Disconnected) {
            throw new OperationApplicationException("A HubProxy cannot be added after the connection has been started.");
        }
        String name = hubName.toLowerCase();
        HubProxy hub = hubs.get(name);
        if (hub == null) {
            hub = new HubProxy(this, name);
            hubs.put(name, hub);
        }
        return hub;
    }

    public synchronized void Start() {
        if (state.getState() != ConnectionState.Disconnected) {
            return;
        }
        connectionToken = null;
        cursor = null;
        setState(ConnectionState.Connecting);
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndPoll();
            }
        }, "SignalA-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    /** 停止轮询，状态变为 Disconnected */
    public synchronized void Stop() {
        pollThread = null;
        HttpURLConnection conn = pollConnection;
        if (conn != null) {
            conn.disconnect();
        }
        setState(ConnectionState.Disconnected);
    }

    private void setState(ConnectionState newState) {
        final StateBase oldState = state;
        if (oldState.getState() == newState) {
            return;
        }
        final StateBase next = new StateBase(newState);
        state = next;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnStateChanged(oldState, next);
            }
        });
    }

    // 仅当调用线程仍是当前的轮询线程（未 Stop）时变为 Connected
    private synchronized boolean connected() {
        if (pollThread != Thread.currentThread()) {
            return false;
        }
        setState(ConnectionState.Connected);
        return true;
    }

    // 连接或轮询出错：OnError，然后 Disconnected，不重连
    private synchronized void fail(final Exception e) {
        if (pollThread != Thread.currentThread()) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                OnError(e);
            }
        });
        pollThread = null;
        setState(ConnectionState.Disconnected);
    }

    private void connectAndPoll() {
        try {
            connectionToken = request("negotiate", null).getString("ConnectionToken");
            JSONObject reply = request("connect", null);
            if (!connected()) {
                return;
            }
            dispatch(reply);
            while (pollThread == Thread.currentThread()) {
                dispatch(request("poll", null));
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    private void dispatch(JSONObject reply) {
        cursor = reply.optString("C", cursor);
        JSONArray messages = reply.optJSONArray("M");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            HubProxy hub = message == null ? null : hubs.get(message.optString("H").toLowerCase());
            final HubOnDataCallback callback = hub == null ? null : hub.getCallback(message.optString("M"));
            if (callback != null) {
                final JSONArray args = message.optJSONArray("A") != null ? message.optJSONArray("A") : new JSONArray();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnReceived(args);
                    }
                });
            }
        }
    }

    void invoke(String hubName, String method, JSONArray args, final HubInvokeCallback callback) {
        final JSONObject data = new JSONObject();
        try {
            data.put("H", hubName).put("M", method).put("A", args).put("I", String.valueOf(invokeId.getAndIncrement()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject reply = request("send", data.toString());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (reply.has("E")) {
                                callback.OnResult(false, reply.optString("E"));
                            } else {
                                callback.OnResult(true, String.valueOf(reply.opt("R")));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.OnError(e);
                        }
                    });
                }
            }
        }, "SignalA-send");
        thread.setDaemon(true);
        thread.start();
    }

    /** path 为 negotiate/connect/poll/send；data 不为 null 时以表单字段 data POST */
    private JSONObject request(String path, String data) throws IOException {
        JSONArray connectionData = new JSONArray();
        try {
            for (String name : hubs.keySet()) {
                connectionData.put(new JSONObject().put("name", name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder url = new StringBuilder(baseUrl).append('/').append(path)
                .append("?clientProtocol=1.3&connectionData=").append(encode(connectionData.toString()));
        if (connectionToken != null) {
            url.append("&transport=").append(transport.getName()).append("&connectionToken=").append(encode(connectionToken));
        }
        if ("poll".equals(path)) {
            url.append("&messageId=").append(encode(cursor == null ? "" : cursor));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (data == null) {
            pollConnection = conn; // negotiate/connect/poll 都在轮询线程上，Stop() 可断开
        }
        try {
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(("data=" + encode(data)).getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = JSONHelper.ToJSONObject(body.toString("UTF-8"));
            if (reply == null) {
                throw new IOException("Invalid " + path + " reply: " + body.toString("UTF-8"));
            }
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
