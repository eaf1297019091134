/*
 * Carries PIN requests and replies on the event bus, with action names prefixed by PinLogic's
 * class name so they match what PinLogic subscribes to and posts.
 */
package com.renvivex.swstclient.logic;

import com.renvivex.swstclient.module.base.component.action.ComponentAction;

public class GetPinAction<T> extends ComponentAction<T> {

    private static final String PREFIX = PinLogic.class.getName() + ".";

    /**
     * 根据验证码等信息进行解析的指令
     */
    public static final String ACTION_GET_PIN = PREFIX + "action_get_pin";

    /**
     * 验证码解析结果的回传指令
     */
    public static final String ACTION_GET_PIN_RESPONSE = PREFIX + "action_get_pin_response";

    public GetPinAction(String action) {
        super(action);
    }

    /**
     * PinLogic reads the code back from arg2 and the auto-start flag from obj.
     */
    public GetPinAction(String action, String pinCode, boolean autoStart) {
        super(action);

        setArg2(pinCode);
        setObj(autoStart);
    }
}
