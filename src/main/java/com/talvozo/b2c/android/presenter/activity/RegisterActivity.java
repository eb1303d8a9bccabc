/*
 * Registration screen with two flows: fast registration (phone, SMS code and password) and common
 * registration (name, phone, code, optional email and a password typed twice). Fast registration
 * and the login that follows use their own anonymous callbacks. The common register request and
 * the fast code request use this activity as callback, and the requestType field tells them apart.
 * After either registration succeeds, registered stores the server message, fetches the register
 * status and hands off to loginAfterRegister. That login stores the session and user info, then
 * opens the success screen for a result or returns to the caller through returnToPrevious. Two
 * Timer countdowns post one message per second to Handlers that update the buttons on the main
 * thread, and isCounting decides whether leaving asks for confirmation.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.LoginData;
import com.talvozo.b2c.android.entity.Result;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.CheckCode;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.ConfirmDialog;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 实现注册功能、获取验证码功能以及注册跳到注册成功界面的功能； 注册分快速注册和普通注册
 */
@SuppressLint({ "ResourceAsColor", "NewApi", "HandlerLeak" })
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,RequestCallback<Object> {
	// 快速注册
	private Button agreementCheckBox; // 同意网站协议checkbox
	// Made unclickable while a fast registration is in flight; only the failure paths of
	// registration, login and user-info make it clickable again.
	private Button fastRegisterButton; // 快速注册按钮
	// Also shows the fast countdown text while a code request is cooling down.
	Button getCodeButton; // 获取验证码button，获取失败后再次获取
	private EditText fastPhoneEdit; // 手机号
	private EditText fastCodeEdit; // 验证码
	private EditText fastPasswordEdit; // 密码
	private TextView togglePasswordView; // 隐藏or显示密码
	private TextView agreementLink; // 查看协议
	LinearLayout fastRegisterLayout;
	// Starts true and is flipped by each click on agreementCheckBox; the code request, fast
	// registration and common registration all refuse to proceed while it is false.
	private boolean agreedToTerms = true;// 是否勾选同意注册协议标记
	// Used as the login account in loginAfterRegister: for fast registration it is the Result
	// message from the server, for common registration it is the typed name (see
	// onRequestSuccess).
	private String registerMessage; // 注册成功返回的message，用于登录
	// Filled by whichever flow submits, so loginAfterRegister can log in with the same password
	// after registration.
	private String password;// 密码
	// 普通注册
	private Button verifyCodeButton; // 验证码button
	private TextView commonTimeText;// 倒计时秒
	private TextView commonAgainText; // “秒后重新获取”字样
	private EditText nameEdit; // 姓名
	private EditText commonPhoneEdit; // 手机号
	private EditText commonCodeEdit; // 验证码
	private EditText emailEdit; // 电子邮箱
	private EditText firstPasswordEdit; // 第一次密码
	private EditText secondPasswordEdit; // 第二次密码
	private String verifyCode;// 验证码
	
	// 倒计时
	Timer timer;
	// Timer of the common flow; null whenever no common countdown is running.
	Timer commonCountdownTimer;
	LoadingDialog loadingDialog; // 加载
	LoadingDialog registerDialog; // 登录
	LoadingDialog loginDialog; // 获取用户信息
	// 其他控件
	private ImageView backButton;
	// Read from the "from" intent extra; 11 or 12 pick a return path in returnToPrevious, and any
	// other value, including the default -1, takes the plain path.
	private int sourceFrom = -1;//表示从哪里跳转过来
	private boolean passwordVisible = false;
	//从哪里跳转过来的标记
	private static final int START_FROM_LOGIN_ACTIVITY = 11; 
	private static final int START_FROM_SHOPPING_CART_ACTIVITY = 12;
	// 跳转注册成功界面的请求码
	private static final int RESULT_FOR_REGISTE_SUCCESS = 109;
	// Reset to 120 by each startFastCountdown, so every code request gets a full 120 one-second
	// ticks.
	private int secondsLeft = 120;// 剩余秒数
	
		// Created during construction on the main thread, so its messages run there and may touch
		// views. Each tick lowers secondsLeft by one; at 0 it stops the timer and then resets the
		// button. The reset must come second, because stopFastCountdown writes the plain "get
		// code" text and resetGetCodeButton then replaces it with the "get again" text.
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				secondsLeft--;
				if (secondsLeft <= 0) { // 判断是否倒数结束
					stopFastCountdown();
					resetGetCodeButton();
				} else {
					getCodeButton.setText(secondsLeft
							+ getResources().getString(
									R.string.after_seconds_get_code));
				}
			}
		};
		// Keeps the count in the TextView itself: each tick parses the shown number and subtracts
		// one, so "120" becomes "119". When the result reaches 0 the countdown is stopped, and
		// stopCommonCountdown writes "120" back for the next run. The text must therefore always
		// hold a plain integer.
		private Handler commonCountdownHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int time = Integer.parseInt(commonTimeText.getText().toString())-1;
			if(time<=0){
				stopCommonCountdown();
			}else{
				commonTimeText.setText(time+"");
			}
		}; 
	};
	// Set just before a request that uses this activity as callback, so onRequestSuccess and
	// onRequestFail know whether a code request or a registration answered.
	private String requestType = "";  //请求类型，是获取验证码请求、注册请求、还是登录请求
	// Set true when either countdown starts and cleared only when a fast code request fails;
	// confirmExit reads it to decide whether to ask first.
	private boolean isCounting = false;
	// Wires the title bar, both forms and their listeners. The email and password fields of the
	// common form are looked up later, on the first submit.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout head_ll = (RelativeLayout) findViewById(R.id.title_ll);
		TextView registTitleTet = (TextView) head_ll
				.findViewById(R.id.default_top_bar_title);
		registTitleTet.setText(R.string.string_title_register);
		backButton = (ImageView) head_ll
				.findViewById(R.id.tran_title_top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// 普通注册
		commonCodeEdit = (EditText) findViewById(R.id.register_common_jiaoyanCodeEdt); // 验证码
		nameEdit = (EditText) findViewById(R.id.register_common_nameEdt); // 姓名
		commonPhoneEdit = (EditText) findViewById(R.id.register_common_phoneEdt); // 手机号
		// 快速注册
		fastRegisterLayout = (LinearLayout) findViewById(R.id.fast_register_input_number);
		fastPhoneEdit = (EditText) findViewById(R.id.register_phoneEdit);// 手机号
		fastCodeEdit = (EditText) findViewById(R.id.register_fast_jiaoYanMaEdt);// 验证码
		fastPasswordEdit = (EditText) findViewById(R.id.register_fast_psd); // 密码

		togglePasswordView = (TextView) findViewById(R.id.tgbtn_register_fast); // 密码可见不可见按钮
		togglePasswordView.setOnClickListener(this);
		commonTimeText = (TextView) findViewById(R.id.timeTet_register_normal); // 验证码按钮中倒计时秒数
		commonAgainText = (TextView) findViewById(R.id.againTet_register_normal); // “秒后重新获取”字样
		agreementCheckBox = (Button) findViewById(R.id.checkBox_register); // 是否勾选协议多选框
		agreementCheckBox.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.btn_get_pwd); // 获取验证码
		agreementLink = (TextView) findViewById(R.id.tv_right);// 协议
		agreementLink.setOnClickListener(this);
		fastRegisterButton = (Button) findViewById(R.id.register_fast_sendActionBtn);
		fastRegisterButton.setOnClickListener(this);
		findViewById(R.id.register_commen_sendActionBtn)
				.setOnClickListener(this);
		verifyCodeButton = (Button) findViewById(R.id.register_common_jiaoyanBtn); // 验证码
		verifyCodeButton.setOnClickListener(this);
		// The title bar's left action goes through confirmExit, the same as the Back key.
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		fastPhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the code button only for an 11-character number that passes checkPhone,
				// and only while no fast timer is running, so typing cannot cut a countdown short.
				// It never disables the button.
				if (fastPhoneEdit.getText().length() == 11) {
					if (CheckCode.checkPhone(fastPhoneEdit.getText().toString())) {
						if (timer == null) {
							getCodeButton
									.setTextColor(getResources().getColor(R.color.white));
							getCodeButton.setEnabled(true);
						}
						return;
					}
				}
			}
		});
		commonPhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the fast watcher, this one disables the button again as soon as the
				// number stops being a valid 11-digit phone.
				if (commonPhoneEdit.getText().length() == 11) {
					if (CheckCode
							.checkPhone(commonPhoneEdit.getText().toString())) {
						verifyCodeButton.setEnabled(true);
						return;
					}
				}
				verifyCodeButton.setEnabled(false);
			}
		});
		getCodeButton.setOnClickListener(this);
		// Three separate dialogs let the register, login and user-info phases each show and
		// dismiss their own without closing one another's.
		loadingDialog = new LoadingDialog(this);
		registerDialog = new LoadingDialog(this);
		loginDialog = new LoadingDialog(this);
		// 获取从哪里跳转过来的参数
		if (getIntent() != null) {
			// Missing extra leaves sourceFrom at -1, the plain return path.
			sourceFrom = getIntent().getIntExtra("from", -1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_common_jiaoyanBtn: // 验证码button
			// toString never returns null, so only the length test matters here; the full phone
			// check lives in the watcher that enables this button.
			if (commonPhoneEdit.getText().toString() != null
					&& commonPhoneEdit.getText().toString().length() == 11) {
				// 获取验证码
				requestVerifyCode();
			}
			break;
		case R.id.register_commen_sendActionBtn: // 普通注册按钮
			submitCommonRegister();
			break;
		case R.id.btn_get_pwd: // 获取验证码
			String phone = fastPhoneEdit.getText().toString();
			if (GeneralTool.isEmpty(phone)) { // 手机号不准为空
				ToastUtil.showToastShort(this, R.string.phone_num_empty_error);
				break;
			}
			// A wrong length and a failed format check both show the same format message, but the
			// length test runs first.
			if (fastPhoneEdit.getText().length() != 11) { // 判断手机号是否合法
				ToastUtil.showToastShort(this, R.string.mobile_format_error);
				break;
			}
			if (fastPhoneEdit.getText().length() == 11) {
				if (!CheckCode.checkPhone(phone)) {
					ToastUtil.showToastShort(this, R.string.mobile_format_error);
					break;
				}
			}
			if (!agreedToTerms) { // 判断是否同意协议
				ToastUtil.showToastShort(this,
						R.string.agree_cigmall_register_agreement);
				break;
			}
			requestFastCode(); // 获取验证码
			break;
		case R.id.tgbtn_register_fast: // 密码可见不可见
			// Each click flips the state; the label names the action the next click will take.
			passwordVisible = !passwordVisible;
			if (passwordVisible) { // 可见
				togglePasswordView.setText(R.string.register_pwd_hide);
				fastPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else { // 不可见
				togglePasswordView.setText(R.string.register_pwd_show);
				fastPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text.
			if (!TextUtils.isEmpty(fastPasswordEdit.getText().toString())) { // 光标移到末尾
				fastPasswordEdit.setSelection(fastPasswordEdit.getText()
						.toString().trim().length());
			}
			break;
		case R.id.checkBox_register: // 同意Cigmall协议
			// Unchecking returns right away; checking falls through to break, and both paths end
			// the click.
			if (agreedToTerms) {
				agreedToTerms = false;
				agreementCheckBox.setBackgroundResource(R.drawable.term_unselect_xhdpi);
				return;
			}
			agreedToTerms = true;
			agreementCheckBox.setBackgroundResource(R.drawable.cart_product_select_on);
			break;
		case R.id.tv_right: // 注册协议
			startActivity(new Intent(RegisterActivity.this,
					CheckAgreementActivity.class));
			break;
		case R.id.register_fast_sendActionBtn: // 注册按钮
			phone = fastPhoneEdit.getText().toString();
			if (GeneralTool.isEmpty(phone)) { // 手机号是否为空
				ToastUtil.showToastShort(this, R.string.phone_num_empty_error);
				break;
			}
			if (!CheckCode.checkPhone(phone)) { // 手机格式是否合法
				ToastUtil.showToastShort(this, R.string.mobile_format_error);
				break;
			}
			String code = fastCodeEdit.getText().toString();// 获取验证码
			password = fastPasswordEdit.getText().toString(); // 获取密码
			if (GeneralTool.isEmpty(code)) {// 验证码是否为空
				ToastUtil.showToastShort(this, R.string.string_regist_input_code);
				break;
			}
			if (!agreedToTerms) { // 判断是否同意协议
				ToastUtil.showToastShort(this,
						R.string.agree_cigmall_register_agreement);
				break;
			}
			if (GeneralTool.isEmpty(password)) { // 判断密码是否为空
				ToastUtil.showToastShort(this, R.string.register_pwd_empty);
				break;
			}
			if (password.length() < 6 || password.length() > 20) { // 密码的长度是否在6-20
				ToastUtil.showToastShort(this, R.string.register_pwd_format_show);
				break;
			}
			if (!CheckCode.checkPsd(password)) {
				ToastUtil.showToastShort(this, R.string.register_pwd_format_error);
				break;
			}
			// Blocks double submits; on success it stays blocked because the screen moves on.
			fastRegisterButton.setClickable(false);
			// The local IP address and device UUID are sent along with the form; on success the
			// Result message becomes the login account.
			UserActionModel.fastRegister(
					phone,
					code,
					password,
					new RequestCallback<Object>() {
						@Override
						public void onRequestStart() {
							loadingDialog.showCancelable(false);
						}

						@Override
						public void onRequestSuccess(Object t) {
							Result registData = (Result) t;
							registered(registData.getMessage());
						}

						@Override
						public void onRequestFail(ResponseException e) {
							ToastUtil.showToastShort(RegisterActivity.this,
									e.getResultMsg());
							fastRegisterButton.setClickable(true);
						}

						@Override
						public void onRequestFinish() {
							loadingDialog.dismiss();
						}
					}, Misc.getLocalIpAddress(this), Misc.getUUID(this));
			break;
		// The title back button finishes at once without confirmExit, even during a countdown; it
		// then falls into default, which only breaks.
		case R.id.tran_title_top_back_btn:
			finish();
		default:
			break;
		}
	}

	// 此方法用于注册并登录成功后返回上一页面
	private void returnToPrevious() {
		// 如果是SHOPPING_CART_ACTIVITY，购物车界面，则将返回数据存入intent中；
		// 如果是11，则返回到登录页面
		if (START_FROM_LOGIN_ACTIVITY == sourceFrom) {
			// Login caller gets result code 11 with an empty intent; cart caller gets RESULT_OK
			// with register_success set to true; any other caller has LoginActivity closed through
			// the application before this screen finishes.
			setResult(START_FROM_LOGIN_ACTIVITY, new Intent());
			finish();
		} else if (START_FROM_SHOPPING_CART_ACTIVITY == sourceFrom) {
			Intent revealIntent = new Intent();
			revealIntent.putExtra("register_success", true);
			RegisterActivity.this.setResult(RESULT_OK, revealIntent);
			finish();
		} else {// 从注册直接跳入
			AgentApplication.getInstance().finishActivity(LoginActivity.class);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result from the success screen, whatever its resultCode, leads back to the caller.
		case RESULT_FOR_REGISTE_SUCCESS:
			returnToPrevious();
			break;
		}
	}

	/**
	 * A registration succeeded: the toast, the message kept for login, the register status, then
	 * the login.
	 */
	private void registered(String message) {
		registerMessage = message;
		ToastUtil
				.showToastShort(
						RegisterActivity.this,
						getResources()
								.getString(
										R.string.register_success_hint), 1);
		// 存储注册成功返回的message
		SharedPreferencesUtil.setSharedPreferences(
				"user",
				"user_login_register_success_info",
				registerMessage);
		// A failed status request still leads to login, just with null, which later means no
		// success screen is opened.
		UserActionModel
				.getRegisterStatus(
						new RequestCallback<StatusInfo>() {
							@Override
							public void onRequestStart() {

							}

							@Override
							public void onRequestSuccess(
									StatusInfo statusInfo) {
								loginAfterRegister(statusInfo);
							}

							@Override
							public void onRequestFail(
									ResponseException e) {
								loginAfterRegister(null);

							}

							@Override
							public void onRequestFinish() {

							}
						});
	}

	/**
	 * @Description: 快速注册成功后执行登录操作并获取用户信息。 若有注册活动信息则跳转到注册成功界面，
	 *               否则返回到进入注册界面的页面
	 * @param statusInfo
	 */
	private void loginAfterRegister(final StatusInfo statusInfo) {
		// Logs in with registerMessage as account and the password typed at registration, plus the
		// same IP and UUID as fast registration.
		UserActionModel.login(registerMessage, password,
				new RequestCallback<Object>() {
					@Override
					public void onRequestStart() {
						registerDialog.showCancelable(false);
					}

					@Override
					public void onRequestSuccess(Object t) {
						final String session = ((LoginData) t).getSessionId();
						// The session is stored before user info is requested, and the same
						// session string is passed to that request.
						UserSession.getInstance().setSessionId(session);
						// 请求用户信息接口
						UserActionModel.getUserInfo(session,
								new RequestCallback<Object>() {

									@Override
									public void onRequestStart() {
										loginDialog.showCancelable(false);
									}

									@Override
									public void onRequestSuccess(Object t) {
										UserInfo user = (UserInfo) t;
										UserSession.getInstance().saveUserInfo(
												user);
										// The success screen opens only when the status, its
										// result and that result's message are all present and the
										// message is non-empty; otherwise the screen returns to
										// its caller at once.
										if (statusInfo != null
												&& statusInfo.getResult() != null
												&& !TextUtils
														.isEmpty(statusInfo
																.getResult()
																.getMessage())) {
											startActivityForResult(new Intent(RegisterActivity.this,RegisteSuccessActivity.class), RESULT_FOR_REGISTE_SUCCESS);
										}else{
											returnToPrevious();
										}
									}

									@Override
									public void onRequestFinish() {
										loginDialog.dismiss();
									}

									@Override
									public void onRequestFail(
											ResponseException e) {
										ToastUtil.showToastShort(
												RegisterActivity.this, e.getResultMsg());
										fastRegisterButton.setClickable(true);
									}
								});
					}

					@Override
					public void onRequestFinish() {
						registerDialog.dismiss();
					}

					@Override
					public void onRequestFail(ResponseException e) {
						// 登录失败跳到登录界面
						ToastUtil.showToastShort(RegisterActivity.this,
								e.getResultMsg());
						// A failed login after a successful registration opens LoginActivity, and
						// this screen stays open underneath it.
						Intent startLoginPage = new Intent(
								RegisterActivity.this, LoginActivity.class);
						startActivity(startLoginPage);
						fastRegisterButton.setClickable(true);
					}
				}, Misc.getLocalIpAddress(this), Misc.getUUID(this));
	}

	// 此方法用于获取验证码
	private void requestVerifyCode() {
		// Uses the common form's phone; on success it swaps the code button for the countdown text
		// and starts the common countdown.
		String mobile = commonPhoneEdit.getText().toString();
		loadingDialog.show();
		UserActionModel.getVerifyCode(mobile, new RequestCallback<Object>() {
			@Override
			public void onRequestStart() {
				loadingDialog.dismiss();
			}

			@Override
			public void onRequestSuccess(Object t) {
				loadingDialog.dismiss();
				String msg = ((Result) t).getMessage();
				ToastUtil.showToastShort(RegisterActivity.this, msg);
				verifyCodeButton.setVisibility(View.GONE);
				commonAgainText.setVisibility(View.VISIBLE);
				startCommonCountdown();
			}

			@Override
			public void onRequestFinish() {
			}

			@Override
			public void onRequestFail(ResponseException e) {
				ToastUtil.showToastShort(RegisterActivity.this, e.getResultMsg());
			}
		});
	}

	// 此方法用于普通注册
	private void submitCommonRegister() {
		// The first submit looks up the email and both password fields; later submits reuse them.
		if (emailEdit == null) {
			emailEdit = (EditText) findViewById(R.id.register_common_emailEdt);
			firstPasswordEdit = (EditText) findViewById(R.id.register_common_pwdFstEdt);
			secondPasswordEdit = (EditText) findViewById(R.id.register_common_pwdSondEdt);
		}
		// 获取用户输入的数据的值
		String realName = nameEdit.getText().toString(); // 姓名
		String firstPwd = firstPasswordEdit.getText().toString(); // 第一次输入的密码
		String secondPwd = secondPasswordEdit.getText().toString(); // 第二次输入的密码
		String phone = commonPhoneEdit.getText().toString();// 手机号
		String email = emailEdit.getText().toString(); // 邮箱
		// Stored in a field, then passed to the register request below.
		verifyCode = commonCodeEdit.getText().toString(); // 验证码
		// 判断用户手机号，密码，确认密码是否为空
		if (GeneralTool.isEmpty(realName)) { // 判断姓名是否为空
			ToastUtil.showToastShort(this, R.string.register_msg_not_all_full);
			return;
		}
		if (GeneralTool.isEmpty(phone)) { // 判断手机号是否为空
			ToastUtil.showToastShort(this, R.string.register_msg_not_all_full);
			return;
		}
		if (!CheckCode.checkPhone(phone)) { // 检验手机格式是否合法
			ToastUtil.showToastShort(this, R.string.mobile_format_error);
			return;
		}
		if (GeneralTool.isEmpty(verifyCode)) { // 判断验证码是否为空
			ToastUtil.showToastShort(this, R.string.string_regist_input_code);
			return;
		}
		// An empty email is allowed; a non-empty one must pass checkEmail.
		if (!GeneralTool.isEmpty(email)) { // 判断邮箱是否为空
			if (!CheckCode.checkEmail(email)) { // 判断邮箱格式是否符合
				ToastUtil.showToastShort(this, R.string.register_mail_format_error);
				return;// 邮箱格式不对不让发送数据
			}
		}
		if (GeneralTool.isEmpty(firstPwd)) { // 判断密码是否为空
			ToastUtil.showToastShort(this, R.string.string_hint_login_pas);
			return;
		}
		if (GeneralTool.isEmpty(secondPwd)) { // 判断确认密码是否为空
			ToastUtil.showToastShort(this, R.string.comfirm_pwd_empty_error);
			return;
		}
		byte[] name = null;
		try {
			// The name limit is in GBK bytes: a Chinese character counts 2 and an ASCII letter 1,
			// so a two-character Chinese name is 4 bytes and passes, while "abc" is 3 bytes and is
			// refused.
			name = (realName).getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (name.length > 20 || name.length < 4 || !CheckCode.checkUserName(realName)) {
			ToastUtil.showToastShort(this, R.string.register_nick_name_format_hint);
			return;
		}
		// Same 6 to 20 character rule and checkPsd test as the fast flow.
		if (firstPwd.length() < 6 || firstPwd.length() > 20) { // 密码长度是否合法
			ToastUtil.showToastShort(this, R.string.register_pwd_format_show);
			return;
		}
		if (!CheckCode.checkPsd(firstPwd)) {
			ToastUtil.showToastShort(this, R.string.register_pwd_format_error);
			return;
		}
		if (!firstPwd.equals(secondPwd)) { // 两次输入的密码是否一致
			ToastUtil.showToastShort(this, R.string.two_time_pwd_different);
			return;
		}
		
		// A password equal to the name is refused with a long toast.
		if (realName.equals(firstPwd)) {
			ToastUtil.showToastLong(RegisterActivity.this, R.string.pwd_name_same_error);
			return;
		}
		if (!agreedToTerms) { // 判断是否同意协议
			ToastUtil.showToastShort(this, R.string.agree_cigmall_register_agreement);
			return;
		}
		// Kept in the field so loginAfterRegister can use it once registration succeeds.
		password = firstPwd;
		requestType = "register";
		try {
			// Only the name is URL-encoded as UTF-8; phone, password, email and code are sent as
			// typed.
			UserActionModel.register(URLEncoder.encode(realName, "UTF-8"),
					phone, password, email, verifyCode, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 此方法用于快速注册获取验证码
	private void requestFastCode() {
		String phone = fastPhoneEdit.getText().toString();
		// The answer arrives in onRequestSuccess or onRequestFail of this activity under the
		// "getCode" type.
		requestType = "getCode";
		UserActionModel.getFastRegisterCode(phone, this);
	}

	// Used when the fast countdown reaches zero.
	private void resetGetCodeButton() {
		getCodeButton.setEnabled(true);
		getCodeButton.setText(R.string.get_again_hint);
	}

	// TimerTask runs on the Timer's own thread, so it only posts an empty message and the handler
	// changes the views. The first tick comes after 1000 ms and then one every 1000 ms.
	private void startFastCountdown() {
		isCounting = true;
		secondsLeft = 120;
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 1000, 1000);
	}
	// Unlike the fast countdown, it takes its start value from the "120" already shown in
	// commonTimeText.
	private void startCommonCountdown(){
		isCounting = true;
		commonTimeText.setVisibility(View.VISIBLE);
		commonAgainText.setVisibility(View.VISIBLE);
		verifyCodeButton.setVisibility(View.GONE);
		commonCountdownTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				commonCountdownHandler.sendEmptyMessage(0);
			}
		};
		commonCountdownTimer.schedule(task, 1000, 1000);
	}
	// Can be called when no timer exists; the button is enabled anyway and the text is reset only
	// when a timer was cancelled. Nulling the field lets the phone watcher enable the button and a
	// new countdown start.
	public void stopFastCountdown() {
		getCodeButton.setEnabled(true);
		if (timer != null) {
			timer.cancel();
			getCodeButton.setText(R.string.string_regist_get_code);
		}
		timer = null;
	}
	// Restores the code button and hides the countdown views only when a timer was running, then
	// clears the field.
	public void stopCommonCountdown() {
		if (commonCountdownTimer != null) {
			commonCountdownTimer.cancel();
			verifyCodeButton.setVisibility(View.VISIBLE);
			commonTimeText.setVisibility(View.GONE);
			commonAgainText.setVisibility(View.GONE);
			commonTimeText.setText("120");
		}
		commonCountdownTimer = null;
	}

	// Cancels both timers so no tick reaches a handler after the activity is gone.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopFastCountdown();
		stopCommonCountdown();
		
	}

	// Shared start and finish for the requests that use this activity as callback: the loading
	// dialog is shown, non-cancelable, until the request finishes.
	@Override
	public void onRequestStart() {
		loadingDialog.showCancelable(false);
	}

	@Override
	public void onRequestSuccess(Object t) {
		// A successful normal registration goes on as the fast one does: the toast, the name kept
		// for login, the register status, then the login.
		if("register".equals(requestType)){
			registered(nameEdit.getText().toString());
		}
		// The button text shows "120" at once, because the first timer tick only arrives after one
		// second and lowers it to 119.
		if(requestType.equals("getCode")){
			String msg = ((Result) t).getMessage();
			ToastUtil.showToastShort(this, msg);
			getCodeButton.setEnabled(false);
			getCodeButton
				.setText("120" + getResources().getString(R.string.after_seconds_get_code));
			startFastCountdown();
		}
		
		
	}

	@Override
	public void onRequestFail(ResponseException e) {
		// A failed code request clears isCounting and a failed registration only toasts; any other
		// requestType also opens LoginActivity. The server message is shown in every case.
		if(requestType.equals("getCode")||"register".equals(requestType)){
			if("getCode".equals(requestType)){
				isCounting = false;
			}
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
		ToastUtil.showToastShort(this, e.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		loadingDialog.dismiss();
	}
	// Same visibility switch and cursor move as the toggle click, driven by the checked state
	// instead of passwordVisible.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fastPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			fastPasswordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		if (!TextUtils.isEmpty(fastPasswordEdit.getText().toString())) {
			fastPasswordEdit.setSelection(fastPasswordEdit.getText()
					.toString().trim().length());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both go through confirmExit alone; the key event is not passed on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME){
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 倒计时中退出时弹框确认，否则直接关闭
	private void confirmExit(){
		if(isCounting){
			// The dialog supplies no custom content view; its text comes from setMessageText
			// below.
			ConfirmDialog confirmDialog = new ConfirmDialog(RegisterActivity.this) {
				@Override
				public View getContentView() {
					return null;
				}
			};
			confirmDialog.setButtons(R.string.cancel, R.color.main_red, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				}, R.string.ok, R.color.main_red, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming finishes the screen even though the countdown is still
						// running; onDestroy then stops both timers.
						RegisterActivity.this.finish();
						dialog.dismiss();
					}
				});
			confirmDialog.prepare();
			confirmDialog.setMessageText(getString(R.string.register_exit), R.color.gray_3);
			confirmDialog.show();
			
		}
		else{
			finish();
		}
	}
}
