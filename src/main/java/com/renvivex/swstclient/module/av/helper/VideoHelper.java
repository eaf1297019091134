package com.renvivex.swstclient.module.av.helper;

/**
 * Sends a local video file to the receiver.
 */
public class VideoHelper {
    private static final VideoHelper INSTANCE = new VideoHelper();

    public static VideoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what it sends to the receiver.
     */
    public void release() {
    }
}
