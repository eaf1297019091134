/*
 * Runs an EGL task that owns one external texture and its SurfaceTexture, and copies each frame
 * from it into any number of DrawSurface targets. onStart builds the renderer, texture and
 * SurfaceTexture and queues drawRunnable. That runnable sleeps for the frame interval, latches the
 * newest image, and draws it into every registered EGL surface with that surface's rotation and
 * flip. It then offers itself again as MSG_DRAW_FRAME, which processRequest runs, so the loop
 * keeps itself going. Surfaces are added and released through queueEvent; addSurfaceSync and
 * setPreviewSize block the caller for up to one second. releaseSelf drops pending draw requests,
 * releases all surfaces and stops the task, and onStop frees GL objects and quits the helper
 * HandlerThread.
 */
package com.renvivex.libscreencamera.base;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.renvivex.log.loglib.Logger;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLUtils;
import com.serenegiant.glutils.ISurface;
import com.serenegiant.utils.MessageTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import logging.LogUtil;
import media.DrawSurface;

public class SurfaceDrawTask extends EglTask {
    private static final String TAG = "com.renvivex.libscreencamera." + SurfaceDrawTask.class.getSimpleName();

    /**
     * Request code under which each frame's draw runnable is offered; scheduleDraw and releaseSelf
     * remove pending requests by this code.
     */
    private static final int MSG_DRAW_FRAME = 291;
    /**
     * processRequest treats this code as a no-op; releaseSelf only removes pending requests
     * carrying it.
     */
    private static final int MSG_RELEASE = -1;

    private SurfaceTexture surfaceTexture;
    /**
     * Filled from the SurfaceTexture each frame. mvpMatrix is a per-surface copy that receives the
     * rotation, so texMatrix stays unrotated for the next surface.
     */
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    /**
     * The sleep before each frame. initDrawParams and setDesiredFps derive it from the frame rate,
     * and drawRunnable reads it fresh at the start of every frame.
     */
    private long drawIntervalMs;
    private GLDrawer2D glRenderer;
    private int textureId;
    private int width;
    private int height;
    /**
     * Maps each registered target to its EGL surface, either window-backed or offscreen; a target
     * already present as a key is not added again.
     */
    private HashMap<DrawSurface, EGLBase.IEglSurface> surfaceMap;

