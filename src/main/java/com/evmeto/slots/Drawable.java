/*
 * BoardRenderer calls init once the surface exists, then each frame hands on its count and calls
 * draw with its matrix. The default setFrameCount goes straight to update, while BoardBase
 * overrides it to pick a frame first.
 */
package com.evmeto.slots;

/**
 * Something the BoardRenderer draws: set up on the GL thread, advanced once a frame and drawn in
 * list order.
 */
public interface Drawable {

    /**
     * Loads what drawing needs, such as textures. Called on the GL thread once the surface exists.
     */
    public void init();

    public void draw(float[] mvpMatrix);

    public void update(long frameCount);

    /**
     * Hands on the renderer's frame count, which wraps at 60.
     */
    public default void setFrameCount(int frameCount) {
        update(frameCount);
    }

    public void dispose();

    public float getX();

    public float getY();
}
