package com.renvivex.swstclient.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * The logic of the command link to the receiver (the ConnectServerLogic actions): the connect
 * job gives it its observers.
 */
public class ServerLogic extends BaseComponent {
    @Override
    public void registerObserver() {
    }
}
