/*
 * An ImageView whose drawable is placed by a single Matrix. fitCenter scales the image to fit and
 * centres it whenever the drawable or the view size changes. The scale detector then multiplies
 * pinch zoom in around the fingers' focus point, and one-finger moves translate the image while it
 * is zoomed in. Every matrix change is pushed with setImageMatrix.
 */
package com.talvozo.b2c.android.utils.imageload.bean;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可手势缩放的图片：两指缩放（1 到 4 倍），放大后单指拖动。图片先按比例适应视图居中显示。
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    /**
     * Pinch zoom relative to the fitted size; kept between 1 and MAX_ZOOM and reset to 1 by
     * fitCenter.
     */
    private float zoom = 1f;

    /**
     * Last pointer position, used to turn moves into deltas.
     */
    private float lastX;

    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        // MATRIX scale type makes the view draw with the image matrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps this step so zoom stays in range: at zoom 3 a factor of 1.5 is cut to
                // 4/3, ending at 4; at zoom 1 a factor of 0.8 is raised to 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        matrix.reset();
        zoom = 1f;
        // Skips drawables without an intrinsic size and views not yet laid out, which leaves the
        // identity matrix.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // The smaller ratio makes the whole image fit: a 540×540 image in a 1080×1920 view
            // scales by 2 and is shifted by (0, 420) to centre it.
            float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds every event to the detector first so the pinch state is current before the pan
        // check below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even during a pinch, so the first one-finger move
                // afterwards does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
