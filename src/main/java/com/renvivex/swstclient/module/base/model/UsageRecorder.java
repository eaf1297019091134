/*
 * Remembers, in a process-wide set, every event string passed to record, so FridayUtils.trackEvent
 * gets each distinct string at most once.
 */
package com.renvivex.swstclient.module.base.model;

import com.renvivex.swstclient.module.base.util.FridayUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports a usage event the first time it happens in this process.
 */
public class UsageRecorder {
    private static final UsageRecorder INSTANCE = new UsageRecorder();
    private final Set<String> recorded = ConcurrentHashMap.newKeySet();

    public static UsageRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String event) {
        // add is true only for the first caller with a given string, across threads too; an event
        // that FridayUtils drops while analytics is off still counts as recorded.
        if (recorded.add(event)) {
            FridayUtils.trackEvent(event);
        }
    }
}
