/*
 * Declares touch input control: dispatching SDKMotionEvents, choosing USB and input sources,
 * locking, touch sound, pen and eraser modes, calibration, per-touch screen regions and the touch
 * upgrade type.
 */
package app.device;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKCapTouchUpgradeType;
import com.renvivex.sdk.model.SDKMotionEvent;
import com.renvivex.sdk.model.SDKUSBSource;

/**
 * 触摸相关控制
 */
public interface TouchController {
    // Dispatch a motion event to touch device
    boolean dispatchMotion(SDKMotionEvent event);

    // Get current USB source
    SDKUSBSource getUsbSource();

    void setTouchSound(boolean b);

    void setTouchLocked(boolean b);

    void reset();

    void calibrate();

    /**
     * The parameter is named cameraId, yet the value is the int that getInputSource returns.
     */
    void setInputSource(int cameraId);

    boolean isInputLocked();

    int getInputSource();

    void setMuteTouch(boolean b);

    boolean isPenEnabled();

    void setUpgradeType(SDKCapTouchUpgradeType type);

    /**
     * Unlike setRegion, this takes an int named resize and an enabled flag along with the Rect.
     */
    void setRegionEnabled(int resize, Rect srcRect, boolean enabled);

    void setTimeout(int timeout);

    void setEraser(boolean b);

    boolean isCalibrating();

    /**
     * Declared in an interface, so it is implicitly public static final; its value is fixed at -2.
     */
    int INVALID_ID = -2;

    void setPenEnabled(boolean b);

    boolean isTouchSound();

    void setTouchUsbSource(SDKUSBSource sdkusbSource);

    /**
     * Binds a screen Rect to a single touchId.
     */
    void setRegion(int touchId, Rect screenRegion);

    int getTouchCount();

    SDKCapTouchUpgradeType getUpgradeType();
}
