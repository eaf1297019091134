/*
 * Sent as IsCableNetworkConnected with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdIsCableNetworkConnected extends SDKCommand {
}
