/*
 * Edits the nickname. The save button sends the full profile edit request, with the new name
 * URL-encoded and the other fields taken from the session user and the birthday extra. A
 * successful edit triggers a second request for fresh user info, which is stored in the session
 * before the screen closes. Both requests report back to this activity as UserBussListener, and
 * onSuccess tells them apart by the action it is given.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.UserBaseInfo;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.RequestBuilder;
import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.exception.BusinessException;
import com.talvozo.b2c.android.model.internet.exception.HttpResponseException;
import com.talvozo.b2c.android.model.internet.listener.UserBussListener;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.ActionTool;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 修改昵称页面。昵称与账号安全页的其它资料一样经 "user.get.edit" 提交；"bd" 为账号安全页当前的生日
 * （"yyyy-MM-dd" 或提示文字），随同提交以免被清空。成功后重新获取用户信息并关闭，账号安全页在 onRestart 中刷新昵称。
 */
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener, UserBussListener {

	private EditText nickNameEdit;
	private LoadingDialog loadingDialog;
	/**
	 * Read once in onCreate; the user id, name, mobile and gender sent with the edit come from it,
	 * so the other fields go back as the session held them.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.change_nick_name_title);
		userInfo = UserSession.getInstance().getUserInfo();
		loadingDialog = new LoadingDialog(this);
		nickNameEdit = (EditText) findViewById(R.id.change_nick_name_edit);
		nickNameEdit.setText(userInfo.getNickName());
		Button saveButton = (Button) findViewById(R.id.change_nick_name_btn_save);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a name made only of spaces counts as empty and is refused before any request
		// is sent.
		String nickName = nickNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.showToastShort(this, R.string.change_nick_name_empty);
			return;
		}
		// The hint text stands for "no birthday" and is sent as an empty "bd", as on the account page.
		String birthday = getIntent().getStringExtra("bd");
		if (birthday == null || getString(R.string.select_birthday_hint).equals(birthday)) {
			birthday = "";
		}
		try {
			// Percent-encodes the name as UTF-8; for example, a space becomes "+". If encoding
			// fails, the raw trimmed name is sent instead.
			nickName = URLEncoder.encode(nickName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String userName = userInfo.getUserName();
		String mobile = userInfo.getMobile();
		// The edit repeats the account name and mobile along with the fields added below, so every
		// profile field travels in the one request.
		InputBean bean = RequestBuilder.buildInputBean(true, "um", userName, "mb", mobile, "method", "user.get.edit");
		bean.putQueryParam("sessionId", UserSession.getInstance().getSessionId());
		bean.putQueryParam("uid", userInfo.getUserId());
		bean.putQueryParam("nm", nickName);
		bean.putQueryParam("gd", String.valueOf(userInfo.getGender()));
		bean.putQueryParam("bd", birthday);
		UserActionModel.requestUserAction(this, UserActionModel.UserAction.ACTION_MODIFY_USER_INFO, bean);
		// Shown after the request has been handed off; each outcome callback dismisses it.
		loadingDialog.show();
	}

	@Override
	public void onSuccess(UserActionModel.UserAction action, UserBaseInfo baseInfo) {
		loadingDialog.dismiss();
		switch (action) {
		case ACTION_MODIFY_USER_INFO:
			ToastUtil.showToastShort(this, R.string.update_user_info_success);
			// 取回新的用户信息
			Map params = ActionTool.getActionSignParams("sessionId", UserSession.getInstance().getSessionId(), "method", "user.get");
			// Uses the same session id; the reply's data holds the user info that the
			// ACTION_GET_USERINFO branch parses.
			UserActionModel.requestUserAction(ActionTool.getActionUrl(ServiceUrlConstants.getApiHost(), params), this,
					UserActionModel.UserAction.ACTION_GET_USERINFO);
			// The dialog was dismissed at the top of onSuccess, so it is shown again for this
			// follow-up request.
			loadingDialog.show();
			break;
		case ACTION_GET_USERINFO:
			try {
				// Stored in the session so the account page shows the new nickname on its return.
				// A parse failure is only logged, the old info stays in place, and the screen
				// closes anyway.
				UserInfo newInfo = JsonUtils.parse(baseInfo.getData(), UserInfo.class);
				UserSession.getInstance().saveUserInfo(newInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTask() {
	}

	@Override
	public void onFinishTask() {
	}

	@Override
	public void onFaile(UserActionModel.UserAction action, BusinessException businessException) {
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, businessException.getResultMsg());
	}

	@Override
	public void onHttpException(UserActionModel.UserAction action, HttpResponseException httpException) {
		loadingDialog.dismiss();
		ToastUtil.showToastShort(this, httpException.getResultMsg());
	}

	@Override
	public void onOtherException(UserActionModel.UserAction action, Throwable e) {
		loadingDialog.dismiss();
		// Parse errors and similar failures have no server message, so a fixed network-error text
		// is shown instead.
		ToastUtil.showToastShort(this, R.string.http_exception_string);
	}
}
