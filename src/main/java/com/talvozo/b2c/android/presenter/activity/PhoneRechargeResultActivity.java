/*
 * Shows the result of a phone top-up from values passed in the launching Intent. onCreate reads
 * the success flag, shows either the success or the error layout, and fills the number, content
 * and amount only on success. Only on success does it also wire the button that returns to
 * MainActivity. finish then reports result code 2001 to the caller only when the top-up succeeded.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.MyTextViewFont;

/**
 * 
 * @ClassName: PhoneRechargeResultActivity
 * @Description: 手机充值结果页
 * 
 */
public class PhoneRechargeResultActivity extends BaseActivity implements
		View.OnClickListener {
	private MyTextViewFont numberText;
	private MyTextViewFont contentText;
	private MyTextViewFont moneyText;
	/**
	 * Set once in onCreate from the extra; finish reads it to decide whether to set a result.
	 */
	private boolean isSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		setTitleBarVisible(true);
		setTitleResId(R.string.telecom_charge);
		numberText = (MyTextViewFont) findViewById(R.id.phone_charge_num);
		contentText = (MyTextViewFont) findViewById(R.id.phone_charge_context);
		moneyText = (MyTextViewFont) findViewById(R.id.phone_charge_money);
		isSuccess = data.getBooleanExtra("extra_is_phone_recharge_success", false);
		LinearLayout phone_recharge_success_layout = (LinearLayout) findViewById(R.id.phone_charge_success_layout);
		LinearLayout phone_recharge_error_layout = (LinearLayout) findViewById(R.id.phone_charge_error_layout);
		if(isSuccess){
			phone_recharge_success_layout.setVisibility(View.VISIBLE);
			phone_recharge_error_layout.setVisibility(View.GONE);
			// Concatenating with an empty string turns a missing extra into the text "null" rather
			// than handing null to setText.
			numberText.setText(""+data.getStringExtra("extra_recharge_number"));
			contentText.setText(""+data.getStringExtra("extra_recharge_content"));
			moneyText.setText(data.getStringExtra("extra_recharge_money")+getResources().getString(R.string.over_yuan));
			findViewById(R.id.success_go_buy_btn).setOnClickListener(this);
		}else{
			phone_recharge_success_layout.setVisibility(View.GONE);
			phone_recharge_error_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.success_go_buy_btn:
			Intent intent = new Intent();
			intent.setClass(PhoneRechargeResultActivity.this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
			// activities above it, passing switch_index 0 along.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("switch_index", 0);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish(){
		// Every call to finish, including the one after the button above, sets 2001 on success; a
		// failed top-up leaves the default result.
		if(isSuccess){
			setResult(2001);
		}
		super.finish();
	}
}
