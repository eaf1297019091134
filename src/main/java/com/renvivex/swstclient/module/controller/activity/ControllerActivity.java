/*
 * onCreate reads the pattern and mode extras, creates the logic class by reflection, and wires
 * every key and the touchpad to post, which puts an ActionRequest on the RxEventBus. The pattern
 * button flips between keys and touchpad. On finish the current pattern goes back as the result,
 * and onDestroy has the logic remove its observer.
 */
package com.renvivex.swstclient.module.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.component.ActionObserver;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.controller.logic.ControllerLogic;

import core.AppInstance;

/**
 * Uses the phone as the receiver's remote control (extras key_pattern, key_mode; returns
 * key_pattern). Pattern 0 (the session's first) shows the keys, 1 the touchpad; the top bar
 * switches them. The logic that sends to the receiver is the one App.getDeviceInfo names.
 */
public class ControllerActivity extends TranslucentBarActivity {
    public static final int PATTERN_KEYS = 0;
    public static final int PATTERN_TOUCHPAD = 1;
    /**
     * Each row pairs a view id with the KeyEvent code sent as arg1 of ACTION_KEY.
     */
    private static final int[][] KEYS = {
            {R.id.controller_up, KeyEvent.KEYCODE_DPAD_UP}, {R.id.controller_down, KeyEvent.KEYCODE_DPAD_DOWN},
            {R.id.controller_left, KeyEvent.KEYCODE_DPAD_LEFT}, {R.id.controller_right, KeyEvent.KEYCODE_DPAD_RIGHT},
            {R.id.controller_ok, KeyEvent.KEYCODE_DPAD_CENTER}, {R.id.controller_back, KeyEvent.KEYCODE_BACK},
            {R.id.controller_home, KeyEvent.KEYCODE_HOME}, {R.id.controller_menu, KeyEvent.KEYCODE_MENU},
            {R.id.controller_volume_up, KeyEvent.KEYCODE_VOLUME_UP}, {R.id.controller_volume_down, KeyEvent.KEYCODE_VOLUME_DOWN}};

    private ActionObserver logic;
    private int pattern;
    private int mode;
    private float lastX;
    private float lastY;
    private boolean moved;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        ((TextView) findViewById(R.id.title_textView)).setText(R.string.function_controller);
        pattern = getIntent().getIntExtra("key_pattern", PATTERN_KEYS);
        // mode defaults to 1 and travels with every request as its obj.
        mode = getIntent().getIntExtra("key_mode", 1);
        try {
            // newInstance needs an accessible no-argument constructor. A reflective failure leaves
            // logic null, so onDestroy skips removeObserver, while a class that is not an
            // ActionObserver throws a ClassCastException that is not caught.
            logic = (ActionObserver) AppInstance.getApp().getDeviceInfo().getLogicClass().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.error(TAG, "no controller logic", e);
        }
        findViewById(R.id.back_imageView).setOnClickListener(v -> finish());
        // 1 - pattern swaps 0 and 1; any pattern other than 0 shows the touchpad.
        findViewById(R.id.controller_pattern_imageView).setOnClickListener(v -> showPattern(1 - pattern));
        for (int[] key : KEYS) {
            // key is a fresh loop variable on each pass, so each button sends its own code.
            findViewById(key[0]).setOnClickListener(v -> post(ControllerLogic.ACTION_KEY, key[1], null));
        }
        findViewById(R.id.controller_touchpad).setOnTouchListener((v, event) -> onTouchpad(event));
        showPattern(pattern);
    }

    private void showPattern(int pattern) {
        this.pattern = pattern;
        findViewById(R.id.controller_keys_layout).setVisibility(pattern == PATTERN_KEYS ? View.VISIBLE : View.GONE);
        findViewById(R.id.controller_touchpad).setVisibility(pattern == PATTERN_KEYS ? View.GONE : View.VISIBLE);
        ((ImageView) findViewById(R.id.controller_pattern_imageView)).setContentDescription(
                getString(pattern == PATTERN_KEYS ? R.string.controller_touchpad : R.string.controller_keys));
    }

    /**
     * A move sends how far the finger went since the last one; a lift without a move is a tap.
     */
    private boolean onTouchpad(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // lastX and lastY are set after every event, DOWN included, so the first move
                // counts from the touch-down point: down at (100, 200) and a move to (110, 195)
                // sends {10, -5}.
                post(ControllerLogic.ACTION_TOUCH, MotionEvent.ACTION_MOVE, new float[]{event.getX() - lastX, event.getY() - lastY});
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap sends ACTION_UP with no movement; a lift after moving sends nothing.
                    post(ControllerLogic.ACTION_TOUCH, MotionEvent.ACTION_UP, new float[]{0, 0});
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // Consuming every event keeps the later MOVE and UP events coming to this listener.
        return true;
    }

    private void post(String action, int arg1, float[] move) {
        // Key presses carry a null payload, and touch events carry the movement.
        ActionRequest<float[]> request = new ActionRequest<>(action, move);
        request.setArg1(arg1);
        request.setObj(mode);
        RxEventBus.getInstance().postSubjectEvent(request);
    }

    @Override
    protected Runnable getFinishRunnable() {
        // Returns the pattern shown at finish, after any switches the user made.
        return () -> setResult(RESULT_OK, new Intent().putExtra("key_pattern", pattern));
    }

    @Override
    protected void onDestroy() {
        if (logic != null) {
            logic.removeObserver();
        }
        super.onDestroy();
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.top_bar);
    }
}
