/*
 * Sent as GetColorTemp with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetColorTemp extends SDKCommand {
}
