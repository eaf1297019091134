/*
 * Holds nested event classes and cannot be instantiated; VolumeChanged carries no data.
 */
package com.renvivex.sdk.event;

/**
 * Events the display's system posts through EventBusManager.
 */
public final class OSEvent {

    private OSEvent() {
    }

    /**
     * The volume or mute state changed.
     */
    public static class VolumeChanged {
    }
}
