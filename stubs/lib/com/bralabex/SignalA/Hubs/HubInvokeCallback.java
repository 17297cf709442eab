// Stand-in for SignalA's HubInvokeCallback (SignalR client, not served): the reply to IHubProxy.Invoke, on the main thread.
package com.bralabex.SignalA.Hubs;

public interface HubInvokeCallback {
    void OnResult(boolean succeeded, String response);

    void OnError(Exception ex);
}
