package com.renvivex.swstclient.module.camera.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Sends the phone's camera picture to the receiver.
 */
public class CameraActivity extends TranslucentBarActivity {
}
