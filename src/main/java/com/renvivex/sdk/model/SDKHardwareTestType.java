/*
 * Has two constants, TOUCH then SPEAKER, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKHardwareTestType {
    TOUCH,
    SPEAKER,
}