    /**
     * Created in onStart on its own HandlerThread; getHandler returns null until then, and onStop
     * removes draw messages from it and quits the thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    private DrawTaskListener drawTaskListener;
    /**
     * Written from any thread by setDropFrameMs and taken by the draw loop, which is why it is
     * atomic.
     */
    private final AtomicLong dropFrameMs = new AtomicLong();
    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            long interval = drawIntervalMs;
            // dropFrameMs is one-shot and only lengthens the wait. With a 30 ms interval and
            // dropFrameMs 100, this frame waits 100 ms and later frames return to 30 ms.
            // Taken and cleared at once, so a value set meanwhile is kept for the next frame.
            long drop = dropFrameMs.getAndSet(0);
            if (drop > 0) {
                interval = Math.max(drop, interval);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Latches the newest image into textureId; the transform matrix read next belongs to
            // that image.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // A disabled surface still gets onFrameIdle each frame, so its owner learns that no
            // frame was drawn.
            for (DrawSurface surface : surfaceMap.keySet()) {
                DrawFrameCallback callback = surface.getDrawCallback();
                if (surface.isDrawEnabled()) {
                    if (callback != null) {
                        callback.onSurfaceBeforeDraw(surface);
                    }
                    drawSurface(surface);
                    if (callback != null) {
                        callback.onSurfaceAfterDraw(surface);
                    }
                } else {
                    if (callback != null) {
                        callback.onFrameIdle();
                    }
                }
            }
            // Switches back to the task's own EGL surface after the per-surface swaps, before
            // clearing and flushing.
            makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glFlush();

            // processRequest runs the Runnable carried by MSG_DRAW_FRAME, so handing over this
            // runnable queues the next frame.
            offer(MSG_DRAW_FRAME, this);
        }
    };

    /**
     * Called from postAddSurface or addSurfaceSync. A Surface that is no longer valid is rejected,
     * and an unknown target gets a window or offscreen EGL surface.
     */
    private void addSurface(DrawSurface surface) {
        if (surfaceMap == null) {
            return;
        }
        if (surfaceMap.containsKey(surface)) {
            return;
        }
        Surface s = surface.getSurface();
        if (s != null && !s.isValid()) {
            LogUtil.debug(TAG, "doAddSurface surface invalid!");
            return;
        }
        makeCurrent();
        EGLBase.IEglSurface input = null;

        // without a Surface an offscreen target of the surface's size is used
        if (s != null) {
            input = getEgl().createFromSurface(s);
        } else {
            input = getEgl().createOffscreen(surface.getWidth(), surface.getHeight());
        }

        surfaceMap.put(surface, input);
        // Replaces any pending draw request so the new surface receives a frame.
        scheduleDraw();
    }

    private void drawSurface(DrawSurface surface) {
        int rotation = surface.getRotation();
        // A rotation other than 0, 90, 180 or 270 skips this surface for the frame, and nothing is
        // cleared or swapped on it.
        if (!isValidRotation(rotation)) {
            return;
        }
        ISurface input = surfaceMap.get(surface);
        input.makeCurrent();
        if (glRenderer.isGLES3) {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Starts from a fresh copy for every surface, so rotations applied for earlier surfaces do
        // not accumulate.
        System.arraycopy(texMatrix, 0, mvpMatrix, 0, texMatrix.length);
        Matrix.rotateM(mvpMatrix, 0, rotation, 0.0f, 0.0f, -1.0f);
        if (surface.isFlipVertical()) {
            // The flip is applied to the renderer's own matrix, which all surfaces share, so it is
            // undone after the swap below.
            Matrix.scaleM(glRenderer.getMvpMatrix(), 0, 1, -1, 1);
        }
        applyRotationOffset(rotation);
        glRenderer.draw(textureId, mvpMatrix, 0);
        // Presents the drawn frame on this surface's EGL target.
        input.swap();
        // undo the vertical flip for the next surface
        if (surface.isFlipVertical()) {
            Matrix.scaleM(glRenderer.getMvpMatrix(), 0, 1, -1, 1);
        }
    }

    public SurfaceDrawTask(int width, int height, int desiredFps) {
        super(GLUtils.getSupportedGLVersion(), null, 0);

        initDrawParams(width, height, desiredFps);
    }

    /**
     * Shifts coordinates so that the rotation about the origin lands them back in the 0..1 texture
     * range. The product is tex · R · T, so T acts first: at 90 degrees x moves from 0..1 to
     * −1..0, and R, which maps (x, y) to (y, −x), brings it back to 0..1. Rotation 0 needs no
     * shift.
     */
    private void applyRotationOffset(int rotation) {
        switch (rotation) {
            case 90:
                Matrix.translateM(mvpMatrix, 0, -1.0f, 0.0f, 0.0f);
                break;
            case 180:
                Matrix.translateM(mvpMatrix, 0, -1.0f, -1.0f, 0.0f);
                break;
            case 270:
                Matrix.translateM(mvpMatrix, 0, 0.0f, -1.0f, 0.0f);
                break;
        }
    }

    private void initDrawParams(int width, int height, int desiredFps) {
        LogUtil.debug(TAG, "initSurfaceDrawTask:" + width + " height:" + height + " desiredFps:" + desiredFps);
        surfaceMap = new HashMap<>();

        this.width = width;
        this.height = height;
        // At 30 fps, 1000 / 30 = 33.3, which truncates to 33, and minus 3 gives a 30 ms sleep.
        drawIntervalMs = (long) ((1000f / desiredFps)) - 3;
    }

    private boolean isValidRotation(int rotation) {
        return rotation == 0 || 90 == rotation || 180 == rotation || 270 == rotation;
    }

    /**
     * Both this method and addSurfaceBlocking pass straight through to addSurface; only their
     * callers differ, one queued without waiting and the other waited on.
     */
    private void addSurfaceInternal(DrawSurface surface) {
        addSurface(surface);
    }

    private void addSurfaceBlocking(DrawSurface surface) {
        addSurface(surface);
    }

    /**
     * Releases both the EGL surface and the DrawSurface's Android Surface, so every Surface handed
     * to the task is released here.
     */
    private void releaseAllSurfaces() {
        if (surfaceMap == null || surfaceMap.size() == 0) {
            return;
        }
        for (Map.Entry<DrawSurface, EGLBase.IEglSurface> map : surfaceMap.entrySet()) {
            DrawSurface surface = map.getKey();
            ISurface input = map.getValue();
            if (input != null) {
                input.release();
            }
            Surface s = surface.getSurface();
            if (s != null) {
                s.release();
            }
        }
        surfaceMap.clear();
    }

    /**
     * Unknown surfaces are ignored; for a known one, both its EGL surface and its Android Surface
     * are released before the entry is removed.
     */
    private void releaseSurface(DrawSurface surface) {
        if (surfaceMap == null || surfaceMap.size() == 0) {
            return;
        }
        if (!surfaceMap.containsKey(surface)) {
            return;
        }
        ISurface input = surfaceMap.get(surface);
        if (input != null) {
            input.release();
        }
        Surface s = surface.getSurface();
        if (s != null) {
            s.release();
        }
        surfaceMap.remove(surface);
    }

    // Runs the task on the GL thread and waits up to one second for it to finish.
    private void runOnGlThreadAndWait(final Runnable task) {
        final Object lock = new Object();
        // finished starts true and is cleared once the task has run. The caller waits only while
        // it is still set, and both sides hold lock, so a task that completed before the wait is
        // not waited on.
        final AtomicBoolean finished = new AtomicBoolean(true);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (lock) {
                    finished.set(false);
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            try {
                if (finished.get()) {
                    // After one second the caller returns whether or not the task has run.
                    lock.wait(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseResources() {
        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null, null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        drawRunnable = null;
    }

    /**
     * Queues release of all surfaces through queueEvent, then a final runnable that interrupts the
     * running thread and calls the base releaseSelf().
     */
    @Override
    public void releaseSelf() {
        LogUtil.debug(TAG, "releaseSelf:");
        // Dropping pending requests first stops already queued frames from drawing while the
        // teardown events are queued.
        removeRequest(MSG_RELEASE);
        removeRequest(MSG_DRAW_FRAME);
        postReleaseAll();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().interrupt();
                SurfaceDrawTask.super.releaseSelf();
            }
        });
    }

    /**
     * Task-level events: onDrawError comes from onError, onStarted comes after GL setup in
     * onStart, and onStopped comes from onStop.
     */
    public interface DrawTaskListener {
        void onDrawError(int code, String message);

        void onStopped();

        void onStarted();
    }

    public void setListener(DrawTaskListener listener) {
        drawTaskListener = listener;
    }

    /**
     * Returns at once; addSurface runs later from the task's event queue.
     */
    public void postAddSurface(final DrawSurface surface) {
        queueEvent(() -> SurfaceDrawTask.this.addSurfaceInternal(surface));
    }

    /**
     * Null surfaces are ignored; otherwise the caller waits up to one second for addSurface to
     * finish.
     */
    public void addSurfaceSync(final DrawSurface surface) {
        if (surface == null) {
            return;
        }
        runOnGlThreadAndWait(() -> SurfaceDrawTask.this.addSurfaceBlocking(surface));
    }

    /**
     * Affects only the next frame, as drawRunnable describes.
     */
    public void setDropFrameMs(int dropFrameMs) {
        LogUtil.debug(TAG, "dropFrameMs:" + dropFrameMs);
        this.dropFrameMs.set(dropFrameMs);
    }

    public Handler getHandler() {
        return handler;
    }

    public int getHeight() {
        return height;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A message containing "createWindowSurface failed" reports code 15 and keeps the task
     * running. Any other exception reports code 8, runs onStop() and returns true.
     */
    @Override
    protected boolean onError(Throwable e) {
        // The listener receives the exception's string form after the fixed prefix.
        int code = 8;
        boolean shouldStop = true;
        if (e.getMessage() != null && e.getMessage().contains("createWindowSurface failed")) {
            code = 15;
            shouldStop = false;
        }
        if (drawTaskListener != null) {
            drawTaskListener.onDrawError(code, "drawer task error: " + e);
        }
        if (shouldStop) {
            onStop();
        }
        return shouldStop;
    }

    @Override
    protected void onStart() {
        // The SurfaceTexture needs the texture returned by initTex, and its buffer size comes from
        // width and height. The listener is told only after that setup, and the draw loop is
        // queued last.
        LogUtil.debug(TAG, "draw task on start");
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        LogUtil.debug(TAG, "es version: " + GLUtils.getSupportedGLVersion());
        glRenderer = GLDrawer2D.create(isGLES3(), true);
        textureId = glRenderer.initTex(GLES20.GL_TEXTURE0, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(width, height);

        if (drawTaskListener != null) {
            drawTaskListener.onStarted();
        }
        queueEvent(drawRunnable);
    }

    @Override
    protected void onStop() {
        LogUtil.debug(TAG, "draw task on stop");
        // Makes the task's context current so the renderer and SurfaceTexture are released on it.
        makeCurrent();
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        releaseResources();

        if (drawTaskListener != null) {
            drawTaskListener.onStopped();
            // Clearing the listener means repeated onStop calls, such as the one onError makes,
            // report onStopped only once.
            drawTaskListener = null;
        }
        if (glRenderer != null && glRenderer.isGLES3) {
            GLES20.glFlush();
        } else {
            GLES20.glFlush();
        }
        handler.removeMessages(MSG_DRAW_FRAME);
        handlerThread.quit();
    }

    public void postReleaseAll() {
        queueEvent(() -> SurfaceDrawTask.this.releaseAllSurfaces());
    }

    @Override
    protected Object processRequest(int what, int args1, int args2, Object obj) throws MessageTask.TaskBreak {
        switch (what) {
            case MSG_RELEASE:
                break;
            case MSG_DRAW_FRAME:
                Runnable drawFrame = (Runnable) obj;
                drawFrame.run();
                break;
        }

        return null;
    }

    public void postReleaseSurface(final DrawSurface surface) {
        queueEvent(() -> SurfaceDrawTask.this.releaseSurface(surface));
    }

    /**
     * Replaces any pending draw request with one that runs drawRunnable.
     */
    public void scheduleDraw() {
        removeRequest(MSG_DRAW_FRAME);
        offer(MSG_DRAW_FRAME, drawRunnable);
    }

    /**
     * Changes width, height and the SurfaceTexture buffer size through runOnGlThreadAndWait, so
     * the caller waits up to one second.
     */
    public void setPreviewSize(int width, int height) {
        runOnGlThreadAndWait(new Runnable() {
            @Override
            public void run() {
                SurfaceDrawTask.this.width = width;
                SurfaceDrawTask.this.height = height;
                surfaceTexture.setDefaultBufferSize(width, height);
            }
        });
    }

    public void setDesiredFps(int fps) {
        // Uses the same formula as initDrawParams: 60 fps gives 16 − 3 = 13 ms.
        drawIntervalMs = (long) ((1000f / fps)) - 3;
        Logger.info(TAG, "setDesireFps:" + fps + " drawInterval:" + drawIntervalMs);
    }

    /**
     * Per-surface hooks: drawRunnable calls the before and after hooks around each enabled surface
     * and onFrameIdle for each disabled one, using the callback that the surface itself returns.
     */
    public interface DrawFrameCallback {
        void onSurfaceBeforeDraw(DrawSurface surface);

        void onSurfaceAfterDraw(DrawSurface surface);

        void onFrameIdle();
    }
}
