/*
 * Shows HTML content in a popup that spans the screen width and the lower two thirds of the
 * screen, over a parent layout used as a full-screen backdrop. The constructor configures the
 * popup and builds its view in initView. show makes the backdrop visible and places the popup, and
 * the overridden dismiss hides the popup and the backdrop together.
 */
package com.talvozo.b2c.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.utils.ImageUtil;

public class ParamsDescPopup extends PopupWindow{
	private Context context;
	private LinearLayout parentLayout;
	private View popupView;
	private String htmlContent;
	

	public ParamsDescPopup(Activity context,LinearLayout parentLayout,String htmlContent) {
		super();
		this.context = context;
		this.parentLayout = parentLayout;
		this.htmlContent = htmlContent;
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A background drawable, here fully transparent, together with outside touchability lets
		// touches outside the popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setAnimationStyle(R.style.win_ani_top_bottom);
		initView(R.layout.params_desc_pw);
	}

	private void initView(int layout) {
		popupView = LayoutInflater.from(context).inflate(layout, null);
		this.setContentView(popupView);
		this.setWidth(ImageUtil.getScreenWidth(context));
		this.setHeight(ImageUtil.getScreenHeight(context) * 2/3);
		
		final MyTextViewFont txtTitle = (MyTextViewFont) popupView.findViewById(R.id.pop_title);
		final View title_under_line = popupView.findViewById(R.id.pop_title_under_line);
		txtTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the underline sizing run once, after the title
				// has its measured width.
				txtTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams params = title_under_line.getLayoutParams();
				params.width = txtTitle.getWidth();
				title_under_line.setLayoutParams(params);
			}
		});
		WebView webView = (WebView) popupView.findViewById(R.id.web_view_2);
		// Null or empty content leaves the WebView blank.
		if(!TextUtils.isEmpty(htmlContent)){
			webView.loadDataWithBaseURL(null,htmlContent, "text/html", "utf-8", null);
		}
		// The parent's layout params must be RelativeLayout.LayoutParams or this cast throws; the
		// parent is then stretched to the full screen size.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		params.width = ImageUtil.getScreenWidth(context);
		params.height = ImageUtil.getScreenHeight(context);
		parentLayout.setLayoutParams(params);
		
		final LinearLayout tariffLayout = (LinearLayout) popupView.findViewById(R.id.tariff_pw_layout);
		LinearLayout.LayoutParams tariffLayoutParams = (LinearLayout.LayoutParams) tariffLayout.getLayoutParams();
		tariffLayoutParams.height = ImageUtil.getScreenHeight(context) * 2/3;
		tariffLayout.setLayoutParams(tariffLayoutParams);
		
		LinearLayout closeTariffLayout = (LinearLayout) popupView.findViewById(R.id.pw_close_tariffic_layout);
		closeTariffLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Calls the overridden dismiss, so the backdrop is hidden as well.
				dismiss();
			}
		});
	}
	public void show() {
		parentLayout.setVisibility(View.VISIBLE);
		// A y offset of one third of the screen height puts the two-thirds-high popup flush with
		// the bottom: on a 1920-pixel screen it starts at 640 and is 1280 tall.
		this.showAtLocation(parentLayout, Gravity.NO_GRAVITY, 0, ImageUtil.getScreenHeight(context)*1/3);
	}
	@Override
	public void dismiss() {
		super.dismiss();
		parentLayout.setVisibility(View.GONE);
	}
}
