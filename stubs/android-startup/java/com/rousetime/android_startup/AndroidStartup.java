/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
 * here serves.
 */
package com.rousetime.android_startup;

import java.util.List;

/**
 * A start-up with no dependencies unless it names some.
 */
public abstract class AndroidStartup<T> implements Startup<T> {
    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return null;
    }
}
