/*
 * Every report ends in trackEvent, which writes one log line under the tag Friday only while both
 * flags are set. Anything sent before init, or while uploading is off, is dropped rather than kept
 * for later. The flags are volatile, so they may be set on one thread and read on another. The
 * helpers only shape the text: the event, then key=value or a map. The two duration methods read
 * different clocks, so a start time must come from the clock its method reads.
 */
package com.renvivex.swstclient.module.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.model.RunningTimeRecorder;

import java.util.Map;

/**
 * The app's usage analytics. Events are written to the log once analytics is initialised and
 * uploading is on; the vendor analytics service itself is not part of this build.
 */
public class FridayUtils {
    private static final String TAG = "Friday";
    private static volatile boolean initialized;
    private static volatile boolean uploadEnabled;

    public static void init(Context context) {
        // The context is not kept, and nothing in this class resets the flag.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public static void trackEvent(String event) {
        if (initialized && uploadEnabled) {
            Logger.info(TAG, event);
        }
    }

    public static void trackEventWithValue(String event, String key, String value) {
        // trackEventWithValue("page_resume", "page", "MainActivity") logs "page_resume
        // page=MainActivity".
        trackEvent(event + " " + key + "=" + value);
    }

    public static void reportEventMap(String event, Map<String, Object> values) {
        // The map is written through its own toString and in its own key order, such as "event
        // {count=3}".
        trackEvent(event + " " + values);
    }

    /**
     * The time since startElapsed, on the elapsedRealtime clock.
     */
    public static void trackDuration(String event, long startElapsed) {
        // A start of 5000 read at 7500 logs "duration_ms=2500". elapsedRealtime counts deep sleep
        // and uptimeMillis does not, so a start taken from the other clock gives a wrong or even
        // negative number.
        trackEventWithValue(event, "duration_ms", String.valueOf(SystemClock.elapsedRealtime() - startElapsed));
    }

    /**
     * The time since startUptime, on the uptimeMillis clock.
     */
    public static void onEventDuration(String event, long startUptime) {
        trackEventWithValue(event, "duration_ms", String.valueOf(SystemClock.uptimeMillis() - startUptime));
    }

    /**
     * Ends a timer whose start the RunningTimeRecorder holds under the same name.
     */
    public static void endTimer(String event) {
        Long start = RunningTimeRecorder.getInstance().get(event);
        // With no start under the name, nothing is logged. The start is removed before reporting,
        // so a second endTimer for that name reports nothing until a new start is put.
        if (start != null) {
            RunningTimeRecorder.getInstance().remove(event);
            trackDuration(event, start);
        }
    }

    public static void onDisconnected() {
        trackEvent("client_disconnect");
    }

    public static void onActivityResume(Activity activity) {
        // The simple class name is used, so activities with the same name in different packages
        // log alike.
        trackEventWithValue("page_resume", "page", activity.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        trackEventWithValue("page_pause", "page", activity.getClass().getSimpleName());
    }

    /**
     * onEvent and reportEvent are the other screens' names for trackEvent.
     */
    public static void onEvent(String event) {
        trackEvent(event);
    }

    public static void reportEvent(String event) {
        trackEvent(event);
    }

    public static void reportEvent(String event, String key, String value) {
        trackEventWithValue(event, key, value);
    }
}
