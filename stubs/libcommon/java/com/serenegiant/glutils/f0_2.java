/*
 * Stand-in for ISurface of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): a drawing target. Names as com.renvivex.libscreencamera calls them.
 */
package com.serenegiant.glutils;

public interface f0_2 {
    /** swap: hands the drawn picture on to the target. */
    void a();

    /** makeCurrent: later draws go to this target. */
    void b();

    void release();
}
