/*
 * A vertical wheel picker built from plain child rows. rebuild clears the layout and asks the
 * adapter for the rows around currentItem, filling slots past either end with empty views so the
 * current item stays in the middle slot. setCurrentItem checks the index, rebuilds and notifies
 * listeners, and touch drags call it once per full row height dragged. Rows are recreated on every
 * change, never recycled.
 */
package com.talvozo.b2c.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下各几项，当前项在正中并处于选中状态。
 * 上下拖动一行的高度就换一项；当前项改变时通知 addChangedListener 加入的监听。
 */
public class WheelView extends LinearLayout {

    private BaseAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * An odd count keeps the current item centred. With 5 there are two rows above it and two
     * below.
     */
    private int visibleItems = 5;
    private int itemHeight;
    private float lastTouchY;
    private float dragDistance;
    private List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
    }

    public void setViewAdapter(BaseAdapter adapter) {
        this.viewAdapter = adapter;
        // The current item is kept; a caller that shrinks the list moves it back in range.
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored. A real change is reported to every
     * changed listener with the old and new index.
     */
    public void setCurrentItem(int index) {
        // Returning early when nothing changes means listeners never see an old value equal to the
        // new one.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Iterating over a copy lets a listener add listeners or move the wheel during the
        // callback without a ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int half = visibleItems / 2;
        int count = viewAdapter == null ? 0 : viewAdapter.getCount();
        // The slots run from currentItem - half for visibleItems rows. For example, current 0 with
        // 5 visible covers -2 to 2, so the first two slots are blank views.
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            // Passing null as convertView makes the adapter inflate a fresh row each time.
            View row = i >= 0 && i < count ? viewAdapter.getView(i, null, this) : new View(getContext());
            row.setSelected(i == currentItem);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down brings the earlier items into the middle.
                while (dragDistance >= itemHeight) {
                    dragDistance -= itemHeight;
                    // At index 0 this call is ignored, but the distance is still used up, so
                    // overdragging past an end does not build up a backlog of moves.
                    setCurrentItem(currentItem - 1);
                }
                while (dragDistance <= -itemHeight) {
                    dragDistance += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
