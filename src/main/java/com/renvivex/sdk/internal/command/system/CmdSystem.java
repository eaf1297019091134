/*
 * Built only through obtain, which hands the type and the varargs array to SDKCommand; calling
 * obtain with no extra arguments passes an empty array, not null.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSystem extends SDKCommand {
    private CmdSystem(SDKSystemType type, Object[] args) {
        super(type, args);
    }

    public static CmdSystem obtain(SDKSystemType type, Object... args) {
        return new CmdSystem(type, args);
    }
}
