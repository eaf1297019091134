/*
 * Adds nothing to SDKCommand: no constructor, fields or methods.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetEncryptedDeviceName extends SDKCommand {
}
