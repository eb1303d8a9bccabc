/*
 * Shows the registration-success screen and closes it when the title bar's left button is tapped
 * or automatically after five seconds.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvozo.b2c.android.R;

public class RegisteSuccessActivity extends BaseActivity {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the auto-close signal posted from onCreate, and any other code is
			// ignored.
			switch (msg.what) {
			case 1:
				RegisteSuccessActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setTitleBarVisible(true);
		setTitleResId(R.string.register_success_activity_title);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Posts the auto-close message with a delay of 5000 ms.
		handler.sendEmptyMessageDelayed(1, 5000);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Removing the pending message keeps a manual close from being followed by a second finish
		// call.
		handler.removeMessages(1);
	}
}
