/*
 * A mutable payload holder: arg1 starts at 0 and every other slot at null, and each slot is read
 * and written only through its own pair of accessors. The message slot is an untyped Object here;
 * ActionEvent narrows it to a protocol Message.
 */
package com.renvivex.swstclient.module.base.component.action;

/**
 * A bus event with the optional payload slots the logics fill: an int, a text, an object, typed
 * params and a protocol message.
 */
public class ComponentAction<T> extends BaseAction {
    private int arg1;
    private String arg2;
    private Object obj;
    private T params;
    private Object message;

    public ComponentAction(String action) {
        super(action);
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
