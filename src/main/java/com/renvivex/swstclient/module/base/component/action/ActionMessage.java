/*
 * A projection event with two extra flags, both false until set. getArg and setArg read and write
 * the arg1 slot itself, so a value set under either name is seen under the other.
 */
package com.renvivex.swstclient.module.base.component.action;

/**
 * A screen projection event: arg is arg1 under a short name, and the two flags tell the logic how
 * the stream is to be sent.
 */
public class ActionMessage<T> extends ComponentAction<T> {
    private boolean adtsEnabled;
    private boolean audioEnabled;

    public ActionMessage(String action) {
        super(action);
    }

    public int getArg() {
        return getArg1();
    }

    public void setArg(int arg) {
        setArg1(arg);
    }

    public boolean isAdtsEnabled() {
        return adtsEnabled;
    }

    public void setAdtsEnabled(boolean adtsEnabled) {
        this.adtsEnabled = adtsEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }
}
