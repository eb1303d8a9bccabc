/*
 * Tests WheelView with a numeric adapter that shows 1 to count with a day suffix and a listener
 * that logs each old and new index. setCurrentItem must report only real, in-range changes, and a
 * new adapter must keep the index. A drag of just over one row height moves one item, and dragging
 * past the first item stops at index 0.
 */
package com.talvozo.b2c.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.widget.adapter.ArrayWheelAdapter;
import com.talvozo.b2c.android.view.widget.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<int[]> changes = new ArrayList<int[]>();

    private WheelView wheel(int count) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 1, count, "%s日"));
        wheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });
        return wheel;
    }

    @Test
    public void setCurrentItemReportsEachRealChangeOnce() {
        WheelView wheel = wheel(31);
        wheel.setCurrentItem(30);
        wheel.setCurrentItem(30);
        wheel.setCurrentItem(31);
        // With 31 items the valid indexes are 0 to 30, so 31 and -1 are ignored, and the repeated
        // 30 is not a change.
        wheel.setCurrentItem(-1);
        assertEquals(30, wheel.getCurrentItem());
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(30, changes.get(0)[1]);
        // The middle row shows the current item and is the selected one.
        TextView middle = (TextView) wheel.getChildAt(2);
        assertEquals("31日", middle.getText().toString());
        assertTrue(middle.isSelected());
    }

    @Test
    public void newAdapterKeepsTheCurrentItem() {
        WheelView wheel = wheel(31);
        wheel.setCurrentItem(30);
        // The new adapter has only two items, yet index 30 is kept as it is rather than clamped.
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), new String[]{"a", "b"}));
        assertEquals(30, wheel.getCurrentItem());
        wheel.setCurrentItem(1);
        assertEquals("b", ((TextView) wheel.getChildAt(2)).getText().toString());
    }

    @Test
    public void draggingOneRowUpMovesToTheNextItem() {
        WheelView wheel = wheel(5);
        int row = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 3 * row, 0));
        // The touch rises from 3 rows to one pixel above 2 rows, just over one row height, so the
        // wheel moves from index 0 to 1.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2 * row - 1, 0));
        assertEquals(1, wheel.getCurrentItem());
        // Moving down to 5 rows puts the touch two rows below the start, which would mean index
        // -1; the wheel stops at 0 instead, and that is the second logged change.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 5 * row, 0));
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(2, changes.size());
    }
}
