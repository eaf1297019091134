/*
 * Has two constants, SUCCESS then FAILED, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKUpgradeResult {
    SUCCESS,
    FAILED,
}
