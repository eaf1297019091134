/*
 * Three callers feed one wait loop. onFrameAvailable, setOutputSurface and release each set a flag
 * under lock and notify, and run wakes, copies and clears the flags, then does its GL work outside
 * the lock. setUp must run first on the render thread, because the EGL context is current only
 * there, and every GL call in attach, draw and the teardown stays on that thread. View and video
 * sizes are read fresh on each draw, so a change shows on the next frame.
 */
package com.renvivex.swstclient.module.desktop.mirroring;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The render thread of the receiver's desktop: the decoder draws into its SurfaceTexture, and it
 * draws that, fitted to the view and turned and scaled as setOutputSurface says, onto the output
 * surface. Run it on a thread of its own; it starts with onStart, calls onReady when the first
 * frame is on the output, and ends with onStop once released.
 */
public class ShaderContainer implements Runnable, SurfaceTexture.OnFrameAvailableListener {
    /**
     * uMvp turns and scales the quad; uTex is the SurfaceTexture's transform, applied to each
     * texture coordinate.
     */
    private static final String VERTEX = "uniform mat4 uMvp;\nuniform mat4 uTex;\nattribute vec4 aPos;\n"
            + "attribute vec4 aCoord;\nvarying vec2 vCoord;\n"
            + "void main() {\n  gl_Position = uMvp * aPos;\n  vCoord = (uTex * aCoord).xy;\n}\n";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vCoord;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vCoord);\n}\n";
    /**
     * Four triangle-strip vertices, each x, y then s, t: the corners (-1,-1), (1,-1), (-1,1) and
     * (1,1) map to texture (0,0), (1,0), (0,1) and (1,1).
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    /**
     * Guards outputSurface, rotation, scale and the three flags that wake run.
     */
    private final Object lock = new Object();
    private final EGLContext sharedContext;
    private Listener listener;
    private SurfaceTexture surfaceTexture;
    private Surface outputSurface;
    private int effect;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private int rotation;
    private float scale = 1f;
    private boolean released;
    private boolean frameAvailable;
    private boolean outputChanged;

    private EGLDisplay display;
    private EGLContext context;
    private EGLConfig config;
    /**
     * There is no window until attach makes one; until then run latches frames without drawing.
     */
    private EGLSurface window = EGL14.EGL_NO_SURFACE;
    private int program;
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    /**
     * A direct, native-order buffer so GL can read QUAD; each vertex is four floats, a 16-byte
     * stride.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    public interface Listener {
        boolean isFrameReady();

        void onReady();

        void onStart();

        void onStop();
    }

    public ShaderContainer(EGLContext sharedContext, int effect, int viewWidth, int viewHeight) {
        this.sharedContext = sharedContext;
        this.effect = effect;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setParam(int effect) {
        this.effect = effect;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Null until run has set up GL; listener.onStart is called once it exists.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Only flags the change; run rebuilds the EGL window surface on its own thread at its next
     * wake.
     */
    public void setOutputSurface(Surface surface, int rotation, float scale) {
        synchronized (lock) {
            outputSurface = surface;
            this.rotation = rotation;
            this.scale = scale;
            outputChanged = true;
            lock.notifyAll();
        }
    }

    /**
     * run sees the flag at its next wake, leaves the loop and frees every GL object before onStop.
     */
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (lock) {
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        // setUp makes the context current on this thread, and every later GL call must stay on it.
        int texture = setUp();
        surfaceTexture = new SurfaceTexture(texture);
        surfaceTexture.setOnFrameAvailableListener(this);
        listener.onStart();
        boolean ready = false;
        while (true) {
            Surface output;
            boolean newOutput;
            boolean newFrame;
            synchronized (lock) {
                // Wakes on a release, a new frame or a new output; an interrupt is taken as a
                // release.
                while (!released && !frameAvailable && !outputChanged) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        released = true;
                    }
                }
                if (released) {
                    break;
                }
                // Flags are copied and cleared under the lock, and the GL work runs outside it, so
                // the setters never wait for a draw. Several frames that arrive between wakes
                // collapse into one update.
                output = outputSurface;
                newOutput = outputChanged;
                newFrame = frameAvailable;
                outputChanged = false;
                frameAvailable = false;
            }
            // The output is attached before drawing, so a frame that arrives together with a new
            // surface lands on it.
            if (newOutput) {
                attach(output);
            }
            if (newFrame) {
                // Frames are latched even with no window, so the texture holds the newest picture
                // when an output arrives.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(texMatrix);
                if (window != EGL14.EGL_NO_SURFACE) {
                    draw();
                    // onReady fires once, on the first frame actually drawn to a window.
                    if (!ready) {
                        ready = true;
                        listener.onReady();
                    }
                }
            }
        }
        // Teardown order: the SurfaceTexture, the window, the program and the texture, then the
        // context and the display; onStop comes last, after everything is freed.
        surfaceTexture.release();
        attach(null);
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        listener.onStop();
    }

    /**
     * An ES 2 context (sharing sharedContext's objects when given) current on a small pbuffer,
     * the program, and the external texture the decoder draws into.
     */
    private int setUp() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version receives the major number at index 0 and the minor number at index 1.
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A 1x1 pbuffer lets the context be current (for compiling the program and creating the
        // texture) before any output surface exists.
        EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Bound as GL_TEXTURE_EXTERNAL_OES to match the fragment shader's samplerExternalOES.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return textures[0];
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void attach(Surface output) {
        // Any old window is destroyed first, so at most one exists; a null or invalid output
        // leaves none, and drawing pauses.
        if (window != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, window);
            window = EGL14.EGL_NO_SURFACE;
        }
        if (output != null && output.isValid()) {
            window = EGL14.eglCreateWindowSurface(display, config, output, new int[]{EGL14.EGL_NONE}, 0);
        }
    }

    /**
     * The picture keeps its aspect inside the view, centred.
     */
    private void draw() {
        // Made current on every draw, because attach may have replaced window since the last one.
        EGL14.eglMakeCurrent(display, window, window, context);
        int width = viewWidth;
        int height = viewHeight;
        // With no video size yet, the picture fills the view. Example: a 1920x1080 video in a
        // 1080x1920 view gives 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607 at full
        // width, and the viewport starts at y = (1920-607)/2 = 656. The long products keep the
        // comparison from overflowing.
        if (videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * viewHeight > (long) videoHeight * viewWidth) {
                height = (int) ((long) viewWidth * videoHeight / videoWidth);
            } else {
                width = (int) ((long) viewHeight * videoWidth / videoHeight);
            }
        }
        GLES20.glViewport((viewWidth - width) / 2, (viewHeight - height) / 2, width, height);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Rotation is in degrees about the z axis; scaleM multiplies on the right, so the quad is
        // scaled first, then turned.
        Matrix.setRotateM(mvpMatrix, 0, rotation, 0, 0, 1);
        Matrix.scaleM(mvpMatrix, 0, scale, scale, 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        int coord = GLES20.glGetAttribLocation(program, "aCoord");
        // Both attributes read the one buffer: positions start at float 0 and texture coordinates
        // at float 2, each 16 bytes apart.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        EGL14.eglSwapBuffers(display, window);
    }
}
