/*
 * Adds to AppConfig the state of one receiver session, mostly as getter and setter pairs: who the
 * receiver is and its version, which protocol and connect pattern it uses, what it permits, and
 * what the phone is doing with it. Some values are read only here, such as the debug, store and
 * PIN release flags.
 */
package config;

/**
 * The session state of the connection to a receiver, as Config holds it.
 */
public interface IConfig extends AppConfig {
    String getFlavor();
    int getSupportFunction();
    boolean isPlaying();
    boolean isPushDebug();
    void setSupportFunction(int function);
    String getConnPassword();
    void setConnPassword(String password);
    boolean isCtcpDebug();
    String getReceiverName();
    void setFullScreen(boolean fullScreen);
    void setConnected(boolean connected);
    boolean isAdvancedFeatureEnabled();
    boolean isServerPermissionMode();
    boolean isProtocol61Supported();
    boolean isProtocol63Supported();
    void setProtocolVersion(int version);
    void setReceiverName(String name);
    void setConnectPattern(int pattern);
    void setServerPermissionMode(boolean enabled);
    int getProtocolVersion();
    int getConnectPattern();
    boolean isConnected();
    int getDefaultMode();
    boolean isPinCodeRelease();
    boolean isForceAdvanced();
    boolean isNewProtocol();
    int getPlatform();
    boolean isGooglePlay();
    /**
     * Stored as a single byte, which setGrabHintState writes back.
     */
    byte getGrabHintState();
    boolean isFullScreen();
    boolean isInSameNetwork();
    void setGrabHintState(byte state);
    void setPlaying(boolean playing);
    void setAdvanced(boolean isAdvanced);
    String getReceiverVersion();
    void setInSameNetwork(boolean sameNetwork);
    void setFlavor(String flavor);
    boolean isAVActivityAlive();
    void setReceiverVersion(String receiverVersion);

    /**
     * True when the PIN code library should log, that is when the release PIN scheme is off.
     */
    boolean getEnv();

    /**
     * The device type of the receiver, as its platform bits.
     */
    int getDeviceType();

    /**
     * Like getDefaultMode, read only: nothing in this interface sets the default clarity.
     */
    int getDefaultClarity();
}
