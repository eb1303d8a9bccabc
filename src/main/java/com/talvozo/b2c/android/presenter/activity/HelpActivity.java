/*
 * Opens the help page in a web view, under a title bar showing the help title.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.view.webview.MyWebViewClient;

public class HelpActivity extends WebViewActivity {
    private WebView helpWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.string_help);

        helpWebView = (WebView) findViewById(R.id.help_webview);
        loadContentView(helpWebView);
        helpWebView.setWebViewClient(new MyWebViewClient(this));
        // The address goes through ServiceUrlConstants.local, as the manifest app URL does on the
        // guide screen.
        helpWebView.loadUrl(ServiceUrlConstants.local("http://api.store.example/index.htm"));
    }
}
