/*
 * Draws a full-width flap strip at the origin whose image follows the win state held by a shared
 * ThemeBackgroundLayer. The constructor scales the strip height and loads five frames for AQAURIUM
 * or FASHION, or an empty set and a hidden layer for GOLDEN_CLASSIC. Each selectFrame call
 * recomputes visibility from the background layer's state. getFrameIndex then reads that state
 * again and maps it to a frame, but only while the last selectFrame left the layer visible, so
 * selectFrame should run before getFrameIndex in each frame.
 */
package com.evmeto.slots;

import android.content.Context;

public class BottomFlapLayer extends BoardBase {

    private final float width;
    private final float height;
    private final BoardTheme theme;
    private Frame[] frames = null;
    private final int intHeight;
    private final int intWidth;
    private final ThemeBackgroundLayer winLayer;

    public BottomFlapLayer(Context context, BoardTheme theme, ThemeBackgroundLayer
            winLayer, int width, int height) {
        super(context);
        intWidth = width;
        intHeight = height;

        // The int width is kept unchanged as the float drawing width, so the strip always spans
        // the full area.
        this.width = intWidth;

        // Flap height scaled against a 1600-unit reference height, rounded.
        this.height = (int) ((intHeight / 1600.0f) * 186 + 0.5f);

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
        // The order is fixed by getFrameIndex: 0 normal, 1 big win, 2 mega win, 3 free spins, and
        // 4 a small translucent image used for the instant bonus.
        frames = new Frame[5];
        frames[0] = new Frame(new ImageAsset("drawable/aquarium_background_bottomflap",
                2560.0f, 192.0f));
        frames[1] = new Frame(new ImageAsset("drawable/aquarium_bigwin_bottomflap", 2560.0f,
                192.0f));
        frames[2] = new Frame(new ImageAsset("drawable/aquarium_megawin_bottomflap",
                2560.0f, 192.0f));
        frames[3] = new Frame(new ImageAsset("drawable/aquarium_free_spins_bottomflap",
                2560.0f, 192.0f));
        frames[4] = new Frame(new ImageAsset("drawable/translucent_background", 16.0f, 16.0f));
    }

    private void loadFashion() {
        frames = new Frame[5];
        frames[0] = new Frame(new ImageAsset("asset_manager/fash_background_bottomflap",
                2560.0f, 192.0f));
        frames[1] = new Frame(new ImageAsset("asset_manager/fash_bigwin_bottomflap",
                2560.0f, 192.0f));
        frames[2] = new Frame(new ImageAsset("asset_manager/fash_megawin_bottomflap",
                2560.0f, 192.0f));
        frames[3] = new Frame(new ImageAsset("asset_manager/fash_freespins_bottomflap",
                2560.0f, 192.0f));
        frames[4] = new Frame(new ImageAsset("drawable/translucent_background", 16.0f, 16.0f));
    }

    /**
     * An empty array rather than null lets selectFrame read frames.length without throwing. The
     * layer is hidden from construction onward.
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
            // Reached when winLayer is null, when there are no frames, or when the state is
            // TIMER_BONUS. The null test comes first, so getState is never called on a missing
            // layer.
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
        // Stays 0 when winLayer is null, when the layer is hidden, for a theme with no case here
        // such as GOLDEN_CLASSIC, or when the state is NORMAL or TIMER_BONUS. For example, FASHION
        // with MEGA_WIN gives 2.
        int frameIndex = 0;
        // isVisible reflects the last selectFrame call. A state change since then still picks a
        // new frame, but visibility catches up only on the next selectFrame.
        if (winLayer != null && isVisible()) {
            switch (theme) {
                case AQAURIUM:
                    // Switching on a null state throws NullPointerException. Because a null state
                    // is not TIMER_BONUS, selectFrame leaves the layer visible, so a null passed
                    // to setState reaches this switch.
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
                // Same mapping as AQAURIUM, since both loaders build their five frames in the same
                // order.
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
        return 0;
    }
}
