/*
 * Eager singleton fixed to the audio type, so its release stops the shared media server only while
 * an audio file is bound.
 */
package com.renvivex.swstclient.module.av.helper;

import com.renvivex.swstclient.module.base.api.http.IHttpServer;

/**
 * Sends a local audio file to the receiver.
 */
public class AudioHelper extends MediaHelper {
    private static final AudioHelper INSTANCE = new AudioHelper();

    private AudioHelper() {
        super(IHttpServer.TYPE_AUDIO);
    }

    public static AudioHelper getInstance() {
        return INSTANCE;
    }
}
