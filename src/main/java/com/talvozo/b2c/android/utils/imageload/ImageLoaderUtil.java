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
import com.facebook.drawee.a.d;
import com.facebook.drawee.drawable.p;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.a_2;
import com.facebook.drawee.generic.b;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.c.q;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.f.e;
import com.facebook.imagepipeline.f.g;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 图片加载类库
 */
public class ImageLoaderUtil {

    private static h sImagePipelineConfig;

    public static void loadImage(String imgurl, ImageViewBean imageViewBean) {
        display(imgurl, imageViewBean, null);
    }

    public static void loadImage(String imgurl, ImageViewBean imageViewBean, TalvozoImagConfig talvozoImagConfig) {

        a_2 hierarchy =
                getGenericDraweeHierarchy(imageViewBean.getSimpleDraweeView().getContext(), talvozoImagConfig);
        imageViewBean.getSimpleDraweeView().setHierarchy(hierarchy);
        if (!TextUtils.isEmpty(imgurl)) {
            display(imgurl, imageViewBean, null);
        } else {
            display("", imageViewBean, null);
        }
    }

    public static void loadImage(String imgurl, ImageViewBean imageViewBean,
            ImageLoadingListener imageLoadingListener) {
        display(imgurl, imageViewBean, imageLoadingListener);
    }

    public static void loadImage(String imgurl, ImageViewBean imageViewBean, TalvozoImagConfig talvozoImagConfig,
            ImageLoadingListener imageLoadingListener) {

        a_2 hierarchy =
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

        imageViewBean.getSimpleDraweeView().setController(getDraweeController(request, imageViewBean.getSimpleDraweeView(),
                imageLoadingListener));
    }

    private static a_2 getGenericDraweeHierarchy(Context context, TalvozoImagConfig talvozoImagConfig) {
        a_2 hierarchy = new b(context.getResources())
                .e(p.b.Ym)
                .au(talvozoImagConfig.getLOAD_IMAGE_DURATION())
                .l(talvozoImagConfig.getsErrorDrawable())
                .b(talvozoImagConfig.getsPlaceholderDrawable(),
                        p.b.Yf)
                .mL();
        if (talvozoImagConfig.isRoundAsCircle()) {
            hierarchy.a(RoundingParams.mR());
        } else if (talvozoImagConfig.isRoundButNotCircle()) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.g(context.getResources()
                    .getDimensionPixelOffset(
                            R.dimen.sound_category_item_radius));
            roundingParams.d(context.getResources()
                    .getColor(
                            R.color.gray_line),
                    Misc.dip2px(context, 0.8));
            roundingParams.t(false);
            hierarchy.a(roundingParams);
        }
        return hierarchy;
    }

    private static com.facebook.drawee.c.a_2 getDraweeController(ImageRequest request, SimpleDraweeView simpleDraweeView,
            final ImageLoadingListener loadingListener) {


        return com.facebook.drawee.backends.pipeline.a_2.ly()
                .b(new d<e>() {

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        if (loadingListener != null) {
                            loadingListener.onSubmit(id, callerContext);
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, e imageInfo, Animatable anim) {
                        if (loadingListener != null) {
                            loadingListener.onFinalImageSet(id, new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight()), anim);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, e imageInfo) {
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
                .x(request)
                .a(simpleDraweeView.getController())
                .lW();
    }


    private static ImageRequest getImageRequest(SimpleDraweeView simpleDraweeView, String imgurl) {
        return ImageRequestBuilder.r(Uri.parse(imgurl))
                .a(ImageRequest.RequestLevel.FULL_FETCH)
                .x(true)
                .rc();
    }


    public static void initialize(Context context) {
        com.facebook.drawee.backends.pipeline.a_2.a(context, getImagePipelineConfig(context));
    }

    private static h getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }

        return sImagePipelineConfig;
    }

    /**
     * 获取ImagePipelineConfig
     */
    private static h configureCaches(Context context) {
        final q bitmapCacheParams = new q(
                ImageConfig.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                ImageConfig.MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        com.facebook.common.internal.h bitmapCacheParamsSupplier =
                new com.facebook.common.internal.h<q>() {
                    @Override
                    public q get() {
                        return bitmapCacheParams;
                    }
                };
        final com.facebook.cache.disk.b smallImageDiskCacheConfig =
                com.facebook.cache.disk.b
                        .ab(context)
                        .q(context.getApplicationContext().getCacheDir())
                        .bN(ImageConfig.getImagePipelineSmallCacheDir())
                        .g(52428800L)
                        .h(10485760L)
                        .i(5242880L)
                        .kD();

        final com.facebook.cache.disk.b mainDiskCacheConfig =
                com.facebook.cache.disk.b
                        .ab(context)
                        .q(Environment.getExternalStorageDirectory().getAbsoluteFile())
                        .bN(ImageConfig.getImagePipelineCacheDir())
                        .g(52428800L)
                        .h(31457280L)
                        .i(10485760L)
                        .kD();

        com.facebook.imagepipeline.decoder.b progressiveJpegConfig = new com.facebook.imagepipeline.decoder.b() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                return 0;
            }

            @Override
            public g getQualityInfo(int scanNumber) {
                return null;
            }
        };
        return h.ah(context).c(bitmapCacheParamsSupplier)
                .c(mainDiskCacheConfig)
                .a(progressiveJpegConfig)
                .d(smallImageDiskCacheConfig)
                .oo();

    }
}
