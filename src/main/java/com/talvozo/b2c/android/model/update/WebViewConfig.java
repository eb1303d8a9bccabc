/*
 * Applies one fixed configuration to a WebView: default zoom chosen by screen density, JavaScript
 * on and allowed to open windows, a wide viewport fitted to the overview, file access on and the
 * cache bypassed.
 */
package com.talvozo.b2c.android.model.update;

import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfig {
    /**
     * 应用WebView设置
     */
    public static void applyWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        DisplayMetrics displayMetrics = webView.getResources().getDisplayMetrics();
        int densityDPI = displayMetrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Only low, medium and high densities are matched: a 240 dpi screen gets FAR, a 120 dpi
        // screen gets CLOSE, and any other density, such as 320, keeps MEDIUM.
        switch (densityDPI) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.supportMultipleWindows();
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
    }
}
