// Stand-in for SignalA's StateBase (SignalR client, not served): one state of a connection.
package com.bralabex.SignalA.Transport;

import com.bralabex.SignalA.ConnectionState;

public class StateBase {

    private final ConnectionState state;

    public StateBase(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }

    @Override
    public String toString() {
        return state.name();
    }
}
