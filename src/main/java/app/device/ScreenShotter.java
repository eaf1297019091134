/*
 * Declares screenshot capture as Bitmaps, saving to a path, and cache handling. Capture methods
 * take a Context and return a Bitmap. Save methods report their outcome through SaveCallback as a
 * success flag and an error message. setFormat and setCropToRect return a ScreenShotter, so
 * configuration calls can be chained before a capture or save.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.model.SDKShotType;

public interface ScreenShotter {
    void recycle();

    Bitmap captureScreen(Context context, boolean enableToastNotification, boolean enableCursorJump);

    int decodeImage(byte[] imageData);

    void clearCache();

    Bitmap captureFullScreen(Context context);

    ScreenShotter setFormat(Bitmap.CompressFormat format);

    void saveRegionAsync(String path, Rect region, SaveCallback callback);

    void saveToFile(String path, SaveCallback callback);

    Bitmap captureWithType(Context context, boolean enableToastNotification, boolean enableCursorJump, SDKShotType shotType);

    Bitmap captureView(Context context, boolean enableCursorJump);

    void saveCompressed(Bitmap.CompressFormat format, boolean isThumbnail, String path, SaveCallback callback);

    void saveWithCallback(String path, boolean isThumbnail, SaveCallback callback);

    ScreenShotter setCropToRect(boolean b);

    interface SaveCallback {
        void onSaved(boolean success, String errorMessage);
    }
}
