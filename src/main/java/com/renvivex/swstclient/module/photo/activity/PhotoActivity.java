package com.renvivex.swstclient.module.photo.activity;

import android.app.Activity;
import android.content.Intent;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.util.ArrayList;

/**
 * Shows photos on the receiver, one at a time, starting at the given one.
 */
public class PhotoActivity extends TranslucentBarActivity {
    public static final String KEY_PHOTOS = "key_photos";
    public static final String KEY_INDEX = "key_index";

    public static void launch(Activity activity, Intent intent, int index, ArrayList<Photo> photos) {
        intent.putExtra(KEY_PHOTOS, photos);
        intent.putExtra(KEY_INDEX, index);
        activity.startActivity(intent);
    }
}
