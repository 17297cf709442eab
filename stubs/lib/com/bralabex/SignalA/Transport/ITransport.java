// Stand-in for SignalA's ITransport (SignalR client, not served): names the transport sent in "transport=".
package com.bralabex.SignalA.Transport;

public interface ITransport {
    String getName();
}
