/*
 * Has two constants, ALL then TOUCH_AND_MCU, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKUpgradeType {
    ALL,
    TOUCH_AND_MCU,
}
