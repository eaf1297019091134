/*
 * Sent as IsMute with no arguments, so toString gives IsMute[].
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdIsMute extends SDKCommand {
}
