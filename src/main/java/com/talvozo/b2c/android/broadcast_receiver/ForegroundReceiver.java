/*
 * Sets the shared last_step flag to true when the broadcast says the app is in front;
 * BackgroundReceiver writes the same key to false.
 */
package com.talvozo.b2c.android.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

/**
 * 应用回到前台。BaseActivity.onResume sends this (with "isTalvozo", whether the app is in front)
 * only while talvozo_last_step_prefs/last_step is false, i.e. after BackgroundReceiver recorded a
 * trip to the background. Marking the return makes the foreground work run once per return.
 */
public class ForegroundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to false, so only an explicit true writes the flag; a false
		// value leaves it unchanged.
		if (intent.getBooleanExtra("isTalvozo", false)) {
			SharedPreferencesUtil.setSharedPreferences("talvozo_last_step_prefs", "last_step", true);
		}
	}
}
