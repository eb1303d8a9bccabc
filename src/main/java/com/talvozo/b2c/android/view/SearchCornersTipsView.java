/*
 * Lays out text chips in wrapped rows: horizontal row layouts inside this vertical LinearLayout,
 * each filled left to right until the next chip would pass the screen width. setTips rebuilds
 * everything from the given list. Each chip's click reports its list index to the listener set
 * with setTipsOnItemClickListener. Both margins are 10 dp, converted to px once in init.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.Misc;

import java.util.List;

public class SearchCornersTipsView extends LinearLayout {
    private Context context = null;

    private int itemTopMargin = 0;

    private int itemLeftMargin = 0;

    /**
     * item点击事件
     */
    private ItemClickListener itemClickListener;

    public SearchCornersTipsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchCornersTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化一些数据
     */
    private void init() {
        itemTopMargin = Misc.dip2px(context, 10.0F);
        itemLeftMargin = Misc.dip2px(context, 10.0F);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置热门标签
     * 
     * @param tipsArray
     */
    public void setTips(List<String> tipsArray) {
        this.removeAllViews();
        boolean isNew = true;
        int totalWidth = 0;
        // Rows are measured against the full screen width rather than this view's width, so
        // padding around this view is not counted.
        final int tipsWidth = getScreenWidth();
        LinearLayout ll = null;
        LayoutParams itemLP = null;
        if (tipsArray != null && tipsArray.size() > 0) {
            for (int i = 0; i < tipsArray.size(); i++) {

                if (isNew) {
                    ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.HORIZONTAL);

                    itemLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    itemLP.topMargin = itemTopMargin;
                }

                View mView = LayoutInflater.from(context).inflate(R.layout.hot_corners_item_layout, null);

                MyTextViewFont searchContent = (MyTextViewFont) mView.findViewById(R.id.hot_item_search_content);
                searchContent.setText(tipsArray.get(i));

                final int pos = i;
                mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, pos);
                        }
                    }
                });

                LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                itemLp.leftMargin = itemLeftMargin;

                // Example with a 1080 px screen and 30 px margins: chips 400, 400 and 300 px wide
                // give running totals 430 and 860, so both share a row. The third makes 1190, so
                // the row is added, the total resets, and i-- repeats that chip at the start of a
                // new row.
                totalWidth = totalWidth + itemLeftMargin + measureViewWidth(searchContent);
                if (totalWidth > tipsWidth) {
                    if (isNew) {
                        this.addView(searchContent, itemLP);
                        totalWidth = 0;
                    } else {
                        this.addView(ll, itemLP);
                        isNew = true;
                        totalWidth = 0;
                        i--;
                    }

                } else {
                    // The chip fits, so it joins the current row, and the next chip continues the
                    // same row.
                    ll.addView(mView, itemLp);
                    isNew = false;
                }

            }

            // Adds the last row, which the loop never adds itself. A null or empty list leaves the
            // view empty.
            this.addView(ll, itemLP);
        }
    }

    /**
     * 获取屏幕的宽度
     * 
     * @return
     */
    private int getScreenWidth() {
        // The context is cast to Activity to reach the window manager, so this view must be
        // created with an Activity.
        DisplayMetrics outMetrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * 获取视图的宽度
     * 
     * @param child
     * @return
     */
    private int measureViewWidth(View child) {
        // Measuring UNSPECIFIED in both directions gives the text's unconstrained width, free of
        // any limit from parents.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        return child.getMeasuredWidth();
    }

    /**
     * 设置热门标签item的单击事件
     * 
     * @param listener
     */
    public void setTipsOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int pos);
    }

}
