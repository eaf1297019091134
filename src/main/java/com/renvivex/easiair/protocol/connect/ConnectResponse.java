/*
 * Holds the fields of the reply to a connect request on top of BaseResponse. It is a plain holder
 * with no logic: every field is read and written only through its accessor pair. Field names
 * matter when it is mapped to JSON by Gson, because Gson reads fields rather than accessors.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.BaseResponse;

public class ConnectResponse extends BaseResponse {

    private int controlMode;

    private String deviceUuid;

    private String flavor;

    /**
     * Getter and setter share the array reference, so whoever fills this object and whoever reads
     * it see the same array.
     */
    private int[] functions;

    /**
     * The field name carries the "is" prefix but the accessors are isInSameNetwork and
     * setInSameNetwork, so under Gson's default field naming the JSON key follows the field name,
     * not the accessor.
     */
    private boolean isInSameNetwork;

    private int maxWebcastWindow;

    private int maxWindowCount;

    private String receiverName;

    private int receiverType;

    private String receiverVersion;

    private boolean serverCountdown;

    /**
     * Kept apart from serverCountdown; the setters do not tie the two together, so either can be
     * set without the other.
     */
    private int serverCountdownTime;

    private boolean supportKeyboard;

    private boolean touchable;

    public int getControlMode() {
        return controlMode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getFlavor() {
        return flavor;
    }

    public int[] getFunctions() {
        return functions;
    }

    public int getMaxWebcastWindow() {
        return maxWebcastWindow;
    }

    public int getMaxWindowCount() {
        return maxWindowCount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public String getReceiverVersion() {
        return receiverVersion;
    }

    public int getServerCountdownTime() {
        return serverCountdownTime;
    }

    public boolean isInSameNetwork() {
        return isInSameNetwork;
    }

    public boolean isServerCountdown() {
        return serverCountdown;
    }

    public boolean isSupportKeyboard() {
        return supportKeyboard;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    /**
     * The parameter name lacks the "is" prefix; renaming the field would change its JSON key under
     * Gson's default naming.
     */
    public void setInSameNetwork(boolean inSameNetwork) {
        isInSameNetwork = inSameNetwork;
    }

    public void setMaxWebcastWindow(int maxWebcastWindow) {
        this.maxWebcastWindow = maxWebcastWindow;
    }

    public void setMaxWindowCount(int maxWindowCount) {
        this.maxWindowCount = maxWindowCount;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }

    public void setServerCountdown(boolean serverCountdown) {
        this.serverCountdown = serverCountdown;
    }

    public void setServerCountdownTime(int serverCountdownTime) {
        this.serverCountdownTime = serverCountdownTime;
    }

    public void setSupportKeyboard(boolean supportKeyboard) {
        this.supportKeyboard = supportKeyboard;
    }

    /**
     * Plain assignment; nothing here checks this flag against controlMode or supportKeyboard.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
