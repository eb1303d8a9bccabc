/*
 * Lays out every row of a BaseAdapter as direct children of a vertical LinearLayout, with no
 * recycling, so it can sit inside a ScrollView. The registered observer rebuilds all rows on any
 * change or invalidation, and each row forwards clicks with its position to the item click
 * listener.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用 LinearLayout 逐行铺开适配器的所有行（可放进 ScrollView），适配器数据变化时重新铺开
 */
public class LLayoutToListView extends LinearLayout {

    private BaseAdapter adapter;
    private OnLayoutItemClickListener itemClickListener;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public interface OnLayoutItemClickListener {
        void onItemClick(View v, int position);
    }

    public LLayoutToListView(Context context) {
        this(context, null);
    }

    public LLayoutToListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * null clears the rows.
     */
    public void setLayoutAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters from the old adapter so its later changes no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindViews();
    }

    public BaseAdapter getLayoutAdapter() {
        return adapter;
    }

    public void setOnLayoutItemClickListener(OnLayoutItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void bindViews() {
        // Rows are removed before rebuilding, so repeated changes never stack duplicates.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so every rebuild creates fresh rows, and the cost grows
            // with the row count.
            View item = adapter.getView(i, null, this);
            // Replaces any click listener the adapter set on the row's root view.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(item);
        }
    }
}
