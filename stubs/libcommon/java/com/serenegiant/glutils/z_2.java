/*
 * Stand-in for GLUtils of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here). Names as com.renvivex.libscreencamera calls them.
 */
package com.serenegiant.glutils;

public class z_2 {
    /** getSupportedGLVersion: GL ES 2, what the draw task's GLES20 calls need. */
    public static int a() {
        return 2;
    }
}
