/*
 * Holds an image path and its nominal width and height, all unchanged after construction.
 * withSuffix makes a new asset with the suffix added to the path and the size kept.
 */
package com.evmeto.slots;

public class ImageAsset {
    
    private final String path;
    private final float width;
    private final float height;
    
    public ImageAsset(String path, float width, float height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
    
    public ImageAsset withSuffix(String aSuffix) {
        return new ImageAsset(path + aSuffix, width, height);
    }
    
    public String getPath() {
        return path;
    }
    
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
