/*
 * Holds the name and argument array of one service command, both fixed at construction. The array
 * is stored and returned as given, not copied, and toString prints both, for example SetMute[true,
 * false].
 */
package com.renvivex.sdk.internal.command;

import java.util.Arrays;

/**
 * A command for the display's system service: a name and its arguments, which OpenSDK hands on as
 * they are. The name is the class name without its "Cmd" prefix, or, for a command obtained with a
 * type, the name of that type.
 */
public abstract class SDKCommand {
    private final String name;
    private final Object[] args;

    protected SDKCommand(Object... args) {
        // Drops the first three characters whatever they are, so CmdIsMute becomes IsMute; a
        // simple name shorter than three characters makes substring throw.
        this.name = getClass().getSimpleName().substring(3);
        this.args = args;
    }

    protected SDKCommand(Enum<?> type, Object[] args) {
        this.name = type.name();
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(args);
    }
}
