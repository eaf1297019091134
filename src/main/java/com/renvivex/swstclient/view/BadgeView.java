/*
 * Wraps an icon and a dot from view_badge; the dot's visibility is the only badge state kept, and
 * the icon's tint is set apart from it.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvivex.swstclient.R;

/**
 * A top bar icon with a dot that marks news (an update, a pending request).
 */
public class BadgeView extends FrameLayout {
    private final ImageView iconView;
    private final View badgeView;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame makes the layout's views its children, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_badge, this, true);
        iconView = findViewById(R.id.badge_icon);
        badgeView = findViewById(R.id.badge_dot);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * A colour of 0 clears the tint.
     */
    public void setIconColorFilter(int color) {
        if (color == 0) {
            iconView.clearColorFilter();
        } else {
            // SRC_IN keeps the icon's shape and fills it with the colour.
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void showBadge() {
        badgeView.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        // GONE also frees the dot's space; isBadgeShown treats anything but VISIBLE as hidden.
        badgeView.setVisibility(GONE);
    }

    public boolean isBadgeShown() {
        return badgeView.getVisibility() == VISIBLE;
    }
}
