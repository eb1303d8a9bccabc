/*
 * Lets the user enter a real name and ID card number for real-name verification, prefilled from
 * the UserSession's UserInfo with the ID shown masked. Editing either field shows the save button.
 * A click compares the fields with the stored values, validates any changed input, and calls
 * UserActionModel.verifyRealName with this activity as the callback. The callbacks show a loading
 * dialog while the request runs; on success the new name and ID are written into the session and
 * the activity finishes with result code 12.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.Result;
import com.talvozo.b2c.android.entity.UserInfo;
import com.talvozo.b2c.android.model.UserActionModel;
import com.talvozo.b2c.android.model.callback.RequestCallback;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.user.UserSession;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.IDCard;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.view.LoadingDialog;

/**
 * Desc 实名认证
 *
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener,RequestCallback<Object>  {

	private EditText nameEdit;
	private Button saveButton;
	private LoadingDialog loadingDialog;
	private EditText idEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.string_renzheng);
		nameEdit = (EditText)findViewById(R.id.renzheng_nameEdt);
		idEdit = (EditText)findViewById(R.id.renzheng_idEdt);
		
		saveButton = (Button)findViewById(R.id.renzheng_saveBtn);
		saveButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		
		if(!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getRealName())){
			nameEdit.setText(UserSession.getInstance().getUserInfo().getRealName() );
		}
		if(!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getIdCard())){
			String sStr = UserSession.getInstance().getUserInfo().getIdCard();
			String middleStr = "**********";
			// Only the first four and last four characters are shown, with ten asterisks between
			// them, so an 18-character ID still displays as 18 characters, e.g. "1234" +
			// "**********" + "5678".
			idEdit.setText(sStr.substring(0, 4) + middleStr + sStr.substring(sStr.length() - 4));
		}
		/**
		 * 身份证监听编辑框，是否有输入的内容
		 */
		idEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(idEdit.getText().toString() != s){
					saveButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**
		 * 名字编辑框监听编辑框，是否有输入的内容
		 */
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(nameEdit.getText().toString() != s){
					saveButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renzheng_saveBtn://保存按钮
			
			String _idCard = idEdit.getText().toString();
			String _realName = nameEdit.getText().toString();
			String idCard = UserSession.getInstance().getUserInfo().getIdCard();
			String realName = UserSession.getInstance().getUserInfo().getRealName();
			
			// The input counts as unchanged when the name equals the stored one and the ID has the
			// stored length with the same first and last four characters. The masked prefill meets
			// this test, so an untouched form sends nothing.
			if ( idCard != null && _idCard != null && _realName != null && realName != null && realName.equals(_realName)
					 && idCard.length() == _idCard.length() && _idCard.substring(0, 4).equals(idCard.substring(0, 4)) && _idCard.substring(_idCard.length() - 4, _idCard.length()).equals(idCard.substring(idCard.length() - 4, idCard.length())) ) {
				
			} else{
				// The checks run in this order: empty name, empty ID, ID format, then name length.
				// Each failing check shows a toast and breaks out of the switch, so the request is
				// sent only when all four pass.
				if (GeneralTool.isEmpty(_realName) ){// 判断姓名不能为空
					ToastUtil.showToastShort(this, R.string.name_empty_error);
					break;
				}
				
				if ( GeneralTool.isEmpty(_idCard) ){ // 判断身份证号码不能为空
					ToastUtil.showToastShort(this, R.string.id_card_empty_error);
					break;
				}
				
				// The fifteen-ones value is rejected here even when IDCard.verify accepts it.
				if (!new IDCard().verify(_idCard) | _idCard.trim().equals("111111111111111")) { // 判断身份证格式
					ToastUtil.showToastShort(this, R.string.id_card_num_error);
					break;
				}
				
				// Names must be 2 to 8 characters long by String.length(), so a three-character
				// name passes and a nine-character one shows the length toast.
				if ( _realName.length() < 2 || _realName.length() > 8 ){ // 判断用户名字长度
					ToastUtil.showToastShort(this, R.string.custom_name_lengh_limit);
					break;
				}
				
				// 请求后台 实名认证保存
				UserActionModel.verifyRealName(_idCard, _realName, this);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequestStart() {
		loadingDialog.show();
	}
	
	@Override
	public void onRequestSuccess(Object responseInfo) {
		ToastUtil.showToastShort(this, ((Result)responseInfo).getMessage());
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		userInfo.setRealNameValidate(true);
		// The texts that were sent are saved here, so the session keeps the ID as typed rather
		// than the masked form.
		userInfo.setRealName(nameEdit.getText().toString());
		userInfo.setIdCard(idEdit.getText().toString());
		UserSession.getInstance().saveUserInfo(userInfo);
		setResult(12);// 返回实名认证结果 为成功状态
		finish();
	}
	
	@Override
	public void onRequestFail(ResponseException error) {
		ToastUtil.showToastShort(this, error.getResultMsg());
	}

	@Override
	public void onRequestFinish() {
		// Closes the dialog opened in onRequestStart.
		loadingDialog.dismiss();
	}
}
