/*
 * Ties each screen's bus subscriptions to its lifecycle: subclasses add them to
 * mCompositeDisposable in registerObserver. It also lets subclasses take over Back and run a step
 * when the screen finishes.
 */
package com.renvivex.swstclient.module.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvivex.swstclient.module.base.component.ActionObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens: subscribes its bus observers in onCreate and drops them in
 * onDestroy, and routes Back through isBackEnabled/onBackAction.
 */
public class BaseActivity extends FragmentActivity implements ActionObserver {
    /**
     * Named after the runtime subclass, not after BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObserver();
    }

    @Override
    protected void onDestroy() {
        // Observers are dropped before super.onDestroy; clear disposes them but keeps the
        // container open for new ones.
        removeObserver();
        super.onDestroy();
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeObserver() {
        mCompositeDisposable.clear();
    }

    /**
     * The screen's top bar, or null when it has none.
     */
    protected View getTopBarView() {
        return null;
    }

    /**
     * Runs when the screen finishes, before it goes.
     */
    protected Runnable getFinishRunnable() {
        return null;
    }

    /**
     * False by default, so Back goes to the platform's own handling.
     */
    protected boolean isBackEnabled() {
        return false;
    }

    protected void onBackAction() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            onBackAction();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including the one from onBackAction, and before the activity is
        // finished.
        Runnable runnable = getFinishRunnable();
        if (runnable != null) {
            runnable.run();
        }
        super.finish();
    }
}
