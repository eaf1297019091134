/*
 * Adds what a screen needs to the library recorder: a virtual display for the projection and a
 * DrawSurface around the encoder's input. start builds the encoder and draw task and starts
 * capture; the display only appears when the draw task reports onStarted. Each encoder start
 * through onStart swaps the DrawSurface, and resize and rotate rely on this by stopping the
 * encoder.
 */
package mirror;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.renvivex.libscreencamera.base.BaseCameraRecorder;

import media.DrawSurface;
import media.VideoSize;
import model.Size;

/**
 * The screen's recorder: the projection fills a virtual display that draws into the draw task's
 * SurfaceTexture, and the draw task draws each picture into the H.264 encoder's input Surface.
 */
class ScreenRecorder extends BaseCameraRecorder {
    private final MediaProjection projection;
    private final int densityDpi;
    private VirtualDisplay display;
    private Surface displaySurface;
    private DrawSurface encoderSurface;

    ScreenRecorder(MediaProjection projection, int densityDpi) {
        this.projection = projection;
        this.densityDpi = densityDpi;
    }

    void start(VideoSize screen, int width, int height, float bitrateFactor) {
        encoder = createEncoder(screen, new VideoSize(width, height), bitrateFactor, DEFAULT_IFRAME_INTERVAL, null, true);
        drawTask = createDrawTask(width, height, DEFAULT_FPS);
        drawTask.setListener(this);
        // The first DrawSurface uses the requested size; onStart replaces it with one at the size
        // the encoder reports.
        encoderSurface = new DrawSurface(encoder.getInputSurface(), width, height, 0, false, this);
        drawTask.postAddSurface(encoderSurface);
        startCapture();
        encoder.start();
    }

    /**
     * The draw task's SurfaceTexture exists from here on: the screen is projected onto it.
     */
    @Override
    public void onStarted() {
        super.onStarted();
        displaySurface = new Surface(drawTask.getSurfaceTexture());
        // AUTO_MIRROR makes the display show the default display's content at the draw task's
        // size.
        display = projection.createVirtualDisplay("mirror", drawTask.getWidth(), drawTask.getHeight(), densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, displaySurface, null, null);
    }

    /**
     * The encoder started, or restarted with a new codec whose input Surface is new too: the draw
     * task draws into the current one.
     */
    @Override
    public void onStart() {
        // The old DrawSurface is released before the new one is added, so drawing moves off the
        // previous encoder's Surface.
        drawTask.postReleaseSurface(encoderSurface);
        Size size = encoder.getEncodedSize();
        encoderSurface = new DrawSurface(encoder.getInputSurface(), size.width, size.height, 0, false, this);
        drawTask.postAddSurface(encoderSurface);
    }

    void setBitrateFactor(float bitrateFactor) {
        encoder.setBitrateFactor(bitrateFactor);
        // The bitrate is recomputed for the current encoded size, so a new factor takes effect
        // without a restart.
        Size size = encoder.getEncodedSize();
        encoder.setBitrateForSize(size.width, size.height);
    }

    void updateOutputSize(int width, int height) {
        encoder.updateOutputSize(width, height);
    }

    /**
     * Restarts the encoder at the new size; the projected picture follows.
     */
    void resize(int width, int height) {
        // Sizes are stored, the encoder is stopped, and the display is resized last; before
        // onStarted there is no display, so only the sizes change.
        setVideoSize(width, height);
        drawTask.setPreviewSize(width, height);
        encoder.stop();
        if (display != null) {
            display.resize(width, height, densityDpi);
        }
    }

    void rotate(int screenWidth, int screenHeight) {
        Size size = encoder.getEncodedSize();
        boolean landscape = screenWidth > screenHeight;
        // Resizes only when the orientation flips: encoded 720x1280 on a 2340x1080 screen becomes
        // 1280x720, and a matching orientation does nothing.
        if (landscape != size.width > size.height) {
            encoder.setScreenSize(new Size(screenWidth, screenHeight));
            resize(size.height, size.width);
        }
    }

    void requestKeyFrame() {
        encoder.requestSyncFrame();
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        if (display != null) {
            display.release();
            displaySurface.release();
            // Cleared after release, so a second call skips both the display and its surface.
            display = null;
        }
    }
}
