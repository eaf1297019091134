/*
 * Holds the receiver's device list; the list starts empty rather than null, and the constructor
 * fixes the type and id.
 */
package com.renvivex.easiair.protocol.function;

import com.renvivex.easiair.protocol.Message;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * Command 0x10/0x01: the phone asks for the devices connected to the receiver, which answers with
 * them; it answers again whenever they change.
 */
public class DeviceListMessage extends Message {
    public static final byte TYPE = 0x10;
    public static final byte ID = 0x01;

    private List<Device> devices = new ArrayList<>();

    public DeviceListMessage() {
        setCommandType(TYPE);
        setCommandId(ID);
    }

    /**
     * Returns the live list, so callers that add to it or clear it change this message.
     */
    public List<Device> getDevices() {
        return devices;
    }
}
