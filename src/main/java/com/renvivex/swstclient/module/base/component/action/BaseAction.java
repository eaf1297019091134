/*
 * The action name is fixed at construction and is what bus observers filter on; subclasses add the
 * payload.
 */
package com.renvivex.swstclient.module.base.component.action;

/**
 * A bus event, told apart from others of its class by its action name.
 */
public class BaseAction {
    private final String action;

    public BaseAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
