/*
 * Shows a web page in a main tab: onCreateView inflates the layout and keeps its WebViewErrorView,
 * then onActivityCreated loads the URL from ServiceUrlConstants' getNationalMuseumUrl into that
 * view's main tab web view.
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
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

/**
 * 个国博
 */
public class NationalMuseumFragment extends BaseTabFragment{
    private LinearLayout contentLayout;
    private WebViewErrorView webViewErrorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root does not take layout params from the container.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_national_museum,
                null);
        webViewErrorView = (WebViewErrorView) contentLayout.findViewById(R.id.webview);
        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded once when the activity is created, not on each resume.
        webViewErrorView.getMainTabWebView().loadUrl(ServiceUrlConstants.mainIndexUrl.getNationalMuseumUrl());
    }
}
