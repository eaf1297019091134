/*
 * Has two constants, OFF then ON, so OFF has ordinal 0.
 */
package com.renvivex.sdk.model;

public enum SDKIIpRemoteState {
    OFF,
    ON,
}
