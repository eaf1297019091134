package com.renvivex.swstclient.module.document.logic;

import com.renvivex.swstclient.module.base.component.BaseComponent;

/**
 * Sends documents to the receiver.
 */
public class DocumentLogic extends BaseComponent {

    @Override
    public void registerObserver() {
    }
}
