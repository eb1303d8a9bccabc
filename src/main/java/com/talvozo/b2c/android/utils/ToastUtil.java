/*
 * Shows toasts with app-specific layouts in place of the default toast view. The public methods
 * drop the call when the context is null and otherwise route to showSample, a plain layout filled
 * from a string or a string resource, or to showSampleType, an icon layout chosen by a numeric
 * type. Each call creates a new Toast with makeText and then swaps its view for a freshly inflated
 * layout, so the text has to be set again on that layout's toast_text view.
 */
package com.talvozo.b2c.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvozo.b2c.android.R;

public class ToastUtil {

	public static void showToastLong(Context context, String msg) {
		if (context != null) {
			showSample(context, msg, Toast.LENGTH_LONG);
		}
	}

	public static void showToastShort(Context context, String msg) {
		if (context != null) {
			showSample(context, msg, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param msg
	 * @param type 1:成功；2：失败；3：提醒
	 */
	public static void showToastShort(Context context, String msg,int type) {
		if (context != null) {
			// The type is passed on as backImg; only 1, 2 and 3 produce a toast, and any other
			// value shows nothing.
			showSampleType(context, msg, type,Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 
	 * @param context
	 * @param msg
	 * @param duration
	 * @param backImg
	 *            1:成功；2：失败；3：提醒
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void showSampleType(Context context, String msg,
			int backImg, int duration) {
		if (context != null) {
			// The three cases differ only in the icon drawable; the layout, alpha, text and
			// centring are identical.
			switch (backImg) {
			case 1:// 成功
				Toast toast = Toast.makeText(context, msg, duration);
				View viewSu = LayoutInflater.from(context).inflate(
						R.layout.toast_type_layout, null);
				// Alpha runs from 0 to 255, so 200 leaves the layout background about 78% opaque;
				// this needs the layout root to have a background, or getBackground() returns
				// null.
				viewSu.getBackground().setAlpha(200);
				TextView textViewSu = (TextView) viewSu
						.findViewById(R.id.toast_text);
				textViewSu.setText(msg);
				// Gravity.CENTER with zero x and y offsets places the toast in the middle of the
				// screen rather than at the default bottom position.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(viewSu);
				viewSu.findViewById(R.id.toast_iv).setBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.toast_type1_img));
				toast.show();
				break;

			case 2:// 失败
				Toast toastFa = Toast.makeText(context, msg, duration);
				View fail = LayoutInflater.from(context).inflate(
						R.layout.toast_type_layout, null);
				fail.getBackground().setAlpha(200);
				TextView textViewFa = (TextView) fail
						.findViewById(R.id.toast_text);
				textViewFa.setText(msg);
				toastFa.setView(fail);
				toastFa.setGravity(Gravity.CENTER, 0, 0);
				fail.findViewById(R.id.toast_iv).setBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.toast_type2_img));
				toastFa.show();
				break;

			case 3:// 提醒
				Toast toastin = Toast.makeText(context, msg, duration);
				View notice = LayoutInflater.from(context).inflate(
						R.layout.toast_type_layout, null);
				notice.getBackground().setAlpha(200);
				TextView textViewIn = (TextView) notice
						.findViewById(R.id.toast_text);
				textViewIn.setText(msg);
				toastin.setView(notice);
				toastin.setGravity(Gravity.CENTER, 0, 0);
				notice.findViewById(R.id.toast_iv).setBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.toast_type3_img));
				toastin.show();
				break;
			// An unknown type falls through silently, with no fallback toast.
			default:
				break;
			}
		}
	}

	public static void showToastLong(Context context, int resId) {
		if (context != null) {
			showSample(context, resId, Toast.LENGTH_LONG);
		}
	}

	public static void showToastShort(Context context, int resId) {
		if (context != null) {
			showSample(context, resId, Toast.LENGTH_SHORT);
		}
	}

	private static void showSample(Context context, String msg, int duration) {

		// makeText supplies the duration, but its default view is replaced by setView, so msg must
		// also be written into the custom TextView.
		Toast toast = Toast.makeText(context, msg, duration);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.toast_layout, null);

		TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
		message.setText(msg);
		toast.setView(toastRoot);
		toast.show();
	}

	private static void showSample(Context context, int resId, int duration) {

		// Both makeText and setText resolve resId against the app resources, so it must name a
		// string resource.
		Toast toast = Toast.makeText(context, resId, duration);
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.toast_layout, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
		message.setText(resId);
		toast.setView(toastRoot);
		toast.show();
	}
}
