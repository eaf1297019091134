/*
 * Sent as GetUsbSource, with the UsbType port as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetUsbSource extends SDKCommand {
    public CmdGetUsbSource(UsbType type) {
        super(type);
    }
}
