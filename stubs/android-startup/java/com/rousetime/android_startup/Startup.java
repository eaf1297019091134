/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
 * here serves: only the calls the app makes, with the library's scheduling (dependency order,
 * the thread each start-up asks for, await for those that ask to be awaited).
 */
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

/**
 * One start-up job; create runs once its dependencies have run.
 */
public interface Startup<T> {
    T create(Context context);

    boolean callCreateOnMainThread();

    boolean waitOnMainThread();

    List<Class<? extends Startup<?>>> dependencies();
}
