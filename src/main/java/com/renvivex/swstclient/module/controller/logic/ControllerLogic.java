package com.renvivex.swstclient.module.controller.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * Sends the remote control's keys to the receiver.
 */
public class ControllerLogic extends BaseComponent {

    @Override
    public void registerObserver() {
    }
}
