package com.renvivex.swstclient.module.av.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvivex.swstclient.module.av.logic.AVLogic;
import com.renvivex.swstclient.module.av.model.AvEntity;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Plays a local video or audio file on the receiver. sInstance is the screen while it lives; the
 * playing logic outlives it in avLogic until the session ends.
 */
public class AVActivity extends TranslucentBarActivity {
    public static final String KEY_AV_ENTITY = "key_av_entity";
    public static final String KEY_MEDIA_URI = "key_media_uri";
    public static AVActivity sInstance;
    public static AVLogic avLogic;

    /**
     * Opens the player for a shared file; the intent already names this screen.
     */
    public static void launch(Activity activity, AvEntity entity, Intent intent) {
        intent.putExtra(KEY_AV_ENTITY, entity);
        activity.startActivity(intent);
    }

    /**
     * Opens the player on the file the receiver is playing; the request code is the media type.
     */
    public static void startPlayer(Activity activity, MediaInfo info, int type) {
        Intent intent = new Intent(activity, AVActivity.class);
        intent.putExtra(KEY_MEDIA_URI, info.getUri());
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
