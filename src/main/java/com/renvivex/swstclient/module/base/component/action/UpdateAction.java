/*
 * An update event with only the inherited ComponentAction slots.
 */
package com.renvivex.swstclient.module.base.component.action;

public class UpdateAction<T> extends ComponentAction<T> {
    public UpdateAction(String action) {
        super(action);
    }
}
