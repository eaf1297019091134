/*
 * An SDKCommand subclass with no arguments and no members of its own.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSyncSystemTimeToRTC extends SDKCommand {
}
