// Stand-in for SignalA's IHubProxy (SignalR client, not served): events from and calls to one server hub.
package com.bralabex.SignalA.Hubs;

import org.json.JSONArray;

public interface IHubProxy {
    void On(String eventName, HubOnDataCallback callback);

    void Invoke(String method, JSONArray args, HubInvokeCallback callback);
}
