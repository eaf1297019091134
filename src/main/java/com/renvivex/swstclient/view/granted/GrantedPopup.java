/*
 * A popup sized to the popup_granted content that opens under an anchor view and is told of
 * touches outside its window.
 */
package com.renvivex.swstclient.view.granted;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvivex.swstclient.R;

/**
 * Points at the device button to say the receiver has granted this phone control.
 */
public class GrantedPopup extends PopupWindow {
    public GrantedPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_granted, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    public void showAtAnchor(View anchor) {
        // Places the popup below the anchor, lined up with its left edge.
        showAsDropDown(anchor);
    }
}
