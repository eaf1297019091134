/*
 * Has two constants, AUTO then MANUAL, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKPcBootStrategy {
    AUTO,
    MANUAL,
}
