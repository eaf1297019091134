/*
 * Both public methods reduce to one private scaler: limitSize takes its factor from the longer
 * side, and scaleToScreen takes it from the tighter of two ratios capped at 1.
 */
package util;

import model.Size;

/**
 * Picture sizes for the encoder. Results keep the aspect ratio and have even sides of at least 2,
 * as H.264 encoders need.
 */
public final class SizeUtil {
    private SizeUtil() {
    }

    /**
     * Shrinks width x height so that its longer side is at most limit; a limit of 0 or less, or a
     * size that already fits, leaves it as it is.
     */
    public static Size limitSize(int width, int height, int limit) {
        int longer = Math.max(width, height);
        if (limit <= 0 || longer <= limit) {
            return new Size(width, height);
        }
        return scale(width, height, (float) limit / longer);
    }

    /**
     * The screen's shape scaled down to fit inside width x height, never larger than the screen:
     * e.g. a 1920x1080 screen into 1280x1280 gives 1280x720.
     */
    public static Size scaleToScreen(int screenWidth, int screenHeight, int width, int height) {
        // A screen smaller than the box gives both ratios above 1, and the cap keeps the screen's
        // own size.
        float factor = Math.min(1f, Math.min((float) width / screenWidth, (float) height / screenHeight));
        return scale(screenWidth, screenHeight, factor);
    }

    private static Size scale(int width, int height, float factor) {
        // Rounds, then clears the low bit and floors at 2: limitSize(1920, 1080, 1000) gives a
        // factor of about 0.5208, so the sides are 1000 and about 562.5, which end up as 1000 and
        // 562.
        return new Size(Math.max(2, Math.round(width * factor) & ~1), Math.max(2, Math.round(height * factor) & ~1));
    }
}
