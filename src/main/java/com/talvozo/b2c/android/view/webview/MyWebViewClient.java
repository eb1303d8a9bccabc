/*
 * A WebViewClient that keeps http and https navigation inside the WebView. Every other scheme goes
 * to the system as an ACTION_VIEW intent started from the given Activity.
 */
package com.talvozo.b2c.android.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的 http/https 链接在本 WebView 中打开，其他链接（tel:、mailto: 等）交给系统处理。
 * process 是当前页面的加载进度（0-100），由 MyChromeWebClient 更新。
 */
public class MyWebViewClient extends WebViewClient {

    public static int process = 0;

    private Activity activity;

    public MyWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // This also returns true when no app handles the scheme, so such a link is dropped rather
        // than loaded by the WebView.
        return true;
    }
}
