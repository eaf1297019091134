/*
 * Four app-wide settings; only the long PIN code flag can be written through it.
 */
package config;

/**
 * The app-wide settings the main screen reads and the QR scan changes.
 */
public interface AppConfig {
    boolean isLockMode();

    String getPushBaseUrl();

    void setLongPinCode(boolean longPinCode);

    boolean isLongPinCode();
}
