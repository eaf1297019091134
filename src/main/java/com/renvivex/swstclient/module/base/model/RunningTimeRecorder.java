/*
 * One process-wide map from a name to a start time, reached through getInstance. A caller puts the
 * start, and FridayUtils.endTimer later reads and removes it. get gives null for a name with no
 * start, and the concurrent map lets these calls come from any thread.
 */
package com.renvivex.swstclient.module.base.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start times of running jobs, by the name their duration is reported under.
 */
public class RunningTimeRecorder {
    private static final RunningTimeRecorder INSTANCE = new RunningTimeRecorder();
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static RunningTimeRecorder getInstance() {
        return INSTANCE;
    }

    public Long get(String name) {
        return startTimes.get(name);
    }

    public void put(String name, long startTime) {
        startTimes.put(name, startTime);
    }

    public void remove(String name) {
        startTimes.remove(name);
    }
}
