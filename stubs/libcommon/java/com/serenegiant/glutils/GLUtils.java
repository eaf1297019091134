/*
 * Stand-in for GLUtils of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here). Only the members that com.renvivex.libscreencamera calls.
 */
package com.serenegiant.glutils;

public class GLUtils {
    /** GL ES 2, what the draw task's GLES20 calls need. */
    public static int getSupportedGLVersion() {
        // Always 2 in this stub, whatever the device supports; libcommon's GLUtils probes the
        // device and can report 3.
        return 2;
    }
}
