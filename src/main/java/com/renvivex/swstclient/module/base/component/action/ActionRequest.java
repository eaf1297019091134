/*
 * A request event; the second constructor also fills the params slot, which otherwise stays null.
 */
package com.renvivex.swstclient.module.base.component.action;

public class ActionRequest<T> extends ComponentAction<T> {
    public ActionRequest(String action) {
        super(action);
    }

    public ActionRequest(String action, T params) {
        super(action);
        setParams(params);
    }
}
