/*
 * Normalises epoch times whose unit is unknown.
 */
package com.renvivex.swstclient.module.base.util;

public class TimeUtils {
    private static final long MILLIS_THRESHOLD = 100_000_000_000L;

    /**
     * A time in seconds or milliseconds since the epoch, as milliseconds: values below 10^11 are
     * taken as seconds.
     */
    public static Long toTimestamp(Long time) {
        // A value of 1,600,000,000 becomes 1,600,000,000,000; a null time throws on unboxing.
        return time < MILLIS_THRESHOLD ? time * 1000 : time;
    }
}
