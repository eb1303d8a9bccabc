/*
 * Static helpers with no state of their own, except for the festival popup, whose config and show
 * count live in festival_prefs. Sizes and prices use a Context's display metrics and resources;
 * dates, day counts and character widths are plain conversions; device and app details come from
 * the package manager, system settings and network interfaces. A festival flows through
 * setFestivalConfig, then isBetween and isNeedShow decide whether to show it, and addFestivalCount
 * records each showing.
 */
package com.talvozo.b2c.android.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.FestivalConfig;
import com.talvozo.b2c.android.presenter.AgentApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 杂项工具：尺寸、价格、日期、设备与应用信息。
 */
public class Misc {

	/**
	 * A fixed 24 hours, so intervalDays ignores daylight-saving shifts.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** 节日配置与它已显示的次数 */
	private static final String FESTIVAL_PREFS = "festival_prefs";

	public static int dip2px(Context context, double dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3.3 dp at density 2.0 is 6.6,
		// which gives 7.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
	}

	/**
	 * 四舍五入保留 scale 位小数，如 scale(2.5, 2) 得到 "2.50"。
	 */
	public static String scale(double value, int scale) {
		// valueOf goes through the double's shortest decimal text, so scale(2.675, 2) gives
		// "2.68".
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 价格文字：货币符号与小数部分缩小；highlight 时整段用主红色。
	 */
	public static void setPrice(Context context, TextView textView, boolean highlight) {
		// Colour 0 means no colour span, so the view keeps its own text colour.
		stylePrice(context, textView, highlight ? R.color.main_red : 0);
	}

	/**
	 * 推荐商品的价格：活动价（actPrice 为 true）用主红色，国内价用灰色；货币符号与小数部分缩小。
	 */
	public static void setRecommendPrice(Context context, TextView textView, boolean actPrice) {
		stylePrice(context, textView, actPrice ? R.color.main_red : R.color.gray);
	}

	private static void stylePrice(Context context, TextView textView, int colorRes) {
		String text = textView.getText().toString();
		if (text.length() == 0) {
			return;
		}
		SpannableString span = new SpannableString(text);
		int digit = 0;
		// The leading non-digits are the currency part: for "¥12.50", digit becomes 1 and "¥" is
		// drawn at 0.75 size.
		while (digit < text.length() && !Character.isDigit(text.charAt(digit))) {
			digit++;
		}
		if (digit > 0) {
			span.setSpan(new RelativeSizeSpan(0.75f), 0, digit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The search starts at the first digit, so a dot in the prefix is ignored; in "¥12.50" the
		// point is at 3 and ".50" is shrunk.
		int point = text.indexOf('.', digit);
		if (point >= 0) {
			span.setSpan(new RelativeSizeSpan(0.75f), point, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (colorRes != 0) {
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	/**
	 * {屏幕宽, 屏幕高}，单位像素。
	 */
	public static int[] getScreenDisplay(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/**
	 * 格式化时间；pattern 为空时用 "yyyy-MM-dd HH:mm:ss"。
	 */
	public static String dateFormat(long time, String pattern) {
		// A new formatter on each call, since SimpleDateFormat instances are not safe to share
		// between threads.
		return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.CHINA)
				.format(new Date(time));
	}

	/**
	 * 格式化日期；pattern 为空时用 "yyyy-MM-dd"。
	 */
	public static String dateFormatShort(long time, String pattern) {
		return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? "yyyy-MM-dd" : pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 从 from 到 to 的整天数，不足一天为 0。
	 */
	public static int intervalDays(long from, long to) {
		// Integer division truncates toward zero: 47 hours gives 1, and 36 hours backwards gives
		// -1.
		return (int) ((to - from) / DAY_MILLIS);
	}

	/**
	 * 全角字符转为半角（全角空格转为半角空格）。
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 角标数字：显示 count；多于一位时加宽左右边距。
	 */
	public static void notifyTvCount(Context context, TextView textView, String count) {
		textView.setText(count);
		// Two or more characters, such as "12", get 4 dp on each side, while "5" gets none; top
		// and bottom padding are kept.
		int padding = count != null && count.length() > 1 ? dip2px(context, 4) : 0;
		textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
		// Shown whatever the count is, including null or "0".
		textView.setVisibility(View.VISIBLE);
	}

	public static void scrollToBottom(final ScrollView scrollView) {
		// Posted so that the scroll runs after pending layout, when children just added already
		// count towards the height.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * 用系统浏览器打开 url。
	 */
	public static void startSystemBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when the context is not an activity, where starting without a new task throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can handle the intent, the error is printed and nothing opens.
			e.printStackTrace();
		}
	}

	/**
	 * 取回 url 的网页内容（UTF-8）。须在后台线程调用。
	 */
	public static String getHtmlOfUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			// Any status outside 200 to 299 is an error: 404 / 100 is 4.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int read;
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike, releasing the connection.
			connection.disconnect();
		}
	}

	/**
	 * 促销类型对应的图标。
	 */
	public static int switchPromotionIcon(String type) {
		// Comparing on the literal lets a null type fall through to 0, which callers must treat as
		// no icon.
		if ("buy".equals(type)) {
			return R.drawable.promotion_buy;
		} else if ("priceDown".equals(type)) {
			return R.drawable.promotion_price_down;
		} else if ("fullReduction".equals(type)) {
			return R.drawable.promotion_full_reduction;
		} else if ("withIncreasing".equals(type)) {
			return R.drawable.promotion_with_increasing;
		} else if ("fullBack".equals(type)) {
			return R.drawable.promotion_full_back;
		}
		return 0;
	}

	/**
	 * 渠道名：清单里的 meta-data CHANNEL。
	 */
	public static String getChannelName(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
			// metaData.get returns an Object because a numeric manifest value comes back as a
			// number; toString covers both cases.
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 here and "" in getVersionName are the fallbacks when the package can't be found.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 设备标识（ANDROID_ID）。
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 本机安装的唯一标识：第一次调用时生成，存在 settings 偏好文件里。
	 */
	public static String getUUID(Context context) {
		String uuid = SharedPreferencesUtil.getSharedPreferences("settings", "device_uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			// Made once and kept until the app's data is cleared; later calls return the stored
			// value.
			uuid = UUID.randomUUID().toString();
			SharedPreferencesUtil.setSharedPreferences("settings", "device_uuid", uuid);
		}
		return uuid;
	}

	/**
	 * 本机的 IPv4 地址（第一个非回环网卡）；没有时为 127.0.0.1。
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
			while (nifs != null && nifs.hasMoreElements()) {
				for (InetAddress address : Collections.list(nifs.nextElement().getInetAddresses())) {
					// IPv6 and loopback addresses are skipped; the first match in interface order
					// wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	public static View inflate(Context context, int layoutId) {
		// With no parent, the layout root's own layout_ attributes are not applied.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 最上面的界面是否为 cls。
	 */
	public static boolean isForeground(Class<?> cls) {
		Object top = AgentApplication.getInstance().getTopActivity();
		// Exact class match: a subclass of cls on top gives false.
		return top != null && top.getClass() == cls;
	}

	/**
	 * 本应用是否在前台。
	 */
	public static boolean isCcigamllApp() {
		Context context = AgentApplication.getInstance();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Finds this process by pid; the result is false if the list lacks it or is null.
			if (process.pid == android.os.Process.myPid()) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 清除保存的节日配置和显示次数。
	 */
	public static void cleanFestival() {
		SharedPreferencesUtil.clearSharedPreferences(FESTIVAL_PREFS);
	}

	/**
	 * 活动地址为 url 的节日已显示的次数；没有保存过这个节日时为 ""。
	 */
	public static String getFestivalCount(String url) {
		FestivalConfig config = getFestivalConfig();
		// A url different from the saved config's, or no config at all, gives "" rather than a
		// count.
		if (config == null || url == null || !url.equals(config.getUrl())) {
			return "";
		}
		return SharedPreferencesUtil.getSharedPreferences(FESTIVAL_PREFS, "count", "");
	}

	/**
	 * 保存节日配置；新的节日从显示 0 次算起。
	 */
	public static void setFestivalConfig(FestivalConfig config) {
		SharedPreferencesUtil.setSharedPreferences(FESTIVAL_PREFS, "config", JSON.toJSONString(config));
		// The count is set only when none is stored, so saving a different config keeps the old
		// count unless cleanFestival ran first.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferences(FESTIVAL_PREFS, "count", ""))) {
			SharedPreferencesUtil.setSharedPreferences(FESTIVAL_PREFS, "count", "0");
		}
	}

	public static FestivalConfig getFestivalConfig() {
		String config = SharedPreferencesUtil.getSharedPreferences(FESTIVAL_PREFS, "config", "");
		return TextUtils.isEmpty(config) ? null : JSON.parseObject(config, FestivalConfig.class);
	}

	/**
	 * 现在是否在保存的节日的起止时间之内。
	 */
	public static boolean isBetween() {
		FestivalConfig config = getFestivalConfig();
		long now = System.currentTimeMillis();
		// Both ends are inclusive, compared directly with System.currentTimeMillis().
		return config != null && config.getStartTime() <= now && now <= config.getEndTime();
	}

	/**
	 * 节日弹窗每个节日只显示一次。
	 */
	public static boolean isNeedShow() {
		String count = SharedPreferencesUtil.getSharedPreferences(FESTIVAL_PREFS, "count", "");
		// Only a stored count below 1 shows the popup: "0" after setFestivalConfig gives true, "1"
		// after addFestivalCount gives false, and no count gives false.
		return !TextUtils.isEmpty(count) && Integer.parseInt(count) < 1;
	}

	public static void addFestivalCount() {
		// A missing count reads as "0", so the first call stores "1".
		String count = SharedPreferencesUtil.getSharedPreferences(FESTIVAL_PREFS, "count", "0");
		SharedPreferencesUtil.setSharedPreferences(FESTIVAL_PREFS, "count", String.valueOf(Integer.parseInt(count) + 1));
	}
}
