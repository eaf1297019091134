/*
 * An SDKCommand subclass with no arguments; only its class sets it apart.
 */
package com.renvivex.sdk.internal.command.systeminfo;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetEp9461Version1 extends SDKCommand {
}
