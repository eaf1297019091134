/*
 * Sent as SetAndroidEnable with enable and then resetWhenBoot, both boxed, for example
 * SetAndroidEnable[true, false].
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetAndroidEnable extends SDKCommand {
    public CmdSetAndroidEnable(boolean enable, boolean resetWhenBoot) {
        super(enable, resetWhenBoot);
    }
}
