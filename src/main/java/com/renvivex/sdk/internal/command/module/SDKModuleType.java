/*
 * Constants for CmdModule.obtain; each constant's name() becomes the command name.
 */
package com.renvivex.sdk.internal.command.module;

public enum SDKModuleType {
    START_PC,
    STOP_PC,
}
