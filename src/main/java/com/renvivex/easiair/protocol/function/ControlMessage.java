/*
 * Remote-control input as a Message; mode is fixed at construction, while the key code, action and
 * position are set afterwards as the id needs.
 */
package com.renvivex.easiair.protocol.function;

import com.renvivex.easiair.protocol.Message;

/**
 * Command type 0x0C, the remote control: id 0x01 a key (Android key code and key action), id 0x02
 * a touchpad move or tap (x, y as the move, action as MotionEvent's).
 */
public class ControlMessage extends Message {
    public static final byte TYPE = 0x0C;
    public static final byte ID_KEY = 0x01;
    public static final byte ID_TOUCH = 0x02;

    private int mode;

    private int keyCode;

    private int action;

    private float x;

    private float y;

    /**
     * Passing ID_KEY or ID_TOUCH picks which of ProtocolConstant's two keys, 0x0C01 or 0x0C02, the
     * message travels under.
     */
    public ControlMessage(byte commandId, int mode) {
        setCommandType(TYPE);
        setCommandId(commandId);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * x and y are set together, so a move sent after this call never carries only one of them
     * updated.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
