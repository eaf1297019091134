/*
 * Has two constants, DEFAULT then CUSTOM, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKLauncherMode {
    DEFAULT,
    CUSTOM,
}
