/*
 * Scans codes with a ZBar camera view and records the scan time and any site ID parsed from the
 * content. It then passes the raw result on as a package-scoped "scanner_action_result" broadcast,
 * which the ScannerReceiver registered here listens for. If no user is logged in, the result is
 * held in lastResult and sent only after LoginActivity reports a successful login. A second
 * receiver lets other components restart the camera or close this screen. Both receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.broadcast_receiver.ScannerReceiver;
import com.talvozo.b2c.android.model.ShoppingCartHelper;
import com.talvozo.b2c.android.user.UserSession;

import me.dm7.barcodescanner.core.zbar.Result;
import me.dm7.barcodescanner.core.zbar.ZBarScannerView;

/**
 * 二维码扫描界面
 */
public class ScannerActivity extends BaseActivity implements ZBarScannerView.ResultHandler {
	private ZBarScannerView scannerView;
	private BroadcastReceiver scanReceiver;
	private BroadcastReceiver controlReceiver;
	private Result lastResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.activity_title_scanner);
		scannerView = (ZBarScannerView) findViewById(R.id.scanner_view);

		scanReceiver = new ScannerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("scanner_action_result");
		// From API 33 (TIRAMISU) the not-exported flag stops the receiver from getting broadcasts
		// from other apps; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(scanReceiver, filter);
		}

		controlReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					if ("scanner_action_rescan".equals(intent.getAction())) {
						// A listener can ask for another scan by sending this action, which starts
						// the camera again.
						scannerView.startCamera();
					} else if ("scanner_action_stop_scan".equals(intent.getAction())) {
						ScannerActivity.this.finish();
					}
				}
			}
		};
		filter = new IntentFilter("scanner_action_rescan");
		filter.addAction("scanner_action_stop_scan");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(controlReceiver, filter);
		}

		scannerView.setResultHandler(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera runs only while the activity is in the foreground: it starts here and stops
		// in onPause.
		scannerView.startCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void handleResult(Result rawResult) {
		// The result is kept so it can still be sent after the login screen returns in
		// onActivityResult.
		lastResult = rawResult;

		// 记录扫描时间戳
		ShoppingCartHelper.saveSiteTimeStamp();

		// 获取扫描结果字符串
		String contents = rawResult.getContents();

		if (!TextUtils.isEmpty(contents)) {
			// A non-null array from parseAddItemUrl is read at indexes 0 to 3, and only the third
			// entry, the site ID, is used.
			String[] shopInfo = ShoppingCartHelper.parseAddItemUrl(contents);
			if (shopInfo != null) {
				String firstPart = shopInfo[0];
				String secondPart = shopInfo[1];
				String siteId = shopInfo[2];
				String fourthPart = shopInfo[3];
				// 记录siteId
				ShoppingCartHelper.saveSiteId(siteId);
			}
		}

		if (!UserSession.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		} else {
			Intent result = new Intent("scanner_action_result");
			result.putExtra("scanner_extra_result", rawResult);
			// Setting the package limits delivery of the broadcast to receivers in this app.
			result.setPackage(getPackageName());
			this.sendBroadcast(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 matches the login launch in handleResult. The saved result is sent only
		// when the returned intent carries login_state true, so a cancelled login drops it.
		if (requestCode == 10 && data != null
				&& data.getBooleanExtra("login_state", false)) {
			Intent result = new Intent("scanner_action_result");
			result.putExtra("scanner_extra_result", lastResult);
			result.setPackage(getPackageName());
			this.sendBroadcast(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(scanReceiver);
		this.unregisterReceiver(controlReceiver);
		scannerView.stopCamera();
	}
}
