package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

/**
 * A video row; only an info of this class answers AVLogic's video info request.
 */
public class VideoInfo extends MediaInfo {
    public VideoInfo(Uri uri, String path, String name, long duration, long size) {
        super(uri, path, name, duration, size);
    }
}
