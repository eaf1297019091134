/*
 * Sent as GetTotalVolumeMode with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetTotalVolumeMode extends SDKCommand {
}
