package com.renvivex.swstclient.module.av.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * Plays the phone's video and audio on the receiver (AVLogic actions).
 */
public class AVLogic extends BaseComponent {
    /**
     * 1 while the receiver plays what the phone sent.
     */
    public static int state;

    @Override
    public void registerObserver() {
    }
}
