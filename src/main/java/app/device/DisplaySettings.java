/*
 * Declares boolean display states as is-getters and setters; every setter except setLocked takes a
 * second notify flag beside the new value. isSleeping has no setter here, and setMute has no
 * matching getter.
 */
package app.device;

public interface DisplaySettings {
    boolean isSleeping();

    boolean isStandby();

    boolean isEcoMode();

    void setEcoMode(boolean enabled, boolean notify);

    void setStandby(boolean enabled, boolean notify);

    void setMute(boolean enabled, boolean notify);

    boolean isMirror();

    boolean isHdmiInput();

    void setHdmiInput(boolean enabled, boolean notify);

    void setLocked(boolean locked);

    boolean isLocked();

    void setMirror(boolean enabled, boolean notify);

    boolean isTouchEnabled();

    void setTouchEnabled(boolean enabled, boolean notify);

    boolean isWakeOnLan();

    void setWakeOnLan(boolean enabled, boolean notify);

    boolean isAutoBrightness();

    void setAutoBrightness(boolean enabled, boolean notify);
}
