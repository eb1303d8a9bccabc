/*
 * Draws a barcode scanner overlay: a mask around a centred square framing rect, a thin white
 * outline of that square, and thicker L-shaped corner brackets. updateFramingRect rebuilds the
 * rect whenever the view's size changes or setupViewFinder is called, and passes each new rect to
 * a registered listener. onDraw draws nothing until that rect exists. After that it paints the
 * mask, the border and the laser in that order, so later layers sit on top of earlier ones.
 */
package me.dm7.barcodescanner.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import me.dm7.barcodescanner.core.R;

public class ViewFinderView extends View implements IViewFinder {
    // Size of the square framing rect relative to the view's width (portrait) or height (otherwise)
    private static final float WIDTH_RATIO = 0.75f;
    private static final String TAG = "ViewFinderView";
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * Field initialisers run after super() but before each constructor body, so these resource
     * values are ready when init() reads them.
     */
    private final int mDefaultMaskColor = getResources().getColor(R.color.viewfinder_mask);
    private final int mDefaultBorderColor = getResources().getColor(R.color.viewfinder_border);
    private final float mDefaultBorderStrokeWidth = getResources().getDimensionPixelSize(R.dimen.viewfinder_border_width);
    //自己画的边角覆盖一下
    private final float mDefaultBorder1StrokeWidth = getResources().getDimensionPixelSize(R.dimen.viewfinder_border1_width);
    private final float mDefaultBorderLineLength = getResources().getDimensionPixelSize(R.dimen.viewfinder_border_length);

    protected Paint mFinderMaskPaint;
    protected Paint mLaserPaint;
    protected Paint mBorderPaint;
    //自己画的边角覆盖一下
    protected Paint mBorderPaint1;
    protected float mBorderLineLength;

    private Bitmap mLaserBitmap;
    private int mLaserBitmapHeight;
    private int laserY;

    /**
     * Stays null until the first updateFramingRect call; onDraw returns early while it is null.
     */
    private Rect mFramingRect;

    public ViewFinderView(Context context) {
        super(context);
        init();
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the paints and decodes the laser bitmap once per instance, and both constructors call
     * it. The corner paint uses FILL_AND_STROKE, so a stroke width given through
     * setBorderStrokeWidth also grows each bracket rectangle by half that width on every side.
     */
    private void init() {
        mLaserPaint = new Paint();
        mLaserPaint.setStyle(Paint.Style.FILL);

        mLaserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.laser_line);
        mLaserBitmapHeight = mLaserBitmap.getHeight();

        mFinderMaskPaint = new Paint();
        mFinderMaskPaint.setColor(mDefaultMaskColor);

        mBorderPaint = new Paint();
        mBorderPaint.setColor(mDefaultBorderColor);
        mBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Paint for the white outline, drawn as a pure stroke with its own width from resources.
        mBorderPaint1 = new Paint();
        mBorderPaint1.setColor(Color.WHITE);
        mBorderPaint1.setStrokeWidth(mDefaultBorder1StrokeWidth);
        mBorderPaint1.setStyle(Paint.Style.STROKE);

        mBorderLineLength = mDefaultBorderLineLength;
    }

    public void setMaskColor(int value) {
        mFinderMaskPaint.setColor(value);
    }

    public void setBorderColor(int value){
        mBorderPaint.setColor(value);
    }

    public void setBorderStrokeWidth(int value){
        mBorderPaint.setStrokeWidth(value);
    }

    public void setBorderLineLength(int value){
        mBorderLineLength = value;
    }

