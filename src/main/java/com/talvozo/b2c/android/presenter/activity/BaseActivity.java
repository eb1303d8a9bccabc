/*
 * Serves as the shared parent screen for the activities below. onCreate builds a frame from
 * R.layout.baseactivity that holds a hidden title bar, a content frame and an error overlay, and
 * registers the activity with AgentApplication until onDestroy removes it. A subclass's content is
 * inflated by reflection from a layout named after its lowercased class name, and the subclass
 * then shows and fills the title bar through the protected setters. onResume and onPause report
 * page entry and exit to the statistics and push libraries and to statTracker, while onResume and
 * onStop send broadcasts to the foreground and background receivers.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.broadcast_receiver.BackgroundReceiver;
import com.talvozo.b2c.android.broadcast_receiver.ForegroundReceiver;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

	private RelativeLayout leftButtonLayout;  //标题栏返回键Layout
	private ImageView leftButton; // 标题栏返回键
	private ImageView rightButton; // 标题栏右侧按钮
	private TextView titleView; // 标题栏说明文字

	private ViewGroup titleBarFrame; // 标题旁载容器
	private FrameLayout contentFrame; // 内容载入容器

	private View errorLayout;

    public LinearLayout transLayout; //虚化布局

	private TextView rightTextView;

	/**
	 * Created in onCreate; onResume starts it conditionally, and onResume and onPause report page
	 * entry and exit through it under the same page name.
	 */
	private SymeToModel statTracker; // 埋点跟踪类

	private View titleLine; // 标题线

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content, so
		// this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// isFullScreen returns false here, so only subclasses that override it to return true
		// reach these window flag calls.
		if (isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.baseactivity);

		statTracker = new SymeToModel(this);

        transLayout = (LinearLayout)findViewById(R.id.bs_trans_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		titleBarFrame = (ViewGroup) findViewById(R.id.titleBarFrame);
		titleLine = findViewById(R.id.title_line);
		// initTitleBar must run before setTitleBarVisible and the title setters, since they all
		// use the views it looks up.
		initTitleBar();
		setTitleBarVisible(false);
		// Passing null makes loadContentView find the layout by the class name, so subclasses need
		// not call setContentView themselves.
		loadContentView(null);

		// Paired with removeActivity in onDestroy, so the application's list holds the activity
		// only while it exists.
		AgentApplication.getInstance().addActivity(this);
	}

	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * Every call applies a default Configuration, whose font scale is 1, to the shared Resources
	 * before returning them.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration configuration = new Configuration();

		configuration.setToDefaults();
		res.updateConfiguration(configuration, res.getDisplayMetrics());
		return res;
	}

	/** 重新加载 */
	protected void onRetry() {

	}

	/**
	 * errorLayout is created in loadContentView, so this works only after onCreate has run.
	 */
	protected void hideErrorLayout() {
		errorLayout.setVisibility(View.GONE);
	}

	/**
	 * 添加StatService使用的码
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		JPushInterface.onResume(this);
		// The last_step preference is read with a default of true when it is missing; only a
		// stored false sends the foreground broadcast and checks whether to start tracking.
		if (!SharedPreferencesUtil.getSharedPreferences(
				"talvozo_last_step_prefs", "last_step", true)) {
            boolean isCcigamllApp = Misc.isCcigamllApp();
            Intent intent = new Intent(this,
                    ForegroundReceiver.class);
            // The extra key is isTalvozo, but its value is the result of Misc.isCcigamllApp.
            intent.putExtra("isTalvozo", isCcigamllApp);
            sendBroadcast(intent);

			try {
				// 埋点地址与当前环境一致时启动埋点
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);

				// If the manifest has no meta-data, metaData is null and the catch below swallows
				// the exception. Under the talvozo.server setting both sides point at the local server.
				String appUrl = ServiceUrlConstants.local(appInfo.metaData.getString("appurl"));

				// With symeTo TEST, a manifest appurl equal to SYMETO.TEST.getAppUrl() starts
				// tracking, while an empty or different value leaves it off; a mode other than
				// TEST or RELEASE never starts it.
				if (ServiceUrlConstants.symeTo == ServiceUrlConstants.SYMETO.TEST) {
					if (!TextUtils.isEmpty(appUrl)
							&& appUrl
									.equals(ServiceUrlConstants.SYMETO.TEST
											.getAppUrl())) {
						statTracker.startStat();
					}
				} else if (ServiceUrlConstants.symeTo == ServiceUrlConstants.SYMETO.RELEASE) {
					if (!TextUtils.isEmpty(appUrl)
							&& appUrl
									.equals(ServiceUrlConstants.SYMETO.RELEASE
											.getAppUrl())) {
						statTracker.startStat();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every resume, whatever the preference says, so each onPageExit in onPause has a
		// matching entry.
		statTracker.onPageEntry(getPageName());
	}

	/**
	 * 添加StatService使用的码
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
		statTracker.onPageExit(getPageName());
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The bar is attached to the frame before the lookups, which is why findViewById on the
		// activity can find its views.
		titleBarFrame.addView(Misc.inflate(this, R.layout.default_top_bar));
		leftButtonLayout = (RelativeLayout) findViewById(R.id.default_top_bar_left_btn_layout);
		leftButton = (ImageView) findViewById(R.id.default_top_bar_left_btn);
		// By default the back area finishes the activity; setLeftClickListener replaces this
		// listener.
		leftButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton = (ImageView) findViewById(R.id.default_top_bar_right_btn);
		titleView = (TextView) findViewById(R.id.default_top_bar_title);
		rightTextView = (TextView) findViewById(R.id.default_top_bar_right_txt);
	}

	/**
	 * 标题栏相关操作
	 */
	protected void setTitleBarVisible(boolean visible) {
		if (visible) {
			titleBarFrame.setVisibility(View.VISIBLE);
			titleLine.setVisibility(View.VISIBLE);
		} else {
			titleBarFrame.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}
	}

	protected void setTitleText(String text) {
		titleView.setText(text);
	}

	protected void setTitleResId(int resid) {
		titleView.setText(resid);
	}

	/**
	 * 设置标题栏右侧文字
	 * 
	 * 
	 * @param rightTxt
	 *            右侧文字
	 */
	protected void setRightText(String rightTxt) {
		// The image button and the text share the right slot, so showing the text hides the image.
		rightButton.setVisibility(View.GONE);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(rightTxt);
	}

	protected void setLeftClickListener(OnClickListener listener) {
		leftButtonLayout.setOnClickListener(listener);
	}

	/**
	 * 设置标题栏右侧按钮事件监听
	 * 
	 * 
	 * @param listener
	 */
	protected void setRightClickListener(OnClickListener listener) {
		// Only the right text view gets the listener; the right image button is left without one.
		rightTextView.setOnClickListener(listener);
	}

	/**
	 * 加载主体内容页面
	 * 
	 * 
	 * @param contentView
	 *            view实例
	 */
	private View loadContentView(View contentView) {
		// For example, BuyGoodsListActivity looks up the field buygoodslistactivity in R.layout;
		// if no such field exists, the exception is printed and only the error layout is added.
		contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
		if (contentView == null) {
			try {
				Field field = R.layout.class.getField(getClass()
						.getSimpleName().toLowerCase(Locale.getDefault()));
				contentView = LayoutInflater.from(this).inflate(
						field.getInt(R.layout.class), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (contentView != null)
			contentFrame.addView(contentView);

		// The error layout is added after the content, so it is drawn on top of it; it is hidden
		// at once until a subclass shows it.
		errorLayout = LayoutInflater.from(this).inflate(
				R.layout.error_loading_layout, null);
		errorLayout.findViewById(R.id.retry).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry is routed to onRetry, which does nothing unless a subclass
						// overrides it.
						onRetry();
					}
				});
		contentFrame.addView(errorLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		hideErrorLayout();
		return contentView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AgentApplication.getInstance().removeActivity(this);
	}

	/**
	 * 
	 * 获取页面的名字
	 */
	private String getPageName() {
		// Relies on the default Object.toString form package.Class@hash; for example, a
		// BuyGoodsListActivity instance yields BuyGoodsListActivity.
		String temp = this.toString();
		String name = temp.substring(temp.lastIndexOf(".") + 1,
				temp.indexOf("@"));
		return name;
	}

	@Override
	protected void onStop() {
		super.onStop();
        boolean isCcigamllApp = Misc.isCcigamllApp();
        // The background broadcast goes out only when Misc.isCcigamllApp is false, so the extra it
        // carries is always false.
        if(!isCcigamllApp){
            Intent intent = new Intent(this,
                    BackgroundReceiver.class);
            intent.putExtra("isTalvozo", isCcigamllApp);
            sendBroadcast(intent);
        }
	}

}
