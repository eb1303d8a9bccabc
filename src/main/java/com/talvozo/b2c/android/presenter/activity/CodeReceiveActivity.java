/*
 * Shows the signed-in user's masked mobile number, requests an SMS verification code and checks
 * the code the user types before password change goes on to ModifyLoginPwdActivity. Both buttons
 * send requests that report back to this activity as the RequestCallback. pendingAction records
 * which request is running so that onRequestSuccess can tell them apart. After a code is sent, a
 * Timer posts a tick each second to the handler, which counts down the number shown in timeText
 * and brings back the get-code button when it reaches zero.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Result;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改登录密码时，输入短信验证码页面
 *
 */
public class CodeReceiveActivity extends BaseActivity implements View.OnClickListener, RequestCallback<Object> {

	private TextView phoneText;//手机号视图
	private EditText codeEdit;//验证码编辑
	private Button getCodeButton;//获取验证码按钮
	private Button nextButton;//下一步
	
	/**
	 * Holds the countdown as decimal text; each tick parses it, so it must always contain a whole
	 * number.
	 */
	private TextView timeText;
	private LinearLayout timeLayout;
	/**
	 * Non-null only while a countdown runs; stopCountdown cancels it and clears it.
	 */
	Timer timer;

	private UserInfo userInfo;
	/**
	 * Set just before each request to "getCode" or "validate"; any other value makes a success
	 * count as validation.
	 */
	private String pendingAction = "";

	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		setTitleBarVisible(true);		
		setTitleResId(R.string.setting_password_change);
		phoneText = (TextView) findViewById(R.id.code_receive_txt_phone);
		codeEdit = (EditText) findViewById(R.id.code_receive_edtxt_code);

		getCodeButton = (Button) findViewById(R.id.code_receive_btn_getcode);
		nextButton = (Button) findViewById(R.id.code_receive_btn_next);
		timeText = (TextView) findViewById(R.id.code_receive_txt_time);
		timeLayout = (LinearLayout) findViewById(R.id.code_receive_llyt_time);
		
		userInfo = UserSession.getInstance().getUserInfo();
		// Keeps the first three and last four characters, so "12345678901" shows as "123****8901";
		// it assumes the number has at least four characters.
		if (!TextUtils.isEmpty(userInfo.getMobile())){
			phoneText.setText(userInfo.getMobile().substring(0, 3)+"****"+userInfo.getMobile().substring(userInfo.getMobile().length() - 4,userInfo.getMobile().length()));
		}
		
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);

	}
	
	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}

	/**
	 * The dialog is dismissed in onRequestFinish, not here.
	 */
	@Override
	public void onRequestSuccess(Object data) {
		// A sent code swaps the button for the countdown row so that the user cannot ask again
		// until the countdown ends.
		if ("getCode".equals(pendingAction)) {
			// For this action the data is cast to Result, whose message is shown as sent.
			ToastUtil.showToastShort(this, ((Result) data).getMessage());
			getCodeButton.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			startCountdown();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ModifyLoginPwdActivity.class);
			// The checked code goes to the next screen, which may need it to change the password.
			intent.putExtra("code", codeEdit.getText().toString().trim());
			// The result from this request comes back to onActivityResult.
			startActivityForResult(intent, 102);
		}
	}

	@Override
	public void onRequestFail(ResponseException responseException) {
		loadingDialog.dismiss();
		// A null server message falls back to the generic HTTP error text.
		ToastUtil.showToastShort(
				this,
				(responseException.getResultMsg() == null) ? getResources()
						.getString(R.string.http_exception_string)
						: responseException.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}
	
	private void startCountdown() {
		// A new Timer is made on each send, and stopCountdown clears it when the count ends.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it only signals the main-thread
				// handler, which changes the views.
				handler.sendEmptyMessage(0);
			}
		};
		// The first tick comes one second after the code is sent, then one each second.
		timer.schedule(task, 1000, 1000);
	}

	public void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			// Resets the shown value so the next countdown starts again from 120.
			timeText.setText("120");
		}
		timer = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks reaching the handler after the activity is gone.
		stopCountdown();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// From "120" the ticks show 119, 118 and so on. When the text is "1" this gives 0,
			// which ends the countdown and restores the button.
			int seconds = Integer.parseInt(timeText.getText().toString()) - 1;
			if (seconds <= 0) {
				stopCountdown();
				timeLayout.setVisibility(View.GONE);
				getCodeButton.setVisibility(View.VISIBLE);

			} else {
				timeText.setText(String.valueOf(seconds));
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		String mobile = userInfo.getMobile();
		String code = codeEdit.getText().toString().trim();

		// The mobile check guards both buttons, since both requests need the number.
		if (GeneralTool.isEmpty(mobile)) {
			ToastUtil.showToastShort(this, R.string.phone_num_empty_error);
			return;
		}
		
		switch (v.getId()) {
			case R.id.code_receive_btn_getcode:
				// Set before the call so that the success callback takes the send-code branch.
				pendingAction = "getCode";
				UserActionModel.sendVerifyCode(userInfo.getUserId(), mobile, this);
				break;
			case R.id.code_receive_btn_next:
				if (GeneralTool.isEmpty(code)) {
					ToastUtil.showToastShort(this, R.string.string_regist_input_code);
					return;
				}
				pendingAction = "validate";
				UserActionModel.validateVerifyCode(mobile, code, this);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 from the next screen is passed back and both screens close. The request
		// code is not checked.
		if(11 == resultCode){
			setResult(11);
			finish();
		}
	}
	
}
