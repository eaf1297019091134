/*
 * Adds nothing to SDKCommand: no constructor, fields or methods.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeTouchAndMcu extends SDKCommand {
}
