/*
 * Holds the receiver's current device set in a map guarded by this object's lock. The map is
 * replaced wholesale whenever a DeviceListMessage arrives through handleDeviceMessage or
 * updateDevice. Devices are keyed by buildDeviceKey, so lookups, enable changes and membership
 * checks match on phone type, device id and source together. The remove methods match on a single
 * field and drop every device that has it. Readers get copies, and the map keeps the list's order.
 */
package com.renvivex.swstclient.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.function.DeviceGrantMessage;
import com.renvivex.easiair.protocol.function.DeviceListMessage;
import com.renvivex.swstclient.module.base.api.device.IDeviceManager;
import com.renvivex.swstclient.module.base.util.InstallationIdUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import device.Device;

/**
 * The devices connected to the receiver, as its last device list named them (at most MAX_COUNT),
 * keyed by phone type, device id and from.
 */
@Route(path = "/device/deviceManager")
public class DeviceManager implements IDeviceManager {
    public static final int MAX_COUNT = 32;

    /**
     * Insertion-ordered, so getDevices returns devices in the order the last list named them.
     */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private Context context;

    @Override
    public synchronized BaseGranted grant(Device device, int refuse, boolean ignore) {
        // Only builds the grant message; the stored set is not touched.
        return new DeviceGrantMessage(device.getDeviceId(), refuse, ignore);
    }

    @Override
    public String getDeviceId() {
        // Needs init to have stored the context first.
        return InstallationIdUtil.getInstallationId(context);
    }

    @Override
    public String getDeviceName(Device device) {
        String name = device.getName();
        // A null or empty name falls back to the numeric id, so device 42 is shown as 42.
        return name == null || name.isEmpty() ? String.valueOf(device.getDeviceId()) : name;
    }

    @Override
    public synchronized boolean setDeviceEnabled(Device device, boolean enabled) {
        Device known = devices.get(keyOf(device));
        // Returns true only when the stored device actually changed. An unknown device or an
        // unchanged state gives false.
        if (known == null || known.isEnabled() == enabled) {
            return false;
        }
        // Changes the stored instance, which is the same object the last device list delivered.
        known.setEnabled(enabled);
        return true;
    }

    @Override
    public Function selectFunction(List<Function> functions) {
        return functions == null || functions.isEmpty() ? null : functions.get(0);
    }

    @Override
    public void handleDeviceMessage(Message message) {
        updateDevice(message);
    }

    @Override
    public synchronized void clear() {
        devices.clear();
    }

    @Override
    public synchronized boolean containsDevice(Device device) {
        return devices.containsKey(keyOf(device));
    }

    @Override
    public synchronized int getCount(int phoneType, int from) {
        int count = 0;
        for (Device device : devices.values()) {
            if (device.getPhoneType() == phoneType && device.getFrom() == from) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int getOnlineCount() {
        return devices.size();
    }

    @Override
    public String buildDeviceKey(int phoneType, int deviceId, int from) {
        // Example: phone type 1, id 42 and from 0 give 1:42:0.
        return phoneType + ":" + deviceId + ":" + from;
    }

    private String keyOf(Device device) {
        return buildDeviceKey(device.getPhoneType(), device.getDeviceId(), device.getFrom());
    }

    @Override
    public int getMaxCount() {
        return MAX_COUNT;
    }

    @Override
    public synchronized boolean isEmpty() {
        return devices.isEmpty();
    }

    @Override
    public synchronized List<Device> getDevices() {
        // A copy, so callers can iterate while the list is replaced.
        return new ArrayList<>(devices.values());
    }

    @Override
    public synchronized void removeDevice(int header) {
        devices.values().removeIf(device -> device.getHeader() == header);
    }

    @Override
    public synchronized void removeDeviceById(int deviceId) {
        devices.values().removeIf(device -> device.getDeviceId() == deviceId);
    }

    /**
     * Takes a device list as the receiver's whole set; false for any other message.
     */
    @Override
    public boolean updateDevice(Message message) {
        if (!(message instanceof DeviceListMessage)) {
            return false;
        }
        synchronized (this) {
            devices.clear();
            // Entries with the same key collapse into one, the later replacing the earlier in its
            // place. Once 32 keys are held, further devices are skipped, repeats included.
            for (Device device : ((DeviceListMessage) message).getDevices()) {
                if (devices.size() < MAX_COUNT) {
                    devices.put(keyOf(device), device);
                }
            }
        }
        return true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
