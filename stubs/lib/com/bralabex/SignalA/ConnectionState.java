// Stand-in for SignalA's ConnectionState (SignalR client, not served).
package com.bralabex.SignalA;

public enum ConnectionState {
    Disconnected, Connecting, Connected, Reconnecting
}
