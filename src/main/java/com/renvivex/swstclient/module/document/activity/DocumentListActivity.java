package com.renvivex.swstclient.module.document.activity;

import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;

/**
 * Lists the phone's documents to show on the receiver.
 */
public class DocumentListActivity extends TranslucentBarActivity {
}
