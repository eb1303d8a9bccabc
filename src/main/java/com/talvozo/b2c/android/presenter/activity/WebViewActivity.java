/*
 * Shared setup for screens whose content is a WebView: a subclass passes its WebView to
 * loadContentView, which only applies configureWebView, and overrides onShare when its page can
 * share.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvozo.b2c.android.view.webview.MyJavaScriptInterface;

/**
 * Base of the screens whose content is a web page (help, promotions, Bank of China payment).
 * BaseActivity has already inflated the screen's own layout, so the web view handed to
 * loadContentView is attached there and is only set up, never added again.
 * The pages reach the app through MyJavaScriptInterface, which needs its context to take share
 * requests; a plain web screen has nothing to share and ignores them (PromotionActivity shares).
 */
public class WebViewActivity extends BaseActivity implements MyJavaScriptInterface.SharePopupWindowListener {

	/**
	 * 设置页面主体的 WebView
	 */
	protected void loadContentView(WebView webView) {
		configureWebView(webView);
	}

	/**
	 * The settings every page of the app needs: scripts (the pages' own, and the talvozo_b2c
	 * bridge that a screen adds itself), DOM storage, and the page laid out to the screen width.
	 */
	protected void configureWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Wide viewport together with overview mode lets a page's viewport meta tag set the layout
		// width, and zooms a wider page out so it first fits the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public void onShare(String data) {
	}
}
