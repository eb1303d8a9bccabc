/*
 * Holds image-loading settings in two groups: fixed cache limits and cache directory names, read
 * through static getters, and per-instance display options such as placeholder, error, overlay and
 * retry drawables, scale mode and rounding flags. The static values are fixed once when the class
 * loads. The instance fields are public and can be set directly or through the matching setters.
 * TalvozoImagConfig fills them in its constructor and factory methods.
 */
package com.talvozo.b2c.android.utils.imageload.config;

import android.graphics.drawable.Drawable;

public class ImageConfig {

    /**
     * Instance field despite its constant-style name: each config starts at 300, and
     * setLOAD_IMAGE_DURATION changes only that object.
     */
    public int LOAD_IMAGE_DURATION = 300;


    /**
     * Read once at class load and cast from long to int, so later calls to getMaxHeapSize return
     * this captured value rather than a fresh reading.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * Integer quarter of the heap; for example, a 268435456 heap gives 67108864.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;



    /**
     * Equals 50 × 1024 × 1024; the low and very-low tiers below are 30 × and 10 × 1024 × 1024.
     */
    public static final int MAX_DISK_CACHE_SIZE = 52428800;

    public static final int MAX_DISK_CACHE_LOW_SIZE = 31457280;

    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10485760;

    /**
     * The small-cache tiers are 20 ×, 10 × and 5 × 1024 × 1024, each smaller than the matching
     * main tier.
     */
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20971520;

    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10485760;

    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5242880;

    private static final String IMAGE_PIPELINE_CACHE_DIR = "talvozo_imagepipeline_cache";

    /**
     * Holds the same text as IMAGE_PIPELINE_CACHE_DIR, so both directory getters return equal
     * names.
     */
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "talvozo_imagepipeline_cache";


    public Drawable sPlaceholderDrawable;//默认下载时的图片
    public Drawable sErrorDrawable;//下载失败时的提示图片
    public Drawable overlayDrawable;//覆盖图画
    public Drawable retryImage;//重新加载图片
    public Drawable defbackground;//默认控件背景图
    public String imageScaleType;//图片显示模式
    public Drawable PressedStateOverlay;//按压式覆盖图画
    /**
     * Java defaults leave these booleans false and the drawables and scale type null until a
     * setter or subclass assigns them.
     */
    public boolean isJpegConfig;//是否采用jpeg图片格式优化
    public boolean roundAsCircle;//圆形图片显示
    public boolean localThumbnailPreviewsEnabled;
    /**
     * These static getters return the compile-time constants above; they take no instance and
     * carry no per-config state.
     */
    public static int getMaxSmallDiskVerylowCacheSize() {
        return MAX_SMALL_DISK_VERYLOW_CACHE_SIZE;
    }

    public static int getMaxSmallDiskLowCacheSize() {
        return MAX_SMALL_DISK_LOW_CACHE_SIZE;
    }

    public static int getMaxSmallDiskCacheSize() {
        return  MAX_SMALL_DISK_CACHE_SIZE;
    }

    public static int getMaxDiskCacheVerylowSize() {
        return MAX_DISK_CACHE_VERYLOW_SIZE;
    }

    public static int getMaxDiskCacheLowSize() {
        return MAX_DISK_CACHE_LOW_SIZE;
    }

    public static int getMaxDiskCacheSize() {
        return MAX_DISK_CACHE_SIZE;
    }

    public static int getMaxHeapSize() {
        return MAX_HEAP_SIZE;
    }

    public static int getMaxMemoryCacheSize() {
        return MAX_MEMORY_CACHE_SIZE;
    }


    public static String getImagePipelineSmallCacheDir() {
        return IMAGE_PIPELINE_SMALL_CACHE_DIR;
    }

    public static String getImagePipelineCacheDir() {
        return IMAGE_PIPELINE_CACHE_DIR;
    }

    public int getLOAD_IMAGE_DURATION() {
        return LOAD_IMAGE_DURATION;
    }

    public void setLOAD_IMAGE_DURATION(int LOAD_IMAGE_DURATION) {
        this.LOAD_IMAGE_DURATION = LOAD_IMAGE_DURATION;
    }

    public Drawable getsPlaceholderDrawable() {
        return sPlaceholderDrawable;
    }

    public void setsPlaceholderDrawable(Drawable sPlaceholderDrawable) {
        this.sPlaceholderDrawable = sPlaceholderDrawable;
    }

    public Drawable getsErrorDrawable() {
        return sErrorDrawable;
    }

    public void setsErrorDrawable(Drawable sErrorDrawable) {
        this.sErrorDrawable = sErrorDrawable;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    public Drawable getRetryImage() {
        return retryImage;
    }

    public void setRetryImage(Drawable retryImage) {
        this.retryImage = retryImage;
    }

    public Drawable getDefbackground() {
        return defbackground;
    }

    public void setDefbackground(Drawable defbackground) {
        this.defbackground = defbackground;
    }

    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public Drawable getPressedStateOverlay() {
        return PressedStateOverlay;
    }

    /**
     * Writes the capitalised field PressedStateOverlay; the parameter differs only in case.
     */
    public void setPressedStateOverlay(Drawable pressedStateOverlay) {
        PressedStateOverlay = pressedStateOverlay;
    }

    public boolean isJpegConfig() {
        return isJpegConfig;
    }

    /**
     * The setter is named setIsJpegConfig, while the getter is isJpegConfig.
     */
    public void setIsJpegConfig(boolean isJpegConfig) {
        this.isJpegConfig = isJpegConfig;
    }

    public boolean isRoundAsCircle() {
        return roundAsCircle;
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
    }

    public boolean isLocalThumbnailPreviewsEnabled() {
        return localThumbnailPreviewsEnabled;
    }

    public void setLocalThumbnailPreviewsEnabled(boolean localThumbnailPreviewsEnabled) {
        this.localThumbnailPreviewsEnabled = localThumbnailPreviewsEnabled;
    }
}
