/*
 * Reads analytics settings from the application's manifest meta-data, and device facts from Build,
 * NetStatus and a private preferences file. Every settings getter fetches the meta-data Bundle
 * again through getMetaData and falls back to a fixed value when it is absent.
 */
package symeto.appdataanalysis.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 统计配置和设备信息。配置来自 manifest 的 meta-data：
 * appurl（上传地址，以 ? 结尾）、periodtime（上传间隔，秒）、website（网站ID）、logflag（是否输出日志）。
 */
public class NSNumberUtil {
	private static final String UNIQUE_FILE = "symeto_unique";
	private static final String UNIQUE_KEY = "uniqueCode";

	public NSNumberUtil(Context context) {
	}

	public boolean getLogFlag(Context context) {
		Bundle metaData = getMetaData(context);
		return metaData != null && metaData.getBoolean("logflag", false);
	}

	/**
	 * 上传间隔（秒），没有配置时为 0
	 */
	public int getPeriodtime(Context context) {
		Bundle metaData = getMetaData(context);
		// A numeric manifest value such as 60 arrives as an Integer; 0 is returned when the key is
		// absent.
		return metaData == null ? 0 : metaData.getInt("periodtime", 0);
	}

	public int getWebSite(Context context) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? 0 : metaData.getInt("website", 0);
	}

	/**
	 * 上传地址，没有配置时为 null；设了 talvozo.server 时指向本机商城服务（同 ServiceUrlConstants 给出的地址）
	 */
	public String getUrl(Context context) {
		Bundle metaData = getMetaData(context);
		// Without meta-data, null is returned and ServiceUrlConstants.local is not called.
		return metaData == null ? null : ServiceUrlConstants.local(metaData.getString("appurl"));
	}

	/**
	 * 当天日期，如 2016-05-12
	 */
	public String getdate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 当前时间（秒）
	 */
	public long getTime() {
		// Integer division drops the milliseconds; for example, 1463036400999 ms gives 1463036400.
		return System.currentTimeMillis() / 1000;
	}

	public String getNetType(Context context) {
		// Any connected network other than WiFi maps to mobile, following NetStatus.
		switch (NetStatus.getAPNType(context)) {
		case NetStatus.WIFI:
			return "wifi";
		case NetStatus.MOBILE:
			return "mobile";
		default:
			return "none";
		}
	}

	public String getMobileType() {
		return Build.MODEL;
	}

	public String getMobileSystem() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 设备唯一识别码：第一次调用时生成，之后一直不变
	 */
	public String getUniqueCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(UNIQUE_FILE, Context.MODE_PRIVATE);
		String code = preferences.getString(UNIQUE_KEY, null);
		if (code == null) {
			// A random UUID without its hyphens (32 hex characters), saved with commit so the next
			// call reads it back.
			code = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(UNIQUE_KEY, code).commit();
		}
		return code;
	}

	private static Bundle getMetaData(Context context) {
		try {
			// Null when the package is not found or the manifest declares no meta-data.
			return context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
