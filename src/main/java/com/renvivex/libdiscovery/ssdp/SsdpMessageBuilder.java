/*
 * Produces the four SSDP message kinds as strings. Alive and answer carry the full service block,
 * bye carries only the service's identity, and search carries only the wanted type. SsdpClient
 * tells them apart by their text: first the M-SEARCH line, then the bye NTS line.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

/**
 * Builds the messages' text: HTTP-style lines ended by CRLF, with the headers that SsdpParser
 * reads (USN, NAME, ST, LOCATION ip:port, SSP-DATA json), and a blank line at the end.
 */
final class SsdpMessageBuilder {

    private static final String CRLF = "\r\n";
    /**
     * SsdpClient matches these as substrings, so the exact text here decides what counts as a bye.
     */
    static final String NTS_ALIVE = "NTS: ssdp:alive";
    static final String NTS_BYE = "NTS: ssdp:byebye";

    private SsdpMessageBuilder() {

    }

    private static String service(String id, String ip, int port, String name, String type, Map<String, String> attributes) {
        return "USN: " + id + CRLF
                + "NAME: " + name + CRLF
                + "ST: " + type + CRLF
                + "LOCATION: " + ip + ":" + port + CRLF
                + "SSP-DATA: " + SsdpParser.toJson(attributes) + CRLF
                + CRLF;
    }

    static String buildAlive(String id, String ip, int port, String name, String type, Map<String, String> attributes) {
        return "NOTIFY * HTTP/1.1" + CRLF + NTS_ALIVE + CRLF + service(id, ip, port, name, type, attributes);
    }

    /**
     * An answer has no NTS line, so a client takes it as found.
     */
    static String buildResponse(String id, String ip, int port, String name, String type, Map<String, String> attributes) {
        return "HTTP/1.1 200 OK" + CRLF + service(id, ip, port, name, type, attributes);
    }

    /**
     * A bye has no LOCATION and no attributes: it names the service only by id, name and type.
     */
    static String buildBye(String id, String name, String type) {
        return "NOTIFY * HTTP/1.1" + CRLF + NTS_BYE + CRLF
                + "USN: " + id + CRLF
                + "NAME: " + name + CRLF
                + "ST: " + type + CRLF
                + CRLF;
    }

    /**
     * HOST always names the multicast group and port, whichever targets the message is actually
     * sent to.
     */
    static String buildSearch(String serviceType) {
        return SsdpConstants.MSG_M_SEARCH + CRLF
                + "HOST: " + SsdpConstants.IPV4_LOCAL_MULTICAST_ADDRESS + ":" + SsdpConstants.SSDP_PORT + CRLF
                + "MAN: \"ssdp:discover\"" + CRLF
                + "ST: " + serviceType + CRLF
                + CRLF;
    }
}
