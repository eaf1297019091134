/*
 * A heartbeat event that takes its message at construction; params are set later, if at all.
 */
package com.renvivex.swstclient.module.base.component.action;

/**
 * A heartbeat event: the message is the heartbeat received, the params what the logic needs.
 */
public class HeartbeatAction<T> extends ComponentAction<T> {
    public HeartbeatAction(String action, Object message) {
        super(action);
        setMessage(message);
    }
}
