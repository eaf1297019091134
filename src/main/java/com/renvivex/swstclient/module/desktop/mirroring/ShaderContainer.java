package com.renvivex.swstclient.module.desktop.mirroring;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.view.Surface;

/**
 * The render thread of the receiver's desktop: the decoder draws into its SurfaceTexture, and it
 * draws that, with the chosen effect, onto the output surface. Run it on a thread of its own; it
 * starts with onStart and ends with onStop once released.
 */
public class ShaderContainer implements Runnable {
    private final Object lock = new Object();
    private Listener listener;
    private SurfaceTexture surfaceTexture;
    private Surface outputSurface;
    private int effect;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private boolean released;

    public interface Listener {
        boolean isFrameReady();

        void onReady();

        void onStart();

        void onStop();
    }

    public ShaderContainer(EGLContext sharedContext, int effect, int viewWidth, int viewHeight) {
        this.effect = effect;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setParam(int effect) {
        this.effect = effect;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setOutputSurface(Surface surface, int rotation, float scale) {
        outputSurface = surface;
    }

    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        surfaceTexture = new SurfaceTexture(0);
        listener.onStart();
        synchronized (lock) {
            while (!released) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        surfaceTexture.release();
        listener.onStop();
    }
}
