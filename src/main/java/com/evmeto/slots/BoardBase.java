/*
 * Draws one board piece as a textured quad under GL ES 2.0. init, or else the first draw, makes
 * one texture per frame in frame order, and the textures are kept until dispose. draw binds the
 * texture for getFrameIndex, builds the quad once from getWidth and getHeight, and multiplies the
 * caller's matrix by the model matrix from transform. setFrameCount stores the count and advance
 * replays it, calling selectFrame before update. Visible, enabled and running share one flag, and
 * every GL call needs the GL thread with a current context.
 */
package com.evmeto.slots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A sprite on the board. It draws its current frame as a textured quad at getX/getY, sized by its
 * width and height times its scale and rotated about its pivot. Layers pick the frame in
 * selectFrame, items and boards in update: both are handed the renderer's frame count.
 */
public abstract class BoardBase implements Drawable {

    // texture corners in the quad's order: bottom left, bottom right, top left, top right
    private static final FloatBuffer textureCoords = buffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});

    private final Context context;
    /**
     * Scratch matrices rewritten by every draw: modelMatrix gets transform's output, and
     * drawMatrix gets the caller's matrix times it.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] drawMatrix = new float[16];
    /**
     * One texture name per frame; null before init and after dispose, and draw calls init whenever
     * it is null.
     */
    private int[] textures;
    /**
     * Quad corners in the piece's own pixels, built on first draw from the width and height at
     * that moment and kept until refresh.
     */
    private FloatBuffer quad;
    /**
     * Last count given to setFrameCount, which advance hands on again.
     */
    private int frameCount = 0;
    private float scale = 1f;
    private float rotation = 0f;
    private float pivotX = 0f;
    private float pivotY = 0f;
    /**
     * Added to y before the pivot shift, so it moves the pivot along with the piece.
     */
    private float bobbing = 0f;
    private float tilt = 0f;
    private boolean visible = true;

    public BoardBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Frame[] getFrames();

    /**
     * The index of the frame drawn. Layers override this, items and boards override getFrame.
     */
    public int getFrameIndex() {
        return getFrame();
    }

    public int getFrame() {
        return 0;
    }

    public void selectFrame(long frameCount) {
    }

    @Override
    public void update(long frameCount) {
    }

    @Override
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
        advance();
    }

    /**
     * Steps the animation to the last frame count handed in.
     */
    public void advance() {
        // selectFrame runs first, so update already sees the frame a layer picked for this count.
        selectFrame(frameCount);
        update(frameCount);
    }

    public float getWidth() {
        return getItemWidth();
    }

    public float getHeight() {
        return getItemHeight();
    }

    /**
     * The current frame's image size, unless a piece gives its own.
     */
    public float getItemWidth() {
        Frame frame = currentFrame();
        // An index outside the frames, or no frames at all, gives size 0 rather than throwing;
        // with three frames, index 3 yields 0.
        return frame == null ? 0 : frame.getWidth();
    }

    public float getItemHeight() {
        Frame frame = currentFrame();
        return frame == null ? 0 : frame.getHeight();
    }

    private Frame currentFrame() {
        Frame[] frames = getFrames();
        int index = getFrameIndex();
        return frames == null || index < 0 || index >= frames.length ? null : frames[index];
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Degrees the piece is drawn turned by, about its pivot.
     */
    public float getAngle() {
        return rotation;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Lifts the piece by this many pixels.
     */
    public void setBobbing(float bobbing) {
        this.bobbing = bobbing;
    }

    /**
     * Turns the piece by this many degrees on top of its angle.
     */
    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * A hidden piece draws nothing. Enabled and running are the same switch.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return isVisible();
    }

    public void setEnabled(boolean enabled) {
        setVisible(enabled);
    }

    public void setRunning(boolean running) {
        setVisible(running);
    }

    /**
     * Writes the model matrix: moved to x and y, turned about the pivot, then scaled.
     */
    public void transform(float[] mMatrix) {
        Matrix.setIdentityM(mMatrix, 0);
        // Matrix calls post-multiply, so a vertex is scaled first, then shifted by minus the
        // pivot, turned, and finally moved to x plus the pivot. With pivot (50, 0), the scaled
        // point (50, 0) lands on (x + 50, y + bobbing) whatever the angle, and the pivot is read
        // in scaled pixels.
        Matrix.translateM(mMatrix, 0, getX() + pivotX, getY() + bobbing + pivotY, 0);
        Matrix.rotateM(mMatrix, 0, getAngle() + tilt, 0, 0, 1);
        Matrix.translateM(mMatrix, 0, -pivotX, -pivotY, 0);
        Matrix.scaleM(mMatrix, 0, getScale(), getScale(), 1);
    }

    /**
     * Loads a texture for each frame. Called on the GL thread.
     */
    @Override
    public void init() {
        Frame[] frames = getFrames();
        if (frames == null) {
            return;
        }
        // Names are generated for all frames in one call, so textures[i] belongs to frames[i].
        textures = new int[frames.length];
        GLES20.glGenTextures(frames.length, textures, 0);
        for (int i = 0; i < frames.length; i++) {
            Bitmap bitmap = loadBitmap(frames[i].getPath());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // texImage2D copies the pixels into GL, which is why the bitmap can be recycled right
            // after.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        GlUtils.checkGlError("Load Textures");
    }

    /**
     * drawable/NAME is the app's own image, asset_manager/NAME one that the AssetManager installed.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap;
        if (path.startsWith("drawable/")) {
            // substring(9) drops the nine characters of drawable/; getIdentifier gives 0 for a
            // name that is not among the app's drawables.
            int id = context.getResources().getIdentifier(path.substring(9), "drawable", context.getPackageName());
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        } else {
            bitmap = BitmapFactory.decodeFile(AssetManager.getAssetPath(path));
        }
        if (bitmap == null) {
            throw new RuntimeException("Unable to load image : " + path);
        }
        return bitmap;
    }

    /**
     * Drops the quad, so the next draw builds it again from the current width and height.
     */
    public void refresh() {
        quad = null;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        Frame[] frames = getFrames();
        int index = getFrameIndex();
        // The visibility and range checks come before init, so a hidden piece loads no textures
        // until it is first drawn visible.
        if (!isVisible() || frames == null || index >= frames.length) {
            return;
        }
        // pieces made after the surface was created load their textures here
        if (textures == null) {
            init();
        }
        if (quad == null) {
            // Corners run bottom left, bottom right, top left, top right to pair with
            // textureCoords; a 162 by 151 frame gives (0,0), (162,0), (0,151) and (162,151).
            quad = buffer(new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()});
        }
        transform(modelMatrix);
        // The caller's matrix is on the left, so the model transform applies to the vertices
        // first.
        Matrix.multiplyMM(drawMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
        int program = ShaderUtils.textureProgram;
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, drawMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_texture"), 0);
        // Blending is set on each draw, so alpha edges blend over whatever earlier drawables left.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(texCoord);
        // Four strip vertices make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GlUtils.checkGlError("Draw " + frames[index].getPath());
    }

    @Override
    public void dispose() {
        if (textures != null) {
            // Nulling the array makes the next draw run init and reload every frame.
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
    }

    private static FloatBuffer buffer(float[] values) {
        // GL reads client arrays from direct, native-order memory at 4 bytes per float;
        // position(0) rewinds after put so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
