/*
 * The pair of hooks the base screen classes call when their lifecycle starts and ends.
 */
package com.renvivex.swstclient.module.base.component;

/**
 * Something that subscribes to RxEventBus actions and can drop its subscriptions again.
 */
public interface ActionObserver {
    void registerObserver();

    void removeObserver();
}
