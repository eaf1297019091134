/*
 * Has two constants, HIDE then SHOW, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKToolBarState {
    HIDE,
    SHOW,
}
