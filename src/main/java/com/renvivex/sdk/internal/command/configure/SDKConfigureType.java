/*
 * Constants for CmdConfigure.obtain; each constant's name() is sent as the command name.
 */
package com.renvivex.sdk.internal.command.configure;

public enum SDKConfigureType {
    GET_MACHINE_PN,
    SET_MACHINE_PN,
    GET_MACHINE_SN_ALIAS,
    SET_MACHINE_SN_ALIAS,
    GET_PRODUCT_MODEL_ALIAS,
    SET_PRODUCT_MODEL_ALIAS,
}
