/*
 * Read-only: source stays 0 unless JSON parsing fills it by reflection.
 */
package com.renvivex.easiair.protocol.flexible;

/**
 * Flexible message 2: a share is cancelled; source tells by whom.
 */
public class CancelMessage extends BaseFlexibleMessage {

    private int source;

    public int getSource() {
        return source;
    }
}
