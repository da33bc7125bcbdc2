package com.talroto.sdk.video.mode;

/**
 * Size of a native template ad in dp. A value of 0 means wrap content.
 */
public class NativeConfig {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
