/*
 * Does no work of its own and only stays started; START_STICKY asks the system to recreate it
 * after a kill, and onBind returning null refuses binding.
 */
package com.talvozo.b2c.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻服务：MainActivity 存在期间保持应用进程。Started in MainActivity.onCreate and stopped in its
 * onDestroy; the system restarts it if it kills the process meanwhile.
 */
public class DaemonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
