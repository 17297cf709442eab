// Stand-in for SignalA's LongPollingTransport (SignalR client, not served): HubConnection polls with it.
package com.bralabex.SignalA.Transport.Longpolling;

import com.bralabex.SignalA.Transport.ITransport;

public class LongPollingTransport implements ITransport {

    public LongPollingTransport() {
    }

    @Override
    public String getName() {
        return "longPolling";
    }
}
