/*
 * Stand-in for ScrollWebView of the pull-to-refresh fork the app was built with
 * (com.handmark.pulltorefresh.library.extras). The published library, which the build uses,
 * has no such class: this is the WebView that MainTabWebView makes its refreshable view.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
