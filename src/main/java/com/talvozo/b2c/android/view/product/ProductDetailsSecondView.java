/*
 * The lower half of the product detail, holding two web pages. The host injects them with the
 * setters, and canPullDown asks the first page that is non-null and visible whether it is at its
 * top.
 */
package com.talvozo.b2c.android.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.view.webview.SampleWebView;

/**
 * 商品详情的下半页（图文详情 / 购买须知）。ScrollViewContainer 通过 canPullDown() 判断能否下拉回上半页：
 * 看当前显示的那个网页是否已在顶部。
 */
public class ProductDetailsSecondView extends LinearLayout {

    private GraphicView graphicView;
    private SampleWebView sampleWebView;

    public interface PullDownListener {
        boolean allowPullDown();

        boolean isForeground();
    }

    public ProductDetailsSecondView(Context context) {
        super(context);
    }

    public ProductDetailsSecondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGraphicView(GraphicView graphicView) {
        this.graphicView = graphicView;
    }

    public void setSampleWebView(SampleWebView sampleWebView) {
        this.sampleWebView = sampleWebView;
    }

    /**
     * With no page shown yet there is nothing to scroll, so pulling down is allowed.
     */
    public boolean canPullDown() {
        // Order matters: if both pages report visible, the graphic view decides.
        PullDownListener[] pages = {graphicView, sampleWebView};
        for (PullDownListener page : pages) {
            // A null page is skipped, so either setter may be left uncalled.
            if (page != null && page.isForeground()) {
                return page.allowPullDown();
            }
        }
        // This is also reached when both pages are hidden.
        return true;
    }
}
