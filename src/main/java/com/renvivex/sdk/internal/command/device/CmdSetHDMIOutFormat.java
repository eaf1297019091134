/*
 * Sent as SetHDMIOutFormat, carrying the SDKHDMIOutFormat value unchanged as its one argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKHDMIOutFormat;

public class CmdSetHDMIOutFormat extends SDKCommand {
    public CmdSetHDMIOutFormat(SDKHDMIOutFormat format) {
        super(format);
    }
}
