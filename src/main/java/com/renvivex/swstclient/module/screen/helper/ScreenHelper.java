package com.renvivex.swstclient.module.screen.helper;

import android.media.projection.MediaProjection;

/**
 * Holds the phone's screen capture (MediaProjection) for mirroring: enabled, it asks the system
 * for the capture and hands it to the listener.
 */
public class ScreenHelper {
    private static final ScreenHelper INSTANCE = new ScreenHelper();
    private Listener listener;
    private MediaProjection mediaProjection;
    private boolean enabled;

    public interface Listener {
        /**
         * A null projection means the user refused the capture.
         */
        void onHandleScreenProjection(MediaProjection mediaProjection);
    }

    public static ScreenHelper getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return mediaProjection != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Drops the current capture, so the next start asks again.
     */
    public void refresh() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    public void release() {
        refresh();
        enabled = false;
        listener = null;
    }
}
