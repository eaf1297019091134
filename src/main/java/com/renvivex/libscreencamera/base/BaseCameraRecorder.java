/*
 * Drives a capture pipeline made of a SurfaceDrawTask, which renders frames on its own thread, and
 * a VideoEncoder, and passes their events on to registered StreamDataListener objects. The
 * recorder acts as the encoder's callback and as the draw task's listener and frame callback.
 * Encoder and draw errors go to every listener's onError, raw frames go to onFrame and key frames
 * go to onKeyFrame. Per-surface draw events that reach the recorder are passed to the single
 * drawCallback. drawTask and encoder are protected and never assigned here, so a subclass sets
 * them, for instance from createDrawTask and createEncoder, before startCapture runs the task.
 * releaseAll tears the pipeline down and drops the listener list, after which adding listeners has
 * no effect.
 */
package com.renvivex.libscreencamera.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.LogUtil;
import media.DrawSurface;
import media.VideoSize;
import stream.StreamDataListener;

public abstract class BaseCameraRecorder implements VideoEncoder.EncoderCallback, SurfaceDrawTask.DrawTaskListener, SurfaceDrawTask.DrawFrameCallback {
    private static final String TAG = "com.renvivex.libscreencamera." + BaseCameraRecorder.class.getSimpleName();

    public static final int DEFAULT_FPS = 30;

    public static final int DEFAULT_IFRAME_INTERVAL = 20;

    /**
     * Set only when startCapture actually starts the capture thread, and cleared by releaseAll.
     */
    private boolean capturing = false;

    // surfacetexture draw task
    protected SurfaceDrawTask drawTask;

    // encoder
    protected VideoEncoder encoder;

    // listeners for encoder output and errors
    protected List<StreamDataListener> listeners;

    /**
     * isRecording reports this flag instead of capturing when useCaptureThread is false;
     * releaseAll resets it.
     */
    protected boolean paused = false;

    protected VideoEncoder.ConfigListener configListener;

    /**
     * Set by onStop and cleared by createDrawTask; onStarted uses it to release a draw task that
     * starts after recording has already finished.
     */
    private boolean recordFinished;

    protected SurfaceDrawTask.DrawFrameCallback drawCallback;

    /**
     * When false, startCapture starts no thread and isRecording reports paused instead of
     * capturing.
     */
    protected boolean useCaptureThread = true;

    /**
     * Created lazily by resumeEncoding on the thread that first calls it and reused afterwards, so
     * later redraws are posted to that thread's Looper.
     */
    private Handler handler;

    public BaseCameraRecorder() {
        // A copy-on-write list lets the notify methods iterate while other threads add or remove
        // listeners, without a ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<>();
    }

    private void notifyError(int errcode, String errmsg) {
        // Read once: releaseAll may clear the field on another thread meanwhile.
        List<StreamDataListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }

