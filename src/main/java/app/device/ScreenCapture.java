/*
 * Declares a screen capture contract that is deprecated as a whole and member by member: a capture
 * mode, region capture and save by type and Rect, and cache release.
 */
package app.device;

import android.graphics.Rect;

/**
 * 屏幕截图封装
 */
@Deprecated
public interface ScreenCapture {

    // ========== 截图功能 ==========

    /**
     * 设置截图模式
     */
    @Deprecated
    void setCaptureMode(int mode);

    @Deprecated
    void captureRegion(int captureType, Rect region);

    @Deprecated
    void saveRegion(int captureType, Rect region);

    /**
     * 释放截图缓存
     */
    @Deprecated
    void release();

}
