/*
 * Stand-in for EglTask of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): a MessageTask that owns an EGLBase. Only the members that com.renvivex.libscreencamera
 * calls.
 */
package com.serenegiant.glutils;

import com.serenegiant.utils.MessageTask;

public abstract class EglTask extends MessageTask {
    private final EGLBase egl;

    /**
     * @param maxClientVersion the GL ES version to ask for
     * @param sharedContext    a context to share, or null
     * @param flags            unused here
     */
    public EglTask(int maxClientVersion, Object sharedContext, int flags) {
        // sharedContext is ignored, so no context is shared, unlike libcommon, which builds its
        // EGLBase on it.
        egl = new EGLBase(maxClientVersion);
    }

    public EGLBase getEgl() {
        return egl;
    }

    public boolean isGLES3() {
        return egl.glVersion >= 3;
    }

    /** The task's own target; without a context there is nothing to do. */
    public void makeCurrent() {
    }
}
