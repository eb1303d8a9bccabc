/*
 * Shows the bundled agreement.html asset in a WebView, with JavaScript enabled, below a visible
 * title bar.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvozo.b2c.android.R;

public class CheckAgreementActivity extends BaseActivity {

    private WebView agreementWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setTitleResId(R.string.agreement);
        agreementWebView = (WebView)findViewById(R.id.agreement_html);
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebView.loadUrl("file:///android_asset/agreement.html");
        agreementWebView.setWebViewClient(new AgreementWebViewClient());
    }

    /**
     * Loading the URL itself and returning true keeps every link the page opens inside this
     * WebView rather than handing it to another app.
     */
    private class AgreementWebViewClient extends WebViewClient {   //帮助WebView处理各种通知、请求事件

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
