package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

/**
 * An audio row; only an info of this class answers AVLogic's audio info request.
 */
public class AudioInfo extends MediaInfo {
    public AudioInfo(Uri uri, String path, String name, long duration, long size) {
        super(uri, path, name, duration, size);
    }
}
