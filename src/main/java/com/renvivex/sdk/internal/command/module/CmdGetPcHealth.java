/*
 * Sent as GetPcHealth with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetPcHealth extends SDKCommand {
}
