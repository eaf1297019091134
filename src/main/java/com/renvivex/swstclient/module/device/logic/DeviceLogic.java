package com.renvivex.swstclient.module.device.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * Follows the devices the receiver knows (DeviceLogic actions).
 */
public class DeviceLogic extends BaseComponent {

    @Override
    public void registerObserver() {
    }
}
