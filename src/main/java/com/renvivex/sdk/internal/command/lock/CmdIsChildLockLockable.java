/*
 * Sent as IsChildLockLockable with no arguments, name taken from the class.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdIsChildLockLockable extends SDKCommand {
}
