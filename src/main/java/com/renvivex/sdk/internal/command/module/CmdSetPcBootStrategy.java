/*
 * Sent as SetPcBootStrategy, carrying the SDKPcBootStrategy value unchanged as its one argument.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class CmdSetPcBootStrategy extends SDKCommand {
    public CmdSetPcBootStrategy(SDKPcBootStrategy strategy) {
        super(strategy);
    }
}
