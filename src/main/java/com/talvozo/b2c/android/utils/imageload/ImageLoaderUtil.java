/*
 * Loads images into SimpleDraweeView widgets through Fresco and configures Fresco's pipeline at
 * startup. initialize must run first; it hands Fresco a lazily built, cached pipeline config with
 * a bounded bitmap memory cache, two disk caches and a custom progressive JPEG policy. The
 * loadImage overloads that take a TalvozoImagConfig first install a fresh hierarchy on the view,
 * then display builds a request from the URL and sets a new controller, passing the view's old one
 * along. Fresco's load callbacks are forwarded to an optional ImageLoadingListener, with Fresco's
 * image info converted to the app's ImageInfo bean.
 */
package com.talvozo.b2c.android.utils.imageload;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.imageload.bean.ImageInfo;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.config.TalvozoImagConfig;
import com.talvozo.b2c.android.utils.imageload.config.ImageConfig;
import com.talvozo.b2c.android.utils.imageload.listener.ImageLoadingListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载类库
 */
public class ImageLoaderUtil {

    /**
     * Built on the first getImagePipelineConfig call and reused afterward, so repeated initialize
     * calls hand Fresco the same instance.
     */
    private static ImagePipelineConfig sImagePipelineConfig;

    /**
     * Keeps whatever hierarchy the view already has, and a null URL is passed straight on to
     * Uri.parse.
     */
    public static void loadImage(String imgurl, ImageViewBean imageViewBean) {
        display(imgurl, imageViewBean, null);
    }

    public static void loadImage(String imgurl, ImageViewBean imageViewBean, TalvozoImagConfig talvozoImagConfig) {

        GenericDraweeHierarchy hierarchy =
                getGenericDraweeHierarchy(imageViewBean.getSimpleDraweeView().getContext(), talvozoImagConfig);
        // Replaces the view's hierarchy on every call, discarding any rounding or placeholder set
        // earlier.
        imageViewBean.getSimpleDraweeView().setHierarchy(hierarchy);
        // Maps a null URL to "" because Uri.parse throws on null; a non-empty URL passes through
        // unchanged.
        if (!TextUtils.isEmpty(imgurl)) {
            display(imgurl, imageViewBean, null);
        } else {
            display("", imageViewBean, null);
        }
    }

    /**
     * Same as the two-argument form but reports load events to imageLoadingListener, which may be
     * null.
     */
    public static void loadImage(String imgurl, ImageViewBean imageViewBean,
            ImageLoadingListener imageLoadingListener) {
        display(imgurl, imageViewBean, imageLoadingListener);
    }

    /**
     * Combines the config overload's hierarchy replacement and null-URL mapping with the listener
     * overload's callbacks.
     */
    public static void loadImage(String imgurl, ImageViewBean imageViewBean, TalvozoImagConfig talvozoImagConfig,
            ImageLoadingListener imageLoadingListener) {

        GenericDraweeHierarchy hierarchy =
                getGenericDraweeHierarchy(imageViewBean.getSimpleDraweeView().getContext(), talvozoImagConfig);
        imageViewBean.getSimpleDraweeView().setHierarchy(hierarchy);
        if (!TextUtils.isEmpty(imgurl)) {
            display(imgurl, imageViewBean, imageLoadingListener);
        } else {
            display("", imageViewBean, imageLoadingListener);
        }
    }

    private static void display(String imgurl, ImageViewBean imageViewBean,
            final ImageLoadingListener imageLoadingListener) {

        ImageRequest request = getImageRequest(imageViewBean.getSimpleDraweeView(), imgurl);

        // Setting the new controller starts the request; the view's previous controller is handed
        // to the builder so Fresco can reuse it.
        imageViewBean.getSimpleDraweeView().setController(getDraweeController(request, imageViewBean.getSimpleDraweeView(),
                imageLoadingListener));
    }

