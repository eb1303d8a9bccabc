/*
 * Immutable pair of pixel width and height for a loaded image, set once in the constructor.
 */
package com.talvozo.b2c.android.utils.imageload.bean;

/**
 * 加载完成的图片尺寸（像素）。
 */
public class ImageInfo {

    private final int width;

    private final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
