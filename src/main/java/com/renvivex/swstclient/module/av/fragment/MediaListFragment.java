/*
 * Subclasses name the MediaStore table, how a row becomes a MediaInfo, the player type and the
 * placeholder icon. This class queries the table, keeps the rows in mediaList, and shows them
 * through MediaAdapter. The list is read on the main thread each time the view is created, before
 * the adapter is set, and a tap passes the row at the same position to AVActivity.startPlayer.
 */
package com.renvivex.swstclient.module.av.fragment;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivex.swstclient.module.av.R;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.base.adapter.ItemViewAdapter;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media of one kind, newest first, read from MediaStore when the view is made; a tap
 * plays the file on the receiver.
 */
public abstract class MediaListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The column order must match the indexes loadMedia reads: 0 id, 1 path, 2 display name, 3
     * duration, 4 size.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.SIZE};

    protected GridView gridView;
    /**
     * Shared by the adapter and the click handler, so positions in the grid are positions in this
     * list.
     */
    private final List<MediaInfo> mediaList = new ArrayList<>();

    protected abstract Uri getContentUri();

    protected abstract MediaInfo createInfo(Uri uri, String path, String name, long duration, long size);

    /**
     * AVListActivity.TYPE_VIDEO or TYPE_AUDIO: the player's request code.
     */
    protected abstract int getType();

    protected abstract int getIconResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_list, container, false);
        gridView = view.findViewById(R.id.media_grid);
        gridView.setEmptyView(view.findViewById(R.id.media_empty));
        loadMedia();
        gridView.setAdapter(new MediaAdapter());
        gridView.setOnItemClickListener(this);
        return view;
    }

    private void loadMedia() {
        // Cleared first, so a re-created view does not add the rows twice.
        mediaList.clear();
        try (Cursor cursor = requireContext().getContentResolver().query(getContentUri(), PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // A null cursor gives an empty list and the grid's empty view; try-with-resources
            // closes the cursor and skips a null one.
            while (cursor != null && cursor.moveToNext()) {
                // Each file's uri is the table uri with its _ID appended, and it is what the
                // thumbnail loads.
                Uri uri = ContentUris.withAppendedId(getContentUri(), cursor.getLong(0));
                mediaList.add(createInfo(uri, cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                        cursor.getLong(4)));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AVActivity.startPlayer(requireActivity(), mediaList.get(position), getType());
    }

    private static class ViewHolder {
        private ImageView thumbView;
        private TextView nameView;
        private TextView durationView;
    }

    private class MediaAdapter extends ItemViewAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        protected View createView(ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_media, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.thumbView = view.findViewById(R.id.media_thumb);
            holder.nameView = view.findViewById(R.id.media_name);
            holder.durationView = view.findViewById(R.id.media_duration);
            // The holder rides in the view's tag so bindView finds the child views without
            // searching again.
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, int position) {
            ViewHolder holder = (ViewHolder) view.getTag();
            MediaInfo info = mediaList.get(position);
            holder.nameView.setText(info.getName());
            // The duration is divided by 1000 for formatElapsedTime's seconds, so 90500 shows
            // 01:30.
            holder.durationView.setText(DateUtils.formatElapsedTime(info.getDuration() / 1000));
            // Glide is tied to this fragment, so loads stop with its lifecycle; the subclass icon
            // shows until the thumbnail arrives.
            Glide.with(MediaListFragment.this).load(info.getUri()).placeholder(getIconResId())
                    .into(holder.thumbView);
        }
    }
}
