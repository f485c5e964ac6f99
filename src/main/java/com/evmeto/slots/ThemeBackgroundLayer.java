/*
 * Keeps the board's current WinState and draws the full-size background for it at the origin. The
 * flap layers in this package read that state through getState. Each theme loads ten frames in one
 * order: normal; two each for big win, mega win, free spins and timer bonus; then instant bonus.
 * All are scaled to the layer's width and height. setState only records the state, and the next
 * selectFrame turns state and frameCount into the index reported by getFrameIndex.
 */
package com.evmeto.slots;

import android.content.Context;

public class ThemeBackgroundLayer extends BoardBase {

    private Frame[] frames = null;
    private BoardTheme theme;
    private float width;
    private float height;
    /**
     * Starts at NORMAL, so the first selectFrame before any setState picks frame 0.
     */
    private WinState state = WinState.NORMAL;
    /**
     * Written only by selectFrame, and it keeps its last value when no branch matches.
     */
    private int frameIndex = 0;

    public ThemeBackgroundLayer(Context context, BoardTheme theme, int width, int height) {
        super(context);
        // The ints are stored as floats before the theme switch because every loader passes width
        // and height to each ImageAsset. Loading first would size the images to 0.
        this.width = width;
        this.height = height;
        this.theme = theme;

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

    private void loadAquarium() {
        frames = new Frame[10];
        frames[0] = new Frame(new ImageAsset("drawable/aquarium_background", width, height));
        frames[1] = new Frame(new ImageAsset("drawable/aquarium_bigwin", width, height));
        frames[2] = new Frame(new ImageAsset("drawable/aquarium_bigwin2", width, height));
        frames[3] = new Frame(new ImageAsset("drawable/aquarium_megawin", width, height));
        frames[4] = new Frame(new ImageAsset("drawable/aquarium_megawin2", width, height));
        frames[5] = new Frame(new ImageAsset("drawable/aquarium_free_spins", width, height));
        frames[6] = new Frame(new ImageAsset("drawable/aquarium_free_spins2", width, height));
        // Frames 7 and 8 use the same image, so in this theme the timer bonus shows no change when
        // frameCount crosses 30.
        frames[7] = new Frame(new ImageAsset("drawable/aquarium_bonus_background", width, height));
        frames[8] = new Frame(new ImageAsset("drawable/aquarium_bonus_background", width, height));
        // Frame 9 uses the same instant-bonus image in all three themes.
        frames[9] = new Frame(new ImageAsset("drawable/slots_instantbonus", width, height));
    }

    private void loadGoldenClassic() {
        frames = new Frame[10];
        frames[0] = new Frame(new ImageAsset("drawable/slots_background", width, height));
        frames[1] = new Frame(new ImageAsset("drawable/slots_big_win_background", width, height));
        frames[2] = new Frame(new ImageAsset("drawable/slots_big_win_background2", width, height));
        frames[3] = new Frame(new ImageAsset("drawable/slots_mega_win_background", width, height));
        frames[4] = new Frame(new ImageAsset("drawable/slots_mega_win_background2", width, height));
        frames[5] = new Frame(new ImageAsset("drawable/slots_freespins_background", width, height));
        frames[6] = new Frame(new ImageAsset("drawable/slots_freespins_background2", width, height));
        frames[7] = new Frame(new ImageAsset("drawable/slots_timer_bonus_background", width, height));
        frames[8] = new Frame(new ImageAsset("drawable/slots_timer_bonus_background2", width, height));
        frames[9] = new Frame(new ImageAsset("drawable/slots_instantbonus", width, height));
    }

    private void loadFashion() {
        frames = new Frame[10];
        frames[0] = new Frame(new ImageAsset("asset_manager/fash_background", width, height));
        frames[1] = new Frame(new ImageAsset("asset_manager/fash_bigwin", width, height));
        frames[2] = new Frame(new ImageAsset("asset_manager/fash_bigwin2", width, height));
        frames[3] = new Frame(new ImageAsset("asset_manager/fash_megawin", width, height));
        frames[4] = new Frame(new ImageAsset("asset_manager/fash_megawin2", width, height));
        frames[5] = new Frame(new ImageAsset("asset_manager/fash_freespins_background", width, height));
        frames[6] = new Frame(new ImageAsset("asset_manager/fash_freespins2_background", width, height));
        // Fashion repeats one image for both timer-bonus frames as well.
        frames[7] = new Frame(new ImageAsset("asset_manager/fash_bonus_background", width, height));
        frames[8] = new Frame(new ImageAsset("asset_manager/fash_bonus_background", width, height));
        frames[9] = new Frame(new ImageAsset("drawable/slots_instantbonus", width, height));
    }

    @Override
    public void selectFrame(long frameCount) {
        // Each win state with two frames shows the first while frameCount is under 30 and the
        // second from 30 on. Calling equals on the constant means a null state matches nothing,
        // and frameIndex keeps its last value.
        if (WinState.NORMAL.equals(state)) {
            // NORMAL has a single frame regardless of frameCount.
            frameIndex = 0;
        } else if (WinState.BIG_WIN.equals(state)) {
            if (frameCount < 30) {
                frameIndex = 1;
            } else {
                frameIndex = 2;
            }
        } else if (WinState.MEGA_WIN.equals(state)) {
            if (frameCount < 30) {
                // For example, frameCount 12 gives 3 and frameCount 45 gives 4. This method never
                // wraps frameCount, so a count that only grows stays on the second frame.
                frameIndex = 3;
            } else {
                frameIndex = 4;
            }
        } else if (WinState.FREE_SPINS.equals(state)) {
            if (frameCount < 30) {
                frameIndex = 5;
            } else {
                frameIndex = 6;
            }
        } else if (WinState.TIMER_BONUS.equals(state)) {
            if (frameCount < 30) {
                frameIndex = 7;
            } else {
                frameIndex = 8;
            }
        } else if (WinState.INSTANT_BONUS.equals(state)) {
            frameIndex = 9;
        }
    }

    /**
     * Any value is accepted without a check. The flap layers see the new state at once through
     * getState, while this layer's own frameIndex changes only at the next selectFrame.
     */
    public void setState(WinState state) {
        this.state = state;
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
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getX() {
        return 0;
    }

    @Override
    public float getY() {
        return 0;
    }

    /**
     * The flap layers call this in both selectFrame and getFrameIndex to decide their visibility
     * and frame.
     */
    public WinState getState(){
        return state;
    }
}
