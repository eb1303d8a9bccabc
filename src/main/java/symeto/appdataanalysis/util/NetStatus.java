/*
 * Classifies the active network into one of the three constants below.
 */
package symeto.appdataanalysis.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetStatus {
	public static final int NO_NETWORK = -1;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * 没有可用网络时返回 -1，WIFI 返回 1，其它连接返回 2
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network is treated like a disconnected one.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NO_NETWORK;
		}
		// Only TYPE_WIFI counts as WIFI; mobile data, ethernet or any other connected type reports
		// MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
