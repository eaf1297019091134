/*
 * A pair of callbacks for a discovered service appearing or being lost.
 */
package com.renvivex.libdiscovery.ssdp;

public interface ServiceListener {
    void onServiceLost(ServiceInfo serviceInfo);

    void onServiceFound(ServiceInfo serviceInfo);
}
