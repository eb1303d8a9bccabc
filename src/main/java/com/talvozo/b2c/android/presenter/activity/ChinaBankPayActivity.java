/*
 * Opens a bank payment page for an order inside the WebView of a WebViewErrorView. It uses the
 * settings from WebViewActivity.configureWebView, then enables JavaScript and DOM storage, removes
 * the zoom controls and turns off pull-to-refresh. The page URL is built from the host that
 * matches the current API host, the orderId extra, the session user id and a payment action chosen
 * by the CrossNetPay extra.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.view.webview.MyJavaScriptInterface;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ChinaBankPayActivity extends WebViewActivity {

    private WebViewErrorView payWebView; //WebView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setTitleBarVisible(true);
        setTitleResId(R.string.pay_china_bank);
        payWebView = (WebViewErrorView)findViewById(R.id.china_pay_webview);
        configureWebView(payWebView.getMainTabWebView().getRefreshableView());
        // These settings are applied after configureWebView, so they win over any value it chose
        // for the same options.
        payWebView.getMainTabWebView().getRefreshableView().getSettings().setBuiltInZoomControls(false);
        payWebView.getMainTabWebView().getRefreshableView().getSettings().setJavaScriptEnabled(true);
        payWebView.getMainTabWebView().getRefreshableView().getSettings().setDomStorageEnabled(true);
        payWebView.getMainTabWebView().setMode(PullToRefreshBase.Mode.DISABLED);
        // Installing this client replaces any WebViewClient set earlier on the same view.
        payWebView.getMainTabWebView().getRefreshableView().setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时取消加载
            }
        });
        // The host stays empty when the API host matches none of the test, regression or release
        // hosts, which leaves the URL starting with the path alone.
        String host = "";
        if(ServiceUrlConstants.getApiHost().equals(ServiceUrlConstants.HOST.TEST.getApiHost())){
            host = ServiceUrlConstants.local("https://testwap.shop.example");
        }
        if(ServiceUrlConstants.getApiHost().equals(ServiceUrlConstants.HOST.REGRESS.getApiHost())){
            host = ServiceUrlConstants.local("https://huiguiwap.shop.example/");
        }

        if(ServiceUrlConstants.getApiHost().equals(ServiceUrlConstants.HOST.RELEASE.getApiHost())){
            host = ServiceUrlConstants.local("https://m.shop.example");
        }
        String urlGet ="";
        boolean crossNetPay = getIntent().getBooleanExtra("CrossNetPay", false);
        // CrossNetPay true selects boccPayInfoApp with act=bocCrossNetPay; false or absent selects
        // payInfo_app with act=bocNetPay; both add userId and platForm=1.
        if (crossNetPay) {
            urlGet = host+"/orderPay/boccPayInfoApp?orderId="+getIntent().getStringExtra("orderId")+"&act=bocCrossNetPay"+"&userId=" + UserSession.getInstance().getUserInfo().getUserId()+"&platForm=1";
        }else {
            urlGet = host+"/orderPay/payInfo_app?orderId="+getIntent().getStringExtra("orderId")+"&act=bocNetPay"+"&userId=" + UserSession.getInstance().getUserInfo().getUserId()+"&platForm=1";
        }
        payWebView.getMainTabWebView().getRefreshableView().loadUrl(urlGet);
        // Page scripts reach the app through the name talvozo_b2c.
        payWebView.getMainTabWebView().getRefreshableView().addJavascriptInterface(new MyJavaScriptInterface(this),"talvozo_b2c");
        // Returning false does not consume the long press, so default long-click handling still
        // runs.
        payWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }
}
