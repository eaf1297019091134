/*
 * A heartbeat Message whose two times stay 0 until they are set.
 */
package com.renvivex.easiair.protocol.heartbeat;

import com.renvivex.easiair.protocol.Message;

/**
 * A heartbeat with the sender's and the receiver's clock readings, in milliseconds.
 */
public class HeartBeatMessage extends Message {

    private long sentTimeMs;

    /**
     * receivedTimeMs minus sentTimeMs mixes the transit time with the offset between the two
     * clocks, e.g. 1040 minus 1000 gives 40 ms of both together.
     */
    private long receivedTimeMs;

    public long getSentTimeMs() {
        return sentTimeMs;
    }

    public long getReceivedTimeMs() {
        return receivedTimeMs;
    }

    public void setSentTimeMs(long sentTimeMs) {
        this.sentTimeMs = sentTimeMs;
    }

    public void setReceivedTimeMs(long receivedTimeMs) {
        this.receivedTimeMs = receivedTimeMs;
    }
}
