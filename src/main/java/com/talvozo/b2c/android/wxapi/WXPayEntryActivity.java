/*
 * Receives WeChat SDK callbacks. Both onCreate and onNewIntent pass the delivered intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this handler. onResp takes the pending
 * PayResultListener from AgentApplication, clears it, reports the errCode and closes the screen.
 */
package com.talvozo.b2c.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.presenter.activity.BaseActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面。WeChat opens this activity after a payment; the result goes to the
 * PayResultListener that the paying screen left in AgentApplication, and this screen closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * errCode: 0 paid, -1 error, -2 cancelled by the user.
	 */
	public interface PayResultListener {
		void onPayResult(int errCode);
	}

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent being handled when
		// the running activity is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type reach no listener and leave the stored one in place; the
		// screen still closes.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResultListener listener = AgentApplication.getInstance().getPayResultListener();
			// Each payment sets its listener again, so it is handed one result only.
			AgentApplication.getInstance().setPayResultListener(null);
			if (listener != null) {
				listener.onPayResult(resp.errCode);
			}
		}
		// Runs for every response, so this activity never stays on screen after a callback.
		finish();
	}
}