    /**
     * Actual images are center-cropped while the placeholder is stretched with FIT_XY; fade
     * duration, failure image and placeholder come from the config, which must not be null.
     */
    private static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context, TalvozoImagConfig talvozoImagConfig) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFadeDuration(talvozoImagConfig.getLOAD_IMAGE_DURATION())
                .setFailureImage(talvozoImagConfig.getsErrorDrawable())
                .setPlaceholderImage(talvozoImagConfig.getsPlaceholderDrawable(),
                        ScalingUtils.ScaleType.FIT_XY)
                .build();
        // Circle rounding wins when both flags are set; with neither flag, no rounding params are
        // applied and corners stay square.
        if (talvozoImagConfig.isRoundAsCircle()) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (talvozoImagConfig.isRoundButNotCircle()) {
            RoundingParams roundingParams = new RoundingParams();
            // The corner radius comes from a dimension resource; the border uses the gray_line
            // color and is 0.8 dp wide, converted to pixels by Misc.dip2px.
            roundingParams.setCornersRadius(context.getResources()
                    .getDimensionPixelOffset(
                            R.dimen.sound_category_item_radius));
            roundingParams.setBorder(context.getResources()
                    .getColor(
                            R.color.gray_line),
                    Misc.dip2px(context, 0.8));
            // Keeps these params in rounded-corner mode rather than circle mode.
            roundingParams.setRoundAsCircle(false);
            hierarchy.setRoundingParams(roundingParams);
        }
        return hierarchy;
    }

    private static com.facebook.drawee.interfaces.DraweeController getDraweeController(ImageRequest request, SimpleDraweeView simpleDraweeView,
            final ImageLoadingListener loadingListener) {


        // Fresco must already be set up by initialize before this builder can be obtained.
        return com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setControllerListener(new ControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

                    // Each callback forwards only when a listener was given, so with a null
                    // listener the events are dropped.
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        if (loadingListener != null) {
                            loadingListener.onSubmit(id, callerContext);
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                        if (loadingListener != null) {
                            // Copies only width and height into the app's ImageInfo; the
                            // animatable, if any, is passed through as is.
                            loadingListener.onFinalImageSet(id, new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight()), anim);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {
                        if (loadingListener != null) {
                            loadingListener.onIntermediateImageSet(id, new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight()));
                        }
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        if (loadingListener != null) {
                            loadingListener.onIntermediateImageFailed(id, throwable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (loadingListener != null) {
                            loadingListener.onFailure(id, throwable);
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        if (loadingListener != null) {
                            loadingListener.onRelease(id);
                        }
                    }
                })
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
    }


    private static ImageRequest getImageRequest(SimpleDraweeView simpleDraweeView, String imgurl) {
        // FULL_FETCH lets the request go all the way to the network when no cache holds the image,
        // and progressive rendering lets partial JPEG scans show as they arrive, governed by the
        // progressive config below.
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgurl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true)
                .build();
    }


    /**
     * Must run before any loadImage call; the config comes from getImagePipelineConfig, so its
     * caches are described only once.
     */
    public static void initialize(Context context) {
        // No native Fresco module is in the build: the pipeline runs on Java code alone.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, getImagePipelineConfig(context), null, false);
    }

    private static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }

        return sImagePipelineConfig;
    }

    /**
     * 获取ImagePipelineConfig
     */
    private static ImagePipelineConfig configureCaches(Context context) {
        // Arguments are max cache size, max entries, max eviction queue size, max eviction queue
        // entries and max entry size: only the total bytes of cache and eviction queue are bounded
        // by ImageConfig.MAX_MEMORY_CACHE_SIZE, while counts and single-entry size are left at
        // Integer.MAX_VALUE.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                ImageConfig.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                ImageConfig.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // Always returns the same params object, so the memory limits never change while the app
        // runs.
        com.facebook.common.internal.Supplier bitmapCacheParamsSupplier =
                new com.facebook.common.internal.Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return bitmapCacheParams;
                    }
                };
        // Small-image cache under the app's internal cache directory: 52428800 bytes is 50 MiB
        // normally, shrinking to 10 MiB on low disk space and 5 MiB on very low.
        final com.facebook.cache.disk.DiskCacheConfig smallImageDiskCacheConfig =
                com.facebook.cache.disk.DiskCacheConfig
                        .newBuilder(context)
                        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                        .setBaseDirectoryName(ImageConfig.getImagePipelineSmallCacheDir())
                        .setMaxCacheSize(52428800L)
                        .setMaxCacheSizeOnLowDiskSpace(10485760L)
                        .setMaxCacheSizeOnVeryLowDiskSpace(5242880L)
                        .build();

        // Main cache under the root of external storage, in a directory named by ImageConfig: 50
        // MiB normally, 30 MiB on low disk space and 10 MiB on very low.
        final com.facebook.cache.disk.DiskCacheConfig mainDiskCacheConfig =
                com.facebook.cache.disk.DiskCacheConfig
                        .newBuilder(context)
                        .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                        .setBaseDirectoryName(ImageConfig.getImagePipelineCacheDir())
                        .setMaxCacheSize(52428800L)
                        .setMaxCacheSizeOnLowDiskSpace(31457280L)
                        .setMaxCacheSizeOnVeryLowDiskSpace(10485760L)
                        .build();

        com.facebook.imagepipeline.decoder.ProgressiveJpegConfig progressiveJpegConfig = new com.facebook.imagepipeline.decoder.ProgressiveJpegConfig() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                // The next scan to decode is always 0, so no newly arrived scan is held back by a
                // scan-number threshold.
                return 0;
            }

            @Override
            public QualityInfo getQualityInfo(int scanNumber) {
                // Reports each intermediate result with its scan number as quality, but as neither
                // good enough nor full quality.
                return ImmutableQualityInfo.of(scanNumber, false, false);
            }
        };
        // BUFFER_MEMORY selects Java buffer-backed memory chunks, in line with initialize running
        // the pipeline without native code.
        return ImagePipelineConfig.newBuilder(context).setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setProgressiveJpegConfig(progressiveJpegConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();

    }
}
