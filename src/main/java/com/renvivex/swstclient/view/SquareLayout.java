/*
 * Sets its height from its width by a ratio and, when untouchable, takes no touch events and shows
 * as disabled.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A menu cell whose height follows its width by a set ratio; an untouchable cell takes no taps.
 */
public class SquareLayout extends RelativeLayout {
    private float widthHeightRatio = 1f;
    private boolean touchable = true;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthHeightRatio(float ratio) {
        // Ratios of 0 or below are ignored, so onMeasure never divides by zero; the same ratio
        // skips the relayout.
        if (ratio > 0 && ratio != widthHeightRatio) {
            widthHeightRatio = ratio;
            requestLayout();
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        setEnabled(touchable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false also keeps every event from the children.
        return touchable && super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 1.5 gives an exact height of 200; the parent's height spec
        // is ignored.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (width / widthHeightRatio), MeasureSpec.EXACTLY));
    }
}
