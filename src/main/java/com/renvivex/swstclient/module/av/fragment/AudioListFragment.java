/*
 * Fills the shared media grid from MediaStore's external audio table and wraps each row as an
 * AudioInfo. A tap opens the player with TYPE_AUDIO as its request code, and the audio icon stands
 * in as the thumbnail while Glide loads.
 */
package com.renvivex.swstclient.module.av.fragment;

import android.net.Uri;
import android.provider.MediaStore;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;

/**
 * The phone's audio files.
 */
public class AudioListFragment extends MediaListFragment {
    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

    @Override
    protected Uri getContentUri() {
        // The grid reads this table and builds each row's uri from it plus the row id.
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaInfo createInfo(Uri uri, String path, String name, long duration, long size) {
        return new AudioInfo(uri, path, name, duration, size);
    }

    @Override
    protected int getType() {
        return AVListActivity.TYPE_AUDIO;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_audio_tips;
    }
}
