/*
 * Turns a PIN typed on the phone back into a receiver's IPv4 address and port index, in the mode
 * chosen by setLongPinCode. The PIN's digits are parsed as one number, the low two bits are taken
 * as the port and the rest as the host. The host is then byte-reversed into the little-endian int
 * form.
 */
package com.renvivex.pinlib;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes a PIN the old way into a receiver's address: {"ip": IPv4 as a little-endian int (first
 * octet in the low byte, as WifiInfo gives it), "port": an index 0..3 into the receiver's ports}.
 * <p>
 * A 6-digit PIN is the decimal number host * 4 + port, where host is the receiver's last two
 * octets (third * 256 + fourth); the first two come from the phone's own address. A 9-character
 * PIN is the hex number address * 4 + port, where address is the receiver's whole IPv4 address,
 * first octet highest. A PIN that is not of the form set by setLongPinCode gives an empty map.
 */
public class PINManager {

    private static volatile boolean fullAddress;

    /**
     * true: PINs are 9 hex characters with the whole address; false: 6 digits with the host part.
     */
    public static void setLongPinCode(boolean fullAddress) {
        PINManager.fullAddress = fullAddress;
    }

    public static Map<String, Integer> parsePinCode(String pin, int localIp) {
        Map<String, Integer> result = new HashMap<>();
        // The whole string must match. In 6-digit mode a hex letter and a 5-digit PIN are both
        // rejected.
        if (!pin.matches(fullAddress ? "[0-9A-Fa-f]{9}" : "[0-9]{6}")) {
            return result;
        }
        long value = Long.parseLong(pin, fullAddress ? 16 : 10);
        // 6-digit mode allows at most 262143, that is a 16-bit host and a 2-bit port, so 999999
        // gives an empty map. 9-hex mode allows at most 0x3FFFFFFFF.
        if (value >= (fullAddress ? 1L << 34 : 1L << 18)) {
            return result;
        }
        int port = (int) (value & 3);
        int host = (int) (value >> 2);
        // host is big-endian (first octet highest); the result is little-endian
        int ip = fullAddress ? Integer.reverseBytes(host) : (localIp & 0xFFFF) | Integer.reverseBytes(host & 0xFFFF);
        result.put("ip", ip);
        result.put("port", port);
        return result;
    }
}
