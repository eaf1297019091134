/*
 * Stand-in for EGLBase of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): hands out drawing targets for a Surface or offscreen. No EGL context is made, so
 * nothing is drawn into them. Names as com.renvivex.libscreencamera calls them.
 */
package com.serenegiant.glutils;

public class c {
    final int glVersion;

    c(int glVersion) {
        this.glVersion = glVersion;
    }

    /** createFromSurface */
    public c_2 f(Object surface) {
        return new c_2();
    }

    /** createOffscreen */
    public c_2 g(int width, int height) {
        return new c_2();
    }

    /** IEglSurface: a target on a Surface (window) or offscreen. */
    public static class c_2 implements f0_2 {
        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void release() {
        }
    }
}
