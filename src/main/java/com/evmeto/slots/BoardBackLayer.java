/*
 * Supplies one square board-back image with side size, placed at the top of a container of width
 * containerSize and centred across it. It never has more than that single frame, so selectFrame
 * only ever leaves the index at 0.
 */
package com.evmeto.slots;

import android.content.Context;

public class BoardBackLayer extends BoardBase {
    private Frame[] frames = null;
    private int size;
    private int containerSize;
    private int frameIndex = 0;

    public BoardBackLayer(Context context, int containerSize, int size) {
        super(context);
        this.size = size;
        this.containerSize = containerSize;
        frames = new Frame[1];
        frames[0] = new Frame(new ImageAsset("drawable/slots_board_back", size, size));
    }

    @Override
    public void selectFrame(long frameCount) {
        if(frameCount < 30 ) {
            frameIndex = 0;
        }
    }

    @Override
    public Frame[] getFrames() {
        return frames;
    }

    @Override
    public int getFrameIndex() {
        return frameIndex;
    }

    @Override
    public float getWidth() {
        return size;
    }

    @Override
    public float getHeight() {
        return size;
    }

    @Override
    public float getX() {
        // Both halves use integer division before subtracting, so with containerSize 1081 and size
        // 500 the result is 540 - 250 = 290 rather than 290.5.
        return containerSize / 2 - size / 2;
    }

    @Override
    public float getY() {
        return 0;
    }
}
