/*
 * Sent as GetMac with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetMac extends SDKCommand {
}
