/*
 * A cancel request whose source stays null until set; its other payload is ComponentAction's
 * slots.
 */
package com.renvivex.swstclient.module.base.component.action;

/**
 * Asks the file upload logic to cancel the share that the source names.
 */
public class ShareCancelAction<T> extends ComponentAction<T> {
    private Object source;

    public ShareCancelAction(String action) {
        super(action);
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }
}
