/*
 * Holds the client's connection and feature state as one process-wide instance. Most fields are
 * plain values that connection code sets and reads back through IConfig. A few settings are read
 * from shared preferences on every call, the advanced flag is also persisted, and
 * setProtocolVersion derives the protocol capability flags. The field initializers read resources
 * and preferences through ShareApplication's context, so the instance can only be created after
 * ShareApplication.onCreate has stored that context.
 */
package com.renvivex.swstclient;

import android.preference.PreferenceManager;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.base.util.Constants;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.util.ConnectionManager;

import config.IConfig;

public class Config implements IConfig {

    private static final String TAG = "Config";
    /**
     * getSupportedIds returns this same array, so callers must not change its elements.
     */
    private static final int[] SUPPORTED_IDS = new int[]{
            3,
            4, 6, 7,
            8, 9,
            11,
            12, 13,
            14
    };

    /**
     * Created eagerly when the class initializes, which is also when the field initializers below
     * run.
     */
    private static final Config INSTANCE = new Config();
    private boolean registered;
    //设置手机连接的设备名
    private String receiverName = "";
    private int supportFunction = 0;
    private int connectPattern = 0;
    private int platform;

    //是否处于全屏模式
    private boolean fullScreen;
    private boolean playing = false;
    //当前设备是否连接
    private boolean connected;
    //协议版本号
    private int protocolVersion;

    private byte grabHintState = 0;
    private String connPassword;

    private String flavor = "";
    //验证后的设备是否开启了服务端权限验证
    private boolean serverPermissionMode = false;
    private boolean inSameNetwork;
    //是否支持扫码加入
    private boolean supportsQrScan = ShareApplication.getAppContext().getResources().getBoolean(R.bool.is_support_scan_qr_to_join);
    private boolean supportsProtocol63;
    private boolean supportsProtocol61 = false;
    private String receiverVersion;
    private boolean lockMode;
    private boolean longPinCode;
    /**
     * Starts from the persisted "advanced_code" preference, which setAdvanced writes;
     * isForceAdvanced here always returns false.
     */
    private boolean advancedMode = PreferenceUtil.getBoolean("advanced_code") || isForceAdvanced();

    private Config() {
    }

    public static Config getInstance() {
        return INSTANCE;
    }

    @Override
    public String getFlavor() {
        return flavor;
    }

    @Override
    public int getSupportFunction() {
        return supportFunction;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPushDebug() {
        // Read afresh from the default shared preferences on each call, and false when unset.
        return PreferenceManager.getDefaultSharedPreferences(ShareApplication.getAppContext()).getBoolean("push_message_debug", false);
    }

    @Override
    public void setSupportFunction(int function) {
        this.supportFunction = function;
    }

    @Override
    public String getConnPassword() {
        return connPassword;
    }

    @Override
    public void setConnPassword(String password) {
        connPassword = password;
    }

    @Override
    public boolean isCtcpDebug() {
        return PreferenceManager.getDefaultSharedPreferences(ShareApplication.getAppContext()).getBoolean("ctcp_debug", false);
    }

    @Override
    public String getReceiverName() {
        Logger.log(TAG, "getReceiverName:" + receiverName);
        // A null stored through setReceiverName is reported as an empty string.
        return receiverName == null ? "" : receiverName;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean isAdvancedFeatureEnabled() {
        // Needs both the stored flag and connection readiness, so the feature reports off while
        // ConnectionManager is not ready, even if the user has enabled it.
        return advancedMode && ConnectionManager.getInstance().isReady();
    }

    public int[] getSupportedIds() {
        return SUPPORTED_IDS;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean supportsQrScan() {
        return supportsQrScan;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public boolean isServerPermissionMode() {
        return serverPermissionMode;
    }

    @Override
    public boolean isProtocol61Supported() {
        return supportsProtocol61;
    }

    @Override
    public boolean isProtocol63Supported() {
        return supportsProtocol63;
    }

    @Override
    public void setProtocolVersion(int version) {
        protocolVersion = version;
        // Example: version 62 turns on 61 support but not 63, and version 63 turns on both. Each
        // call recomputes both flags.
        supportsProtocol61 = protocolVersion >= 61;
        supportsProtocol63 = protocolVersion >= 63;
    }

    @Override
    public void setReceiverName(String name) {
        Logger.log(TAG, "setReceiverName:" + name);
        receiverName = name;
    }

    @Override
    public void setConnectPattern(int pattern) {
        connectPattern = pattern;
    }

    @Override
    public void setServerPermissionMode(boolean enabled) {
        serverPermissionMode = enabled;
    }

    @Override
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public int getConnectPattern() {
        return connectPattern;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public int getDefaultMode() {
        return 4;
    }

    @Override
    public boolean isPinCodeRelease() {
        // Defaults to true when the preference is unset, and getEnv returns the opposite.
        return PreferenceManager.getDefaultSharedPreferences(ShareApplication.getAppContext()).getBoolean("pin_code_release", true);
    }

    @Override
    public boolean isForceAdvanced() {
        return false;
    }

    @Override
    public boolean isNewProtocol() {
        // Uses the same stored version as setProtocolVersion, so 11 counts as new and 10 does not.
        return getProtocolVersion() >= 11;
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    @Override
    public boolean isGooglePlay() {
        // Checked case-insensitively against the build flavor constant, not against the flavor
        // field that setFlavor stores.
        return AppBuildConfig.FLAVOR.toLowerCase().contains("googleplay");
    }

    @Override
    public byte getGrabHintState() {
        return grabHintState;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean isInSameNetwork() {
        return inSameNetwork;
    }

    @Override
    public void setGrabHintState(byte state) {
        grabHintState = state;
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void setAdvanced(boolean isAdvanced) {
        advancedMode = isAdvanced;
        // Persisting keeps the choice across restarts, because the field initializer reads this
        // key.
        PreferenceUtil.putBoolean("advanced_code", isAdvanced);
    }

    @Override
    public String getReceiverVersion() {
        return receiverVersion;
    }

    @Override
    public void setInSameNetwork(boolean sameNetwork) {
        inSameNetwork = sameNetwork;
    }

    @Override
    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    @Override
    public boolean isAVActivityAlive() {
        // True while AVActivity holds its static instance reference.
        return AVActivity.sInstance != null;
    }

    @Override
    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }

    @Override
    public boolean isLockMode() {
        return lockMode;
    }

    /**
     * The push message server, from the system property swstclient.push.url.
     */
    @Override
    public String getPushBaseUrl() {
        return System.getProperty("swstclient.push.url", "");
    }

    @Override
    public void setLongPinCode(boolean longPinCode) {
        this.longPinCode = longPinCode;
    }

    @Override
    public boolean isLongPinCode() {
        return longPinCode;
    }

    @Override
    public boolean getEnv() {
        // With the default preference of true, this returns false.
        return !isPinCodeRelease();
    }

    @Override
    public int getDeviceType() {
        // Reports the same stored value as getPlatform.
        return platform;
    }

    @Override
    public int getDefaultClarity() {
        return Constants.ClarityOption.OPTION_AUTO;
    }
}
