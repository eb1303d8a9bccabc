/*
 * Turns a scan result broadcast into a cart add: it parses the scanned text with
 * ShoppingCartHelper.parseAddItemUrl and, when a sku id comes back, calls addToCart with a loading
 * dialog shown for the request. Every failure, from text that is not a link to a rejected add,
 * broadcasts scanner_action_rescan so scanning resumes.
 */
package com.talvozo.b2c.android.broadcast_receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.model.ShoppingCartHelper;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import me.dm7.barcodescanner.core.zbar.Result;

/**
 * 扫码加入购物车。ScannerActivity sends "scanner_action_result" with the scan under
 * "scanner_extra_result" once the user is logged in. A shop add-item link
 * (skuid, number, site, saletype) is added to the cart with the result dialog, which offers the
 * cart or more scanning; anything else, or a failed add, resumes scanning.
 */
public class ScannerReceiver extends BroadcastReceiver {

	private final Activity activity;
	private final LoadingDialog loadingDialog;

	public ScannerReceiver(Activity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Result result = (Result) intent.getSerializableExtra("scanner_extra_result");
		// A missing extra gives a null result, which is handled the same way as text that is not
		// an add-item link.
		String[] shopInfo = result == null ? null : ShoppingCartHelper.parseAddItemUrl(result.getContents());
		if (shopInfo == null || TextUtils.isEmpty(shopInfo[0])) {
			ToastUtil.showToastShort(activity, R.string.scanner_not_product_code);
			activity.sendBroadcast(new Intent("scanner_action_rescan"));
			return;
		}
		// Reading index 3 needs the parsed array to hold at least four entries; indexes 0 to 2 go
		// to addToCart as sku id, number and site.
		String saleType = shopInfo[3];
		ShoppingCartHelper cartHelper = new ShoppingCartHelper(activity, new ShoppingCartHelper.CartAddCallback() {
			@Override
			public void onRequestStart() {
				loadingDialog.show();
			}

			@Override
			public void onRequestSuccess(Object responseObj) {
			}

			@Override
			public void onRequestFail(ResponseException e) {
				ToastUtil.showToastShort(activity, e.getResultMsg());
				activity.sendBroadcast(new Intent("scanner_action_rescan"));
			}

			@Override
			public void onRequestFinish() {
				loadingDialog.dismiss();
			}

			@Override
			public void onNewCartCount(int newCartCount) {
			}
		}, true, "1".equals(saleType), false);
		cartHelper.addToCart(shopInfo[0], shopInfo[1], shopInfo[2], null, saleType);
	}
}
