package com.renvivex.swstclient.module.desktop.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Shows the receiver's desktop on the phone.
 */
public class RemoteDesktopActivity extends TranslucentBarActivity {
}
