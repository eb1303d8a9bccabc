/*
 * A LinearLayout that animates its own scroll position from a Scroller. In each computeScroll it
 * moves to the scroller's current offset and asks for another frame until the animation ends.
 * Every call made while the scroller reports finished also tells the tab refresh listener to
 * refresh.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.talvozo.b2c.android.presenter.fragment.main.tab.listener.TabRefreshListener;

public class ScrollLayout extends LinearLayout {

    private TabRefreshListener sortSelectedListener = null;

    private Scroller mScroller;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setSortSelectedScrolledListener(TabRefreshListener sortSelectedScrolledListener) {
        this.sortSelectedListener = sortSelectedScrolledListener;
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) {
            sortSelectedListener.refreshTab();
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
