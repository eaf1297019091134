/*
 * Declares the device registry: granting devices, enabling them, picking a function, handling and
 * updating from messages, counting, and adding or removing entries by header or id. Devices are
 * grouped by phone type and source, which buildDeviceKey combines with a device id into one string
 * key.
 */
package com.renvivex.swstclient.module.base.api.device;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import java.util.List;

import device.Device;

public interface IDeviceManager extends IServiceInterface {
    BaseGranted grant(Device device, int refuse, boolean ignore);
    String getDeviceId();
    String getDeviceName(Device device);
    boolean setDeviceEnabled(Device device, boolean enabled);
    Function selectFunction(List<Function> functions);
    void handleDeviceMessage(Message message);
    void clear();
    boolean containsDevice(Device device);
    /**
     * Counts devices for one phone type and source, the same pair buildDeviceKey takes.
     */
    int getCount(int phoneType, int from);
    int getOnlineCount();
    String buildDeviceKey(int phoneType, int deviceId, int from);
    int getMaxCount();
    boolean isEmpty();
    List<Device> getDevices();
    void removeDevice(int header);
    void removeDeviceById(int deviceId);
    boolean updateDevice(Message message);
}
