/*
 * Shows a promotion web page in the inner WebView of a WebViewErrorView, with a top bar (back,
 * share menu, title, optional prize link) driven by intent extras. onCreate runs initViews, which
 * reads the extras, starts loading "promotionUrl" and wires the buttons; only after that does it
 * add the "talvozo_b2c" JavaScript bridge and build the ShareDialog. The page can call onShare
 * through the bridge to replace the share URL and open the share popup. Both the back button and
 * the hardware back key go through handleBack, which decides between web history, MainActivity, a
 * page script call and closing.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.ShareDialog;
import com.talvozo.b2c.android.view.webview.MyJavaScriptInterface;
import com.talvozo.b2c.android.view.webview.WebViewErrorView;

public class PromotionActivity extends WebViewActivity implements
		MyJavaScriptInterface.SharePopupWindowListener {

	private WebViewErrorView errorWebView;
	private ShareDialog shareHelper;
	private LinearLayout transLayout;
	/**
	 * Read from the "need_back_to_main_activity" extra; when true, back always opens MainActivity
	 * and closes this screen, ignoring web history.
	 */
	private boolean needBackToMain;
	/**
	 * Starts as the "promotionUrl" extra and is replaced by each onShare call; the ShareDialog is
	 * built with whatever value it holds at that moment.
	 */
	private String promotionUrl = "";
	private RelativeLayout topButtonsLayout;
	private ImageView backButton;
	private ImageView menuButton;
	private TextView titleText;
	private TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the ShareDialog is built, because the dialog takes transLayout and
		// promotionUrl, and both are assigned inside initViews.
		initViews();
		loadContentView(errorWebView.getMainTabWebView().getRefreshableView());
		errorWebView
				.getMainTabWebView()
				.getRefreshableView()
				.addJavascriptInterface(new MyJavaScriptInterface(this),
						"talvozo_b2c");
		shareHelper = new ShareDialog(this, transLayout, promotionUrl);
		// The intent is only passed to the share helper here when the activity is being recreated;
		// intents that arrive later come through onNewIntent.
		if (savedInstanceState != null) {
			shareHelper.handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareHelper.handleIntent(intent);
	}

	// 初始化控件VIEW
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.top_back_btn);
		menuButton = (ImageView) findViewById(R.id.top_menu_btn);
		titleText = (TextView) findViewById(R.id.web_title);
		rightText = (TextView) findViewById(R.id.top_right_text);
		// With the "prize" extra the share menu is hidden and the right-hand text, which opens
		// PrizeListActivity, is shown instead.
		if (getIntent().getBooleanExtra("prize", false)) {
			rightText.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.GONE);
			menuButton.setVisibility(View.VISIBLE);
		}
		needBackToMain = getIntent().getBooleanExtra(
				"need_back_to_main_activity", false);
		topButtonsLayout = (RelativeLayout) findViewById(R.id.product_details_relyt_top_buttons);

		errorWebView = (WebViewErrorView) findViewById(R.id.promotion_webview);

		promotionUrl = getIntent().getStringExtra("promotionUrl");
		errorWebView.getMainTabWebView().loadUrl(
				this.promotionUrl);

		errorWebView.getMainTabWebView().getRefreshableView()
				.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onReceivedTitle(WebView view, String title) {
						super.onReceivedTitle(view, title);
						// Null titles are ignored; for a prize page the page's title is written
						// first and then replaced with fixed text, so the bar never keeps the page
						// title.
						if (title != null) {
							titleText.setText(title);
							if (getIntent().getBooleanExtra("prize", false)) {
								titleText.setText("抽奖");
							}
						}
					};
				});
		transLayout = (LinearLayout) findViewById(R.id.promotion_trans_layout);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handleBack();
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSharePopup();
			}
		});

		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PromotionActivity.this, PrizeListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onShare(String shareUrl) {
		// Called from the page through the JavaScript bridge; a new ShareDialog is built because
		// the URL is handed to the dialog when it is constructed.
		promotionUrl = shareUrl;
		shareHelper = new ShareDialog(this, transLayout, promotionUrl);
		showSharePopup();
	}

	private void showSharePopup() {
		if (shareHelper != null) {
			shareHelper.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;

		// Back is always consumed (returns true) so the default handling cannot close the
		// activity; handleBack alone decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	private void handleBack() {
		if (needBackToMain) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			String url = errorWebView.getMainTabWebView().getRefreshableView()
					.getUrl();
			// With history available, an empty URL goes back, a URL containing
			// "free/changeCountry" closes the screen, and any other URL goes back one page.
			if (errorWebView.getMainTabWebView().getRefreshableView()
					.canGoBack()) {
				if (TextUtils.isEmpty(url)) {
					errorWebView.getMainTabWebView().getRefreshableView()
							.goBack();
				} else if (url.contains("free/changeCountry")) {
					finish();
				} else {
					errorWebView.getMainTabWebView().getRefreshableView()
							.goBack();
				}
			} else if (!TextUtils.isEmpty(url)&&url.contains("dx_Recharge.html")) {
                errorWebView.getMainTabWebView().getRefreshableView()
                        .loadUrl("javascript:appKeyBackClick()");
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the share helper first so any share authorization can finish, whatever
		// request code they carry.
		if (shareHelper != null){
			shareHelper.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
		
		// Only request code 1001 answered with result code 2001 closes this screen; every other
		// result leaves it open.
		case 1001:
			if(resultCode == 2001){
				finish();
				Log.i("dev_tag", "支付成功后才finish充值页面");
			}
			break;
		}


	}
}
