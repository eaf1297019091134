package com.talretec.libpincode.utils;

public class IpUtils {

    /**
     * An IPv4 address as a little-endian int (first octet in the low byte, as WifiInfo gives it)
     * to dotted text: 0x0100007F gives "127.0.0.1".
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
