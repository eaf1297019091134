/*
 * Three constants used as the type argument of CmdSystem.obtain.
 */
package com.renvivex.sdk.internal.command.system;

public enum SDKSystemType {
    GET_UNKNOWN_SOURCE_STATUS,
    SET_UNKNOWN_SOURCE_STATUS,
    HARDWARE_TEST,
}
