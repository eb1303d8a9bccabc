/*
 * Shows a bottom-anchored, focusable popup whose frame comes from a fixed layout: a close button,
 * a confirm button and a head area. Its body comes from the subclass's createContentView. The
 * constructor inflates everything once, so show() only sizes and places the window. show() makes
 * the caller's parentLayout visible and the dismiss() override hides it again. Both buttons end in
 * that override, so the layout follows the popup. The confirm listener, when set, runs before the
 * popup closes.
 */
package com.talvozo.b2c.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.ImageUtil;

/**
 * 弹出框窗口
 * 
 */
public abstract class ConfirmPopupWindow extends PopupWindow {

	public Context context;

	/**
	 * 整个PW的根view
	 */
	private View rootView;

	private LinearLayout headLayout;

	private FrameLayout contentLayout;

	private TextView closeButton;

	private TextView confirmButton;

	private OnConfirmListener confirmListener;

	private LinearLayout parentLayout;

	/**
	 * 
	 * @param context
	 * @param parentLayout
	 *            位于Activity的根layout，随弹出框显示和隐藏
	 */
	public ConfirmPopupWindow(Context context, LinearLayout parentLayout) {
		this.context = context;
		this.parentLayout = parentLayout;
		// 设置窗口获取焦点
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.win_ani_top_bottom);
		// This runs inside the superclass constructor. A subclass's createContentView is therefore
		// called before the subclass's own field initializers and constructor body have run.
		inflateContent(R.layout.talvozo_pw_layout);
	}

	/**
	 * 初始化弹出框的view。
	 */
	private void inflateContent(int resourse) {
		rootView = LayoutInflater.from(context).inflate(resourse, null);

		closeButton = (TextView) rootView.findViewById(R.id.talvozo_pw_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmButton = (TextView) rootView
				.findViewById(R.id.talvozo_pw_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
				dismiss();
			}
		});

		// 放置head的layout
		headLayout = (LinearLayout) rootView
				.findViewById(R.id.ccigmal_pw_head_layout);
		// 放置content的FrameLayout
		contentLayout = (FrameLayout) rootView
				.findViewById(R.id.talvozo_pw_content_layout);
		// 获取实际的ContentView
		View contentView = createContentView();
		// A null content view leaves whatever the layout file placed in the content frame
		// untouched.
		if (contentView != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
		}

		super.setContentView(rootView);
	}

	public abstract View createContentView();

	public interface OnConfirmListener {
		public void onConfirm();
	}

	public void setConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

	public void show() {
		parentLayout.setVisibility(View.VISIBLE);
		// 计算PW的大小
		setWidth(ImageUtil.getScreenWidth(context));
		// The height is four ninths of the screen and the top edge sits at five ninths, so the
		// popup ends at the screen bottom. With a 1800 px screen it is 800 px tall and drawn from
		// y = 1000.
		setHeight(ImageUtil.getScreenHeight(context) * 4 / 9);
		// 显示PW
		showAtLocation(rootView, Gravity.NO_GRAVITY, 0,
				ImageUtil.getScreenHeight(context) * 5 / 9);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		parentLayout.setVisibility(View.GONE);
	}
}
