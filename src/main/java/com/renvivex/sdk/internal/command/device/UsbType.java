/*
 * Port selector passed as the first argument of CmdGetUsbSource and CmdSetUsbSource.
 */
package com.renvivex.sdk.internal.command.device;

public enum UsbType {
    FRONT,
    SIDE,
    MIC,
    WIFI,
    LEFT,
    RIGHT,
    FUNCTION_1,
    FUNCTION_2,
}
