/*
 * A mirroring status panel whose three child views are bound by id once the layout has inflated,
 * so every other method needs onFinishInflate to have run first. Each show method sets three
 * things together: the status text, the action button's label and whether the clarity button is
 * visible. setWindowNum and showGrabbed rewrite only the status text, and the next show call puts
 * the standard text back. Callers attach their click handling through the two button getters.
 */
package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvivex.swstclient.module.screen.R;

/**
 * The mirroring state on the menu page: idle, asking, or mirroring, with the button that starts,
 * withdraws or stops, and the clarity button while mirroring.
 */
public class ScreenMirroringView extends FrameLayout {
    private TextView stateText;
    private Button actionButton;
    private Button clarityButton;

    public ScreenMirroringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateText = findViewById(R.id.mirror_state_text);
        actionButton = findViewById(R.id.mirror_action_button);
        clarityButton = findViewById(R.id.mirror_clarity_button);
    }

    public View getActionButton() {
        return actionButton;
    }

    public View getClarityButton() {
        return clarityButton;
    }

    public void showIdle() {
        show(R.string.mirror_state, R.string.mirror_start, GONE);
    }

    public void showRequesting() {
        show(R.string.mirror_requesting, R.string.cancel, GONE);
    }

    public void showMirroring() {
        show(R.string.mirror_on, R.string.mirror_stop, VISIBLE);
    }

    private void show(int state, int action, int clarity) {
        stateText.setText(state);
        actionButton.setText(action);
        clarityButton.setVisibility(clarity);
    }

    /**
     * Only a count above one replaces the text. With 3 the status reads mirror_windows formatted
     * with 3, while 1 or 0 leaves the current text as it is.
     */
    public void setWindowNum(int windowNum) {
        if (windowNum > 1) {
            stateText.setText(getResources().getString(R.string.mirror_windows, windowNum));
        }
    }

    public void showGrabbed(boolean grabbed) {
        stateText.setText(grabbed ? R.string.mirror_grabbed : R.string.mirror_not_grabbed);
    }
}
