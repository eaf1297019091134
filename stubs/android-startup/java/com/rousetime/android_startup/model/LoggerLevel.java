/*
 * Stand-in for the android-startup library (com.rousetime.android_startup), which no registry
 * here serves.
 */
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
