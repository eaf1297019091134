/*
 * Sent as GetFlickerFreeEnable with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetFlickerFreeEnable extends SDKCommand {
}
