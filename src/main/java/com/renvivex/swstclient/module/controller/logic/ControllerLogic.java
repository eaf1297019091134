/*
 * Subscribes one handler to both remote-control actions and turns each request into
 * ControlMessages sent through the app's message helper: a key request becomes a press and a
 * release, and a touch request becomes one move.
 */
package com.renvivex.swstclient.module.controller.logic;

import android.view.KeyEvent;

import com.renvivex.easiair.protocol.function.ControlMessage;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;

import core.AppInstance;

/**
 * Sends the remote control's keys and touchpad moves to the receiver. ACTION_KEY: arg1 the key
 * code, pressed and released; ACTION_TOUCH: arg1 the MotionEvent action, params the move
 * (float[]{dx, dy}). obj is the controller's mode.
 */
public class ControllerLogic extends BaseComponent {
    public static final String ACTION_KEY = "ControllerLogic.action_key";
    public static final String ACTION_TOUCH = "ControllerLogic.action_touch";

    @Override
    public void registerObserver() {
        // Both actions share send, which checks only for ACTION_KEY, so every other request is
        // handled as a touch.
        mCompositeDisposable.add(createDefaultObservable(ActionRequest.class, ACTION_KEY, ACTION_TOUCH)
                .subscribe(this::send));
    }

    private void send(ActionRequest<?> request) {
        // obj must hold an Integer, and that mode goes into every message built from this request.
        int mode = (Integer) request.getObj();
        if (ACTION_KEY.equals(request.getAction())) {
            // Two messages with the same key code, ACTION_DOWN then ACTION_UP, so one request
            // makes a whole key press.
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                ControlMessage message = new ControlMessage(ControlMessage.ID_KEY, mode);
                message.setKeyCode(request.getArg1());
                message.setAction(action);
                AppInstance.getMessageHelper().sendMessage(ControlMessage.TYPE, ControlMessage.ID_KEY, message);
            }
        } else {
            // params must be a float[] of at least two values: index 0 is dx and index 1 is dy.
            float[] move = (float[]) request.getParams();
            ControlMessage message = new ControlMessage(ControlMessage.ID_TOUCH, mode);
            message.setAction(request.getArg1());
            message.setPosition(move[0], move[1]);
            AppInstance.getMessageHelper().sendMessage(ControlMessage.TYPE, ControlMessage.ID_TOUCH, message);
        }
    }
}
