/*
 * Routes decoded video through a ShaderContainer. The container runs on its own thread, supplies
 * the SurfaceTexture the codec decodes into, and draws to the Surface given through
 * setSurfaceTexture. configure blocks until the container's onStart has supplied that texture, and
 * attachSurface and releaseCodec also wait for it. initMirror must run before configure, because
 * configure starts the container's thread.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.desktop.mirroring.ShaderContainer;

/**
 * 镜像的解码器
 */
public class MirroringDecoder extends BaseDecoder implements ShaderContainer.Listener {
    private ShaderContainer mirror;

    /**
     * Set under the instance lock by onStart and cleared by onStop; checked together with the
     * texture to decide whether to wait.
     */
    private boolean started;

    /**
     * Display target for the mirror, kept apart from the base surfaceTexture, which holds the
     * mirror's input texture.
     */
    private SurfaceTexture pendingTexture;

    public ShaderContainer getMirror() {
        return mirror;
    }

    public void initMirror(int viewWidth, int viewHeight) {
        /*
         * 初始化shader容器
         */
        mirror = new ShaderContainer(null, 0, viewWidth, viewHeight);
        mirror.setListener(this);
    }

    public void setMirrorParam(int effect) {
        mirror.setParam(effect);
    }

    public void resizeMirror(int viewWidth, int viewHeight) {
        // Zero or negative sizes are ignored.
        if (viewWidth > 0 && viewHeight > 0) {
            mirror.setViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    public boolean isFrameReady() {
        return false;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void configure(int width, int height) {
        // The thread starts while this lock is held, so onStart cannot take the lock and notify
        // until wait() has released it; the notification cannot be missed.
        synchronized (this) {
            new Thread(mirror, this.getClass().getName()).start();
            // 等待 onStart 回调提供 SurfaceTexture
            try {
                wait();
            } catch (InterruptedException e) {
                Logger.error(tag, "init interrupted", e);
            }
        }
        // surfaceTexture now holds the mirror's texture, which the base configure step wraps as
        // the codec output.
        super.configure(width, height);
    }

    @Override
    public void onStart() {
        synchronized (this) {
            surfaceTexture = mirror.getSurfaceTexture();
            started = true;
            notifyAll();
        }
    }

    @Override
    public void onStop() {
        started = false;
    }

    @Override
    protected void notifySizeChanged(int width, int height) {
        // The mirror learns the decoded video size before the listener is told.
        mirror.setVideoSize(width, height);
        super.notifySizeChanged(width, height);
    }

    @Override
    public void releaseCodec() {
        super.releaseCodec();
        // If the mirror thread has not started yet, this waits for onStart so that
        // mirror.release() is not reached before it. The check is made under the lock onStart
        // notifies with, and a mirror that has already stopped still has its texture.
        synchronized (this) {
            if (!started && mirror.getSurfaceTexture() == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.error(tag, "releaseMediaCodec interrupted", e);
                }
            }
        }
        mirror.release();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        // Unlike the base class, the current surfaceTexture is left untouched; only the display
        // target changes, and it is applied later on the handler thread.
        pendingTexture = surface;
        handler.sendMessage(handler.obtainMessage(MSG_SET_SURFACE));
    }

    @Override
    protected void attachSurface() {
        synchronized (this) {
            if (!started && mirror.getSurfaceTexture() == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Logger.error(tag, "setSurfaceIntoTask interrupted", e);
                }
            }
        }
        // A null pendingTexture passes a null Surface to the mirror.
        if (mirror != null) {
            Surface s = null;
            if (pendingTexture != null) {
                s = new Surface(pendingTexture);
            }
            mirror.setOutputSurface(s, 0, 1.0f);
        }
    }
}
