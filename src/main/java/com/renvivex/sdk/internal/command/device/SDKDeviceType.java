/*
 * Constants for CmdDevice.obtain; each constant's name() becomes the command name.
 */
package com.renvivex.sdk.internal.command.device;

public enum SDKDeviceType {
    SET_LED_STATUS,
}
