/*
 * Sent as SetHdmiOutEncryptionEnabled, with the enable flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHdmiOutEncryptionEnabled extends SDKCommand {
    public CmdSetHdmiOutEncryptionEnabled(boolean enable) {
        super(enable);
    }
}
