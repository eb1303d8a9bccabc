/*
 * A WebView for product details that forwards every scroll change to an optional listener. It also
 * implements PullDownListener, so ProductDetailsSecondView can ask whether it is the visible page
 * and whether it sits at its top.
 */
package com.talvozo.b2c.android.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * 商品图文详情的 WebView：滚动时通知 OnCustomScrollChangeListener；滚到顶部时允许下拉回到商品页
 */
public class GraphicView extends WebView implements ProductDetailsSecondView.PullDownListener {

    private OnCustomScrollChangeListener scrollChangeListener;

    public interface OnCustomScrollChangeListener {
        void onCustomScroolChange(int l, int t, int oldl, int oldt);
    }

    public GraphicView(Context context) {
        super(context);
    }

    public GraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, only the WebView's own scroll handling happens.
        if (scrollChangeListener != null) {
            scrollChangeListener.onCustomScroolChange(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean allowPullDown() {
        // Pull-down is allowed only at exactly scroll 0; any offset keeps the gesture in the page.
        return getScrollY() == 0;
    }

    @Override
    public boolean isForeground() {
        return getVisibility() == View.VISIBLE;
    }
}
