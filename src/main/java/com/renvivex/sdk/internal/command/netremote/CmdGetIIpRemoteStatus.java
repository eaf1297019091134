/*
 * Sent as GetIIpRemoteStatus with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetIIpRemoteStatus extends SDKCommand {
}
