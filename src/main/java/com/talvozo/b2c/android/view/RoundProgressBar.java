/*
 * A custom view that draws a full ring, an arc over it for progress out of 100, the percentage in
 * the centre and a smaller caption below. Each setter clamps or normalises its value and then
 * calls invalidate, so onDraw always reads the current state. Stroke width and text size come from
 * dimension resources that are read once in the constructor.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvozo.b2c.android.R;

/**
 * 圆环进度：灰色圆环上从顶部顺时针画出 progress% 的弧，中间显示百分比，下方显示说明文字（如"好评率"）
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;
    private String sampleText = "";
    private float ringWidth;
    private float textSize;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = getResources().getDimension(R.dimen.round_progress_ring_width);
        textSize = getResources().getDimension(R.dimen.round_progress_text_size);
    }

    /**
     * 0-100, clamped to that range.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setSampleText(String sampleText) {
        this.sampleText = sampleText == null ? "" : sampleText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Subtracting half the stroke keeps the ring inside the view. For a 200x160 view with a
        // 10px ring, the radius is 80 - 5 = 75.
        float radius = Math.min(centerX, centerY) - ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(getResources().getColor(R.color.round_progress_ring));
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(getResources().getColor(R.color.round_progress_arc));
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // An angle of -90 degrees is the top of the circle, and the sweep is 360 * progress / 100.
        // For example, progress 25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        // The percent text still uses the arc colour and sits with its baseline on the centre. The
        // caption is drawn at 0.6 of the size, one full text size lower.
        canvas.drawText(progress + "%", centerX, centerY, paint);
        paint.setColor(getResources().getColor(R.color.round_progress_text));
        paint.setTextSize(textSize * 0.6f);
        canvas.drawText(sampleText, centerX, centerY + textSize, paint);
    }
}
