/*
 * Holds the settings the draw task reads for each output; every value is fixed at construction
 * except drawEnabled, the one flag that may change while drawing goes on.
 */
package media;

import android.view.Surface;

import com.renvivex.libscreencamera.base.SurfaceDrawTask;

/**
 * One output of the draw task: a Surface (or, without one, an offscreen target of width x height),
 * drawn turned by rotation (0, 90, 180 or 270) and optionally flipped upside down. drawCallback is
 * told before and after each draw, or of an idle tick while drawing is disabled.
 */
public class DrawSurface {
    private final Surface surface;
    private final int width;
    private final int height;
    private final int rotation;
    private final boolean flipVertical;
    private final SurfaceDrawTask.DrawFrameCallback drawCallback;
    /**
     * volatile, so a change made on one thread is seen by the reading thread without locking; it
     * starts true, so a new output is drawn unless disabled.
     */
    private volatile boolean drawEnabled = true;

    /**
     * rotation is stored as given, and values other than 0, 90, 180 or 270 are not checked here.
     */
    public DrawSurface(Surface surface, int width, int height, int rotation, boolean flipVertical,
                       SurfaceDrawTask.DrawFrameCallback drawCallback) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.flipVertical = flipVertical;
        this.drawCallback = drawCallback;
    }

    public Surface getSurface() {
        return surface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public SurfaceDrawTask.DrawFrameCallback getDrawCallback() {
        return drawCallback;
    }

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }
}
