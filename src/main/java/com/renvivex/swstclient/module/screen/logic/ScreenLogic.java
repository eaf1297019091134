package com.renvivex.swstclient.module.screen.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * The screen mirroring session with the receiver (ScreenProjectionLogic actions).
 */
public class ScreenLogic extends BaseComponent {

    @Override
    public void registerObserver() {
    }
}
