/*
 * Callbacks that follow one image request, keyed by id, through submission, intermediate and final
 * image delivery or failure, and release; the ImageInfo passed on a set callback may be null.
 */
package com.talvozo.b2c.android.utils.imageload.listener;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;

import com.talvozo.b2c.android.utils.imageload.bean.ImageInfo;

public  interface  ImageLoadingListener{

        public void onSubmit(String id, Object callerContext);
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable);
        public void onRelease(String id);
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo);
        public void onFailure(String id, Throwable throwable);
        public void onIntermediateImageFailed(String id, Throwable throwable);
}
