/*
 * Wraps one SimpleDraweeView that fills this frame and exposes it through a getter, so callers
 * load images into the inner view while placing this frame in their layouts. Each constructor
 * creates the inner view through init.
 */
package com.talvozo.b2c.android.utils.imageload.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewBean extends FrameLayout{
    /**
     * Created in init, so it is non-null once any constructor returns.
     */
    private SimpleDraweeView simpleDraweeView;
    private Context          context;

    public SimpleDraweeView getSimpleDraweeView() {
        return simpleDraweeView;
    }

    public ImageViewBean(Context context) {
        super(context);
        init(context);
    }

    public ImageViewBean(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewBean(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this after super. FrameLayout takes only the match-parent width and
     * height from the RelativeLayout params, so the drawee fills the frame.
     */
    private void init(Context context){
        this.context = context;

        simpleDraweeView = new SimpleDraweeView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(simpleDraweeView, layoutParams);
    }


}
