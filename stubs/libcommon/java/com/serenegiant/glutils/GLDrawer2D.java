/*
 * Stand-in for GLDrawer2D of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): keeps the model-view-projection matrix and hands out a texture, but draws nothing.
 * Only the members that com.renvivex.libscreencamera calls.
 */
package com.serenegiant.glutils;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLDrawer2D {
    public final boolean isGLES3;
    private final float[] mvpMatrix = new float[16];

    private GLDrawer2D(boolean isGLES3) {
        this.isGLES3 = isGLES3;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public static GLDrawer2D create(boolean isGLES3, boolean isOES) {
        // isOES is ignored; in libcommon it picks the external-OES texture shader over the 2D one.
        return new GLDrawer2D(isGLES3);
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    /** The texture through the texture matrix; no renderer here, so nothing is drawn. */
    public void draw(int texId, float[] texMatrix, int offset) {
    }

    /** A new texture name. */
    public int initTex(int texUnit, int filterParam) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        return tex[0];
    }

    public void release() {
    }
}
