/*
 * Loads every image row from MediaStore off the main thread, then fills the grid on the main
 * thread. The grid's adapter reads the same list, so a tapped grid position is also the index into
 * that list. A tap hands the whole list and that index to PhotoActivity, which pages from there.
 * Thumbnails are drawn with Glide from each photo's content uri.
 */
package com.renvivex.swstclient.module.photo.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.adapter.ItemViewAdapter;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the phone's photos (MediaStore, newest first) to show on the receiver: a tap opens
 * PhotoActivity at that photo.
 */
public class PhotoListActivity extends TranslucentBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter, the click handler and the query result; only the main thread changes
     * it, once the query returns.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        ((TextView) findViewById(R.id.title_textView)).setText(R.string.function_photo);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        GridView gridView = findViewById(R.id.photo_gridView);
        gridView.setEmptyView(findViewById(R.id.empty_textView));
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The query runs on the io scheduler, and the result is added on the main thread before
        // notifyDataSetChanged redraws the grid. Until then the empty view shows.
        compositeDisposable.add(Observable.fromCallable(() -> queryPhotos(getContentResolver()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    photos.addAll(list);
                    adapter.notifyDataSetChanged();
                }));
    }

    static ArrayList<Photo> queryPhotos(ContentResolver resolver) {
        ArrayList<Photo> list = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The projection order fixes the column indexes read below (0 is _ID, 1 is DATA, 2 is
        // DISPLAY_NAME), and DATE_ADDED DESC puts the newest first.
        try (Cursor cursor = resolver.query(images, new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                // The row id is appended to the collection uri, so id 42 gives that uri with /42
                // on the end. This means uriOf() always finds a uri for these photos.
                Uri uri = ContentUris.withAppendedId(images, cursor.getLong(0));
                list.add(new Photo(cursor.getString(1), uri.toString(), cursor.getString(2)));
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes photos directly because the adapter counts and binds that same list.
        PhotoActivity.launch(this, new Intent(this, PhotoActivity.class), position, photos);
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }

    private class PhotoAdapter extends ItemViewAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        protected View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        }

        @Override
        protected void bindView(View view, int position) {
            Photo photo = photos.get(position);
            ((TextView) view.findViewById(R.id.item_photo_textView)).setText(photo.getName());
            ImageView image = view.findViewById(R.id.item_photo_imageView);
            // centerCrop fills the cell and crops the edges, unlike the fitCenter used for the
            // full view.
            Glide.with(image).load(PhotoActivity.uriOf(photo)).centerCrop().into(image);
        }
    }
}
