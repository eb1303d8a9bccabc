/*
 * Category tab page: a web view inside the inflated layout loads the category URL once the
 * activity exists. Page titles reported through the listener interface are not used.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.presenter.fragment.main.BaseTabFragment;
import com.talvozo.b2c.android.view.webview.MyChromeWebClient;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

/**
 * 商品分类
 */
public class CategoryFragment extends BaseTabFragment implements MyChromeWebClient.OnReceiveTitleListener {

    //webview展示区域
    private LinearLayout categoryLayout;
    private WebViewErrorView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means layout attributes set on the root element are not
        // applied.
        categoryLayout = (LinearLayout) inflater.inflate(R.layout.fragment_category, null);
        webView = (WebViewErrorView) categoryLayout.findViewById(R.id.webview);
        return categoryLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL is loaded here rather than in onCreateView, after the view and webView field are
        // in place.
        webView.getMainTabWebView().loadUrl(ServiceUrlConstants.mainIndexUrl.getCategoryUrl());
    }

    /**
     * Left empty, so titles reported by the web client have no effect on this page.
     */
    @Override
    public void onReceiveTitle(String title) {
    }
}
