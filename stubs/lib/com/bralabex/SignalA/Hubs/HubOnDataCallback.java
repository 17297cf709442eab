// Stand-in for SignalA's HubOnDataCallback (SignalR client, not served): a hub event's arguments, on the main thread.
package com.bralabex.SignalA.Hubs;

import org.json.JSONArray;

public abstract class HubOnDataCallback {
    public abstract void OnReceived(JSONArray args);
}
