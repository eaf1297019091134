/*
 * Stand-in for EGLBase of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): hands out drawing targets for a Surface or offscreen. No EGL context is made, so
 * nothing is drawn into them. Only the members that com.renvivex.libscreencamera calls.
 */
package com.serenegiant.glutils;

public class EGLBase {
    final int glVersion;

    EGLBase(int glVersion) {
        this.glVersion = glVersion;
    }

    public IEglSurface createFromSurface(Object surface) {
        return new IEglSurface();
    }

    public IEglSurface createOffscreen(int width, int height) {
        return new IEglSurface();
    }

    /** A target on a Surface (window) or offscreen. */
    public static class IEglSurface implements ISurface {
        @Override
        public void swap() {
        }

        @Override
        public void makeCurrent() {
        }

        @Override
        public void release() {
        }
    }
}
