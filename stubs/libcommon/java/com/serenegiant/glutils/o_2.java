/*
 * Stand-in for EglTask of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): a MessageTask that owns an EGLBase. Names as com.renvivex.libscreencamera calls
 * them.
 */
package com.serenegiant.glutils;

import com.serenegiant.utils.MessageTask;

public abstract class o_2 extends MessageTask {
    private final c egl;

    /**
     * @param maxClientVersion the GL ES version to ask for
     * @param sharedContext    a context to share, or null
     * @param flags            unused here
     */
    public o_2(int maxClientVersion, Object sharedContext, int flags) {
        egl = new c(maxClientVersion);
    }

    /** getEgl */
    public c I() {
        return egl;
    }

    /** isGLES3 */
    public boolean L() {
        return egl.glVersion >= 3;
    }

    /** makeCurrent: the task's own target; without a context there is nothing to do. */
    public void N() {
    }
}
