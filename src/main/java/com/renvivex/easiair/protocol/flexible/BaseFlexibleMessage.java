/*
 * messageId has no setter: it stays 0 unless reflection fills it, as Gson's parsing does.
 */
package com.renvivex.easiair.protocol.flexible;

import com.renvivex.easiair.protocol.Message;

/**
 * What every flexible payload holds; messageId names its kind (FlexibleMessageDispatcher).
 */
public class BaseFlexibleMessage extends Message {

    private int messageId;

    public int getMessageId() {
        return messageId;
    }
}
