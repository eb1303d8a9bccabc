/*
 * Stand-in for ProperRatingBar (io.techery.properratingbar), which Maven Central does not serve.
 * A row of five star ticks; the first `rating` of them are drawn selected. While the bar is
 * clickable (android:clickable="true" in the layout, or setClickable), a tap on a tick sets the
 * rating to that tick's number.
 */
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {
    private static final int TOTAL_TICKS = 5;
    private static final String TICK = "\u2605";
    private static final int COLOR_SELECTED = 0xFFFF8A00;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;

    private int rating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TOTAL_TICKS; i++) {
            final int tickRating = i + 1;
            TextView tick = new TextView(context);
            tick.setText(TICK);
            tick.setGravity(Gravity.CENTER);
            tick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        setRating(tickRating);
                    }
                }
            });
            addView(tick);
        }
        updateTicks();
    }

    /** Sets the rating, kept between 0 and the number of ticks. */
    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(TOTAL_TICKS, rating));
        updateTicks();
    }

    public int getRating() {
        return rating;
    }

    private void updateTicks() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
