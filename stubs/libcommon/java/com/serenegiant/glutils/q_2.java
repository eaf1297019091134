/*
 * Stand-in for GLDrawer2D of saki4510t's libcommon (not served by any registry; a renderer is not
 * rebuilt here): keeps the model-view-projection matrix and hands out a texture, but draws nothing.
 * Names as com.renvivex.libscreencamera calls them.
 */
package com.serenegiant.glutils;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class q_2 {
    /** isGLES3 */
    public final boolean a;
    private final float[] mvpMatrix = new float[16];

    private q_2(boolean isGLES3) {
        a = isGLES3;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /** create */
    public static q_2 c(boolean isGLES3, boolean isOES) {
        return new q_2(isGLES3);
    }

    /** getMvpMatrix */
    public float[] m() {
        return mvpMatrix;
    }

    /** draw: the texture through the texture matrix; no renderer here, so nothing is drawn. */
    public void h(int texId, float[] texMatrix, int offset) {
    }

    /** initTex: a new texture name. */
    public int s(int texUnit, int filterParam) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        return tex[0];
    }

    /** release */
    public void w() {
    }
}
