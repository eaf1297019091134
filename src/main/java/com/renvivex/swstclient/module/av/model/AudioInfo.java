package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

public class AudioInfo extends MediaInfo {
    public AudioInfo(Uri uri) {
        super(uri);
    }
}
