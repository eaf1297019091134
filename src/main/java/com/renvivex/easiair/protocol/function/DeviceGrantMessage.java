/*
 * Also carries BaseGranted's granted flag, but this class sets only deviceId, refuse and ignore,
 * all fixed by the constructor with no setters.
 */
package com.renvivex.easiair.protocol.function;

import com.renvivex.easiair.protocol.connect.BaseGranted;

/**
 * Command 0x10/0x02: the phone lets a waiting device in (refuse 0) or turns it away (refuse 1);
 * ignore leaves the request waiting.
 */
public class DeviceGrantMessage extends BaseGranted {
    public static final byte ID = 0x02;

    private int deviceId;

    private int refuse;

    private boolean ignore;

    public DeviceGrantMessage(int deviceId, int refuse, boolean ignore) {
        // Reuses type 0x10 from DeviceListMessage; ProtocolConstant maps 0x10/0x02 back to this
        // class.
        setCommandType(DeviceListMessage.TYPE);
        setCommandId(ID);
        this.deviceId = deviceId;
        this.refuse = refuse;
        this.ignore = ignore;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getRefuse() {
        return refuse;
    }

    public boolean isIgnore() {
        return ignore;
    }
}
