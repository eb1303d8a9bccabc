package com.talvozo.b2c.android.utils.imageload.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.c;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.b.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.a_2;

/**
 * Layers a touch view over a drawee view. The drawee view loads the image, and the touch view
 * shows a copy of each decoded bitmap.
 */
public class MatrixImageView extends FrameLayout{


    private SimpleDraweeView         simpleDraweeView;
    private TouchImageView touchImageView;

    // Copies each decoded bitmap into the touch view
    private a_2 postprocessor = new a_2() {

        @Override
        public com.facebook.cache.common.a_2 getPostprocessorCacheKey() {
            return null;
        }

        @Override
        public com.facebook.common.references.a_2<Bitmap> process(Bitmap sourceBitmap, e eVar) {
            Bitmap bitmap = null;
            try
            {
                // Copy the decoded bitmap so the touch view does not hold the pipeline's own
                // source bitmap.
                bitmap = Bitmap.createBitmap(sourceBitmap);
                touchImageView.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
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
     * Each call replaces the request. Decoded bitmaps reach the touch view through the
     * postprocessor, not through the drawee view alone.
     */
    public void setUrl(String url){
        ImageRequest imageRequest = getImageRequest(simpleDraweeView, url);

        simpleDraweeView.setController(getDraweeController(imageRequest, simpleDraweeView));
    }

    private ImageRequest getImageRequest(SimpleDraweeView cardImageView,String url){
        ImageRequest imageRequest = ImageRequestBuilder
                .r(Uri.parse(url))
                .a(ImageRequest.RequestLevel.FULL_FETCH)
                .x(true)
                .a(postprocessor)
                .rc();
        return imageRequest;
    }

    private static com.facebook.drawee.c.a_2 getDraweeController(ImageRequest imageRequest,
                                                                SimpleDraweeView simpleDraweeView) {
        // The view's current controller is passed to the builder along with the new request.
        return ((c) ((c) com.facebook.drawee.backends.pipeline.a_2.ly()
                .x(imageRequest))
                .a(simpleDraweeView.getController()))
                .lW();
    }

    private void init(Context context){
        simpleDraweeView = new SimpleDraweeView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(simpleDraweeView, layoutParams);

        // Added after the drawee view, so it is drawn on top and gets touches first.
        touchImageView = new TouchImageView(context);
        RelativeLayout.LayoutParams touchImageViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        touchImageView.setLayoutParams(touchImageViewLayoutParams);
        addView(touchImageView);
    }
}
