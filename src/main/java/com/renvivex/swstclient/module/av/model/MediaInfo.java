package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

/**
 * A local media file the player sends.
 */
public class MediaInfo {
    private final Uri uri;

    public MediaInfo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
