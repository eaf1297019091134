/*
 * Sets the translucent status flag before creation. Each time content is set, the top bar's top
 * padding is replaced with the status bar height.
 */
package com.renvivex.swstclient.module.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen drawn under a translucent status bar: its top bar is padded by the status bar height.
 */
public class TranslucentBarActivity extends BaseActivity {
    /**
     * Another name for the inherited mCompositeDisposable; both refer to one object.
     */
    protected final CompositeDisposable compositeDisposable = mCompositeDisposable;
    private int pageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View topBar = getTopBarView();
        if (topBar != null) {
            // Only the top padding changes; left, right and bottom are kept, and setting content
            // again doesn't add up, since the value is replaced.
            topBar.setPadding(topBar.getPaddingLeft(), getStatusBarHeight(), topBar.getPaddingRight(),
                    topBar.getPaddingBottom());
        }
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, which leaves the top bar unpadded.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    protected void updatePageState(int state) {
        pageState = state;
    }
}
