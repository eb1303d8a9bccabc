/*
 * Changes the signed-in user's login password and then refreshes the session with the new
 * password. A click on the submit button validates the old, new and confirmation fields plus a
 * code from the launching intent, then calls UserActionModel.modifyLoginPwd with this activity as
 * the callback. On success it logs in again, stores the new session id and requests the user
 * record with the signed user.get call. In onSuccess it saves that record, sets result 11 and
 * finishes. pendingAction steps from empty to modify to logOut, so the first success callback
 * triggers the re-login once.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.Result;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.UserActionModel.UserAction;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.IOException;
import java.util.Map;

/**
 * 修改登录密码页面
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class ModifyLoginPwdActivity extends BaseActivity implements
		View.OnClickListener, RequestCallback<Object>, UserBussListener {

	private EditText newPwdEdit, oldPwdEdit, confirmPwdEdit;
	// Taken from the intent extra "code" and required before submitting; this screen has no field
	// for entering it.
	private String code;
	private LoadingDialog loadingDialog;
	private UserInfo userInfo;
	// Tracks which request the shared RequestCallback is answering: empty before submit, modify
	// after submit, logOut once the re-login has started.
	private String pendingAction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.setting_password_change);
		// Cached once here; onClick reads the mobile number and user id from it.
		userInfo = UserSession.getInstance().getUserInfo();
		if (getIntent() != null)
			code = getIntent().getStringExtra("code");
		findViewById(R.id.psdMD_tijiaoBtn).setOnClickListener(this);
		newPwdEdit = (EditText) findViewById(R.id.psdMD_new1PsdEdt);
		oldPwdEdit = (EditText) findViewById(R.id.psdMD_oldPsdEdt);
		confirmPwdEdit = (EditText) findViewById(R.id.psdMD_new2PsdEdt);
		SharedPreferencesUtil.getSharedPreferences("user",
				"user_login_register_success_info", "");
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		String phone = userInfo.getMobile();
		// The phone check runs before any field check, so a user without a mobile number cannot
		// submit at all.
		if (GeneralTool.isEmpty(phone)) {
			ToastUtil.showToastShort(this, R.string.phone_num_empty_error);
		} else {
			switch (v.getId()) {
			case R.id.psdMD_tijiaoBtn:
				String code = this.code;
				String oldPwd = oldPwdEdit.getText().toString();
				String password = newPwdEdit.getText().toString();
				String confirmPwd = confirmPwdEdit.getText().toString();
				// Checks run in order and stop at the first failure with a toast: old password
				// empty, old shorter than 6 (abc12 has 5 characters and fails), new empty,
				// confirmation empty, code empty, new rejected by CheckCode.checkPsd, a mismatch,
				// then a new password equal to the user name.
				if (GeneralTool.isEmpty(oldPwd)) {
					ToastUtil.showToastShort(this, R.string.old_pwd_empty_error);
				} else if (oldPwd.length() < 6) {
					ToastUtil.showToastShort(this, R.string.pwd_lengh_limit);
				} else if (GeneralTool.isEmpty(password)) {
					ToastUtil.showToastShort(this, R.string.pwd_empty_error);
				} else if (GeneralTool.isEmpty(confirmPwd)) {
					ToastUtil.showToastShort(this, R.string.pwd_empty_error);
				} else if (GeneralTool.isEmpty(code)) {
					ToastUtil.showToastShort(this,
							R.string.yanzhengma_empty_error);
				} else if (!CheckCode.checkPsd(password)) {
					ToastUtil.showToastShort(this, R.string.pwd_lengh_limit);
				} else if (!confirmPwd.equals(password)) {
					ToastUtil.showToastShort(this,
							R.string.two_time_pwd_different);
				} else if (UserSession.getInstance().getUserInfo()
						.getUserName().equals(password)) {
					ToastUtil.showToastLong(this,
							R.string.pwd_name_same_error);
				} else {
					// Set before the request so that onRequestSuccess knows the modify call is the
					// one that succeeded.
					pendingAction = "modify";
					// 修改登录密码
					UserActionModel.modifyLoginPwd(userInfo.getUserId(), phone, oldPwd,
							password, code, this);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestStart() {
		// Shown for the modify request and dismissed in onRequestFinish or onRequestFail.
		loadingDialog.show();
	}

	@Override
	public void onRequestSuccess(Object object) {
		Result result = (Result) object;
		// Only a modify success moves on. pendingAction becomes logOut first, so a repeated
		// success callback does not start a second login.
		if ("modify".equals(pendingAction)) {
			pendingAction = "logOut";
			login();
		}
	}

	@Override
	public void onRequestFail(ResponseException e) {
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, e.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}

	// Logs in with the user name and the confirmation text, which validation made equal to the new
	// password, and passes the local IP address and device id.
	public void login() {
		UserActionModel.login(UserSession.getInstance()
				.getUserInfo().getUserName(), confirmPwdEdit.getText()
				.toString(), new RequestCallback<Object>() {

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestSuccess(Object object) {
				LoginData loginData = (LoginData) object;
				// The new session id must be stored before the signed user.get parameters are
				// built, because they read it back from UserSession.
				UserSession.getInstance().setSessionId(
						loginData.getSessionId());
				// 保存登陆信息
				SharedPreferencesUtil.setSharedPreferences("user",
						"user_login_register_success_info", UserSession
								.getInstance().getUserInfo().getUserName());

				Map<String, String> param = ActionTool.getActionSignParams(
						"sessionId", UserSession.getInstance().getSessionId(),
						"method", "user.get");
				String path = ActionTool.getActionUrl(
						ServiceUrlConstants.getApiHost(), param);
				// The activity is the UserBussListener, so the user record comes back in
				// onSuccess.
				UserActionModel.requestUserAction(path, ModifyLoginPwdActivity.this,
						UserAction.ACTION_GET_USERINFO);

			}

			@Override
			public void onRequestFail(ResponseException e) {
				ToastUtil.showToastShort(ModifyLoginPwdActivity.this,
						e.getResultMsg());
			}

			@Override
			public void onRequestFinish() {

			}
		}, Misc.getLocalIpAddress(this), Misc.getUUID(this));
	}

	@Override
	public void onStartTask() {

	}

	@Override
	public void onSuccess(UserAction action, UserBaseInfo t) {

		try {
			// A parse failure is only printed, and the activity then stays open without setting a
			// result.
			UserInfo userInfo = JsonUtils.parse(t.getData(),
					UserInfo.class);

			UserSession.getInstance().saveUserInfo(userInfo);

			SharedPreferencesUtil.setSharedPreferences("user",
					"xinwnag_user_info", t.getData());
			SharedPreferencesUtil.setSharedPreferences("user",
					"xinwnag_sessionId", UserSession.getInstance()
							.getSessionId());
			// Result code 11 tells the caller that the password change and the session refresh
			// both completed.
			setResult(11);
			finish();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFaile(UserAction action, BusinessException e) {

	}

	@Override
	public void onHttpException(UserAction action, HttpResponseException e) {

	}

	@Override
	public void onOtherException(UserAction action, Throwable e) {

	}

	@Override
	public void onFinishTask() {

	}
}
