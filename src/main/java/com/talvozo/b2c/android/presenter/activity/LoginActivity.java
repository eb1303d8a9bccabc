/*
 * Lets a user sign in with a username and password, then fetches their profile before closing with
 * a result for the screen that opened it. login validates the fields and sends the credentials.
 * Its success callback stores the session id and issues a signed user.get request. The answer
 * arrives through the UserBussListener methods, where onSuccess saves the profile and picks the
 * result code. The flags read in onCreate decide that result code, the register request code and,
 * on exit, whether other screens are closed too.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.LoggerDebug;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, UserBussListener {
	private ImageView back_btn;
	private EditText usernameField;
	private EditText passwordField;
	private LoadingDialog loadingDialog;

	/**
	 * Set from the isFromDetail extra; it selects request code 11 for registration and result code
	 * 11 after login, and both send the caller back to product details.
	 */
	private boolean fromDetail = false;
	/**
	 * Set from the isForSum extra; when true and fromDetail is false, a successful login finishes
	 * with result code 20, and so does any return from a child screen whose request code is not
	 * 11.
	 */
	private boolean forSum = false;

	/**
	 * Set from the isSessionOutDate extra and read only by exitLogin.
	 */
	private boolean sessionOutDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout rl_top_title = (RelativeLayout) findViewById(R.id.title_ll);
		TextView title_tv = (TextView) rl_top_title
				.findViewById(R.id.default_top_bar_title);
		title_tv.setText(R.string.string_title_login);

		back_btn = (ImageView) rl_top_title
				.findViewById(R.id.tran_title_top_back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		// 稍候注册
		findViewById(R.id.btn_register).setOnClickListener(this);
		// 登录
		findViewById(R.id.login_loginBtn).setOnClickListener(this);

		// 忘记密码
		findViewById(R.id.btn_forget_pwd).setOnClickListener(this);

		usernameField = (EditText) this.findViewById(R.id.login_usernameEdt);
		// Prefills the username saved after the previous successful login and places the cursor at
		// its end; an empty stored value leaves the field blank.
		String phone = SharedPreferencesUtil.getSharedPreferences(
				"user", "user_login_register_success_info",
				"");
		if (!TextUtils.isEmpty(phone)) {
			usernameField.setText(phone);
			usernameField.setSelection(phone.length());
		}
		passwordField = (EditText) this.findViewById(R.id.login_psdEdt);

		loadingDialog = new LoadingDialog(LoginActivity.this);

		// All three flags default to false when the extras are absent.
		if (getIntent() != null) {
			fromDetail = getIntent().getBooleanExtra("isFromDetail", false);
			sessionOutDate = getIntent().getBooleanExtra("isSessionOutDate", false);
			forSum = getIntent().getBooleanExtra("isForSum", false);
		}
	}

	@Override
	public void onClick(View view) {

		Intent intent;

		switch (view.getId()) {
		case R.id.login_loginBtn:
			login();
			break;

		case R.id.btn_register:
			intent = new Intent(this, RegisterActivity.class);
			// The request code chosen here is what onActivityResult branches on when registration
			// returns.
			if(fromDetail){
				intent.putExtra("from", 11);
				startActivityForResult(intent, 11);
			}else{
				intent.putExtra("from", 12);
				startActivityForResult(intent, 12);
			}
			break;
		case R.id.btn_forget_pwd:
			Intent intent1 = new Intent(this, FindPsdActivity.class);
			startActivity(intent1);
			break;

		case R.id.tran_title_top_back_btn:
			exitLogin();
			break;
		}
	}
	
	
	/**
	 * Captured just before the request so the success callback can store the name that was
	 * submitted.
	 */
	private String tempUserName;
	/***
	 * 登录操作
	 */
	private void login() {
		final String userName = usernameField.getText().toString().trim();
		String passWord = passwordField.getText().toString().trim();
		// Input is trimmed first, the checks run in this order, and only the first failure is
		// toasted; a name of "abc12" passes the empty and character checks but stops at the 6 to
		// 20 length rule.
		if (GeneralTool.isEmpty(userName)) {
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.login_nick_name_empty);
		}else if(CheckCode.isChinese(userName)){
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.name_chinese_error);
		}else if (GeneralTool.isEmpty(passWord)) {
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.string_hint_login_pas);
		}else if (userName.length() > 20 || userName.length() < 6) {
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.name_lengh_limit);
		}else if(passWord.length() > 20 || passWord.length() < 6){
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.pwd_lengh_limit);
		}else if(CheckCode.isChinese(passWord)){
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.pwd_chinese_error);
		}else if(userName.equals(passWord)){
			ToastUtil.showToastShort(LoginActivity.this,
					R.string.pwd_name_same_error);
		} else {
			tempUserName = userName;
			// The local IP address and a device UUID are sent along with the credentials.
			UserActionModel.login(userName, passWord, new RequestCallback<Object>() {

				@Override
				public void onRequestStart() {
					loadingDialog.show();
				}

				@Override
				public void onRequestSuccess(Object result) {
					// The session id must be stored before the next step, since the user.get
					// parameters read it back from UserSession.
					UserSession.getInstance().setSessionId(((LoginData)result).getSessionId());
					SharedPreferencesUtil.setSharedPreferences("user",
							"user_login_register_success_info", tempUserName);
					// 获取用户信息
					Map loginParams = ActionTool
							.getActionSignParams("sessionId",
									UserSession.getInstance().getSessionId(),
									"method",
									"user.get");

					String loginUrl = ActionTool.getActionUrl(
							ServiceUrlConstants.getApiHost(), 
							loginParams);

					// Passes this activity as listener, so the profile response comes back through
					// onSuccess with ACTION_GET_USERINFO, or through one of the error callbacks
					// below, which toast a message.
					UserActionModel.requestUserAction(loginUrl, LoginActivity.this,
							UserActionModel.UserAction.ACTION_GET_USERINFO);
				}

				@Override
				public void onRequestFinish() {
					loadingDialog.dismiss();
				}

				@Override
				public void onRequestFail(ResponseException e) {
					ToastUtil.showToastShort(LoginActivity.this, e.getResultMsg());
				}
			}, Misc.getLocalIpAddress(this), Misc.getUUID(this));
		}
	}

	@Override
	public void onSuccess(UserActionModel.UserAction action, UserBaseInfo result) {
		try {
			new JSONObject(result.getData());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		switch (action) {
		case ACTION_GET_USERINFO:
			// Asks cart screens to refresh now that a user is signed in.
			sendBroadcast(new Intent("INTENT_ACTION_refresh_cart"));
			try {
				UserInfo userInfo = JsonUtils.parse(result.getData(), UserInfo.class);
				UserSession session = UserSession.getInstance();
				// Saves the parsed profile in the session and persists the raw JSON and the
				// session id under the user preferences so they outlast this screen.
				session.saveUserInfo(userInfo);
				SharedPreferencesUtil.setSharedPreferences(
						"user", "xinwnag_user_info", result.getData());

				SharedPreferencesUtil.setSharedPreferences(
						"user", "xinwnag_sessionId", 
						session.getSessionId());

				new SymeToModel(this).onLogin(session.getUserInfo()
						.getUserName());

				// 商品详情界面跳转来的
				if (fromDetail) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,
							ProductDetailsActivity.class);
					setResult(11, intent);
					finish();
				} else
					if (forSum) {
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainActivity.class);
						setResult(20, intent);
						finish();
					} else {

						Intent intent = new Intent();
						intent.putExtra("login_state", true);
						setResult(30000, intent);
						finish();
					}
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFaile(UserActionModel.UserAction action, BusinessException e) {
		ToastUtil.showToastShort(LoginActivity.this, e.getResultMsg());
	}

	@Override
	public void onHttpException(UserActionModel.UserAction action, HttpResponseException e) {
		ToastUtil.showToastShort(LoginActivity.this, e.getResultMsg());
	}

	@Override
	public void onOtherException(UserActionModel.UserAction action, Throwable e) {
		ToastUtil.showToastShort(LoginActivity.this, e.getMessage());
	}

	@Override
	public void onStartTask() {
		loadingDialog.dismiss();
	}

	@Override
	public void onFinishTask() {
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		// Repeats validation and the request using whatever the fields now contain.
		login();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LoggerDebug.e("LoginActivity", "requestCode:" + requestCode + ",resultCode:" + resultCode);
		
		// 属于商品详情页返回来的
		if(11 == requestCode){
			if(11 == resultCode){
				Intent intentData = new Intent();
				intentData.setClass(LoginActivity.this,
						ProductDetailsActivity.class);
				intentData.putExtra("result", "0");
				setResult(11, intentData);
				finish();
			}
			return;
		}
		
		// Runs for any request code other than 11, so an isForSum caller gets result 20 whenever
		// registration returns.
		if(forSum){
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			setResult(20, intent);
			finish();
			return;
		}
		
		if(12 == requestCode){
			// A missing register_success extra counts as success, but a null data intent does not;
			// on this path the result is RESULT_OK rather than 30000.
			if(data != null && data.getBooleanExtra("register_success", true))
			{
				Intent intent = new Intent();
				intent.putExtra("login_state", true);
				setResult(RESULT_OK, intent);
				finish();
			}
			return;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that leaving always goes through exitLogin.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitLogin();
			return true;
		} 
		else 
			return super.onKeyDown(keyCode, event);
	}
	
	private void exitLogin() {
		// session过期跳转过来
		if (sessionOutDate) {
			AgentApplication.finishActivities(new Class[]{
					LoginActivity.class,
					MainActivity.class,
					ProductDetailsActivity.class
			});
		}
		finish();
	}
}
