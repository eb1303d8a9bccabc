/*
 * Stacks a full-size TouchImageView over a SimpleDraweeView in one frame and loads both from a
 * single Fresco request. setUrl builds a request that carries the shared postprocessor, then
 * installs a controller that reuses the drawee's previous one. When the pipeline decodes the
 * image, it runs the postprocessor, which posts one bitmap copy to the touch view on the main
 * thread and returns another copy for the drawee. Each constructor creates both child views
 * through init, so setUrl and getTouchImageView depend on construction having finished.
 */
package com.talvozo.b2c.android.utils.imageload.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class MatrixImageView extends FrameLayout{


    private SimpleDraweeView         simpleDraweeView;
    /**
     * It is added after the drawee view, so it is drawn above it and receives touches first.
     */
    private TouchImageView touchImageView;

    // Copies each decoded bitmap into the touch view
    private Postprocessor postprocessor = new Postprocessor() {

        @Override
        public CacheKey getPostprocessorCacheKey() {
            // No cache key is given for the postprocessed result.
            return null;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory eVar) {
            Bitmap bitmap = null;
            try
            {
                // Copy the decoded bitmap so the touch view does not hold the pipeline's own
                // source bitmap. The pipeline calls this off the main thread, so the copy is
                // handed to the view on the main thread.
                bitmap = Bitmap.createBitmap(sourceBitmap);
                final Bitmap copy = bitmap;
                touchImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        touchImageView.setImageBitmap(copy);
                    }
                });
            }catch (Exception e){
                // If the copy fails, the touch view keeps its previous image, and the drawee view
                // still receives the bitmap returned below.
                e.printStackTrace();
            }
            // The drawee view shows a copy of its own, made by the pipeline's factory.
            return eVar.createBitmap(sourceBitmap);
        }

        @Override
        public String getName() {
            return null;
        }
    };

    public TouchImageView getTouchImageView(){
        return touchImageView;
    }
    public MatrixImageView(Context context) {
        super(context);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null url makes Uri.parse throw a NullPointerException. Each call installs a new controller
     * on the drawee view.
     */
    public void setUrl(String url){
        ImageRequest imageRequest = getImageRequest(simpleDraweeView, url);

        simpleDraweeView.setController(getDraweeController(imageRequest, simpleDraweeView));
    }

    /**
     * With FULL_FETCH as the lowest permitted level, the pipeline may go to the network when the
     * caches miss. The shared postprocessor feeds the touch view from the same decode.
     */
    private ImageRequest getImageRequest(SimpleDraweeView cardImageView,String url){
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(postprocessor)
                .build();
        return imageRequest;
    }

    private static DraweeController getDraweeController(ImageRequest imageRequest,
                                                                SimpleDraweeView simpleDraweeView) {
        // The casts restore the pipeline builder type that the generic setters return. Passing the
        // old controller lets Fresco reuse it instead of allocating a new one.
        return ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest))
                .setOldController(simpleDraweeView.getController()))
                .build();
    }

    /**
     * The drawee view is added first and the touch view second, and both fill the frame, so the
     * touch view covers the drawee view.
     */
    private void init(Context context){
        simpleDraweeView = new SimpleDraweeView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(simpleDraweeView, layoutParams);

        touchImageView = new TouchImageView(context);
        RelativeLayout.LayoutParams touchImageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        touchImageView.setLayoutParams(touchImageViewLayoutParams);
        addView(touchImageView);
    }
}
