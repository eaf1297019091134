/*
 * Sent as SetLvdsMapValue, with the int value boxed to Integer.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetLvdsMapValue extends SDKCommand {
    public CmdSetLvdsMapValue(int value) {
        super(value);
    }
}
