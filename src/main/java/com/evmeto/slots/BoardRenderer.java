/*
 * Drives a GL ES 2.0 surface that draws a shared list of Drawable objects. When the surface is
 * created, each drawable is initialised, and a solid-colour program and a textured program are
 * compiled, linked and stored in ShaderUtils statics. When the size changes, the viewport is set
 * and a pixel-space orthographic model-view-projection matrix is rebuilt. Each frame advances a 0
 * to 59 frame counter, clears, draws every drawable with that matrix, records the frame time in
 * the static frameDelta, and calls the ReadyListener once per run. setDrawables must be called
 * before the surface is created, because drawables is iterated there without a null check.
 */
package com.evmeto.slots;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BoardRenderer implements GLSurfaceView.Renderer {
    // frame time in milliseconds
    public static float frameDelta = 0;
    /**
     * Either 1 or 2, chosen per frame from frameDelta; it is 2 when the last frame took over 32
     * ms, so the counter keeps pace on slow frames.
     */
    public static int frameSpeed;
    // items to draw
    private List<Drawable> drawables;
    // ready listener
    private ReadyListener readyListener = null;
    // ready flag
    private boolean running = false;
    // OpenGL Matrices ////////////////////////////////////////////////////
    private final float[] projection = new float[16];
    /**
     * Filled by setLookAtM in onSurfaceChanged.
     */
    private final float[] view = new float[16];
    /**
     * The product projection times view, rebuilt on every surface change and passed to every
     * drawable's draw.
     */
    private final float[] mvpMatrix = new float[16];
    // Screen Dimensions //////////////////////////////////////////////////
    float width = 1920;
    float height = 1080;
    // frame count for next update ////////////////////////////////////
    int frameCount = 0;
    // context
    Context context;

    /**
     * Uptime in ms at the end of the last drawn frame; frames are skipped while the current time
     * is still before it.
     */
    long lastFrameTime;

    // CONSTRUCTOR ////////////////////////////////////////////////////////
    public BoardRenderer(Context context, ReadyListener readyListener, float width, float height) {
        super();
        this.context = context;
        this.readyListener = readyListener;
        // Setting the time 100 ms ahead makes onDrawFrame skip drawing for about the first 100 ms,
        // because current minus lastFrameTime stays negative until then.
        lastFrameTime = SystemClock.uptimeMillis() + 100;
        this.width = width;
        this.height = height;
    }
    
    // CLEAR OPENGL SCREEN //////////////////////////////////////////////////
    private void clearScreen(float[] mvpMatrix) {
        // Clear color and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GlUtils.checkGlError("Clear Buffer");
    }

    public void onPause() {
        Log.d(getClass().getSimpleName(), "onPause");
        // Clearing the flag makes the next drawn frame call onReady again.
        running = false;
    }

    public void setDrawables(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume");
        // Restarting the clock keeps the time spent paused out of the first frameDelta after
        // resume; a huge delta would force frameSpeed 2 and make speed-scaled movement jump.
        lastFrameTime = SystemClock.uptimeMillis();
    }

    public void resetMatrices() {
        for (int i = 0; i < 16; i++) {
            projection[i] = 0;
            view[i] = 0;
            mvpMatrix[i] = 0;
        }
    }

    public void advanceFrame() {
        // For example, a frameDelta of 40 gives speed 2, so a count of 59 becomes (59 + 2) % 60 =
        // 1. With a step of 2 the counter can skip exact values such as 0 or 30.
        frameSpeed = frameDelta > 32 ? 2 : 1;
        frameCount = (frameCount + frameSpeed) % 60;
        for (Drawable drawable : drawables) {
            drawable.setFrameCount(frameCount);
        }

    }

    /**
     *
     * @return true if this renderer has reached the initial running state and is drawing to the GL context.
     */
    public boolean isRunning() {
        return running;
    }

    // NEXT FRAME UPDATE FOR OPENGL /////////////////////////////////////////

    @Override
    public void onDrawFrame(GL10 unused) {
        try {
            long current = SystemClock.uptimeMillis();
            // Negative only in the 100 ms window set by the constructor, during which nothing is
            // drawn or cleared.
            if (current - lastFrameTime >= 0) {
                advanceFrame();
                clearScreen(mvpMatrix);
                for (Drawable drawable : drawables) {
                    drawable.draw(mvpMatrix);
                }
                // The time is read again after drawing, so frameDelta spans from the end of the
                // previous frame to the end of this one, draw time included.
                current = SystemClock.uptimeMillis();
                frameDelta = current - lastFrameTime;
                lastFrameTime = current;
                if (!running) {
                    // onReady runs on the GL thread, before running becomes true.
                    readyListener.onReady();
                    running = true;
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed so the render loop goes on; drawables after
            // the one that threw are not drawn this frame.
            Log.e(getClass().getSimpleName(), "onDrawFrame failed: " + e, e);
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;

        // viewport dimensions

        GLES20.glViewport(0, 0, (int) this.width, (int) this.height);
        // The viewport covers the whole surface, in pixels.
        GlUtils.checkGlError("Set Viewport");

        // model and projection matrices

        resetMatrices();

        // create a new 0-width to width, 0-height to height projection
        Matrix.orthoM(projection, 0, 0, this.width, 0, this.height, 0, 50);
        // Left 0, right width, bottom 0, top height, near 0, far 50: one unit is one pixel, with
        // the origin at the bottom left and y pointing up.
        GlUtils.checkGlError("Setup Projection");
        // setup our view, looking straight down
        Matrix.setLookAtM(view, 0, 0, 0, 1, 0f, 0, 0, 0f, 1.0f, 0.0f);
        // The eye is at (0,0,1), looking at the origin with +y up, so geometry at z = 0 falls at
        // depth 1, inside the 0 to 50 range.
        GlUtils.checkGlError("Setup View");
        // get the model-view-projection with clip space
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, view, 0);
        // The drawables take this combined matrix as uMVPMatrix.
        GlUtils.checkGlError("Calc Projection and View");
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        for (Drawable drawable : drawables) {
            // Drawables are initialised before the shader programs exist, so init must not depend
            // on those program ids.
            drawable.init();
        }
        // shader programs

        final int vertexShader = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform \tmat4 \t\tuMVPMatrix;" +
                        "attribute \tvec4 \t\tvPosition;" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "}");
        GlUtils.checkGlError("Load Vertex Shader");

        final int fragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;" +
                        "void main() {" +
                        "  gl_FragColor = vec4(1.0,0,0,1);" +
                        "}");

        GlUtils.checkGlError("Load Fragment Shader");

        // The program ids are kept in ShaderUtils statics so the drawables can bind them and look
        // up their attributes.
        ShaderUtils.colorProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(ShaderUtils.colorProgram, vertexShader);
        GlUtils.checkGlError("Attach Vertex Shader");
        GLES20.glAttachShader(ShaderUtils.colorProgram, fragmentShader);
        GlUtils.checkGlError("Attach Fragment Shader");
        GLES20.glLinkProgram(ShaderUtils.colorProgram);
        GlUtils.checkGlError("Link Program");

        // The texture program passes a_texCoord through to v_texCoord and samples s_texture per
        // fragment.
        final int texVertexShader = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;"
                        + "attribute vec4 vPosition;"
                        + "attribute vec2 a_texCoord;"
                        + "varying vec2 v_texCoord;"
                        + "void main() {"
                        + "  gl_Position = uMVPMatrix * vPosition;"
                        + "  v_texCoord = a_texCoord;"
                        + "}");

        GlUtils.checkGlError("Load Vertex Shader");

        final int texFragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;"
                        + "varying vec2 v_texCoord;"
                        + "uniform sampler2D s_texture;"
                        + "void main() {"
                        + "  gl_FragColor = texture2D( s_texture, v_texCoord );"
                        + "}");

        GlUtils.checkGlError("Load Fragment Shader");


        ShaderUtils.textureProgram = GLES20.glCreateProgram();
        GlUtils.checkGlError("Create Program");
        GLES20.glAttachShader(ShaderUtils.textureProgram, texVertexShader);
        GlUtils.checkGlError("Attach Vertex Shader");
        GLES20.glAttachShader(ShaderUtils.textureProgram, texFragmentShader);
        GlUtils.checkGlError("Attach Fragment Shader");
        GLES20.glLinkProgram(ShaderUtils.textureProgram);
        GlUtils.checkGlError("Link Program");

        // The texture program is left active, so a drawable that needs the colour program must
        // switch to it itself.
        GLES20.glUseProgram(ShaderUtils.textureProgram);
        GlUtils.checkGlError("Use Program");
    }

}
