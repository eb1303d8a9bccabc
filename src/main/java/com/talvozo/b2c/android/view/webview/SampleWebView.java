/*
 * Provides a WebView set up for zoomable, script-enabled pages that also reports to a pull-down
 * container when it is scrolled to the top. All constructors lead to the three-argument one, which
 * picks the default zoom from screen density and applies the shared settings. Touch handling lets
 * parents intercept single-finger gestures but not multi-finger ones, so pinch zoom stays in the
 * page. Over-scroll events keep a flag that the pull-down listener methods read.
 */
package com.talvozo.b2c.android.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvozo.b2c.android.view.product.ProductDetailsSecondView;

public class SampleWebView extends WebView implements ProductDetailsSecondView.PullDownListener {

    /**
     * Set only by onOverScrolled and read by allowPullDown, so it reflects the most recent
     * over-scroll event.
     */
    boolean pullDownAllowed = false;

    public SampleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WebSettings webSettings = getSettings();
        // 按屏幕密度设置默认缩放
        WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
        // Only low, medium and high densities are mapped; any other density, for example 320 dpi,
        // keeps MEDIUM.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(density);
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setSupportZoom(true);  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows(); // 多窗口

		webSettings.setAllowFileAccess(true);  // 允许访问文件
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 允许JS自动打开窗口
		 
		webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
				
    }

    public SampleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleWebView(Context context) {
        this(context, null);
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With two or more pointers, parents are asked not to intercept, so a pinch reaches the
		// WebView; with one pointer the parent may take the gesture for its own pull-down.
		if(ev.getPointerCount()>1){
			requestDisallowInterceptTouchEvent(true);
		}else{
			requestDisallowInterceptTouchEvent(false);
		}
		return super.onTouchEvent(ev);
	}
    
    
    
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // True only when the vertical scroll hit the top limit. An over-scroll at the bottom, or
        // any non-zero scrollY, clears the flag.
        if (scrollY == 0 && clampedY) {
            // 表示已经在顶部，继续下拉将过度滚动。
            pullDownAllowed = true;
        } else {
            pullDownAllowed = false;
        }
    }

    @Override
    public boolean allowPullDown() {
        return pullDownAllowed;
    }

    @Override
    public boolean isForeground() {
        // Counts as foreground only when VISIBLE; INVISIBLE and GONE both report false.
        return getVisibility() == View.VISIBLE;
    }
}
