package com.renvivex.swstclient.module.av.helper;

/**
 * Sends a local audio file to the receiver.
 */
public class AudioHelper {
    private static final AudioHelper INSTANCE = new AudioHelper();

    public static AudioHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what it sends to the receiver.
     */
    public void release() {
    }
}
