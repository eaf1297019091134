/*
 * Lists the phone's videos from MediaStore on the shared media list base, which gets from here the
 * content Uri, the info built for each row, the type code and the icon. Its only own state is the
 * display pattern. The pattern is kept in the fragment arguments, so it lasts through recreation,
 * and it is turned into the inherited grid's column count.
 */
package com.renvivex.swstclient.module.av.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;

/**
 * The phone's videos, as a list (pattern 0, one column) or a chart of thumbnails (pattern 1).
 */
public class VideoListFragment extends MediaListFragment {
    private static final String KEY_PATTERN = "key_pattern";
    /**
     * Column count in chart pattern; every other pattern value gets one column.
     */
    private static final int CHART_COLUMNS = 3;

    public static VideoListFragment newInstance(int pattern) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PATTERN, pattern);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pattern is stored only when arguments exist; without them the value is dropped and
     * getPattern falls back to chart.
     */
    public void setPattern(int pattern) {
        if (getArguments() != null) {
            getArguments().putInt(KEY_PATTERN, pattern);
        }
        applyPattern();
    }

    private int getPattern() {
        return getArguments() != null ? getArguments().getInt(KEY_PATTERN) : AVListActivity.PATTERN_CHART;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied again here because a setPattern call before the view existed found gridView null
        // and only stored the value.
        applyPattern();
    }

    private void applyPattern() {
        if (gridView != null) {
            gridView.setNumColumns(getPattern() == AVListActivity.PATTERN_CHART ? CHART_COLUMNS : 1);
        }
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaInfo createInfo(Uri uri, String path, String name, long duration, long size) {
        return new VideoInfo(uri, path, name, duration, size);
    }

    @Override
    protected int getType() {
        return AVListActivity.TYPE_VIDEO;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.icon_video_tips;
    }
}
