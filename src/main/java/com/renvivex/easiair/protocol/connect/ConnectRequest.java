/*
 * Holds the fields of a connect request as a Message subclass. CommandEncoder and MessageEncoder
 * serialise it with the Gson instance from GsonProvider, so these private fields travel as JSON in
 * the CommandPacket data field alongside the inherited Message fields.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

public class ConnectRequest extends Message {

    private int connectType;

    private String deviceName;

    private int deviceType;

    private String deviceUuid;

    private String deviceVersion;

    /**
     * The setter stores the array reference as given, so later changes to the caller's array show
     * up here, and the getter hands out that same array.
     */
    private int[] functions;

    private String originIp;

    private String pinCode;

    public int getConnectType() {
        return connectType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int[] getFunctions() {
        return functions;
    }

    public String getOriginIp() {
        return originIp;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * No copy is taken; sharing the array with the caller is this class's contract.
     */
    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    public void setOriginIp(String originIp) {
        this.originIp = originIp;
    }

    /**
     * Stored and sent exactly as given, with no checks on format or length.
     */
    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
