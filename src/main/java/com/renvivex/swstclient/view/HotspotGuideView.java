/*
 * Inflates the guide once per instance and refills its text from the hotspot_guide string, so each
 * call rewrites and returns the same view.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvivex.swstclient.R;

/**
 * Tells the user to join the receiver's hotspot; the password is already on the clipboard.
 */
public class HotspotGuideView {
    private final View view;

    public HotspotGuideView(Context context) {
        // Inflated with no parent, so the XML root's layout params wait for a container.
        view = LayoutInflater.from(context).inflate(R.layout.view_hotspot_guide, null);
    }

    public View setHotspotInfo(String ssid, String password) {
        ((TextView) view.findViewById(R.id.hotspot_guide_textView))
                .setText(view.getContext().getString(R.string.hotspot_guide, ssid, password));
        return view;
    }
}
