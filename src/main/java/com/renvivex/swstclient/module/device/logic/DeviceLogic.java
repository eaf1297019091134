/*
 * Filters the server responses for TYPE_DEVICE and turns each one into a single DeviceAction
 * posted on the event bus. Listeners read that action to learn whether a check request is still
 * open or has been settled.
 */
package com.renvivex.swstclient.module.device.logic;

import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;

/**
 * Follows the devices the receiver knows (DeviceLogic actions): when another device asks to share,
 * the receiver asks this phone to check it, and tells it once the request is settled.
 */
public class DeviceLogic extends BaseComponent {
    public static final int TYPE_DEVICE = 0x11;
    public static final int ID_CHECK_REQUEST = 0x01;
    public static final int ID_CHECK_DONE = 0x02;

    @Override
    public void registerObserver() {
        // Only the command type is filtered here; every command id of that type produces an
        // action.
        mCompositeDisposable.add(createDefaultObservable(ActionEvent.class, ServerLogic.ACTION_RECEIVE_RESPONSE)
                .filter(event -> event.getMessage().getCommandType() == TYPE_DEVICE)
                .subscribe(event -> {
                    // obj: whether the request is settled (granted), which clears the badge
                    DeviceAction<Object> action = new DeviceAction<>("DeviceLogic.action_check_request");
                    // Only ID_CHECK_DONE gives true; ID_CHECK_REQUEST and any other id of this
                    // type give false.
                    action.setObj(event.getMessage().getCommandId() == ID_CHECK_DONE);
                    RxEventBus.getInstance().postSubjectEvent(action);
                }));
    }
}
