package com.renvivex.swstclient.module.settings.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * The app's settings (extra key_show_hint: an update is waiting).
 */
public class SettingsActivity extends TranslucentBarActivity {
}
