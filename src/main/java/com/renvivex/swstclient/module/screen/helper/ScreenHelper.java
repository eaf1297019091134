/*
 * Runs the capture in a fixed order. setEnabled(true) asks the user through an activity result,
 * onConsent starts the record service with that result, and the service calls back
 * onServiceStarted, which creates the projection and gives it to the listener. One instance holds
 * the listener, the enabled flag and the single live projection. refresh() stops that projection
 * and release() also forgets the listener. Either this class or the system's stop callback clears
 * the projection, so isRunning() follows it.
 */
package com.renvivex.swstclient.module.screen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;

/**
 * Holds the phone's screen capture (MediaProjection) for mirroring: enabled, it asks the system
 * for the capture, starts the record service that holds it, and hands it to the listener.
 */
public class ScreenHelper {
    private static final String TAG = "ScreenHelper";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_DATA = "result_data";
    private static final ScreenHelper INSTANCE = new ScreenHelper();
    private Listener listener;
    private MediaProjection mediaProjection;
    private boolean enabled;
    private ActivityResultLauncher<Intent> consentLauncher;
    /**
     * Clears the field when the system ends the capture, so isRunning() turns false and the next
     * enable asks for consent again.
     */
    private final MediaProjection.Callback stopCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            mediaProjection = null;
        }
    };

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

    /**
     * Enabling without a capture asks the user for one, over the listener's screen.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only a Fragment listener gives an activity to ask from; with any other listener, or with
        // a capture already held, only the flag changes.
        if (enabled && mediaProjection == null && listener instanceof Fragment) {
            requestCapture(((Fragment) listener).requireActivity());
        }
    }

    private void requestCapture(FragmentActivity activity) {
        // Drops a launcher left from an earlier request so that only one registration holds the
        // key at a time.
        if (consentLauncher != null) {
            consentLauncher.unregister();
        }
        // Registered straight on the registry rather than through a lifecycle, so it can be made
        // at any time but must be unregistered by hand, which onConsent does.
        consentLauncher = activity.getActivityResultRegistry().register("screen_capture",
                new ActivityResultContracts.StartActivityForResult(), result -> onConsent(activity, result));
        MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
        consentLauncher.launch(manager.createScreenCaptureIntent());
    }

    /**
     * From Android 10 the projection may only be taken inside a foreground service of the
     * mediaProjection type, so the service starts first and takes it in onServiceStarted.
     */
    private void onConsent(Context context, ActivityResult result) {
        // A result kept from an earlier consent arrives inside register, before the launcher is set.
        if (consentLauncher != null) {
            consentLauncher.unregister();
            consentLauncher = null;
        }
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            Logger.info(TAG, "screen capture refused");
            // A refusal is reported only while still enabled, so a disable during the dialog stays
            // silent.
            if (enabled && listener != null) {
                listener.onHandleScreenProjection(null);
            }
            return;
        }
        // The service class depends on the version: ScreenRecordService on Android 10 and up,
        // ScreenRecordServiceNormal below.
        Class<?> service = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ScreenRecordService.class : ScreenRecordServiceNormal.class;
        Intent intent = new Intent(context, service)
                .putExtra(EXTRA_RESULT_CODE, result.getResultCode())
                .putExtra(EXTRA_RESULT_DATA, result.getData());
        // A foreground start requires a notification soon after, and the service posts one at the
        // start of onStartCommand.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Called by the record service once it runs in the foreground.
     */
    public void onServiceStarted(Context service, int resultCode, Intent data) {
        MediaProjectionManager manager = service.getSystemService(MediaProjectionManager.class);
        // Stops any capture still held, so at most one projection is live.
        refresh();
        mediaProjection = manager.getMediaProjection(resultCode, data);
        // If getMediaProjection returns null there is nothing to watch or hand over, and the
        // listener is not told.
        if (mediaProjection == null) {
            return;
        }
        // Callbacks run on the main looper, so stop events change the field on the main thread.
        mediaProjection.registerCallback(stopCallback, new Handler(Looper.getMainLooper()));
        if (enabled && listener != null) {
            listener.onHandleScreenProjection(mediaProjection);
        }
    }

    /**
     * Drops the current capture, so the next start asks again.
     */
    public void refresh() {
        if (mediaProjection != null) {
            MediaProjection projection = mediaProjection;
            // The field is cleared and the callback removed before stop(), so stopping here does
            // not re-enter onStop.
            mediaProjection = null;
            projection.unregisterCallback(stopCallback);
            projection.stop();
        }
    }

    public void release() {
        refresh();
        // Also drops the listener so the fragment is not kept; a later projection goes to no one
        // until setListener is called again.
        enabled = false;
        listener = null;
    }
}
