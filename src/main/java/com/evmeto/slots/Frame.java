/*
 * Forwards path and pixel size from one ImageAsset; BoardBase loads the texture from the path and
 * sizes the quad from the width and height.
 */
package com.evmeto.slots;

/**
 * One animation frame of a board piece: the image it shows.
 */
public class Frame {

    private final ImageAsset asset;

    public Frame(ImageAsset asset) {
        this.asset = asset;
    }

    public ImageAsset getAsset() {
        return asset;
    }

    public String getPath() {
        return asset.getPath();
    }

    public float getWidth() {
        return asset.getWidth();
    }

    public float getHeight() {
        return asset.getHeight();
    }
}
