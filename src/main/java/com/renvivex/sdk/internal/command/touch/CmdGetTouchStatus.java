/*
 * Adds nothing to SDKCommand: no constructor, fields or methods.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetTouchStatus extends SDKCommand {
}
