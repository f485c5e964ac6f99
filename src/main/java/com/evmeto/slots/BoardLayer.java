/*
 * Loads one board image chosen by BoardTheme in the constructor and draws it at the top of the
 * area, centred across width. The frame set and index never change after construction. If the
 * theme matches none of the switch cases, frames stays null and getFrames returns that null.
 */
package com.evmeto.slots;

import android.content.Context;

public class BoardLayer extends BoardBase {

    private Frame[] frames;
    private int frameIndex = 0;
    private int width;
    private int height;
    private BoardTheme theme;

    public BoardLayer(Context context, BoardTheme theme, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.theme = theme;

        // This runs after width, height and theme are stored. Each loader replaces frames with a
        // new one-element array, so only the image path and its source size differ between themes.
        switch (this.theme) {
            case AQAURIUM:
                loadAquarium();
                break;
            case GOLDEN_CLASSIC:
                loadGoldenClassic();
                break;
            case FASHION:
                loadFashion();
                break;
        }
    }

    private void loadGoldenClassic(){
        frames = new Frame[1];
        frames[0] = new Frame(new ImageAsset("drawable/slots_board2", 1080.0f, 1080.0f));
    }

    private void loadAquarium(){
        frames = new Frame[1];
        frames[0] = new Frame(new ImageAsset("drawable/aquarium_board", 1600.0f, 1600.0f));
    }

    private void loadFashion(){
        frames = new Frame[1];
        frames[0] = new Frame(new ImageAsset("asset_manager/fash_board", 1600.0f, 1600.0f));
    }

    @Override
    public void selectFrame(long frameCount) {
        // Only ever assigns 0, so the single frame shows for every frameCount.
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

    // The board is square, sized by the height.
    @Override
    public float getWidth() {
        return height;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getX() {
        // Integer division on each half: width 1920 and height 1080 give 960 - 540 = 420, which
        // centres the board across the width.
        return width/2 - height /2;
    }

    @Override
    public float getY() {
        return 0;
    }
}
