/*
 * Loads the PinCodeService native library when the class initializes and exposes native calls to
 * set up logging, generate pin codes and parse them.
 */
package com.talretec.libpincode;

import java.util.Map;

public class PinCodeManager {

    static {
        System.loadLibrary("PinCodeService");
    }

    public static native void setupEnv(boolean showLog);

    public static native String generatePinCode(boolean useV3Protocol, int mode, int port, String busiCode);

    public static native Map<String, Object> parsePinCode(String pin);

}
