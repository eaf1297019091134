/*
 * Pages through a list of photos passed in the intent. It draws the current photo with Glide and
 * offers it to the receiver through DocumentHelper.share() each time the page changes. Because
 * share() releases the previous share first, moving to another photo stops the one before it.
 * DocumentHelper's state events come back over the event bus and set the status text.
 */
package com.renvivex.swstclient.module.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Shows photos on the receiver, one at a time, starting at the given one: each photo shown here
 * goes to the receiver as an image file that it opens (DocumentHelper); previous and next step
 * through the list.
 */
public class PhotoActivity extends TranslucentBarActivity {
    public static final String KEY_PHOTOS = "key_photos";
    public static final String KEY_INDEX = "key_index";

    private ArrayList<Photo> photos;
    private int index;
    private TextView stateView;

    public static void launch(Activity activity, Intent intent, int index, ArrayList<Photo> photos) {
        // The list travels as a Serializable extra, which the Photo data class allows.
        intent.putExtra(KEY_PHOTOS, photos);
        intent.putExtra(KEY_INDEX, index);
        activity.startActivity(intent);
    }

    static Uri uriOf(Photo photo) {
        return photo.getUri() != null ? Uri.parse(photo.getUri()) : Uri.fromFile(new File(photo.getPath()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        photos = (ArrayList<Photo>) getIntent().getSerializableExtra(KEY_PHOTOS);
        // A missing or empty list leaves nothing to page through, so the screen closes before any
        // view is looked up.
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        stateView = findViewById(R.id.photo_state_textView);
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        findViewById(R.id.photo_prev_button).setOnClickListener(v -> show(index - 1));
        findViewById(R.id.photo_next_button).setOnClickListener(v -> show(index + 1));
        show(getIntent().getIntExtra(KEY_INDEX, 0));
    }

    private void show(int position) {
        // Out-of-range positions are ignored, so prev at the first photo or next at the last
        // changes nothing.
        if (position < 0 || position >= photos.size()) {
            return;
        }
        index = position;
        Photo photo = photos.get(index);
        ((TextView) findViewById(R.id.title_textView)).setText(photo.getName());
        // The end buttons are disabled as well, so the user sees there is no further photo that
        // way.
        findViewById(R.id.photo_prev_button).setEnabled(index > 0);
        findViewById(R.id.photo_next_button).setEnabled(index < photos.size() - 1);
        Glide.with(this).load(uriOf(photo)).fitCenter().into((ImageView) findViewById(R.id.photo_imageView));
        String type = URLConnection.guessContentTypeFromName(String.valueOf(photo.getName()));
        DocumentHelper.getInstance().share(this, uriOf(photo), photo.getName(), type != null ? type : "image/*");
    }

    @Override
    public void registerObserver() {
        mCompositeDisposable.add(RxEventBus.observe(ActionEvent.class, DocumentHelper.ACTION_STATE)
                .subscribe(this::onShareState));
    }

    private void onShareState(ActionEvent event) {
        int[] texts = {R.string.photo_sending, R.string.photo_shown, R.string.share_cancelled, R.string.share_failed};
        // arg1 is a DocumentHelper STATE_* from 1 to 4, shifted to the array index 0 to 3; for
        // example STATE_DONE (2) shows texts[1], photo_shown.
        stateView.setText(texts[event.getArg1() - 1]);
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }
}
