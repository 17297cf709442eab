// Stand-in for SignalA's HubProxy (SignalR client, not served): the IHubProxy that HubConnection creates.
package com.bralabex.SignalA.Hubs;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stores each event callback under its lower-cased name and passes every Invoke to the connection
 * along with this proxy's hub name.
 */
class HubProxy implements IHubProxy {

    private final HubConnection connection;
    private final String hubName;
    private final Map<String, HubOnDataCallback> callbacks = new ConcurrentHashMap<String, HubOnDataCallback>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    @Override
    public void On(String eventName, HubOnDataCallback callback) {
        callbacks.put(eventName.toLowerCase(), callback);
    }

    @Override
    public void Invoke(String method, JSONArray args, HubInvokeCallback callback) {
        connection.invoke(hubName, method, args, callback);
    }

    HubOnDataCallback getCallback(String eventName) {
        return callbacks.get(eventName.toLowerCase());
    }
}
