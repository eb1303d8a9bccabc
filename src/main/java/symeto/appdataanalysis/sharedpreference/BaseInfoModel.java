/*
 * Runs once per start through saveInfo. It first updates the visit counter file, then writes a
 * snapshot of device and app details to SharePre's file, copying the new count into it as text.
 * Both files are written with commit, so the data is on disk when saveInfo returns.
 */
package symeto.appdataanalysis.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import symeto.appdataanalysis.util.NSNumberUtil;

/**
 * 启动时保存设备信息（供 SharePre 读取），并记下访问次数、首次访问和本次访问的时间。
 */
public class BaseInfoModel {
	/** 访问次数和访问时间所在的文件，PassParameter 直接读其中的 LastTime 和 appFirstTime */
	private static final String COUNT_FILE = "returnCountData";

	private final NSNumberUtil numberUtil;

	public BaseInfoModel(Context context) {
		numberUtil = new NSNumberUtil(context);
	}

	/**
	 * 每次启动调用一次：访问次数加一，LastTime 改为本次时间，appFirstTime 只在第一次写入
	 */
	public void saveInfo(Context context) {
		long now = numberUtil.getTime();
		SharedPreferences countData = context.getSharedPreferences(COUNT_FILE, Context.MODE_PRIVATE);
		// A missing key counts as 0, so the first start stores 1 and the third stores 3.
		int returnCount = countData.getInt("returnCount", 0) + 1;
		SharedPreferences.Editor countEditor = countData.edit();
		countEditor.putInt("returnCount", returnCount);
		countEditor.putLong("LastTime", now);
		// Read before the edit is committed, so it still shows the stored value. 0 means it was
		// never set; on the first start, appFirstTime and LastTime get the same second.
		if (countData.getLong("appFirstTime", 0) == 0) {
			countEditor.putLong("appFirstTime", now);
		}
		countEditor.commit();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		SharedPreferences.Editor info = context.getSharedPreferences(SharePre.FILE_NAME, Context.MODE_PRIVATE).edit();
		info.putString("uniqueCode", numberUtil.getUniqueCode(context));
		info.putString("returnCount", String.valueOf(returnCount));
		info.putString("version", getVersionName(context));
		info.putString("channel", getChannel(context));
		info.putString("models", numberUtil.getMobileType());
		info.putString("systems", numberUtil.getMobileSystem());
		// Width and height in pixels joined by *, for example 1080*1920; the order follows the
		// current orientation.
		info.putString("screenSize", metrics.widthPixels + "*" + metrics.heightPixels);
		// Devices without a telephony service get an empty operator name.
		info.putString("operators", telephony == null ? "" : telephony.getNetworkOperatorName());
		info.putString("type", "android");
		info.commit();
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found gives an empty version name instead of an exception.
			return "";
		}
	}

	/**
	 * 渠道名取 manifest 的 meta-data "channel"，没有时为空串
	 */
	private static String getChannel(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? "" : metaData.getString("channel", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
