/*
 * Receives a broadcast and, only when its isTalvozo extra is false, writes last_step false under
 * talvozo_last_step_prefs and calls stopStat on a new SymeToModel.
 */
package com.talvozo.b2c.android.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

/**
 * 应用退到后台。BaseActivity.onStop sends this when the app is no longer in front ("isTalvozo"
 * false). The stats session ends here, and last_step false makes the next BaseActivity.onResume
 * report the return to ForegroundReceiver and start the stats again.
 */
public class BackgroundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to true, so a broadcast without it does nothing; the flag is
		// written before stopStat runs, so it is cleared even if that call fails.
		if (!intent.getBooleanExtra("isTalvozo", true)) {
			SharedPreferencesUtil.setSharedPreferences("talvozo_last_step_prefs", "last_step", false);
			new SymeToModel(context).stopStat();
		}
	}
}
