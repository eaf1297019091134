/*
 * Sent as OnTouchDownWithAutoBrightness with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdOnTouchDownWithAutoBrightness extends SDKCommand {
}
