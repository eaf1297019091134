/*
 * Eager singleton fixed to the video type, so its release stops the shared media server only while
 * a video file is bound.
 */
package com.renvivex.swstclient.module.av.helper;

import com.renvivex.swstclient.module.base.api.http.IHttpServer;

/**
 * Sends a local video file to the receiver.
 */
public class VideoHelper extends MediaHelper {
    private static final VideoHelper INSTANCE = new VideoHelper();

    private VideoHelper() {
        super(IHttpServer.TYPE_VIDEO);
    }

    public static VideoHelper getInstance() {
        return INSTANCE;
    }
}
