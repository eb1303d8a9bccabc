/*
 * Builds a row of equal-width tab buttons above a custom pager, both inflated from one layout into
 * this view. Callers fill the public tabs list and then call setTabs. Each button remembers its
 * position, and selectTab turns the pager to that page, so button order must match page order.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.presenter.fragment.StringHolder;

import java.util.List;

public class ScrollTadView extends LinearLayout {
    private MyViewPager viewPager = null;

    private LinearLayout tabContainer = null;

    private boolean canScroll = false;

    private boolean tabsEnabled = true;

    private Context context = null;

    public List<StringHolder> tabs = null;

    public ScrollTadView(Context context) {
        this(context, null);
    }

    public ScrollTadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_scrolltab, this);
        tabContainer = (LinearLayout) findViewById(R.id.scrolltab_llyt_tabs);
        viewPager = (MyViewPager) findViewById(R.id.scrolltab_viewPager);
        // canScroll is still false here, so the pager starts with swipe paging off. setCanScroll
        // later only changes this view's own flag.
        viewPager.setCanScroll(isCanScroll());
    }

    /**
     * 设置Tab项
     */
    public void setTabs() {
        // This appends one button per entry and never removes earlier ones, so calling it twice
        // repeats the row. A null or empty list adds nothing.
        if (tabsEnabled && tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                addTabButton(tabs.get(i).getValue(), i);
            }
        }
    }

    /**
     * 添加Tab项
     * 
     * @param tabText
     * @param cnt
     */
    public void addTabButton(String tabText, int cnt) {
        View mView = LayoutInflater.from(context).inflate(R.layout.view_scrollview_button, null);
        // FILL_PARENT width with weight 1 gives every button the same share of the row, for
        // example a quarter each for four tabs.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        mView.setLayoutParams(lps);
        Button btn = (Button) mView.findViewById(R.id.scrollview_button_button);
        btn.setTextColor(Color.BLACK);
        btn.setText(tabText);
        btn.setOnClickListener(new TabClickListener(cnt));
        tabContainer.addView(mView);
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 点击指定Tab项
     * 
     * @param index
     */
    public void selectTab(int index) {
        viewPager.setCurrentItem(index);
    }

    public List<StringHolder> getTabs() {
        return tabs;
    }

    class TabClickListener implements OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            selectTab(index);
        }
    };

}
