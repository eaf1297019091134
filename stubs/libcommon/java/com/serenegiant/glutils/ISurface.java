/*
 * Stand-in for ISurface of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): a drawing target. Only the members that com.renvivex.libscreencamera calls.
 */
package com.serenegiant.glutils;

public interface ISurface {
    /** Hands the drawn picture on to the target. */
    void swap();

    /** Later draws go to this target. */
    void makeCurrent();

    void release();
}
