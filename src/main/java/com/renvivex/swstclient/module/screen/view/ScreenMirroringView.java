package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The mirroring state on the menu page: idle, asking, or mirroring.
 */
public class ScreenMirroringView extends FrameLayout {
    public ScreenMirroringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
