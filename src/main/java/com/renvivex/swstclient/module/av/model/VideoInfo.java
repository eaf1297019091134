package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

public class VideoInfo extends MediaInfo {
    public VideoInfo(Uri uri) {
        super(uri);
    }
}
