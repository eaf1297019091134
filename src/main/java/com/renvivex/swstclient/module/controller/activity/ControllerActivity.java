package com.renvivex.swstclient.module.controller.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Uses the phone as the receiver's remote control (extras key_pattern, key_mode; returns key_pattern).
 */
public class ControllerActivity extends TranslucentBarActivity {
}
