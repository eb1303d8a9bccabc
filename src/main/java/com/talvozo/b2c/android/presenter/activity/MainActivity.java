/*
 * Hosts the five main tabs and runs the app-wide startup work. It builds or reuses a
 * TabSwitcherFragment, registers one TabFragmentHolder per tab, starts DaemonService, asks
 * VersionChecker for an update and fetches a festival promotion on a background thread. Update
 * results come back through the VersionChecker.UpdateListener callbacks, which either show upgrade
 * dialogs or schedule a retry. Festival data is parsed off the main thread and handed to
 * FestivalHandler, which shows the promotion dialog on the thread that created it. festivalHandler
 * also carries the delayed retry and exit runnables, and onDestroy clears them before stopping the
 * service.
 */
package com.talvozo.b2c.android.presenter.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talvozo.b2c.android.R;
import com.talvozo.b2c.android.entity.FestivalConfig;
import com.talvozo.b2c.android.entity.FestivalConfigResponse;
import com.talvozo.b2c.android.entity.VersionInfo;
import com.talvozo.b2c.android.model.DeepLinkHandler;
import com.talvozo.b2c.android.model.SymeToModel;
import com.talvozo.b2c.android.model.constants.ServiceUrlConstants;
import com.talvozo.b2c.android.model.internet.exception.ResponseException;
import com.talvozo.b2c.android.model.update.VersionChecker;
import com.talvozo.b2c.android.presenter.AgentApplication;
import com.talvozo.b2c.android.presenter.fragment.main.BaseTabFragment;
import com.talvozo.b2c.android.presenter.fragment.main.TabSwitcherFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.CarsFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.CategoryFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.HomePageFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.MyCcigFragment;
import com.talvozo.b2c.android.presenter.fragment.main.tab.NationalMuseumFragment;
import com.talvozo.b2c.android.service.DaemonService;
import com.talvozo.b2c.android.utils.GeneralTool;
import com.talvozo.b2c.android.utils.ImageUtil;
import com.talvozo.b2c.android.utils.JsonUtils;
import com.talvozo.b2c.android.utils.Misc;
import com.talvozo.b2c.android.utils.ToastUtil;
import com.talvozo.b2c.android.utils.imageload.ImageLoaderUtil;
import com.talvozo.b2c.android.utils.imageload.bean.ImageInfo;
import com.talvozo.b2c.android.utils.imageload.bean.ImageViewBean;
import com.talvozo.b2c.android.utils.imageload.listener.ImageLoadingListener;
import com.talvozo.b2c.android.view.ConfirmDialog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint(value = "NewApi")
/**
 * main page用于承载多个tab fragment
 */
