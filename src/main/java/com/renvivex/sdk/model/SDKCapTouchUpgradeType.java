/*
 * An enum with no constants, so no instance of it can exist.
 */
package com.renvivex.sdk.model;

public enum SDKCapTouchUpgradeType {
}
