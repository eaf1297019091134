/*
 * Sent as SetUsbSource with the port first and then the SDKUSBSource value, for example
 * SetUsbSource[FRONT, source].
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetUsbSource extends SDKCommand {
    public CmdSetUsbSource(UsbType type, SDKUSBSource source) {
        super(type, source);
    }
}
