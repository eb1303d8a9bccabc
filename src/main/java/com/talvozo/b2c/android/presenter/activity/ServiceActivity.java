/*
 * Contact page with phone and email rows; tapping either opens a confirmation dialog, and OK
 * either places a call or opens an email-app chooser with a prefilled subject and body. The type
 * number passed to showConfirmDialog decides which action OK runs.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.view.ConfirmDialog;

public class ServiceActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout phoneLayout;
	private RelativeLayout emailLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleResId(R.string.contact_customer_service);
		initView();
	}
	
	private void initView() {
		phoneLayout = (RelativeLayout) findViewById(R.id.rl_service_phone);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_service_email);
		
		phoneLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_service_phone:
				// The prompt is the confirm text, the number resource and "?"; type 0 selects the
				// call action.
				showConfirmDialog(getString(R.string.sure_call) + getResources().getString(R.string.service_phone_number) + "?", 0);
				break;
			case R.id.rl_service_email:
				showConfirmDialog(getString(R.string.sure_send_emall) , 1);
				break;
		}
	
	}
	
	/**
	 *  type 为 0 确认电话， 1 确认邮箱
	 * @param message
	 */
	private void showConfirmDialog(String message ,final int type){
		// A null content view leaves only the message text in the dialog.
		ConfirmDialog dialog = new ConfirmDialog(this) {

			@Override
			public View getContentView() {
				return null;
			}
		};

		dialog.setButtons(R.string.cancel,R.color.main_red,  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},R.string.ok, R.color.main_red,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				switch (type) {
					case 0:
						// ACTION_CALL dials at once, without first opening the dialer, using the
						// service_phone resource as the number.
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + getString(R.string.service_phone)));
						startActivity(intent);
						break;
					case 1:
						Uri uri = Uri.parse("mailto:support@mail.example");
						String[] email = {"contact@mail.example"};
		  
		                // SENDTO with a mailto URI limits the chooser to mail apps.
		                Intent data = new Intent(Intent.ACTION_SENDTO, uri);  
		                data.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");  
		                data.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");  
		                startActivity(Intent.createChooser(data, "请选择邮件类应用"));  
		                break;
				}
				
				// The dialog is closed after either action.
				dialogInterface.dismiss();
			}
		});
		
        // The message is set before prepare and show.
        dialog.setMessageText(message, R.color.gray_3);
        dialog.prepare();
        dialog.show();
	}

}
