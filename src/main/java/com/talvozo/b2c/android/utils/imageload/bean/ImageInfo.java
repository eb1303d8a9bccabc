package com.talvozo.b2c.android.utils.imageload.bean;

/**
 * 图片加载完成后的宽高，由 ImageLoaderUtil 从 Fresco 的 ImageInfo 转来
 */
public class ImageInfo {
    private int width;
    private int height;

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
