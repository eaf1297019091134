package com.renvivex.swstclient.module.av.fragment;

import android.os.Bundle;

import com.renvivex.swstclient.module.base.fragment.BaseFragment;

/**
 * The phone's videos, as a list (pattern 0) or a chart of thumbnails (pattern 1).
 */
public class VideoListFragment extends BaseFragment {
    private static final String KEY_PATTERN = "key_pattern";

    public static VideoListFragment newInstance(int pattern) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PATTERN, pattern);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPattern(int pattern) {
        if (getArguments() != null) {
            getArguments().putInt(KEY_PATTERN, pattern);
        }
    }
}
