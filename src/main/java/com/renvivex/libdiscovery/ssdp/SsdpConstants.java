/*
 * Shared values: the port used both to bind and as every target's destination, the default
 * multicast group, and the search request line.
 */
package com.renvivex.libdiscovery.ssdp;

public final class SsdpConstants {

    public static final int SSDP_PORT = 1990;

    public static final String IPV4_LOCAL_MULTICAST_ADDRESS = "239.255.255.250";

    public static final String MSG_M_SEARCH = "M-SEARCH * HTTP/1.1";

}
