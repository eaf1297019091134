package com.renvivex.swstclient.module.base.activity;

/**
 * A screen opened from a notification: NotifyManager clears the in-app notice when one starts.
 */
public abstract class NotifyActivity extends TranslucentBarActivity {
}
