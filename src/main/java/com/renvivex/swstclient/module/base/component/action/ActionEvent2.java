/*
 * A bus event that adds nothing to ComponentAction but its class.
 */
package com.renvivex.swstclient.module.base.component.action;

public class ActionEvent2<T> extends ComponentAction<T> {
    public ActionEvent2(String action) {
        super(action);
    }
}
