/*
 * A LinearLayout that also paints one white triangle, placed by the two setters, each of which
 * triggers a redraw.
 */
package com.renvivex.swstclient.module.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a small triangle on its top edge (or its bottom edge when pointing down)
 * that points at the view it drops from.
 */
public class TriangleLinearLayout extends LinearLayout {
    private static final int TRIANGLE_SIZE_DP = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean pointDown;
    private int triangleXMarginStart;

    public TriangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout with no background skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    public void setTrialDirection(Boolean pointDown) {
        this.pointDown = pointDown;
        invalidate();
    }

    public void setTriangleXMarginStart(int marginStart) {
        triangleXMarginStart = marginStart;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the triangle lies beneath them.
        super.onDraw(canvas);
        // At a density of 2.75 the size is 22 px. The base runs from triangleXMarginStart (in
        // pixels) to 44 px past it, and the tip sits 22 px along, at the top edge or, when
        // pointing down, at the bottom edge.
        float size = TRIANGLE_SIZE_DP * getResources().getDisplayMetrics().density;
        float baseY = pointDown ? getHeight() - size : size;
        float tipY = pointDown ? getHeight() : 0;
        path.reset();
        path.moveTo(triangleXMarginStart, baseY);
        path.lineTo(triangleXMarginStart + size, tipY);
        path.lineTo(triangleXMarginStart + 2 * size, baseY);
        path.close();
        canvas.drawPath(path, paint);
    }
}
