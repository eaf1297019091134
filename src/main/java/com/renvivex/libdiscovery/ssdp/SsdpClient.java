/*
 * Runs one SSDP search. search installs a message filter and a bind callback, then starts the
 * connector; once bound, the M-SEARCH goes out to every target. From then on each datagram is
 * parsed and, if its service type matches exactly, turned into a found or a lost event.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;

import java.util.List;

/**
 * Ssdp 客户端，用于搜索服务: once bound it sends an M-SEARCH for one service type, and reports the
 * alive, answer and bye messages of that type to a ServiceListener.
 */
public class SsdpClient extends SsdpConnector {

    public SsdpClient(Context context, String localAddress, List<String> targetAddresses) {
        super(context, localAddress, targetAddresses);
    }

    /**
     * Starts the client; other M-SEARCHes and messages of other types are ignored.
     */
    public void search(String serviceType, ServiceListener serviceListener) {
        // The sender's ip and port are not used. Everything reported comes from the message text.
        setListener((message, ip, port) -> {
            // A search carries no service to report, whether it came from another client or from
            // this one.
            if (message.contains(SsdpConstants.MSG_M_SEARCH)) {
                return;
            }
            ServiceInfo serviceInfo = SsdpParser.parseServiceInfo(message);
            if (!serviceType.equals(serviceInfo.getServiceType())) {
                return;
            }
            // Only a bye counts as lost. An alive notify and a search answer both count as found,
            // so a service is reported again each time it re-announces.
            if (message.contains(SsdpMessageBuilder.NTS_BYE)) {
                serviceListener.onServiceLost(serviceInfo);
            } else {
                serviceListener.onServiceFound(serviceInfo);
            }
        });
        setCallback(new ChannelStateListener() {
            @Override
            public void onBound() {
                broadcast(SsdpMessageBuilder.buildSearch(serviceType));
            }

            @Override
            public void onClosed() {
            }
        });
        start();
    }
}
