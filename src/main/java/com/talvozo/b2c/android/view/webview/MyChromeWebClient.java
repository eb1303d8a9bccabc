/*
 * Passes page load progress into MyWebViewClient's static process field and passes each page title
 * to the given listener. The ProgressBar argument is not stored.
 */
package com.talvozo.b2c.android.view.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class MyChromeWebClient extends WebChromeClient {
	private Activity activity;
	private OnReceiveTitleListener receiveTitleListener;
	
	public MyChromeWebClient(Activity activity, ProgressBar progressBar, OnReceiveTitleListener receiveTitleListener) {
		this.activity = activity;
		this.receiveTitleListener = receiveTitleListener;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The value is written to a static field, so it is shared by every client instance.
		MyWebViewClient.process = newProgress;
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The listener is called for every title with no null check, so it must be supplied.
		receiveTitleListener.onReceiveTitle(title);
	}
	
	public interface OnReceiveTitleListener {
		public void onReceiveTitle(String title);
	}
}
