/*
 * Verifies the logged-in user's bound phone by SMS. It shows the number masked, then either sends
 * a code or reuses the running one, depending on the launch flag, and checks what the user types.
 * Both network calls report through the same RequestCallback methods, so pendingAction records
 * which call is in flight and onRequestSuccess branches on it. After a code is sent, a Timer ticks
 * once a second and posts to a main-thread Handler, which counts the label down and brings back
 * the resend button at zero. The screen finishes only after a successful check.
 */
package com.talvozo.b2c.android.presenter.activity;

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
 * 验证手机页面：向绑定手机发送短信验证码并校验。
 * "restartFlag" comes from the account page, which keeps its own 120 s window per code: "1" means a
 * new window has just started there, so a code is sent at once and the countdown runs here too;
 * "0" means a code from the running window is still valid, so none is sent and the user only
 * enters it.
 */
public class ValidatePhoneActivity extends BaseActivity implements View.OnClickListener, RequestCallback<Object> {

	private EditText codeEdit;
	private Button getCodeButton;
	private TextView timeText;
	private LinearLayout timeLayout;
	private Timer timer;

	private UserInfo userInfo;
	/**
	 * Holds either "getCode" or "validate"; any value other than "getCode" makes a success reply
	 * count as a passed check.
	 */
	private String pendingAction = "";

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.validate_phone_title);
		TextView phoneText = (TextView) findViewById(R.id.validate_phone_txt_phone);
		codeEdit = (EditText) findViewById(R.id.validate_phone_edtxt_code);
		getCodeButton = (Button) findViewById(R.id.validate_phone_btn_getcode);
		timeText = (TextView) findViewById(R.id.validate_phone_txt_time);
		timeLayout = (LinearLayout) findViewById(R.id.validate_phone_llyt_time);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.validate_phone_btn_next).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);

		userInfo = UserSession.getInstance().getUserInfo();
		String mobile = userInfo.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			// Keeps the first three and the last four digits, so "12345678901" is shown as
			// "123****8901".
			phoneText.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
		}

		// Any other value, including a missing extra, takes the no-send branch below.
		if ("1".equals(getIntent().getStringExtra("restartFlag"))) {
			sendCode();
		} else {
			// The code of the account page's running window is still valid.
			getCodeButton.setEnabled(false);
			getCodeButton.setText(R.string.validate_phone_code_sent);
		}
	}

	private void sendCode() {
		// A number of only blanks also counts as missing; then nothing is sent and pendingAction
		// keeps its previous value.
		if (GeneralTool.isEmpty(userInfo.getMobile())) {
			ToastUtil.showToastShort(this, R.string.phone_num_empty_error);
			return;
		}
		pendingAction = "getCode";
		UserActionModel.sendVerifyCode(userInfo.getUserId(), userInfo.getMobile(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate_phone_btn_getcode:
			sendCode();
			break;
		case R.id.validate_phone_btn_next:
			// Trimmed first, so input of only spaces is rejected before any request is made.
			String code = codeEdit.getText().toString().trim();
			if (GeneralTool.isEmpty(code)) {
				ToastUtil.showToastShort(this, R.string.string_regist_input_code);
				return;
			}
			pendingAction = "validate";
			UserActionModel.validateVerifyCode(userInfo.getMobile(), code, this);
			break;
		}
	}

	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}

	@Override
	public void onRequestSuccess(Object data) {
		if ("getCode".equals(pendingAction)) {
			// Only the send reply is cast to Result; its message from the server becomes the
			// toast.
			ToastUtil.showToastShort(this, ((Result) data).getMessage());
			// Hiding the button while the countdown shows blocks a second send until the window
			// runs out.
			getCodeButton.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			startCountdown();
		} else {
			ToastUtil.showToastShort(this, R.string.validate_phone_success);
			finish();
		}
	}

	@Override
	public void onRequestFail(ResponseException responseException) {
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, (responseException.getResultMsg() == null)
				? getResources().getString(R.string.http_exception_string)
				: responseException.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}

	/**
	 * One tick a second; the seconds left live in the label, which starts at 120.
	 */
	private void startCountdown() {
		timer = new Timer();
		// The TimerTask runs on the Timer's own thread, so it touches no view and only posts
		// message 0 to the handler, whose handleMessage runs on the main thread. The first tick
		// comes after one second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			// Reset so the next countdown starts again from 120; skipped when no timer ran.
			timeText.setText("120");
		}
		timer = null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The label is the only counter: "120" becomes 119 on the first tick, and the tick
			// that reaches 0 stops the timer, so a full run takes about 120 seconds.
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
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so no further ticks are posted once the screen is gone.
		stopCountdown();
	}
}