public class MainActivity extends BaseActivity implements
		VersionChecker.UpdateListener {

	/**
	 * Lazily creates, shows and hides one tab's fragment inside R.id.tab_container, keyed by its
	 * tag so the FragmentManager can find it. Every holder shares the static pageTracker for page
	 * entry and exit events.
	 */
	public static class TabFragmentHolder<T extends Fragment> implements
			TabSwitcherFragment.TabChangeListener {

		private final MainActivity activity;
		private final String mTag;
		private final Class<T> fragmentClass;
		private final Bundle mArgs;

		/**
		 * Null until the tab is first selected; after that it is kept, so later selections only
		 * show the hidden instance instead of recreating it.
		 */
		private BaseTabFragment fragment;

		public TabFragmentHolder(MainActivity activity, String tag,
				Class<T> fragmentClass, Bundle args) {
			super();
			this.activity = activity;
			this.mTag = tag;
			this.fragmentClass = fragmentClass;
			this.mArgs = args;

			// 检查是否已经被FragmentManager缓存
			this.fragment = (BaseTabFragment) activity
					.getSupportFragmentManager().findFragmentByTag(mTag);
			// A fragment the FragmentManager restored under this tag is detached and removed, so
			// the first onTabSelected instantiates a fresh one with the current arguments rather
			// than reusing the restored copy.
			if (fragment != null && !fragment.isDetached()) {
				FragmentTransaction ft = activity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(fragment);
				ft.remove(fragment);
				ft.commit();

				fragment = null;
			}

		}

		@Override
		public void onTabSelected() {
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();

			// On the first selection the fragment is instantiated from the class name and
			// arguments and added under mTag; on later selections the instance that
			// onTabUnselected hid is shown again.
			if (fragment == null) {
				fragment = (BaseTabFragment) Fragment.instantiate(activity,
						fragmentClass.getName(), mArgs);
				ft.add(R.id.tab_container, fragment, mTag);
			} else {
				ft.show(fragment);
			}

			ft.commit();
			// onTabShown and the page-entry event run right after the commit is queued, for both a
			// newly added and a reshown fragment.
			fragment.onTabShown();
			pageTracker.onPageEntry(fragment.getClass().getSimpleName());
		}

		@Override
		public void onTabUnselected() {
			// Hiding rather than removing keeps the fragment's views and state for the next
			// selection; a tab that was never selected has nothing to hide.
			if (fragment != null) {
				FragmentTransaction ft = activity.getSupportFragmentManager()
						.beginTransaction();
				ft.hide(fragment);
				ft.commit();
				fragment.onTabHidden();
				pageTracker.onPageExit(fragment.getClass().getSimpleName());
			}
		}

		/**
		 * Selecting the current tab again does nothing.
		 */
		@Override
		public void onTabReselected() {

		}

	}

	private TabSwitcherFragment tabSwitcher;

	private VersionChecker updatePresenter;

	/**
	 * Set from the last onVersionChecked call; onCheckFailed reads it to choose between a blocking
	 * retry dialog and a silent delayed retry. It stays false until a version check has succeeded.
	 */
	private boolean forceUpdate;

	/**
	 * Set once a forced-update dialog found no URL and re-requested version info. The next forced
	 * result that has a URL then opens the browser directly, without another dialog.
	 */
	private boolean upgradeAttempted = false;

	private FestivalHandler festivalHandler;

	/**
	 * Time of the last unconfirmed back press in milliseconds; 0 means no press is pending.
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * Static so that the static nested TabFragmentHolder can reach it; it is replaced on every
	 * onCreate.
	 */
	private static SymeToModel pageTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageTracker = new SymeToModel(this);
		Misc.getScreenDisplay(this);
		
		// After recreation the FragmentManager has already re-added the switcher, so it is reused
		// instead of adding a second one to R.id.tab_switcher.
		Fragment restoredSwitcher = getSupportFragmentManager()
				.findFragmentById(R.id.tab_switcher);
		if (restoredSwitcher instanceof TabSwitcherFragment) {
			tabSwitcher = (TabSwitcherFragment) restoredSwitcher;
		} else {
			tabSwitcher = (TabSwitcherFragment) Fragment.instantiate(this,
					TabSwitcherFragment.class.getName(), null);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.tab_switcher, tabSwitcher, null).commit();
		}

		// Tabs are registered by index 0 to 4, each with its own tag, which TabFragmentHolder uses
		// to find and discard restored fragments.
		tabSwitcher.addTab(0, new TabFragmentHolder<HomePageFragment>(this,
				"AFragment", HomePageFragment.class, null));
		tabSwitcher.addTab(1, new TabFragmentHolder<CategoryFragment>(this,
				"BFragment", CategoryFragment.class, null));
		tabSwitcher.addTab(2, new TabFragmentHolder<NationalMuseumFragment>(this,
				"CFragment", NationalMuseumFragment.class, null));
		tabSwitcher.addTab(3, new TabFragmentHolder<CarsFragment>(this,
				"DFragment", CarsFragment.class, null));
		tabSwitcher.addTab(4, new TabFragmentHolder<MyCcigFragment>(this,
				"EFragment", MyCcigFragment.class, null));

		// The service runs for the activity's lifetime and is stopped in onDestroy.
		Intent i = new Intent(this, DaemonService.class);
		startService(i);

		// The activity is passed as the UpdateListener, so results arrive in onVersionChecked or
		// onCheckFailed.
		updatePresenter = new VersionChecker(this);
		updatePresenter.checkUpdate(this);
		
		// Created here on the main thread, so its messages and posted runnables run on the main
		// thread even when they are sent from the fetch thread.
		festivalHandler = new FestivalHandler();

		// The festival request is blocking network I/O, which Android does not allow on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchFestivalConfig();
			}
		}).start();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
        // Runs once the tab bar has its views and has selected the home tab, so a deep link can
        // switch to another tab.
        deepLinkHandler.handleIntent(getIntent(), this, tabSwitcher);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
    	// An intent delivered to the running instance goes through the same deep-link handling as
    	// the launch intent.
    	DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
        deepLinkHandler.handleIntent(intent, this, tabSwitcher);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending festival message, any ten-minute version retry and any delayed exit,
		// so none of them runs after the activity is destroyed.
		festivalHandler.removeCallbacksAndMessages(null);
		Intent i = new Intent(this, DaemonService.class);
		stopService(i);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Two presses within 3000 ms exit the app. A press at 10000 arms it; a press at 12500
			// (2500 ms later) exits; a press at 14000 (4000 ms later) only re-arms it and shows
			// the toast again.
			long now = System.currentTimeMillis();
			if (now - lastBackPressTime < 3000) {
				lastBackPressTime = 0;
				ImageUtil.deleteShareIcon(this);
				AgentApplication.exit();
			    // The exit path stops statistics through a new SymeToModel instance rather than
			    // the static pageTracker.
			    SymeToModel pageTracker=new SymeToModel(this);
	   			pageTracker.stopStat();
			} else {
				lastBackPressTime = now;
				ToastUtil.showToastShort(this, R.string.press_exit_app);
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public TabSwitcherFragment getTabSwitcher() {
		return tabSwitcher;
	}
	
	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestFinish() {

	}

	@Override
	public void onCheckFailed(ResponseException e) {
		// With a forced update pending the user cannot continue, so a non-cancelable dialog is
		// shown whose only button retries the request.
		if (forceUpdate) {
			ConfirmDialog dialog = new ConfirmDialog(this) {

				@Override
				public View getContentView() {
					return null;
				}

			};

			dialog.setTitleText(String.format(getResources()
					.getString(R.string.new_version), "提示"), 0);
			dialog.setMessageText("网络连接失败请重试", 0);
			dialog.setMessageGravity(Gravity.LEFT);
			dialog.setCancelable(false);
			dialog.setButtons(R.string.ok, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					updatePresenter.requestVersionInfo(MainActivity.this);
				}

			});
			dialog.show();
		}else{
			
			// Otherwise the request is retried silently after 10 * 60 * 1000 = 600000 ms, ten
			// minutes, on the main thread through festivalHandler.
			festivalHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					updatePresenter.requestVersionInfo(MainActivity.this);
					
				}
			}, 10 * 60 * 1000);

		}

	}

	/**
	 * 获取节日配置信息
	 */
	private void fetchFestivalConfig() {

		// Runs on the worker thread started in onCreate; the device id from Misc.getUUID is sent
		// as the deviceId query parameter.
		String requestUrl = ServiceUrlConstants.getFestivalHost() + "?deviceId=" + Misc.getUUID(this);
		HttpGet httpGet = new HttpGet(requestUrl);

		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();

		HttpResponse response;
		try {

			response = httpClient.execute(httpGet);
			// Only an HTTP 200 is processed. Any other status, and any network exception, leaves
			// the stored festival config untouched and shows nothing.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String requestData = EntityUtils.toString(response.getEntity());
				// The body may arrive as a JSON document wrapped in a quoted string. All
				// backslashes are removed, and if the raw body starts with a quote the first and
				// last characters are dropped, so "{\"data\":null}" becomes {"data":null}.
				String unescapedData = requestData.replaceAll("\\\\", "");
				if (requestData.startsWith("\"")) {
					unescapedData = unescapedData.substring(1,
							unescapedData.length() - 1);
				}
				
				FestivalConfig config;
				try {
					FestivalConfigResponse festivalConfigResponse = JsonUtils
							.parse(unescapedData, FestivalConfigResponse.class);
					
					config = festivalConfigResponse.getData();
					// No data means there is no active festival, so the stored config is cleared
					// and nothing is shown.
					if(config == null ){
						
						Misc.cleanFestival();
						return;
						
					}else{
						
						//如果还没保存的话
						if (GeneralTool.isEmpty(Misc.getFestivalCount(config.getUrl()))) {
							// If no show count is stored for this URL, the previous festival state
							// is cleared before the new config is saved; a promotion that already
							// has a count keeps its state.
							Misc.cleanFestival();
						}
						Misc.setFestivalConfig(config);
						
					}

					
				} catch (Exception e) {
					e.printStackTrace();
					
					// A response that cannot be parsed also clears the stored config, but
					// showFestivalIfNeeded still runs below.
					Misc.cleanFestival();
					
				}
				
				// Reached after every 200 response except one with empty data, which returned
				// above.
				showFestivalIfNeeded();

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 判断是否显示节日
	 */
	private void showFestivalIfNeeded() {
		// Both Misc checks must pass. The dialog itself is built by FestivalHandler on the main
		// thread, because this method is called from the fetch thread.
		if(Misc.isBetween() && Misc.isNeedShow()){
			festivalHandler.sendEmptyMessage(FestivalHandler.SHOW_FESTIVAL_DIALOG);
		}
	}
	
	
	/**
	 * 显示节日促销的dialog
	 */
	private void showFestivalDialog(){
		final ConfirmDialog dialog = new ConfirmDialog(this) {

			@Override
			public View getContentView() {
				return null;
			}
			

		};
		// The promotion can be dismissed by back, a touch outside, the close area or a click on
		// the image.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		View view = getLayoutInflater().inflate(R.layout.festival_pw, null);
		final ImageViewBean imageView = (ImageViewBean) view.findViewById(R.id.festival_pw_image);
		LinearLayout closeLayout = (LinearLayout) view.findViewById(R.id.festival_pw_close);
		
		ImageLoaderUtil.loadImage(Misc.getFestivalConfig().getIcon(), imageView,new ImageLoadingListener() {
			
			@Override
			public void onSubmit(String id, Object callerContext) {
			}
			
			@Override
			public void onRelease(String id) {
				
			}
			
			@Override
			public void onIntermediateImageSet(String id,
					@Nullable ImageInfo imageInfo) {
				
			}
			
			@Override
			public void onIntermediateImageFailed(String id, Throwable throwable) {
				
			}
			
			@Override
			public void onFinalImageSet(String id,
					@Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
				// A zero width is skipped, since the height divides by it. Otherwise the width is
				// scaled by element 0 of Misc.getScreenDisplay over 720, and the height keeps the
				// image's aspect ratio: a 360 x 180 image with a value of 1080 gets 360 / 720 *
				// 1080 = 540 by 180 / 360 * 540 = 270.
				if(imageInfo.getWidth() != 0){
					float width = imageInfo.getWidth()/720f * Misc.getScreenDisplay(MainActivity.this)[0];
					float height = ((float)imageInfo.getHeight()/(float)imageInfo.getWidth()) * width;
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)width, (int)height);
					imageView.setLayoutParams(param);
				}
				
			}
			
			@Override
			public void onFailure(String id, Throwable throwable) {
				
			}
		});
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, ProductDetailsActivity.class);
				intent.putExtra("promotionUrl", Misc.getFestivalConfig().getUrl());
				// setClass replaces the component given to the constructor, so PromotionActivity
				// is started, with the festival URL under promotionUrl.
				intent.setClass(MainActivity.this, PromotionActivity.class);
				startActivity(intent);
				dialog.dismiss();
				
			}
		});
		
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		
		
		dialog.setContentView(view);
		dialog.show();
	}
	

	@Override
	public void onVersionChecked(final VersionInfo versionInfo, boolean force) {
		if (versionInfo != null) {
			// Remembered for onCheckFailed, which runs if a later re-request fails.
			forceUpdate = force;

			// 强制更新
			if (force) {

				// A forced update with a URL after upgradeAttempted means the re-requested info
				// has arrived, so the browser opens at once and the app exits 500 ms later instead
				// of showing the dialog again.
				if (versionInfo.getUrl() != null
						&& !"".equals(versionInfo.getUrl())
						&& upgradeAttempted) {
					Misc.startSystemBrowser(this, versionInfo.getUrl());

					festivalHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							AgentApplication.prepareExit();
							AgentApplication.exit();
						}
					}, 500);

				} else {

					// Forced update: the dialog cannot be canceled and offers only the upgrade
					// button.
					ConfirmDialog dialog = new ConfirmDialog(this) {

						@Override
						public View getContentView() {
							return null;
						}

					};

					dialog.setTitleText(String.format(
							getResources().getString(R.string.new_version),
							versionInfo.getVersionName()), 0);

					dialog.setMessageText(
							Misc.ToDBC(versionInfo.getReleaseNotes()), 0);
					dialog.setMessageGravity(Gravity.LEFT);
					dialog.setCancelable(false);
					dialog.setButtons(R.string.upgrade, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// With a URL the browser opens and the app exits after 500 ms;
									// without one the info is requested again and upgradeAttempted
									// is set.
									if (versionInfo.getUrl() != null
											&& !"".equals(versionInfo.getUrl())) {
										Misc.startSystemBrowser(MainActivity.this,
												versionInfo.getUrl());

										// 延迟500毫秒退出
										festivalHandler.postDelayed(
												new Runnable() {
													@Override
													public void run() {
														AgentApplication.prepareExit();
														AgentApplication.exit();
													}
												}, 500);

									} else {

										updatePresenter
												.requestVersionInfo(MainActivity.this);
										upgradeAttempted = true;

									}
								}
							});
					dialog.show();

				}

			}
			// 非强制更新
			else {

				// Optional update: cancel only closes the dialog, and upgrade opens the URL in the
				// browser without exiting.
				ConfirmDialog dialog = new ConfirmDialog(this) {

					@Override
					public View getContentView() {
						return null;
					}

				};

				dialog.setTitleText(String.format(
						getResources().getString(R.string.new_version),
						versionInfo.getVersionName()), 0);
				dialog.setMessageText(
						Misc.ToDBC(versionInfo.getReleaseNotes()), 0);
				dialog.setMessageGravity(Gravity.LEFT);
				dialog.setButtons(R.string.cancel, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}, R.string.upgrade, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Misc.startSystemBrowser(MainActivity.this,
										versionInfo.getUrl());
								dialog.dismiss();
							}
						});
				dialog.show();

			}
		}

	}
	
	
	/**
	 * Bound to the main looper because it is created in onCreate. The fetch thread sends
	 * SHOW_FESTIVAL_DIALOG to it, and the version logic posts delayed runnables through it.
	 */
	private class FestivalHandler extends Handler{
		
		public static final int SHOW_FESTIVAL_DIALOG = 11;//显示节日
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_FESTIVAL_DIALOG:
				showFestivalDialog();
				// The show count is increased each time the dialog is actually built.
				Misc.addFestivalCount();
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
