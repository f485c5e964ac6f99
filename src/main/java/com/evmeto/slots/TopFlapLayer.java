/*
 * Draws a full-width flap strip whose image tracks the win state of a shared ThemeBackgroundLayer.
 * It is positioned so its far edge meets the container's height. The constructor scales the strip
 * height from the container height and loads five frames for AQAURIUM or FASHION, or none for
 * GOLDEN_CLASSIC, which also hides the layer. Each selectFrame sets visibility from the background
 * layer's state, and getFrameIndex maps the current state to a frame only while the layer is
 * visible, so the two should be called in that order.
 */
package com.evmeto.slots;

import android.content.Context;

public class TopFlapLayer extends BoardBase {

    private final float width;
    private final float height;
    private final BoardTheme theme;
    private final int intHeight;
    private final int intWidth;
    private final ThemeBackgroundLayer winLayer;
    private Frame[] frames = null;

    public TopFlapLayer(Context context, BoardTheme theme, ThemeBackgroundLayer
            winLayer, int width, int height) {
        super(context);
        intWidth = width;
        intHeight = height;

        // The drawing width is the container width, unchanged.
        this.width = intWidth;

        // Flap height scaled against a 1600-unit reference height, rounded.
        this.height = (int) ((intHeight / 1600.0f) * 192 + 0.5f);

        this.theme = theme;
        this.winLayer = winLayer;

        switch (this.theme) {
            case AQAURIUM:
                loadAquarium();
                break;
            case GOLDEN_CLASSIC:
                hideFlap();
                break;
            case FASHION:
                loadFashion();
                break;
        }
    }

    private void loadAquarium() {
        // getFrameIndex depends on this order: 0 normal, 1 big win, 2 mega win, 3 free spins, and
        // 4 a small translucent image for the instant bonus.
        frames = new Frame[5];
        frames[0] = new Frame(new ImageAsset("drawable/aquarium_background_topflap",
                2560.0f, 192.0f));
        frames[1] = new Frame(new ImageAsset("drawable/aquarium_bigwin_topflap",
                2560.0f, 192.0f));
        frames[2] = new Frame(new ImageAsset("drawable/aquarium_megawin_topflap",
                2560.0f, 192.0f));
        frames[3] = new Frame(new ImageAsset("drawable/aquarium_free_spins_topflap",
                2560.0f, 192.0f));
        frames[4] = new Frame(new ImageAsset("drawable/translucent_background", 16.0f, 16.0f));
    }

    private void loadFashion() {
        frames = new Frame[5];
        frames[0] = new Frame(new ImageAsset("asset_manager/fash_background_topflap", 2560.0f,
                192.0f));
        frames[1] = new Frame(new ImageAsset("asset_manager/fash_bigwin_topflap", 2560.0f,
                192.0f));
        frames[2] = new Frame(new ImageAsset("asset_manager/fash_megawin_topflap", 2560.0f,
                192.0f));
        frames[3] = new Frame(new ImageAsset("asset_manager/fash_freespins_topflap",
                2560.0f, 192.0f));
        frames[4] = new Frame(new ImageAsset("drawable/translucent_background", 16.0f, 16.0f));
    }

    /**
     * Empty rather than null, so frames.length in selectFrame is always safe to read. The layer
     * starts hidden.
     */
    private void hideFlap() {
        frames = new Frame[0];
        setVisible(false);
    }

    /**
     * frameCount is ignored, and visibility is recomputed from the background layer on every
     * call.
     */
    @Override
    public void selectFrame(long frameCount) {
        // The flap is hidden during the timer bonus.
        if (winLayer == null || frames.length == 0 || winLayer.getState() == WinState.TIMER_BONUS) {
            // Hidden when winLayer is null, when no frames are loaded, or during TIMER_BONUS. The
            // null check precedes getState.
            setVisible(false);
        } else {
            setVisible(true);
        }
    }

    @Override
    public Frame[] getFrames() {
        return frames;
    }

    @Override
    public int getFrameIndex() {
        // Falls back to 0 for a missing or hidden layer, for GOLDEN_CLASSIC, or for the NORMAL and
        // TIMER_BONUS states. For example, AQAURIUM with FREE_SPINS gives 3.
        int frameIndex = 0;
        // Visibility comes from the previous selectFrame, so it can lag a state change made since
        // then.
        if (winLayer != null && isVisible()) {
            switch (theme) {
                case AQAURIUM:
                    // A null state makes this switch throw NullPointerException. selectFrame
                    // treats null as not TIMER_BONUS and leaves the layer visible, so a null state
                    // reaches this switch.
                    switch (winLayer.getState()) {
                        case NORMAL:
                            break;
                        case BIG_WIN:
                            frameIndex = 1;
                            break;
                        case MEGA_WIN:
                            frameIndex = 2;
                            break;
                        case FREE_SPINS:
                            frameIndex = 3;
                            break;
                        case TIMER_BONUS:
                            break;
                        case INSTANT_BONUS:
                            frameIndex = 4;
                            break;
                    }
                    break;
                // Identical to the AQAURIUM mapping because both loaders share the frame order.
                case FASHION:
                    switch (winLayer.getState()) {
                        case NORMAL:
                            break;
                        case BIG_WIN:
                            frameIndex = 1;
                            break;
                        case MEGA_WIN:
                            frameIndex = 2;
                            break;
                        case FREE_SPINS:
                            frameIndex = 3;
                            break;
                        case TIMER_BONUS:
                            break;
                        case INSTANT_BONUS:
                            frameIndex = 4;
                            break;
                    }
                    break;
            }
        }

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
        // Subtracts the scaled flap height from the unscaled container height, so the strip ends
        // at intHeight. With height 1080 the flap is 130 tall and y is 950.
        return intHeight - this.height;
    }
}
