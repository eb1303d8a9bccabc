/*
 * Home tab page: a web view loads the home page URL as soon as the activity exists, with its
 * loading indicator turned off. Two icons above it act as shortcuts: one opens the scanner
 * activity and the other opens the search activity. The fragment is the click listener for both
 * icons and tells them apart by view id.
 */
package com.talvozo.b2c.android.presenter.fragment.main.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.presenter.activity.ScannerActivity;
import com.talvozo.b2c.android.presenter.activity.SearchActivity;
import com.talvozo.b2c.android.presenter.fragment.main.BaseTabFragment;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

/**
 * 首页
 */
public class HomePageFragment extends BaseTabFragment implements View.OnClickListener {

    // 页面根view
    private View rootView;

    /**
     * Wrapper view whose getMainTabWebView gives the web view that loads the page, and which also
     * controls a loading indicator.
     */
    private WebViewErrorView webView;
    // 二维码
    private ImageView qrcodeIcon;

    // 搜索框
    private ImageView searchIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the category page, this inflates with a null parent, so layout attributes on the
        // root element are not applied.
        rootView = inflater.inflate(R.layout.fragment_home_page,null);
        webView = (WebViewErrorView) rootView.findViewById(R.id.webview);
        qrcodeIcon = (ImageView) rootView.findViewById(R.id.fragment_home_qrcode_icon);
        searchIcon = (ImageView) rootView.findViewById(R.id.fragment_home_search_icon);
        qrcodeIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page loads after the view is built, and the loading indicator is then switched off
        // for this tab.
        webView.getMainTabWebView().loadUrl(ServiceUrlConstants.mainIndexUrl.getHomePageUrl());
        //取消loading
        webView.setShowLoading(false);
    }

    @Override
    public void onClick(View view) {
        // Only the two icons register this listener, so other ids never reach this switch.
        switch (view.getId()) {
            case R.id.fragment_home_qrcode_icon:
                // 二维码
                Intent scanner = new Intent(getActivity(), ScannerActivity.class);
                startActivity(scanner);
                break;
            case R.id.fragment_home_search_icon:
                // 搜索
                Intent search = new Intent(getActivity(), SearchActivity.class);
                startActivity(search);
                break;
        }
    }

}
