/*
 * Builds a grid of second-level category tags from a list, three per row, inside a vertical
 * LinearLayout. setItems rebuilds every row from scratch. Each tag carries its item as its tag,
 * and a click on it forwards its list position to the listener set through
 * setTipsOnItemClickListener.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.CdSecondItem;

import java.util.List;

/**
 * 一级分类展开后的二级分类标签，每行三个。每个标签的 tag 是它的 CdSecondItem，选中的标签处于选中状态。
 */
public class CdSearchView extends LinearLayout {

    private static final int COLUMNS = 3;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CdSearchView(Context context) {
        this(context, null);
    }

    public CdSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * A null list leaves the view empty.
     */
    public void setItems(List<CdSecondItem> items) {
        // Old rows are removed first, so each call fully replaces the previous grid.
        removeAllViews();
        if (items == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // Starts a new row at positions 0, 3, 6 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            CdSecondItem item = items.get(i);
            TextView tipView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cd_search_item, row, false);
            // Missing cd info shows an empty label.
            tipView.setText(item.getCdInfo() == null ? "" : item.getCdInfo().getName());
            tipView.setSelected(item.isSelect());
            tipView.setTag(item);
            // A final copy, so each click listener reports its own tag's position.
            final int position = i;
            tipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setItems.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Zero width with weight 1 gives every cell an equal third of the row.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            row.addView(tipView, params);
        }
        // Keeps the last row's tags the same width as full rows.
        for (int i = items.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            // Adds COLUMNS minus the remainder in placeholders: 4 items leave a remainder of 1, so
            // two are added, and a full last row gets none.
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    public void setTipsOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
