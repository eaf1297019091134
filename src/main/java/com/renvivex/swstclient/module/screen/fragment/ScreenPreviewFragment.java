/*
 * A placeholder fragment whose view is a blank View. It keeps a listener reference and a
 * previewing flag, which reset() clears.
 */
package com.renvivex.swstclient.module.screen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A small preview of what is being mirrored; empty until mirroring starts.
 */
public class ScreenPreviewFragment extends Fragment {
    private ScreenProjectionFragment listener;
    private boolean previewing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain View with no layout, so nothing is drawn.
        return new View(inflater.getContext());
    }

    public void setListener(ScreenProjectionFragment listener) {
        this.listener = listener;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void reset() {
        previewing = false;
    }
}
