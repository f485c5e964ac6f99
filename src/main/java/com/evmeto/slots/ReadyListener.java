package com.evmeto.slots;

/**
 * Called on the GL thread after the first frame drawn following start or pause.
 */
public interface ReadyListener {

    /**
     * Called by the renderer once the first frame has been drawn to the OpenGL context.
     */
    public void onReady();

}
