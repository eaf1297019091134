package com.renvivex.swstclient.module.photo.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Lists the phone's photos to show on the receiver.
 */
public class PhotoListActivity extends TranslucentBarActivity {
}