    /**
     * Recomputes the rect, then invalidates so the next draw uses it.
     */
    @Override
    public void setupViewFinder() {
        updateFramingRect();
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFramingRect == null) {
            return;
        }

        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);
    }

    /**
     * Four rectangles cover everything except the framing rect without overlapping: a full-width
     * band above it, left and right strips level with it, and a full-width band below it.
     */
    public void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        canvas.drawRect(0, 0, width, mFramingRect.top, mFinderMaskPaint);
        canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom, mFinderMaskPaint);
        canvas.drawRect(mFramingRect.right, mFramingRect.top, width, mFramingRect.bottom, mFinderMaskPaint);
        canvas.drawRect(0, mFramingRect.bottom, width, height, mFinderMaskPaint);
    }

    public void drawViewFinderBorder(Canvas canvas) {

        // A stroke is centred on its line, so each outline line is moved half a stroke inward.
        // With a width of 4 the left line sits at left+2 and its stroke covers left to left+4, all
        // inside the rect.
        float border1HalfWidth = mDefaultBorder1StrokeWidth / 2;
        //左
        canvas.drawLine(mFramingRect.left + border1HalfWidth, mFramingRect.top,
                mFramingRect.left + border1HalfWidth, mFramingRect.bottom, mBorderPaint1);

        //下
        canvas.drawLine(mFramingRect.left, mFramingRect.bottom - border1HalfWidth,
                mFramingRect.right, mFramingRect.bottom - border1HalfWidth, mBorderPaint1);

        //右
        canvas.drawLine(mFramingRect.right - border1HalfWidth, mFramingRect.bottom,
                mFramingRect.right - border1HalfWidth, mFramingRect.top, mBorderPaint1);

        //上
        canvas.drawLine(mFramingRect.right, mFramingRect.top + border1HalfWidth,
                mFramingRect.left, mFramingRect.top + border1HalfWidth, mBorderPaint1);

        // Each of the eight filled rects below is one arm of a corner bracket, sized from the
        // resource dimensions. Vertical arms are stroke-width wide and line-length tall,
        // horizontal arms the other way round, and each sits flush with two edges of the rect. The
        // first one is the top-left vertical arm.
        float s, e, w, h;
        //左上
        s = mFramingRect.left;
        e = mFramingRect.top;
        w = mFramingRect.left + mDefaultBorderStrokeWidth;
        h = mFramingRect.top + mDefaultBorderLineLength;
        canvas.drawRect(s, e, w, h, mBorderPaint);

        // Bottom-left vertical arm, ending at the bottom edge.
        float sx = mFramingRect.left;
        float sy = mFramingRect.bottom - mDefaultBorderLineLength;
        float ex = mFramingRect.left + mDefaultBorderStrokeWidth;
        float ey = mFramingRect.bottom;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        //左下
        sx = mFramingRect.left;
        // Bottom-left horizontal arm, running right from the left edge.
        sy = mFramingRect.bottom - mDefaultBorderStrokeWidth;
        ex = mFramingRect.left + mDefaultBorderLineLength;
        ey = mFramingRect.bottom;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        // Bottom-right horizontal arm, ending at the right edge.
        sx = mFramingRect.right - mDefaultBorderLineLength;
        sy = mFramingRect.bottom - mDefaultBorderStrokeWidth;
        ex = mFramingRect.right;
        ey = mFramingRect.bottom;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        //右下
        sx = mFramingRect.right - mDefaultBorderStrokeWidth;
        // Bottom-right vertical arm, rising from the bottom edge.
        sy = mFramingRect.bottom - mDefaultBorderLineLength;
        ex = mFramingRect.right;
        ey = mFramingRect.bottom;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        // Top-right vertical arm, hanging down from the top edge.
        sx = mFramingRect.right - mDefaultBorderStrokeWidth;
        sy = mFramingRect.top;
        ex = mFramingRect.right;
        ey = mFramingRect.top + mDefaultBorderLineLength;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        //右上
        sx = mFramingRect.right - mDefaultBorderLineLength;
        // Top-right horizontal arm.
        sy = mFramingRect.top;
        ex = mFramingRect.right;
        ey = mFramingRect.top + mDefaultBorderStrokeWidth;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);

        // Top-left horizontal arm, which completes the first corner.
        sx = mFramingRect.left;
        sy = mFramingRect.top;
        ex = mFramingRect.left + mDefaultBorderLineLength;
        ey = mFramingRect.top + mDefaultBorderStrokeWidth;
        canvas.drawRect(sx, sy, ex, ey, mBorderPaint);
    }

    /**
     * Draws nothing here; onDraw calls it last, so an override paints above the mask and brackets.
     */
    public void drawLaser(Canvas canvas) {
    }

    /**
     * Only the new width and height matter, and they are read again through getWidth and
     * getHeight.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFramingRect();
    }

    /**
     * Builds a square whose side is 75% of the width in portrait, or of the height otherwise, and
     * centres it. For a 1080x1920 portrait view the side is 810, giving Rect(135, 555, 945, 1365).
     * A 1920x1080 landscape view gives Rect(555, 135, 1365, 945).
     */
    private synchronized void updateFramingRect() {
        Point viewResolution = new Point(getWidth(), getHeight());
        int width;
        int height;

        // Any orientation other than portrait, including undefined, sizes the square from the
        // height.
        if (DisplayUtils.getScreenOrientation(getContext()) != Configuration.ORIENTATION_PORTRAIT) {
            height = (int) (viewResolution.y * WIDTH_RATIO);
            width = height;
        } else {
            width = (int) (viewResolution.x * WIDTH_RATIO);
            height = width;
        }

        // Integer division rounds down, so an odd leftover puts the extra pixel on the right or
        // bottom side. A leftover of 271 gives 135 on the left and 136 on the right.
        int leftOffset = (viewResolution.x - width) / 2;
        int topOffset = (viewResolution.y - height) / 2;
        mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

        // Runs on every recompute, including those from onSizeChanged, while the lock is still
        // held.
        if (mOnUpdateFramingRectListener != null) {
            mOnUpdateFramingRectListener.onUpdate(mFramingRect);
        }
    }

    public interface OnUpdateFramingRectListener {
        public void onUpdate(Rect framingRect);
    }

    /**
     * Holds a single listener, null by default; each call to the setter replaces the previous one.
     */
    private OnUpdateFramingRectListener mOnUpdateFramingRectListener;

    public void setOnUpdateFramingRectListener(OnUpdateFramingRectListener onUpdateFramingRectListener) {
        this.mOnUpdateFramingRectListener = onUpdateFramingRectListener;
    }
}
