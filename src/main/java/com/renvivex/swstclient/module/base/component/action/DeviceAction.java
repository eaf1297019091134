/*
 * A device event with only the inherited ComponentAction slots.
 */
package com.renvivex.swstclient.module.base.component.action;

public class DeviceAction<T> extends ComponentAction<T> {
    public DeviceAction(String action) {
        super(action);
    }
}