        for (StreamDataListener rtmpDataListener : listeners) {
            if (rtmpDataListener != null) {
                rtmpDataListener.onError(errcode, errmsg);
            }
        }
    }

    private void notifyRawFrame(byte[] data, int length, long timestamp) {
        // Read once: releaseAll may clear the field on another thread meanwhile.
        List<StreamDataListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }

        for (StreamDataListener rtmpDataListener : listeners) {
            if (rtmpDataListener != null) {
                rtmpDataListener.onFrame(data, length, timestamp);
            }
        }
    }

    /**
     * Encoded output arriving through onKeyFrame goes to each listener's onKeyFrame; null entries
     * in the list are skipped.
     */
    private void notifyEncodedFrame(byte[] data, int length, long timestamp) {
        // Read once: releaseAll may clear the field on another thread meanwhile.
        List<StreamDataListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }

        for (StreamDataListener rtmpDataListener : listeners) {
            if (rtmpDataListener != null) {
                rtmpDataListener.onKeyFrame(data, length, timestamp);
            }
        }
    }

    /**
     * Reports the current encoded size and bitrate factor at once when an encoder exists, so a
     * listener set after configuration still learns the values.
     */
    public void setEncoderListener(VideoEncoder.ConfigListener listener) {
        configListener = listener;
        notifySizeChanged();
    }

    @Deprecated
    public void addLegacyListener(StreamDataListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void setDrawCallback(SurfaceDrawTask.DrawFrameCallback callback) {
        drawCallback = callback;
    }

    protected SurfaceDrawTask createDrawTask(int outputWidth, int outputHeight, int desiredFps) {
        LogUtil.debug(TAG, "encoder size: " + outputWidth + ", " + outputHeight);
        // A fresh draw task starts with recording not finished, so onStarted will not release it
        // right away.
        recordFinished = false;
        return new SurfaceDrawTask(outputWidth, outputHeight, desiredFps);
    }

    protected VideoEncoder createEncoder(VideoSize screenSize,
                                         VideoSize encodeSize,
                                         float bitrateFactor,
                                         int iFrameInterval,
                                         HashMap<String, Integer> extraParams,
                                         boolean useHardwareEncoder) {
        // Config data is prepended to the output only when usesSurfaceInput returns true; the base
        // class returns false, so a subclass must override it to turn this on.
        return new VideoEncoder.Builder()
                .setScreenSize(screenSize)
                .setEncodeSize(encodeSize)
                .setIFrameInterval(iFrameInterval)
                .setExtraFormat(extraParams)
                .setBitrateFactor(bitrateFactor)
                .setCallback(this)
                .setPrependConfig(usesSurfaceInput()).setUseHardwareEncoder(useHardwareEncoder)
                .build();
    }

    protected boolean usesSurfaceInput() {
        return false;
    }

    /**
     * Does nothing if capture is already running. drawTask must already be set, because it becomes
     * the Runnable of the new thread named from TAG.
     */
    public void startCapture() {
        if (capturing) {
            return;
        }
        if (useCaptureThread) {
            new Thread(drawTask, TAG + "capture").start();
            // Marking capture as running stops later calls from starting a second thread on the
            // same task; with useCaptureThread false the flag stays false.
            capturing = true;
        }
    }

    protected void pauseEncoder() {
        if (encoder != null) {
            encoder.start();
        }
    }

    /**
     * Cancels pending encoder work, then releases the draw task, then clears the listeners. After
     * this, every notify method and addListener do nothing, because the list is null.
     */
    public void releaseAll() {
        capturing = false;
        paused = false;
        drawCallback = null;
        if (encoder != null) {
            encoder.cancelPending();
        }
        if (drawTask != null) {
            drawTask.releaseSelf();
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void onEncoderError(int code, String message) {
        notifyError(code, message);
    }

    @Override
    public void onDrawError(int code, String message) {
        notifyError(code, message);
    }

    @Override
    public void onFrame(byte[] data, int length, long pts) {
        notifyRawFrame(data, length, pts);
    }

    @Override
    public void onStopped() {
        //do nothing here
    }

    @Override
    public void onKeyFrame(byte[] data, int length, long pts) {
        notifyEncodedFrame(data, length, pts);
    }

    @Override
    public void onStop() {
        LogUtil.debug(TAG, "Video record finished");
        recordFinished = true;
    }

    @Override
    public void onFrameIdle() {
        if (drawCallback != null) {
            drawCallback.onFrameIdle();
        }
    }

    @Override
    public void onSurfaceAfterDraw(DrawSurface surface) {
        if (drawCallback != null) {
            drawCallback.onSurfaceAfterDraw(surface);
        }
    }

    /**
     * If the encoder finished before the draw task started, the task is released at once and
     * onStopped is called, which in this class does nothing.
     */
    @Override
    public void onStarted() {
        LogUtil.debug(TAG, "on task start: " + recordFinished + ", " + (drawTask != null));
        if (recordFinished && drawTask != null) {
            drawTask.releaseSelf();
            onStopped();
        }
    }

    public void addListener(StreamDataListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void setBitrate(int bitRate) {
        encoder.setBitrate(bitRate);
    }

    public void setVideoSize(int width, int height) {
        if (encoder != null) {
            encoder.setEncodeDimensions(width, height);
        }
    }

    public void setEncoderParams(HashMap<String, Integer> params) {
        if (encoder != null) {
            encoder.setExtraFormat(params);
        }
    }

    public void setDropFrameMs(int dropFrameMs) {
        if (drawTask != null) {
            drawTask.setDropFrameMs(dropFrameMs);
        }
    }

    /**
     * Asks the encoder to flush, then schedules a redraw so the draw loop produces a new frame;
     * without an encoder nothing happens.
     */
    public void resumeEncoding() {
        if (encoder != null) {
            encoder.requestFlush();
            if (handler == null) {
                // new Handler() binds to the calling thread's Looper, so the first call must come
                // from a thread that has one.
                handler = new Handler();
            }
            // schedule a redraw 300 ms after the flush request
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (drawTask != null) {
                        drawTask.scheduleDraw();
                    }
                }
            }, 300);
        }
    }

    public void removeListener(StreamDataListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Reads width × height pixels from the GL framebuffer current on the calling thread, so it
     * must run where that context is current. A 1280×720 task needs a direct buffer of 1280 × 720
     * × 4 = 3,686,400 bytes.
     */
    public Bitmap captureBitmap() {
        int width = drawTask.getWidth();
        int height = drawTask.getHeight();
        ByteBuffer pixelBuf = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuf.order(ByteOrder.LITTLE_ENDIAN);
        pixelBuf.clear();
        long t1 = System.currentTimeMillis();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuf);
        long t2 = System.currentTimeMillis();
        LogUtil.debug(TAG, "glReadPixels cost: " + (t2 - t1) + " ms");

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Resets the position to zero so copyPixelsFromBuffer starts reading from the first pixel.
        pixelBuf.clear();
        // The RGBA bytes map onto ARGB_8888, whose in-memory byte order is also RGBA.
        bmp.copyPixelsFromBuffer(pixelBuf);
        return bmp;
    }

    protected boolean isValidRotation(int rotation) {
        return rotation == 0 || 90 == rotation || 180 == rotation || 270 == rotation;
    }

    public boolean isRecording() {
        if (useCaptureThread) {
            return capturing;
        }
        return paused;
    }

    /**
     * Does nothing until both an encoder and a config listener exist; setEncoderListener calls it,
     * and subclasses can call it after changing the encoder's size.
     */
    protected void notifySizeChanged() {
        if (encoder != null && configListener != null) {
            configListener.onConfigChanged(encoder.getEncodedSize().width, encoder.getEncodedSize().height, encoder.getBitrateFactor());
        }
    }

    @Override
    public void onSurfaceBeforeDraw(DrawSurface surface) {
        if (drawCallback != null) {
            drawCallback.onSurfaceBeforeDraw(surface);
        }
    }

    /**
     * Lets subclasses report errors through the same listener fan-out as encoder and draw errors.
     */
    protected void dispatchError(int code, String msg) {
        notifyError(code, msg);
    }
}
